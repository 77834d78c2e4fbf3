package com.telvelix.model.dao;

import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.Outlet;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class BalanceUpdateTransactionDAO extends GenericDAO<BalanceUpdateTransaction> {

	private static final BalanceUpdateTransactionDAO instance = new BalanceUpdateTransactionDAO();

	private BalanceUpdateTransactionDAO() {
		super(BalanceUpdateTransaction.class);
	}

	public static BalanceUpdateTransactionDAO getInstance() {
		return instance;
	}

	/**
	 * The transactions of the bank account from the from time to the to time, both included, in
	 * time order. The account belongs to one outlet, so the outlet does not narrow the list.
	 */
	@SuppressWarnings("unchecked")
	public List<BalanceUpdateTransaction> findBankAccountTransaction(Outlet outlet, Date from, Date to, String bankAccountId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(BalanceUpdateTransaction.class);
			criteria.add(Restrictions.eq(BalanceUpdateTransaction.PROP_BANK_ACCOUNT_ID, bankAccountId));
			if (from != null) {
				criteria.add(Restrictions.ge(BalanceUpdateTransaction.PROP_TRANSACTION_TIME, from));
			}
			if (to != null) {
				criteria.add(Restrictions.le(BalanceUpdateTransaction.PROP_TRANSACTION_TIME, to));
			}
			criteria.addOrder(Order.asc(BalanceUpdateTransaction.PROP_TRANSACTION_TIME));
			return criteria.list();
		}
	}
}
