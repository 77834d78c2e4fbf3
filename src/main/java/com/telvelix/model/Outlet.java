/*
 * Persists an outlet in the outlet table: its name, postal address, currency id and deleted flag,
 * plus free-form string properties kept in a separate outlet_properties table keyed by outlet_id
 * and property name. Identity rests on the id alone, because equals and hashCode compare nothing
 * else, so two loaded copies of the same row count as equal.
 */
package com.telvelix.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MapKeyColumn;
import javax.persistence.Table;

@Entity
@Table(name = "outlet")
public class Outlet implements Serializable {

	@Id
	private String id;

	private String name;

	private String addressLine1;

	private String addressLine2;

	private String addressLine3;

	private String country;

	private String state;

	private String city;

	private String zipCode;

	private String currencyId;

	/**
	 * Boxed, so it holds null as well as true or false.
	 */
	private Boolean deleted;

	/**
	 * Fetched eagerly, together with the outlet each time it is loaded, with one row per property
	 * name; the value column is declared 4000 characters long.
	 */
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "outlet_properties", joinColumns = @JoinColumn(name = "outlet_id"))
	@MapKeyColumn(name = "property_name")
	@Column(name = "property_value", length = 4000)
	private Map<String, String> properties = new HashMap<>();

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

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getAddressLine3() {
		return addressLine3;
	}

	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(String currencyId) {
		this.currencyId = currencyId;
	}

	/**
	 * Keeps only the currency's id; a null or unsaved currency clears it.
	 */
	public void setCurrency(Currency currency) {
		this.currencyId = currency == null ? null : currency.getId();
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	/**
	 * Guards against a null map, which setProperties accepts; a missing key also gives null, so a
	 * caller cannot tell the two cases apart.
	 */
	public String getProperty(String key) {
		return properties == null ? null : properties.get(key);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Outlet)) {
			return false;
		}
		// An unsaved outlet (null id) equals only itself, so two new outlets never match even when
		// every other field agrees.
		return id != null && Objects.equals(id, ((Outlet) obj).id);
	}

	@Override
	public int hashCode() {
		// Uses the same id as equals, so equal outlets hash alike, and a null id hashes to 0.
		// Setting the id after the outlet was put in a hash set or map changes its hash, and
		// lookups then miss it.
		return Objects.hashCode(id);
	}

	@Override
	public String toString() {
		return name;
	}
}
