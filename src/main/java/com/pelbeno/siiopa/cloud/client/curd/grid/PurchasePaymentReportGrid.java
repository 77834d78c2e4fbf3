/*
 * Lays out a purchase-payment report grid whose footer total is supplied from outside rather than
 * summed from the rows. The constructor adds five columns, with only the first bound to a bean
 * property. It then merges four column ids in the footer and creates one summary cell under the
 * total column. Callers set that cell through updateTotal, and clearFooterCell sets it back to
 * zero.
 */
package com.pelbeno.siiopa.cloud.client.curd.grid;

import com.telvelix.POSConstants;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PurchaseTransaction;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.FooterSupportedBeanGrid;
import com.vaadin.ui.Grid;
import com.vaadin.ui.renderers.HtmlRenderer;

public class PurchasePaymentReportGrid extends FooterSupportedBeanGrid<PosTransaction> {

	/**
	 * Created once in the constructor and shared by updateTotal and clearFooterCell.
	 */
	private Grid.FooterCell totalCell;

	public PurchasePaymentReportGrid() {
		addColumn("PO. No", PosTransaction.PROP_ENTITY_NO, String.class);
		addColumn(ConsoleMessages.getString("TransactionReportGrid.0"), String.class);
		String payToColumnName = "Pay to";
		addColumn(payToColumnName, String.class);
		String paymentTypeColumnName = ConsoleMessages.getString("TransactionReportGrid.2");
		// The localized text serves as column id and header caption, and is reused when merging
		// the footer.
		addColumn(paymentTypeColumnName, String.class).setHeaderCaption(paymentTypeColumnName);
		addColumn(POSConstants.TOTAL, String.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, false);

		getColumns().forEach(
			column -> column.setExpandRatio(1).setSortable(false).setRenderer(new HtmlRenderer()));

		mergeAndShowTotal(PosTransaction.PROP_ENTITY_NO, "Time", payToColumnName, paymentTypeColumnName);

		totalCell = createSummaryCell(POSConstants.TOTAL);
	}


	@Override
	public boolean hidePagination() {
		return false;
	}

	@Override
	public Class getReferenceClass() {
		return PurchaseTransaction.class;
	}

	/**
	 * Nothing in this class sums the rows, so the footer shows whatever the caller passes; for
	 * example, updateTotal(250.0) writes 250.0 into the total cell.
	 */
	public void updateTotal(double totalAmount) {
		updateCellValue(totalCell, totalAmount);
	}

	@Override
	public void clearFooterCell() {
		updateCellValue(totalCell, 0.0);
	}
}
