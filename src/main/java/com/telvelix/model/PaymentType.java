package com.telvelix.model;

/**
 * How a payment was received. PosTransaction stores the constant's name.
 */
public enum PaymentType {
	CASH("Cash"), CARD("Card"), CUSTOM_PAYMENT("Custom payment"), BANK_ACCOUNT("Bank account");

	private final String displayString;

	PaymentType(String displayString) {
		this.displayString = displayString;
	}

	public String getDisplayString() {
		return displayString;
	}

	/**
	 * The constant of the stored name; null when there is none.
	 */
	public static PaymentType fromName(String name) {
		for (PaymentType paymentType : values()) {
			if (paymentType.name().equals(name)) {
				return paymentType;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return displayString;
	}
}
