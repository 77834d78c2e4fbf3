/*
 * Shows ItemwiseRfReportData rows in a FooterSupportedBeanGrid with seven fixed, unsortable
 * columns. setItems sets the rows, adds up their RF fees and passes that total to the footer
 * through updateView.
 */
package com.pelbeno.siiopa.cloud.client.curd.grid;

import com.telvelix.report.ItemwiseRfReportData;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.FooterSupportedBeanGrid;
import com.telvelix.swing.BeanTableModel;

import java.util.Collection;

/**
 * Item-wise RF report grid: one row per ordered item, with the total of the fees in the footer.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ItemwiseRfReportGrid extends FooterSupportedBeanGrid<ItemwiseRfReportData> {

	public ItemwiseRfReportGrid() {
		addColumn("Order No", "ticketId", String.class);
		addColumn("Date", "orderDateDisplay", String.class);
		addColumn("Item", "itemName", String.class);
		addColumn("Referrer", "referrerName", String.class);
		addColumn("Quantity", "quantity", Double.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, BeanTableModel.DataType.NUMBER);
		addColumn("Amount", "amount", Double.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, true);
		addColumn("RF", "rfAmount", Double.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, true);

		// rfAmount is the column whose total setItems computes; the six names after it cover every
		// remaining column.
		showSummaryRow("rfAmount", "ticketId", "orderDateDisplay", "itemName", "referrerName", "quantity", "amount");

		// Every column gets ratio 1 and then itemName gets 2, so the item column takes twice the
		// share of spare width that each other column takes.
		getColumns().forEach(column -> column.setExpandRatio(1).setSortable(false));
		getColumn("itemName").setExpandRatio(2);
	}

	@Override
	public void setItems(Collection<ItemwiseRfReportData> items) {
		super.setItems(items);
		// A row with a null rfAmount adds nothing, and a null or empty collection leaves the total
		// at 0; for example, fees 10.5, null and 4 give 14.5.
		double totalFee = 0;
		if (items != null) {
			for (ItemwiseRfReportData data : items) {
				if (data.getRfAmount() != null) {
					totalFee += data.getRfAmount();
				}
			}
		}
		super.updateView(totalFee);
	}

	@Override
	public boolean hidePagination() {
		return false;
	}

	@Override
	public Class getReferenceClass() {
		return ItemwiseRfReportData.class;
	}

}
