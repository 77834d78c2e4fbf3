/*
 * JPA entity for a bank account of an outlet, with the bank's contact details, an active flag with
 * activation and deactivation dates, and a balance. The balance is written when a row is inserted
 * but never by an update. Accounts are equal only when they share a non-null id, and they hash by
 * that id.
 */
package com.telvelix.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "bank_account")
public class BankAccount implements Serializable {

	/**
	 * Each of these strings must stay equal to the name of the field it names.
	 */
	public static final String PROP_BANK_NAME = "bankName";
	public static final String PROP_ACCOUNT_NAME = "accountName";
	public static final String PROP_ACCOUNT_NO = "accountNo";
	public static final String PROP_BANK_ADDRESS = "bankAddress";
	public static final String PROP_BANK_BRANCH = "bankBranch";
	public static final String PROP_BANK_PHONE = "bankPhone";
	public static final String PROP_EMAIL = "email";
	public static final String PROP_BALANCE = "balance";
	public static final String PROP_ACTIVE = "active";
	public static final String PROP_OUTLET_ID = "outletId";

	@Id
	private String id;

	private String bankName;

	private String accountName;

	private String accountNo;

	private String bankAddress;

	private String bankBranch;

	private String bankPhone;

	private String email;

	// Only BankAccountDAO.addBalance changes the stored balance: a save of the edit form, which
	// may hold an old balance, leaves it alone.
	@Column(updatable = false)
	private Double balance;

	private Boolean active;

	private Date activationDate;

	private Date deActivationDate;

	private Date createDate;

	private String outletId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getBankAddress() {
		return bankAddress;
	}

	public void setBankAddress(String bankAddress) {
		this.bankAddress = bankAddress;
	}

	public String getBankBranch() {
		return bankBranch;
	}

	public void setBankBranch(String bankBranch) {
		this.bankBranch = bankBranch;
	}

	public String getBankPhone() {
		return bankPhone;
	}

	public void setBankPhone(String bankPhone) {
		this.bankPhone = bankPhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * 0 when no balance was ever added.
	 */
	public Double getBalance() {
		return balance == null ? 0.0 : balance;
	}

	/**
	 * Changes only this object; since the column is not updatable, a later update of the account
	 * does not store the new value.
	 */
	public void setBalance(Double balance) {
		this.balance = balance;
	}

	public Boolean getActive() {
		return active;
	}

	/**
	 * Unlike getActive, a null flag counts as inactive, so this returns TRUE or FALSE but never
	 * null.
	 */
	public Boolean isActive() {
		return Boolean.TRUE.equals(active);
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Date getActivationDate() {
		return activationDate;
	}

	public void setActivationDate(Date activationDate) {
		this.activationDate = activationDate;
	}

	public Date getDeActivationDate() {
		return deActivationDate;
	}

	public void setDeActivationDate(Date deActivationDate) {
		this.deActivationDate = deActivationDate;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof BankAccount)) {
			return false;
		}
		// Two accounts without ids are unequal unless they are the same object, so unsaved
		// accounts never match one another.
		return id != null && Objects.equals(id, ((BankAccount) obj).id);
	}

	@Override
	public int hashCode() {
		// The hash follows the id alone, matching equals, so the id must not change while the
		// account is in a hash-based set or map.
		return Objects.hashCode(id);
	}

	@Override
	public String toString() {
		// For example, bank "City", account "Main" and number "123" give "City - Main (123)"; a
		// null part is printed as "null".
		return bankName + " - " + accountName + " (" + accountNo + ")";
	}
}
