package com.telvelix.model.dao;

import com.telvelix.model.User;

import java.util.Comparator;
import java.util.List;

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

	/**
	 * The employees of the outlet (of every outlet when null), without deleted ones, by name.
	 */
	public List<User> getUserByOutletId(String outletId) {
		List<User> users = findByOutletId(outletId);
		users.sort(Comparator.comparing(User::toString, String.CASE_INSENSITIVE_ORDER));
		return users;
	}
}
