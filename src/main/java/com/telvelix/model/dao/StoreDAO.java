/*
 * Gives stores one shared data-access instance and adds two static helpers: the server's current
 * time, and the first store row. When the table is empty, that row is created on first use. Both
 * helpers can be called without getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Store;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;

public class StoreDAO extends GenericDAO<Store> {

	private static final StoreDAO instance = new StoreDAO();

	private StoreDAO() {
		super(Store.class);
	}

	public static StoreDAO getInstance() {
		return instance;
	}

	public static Date getServerTimestamp() {
		// This is the JVM's clock at the moment of the call, not a time read from the database.
		return new Date();
	}

	/**
	 * The first store row. When there is none, a store named "Store" is saved and returned.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized Store getRestaurant() {
		// The method is synchronized on the class, so two concurrent first calls cannot both find
		// no row and each save a store. The session closes before the save, which runs through the
		// shared instance.
		try (Session session = instance.createNewSession()) {
			Criteria criteria = session.createCriteria(Store.class);
			criteria.setMaxResults(1);
			List<Store> stores = criteria.list();
			if (!stores.isEmpty()) {
				return stores.get(0);
			}
		}
		Store store = new Store();
		store.setName("Store");
		instance.save(store);
		return store;
	}
}
