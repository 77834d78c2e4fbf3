package com.telvelix.model.dao;

import com.telvelix.model.CustomPayment;
import com.telvelix.model.Outlet;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class CustomPaymentDAO extends GenericDAO<CustomPayment> {

	private static final CustomPaymentDAO instance = new CustomPaymentDAO();

	private CustomPaymentDAO() {
		super(CustomPayment.class);
	}

	public static CustomPaymentDAO getInstance() {
		return instance;
	}

	/**
	 * The custom payments of the outlet (of every outlet when null), ordered by name.
	 */
	@SuppressWarnings("unchecked")
	public List<CustomPayment> findCustomPaymentByOutlet(Outlet outlet) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(CustomPayment.class);
			if (outlet != null) {
				criteria.add(Restrictions.eq("outletId", outlet.getId()));
			}
			criteria.addOrder(Order.asc("name"));
			return criteria.list();
		}
	}
}
