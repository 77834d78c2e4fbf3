/*
 * Offers static helpers for toast notifications and modal dialogs on the current Vaadin page or
 * UI, so callers must run where Page.getCurrent() and UI.getCurrent() are set. Toasts differ only
 * in delay, style, position and HTML handling. ConfirmDialog-based helpers show a single OK button
 * by passing an empty cancel caption and then hiding the cancel button. Yes/No dialogs are windows
 * added to the current UI. Error dialogs log unexpected exceptions together with the current store
 * schema.
 */
package com.pelbeno.siiopa.cloud.client;

import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.ui.RefreshableView;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.server.security.CurrentSession;
import com.pelbeno.sms.SMSNotificationException;
import com.vaadin.server.Page;
import com.vaadin.shared.Position;
import com.vaadin.ui.Button;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.UI;


import org.vaadin.dialogs.ConfirmDialog;

public class CloudNotification {

	public static void showMessage(final String message) {
		Notification notification = new Notification(message);
		// Success toast: 200 ms, style "success", bottom right.
		notification.setDelayMsec(200);
		notification.setStyleName("success");
		notification.setPosition(Position.BOTTOM_RIGHT);
		notification.show(Page.getCurrent());

	}

	/**
	 * show error message
	 * 
	 * @param message
	 */
	public static void showErrorMessage(final String message) {
		Notification notification = new Notification(message);
		// Error toasts stay 5000 ms so they are readable.
		notification.setDelayMsec(5000);
		notification.setStyleName("error");
		notification.setPosition(Position.BOTTOM_RIGHT);
		notification.show(Page.getCurrent());

	}

	/**
	 * show error message
	 * 
	 * @param message
	 */
	public static void showErrorMessage(final String message, int delay) {
		Notification notification = new Notification(message);
		// Same as the one-argument form, but the caller chooses how long the toast stays.
		notification.setDelayMsec(delay);
		notification.setStyleName("error");
		notification.setPosition(Position.BOTTOM_RIGHT);
		notification.show(Page.getCurrent());

	}
	
	public static void showErrorMessageHtmlEnabled(final String message) {
		Notification notification = new Notification(message);
		notification.setDelayMsec(5000);
		// The message is rendered as HTML, so callers must pass markup intended for display.
		notification.setHtmlContentAllowed(true);
		notification.setStyleName("error");
		notification.setPosition(Position.BOTTOM_RIGHT);
		notification.show(Page.getCurrent());

	}
	/**
	 * show message
	 * 
	 * @param message
	 */
	public static void showMessage(final String message, int delay) {
		Notification notification = new Notification(message);
		notification.setDelayMsec(delay);
		// No style or position is set, so the Notification defaults apply.
		notification.show(Page.getCurrent());

	}

	public static void showInfoMessageDialog(final String msg, int w, int h) {

		// Modal, fixed-size window with only an OK button; doOk always returns true.
		OkCancelWindow window = new OkCancelWindow() {


			private static final long serialVersionUID = 1L;

			@Override
			public void initUI(HorizontalLayout contentPane) {
				CssLayout layout = new CssLayout();
				layout.setSizeFull();
				contentPane.setSizeFull();
				Label lbl = new Label();
				lbl.setWidth("100%");
				// The message is shown as an HTML caption, not as label text.
				lbl.setCaptionAsHtml(true);
				lbl.setCaption(msg);
				layout.addComponent(lbl);
				contentPane.addComponent(layout);
			}

			@Override
			public String getHeaderDisplayString() {
				return ConsoleMessages.getString("CloudNotification.1"); //$NON-NLS-1$
			}

			@Override
			public boolean doOk() {
				return true;
			}
		};
		window.setOkButtonText(ConsoleMessages.getString("CloudNotification.2")); //$NON-NLS-1$
		window.setCancelButtonVisible(false);
		window.setSize(w, h);
		window.setClosable(false);
		window.setResizable(false);
		window.setModal(true);
		window.open();

	}

	public static void showErrorMessageDialog(String msg) {
		showErrorMessageDialog(ConsoleMessages.getString("CloudNotification.0"), msg, null);
	}

