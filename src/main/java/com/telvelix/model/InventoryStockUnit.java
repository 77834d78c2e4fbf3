/*
 * Represents a named packaging unit of one menu item, with a conversion value and a price. It
 * implements IUnit so it can be used wherever a unit id and name are needed, alongside
 * InventoryUnit.
 */
package com.telvelix.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A packaging unit of one menu item, e.g. a box of ten.
 */
@Entity
@Table(name = "inventory_stock_unit")
public class InventoryStockUnit implements IUnit, Serializable {

	@Id
	private String id;

	private String name;

	/**
	 * Ties the unit to a single item by id only; no relation is mapped.
	 */
	private String menuItemId;

	/**
	 * Boxed and returned as stored, so it is null when unset; this class does not check its range.
	 */
	private Double conversionValue;

	private Double price;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(String menuItemId) {
		this.menuItemId = menuItemId;
	}

	public Double getConversionValue() {
		return conversionValue;
	}

	public void setConversionValue(Double conversionValue) {
		this.conversionValue = conversionValue;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	@Override
	public String toString() {
		return name;
	}
}
