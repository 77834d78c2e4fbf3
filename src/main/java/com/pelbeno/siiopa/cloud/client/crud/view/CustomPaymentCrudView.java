/*
 * Shows the custom payments for the outlet picked in a combobox in a grid, and opens forms to
 * create, edit or delete them. createTopBar builds the outlet filter and an icon-only search
 * button. Picking an outlet, clicking the button or pressing Enter on it all call doSearch, which
 * asks the base view to reload; updateView then fetches that outlet's payments into the grid. Each
 * grid selection goes through doSelectItem, which shows or hides the edit and delete buttons and,
 * when the inherited container is an InlineFormContainer, puts an inline form for the row into it.
 * New and edited payments open in a separate InlineFormEditorWindow; both paths build their form
 * through getCustomPaymentInlineForm.
 */
package com.pelbeno.siiopa.cloud.client.crud.view;

import com.telvelix.PosLog;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.Outlet;
import com.telvelix.model.Pagination;
import com.telvelix.model.dao.CustomPaymentDAO;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.BeanExplorerGridView;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.CommonUIUtil;
import com.pelbeno.siiopa.cloud.client.CustomLayoutComponent;
import com.pelbeno.siiopa.cloud.client.InlineFormContainer;
import com.pelbeno.siiopa.cloud.client.InlineFormEditorWindow;
import com.pelbeno.siiopa.cloud.client.OutletCombobox;
import com.pelbeno.siiopa.cloud.client.action.DeleteCustomPaymentAction;
import com.pelbeno.siiopa.cloud.client.crud.form.inline.CustomPaymentInlineForm;
import com.pelbeno.siiopa.cloud.client.curd.grid.CustomPaymentGrid;
import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.event.ShortcutListener;
import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.VerticalLayout;

import java.util.List;

public class CustomPaymentCrudView extends BeanExplorerGridView<CustomPayment> {

	/**
	 * Read from the message bundle once, when the class loads, and used as the heading of the top
	 * bar.
	 */
	public static final String VIEW_NAME = ConsoleMessages.getString("CustomPaymentCrudView.0"); //$NON-NLS-1$
	private OutletCombobox cbOutlet;
	private Button btnSearch;

	public CustomPaymentCrudView() {
	}

	@Override
	public VerticalLayout createTopBar() {
		// The shortcut is attached only to the search button, and handleAction searches only when
		// the target is that button; any other target is logged and ignored.
		ShortcutListener shortcutListener = new ShortcutListener(ConsoleMessages.getString("ShopTableCrudView.1"), KeyCode.ENTER, null) { //$NON-NLS-1$
			@Override
			public void handleAction(Object sender, Object target) {
				PosLog.debug(CustomPaymentCrudView.class, "button listener fired"); //$NON-NLS-1$
				if (target == btnSearch) {
					doSearch();
				}
			}
		};
		CssLayout topLayout = new CssLayout();
		// The anonymous subclass makes every outlet choice start a search at once, with no need to
		// click the button.
		cbOutlet = new OutletCombobox() {
			@Override
			protected void outletSelected() {
				doSearch();
			}
		};
		// The filter bar follows the combobox's visibility at the moment it is built, so a hidden
		// combobox hides the whole search area (see also the container at the end).
		topLayout.setVisible(cbOutlet.isVisible());

		// The caption is empty, so the button shows only the search icon.
		btnSearch = CommonUIUtil.createColorButton(""); //$NON-NLS-1$
		btnSearch.setIcon(FontAwesome.SEARCH);
		btnSearch.addShortcutListener(shortcutListener);

		btnSearch.addClickListener(event -> doSearch());

		topLayout.addComponent(CustomLayoutComponent.createLayout(ConsoleMessages.getString("OUTLET") + " :", cbOutlet)); //$NON-NLS-1$ //$NON-NLS-2$

		topLayout.addComponent(CustomLayoutComponent.createSpacing());
		topLayout.addComponent(CustomLayoutComponent.createButtonLayout(btnSearch, null));

		VerticalLayout mainTopLayout = new VerticalLayout();
		mainTopLayout.setWidth("100%"); //$NON-NLS-1$
		Component container = CommonUIUtil.getSearchContainer(topLayout);
		mainTopLayout.addComponents(CommonUIUtil.createViewNameSection(VIEW_NAME), container);
		container.setVisible(cbOutlet.isVisible());
		return mainTopLayout;
	}

	@Override
	public void updateView(Pagination<CustomPayment> pagination) {

		// Pagination is not used; every custom payment for the selected outlet (every outlet for
		// ALL) is loaded in one call.
		Outlet outlet = cbOutlet.getValue() instanceof Outlet ? (Outlet) cbOutlet.getValue() : null;
		List<CustomPayment> customPayments = CustomPaymentDAO.getInstance().findCustomPaymentByOutlet(outlet);
		grid.setItems(customPayments);

	}

