/*
 * Builds a filterable expense or service-order report screen: a bar of combo boxes and date
 * filters above a grid, a PDF export button and a total footer. Any filter change, the search
 * button or the clear button calls updateView. updateView zeroes the running total and runs
 * doSearch, which turns each combo selection into an id or code and loads matching transactions
 * through PosTransactionDAO, then fills the grid. The loaded list and its summed total stay in
 * fields, so the PDF export reuses the last search rather than querying again. Two constructor
 * flags fix which filters are shown and how the search and report are labelled.
 */
package com.pelbeno.siiopa.cloud.client.report.view;

import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DateTypeOption;
import com.telvelix.model.Outlet;
import com.telvelix.model.PayoutReason;
import com.telvelix.model.PayoutRecepient;
import com.telvelix.model.PayoutSubReason;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Project;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.dao.ChartOfAccountsDAO;
import com.telvelix.model.dao.PayoutSubReasonDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.ProjectDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.CloudNotification;
import com.pelbeno.siiopa.cloud.client.CommonUIUtil;
import com.pelbeno.siiopa.cloud.client.CustomLayoutComponent;
import com.pelbeno.siiopa.cloud.client.OutletCombobox;
import com.pelbeno.siiopa.cloud.client.ReportView;
import com.pelbeno.siiopa.cloud.client.SiiopaCombobox;
import com.pelbeno.siiopa.cloud.client.SiiopaPayoutReasonCombobox;
import com.pelbeno.siiopa.cloud.client.SiiopaRecipientCombobox;
import com.pelbeno.siiopa.cloud.client.SiiopaUserCombobox;
import com.pelbeno.siiopa.cloud.client.curd.grid.ExpenseReportGrid;
import com.pelbeno.siiopa.cloud.client.report.CommonCloudReportService;
import com.vaadin.server.FontAwesome;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

@SuppressWarnings("serial")
public class ExpenseReportView extends ReportView {
	/**
	 * Header titles; initComponents picks SERVICE_VIEW_NAME when isServiceOrder is set and
	 * VIEW_NAME otherwise.
	 */
	public static final String VIEW_NAME = "Expense report"; //$NON-NLS-1$
	public static final String SERVICE_VIEW_NAME = "Service order report"; //$NON-NLS-1$

	private OutletCombobox cbOutlet;
	private VerticalLayout gridLayout;
	/**
	 * Result of the last successful doSearch, shared by the grid and by the PDF export; stays null
	 * until a search has run.
	 */
	private List<PosTransaction> transactions;
	private ExpenseReportGrid grid;
	/**
	 * Holds mixed item types: the plain String "Store" and User objects in normal mode, or only
	 * users in isByzlogicsExpense mode, so readers must test the type of the selected value.
	 */
	private SiiopaCombobox cbStoreOrAccountsManager;
	private SiiopaRecipientCombobox cbRecipient;
	private SiiopaPayoutReasonCombobox cbCategory;
	private SiiopaUserCombobox cbUser;
	private SiiopaCombobox cbProject;
	private SiiopaCombobox cbSubCategory;
	private SiiopaCombobox cbDateTypeOption;
	/**
	 * Fixed at construction; adds the project filter, fills the manager combo with expense users
	 * and forces CREATE_DATE in doSearch.
	 */
	private boolean isByzlogicsExpense;
	/**
	 * Sum of getExpenseAmount over the current transactions; doSearch only adds to it, so
	 * updateView must zero it before each search.
	 */
	private Double totalAmount = 0.0;
	private HorizontalLayout footerLayout;
	private VerticalLayout formLayout;
	private SiiopaCombobox cbAccountType;
	/**
	 * Fixed at construction; hides the recipient and account type filters and switches the title
	 * and exported file name.
	 */
	private boolean isServiceOrder;


	/**
	 * Plain expense report: both flags false.
	 */
	public ExpenseReportView() {
		this(false);
	}

	public ExpenseReportView(boolean isByzlogicsExpense) {
		this(isByzlogicsExpense, false);

	}

