/*
 * Shows received payments in one of two layouts chosen once at construction: a due-collection
 * layout with referral columns and a tax total, or a default layout with the receiver and
 * transaction ID. The footer cells are kept as fields so the caller can set totals later through
 * updateView and reset them through clearFooterCell. This grid does not derive totals from the
 * rows itself. Both update methods test the same flag that decided whether the tax cell was
 * created.
 */
package com.pelbeno.siiopa.cloud.client.curd.grid;

import com.telvelix.model.PosTransaction;
import com.telvelix.report.model.PaymentReceivedReportData;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.FooterSupportedBeanGrid;
import com.vaadin.ui.Grid;
import com.vaadin.ui.renderers.HtmlRenderer;

/**
 * PaymentReceivedReportGrid
 * <p>
 *
 */
public class PaymentReceivedReportGrid extends FooterSupportedBeanGrid<PaymentReceivedReportData> {
	/**
	 * Footer cell for the amount total, created in initColumn in both layouts.
	 */
	private Grid.FooterCell amountDisplayCell;
	/**
	 * Footer cell for the tax total, created only in the due-collection layout and null otherwise.
	 */
	private Grid.FooterCell taxDisplayCell;

	/**
	 * Set once in the constructor; decides the columns, the merged cells and which footer cells
	 * exist.
	 */
	private boolean isShowOnlyDueCollection;

	/**
	 * PaymentReceivedReportGrid constructor
	 */
	public PaymentReceivedReportGrid() {
		// Delegates with false, giving the default layout without a tax column.
		this(false);
	}

	/**
	 * PaymentReceivedReportGrid constructor
	 *
	 * @param isShowOnlyDueCollection
	 */
	public PaymentReceivedReportGrid(boolean isShowOnlyDueCollection) {
		// Must be assigned before initColumn runs, because initColumn reads it to choose the
		// layout.
		this.isShowOnlyDueCollection = isShowOnlyDueCollection;
		initColumn();
	}

	/**
	 * method for init column
	 */
	private void initColumn() {
		// Only the due-collection layout has referral columns and a tax column.
		if (isShowOnlyDueCollection) {
			addColumn(ConsoleMessages.getString("DueReportGrid.0"), "referralType", String.class);

			addColumn(ConsoleMessages.getString("DueReportGrid.1"), "referralBy", String.class);

			addColumn("Referrer ID", "referralId", String.class);
			addColumn(ConsoleMessages.getString("PaymentReceivedReportGrid.6"), "transactionTimeDisplay", String.class);
			addColumn(ConsoleMessages.getString("PaymentReceivedReportGrid.4"), "ticketId", String.class);
			addColumn(ConsoleMessages.getString("PaymentReceivedReportGrid.5"), "orderDateDisplay", String.class);
			addColumn(ConsoleMessages.getString("PaymentReceivedReportGrid.3"), "paymentTypeStringDisplay", String.class);
			addColumn("Tax", "taxAmount", Double.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, true);
			addColumn(ConsoleMessages.getString("CreditCardReportGrid.10"), "amountDisplay", String.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, false);

		} else {
			addColumn("Received by", "userDisplay", String.class);
			addColumn(ConsoleMessages.getString("PaymentReceivedReportGrid.5"), "orderDateDisplay", String.class);
			addColumn(ConsoleMessages.getString("PaymentReceivedReportGrid.6"), "transactionTimeDisplay", String.class);
			addColumn(ConsoleMessages.getString("PaymentReceivedReportGrid.2"), PosTransaction.PROP_ID, String.class);
			addColumn(ConsoleMessages.getString("PaymentReceivedReportGrid.4"), "ticketId", String.class);
			addColumn(ConsoleMessages.getString("PaymentReceivedReportGrid.3"), "paymentTypeStringDisplay", String.class);
			addColumn(ConsoleMessages.getString("CreditCardReportGrid.10"), "amountDisplay", String.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, false);

		}
		// amountDisplay exists in both layouts, so this lookup works either way.
		getColumn("amountDisplay").setWidth(120);

		// Styling runs after the columns of either layout exist.
		getColumns().forEach(column -> column.setExpandRatio(1).setSortable(false).setRenderer(new HtmlRenderer()));
		// Each list covers every column except the ones that get their own summary cells: tax and
		// amount in due mode, amount alone otherwise.
		if (isShowOnlyDueCollection) {
			mergeAndShowTotal("referralType", "referralBy", "referralId", "transactionTimeDisplay", "ticketId", "orderDateDisplay", "paymentTypeStringDisplay");
		} else {
			mergeAndShowTotal("userDisplay", "orderDateDisplay", "transactionTimeDisplay", PosTransaction.PROP_ID, "ticketId", "paymentTypeStringDisplay");
		}

		// Matches the guard in updateView and clearFooterCell, which never touch the tax cell when
		// it was not created.
		if (isShowOnlyDueCollection)
			taxDisplayCell = createSummaryCell("taxAmount");

		amountDisplayCell = createSummaryCell("amountDisplay");
	}

	@Override
	public boolean hidePagination() {
		return false;
	}

	@Override
	public Class getReferenceClass() {
		return PaymentReceivedReportData.class;
	}

	/**
	 * method for update view panel
	 *
	 * @param taxDisplay
	 * @param amountDisplay
	 */
	public void updateView(double taxDisplay, double amountDisplay) {
		// In the default layout the tax argument is ignored; for example, updateView(5.0, 105.0)
		// sets only the amount cell, to 105.0.
		if (isShowOnlyDueCollection) {
			updateCellValue(taxDisplayCell, taxDisplay);
		}
		updateCellValue(amountDisplayCell, amountDisplay);
	}

	/**
	 * method for clear footer cell
	 */
	@Override
	public void clearFooterCell() {
		// Resets to 0.0 behind the same flag check, so the null tax cell is skipped in the default
		// layout.
		if (isShowOnlyDueCollection) {
			updateCellValue(taxDisplayCell, 0.0);
		}
		updateCellValue(amountDisplayCell, 0.0);
	}
}
