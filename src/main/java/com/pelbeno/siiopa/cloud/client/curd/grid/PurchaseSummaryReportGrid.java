/*
 * Lists purchase orders and totals their cost, paid and due amounts in a footer. The constructor
 * adds five text columns and three amount columns. It merges the five text columns in the footer
 * and creates one summary cell for each amount column. setItems hands the rows to the base grid
 * and recomputes all three totals from the same collection, and clearFooterCell sets all three
 * back to zero.
 */
package com.pelbeno.siiopa.cloud.client.curd.grid;

import com.telvelix.model.PurchaseOrder;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.FooterSupportedBeanGrid;
import com.vaadin.ui.Grid;
import com.vaadin.ui.renderers.HtmlRenderer;

import java.util.Collection;

public class PurchaseSummaryReportGrid extends FooterSupportedBeanGrid<PurchaseOrder> {

	/**
	 * Each footer cell is created in the constructor and rewritten by setItems and
	 * clearFooterCell.
	 */
	private Grid.FooterCell costCell;
	private Grid.FooterCell paidCell;
	private Grid.FooterCell dueCell;

	public PurchaseSummaryReportGrid() {
		addColumn("PO. No", PurchaseOrder.PROP_ORDER_ID, String.class);
		addColumn("Order date", "createdDateAsString", String.class);
		addColumn("Received date", "receivedDateAsString", String.class);
		addColumn("Pay to", "vendorDisplay", String.class);
		addColumn("Location", "locationDisplay", String.class);
		addColumn(
			"Total cost",
			PurchaseOrder.PROP_TOTAL_AMOUNT,
			Double.class,
			BeanGrid.DATA_ALIGN.RIGHT_ALIGN,
			true);
		addColumn("Paid amount", PurchaseOrder.PROP_PAID_AMOUNT, Double.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, true);
		addColumn("Due amount", PurchaseOrder.PROP_DUE_AMOUNT, Double.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, true);

		getColumns().forEach(
			column -> column.setExpandRatio(1).setSortable(false).setRenderer(new HtmlRenderer()));

		mergeAndShowTotal(
			PurchaseOrder.PROP_ORDER_ID,
			"createdDateAsString",
			"receivedDateAsString",
			"vendorDisplay",
			"locationDisplay");
		// Summary cells are created only after the merge, and only for the three amount columns.
		costCell = createSummaryCell(PurchaseOrder.PROP_TOTAL_AMOUNT);
		paidCell = createSummaryCell(PurchaseOrder.PROP_PAID_AMOUNT);
		dueCell = createSummaryCell(PurchaseOrder.PROP_DUE_AMOUNT);
	}

	@Override
	public void setItems(Collection<PurchaseOrder> items) {
		super.setItems(items);

		double totalCost = 0.0;
		double totalPaid = 0.0;
		double totalDue = 0.0;
		// A null collection skips the loop, so all three footers become 0.0; an empty one also
		// gives zeros because the loop runs no times.
		if (items != null) {
			for (PurchaseOrder purchaseOrder : items) {
				// Each sum is kept separately, so the due total is not derived from cost minus
				// paid; orders of 100/60/40 and 50/50/0 give 150, 110 and 40.
				totalCost += purchaseOrder.getTotalAmount();
				totalPaid += purchaseOrder.getPaidAmount();
				totalDue += purchaseOrder.getDueAmount();
			}
		}
		// All three cells are written on every call, replacing the earlier totals even when the
		// collection is null.
		updateCellValue(costCell, totalCost);
		updateCellValue(paidCell, totalPaid);
		updateCellValue(dueCell, totalDue);
	}

	@Override
	public boolean hidePagination() {
		return false;
	}

	@Override
	public Class getReferenceClass() {
		return PurchaseOrder.class;
	}

	@Override
	public void clearFooterCell() {
		updateCellValue(costCell, 0.0);
		updateCellValue(paidCell, 0.0);
		updateCellValue(dueCell, 0.0);
	}

}
