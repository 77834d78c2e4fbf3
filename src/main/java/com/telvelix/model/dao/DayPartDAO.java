/*
 * Singleton DAO for DayPart whose queries and writes all come from GenericDAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.DayPart;

public class DayPartDAO extends GenericDAO<DayPart> {

	private static final DayPartDAO instance = new DayPartDAO();

	private DayPartDAO() {
		super(DayPart.class);
	}

	public static DayPartDAO getInstance() {
		return instance;
	}
}
