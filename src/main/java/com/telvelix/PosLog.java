/*
 * Each method looks up the logger by the class name on every call. debug logs at FINE, which the
 * default logging setup does not print.
 */
package com.telvelix;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static logger, one java.util.logging logger per calling class.
 */
public class PosLog {

	public static void debug(Class clazz, String message) {
		Logger.getLogger(clazz.getName()).fine(message);
	}

	public static void info(Class clazz, String message) {
		Logger.getLogger(clazz.getName()).info(message);
	}

	public static void error(Class clazz, Exception e) {
		// Uses the exception's message as the log text, which may be null.
		error(clazz, e.getMessage(), e);
	}

	public static void error(Class clazz, String message, Exception e) {
		Logger.getLogger(clazz.getName()).log(Level.SEVERE, message, e);
	}
}