	public static void showErrorMessageDialog(Class clazz, Exception e) {
		// Passes the exception's message with no exception object, so nothing is logged.
		showErrorMessageDialog(ConsoleMessages.getString("CloudNotification.0"), e.getMessage(), null);
	}

	public static void showErrorMessageDialog(String msg, Exception exception) {
		showErrorMessageDialog(ConsoleMessages.getString("CloudNotification.0"), msg, exception, null);
	}

	public static void showErrorMessageDialog(String title, String msg, Exception exception) {
		showErrorMessageDialog(title, msg, exception, null);
	}

	public static void showErrorMessageDialog(String title, String msg, Exception exception, ConfirmDialog.Listener listener) {
		// Logging happens before the dialog opens. The entry reads like "Store: <schema>, error:
		// <msg>" and includes the stack trace.
		if (shouldPrintErrorToLog(exception)) {
			String storeSchema = CurrentSession.getStoreSchema();
			String logMessage = "Store: " + storeSchema + ", error: " + msg;
			
			PosLog.error(CloudNotification.class, logMessage, exception);
		}

		// An empty cancel caption plus the hidden cancel button leave OK as the only choice; the
		// listener may be null.
		ConfirmDialog dialog = ConfirmDialog.show(UI.getCurrent(), title, msg, ConsoleMessages.getString("UIUtil.6"), "", listener);
		dialog.setClosable(false);


		Button cancelButton = dialog.getCancelButton();
		cancelButton.setVisible(false);

		Button okButton = dialog.getOkButton();
		if (okButton != null) {
			okButton.setResponsive(true);
			okButton.addStyleName("color-background-button");
			okButton.addStyleName("no-box-shadow");
		}
	}

	private static boolean shouldPrintErrorToLog(Exception e) {
		// A null exception returns false, as do PosException and SMSNotificationException; any
		// other exception is logged.
		return e != null && !(e instanceof PosException) && !(e instanceof SMSNotificationException);
	}

	public static void showMessageDialog(String msg) {
		showMessageDialog(ConsoleMessages.getString("UIUtil.5"), msg, null);
	}

	public static void showWarningMessageDialog(String msg) {
		showMessageDialog(ConsoleMessages.getString("CloudNotification.4"), msg, null);
	}

	public static void showMessageDialog(String title, String msg) {
		showMessageDialog(title, msg, null);
	}

	public static void showMessageDialog(String title, String msg, ConfirmDialog.Listener listener) {
		ConfirmDialog dialog = ConfirmDialog.show(UI.getCurrent(), title, msg, ConsoleMessages.getString("UIUtil.6"), "", listener); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		dialog.setClosable(false);
		// Only this helper adds the "z-index-20000" style to its dialog.
		dialog.addStyleName("z-index-20000");
		Button okButton = dialog.getOkButton();
		if (okButton != null) {
			okButton.setResponsive(true);
			okButton.addStyleName("color-background-button");
			okButton.addStyleName("no-box-shadow");
		}
		Button cancelButton = dialog.getCancelButton();
		cancelButton.setVisible(false);
	}

	public static void showMessageDialogWithOkButton(String title, String msg, ConfirmDialog.Listener listener) {
		// Same as showMessageDialog, but the OK caption uses a different message key and no
		// z-index style is added.
		ConfirmDialog dialog = ConfirmDialog.show(UI.getCurrent(), title, msg, ConsoleMessages.getString("EmailSendSubWindow.3"), "", listener);
		dialog.setClosable(false);
		Button cancelButton = dialog.getCancelButton();
		cancelButton.setVisible(false);

		Button okButton = dialog.getOkButton();
		if (okButton != null) {
			okButton.setResponsive(true);
			okButton.addStyleName("color-background-button");
			okButton.addStyleName("no-box-shadow");
		}
	}

	public static void showYesNoDialog(String caption, String question, YesNoDialog.Callback callback) {
		YesNoDialog dialog = new YesNoDialog(caption, question, callback);

		UI.getCurrent().addWindow(dialog);
	}

