/*
 * A Vaadin report screen that lists payments received, filtered by outlet, date range, payment
 * type and payment detail, plus either employee and a due-collection checkbox or referrer,
 * referrer type and department, depending on the mode chosen at construction. initComponents
 * builds the filter bar, and most filter controls end in updateView. updateView runs doSearch,
 * which turns the on-screen choices into a PosTransactionDAO.findPayments query and stores the
 * rows in the transactions field, then fills the grid and its tax and amount totals. The PDF
 * export path runs doSearch again and hands the same transactions field to
 * CommonCloudReportService, so transactions is state shared by the search, grid and export steps.
 */
package com.pelbeno.siiopa.cloud.client.report.view;

import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.AgentTypeEnum;
import com.telvelix.model.BankAccount;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.Customer;
import com.telvelix.model.Doctor;
import com.telvelix.model.Outlet;
import com.telvelix.model.PaymentType;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.dao.BankAccountDAO;
import com.telvelix.model.dao.CustomPaymentDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.model.PaymentReceivedReportData;
import com.pelbeno.medlogics.Module;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.CloudNotification;
import com.pelbeno.siiopa.cloud.client.CommonUIUtil;
import com.pelbeno.siiopa.cloud.client.CustomLayoutComponent;
import com.pelbeno.siiopa.cloud.client.OutletCombobox;
import com.pelbeno.siiopa.cloud.client.ReportView;
import com.pelbeno.siiopa.cloud.client.SiiopaCombobox;
import com.pelbeno.siiopa.cloud.client.SiiopaReferrerCombobox;
import com.pelbeno.siiopa.cloud.client.SiiopaTypeableCombobox;
import com.pelbeno.siiopa.cloud.client.curd.grid.PaymentReceivedReportGrid;
import com.pelbeno.siiopa.cloud.client.report.CommonCloudReportService;
import com.vaadin.data.Property;
import com.vaadin.server.FontAwesome;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.VerticalLayout;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

public class PaymentReceivedReportView extends ReportView {
	/**
	 * Used as the heading text and the PDF report name when isShowOnlyDueCollection is false; the
	 * next constant is used when it is true.
	 */
	public static final String VIEW_NAME = "Payment received detail report"; //$NON-NLS-1$
	public static final String DUE_COLLECTION_VIEW_NAME = "Due collection report"; //$NON-NLS-1$


	private OutletCombobox cbOutlet;
	private SiiopaCombobox cbEmployee;
	private SiiopaCombobox cbDepartment;
	/**
	 * Added to the filter bar only in detail mode and has no listener, so a change takes effect on
	 * the next search, not at once.
	 */
	private CheckBox chkShowDueCollection;

	private VerticalLayout gridLayout;
	/**
	 * Result of the latest doSearch; updateView hides the grid when it is null or empty.
	 */
	private List<PaymentReceivedReportData> transactions;
	/**
	 * Held in a field so updateView can detach it while it reloads the employee list, keeping
	 * removeAllItems and select from running updateView again.
	 */
	private Property.ValueChangeListener employeeValueChangeListener;
	/**
	 * Outlet id of the last successful search, null until a search with a concrete Outlet
	 * succeeds; updateView reloads employees only when the chosen outlet differs from this id.
	 */
	private String selectedOutletId;

	private PaymentReceivedReportGrid paymentReceivedReportGrid;
	/**
	 * Stays false with the no-argument constructor; when true, the referrer filters replace the
	 * employee and checkbox filters and due collections are always included.
	 */
	private boolean isShowOnlyDueCollection;
	private SiiopaReferrerCombobox cbReferrer;
	private SiiopaCombobox cbReferrerType;
	private SiiopaCombobox cbPaymentType;
	private SiiopaCombobox cbPaymentSubType;

	private CssLayout topLayout;
	/**
	 * This spacer and the layout below stay hidden unless the payment type is custom payment or
	 * bank account; doUpdatePaymentTypeUi replaces the layout object each time.
	 */
	private Component paymentSubTypeSpacing;
	private Component paymentSubTypeLayout;

