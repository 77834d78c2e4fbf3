/*
 * Persists one store in the store table: its name, a friendlyUid beside the primary id, the id of
 * its default outlet, a postal address with the same fields as Outlet's, and senderEmailHost. No
 * equals or hashCode is declared, so stores compare by object identity, unlike Outlet, which
 * compares ids.
 */
package com.telvelix.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "store")
public class Store implements Serializable {

	@Id
	private String id;

	private String name;

	/**
	 * A separate string from id, which remains the primary key.
	 */
	private String friendlyUid;

	/**
	 * Holds only an outlet id; nothing here loads that outlet or checks that it exists.
	 */
	private String defaultOutletId;

	private String addressLine1;

	private String addressLine2;

	private String addressLine3;

	private String country;

	private String state;

	private String city;

	private String zipCode;

	/**
	 * Stored as a plain string with no format checks in this class.
	 */
	private String senderEmailHost;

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

	public String getFriendlyUid() {
		return friendlyUid;
	}

	public void setFriendlyUid(String friendlyUid) {
		this.friendlyUid = friendlyUid;
	}

	public String getDefaultOutletId() {
		return defaultOutletId;
	}

	public void setDefaultOutletId(String defaultOutletId) {
		this.defaultOutletId = defaultOutletId;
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

	public String getSenderEmailHost() {
		return senderEmailHost;
	}

	public void setSenderEmailHost(String senderEmailHost) {
		this.senderEmailHost = senderEmailHost;
	}

	@Override
	public String toString() {
		// Returns null when the name is unset.
		return name;
	}
}
