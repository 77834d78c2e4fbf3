package com.telvelix.jdbc;

/**
 * Holds the database schema (tenant) of the current thread. GenericDAO.createNewSession applies it
 * to every new session.
 */
public class SchemaResolver {

	private static final ThreadLocal<String> tenant = new ThreadLocal<>();

	public static void setTenant(String schema) {
		if (schema == null) {
			tenant.remove();
		}
		else {
			tenant.set(schema);
		}
	}

	public static String getTenant() {
		return tenant.get();
	}
}
