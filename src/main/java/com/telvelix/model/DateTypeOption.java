package com.telvelix.model;

/**
 * Which date of a transaction a date range applies to.
 */
public enum DateTypeOption {
	CREATE_DATE("Create date"), EVENT_DATE("Event date");

	private final String displayString;

	private DateTypeOption(String displayString) {
		this.displayString = displayString;
	}

	@Override
	public String toString() {
		return displayString;
	}
}
