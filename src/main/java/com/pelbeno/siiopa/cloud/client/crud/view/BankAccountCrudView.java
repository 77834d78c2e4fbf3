/*
 * Lists bank accounts filtered by outlet, bank name, account name and account number, and lets the
 * user add to an account's balance and view its history. Widget changes and the top bar buttons
 * call doSearch, which reloads the page, and updateView reads every filter fresh from the widgets
 * and loads matching accounts into the grid. Selecting a row runs doSelectItem, which toggles the
 * edit and delete buttons and, when the view has an inline form container, fills it with a form
 * for that account. Create and edit open the same BankAccountInlineForm in an
 * InlineFormEditorWindow.
 */
package com.pelbeno.siiopa.cloud.client.crud.view;

import com.telvelix.PosLog;
import com.telvelix.model.BankAccount;
import com.telvelix.model.Outlet;
import com.telvelix.model.Pagination;
import com.telvelix.model.dao.BankAccountDAO;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.AddBalanceToBankAccountWindow;
import com.pelbeno.siiopa.cloud.client.BeanExplorerGridView;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.CloudNotification;
import com.pelbeno.siiopa.cloud.client.CommonUIUtil;
import com.pelbeno.siiopa.cloud.client.CustomLayoutComponent;
import com.pelbeno.siiopa.cloud.client.InlineFormContainer;
import com.pelbeno.siiopa.cloud.client.InlineFormEditorWindow;
import com.pelbeno.siiopa.cloud.client.OutletCombobox;
import com.pelbeno.siiopa.cloud.client.SiiopaBankNameCombobox;
import com.pelbeno.siiopa.cloud.client.SiiopaTextField;
import com.pelbeno.siiopa.cloud.client.action.DeleteBankAccountAction;
import com.pelbeno.siiopa.cloud.client.crud.form.inline.BankAccountInlineForm;
import com.pelbeno.siiopa.cloud.client.curd.grid.BankAccountGrid;
import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.event.ShortcutListener;
import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.VerticalLayout;

import java.util.List;

public class BankAccountCrudView extends BeanExplorerGridView<BankAccount> {
	public static final String VIEW_NAME = "Bank Accounts";
	private OutletCombobox cbOutlet;
	private SiiopaBankNameCombobox cbBankName;
	private SiiopaTextField tfAccountName;
	private SiiopaTextField tfAccountNumber;
	private Button btnSearch;

	@Override
	public VerticalLayout createTopBar() {
		// On Enter, the search runs only when the search button is the target.
		ShortcutListener shortcutListener = new ShortcutListener(ConsoleMessages.getString("ShopTableCrudView.1"), KeyCode.ENTER, null) {
			@Override
			public void handleAction(Object sender, Object target) {
				PosLog.debug(BankAccountCrudView.class, "button listener fired");
				if (target == btnSearch) {
					doSearch();
				}

			}
		};

		CssLayout topLayout = new CssLayout();

		cbOutlet = new OutletCombobox() {
			@Override
			protected void outletSelected() {
				doSearch();
			}
		};

		cbBankName = new SiiopaBankNameCombobox();
		// Bank name and account name reload on every value change, but the account number field
		// has no listener, so it only takes effect on Search, on Enter at the search button, or
		// when another filter changes.
		cbBankName.addValueChangeListener(event -> doSearch());

		tfAccountName = new SiiopaTextField();
		tfAccountName.addValueChangeListener(event -> doSearch());

		tfAccountNumber = new SiiopaTextField();

		btnSearch = CommonUIUtil.createColorButton(""); //$NON-NLS-1$
		btnSearch.setIcon(FontAwesome.SEARCH);
		btnSearch.addShortcutListener(shortcutListener);
		btnSearch.addClickListener(event -> doSearch());

		Button btnClear = CommonUIUtil.createColorButton(ConsoleMessages.getString("TransactionReportView.4"));
		// Clear resets bank name and both text fields but not the outlet, then searches; the value
		// listeners above may fire their own searches as the fields change.
		btnClear.addClickListener(event -> {
			doClear();
			doSearch();
		});

		topLayout.addComponent(CustomLayoutComponent.createLayout(ConsoleMessages.getString("OUTLET"), cbOutlet));
		// The spacer follows the outlet box only when that box is visible.
		if (cbOutlet.isVisible()) {
			topLayout.addComponent(CustomLayoutComponent.createSpacing());
		}
		topLayout.addComponent(CustomLayoutComponent.createLayout("Bank Name", cbBankName));
		topLayout.addComponent(CustomLayoutComponent.createSpacing());
		topLayout.addComponent(CustomLayoutComponent.createLayout("Account Name", tfAccountName));
		topLayout.addComponent(CustomLayoutComponent.createSpacing());
		topLayout.addComponent(CustomLayoutComponent.createLayout("Account No", tfAccountNumber));
		topLayout.addComponent(CustomLayoutComponent.createSpacing());
		topLayout.addComponent(CustomLayoutComponent.createButtonLayout(btnSearch, btnClear));

		VerticalLayout mainTopLayout = new VerticalLayout();
		mainTopLayout.setWidth("100%");

		Component searchContainer = CommonUIUtil.getSearchContainer(topLayout);

		mainTopLayout.addComponents(CommonUIUtil.createViewNameSection(VIEW_NAME), searchContainer);
		return mainTopLayout;
	}

