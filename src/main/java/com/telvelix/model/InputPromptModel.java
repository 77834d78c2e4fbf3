package com.telvelix.model;

import java.io.Serializable;

/**
 * One input prompt of a custom payment; a list of them is kept as JSON in the payment.
 */
public class InputPromptModel implements Serializable {

	private String fieldName;

	private int sortOrder;

	public InputPromptModel() {
	}

	public InputPromptModel(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}