	/**
	 * The permission passed to the parent is EXPENSE_REPORT whichever mode the flags select.
	 */
	public ExpenseReportView(boolean isByzlogicsExpense, boolean isServiceOrder) {
		super(UserPermission.EXPENSE_REPORT);
		this.isByzlogicsExpense = isByzlogicsExpense;
		this.isServiceOrder = isServiceOrder;
	}

	@Override
	public void initComponents(HorizontalLayout contentLayout) {
		VerticalLayout mainContainer = new VerticalLayout();
		mainContainer.setSpacing(false);
		mainContainer.setMargin(true);
		mainContainer.setSizeFull();
		mainContainer.addStyleName("padding-bottom_5"); //$NON-NLS-1$

		VerticalLayout reportContainer = new VerticalLayout();
		reportContainer.setSpacing(false);
		reportContainer.setMargin(false);
		reportContainer.setSizeFull();

		CssLayout topLayout = new CssLayout();

		// On outlet change the manager list is rebuilt first, so the search that follows reads a
		// manager combo matching the new outlet.
		cbOutlet = new OutletCombobox() {
			@Override
			protected void outletSelected() {
				updateAccountManagersCombo();
				updateView();
			}
		};

		cbStoreOrAccountsManager = new SiiopaCombobox();
		// At this point cbOutlet has no Outlet selected, so the list is built for the session's
		// default outlet id.
		updateAccountManagersCombo();
		cbStoreOrAccountsManager.setWidth("400px"); //$NON-NLS-1$
		cbStoreOrAccountsManager.addValueChangeListener(event -> updateView());

		// Account types are loaded once, when the view is built, and are not refreshed on outlet
		// change.
		List<ChartOfAccounts> accounts = ChartOfAccountsDAO.getInstance().findAll();
		cbAccountType = new SiiopaCombobox();
		cbAccountType.setInputPrompt("Account type"); //$NON-NLS-1$
		cbAccountType.setWidth("1200px"); //$NON-NLS-1$
		cbAccountType.addItems(accounts);
		cbAccountType.addValueChangeListener(event -> updateView());

		cbRecipient = new SiiopaRecipientCombobox();
		cbRecipient.addValueChangeListener(event -> updateView());

		cbCategory = new SiiopaPayoutReasonCombobox();
		cbCategory.addValueChangeListener(event -> updateView());

		cbProject = new SiiopaCombobox();
		cbProject.addItems(ProjectDAO.getInstance().findAll());
		cbProject.setWidth("400px"); //$NON-NLS-1$
		cbProject.addValueChangeListener(event -> updateView());

		cbSubCategory = new SiiopaCombobox();
		cbSubCategory.addItems(PayoutSubReasonDAO.getInstance().findAll());
		cbSubCategory.setWidth("400px"); //$NON-NLS-1$
		cbSubCategory.addValueChangeListener(event -> updateView());

		cbDateTypeOption = new SiiopaCombobox();
		cbDateTypeOption.addItems(DateTypeOption.values());
		// Selecting the first option before disallowing null keeps the combo from ever being
		// empty, so the cast in doSearch always gets a DateTypeOption.
		cbDateTypeOption.selectFirstItem();
		cbDateTypeOption.setNullSelectionAllowed(false);
		cbDateTypeOption.addStyleName("add-width-130px-important"); //$NON-NLS-1$
		cbDateTypeOption.addValueChangeListener(event -> updateView());

		cbUser = new SiiopaUserCombobox();
		cbUser.addValueChangeListener(event -> updateView());

		Button btnSearch = CommonUIUtil.createColorButton(""); //$NON-NLS-1$
		btnSearch.setIcon(FontAwesome.SEARCH);
		btnSearch.addClickListener(event -> updateView());

		Button btnClear = CommonUIUtil.createColorButton(ConsoleMessages.getString("TransactionReportView.4")); //$NON-NLS-1$
		btnClear.addClickListener(event -> {
			doClear();
			updateView();
		});

		topLayout.addComponent(CustomLayoutComponent.createLayout(ConsoleMessages.getString("OUTLET"), cbOutlet)); //$NON-NLS-1$
		topLayout.addComponent(CustomLayoutComponent.createSpacing());

		topLayout.addComponent(CustomLayoutComponent.createLayout("Date type", cbDateTypeOption)); //$NON-NLS-1$
		addDateFilters(topLayout);

		// The project filter exists only in isByzlogicsExpense mode; elsewhere cbProject stays
		// unselected and doSearch passes a null project id.
		if (isByzlogicsExpense) {
			topLayout.addComponent(CustomLayoutComponent.createSpacing());
			topLayout.addComponent(CustomLayoutComponent.createLayout("Project", cbProject)); //$NON-NLS-1$
		}

		// Recipient is hidden for service orders but still read by doSearch; with no way to select
		// it, it stays null.
		if (!isServiceOrder) {
			topLayout.addComponent(CustomLayoutComponent.createSpacing());
			topLayout.addComponent(CustomLayoutComponent.createLayout("Recipient", cbRecipient)); //$NON-NLS-1$
		}

		topLayout.addComponent(CustomLayoutComponent.createSpacing());
		topLayout.addComponent(CustomLayoutComponent.createLayout("Category", cbCategory)); //$NON-NLS-1$

		topLayout.addComponent(CustomLayoutComponent.createSpacing());
		topLayout.addComponent(CustomLayoutComponent.createLayout("Sub category", cbSubCategory)); //$NON-NLS-1$

		topLayout.addComponent(CustomLayoutComponent.createSpacing());
		topLayout.addComponent(CustomLayoutComponent.createLayout("Expense by", cbUser)); //$NON-NLS-1$

		topLayout.addComponent(CustomLayoutComponent.createSpacing());
		topLayout.addComponent(CustomLayoutComponent.createLayout("Accounts manager", cbStoreOrAccountsManager)); //$NON-NLS-1$

		if (!isServiceOrder) {
			topLayout.addComponent(CustomLayoutComponent.createSpacing());
			topLayout.addComponent(CustomLayoutComponent.createLayout("Account type", cbAccountType)); //$NON-NLS-1$
		}

		topLayout.addComponent(CustomLayoutComponent.createSpacing());
		topLayout.addComponent(CustomLayoutComponent.createButtonLayout(btnSearch, btnClear));

		formLayout = new VerticalLayout();
		formLayout.addStyleName("bold"); //$NON-NLS-1$

		gridLayout = new VerticalLayout();
		// Relies on createItemGrid having already assigned grid; the field is not set anywhere in
		// this method.
		gridLayout.addComponent(grid);
		gridLayout.setMargin(false);
		gridLayout.setSpacing(false);
		gridLayout.setSizeFull();
		gridLayout.setExpandRatio(grid, 3);

		footerLayout = new HorizontalLayout();
		footerLayout.setWidth("100%"); //$NON-NLS-1$

		Label space = new Label();
		// btnExportPdf comes from the parent class; the spacer label takes the full width so the
		// export button sits left and formLayout sits right.
		btnExportPdf.setWidthUndefined();
		space.setWidth("100%"); //$NON-NLS-1$
		formLayout.setWidthUndefined();
		footerLayout.addComponents(btnExportPdf, space, formLayout);
		footerLayout.setComponentAlignment(formLayout, Alignment.MIDDLE_RIGHT);

		gridLayout.addComponent(footerLayout);

		reportContainer.addComponents(gridLayout);
		reportContainer.setExpandRatio(gridLayout, 1);

		// The grid area stays hidden until updateView completes a search without error.
		gridLayout.setVisible(false);

		VerticalLayout mainTopLayout = new VerticalLayout();
		mainTopLayout.setWidth("100%"); //$NON-NLS-1$
		mainTopLayout.addStyleName("margin-bottom-5px"); //$NON-NLS-1$

		mainTopLayout.addComponents(CommonUIUtil.createViewNameSection(isServiceOrder ? SERVICE_VIEW_NAME : VIEW_NAME),
				CommonUIUtil.getSearchContainer(topLayout));
		mainContainer.addComponents(mainTopLayout, reportContainer);
		mainContainer.setExpandRatio(reportContainer, 1);

		contentLayout.addComponent(mainContainer);

		// Setting the outlet is the final step so that, if it fires the outlet callback,
		// updateAccountManagersCombo and updateView find every combo and layout already built.
		cbOutlet.setValue(DataProvider.get().getOutlet());

	}

