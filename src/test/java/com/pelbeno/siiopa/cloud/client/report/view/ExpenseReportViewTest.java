/*
 * Tests the expense report view and the DAO query behind it. setUp creates a second outlet, two
 * accounts managers on different outlets, a clerk, payout recipients, reasons, sub-reasons, a
 * project and one chart-of-accounts entry. It then saves transactions t1 to t6, each set apart
 * from the others by an outlet, a time, an account, a service-order flag or its type; t6 is turned
 * into a PAYMENT and is expected in no result. The view tests open the view through the navigator,
 * press search, and read the grid, the combos and the total through private field names. Other
 * tests call the report service or loadAllExpenseAndPurchaseTransaction directly.
 */
package com.pelbeno.siiopa.cloud.client.report.view;

import static com.pelbeno.siiopa.cloud.TestSupport.button;
import static com.pelbeno.siiopa.cloud.TestSupport.field;
import static com.pelbeno.siiopa.cloud.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telvelix.POSConstants;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DateTypeOption;
import com.telvelix.model.Outlet;
import com.telvelix.model.PayoutReason;
import com.telvelix.model.PayoutRecepient;
import com.telvelix.model.PayoutSubReason;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Project;
import com.telvelix.model.User;
import com.telvelix.model.dao.ChartOfAccountsDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.pelbeno.siiopa.cloud.CloudUI;
import com.pelbeno.siiopa.cloud.TestSupport;
import com.pelbeno.siiopa.cloud.client.curd.grid.ExpenseReportGrid;
import com.pelbeno.siiopa.cloud.client.report.CommonCloudReportService;
import com.vaadin.server.FontAwesome;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.DateField;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Before;
import org.junit.Test;

public class ExpenseReportViewTest {

	private static final long DAY = 24L * 3600 * 1000;

	private Outlet outletA, outletB;
	private User manager, managerB, clerk;
	private PayoutRecepient landlord, powerCompany;
	private PayoutReason rent, utilities;
	private PayoutSubReason office, electricity;
	private Project project;

	@Before
	public void setUp() throws Exception {
		TestSupport.startUi();
		TestSupport.clean(PosTransaction.class, PayoutRecepient.class, PayoutReason.class, PayoutSubReason.class, Project.class, ChartOfAccounts.class);
		// Outlet A is the data provider's current outlet, which the view uses when no outlet is
		// chosen.
		outletA = DataProvider.get().getOutlet();
		outletB = new Outlet();
		outletB.setId("exp-outlet-b");
		outletB.setName("Branch B");
		OutletDAO.getInstance().saveOrUpdate(outletB);
		manager = user("exp-am-a", "Alice", outletA, true);
		managerB = user("exp-am-b", "Bob", outletB, true);
		clerk = user("exp-clerk", "Carl", outletA, false);
		landlord = named(new PayoutRecepient(), "Landlord");
		powerCompany = named(new PayoutRecepient(), "Power company");
		rent = named(new PayoutReason(), "Rent");
		utilities = named(new PayoutReason(), "Utilities");
		office = named(new PayoutSubReason(), "Office");
		electricity = named(new PayoutSubReason(), "Electricity");
		project = named(new Project(), "Clinic wing");
		// The code 6100 is set on t1 only, so it is the row picked out by the chart-of-accounts
		// filter.
		ChartOfAccounts coa = new ChartOfAccounts();
		coa.setAccountCode("6100");
		coa.setName("Rent expense");
		ChartOfAccountsDAO.getInstance().save(coa);

		// One shared instant, so "today" means the same thing for every row and for the queries
		// below.
		long now = System.currentTimeMillis();
		// t1: store cash, outlet A, event ten days ago
		expense("t1", outletA, PosTransaction.STORE_ACCOUNT_NO, landlord, rent, office, clerk, 10.0, now, now - 10 * DAY, "6100", project, null);
		// t2: paid by the accounts manager
		expense("t2", outletA, manager.getId(), powerCompany, utilities, electricity, manager, 15.5, now, now, null, null, false);
		// t3: a service order
		expense("t3", outletA, PosTransaction.STORE_ACCOUNT_NO, null, rent, null, clerk, 40.0, now, now, null, project, true);
		// t4: the other outlet
		expense("t4", outletB, PosTransaction.STORE_ACCOUNT_NO, landlord, rent, office, managerB, 99.0, now, now, null, null, null);
		// t5: made ten days ago, its event today
		expense("t5", outletA, PosTransaction.STORE_ACCOUNT_NO, landlord, utilities, null, clerk, 7.0, now - 10 * DAY, now, null, null, null);
		// not an expense
		PosTransaction payment = expense("t6", outletA, PosTransaction.STORE_ACCOUNT_NO, landlord, rent, office, clerk, 1000.0, now, now, null, null, null);
		// The type is changed after the first save and written again with update; the 1000 amount
		// would stand out in any total if this row slipped through.
		payment.setTransactionType("PAYMENT");
		PosTransactionDAO.getInstance().update(payment);
	}

