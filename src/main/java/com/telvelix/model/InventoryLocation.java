/*
 * JPA entity for a stock location of an outlet, with two flags that mark the default location for
 * incoming stock and the default for outgoing stock; toString gives the location's name.
 */
package com.telvelix.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "inventory_location")
public class InventoryLocation implements Serializable {

	@Id
	private String id;

	private String name;

	/**
	 * The outlet is held as an id string, not as a mapped relation.
	 */
	private String outletId;

	/**
	 * Both default flags are boxed and their getters return them as stored, so unboxing an unset
	 * flag throws NullPointerException.
	 */
	private Boolean defaultInLocation;

	private Boolean defaultOutLocation;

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

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	public Boolean getDefaultInLocation() {
		return defaultInLocation;
	}

	public void setDefaultInLocation(Boolean defaultInLocation) {
		this.defaultInLocation = defaultInLocation;
	}

	public Boolean getDefaultOutLocation() {
		return defaultOutLocation;
	}

	public void setDefaultOutLocation(Boolean defaultOutLocation) {
		this.defaultOutLocation = defaultOutLocation;
	}

	@Override
	public String toString() {
		return name;
	}
}
