/*
 * Builds two report queries over POS transactions. The expense listing runs a Criteria query and
 * then, in the same session, fetches display names for the ids the rows carry, with one query per
 * referenced entity type through names. The payment report builds its HQL text and parameter map
 * in step through addFilter, runs the query in its own session, and maps each joined row of
 * transaction, order, referrer, employee, custom payment and bank account into a report record,
 * deriving the referrer type and payment label with the two helpers.
 */
package com.telvelix.model.dao;

import com.pelbeno.medlogics.Module;
import com.telvelix.model.AgentTypeEnum;
import com.telvelix.model.BankAccount;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.Customer;
import com.telvelix.model.DateTypeOption;
import com.telvelix.model.Doctor;
import com.telvelix.model.Outlet;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PayoutReason;
import com.telvelix.model.PayoutRecepient;
import com.telvelix.model.PayoutSubReason;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Project;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.report.model.PaymentReceivedReportData;

import java.util.ArrayList;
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
import org.hibernate.query.Query;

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
		// Any option other than EVENT_DATE, null included, filters and orders by transactionTime.
		String dateProperty = dateTypeOption == DateTypeOption.EVENT_DATE ? "eventTime" : "transactionTime";
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			// Only expense rows are read; every later filter narrows them further.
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
			// A blank account number counts as no filter, just like null.
			addEq(criteria, "accountNo", StringUtils.isBlank(accountNo) ? null : accountNo);
			addEq(criteria, "userId", performByUserId);
			addEq(criteria, "coaCode", coaCode);
			if (isServiceOrder) {
				criteria.add(Restrictions.eq("serviceOrder", Boolean.TRUE));
			}
			else {
				// A null serviceOrder flag counts as not a service order, so such rows appear in
				// the ordinary expense list.
				criteria.add(Restrictions.or(Restrictions.isNull("serviceOrder"), Restrictions.eq("serviceOrder", Boolean.FALSE)));
			}
			criteria.addOrder(Order.asc(dateProperty));
			List<PosTransaction> list = criteria.list();

			// accountNo is looked up as a User id, and the matching user's text becomes the
			// manager name.
			Map<String, String> managers = names(session, User.class, "id", list, PosTransaction::getAccountNo);
			Map<String, String> recepients = names(session, PayoutRecepient.class, "id", list, PosTransaction::getRecepientId);
			Map<String, String> reasons = names(session, PayoutReason.class, "id", list, PosTransaction::getReasonId);
			Map<String, String> subReasons = names(session, PayoutSubReason.class, "id", list, PosTransaction::getSubReasonId);
			Map<String, String> projects = names(session, Project.class, "id", list, PosTransaction::getProjectId);
			Map<String, String> users = names(session, User.class, "id", list, PosTransaction::getUserId);
			// Charts of accounts are matched on accountCode, not on id, against each row's
			// coaCode.
			Map<String, String> accounts = names(session, ChartOfAccounts.class, "accountCode", list, PosTransaction::getCoaCode);
			// A key with no matching entity leaves that display name null; the names were fetched
			// before the session closes.
			for (PosTransaction t : list) {
				t.setDisplayNames(managers.get(t.getAccountNo()), recepients.get(t.getRecepientId()), reasons.get(t.getReasonId()),
						subReasons.get(t.getSubReasonId()), projects.get(t.getProjectId()), users.get(t.getUserId()), accounts.get(t.getCoaCode()));
			}
			return list;
		}
	}

	/**
	 * A null value adds no restriction, so each filter applies only when its value is given.
	 */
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
		// Null keys are dropped and duplicates collapse; an empty set returns early, so no query
		// with an empty IN list is run.
		Set<String> keys = rows.stream().map(key).filter(Objects::nonNull).collect(Collectors.toSet());
		if (keys.isEmpty()) {
			return names;
		}
		// One query per entity type serves all rows; the entity is named by its simple class name,
		// so the mapped entity name has to match it.
		List<Object[]> list = session.createQuery("select e." + keyProperty + ", e from " + entity.getSimpleName() + " e where e." + keyProperty + " in (:keys)") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.setParameterList("keys", keys).list(); //$NON-NLS-1$
		for (Object[] row : list) {
			// The entity's toString is its display name; if two entities share a key, the last row
			// read wins.
			names.put((String) row[0], String.valueOf(row[1]));
		}
		return names;
	}

	/**
	 * The payments received (CREDIT transactions) in the time range, oldest first, with their
	 * order, employee and referrer. showDueCollection true gives only the payments that collect an
	 * order's due, false only the others. Every other filter applies when non-null.
	 */
	@SuppressWarnings("unchecked")
	public List<PaymentReceivedReportData> findPayments(Date from, Date to, User user, Outlet outlet, boolean showDueCollection, Customer referrer,
			AgentTypeEnum agentType, PaymentType paymentType, String customPaymentRef, String bankAccountId, Module department) {
		// The left joins keep payments that have no order, referrer, employee, custom payment or
		// bank account; those columns come back null.
		StringBuilder hql = new StringBuilder("select t, o, c, u, cp, b from PosTransaction t" //$NON-NLS-1$
				+ " left join Ticket o on o.id = t.ticketId left join Customer c on c.id = o.referrerId" //$NON-NLS-1$
				+ " left join User u on u.id = t.userId left join CustomPayment cp on cp.id = t.customPaymentRef" //$NON-NLS-1$
				+ " left join BankAccount b on b.id = t.bankAccountId where t.transactionType = :transactionType"); //$NON-NLS-1$
		// Holds only the named parameters whose conditions were appended, so the query text and
		// the bindings stay in step.
		Map<String, Object> params = new HashMap<>();
		params.put("transactionType", PosTransaction.TRANSACTION_TYPE_CREDIT); //$NON-NLS-1$
		// A null dueCollection counts as an ordinary payment, not a due collection.
		hql.append(showDueCollection ? " and t.dueCollection = true" : " and (t.dueCollection is null or t.dueCollection = false)"); //$NON-NLS-1$ //$NON-NLS-2$
		addFilter(hql, params, " and t.transactionTime >= :from", "from", from); //$NON-NLS-1$ //$NON-NLS-2$
		addFilter(hql, params, " and t.transactionTime <= :to", "to", to); //$NON-NLS-1$ //$NON-NLS-2$
		addFilter(hql, params, " and t.userId = :userId", "userId", user == null ? null : user.getId()); //$NON-NLS-1$ //$NON-NLS-2$
		addFilter(hql, params, " and t.outletId = :outletId", "outletId", outlet == null ? null : outlet.getId()); //$NON-NLS-1$ //$NON-NLS-2$
		// This condition is on the joined order, so when it applies, payments without an order or
		// referrer cannot match.
		addFilter(hql, params, " and o.referrerId = :referrerId", "referrerId", referrer == null ? null : referrer.getId()); //$NON-NLS-1$ //$NON-NLS-2$
		addFilter(hql, params, " and t.paymentType = :paymentType", "paymentType", paymentType == null ? null : paymentType.name()); //$NON-NLS-1$ //$NON-NLS-2$
		addFilter(hql, params, " and t.customPaymentRef = :customPaymentRef", "customPaymentRef", customPaymentRef); //$NON-NLS-1$ //$NON-NLS-2$
		addFilter(hql, params, " and t.bankAccountId = :bankAccountId", "bankAccountId", bankAccountId); //$NON-NLS-1$ //$NON-NLS-2$
		// The department is bound as the Module value itself, compared with the order's
		// department.
		addFilter(hql, params, " and o.department = :department", "department", department); //$NON-NLS-1$ //$NON-NLS-2$
		// The doctor kinds are told apart by the Doctor subtype and its indoor flag; every other
		// agent type excludes doctors and compares the stored text case-insensitively.
		if (agentType == AgentTypeEnum.INDOOR_DOCTOR) {
			hql.append(" and type(c) = Doctor and c.indorDoctor = true"); //$NON-NLS-1$
		}
		else if (agentType == AgentTypeEnum.OUTDOOR_DOCTOR) {
			hql.append(" and type(c) = Doctor and (c.indorDoctor is null or c.indorDoctor = false)"); //$NON-NLS-1$
		}
		else if (agentType != null) {
			// stored as the constant's name or its display string, in any case (AgentTypeEnum.fromString)
			hql.append(" and type(c) <> Doctor and (upper(c.agentType) = :agentName or upper(c.agentType) = :agentDisplay)"); //$NON-NLS-1$
			// Both sides are upper-cased, so a stored value in any case matches either form.
			params.put("agentName", agentType.name().toUpperCase()); //$NON-NLS-1$
			params.put("agentDisplay", agentType.toString().toUpperCase()); //$NON-NLS-1$
		}
		// Ties on transaction time are broken by id, which keeps the order the same from run to
		// run.
		hql.append(" order by t.transactionTime, t.id"); //$NON-NLS-1$

		List<Object[]> rows;
		// The session closes once the rows are read; the mapping below works only on the objects
		// already returned.
		try (Session session = createNewSession()) {
			Query<Object[]> query = session.createQuery(hql.toString());
			// Binds every collected parameter by name; each one was added together with the
			// condition that uses it.
			params.forEach(query::setParameter);
			rows = query.list();
		}

		List<PaymentReceivedReportData> payments = new ArrayList<>();
		for (Object[] row : rows) {
			PosTransaction transaction = (PosTransaction) row[0];
			Ticket ticket = (Ticket) row[1];
			Customer customer = (Customer) row[2];
			User employee = (User) row[3];

			PaymentReceivedReportData data = new PaymentReceivedReportData();
			data.setId(transaction.getId());
			data.setTicketId(transaction.getTicketId());
			data.setTransactionTime(transaction.getTransactionTime());
			data.setOrderDate(ticket == null ? null : ticket.getCreateDate());
			// A payment without an employee shows an empty string rather than null.
			data.setUserDisplay(employee == null ? "" : employee.toString()); //$NON-NLS-1$
			data.setPaymentTypeStringDisplay(getPaymentTypeDisplay(transaction, (CustomPayment) row[4], (BankAccount) row[5]));
			// A null amount becomes 0.0; the tax amount is passed on unchanged.
			data.setAmount(transaction.getAmount() == null ? 0.0 : transaction.getAmount());
			data.setTaxAmount(transaction.getTaxAmount());
			if (customer != null) {
				data.setReferralBy(customer.getName());
				data.setReferralId(customer.getId());
				AgentTypeEnum referrerType = getAgentType(customer);
				// When the stored agent type maps to no enum constant, the raw stored text is
				// shown instead.
				data.setReferralType(referrerType == null ? customer.getAgentType() : referrerType.toString());
			}
			payments.add(data);
		}
		return payments;
	}

	/**
	 * The condition and its parameter are added together or not at all; a null value leaves both
	 * out.
	 */
	private static void addFilter(StringBuilder hql, Map<String, Object> params, String condition, String name, Object value) {
		if (value != null) {
			hql.append(condition);
			params.put(name, value);
		}
	}

	/**
	 * A doctor is an indoor or outdoor doctor by its flag; other referrers by their agent type.
	 */
	private static AgentTypeEnum getAgentType(Customer referrer) {
		// A Doctor with a null indoor flag counts as an outdoor doctor, matching the
		// OUTDOOR_DOCTOR query condition.
		if (referrer instanceof Doctor) {
			return Boolean.TRUE.equals(referrer.getIndorDoctor()) ? AgentTypeEnum.INDOOR_DOCTOR : AgentTypeEnum.OUTDOOR_DOCTOR;
		}
		// The result can be null for text that matches no constant; the caller then falls back to
		// the stored text.
		return AgentTypeEnum.fromString(referrer.getAgentType());
	}

	private static String getPaymentTypeDisplay(PosTransaction transaction, CustomPayment customPayment, BankAccount bankAccount) {
		PaymentType type = PaymentType.fromName(transaction.getPaymentType());
		// An unrecognised payment type name is shown as stored, which may be null.
		if (type == null) {
			return transaction.getPaymentType();
		}
		// A matching custom payment row's name takes precedence over every other label.
		if (customPayment != null) {
			return customPayment.getName();
		}
		// Covers a custom payment whose reference matched no CustomPayment row but holds this
		// fixed key.
		if (type == PaymentType.CUSTOM_PAYMENT && "SSL_COMMERZ".equals(transaction.getCustomPaymentRef())) { //$NON-NLS-1$
			return "SSL Commerz"; //$NON-NLS-1$
		}
		if (bankAccount != null) {
			// With display string D and a bank account whose text is B, the label reads "D (B)".
			return type.getDisplayString() + " (" + bankAccount + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return type.getDisplayString();
	}
}
