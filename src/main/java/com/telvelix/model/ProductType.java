package com.telvelix.model;

public enum ProductType {
	GOODS, SERVICE, MEDICINE;

	/**
	 * True when the stored product type names the given type, ignoring case.
	 */
	public static boolean match(String productType, ProductType type) {
		return type != null && type.name().equalsIgnoreCase(productType);
	}
}
