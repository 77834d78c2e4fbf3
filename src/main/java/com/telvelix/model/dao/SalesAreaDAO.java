/*
 * Gives sales areas one shared data-access instance; the constructor is private, so getInstance is
 * the only entry.
 */
package com.telvelix.model.dao;

import com.telvelix.model.SalesArea;

public class SalesAreaDAO extends GenericDAO<SalesArea> {

	private static final SalesAreaDAO instance = new SalesAreaDAO();

	private SalesAreaDAO() {
		super(SalesArea.class);
	}

	public static SalesAreaDAO getInstance() {
		return instance;
	}
}
