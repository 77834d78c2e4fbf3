/*
 * Gives shifts one shared data-access instance, reached only through getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Shift;

public class ShiftDAO extends GenericDAO<Shift> {

	private static final ShiftDAO instance = new ShiftDAO();

	private ShiftDAO() {
		super(Shift.class);
	}

	public static ShiftDAO getInstance() {
		return instance;
	}
}
