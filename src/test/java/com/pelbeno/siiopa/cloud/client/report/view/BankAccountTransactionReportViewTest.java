/*
 * Tests the bank account transaction report view through a started UI, with one active account and
 * one inactive account, each holding transactions at different times. The first test drives the
 * account combo, the date range, the grid, the footer total, the balance field and the PDF export.
 * The second opens the history window from the account crud view for the inactive account and
 * checks that the report there is locked to it. Private view fields are read by name through
 * TestSupport.field, so renaming one of them breaks these tests.
 */
package com.pelbeno.siiopa.cloud.client.report.view;

import static com.pelbeno.siiopa.cloud.TestSupport.button;
import static com.pelbeno.siiopa.cloud.TestSupport.field;
import static com.pelbeno.siiopa.cloud.TestSupport.footer;
import static com.pelbeno.siiopa.cloud.client.crud.view.BankAccountCrudViewTest.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelbeno.siiopa.cloud.CloudUI;
import com.pelbeno.siiopa.cloud.TestSupport;
import com.pelbeno.siiopa.cloud.client.crud.view.BankAccountCrudView;
import com.pelbeno.siiopa.cloud.client.crud.view.BankTransactionHistoryView;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.BankAccount;
import com.telvelix.model.dao.BalanceUpdateTransactionDAO;
import com.telvelix.model.dao.BankAccountDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.GlobalIdGenerator;
import com.telvelix.util.NumberUtil;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.DateField;
import com.vaadin.ui.TextField;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class BankAccountTransactionReportViewTest {
	/**
	 * Milliseconds in a day, 24 × 3600 × 1000 = 86,400,000, kept as a long so multiples such as 3
	 * * DAY stay in long arithmetic.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	private CloudUI ui;
	private BankAccount account;
	/**
	 * Saved as inactive in setUp, so the report's own account combo leaves it out, yet it can
	 * still be reached through the history window.
	 */
	private BankAccount closed;

	/**
	 * Saves the row straight through the DAO with a fresh global id and the account's outlet, and
	 * a note built from the amount; for example, 100 gives "n100.0".
	 */
	private static void transaction(BankAccount account, Date time, double amount) {
		BalanceUpdateTransaction transaction = new BalanceUpdateTransaction();
		transaction.setId(GlobalIdGenerator.generateGlobalId());
		transaction.setTransactionTime(time);
		transaction.setAmount(amount);
		transaction.setBankAccountId(account.getId());
		transaction.setOutletId(account.getOutletId());
		transaction.setNote("n" + amount);
		BalanceUpdateTransactionDAO.getInstance().save(transaction);
	}

	@Before
	public void setUp() throws Exception {
		// Both tables are emptied first, so rows left by other tests cannot show up in the grid or
		// in the combo.
		TestSupport.clean(BalanceUpdateTransaction.class, BankAccount.class);
		ui = TestSupport.startUi();
		String outletId = DataProvider.get().getOutlet().getId();
		account = account("City Bank", "Shop", "1001", outletId);
		closed = account("City Bank", "Shop", "1002", outletId);
		closed.setActive(false);
		BankAccountDAO.getInstance().saveOrUpdate(closed);
		// Dated three days back, so it stays out of the default range and only appears once the
		// from date is moved back.
		transaction(account, new Date(System.currentTimeMillis() - 3 * DAY), 100);
		transaction(closed, new Date(), 7);
		// The test expects this call to add a 40 row for today and to make the shown current
		// balance 40, while the 100 saved directly above leaves the balance field at 40.
		BankAccountDAO.getInstance().addBalance(account, 40, "today", "Balance added", null);
	}

	/**
	 * Collects the amounts in the order the grid container holds its items, casting each item id
	 * to a transaction.
	 */
	private static List<Double> amounts(BankAccountTransactionReportView view) throws Exception {
		List<Double> amounts = new ArrayList<>();
		for (Object row : ((com.vaadin.ui.Grid) field(view, "grid")).getContainerDataSource().getItemIds()) {
			amounts.add(((BalanceUpdateTransaction) row).getAmount());
		}
		return amounts;
	}

	@Test
	public void reportListsTheAccountsTransactionsInTheRangeAndExportsPdf() throws Exception {
		ui.getNavigator().navigateTo(BankAccountTransactionReportView.VIEW_NAME);
		BankAccountTransactionReportView view = (BankAccountTransactionReportView) ui.getNavigator().getCurrentView();
		ComboBox cbBankName = field(view, "cbBankName");
		// Only the active account is offered, and it is preselected.
		assertEquals(List.of(account), new ArrayList<>(cbBankName.getItemIds()));
		assertEquals(account, cbBankName.getValue());

		// the range starts today
		button(view, "").click();
		// Only the 40 from today is listed; the 100 from three days ago falls outside the range.
		assertEquals(List.of(40.0), amounts(view));

		Object dates = field(view, "dateSelectionView");
		((DateField) field(dates, "dfFromDate")).setValue(new Date(System.currentTimeMillis() - 3 * DAY));
		// Changing the from date alone refreshes the grid, without another click, and the older
		// row is listed first.
		assertEquals(List.of(100.0, 40.0), amounts(view));
		// The footer holds the sum of the listed amounts, 100 + 40 = 140.
		assertTrue(footer(field(view, "grid"), BalanceUpdateTransaction.PROP_AMOUNT).contains(NumberUtil.format(140.0)));
		assertEquals(NumberUtil.formatAmount(40.0), ((TextField) field(view, "tfCurrentBalance")).getValue());

		StreamResource pdf = view.executeExportButtonAction();
		try (InputStream in = pdf.getStreamSource().getStream()) {
			byte[] bytes = in.readAllBytes();
			assertEquals("%PDF", new String(bytes, 0, 4, "ISO-8859-1"));
			// Writes the export under target so it can be opened by hand.
			java.nio.file.Files.write(java.nio.file.Paths.get("target", "bank_account_transaction_report.pdf"), bytes);
		}

		// two days ago to two days ago holds nothing
		((DateField) field(dates, "dfToDate")).setValue(new Date(System.currentTimeMillis() - 2 * DAY));
		((DateField) field(dates, "dfFromDate")).setValue(new Date(System.currentTimeMillis() - 2 * DAY));
		assertTrue(amounts(view).isEmpty());
		// An empty result hides the whole grid layout, not just the rows.
		assertFalse(((Component) field(view, "gridLayout")).isVisible());
	}

	@Test
	public void historyIsLockedToTheSelectedAccount() throws Exception {
		ui.getNavigator().navigateTo(BankAccountCrudView.VIEW_NAME);
		BankAccountCrudView crudView = (BankAccountCrudView) ui.getNavigator().getCurrentView();
		crudView.enter(null);
		// an inactive account is not among the report's accounts
		crudView.getGrid().select(closed);
		button(crudView, "History").click();

		// The History button opens a window, so the window is looked up among the UI's windows.
		BankTransactionHistoryView history = (BankTransactionHistoryView) ui.getWindows().stream()
				.filter(BankTransactionHistoryView.class::isInstance).findFirst().get();
		BankAccountTransactionReportView report = field(history, "bankAccountTransactionReportView");
		ComboBox cbBankName = field(report, "cbBankName");
		assertEquals(closed, cbBankName.getValue());
		// The combo is set to the inactive account and disabled, and only that account's 7 is
		// listed.
		assertFalse(cbBankName.isEnabled());
		assertEquals(List.of(7.0), amounts(report));
	}
}
