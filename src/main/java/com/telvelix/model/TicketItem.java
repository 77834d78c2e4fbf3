package com.telvelix.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An ordered item of a Ticket. totalAmount is the amount charged for the item (unit price x
 * quantity); referrerFee is the fee (RF) the ticket's referrer earns on it.
 */
@Entity
@Table(name = "ticket_item")
public class TicketItem implements Serializable {

	@Id
	private String id;

	private String ticketId;

	private String itemName;

	private Double quantity;

	private Double totalAmount;

	private Double referrerFee;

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

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public Double getReferrerFee() {
		return referrerFee;
	}

	public void setReferrerFee(Double referrerFee) {
		this.referrerFee = referrerFee;
	}
}
