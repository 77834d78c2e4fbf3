/*
 * Shows the balance-update transactions of one bank account for a chosen outlet and date range,
 * with the account's current balance beneath the grid. The outlet combo's outletSelected hook
 * refills the bank combo with that outlet's active accounts. Choosing a bank, pressing search or
 * clearing runs updateView, which loads transactions through doSearch and refreshes the grid and
 * the balance footer. The loaded transactions list is reused by the PDF export.
 * doSelectBankAccountAndDisable fixes the view on one account and locks the filters.
 */
package com.pelbeno.siiopa.cloud.client.report.view;

import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.BankAccount;
import com.telvelix.model.Outlet;
import com.telvelix.model.UserPermission;
import com.telvelix.model.dao.BalanceUpdateTransactionDAO;
import com.telvelix.model.dao.BankAccountDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.NumberUtil;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.CloudButton;
import com.pelbeno.siiopa.cloud.client.CloudNotification;
import com.pelbeno.siiopa.cloud.client.CommonUIUtil;
import com.pelbeno.siiopa.cloud.client.CustomLayoutComponent;
import com.pelbeno.siiopa.cloud.client.OutletCombobox;
import com.pelbeno.siiopa.cloud.client.ReportView;
import com.pelbeno.siiopa.cloud.client.SiiopaCombobox;
import com.pelbeno.siiopa.cloud.client.SiiopaTextField;
import com.pelbeno.siiopa.cloud.client.curd.grid.BankAccountTransactionReportGrid;
import com.pelbeno.siiopa.cloud.client.report.CommonCloudReportService;
import com.vaadin.server.FontAwesome;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

public class BankAccountTransactionReportView extends ReportView {
    public static final String VIEW_NAME = "Bank account transaction report";

    private OutletCombobox cbOutlet;
    private SiiopaCombobox cbBankName;
    private SiiopaTextField tfCurrentBalance;

    /**
     * Holds the result of the last doSearch. It is an empty list when no account is selected, and
     * the PDF export reuses it.
     */
    private List<BalanceUpdateTransaction> transactions;

    /**
     * The same object that createItemGrid returns, kept with its concrete type so setItems and
     * clearFooterCell can be called on it.
     */
    private BankAccountTransactionReportGrid reportGrid;

    private VerticalLayout gridLayout;
    /**
     * Kept as a field so that doSelectBankAccountAndDisable can hide it.
     */
    private CloudButton btnClear;

    public BankAccountTransactionReportView() {
        super(UserPermission.BANK_ACCOUNT_TRANSACTION_REPORT);
    }

