/*
 * One shared data access object for payout reason rows; it declares no methods beyond those of
 * GenericDAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.PayoutReason;

public class PayoutReasonDAO extends GenericDAO<PayoutReason> {

	private static final PayoutReasonDAO instance = new PayoutReasonDAO();

	private PayoutReasonDAO() {
		super(PayoutReason.class);
	}

	public static PayoutReasonDAO getInstance() {
		return instance;
	}
}
