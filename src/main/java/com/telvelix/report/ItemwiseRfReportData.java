package com.telvelix.report;

import com.telvelix.model.util.DateUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One row of the item-wise RF report: an ordered item with its order and the fee (RF) its
 * order's referrer earns on it.
 */
public class ItemwiseRfReportData implements Serializable {

	private String ticketId;
	private Date orderDate;
	private String itemName;
	private Double quantity;
	private Double amount;
	private String referrerId;
	private String referrerName;
	private Double rfAmount;

	public ItemwiseRfReportData(String ticketId, Date orderDate, String itemName, Double quantity, Double amount, String referrerId, String referrerName,
			Double rfAmount) {
		this.ticketId = ticketId;
		this.orderDate = orderDate;
		this.itemName = itemName;
		this.quantity = quantity;
		this.amount = amount;
		this.referrerId = referrerId;
		this.referrerName = referrerName;
		this.rfAmount = rfAmount;
	}

	public String getTicketId() {
		return ticketId;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	/**
	 * The order date in the browser's time, e.g. "2024-03-05 14:30".
	 */
	public String getOrderDateDisplay() {
		if (orderDate == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(DateUtil.convertServerTimeToBrowserTime(orderDate));
	}

	public String getItemName() {
		return itemName;
	}

	public Double getQuantity() {
		return quantity;
	}

	public Double getAmount() {
		return amount;
	}

	public String getReferrerId() {
		return referrerId;
	}

	/**
	 * The referrer's name, or its id when the referrer is not known here.
	 */
	public String getReferrerName() {
		return referrerName != null ? referrerName : referrerId;
	}

	public Double getRfAmount() {
		return rfAmount;
	}
}
