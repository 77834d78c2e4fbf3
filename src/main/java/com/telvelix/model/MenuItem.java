/*
 * JPA entity for the menu_item table: name, SKU, base unit id, product type, price and group id,
 * with equality based on the id. The packaging units live in a transient list that is not loaded
 * with the row and starts empty, so code that needs them must fill the list first. InventoryStock
 * and InventoryTransaction read the name and SKU from this entity through their eager joins.
 */
package com.telvelix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "menu_item")
public class MenuItem implements Serializable {

	/**
	 * Name of the id property, for use in criteria queries.
	 */
	public static final String PROP_ID = "id";

	@Id
	private String id;

	private String name;

	private String sku;

	/**
	 * The base unit is held as an id string; no relation is mapped.
	 */
	private String unitId;

	/** Name of a ProductType constant. */
	private String productType;

	private Double price;

	private String menuGroupId;

	/** The item's packaging units, loaded by MenuItemDAO.initializeUnits. */
	@Transient
	private List<InventoryStockUnit> stockUnits = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getMenuGroupId() {
		return menuGroupId;
	}

	public void setMenuGroupId(String menuGroupId) {
		this.menuGroupId = menuGroupId;
	}

	public List<InventoryStockUnit> getStockUnits() {
		// Returns the live list, so changes a caller makes to it alter this item's state.
		return stockUnits;
	}

	public void setStockUnits(List<InventoryStockUnit> stockUnits) {
		// Replaces the list wholesale; passing null makes getStockUnits return null.
		this.stockUnits = stockUnits;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MenuItem)) {
			return false;
		}
		// A null id equals only this same instance; otherwise any MenuItem with the same id is
		// equal.
		return id != null && Objects.equals(id, ((MenuItem) obj).id);
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which keeps the hash consistent with equals.
		return Objects.hashCode(id);
	}

	@Override
	public String toString() {
		return name;
	}
}
