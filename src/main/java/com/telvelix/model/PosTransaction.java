package com.telvelix.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A money transaction as the terminals write it. A payment received for an order has the
 * transaction type CREDIT, the order's ticketId and one of the PaymentType names; a custom payment
 * carries the custom payment's id (or SSL_COMMERZ) as customPaymentRef, a bank account payment its
 * bankAccountId. dueCollection marks a payment that collects what an order left due.
 */
@Entity
@Table(name = "pos_transaction")
public class PosTransaction implements Serializable {

	public static final String PROP_ID = "id";
	public static final String PROP_AMOUNT = "amount";

	public static final String TRANSACTION_TYPE_CREDIT = "CREDIT";

	@Id
	private String id;

	private String transactionType;

	private Date transactionTime;

	private String outletId;

	private String userId;

	private String ticketId;

	private String paymentType;

	private String customPaymentRef;

	private String bankAccountId;

	private Double amount;

	private Double taxAmount;

	private Boolean dueCollection;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public Date getTransactionTime() {
		return transactionTime;
	}

	public void setTransactionTime(Date transactionTime) {
		this.transactionTime = transactionTime;
	}

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getCustomPaymentRef() {
		return customPaymentRef;
	}

	public void setCustomPaymentRef(String customPaymentRef) {
		this.customPaymentRef = customPaymentRef;
	}

	public String getBankAccountId() {
		return bankAccountId;
	}

	public void setBankAccountId(String bankAccountId) {
		this.bankAccountId = bankAccountId;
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

	public Boolean getDueCollection() {
		return dueCollection;
	}

	public void setDueCollection(Boolean dueCollection) {
		this.dueCollection = dueCollection;
	}

	public String getDateDisplayString() {
		return transactionTime == null ? "" : new SimpleDateFormat("dd MMM yyyy hh:mm a").format(transactionTime);
	}

	public String getPaymentTypeDisplayString() {
		PaymentType type = PaymentType.fromName(paymentType);
		return type == null ? paymentType : type.getDisplayString();
	}

	public String getTransTicketIdsDisplay() {
		return ticketId;
	}
}
