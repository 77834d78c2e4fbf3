/*
 * Shows payout transactions in a grid whose footer carries the summed amount. The constructor
 * binds eight columns to transaction properties, registers the summary row, and then gives every
 * column the same display settings. setItems passes the rows to the base grid and then hands the
 * computed total to updateView, so the footer is recalculated on every reload.
 */
package com.pelbeno.siiopa.cloud.client.curd.grid;

import com.telvelix.POSConstants;
import com.telvelix.model.PayOutTransaction;
import com.telvelix.model.PosTransaction;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.FooterSupportedBeanGrid;
import com.vaadin.ui.renderers.HtmlRenderer;

import java.util.Collection;

public class PayoutReportGrid extends FooterSupportedBeanGrid<PayOutTransaction> {

	public PayoutReportGrid() {
		addColumn("Payout ID", PayOutTransaction.PROP_ID, String.class);
		addColumn(POSConstants.DATE, "dateDisplayString", String.class);
		addColumn("Paid by", "user", String.class);
		addColumn("Payout Recipient", "recepientDisplay", String.class);
		addColumn("Payout Reason", "reasonDisplay", String.class);
		addColumn("Note", PayOutTransaction.PROP_NOTE, String.class);
		addColumn("Batch No", PosTransaction.PROP_BATCH_NO, String.class);
		addColumn(
			"Amount",
			PayOutTransaction.PROP_AMOUNT,
			Double.class,
			BeanGrid.DATA_ALIGN.RIGHT_ALIGN,
			false);

		// Names the amount property first, followed by the other seven column properties in the
		// order the columns were added.
		showSummaryRow(
			PayOutTransaction.PROP_AMOUNT,
			PayOutTransaction.PROP_ID,
			"dateDisplayString",
			"user",
			"recepientDisplay",
			"reasonDisplay",
			PayOutTransaction.PROP_NOTE,
			PosTransaction.PROP_BATCH_NO);

		// Runs after all columns exist, so every column, including amount, gets an equal expand
		// ratio, no sorting and HTML rendering; a column added below this loop would miss these
		// settings.
		getColumns().forEach(
			column -> column.setExpandRatio(1).setSortable(false).setRenderer(new HtmlRenderer()));
	}

	@Override
	public void setItems(Collection<PayOutTransaction> items) {
		super.setItems(items);

		// A null or empty collection leaves this at 0.0, and updateView still runs, so the footer
		// is reset rather than keeping the previous total.
		double totalAmount = 0.0;
		if (items != null && items.size() > 0) {
			for (PosTransaction posTransaction : items) {
				// Amounts of 10.5 and 4.5 accumulate to 15.0, which is passed to updateView.
				totalAmount += posTransaction.getAmount();
			}
		}
		super.updateView(totalAmount);
	}

	@Override
	public boolean hidePagination() {
		return false;
	}

	@Override
	public Class getReferenceClass() {
		return PayOutTransaction.class;
	}
}
