/*
 * One shared data access object for price shift rows; all its operations are inherited from
 * GenericDAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.PriceShift;

public class PriceShiftDAO extends GenericDAO<PriceShift> {

	private static final PriceShiftDAO instance = new PriceShiftDAO();

	private PriceShiftDAO() {
		super(PriceShift.class);
	}

	public static PriceShiftDAO getInstance() {
		return instance;
	}
}
