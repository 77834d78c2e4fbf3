/*
 * Fills a SiiopaCombobox once, at construction, with every record that PayoutRecepientDAO's
 * findAll returns.
 */
package com.pelbeno.siiopa.cloud.client;

import com.telvelix.model.dao.PayoutRecepientDAO;

/**
 * Lists the expense recipients (PayoutRecepient).
 */
public class SiiopaRecipientCombobox extends SiiopaCombobox {

	private static final long serialVersionUID = 1L;

	public SiiopaRecipientCombobox() {
		addItems(PayoutRecepientDAO.getInstance().findAll());
	}
}
