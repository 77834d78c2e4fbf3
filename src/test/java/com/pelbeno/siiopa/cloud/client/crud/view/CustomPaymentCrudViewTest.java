/*
 * Drives the custom payment screen against the test database. Setup empties the payment table and
 * starts a UI, and navigate restarts the UI and opens the view so that rows saved by a test show
 * up. Tests cover the grid's outlet filter and enable column, creating a payment with input
 * prompts edited through dialogs, an MQTT notice to the outlet, showing a selected row's prompts,
 * deleting, and the form's name and outlet rules. Messages are checked through texts, which reads
 * pending notifications and the labels of open windows. The window a test just opened is taken as
 * the last one in the UI's windows.
 */
package com.pelbeno.siiopa.cloud.client.crud.view;

import static com.pelbeno.siiopa.cloud.TestSupport.button;
import static com.pelbeno.siiopa.cloud.TestSupport.field;
import static com.pelbeno.siiopa.cloud.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telvelix.POSConstants;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.InputPromptModel;
import com.telvelix.model.Outlet;
import com.telvelix.model.dao.CustomPaymentDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.util.DataProvider;
import com.pelbeno.rest.service.mqtt.OroMqttClient;
import com.pelbeno.siiopa.cloud.CloudUI;
import com.pelbeno.siiopa.cloud.TestSupport;
import com.pelbeno.siiopa.cloud.client.CommonInlineFormContainer;
import com.pelbeno.siiopa.cloud.client.YesNoDialog;
import com.pelbeno.siiopa.cloud.client.crud.form.inline.CustomPaymentInlineForm;
import com.pelbeno.siiopa.cloud.client.page.CloudInputDialog;
import com.vaadin.data.util.converter.Converter;
import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.Grid;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;

public class CustomPaymentCrudViewTest {

	private CloudUI ui;
	private Outlet outlet;

	@Before
	public void setUp() throws Exception {
		TestSupport.clean(CustomPayment.class);
		// startUi opens the database and sets the data provider, so the current outlet can be read
		// only after it.
		ui = TestSupport.startUi();
		outlet = DataProvider.get().getOutlet();
	}

	@Test
	public void gridListsThePaymentsOfTheChosenOutlet() throws Exception {
		CustomPayment nagad = payment("Nagad", outlet.getId(), true, "");
		payment("Voucher", outlet.getId(), false, "");
		payment("Elsewhere", "another-outlet", true, "");

		// The view is opened after the rows are saved, so its grid loads them; only the current
		// outlet's two payments show.
		CustomPaymentCrudView view = navigate();
		Grid grid = view.getGrid();
		List<String> shown = new ArrayList<>();
		for (Object row : grid.getContainerDataSource().getItemIds()) {
			shown.add(((CustomPayment) row).getName());
		}
		assertEquals(List.of("Nagad", "Voucher"), shown);
		@SuppressWarnings("unchecked")
		Converter<String, Object> converter = (Converter<String, Object>) grid.getColumn(CustomPayment.PROP_ENABLE).getConverter();
		Object enable = grid.getContainerDataSource().getItem(nagad).getItemProperty(CustomPayment.PROP_ENABLE).getValue();
		assertEquals(FontAwesome.CHECK.getHtml(), converter.convertToPresentation(enable, String.class, null));
		// ALL in the outlet combo lists every outlet's payments
		find(view, ComboBox.class).get(0).setValue(POSConstants.ALL);
		// Exactly three rows, because setup emptied the table before this test saved them.
		assertEquals(3, grid.getContainerDataSource().size());
	}

