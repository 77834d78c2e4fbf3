package com.pelbeno.siiopa.cloud.client.report;

import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.Outlet;
import com.vaadin.server.StreamResource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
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
	 * Exports the filled report to PDF at once and serves it as "<name>.pdf".
	 */
	public static StreamResource getReportStream(String name, JasperPrint jasperPrint) throws JRException {
		byte[] pdf = JasperExportManager.exportReportToPdf(jasperPrint);
		StreamResource resource = new StreamResource(() -> new ByteArrayInputStream(pdf), name + ".pdf");
		resource.setMIMEType("application/pdf");
		return resource;
	}

	/**
	 * The transactions of one bank account in a date range, with their total. A null outlet is
	 * shown as all outlets; bankAccount is the selected combo value (a BankAccount or nothing).
	 */
	public static JasperPrint getBankAccountTransactionReportPrint(Date fromDate, Date toDate, Outlet outlet,
			List<BalanceUpdateTransaction> transactions, Object bankAccount) throws JRException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("fromDate", fromDate == null ? "" : dateFormat.format(fromDate));
		parameters.put("toDate", toDate == null ? "" : dateFormat.format(toDate));
		parameters.put("outletName", outlet == null ? "All outlets" : outlet.getName());
		parameters.put("bankAccount", bankAccount == null ? "" : bankAccount.toString());
		return fill("bank_account_transaction_report", parameters, transactions == null ? Collections.emptyList() : transactions);
	}
}
