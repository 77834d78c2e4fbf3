package com.pelbeno.siiopa.cloud.client;

import com.vaadin.ui.Button;

import java.io.Serializable;

/**
 * A YesNoDialog with a third Cancel button. The listener (which may be null) gets TRUE for Yes,
 * FALSE for No and null for Cancel, after the window has closed.
 */
public class YesNoCancelDialog extends YesNoDialog {

	private static final long serialVersionUID = 1L;

	public YesNoCancelDialog(String caption, String message, YesNoCancelListener listener) {
		super(caption, message, (Callback & Serializable) isApproved -> {
			if (listener != null) {
				listener.onClose(isApproved);
			}
		});

		Button btnCancel = CommonUIUtil.createColorButton("Cancel"); //$NON-NLS-1$
		btnCancel.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				close();
				if (listener != null) {
					listener.onClose(null);
				}
			}
		});
		buttonLayout.addComponent(btnCancel);
	}

	public interface YesNoCancelListener {
		/**
		 * @param yes TRUE for Yes, FALSE for No, null for Cancel
		 */
		void onClose(Boolean yes);
	}
}
