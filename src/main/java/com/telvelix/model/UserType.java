/*
 * Entity for the user_type table, holding a name and an eagerly loaded set of permission names
 * kept in user_type_permissions. hasPermission matches a UserPermission by its constant name()
 * against that set, so renaming a constant stops it matching stored rows.
 */
package com.telvelix.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Table;

@Entity
@Table(name = "user_type")
public class UserType implements Serializable {

	@Id
	private String id;

	private String name;

	/** Names of UserPermission constants. */
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "user_type_permissions", joinColumns = @JoinColumn(name = "user_type_id"))
	@Column(name = "permission")
	private Set<String> permissions = new HashSet<>();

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

	public Set<String> getPermissions() {
		return permissions;
	}

	public void setPermissions(Set<String> permissions) {
		this.permissions = permissions;
	}

	public boolean hasPermission(UserPermission permission) {
		// Returns false instead of throwing when the permission or the set is null, for example
		// after setPermissions(null).
		return permission != null && permissions != null && permissions.contains(permission.name());
	}

	@Override
	public String toString() {
		// Null when no name is set.
		return name;
	}
}
