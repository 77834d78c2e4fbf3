package com.pelbeno.siiopa.cloud.client;

import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.ui.DateField;

/**
 * DateField with day resolution, shown as for example "Mar 05, 24".
 */
public class SiiopaDateField extends DateField {

	private static final long serialVersionUID = 1L;

	public SiiopaDateField() {
		setResolution(Resolution.DAY);
		setDateFormat("MMM dd, yy"); //$NON-NLS-1$
	}
}