	/**
	 * Uses the due collection permission for any flag value; the flag only picks the filters
	 * initComponents adds and the title used.
	 */
	public PaymentReceivedReportView(boolean isShowOnlyDueCollection) {
		super(UserPermission.DUE_COLLECTION_REPORT);
		this.isShowOnlyDueCollection = isShowOnlyDueCollection;
	}

	/**
	 * Detail mode: isShowOnlyDueCollection keeps its default false.
	 */
	public PaymentReceivedReportView() {
		super(UserPermission.PAYMENT_DETAIL_REPORT);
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

		topLayout = new CssLayout();

		cbOutlet = new OutletCombobox() {

			@Override
			protected void outletSelected() {
				PaymentReceivedReportView.this.updateView();
			}
		};
		cbEmployee = new SiiopaTypeableCombobox();
		cbEmployee.setNullSelectionAllowed(false);
		cbEmployee.addItem(POSConstants.ALL);
		employeeValueChangeListener = event -> updateView();
		// ALL is selected before the listener is attached, so this initial choice does not start a
		// search.
		cbEmployee.select(POSConstants.ALL);
		cbEmployee.addValueChangeListener(employeeValueChangeListener);

		cbReferrer = new SiiopaReferrerCombobox();
		cbReferrer.setNullSelectionAllowed(false);
		// A referrer change goes through doUpdateReferrerTypeUi, which sets and locks the referrer
		// type before searching.
		cbReferrer.addValueChangeListener(event -> doUpdateReferrerTypeUi());

		cbReferrerType = new SiiopaTypeableCombobox();
		cbReferrerType.addItem(POSConstants.ALL);
		cbReferrerType.setNullSelectionAllowed(false);
		cbReferrerType.select(POSConstants.ALL);
		cbReferrerType.addValueChangeListener(event -> updateView());

		cbPaymentType = new SiiopaTypeableCombobox();
		cbPaymentType.addItem(POSConstants.ALL);
		cbPaymentType.addItem(PaymentType.CASH);
		cbPaymentType.setItemCaption(PaymentType.CASH, PaymentType.CASH.getDisplayString());
		cbPaymentType.addItem(PaymentType.CARD);
		cbPaymentType.setItemCaption(PaymentType.CARD, PaymentType.CARD.getDisplayString());
		cbPaymentType.addItem(PaymentType.CUSTOM_PAYMENT);
		cbPaymentType.setItemCaption(PaymentType.CUSTOM_PAYMENT, PaymentType.CUSTOM_PAYMENT.getDisplayString());
		cbPaymentType.addItem(PaymentType.BANK_ACCOUNT);
		cbPaymentType.setItemCaption(PaymentType.BANK_ACCOUNT, PaymentType.BANK_ACCOUNT.getDisplayString());

		cbPaymentType.setNullSelectionAllowed(false);
		cbPaymentType.select(POSConstants.ALL);
		// A payment type change first rebuilds the detail list in doUpdatePaymentTypeUi, then
		// searches.
		cbPaymentType.addValueChangeListener(event -> doUpdatePaymentTypeUi());

		cbPaymentSubType = new SiiopaTypeableCombobox();
		cbPaymentSubType.addItem(POSConstants.ALL);
		cbPaymentSubType.setNullSelectionAllowed(false);
		cbPaymentSubType.select(POSConstants.ALL);
		cbPaymentSubType.addValueChangeListener(event -> updateView());
		cbPaymentSubType.setVisible(false);

		cbDepartment = new SiiopaCombobox();
		// No listener here; a null value, the state after doClear, passes no department to
		// findPayments.
		cbDepartment.addItems(Arrays.asList(Module.IPD, Module.OPD, Module.PHARMACY));
		cbDepartment.setItemCaptionMode(AbstractSelect.ItemCaptionMode.ID_TOSTRING);

		chkShowDueCollection = new CheckBox(ConsoleMessages.getString("PaymentReceivedReportView.3")); //$NON-NLS-1$
		chkShowDueCollection.setValue(false);

		Button btnSearch = CommonUIUtil.createColorButton("");
		btnSearch.setIcon(FontAwesome.SEARCH);

		btnSearch.addClickListener(event -> updateView());

		Button btnClear = CommonUIUtil.createColorButton(ConsoleMessages.getString("TransactionReportView.4"));

		// Reset first so the search that follows runs with the default filters.
		btnClear.addClickListener(event -> {
			doClear();
			updateView();
		});

		topLayout.addComponent(CustomLayoutComponent.createLayout(ConsoleMessages.getString("OUTLET"), cbOutlet));

		addDateFilters(topLayout, 0, 1, false);

		topLayout.addComponent(CustomLayoutComponent.createSpacing());

		topLayout.addComponent(CustomLayoutComponent.createLayout("Payment Type", cbPaymentType));

		// The spacer and layout are added now but hidden, so doUpdatePaymentTypeUi can find the
		// spacer's index and insert the replacement layout right after it.
		paymentSubTypeSpacing = CustomLayoutComponent.createSpacing();
		topLayout.addComponent(paymentSubTypeSpacing);
		paymentSubTypeLayout = CustomLayoutComponent.createLayout("Payment Detail", cbPaymentSubType);

		topLayout.addComponent(paymentSubTypeLayout);

		paymentSubTypeSpacing.setVisible(false);
		paymentSubTypeLayout.setVisible(false);

		// In due mode cbEmployee is never shown but still exists holding ALL, so doSearch passes a
		// null user.
		if (!isShowOnlyDueCollection) {

			topLayout.addComponent(CustomLayoutComponent.createSpacing());
			topLayout.addComponent(CustomLayoutComponent.createLayout(POSConstants.EMPLOYEE, cbEmployee));

			topLayout.addComponent(CustomLayoutComponent.createSpacing());
			topLayout.addComponent(CustomLayoutComponent.createLayout("", chkShowDueCollection));
		}
		else {
			topLayout.addComponent(CustomLayoutComponent.createSpacing());
			topLayout.addComponent(CustomLayoutComponent.createLayout(ConsoleMessages.getString("DueReportView.1"), cbReferrer));

			topLayout.addComponent(CustomLayoutComponent.createSpacing());
			topLayout.addComponent(CustomLayoutComponent.createLayout(ConsoleMessages.getString("DueReportView.2"), cbReferrerType));

			topLayout.addComponent(CustomLayoutComponent.createSpacing());
			topLayout.addComponent(CustomLayoutComponent.createLayout("Department", cbDepartment));
		}

		topLayout.addComponent(CustomLayoutComponent.createSpacing());

		topLayout.addComponent(CustomLayoutComponent.createButtonLayout(btnSearch, btnClear));

		gridLayout = new VerticalLayout();
		gridLayout.addComponent(grid);
		gridLayout.setMargin(false);
		gridLayout.setSpacing(false);
		gridLayout.setSizeFull();
		gridLayout.setExpandRatio(grid, 2);

		gridLayout.addComponent(btnExportPdf);
		gridLayout.setExpandRatio(btnExportPdf, 0);

		reportContainer.addComponents(gridLayout);
		reportContainer.setExpandRatio(gridLayout, 1);
		// The grid stays hidden until a search returns at least one row.
		gridLayout.setVisible(false);

		VerticalLayout mainTopLayout = new VerticalLayout();
		mainTopLayout.setWidth("100%");
		mainTopLayout.addStyleName("margin-bottom-5px"); //$NON-NLS-1$
		mainTopLayout.addComponents(CommonUIUtil.createViewNameSection(isShowOnlyDueCollection ? DUE_COLLECTION_VIEW_NAME : VIEW_NAME),
				CommonUIUtil.getSearchContainer(topLayout));

		mainContainer.addComponents(mainTopLayout, reportContainer);
		mainContainer.setExpandRatio(reportContainer, 1);

		contentLayout.addComponent(mainContainer);

		cbOutlet.setValue(DataProvider.get().getOutlet());

		// Employees for the selected outlet, or the default one when none is chosen, follow the
		// ALL entry added above.
		cbEmployee.addItems(UserDAO.getInstance().getUserByOutletId(cbOutlet.getSelectedOrDefaultOutlet().getId()));

		if (isShowOnlyDueCollection) {
			// Referrer types are loaded only in due mode, where their combobox is shown.
			cbReferrerType.addItems(AgentTypeEnum.values());
		}
	}

