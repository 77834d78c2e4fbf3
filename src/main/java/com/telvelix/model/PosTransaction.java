/*
 * Persists one money transaction in pos_transaction. The fields shared by all transactions (type,
 * time, amount, payment type, user, note) sit beside one group used by expenses and another used
 * by payments received. The names behind the stored ids live in transient fields filled by
 * setDisplayNames. The display getters turn nulls into empty strings, format the dates through
 * DateUtil and map payment type names through PaymentType, so a view can read them without null
 * checks.
 */
package com.telvelix.model;

import com.telvelix.model.util.DateUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A money transaction as a terminal writes it. A payment received for an order has the
 * transaction type CREDIT, the order's ticketId and one of the PaymentType names; a custom payment
 * carries the custom payment's id (or SSL_COMMERZ) as customPaymentRef, a bank account payment its
 * bankAccountId. dueCollection marks a payment that collects what an order left due.
 */
@Entity
@Table(name = "pos_transaction")
public class PosTransaction implements Serializable {

	/**
	 * Property names that match the id and amount fields.
	 */
	public static final String PROP_ID = "id";
	public static final String PROP_AMOUNT = "amount";

	/**
	 * Values that transactionType takes for an expense and for a credit.
	 */
	public static final String TYPE_EXPENSE = "EXPENSE";
	public static final String TRANSACTION_TYPE_CREDIT = "CREDIT";
	/** The account number of an expense paid from the store's cash. */
	public static final String STORE_ACCOUNT_NO = "1";

	@Id
	private String id;

	private String outletId;

	/**
	 * Compared against TYPE_EXPENSE or TRANSACTION_TYPE_CREDIT as a plain string, so the case must
	 * match exactly.
	 */
	private String transactionType;

	private Date transactionTime;

	private Double amount;

	/**
	 * Holds a PaymentType constant name such as CASH; any other text is still shown as is by
	 * getPaymentTypeDisplayString.
	 */
	private String paymentType;

	private String userId;

	private String note;

	// expenses
	private Date eventTime;

	/** STORE_ACCOUNT_NO, or the id of the accounts manager (User) who paid. */
	private String accountNo;

	private String recepientId;

	private String reasonId;

	private String subReasonId;

	private String projectId;

	private String coaCode;

	/**
	 * Boxed, so null is possible here alongside true and false.
	 */
	private Boolean serviceOrder;

	// payments received
	private String ticketId;

	private String customPaymentRef;

	private String bankAccountId;

	private Double taxAmount;

	/**
	 * Boxed flag; null is neither true nor false, so callers must treat it apart.
	 */
	private Boolean dueCollection;

	/** Display names of the ids, filled by PosTransactionDAO. */
	@Transient
	private String accountManagerName, recepientName, reasonName, subReasonName, projectName, userName, chartOfAccountsName;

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

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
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

	public Date getEventTime() {
		return eventTime;
	}

	public void setEventTime(Date eventTime) {
		this.eventTime = eventTime;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getRecepientId() {
		return recepientId;
	}

	public void setRecepientId(String recepientId) {
		this.recepientId = recepientId;
	}

	public String getReasonId() {
		return reasonId;
	}

	public void setReasonId(String reasonId) {
		this.reasonId = reasonId;
	}

	public String getSubReasonId() {
		return subReasonId;
	}

	public void setSubReasonId(String subReasonId) {
		this.subReasonId = subReasonId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getCoaCode() {
		return coaCode;
	}

	public void setCoaCode(String coaCode) {
		this.coaCode = coaCode;
	}

	public Boolean getServiceOrder() {
		return serviceOrder;
	}

	public void setServiceOrder(Boolean serviceOrder) {
		this.serviceOrder = serviceOrder;
	}

	/**
	 * Sets the display names of the ids (null where unknown).
	 */
	public void setDisplayNames(String accountManagerName, String recepientName, String reasonName, String subReasonName, String projectName, String userName,
			String chartOfAccountsName) {
		// The values are kept only in memory, because the target fields are transient, so they
		// must be set again after each load.
		this.accountManagerName = accountManagerName;
		this.recepientName = recepientName;
		this.reasonName = reasonName;
		this.subReasonName = subReasonName;
		this.projectName = projectName;
		this.userName = userName;
		this.chartOfAccountsName = chartOfAccountsName;
	}

	public String getAccountManagerName() {
		// An expense paid from the store's cash (accountNo "1") shows "Store" whatever
		// accountManagerName holds; any other account shows the manager's name, or "" when none
		// was set.
		return STORE_ACCOUNT_NO.equals(accountNo) ? "Store" : display(accountManagerName);
	}

	public String getRecepientDisplay() {
		return display(recepientName);
	}

	public String getReasonDisplay() {
		return display(reasonName);
	}

	/**
	 * Returns the sub reason's display name, not subReasonId, and "" when it is unknown.
	 */
	public String getSubReason() {
		return display(subReasonName);
	}

	public String getProjectNameDisplay() {
		return display(projectName);
	}

	public String getUserName() {
		return display(userName);
	}

	public String getChartOfAccountsName() {
		return display(chartOfAccountsName);
	}

	public String getDateDisplayString() {
		// Day, abbreviated month and four-digit year, then the 12-hour clock time with an AM/PM
		// marker; a null time gives "".
		return format(transactionTime, "dd MMM yyyy, hh:mm a");
	}

	public String getEventTimeDisplay() {
		return format(eventTime, "dd MMM yyyy");
	}

	public String getPaymentTypeDisplayString() {
		// A stored "CASH" shows as "Cash"; a name that no constant has is shown unchanged, and
		// null shows as "".
		PaymentType type = PaymentType.fromName(paymentType);
		return type == null ? display(paymentType) : type.getDisplayString();
	}

	/**
	 * The amount, 0 when there is none.
	 */
	public Double getExpenseAmount() {
		return amount == null ? 0.0 : amount;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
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

	public String getTransTicketIdsDisplay() {
		// Returns the single ticketId unchanged, or null when no ticket is linked.
		return ticketId;
	}

	private static String display(String value) {
		// Maps null to "" so views can print the result directly.
		return value == null ? "" : value;
	}

	private static String format(Date date, String pattern) {
		// Builds a new SimpleDateFormat on each call, because that class is not thread-safe, and
		// formats the date as returned by DateUtil.convertServerTimeToBrowserTime.
		return date == null ? "" : new SimpleDateFormat(pattern).format(DateUtil.convertServerTimeToBrowserTime(date));
	}
}
