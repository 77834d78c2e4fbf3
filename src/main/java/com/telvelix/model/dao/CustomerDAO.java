/*
 * Singleton DAO for Customer whose queries and writes all come from GenericDAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Customer;

public class CustomerDAO extends GenericDAO<Customer> {

	private static final CustomerDAO instance = new CustomerDAO();

	private CustomerDAO() {
		super(Customer.class);
	}

	public static CustomerDAO getInstance() {
		return instance;
	}
}
