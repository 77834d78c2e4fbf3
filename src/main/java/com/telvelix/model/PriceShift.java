/*
 * Persists a price shift as an id, a name and the id of the outlet it belongs to in the
 * price_shift table; toString shows the name.
 */
package com.telvelix.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "price_shift")
public class PriceShift implements Serializable {

	@Id
	private String id;

	private String name;

	private String outletId;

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

	@Override
	public String toString() {
		// Gives null when no name is set.
		return name;
	}
}
