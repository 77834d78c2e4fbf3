/*
 * Prevents double clicks: the button disables itself on click, runs its single stored listener,
 * then re-enables itself unless setButtonEnabled(false) was called. addClickListener replaces the
 * previous listener instead of adding one.
 */
package com.pelbeno.siiopa.cloud.client;

import com.vaadin.ui.Button;


public class CloudButton extends Button {
	private ClickListener clickListener;
	private boolean buttonEnabled = true;

	public CloudButton() {
		super();
		init();
	}

	public CloudButton(String label) {
		super(label);
		init();
	}

	private void init() {
		setDisableOnClick(true);
		super.addClickListener(event -> {
			try {
				if (clickListener != null) {
					clickListener.buttonClick(event);
				}
			} finally {
				if (buttonEnabled) {
					setEnabled(true);
				}
			}
		});
	}

	public void setButtonEnabled(boolean buttonEnabled) {
		this.buttonEnabled = buttonEnabled;
		super.setEnabled(buttonEnabled);
	}

	@Override
	public void addClickListener(ClickListener listener) {
		this.clickListener = listener;
	}

}
