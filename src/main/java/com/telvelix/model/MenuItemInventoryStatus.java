/*
 * JPA entity for the menu_item_inventory_status table, linking an item and an outlet by id strings
 * only. It maps no relations and defines no equality, so two loaded instances of the same row
 * compare by reference.
 */
package com.telvelix.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "menu_item_inventory_status")
public class MenuItemInventoryStatus implements Serializable {

	@Id
	private String id;

	private String menuItemId;

	private String outletId;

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
}
