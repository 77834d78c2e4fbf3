package com.telvelix.model.dao;

import com.telvelix.model.InventoryStock;
import com.telvelix.model.Pagination;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.sql.JoinType;

public class InventoryStockDAO extends GenericDAO<InventoryStock> {

	private static final InventoryStockDAO instance = new InventoryStockDAO();

	private InventoryStockDAO() {
		super(InventoryStock.class);
	}

	public static InventoryStockDAO getInstance() {
		return instance;
	}

	/**
	 * Puts a page of items into the pagination, with the count of all matching items: an item is
	 * one item at one outlet, the row the view shows, and brings all its stock rows. Items of the
	 * outlet (every outlet when the id is blank), of the item when given, whose item name or SKU
	 * contains nameOrSku when given. Ordered by item name and outlet.
	 */
	@SuppressWarnings("unchecked")
	public void getInventoryStockSummary(Pagination<InventoryStock> pagination, String nameOrSku, String menuItemId, String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(InventoryStock.class);
			criteria.createAlias("menuItem", "item", JoinType.LEFT_OUTER_JOIN);
			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq("outletId", outletId));
			}
			if (StringUtils.isNotBlank(menuItemId)) {
				criteria.add(Restrictions.eq("menuItemId", menuItemId));
			}
			if (StringUtils.isNotBlank(nameOrSku)) {
				criteria.add(Restrictions.or(Restrictions.ilike("item.name", nameOrSku.trim(), MatchMode.ANYWHERE),
						Restrictions.ilike("item.sku", nameOrSku.trim(), MatchMode.ANYWHERE)));
			}
			criteria.setProjection(Projections.projectionList().add(Projections.groupProperty("item.name")).add(Projections.groupProperty("outletId"))
					.add(Projections.groupProperty("menuItemId")));
			criteria.addOrder(Order.asc("item.name"));
			criteria.addOrder(Order.asc("outletId"));
			criteria.addOrder(Order.asc("menuItemId"));
			List<Object[]> items = criteria.list();
			pagination.setNumRows(items.size());

			int end = Math.min(items.size(), pagination.getCurrentRowIndex() + pagination.getPageSize());
			Disjunction onPage = Restrictions.disjunction(Restrictions.sqlRestriction("1=0"));
			for (Object[] item : items.subList(Math.min(pagination.getCurrentRowIndex(), end), end)) {
				onPage.add(Restrictions.and(Restrictions.eqOrIsNull("outletId", item[1]), Restrictions.eqOrIsNull("menuItemId", item[2])));
			}
			Criteria rows = session.createCriteria(InventoryStock.class);
			rows.createAlias("menuItem", "item", JoinType.LEFT_OUTER_JOIN);
			rows.add(onPage);
			rows.addOrder(Order.asc("item.name"));
			rows.addOrder(Order.asc("outletId"));
			rows.addOrder(Order.asc("id"));
			pagination.setDataList(rows.list());
		}
	}
}
