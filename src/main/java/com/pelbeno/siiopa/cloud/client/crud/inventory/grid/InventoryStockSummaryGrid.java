/*
 * Builds the stock summary table with item, SKU, outlet, quantity and unit columns, and with
 * header sorting removed. The footer joins the item, SKU and outlet cells through
 * mergeAndShowTotal and gives the quantity column its own summary cell. The owning view writes a
 * total into that cell through updateFooterCellValue after each load, and clearFooterCell sets it
 * back to zero.
 */
package com.pelbeno.siiopa.cloud.client.crud.inventory.grid;

import com.telvelix.model.InventoryStock;
import com.telvelix.swing.BeanTableModel;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.FooterSupportedBeanGrid;
import com.vaadin.ui.Grid;

public class InventoryStockSummaryGrid extends FooterSupportedBeanGrid<InventoryStock> {

	private Grid.FooterCell totalQtyCell;

	public InventoryStockSummaryGrid() {
		addColumn(ConsoleMessages.getString("Item"), InventoryStock.PROP_ITEM_NAME); //$NON-NLS-1$
		addColumn(ConsoleMessages.getString("ItemSku"), InventoryStock.PROP_SKU); //$NON-NLS-1$
		addColumn("Outlet", "outletDisplay");
		addColumn("Qty", InventoryStock.PROP_QUANTITY_IN_HAND, Double.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, BeanTableModel.DataType.NUMBER); //$NON-NLS-1$
		addColumn(ConsoleMessages.getString("ItemUnit"), "unitCodeDisplay"); //$NON-NLS-1$
		removeHeaderSort();

		mergeAndShowTotal(InventoryStock.PROP_ITEM_NAME, InventoryStock.PROP_SKU, "outletDisplay");
		// The cell is kept in a field because both footer methods write to it, so neither can be
		// called before construction has created it.
		totalQtyCell = createSummaryCell(InventoryStock.PROP_QUANTITY_IN_HAND);
	}

	@Override
	public Class getReferenceClass() {
		return InventoryStock.class;
	}

	@Override
	public boolean hidePagination() {
		return false;
	}

	public void updateFooterCellValue(double totalQty) {
		updateCellValue(totalQtyCell, totalQty);
	}

	@Override
	public void clearFooterCell() {
		updateCellValue(totalQtyCell, 0.0);
	}
}
