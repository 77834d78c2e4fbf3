package com.telvelix.model.dao;

import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryStockUnit;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.model.util.InventoryUnitConvertionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;

public class InventoryTransactionDAO extends GenericDAO<InventoryTransaction> {

	private static final InventoryTransactionDAO instance = new InventoryTransactionDAO();

	private InventoryTransactionDAO() {
		super(InventoryTransaction.class);
	}

	public static InventoryTransactionDAO getInstance() {
		return instance;
	}

	/**
	 * Transactions of the items whose name or SKU contains nameOrSku, of the given type codes, of
	 * the items in the group and in the category; each filter applies only when given. The item is
	 * joined under the alias "item".
	 */
	public Criteria buildCriteriaForTransactionReport(Session session, String nameOrSku, List<Integer> types, MenuGroup group, MenuCategory category) {
		Criteria criteria = session.createCriteria(InventoryTransaction.class);
		criteria.createAlias(InventoryTransaction.PROP_MENU_ITEM, "item");
		if (StringUtils.isNotBlank(nameOrSku)) {
			criteria.add(Restrictions.or(Restrictions.ilike("item.name", nameOrSku.trim(), MatchMode.ANYWHERE),
					Restrictions.ilike("item.sku", nameOrSku.trim(), MatchMode.ANYWHERE)));
		}
		if (types != null && !types.isEmpty()) {
			criteria.add(Restrictions.in(InventoryTransaction.PROP_TRAN_TYPE, types));
		}
		if (group != null) {
			criteria.add(Restrictions.eq("item.menuGroupId", group.getId()));
		}
		if (category != null) {
			DetachedCriteria groupsOfCategory = DetachedCriteria.forClass(MenuGroup.class);
			groupsOfCategory.add(Restrictions.eq(MenuGroup.PROP_MENU_CATEGORY_ID, category.getId()));
			groupsOfCategory.setProjection(Projections.id());
			criteria.add(Subqueries.propertyIn("item.menuGroupId", groupsOfCategory));
		}
		return criteria;
	}

	/**
	 * The matching transactions dated from 'from' to 'to' (either end open when null), in a list
	 * the caller may sort.
	 */
	@SuppressWarnings("unchecked")
	public List<InventoryTransaction> findTransactionsByType(String nameOrSku, List<Integer> types, MenuGroup group, MenuCategory category, Date from, Date to) {
		try (Session session = createNewSession()) {
			Criteria criteria = buildCriteriaForTransactionReport(session, nameOrSku, types, group, category);
			addDateRange(criteria, from, to);
			criteria.addOrder(Order.asc(InventoryTransaction.PROP_TRANSACTION_DATE));
			List<InventoryTransaction> transactions = new ArrayList<>(criteria.list());
			fillMenuGroupNames(session, transactions);
			return transactions;
		}
	}

	/**
	 * The incoming transactions in the range, which make the items' average cost, by date.
	 */
	public List<InventoryTransaction> findTransactionsForAvgCosting(MenuGroup group, Date from, Date to, String nameOrSku, MenuCategory category) {
		return findTransactionsByType(nameOrSku, Arrays.asList(InventoryTransactionType.IN.getType()), group, category, from, to);
	}

