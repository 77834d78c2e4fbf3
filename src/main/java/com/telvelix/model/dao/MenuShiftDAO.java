/*
 * One shared data access object for menu shift rows; every operation is inherited from GenericDAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuShift;

public class MenuShiftDAO extends GenericDAO<MenuShift> {

	private static final MenuShiftDAO instance = new MenuShiftDAO();

	private MenuShiftDAO() {
		super(MenuShift.class);
	}

	public static MenuShiftDAO getInstance() {
		return instance;
	}
}
