/*
 * A mutable bean with a public no-argument constructor and a setter for each property, so it can
 * be built empty and filled property by property. Three string constants spell out its property
 * names.
 */
package com.telvelix.report;

import java.io.Serializable;

/**
 * A quantity of one item in one unit, filled from query aliases named as its properties.
 */
public class InventoryStockData implements Serializable {

	/**
	 * Each constant must equal its field's name; renaming a field without its constant breaks
	 * filling by alias.
	 */
	public static final String PROP_QUANTITY_IN_HAND = "quantityInHand";
	public static final String PROP_MENU_ITEM_ID = "menuItemId";
	public static final String PROP_UNIT = "unit";

	private String menuItemId;

	private String unit;

	private Double quantityInHand;

	public InventoryStockData() {
	}

	public String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(String menuItemId) {
		this.menuItemId = menuItemId;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Double getQuantityInHand() {
		return quantityInHand;
	}

	public void setQuantityInHand(Double quantityInHand) {
		this.quantityInHand = quantityInHand;
	}
}
