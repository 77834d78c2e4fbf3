/*
 * Gives terminal printers one shared data-access instance, plus one query that lists the printers
 * of a given terminal.
 */
package com.telvelix.model.dao;

import com.telvelix.model.TerminalPrinter;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class TerminalPrinterDAO extends GenericDAO<TerminalPrinter> {

	private static final TerminalPrinterDAO instance = new TerminalPrinterDAO();

	private TerminalPrinterDAO() {
		super(TerminalPrinter.class);
	}

	public static TerminalPrinterDAO getInstance() {
		return instance;
	}

	@SuppressWarnings("unchecked")
	public List<TerminalPrinter> findByTerminalId(Integer terminalId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(TerminalPrinter.class);
			// No order is set, so the printers come back in whatever order the database returns
			// them. When none match, the list is empty.
			criteria.add(Restrictions.eq("terminalId", terminalId));
			return criteria.list();
		}
	}
}
