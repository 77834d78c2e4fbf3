/*
 * Collects an amount and an optional note and hands them, with the signed-in user, to
 * BankAccountDAO.addBalance. The fields are built by initUI during the OkCancelWindow constructor,
 * so the account label is filled only after super returns. doOk returns true only when the save
 * succeeds and shows a message for each rejected input.
 */
package com.pelbeno.siiopa.cloud.client;

import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.BankAccount;
import com.telvelix.model.dao.BankAccountDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.NumberUtil;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextArea;

import org.apache.commons.lang3.StringUtils;

/**
 * Adds an amount to the balance of a bank account and records it as a balance update
 * transaction. On OK the given account carries the new balance.
 */
public class AddBalanceToBankAccountWindow extends OkCancelWindow {

	private static final long serialVersionUID = 1L;

	private BankAccount bankAccount;

	// set in initUI, which runs inside the super constructor
	private Label lblAccount;
	/**
	 * No initializer here: one would run after super returns and overwrite what initUI already
	 * set.
	 */
	private SiiopaTextField tfAmount;
	private TextArea taNote;

	public AddBalanceToBankAccountWindow(String title, BankAccount bankAccount) {
		super(title);
		this.bankAccount = bankAccount;
		lblAccount.setValue(bankAccount.toString() + ", balance " + NumberUtil.formatAmount(bankAccount.getBalance()));
	}

	@Override
	public void initUI(HorizontalLayout contentPane) {
		FormLayout formLayout = new FormLayout();
		formLayout.setMargin(true);
		formLayout.setWidth("100%");

		lblAccount = new Label();
		lblAccount.setCaption("Account");
		lblAccount.setWidth("100%");

		tfAmount = new SiiopaTextField("Amount");
		tfAmount.setWidth("100%");
		tfAmount.setRequired(true);
		tfAmount.setFieldRightAligment();

		taNote = new TextArea("Note");
		taNote.setWidth("100%");
		taNote.setRows(2);
		taNote.setNullRepresentation("");

		formLayout.addComponents(lblAccount, tfAmount, taNote);
		contentPane.addComponent(formLayout);
		tfAmount.focus();
	}

	@Override
	public String getHeaderDisplayString() {
		return "Add balance";
	}

	@Override
	public boolean doOk() {
		String text = StringUtils.trimToEmpty(tfAmount.getValue());
		if (text.isEmpty()) {
			CloudNotification.showErrorMessage("Please enter an amount.");
			tfAmount.focus();
			return false;
		}
		double amount;
		try {
			amount = Double.parseDouble(text);
		} catch (NumberFormatException e) {
			CloudNotification.showErrorMessage("The amount must be a number.");
			tfAmount.focus();
			return false;
		}
		// !(amount > 0) also rejects NaN, since every comparison with NaN is false; isInfinite
		// catches "Infinity" and overflowing text such as "1e400". Example: "0.5" passes, while
		// "0" and "-3" fail.
		if (!(amount > 0) || Double.isInfinite(amount)) {
			CloudNotification.showErrorMessage("The amount must be greater than zero.");
			tfAmount.focus();
			return false;
		}
		try {
			// A blank note is passed as null.
			BankAccountDAO.getInstance().addBalance(bankAccount, amount, StringUtils.trimToNull(taNote.getValue()), "Balance added",
					DataProvider.get().getCurrentUser());
			CloudNotification.showMessage("Balance added");
			return true;
		} catch (PosException e) {
			CloudNotification.showErrorMessage(e.getMessage());
		} catch (Exception e) {
			PosLog.error(getClass(), e);
			CloudNotification.showErrorMessageDialog("Could not add the balance. Please try again.", e);
		}
		return false;
	}
}
