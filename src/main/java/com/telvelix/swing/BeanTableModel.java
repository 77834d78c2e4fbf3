/*
 * Holds only the DataType enum, which names three kinds of value: money, number and text.
 */
package com.telvelix.swing;

public class BeanTableModel {

	public enum DataType {
		MONEY, NUMBER, TEXT
	}
}
