package com.telvelix.util;

import org.apache.commons.lang.StringUtils;

public class POSUtil {

	/**
	 * "true", "yes" and "1" (any case) are true; anything else, null included, is false.
	 */
	public static boolean getBoolean(String value) {
		if (StringUtils.isBlank(value)) {
			return false;
		}
		String trimmed = value.trim();
		return "true".equalsIgnoreCase(trimmed) || "yes".equalsIgnoreCase(trimmed) || "1".equals(trimmed);
	}

	/**
	 * A blank value gives null; a value that is no whole number throws NumberFormatException.
	 */
	public static Integer parseInteger(String value) {
		if (StringUtils.isBlank(value)) {
			return null;
		}
		return Integer.valueOf(value.trim());
	}
}
