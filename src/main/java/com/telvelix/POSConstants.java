/*
 * Holds fixed English UI labels and messages as public constants, so the same text is shown
 * wherever one is used.
 */
package com.telvelix;

public class POSConstants {
	public static final String ACTIVE = "Active";
	public static final String ALL = "ALL";
	public static final String CLOSE = "Close";
	public static final String CONFIRM = "Confirm";
	public static final String CONFIRM_DELETE = "Are you sure you want to delete?";
	public static final String DATE = "Date";
	public static final String DELETE = "Delete";
	public static final String EMPLOYEE = "Employee";
	public static final String ENABLE_OPTION_LABEL = "Enable";
	public static final String ERROR_MESSAGE = "Error";
	/**
	 * Message shown when a range starts after it ends.
	 */
	public static final String FROM_DATE_CANNOT_BE_GREATER_THAN_TO_DATE_ = "From date cannot be greater than to date.";
	public static final String NAME = "Name";
}
