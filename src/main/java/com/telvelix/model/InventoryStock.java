/*
 * Holds the stored item id, outlet id, unit id, unit type and quantity on hand for each stock row.
 * The item and the outlet are also mapped as eager, read-only relations over the same id columns,
 * so the display getters can give the item name, SKU and outlet name without further queries. Only
 * the id fields are written; the relations are never used to write.
 */
package com.telvelix.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

/**
 * The quantity of one item in one unit at one outlet, as the terminals write it.
 */
@Entity
@Table(name = "inventory_stock")
public class InventoryStock implements Serializable {

	/**
	 * Property names for sorting or binding; getItemName and getSku supply the values for the
	 * first two from the joined item.
	 */
	public static final String PROP_ITEM_NAME = "itemName";
	public static final String PROP_SKU = "sku";
	public static final String PROP_QUANTITY_IN_HAND = "quantityInHand";

	@Id
	private String id;

	private String menuItemId;

	private String outletId;

	/** Id of an InventoryUnit, or of an InventoryStockUnit when unitType is PACKAGING_UNIT. */
	private String unit;

	/** Name of a UnitType constant. */
	private String unitType;

	private Double quantityInHand;

	/**
	 * Read-only join over the menuItemId column, which stays the only writer of that column;
	 * NotFound IGNORE leaves the field null when no item matches, instead of failing the load.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "menuItemId", insertable = false, updatable = false)
	@NotFound(action = NotFoundAction.IGNORE)
	private MenuItem menuItem;

	/**
	 * Same read-only, missing-tolerant join for the outlet over outletId.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "outletId", insertable = false, updatable = false)
	@NotFound(action = NotFoundAction.IGNORE)
	private Outlet outlet;

	/**
	 * Not persisted; it only holds what setUnitCodeDisplay puts in and is null on a freshly loaded
	 * row.
	 */
	@Transient
	private String unitCodeDisplay;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(String menuItemId) {
		this.menuItemId = menuItemId;
	}

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	public Double getQuantityInHand() {
		// A null quantity reads as 0.0, so sums and displays never meet a null value.
		return quantityInHand == null ? 0.0 : quantityInHand;
	}

	public void setQuantityInHand(Double quantityInHand) {
		this.quantityInHand = quantityInHand;
	}

	public MenuItem getMenuItem() {
		return menuItem;
	}

	public String getItemName() {
		// Null when the item row is missing, because of the IGNORE mapping above.
		return menuItem == null ? null : menuItem.getName();
	}

	public String getSku() {
		return menuItem == null ? null : menuItem.getSku();
	}

	public String getOutletDisplay() {
		// Falls back to the raw outlet id when the outlet row cannot be found.
		return outlet == null ? outletId : outlet.getName();
	}

	public String getUnitCodeDisplay() {
		return unitCodeDisplay;
	}

	public void setUnitCodeDisplay(String unitCodeDisplay) {
		this.unitCodeDisplay = unitCodeDisplay;
	}
}
