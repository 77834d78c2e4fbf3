/*
 * Describes a custom payment method of an outlet: flags for enabling it, confirming it at once and
 * linking it to a bank account, plus a text column of input prompts. The prompts go in as a JSON
 * string through putInputFieldNameJson and come back through getInputPromptList, which parses them
 * with Gson into a list and sorts it. The boolean getters map null flags to false. Equality and
 * hash code use only the id.
 */
package com.telvelix.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;

@Entity
@Table(name = "custom_payment")
public class CustomPayment implements Serializable {

	/**
	 * Property names for queries or column binding; each must match its field's name.
	 */
	public static final String PROP_NAME = "name";
	public static final String PROP_ENABLE = "enable";

	@Id
	private String id;

	private String name;

	private String outletId;

	private Boolean enable;

	private Boolean confirmPaymentImmediately;

	private Boolean linkWithBankAccount;

	@Column(columnDefinition = "text")
	private String inputFieldNameJson;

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

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	/**
	 * A null flag reads as false; the other is-getters follow the same rule.
	 */
	public boolean isEnable() {
		return Boolean.TRUE.equals(enable);
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isConfirmPaymentImmediately() {
		return Boolean.TRUE.equals(confirmPaymentImmediately);
	}

	public void setConfirmPaymentImmediately(boolean confirmPaymentImmediately) {
		this.confirmPaymentImmediately = confirmPaymentImmediately;
	}

	public boolean isLinkWithBankAccount() {
		return Boolean.TRUE.equals(linkWithBankAccount);
	}

	public void putLinkWithBankAccount(Boolean linkWithBankAccount) {
		this.linkWithBankAccount = linkWithBankAccount;
	}

	/**
	 * Stores the input prompts as the JSON array of InputPromptModel made by the form.
	 */
	public void putInputFieldNameJson(String json) {
		this.inputFieldNameJson = json;
	}

	/**
	 * The stored input prompts in their sort order; empty when none are stored.
	 */
	public List<InputPromptModel> getInputPromptList() {
		if (StringUtils.isBlank(inputFieldNameJson)) {
			return new ArrayList<>();
		}
		// Gson builds a new list on every call, so changes to the returned list are not written
		// back to the JSON; text that does not parse makes Gson throw.
		List<InputPromptModel> prompts = new Gson().fromJson(inputFieldNameJson, new TypeToken<List<InputPromptModel>>() {
		}.getType());
		// Gson returns null for the JSON literal null, and sorting a null list would throw.
		if (prompts == null) {
			return new ArrayList<>();
		}
		// Ascending by sortOrder, and stable, so prompts with equal orders keep their stored
		// sequence; e.g. stored orders 2, 0, 1 come back as 0, 1, 2.
		prompts.sort(Comparator.comparingInt(InputPromptModel::getSortOrder));
		return prompts;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CustomPayment)) {
			return false;
		}
		// A null id never matches, so two unsaved payments are equal only when they are the same
		// object.
		return id != null && Objects.equals(id, ((CustomPayment) obj).id);
	}

	@Override
	public int hashCode() {
		// Objects.hashCode gives 0 for a null id, which keeps the hash consistent with equals.
		return Objects.hashCode(id);
	}

	@Override
	public String toString() {
		return name;
	}
}
