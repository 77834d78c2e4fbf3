/*
 * One shared data access object for multiplier rows; it adds nothing to what GenericDAO provides.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Multiplier;

public class MultiplierDAO extends GenericDAO<Multiplier> {

	private static final MultiplierDAO instance = new MultiplierDAO();

	private MultiplierDAO() {
		super(Multiplier.class);
	}

	public static MultiplierDAO getInstance() {
		return instance;
	}
}
