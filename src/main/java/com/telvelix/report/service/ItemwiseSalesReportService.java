/*
 * Builds an item-wise sales report as a filled JasperReports print for a date range and optional
 * terminal, menu groups, outlet, order number, product types and module. createModels loads the
 * matching ticket items and folds them into two SalesReportModel tables. One table holds sale
 * items, combo children included, and the other holds their modifiers. Rows are merged by a string
 * key, and quantities and money totals are summed into each row. createJasperPrint calls
 * createModels, passes both tables as sub-report data sources along with headers, labels and
 * combined grand totals, and fills the master template.
 */
package com.telvelix.report.service;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.model.ComboTicketItem;
import com.telvelix.model.IUnit;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.model.ModifiableTicketItem;
import com.telvelix.model.Outlet;
import com.telvelix.model.ProductType;
import com.telvelix.model.Terminal;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.dao.MenuItemModifierSpecDAO;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.ReportItem;
import com.telvelix.report.ReportUtil;
import com.telvelix.report.SalesReportModel;
import com.telvelix.util.CurrencyUtil;
import com.pelbeno.medlogics.Module;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

/**
 * Holds the filter settings given to the constructor and the two report models built from them;
 * each call to createModels replaces both models.
 */
public class ItemwiseSalesReportService {
	/**
	 * Null until createModels runs; read by createJasperPrint, populateGrandTotal and the getter.
	 */
	private SalesReportModel itemReportModel;
	private SalesReportModel modifierReportModel;
	private Date startDate;
	private Date toDate;
	private Terminal terminal;
	private List<MenuGroup> groups;
	/**
	 * Passed to the ticket item query; when non-null it also picks one of two localized title
	 * suffixes, and null leaves the title bare.
	 */
	private Boolean isInventory;
	/**
	 * When true, item rows are sorted by group name and the template receives it as isShowGroup.
	 */
	private boolean showInGroups;
	/**
	 * When false, ticket items whose unit price is exactly 0 are skipped, together with their
	 * modifiers and combo children.
	 */
	private boolean includeFreeItems;
	/**
	 * When true, item rows use the amounts without modifiers, and combo child rows list their
	 * modifiers in the name and key.
	 */
	private boolean isShowModifier;
	private boolean isShowOnlineTicket;
	private Outlet outlet;
	private String orderNo;
	private List<ProductType> productTypes;
	private Module module;

	/**
	 * Delegates with an empty order number and no product type filter.
	 */
	public ItemwiseSalesReportService(Date startDate, Date toDate, Terminal terminal, List<MenuGroup> groups, Boolean isInventory, boolean showInGroups,
			boolean includeFreeItems, boolean showModifier, boolean isShowOnlineTicket, Outlet outlet) {
		this(startDate, toDate, terminal, groups, isInventory, showInGroups, includeFreeItems, showModifier, isShowOnlineTicket, outlet, "", (ProductType) null);
	}

	/**
	 * Wraps a single product type into a one-element list, or passes null when none is given.
	 */
	public ItemwiseSalesReportService(Date startDate, Date toDate, Terminal terminal, List<MenuGroup> groups, Boolean isInventory, boolean showInGroups,
			boolean includeFreeItems, boolean showModifier, boolean isShowOnlineTicket, Outlet outlet, String orderNo, ProductType productType) {
		this(startDate, toDate, terminal, groups, isInventory, showInGroups, includeFreeItems, showModifier, isShowOnlineTicket, outlet, orderNo,
				productType == null ? null : Arrays.asList(productType));
	}

	/**
	 * Delegates with no module filter.
	 */
	public ItemwiseSalesReportService(Date startDate, Date toDate, Terminal terminal, List<MenuGroup> groups, Boolean isInventory, boolean showInGroups,
			boolean includeFreeItems, boolean showModifier, boolean isShowOnlineTicket, Outlet outlet, String orderNo, List<ProductType> productTypes) {
		this(startDate, toDate, terminal, groups, isInventory, showInGroups, includeFreeItems, showModifier, isShowOnlineTicket, outlet, orderNo, productTypes,
				null);
	}

