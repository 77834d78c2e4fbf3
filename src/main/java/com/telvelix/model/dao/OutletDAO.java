/*
 * One shared data access object for outlet rows; all operations come from GenericDAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Outlet;

public class OutletDAO extends GenericDAO<Outlet> {

	private static final OutletDAO instance = new OutletDAO();

	private OutletDAO() {
		super(Outlet.class);
	}

	public static OutletDAO getInstance() {
		return instance;
	}
}