	/**
	 * Per item id, a transaction holding the item's opening quantity and its total cost. The stock
	 * at the end of the previous month is valued at that month's closing average cost (all incoming
	 * cost over all incoming quantity up to then); the transactions after it, before the start day
	 * (the day of endOfStartDay in the user's time), carry it forward in date order: incoming ones
	 * add their quantity and total, outgoing ones take out their quantity at the running average
	 * cost. Quantities count in the item's own unit; itemsById holds the items with their units.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, InventoryTransaction> populateOpeningBalance(Map<String, MenuItem> itemsById, Date endOfPrevMonth, Date endOfStartDay) {
		Map<String, InventoryTransaction> openingBalances = new HashMap<>();
		if (itemsById == null || itemsById.isEmpty()) {
			return openingBalances;
		}
		List<InventoryTransaction> transactions;
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(InventoryTransaction.class);
			criteria.add(Restrictions.in(InventoryTransaction.PROP_MENU_ITEM + ".id", itemsById.keySet()));
			Date startOfStartDay = DateUtil.convertDateToServerTime(DateUtil.startOfDay(DateUtil.convertServerTimeToBrowserTime(endOfStartDay)));
			criteria.add(Restrictions.lt(InventoryTransaction.PROP_TRANSACTION_DATE, startOfStartDay));
			criteria.addOrder(Order.asc(InventoryTransaction.PROP_TRANSACTION_DATE));
			transactions = criteria.list();
		}

		Map<String, double[]> previousMonth = new HashMap<>();
		for (InventoryTransaction transaction : transactions) {
			if (transaction.getTransactionDate().after(endOfPrevMonth)) {
				continue;
			}
			// quantity, incoming quantity, incoming total
			double[] sums = previousMonth.computeIfAbsent(transaction.getMenuItem().getId(), id -> new double[3]);
			double transactionQuantity = quantityInItemUnit(transaction, itemsById);
			sums[0] += Math.signum(transaction.getQuantityDisplay()) * transactionQuantity;
			if (isIncoming(transaction)) {
				sums[1] += transactionQuantity;
				sums[2] += transaction.getTotal();
			}
		}

		for (MenuItem menuItem : itemsById.values()) {
			double[] sums = previousMonth.get(menuItem.getId());
			InventoryTransaction opening = new InventoryTransaction();
			opening.setMenuItem(menuItem);
			double quantity = 0;
			double total = 0;
			if (sums != null) {
				quantity = sums[0];
				total = sums[1] == 0 ? 0 : quantity * sums[2] / sums[1];
			}
			opening.setQuantity(quantity);
			opening.setTotal(total);
			openingBalances.put(menuItem.getId(), opening);
		}

		for (InventoryTransaction transaction : transactions) {
			if (!transaction.getTransactionDate().after(endOfPrevMonth)) {
				continue;
			}
			InventoryTransaction opening = openingBalances.get(transaction.getMenuItem().getId());
			double quantity = opening.getQuantity();
			double total = opening.getTotal();
			double transactionQuantity = quantityInItemUnit(transaction, itemsById);
			if (isIncoming(transaction)) {
				quantity += transactionQuantity;
				total += transaction.getTotal();
			}
			else if (transaction.getTranType() != null && transaction.getTranType() < 0) {
				double averageCost = quantity == 0 ? 0 : total / quantity;
				quantity -= transactionQuantity;
				total -= transactionQuantity * averageCost;
			}
			opening.setQuantity(quantity);
			opening.setTotal(total);
		}
		return openingBalances;
	}

	/**
	 * The transaction's quantity in its item's own unit; its unit is one of the item's packaging
	 * units or an inventory unit.
	 */
	private static double quantityInItemUnit(InventoryTransaction transaction, Map<String, MenuItem> itemsById) {
		MenuItem menuItem = itemsById.get(transaction.getMenuItem().getId());
		IUnit unit = null;
		for (InventoryStockUnit stockUnit : menuItem.getStockUnits()) {
			if (stockUnit.getId().equals(transaction.getUnit())) {
				unit = stockUnit;
			}
		}
		if (unit == null) {
			// looked up only when no packaging unit matches: an unknown id is not cached
			unit = DataProvider.get().getInventoryUnitById(transaction.getUnit());
		}
		IUnit itemUnit = DataProvider.get().getInventoryUnitById(menuItem.getUnitId());
		return transaction.getQuantity() * InventoryUnitConvertionUtil.getUnitQuantity(unit, itemUnit, menuItem);
	}

	private static boolean isIncoming(InventoryTransaction transaction) {
		return transaction.getTranType() != null && transaction.getTranType() > 0;
	}

	private static void addDateRange(Criteria criteria, Date from, Date to) {
		if (from != null) {
			criteria.add(Restrictions.ge(InventoryTransaction.PROP_TRANSACTION_DATE, from));
		}
		if (to != null) {
			criteria.add(Restrictions.le(InventoryTransaction.PROP_TRANSACTION_DATE, to));
		}
	}

	/**
	 * Sets on each transaction the name of its item's menu group.
	 */
	@SuppressWarnings("unchecked")
	private static void fillMenuGroupNames(Session session, List<InventoryTransaction> transactions) {
		Set<String> groupIds = new HashSet<>();
		for (InventoryTransaction transaction : transactions) {
			if (transaction.getMenuItem() != null && transaction.getMenuItem().getMenuGroupId() != null) {
				groupIds.add(transaction.getMenuItem().getMenuGroupId());
			}
		}
		if (groupIds.isEmpty()) {
			return;
		}
		Map<String, String> groupNames = new HashMap<>();
		Criteria criteria = session.createCriteria(MenuGroup.class);
		criteria.add(Restrictions.in("id", groupIds));
		for (MenuGroup group : (List<MenuGroup>) criteria.list()) {
			groupNames.put(group.getId(), group.getName());
		}
		for (InventoryTransaction transaction : transactions) {
			if (transaction.getMenuItem() != null) {
				transaction.setMenuGroupName(groupNames.get(transaction.getMenuItem().getMenuGroupId()));
			}
		}
	}
}
