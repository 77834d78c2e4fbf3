/*
 * Finds an outlet's default location for incoming stock and for outgoing stock. Both public
 * lookups share one query and differ only in the name of the boolean property they test.
 */
package com.telvelix.model.dao;

import com.telvelix.model.InventoryLocation;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class InventoryLocationDAO extends GenericDAO<InventoryLocation> {

	private static final InventoryLocationDAO instance = new InventoryLocationDAO();

	private InventoryLocationDAO() {
		super(InventoryLocation.class);
	}

	public static InventoryLocationDAO getInstance() {
		return instance;
	}

	public InventoryLocation getDefaultInInventoryLocation(String outletId) {
		// The property name is passed as a string, so it must match a field of InventoryLocation,
		// or the query fails when it runs.
		return findDefaultLocation("defaultInLocation", outletId);
	}

	public InventoryLocation getDefaultOutInventoryLocation(String outletId) {
		return findDefaultLocation("defaultOutLocation", outletId);
	}

	/**
	 * The first location of the outlet (any outlet when outletId is null) whose flag is true.
	 */
	@SuppressWarnings("unchecked")
	private InventoryLocation findDefaultLocation(String flagProperty, String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(InventoryLocation.class);
			// Rows where the flag is null or false are both skipped.
			criteria.add(Restrictions.eq(flagProperty, Boolean.TRUE));
			if (outletId != null) {
				criteria.add(Restrictions.eq("outletId", outletId));
			}
			// No order is set, so when several locations are flagged, the one returned depends on
			// the database.
			criteria.setMaxResults(1);
			List<InventoryLocation> list = criteria.list();
			return list.isEmpty() ? null : list.get(0);
		}
	}
}
