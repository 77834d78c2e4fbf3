/*
 * Maps the customer table, which holds more than one kind of customer in a single table told apart
 * by the customer_type column. Plain customers are stored with the value CUSTOMER, and subclasses
 * such as Doctor store their own value. Identity rests on the id alone, so equality and hash code
 * ignore every other field.
 */
package com.telvelix.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Table(name = "customer")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "customer_type")
@DiscriminatorValue("CUSTOMER")
public class Customer implements Serializable {

	@Id
	private String id;

	private String name;

	private String agentType;

	private Boolean indorDoctor;

	private Boolean deleted;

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

	public String getAgentType() {
		return agentType;
	}

	public void setAgentType(String agentType) {
		this.agentType = agentType;
	}

	/**
	 * Returned boxed, so null means nothing is stored; callers that unbox it must handle null.
	 */
	public Boolean getIndorDoctor() {
		return indorDoctor;
	}

	public void setIndorDoctor(Boolean indorDoctor) {
		this.indorDoctor = indorDoctor;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Because instanceof accepts subclasses, a Doctor and a Customer with the same id compare
		// equal, which fits their shared table and id column.
		if (!(obj instanceof Customer)) {
			return false;
		}
		// A null id equals nothing but the same instance.
		return id != null && Objects.equals(id, ((Customer) obj).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}

	@Override
	public String toString() {
		return name;
	}
}
