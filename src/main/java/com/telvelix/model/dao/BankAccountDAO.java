package com.telvelix.model.dao;

import com.telvelix.PosException;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.BankAccount;
import com.telvelix.model.Outlet;
import com.telvelix.model.User;
import com.telvelix.util.GlobalIdGenerator;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class BankAccountDAO extends GenericDAO<BankAccount> {

	private static final BankAccountDAO instance = new BankAccountDAO();

	private BankAccountDAO() {
		super(BankAccount.class);
	}

	public static BankAccountDAO getInstance() {
		return instance;
	}

	/**
	 * Accounts of the bank (exact name), whose account name and number contain the given text
	 * (ignoring case), in the outlet. A blank or null filter is skipped.
	 */
	@SuppressWarnings("unchecked")
	public List<BankAccount> findBankAccount(String bankName, String accountName, String accountNo, Outlet outlet) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(BankAccount.class);
			if (StringUtils.isNotBlank(bankName)) {
				criteria.add(Restrictions.eq(BankAccount.PROP_BANK_NAME, bankName));
			}
			if (StringUtils.isNotBlank(accountName)) {
				criteria.add(Restrictions.ilike(BankAccount.PROP_ACCOUNT_NAME, accountName.trim(), MatchMode.ANYWHERE));
			}
			if (StringUtils.isNotBlank(accountNo)) {
				criteria.add(Restrictions.ilike(BankAccount.PROP_ACCOUNT_NO, accountNo.trim(), MatchMode.ANYWHERE));
			}
			if (outlet != null) {
				criteria.add(Restrictions.eq(BankAccount.PROP_OUTLET_ID, outlet.getId()));
			}
			criteria.addOrder(Order.asc(BankAccount.PROP_BANK_NAME));
			criteria.addOrder(Order.asc(BankAccount.PROP_ACCOUNT_NAME));
			return criteria.list();
		}
	}

	/**
	 * True when another account (other id) of the same bank, ignoring case, in the outlet has the
	 * account number. Names and numbers are compared trimmed, as the form saves them.
	 */
	public boolean isAccountExists(String id, String bankName, String accountNo, String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(BankAccount.class);
			criteria.add(Restrictions.eq(BankAccount.PROP_BANK_NAME, StringUtils.trimToEmpty(bankName)).ignoreCase());
			criteria.add(Restrictions.eq(BankAccount.PROP_ACCOUNT_NO, StringUtils.trimToEmpty(accountNo)));
			if (outletId == null) {
				criteria.add(Restrictions.isNull(BankAccount.PROP_OUTLET_ID));
			}
			else {
				criteria.add(Restrictions.eq(BankAccount.PROP_OUTLET_ID, outletId));
			}
			if (StringUtils.isNotBlank(id)) {
				criteria.add(Restrictions.ne("id", id));
			}
			criteria.setProjection(Projections.rowCount());
			Number count = (Number) criteria.uniqueResult();
			return count != null && count.longValue() > 0;
		}
	}

	/**
	 * The active accounts of the outlet (of every outlet when outletId is null), by bank name.
	 */
	@SuppressWarnings("unchecked")
	public List<BankAccount> findAllActive(String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(BankAccount.class);
			criteria.add(Restrictions.eq(BankAccount.PROP_ACTIVE, Boolean.TRUE));
			if (outletId != null) {
				criteria.add(Restrictions.eq(BankAccount.PROP_OUTLET_ID, outletId));
			}
			criteria.addOrder(Order.asc(BankAccount.PROP_BANK_NAME));
			criteria.addOrder(Order.asc(BankAccount.PROP_ACCOUNT_NAME));
			return criteria.list();
		}
	}

	/**
	 * The distinct bank names of the stored accounts, sorted.
	 */
	@SuppressWarnings("unchecked")
	public List<String> findBankNames() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(BankAccount.class);
			criteria.add(Restrictions.isNotNull(BankAccount.PROP_BANK_NAME));
			criteria.setProjection(Projections.distinct(Projections.property(BankAccount.PROP_BANK_NAME)));
			criteria.addOrder(Order.asc(BankAccount.PROP_BANK_NAME));
			return criteria.list();
		}
	}

	/**
	 * In one transaction: adds the amount to the stored balance of the account and stores a
	 * BalanceUpdateTransaction of it. The given account then carries the new balance.
	 */
	public BalanceUpdateTransaction addBalance(BankAccount bankAccount, double amount, String note, String description, User user) {
		BalanceUpdateTransaction transaction = new BalanceUpdateTransaction();
		transaction.setId(GlobalIdGenerator.generateGlobalId());
		transaction.setTransactionTime(new Date());
		transaction.setAmount(amount);
		transaction.setOutletId(bankAccount.getOutletId());
		transaction.setBankAccountId(bankAccount.getId());
		transaction.setUserId(user == null ? null : user.getId());
		transaction.setNote(note);
		transaction.setDescription(description);

		Double[] newBalance = new Double[1];
		runInTransaction(session -> {
			int updated = session.createQuery("update BankAccount set balance = coalesce(balance, 0) + :amount where id = :id")
					.setParameter("amount", amount).setParameter("id", bankAccount.getId()).executeUpdate();
			if (updated == 0) {
				throw new PosException("The bank account no longer exists.");
			}
			session.save(transaction);
			newBalance[0] = (Double) session.createQuery("select balance from BankAccount where id = :id").setParameter("id", bankAccount.getId())
					.uniqueResult();
		});
		bankAccount.setBalance(newBalance[0]);
		return transaction;
	}
}