	/**
	 * Only stores the settings; no query runs until createModels or createJasperPrint is called.
	 */
	public ItemwiseSalesReportService(Date startDate, Date toDate, Terminal terminal, List<MenuGroup> groups, Boolean isInventory, boolean showInGroups,
			boolean includeFreeItems, boolean showModifier, boolean isShowOnlineTicket, Outlet outlet, String orderNo, List<ProductType> productTypes,
			Module module) {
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
		this.orderNo = orderNo;
		this.productTypes = productTypes;
		this.module = module;
	}

	/**
	 * Collects header, label and total parameters into one map and fills the master template,
	 * which draws its rows from the two sub-report data sources.
	 */
	public JasperPrint createJasperPrint() throws JRException {
		HashMap<String, Object> map = new HashMap<>();

		ReportUtil.populateRestaurantProperties(map, outlet);
		ReportUtil.populateReportHeader(map, outlet, startDate, toDate, null, false, true);

		// Has to run before the data sources and grand totals below are built, because both read
		// the models it creates.
		createModels();

		// Both sub-reports load the same template name; they differ only in the data source and
		// section label bound to each.
		JasperReport itemReport = ReportUtil.getReport(PaperSize.getReportNameAccording2Size("itemwise_sales_sub_report"));
		JasperReport modifierReport = ReportUtil.getReport(PaperSize.getReportNameAccording2Size("itemwise_sales_sub_report"));

		String reportTitle = POSConstants.ITEMWISE_SALES_REPORT;
		if (isInventory != null) {
			reportTitle = isInventory ? reportTitle + Messages.getString("ItemwiseSalesReportService.0") : reportTitle + Messages.getString("ItemwiseSalesReportService.1");
		}

		map.put("reportTitle", reportTitle);
		map.put("itemDataSource", new JRTableModelDataSource(itemReportModel));
		map.put("modifierDataSource", new JRTableModelDataSource(modifierReportModel));
		map.put("currencySymbol", CurrencyUtil.getCurrencySymbolWithBracket());
		map.put("itemReport", itemReport);
		map.put("isShowGroup", showInGroups);
		map.put("isShowModifier", isShowModifier);
		map.put("modifierReport", modifierReport);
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

		// The modifier section label is set only when at least one modifier row exists, so the
		// parameter is absent otherwise.
		if (modifierReportModel.getItems().size() > 0) {
			map.put("modifierSection", Messages.getString("SalesReportService.5"));
		}

		// Grand totals add the item and modifier model totals.
		populateGrandTotal(map);

		JasperReport masterReport = ReportUtil.getReport(PaperSize.getReportNameAccording2Size("itemwise_sales_report"));
		// The master report gets an empty data source because all of its content arrives through
		// parameters and the sub-report data sources.
		return JasperFillManager.fillReport(masterReport, map, new JREmptyDataSource());
	}

	/**
	 * Queries ticket items once, turns each into an item row and collects its modifiers, adds rows
	 * for combo children, then aggregates the collected modifiers into a separate table.
	 */
	public void createModels() {
		// Insertion order is kept, so without group sorting the rows appear in the order their
		// keys were first seen in the query result.
		HashMap<String, ReportItem> itemMap = new LinkedHashMap<>();
		HashMap<String, ReportItem> modifierMap = new LinkedHashMap<>();

		PosLog.info(getClass(), "Start time: " + startDate + " ,End time: " + toDate);

		List<TicketItem> ticketItems = TicketItemDAO.getInstance().findTicketItemsWithProductTypeList(startDate, toDate, terminal, groups, isInventory, outlet,
				isShowOnlineTicket, null, orderNo, productTypes, module);

		List<TicketItemModifier> ticketModifierItems = new ArrayList<>();

		for (TicketItem ticketItem : ticketItems) {
			if (!includeFreeItems && ticketItem.getUnitPrice() == 0) {
				continue;
			}

			populateReportTicketItemToMap(ticketItem, null, itemMap);

			// Modifiers are only gathered here; they are aggregated after all item rows are built.
			populateModifiers(ticketItem, ticketModifierItems, false);

			// A combo's children get their own rows under the parent's key. Each child's price and
			// cost, and its modifiers' price and cost, are set to zero, so the sale value stays on
			// the parent row. The child also takes the parent's group, so sorting places it in the
			// same group.
			if (ticketItem.isComboItem() && ticketItem instanceof ComboTicketItem) {
				ComboTicketItem comboTicketItem = (ComboTicketItem) ticketItem;
				List<TicketItem> comboItems = comboTicketItem.getComboItems();

				if (comboItems != null && comboItems.size() > 0) {
					for (TicketItem comboChildTicketItem : comboItems) {
						comboChildTicketItem.setUnitPrice(0.0);
						comboChildTicketItem.setUnitCost(0.0);
						comboChildTicketItem.setGroupId(ticketItem.getGroupId());
						comboChildTicketItem.setGroupName(ticketItem.getGroupName());

						List<TicketItemModifier> ticketItemModifiers = comboChildTicketItem.getTicketItemModifiers();
						if (ticketItemModifiers != null && ticketItemModifiers.size() > 0) {
							for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
								ticketItemModifier.setUnitPrice(0.0);
								ticketItemModifier.setUnitCost(0.0);
							}
						}
						// Recalculates the child's derived amounts after zeroing, before they are
						// read into the report row.
						comboChildTicketItem.calculatePrice();

						populateReportTicketItemToMap(comboChildTicketItem, ticketItem, itemMap);
					}
				}
			}
		}

