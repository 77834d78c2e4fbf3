/*
 * Lists payments to a recipient, with the first two column headers chosen by a flag, and a footer
 * showing the summed payment amount. The constructor picks the headers and builds the summary row;
 * setItems loads rows into the parent grid and then refreshes the footer total.
 */
package com.pelbeno.siiopa.cloud.client.curd.grid;

import com.telvelix.model.PosTransaction;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.FooterSupportedBeanGrid;
import com.vaadin.ui.Grid;

import java.util.Collection;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class DoctorPaymentReportGrid extends FooterSupportedBeanGrid<PosTransaction> {

	public DoctorPaymentReportGrid(boolean showAgentPayment) {
		// The flag changes only the header text of the first two columns; their property names
		// stay the same, so the data and the summary row are alike in both modes.
		addColumn(showAgentPayment ? ConsoleMessages.getString("DoctorPaymentReportGrid.0") : ConsoleMessages.getString("DoctorPaymentReportGrid.1"), "recepientCustomerName",
				String.class);
		addColumn(showAgentPayment ? "Referrer ID" : "Doctor ID", "recepientId", String.class);
		addColumn(ConsoleMessages.getString("CloudReportService.77"), "transTicketIdsDisplay", String.class);
		addColumn("Order date", "orderDateDisplayString", String.class);
		addColumn("Payment date", "dateDisplayString", String.class);
		addColumn(ConsoleMessages.getString("DoctorPaymentReportGrid.3"), "paymentTypeDisplayString", String.class);
		addColumn(ConsoleMessages.getString("DoctorPaymentReportGrid.4"), PosTransaction.PROP_AMOUNT, String.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, true);

		// The amount column is named first, then all six others.
		showSummaryRow(PosTransaction.PROP_AMOUNT, "recepientCustomerName", "recepientId", "transTicketIdsDisplay", "orderDateDisplayString", "dateDisplayString",
				"paymentTypeDisplayString");

		// The ticket ID column is fixed at 260 pixels.
		Grid.Column column = getColumn("transTicketIdsDisplay");
		column.setWidth(260);
	}

	@Override
	public void setItems(Collection<PosTransaction> items) {
		super.setItems(items);
		// Payments of 200 and 350 give 550 in the footer; null or empty input gives 0.
		double totalAmount = 0;
		if (items != null && items.size() > 0) {
			for (PosTransaction posTransaction : items)
				totalAmount += posTransaction.getAmount();
		}
		super.updateView(totalAmount);
	}

	@Override
	public boolean hidePagination() {
		return false;
	}

	@Override
	public Class getReferenceClass() {
		return PosTransaction.class;
	}

}
