/*
 * Builds a Jasper print of purchased items for a date range and outlet. createJasperPrint fills
 * one parameter map with outlet properties, the report header, a title and bold column labels. It
 * then calls createModels, which loads purchase order items, merges them by item id, name and unit
 * cost, and sorts them into a table model. The master report is filled with an empty data source,
 * and the merged rows reach it through the itemDataSource parameter. The model is kept in a field
 * that each createModels call replaces.
 */
package com.telvelix.report.service;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.model.IUnit;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.ModifiableTicketItem;
import com.telvelix.model.Outlet;
import com.telvelix.model.PurchaseOrderItem;
import com.telvelix.model.Terminal;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.dao.PurchaseOrderItemDAO;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.POIReportItem;
import com.telvelix.report.PurchaseOrderItemReportModel;
import com.telvelix.report.ReportUtil;
import com.telvelix.util.CurrencyUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

public class ItemwisePurchaseReportService {

	/**
	 * Set by createModels; null until that method has run.
	 */
	private PurchaseOrderItemReportModel itemReportModel;
	private Date startDate;
	private Date toDate;
	private Terminal terminal;
	private List<MenuGroup> groups;
	/**
	 * Nullable: null leaves the title without a suffix, while true and false each append a
	 * different message suffix.
	 */
	private Boolean isInventory;
	private boolean showInGroups;
	private boolean includeFreeItems;
	private boolean isShowModifier;
	private boolean isShowOnlineTicket;
	private Outlet outlet;

	/**
	 * Stores the filters as given, with no checks; they are read only when createJasperPrint or
	 * createModels runs.
	 */
	public ItemwisePurchaseReportService(Date startDate, Date toDate, Terminal terminal, List<MenuGroup> groups, Boolean isInventory, boolean showInGroups,
			boolean includeFreeItems, boolean showModifier, boolean isShowOnlineTicket, Outlet outlet) {
		this.startDate = startDate;
		this.toDate = toDate;
		this.terminal = terminal;
		this.groups = groups;
		this.isInventory = isInventory;
		this.showInGroups = showInGroups;
		this.includeFreeItems = includeFreeItems;
		this.isShowModifier = showModifier;
		this.isShowOnlineTicket = isShowOnlineTicket;
		this.outlet = outlet;
	}