	private void doClear() {
		cbBankName.setValue(null);
		tfAccountName.setValue("");
		tfAccountNumber.setValue("");
	}

	@Override
	public void updateView(Pagination<BankAccount> pagination) {
		String bankName = (String) cbBankName.getValue();
		String accountName = tfAccountName.getValue();
		String accountNo = tfAccountNumber.getValue();
		// Each filter is passed exactly as the widget holds it; ALL passes no outlet.
		Outlet outlet = cbOutlet.getValue() instanceof Outlet ? (Outlet) cbOutlet.getValue() : null;

		// The returned list goes straight to the grid; the pagination argument isn't used for this
		// query.
		List<BankAccount> bankAccounts = BankAccountDAO.getInstance().findBankAccount(bankName, accountName, accountNo, outlet);

		grid.setItems(bankAccounts);
	}

	@Override
	protected void doCreateNewItem() {
		// A fresh BankAccount is passed, and whether its id is null decides the heading in
		// getBankAccountInlineForm.
		doOpenCreateItemWindow(new BankAccount());
	}

	protected void doOpenCreateItemWindow(BankAccount bankAccount) {
		setInlineFormVisible(false);
		InlineFormEditorWindow window = new InlineFormEditorWindow();
		BankAccountInlineForm inlineForm = getBankAccountInlineForm(bankAccount, window);

		window.open(inlineForm);
	}

	@Override
	protected void doEditItem(BankAccount bankAccount) {
		// A null account shows a message and opens nothing.
		if (bankAccount == null) {
			String info = ConsoleMessages.getString("CurrencyCrudView.3");
			CommonUIUtil.showMessageDialog(info);
			return;
		}

		InlineFormEditorWindow window = new InlineFormEditorWindow();
		BankAccountInlineForm inlineForm = getBankAccountInlineForm(bankAccount, window);

		window.open(inlineForm);
	}

	/**
	 * Shared by create, edit and selection; doSelectItem passes a null window because there the
	 * form is embedded in the view. An account without an id gets the New bank account heading,
	 * any other account its bank name.
	 */
	private BankAccountInlineForm getBankAccountInlineForm(BankAccount bankAccount, InlineFormEditorWindow window) {
		BankAccountInlineForm inlineForm = new BankAccountInlineForm(this, bankAccount, window);
		inlineForm.setHidePanelBorder(true);
		inlineForm.setSizeFull();
		inlineForm.enter(null);
		if (bankAccount.getId() == null) {
			inlineForm.setHeading("New bank account");
		}
		else {
			inlineForm.setHeading(bankAccount.getBankName());
		}
		return inlineForm;
	}

	@Override
	protected void doDeleteItem(BankAccount bankAccount) {
		if (bankAccount == null) {
			CommonUIUtil.showMessageDialog("Please select bank account.");
			return;
		}
		// Deletion is handed to DeleteBankAccountAction, which gets the grid as well as the
		// account.
		DeleteBankAccountAction deleteAction = new DeleteBankAccountAction(grid, bankAccount);
		deleteAction.execute();
	}

