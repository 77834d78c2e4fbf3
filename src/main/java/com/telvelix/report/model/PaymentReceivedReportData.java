/*
 * A mutable row bean for the payment received report. Its fields are set one by one, and three
 * display getters turn the order date, the payment time and the amount into grid text. A missing
 * date shows as an empty string, and a missing amount shows as zero.
 */
package com.telvelix.report.model;

import com.telvelix.util.NumberUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A row of the payment received report: one payment with its order, employee and referrer.
 */
public class PaymentReceivedReportData implements Serializable {

	/**
	 * Id of the payment row itself; ticketId below is the id of its order.
	 */
	private String id;
	private String ticketId;
	private Date transactionTime;
	private Date orderDate;
	/**
	 * Ready-made text for the employee, stored as given and not looked up here.
	 */
	private String userDisplay;
	private String paymentTypeStringDisplay;
	/**
	 * Kept as a Double, so an unset amount stays null until getAmountDisplay formats it.
	 */
	private Double amount;
	private Double taxAmount;
	private String referralType;
	private String referralBy;
	private String referralId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public Date getTransactionTime() {
		return transactionTime;
	}

	public void setTransactionTime(Date transactionTime) {
		this.transactionTime = transactionTime;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public String getUserDisplay() {
		return userDisplay;
	}

	public void setUserDisplay(String userDisplay) {
		this.userDisplay = userDisplay;
	}

	public String getPaymentTypeStringDisplay() {
		return paymentTypeStringDisplay;
	}

	public void setPaymentTypeStringDisplay(String paymentTypeStringDisplay) {
		this.paymentTypeStringDisplay = paymentTypeStringDisplay;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(Double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public String getReferralType() {
		return referralType;
	}

	public void setReferralType(String referralType) {
		this.referralType = referralType;
	}

	public String getReferralBy() {
		return referralBy;
	}

	public void setReferralBy(String referralBy) {
		this.referralBy = referralBy;
	}

	public String getReferralId() {
		return referralId;
	}

	public void setReferralId(String referralId) {
		this.referralId = referralId;
	}

	public String getOrderDateDisplay() {
		// Day, short month name and four-digit year, in the JVM's default locale and time zone,
		// with no browser shift applied.
		return orderDate == null ? "" : new SimpleDateFormat("dd MMM yyyy").format(orderDate);
	}

	/**
	 * The payment's date and time.
	 */
	public String getTransactionTimeDisplay() {
		// hh is a 12-hour clock from 01 to 12, and a appends the AM/PM marker.
		return transactionTime == null ? "" : new SimpleDateFormat("dd MMM yyyy hh:mm a").format(transactionTime);
	}

	public String getAmountDisplay() {
		// NumberUtil.format formats null as 0.0, using the decimal places last set from the outlet
		// (2 by default).
		return NumberUtil.formatAmount(amount);
	}
}