	/**
	 * Uses the chosen Outlet's id, or the session default when the combo holds nothing or a
	 * non-Outlet value such as POSConstants.ALL after a clear.
	 */
	public void updateAccountManagersCombo() {
		List<Object> filterList = new ArrayList<>();
		String outletId = null;
		Object value = cbOutlet.getValue();

		if (value instanceof Outlet)
			outletId = ((Outlet) value).getId();
		else
			outletId = DataProvider.get().getOutletId();

		// Normal mode lists the "Store" entry first, then the outlet's accounts managers;
		// isByzlogicsExpense mode ignores the outlet and lists the current user's expense users.
		if (!isByzlogicsExpense) {
			filterList.add("Store"); //$NON-NLS-1$
			filterList.addAll(UserDAO.getInstance().findAccountsManager(outletId));
		}
		else {
			filterList.addAll(UserDAO.getInstance().getExpenseUsers(DataProvider.get().getCurrentUser(), true));
		}
		// Removing old items first stops managers from an earlier outlet piling up when the outlet
		// changes.
		cbStoreOrAccountsManager.removeAllItems();
		cbStoreOrAccountsManager.addItems(filterList);
	}

	/**
	 * Resets every filter, sending the outlet back to ALL and the date type to CREATE_DATE; the
	 * clear button then calls updateView to search again.
	 */
	protected void doClear() {
		cbOutlet.setValue(POSConstants.ALL);
		cbStoreOrAccountsManager.clear();
		clearDateFields();
		cbRecipient.clear();
		cbCategory.clear();
		cbSubCategory.clear();
		cbProject.clear();
		cbUser.clear();
		cbAccountType.clear();
		cbDateTypeOption.setValue(DateTypeOption.CREATE_DATE);
	}