	@Test
	public void newPaymentIsSavedWithItsPromptsAndNotifiesTheOutlet() throws Exception {
		CustomPaymentCrudView view = navigate();
		button(view, "New").click();
		// New opens the form in a window, taken here as the last one open.
		CustomPaymentInlineForm form = (CustomPaymentInlineForm) last(ui.getWindows()).getContent();
		((TextField) field(form, "tfName")).setValue(" Gift card ");
		// Three prompts are added in order through the input dialog. Below, the first is renamed
		// and the second deleted, which leaves Card number and Expiry.
		addPrompt(form, "Card no");
		addPrompt(form, "Holder");
		addPrompt(form, "Expiry");
		// a blank dialog field shows its message and keeps the dialog open
		button(form, "Add").click();
		// Done with an empty value shows its message and leaves the dialog open, so the test
		// closes it before going on.
		CloudInputDialog dialog = (CloudInputDialog) last(ui.getWindows());
		dialog.getDoneButton().click();
		assertTrue(ui.getWindows().contains(dialog));
		assertTrue(texts(ui).contains("Please enter a value."));
		dialog.close();
		// rename the first prompt and delete the second
		Grid prompts = find(form, Grid.class).get(0);
		// Prompts are picked by index in the prompt grid's container: index 0 is Card no, and
		// after the rename index 1 is Holder.
		prompts.select(prompts.getContainerDataSource().getIdByIndex(0));
		button(form, "Edit").click();
		dialog = (CloudInputDialog) last(ui.getWindows());
		dialog.setTfvalue("Card number");
		dialog.getDoneButton().click();
		prompts.select(prompts.getContainerDataSource().getIdByIndex(1));
		button(form, "Delete").click();
		((CheckBox) field(form, "chkEnable")).setValue(true);
		((CheckBox) field(form, "chkLinkWithBankAccount")).setValue(true);

		// A second client subscribes at QoS 1 to this outlet's topic only. It is connected before
		// the app's client gets the broker URL.
		MqttClient subscriber = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
		LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
		subscriber.connect();
		subscriber.subscribe("MQTT-COMMAND/" + outlet.getId(), 1, (topic, message) -> received.add(new String(message.getPayload())));
		OroMqttClient.getInstance().setBrokerUrl("tcp://127.0.0.1:1883");
		try {
			((Button) field(form, "btnSave")).click();
			// Saving sends payload 4 to the outlet's topic. poll returns null after ten seconds
			// without it, which fails the assert.
			assertEquals("4", received.poll(10, TimeUnit.SECONDS));
		} finally {
			// Setting the broker URL back to null keeps later tests from publishing.
			OroMqttClient.getInstance().setBrokerUrl(null);
			subscriber.disconnect();
			subscriber.close();
		}

		List<CustomPayment> stored = CustomPaymentDAO.getInstance().findCustomPaymentByOutlet(outlet);
		assertEquals(1, stored.size());
		CustomPayment saved = stored.get(0);
		// The blanks around the name were trimmed on save.
		assertEquals("Gift card", saved.getName());
		assertTrue(saved.getId().length() > 0);
		// The test never touched confirmPaymentImmediately, yet it is expected true after this
		// save.
		assertTrue(saved.isEnable() && saved.isLinkWithBankAccount() && saved.isConfirmPaymentImmediately());
		assertEquals(List.of("Card number", "Expiry"), names(saved.getInputPromptList()));
		// A successful save closes the form's parent window.
		assertFalse(ui.getWindows().contains(form.getParent()));
		assertTrue(view.getGrid().getContainerDataSource().containsId(saved));
	}

