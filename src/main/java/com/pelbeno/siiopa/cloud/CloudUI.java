/*
 * Builds the back office screen on each init: it signs in with a user and schema from the
 * deployment settings, sets a MainLayout as content, attaches a Navigator to its view area, then
 * registers every report and CRUD screen with both the Navigator and a menu button. The
 * registration order fixes the menu order and, through viewNames, the screen opened when the URL
 * names none.
 */
package com.pelbeno.siiopa.cloud;

import com.pelbeno.siiopa.cloud.client.CommonInlineFormContainer;
import com.pelbeno.siiopa.cloud.client.CommonUiContainer;
import com.pelbeno.siiopa.cloud.client.InlineFormContainer;
import com.pelbeno.siiopa.cloud.client.crud.inventory.view.InventoryStockSummaryCrudView;
import com.pelbeno.siiopa.cloud.client.crud.view.BankAccountCrudView;
import com.pelbeno.siiopa.cloud.client.crud.view.CustomPaymentCrudView;
import com.pelbeno.siiopa.cloud.client.report.view.AverageCostReportView;
import com.pelbeno.siiopa.cloud.client.report.view.BankAccountTransactionReportView;
import com.pelbeno.siiopa.cloud.client.report.view.ExpenseReportView;
import com.pelbeno.siiopa.cloud.client.report.view.InventoryTransactionReportView;
import com.pelbeno.siiopa.cloud.client.report.view.ItemwiseRfReportView;
import com.pelbeno.siiopa.cloud.client.report.view.PaymentReceivedReportView;
import com.pelbeno.siiopa.cloud.server.security.SignInStandIn;
import com.vaadin.annotations.Theme;
import com.vaadin.navigator.Navigator;
import com.vaadin.navigator.View;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.DeploymentConfiguration;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The back office: a menu of the screens, the screen area driven by a Navigator and the inline form
 * container beside it, hidden until a form is put in it.
 */
@Theme("valo")
public class CloudUI extends UI implements CommonUiContainer {

	/**
	 * Created in init after the layout; addView reads it, so registerViews must run only after it
	 * is set.
	 */
	private Navigator navigator;
	/**
	 * Names in registration order; index 0 is the default screen. getViewNames hands out this list
	 * itself, not a copy.
	 */
	private final List<String> viewNames = new ArrayList<>();

	@Override
	protected void init(VaadinRequest request) {
		// the context parameters of web.xml
		DeploymentConfiguration settings = getSession().getService().getDeploymentConfiguration();
		// Runs before the layout and views are built; without an application or system property
		// the user is "admin" and the schema "public".
		SignInStandIn.signIn(settings.getApplicationOrSystemProperty("signin.user", "admin"),
				settings.getApplicationOrSystemProperty("store.schema", "public"));

		MainLayout mainLayout = new MainLayout();
		setContent(mainLayout);
		navigator = new Navigator(this, mainLayout.viewArea);
		registerViews(mainLayout);

		// A blank state means the URL fragment named no screen, so the first registered one,
		// BankAccountCrudView, is opened; with no views registered nothing is.
		if (StringUtils.isBlank(navigator.getState()) && !viewNames.isEmpty()) {
			navigator.navigateTo(viewNames.get(0));
		}
	}

	private void registerViews(MainLayout mainLayout) {
		addView(mainLayout, BankAccountCrudView.VIEW_NAME, new BankAccountCrudView());
		addView(mainLayout, CustomPaymentCrudView.VIEW_NAME, new CustomPaymentCrudView());
		addView(mainLayout, InventoryStockSummaryCrudView.VIEW_NAME, new InventoryStockSummaryCrudView());
		addView(mainLayout, AverageCostReportView.VIEW_NAME, new AverageCostReportView());
		addView(mainLayout, BankAccountTransactionReportView.VIEW_NAME, new BankAccountTransactionReportView());
		addView(mainLayout, ExpenseReportView.VIEW_NAME, new ExpenseReportView());
		// Each name gets its own instance, so the two expense report screens, like the two payment
		// screens below, keep separate state.
		addView(mainLayout, ExpenseReportView.SERVICE_VIEW_NAME, new ExpenseReportView(false, true));
		addView(mainLayout, InventoryTransactionReportView.VIEW_NAME, new InventoryTransactionReportView());
		addView(mainLayout, ItemwiseRfReportView.VIEW_NAME, new ItemwiseRfReportView());
		addView(mainLayout, PaymentReceivedReportView.VIEW_NAME, new PaymentReceivedReportView());
		addView(mainLayout, PaymentReceivedReportView.DUE_COLLECTION_VIEW_NAME, new PaymentReceivedReportView(true));
	}

	private void addView(MainLayout mainLayout, String viewName, View view) {
		navigator.addView(viewName, view);
		viewNames.add(viewName);
		Button button = new Button(viewName);
		button.addStyleName("borderless menu-item");
		// The lambda captures this call's viewName, so each button goes to its own screen.
		button.addClickListener(event -> navigator.navigateTo(viewName));
		mainLayout.menu.addComponent(button);
	}

	public List<String> getViewNames() {
		return viewNames;
	}

	static class MainLayout extends HorizontalLayout implements CommonInlineFormContainer {
		private final VerticalLayout menu = new VerticalLayout();
		private final CssLayout viewArea = new CssLayout();
		private final InlineFormContainer inlineFormContainer = new InlineFormContainer();

		MainLayout() {
			setSizeFull();
			Label title = new Label(Constants.appFullName);
			title.addStyleName("h3");
			menu.addComponent(title);
			menu.setWidth("300px");
			menu.setMargin(true);
			viewArea.setSizeFull();
			inlineFormContainer.setWidth("420px");
			inlineFormContainer.setHeight("100%");
			inlineFormContainer.setVisible(false);
			addComponents(menu, viewArea, inlineFormContainer);
			// Only viewArea expands, so the 300px menu and the 420px form keep their widths and
			// showing the form narrows the screen area.
			setExpandRatio(viewArea, 1.0f);
		}

		@Override
		public Component getGridFormContainer() {
			return inlineFormContainer;
		}

		@Override
		public boolean isInlineEditorVisiable() {
			return inlineFormContainer.isVisible();
		}
	}
}
