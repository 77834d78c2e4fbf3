/*
 * Gives user types one shared data-access instance, reached only through getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.UserType;

public class UserTypeDAO extends GenericDAO<UserType> {

	private static final UserTypeDAO instance = new UserTypeDAO();

	private UserTypeDAO() {
		super(UserType.class);
	}

	public static UserTypeDAO getInstance() {
		return instance;
	}
}