	@Test
	public void selectingARowShowsItsPromptsInSavedOrderInTheInlineContainer() throws Exception {
		// The JSON lists the prompts out of order, with sortOrder 2, 0 and 1.
		CustomPayment payment = payment("Cheque", outlet.getId(), true,
				"[{\"fieldName\":\"Bank\",\"sortOrder\":2},{\"fieldName\":\"Cheque no\",\"sortOrder\":0},{\"fieldName\":\"Date\",\"sortOrder\":1}]");
		CustomPaymentCrudView view = navigate();
		view.getGrid().select(payment);

		// Selecting a row opens the form inside the inline container of the UI's content, not in a
		// window.
		Component container = ((CommonInlineFormContainer) ui.getContent()).getGridFormContainer();
		assertTrue(container.isVisible());
		CustomPaymentInlineForm form = find(container, CustomPaymentInlineForm.class).get(0);
		assertEquals("Cheque", ((TextField) field(form, "tfName")).getValue());
		Grid prompts = find(form, Grid.class).get(0);
		List<String> shown = new ArrayList<>();
		for (Object row : prompts.getContainerDataSource().getItemIds()) {
			shown.add(((InputPromptModel) row).getFieldName());
		}
		// Shown by sortOrder: Cheque no 0, Date 1, Bank 2.
		assertEquals(List.of("Cheque no", "Date", "Bank"), shown);
	}

	@Test
	public void deleteAsksAndRemovesTheRow() throws Exception {
		CustomPayment payment = payment("Coupon", outlet.getId(), true, "");
		CustomPaymentCrudView view = navigate();
		view.getGrid().select(payment);
		button(view, "Delete").click();
		YesNoDialog question = (YesNoDialog) last(ui.getWindows());
		// Delete asks first: the payment is still stored while the question is open.
		assertNotNull(CustomPaymentDAO.getInstance().get(payment.getId()));
		button(question, "Yes").click();

		assertEquals(null, CustomPaymentDAO.getInstance().get(payment.getId()));
		assertFalse(view.getGrid().getContainerDataSource().containsId(payment));
	}

	@Test
	public void namesAreCheckedAndFlagsStored() throws Exception {
		Outlet other = new Outlet();
		other.setName("Second");
		OutletDAO.getInstance().save(other);
		// Voucher exists only in the second outlet, so the current outlet may reuse the name
		// below.
		payment("Voucher", other.getId(), true, "");
		CustomPayment first = payment("Card", outlet.getId(), true, "");

		// blank name: refused with its message
		CustomPaymentInlineForm form = openForm(new CustomPayment());
		((TextField) field(form, "tfName")).setValue("   ");
		((Button) field(form, "btnSave")).click();
		// A name of only spaces is treated as empty.
		assertTrue(texts(ui).contains("Name can't be empty"));
		assertEquals(1, CustomPaymentDAO.getInstance().findCustomPaymentByOutlet(outlet).size());

		// same name in the outlet, other case: refused with its message
		((TextField) field(form, "tfName")).setValue("card");
		((Button) field(form, "btnSave")).click();
		// Within the outlet the duplicate check ignores case, and the message quotes the name as
		// typed.
		assertTrue(texts(ui).contains("The name card already exists."));
		assertEquals(1, CustomPaymentDAO.getInstance().findCustomPaymentByOutlet(outlet).size());

		// a name used only in another outlet is free; flags unchecked are stored as false
		((TextField) field(form, "tfName")).setValue("Voucher");
		((Button) field(form, "btnSave")).click();
		// The new payment is read as the second in the outlet's list, after Card.
		CustomPayment voucher = CustomPaymentDAO.getInstance().findCustomPaymentByOutlet(outlet).get(1);
		assertEquals("Voucher", voucher.getName());
		assertNotEquals(first.getId(), voucher.getId());
		// Checkboxes left unchecked are stored as false, and a payment saved without prompts has
		// an empty list.
		assertFalse(voucher.isEnable() || voucher.isLinkWithBankAccount());
		assertEquals(List.of(), voucher.getInputPromptList());

		// the payment keeps its own name; the flags change on a resave
		form = openForm(CustomPaymentDAO.getInstance().get(first.getId()));
		((CheckBox) field(form, "chkEnable")).setValue(false);
		((CheckBox) field(form, "chkLinkWithBankAccount")).setValue(true);
		((Button) field(form, "btnSave")).click();
		CustomPayment card = CustomPaymentDAO.getInstance().get(first.getId());
		assertFalse(card.isEnable());
		assertTrue(card.isLinkWithBankAccount());
		// Resaving an existing payment updates it in place, so the outlet still has two payments.
		assertEquals(2, CustomPaymentDAO.getInstance().findCustomPaymentByOutlet(outlet).size());
		// With null the lookup returns every outlet's payments: Card and Voucher here, plus the
		// second outlet's Voucher.
		assertEquals(3, CustomPaymentDAO.getInstance().findCustomPaymentByOutlet(null).size());

		// a payment of another outlet stays there on a resave; ALL is no outlet to save in
		CustomPayment elsewhere = payment("Gift card", other.getId(), true, "");
		form = openForm(CustomPaymentDAO.getInstance().get(elsewhere.getId()));
		((Button) field(form, "btnSave")).click();
		// Saving a payment of another outlet keeps its outlet.
		assertEquals(other.getId(), CustomPaymentDAO.getInstance().get(elsewhere.getId()).getOutletId());
		((ComboBox) field(form, "cbOutlet")).setValue(POSConstants.ALL);
		((Button) field(form, "btnSave")).click();
		// With ALL in the form's outlet combo the save is refused with this message.
		assertTrue(texts(ui).contains("Please select an outlet"));
	}

