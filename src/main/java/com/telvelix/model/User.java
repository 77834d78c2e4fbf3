/*
 * JPA entity for the users table. Each user links eagerly to one UserType, and permission checks
 * go through that type, so a user with no type has no permission. Equality and hash code rest only
 * on the id.
 */
package com.telvelix.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "users")
public class User implements Serializable {

	@Id
	private String id;

	private String firstName;

	private String lastName;

	private String outletId;

	/**
	 * The type is fetched eagerly with the user, so hasPermission can still read it after the DAO
	 * session that loaded the user has closed.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "user_type_id")
	private UserType type;

	/**
	 * May be null. GenericDAO's deleted filter treats null the same as false, so such users are
	 * listed.
	 */
	private Boolean deleted;

	private Boolean accountsManager;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	public UserType getType() {
		return type;
	}

	public void setType(UserType type) {
		this.type = type;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Boolean getAccountsManager() {
		return accountsManager;
	}

	public void setAccountsManager(Boolean accountsManager) {
		this.accountsManager = accountsManager;
	}

	public boolean hasPermission(UserPermission permission) {
		return type != null && type.hasPermission(permission);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof User)) {
			return false;
		}
		// A user without an id equals only itself, and its hash code is 0.
		return id != null && Objects.equals(id, ((User) obj).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}

	/**
	 * The full name: first and last name, either may be missing.
	 */
	@Override
	public String toString() {
		// For example, first name "Ann" and no last name give "Ann " before trimming and "Ann"
		// after. With both names null the result is the empty string.
		String fullName = (firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName);
		return fullName.trim();
	}
}
