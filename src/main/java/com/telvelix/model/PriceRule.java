/*
 * Persists a price rule in price_rule: a named price stored beside the ids of a menu item, order
 * type, department, sales area, customer and unit, plus an active flag. The rule holds only those
 * ids and resolves none of them here.
 */
package com.telvelix.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "price_rule")
public class PriceRule implements Serializable {

	@Id
	private String id;

	private String name;

	private String menuItemId;

	private String orderTypeId;

	private String departmentId;

	private String salesAreaId;

	private String customerId;

	private String unitId;

	/**
	 * Boxed, so a rule can have a null price that is distinct from a price of 0.
	 */
	private Double price;

	/**
	 * Boxed; null is neither active nor inactive, so a check such as Boolean.TRUE.equals is needed
	 * to avoid unboxing a null.
	 */
	private Boolean active;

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

	public String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(String menuItemId) {
		this.menuItemId = menuItemId;
	}

	public String getOrderTypeId() {
		return orderTypeId;
	}

	public void setOrderTypeId(String orderTypeId) {
		this.orderTypeId = orderTypeId;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getSalesAreaId() {
		return salesAreaId;
	}

	public void setSalesAreaId(String salesAreaId) {
		this.salesAreaId = salesAreaId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	@Override
	public String toString() {
		// Returns the name, which is null until one is set.
		return name;
	}
}