	public static void showCustomYesNoDialog(String headerCaption, String msgContent, YesNoDialog.Callback callback, String yesCaption, String noCaption) {
		// Width and height 0 keep the dialog's own size, and a null style is passed for the Yes
		// button.
		showCustomYesNoDialog(headerCaption, msgContent, callback, yesCaption, noCaption, 0,0,null);
	}

	public static void showCustomYesNoDialog(String headerCaption, String msgContent, YesNoDialog.Callback callback, String yesCaption, String noCaption, int width, int height,String yesButtonStyle) {
		YesNoDialog dialog = new YesNoDialog(headerCaption, msgContent, callback);

		dialog.setYesButtonCaption(yesCaption,yesButtonStyle);
		dialog.setNoButtonCaption(noCaption);
		// Both values must be positive to apply; e.g. width 400 with height 0 leaves the size
		// unchanged.
		if (width > 0 && height > 0) {
			dialog.setWidth(width + "px");
			dialog.setHeight(height + "px");
		}

		UI.getCurrent().addWindow(dialog);

	}
	
	public static void showYesNoCancelDialog(String headerCaption, String msgContent, YesNoCancelDialog.YesNoCancelListener listener, String yesCaption, String noCaption) {
		showYesNoCancelDialog(headerCaption, msgContent, listener, yesCaption, noCaption,0,0,null);
	}

	public static void showYesNoCancelDialog(String headerCaption, String msgContent, YesNoCancelDialog.YesNoCancelListener listener, String yesCaption, String noCaption, int width, int height,String yesButtonStyle) {
		YesNoCancelDialog dialog = new YesNoCancelDialog(headerCaption, msgContent, listener);

		dialog.setYesButtonCaption(yesCaption,yesButtonStyle);
		dialog.setNoButtonCaption(noCaption);
		// Same size rule as the Yes/No variant: both dimensions must be positive.
		if (width > 0 && height > 0) {
			dialog.setWidth(width + "px");
			dialog.setHeight(height + "px");
		}

		UI.getCurrent().addWindow(dialog);

	}

	public static void showYesNoDialog(String question, YesNoDialog.Callback callback) {
		YesNoDialog dialog = new YesNoDialog(ConsoleMessages.getString("CloudNotification.3"), question, callback);

		UI.getCurrent().addWindow(dialog);
	}

	/**
	 * show error message
	 * 
	 * @param message
	 */
	public static void showMessage(final String message, Notification.Type type) {
		Notification notification = new Notification(message, type);
		notification.setDelayMsec(1000);
		// Shown for 1000 ms at the bottom right with style "error", whatever type is passed.
		notification.setStyleName("error");
		notification.setPosition(Position.BOTTOM_RIGHT);
		notification.show(Page.getCurrent());

	}


	public static void showMessageDetailsDialog(String msg, PosException exception) {
		// The text and details come from the exception, which therefore must be non-null.
		OkDetailsWindow dialog = new OkDetailsWindow(ConsoleMessages.getString("CloudNotification.0"), exception.getMessage(), exception.getDetails());
		dialog.setModal(true);
		UI.getCurrent().addWindow(dialog);
	}
	
	public static void showMessageDialogWithReloadButton(RefreshableView refreshView) {
		showMessageDialogWithReloadButton(ConsoleMessages.getString("CloudNotification.0"), ConsoleMessages.getString("CloudNotification.5"), ConsoleMessages.getString("CloudNotification.6"), "", refreshView);
	}
	
	public static void showMessageDialogWithReloadButton(String windowCaption, String message, String okCaption, String cancelCaption, RefreshableView refreshView) {
		// Passes null listeners; the reload action is attached to the OK button afterwards.
		ConfirmDialog dialog = ConfirmDialog.show(UI.getCurrent(), windowCaption, message, okCaption, cancelCaption, null, null);
		dialog.setClosable(false);
		Button cancelButton = dialog.getCancelButton();
		cancelButton.setVisible(false);
		
		Button okButton = dialog.getOkButton();
		okButton.addStyleName("color-white");
		// Clicking OK refreshes the given view; a null view just dismisses the dialog.
		okButton.addClickListener(event -> {
			if (refreshView != null) {
				refreshView.refresh();
			}
		});
	}
}