    @Override
    public void initComponents(HorizontalLayout contentLayout) {

        VerticalLayout mainContainer = new VerticalLayout();
        mainContainer.setSpacing(false);
        mainContainer.setMargin(true);
        mainContainer.setSizeFull();
        mainContainer.addStyleName("padding-bottom_5");

        VerticalLayout reportContainer = new VerticalLayout();
        reportContainer.setSpacing(false);
        reportContainer.setMargin(false);
        reportContainer.setSizeFull();

        //header top
        CssLayout topLayout = new CssLayout();
        topLayout.setSizeUndefined();

        // cbBankName has to exist before cbOutlet is built, because both the outlet hook and the
        // first fill below refer to it.
        cbBankName = new SiiopaCombobox();
        cbOutlet = new OutletCombobox() {
            @Override
            protected void outletSelected() {
                cbBankName.removeAllItems();
                cbBankName.addItems(BankAccountDAO.getInstance().findAllActive(cbOutlet.getSelectedOrDefaultOutlet().getId()));
                cbBankName.selectFirstItem();
            }
        };

        // The first fill uses the outlet combo's selected or default outlet, the same as the hook
        // does on later changes. The first account is preselected and an empty choice is not
        // allowed, so a search normally has an account.
        cbBankName.addItems(BankAccountDAO.getInstance().findAllActive(cbOutlet.getSelectedOrDefaultOutlet().getId()));
        cbBankName.selectFirstItem();
        cbBankName.setNullSelectionAllowed(false);
        cbBankName.addValueChangeListener(event -> updateView());
        tfCurrentBalance = new SiiopaTextField();
        tfCurrentBalance.setWidth("180px");
        tfCurrentBalance.setFieldRightAligment();
        // Display only: it is disabled, styled to stay readable, and filled by updateFooter.
        tfCurrentBalance.setEnabled(false);
        tfCurrentBalance.addStyleName("remove-opacity");
        tfCurrentBalance.addStyleName("bold-style");

        VerticalLayout formLayout = new VerticalLayout();
        formLayout.addStyleName("bold");
        Label lblEndBalance = new Label("Current balance");
        lblEndBalance.addStyleName("bold");
        HorizontalLayout row1 = new HorizontalLayout();
        row1.setSpacing(true);
        row1.setDefaultComponentAlignment(Alignment.MIDDLE_RIGHT);
        row1.addComponents(lblEndBalance, tfCurrentBalance);
        formLayout.addComponents(row1);
        formLayout.setComponentAlignment(row1, Alignment.MIDDLE_RIGHT);

        Button btnSearch = CommonUIUtil.createColorButton("");
        btnSearch.setIcon(FontAwesome.SEARCH);
        btnSearch.addClickListener(event -> updateView());

        btnClear = CommonUIUtil.createColorButton(ConsoleMessages.getString("CreditCardReportView.5"));
        btnClear.addClickListener(event -> {
            doClear();
            updateView();
        });

        topLayout.addComponent(CustomLayoutComponent.createLayout(ConsoleMessages.getString("OUTLET"), cbOutlet));
        topLayout.addComponent(CustomLayoutComponent.createSpacing());
        topLayout.addComponent(CustomLayoutComponent.createLayout("Bank", cbBankName));

        addDateFilters(topLayout);

        topLayout.addComponent(CustomLayoutComponent.createSpacing());
        topLayout.addComponent(CustomLayoutComponent.createButtonLayout(btnSearch, btnClear));

        //end of top header

        //START content Layout

        gridLayout = new VerticalLayout();
        gridLayout.addComponent(grid);
        gridLayout.setMargin(false);
        gridLayout.setSpacing(false);
        gridLayout.setSizeFull();
        gridLayout.setExpandRatio(grid, 3.0f);

        HorizontalLayout footerLayout = new HorizontalLayout();
        footerLayout.setWidth("100%");

        Label space = new Label();
        space.setWidth("100%");

        formLayout.setWidthUndefined();

        // The full-width spacer label pushes the balance form to the right edge, which leaves the
        // export button at the left.
        footerLayout.addComponents(btnExportPdf, space, formLayout);
        footerLayout.setComponentAlignment(formLayout, Alignment.MIDDLE_RIGHT);
        gridLayout.addComponent(footerLayout);

        reportContainer.addComponents(gridLayout);
        reportContainer.setExpandRatio(gridLayout, 1.0f);

        //END content layout

        VerticalLayout mainTopLayout = new VerticalLayout();
        mainTopLayout.setWidth("100%");
        mainTopLayout.addStyleName("margin-bottom-5px");
        mainTopLayout.addComponents(CommonUIUtil.createViewNameSection(VIEW_NAME), //title
                CommonUIUtil.getSearchContainer(topLayout)  //filter grid
        );

        mainContainer.addComponents(mainTopLayout, reportContainer);
        mainContainer.setExpandRatio(reportContainer, 1.0f);
        contentLayout.addComponent(mainContainer);

    }

    /**
     * Empties and hides the results first, then resets the dates and selects the first outlet and
     * the first account.
     */
    protected void doClear() {
        grid.removeAll();
        gridLayout.setVisible(false);
        clearDateFields();
        cbOutlet.selectFirstItem();
        cbBankName.selectFirstItem();
    }

