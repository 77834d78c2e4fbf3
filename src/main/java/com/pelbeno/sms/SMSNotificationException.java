/*
 * Checked exception that carries only a message, so callers must catch it or declare it.
 */
package com.pelbeno.sms;

public class SMSNotificationException extends Exception {

	public SMSNotificationException(String message) {
		super(message);
	}
}