	/**
	 * Opens the app afresh, as a browser does, so the screen loads the rows put in by the test.
	 */
	private CustomPaymentCrudView navigate() throws Exception {
		// Each call builds a new UI and replaces the field, so later window and message lookups
		// use this UI.
		ui = TestSupport.startUi();
		ui.getNavigator().navigateTo(CustomPaymentCrudView.VIEW_NAME);
		// The view is searched for under the content, which can hold it inside other components.
		return find(ui.getContent(), CustomPaymentCrudView.class).get(0);
	}

	private CustomPaymentInlineForm openForm(CustomPayment payment) throws Exception {
		CustomPaymentCrudView view = navigate();
		// The form is built for the given payment and filled by enter, without being put in a
		// window.
		CustomPaymentInlineForm form = new CustomPaymentInlineForm(view, payment, null);
		form.enter(null);
		return form;
	}

	private void addPrompt(CustomPaymentInlineForm form, String name) throws Exception {
		button(form, "Add").click();
		CloudInputDialog dialog = (CloudInputDialog) last(ui.getWindows());
		// setTfvalue fills the dialog's text as a user would before pressing Done.
		dialog.setTfvalue(name);
		dialog.getDoneButton().click();
	}

	private static CustomPayment payment(String name, String outletId, boolean enable, String promptJson) {
		CustomPayment payment = new CustomPayment();
		payment.setName(name);
		payment.setOutletId(outletId);
		payment.setEnable(enable);
		payment.putInputFieldNameJson(promptJson);
		CustomPaymentDAO.getInstance().saveOrUpdate(payment);
		return payment;
	}

	private static List<String> names(List<InputPromptModel> prompts) {
		List<String> names = new ArrayList<>();
		prompts.forEach(prompt -> names.add(prompt.getFieldName()));
		return names;
	}

	/**
	 * Returns the last item in iteration order, or null when there are none. Tests use it to pick
	 * the most recent window.
	 */
	private static <T> T last(Iterable<T> items) {
		T last = null;
		for (T item : items) {
			last = item;
		}
		return last;
	}

	/**
	 * The texts of the pending notifications and of the labels in the open windows.
	 */
	private static List<String> texts(UI ui) throws Exception {
		List<String> texts = new ArrayList<>();
		// Page keeps its pending notifications in a private field, read here by reflection; the
		// field can be null, hence the check.
		List<Notification> notifications = field(ui.getPage(), "notifications");
		if (notifications != null) {
			notifications.forEach(notification -> texts.add(notification.getCaption()));
		}
		for (Window window : ui.getWindows()) {
			// Labels of every open window are added too, so a message shown inside a dialog is
			// found as well.
			find(window, Label.class).forEach(label -> texts.add(label.getValue()));
		}
		return texts;
	}
}
