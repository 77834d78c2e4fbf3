package com.pelbeno.siiopa.cloud.client.report;

import com.telvelix.model.Outlet;
import com.telvelix.model.User;
import com.telvelix.report.model.PaymentReceivedReportData;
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
	 * The payment received report, or the due collection report, of the rows of the last search.
	 * A missing outlet or employee is printed as "All".
	 */
	public static JasperPrint getPaymentReceivedReportPrint(Date from, Date to, User user, Outlet outlet, List<PaymentReceivedReportData> rows,
			boolean dueCollectionOnly) throws JRException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy"); //$NON-NLS-1$
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("TITLE", dueCollectionOnly ? "Due collection report" : "Payment received detail report"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		parameters.put("FROM_DATE", from == null ? "" : dateFormat.format(from)); //$NON-NLS-1$ //$NON-NLS-2$
		parameters.put("TO_DATE", to == null ? "" : dateFormat.format(to)); //$NON-NLS-1$ //$NON-NLS-2$
		parameters.put("OUTLET", outlet == null ? "All" : outlet.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		parameters.put("EMPLOYEE", user == null ? "All" : user.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		parameters.put("DUE_COLLECTION_ONLY", dueCollectionOnly); //$NON-NLS-1$
		return fill("payment_received_report", parameters, rows == null ? Collections.emptyList() : rows); //$NON-NLS-1$
	}
}
