/*
 * JPA entity for one balance change, which holds its outlet, bank account and user only as id
 * strings. Beside the plain accessors it has display getters for grids and reports: a local time,
 * HTML-escaped text and the user id, each of which gives an empty string in place of null.
 */
package com.telvelix.model;

import com.telvelix.model.util.DateUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * A change of a bank account's balance: the amount added at a time, by a user, in an outlet.
 */
@Entity
@Table(name = "balance_update_transaction")
public class BalanceUpdateTransaction implements Serializable {

	/**
	 * Each of these strings must stay equal to the name of the field it names.
	 */
	public static final String PROP_TRANSACTION_TIME = "transactionTime";
	public static final String PROP_AMOUNT = "amount";
	public static final String PROP_BANK_ACCOUNT_ID = "bankAccountId";

	@Id
	private String id;

	private Date transactionTime;

	private Double amount;

	private String outletId;

	private String bankAccountId;

	private String userId;

	/**
	 * Sized to 1024 characters, while the other strings take the provider's default column length.
	 */
	@Column(length = 1024)
	private String note;

	private String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getTransactionTime() {
		return transactionTime;
	}

	public void setTransactionTime(Date transactionTime) {
		this.transactionTime = transactionTime;
	}

	public Double getAmount() {
		// A null amount reads as 0.0, so sums need no null checks, but this getter cannot tell an
		// unset amount from zero.
		return amount == null ? 0.0 : amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	public String getBankAccountId() {
		return bankAccountId;
	}

	public void setBankAccountId(String bankAccountId) {
		this.bankAccountId = bankAccountId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The time in the browser's time zone, e.g. "2024-03-05 14:30".
	 */
	public String getTransactionTimeDisplay() {
		if (transactionTime == null) {
			return "";
		}
		// Converts the time to the browser's zone before formatting, and makes a new format object
		// on each call, so no instance is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(DateUtil.convertServerTimeToBrowserTime(transactionTime));
	}

	// The grid shows these columns through HtmlRenderer, so entered text is escaped.
	public String getDescriptionDisplay() {
		// For example, the description "a<b" is returned as "a&lt;b".
		return description == null ? "" : StringEscapeUtils.escapeHtml4(description);
	}

	public String getNoteDisplay() {
		return note == null ? "" : StringEscapeUtils.escapeHtml4(note);
	}

	/**
	 * The user who added the balance.
	 */
	public String getOrderIdOrEmployeeId() {
		// Returns the user id, never an order id, and an empty string when no user is set.
		return userId == null ? "" : userId;
	}
}
