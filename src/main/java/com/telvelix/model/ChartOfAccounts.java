/*
 * JPA entity for the chart_of_accounts table, holding an id, an account code and a name; toString
 * returns the name, so a list or combo box that renders the entity shows the account by name.
 */
package com.telvelix.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "chart_of_accounts")
public class ChartOfAccounts implements Serializable {

	@Id
	private String id;

	private String accountCode;

	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccountCode() {
		return accountCode;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns null while no name is set, so a renderer that relies on toString shows nothing for
	 * such a row.
	 */
	@Override
	public String toString() {
		return name;
	}
}
