/*
 * Lists expense transactions with a column set shaped by two flags, and a labelled footer total
 * for the expense amount. The constructor adds columns conditionally and picks the matching
 * summary row. The caller loads rows through setItems together with a precomputed total, because
 * this grid does not sum the rows itself.
 */
package com.pelbeno.siiopa.cloud.client.curd.grid;

import com.telvelix.model.PosTransaction;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.FooterSupportedBeanGrid;
import com.vaadin.ui.renderers.HtmlRenderer;

import java.util.Collection;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ExpenseReportGrid extends FooterSupportedBeanGrid<PosTransaction> {

	public ExpenseReportGrid(boolean isByzlogicsExpense, boolean isServiceOrder) {

		super.setUseNormalFont(true);
		addColumn("Store / Acct. Manager", "accountManagerName", String.class);

		// Project name appears when either flag is set.
		if (isByzlogicsExpense || isServiceOrder) {
			addColumn("Project Name", "projectNameDisplay", String.class);
		}

		// The recipient column is left out for service orders.
		if (!isServiceOrder) {
			addColumn("Expense Recepient", "recepientDisplay", String.class);
		}

		addColumn("Expense by", "userName", String.class);
		addColumn("Category", "reasonDisplay", String.class);
		addColumn("Sub category", "subReason", String.class);

		if (isByzlogicsExpense) {
			addColumn("Account type", "chartOfAccountsName", String.class);
		}

		addColumn("Time", "dateDisplayString", String.class);
		addColumn("Event date", "eventTimeDisplay", String.class);
		addColumn("Note", "note", String.class);
		addColumn("Payment type", "paymentTypeDisplayString", String.class);
		addColumn("Amount", "expenseAmount", Double.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, true);

		// The first flag is tested first, so when both flags are true the first summary list is
		// the one used.
		if (isByzlogicsExpense) {
			showCSummaryRow("expenseAmount", "Total expense :", "accountManagerName", "dateDisplayString", "eventTimeDisplay", "projectNameDisplay", "recepientDisplay",
					"reasonDisplay", "subReason", "note", "paymentTypeDisplayString", "userName", "chartOfAccountsName");
		} else if (isServiceOrder) {
			showCSummaryRow("expenseAmount", "Total expense :", "accountManagerName", "dateDisplayString", "eventTimeDisplay", "projectNameDisplay", "reasonDisplay",
					"subReason", "note", "paymentTypeDisplayString", "userName");

		} else {
			showCSummaryRow("expenseAmount", "Total expense :", "accountManagerName", "dateDisplayString", "eventTimeDisplay", "recepientDisplay", "reasonDisplay",
					"subReason", "note", "paymentTypeDisplayString", "userName");
		}
		// Applied after all conditional columns exist, so every column in any mode gets the same
		// style; the two width calls then bound the amount and time columns.
		getColumns().forEach(column -> column.setExpandRatio(1).setSortable(false).setRenderer(new HtmlRenderer()));
		getColumn("expenseAmount").setMinimumWidth(180);
		getColumn("dateDisplayString").setMaximumWidth(165);
	}

	// Overloads rather than overrides the parent setItems: the total comes from the caller, so the
	// footer shows whatever figure is passed even if it differs from the sum of the items.
	public void setItems(Collection<PosTransaction> items, double totalAmount) {
		super.setItems(items);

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
