/*
 * Loads a menu item's packaging units by the item id in a short session and stores them on the
 * item, where quantityInItemUnit in the transaction DAO reads them through getStockUnits.
 */
package com.telvelix.model.dao;

import com.telvelix.model.InventoryStockUnit;
import com.telvelix.model.MenuItem;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class MenuItemDAO extends GenericDAO<MenuItem> {

	private static final MenuItemDAO instance = new MenuItemDAO();

	private MenuItemDAO() {
		super(MenuItem.class);
	}

	public static MenuItemDAO getInstance() {
		return instance;
	}

	/**
	 * Loads the item's packaging units into the item.
	 */
	@SuppressWarnings("unchecked")
	public void initializeUnits(MenuItem menuItem) {
		// A null item, or one without an id, has no stored units to match, so it is left
		// unchanged.
		if (menuItem == null || menuItem.getId() == null) {
			return;
		}
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(InventoryStockUnit.class);
			criteria.add(Restrictions.eq("menuItemId", menuItem.getId()));
			List<InventoryStockUnit> units = criteria.list();
			// Replaces whatever list the item held; an item with no unit rows gets an empty list.
			menuItem.setStockUnits(units);
		}
	}
}
