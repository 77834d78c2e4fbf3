/*
 * Builds ids from random UUIDs with the dashes removed, giving 32 lowercase hex characters.
 */
package com.telvelix.util;

import java.util.UUID;

public class GlobalIdGenerator {

	public static String generateGlobalId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
