/*
 * Deletes one bank account after the user confirms it. execute opens a yes/no dialog with this
 * object as the callback, dialogClosed forwards only an approval to onApprove, and onApprove
 * deletes through the DAO, reports success and, when a grid was supplied, drops the row. Failures
 * in either step are shown as error dialogs.
 */
package com.pelbeno.siiopa.cloud.client.action;

import com.telvelix.POSConstants;
import com.telvelix.model.BankAccount;
import com.telvelix.model.dao.BankAccountDAO;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.CloudNotification;
import com.pelbeno.siiopa.cloud.client.YesNoDialog;

public class DeleteBankAccountAction implements YesNoDialog.Callback {
	/**
	 * Stays null with the one-argument constructor, so only the stored record is deleted.
	 */
	BeanGrid<BankAccount> bankAccountGrid;
	private BankAccount bankAccount;

	public DeleteBankAccountAction(BankAccount bankAccount) {
		this.bankAccount = bankAccount;
	}

	public DeleteBankAccountAction(BeanGrid<BankAccount> bankAccountGrid,
			BankAccount bankAccount) {
		this.bankAccountGrid = bankAccountGrid;
		this.bankAccount = bankAccount;
	}

	public void execute() {
		try {
			CloudNotification.showYesNoDialog(POSConstants.DELETE, POSConstants.CONFIRM_DELETE, this);
		} catch (Exception e) {
			CloudNotification.showErrorMessageDialog(e.getMessage(), e);
		}
	}

	@Override
	public void dialogClosed(boolean isApproved) {
		if (isApproved)
			onApprove();
	}

	public void onApprove() {
		try {
			BankAccountDAO.getInstance().delete(bankAccount);
			CloudNotification.showMessage(ConsoleMessages.getString("DeletedSuccessfully"));
			if (bankAccountGrid != null) {
				// Runs after the delete succeeded, so a failed delete leaves the row visible;
				// resetting the selection drops the removed bean.
				bankAccountGrid.getContainerDataSource().removeItem(bankAccount);
				bankAccountGrid.getSelectionModel().reset();
			}
		} catch (Exception e) {
			CloudNotification.showErrorMessageDialog(e.getMessage(), e);
		}
	}

}
