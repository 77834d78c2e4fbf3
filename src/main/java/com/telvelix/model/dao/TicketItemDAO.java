package com.telvelix.model.dao;

import com.pelbeno.medlogics.Module;
import com.telvelix.model.TicketItem;
import com.telvelix.report.ItemwiseRfReportData;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Session;
import org.hibernate.query.Query;

public class TicketItemDAO extends GenericDAO<TicketItem> {

	private static final TicketItemDAO instance = new TicketItemDAO();

	private TicketItemDAO() {
		super(TicketItem.class);
	}

	public static TicketItemDAO getInstance() {
		return instance;
	}

	/**
	 * One row per item of the orders created from from to to (both inclusive) in the outlet (every
	 * outlet when outletId is null), with the order's referrer and the item's fee, ordered by date
	 * and order. A blank orderNo or a null department leaves that filter out.
	 */
	public List<ItemwiseRfReportData> findItemWiseRFReportOrders(String outletId, Date from, Date to, String orderNo, Module department) {
		StringBuilder hql = new StringBuilder();
		hql.append("select new com.telvelix.report.ItemwiseRfReportData(t.id, t.createDate, ti.itemName, ti.quantity, ti.totalAmount, t.referrerId, c.name, ti.referrerFee)");
		hql.append(" from TicketItem ti join Ticket t on t.id = ti.ticketId left join Customer c on c.id = t.referrerId");
		hql.append(" where t.createDate >= :from and t.createDate <= :to");
		if (outletId != null) {
			hql.append(" and t.outletId = :outletId");
		}
		if (StringUtils.isNotBlank(orderNo)) {
			hql.append(" and t.id = :orderNo");
		}
		if (department != null) {
			hql.append(" and t.department = :department");
		}
		hql.append(" order by t.createDate, t.id, ti.itemName");

		try (Session session = createNewSession()) {
			Query<ItemwiseRfReportData> query = session.createQuery(hql.toString(), ItemwiseRfReportData.class);
			query.setParameter("from", from);
			query.setParameter("to", to);
			if (outletId != null) {
				query.setParameter("outletId", outletId);
			}
			if (StringUtils.isNotBlank(orderNo)) {
				query.setParameter("orderNo", orderNo.trim());
			}
			if (department != null) {
				query.setParameter("department", department);
			}
			return query.list();
		}
	}
}
