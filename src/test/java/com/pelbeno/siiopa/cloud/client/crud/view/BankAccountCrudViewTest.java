package com.pelbeno.siiopa.cloud.client.crud.view;

import static com.pelbeno.siiopa.cloud.TestSupport.button;
import static com.pelbeno.siiopa.cloud.TestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelbeno.rest.service.mqtt.OroMqttClient;
import com.pelbeno.siiopa.cloud.CloudUI;
import com.pelbeno.siiopa.cloud.TestSupport;
import com.pelbeno.siiopa.cloud.client.AddBalanceToBankAccountWindow;
import com.pelbeno.siiopa.cloud.client.InlineFormEditorWindow;
import com.pelbeno.siiopa.cloud.client.SiiopaBankNameCombobox;
import com.pelbeno.siiopa.cloud.client.YesNoDialog;
import com.pelbeno.siiopa.cloud.client.crud.form.inline.BankAccountInlineForm;
import com.pelbeno.siiopa.cloud.server.security.CurrentSession;
import com.telvelix.POSConstants;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.BankAccount;
import com.telvelix.model.Outlet;
import com.telvelix.model.dao.BalanceUpdateTransactionDAO;
import com.telvelix.model.dao.BankAccountDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.util.DataProvider;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.Window;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;

public class BankAccountCrudViewTest {
	private CloudUI ui;
	private BankAccountCrudView view;
	private Outlet outlet;

	@Before
	public void setUp() throws Exception {
		// Clean deletes in the order given, so transactions, which carry an account id, go before
		// the accounts.
		TestSupport.clean(BalanceUpdateTransaction.class, BankAccount.class);
		ui = TestSupport.startUi();
		outlet = DataProvider.get().getOutlet();
		ui.getNavigator().navigateTo(BankAccountCrudView.VIEW_NAME);
		// The navigator builds the view; tests keep this instance to reach its grid and private
		// controls.
		view = (BankAccountCrudView) ui.getNavigator().getCurrentView();
	}

	/**
	 * Saves an active account with branch Main straight through the DAO, not through the form.
	 * Tests that add rows this way call view.enter to reload the grid, and later read the returned
	 * account's id.
	 */
	public static BankAccount account(String bank, String name, String no, String outletId) {
		BankAccount account = new BankAccount();
		account.setBankName(bank);
		account.setAccountName(name);
		account.setAccountNo(no);
		account.setBankBranch("Main");
		account.setOutletId(outletId);
		account.setActive(true);
		BankAccountDAO.getInstance().saveOrUpdate(account);
		return account;
	}

	/**
	 * Returns the first open window of the type, or null, so the same call both fetches a window
	 * and asserts that it closed.
	 */
	private <W extends Window> W window(Class<W> type) {
		return ui.getWindows().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
	}

	/**
	 * Account numbers in the grid container's order, so the assertions check order as well as
	 * content.
	 */
	private List<String> gridAccountNos() {
		List<String> numbers = new ArrayList<>();
		for (Object id : view.getGrid().getContainerDataSource().getItemIds()) {
			numbers.add(((BankAccount) id).getAccountNo());
		}
		return numbers;
	}

	private BankAccountInlineForm openNewForm() throws Exception {
		((Button) field(view, "btnNew")).click();
		// Clicking New opens an InlineFormEditorWindow whose content is the form.
		return (BankAccountInlineForm) window(InlineFormEditorWindow.class).getContent();
	}

	private static void fill(BankAccountInlineForm form, String bank, String name, String no, String branch) throws Exception {
		((TextField) field(form, "tfBankName")).setValue(bank);
		((TextField) field(form, "tfAccountName")).setValue(name);
		((TextField) field(form, "tfAccountNumber")).setValue(no);
		((TextField) field(form, "tfBankBranchName")).setValue(branch);
	}

	private static void save(BankAccountInlineForm form) throws Exception {
		((Button) field(form, "btnSave")).click();
	}