	/**
	 * Each combo that holds an object of the expected type contributes its id or code; a null or
	 * other-typed value leaves that filter null, except accountNo, which stays an empty string.
	 */
	protected void doSearch() throws Exception {
		// validateDate runs before anything is read, so invalid dates reach updateView's catch
		// before any query is made.
		validateDate();
		Date startTime = getFromDate();
		Date endTime = getToDate();
		String accountNo = ""; //$NON-NLS-1$
		Object storeOrAMValue = cbStoreOrAccountsManager.getValue();

		if (storeOrAMValue != null) {
			// A String can only be the "Store" entry, which maps to STORE_ACCOUNT_NO. A User
			// maps to their id.
			if (storeOrAMValue instanceof String) {
				accountNo = PosTransaction.STORE_ACCOUNT_NO;
			}
			else if (storeOrAMValue instanceof User) {
				User user = (User) storeOrAMValue;
				accountNo = user.getId();
			}
		}

		String recipientId = null;
		Object selectedRecipient = cbRecipient.getValue();
		if (selectedRecipient != null) {
			if (selectedRecipient instanceof PayoutRecepient) {
				PayoutRecepient payoutRecepient = (PayoutRecepient) selectedRecipient;
				recipientId = payoutRecepient.getId();
			}
		}

		String categoryId = null;
		Object selectedReason = cbCategory.getValue();
		if (selectedReason != null) {
			if (selectedReason instanceof PayoutReason) {
				PayoutReason payoutReason = (PayoutReason) selectedReason;
				categoryId = payoutReason.getId();
			}
		}

		String projectId = null;
		Object selectedProject = cbProject.getValue();
		if (selectedProject != null) {
			if (selectedProject instanceof Project) {
				Project project = (Project) selectedProject;
				projectId = project.getId();
			}
		}

		String subCategoryId = null;
		Object selectedSubCategory = cbSubCategory.getValue();
		if (selectedSubCategory != null) {
			if (selectedSubCategory instanceof PayoutSubReason) {
				PayoutSubReason subPayoutReason = (PayoutSubReason) selectedSubCategory;
				subCategoryId = subPayoutReason.getId();
			}
		}

		String performByUserId = null;
		Object selectedUser = cbUser.getValue();
		if (selectedUser != null) {
			if (selectedUser instanceof User) {
				User user = (User) selectedUser;
				performByUserId = user.getId();
			}
		}

		DateTypeOption dateTypeOption;
		String coaCode = null;
		// In Byzlogics mode the date type combo is ignored and CREATE_DATE is always used.
		if (isByzlogicsExpense) {
			dateTypeOption = DateTypeOption.CREATE_DATE;
		}
		else {
			dateTypeOption = (DateTypeOption) cbDateTypeOption.getValue();
		}
		// The account type filter applies wherever its combo is shown; it stays empty elsewhere.
		Object selectedAccountType = cbAccountType.getValue();
		if (selectedAccountType != null) {
			if (selectedAccountType instanceof ChartOfAccounts) {
				ChartOfAccounts selectedCOA = (ChartOfAccounts) selectedAccountType;
				coaCode = selectedCOA.getAccountCode();
			}
		}

		// The outlet comes from getSelectedOrDefaultOutlet rather than the raw value, since after
		// a clear the combo may hold POSConstants.ALL instead of an Outlet.
		transactions = PosTransactionDAO.getInstance().loadAllExpenseAndPurchaseTransaction(dateTypeOption, startTime, endTime, recipientId, categoryId, projectId,
				subCategoryId, cbOutlet.getSelectedOrDefaultOutlet(), accountNo, performByUserId, coaCode, isServiceOrder, isByzlogicsExpense);
		// Adds to the total updateView has just zeroed; for example, amounts 10.0, 25.5 and 4.5
		// leave totalAmount at 40.0.
		if (transactions != null && transactions.size() > 0) {
			for (PosTransaction posTransaction : transactions) {
				totalAmount += posTransaction.getExpenseAmount();
			}
		}
	}

