/*
 * One shared data access object for printer group rows; it declares no methods beyond those of
 * GenericDAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.PrinterGroup;

public class PrinterGroupDAO extends GenericDAO<PrinterGroup> {

	private static final PrinterGroupDAO instance = new PrinterGroupDAO();

	private PrinterGroupDAO() {
		super(PrinterGroup.class);
	}

	public static PrinterGroupDAO getInstance() {
		return instance;
	}
}