	@Test
	public void newAccountIsSavedShownAndAnnouncedOverMqtt() throws Exception {
		// Pointing the app's MQTT client at the local broker makes the save publish. The finally
		// block sets it back to null.
		OroMqttClient.getInstance().setBrokerUrl("tcp://127.0.0.1:1883");
		BlockingQueue<String> received = new LinkedBlockingQueue<>();
		// A separate subscriber with a client id unique to this run listens on every MQTT-COMMAND
		// topic and queues topic and payload as one string.
		MqttClient subscriber = new MqttClient("tcp://127.0.0.1:1883", "bank-test-" + System.nanoTime(), new MemoryPersistence());
		subscriber.connect();
		subscriber.subscribe("MQTT-COMMAND/#", (topic, message) -> received.add(topic + " " + new String(message.getPayload(), StandardCharsets.UTF_8)));
		try {
			BankAccountInlineForm form = openNewForm();
			// The blanks around bank, name and number check that saving trims them.
			fill(form, " City Bank ", " Shop ", " 1001 ", "Gulshan");
			save(form);

			List<BankAccount> stored = BankAccountDAO.getInstance().findAll();
			assertEquals(1, stored.size());
			BankAccount account = stored.get(0);
			assertEquals("City Bank", account.getBankName());
			assertEquals("1001", account.getAccountNo());
			assertEquals(outlet.getId(), account.getOutletId());
			assertTrue(account.isActive());
			assertEquals(List.of("1001"), gridAccountNos());
			assertNull(window(InlineFormEditorWindow.class));
			// Saving publishes payload 4 on the current outlet's topic. poll waits up to five
			// seconds and yields null on timeout, which fails the assert.
			assertEquals("MQTT-COMMAND/" + outlet.getId() + " 4", received.poll(5, TimeUnit.SECONDS));
		} finally {
			subscriber.disconnect();
			subscriber.close();
			OroMqttClient.getInstance().setBrokerUrl(null);
		}
	}

	@Test
	public void saveRefusesBlankFieldsAndDuplicateNumbers() throws Exception {
		BankAccount existing = account("City Bank", "Shop", "1001", outlet.getId());

		// the same number in the same bank and outlet, even typed in another case and with blanks
		BankAccountInlineForm form = openNewForm();
		fill(form, "city bank ", "Other", " 1001", "Main");
		save(form);
		// The refused save leaves the form open, so the same form is reused for each case below.
		// The count stays at the one stored account.
		assertEquals(1, BankAccountDAO.getInstance().findAll().size());

		// Each of the four fields is left blank in turn and each save is refused; a value of only
		// spaces counts as blank.
		fill(form, " ", "Other", "2002", "Main");
		save(form);
		fill(form, "City Bank", "", "2002", "Main");
		save(form);
		fill(form, "City Bank", "Other", "2002", "");
		save(form);
		fill(form, "City Bank", "Other", " ", "Main");
		save(form);
		assertEquals(1, BankAccountDAO.getInstance().findAll().size());

		// the same number in another bank is fine
		fill(form, "Trust Bank", "Other", "1001", "Main");
		// Same number in a different bank is accepted, so the duplicate key includes the bank
		// name.
		save(form);
		assertEquals(2, BankAccountDAO.getInstance().findAll().size());

		// editing an account does not clash with itself
		assertFalse(BankAccountDAO.getInstance().isAccountExists(existing.getId(), "City Bank", "1001", outlet.getId()));
		// The first argument is the id to leave out. With null no row is left out, so the stored
		// account matches. Another outlet id finds no match.
		assertTrue(BankAccountDAO.getInstance().isAccountExists(null, "City Bank", "1001", outlet.getId()));
		assertFalse(BankAccountDAO.getInstance().isAccountExists(null, "City Bank", "1001", "another-outlet"));
	}

	@Test
	public void filtersNarrowTheGridAndClearResetsThem() throws Exception {
		Outlet other = new Outlet();
		other.setName("Second outlet");
		OutletDAO.getInstance().saveOrUpdate(other);
		try {
			// setUp runs again after the second outlet is saved, so the UI and view are rebuilt
			// while that outlet exists.
			setUp();
			account("City Bank", "Shop", "1001", outlet.getId());
			account("City Bank", "Salary", "1002", outlet.getId());
			account("Trust Bank", "Shop", "2001", outlet.getId());
			BankAccount far = account("Trust Bank", "Far shop", "3001", other.getId());
			// The rows were added after navigation, so entering the view again reloads the grid.
			// By default only the current outlet's three accounts show, in the order asserted.
			view.enter(null);
			assertEquals(List.of("1002", "1001", "2001"), gridAccountNos());

			SiiopaBankNameCombobox cbBankName = field(view, "cbBankName");
			// loadBankNames lists each bank name once, though City Bank appears on two accounts.
			cbBankName.loadBankNames();
			assertEquals(List.of("City Bank", "Trust Bank"), new ArrayList<>(cbBankName.getItemIds()));
			// Choosing a bank filters at once, without the search button.
			cbBankName.setValue("City Bank");
			assertEquals(List.of("1002", "1001"), gridAccountNos());
			((TextField) field(view, "tfAccountName")).setValue("sho");
			// The account name filter matches part of a name in any case: sho finds Shop, while
			// the bank filter still leaves out Trust Bank's Shop.
			assertEquals(List.of("1001"), gridAccountNos());

			((TextField) field(view, "tfAccountName")).setValue("");
			((TextField) field(view, "tfAccountNumber")).setValue("02");
			((Button) field(view, "btnSearch")).click();
			// Here the search button applies the number filter; 02 is part of 1002 only.
			assertEquals(List.of("1002"), gridAccountNos());

			// Clear resets the bank, name and number filters, bringing back the current outlet's
			// three rows.
			button(view, "Clear").click();
			assertEquals(List.of("1002", "1001", "2001"), gridAccountNos());

			((ComboBox) field(view, "cbOutlet")).setValue(other);
			// The outlet combo shows only the chosen outlet's account, and ALL shows every
			// outlet's, four rows.
			assertEquals(List.of("3001"), gridAccountNos());
			((ComboBox) field(view, "cbOutlet")).setValue(POSConstants.ALL);
			assertEquals(4, gridAccountNos().size());

			// an account of the other outlet stays there when its form saves it
			BankAccountInlineForm form = new BankAccountInlineForm(view, BankAccountDAO.getInstance().get(far.getId()), null);
			// The form is built directly for the stored account and filled by enter, without a
			// window. Saving must not move the account to the current outlet.
			form.enter(null);
			save(form);
			assertEquals(other.getId(), BankAccountDAO.getInstance().get(far.getId()).getOutletId());
		} finally {
			// Runs even when an assertion fails, removing the accounts before the outlet they
			// name.
			TestSupport.clean(BankAccount.class);
			OutletDAO.getInstance().delete(other);
		}
	}

