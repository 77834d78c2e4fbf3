/*
 * Gives one shared accessor for category rows and a query for the goods and service categories,
 * run in a session of its own that closes before the list is returned.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuCategory;
import com.telvelix.model.ProductType;

import java.util.Arrays;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class MenuCategoryDAO extends GenericDAO<MenuCategory> {

	/**
	 * Created once when the class loads; the private constructor keeps every caller on this one
	 * object.
	 */
	private static final MenuCategoryDAO instance = new MenuCategoryDAO();

	private MenuCategoryDAO() {
		super(MenuCategory.class);
	}

	public static MenuCategoryDAO getInstance() {
		return instance;
	}

	/**
	 * The categories of goods and of services, by name.
	 */
	@SuppressWarnings("unchecked")
	public List<MenuCategory> loadGoodsAndServiceCategory() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(MenuCategory.class);
			// Compares against the enum constant names, so productType holds those names as text;
			// categories of any other type are left out.
			criteria.add(Restrictions.in("productType", Arrays.asList(ProductType.GOODS.name(), ProductType.SERVICE.name())));
			criteria.addOrder(Order.asc("name"));
			return criteria.list();
		}
	}
}