	public JasperPrint createJasperPrint() throws JRException {
		HashMap<String, Object> map = new HashMap<String, Object>();

		// Outlet details and a header for the startDate to toDate range go into the same map that
		// the report reads as parameters.
		ReportUtil.populateRestaurantProperties(map, outlet);
		ReportUtil.populateReportHeader(map, outlet, startDate, toDate, null, false, true);

		// Must run before itemDataSource is put in the map, because that data source wraps the
		// model this call creates.
		createModels();
		// Both subreport parameters are loaded from the same paper-size-specific template name.
		JasperReport itemReport = ReportUtil.getReport(PaperSize.getReportNameAccording2Size("itemwise_sales_sub_report"));
		JasperReport modifierReport = ReportUtil.getReport(PaperSize.getReportNameAccording2Size("itemwise_sales_sub_report"));

		String reportTitle = POSConstants.ITEMWISE_SALES_REPORT;
		if (isInventory != null) {
			reportTitle = isInventory ? (reportTitle + Messages.getString("ItemwiseSalesReportService.0")) : (reportTitle + Messages.getString("ItemwiseSalesReportService.1")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		map.put("reportTitle", reportTitle);

		// The subreport reads its rows from the merged item model through this parameter.
		map.put("itemDataSource", new JRTableModelDataSource(itemReportModel));
		map.put("currencySymbol", CurrencyUtil.getCurrencySymbolWithBracket());
		map.put("itemReport", itemReport);
		map.put("isShowGroup", showInGroups);
		map.put("isShowModifier", isShowModifier);
		map.put("modifierReport", modifierReport);

		// The labels go in bold-tagged form so the report can print them as headings.
		map.put("colId", ReportUtil.reportLabelWithBoldTag(POSConstants.ID));
		map.put("colName", ReportUtil.reportLabelWithBoldTag(POSConstants.NAME));
		map.put("colQty", ReportUtil.reportLabelWithBoldTag(POSConstants.QTY));
		map.put("colUnit", ReportUtil.reportLabelWithBoldTag(POSConstants.UNIT));
		map.put("colSales", ReportUtil.reportLabelWithBoldTag(POSConstants.UNIT_PRICE));
		map.put("colDiscount", ReportUtil.reportLabelWithBoldTag(POSConstants.DISCOUNT));
		map.put("colCost", ReportUtil.reportLabelWithBoldTag(POSConstants.COST));
		map.put("colCostPer", ReportUtil.reportLabelWithBoldTag(POSConstants.COST_PERCENTAGE));
		map.put("colNetTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.NET_SALES));
		map.put("colTax", ReportUtil.reportLabelWithBoldTag(POSConstants.TAX));
		map.put("colSC", ReportUtil.reportLabelWithBoldTag(POSConstants.S_C));
		map.put("colGrossT", ReportUtil.reportLabelWithBoldTag(POSConstants.TOTAL));
		map.put("groupTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.GROUP_TOTAL));
		map.put("lblItemTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.ITEM_TOTAL + ": "));
		map.put("lblModifierTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.MODIFIER_TOTAL + ": "));
		map.put("lblGrandTotal", ReportUtil.reportLabelWithBoldTag(POSConstants.GRAND_TOTAL));
		map.put("lblGrossSales", ReportUtil.reportLabelWithBoldTag(POSConstants.GROSS_SALES));
		map.put("lblServiceCharge", ReportUtil.reportLabelWithBoldTag(Messages.getString("SalesReportService.0")));
		map.put("lblReturnAmount", ReportUtil.reportLabelWithBoldTag(POSConstants.RETURN));
		map.put("lblProfit", ReportUtil.reportLabelWithBoldTag(POSConstants.GROSS_PROFIT));
		map.put("lblProfitPer", ReportUtil.reportLabelWithBoldTag(POSConstants.PROFIT + " %"));
		map.put("itemSection", POSConstants.ITEMS);

		JasperReport masterReport = ReportUtil.getReport(PaperSize.getReportNameAccording2Size("itemwise_sales_report"));

		// An empty data source built this way yields a single record, so the master report is
		// rendered once and takes its content from the parameters.
		return JasperFillManager.fillReport(masterReport, map, new JREmptyDataSource());
	}

	public void createModels() {
		// Keyed by item id, name and unit cost, so each distinct combination becomes one report
		// row.
		Map<String, POIReportItem> itemMap = new LinkedHashMap<String, POIReportItem>();

		PosLog.info(getClass(), "Start time: " + startDate + ", End time: " + toDate); //$NON-NLS-1$ //$NON-NLS-2$
		// Filtered by the date range, the selected groups and the outlet.
		List<PurchaseOrderItem> items = PurchaseOrderItemDAO.getInstance().findPoItemWithinDate(startDate, toDate, groups, outlet);

		for (PurchaseOrderItem purchaseOrderItem : items) {
			populateReportTicketItemToMap(purchaseOrderItem, itemMap);
		}

		List<POIReportItem> reportItems = new ArrayList<POIReportItem>(itemMap.values());
		// Sorts newest date first, with ties ordered by name ascending, because reversed() applies
		// only to the date comparator before thenComparing. For example, B and A dated the 5th and
		// C dated the 3rd sort as A, B, C. A null date or name makes this sort throw.
		reportItems.sort(Comparator.comparing(POIReportItem::getDate).reversed().thenComparing(POIReportItem::getName));

		itemReportModel = new PurchaseOrderItemReportModel();
		itemReportModel.setItems(reportItems);
		// Totals are computed once over the full list, so this call must follow setItems.
		itemReportModel.calculateGrandTotal();

	}

	/**
	 * Only when comboModifier is true, adds the ticket item's modifiers to modifiers with
	 * unit price and cost zeroed and prices recalculated, skipping lab doctor fees; the modifiers
	 * themselves are changed in place.
	 */
	private void populateModifiers(TicketItem ticketItem, List<TicketItemModifier> modifiers, boolean comboModifier) {
		List<TicketItemModifier> ticketItemModifiers;

		if (ticketItem instanceof ModifiableTicketItem) {
			ticketItemModifiers = ((ModifiableTicketItem) ticketItem).getTicketItemModifiers();
		}
		else {
			ticketItemModifiers = ticketItem.getTicketItemModifiers();
		}

		if (ticketItemModifiers == null)
			return;

		if (comboModifier && ticketItemModifiers.size() > 0) {
			for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
				if (ticketItemModifier.isLabDoctorFee()) {
					continue;
				}
				ticketItemModifier.setUnitPrice(0.0);
				ticketItemModifier.setUnitCost(0.0);
				ticketItemModifier.calculatePrice();
				modifiers.add(ticketItemModifier);
			}
		}
	}

	/**
	 * Merges one purchase order line into the map. For example, two lines with id M1, name Flour
	 * and unit cost 2.5, received quantities 3 and 4 and totals 7.5 and 10, share the key
	 * M1_Flour_2.5. They become one row with quantity 7 and net total 17.5. A null id or cost
	 * appears as the text null in the key.
	 */
	private void populateReportTicketItemToMap(PurchaseOrderItem purchaseOrderItem, Map<String, POIReportItem> itemMap) {

		String menuItemId = purchaseOrderItem.getMenuItemId();
		String key = menuItemId + "_" + purchaseOrderItem.getName() + "_" + purchaseOrderItem.getUnitCost(); //$NON-NLS-1$ //$NON-NLS-2$

		POIReportItem reportItem = itemMap.get(key);
		if (reportItem == null) {
			reportItem = new POIReportItem();
			reportItem.setId(key);
			// The date comes from the first purchase order seen for this key, and lines merged in
			// later leave it unchanged.
			reportItem.setDate(purchaseOrderItem.getPurchaseOrder().getCreatedDate());
			reportItem.setCost(purchaseOrderItem.getUnitCost());

			String itemName = purchaseOrderItem.getName();
			reportItem.setName(itemName);
			String unitCode = purchaseOrderItem.getItemUnitName();
			// The unit is looked up by the line's unit name and unit type; when no unit is found,
			// the row shows an empty unit.
			IUnit inventoryUnit = DataProvider.get().getUnitById(unitCode, purchaseOrderItem.getUnitType());
			if(inventoryUnit != null) {
				reportItem.setUnit(inventoryUnit.getName());
			} else {
				reportItem.setUnit("");
			}
			reportItem.calculate();
			itemMap.put(key, reportItem);
		}
		// Quantity adds up what was received on each line, starting from the new item's existing
		// quantity.
		reportItem.setQuantity(reportItem.getQuantity() + purchaseOrderItem.getQuantityReceived());
		// Unit cost is part of the key, so this reassigns the same cost that the merged lines
		// already share.
		reportItem.setCost(purchaseOrderItem.getUnitCost());
		double netTotal = purchaseOrderItem.getTotalAmount();
		// Net total is the running sum of each merged line's total amount.
		reportItem.setNetTotal(reportItem.getNetTotal() + netTotal);

	}

	/**
	 * Returns null until createModels has run.
	 */
	public PurchaseOrderItemReportModel getItemReportModel() {
		return itemReportModel;
	}
}
