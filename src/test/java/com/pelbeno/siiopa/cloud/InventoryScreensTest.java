/*
 * Drives three inventory screens end to end: stock summary, transaction report and average cost
 * report. Each test saves fixture rows through the generic DAO, starts a UI and navigates to a
 * view. It then reads the grid's item ids and footer totals, and reads private view fields through
 * TestSupport.field. setUp calls TestSupport.clean on the inventory and menu classes, then saves a
 * small catalogue of a nail in a goods category and a bolt in a service category, both counted in
 * the unit each. Exports are checked by calling each view's private export method and reading the
 * PDF header.
 */
package com.pelbeno.siiopa.cloud;

import static com.pelbeno.siiopa.cloud.TestSupport.field;
import static com.pelbeno.siiopa.cloud.TestSupport.footer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvelix.model.InventoryStock;
import com.telvelix.model.InventoryStockUnit;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.UnitType;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.SiiopaCombobox;
import com.pelbeno.siiopa.cloud.client.crud.inventory.view.InventoryStockSummaryCrudView;
import com.pelbeno.siiopa.cloud.client.report.view.AverageCostReportView;
import com.pelbeno.siiopa.cloud.client.report.view.InventoryTransactionReportView;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.Button;
import com.vaadin.ui.DateField;
import com.vaadin.ui.TextField;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class InventoryScreensTest {

	private MenuItem nail;
	private MenuItem bolt;
	private MenuCategory hardware;
	private MenuGroup fasteners;
	/**
	 * Set only by the stock summary test; the stock helper reads it, so it must be assigned before
	 * stock rows are built.
	 */
	private String outletId;

	@Before
	public void setUp() {
		// Runs before every test, so counts and totals see only the rows each test saves itself.
		TestSupport.clean(InventoryTransaction.class, InventoryStock.class, InventoryStockUnit.class, InventoryUnit.class, MenuItem.class, MenuGroup.class,
				MenuCategory.class);
		hardware = new MenuCategory();
		hardware.setId("cat-hw");
		hardware.setName("Hardware");
		hardware.setProductType("GOODS");
		MenuCategory services = new MenuCategory();
		services.setId("cat-srv");
		services.setName("Repairs");
		services.setProductType("SERVICE");
		fasteners = new MenuGroup();
		fasteners.setId("grp-fast");
		fasteners.setName("Fasteners");
		fasteners.setMenuCategoryId(hardware.getId());
		MenuGroup labour = new MenuGroup();
		labour.setId("grp-lab");
		labour.setName("Labour");
		labour.setMenuCategoryId(services.getId());
		// The nail goes in Fasteners under Hardware (goods), and the bolt in Labour under Repairs
		// (service). The group filter test relies on this split.
		nail = item("item-nail", "Nail", "N-1", fasteners);
		bolt = item("item-bolt", "Bolt", "B-1", labour);
		// Saved parents first: categories, then groups, then the items that point at them.
		save(hardware, services, fasteners, labour, nail, bolt);
	}

	@Test
	public void stockSummaryMergesRowsInTheItemsUnitAndPages() throws Exception {
		// With each at rate 1 and dozen at 12, a dozen converts to 12/1 = 12 each.
		save(unit("each", "Each", 1.0), unit("dozen", "Dozen", 12.0));
		// The UI is started before the stock rows are built so the data provider has an outlet
		// whose id the rows can carry.
		TestSupport.startUi();
		outletId = DataProvider.get().getOutlet().getId();
		InventoryStockUnit box = new InventoryStockUnit();
		box.setId("box-nail");
		box.setName("Box");
		box.setMenuItemId(nail.getId());
		// A box counts 10 times the nail's own unit, each at rate 1, so one box is 10 each.
		box.setConversionValue(10.0);
		save(box, stock("s1", nail, "box-nail", UnitType.PACKAGING_UNIT, 3), stock("s2", nail, "dozen", UnitType.UNIT, 2),
				stock("s3", nail, "each", UnitType.UNIT, 5), stock("s4", bolt, "each", UnitType.UNIT, 4));

		CloudUI ui = TestSupport.startUi();
		ui.getNavigator().navigateTo(InventoryStockSummaryCrudView.VIEW_NAME);
		InventoryStockSummaryCrudView view = (InventoryStockSummaryCrudView) ui.getNavigator().getCurrentView();
		List<InventoryStock> rows = rows(view.getGrid());
		// The nail's three stock rows merge into one row, giving one row per item.
		assertEquals(2, rows.size());
		InventoryStock nailRow = rows.stream().filter(r -> r.getMenuItemId().equals(nail.getId())).findFirst().get();
		// 3 boxes of 10 + 2 dozen + 5 each
		assertEquals(59.0, nailRow.getQuantityInHand(), 0.001);
		// The merged quantity is shown in the item's own unit, each.
		assertEquals("Each", nailRow.getUnitCodeDisplay());
		// 59 for the nail plus 4 for the bolt gives 63, shown with two decimals.
		assertTrue(footer(view.getGrid(), InventoryStock.PROP_QUANTITY_IN_HAND).contains("63.00"));

		((TextField) field(view, "tfNameField")).setValue("b-1");
		((Button) field(view, "btnSearch")).click();
		// The lowercase b-1 found the bolt's SKU B-1, so the search ignores case and covers SKUs.
		rows = rows(view.getGrid());
		assertEquals(1, rows.size());
		assertEquals("Bolt", rows.get(0).getItemName());

		((TextField) field(view, "tfNameField")).setValue("");
		view.getPaginationBar().setDefaultPageSize(1);
		view.reloadPage();
		// pages of items, by name: the bolt, then the nail with all its rows
		assertEquals(2, view.getPaginationBar().getRowCount());
		assertEquals("Bolt", rows(view.getGrid()).stream().map(r -> ((InventoryStock) r).getItemName()).findFirst().get());
		((Button) field(view.getPaginationBar(), "btnNext")).click();
		rows = rows(view.getGrid());
		assertEquals(1, rows.size());
		// The second page holds the nail's single merged row, not one of its three stock rows.
		assertEquals(59.0, rows.get(0).getQuantityInHand(), 0.001);
	}

	@Test
	public void transactionReportFiltersSignsAndExports() throws Exception {
		// Midnight today, so hours set by daysFrom fall inside today's range.
		Date today = DateUtil.startOfDay(new Date());
		// t0, t4 and t5 lie yesterday, before the default range. t1, t2 and t3 lie today, and t3
		// to t5 vary the bolt's unit: null, null and blank.
		save(transaction("t0", nail, daysFrom(today, -1, 10), InventoryTransactionType.IN, 7, 2.0, "each"),
				transaction("t1", nail, daysFrom(today, 0, 1), InventoryTransactionType.IN, 10, 2.0, "each"),
				transaction("t2", nail, daysFrom(today, 0, 2), InventoryTransactionType.OUT, 3, 2.0, "each"),
				transaction("t3", bolt, daysFrom(today, 0, 3), InventoryTransactionType.OUT, 1, 5.0, null),
				transaction("t4", bolt, daysFrom(today, -1, 10), InventoryTransactionType.IN, 5, 5.0, null),
				transaction("t5", bolt, daysFrom(today, -1, 11), InventoryTransactionType.IN, 2, 5.0, ""));

		CloudUI ui = TestSupport.startUi();
		ui.getNavigator().navigateTo(InventoryTransactionReportView.VIEW_NAME);
		InventoryTransactionReportView view = (InventoryTransactionReportView) ui.getNavigator().getCurrentView();
		view.updateView();
		BeanGrid grid = field(view, "grid");
		List<InventoryTransaction> rows = rows(grid);
		// Only today's t1, t2 and t3 appear in the default range.
		assertEquals(3, rows.size());
		InventoryTransaction out = rows.stream().filter(r -> r.getId().equals("t2")).findFirst().get();
		// An outgoing quantity is shown negative: 3 out reads as -3.
		assertEquals(-3.0, out.getQuantityDisplay(), 0.001);
		assertEquals("Fasteners", out.getMenuGroupName());
		// A null unit is shown as ea.
		assertEquals("ea", rows.stream().filter(r -> r.getId().equals("t3")).findFirst().get().getUnit());
		// 20 in, 6 and 5 out
		assertTrue(footer(grid, "totalAmountDisplay").contains("9.00"));
		Map<?, ?> before = field(view, "previousInventoryTransactionsMap");
		// Keys join the item id and unit with an underscore. For the nail only t0 lies before the
		// range: 7.
		assertEquals(7.0, (Double) before.get("item-nail_each"), 0.001);
		// a null and a blank unit open in "ea", the unit the rows show
		assertEquals(7.0, (Double) before.get("item-bolt_ea"), 0.001);

		// the export searches for the name typed, though Search was not pressed
		((TextField) field(view, "tfNameAndSku")).setValue("bolt");
		assertPdf(view);
		// After the export, the view's transaction list holds just t3, the bolt's one row today.
		assertEquals(1, ((List<?>) field(view, "transactions")).size());
		((TextField) field(view, "tfNameAndSku")).setValue("");

		((SiiopaCombobox) field(view, "cbTransactionType")).setValue(InventoryTransactionType.OUT);
		// The OUT filter keeps t2 and t3.
		assertEquals(2, rows(grid).size());
		((SiiopaCombobox) field(view, "cbCategory")).setValue(hardware);
		SiiopaCombobox group = field(view, "cbGroup");
		// With Hardware chosen, the group box offers only Fasteners; Labour belongs to Repairs.
		assertEquals(1, group.getItemIds().size());
		group.setValue(fasteners);
		rows = rows(grid);
		assertEquals(1, rows.size());
		// Goods in Fasteners that went out today leaves t2 alone.
		assertEquals("t2", rows.get(0).getId());

		// The export runs again under the combined filters.
		assertPdf(view);
	}

	@Test
	public void averageCostReportCarriesTheOpeningBalanceUpToTheStartDay() throws Exception {
		save(unit("each", "Each", 1.0));
		InventoryStockUnit box = new InventoryStockUnit();
		box.setId("box-nail");
		box.setName("Box");
		box.setMenuItemId(nail.getId());
		box.setConversionValue(10.0);
		// Calendar base days for the fixtures; every fixture is placed a number of days and an
		// hour away from them.
		Date november = new GregorianCalendar(2026, Calendar.NOVEMBER, 1).getTime();
		Date december = new GregorianCalendar(2026, Calendar.DECEMBER, 1).getTime();
		// Midnight nine days into the second base month; a6 at 01:00 and a7 at 03:00 that day fall
		// inside the range.
		Date start = daysFrom(december, 9, 0);
		// a2 and a4 are bought in boxes of 10, so costs are averaged per each across units.
		save(box, transaction("a1", nail, daysFrom(november, 9, 10), InventoryTransactionType.IN, 10, 2.0, "each"),
				transaction("a2", nail, daysFrom(november, 11, 12), InventoryTransactionType.IN, 1, 40.0, "box-nail"),
				transaction("a3", nail, daysFrom(november, 19, 10), InventoryTransactionType.OUT, 14, 0.0, "each"),
				transaction("a4", nail, daysFrom(december, 4, 10), InventoryTransactionType.IN, 2, 30.0, "box-nail"),
				transaction("a5", nail, daysFrom(december, 7, 10), InventoryTransactionType.OUT, 6, 0.0, "each"),
				transaction("a6", nail, daysFrom(start, 0, 1), InventoryTransactionType.IN, 4, 6.0, "each"),
				transaction("a7", bolt, daysFrom(start, 0, 3), InventoryTransactionType.IN, 2, 5.0, "each"));

		CloudUI ui = TestSupport.startUi();
		ui.getNavigator().navigateTo(AverageCostReportView.VIEW_NAME);
		AverageCostReportView view = (AverageCostReportView) ui.getNavigator().getCurrentView();
		((DateField) field(field(view, "dateSelectionView"), "dfFromDate")).setValue(start);
		view.updateView();
		BeanGrid grid = field(view, "grid");
		List<InventoryTransaction> rows = rows(grid);
		// only the incoming transactions of the range; the start day's are rows, not opening
		assertEquals(2, rows.size());
		// a6 is 4×6 = 24 and a7 is 2×5 = 10, giving 34.
		assertTrue(footer(grid, InventoryTransaction.PROP_TOTAL).contains("34.00"));
		InventoryTransaction nailIn = rows.stream().filter(r -> r.getId().equals("a6")).findFirst().get();
		// November: 10 each and a box of 10 for 60, then 14 out: 6 at 3 = 18; December: 2 boxes
		// (20 each) for 60, then 6 out at 3
		assertEquals(20.0, nailIn.getOpeningQty(), 0.001);
		assertEquals(60.0, nailIn.getOpeningTotalCost(), 0.001);
		// The opening cost is total over quantity: 60/20 = 3.
		assertEquals(3.0, nailIn.getOpeningCost(), 0.001);

		((TextField) field(view, "tfNameAndSku")).setValue("bolt");
		// No button is pressed here; setting the field's value already narrows the rows to the
		// bolt.
		rows = rows(grid);
		assertEquals(1, rows.size());
		// The bolt has no transactions before the start day, so its opening is zero.
		assertEquals(0.0, rows.get(0).getOpeningQty(), 0.001);

		((TextField) field(view, "tfNameAndSku")).setValue("");
		assertPdf(view);
	}

	/**
	 * Calls the view's private executeExportButtonAction by reflection and reads all bytes of the
	 * returned resource.
	 */
	private static void assertPdf(Object view) throws Exception {
		Method export = view.getClass().getDeclaredMethod("executeExportButtonAction");
		export.setAccessible(true);
		StreamResource resource = (StreamResource) export.invoke(view);
		try (InputStream in = resource.getStreamSource().getStream()) {
			byte[] pdf = in.readAllBytes();
			// A PDF file starts with the bytes %PDF.
			assertTrue(new String(pdf, 0, 4).equals("%PDF"));
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> rows(BeanGrid grid) {
		// Copies the grid's item ids into a new list; the cast to T is unchecked.
		return new ArrayList<>((java.util.Collection<T>) grid.getContainerDataSource().getItemIds());
	}

	/**
	 * Only the day and hour change; minutes, seconds and milliseconds are kept from the input
	 * date.
	 */
	private static Date daysFrom(Date day, int days, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		return calendar.getTime();
	}

	private static MenuItem item(String id, String name, String sku, MenuGroup group) {
		MenuItem item = new MenuItem();
		item.setId(id);
		item.setName(name);
		item.setSku(sku);
		// Every test item counts in each, which the conversions and the each-keyed balances rely
		// on.
		item.setUnitId("each");
		item.setMenuGroupId(group.getId());
		return item;
	}

	private static InventoryUnit unit(String id, String name, double rate) {
		InventoryUnit unit = new InventoryUnit();
		unit.setId(id);
		unit.setCode(id);
		unit.setName(name);
		// The same id is used as the code, so rows that show the code show each or dozen.
		unit.setConversionRate(rate);
		return unit;
	}

	/**
	 * Not static, because it reads outletId; call it only after that field has been assigned.
	 */
	private InventoryStock stock(String id, MenuItem item, String unit, UnitType unitType, double quantity) {
		InventoryStock stock = new InventoryStock();
		stock.setId(id);
		stock.setMenuItemId(item.getId());
		stock.setOutletId(outletId);
		stock.setUnit(unit);
		stock.setUnitType(unitType.name());
		stock.setQuantityInHand(quantity);
		return stock;
	}

	private static InventoryTransaction transaction(String id, MenuItem item, Date date, InventoryTransactionType type, double quantity, double unitCost,
			String unit) {
		InventoryTransaction transaction = new InventoryTransaction();
		transaction.setId(id);
		transaction.setMenuItem(item);
		transaction.setTransactionDate(date);
		transaction.setTranType(type.getType());
		transaction.setQuantity(quantity);
		transaction.setUnitCost(unitCost);
		// The total is quantity times unit cost, e.g. 10 × 2.0 = 20.0.
		transaction.setTotal(quantity * unitCost);
		transaction.setUnit(unit);
		// IN gets the reason Purchase; every other type gets Sale.
		transaction.setReason(type == InventoryTransactionType.IN ? "Purchase" : "Sale");
		return transaction;
	}

	@SuppressWarnings("unchecked")
	private static void save(Object... entities) {
		// Saved one by one in argument order, so callers list parents before the rows that refer
		// to them.
		for (Object entity : entities) {
			GenericDAO.getInstance().save(entity);
		}
	}
}
