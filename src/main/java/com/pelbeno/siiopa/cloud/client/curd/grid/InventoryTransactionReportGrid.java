/*
 * Lists inventory transactions with location, type, quantity, on-hand and cost columns, and a
 * footer with the summed transaction total written as text. setItems loads rows into the parent
 * grid, adds up each transaction's display total, and passes a formatted string to the footer,
 * using parentheses for a negative sum.
 */
package com.pelbeno.siiopa.cloud.client.curd.grid;

import com.telvelix.model.InventoryTransaction;
import com.telvelix.util.NumberUtil;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.FooterSupportedBeanGrid;
import com.vaadin.ui.renderers.HtmlRenderer;

import java.util.Collection;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class InventoryTransactionReportGrid extends FooterSupportedBeanGrid<InventoryTransaction> {
	public InventoryTransactionReportGrid() {
		addColumn("Group", "menuGroupName", String.class);
		addColumn("Item", "itemName", String.class);
		addColumn("SKU", "sku", String.class);
		addColumn("Vendor/Ticket", "vendorOrTicket", String.class);
		addColumn("Location", "inventoryLocation", String.class);
		addColumn("Time", "transactionDateAsString", String.class);
		addColumn("Transaction Type", "transactionType", String.class);
		addColumn("Reason", InventoryTransaction.PROP_REASON, String.class);
		addColumn("Note", "note", String.class);
		addColumn("Qty", "quantityDisplay", Double.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, false);
		addColumn("Unit", "unitName", String.class);
		addColumn("On hand", "afterOnHandQtyDisplay", String.class);
		addColumn("Cost", InventoryTransaction.PROP_UNIT_COST, Double.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, true);
		addColumn("Total", "totalAmountDisplay", Double.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, true);

		// The total column leads, followed by all thirteen other columns.
		showSummaryRow("totalAmountDisplay", "menuGroupName", "itemName", "sku", "vendorOrTicket", "inventoryLocation", "transactionDateAsString", "transactionType",
				InventoryTransaction.PROP_REASON, "note", "quantityDisplay", "unitName", "afterOnHandQtyDisplay", InventoryTransaction.PROP_UNIT_COST);

		// Each column gets an equal expand ratio, no sorting and HTML rendering.
		getColumns().forEach(column -> column.setExpandRatio(1).setSortable(false).setRenderer(new HtmlRenderer()));
	}

	@Override
	public void setItems(Collection<InventoryTransaction> items) {
		super.setItems(items);
		double totalAmount = 0;
		if (items != null && items.size() > 0) {
			for (InventoryTransaction inventoryTransaction : items) {
				totalAmount += inventoryTransaction.getTotalAmountDisplay();
			}
		}
		// The absolute value is formatted and the sign is shown as parentheses instead: totals of
		// 50 and -80 sum to -30, so the footer gets the formatted 30 wrapped in parentheses, while
		// zero or positive sums stay unwrapped.
		String totalTransAmount = NumberUtil.format(Math.abs(totalAmount));
		if (totalAmount < 0) {
			totalTransAmount = "(" + totalTransAmount + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Uses the string form of updateView so the footer shows the prepared text as is.
		super.updateView(totalTransAmount);
	}

	@Override
	public boolean hidePagination() {
		return false;
	}

	@Override
	public Class getReferenceClass() {
		return InventoryTransaction.class;
	}
}
