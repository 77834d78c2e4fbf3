package com.telvelix.model.dao;

import com.telvelix.model.ChartOfAccounts;
import com.telvelix.util.GlobalIdGenerator;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

public class ChartOfAccountsDAO extends GenericDAO<ChartOfAccounts> {

	private static final ChartOfAccountsDAO instance = new ChartOfAccountsDAO();

	private ChartOfAccountsDAO() {
		super(ChartOfAccounts.class);
	}

	public static ChartOfAccountsDAO getInstance() {
		return instance;
	}

	/**
	 * The account with the code, read in the given session. When there is none and
	 * insertIfMissing is set, an account with that code (also as its name) is saved in the
	 * session: in the session's transaction when one is active, else in its own.
	 */
	@SuppressWarnings("unchecked")
	public ChartOfAccounts findByAcountCode(String code, Session session, boolean insertIfMissing) {
		if (code == null) {
			return null;
		}
		if (session == null) {
			try (Session newSession = createNewSession()) {
				return findByAcountCode(code, newSession, insertIfMissing);
			}
		}
		Criteria criteria = session.createCriteria(ChartOfAccounts.class);
		criteria.add(Restrictions.eq("accountCode", code));
		criteria.setMaxResults(1);
		List<ChartOfAccounts> list = criteria.list();
		if (!list.isEmpty()) {
			return list.get(0);
		}
		if (!insertIfMissing) {
			return null;
		}

		ChartOfAccounts chartOfAccounts = new ChartOfAccounts();
		chartOfAccounts.setId(GlobalIdGenerator.generateGlobalId());
		chartOfAccounts.setAccountCode(code);
		chartOfAccounts.setName(code);

		Transaction transaction = session.getTransaction();
		boolean ownTransaction = !transaction.isActive();
		if (ownTransaction) {
			transaction.begin();
		}
		try {
			session.save(chartOfAccounts);
			if (ownTransaction) {
				transaction.commit();
			}
		} catch (RuntimeException e) {
			if (ownTransaction && transaction.isActive()) {
				transaction.rollback();
			}
			throw e;
		}
		return chartOfAccounts;
	}
}
