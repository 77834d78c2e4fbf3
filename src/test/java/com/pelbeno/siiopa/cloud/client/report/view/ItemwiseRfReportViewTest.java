/*
 * Tests the item-wise referrer-fee report. setUp empties tickets and items, opens the database and
 * saves the referring doctor. addOrders then saves five tickets: three on today's edges in the
 * current outlet, one in another outlet and one on each side of today. One test drives search, the
 * filters, Clear and the PDF export through the view. The other calls findItemWiseRFReportOrders
 * for each filter and checks the fee total in the grid footer and in the Jasper print, including a
 * null fee.
 */
package com.pelbeno.siiopa.cloud.client.report.view;

import static com.pelbeno.siiopa.cloud.TestSupport.button;
import static com.pelbeno.siiopa.cloud.TestSupport.field;
import static com.pelbeno.siiopa.cloud.TestSupport.footer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelbeno.medlogics.Module;
import com.pelbeno.siiopa.cloud.CloudUI;
import com.pelbeno.siiopa.cloud.TestSupport;
import com.pelbeno.siiopa.cloud.client.FooterSupportedBeanGrid;
import com.pelbeno.siiopa.cloud.client.report.CommonCloudReportService;
import com.telvelix.POSConstants;
import com.telvelix.model.Customer;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.ItemwiseRfReportData;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Before;
import org.junit.Test;

public class ItemwiseRfReportViewTest {

	/**
	 * Outlet id used only by T3, to check the outlet filter.
	 */
	private static final String OTHER_OUTLET = "rf-other-outlet";

	private String outletId;
	private Date today;

	@Before
	public void setUp() throws Exception {
		TestSupport.clean(TicketItem.class, Ticket.class);
		TestSupport.openDatabase();
		Customer doctor = new Customer();
		doctor.setId("rf-doctor");
		doctor.setName("Dr. Rahman");
		CustomerDAO.getInstance().saveOrUpdate(doctor);
	}

	private void addOrders() {
		// Reads the data provider's outlet, so both tests call this after startUi.
		outletId = DataProvider.get().getOutlet().getId();
		today = DateUtil.startOfDay(new Date());
		// One second before today's start, so T4 belongs to yesterday.
		Date yesterdayLate = new Date(today.getTime() - 1000);
		// One millisecond past the end of today, so T5 falls on tomorrow.
		Date tomorrow = new Date(DateUtil.endOfDay(today).getTime() + 1);
		// For today in this outlet, T1's fees of 50 and 60 plus T2's 100 give the expected total
		// of 210; T2's second item has a null fee.
		addOrder("T1", outletId, new Date(today.getTime() + 3600000), "rf-doctor", Module.OPD, "X-Ray", 1, 500, 50.0, "CBC", 2, 600, 60.0);
		addOrder("T2", outletId, DateUtil.endOfDay(today), "rf-doctor", Module.IPD, "Bed", 1, 1000, 100.0, "Gauze", 3, 30, null);
		addOrder("T3", OTHER_OUTLET, today, "rf-doctor", Module.OPD, "Elsewhere", 1, 70, 7.0);
		addOrder("T4", outletId, yesterdayLate, null, Module.OPD, "Yesterday", 1, 90, 9.0);
		addOrder("T5", outletId, tomorrow, "rf-doctor", Module.OPD, "Tomorrow", 1, 80, 8.0);
	}

	/** items: name, quantity, amount, fee, repeated */
	private void addOrder(String id, String outlet, Date date, String referrerId, Module department, Object... items) {
		Ticket ticket = new Ticket();
		ticket.setId(id);
		ticket.setOutletId(outlet);
		ticket.setCreateDate(date);
		ticket.setReferrerId(referrerId);
		ticket.setDepartment(department);
		GenericDAO.getInstance().save(ticket);
		for (int i = 0; i < items.length; i += 4) {
			TicketItem item = new TicketItem();
			item.setTicketId(id);
			item.setItemName((String) items[i]);
			item.setQuantity(((Number) items[i + 1]).doubleValue());
			item.setTotalAmount(((Number) items[i + 2]).doubleValue());
			item.setReferrerFee((Double) items[i + 3]);
			TicketItemDAO.getInstance().save(item);
		}
	}

