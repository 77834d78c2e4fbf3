package com.telvelix.model;

/**
 * The direction of an inventory transaction. The type code is stored in the transaction's tran_type
 * column and is the sign its quantity takes in the stock: 1 in, -1 out.
 */
public enum InventoryTransactionType {
	IN(1, "In"), OUT(-1, "Out");

	private final int type;
	private final String displayName;

	private InventoryTransactionType(int type, String displayName) {
		this.type = type;
		this.displayName = displayName;
	}

	public int getType() {
		return type;
	}

	/**
	 * The type of the code, or null for an unknown code.
	 */
	public static InventoryTransactionType fromType(Integer type) {
		if (type == null) {
			return null;
		}
		for (InventoryTransactionType transactionType : values()) {
			if (transactionType.type == type) {
				return transactionType;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
