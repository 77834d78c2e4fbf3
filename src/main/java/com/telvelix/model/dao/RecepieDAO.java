/*
 * Gives recipes one shared data-access instance, and looks up the name of a recipe's menu item by
 * the id the recipe stores.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuItem;
import com.telvelix.model.Recepie;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class RecepieDAO extends GenericDAO<Recepie> {

	private static final RecepieDAO instance = new RecepieDAO();

	private RecepieDAO() {
		super(Recepie.class);
	}

	public static RecepieDAO getInstance() {
		return instance;
	}

	/**
	 * The name of the recipe's menu item, or null.
	 */
	public String getMenuItemName(Recepie recepie) {
		// A recipe without a menu item id returns null at once and opens no session.
		if (recepie == null || recepie.getMenuItemId() == null) {
			return null;
		}
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(MenuItem.class);
			criteria.add(Restrictions.idEq(recepie.getMenuItemId()));
			// Only the name column is selected, so uniqueResult yields that String, or null when
			// no menu item has this id.
			criteria.setProjection(Projections.property("name"));
			criteria.setMaxResults(1);
			return (String) criteria.uniqueResult();
		}
	}
}
