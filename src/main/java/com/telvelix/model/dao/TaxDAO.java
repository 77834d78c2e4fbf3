/*
 * Gives taxes one shared data-access instance, reached through getInstance only.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Tax;

public class TaxDAO extends GenericDAO<Tax> {

	private static final TaxDAO instance = new TaxDAO();

	private TaxDAO() {
		super(Tax.class);
	}

	public static TaxDAO getInstance() {
		return instance;
	}
}
