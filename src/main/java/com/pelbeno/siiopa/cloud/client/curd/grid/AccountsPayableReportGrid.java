/*
 * Shows purchase orders as a paged grid with a footer whose single total is the summed due amount.
 * The constructor lays out the columns and the summary row; setItems hands the rows to the parent
 * grid and then pushes the recomputed due total into the footer.
 */
package com.pelbeno.siiopa.cloud.client.curd.grid;

import com.telvelix.model.PurchaseOrder;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.FooterSupportedBeanGrid;

import java.util.Collection;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class AccountsPayableReportGrid extends FooterSupportedBeanGrid<PurchaseOrder> {

	public AccountsPayableReportGrid() {
		addColumn("P.O No", PurchaseOrder.PROP_ORDER_ID, String.class);
		addColumn("Order date", "createdDateAsString", String.class);
		addColumn("Vendor", "vendorDisplay", String.class);
		addColumn("Project", "projectNameDisplay", String.class);
		addColumn("Total", PurchaseOrder.PROP_TOTAL_AMOUNT, String.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, true);
		addColumn("Paid", "paidAmount", String.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, true);
		addColumn("Due", "dueAmount", String.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, true);

		// The due column is named first and every other column of the grid follows it.
		showSummaryRow("dueAmount", PurchaseOrder.PROP_ORDER_ID, "vendorDisplay", "createdDateAsString", PurchaseOrder.PROP_TOTAL_AMOUNT, "paidAmount",
				"projectNameDisplay");
	}

	@Override
	public void setItems(Collection<PurchaseOrder> items) {
		super.setItems(items);
		// Null or empty input leaves the total at 0, so the footer is reset rather than kept from
		// the last load; two orders due 120.5 and 30 give 150.5.
		double totalDueAmount = 0;
		if (items != null && items.size() > 0) {
			for (PurchaseOrder purchaseOrder : items)
				totalDueAmount += purchaseOrder.getDueAmount();
		}
		super.updateView(totalDueAmount);
	}

	@Override
	public boolean hidePagination() {
		return false;
	}

	@Override
	public Class getReferenceClass() {
		return PurchaseOrder.class;
	}

}