	@Override
	protected void doCreateNewItem() {
		doOpenCreateItemWindow(new CustomPayment());

	}

	protected void doOpenCreateItemWindow(CustomPayment customPayment) {
		// Only the create path hides the inline form first; doEditItem opens its window without
		// doing so.
		setInlineFormVisible(false);
		InlineFormEditorWindow window = new InlineFormEditorWindow();
		CustomPaymentInlineForm customPaymentInlineForm = getCustomPaymentInlineForm(customPayment, window);
		window.open(customPaymentInlineForm);
	}

	@Override
	protected void doEditItem(CustomPayment customPayment) {
		// Null means no row is selected; the user gets a message and no window opens.
		if (customPayment == null) {
			String info = ConsoleMessages.getString("CurrencyCrudView.3");//$NON-NLS-1$
			CommonUIUtil.showMessageDialog(info);
			return;
		}
		InlineFormEditorWindow window = new InlineFormEditorWindow();
		CustomPaymentInlineForm customPaymentInlineForm = getCustomPaymentInlineForm(customPayment, window);
		window.open(customPaymentInlineForm);
	}

	/**
	 * Shared by the popup windows and the inline container; doSelectItem passes a null window
	 * because its form lives in the container. A payment with a null id has never been saved, so
	 * it gets the generic "new" heading; a saved one is headed by its own name.
	 */
	private CustomPaymentInlineForm getCustomPaymentInlineForm(CustomPayment customPayment, InlineFormEditorWindow window) {
		CustomPaymentInlineForm form = new CustomPaymentInlineForm(CustomPaymentCrudView.this, customPayment, window);
		form.setHidePanelBorder(true);

		form.setSizeFull();
		form.enter(null);
		if (customPayment.getId() == null) {
			form.setHeading(ConsoleMessages.getString("CustomPaymentCrudView.2"));//$NON-NLS-1$
		}
		else {
			form.setHeading(customPayment.getName());
		}
		return form;
	}

	@Override
	protected void doDeleteItem(CustomPayment customPayment) {
		if (customPayment == null) {
			CommonUIUtil.showMessageDialog(ConsoleMessages.getString("CustomPaymentCrudView.3"));//$NON-NLS-1$
			return;
		}
		// The grid goes to the action together with the payment.
		DeleteCustomPaymentAction paymentDeleteAction = new DeleteCustomPaymentAction(grid, customPayment);
		paymentDeleteAction.execute();
	}

	@Override
	protected BeanGrid<CustomPayment> createItemGrid() {
		CustomPaymentGrid customPaymentGrid = new CustomPaymentGrid();
		customPaymentGrid.addStyleName("custom-grid-cell-focus");
		// The handler ignores the event's payload and reads the grid's current selected row, which
		// is null once the selection is cleared.
		customPaymentGrid.addSelectionListener(event -> doSelectItem(getSelectedRow()));
		return customPaymentGrid;
	}

	@Override
	protected void addButton(HorizontalLayout buttonLayout) {
		// No extra buttons are added here; edit and delete stay hidden until doSelectItem sees a
		// selected row.
		setEditDeleteVisible(false);
	}

	private void setEditDeleteVisible(boolean isVisible) {
		setEditButtonVisible(isVisible);
		setDeleteButtonVisible(isVisible);
	}

	private void doSearch() {
		reloadPage();

	}

	public CustomPayment getSelectedRow() {
		return grid.getSelectedRow();
	}

	protected void doSelectItem(CustomPayment customPayment) {
		// With no container there is no inline form to show, so the selection only decides whether
		// edit and delete are visible.
		Component layout = getContainer();
		if (layout == null) {
			if (customPayment != null) {
				setEditDeleteVisible(true);
			}
			else {
				setEditDeleteVisible(false);
			}
			return;
		}

		if (layout instanceof InlineFormContainer) {
			InlineFormContainer formContainer = (InlineFormContainer) layout;
			// The container is made visible first and hidden again straight away when the
			// selection has been cleared.
			formContainer.setVisible(true);
			if (customPayment == null) {
				layout.setVisible(false);
				setEditDeleteVisible(false);
				return;
			}
			setEditDeleteVisible(true);
			// The old form is removed so that only one inline form is ever in the container.
			formContainer.removeAllComponents();
			// The payment is refreshed through the DAO before the form is built from it.
			CustomPaymentDAO.getInstance().refresh(customPayment);
			CustomPaymentInlineForm customPaymentInlineForm = getCustomPaymentInlineForm(customPayment, null);

			formContainer.addComponent(customPaymentInlineForm);
		}
	}

	
}
