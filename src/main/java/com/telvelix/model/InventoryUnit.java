/*
 * JPA entity for the inventory_unit table: a unit with a code, a name and a conversion rate. It
 * implements IUnit alongside InventoryStockUnit, and toString shows the name.
 */
package com.telvelix.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "inventory_unit")
public class InventoryUnit implements IUnit, Serializable {

	@Id
	private String id;

	private String code;

	private String name;

	/**
	 * Boxed and returned as stored, so it is null when unset; this class neither applies it nor
	 * checks it.
	 */
	private Double conversionRate;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getConversionRate() {
		return conversionRate;
	}

	public void setConversionRate(Double conversionRate) {
		this.conversionRate = conversionRate;
	}

	@Override
	public String toString() {
		return name;
	}
}
