/*
 * Gives terminal types one shared data-access instance; the private constructor leaves getInstance
 * as the only entry.
 */
package com.telvelix.model.dao;

import com.telvelix.model.TerminalType;

public class TerminalTypeDAO extends GenericDAO<TerminalType> {

	private static final TerminalTypeDAO instance = new TerminalTypeDAO();

	private TerminalTypeDAO() {
		super(TerminalType.class);
	}

	public static TerminalTypeDAO getInstance() {
		return instance;
	}
}
