/*
 * Unchecked exception with an optional details text beside the message; the one-argument
 * constructor leaves details null.
 */
package com.telvelix;

public class PosException extends RuntimeException {
	private String details;

	public PosException(String message) {
		super(message);
	}

	public PosException(String message, String details) {
		super(message);
		this.details = details;
	}

	public String getDetails() {
		return details;
	}
}
