/*
 * CustomLayout backed by the legend-template template that places components into its
 * fieldset-legend and fieldset-content slots.
 */
package com.pelbeno.siiopa.cloud.client;

import com.vaadin.ui.Component;
import com.vaadin.ui.CustomLayout;

public class FieldSet extends CustomLayout {

	public FieldSet() {
		super("legend-template");
	}

	public void addLegend(Component c) {
		super.addComponent(c, "fieldset-legend");
	}

	public void addContent(Component c) {
		super.addComponent(c, "fieldset-content");
	}

}