		ArrayList<ReportItem> reportItems = new ArrayList<>(itemMap.values());
		// Null group names sort last. Collections.sort is stable, so rows in the same group keep
		// their first-seen order.
		if (showInGroups) {
			Collections.sort(reportItems, new Comparator<ReportItem>() {
				@Override
				public int compare(ReportItem o1, ReportItem o2) {
					if (o1.getGroupName() == o2.getGroupName()) {
						return 0;
					}
					if (o1.getGroupName() == null) {
						return 1;
					}
					if (o2.getGroupName() == null) {
						return -1;
					}

					return o1.getGroupName().compareTo(o2.getGroupName());
				}
			});
		}
		// Totals are computed as soon as the rows are set, so the model can be read straight away
		// by populateGrandTotal.
		itemReportModel = new SalesReportModel();
		itemReportModel.setItems(reportItems);
		itemReportModel.calculateGrandTotal();

		for (TicketItemModifier modifier : ticketModifierItems) {
			// Info-only modifiers produce no row and add nothing to any total.
			if (modifier.isInfoOnly()) {
				continue;
			}

			String itemId = modifier.getItemId();

			// Example: item id M7, modifier type X and unit price 1.5 give key M7-X-1.5. When the
			// item id is null the name takes its place. The same modifier sold at two prices
			// yields two rows.
			String key = (itemId == null ? modifier.getName() : itemId) + "-" + modifier.getModifierType() + "-" + modifier.getUnitPrice(); //$NON-NLS-2$

			ReportItem modifierReportItem = modifierMap.get(key);
			if (modifierReportItem == null) {
				modifierReportItem = new ReportItem();
				modifierReportItem.setId(itemId);
				modifierReportItem.setPrice(modifier.getUnitPrice());
				modifierReportItem.setName(modifier.getName());

				// The group name is looked up only when the row is first created. A missing spec
				// gives an empty name, and a null group id leaves the name unset.
				if (modifier.getGroupId() != null) {
					MenuItemModifierSpec modifierGroup = MenuItemModifierSpecDAO.getInstance().get(modifier.getGroupId());

					modifierReportItem.setGroupName(modifierGroup != null ? modifierGroup.getName() : ""); //$NON-NLS-1$
				}

				// Tax rate and adjusted price come from the first modifier seen for the key.
				modifierReportItem.setTaxRate(modifier.getTotalTaxRate());
				modifierReportItem.setAdjustedPrice(modifier.getAdjustedUnitPrice());
				modifierReportItem.calculate();

				modifierMap.put(key, modifierReportItem);
			}

			modifierReportItem.setCost(modifierReportItem.getCost() + modifier.getTotalCost());
			// Quantity is the modifier's own quantity times the absolute parent quantity; 2 per
			// item on a ticket item of quantity -3 adds 6.
			modifierReportItem.setQuantity(modifierReportItem.getQuantity() + modifier.getItemQuantity() * Math.abs(modifier.getTicketItemQuantity()));
			modifierReportItem.setDiscount(modifierReportItem.getDiscount() + modifier.getAdjustedDiscount());
			modifierReportItem.setTaxTotal(modifierReportItem.getTaxTotal() + modifier.getAdjustedTax());
			modifierReportItem.setServiceCharge(modifierReportItem.getServiceCharge() + modifier.getServiceCharge());

			Double subtotalAmount = modifier.getSubtotalAmount();

			TicketItem ticketItem = modifier.getTicketItem();
			// For tax-included items the tax is taken out, so gross sale and return amounts
			// exclude tax.
			if (ticketItem.isTaxIncluded()) {
				subtotalAmount -= modifier.getAdjustedTax();
			}
			// Returned items add to the return amount instead of gross sale; net total then adds
			// the return amount as stored.
			if (ticketItem.isItemReturned()) {
				modifierReportItem.setReturnAmount(modifierReportItem.getReturnAmount() + subtotalAmount);
			}
			else {
				modifierReportItem.setGrossSale(modifierReportItem.getGrossSale() + subtotalAmount);
			}
			// Net and gross totals are recomputed from the running sums after every modifier, so
			// the last pass leaves them consistent.
			double netTotal = modifierReportItem.getGrossSale() - modifierReportItem.getDiscount() + modifierReportItem.getReturnAmount();
			modifierReportItem.setNetTotal(netTotal);
			modifierReportItem.setGrossTotal(netTotal + modifierReportItem.getServiceCharge() + modifierReportItem.getTaxTotal());
			modifierReportItem.calculate();
		}

