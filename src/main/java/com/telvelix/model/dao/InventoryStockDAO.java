package com.telvelix.model.dao;

import com.telvelix.model.InventoryStock;
import com.telvelix.model.Pagination;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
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
	 * Puts the page of stock rows into the pagination, with the count of all matching rows: rows of
	 * the outlet (every outlet when the id is blank), of the item when given, whose item name or SKU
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
			criteria.setProjection(Projections.rowCount());
			Number rowCount = (Number) criteria.uniqueResult();
			pagination.setNumRows(rowCount == null ? 0 : rowCount.longValue());

			criteria.setProjection(null);
			criteria.setResultTransformer(Criteria.ROOT_ENTITY);
			criteria.addOrder(Order.asc("item.name"));
			criteria.addOrder(Order.asc("outletId"));
			criteria.addOrder(Order.asc("id"));
			criteria.setFirstResult(pagination.getCurrentRowIndex());
			criteria.setMaxResults(pagination.getPageSize());
			pagination.setDataList(criteria.list());
		}
	}
}
