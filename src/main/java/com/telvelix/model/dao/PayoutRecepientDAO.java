/*
 * One shared data access object for payout recipient rows; it declares no methods beyond those of
 * GenericDAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.PayoutRecepient;

public class PayoutRecepientDAO extends GenericDAO<PayoutRecepient> {

	private static final PayoutRecepientDAO instance = new PayoutRecepientDAO();

	private PayoutRecepientDAO() {
		super(PayoutRecepient.class);
	}

	public static PayoutRecepientDAO getInstance() {
		return instance;
	}
}
