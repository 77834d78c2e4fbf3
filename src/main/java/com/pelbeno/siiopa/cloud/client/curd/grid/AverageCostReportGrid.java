/*
 * Lists inventory transactions with item, vendor, reason, quantity and cost columns, plus a footer
 * holding the sum of each transaction's total. The constructor builds the columns, the summary row
 * and a uniform column style; setItems loads rows into the parent grid and then refreshes the
 * footer from the same collection.
 */
package com.pelbeno.siiopa.cloud.client.curd.grid;

import com.telvelix.model.InventoryTransaction;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.FooterSupportedBeanGrid;
import com.vaadin.ui.renderers.HtmlRenderer;

import java.util.Collection;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class AverageCostReportGrid extends FooterSupportedBeanGrid<InventoryTransaction> {

	public AverageCostReportGrid() {

		addColumn("Group", "menuGroupName", String.class);
		addColumn("Item", "itemName", String.class);
		addColumn("SKU", "sku", String.class);
		addColumn("Date", "transactionDateAsString", String.class);
		addColumn("Vendor", "vendor", String.class);
		addColumn("Reason", InventoryTransaction.PROP_REASON, String.class);
		addColumn("Qty", InventoryTransaction.PROP_QUANTITY, String.class);
		addColumn("Unit", "unitName", String.class);
		addColumn("Cost", InventoryTransaction.PROP_UNIT_COST, Double.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, false);
		addColumn("Total", InventoryTransaction.PROP_TOTAL, Double.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, false);

		// The total column is named first, followed by all nine remaining columns.
		showSummaryRow(InventoryTransaction.PROP_TOTAL, "menuGroupName", "itemName", "sku", "transactionDateAsString", "vendor",
				InventoryTransaction.PROP_REASON, InventoryTransaction.PROP_QUANTITY, "unitName", InventoryTransaction.PROP_UNIT_COST);

		// Runs after every column is added, so each one gets an equal expand ratio, no sorting and
		// HTML rendering; a column added after this line would miss these settings.
		getColumns().forEach(column -> column.setExpandRatio(1).setSortable(false).setRenderer(new HtmlRenderer()));
	}

	@Override
	public void setItems(Collection<InventoryTransaction> items) {
		super.setItems(items);
		// Totals of 12.5 and 7.5 give 20.0 in the footer; null or empty input gives 0.
		double totalAmount = 0;
		if (items != null && items.size() > 0) {
			for (InventoryTransaction inventoryTransaction : items)
				totalAmount += inventoryTransaction.getTotal();
		}

		super.updateView(totalAmount);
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
