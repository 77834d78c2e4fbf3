/*
 * Looks up one stock status row for a menu item, narrowed to an outlet when one is given, in a
 * session of its own that closes before the row is returned.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuItemInventoryStatus;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class MenuItemInventoryStatusDAO extends GenericDAO<MenuItemInventoryStatus> {

	private static final MenuItemInventoryStatusDAO instance = new MenuItemInventoryStatusDAO();

	private MenuItemInventoryStatusDAO() {
		super(MenuItemInventoryStatus.class);
	}

	public static MenuItemInventoryStatusDAO getInstance() {
		return instance;
	}

	/**
	 * The stock status of the item in the outlet (in any outlet when outletId is null), or null.
	 */
	@SuppressWarnings("unchecked")
	public MenuItemInventoryStatus get(String menuItemId, String outletId) {
		if (menuItemId == null) {
			return null;
		}
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(MenuItemInventoryStatus.class);
			criteria.add(Restrictions.eq("menuItemId", menuItemId));
			// Without an outlet, the item's row from any outlet may come back; with no ordering,
			// which one is left to the database.
			if (outletId != null) {
				criteria.add(Restrictions.eq("outletId", outletId));
			}
			// Fetches at most one row, so several rows for the same item and outlet raise no
			// error; an empty result gives null.
			criteria.setMaxResults(1);
			List<MenuItemInventoryStatus> list = criteria.list();
			return list.isEmpty() ? null : list.get(0);
		}
	}
}
