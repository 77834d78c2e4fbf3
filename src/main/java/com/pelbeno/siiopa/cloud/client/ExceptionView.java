/*
 * Full-size vertical layout that shows one large, bold, centred message, with a permission-denied
 * text as the default when no details are given.
 */
package com.pelbeno.siiopa.cloud.client;

import com.vaadin.ui.Alignment;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

public class ExceptionView extends VerticalLayout {

	public ExceptionView() {
		this("Permission Denied: You do not have access to this report.");
	}

	public ExceptionView(String details) {
		setSpacing(true);
		setMargin(true);
		setSizeFull();
		initComponants(details);
	}

	private void initComponants(String details) {

		Label lblHeader = new Label(details);
		lblHeader.setSizeFull();
		lblHeader.addStyleName("h1");
		lblHeader.addStyleName("bold");
		lblHeader.addStyleName("align-center");
		lblHeader.addStyleName("required-color");

		addComponent(lblHeader);
		setComponentAlignment(lblHeader, Alignment.TOP_CENTER);
		// An expand ratio of 1 gives the label all of the layout's height, and TOP_CENTER keeps it
		// at the top.
		setExpandRatio(lblHeader, 1.0f);
	}

}
