/*
 * Builds the whole window in its constructor: a 500px message window with a read-only details
 * area, hidden at first, and a Details and OK row at the bottom right.
 */
package com.pelbeno.siiopa.cloud.client;

import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import org.apache.commons.lang.StringUtils;

/**
 * A message with OK and a Details button that shows or hides the details text. Without details
 * the Details button is hidden. OK closes the window.
 */
public class OkDetailsWindow extends Window {

	private static final long serialVersionUID = 1L;

	public OkDetailsWindow(String title, String message, String details) {
		super(title);
		// No title-bar close, so OK is the only way to close it.
		setClosable(false);
		setResizable(false);
		setWidth("500px"); //$NON-NLS-1$

		VerticalLayout layout = new VerticalLayout();
		layout.setMargin(true);
		layout.setSpacing(true);

		Label lblMessage = new Label(message);
		lblMessage.setWidth("100%"); //$NON-NLS-1$

		TextArea taDetails = new TextArea();
		taDetails.setWidth("100%"); //$NON-NLS-1$
		taDetails.setRows(8);
		// Filled before setReadOnly, since a Vaadin read-only field rejects setValue; null details
		// show as empty.
		taDetails.setValue(details == null ? "" : details); //$NON-NLS-1$
		taDetails.setReadOnly(true);
		taDetails.setVisible(false);

		Button btnDetails = CommonUIUtil.createColorButton("Details"); //$NON-NLS-1$
		// Whitespace-only details count as none, so the button hides for them too.
		btnDetails.setVisible(StringUtils.isNotBlank(details));
		btnDetails.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				// Each click flips the area; it starts hidden, so the first click shows it.
				taDetails.setVisible(!taDetails.isVisible());
			}
		});

		Button btnOk = CommonUIUtil.createColorButton("OK"); //$NON-NLS-1$
		btnOk.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				close();
			}
		});

		HorizontalLayout buttonLayout = new HorizontalLayout(btnDetails, btnOk);
		buttonLayout.setSpacing(true);

		layout.addComponents(lblMessage, taDetails, buttonLayout);
		layout.setComponentAlignment(buttonLayout, Alignment.BOTTOM_RIGHT);
		setContent(layout);
		center();
	}
}
