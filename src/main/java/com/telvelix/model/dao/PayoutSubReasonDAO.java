/*
 * One shared data access object for payout sub reason rows; it declares no methods beyond those of
 * GenericDAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.PayoutSubReason;

public class PayoutSubReasonDAO extends GenericDAO<PayoutSubReason> {

	private static final PayoutSubReasonDAO instance = new PayoutSubReasonDAO();

	private PayoutSubReasonDAO() {
		super(PayoutSubReason.class);
	}

	public static PayoutSubReasonDAO getInstance() {
		return instance;
	}
}
