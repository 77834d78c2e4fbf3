package com.telvelix.model.dao;

import com.telvelix.model.BankAccount;
import com.telvelix.model.Outlet;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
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
	 * Bank accounts matching each non-blank filter (bank name equal, account name and number
	 * containing the text, ignoring case) and the outlet when given.
	 */
	@SuppressWarnings("unchecked")
	public List<BankAccount> findBankAccount(String bankName, String accountName, String accountNo, Outlet outlet) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(BankAccount.class);
			if (StringUtils.isNotBlank(bankName)) {
				criteria.add(Restrictions.eq("bankName", bankName).ignoreCase());
			}
			if (StringUtils.isNotBlank(accountName)) {
				criteria.add(Restrictions.ilike("accountName", accountName, MatchMode.ANYWHERE));
			}
			if (StringUtils.isNotBlank(accountNo)) {
				criteria.add(Restrictions.ilike("accountNo", accountNo, MatchMode.ANYWHERE));
			}
			if (outlet != null) {
				criteria.add(Restrictions.eq("outletId", outlet.getId()));
			}
			return criteria.list();
		}
	}
}
