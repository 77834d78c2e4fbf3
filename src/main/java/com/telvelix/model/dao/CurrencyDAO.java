/*
 * Singleton DAO for Currency with one lookup of the main currency. Like every GenericDAO query, it
 * runs in a session from createNewSession, so it reads the schema of the current tenant.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Currency;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class CurrencyDAO extends GenericDAO<Currency> {

	private static final CurrencyDAO instance = new CurrencyDAO();

	private CurrencyDAO() {
		super(Currency.class);
	}

	public static CurrencyDAO getInstance() {
		return instance;
	}

	/**
	 * The outlet's main currency (any outlet's when outletId is null), or null.
	 */
	@SuppressWarnings("unchecked")
	public Currency getMainCurrencyByOutletId(String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Currency.class);
			criteria.add(Restrictions.eq("main", Boolean.TRUE));
			if (outletId != null) {
				criteria.add(Restrictions.eq("outletId", outletId));
			}
			// No order is set, so when several rows are flagged main, the row returned is
			// whichever the database yields first.
			criteria.setMaxResults(1);
			List<Currency> list = criteria.list();
			return list.isEmpty() ? null : list.get(0);
		}
	}
}
