/*
 * Shows balance update transactions with time, description, reference ID, note and amount, and a
 * footer carrying the summed amount. The constructor fixes the layout; setItems passes rows to the
 * parent grid and then updates the footer from the same items.
 */
package com.pelbeno.siiopa.cloud.client.curd.grid;

import com.telvelix.POSConstants;
import com.telvelix.model.BalanceUpdateTransaction;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.FooterSupportedBeanGrid;
import com.vaadin.ui.renderers.HtmlRenderer;

import java.util.Collection;

/**
 * Bank Account Transaction report grid
 * <p>
 *
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class BankAccountTransactionReportGrid extends FooterSupportedBeanGrid<BalanceUpdateTransaction> {

	/**
	 * BankAccountTransactionReportGrid constructor
	 */
	public BankAccountTransactionReportGrid() {
		addColumn(POSConstants.DATE, "transactionTimeDisplay", String.class);
		addColumn("Description", "descriptionDisplay", String.class);
		addColumn("Order/Employee ID", "orderIdOrEmployeeId", String.class);
		addColumn("Note", "noteDisplay", String.class);
		addColumn("Amount", BalanceUpdateTransaction.PROP_AMOUNT, String.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, true);

		// Amount comes first, then the four other columns.
		showSummaryRow(BalanceUpdateTransaction.PROP_AMOUNT, "transactionTimeDisplay", "descriptionDisplay", "orderIdOrEmployeeId",
				"noteDisplay");

		// Every column gets an equal expand ratio, no sorting and HTML rendering; the width calls
		// after it then adjust specific columns.
		getColumns().forEach(column -> column.setExpandRatio(1).setSortable(false).setRenderer(new HtmlRenderer()));

		// Amount gets a fixed 180 pixels and description is capped at 420, so long descriptions
		// can't crowd the other columns.
		getColumn(BalanceUpdateTransaction.PROP_AMOUNT).setWidth(180);
		getColumn("descriptionDisplay").setMaximumWidth(420);
	}

	@Override
	public void setItems(Collection<BalanceUpdateTransaction> items) {
		super.setItems(items);
		// Amounts are added with their signs, so 100 and -40 give 60; null or empty input gives 0.
		double totalAmount = 0;
		if (items != null && items.size() > 0) {
			for (BalanceUpdateTransaction balanceUpdateTransaction : items)
				totalAmount += balanceUpdateTransaction.getAmount();
		}
		super.updateView(totalAmount);
	}

	@Override
	public boolean hidePagination() {
		return false;
	}

	@Override
	public Class getReferenceClass() {
		return BalanceUpdateTransaction.class;
	}

}
