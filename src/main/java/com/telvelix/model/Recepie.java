/*
 * Persists a recepie row that links an id to a menu item id; with no equals of its own, two copies
 * of the same row compare by identity.
 */
package com.telvelix.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "recepie")
public class Recepie implements Serializable {

	@Id
	private String id;

	private String menuItemId;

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
}
