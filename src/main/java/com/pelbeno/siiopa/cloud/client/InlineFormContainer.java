/*
 * Plain VerticalLayout subtype that adds no behaviour and can be built with initial child
 * components.
 */
package com.pelbeno.siiopa.cloud.client;

import com.vaadin.ui.Component;
import com.vaadin.ui.VerticalLayout;

public class InlineFormContainer extends VerticalLayout {
	public InlineFormContainer() {
	}

	public InlineFormContainer(Component... children) {
		super(children);
	}
}
