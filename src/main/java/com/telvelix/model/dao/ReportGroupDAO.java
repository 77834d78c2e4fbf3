/*
 * Gives report groups one shared data-access instance; the constructor is private, so getInstance
 * is the only way in.
 */
package com.telvelix.model.dao;

import com.telvelix.model.ReportGroup;

public class ReportGroupDAO extends GenericDAO<ReportGroup> {

	private static final ReportGroupDAO instance = new ReportGroupDAO();

	private ReportGroupDAO() {
		super(ReportGroup.class);
	}

	public static ReportGroupDAO getInstance() {
		return instance;
	}
}
