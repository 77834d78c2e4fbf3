/*
 * Tests the payment-received report view in its two modes, payment detail and due collection, and
 * the DAO query behind it, all against one fixed set of records. setUp saves three employees,
 * three referrers, four tickets and eight transactions, then starts a fresh UI so the views can
 * see them. removeEmployees deletes the users afterwards. Each view test opens a mode, presses
 * Search or changes a filter, and checks the grid rows by transaction id, the footer totals and
 * the state of the filter boxes. The last test calls findPayments directly with one filter at a
 * time.
 */
package com.pelbeno.siiopa.cloud.client.report.view;

import static com.pelbeno.siiopa.cloud.TestSupport.button;
import static com.pelbeno.siiopa.cloud.TestSupport.field;
import static com.pelbeno.siiopa.cloud.TestSupport.footer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelbeno.medlogics.Module;
import com.pelbeno.siiopa.cloud.CloudUI;
import com.pelbeno.siiopa.cloud.TestSupport;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.telvelix.POSConstants;
import com.telvelix.model.AgentTypeEnum;
import com.telvelix.model.BankAccount;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.Customer;
import com.telvelix.model.Doctor;
import com.telvelix.model.Outlet;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.dao.BankAccountDAO;
import com.telvelix.model.dao.CustomPaymentDAO;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.model.PaymentReceivedReportData;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.ComboBox;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PaymentReceivedReportViewTest {
	/**
	 * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000. It places records inside or outside
	 * the searched ranges.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	private CloudUI ui;
	private String outletId;
	/**
	 * Carol belongs to another outlet. She must be missing from the employee box, and her payment
	 * P6 shows up only when no outlet is given.
	 */
	private User alice, bob, carol;
	private Doctor indoor, outdoor;
	private Customer agent;
	private CustomPayment bkash;
	private BankAccount bank;

	@Before
	public void setUp() throws Exception {
		// User is not among the cleaned classes. The employees are saved with fixed ids and
		// removed in removeEmployees instead.
		TestSupport.clean(PosTransaction.class, Ticket.class, Customer.class, CustomPayment.class, BankAccount.class);
		ui = TestSupport.startUi();
		outletId = DataProvider.get().getOutlet().getId();
		alice = user("pr-alice", "Alice", outletId);
		bob = user("pr-bob", "Bob", outletId);
		carol = user("pr-carol", "Carol", "pr-other-outlet");
		// Doctor fits the Customer-bounded helper, so doctors and the agent are saved the same
		// way. The agent gets no indoor flag and the doctors get no agent type.
		indoor = referrer(new Doctor(), "Dr Indoor", true, null);
		outdoor = referrer(new Doctor(), "Dr Outdoor", false, null);
		agent = referrer(new Customer(), "Agent Smith", null, "agent");
		bkash = new CustomPayment();
		bkash.setName("bKash");
		bkash.setOutletId(outletId);
		CustomPaymentDAO.getInstance().save(bkash);
		bank = new BankAccount();
		bank.setBankName("City Bank");
		bank.setAccountName("Savings");
		bank.setAccountNo("123");
		bank.setOutletId(outletId);
		BankAccountDAO.getInstance().save(bank);

		// Tickets link payments to a department and a referrer. The OPD filter later keeps the
		// payments on T4 and T1, and the IPD filter keeps only those on T2.
		ticket("T1", Module.OPD, indoor);
		ticket("T2", Module.IPD, outdoor);
		ticket("T3", Module.PHARMACY, agent);
		ticket("T4", Module.OPD, null);
		// Payments sit one second in the past. P7 alone is three days older, so the views' own
		// search leaves it out while a widened findPayments range picks it up.
		long now = System.currentTimeMillis() - 1000;
		// Non-due P1 and P2 make up the detail report: 100 + 200 = 300.00. Due P3, P4 and P5 make
		// up the due-collection report: 50 + 70 + 30 = 150.00, with tax 5 + 7 = 12.00.
		payment("P1", "T4", PaymentType.CASH, null, null, alice, outletId, 100, null, false, now);
		payment("P2", "T1", PaymentType.CARD, null, null, bob, outletId, 200, null, false, now);
		payment("P3", "T1", PaymentType.CUSTOM_PAYMENT, bkash.getId(), null, alice, outletId, 50, 5.0, true, now);
		payment("P4", "T2", PaymentType.BANK_ACCOUNT, null, bank.getId(), bob, outletId, 70, 7.0, true, now);
		// P5 carries a plain string reference instead of a saved CustomPayment id. It must still
		// appear as a detail choice and display as SSL Commerz.
		payment("P5", "T3", PaymentType.CUSTOM_PAYMENT, "SSL_COMMERZ", null, alice, outletId, 30, null, true, now);
		payment("P6", "T4", PaymentType.CASH, null, null, carol, "pr-other-outlet", 999, null, false, now);
		payment("P7", "T1", PaymentType.CASH, null, null, alice, outletId, 10, null, false, now - 3 * DAY);
		// P8 has no ticket and becomes a DEBIT after saving. It matches outlet, time and employee,
		// yet every credit-only search must leave it out.
		PosTransaction expense = payment("P8", null, PaymentType.CASH, null, null, alice, outletId, 500, null, false, now);
		expense.setTransactionType("DEBIT");
		PosTransactionDAO.getInstance().update(expense);
		// the UI enters the first screen at start: a new UI builds it with the employees above
		ui = TestSupport.startUi();
	}

	@After
	public void removeEmployees() {
		// The users saved in setUp are not covered by its clean call, so they are deleted here.
		for (User user : Arrays.asList(alice, bob, carol)) {
			UserDAO.getInstance().delete(user);
		}
	}

	@Test
	public void paymentDetailReportListsPaymentsWithTotalsAndDueCollectionCheckbox() throws Exception {
		// Detail mode shows only P1 and P2. P3–P5 are due collections, P6 belongs to another
		// outlet, P7 is too old and P8 is a debit.
		PaymentReceivedReportView view = open(PaymentReceivedReportView.VIEW_NAME);
		search(view);
		assertEquals(Arrays.asList("P1", "P2"), rowIds(view));
		assertTrue(footer(grid(view), "amountDisplay").contains("300.00"));

		((CheckBox) field(view, "chkShowDueCollection")).setValue(true);
		search(view);
		assertEquals(Arrays.asList("P3", "P4", "P5"), rowIds(view));
		assertTrue(footer(grid(view), "amountDisplay").contains("150.00"));

		// employees of the outlet only; choosing one filters by it
		ComboBox employee = field(view, "cbEmployee");
		// ALL is the first entry in the employee box.
		assertEquals(POSConstants.ALL, employee.getItemIds().iterator().next());
		assertTrue(employee.containsId(alice) && employee.containsId(bob));
		assertFalse(employee.containsId(carol));
		((CheckBox) field(view, "chkShowDueCollection")).setValue(false);
		employee.setValue(alice);
		assertEquals(Arrays.asList("P1"), rowIds(view));
	}

	@Test
	public void dueCollectionReportFiltersByReferrerAndLocksItsType() throws Exception {
		// The due-collection view starts with due payments only, with no checkbox involved.
		PaymentReceivedReportView view = open(PaymentReceivedReportView.DUE_COLLECTION_VIEW_NAME);
		search(view);
		assertEquals(Arrays.asList("P3", "P4", "P5"), rowIds(view));
		assertTrue(footer(grid(view), "taxAmount").contains("12.00"));
		assertTrue(footer(grid(view), "amountDisplay").contains("150.00"));

		ComboBox referrer = field(view, "cbReferrer");
		ComboBox referrerType = field(view, "cbReferrerType");
		// Picking a referrer sets the type from the referrer itself and disables the type box.
		// Here the doctor's false indoor flag gives OUTDOOR_DOCTOR, and the grid narrows to P4,
		// whose ticket T2 that doctor referred.
		referrer.setValue(outdoor);
		assertEquals(AgentTypeEnum.OUTDOOR_DOCTOR, referrerType.getValue());
		assertFalse(referrerType.isEnabled());
		assertEquals(Arrays.asList("P4"), rowIds(view));
		// A row carries the readable referral type and the referrer's name.
		PaymentReceivedReportData row = (PaymentReceivedReportData) grid(view).getContainer().getItemIds().get(0);
		assertEquals("Outdoor doctor", row.getReferralType());
		assertEquals("Dr Outdoor", row.getReferralBy());

		// The agent, a Customer with agent type "agent", maps to AGENT.
		referrer.setValue(agent);
		assertEquals(AgentTypeEnum.AGENT, referrerType.getValue());

		// Clear resets the type to ALL, enables the type box again and brings back all three due
		// payments.
		button(view, "Clear").click();
		assertEquals(POSConstants.ALL, referrerType.getValue());
		assertTrue(referrerType.isEnabled());
		assertEquals(3, rowIds(view).size());
	}

	@Test
	public void paymentDetailChoicesFollowThePaymentType() throws Exception {
		// Search is never pressed in this test, so each payment type or detail choice must refresh
		// the rows by itself.
		PaymentReceivedReportView view = open(PaymentReceivedReportView.DUE_COLLECTION_VIEW_NAME);
		ComboBox paymentType = field(view, "cbPaymentType");
		ComboBox detail = field(view, "cbPaymentSubType");

		// Custom payment shows the detail box with ALL, then the string reference found on P5,
		// then the saved bKash entity, in that order.
		paymentType.setValue(PaymentType.CUSTOM_PAYMENT);
		assertTrue(detail.isVisible());
		assertEquals(Arrays.asList(POSConstants.ALL, "SSL_COMMERZ", bkash), new ArrayList<>(detail.getItemIds()));
		assertEquals(Arrays.asList("P3", "P5"), rowIds(view));
		detail.setValue("SSL_COMMERZ");
		assertEquals(Arrays.asList("P5"), rowIds(view));
		detail.setValue(bkash);
		assertEquals(Arrays.asList("P3"), rowIds(view));

		// Bank account lists ALL and then only the saved accounts.
		paymentType.setValue(PaymentType.BANK_ACCOUNT);
		assertEquals(Arrays.asList(POSConstants.ALL, bank), new ArrayList<>(detail.getItemIds()));
		detail.setValue(bank);
		assertEquals(Arrays.asList("P4"), rowIds(view));

		// Cash has no details, so the detail box is hidden.
		paymentType.setValue(PaymentType.CASH);
		assertFalse(detail.isVisible());
	}

	@Test
	public void exportPdfInBothModes() throws Exception {
		// Both modes are exported in one loop, and the expected rows depend on the mode.
		for (String viewName : Arrays.asList(PaymentReceivedReportView.VIEW_NAME, PaymentReceivedReportView.DUE_COLLECTION_VIEW_NAME)) {
			PaymentReceivedReportView view = open(viewName);
			search(view);
			// the export searches for the department chosen, though Search was not pressed
			((ComboBox) field(view, "cbDepartment")).setValue(Module.OPD);
			// The export searches again with OPD. Detail mode yields P1 (T4) and P2 (T1). Due mode
			// yields only P3 (T1), because P4 and P5 sit on IPD and pharmacy tickets.
			StreamResource pdf = view.executeExportButtonAction();
			assertEquals(viewName.equals(PaymentReceivedReportView.VIEW_NAME) ? Arrays.asList("P1", "P2") : Arrays.asList("P3"), ids(field(view, "transactions")));
			// The file name is the view name plus .pdf.
			assertEquals(viewName + ".pdf", pdf.getFilename());
			try (InputStream in = pdf.getStreamSource().getStream()) {
				byte[] bytes = in.readAllBytes();
				// A PDF stream starts with the bytes %PDF. The length check rules out a near-empty
				// document.
				assertEquals("%PDF", new String(bytes, 0, 4));
				assertTrue(bytes.length > 1000);
			}
		}
	}

	@Test
	public void findPaymentsAppliesEachFilter() {
		PosTransactionDAO dao = PosTransactionDAO.getInstance();
		// The window is one day on either side of now. The tickets were created two days ago, so
		// P1 matching shows the range applies to the transaction time, not the ticket date.
		Date from = new Date(System.currentTimeMillis() - DAY);
		Date to = new Date(System.currentTimeMillis() + DAY);
		Outlet outlet = DataProvider.get().getOutlet();

		// date range, outlet (null: every outlet), employee, and only CREDIT transactions
		assertEquals(Arrays.asList("P7", "P1", "P2"), ids(dao.findPayments(new Date(from.getTime() - 3 * DAY), to, null, outlet, false, null, null, null, null, null, null)));
		// A null outlet brings in P6 from the other outlet, while P8 stays out as a debit.
		assertEquals(Arrays.asList("P1", "P2", "P6"), ids(dao.findPayments(from, to, null, null, false, null, null, null, null, null, null)));
		assertEquals(Arrays.asList("P2"), ids(dao.findPayments(from, to, bob, outlet, false, null, null, null, null, null, null)));

		// referrer and referrer type: a doctor by its flag, others by agent type
		assertEquals(Arrays.asList("P2"), ids(dao.findPayments(from, to, null, outlet, false, indoor, null, null, null, null, null)));
		// Referrer types match through the ticket's referrer. INDOOR_DOCTOR means a doctor whose
		// indoor flag is true.
		assertEquals(Arrays.asList("P3"), ids(dao.findPayments(from, to, null, outlet, true, null, AgentTypeEnum.INDOOR_DOCTOR, null, null, null, null)));
		assertEquals(Arrays.asList("P4"), ids(dao.findPayments(from, to, null, outlet, true, null, AgentTypeEnum.OUTDOOR_DOCTOR, null, null, null, null)));
		assertEquals(Arrays.asList("P5"), ids(dao.findPayments(from, to, null, outlet, true, null, AgentTypeEnum.AGENT, null, null, null, null)));

		// payment type and its detail, department
		assertEquals(Arrays.asList("P1"), ids(dao.findPayments(from, to, null, outlet, false, null, null, PaymentType.CASH, null, null, null)));
		assertEquals(Arrays.asList("P3", "P5"), ids(dao.findPayments(from, to, null, outlet, true, null, null, PaymentType.CUSTOM_PAYMENT, null, null, null)));
		// The bank account id narrows bank payments to the chosen account.
		assertEquals(Arrays.asList("P4"), ids(dao.findPayments(from, to, null, outlet, true, null, null, PaymentType.BANK_ACCOUNT, null, bank.getId(), null)));
		assertEquals(Arrays.asList("P4"), ids(dao.findPayments(from, to, null, outlet, true, null, null, null, null, null, Module.IPD)));
		assertEquals(Arrays.asList("P1", "P2"), ids(dao.findPayments(from, to, null, outlet, false, null, null, null, null, null, Module.OPD)));

		// Display values for P3, P4 and P5 in that order. They are the custom payment's name, the
		// bank account built from bank, account name and number, and SSL Commerz for the string
		// reference.
		List<PaymentReceivedReportData> due = dao.findPayments(from, to, null, outlet, true, null, null, null, null, null, null);
		assertEquals(Arrays.asList("bKash", "Bank account (City Bank - Savings (123))", "SSL Commerz"), due.stream().map(PaymentReceivedReportData::getPaymentTypeStringDisplay).collect(Collectors.toList()));
		assertEquals(Arrays.asList("Indoor doctor", "Outdoor doctor", "Agent"), due.stream().map(PaymentReceivedReportData::getReferralType).collect(Collectors.toList()));
		// The user display is the employee's first name, the only name set on these users.
		assertEquals("Alice", due.get(0).getUserDisplay());
	}

	/**
	 * Navigates to the view and returns the one the navigator now shows, cast to the report view.
	 */
	private PaymentReceivedReportView open(String viewName) {
		ui.getNavigator().navigateTo(viewName);
		return (PaymentReceivedReportView) ui.getNavigator().getCurrentView();
	}

	/**
	 * Search is the button found in the view by an empty caption.
	 */
	private static void search(PaymentReceivedReportView view) {
		button(view, "").click();
	}

	private static BeanGrid<?> grid(PaymentReceivedReportView view) throws Exception {
		return field(view, "paymentReceivedReportGrid");
	}

	/**
	 * The grid rows in display order, as transaction ids.
	 */
	private static List<String> rowIds(PaymentReceivedReportView view) throws Exception {
		return ids(grid(view).getContainer().getItemIds().stream().map(item -> (PaymentReceivedReportData) item).collect(Collectors.toList()));
	}

	private static List<String> ids(List<PaymentReceivedReportData> rows) {
		return rows.stream().map(PaymentReceivedReportData::getId).collect(Collectors.toList());
	}

	/**
	 * saveOrUpdate with a fixed id lets the same user id be saved again in every setUp.
	 */
	private static User user(String id, String name, String outletId) {
		User user = new User();
		user.setId(id);
		user.setFirstName(name);
		user.setOutletId(outletId);
		UserDAO.getInstance().saveOrUpdate(user);
		return user;
	}

	/**
	 * The Customer bound lets doctors and agents share one save path. The same object is returned
	 * so its id can be read later.
	 */
	private static <T extends Customer> T referrer(T referrer, String name, Boolean indoor, String agentType) {
		referrer.setName(name);
		referrer.setIndorDoctor(indoor);
		referrer.setAgentType(agentType);
		CustomerDAO.getInstance().save(referrer);
		return referrer;
	}

	/**
	 * Every ticket belongs to the current outlet and was created two days ago, outside the one-day
	 * window used with findPayments.
	 */
	private void ticket(String id, Module department, Customer referrer) {
		Ticket ticket = new Ticket();
		ticket.setId(id);
		ticket.setOutletId(outletId);
		ticket.setCreateDate(new Date(System.currentTimeMillis() - 2 * DAY));
		ticket.setDepartment(department);
		ticket.setReferrerId(referrer == null ? null : referrer.getId());
		GenericDAO.getInstance().save(ticket);
	}

	/**
	 * Always saves a CREDIT transaction with the payment type stored by enum name. Tax may be
	 * null, as for P1, P2, P5 and P7.
	 */
	private static PosTransaction payment(String id, String ticketId, PaymentType type, String customPaymentRef, String bankAccountId, User user, String outletId,
			double amount, Double tax, boolean dueCollection, long time) {
		PosTransaction payment = new PosTransaction();
		payment.setId(id);
		payment.setTransactionType(PosTransaction.TRANSACTION_TYPE_CREDIT);
		payment.setTicketId(ticketId);
		payment.setPaymentType(type.name());
		payment.setCustomPaymentRef(customPaymentRef);
		payment.setBankAccountId(bankAccountId);
		payment.setUserId(user.getId());
		payment.setOutletId(outletId);
		payment.setAmount(amount);
		payment.setTaxAmount(tax);
		payment.setDueCollection(dueCollection);
		payment.setTransactionTime(new Date(time));
		PosTransactionDAO.getInstance().save(payment);
		return payment;
	}
}
