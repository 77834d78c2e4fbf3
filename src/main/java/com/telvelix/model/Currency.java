/*
 * JPA entity for the currency table, giving each currency a name, code, symbol, exchange rate, a
 * main flag and the id of the outlet it belongs to; toString gives the name for display.
 */
package com.telvelix.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "currency")
public class Currency implements Serializable {

	@Id
	private String id;

	private String name;

	private String code;

	private String symbol;

	/**
	 * Boxed and returned as stored, so it is null when the column is empty.
	 */
	private Double exchangeRate;

	private Boolean main;

	private String outletId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public Double getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(Double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	/**
	 * A null flag reads as false, so a row with nothing stored is not treated as the main
	 * currency.
	 */
	public boolean isMain() {
		return Boolean.TRUE.equals(main);
	}

	/**
	 * Takes a primitive, so once this setter has run the field can no longer be null.
	 */
	public void setMain(boolean main) {
		this.main = main;
	}

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	@Override
	public String toString() {
		return name;
	}
}
