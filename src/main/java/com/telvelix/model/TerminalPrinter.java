/*
 * Persists one printer of a terminal in terminal_printer, linking an Integer terminal id and a
 * printer group id to a printer name; PosPrinters.load collects these rows by terminal id.
 */
package com.telvelix.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "terminal_printer")
public class TerminalPrinter implements Serializable {

	@Id
	private String id;

	/**
	 * Matches Terminal's Integer id, not a string.
	 */
	private Integer terminalId;

	private String printerName;

	private String printerGroupId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(Integer terminalId) {
		this.terminalId = terminalId;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public String getPrinterGroupId() {
		return printerGroupId;
	}

	public void setPrinterGroupId(String printerGroupId) {
		this.printerGroupId = printerGroupId;
	}

	@Override
	public String toString() {
		// Shows the printer name, which is null when unset.
		return printerName;
	}
}
