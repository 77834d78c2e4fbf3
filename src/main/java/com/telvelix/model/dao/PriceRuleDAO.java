/*
 * Lists the active price rules of one menu item in a session of its own, closed once the list is
 * read.
 */
package com.telvelix.model.dao;

import com.telvelix.model.PriceRule;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class PriceRuleDAO extends GenericDAO<PriceRule> {

	private static final PriceRuleDAO instance = new PriceRuleDAO();

	private PriceRuleDAO() {
		super(PriceRule.class);
	}

	public static PriceRuleDAO getInstance() {
		return instance;
	}

	/**
	 * The active rules of the menu item, ordered by id.
	 */
	@SuppressWarnings("unchecked")
	public List<PriceRule> findActiveRules(String menuItemId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PriceRule.class);
			criteria.add(Restrictions.eq("menuItemId", menuItemId));
			// Rules whose active flag is null or false are left out; only an explicit true passes.
			criteria.add(Restrictions.eq("active", Boolean.TRUE));
			// Ordering by id keeps the rules in the same order on every call.
			criteria.addOrder(Order.asc("id"));
			return criteria.list();
		}
	}
}
