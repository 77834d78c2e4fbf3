package com.pelbeno.siiopa.cloud.client;

import com.vaadin.shared.ui.combobox.FilteringMode;

/**
 * SiiopaCombobox that accepts typing and filters its items by "contains".
 */
public class SiiopaTypeableCombobox extends SiiopaCombobox {

	private static final long serialVersionUID = 1L;

	public SiiopaTypeableCombobox() {
		setTextInputAllowed(true);
		setFilteringMode(FilteringMode.CONTAINS);
	}
}