	@Test
	public void searchFilterClearAndExportThroughTheView() throws Exception {
		CloudUI ui = TestSupport.startUi();
		addOrders();
		ui.getNavigator().navigateTo(ItemwiseRfReportView.VIEW_NAME);
		ItemwiseRfReportView view = (ItemwiseRfReportView) ui.getNavigator().getCurrentView();

		// The search button has an empty caption.
		Button search = button(view, "");
		search.click();
		FooterSupportedBeanGrid<?> grid = field(view, "itemwiseRfReportGrid");
		// There is one row per item, and only T1 and T2 fall on today in this outlet.
		assertEquals("[T1, T1, T2, T2]", ticketIds(grid));
		assertTrue(footer(grid, "rfAmount").contains("210.00"));
		assertTrue(((Component) field(view, "gridLayout")).isVisible());

		((com.vaadin.ui.ComboBox) field(view, "cbDepartment")).setValue(Module.OPD);
		((com.vaadin.ui.TextField) field(view, "tfOrderNo")).setValue("T2");
		search.click();
		// T2 is an IPD order, so filtering by OPD and T2 together finds nothing and hides the
		// grid.
		assertFalse(((Component) field(view, "gridLayout")).isVisible());

		// Clear resets the outlet, department and order number and searches again.
		button(view, "Clear").click();
		assertEquals(POSConstants.ALL, ((com.vaadin.ui.ComboBox) field(view, "cbOutlet")).getValue());
		assertNull(((com.vaadin.ui.ComboBox) field(view, "cbDepartment")).getValue());
		assertEquals("", ((com.vaadin.ui.TextField) field(view, "tfOrderNo")).getValue());
		assertEquals("[T1, T1, T2, T2]", ticketIds(grid));

		// the export searches for the order typed, though Search was not pressed
		((com.vaadin.ui.TextField) field(view, "tfOrderNo")).setValue("T2");
		StreamResource pdf = view.executeExportButtonAction();
		try (InputStream in = pdf.getStreamSource().getStream()) {
			assertEquals("%PDF", new String(in.readNBytes(4), "ISO-8859-1"));
		}
		// The export leaves its result in the view's data field, which here holds only T2's items.
		assertEquals("[T2, T2]", ids(field(view, "itemwiseRfReportDatas")));
	}

	@Test
	public void filtersAndFeeTotal() throws Exception {
		TestSupport.startUi();
		addOrders();
		Date end = DateUtil.endOfDay(today);
		TicketItemDAO dao = TicketItemDAO.getInstance();

		List<ItemwiseRfReportData> rows = dao.findItemWiseRFReportOrders(outletId, today, end, null, null);
		// Within T1, CBC comes before X-Ray; the test checks the order the query returns.
		assertEquals("[CBC, X-Ray, Bed, Gauze]", rows.stream().map(ItemwiseRfReportData::getItemName).collect(Collectors.toList()).toString());
		assertEquals("Dr. Rahman", rows.get(0).getReferrerName());
		assertEquals(1000.0, rows.stream().filter(r -> r.getItemName().equals("Bed")).findFirst().get().getAmount(), 0.001);

		assertEquals("[T3]", ids(dao.findItemWiseRFReportOrders(OTHER_OUTLET, today, end, null, null)));
		// A null outlet adds T3, which is listed first.
		assertEquals("[T3, T1, T1, T2, T2]", ids(dao.findItemWiseRFReportOrders(null, today, end, null, null)));
		// Starting one second earlier takes in T4, and an empty order number filters nothing.
		assertEquals("[T4, T1, T1, T2, T2]", ids(dao.findItemWiseRFReportOrders(outletId, new Date(today.getTime() - 1000), end, "", null)));
		// The order number is matched after the surrounding spaces are trimmed.
		assertEquals("[T2, T2]", ids(dao.findItemWiseRFReportOrders(outletId, today, end, " T2 ", null)));
		assertEquals("[T2, T2]", ids(dao.findItemWiseRFReportOrders(outletId, today, end, null, Module.IPD)));
		// Filters combine, so T1 with IPD matches nothing.
		assertEquals("[]", ids(dao.findItemWiseRFReportOrders(outletId, today, end, "T1", Module.IPD)));
		assertEquals("[]", ids(dao.findItemWiseRFReportOrders(outletId, today, end, null, Module.PHARMACY)));

		// a row without a referrer still counts; a null fee adds nothing to the totals
		List<ItemwiseRfReportData> withYesterday = dao.findItemWiseRFReportOrders(outletId, new Date(today.getTime() - 1000), end, null, null);
		// T4 has no referrer yet is still returned, first in the list, with a null name.
		assertNull(withYesterday.get(0).getReferrerName());
		com.pelbeno.siiopa.cloud.client.curd.grid.ItemwiseRfReportGrid grid = new com.pelbeno.siiopa.cloud.client.curd.grid.ItemwiseRfReportGrid();
		grid.setItems(withYesterday);
		// 210 for today plus T4's 9 gives 219; T2's null fee adds nothing.
		assertTrue(footer(grid, "rfAmount").contains("219.00"));
		JasperPrint print = CommonCloudReportService.getItemwiseRFReportPrint(new Date(today.getTime() - 1000), end, null, withYesterday);
		List<String> texts = TestSupport.texts(print);
		// A null outlet prints as "Outlet: All".
		assertTrue(texts.toString(), texts.contains("219.00") && texts.contains("Outlet: All") && texts.contains("Yesterday"));
	}

	private static String ids(List<ItemwiseRfReportData> rows) {
		return rows.stream().map(ItemwiseRfReportData::getTicketId).collect(Collectors.toList()).toString();
	}

	/**
	 * Reads the ticket id of each item id held by the grid's container, in container order.
	 */
	private static String ticketIds(FooterSupportedBeanGrid<?> grid) {
		List<String> ids = new ArrayList<>();
		for (Object item : grid.getContainerDataSource().getItemIds()) {
			ids.add(((ItemwiseRfReportData) item).getTicketId());
		}
		return ids.toString();
	}
}
