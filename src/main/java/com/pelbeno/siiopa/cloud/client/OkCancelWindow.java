package com.pelbeno.siiopa.cloud.client;

import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.themes.ValoTheme;

/**
 * A DoneCancelWindow with a header line above the content and an OK button. The content pane is
 * filled by initUI, which runs inside the constructor, before the subclass constructor body.
 */
public abstract class OkCancelWindow extends DoneCancelWindow {

	private static final long serialVersionUID = 1L;

	public OkCancelWindow() {
		this(""); //$NON-NLS-1$
	}

	public OkCancelWindow(String title) {
		super(title);
		setOkButtonText("OK"); //$NON-NLS-1$

		Label lblHeader = new Label(getHeaderDisplayString());
		lblHeader.setWidth("100%"); //$NON-NLS-1$
		lblHeader.addStyleName(ValoTheme.LABEL_H3);
		lblHeader.addStyleName(ValoTheme.LABEL_BOLD);
		lblHeader.addStyleName("margin-left-five"); //$NON-NLS-1$

		// DoneCancelWindow sets a VerticalLayout holding the content pane and the buttons.
		Component container = getContent();
		if (container instanceof VerticalLayout) {
			((VerticalLayout) container).addComponentAsFirst(lblHeader);
		}
	}

	public abstract String getHeaderDisplayString();

}
