/*
 * Fills a SiiopaCombobox once, at construction, with every PayoutReason that the DAO's findAll
 * returns.
 */
package com.pelbeno.siiopa.cloud.client;

import com.telvelix.model.dao.PayoutReasonDAO;

/**
 * Lists the expense categories (PayoutReason).
 */
public class SiiopaPayoutReasonCombobox extends SiiopaCombobox {

	private static final long serialVersionUID = 1L;

	public SiiopaPayoutReasonCombobox() {
		addItems(PayoutReasonDAO.getInstance().findAll());
	}
}