	@Override
	protected BeanGrid<BankAccount> createItemGrid() {
		BankAccountGrid bankAccountGrid = new BankAccountGrid();
		bankAccountGrid.addStyleName("custom-grid-cell-focus");
		// Each selection change runs doSelectItem with the current row, and doSelectItem also
		// handles a null row.
		bankAccountGrid.addSelectionListener(event -> doSelectItem(getSelectedRow()));
		return bankAccountGrid;
	}

	@Override
	protected void addButton(HorizontalLayout buttonLayout) {
		// Edit and delete start hidden; doSelectItem shows them once a row is selected.
		setEditDeleteVisible(false);

		Button btnAddBalance = CommonUIUtil.createColorButton("Add balance");
		btnAddBalance.addClickListener(event -> doAddBalance());
		buttonLayout.addComponent(btnAddBalance);

		Button btnTransHistory = CommonUIUtil.createColorButton("History");
		btnTransHistory.addClickListener(event -> doOpenTransHistoryDialog());
		buttonLayout.addComponent(btnTransHistory);
	}

	private void doOpenTransHistoryDialog() {
		// Needs a selected row; hides the inline form, then opens the history window full screen
		// for that account.
		BankAccount selectedRow = getSelectedRow();
		if (selectedRow == null) {
			CloudNotification.showMessage("Please select a bank account");
			return;
		}
		setInlineFormVisible(false);

		BankTransactionHistoryView bankTransactionHistoryView = new BankTransactionHistoryView("Bank transaction history", selectedRow);
		bankTransactionHistoryView.openFullScreen();
	}

	private void doAddBalance() {
		// Needs a selected row; the selected account is captured here so that the close listener
		// refreshes that same row.
		BankAccount selectedRow = getSelectedRow();
		if (selectedRow == null) {
			CloudNotification.showMessage("Please select bank account");
			return;
		}
		setInlineFormVisible(false);

		AddBalanceToBankAccountWindow balanceDialog = new AddBalanceToBankAccountWindow("Add Balance", selectedRow);
		balanceDialog.setWidth("400");
		balanceDialog.setHeight("320");
		balanceDialog.open();

		balanceDialog.addCloseListener(e -> {
			doCloseAddBalanceDialog(balanceDialog, selectedRow);
		});
	}

	/**
	 * Nothing happens when the dialog was canceled; otherwise the captured account's row is
	 * refreshed in the grid.
	 */
	private void doCloseAddBalanceDialog(AddBalanceToBankAccountWindow balanceDialog, BankAccount selectedRow) {
		if (balanceDialog.isCanceled()) {
			return;
		}
		grid.refreshRows(selectedRow);
	}

	private void setEditDeleteVisible(boolean visible) {
		setEditButtonVisible(visible);
		setDeleteButtonVisible(visible);
	}

	private void doSearch() {
		reloadPage();
	}

	public BankAccount getSelectedRow() {
		return grid.getSelectedRow();
	}

	protected void doSelectItem(BankAccount bankAccount) {
		// With no container the selection only toggles edit and delete; with an
		// InlineFormContainer the container is rebuilt for the account; any other container type
		// is left as it is.
		Component layout = getContainer();
		if (layout == null) {
			if (bankAccount != null) {
				setEditDeleteVisible(true);
			}
			else {
				setEditDeleteVisible(false);
			}
			return;
		}

		if (layout instanceof InlineFormContainer) {
			InlineFormContainer formContainer = (InlineFormContainer) layout;
			// The container is made visible first and hidden again at once when the selection is
			// empty.
			formContainer.setVisible(true);
			if (bankAccount == null) {
				layout.setVisible(false);
				setEditDeleteVisible(false);
				return;
			}
			setEditDeleteVisible(true);

			formContainer.removeAllComponents();

			// The account is refreshed through the DAO before the form is built, so the form uses
			// freshly loaded values.
			BankAccountDAO.getInstance().refresh(bankAccount);

			BankAccountInlineForm inlineForm = getBankAccountInlineForm(bankAccount, null);

			formContainer.addComponent(inlineForm);
		}
	}
}
