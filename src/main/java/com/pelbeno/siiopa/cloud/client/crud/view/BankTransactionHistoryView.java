/*
 * Opens a window that shows BankAccountTransactionReportView with the report locked to one bank
 * account and the OK button hidden. The constructor stores the account before calling
 * initComponents, which builds the report, selects that account and adds the report to
 * contentPane.
 */
package com.pelbeno.siiopa.cloud.client.crud.view;

import com.telvelix.model.BankAccount;
import com.pelbeno.siiopa.cloud.client.OkCancelWindow;
import com.pelbeno.siiopa.cloud.client.report.view.BankAccountTransactionReportView;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.VerticalLayout;

public class BankTransactionHistoryView extends OkCancelWindow {

	private BankAccountTransactionReportView bankAccountTransactionReportView;
	private HorizontalLayout contentPane;
	private BankAccount bankAccount;

	public BankTransactionHistoryView(String title, BankAccount bankAccount) {
		super(title);
		setWidth("50%");
		setHeight("75%");
		setOkButtonVisible(false);
		this.bankAccount = bankAccount;
		// initComponents adds to contentPane, which only initUI assigns, so initUI must already
		// have run by this point; giving the field an initializer would overwrite that value once
		// the superclass constructor returns.
		initComponents();
	}

	private void initComponents() {
		VerticalLayout mainLayout = new VerticalLayout();
		mainLayout.setSizeFull();

		bankAccountTransactionReportView = new BankAccountTransactionReportView();
		bankAccountTransactionReportView.enter(null);
		bankAccountTransactionReportView.doSelectBankAccountAndDisable(bankAccount);

		mainLayout.addComponent(bankAccountTransactionReportView);
		mainLayout.setExpandRatio(bankAccountTransactionReportView, 1.0f);

		contentPane.addComponent(mainLayout);
		contentPane.setExpandRatio(mainLayout , 1.0f);
	}

	@Override
	public boolean doOk() {
		return false;
	}

	@Override
	public void initUI(HorizontalLayout contentPane) {
		this.contentPane = contentPane;
	}

	@Override
	public String getHeaderDisplayString() {
		return "Bank transaction history";
	}

}