    /**
     * With no account selected, the search ends with an empty list rather than calling getId on
     * null. Otherwise it loads transactions for the outlet, the dates and the account id.
     */
    protected void doSearch() throws Exception {
        validateDate();

        Date startTime = getFromDate();
        Date endTime = getToDate();

        // Falls back to a default outlet when none is selected. The export instead passes null in
        // that case.
        Outlet outlet = cbOutlet.getSelectedOrDefaultOutlet();
        BankAccount bankAccount = (BankAccount) cbBankName.getValue();

        if (bankAccount == null) {
            transactions = Collections.emptyList();
            return;
        }

        PosLog.info(getClass(), "Start time: " + startTime + ", End time: " + endTime);

        transactions = BalanceUpdateTransactionDAO.getInstance().findBankAccountTransaction(outlet, startTime,
                endTime, bankAccount.getId());
    }

    @Override
    protected StreamResource executeExportButtonAction() {
        return getStreamResource();
    }

    /**
     * Builds the PDF from the transactions of the last search. A PosException, such as one from
     * validateDate, is shown to the user, and any other failure is only logged. In both cases the
     * method returns null.
     */
    private StreamResource getStreamResource() {
        StreamResource streamResource = null;
        try {
            validateDate();

            Date startTime = getFromDate();
            Date endTime = getToDate();

            Outlet outlet = null;
            Object value = cbOutlet.getValue();
            if (value instanceof Outlet) {
                outlet = (Outlet) value;
            }

            // The raw bank combo value is passed, whatever its type.
            JasperPrint jasperPrint = CommonCloudReportService.getBankAccountTransactionReportPrint(startTime, endTime, outlet,
                    transactions, cbBankName.getValue());
            streamResource = CommonCloudReportService.getReportStream("Bank account transaction report", jasperPrint);
            streamResource.setMIMEType("application/pdf");
        } catch (PosException e1) {
            CloudNotification.showErrorMessageDialog(e1.getMessage());
        } catch (Exception e) {
            PosLog.error(getClass(), e);
        }
        return streamResource;
    }

    @Override
    protected BeanGrid createItemGrid() {
        reportGrid = new BankAccountTransactionReportGrid();
        return reportGrid;
    }

    /**
     * Clears the grid and searches. If nothing is found, it hides the results and shows a notice;
     * otherwise it shows the rows and refreshes the current balance, so the balance field is left
     * unchanged for an empty result.
     */
    @Override
    public void updateView() {
        try {
            grid.removeAll();
            doSearch();
            reportGrid.clearFooterCell();
            if (transactions == null || transactions.size() == 0) {
                gridLayout.setVisible(false);
                CloudNotification.showMessage("No data found!");
                return;
            }
            reportGrid.setItems(transactions);
            gridLayout.setVisible(true);
            updateFooter(cbBankName.getValue());
        } catch (Exception ex) {
            CloudNotification.showErrorMessageDialog(ex.getMessage(), ex);
            gridLayout.setVisible(false);
        }
    }

    /**
     * Reloads the account by id through DataProvider, so the balance comes from that lookup rather
     * than from the object held in the combo. A value that is not a BankAccount leaves the field
     * unchanged.
     */
    private void updateFooter(Object bank) {
        if (bank instanceof BankAccount) {
            BankAccount bankAccount = (BankAccount) bank;
            bankAccount = (BankAccount) DataProvider.get().getObjectOf(BankAccount.class, bankAccount.getId());
            double bankAccountBalance = bankAccount.getBalance() == 0 ? 0 : bankAccount.getBalance();
            tfCurrentBalance.setValue(NumberUtil.formatAmount(bankAccountBalance));
        }
    }

    /**
     * Fixes the view on the given account, locks the outlet and bank filters and hides the clear
     * button, so the filters cannot be changed or reset. The null checks mean that a call made
     * before initComponents has created the fields does nothing.
     */
    public void doSelectBankAccountAndDisable(BankAccount bankAccount) {
        // An account of another outlet, or an inactive one, is not among the items: it is added.
        if (cbBankName != null && !cbBankName.containsId(bankAccount)) cbBankName.addItem(bankAccount);
        // Selecting can fire the bank combo's value-change listener, which runs updateView for
        // this account.
        if (cbBankName != null) cbBankName.select(bankAccount);
        if (cbOutlet != null) cbOutlet.setEnabled(false);
        if (cbBankName != null) cbBankName.setEnabled(false);
        if (btnClear != null) btnClear.setVisible(false);
    }
}
