/*
 * JPA entity for the menu_group table: a named group linked to its category by the menuCategoryId
 * string rather than by a mapped relation. PROP_MENU_CATEGORY_ID names that field for queries.
 */
package com.telvelix.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "menu_group")
public class MenuGroup implements Serializable {

	public static final String PROP_MENU_CATEGORY_ID = "menuCategoryId";

	@Id
	private String id;

	private String name;

	private String menuCategoryId;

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

	public String getMenuCategoryId() {
		return menuCategoryId;
	}

	public void setMenuCategoryId(String menuCategoryId) {
		this.menuCategoryId = menuCategoryId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MenuGroup)) {
			return false;
		}
		// Identity is by id only; a null id equals nothing but this same object.
		return id != null && Objects.equals(id, ((MenuGroup) obj).id);
	}

	@Override
	public int hashCode() {
		// Matches equals: the same id gives the same hash, and a null id hashes to 0.
		return Objects.hashCode(id);
	}

	@Override
	public String toString() {
		return name;
	}
}
