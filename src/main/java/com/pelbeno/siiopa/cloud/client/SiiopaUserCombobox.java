package com.pelbeno.siiopa.cloud.client;

import com.telvelix.model.dao.UserDAO;

/**
 * Lists the users, without deleted ones.
 */
public class SiiopaUserCombobox extends SiiopaCombobox {

	private static final long serialVersionUID = 1L;

	public SiiopaUserCombobox() {
		addItems(UserDAO.getInstance().findAll());
	}
}
