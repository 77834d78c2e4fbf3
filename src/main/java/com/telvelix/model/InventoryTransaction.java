/*
 * Maps each inventory_transaction row, with eager, missing-tolerant joins to the item and the
 * location so the display getters can read their names without further queries. getQuantityDisplay
 * and getTotalAmountDisplay both multiply a stored amount by getSign, and getTransactionType turns
 * the code into the type's display name. Several getters map null to 0.0 or to an empty string for
 * display, and four transient fields hold opening and group values that are filled only through
 * their setters.
 */
package com.telvelix.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

/**
 * One stock movement of an item, as the terminals write it. The quantity is unsigned; tran_type
 * holds the InventoryTransactionType code, the sign of the movement (1 in, -1 out).
 */
@Entity
@Table(name = "inventory_transaction")
public class InventoryTransaction implements Serializable {

	/**
	 * Property names for criteria and sorting; PROP_MENU_ITEM names the relation itself, not an
	 * id.
	 */
	public static final String PROP_TRANSACTION_DATE = "transactionDate";
	public static final String PROP_UNIT = "unit";
	public static final String PROP_TRAN_TYPE = "tranType";
	public static final String PROP_MENU_ITEM = "menuItem";
	public static final String PROP_REASON = "reason";
	public static final String PROP_QUANTITY = "quantity";
	public static final String PROP_UNIT_COST = "unitCost";
	public static final String PROP_TOTAL = "total";

	@Id
	private String id;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "transaction_date")
	private Date transactionDate;

	/**
	 * This relation owns the menu_item_id column, so whatever setMenuItem holds is what gets
	 * written; IGNORE leaves the field null when the item no longer exists.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "menu_item_id")
	@NotFound(action = NotFoundAction.IGNORE)
	private MenuItem menuItem;

	@Column(name = "quantity")
	private Double quantity;

	/**
	 * Boxed, so null is allowed; getSign reads a null code as an incoming movement.
	 */
	@Column(name = "tran_type")
	private Integer tranType;

	/** Id of the unit the quantity is counted in. */
	@Column(name = "unit")
	private String unit;

	@Column(name = "unit_cost")
	private Double unitCost;

	@Column(name = "total")
	private Double total;

	@Column(name = "reason")
	private String reason;

	@Column(name = "note")
	private String note;

	@Column(name = "vendor")
	private String vendor;

	@Column(name = "ticket_id")
	private String ticketId;

	/**
	 * Owns location_id; IGNORE gives null when the location row is gone.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "location_id")
	@NotFound(action = NotFoundAction.IGNORE)
	private InventoryLocation location;

	/** The item's quantity on hand after this transaction. */
	@Column(name = "after_on_hand_qty")
	private Double afterOnHandQty;

	/**
	 * Report values that are never stored; they are null on any new or loaded row until they are
	 * set.
	 */
	@Transient
	private String menuGroupName;

	@Transient
	private Double openingQty;

	@Transient
	private Double openingCost;

	@Transient
	private Double openingTotalCost;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}

	public String getTransactionDateAsString() {
		// Builds a new SimpleDateFormat on each call using the JVM's default locale and time zone:
		// day, abbreviated month, year and 24-hour time.
		return transactionDate == null ? null : new SimpleDateFormat("dd MMM yyyy, HH:mm").format(transactionDate);
	}

	public MenuItem getMenuItem() {
		return menuItem;
	}

	public void setMenuItem(MenuItem menuItem) {
		this.menuItem = menuItem;
	}

	public String getItemName() {
		return menuItem == null ? null : menuItem.getName();
	}

	public String getSku() {
		return menuItem == null ? null : menuItem.getSku();
	}

	public Double getQuantity() {
		// A null quantity reads as 0.0, so the signed display products below never throw.
		return quantity == null ? 0.0 : quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public Integer getTranType() {
		return tranType;
	}

	public void setTranType(Integer tranType) {
		this.tranType = tranType;
	}

	public String getTransactionType() {
		// A null or unknown code gives null instead of an exception.
		InventoryTransactionType type = InventoryTransactionType.fromType(tranType);
		return type == null ? null : type.toString();
	}

	/**
	 * The quantity with the sign of the transaction type, e.g. -3 for 3 out.
	 */
	public Double getQuantityDisplay() {
		// Example: quantity 3 with tranType -1 gives 3 × -1 = -3.0; with tranType null the sign is
		// 1, giving 3.0.
		return getQuantity() * getSign();
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnitName() {
		// Returns the unit id as stored, not a looked-up unit name.
		return unit;
	}

	public Double getUnitCost() {
		return unitCost == null ? 0.0 : unitCost;
	}

	public void setUnitCost(Double unitCost) {
		this.unitCost = unitCost;
	}

	public Double getTotal() {
		return total == null ? 0.0 : total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	/**
	 * The total with the sign of the transaction type.
	 */
	public Double getTotalAmountDisplay() {
		// Example: total 12.5 with tranType -1 gives -12.5; a null total gives 0.0 whatever the
		// sign.
		return getTotal() * getSign();
	}

	private int getSign() {
		// signum keeps only the direction, so a code of 5 acts like 1; a code of 0 gives 0 and
		// zeroes both displayed amounts, and null counts as 1.
		return tranType == null ? 1 : Integer.signum(tranType);
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	/**
	 * The vendor of a purchase, otherwise the ticket of a sale.
	 */
	public String getVendorOrTicket() {
		// A vendor that is null, empty or only whitespace falls through to ticketId, which may
		// itself be null.
		return StringUtils.isNotBlank(vendor) ? vendor : ticketId;
	}

	public InventoryLocation getLocation() {
		return location;
	}

	public void setLocation(InventoryLocation location) {
		this.location = location;
	}

	public String getInventoryLocation() {
		return location == null ? null : location.getName();
	}

	public Double getAfterOnHandQty() {
		// Returned as stored, so it is null when nothing is stored, unlike the display form below.
		return afterOnHandQty;
	}

	public void setAfterOnHandQty(Double afterOnHandQty) {
		this.afterOnHandQty = afterOnHandQty;
	}

	public String getAfterOnHandQtyDisplay() {
		// Shows up to six decimals without trailing zeros, rounding half-even in the default
		// locale: 2.50 shows as 2.5, 3.0 as 3 and 1.1234567 as 1.123457; null gives an empty
		// string.
		return afterOnHandQty == null ? "" : new java.text.DecimalFormat("0.######").format(afterOnHandQty);
	}

	public String getMenuGroupName() {
		return menuGroupName;
	}

	public void setMenuGroupName(String menuGroupName) {
		this.menuGroupName = menuGroupName;
	}

	public Double getOpeningQty() {
		return openingQty;
	}

	public void setOpeningQty(Double openingQty) {
		this.openingQty = openingQty;
	}

	public Double getOpeningCost() {
		return openingCost;
	}

	public void setOpeningCost(Double openingCost) {
		this.openingCost = openingCost;
	}

	public Double getOpeningTotalCost() {
		return openingTotalCost;
	}

	public void setOpeningTotalCost(Double openingTotalCost) {
		this.openingTotalCost = openingTotalCost;
	}
}