	/**
	 * Puts every filter back to its ALL or empty state and hides the payment detail controls,
	 * since setting ALL here does not by itself rebuild them.
	 */
	protected void doClear() {
		cbOutlet.setValue(POSConstants.ALL);
		cbEmployee.setValue(POSConstants.ALL);
		chkShowDueCollection.setValue(false);
		clearDateFields();

		cbReferrer.clear();
		cbReferrerType.setValue(POSConstants.ALL);
		cbReferrerType.setEnabled(true);

		cbPaymentType.setValue(POSConstants.ALL);
		cbPaymentSubType.setValue(POSConstants.ALL);
		cbPaymentSubType.setVisible(false);
		paymentSubTypeSpacing.setVisible(false);
		paymentSubTypeLayout.setVisible(false);

		cbDepartment.setValue(null);
	}

	/**
	 * Each filter that still holds the POSConstants.ALL entry becomes null, meaning no
	 * restriction; validateDate runs first so a bad range stops the query.
	 */
	protected void doSearch() throws Exception {
		validateDate();
		Date startTime = getFromDate();
		Date endTime = getToDate();
		// Unlike updateView and the export header, ALL here resolves to the selected-or-default
		// outlet rather than null.
		Outlet outlet = cbOutlet.getSelectedOrDefaultOutlet();
		User user = null;

		Object employee = cbEmployee.getValue();

		if (employee != null && !employee.equals(POSConstants.ALL)) {
			user = (User) employee;
		}

		Customer referrer = (Customer) cbReferrer.getValue();
		AgentTypeEnum agentType = null;
		Object referrerTypeValue = cbReferrerType.getValue();

		if (referrerTypeValue != null && !referrerTypeValue.equals(POSConstants.ALL)) {
			agentType = (AgentTypeEnum) referrerTypeValue;
		}

		PaymentType paymentType = null;
		Object paymentTypeValue = cbPaymentType.getValue();
		if (paymentTypeValue != null && !paymentTypeValue.equals(POSConstants.ALL)) {
			paymentType = (PaymentType) paymentTypeValue;
		}

		// At most one of these two is set, matching the payment type. For example BANK_ACCOUNT
		// with a chosen account gives bankAccountId as that account's id and customPaymentRef
		// null; detail ALL leaves both null.
		String customPaymentRef = null;
		String bankAccountId = null;
		Object paymentSubType = cbPaymentSubType.getValue();
		if (paymentSubType != null && !paymentSubType.equals(POSConstants.ALL)) {
			if (paymentType != null && paymentType.equals(PaymentType.CUSTOM_PAYMENT)) {
				// The SSL_COMMERZ string entry added in doUpdatePaymentTypeUi maps to the same
				// reference string, while a CustomPayment maps to its id.
				if (paymentSubType instanceof String && "SSL_COMMERZ".equals(paymentSubType)) {
					customPaymentRef = "SSL_COMMERZ";
				}
				else if (paymentSubType instanceof CustomPayment) {
					customPaymentRef = ((CustomPayment) paymentSubType).getId();
				}
			}
			else if (paymentType != null && paymentType.equals(PaymentType.BANK_ACCOUNT)) {
				bankAccountId = ((BankAccount) paymentSubType).getId();
			}
		}
		// Due mode always includes due collections; detail mode follows the checkbox.
		boolean showDueCollection = isShowOnlyDueCollection || chkShowDueCollection.getValue();

		// The rows go into the shared field instead of a return value, so callers read
		// transactions after this returns.
		transactions = PosTransactionDAO.getInstance().findPayments(startTime, endTime, user, outlet, showDueCollection, referrer, agentType, paymentType, customPaymentRef, bankAccountId, (Module) cbDepartment.getValue());
	}

