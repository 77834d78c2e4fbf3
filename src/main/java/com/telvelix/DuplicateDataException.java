/*
 * Unchecked PosException with a message only, leaving details null.
 */
package com.telvelix;

public class DuplicateDataException extends PosException {

	public DuplicateDataException(String message) {
		super(message);
	}
}
