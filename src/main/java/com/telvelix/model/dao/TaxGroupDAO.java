/*
 * Gives tax groups one shared data-access instance, reached only through getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.TaxGroup;

public class TaxGroupDAO extends GenericDAO<TaxGroup> {

	private static final TaxGroupDAO instance = new TaxGroupDAO();

	private TaxGroupDAO() {
		super(TaxGroup.class);
	}

	public static TaxGroupDAO getInstance() {
		return instance;
	}
}