	@Override
	protected StreamResource executeExportButtonAction() {
		return getStreamResource();
	}

	/**
	 * Searches again for the filters shown, then builds the PDF from those rows. A from date
	 * after the to date is rejected; a missing date skips that check.
	 */
	private StreamResource getStreamResource() {
		// The header outlet is null when ALL is chosen, even though doSearch queries with the
		// default outlet.
		Date startTime = getFromDate();
		Date endTime = getToDate();
		if (startTime != null && endTime != null) {
			if (startTime.after(endTime)) {
				throw new PosException(POSConstants.FROM_DATE_CANNOT_BE_GREATER_THAN_TO_DATE_);
			}
		}
		Outlet outlet = null;
		if (cbOutlet.getValue() instanceof Outlet)
			outlet = (Outlet) cbOutlet.getValue();
		User user = null;
		Object employee = cbEmployee.getValue();
		if (employee != null && !employee.equals(POSConstants.ALL)) {
			user = (User) employee;
		}

		StreamResource streamResource = null;
		try {
			// Searching again makes the PDF reflect the current filters even if the grid shows an
			// older result.
			doSearch();
			JasperPrint jasperPrint = CommonCloudReportService.getPaymentReceivedReportPrint(startTime, endTime, user, outlet, transactions, isShowOnlyDueCollection);
			String viewName = isShowOnlyDueCollection ? DUE_COLLECTION_VIEW_NAME : VIEW_NAME;
			streamResource = CommonCloudReportService.getReportStream(viewName, jasperPrint);
			streamResource.setMIMEType("application/pdf"); //$NON-NLS-1$
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}

		return streamResource;
	}

