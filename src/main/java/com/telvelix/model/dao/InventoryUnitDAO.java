package com.telvelix.model.dao;

import com.telvelix.model.InventoryUnit;

import org.hibernate.Session;

public class InventoryUnitDAO extends GenericDAO<InventoryUnit> {

	private static final InventoryUnitDAO instance = new InventoryUnitDAO();

	private InventoryUnitDAO() {
		super(InventoryUnit.class);
	}

	public static InventoryUnitDAO getInstance() {
		return instance;
	}

	/**
	 * Reads the row in the given session; without a session, in a new one.
	 */
	public InventoryUnit get(String id, Session session) {
		if (id == null) {
			return null;
		}
		if (session == null) {
			return get(id);
		}
		return session.get(InventoryUnit.class, id);
	}
}
