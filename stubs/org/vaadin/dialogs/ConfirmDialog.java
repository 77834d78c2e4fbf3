// Stand-in written for this project, NOT the Vaadin ConfirmDialog add-on: a small modal window with only the members this code calls.
package org.vaadin.dialogs;

import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.Serializable;

/**
 * A message with OK, Cancel and an optional third ("not OK") button. A click closes the window,
 * records whether OK was chosen and then calls the listener, if any.
 */
public class ConfirmDialog extends Window {

	private static final long serialVersionUID = 1L;

	private final Button okButton;
	private final Button cancelButton;
	private final Button notOkButton;
	private Listener listener;
	private boolean confirmed = false;

	private ConfirmDialog(String caption, String message, String okCaption, String cancelCaption, String notOkCaption) {
		super(caption);
		setModal(true);
		setResizable(false);
		setWidth("400px"); //$NON-NLS-1$

		Label lblMessage = new Label(message);
		lblMessage.setWidth("100%"); //$NON-NLS-1$

		okButton = createButton(okCaption, true);
		cancelButton = createButton(cancelCaption, false);
		notOkButton = createButton(notOkCaption, false);
		notOkButton.setVisible(notOkCaption != null);

		HorizontalLayout buttons = new HorizontalLayout(cancelButton, notOkButton, okButton);
		buttons.setSpacing(true);

		VerticalLayout layout = new VerticalLayout(lblMessage, buttons);
		layout.setMargin(true);
		layout.setSpacing(true);
		layout.setComponentAlignment(buttons, Alignment.BOTTOM_RIGHT);
		setContent(layout);
		center();
	}

	private Button createButton(String caption, boolean confirm) {
		Button button = new Button(caption);
		button.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				confirmed = confirm;
				close();
				if (listener != null) {
					listener.onClose(ConfirmDialog.this);
				}
			}
		});
		return button;
	}

	public static ConfirmDialog show(UI ui, String caption, String message, String okCaption, String cancelCaption, Listener listener) {
		return show(ui, caption, message, okCaption, cancelCaption, null, listener);
	}

	/**
	 * The not-OK button is shown only when its caption is not null.
	 */
	public static ConfirmDialog show(UI ui, String caption, String message, String okCaption, String cancelCaption, String notOkCaption,
			Listener listener) {
		ConfirmDialog dialog = new ConfirmDialog(caption, message, okCaption, cancelCaption, notOkCaption);
		dialog.listener = listener;
		ui.addWindow(dialog);
		return dialog;
	}

	public Button getOkButton() {
		return okButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public interface Listener extends Serializable {
		void onClose(ConfirmDialog dialog);
	}
}