	@Test
	public void expenseReportListsTodaysExpensesWithTotal() throws Exception {
		ExpenseReportView view = open(ExpenseReportView.VIEW_NAME);
		searchButton(view).click();

		// Only t1 and t2 remain for today by create date in outlet A: t3 is a service order, t4 is
		// in outlet B, t5 was created ten days ago and t6 is a payment. Their total is 10 + 15.5 =
		// 25.5.
		assertEquals(Arrays.asList("t1", "t2"), rowIds(view));
		assertEquals(25.5, (Double) field(view, "totalAmount"), 0.001);
		List<PosTransaction> rows = rows(view);
		// Sorted by id because the test checks fields per row, not the grid's order.
		rows.sort(Comparator.comparing(PosTransaction::getId));
		// A store account number shows as "Store", while t2's account number is the manager's id
		// and shows the manager's first name.
		assertEquals("Store", rows.get(0).getAccountManagerName());
		assertEquals("Alice", rows.get(1).getAccountManagerName());
		assertEquals("Landlord", rows.get(0).getRecepientDisplay());
		assertEquals("Carl", rows.get(0).getUserName());
		assertEquals("Rent", rows.get(0).getReasonDisplay());
		assertEquals("Electricity", rows.get(1).getSubReason());
		assertTrue(((Component) field(view, "gridLayout")).isVisible());

		// a from date after the to date: the error hides the grid
		Object dates = field(view, "dateSelectionView");
		((DateField) field(dates, "dfToDate")).setValue(new Date(System.currentTimeMillis() - 2 * DAY));
		// With the to date two days before today's from date, the search fails and the grid layout
		// is hidden.
		searchButton(view).click();
		assertFalse(((Component) field(view, "gridLayout")).isVisible());
	}

	@Test
	public void filtersListTheirItemsFollowTheOutletAndClear() throws Exception {
		ExpenseReportView view = open(ExpenseReportView.VIEW_NAME);
		AbstractSelect managers = field(view, "cbStoreOrAccountsManager");
		// The list is "Store" followed by the accounts managers of outlet A only; the clerk is not
		// an accounts manager and Bob belongs to outlet B.
		assertEquals(Arrays.asList("Store", manager), new ArrayList<>(managers.getItemIds()));
		assertEquals(Arrays.asList(landlord, powerCompany), new ArrayList<>(((AbstractSelect) field(view, "cbRecipient")).getItemIds()));
		assertEquals(Arrays.asList(rent, utilities), new ArrayList<>(((AbstractSelect) field(view, "cbCategory")).getItemIds()));
		assertTrue(((AbstractSelect) field(view, "cbSubCategory")).getItemIds().containsAll(Arrays.asList(office, electricity)));
		assertTrue(((AbstractSelect) field(view, "cbUser")).getItemIds().contains(clerk));
		// Each of these combos holds a single item, matching the one chart entry and the one
		// project saved in setUp.
		assertEquals(1, ((AbstractSelect) field(view, "cbAccountType")).size());
		assertEquals(1, ((AbstractSelect) field(view, "cbProject")).size());

		// another outlet: its managers only, and its expenses
		((AbstractSelect) field(view, "cbOutlet")).setValue(outletB);
		// Picking outlet B reloads the manager list and refreshes the grid, without search, to
		// that outlet's t4.
		assertEquals(Arrays.asList("Store", managerB), new ArrayList<>(managers.getItemIds()));
		assertEquals(Arrays.asList("t4"), rowIds(view));

		((AbstractSelect) field(view, "cbRecipient")).setValue(powerCompany);
		((AbstractSelect) field(view, "cbDateTypeOption")).setValue(DateTypeOption.EVENT_DATE);
		managers.setValue(managerB);
		// Clear sets the outlet back to ALL, empties the manager and recipient combos, restores
		// the create date option and runs the search again, giving t1 and t2.
		button(view, "Clear").click();
		assertEquals(POSConstants.ALL, ((AbstractSelect) field(view, "cbOutlet")).getValue());
		assertEquals(null, managers.getValue());
		assertEquals(null, ((AbstractSelect) field(view, "cbRecipient")).getValue());
		assertEquals(DateTypeOption.CREATE_DATE, ((AbstractSelect) field(view, "cbDateTypeOption")).getValue());
		assertEquals(Arrays.asList("t1", "t2"), rowIds(view));

		AbstractSelect accountTypes = field(view, "cbAccountType");
		// Choosing the first, and only, account type narrows the rows to t1, the only row with a
		// chart code.
		accountTypes.setValue(accountTypes.getItemIds().iterator().next());
		assertEquals(Arrays.asList("t1"), rowIds(view));
	}