	@Override
	protected BeanGrid createItemGrid() {

		// The grid is kept in a field as well so updateView can set its items and totals.
		paymentReceivedReportGrid = new PaymentReceivedReportGrid(isShowOnlyDueCollection);
		return paymentReceivedReportGrid;
	}

	@Override
	public void updateView() {
		try {
			grid.removeAll();
			Outlet outlet = null;
			if (cbOutlet.getValue() instanceof Outlet)
				outlet = (Outlet) cbOutlet.getValue();

			// Skipped on the first search and when ALL is chosen, because selectedOutletId or
			// outlet is then null.
			if (outlet != null && selectedOutletId != null && !selectedOutletId.equals(outlet.getId())) {
				cbEmployee.removeValueChangeListener(employeeValueChangeListener);
				cbEmployee.removeAllItems();
				cbEmployee.addItem(POSConstants.ALL);
				cbEmployee.addItems(UserDAO.getInstance().getUserByOutletId(outlet.getId()));
				cbEmployee.select(POSConstants.ALL);
				cbEmployee.addValueChangeListener(employeeValueChangeListener);
			}

			try {
				doSearch();
				// Recorded only after the search succeeds, so a failed search leaves the previous
				// outlet id for the next comparison.
				if (outlet != null)
					selectedOutletId = outlet.getId();
			} catch (Exception e) {
				CloudNotification.showErrorMessageDialog(e.getMessage());
				gridLayout.setVisible(false);
				return;
			}

			// No rows: hide the grid and show a notice instead of an empty table.
			if (transactions == null || transactions.size() == 0) {
				gridLayout.setVisible(false);
				CloudNotification.showMessage(ConsoleMessages.getString("OpenTicketSummaryReportView.16")); //$NON-NLS-1$
				return;
			}

			paymentReceivedReportGrid.setItems(transactions);

			// A null tax counts as zero; taxes of 5, null and 2.5 give a total of 7.5.
			double totalTax = transactions.stream().mapToDouble(transaction -> transaction.getTaxAmount() != null ? transaction.getTaxAmount() : 0).sum();
			double totalAmount = transactions.stream().mapToDouble(transaction -> transaction.getAmount()).sum();
			paymentReceivedReportGrid.updateView(totalTax, totalAmount);

			gridLayout.setVisible(true);
		} catch (Exception e) {
			CloudNotification.showErrorMessageDialog(e.getMessage(), e);
		}
	}

