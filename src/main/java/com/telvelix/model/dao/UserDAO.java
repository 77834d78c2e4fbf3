package com.telvelix.model.dao;

import com.telvelix.model.User;

public class UserDAO extends GenericDAO<User> {

	private static final UserDAO instance = new UserDAO();

	private UserDAO() {
		super(User.class);
	}

	public static UserDAO getInstance() {
		return instance;
	}

	public User get(String id, String outletId) {
		return getByIdAndOutletId(id, outletId);
	}
}
