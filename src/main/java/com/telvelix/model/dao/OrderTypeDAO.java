/*
 * One shared data access object for order type rows; all operations come from GenericDAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.OrderType;

public class OrderTypeDAO extends GenericDAO<OrderType> {

	private static final OrderTypeDAO instance = new OrderTypeDAO();

	private OrderTypeDAO() {
		super(OrderType.class);
	}

	public static OrderTypeDAO getInstance() {
		return instance;
	}
}
