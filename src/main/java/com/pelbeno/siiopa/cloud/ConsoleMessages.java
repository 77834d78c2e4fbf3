package com.pelbeno.siiopa.cloud;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ConsoleMessages {
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.pelbeno.siiopa.cloud.messages");

	/**
	 * A missing key comes back as "!key!", so it shows on screen instead of failing.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