	/**
	 * With no referrer the type filter is unlocked and reset to ALL; with a referrer the type is
	 * derived from it and locked, so the two filters cannot contradict each other.
	 */
	private void doUpdateReferrerTypeUi() {
		try {
			Customer referrer = (Customer) cbReferrer.getValue();
			if (referrer == null) {
				cbReferrerType.setEnabled(true);
				cbReferrerType.setValue(POSConstants.ALL);
				updateView();
				return;
			}

			// Doctors map to indoor or outdoor by their flag; other referrers map through their
			// stored agent type string.
			if (referrer instanceof Doctor) {
				if (referrer.getIndorDoctor()) {
					cbReferrerType.setValue(AgentTypeEnum.INDOOR_DOCTOR);
				}
				else {
					cbReferrerType.setValue(AgentTypeEnum.OUTDOOR_DOCTOR);
				}
			}
			else {
				cbReferrerType.setValue(AgentTypeEnum.fromString(referrer.getAgentType()));
			}

			cbReferrerType.setEnabled(false);
			updateView();
		} catch (Exception e) {
			CloudNotification.showErrorMessageDialog(e.getMessage(), e);
		}
	}

	/**
	 * Rebuilds the payment detail list for the chosen type, always with ALL first, and shows the
	 * detail controls only for custom payment and bank account.
	 */
	private void doUpdatePaymentTypeUi() {
		try {
			Object paymentType = cbPaymentType.getValue();
			Outlet outlet = cbOutlet.getSelectedOrDefaultOutlet();

			cbPaymentSubType.removeAllItems();
			cbPaymentSubType.addItem(POSConstants.ALL);

			if (paymentType == null || paymentType.equals(POSConstants.ALL)) {
				cbPaymentSubType.setVisible(false);
				cbPaymentSubType.select(POSConstants.ALL);
				paymentSubTypeSpacing.setVisible(false);
				paymentSubTypeLayout.setVisible(false);
				updateView();
				return;
			}

			// Cash and card have no detail choices, so the controls are hidden exactly as for ALL.
			if (paymentType.equals(PaymentType.CASH) || paymentType.equals(PaymentType.CARD)) {
				cbPaymentSubType.setVisible(false);
				cbPaymentSubType.select(POSConstants.ALL);
				paymentSubTypeSpacing.setVisible(false);
				paymentSubTypeLayout.setVisible(false);
				updateView();
				return;
			}

			String labelText = "Payment Detail";
			if (paymentType.equals(PaymentType.CUSTOM_PAYMENT)) {
				labelText = "Custom payment type";
				// A fixed SSL_COMMERZ entry comes before the outlet's own custom payment records.
				cbPaymentSubType.addItem("SSL_COMMERZ");
				cbPaymentSubType.setItemCaption("SSL_COMMERZ", "SSL Commerz");

				List<CustomPayment> customPayments = CustomPaymentDAO.getInstance().findCustomPaymentByOutlet(outlet);
				cbPaymentSubType.addItems(customPayments);

				cbPaymentSubType.setVisible(true);
				cbPaymentSubType.select(POSConstants.ALL);
			}
			else if (paymentType.equals(PaymentType.BANK_ACCOUNT)) {
				labelText = "Bank accounts";
				// Bank accounts of the selected or default outlet, with the other lookup arguments
				// left null.
				List<BankAccount> bankAccounts = BankAccountDAO.getInstance().findBankAccount(null, null, null, outlet);
				cbPaymentSubType.addItems(bankAccounts);

				cbPaymentSubType.setVisible(true);
				cbPaymentSubType.select(POSConstants.ALL);
			}

			// Recreate the sub type layout so its label matches the chosen payment type
			topLayout.removeComponent(paymentSubTypeLayout);
			paymentSubTypeLayout = CustomLayoutComponent.createLayout(labelText, cbPaymentSubType);
			// Inserting at the spacer's index plus one puts the new layout where the old one
			// stood; for example a spacer at index 5 places it at 6.
			int spacingIndex = topLayout.getComponentIndex(paymentSubTypeSpacing);
			topLayout.addComponent(paymentSubTypeLayout, spacingIndex + 1);
			paymentSubTypeSpacing.setVisible(true);
			paymentSubTypeLayout.setVisible(true);
			updateView();

		} catch (Exception e) {
			CloudNotification.showErrorMessageDialog(e.getMessage(), e);
		}
	}

}