	@Test
	public void serviceOrderReportListsServiceOrdersOnly() throws Exception {
		ExpenseReportView view = open(ExpenseReportView.SERVICE_VIEW_NAME);
		searchButton(view).click();
		// Only t3 has the service-order flag set; t2 has it false and the other rows leave it
		// null.
		assertEquals(Arrays.asList("t3"), rowIds(view));
		assertEquals("Clinic wing", rows(view).get(0).getProjectNameDisplay());
		assertEquals(40.0, (Double) field(view, "totalAmount"), 0.001);
	}

	@Test
	public void exportPdfOfTheShownRows() throws Exception {
		ExpenseReportView view = open(ExpenseReportView.VIEW_NAME);
		searchButton(view).click();
		StreamResource resource = view.executeExportButtonAction();
		assertNotNull(resource);
		// A fixed file name is used for every export.
		assertEquals("expense-report.pdf", resource.getFilename());
		// each export comes at the same URL: a cached one would hand back an earlier report
		assertEquals(0, resource.getCacheTime());
		try (InputStream in = resource.getStreamSource().getStream()) {
			byte[] pdf = in.readAllBytes();
			assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
		}
	}

	@Test
	public void pdfPrintsTheChosenDaysInTheBrowsersTime() throws Exception {
		ExpenseReportView view = open(ExpenseReportView.VIEW_NAME);
		// Puts the browser's clock 6 × 60 = 360 ahead of the server's, so the browser's day
		// boundaries fall at different server instants.
		TestSupport.browserEastOfServer(6 * 60);
		Object dates = field(view, "dateSelectionView");
		Date yesterday = new Date(System.currentTimeMillis() - DAY);
		((DateField) field(dates, "dfFromDate")).setValue(yesterday);
		((DateField) field(dates, "dfToDate")).setValue(yesterday);
		// Both range ends are the chosen yesterday, so its date in "dd MMM yyyy" form must appear
		// exactly twice in the print.
		JasperPrint print = CommonCloudReportService.getExpenseReportReportPrint(view.getFromDate(), view.getToDate(), null, List.of(), false, false, "", false,
				"", 0.0, false);
		assertEquals(2, Collections.frequency(TestSupport.texts(print), new SimpleDateFormat("dd MMM yyyy").format(yesterday)));
	}

	@Test
	public void expenseQueryAppliesEachFilter() {
		// Each line below changes one filter from this baseline, which yields t1 and t2 for outlet
		// A by create date.
		assertEquals(Arrays.asList("t1", "t2"), load(DateTypeOption.CREATE_DATE, null, null, null, null, outletA, "", null, null, false));
		// By event date t5 joins, since its event is today, and t1 drops out, since its event was
		// ten days ago.
		assertEquals(Arrays.asList("t2", "t5"), load(DateTypeOption.EVENT_DATE, null, null, null, null, outletA, "", null, null, false));
		// A null outlet adds outlet B's t4.
		assertEquals(Arrays.asList("t1", "t2", "t4"), load(DateTypeOption.CREATE_DATE, null, null, null, null, null, "", null, null, false));
		assertEquals(Arrays.asList("t3"), load(DateTypeOption.CREATE_DATE, null, null, null, null, outletA, "", null, null, true));
		assertEquals(Arrays.asList("t1"), load(DateTypeOption.CREATE_DATE, landlord.getId(), null, null, null, outletA, "", null, null, false));
		assertEquals(Arrays.asList("t2"), load(DateTypeOption.CREATE_DATE, null, utilities.getId(), null, null, outletA, "", null, null, false));
		assertEquals(Arrays.asList("t1"), load(DateTypeOption.CREATE_DATE, null, null, project.getId(), null, outletA, "", null, null, false));
		assertEquals(Arrays.asList("t2"), load(DateTypeOption.CREATE_DATE, null, null, null, electricity.getId(), outletA, "", null, null, false));
		// An account number of "1" keeps t1 and drops t2, whose account number is the manager's
		// id.
		assertEquals(Arrays.asList("t1"), load(DateTypeOption.CREATE_DATE, null, null, null, null, outletA, "1", null, null, false));
		assertEquals(Arrays.asList("t2"), load(DateTypeOption.CREATE_DATE, null, null, null, null, outletA, manager.getId(), null, null, false));
		assertEquals(Arrays.asList("t1"), load(DateTypeOption.CREATE_DATE, null, null, null, null, outletA, "", clerk.getId(), null, false));
		assertEquals(Arrays.asList("t1"), load(DateTypeOption.CREATE_DATE, null, null, null, null, outletA, "", null, "6100", false));
		// The chart name is resolved from the code and returned on the row.
		assertEquals(Arrays.asList("Rent expense"), PosTransactionDAO.getInstance().loadAllExpenseAndPurchaseTransaction(DateTypeOption.CREATE_DATE, null, null,
				null, null, null, null, outletA, "", null, "6100", false, false).stream().map(PosTransaction::getChartOfAccountsName).collect(Collectors.toList()));
	}

