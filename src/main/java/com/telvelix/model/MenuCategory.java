/*
 * JPA entity for the menu_category table, holding a name and a product type string. Equality and
 * hash code rest only on the id, so two separately loaded instances of the same row compare equal
 * and share a single slot in a set.
 */
package com.telvelix.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "menu_category")
public class MenuCategory implements Serializable {

	@Id
	private String id;

	private String name;

	/** Name of a ProductType constant: the kind of items the category holds. */
	private String productType;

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

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MenuCategory)) {
			return false;
		}
		// A null id equals only the same instance, so unsaved categories never merge in a set.
		return id != null && Objects.equals(id, ((MenuCategory) obj).id);
	}

	@Override
	public int hashCode() {
		// Objects.hashCode gives 0 for a null id, which keeps the hash consistent with equals.
		return Objects.hashCode(id);
	}

	@Override
	public String toString() {
		return name;
	}
}
