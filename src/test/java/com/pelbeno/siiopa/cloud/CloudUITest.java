/*
 * Checks the UI's start-up and its signing key. The first test starts a UI through TestSupport and
 * checks the signed-in user, who holds every permission, along with the store and outlet. It also
 * checks the screens registered with the navigator, their exact order, and that each can be
 * reached. The second test initialises two resource caches from a servlet context that sets
 * nothing, and checks that each makes its own long key.
 */
package com.pelbeno.siiopa.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.util.DataProvider;
import com.pelbeno.siiopa.cloud.client.CommonInlineFormContainer;
import com.pelbeno.siiopa.cloud.client.crud.inventory.view.InventoryStockSummaryCrudView;
import com.pelbeno.siiopa.cloud.client.crud.view.BankAccountCrudView;
import com.pelbeno.siiopa.cloud.client.crud.view.CustomPaymentCrudView;
import com.pelbeno.siiopa.cloud.client.report.view.AverageCostReportView;
import com.pelbeno.siiopa.cloud.client.report.view.BankAccountTransactionReportView;
import com.pelbeno.siiopa.cloud.client.report.view.ExpenseReportView;
import com.pelbeno.siiopa.cloud.client.report.view.InventoryTransactionReportView;
import com.pelbeno.siiopa.cloud.client.report.view.ItemwiseRfReportView;
import com.pelbeno.siiopa.cloud.client.report.view.PaymentReceivedReportView;
import com.pelbeno.siiopa.cloud.server.CloudResourceCache;
import com.pelbeno.siiopa.cloud.server.security.CurrentSession;

import java.lang.reflect.Proxy;
import java.util.List;

import javax.servlet.ServletContext;

import org.junit.Test;

public class CloudUITest {

	@Test
	public void startSignsInAndRegistersTheScreens() throws Exception {
		CloudUI ui = TestSupport.startUi();

		User user = CurrentSession.getUser();
		// The assertions read the session user that startUi signed in, so they rely on it running
		// first.
		assertEquals("tester", user.getFirstName());
		// Every value of UserPermission is checked, so a newly added permission must be granted
		// too.
		for (UserPermission permission : UserPermission.values()) {
			assertTrue(user.hasPermission(permission));
		}
		assertNotNull(CurrentSession.getStore());
		assertNotNull(DataProvider.get().getOutlet());
		assertTrue(ui.getContent() instanceof CommonInlineFormContainer);
		// List equality compares element by element, so registering the same eleven views in
		// another order fails here.
		assertEquals(List.of(BankAccountCrudView.VIEW_NAME, CustomPaymentCrudView.VIEW_NAME, InventoryStockSummaryCrudView.VIEW_NAME,
				AverageCostReportView.VIEW_NAME, BankAccountTransactionReportView.VIEW_NAME, ExpenseReportView.VIEW_NAME,
				ExpenseReportView.SERVICE_VIEW_NAME, InventoryTransactionReportView.VIEW_NAME, ItemwiseRfReportView.VIEW_NAME,
				PaymentReceivedReportView.VIEW_NAME, PaymentReceivedReportView.DUE_COLLECTION_VIEW_NAME), ui.getViewNames());
		// The navigator starts on the first registered view, the bank account list.
		assertEquals(BankAccountCrudView.VIEW_NAME, ui.getNavigator().getState());
		// Each view is visited in turn; a view that fails to open or redirects leaves a different
		// state.
		for (String viewName : ui.getViewNames()) {
			ui.getNavigator().navigateTo(viewName);
			assertEquals(viewName, ui.getNavigator().getState());
		}
	}

	@Test
	public void aStartWithoutAJwtKeySignsWithAKeyOfItsOwn() throws Exception {
		// a deployment that sets no context parameter at all
		ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ServletContext.class },
				(proxy, method, args) -> null);
		// The proxy answers null to every method. init must therefore only call methods with
		// object return types, since a primitive one such as getMajorVersion would throw on
		// unboxing null.
		CloudResourceCache first = new CloudResourceCache();
		CloudResourceCache second = new CloudResourceCache();
		first.init(context);
		second.init(context);
		// More than 40 characters rules out an empty or short key when no parameter is given.
		assertTrue(first.getJWTSecretKey().length() > 40);
		// Two caches started from the same context get different keys, so each key is made per
		// init, not fixed.
		assertNotEquals(first.getJWTSecretKey(), second.getJWTSecretKey());
	}
}