	@Override
	protected StreamResource executeExportButtonAction() {
		return getStreamResource();
	}

	/**
	 * Builds the PDF from the fields left by the last search instead of searching again, so the
	 * file matches what the grid shows unless filters changed without a new search.
	 */
	private StreamResource getStreamResource() {
		Date startTime = getFromDate();
		Date endTime = getToDate();
		// Only a reversed date range throws here; failures while building the report are logged in
		// the catch below, and the method then returns null.
		if (startTime != null && endTime != null && startTime.after(endTime)) {
			throw new PosException(POSConstants.FROM_DATE_CANNOT_BE_GREATER_THAN_TO_DATE_);
		}
		Outlet outlet = null;
		// Any non-Outlet value, such as ALL, passes a null outlet to the report service.
		if (cbOutlet.getValue() instanceof Outlet) {
			outlet = (Outlet) cbOutlet.getValue();
		}
		StreamResource streamResource = null;
		try {
			JasperPrint jasperPrint = CommonCloudReportService.getExpenseReportReportPrint(startTime, endTime, outlet, transactions, isByzlogicsExpense, false, "", false, "",
					totalAmount, isServiceOrder);
			// The report stream name follows the mode: service-order-report for service orders,
			// expense-report otherwise.
			streamResource = CommonCloudReportService.getReportStream(isServiceOrder ? "service-order-report" : "expense-report", jasperPrint); //$NON-NLS-1$//$NON-NLS-2$
			streamResource.setMIMEType("application/pdf");
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}

		return streamResource;
	}

	@Override
	protected BeanGrid createItemGrid() {
		grid = new ExpenseReportGrid(isByzlogicsExpense, isServiceOrder);
		return grid;
	}

	@Override
	public void updateView() {
		try {
			grid.removeAll();
			// Without this reset the footer total would keep the sums of all earlier searches.
			totalAmount = 0.0;
			doSearch();
			grid.clearFooterCell();
			grid.setItems(transactions, totalAmount);
			gridLayout.setVisible(true);
			updateFooter();
		} catch (Exception e) {
			CloudNotification.showErrorMessageDialog(e.getMessage(), e);
			gridLayout.setVisible(false);
		}
	}

	/**
	 * Shows the total form and gives the footer a fixed 80px height once results are present.
	 */
	private void updateFooter() {
		formLayout.setVisible(true);
		footerLayout.setHeight("80px"); //$NON-NLS-1$
	}

}