	/**
	 * Queries a window from one day before now to one day after, with the last flag false, and
	 * sorts the ids so the query's own order does not matter.
	 */
	private List<String> load(DateTypeOption type, String recipientId, String categoryId, String projectId, String subCategoryId, Outlet outlet,
			String accountNo, String userId, String coaCode, boolean serviceOrder) {
		long now = System.currentTimeMillis();
		return PosTransactionDAO.getInstance().loadAllExpenseAndPurchaseTransaction(type, new Date(now - DAY), new Date(now + DAY), recipientId, categoryId,
				projectId, subCategoryId, outlet, accountNo, userId, coaCode, serviceOrder, false).stream().map(PosTransaction::getId).sorted()
				.collect(Collectors.toList());
	}

	private ExpenseReportView open(String viewName) throws Exception {
		// Takes the current UI because setUp does not keep the one returned by startUi.
		CloudUI ui = (CloudUI) com.vaadin.ui.UI.getCurrent();
		ui.getNavigator().navigateTo(viewName);
		return (ExpenseReportView) ui.getNavigator().getCurrentView();
	}

	private static Button searchButton(ExpenseReportView view) {
		// The search button is picked out by its SEARCH icon; get throws if no button carries it.
		return find(view, Button.class).stream().filter(b -> b.getIcon() == FontAwesome.SEARCH).findFirst().get();
	}

	@SuppressWarnings("unchecked")
	private static List<PosTransaction> rows(ExpenseReportView view) throws Exception {
		ExpenseReportGrid grid = field(view, "grid");
		// Copies the container's item ids, so callers can sort the list without touching the grid.
		return new ArrayList<>((java.util.Collection<PosTransaction>) grid.getContainerDataSource().getItemIds());
	}

	private static List<String> rowIds(ExpenseReportView view) throws Exception {
		return rows(view).stream().map(PosTransaction::getId).sorted().collect(Collectors.toList());
	}

	/**
	 * Only the first name is set, and the accounts-manager flag decides whether the user appears
	 * in the manager combo.
	 */
	private static User user(String id, String name, Outlet outlet, boolean accountsManager) {
		User user = new User();
		user.setId(id);
		user.setFirstName(name);
		user.setOutletId(outlet.getId());
		user.setAccountsManager(accountsManager);
		UserDAO.getInstance().saveOrUpdate(user);
		return user;
	}

	@SuppressWarnings("unchecked")
	private static <T> T named(T entity, String name) throws Exception {
		entity.getClass().getMethod("setName", String.class).invoke(entity, name);
		entity.getClass().getMethod("setId", String.class).invoke(entity, "exp-" + name);
		GenericDAO.getInstance().save(entity);
		return entity;
	}

	/**
	 * time sets the transaction (create) time and eventTime the event time, so the two date
	 * options can select different rows. A null serviceOrder, as on t4 to t6, keeps the row out of
	 * the service-order report.
	 */
	private static PosTransaction expense(String id, Outlet outlet, String accountNo, PayoutRecepient recepient, PayoutReason reason, PayoutSubReason subReason,
			User user, double amount, long time, long eventTime, String coaCode, Project project, Boolean serviceOrder) {
		PosTransaction expense = new PosTransaction();
		expense.setId(id);
		expense.setTransactionType(PosTransaction.TYPE_EXPENSE);
		expense.setOutletId(outlet.getId());
		expense.setAccountNo(accountNo);
		expense.setRecepientId(recepient == null ? null : recepient.getId());
		expense.setReasonId(reason.getId());
		expense.setSubReasonId(subReason == null ? null : subReason.getId());
		expense.setUserId(user.getId());
		expense.setAmount(amount);
		expense.setPaymentType("CASH");
		expense.setTransactionTime(new Date(time));
		expense.setEventTime(new Date(eventTime));
		expense.setCoaCode(coaCode);
		expense.setProjectId(project == null ? null : project.getId());
		expense.setServiceOrder(serviceOrder);
		PosTransactionDAO.getInstance().save(expense);
		return expense;
	}
}