	@Test
	public void deleteAsksAndRemovesTheRow() throws Exception {
		BankAccount account = account("City Bank", "Shop", "1001", outlet.getId());
		view.enter(null);
		// btnDelete acts on the selected row, and the row stays until Yes is clicked in the
		// YesNoDialog.
		view.getGrid().select(account);
		((Button) field(view, "btnDelete")).click();

		button(window(YesNoDialog.class), "Yes").click();
		assertTrue(BankAccountDAO.getInstance().findAll().isEmpty());
		assertTrue(gridAccountNos().isEmpty());
	}

	@Test
	public void addBalanceRefusesBadAmountsAndStoresTheTransaction() throws Exception {
		BankAccount account = account("City Bank", "Shop", "1001", outlet.getId());
		view.enter(null);
		// The grid's own instance of the account is selected, because a later check reads the
		// balance from that item.
		BankAccount row = (BankAccount) view.getGrid().getContainerDataSource().getItemIds().iterator().next();
		view.getGrid().select(row);
		button(view, "Add balance").click();
		AddBalanceToBankAccountWindow window = window(AddBalanceToBankAccountWindow.class);
		TextField tfAmount = field(window, "tfAmount");

		// Each bad amount (empty, text, zero, negative) keeps the window open and stores nothing.
		for (String bad : new String[] { "", "abc", "0", "-5" }) {
			tfAmount.setValue(bad);
			window.getDoneButton().click();
			assertTrue(ui.getWindows().contains(window));
		}
		assertEquals(0.0, BankAccountDAO.getInstance().get(account.getId()).getBalance(), 0.001);
		assertTrue(BalanceUpdateTransactionDAO.getInstance().findAll().isEmpty());

		tfAmount.setValue("250.5");
		((TextArea) field(window, "taNote")).setValue("cash deposit");
		window.getDoneButton().click();
		// A valid amount closes the window as done, not canceled, and updates both the stored
		// balance and the grid row.
		assertFalse(ui.getWindows().contains(window));
		assertFalse(window.isCanceled());
		assertEquals(250.5, BankAccountDAO.getInstance().get(account.getId()).getBalance(), 0.001);
		assertEquals(250.5, (Double) view.getGrid().getContainerDataSource().getItem(row).getItemProperty(BankAccount.PROP_BALANCE).getValue(), 0.001);

		List<BalanceUpdateTransaction> transactions = BalanceUpdateTransactionDAO.getInstance().findAll();
		assertEquals(1, transactions.size());
		BalanceUpdateTransaction transaction = transactions.get(0);
		assertEquals(account.getId(), transaction.getBankAccountId());
		assertEquals(outlet.getId(), transaction.getOutletId());
		// The transaction records the account, the current outlet, the signed-in user, the note
		// and the amount.
		assertEquals(CurrentSession.getUser().getId(), transaction.getUserId());
		assertEquals("cash deposit", transaction.getNote());
		assertEquals(250.5, transaction.getAmount(), 0.001);

		// a later edit of the account through the form keeps the stored balance
		BankAccount stale = BankAccountDAO.getInstance().get(account.getId());
		// stale carries balance 0.0, yet after saveOrUpdate the stored value is still 250.5, so
		// this save does not overwrite the balance.
		stale.setBalance(0.0);
		stale.setBankBranch("Banani");
		BankAccountDAO.getInstance().saveOrUpdate(stale);
		assertEquals(250.5, BankAccountDAO.getInstance().get(account.getId()).getBalance(), 0.001);
	}
}
