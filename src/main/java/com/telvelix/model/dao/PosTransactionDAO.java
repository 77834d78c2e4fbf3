package com.telvelix.model.dao;

import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DateTypeOption;
import com.telvelix.model.Outlet;
import com.telvelix.model.PayoutReason;
import com.telvelix.model.PayoutRecepient;
import com.telvelix.model.PayoutSubReason;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Project;
import com.telvelix.model.User;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class PosTransactionDAO extends GenericDAO<PosTransaction> {

	private static final PosTransactionDAO instance = new PosTransactionDAO();

	private PosTransactionDAO() {
		super(PosTransaction.class);
	}

	public static PosTransactionDAO getInstance() {
		return instance;
	}

	/**
	 * The expenses whose create date (transaction time) or event date, as dateTypeOption says, lies
	 * in the range, oldest first, with their display names filled. Each filter applies when given
	 * (an id or code not null, an accountNo not blank). Service orders are listed only when
	 * isServiceOrder is set, other expenses only when it is not. isByzlogicsExpense does not change
	 * the rows.
	 */
	@SuppressWarnings("unchecked")
	public List<PosTransaction> loadAllExpenseAndPurchaseTransaction(DateTypeOption dateTypeOption, Date from, Date to, String recipientId, String categoryId,
			String projectId, String subCategoryId, Outlet outlet, String accountNo, String performByUserId, String coaCode, boolean isServiceOrder,
			boolean isByzlogicsExpense) {
		String dateProperty = dateTypeOption == DateTypeOption.EVENT_DATE ? "eventTime" : "transactionTime";
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.eq("transactionType", PosTransaction.TYPE_EXPENSE));
			if (from != null) {
				criteria.add(Restrictions.ge(dateProperty, from));
			}
			if (to != null) {
				criteria.add(Restrictions.le(dateProperty, to));
			}
			addEq(criteria, "recepientId", recipientId);
			addEq(criteria, "reasonId", categoryId);
			addEq(criteria, "projectId", projectId);
			addEq(criteria, "subReasonId", subCategoryId);
			addEq(criteria, "outletId", outlet == null ? null : outlet.getId());
			addEq(criteria, "accountNo", StringUtils.isBlank(accountNo) ? null : accountNo);
			addEq(criteria, "userId", performByUserId);
			addEq(criteria, "coaCode", coaCode);
			if (isServiceOrder) {
				criteria.add(Restrictions.eq("serviceOrder", Boolean.TRUE));
			}
			else {
				criteria.add(Restrictions.or(Restrictions.isNull("serviceOrder"), Restrictions.eq("serviceOrder", Boolean.FALSE)));
			}
			criteria.addOrder(Order.asc(dateProperty));
			List<PosTransaction> list = criteria.list();

			Map<String, String> managers = names(session, User.class, "id", list, PosTransaction::getAccountNo);
			Map<String, String> recepients = names(session, PayoutRecepient.class, "id", list, PosTransaction::getRecepientId);
			Map<String, String> reasons = names(session, PayoutReason.class, "id", list, PosTransaction::getReasonId);
			Map<String, String> subReasons = names(session, PayoutSubReason.class, "id", list, PosTransaction::getSubReasonId);
			Map<String, String> projects = names(session, Project.class, "id", list, PosTransaction::getProjectId);
			Map<String, String> users = names(session, User.class, "id", list, PosTransaction::getUserId);
			Map<String, String> accounts = names(session, ChartOfAccounts.class, "accountCode", list, PosTransaction::getCoaCode);
			for (PosTransaction t : list) {
				t.setDisplayNames(managers.get(t.getAccountNo()), recepients.get(t.getRecepientId()), reasons.get(t.getReasonId()),
						subReasons.get(t.getSubReasonId()), projects.get(t.getProjectId()), users.get(t.getUserId()), accounts.get(t.getCoaCode()));
			}
			return list;
		}
	}

	private static void addEq(Criteria criteria, String property, String value) {
		if (value != null) {
			criteria.add(Restrictions.eq(property, value));
		}
	}

	/**
	 * The display names (toString) of the entities whose key property holds one of the rows' keys.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, String> names(Session session, Class<?> entity, String keyProperty, List<PosTransaction> rows,
			Function<PosTransaction, String> key) {
		Map<String, String> names = new HashMap<>();
		Set<String> keys = rows.stream().map(key).filter(Objects::nonNull).collect(Collectors.toSet());
		if (keys.isEmpty()) {
			return names;
		}
		List<Object[]> list = session.createQuery("select e." + keyProperty + ", e from " + entity.getSimpleName() + " e where e." + keyProperty + " in (:keys)") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.setParameterList("keys", keys).list(); //$NON-NLS-1$
		for (Object[] row : list) {
			names.put((String) row[0], String.valueOf(row[1]));
		}
		return names;
	}
}
