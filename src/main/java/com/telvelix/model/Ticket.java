/*
 * Persists an order in the ticket table with its outlet, creation time, referrer id, department
 * and the total and due amounts. Payments for it are separate PosTransaction rows that carry this
 * ticket's id, and dueCollection marks those that collect the due amount.
 */
package com.telvelix.model;

import com.pelbeno.medlogics.Module;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An order as the terminals write it.
 */
@Entity
@Table(name = "ticket")
public class Ticket implements Serializable {

	@Id
	private String id;

	private String outletId;

	private Date createDate;

	/**
	 * The id of the referring Customer (or Doctor).
	 */
	private String referrerId;

	/**
	 * Stored as the Module constant's name, so reordering the constants leaves rows intact, but
	 * renaming one leaves rows that no longer match any constant.
	 */
	@Enumerated(EnumType.STRING)
	private Module department;

	private Double totalAmount;

	/**
	 * Boxed, so a null due amount is possible and differs from 0.
	 */
	private Double dueAmount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getReferrerId() {
		return referrerId;
	}

	public void setReferrerId(String referrerId) {
		this.referrerId = referrerId;
	}

	public Module getDepartment() {
		return department;
	}

	public void setDepartment(Module department) {
		this.department = department;
	}

	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public Double getDueAmount() {
		return dueAmount;
	}

	public void setDueAmount(Double dueAmount) {
		this.dueAmount = dueAmount;
	}
}