		modifierReportModel = new SalesReportModel();
		ArrayList<ReportItem> modifiers = new ArrayList<>(modifierMap.values());
		// Modifier rows are sorted by name, ignoring case, with null names last.
		modifiers.sort(Comparator.comparing(ReportItem::getName, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)));
		modifierReportModel.setItems(modifiers);
		modifierReportModel.calculateGrandTotal();
	}

	/**
	 * Sums each total of the item and modifier models into one parameter; both models must already
	 * exist.
	 */
	private void populateGrandTotal(HashMap<String, Object> map) {
		map.put("gndTotalGrossSales", itemReportModel.getGndTotalGrossSales() + modifierReportModel.getGndTotalGrossSales()); //$NON-NLS-1$
		map.put("gndTotalDiscount", itemReportModel.getGndTotalDiscount() + modifierReportModel.getGndTotalDiscount()); //$NON-NLS-1$
		map.put("gndTotalReturn", itemReportModel.getGndTotalReturn() + modifierReportModel.getGndTotalReturn()); //$NON-NLS-1$
		map.put("gndTotalNetSales", itemReportModel.getGndTotalNetSales() + modifierReportModel.getGndTotalNetSales()); //$NON-NLS-1$
		map.put("gndTotalServCharge", itemReportModel.getGndTotalServCharge() + modifierReportModel.getGndTotalServCharge()); //$NON-NLS-1$
		map.put("gndTotalTax", itemReportModel.getGndTotalTax() + modifierReportModel.getGndTotalTax()); //$NON-NLS-1$
		map.put("gndTotalTotal", itemReportModel.getGndTotalTotal() + modifierReportModel.getGndTotalTotal()); //$NON-NLS-1$
		map.put("gndTotalCost", itemReportModel.getGndTotalCost() + modifierReportModel.getGndTotalCost()); //$NON-NLS-1$
		map.put("gndTotalProfit", itemReportModel.getGndTotalProfit() + modifierReportModel.getGndTotalProfit()); //$NON-NLS-1$
	}

	/**
	 * Appends the item's modifiers to the shared list. When comboModifier is true, each modifier's
	 * price and cost are zeroed and recalculated first.
	 */
	private void populateModifiers(TicketItem ticketItem, List<TicketItemModifier> modifiers, boolean comboModifier) {
		List<TicketItemModifier> ticketItemModifiers;
		if (ticketItem instanceof ModifiableTicketItem) {
			ticketItemModifiers = ((ModifiableTicketItem) ticketItem).getTicketItemModifiers();
		}
		else {
			ticketItemModifiers = ticketItem.getTicketItemModifiers();
		}
		// A null modifier list adds nothing; an empty one passes through the loop without effect.
		if (ticketItemModifiers == null) {
			return;
		}
		if (ticketItemModifiers.size() > 0) {
			for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
				// Lab doctor fee modifiers are not collected. The others are added, a combo's
				// zeroed in price and cost first.
				if (ticketItemModifier.isLabDoctorFee()) {
					continue;
				}

				if (comboModifier) {
					ticketItemModifier.setUnitPrice(0.0);
					ticketItemModifier.setUnitCost(0.0);
					ticketItemModifier.calculatePrice();
				}

				modifiers.add(ticketItemModifier);
			}
		}
	}

	/**
	 * Finds or creates the row for the item's key, then adds the item's quantity, discount, cost,
	 * tax, service charge, fees and sale amount to it.
	 */
	private void populateReportTicketItemToMap(TicketItem ticketItem, TicketItem parentTicketItem, HashMap<String, ReportItem> itemMap) {
		String menuItemId = ticketItem.getMenuItemId();

		Double unitPrice = ticketItem.getUnitPrice();
		// The key uses the price net of tax for tax-included items. Example: menu item 101 named
		// Tea at 10 with adjusted tax 1 gives key 101_Tea_9.0.
		if (ticketItem.isTaxIncluded()) {
			unitPrice -= ticketItem.getAdjustedTax();
		}
		String key = menuItemId + "_" + ticketItem.getName() + "_" + unitPrice; //$NON-NLS-2$

		// A combo child's key also carries the parent's id, name and price, and with modifiers
		// shown each modifier id, so equal children under different combos or with different
		// modifiers stay on separate rows.
		if (parentTicketItem != null) {
			String parentMenuItemId = parentTicketItem.getMenuItemId();
			if (ticketItem.isTaxIncluded()) {
				unitPrice -= parentTicketItem.getAdjustedTax();
			}
			key = key + "_" + parentMenuItemId + "_" + parentTicketItem.getName() + "_" + parentTicketItem.getUnitPrice();

			if (isShowModifier && ticketItem.isHasModifiers() && ticketItem instanceof ModifiableTicketItem) {
				List<TicketItemModifier> ticketItemModifiers = ((ModifiableTicketItem) ticketItem).getTicketItemModifiers();
				if (ticketItemModifiers != null) {
					for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
						key = key + "_" + ticketItemModifier.getId(); //$NON-NLS-2$
					}
				}
			}
		}

		// Descriptive fields are set only on first creation; later items with the same key only
		// add to the sums.
		ReportItem reportItem = itemMap.get(key);
		if (reportItem == null) {
			reportItem = new ReportItem();
			reportItem.setId(key);
			reportItem.setPrice(unitPrice);

			String itemName = "";
			// Combo children are indented with a leading marker. When modifiers are shown, each
			// modifier name follows on its own line.
			if (parentTicketItem != null) {
				if (isShowModifier && ticketItem.isHasModifiers()) {
					itemName = "    #" + ticketItem.getName();

					if (ticketItem instanceof ModifiableTicketItem) {
						List<TicketItemModifier> ticketItemModifiers = ((ModifiableTicketItem) ticketItem).getTicketItemModifiers();

						if (ticketItemModifiers != null) {
							for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
								itemName += ("\n     --" + ticketItemModifier.getName());
							}
						}
					}
				}
				else {
					itemName = "    #" + ticketItem.getName();
				}
			}
			else {
				itemName = ticketItem.getName();
			}
			reportItem.setName(itemName);

			String unitCode = ticketItem.getUnitName();
			// The unit name is resolved through the inventory unit lookup, and the unit stays
			// blank when no unit matches.
			IUnit inventoryUnit = DataProvider.get().getInventoryUnitById(unitCode);
			if (inventoryUnit != null) {
				reportItem.setUnit(inventoryUnit.getName());
			}
			else {
				reportItem.setUnit(""); //$NON-NLS-1$
			}
			reportItem.setTaxRate(ticketItem.getTotalTaxRate());
			reportItem.setGroupName(ticketItem.getGroupName());
			reportItem.setBarcode(menuItemId);
			reportItem.setAdjustedPrice(ticketItem.getAdjustedUnitPrice());
			reportItem.setComboChildItem(parentTicketItem != null);

			reportItem.calculate();
			itemMap.put(key, reportItem);
		}
		reportItem.setQuantity(reportItem.getQuantity() + ticketItem.getQuantity());

		double discount = 0.0;
		double totalCost = 0.0;
		double totalServiceCharge = 0.0;
		double totalTax = 0.0;

		// With modifiers shown, item amounts exclude modifiers, because the modifiers are counted
		// in their own section.
		if (isShowModifier) {
			discount = ticketItem.getAdjustedDiscountWithoutModifiers();
			totalCost = ticketItem.getTotalCostWithoutModifiers();
			totalServiceCharge = ticketItem.getServiceChargeWithoutModifiers();
			totalTax = ticketItem.getAdjustedTaxWithoutModifiers();
		}
		else {
			discount = ticketItem.getAdjustedDiscount();
			totalCost = ticketItem.getTotalCost();
			totalServiceCharge = ticketItem.getServiceCharge();
			totalTax = ticketItem.getAdjustedTax();
		}

		// Discount is added only for sold items; for a returned item it is subtracted from the
		// amount added to the return total below.
		if (!ticketItem.isItemReturned()) {
			reportItem.setDiscount(reportItem.getDiscount() + discount);
		}

		reportItem.setCost(reportItem.getCost() + totalCost);
		reportItem.setTaxTotal(reportItem.getTaxTotal() + totalTax);
		reportItem.setServiceCharge(reportItem.getServiceCharge() + totalServiceCharge);

		// Referral fees are added in both branches; they reduce net total further down.
		if (!ticketItem.isComboChild() && ticketItem.getTicket().isApplyDiscountOnReferral()) {
			reportItem.setAgentFeeAmount(reportItem.getAgentFeeAmount() + ticketItem.getReferrerFeeOnReport());
			reportItem.setRfOnNetsalesAmount(reportItem.getRfOnNetsalesAmount() + ticketItem.getReferrerFeeOnNetSales());
		}
		else {
			reportItem.setAgentFeeAmount(reportItem.getAgentFeeAmount() + ticketItem.getReferrerFeeOnReport());
			reportItem.setRfOnNetsalesAmount(reportItem.getRfOnNetsalesAmount() + ticketItem.getReferrerFeeOnNetSales());
		}

		reportItem.setLabDoctorFeeAmount(reportItem.getLabDoctorFeeAmount() + ticketItem.getLabDoctorFeeIncludingComboItem());

		// The amount excludes tax for tax-included items, matching the tax-free key price.
		Double amount = 0.0;
		if (isShowModifier) {
			if (ticketItem.isTaxIncluded()) {
				amount = ticketItem.getSubtotalAmountWithoutModifiers() - ticketItem.getAdjustedTaxWithoutModifiers();
			}
			else {
				amount = ticketItem.getSubtotalAmountWithoutModifiers();
			}
		}
		else {
			if (ticketItem.isTaxIncluded()) {
				amount = ticketItem.getSubtotalAmount() - ticketItem.getAdjustedTax();
			}
			else {
				amount = ticketItem.getSubtotalAmount();
			}
		}

		if (ticketItem.isItemReturned()) {
			reportItem.setReturnAmount(reportItem.getReturnAmount() + amount - discount);
		}
		else {
			reportItem.setGrossSale(reportItem.getGrossSale() + amount);
		}
		// Example: gross 100, discount 10, return 0, agent fee 3, referral fee on net sales 2 and
		// lab doctor fee 0 give net 85; gross total adds service charge and tax to that.
		double netTotal = reportItem.getGrossSale() - reportItem.getDiscount() + reportItem.getReturnAmount()
				- (reportItem.getAgentFeeAmount() + reportItem.getRfOnNetsalesAmount() + reportItem.getLabDoctorFeeAmount());
		reportItem.setNetTotal(netTotal);
		reportItem.setGrossTotal(netTotal + reportItem.getServiceCharge() + reportItem.getTaxTotal());
		reportItem.calculate();
	}

	/**
	 * Returns null until createModels has run.
	 */
	public SalesReportModel getItemReportModel() {
		return itemReportModel;
	}

	public SalesReportModel getModifierReportModel() {
		return modifierReportModel;
	}
}
