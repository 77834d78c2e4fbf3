/*
 * Builds a fresh list of a terminal's printers on each call to load, filled through
 * TerminalPrinterDAO by the terminal's id.
 */
package com.telvelix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.telvelix.model.dao.TerminalPrinterDAO;

/**
 * The printers configured for one terminal.
 */
public class PosPrinters implements Serializable {

	private List<TerminalPrinter> printers = new ArrayList<>();

	public static PosPrinters load(Terminal terminal) {
		PosPrinters posPrinters = new PosPrinters();
		// A missing terminal, or one without an id, yields an empty list and runs no query.
		if (terminal == null || terminal.getId() == null) {
			return posPrinters;
		}
		posPrinters.printers.addAll(TerminalPrinterDAO.getInstance().findByTerminalId(terminal.getId()));
		return posPrinters;
	}

	public List<TerminalPrinter> getPrinters() {
		return printers;
	}
}
