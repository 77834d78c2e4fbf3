package com.telvelix.model.dao;

import com.telvelix.model.User;

import java.util.Comparator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class UserDAO extends GenericDAO<User> {

	private static final UserDAO instance = new UserDAO();

	private UserDAO() {
		super(User.class);
	}

	public static UserDAO getInstance() {
		return instance;
	}

	/**
	 * The accounts managers of the outlet (of every outlet when outletId is null), without deleted
	 * users, by first name.
	 */
	@SuppressWarnings("unchecked")
	public List<User> findAccountsManager(String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(User.class);
			criteria.add(Restrictions.eq("accountsManager", Boolean.TRUE));
			if (outletId != null) {
				criteria.add(Restrictions.eq("outletId", outletId));
			}
			addDeletedFilter(criteria);
			criteria.addOrder(Order.asc("firstName"));
			return criteria.list();
		}
	}

	/**
	 * The accounts managers of the user's outlet who may pay expenses, with the user first when
	 * includeUser is set.
	 */
	public List<User> getExpenseUsers(User user, boolean includeUser) {
		List<User> users = findAccountsManager(user == null ? null : user.getOutletId());
		if (includeUser && user != null) {
			users.remove(user);
			users.add(0, user);
		}
		return users;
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
