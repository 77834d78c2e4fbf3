package com.telvelix.model.dao;

import com.telvelix.model.InventoryStockUnit;

import org.hibernate.Session;

public class InventoryStockUnitDAO extends GenericDAO<InventoryStockUnit> {

	private static final InventoryStockUnitDAO instance = new InventoryStockUnitDAO();

	private InventoryStockUnitDAO() {
		super(InventoryStockUnit.class);
	}

	public static InventoryStockUnitDAO getInstance() {
		return instance;
	}

	/**
	 * Reads the row in the given session; without a session, in a new one.
	 */
	public InventoryStockUnit get(String id, Session session) {
		if (id == null) {
			return null;
		}
		if (session == null) {
			return get(id);
		}
		return session.get(InventoryStockUnit.class, id);
	}
}
