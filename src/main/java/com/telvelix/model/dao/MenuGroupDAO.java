/*
 * Gives one shared accessor for menu group rows and lists the groups of a category by name, in a
 * session that closes once the list is read.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuGroup;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class MenuGroupDAO extends GenericDAO<MenuGroup> {

	private static final MenuGroupDAO instance = new MenuGroupDAO();

	private MenuGroupDAO() {
		super(MenuGroup.class);
	}

	public static MenuGroupDAO getInstance() {
		return instance;
	}

	/**
	 * The groups of the category, by name.
	 */
	@SuppressWarnings("unchecked")
	public List<MenuGroup> findByCategoryId(String categoryId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(MenuGroup.class);
			// Matches the category id exactly; groups of other categories never appear.
			criteria.add(Restrictions.eq(MenuGroup.PROP_MENU_CATEGORY_ID, categoryId));
			// Ordered by name only, so groups with equal names come back in the database's own
			// order.
			criteria.addOrder(Order.asc("name"));
			return criteria.list();
		}
	}
}
