package com.pelbeno.siiopa.cloud.client.report;

import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.Outlet;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.User;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.ItemwiseRfReportData;
import com.telvelix.report.model.PaymentReceivedReportData;
import com.telvelix.util.NumberUtil;
import com.vaadin.server.StreamResource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Fills the report templates shipped under /reports in the main resources and exports them as PDF.
 */
public class CommonCloudReportService {

	/**
	 * Compiles the template "/reports/<name>.jrxml" and fills it with the rows and parameters.
	 */
	static JasperPrint fill(String templateName, Map<String, Object> parameters, Collection<?> rows) throws JRException {
		try (InputStream template = CommonCloudReportService.class.getResourceAsStream("/reports/" + templateName + ".jrxml")) {
			JasperReport report = JasperCompileManager.compileReport(template);
			return JasperFillManager.fillReport(report, parameters, new JRBeanCollectionDataSource(rows));
		} catch (java.io.IOException e) {
			throw new JRException(e);
		}
	}

	/**
	 * Exports the filled report to PDF at once and serves it as "<name>.pdf", not cached: each
	 * export comes at the same URL.
	 */
	public static StreamResource getReportStream(String name, JasperPrint jasperPrint) throws JRException {
		byte[] pdf = JasperExportManager.exportReportToPdf(jasperPrint);
		StreamResource resource = new StreamResource(() -> new ByteArrayInputStream(pdf), name + ".pdf");
		resource.setMIMEType("application/pdf");
		resource.setCacheTime(0);
		return resource;
	}

	/**
	 * The item-wise RF report: a row per item and the total of the fees. A null outlet is shown
	 * as "All".
	 */
	public static JasperPrint getItemwiseRFReportPrint(Date from, Date to, Outlet outlet, List<ItemwiseRfReportData> rows) throws JRException {
		List<ItemwiseRfReportData> items = rows == null ? new ArrayList<>() : rows;
		double totalFee = 0;
		for (ItemwiseRfReportData row : items) {
			if (row.getRfAmount() != null) {
				totalFee += row.getRfAmount();
			}
		}
		Map<String, Object> parameters = createRangeParameters(from, to, outlet);
		parameters.put("reportTitle", "Item-wise RF report");
		parameters.put("totalFee", NumberUtil.format(totalFee));
		return fill("itemwise_rf_report", parameters, items);
	}

	/**
	 * The expense (or service order) report: the range, the outlet (all outlets when null), a row
	 * per transaction and the total. isByzlogics and the four unnamed arguments (the view passes
	 * false, "", false, "") change nothing.
	 */
	public static JasperPrint getExpenseReportReportPrint(Date from, Date to, Outlet outlet, List<PosTransaction> transactions, boolean isByzlogics, boolean arg6,
			String arg7, boolean arg8, String arg9, Double total, boolean isServiceOrder) throws JRException {
		Map<String, Object> parameters = createRangeParameters(from, to, outlet);
		parameters.put("title", isServiceOrder ? "Service order report" : "Expense report"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		parameters.put("total", total == null ? 0.0 : total); //$NON-NLS-1$
		return fill("expense-report", parameters, transactions == null ? List.of() : transactions); //$NON-NLS-1$
	}

	/**
	 * The inventory transaction report: a row per transaction, each with its item's quantity in
	 * its unit before the range (from previousQuantities, keyed "menuItemId_unit").
	 */
	public static JasperPrint getInventoryTransactionReportPrint(Date from, Date to, Outlet outlet, List<InventoryTransaction> transactions, MenuCategory category,
			MenuGroup group, Map<String, Double> previousQuantities, InventoryTransactionType transactionType, Boolean showInGroups) throws JRException {
		List<InventoryTransaction> rows = transactions == null ? new ArrayList<>() : transactions;
		double total = 0;
		for (InventoryTransaction transaction : rows) {
			String itemId = transaction.getMenuItem() == null ? null : transaction.getMenuItem().getId();
			Double previousQuantity = null;
			if (previousQuantities != null) {
				previousQuantity = previousQuantities.get(itemId + "_" + transaction.getUnit());
			}
			transaction.setOpeningQty(previousQuantity == null ? 0.0 : previousQuantity);
			total += transaction.getTotalAmountDisplay();
		}
		Map<String, Object> parameters = createInventoryParameters(from, to, outlet, category, group);
		parameters.put("transactionType", transactionType == null ? "All" : transactionType.toString());
		parameters.put("total", total);
		return fill("inventory-transaction-report", parameters, rows);
	}

	/**
	 * The average cost report: a row per transaction with its item's opening quantity, unit cost
	 * and total cost.
	 */
	public static JasperPrint getInventoryAverageUnitCostReportPrint(Date from, Date to, Outlet outlet, List<InventoryTransaction> transactions, MenuCategory category,
			MenuGroup group) throws JRException {
		List<InventoryTransaction> rows = transactions == null ? new ArrayList<>() : transactions;
		double total = 0;
		for (InventoryTransaction transaction : rows) {
			total += transaction.getTotal();
		}
		Map<String, Object> parameters = createInventoryParameters(from, to, outlet, category, group);
		parameters.put("total", total);
		return fill("inventory-average-unit-cost-report", parameters, rows);
	}

	/**
	 * The parameters every report prints: fromDate and toDate in the user's time, and outletName
	 * ("All" when no outlet is given).
	 */
	private static Map<String, Object> createRangeParameters(Date from, Date to, Outlet outlet) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("fromDate", from == null ? "" : dateFormat.format(DateUtil.convertServerTimeToBrowserTime(from)));
		parameters.put("toDate", to == null ? "" : dateFormat.format(DateUtil.convertServerTimeToBrowserTime(to)));
		parameters.put("outletName", outlet == null ? "All" : outlet.getName());
		return parameters;
	}

	private static Map<String, Object> createInventoryParameters(Date from, Date to, Outlet outlet, MenuCategory category, MenuGroup group) {
		Map<String, Object> parameters = createRangeParameters(from, to, outlet);
		parameters.put("categoryName", category == null ? "All" : category.getName());
		parameters.put("groupName", group == null ? "All" : group.getName());
		return parameters;
	}

	/**
	 * The payment received report, or the due collection report, of the rows of the last search.
	 * A missing outlet or employee is printed as "All".
	 */
	public static JasperPrint getPaymentReceivedReportPrint(Date from, Date to, User user, Outlet outlet, List<PaymentReceivedReportData> rows,
			boolean dueCollectionOnly) throws JRException {
		Map<String, Object> parameters = createRangeParameters(from, to, outlet);
		parameters.put("TITLE", dueCollectionOnly ? "Due collection report" : "Payment received detail report"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		parameters.put("EMPLOYEE", user == null ? "All" : user.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		parameters.put("DUE_COLLECTION_ONLY", dueCollectionOnly); //$NON-NLS-1$
		return fill("payment_received_report", parameters, rows == null ? Collections.emptyList() : rows); //$NON-NLS-1$
	}

	/**
	 * The transactions of one bank account in a date range, with their total. A null outlet is
	 * shown as "All"; bankAccount is the selected combo value (a BankAccount or nothing).
	 */
	public static JasperPrint getBankAccountTransactionReportPrint(Date fromDate, Date toDate, Outlet outlet,
			List<BalanceUpdateTransaction> transactions, Object bankAccount) throws JRException {
		Map<String, Object> parameters = createRangeParameters(fromDate, toDate, outlet);
		parameters.put("bankAccount", bankAccount == null ? "" : bankAccount.toString());
		return fill("bank_account_transaction_report", parameters, transactions == null ? Collections.emptyList() : transactions);
	}
}
