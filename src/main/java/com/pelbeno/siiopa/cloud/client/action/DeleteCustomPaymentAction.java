/*
 * Deletes one custom payment behind a confirmation dialog. execute shows the yes/no prompt,
 * dialogClosed acts only on approval, and onApprove removes the record through the DAO. It then
 * shows a message and, if a grid was given, takes the payment out of the grid's container and
 * clears its selection. Exceptions surface as error dialogs.
 */
package com.pelbeno.siiopa.cloud.client.action;

import com.telvelix.POSConstants;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.dao.CustomPaymentDAO;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.CloudNotification;
import com.pelbeno.siiopa.cloud.client.YesNoDialog;

public class DeleteCustomPaymentAction implements YesNoDialog.Callback {
	/**
	 * Null when built with the single-argument constructor; onApprove then skips the grid update.
	 */
	BeanGrid<CustomPayment> customPaymentGrid;
	private CustomPayment customPayment;

	public DeleteCustomPaymentAction(CustomPayment customPayment) {
		this.customPayment = customPayment;
	}

	public DeleteCustomPaymentAction(BeanGrid<CustomPayment> customPaymentGrid, CustomPayment customPayment) {
		this.customPaymentGrid = customPaymentGrid;
		this.customPayment = customPayment;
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
			CustomPaymentDAO.getInstance().delete(customPayment);
			CloudNotification.showMessage(ConsoleMessages.getString("DeletedSuccessfully"));
			if (customPaymentGrid != null) {
				// Reached only when the DAO delete did not throw, keeping grid and store in step.
				customPaymentGrid.getContainerDataSource().removeItem(customPayment);
				customPaymentGrid.getSelectionModel().reset();
			}
		} catch (Exception e) {
			CloudNotification.showErrorMessageDialog(e.getMessage(), e);
		}
	}

}
