/*
 * Gives terminals one shared data-access instance, reached only through getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Terminal;

public class TerminalDAO extends GenericDAO<Terminal> {

	private static final TerminalDAO instance = new TerminalDAO();

	private TerminalDAO() {
		super(Terminal.class);
	}

	public static TerminalDAO getInstance() {
		return instance;
	}
}
