/*
 * Keeps per-user state as attributes of the current VaadinSession under four fixed keys, so each
 * browser session sees its own store, schema, outlet and user. Reads go through get, which allows
 * a missing session, and writes go through set, which needs one.
 */
package com.pelbeno.siiopa.cloud.server.security;

import com.telvelix.model.Outlet;
import com.telvelix.model.Store;
import com.telvelix.model.User;
import com.vaadin.server.VaadinService;
import com.vaadin.server.VaadinSession;

/**
 * The signed-in user, the store, its schema and the selected outlet, kept per VaadinSession.
 * Outside a Vaadin session every getter returns null.
 */
public class CurrentSession {
	/**
	 * The four keys must stay distinct, or one setter would overwrite another setter's value.
	 */
	private static final String STORE = "current.store";
	private static final String STORE_SCHEMA = "current.store.schema";
	private static final String SELECTED_OUTLET = "current.selected.outlet";
	private static final String USER = "current.user";

	private static Object get(String key) {
		VaadinSession session = VaadinSession.getCurrent();
		return session == null ? null : session.getAttribute(key);
	}

	private static void set(String key, Object value) {
		// There is no null check here, so the setters must run inside a Vaadin session or a
		// NullPointerException is thrown.
		VaadinSession.getCurrent().setAttribute(key, value);
	}

	public static Store getStore() {
		return (Store) get(STORE);
	}

	public static void setStore(Store store) {
		set(STORE, store);
	}

	public static String getStoreSchema() {
		return (String) get(STORE_SCHEMA);
	}

	public static void setStoreSchema(String schema) {
		set(STORE_SCHEMA, schema);
	}

	public static String getCurrentSchema() {
		return getStoreSchema();
	}

	public static Outlet getSelectedOutlet() {
		return (Outlet) get(SELECTED_OUTLET);
	}

	public static void setSelectedOutlet(Outlet outlet) {
		set(SELECTED_OUTLET, outlet);
	}

	public static User getUser() {
		return (User) get(USER);
	}

	public static void setUser(User user) {
		set(USER, user);
	}

	/**
	 * The store's own part of the host name.
	 */
	public static String getStoreUrl() {
		Store store = getStore();
		// Null when no store has been set; otherwise the store's friendly uid.
		return store == null ? null : store.getFriendlyUid();
	}

	public static boolean isProductionMode() {
		VaadinService service = VaadinService.getCurrent();
		// False when no VaadinService is current, so code running outside a request counts as not
		// in production mode.
		return service != null && service.getDeploymentConfiguration().isProductionMode();
	}
}
