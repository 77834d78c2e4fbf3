/*
 * Exposes inventory transfer rows as a three-column table of menu item, quantity and unit, reading
 * each cell straight from the transfer at that row.
 */
package com.telvelix.report.model;

import com.telvelix.swing.ListTableModel;
import com.pelbeno.siiopa.cloud.client.crud.inventory.view.InventoryTransfer;

public class InventoryStockTransfersReportModel extends ListTableModel {
	public InventoryStockTransfersReportModel() {
		super(new String[] { "itemName", "qty", "unit" });
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		InventoryTransfer data = (InventoryTransfer) rows.get(rowIndex);
		
		switch (columnIndex) {
		case 0:
			return data.getMenuItem(); 
		case 1:
			return data.getQuantity();
		case 2:
			return data.getUnit();
		}
		// Any column index other than 0, 1 or 2 yields null.
		return null;
	}
}
