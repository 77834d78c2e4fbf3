package com.pelbeno.siiopa.cloud.client;

import com.vaadin.ui.ComboBox;

import java.util.Collection;

/**
 * Select-only ComboBox (no typing).
 */
public class SiiopaCombobox extends ComboBox {

	private static final long serialVersionUID = 1L;

	public SiiopaCombobox() {
		setTextInputAllowed(false);
	}

	/**
	 * Selects the first item; does nothing when there are no items.
	 */
	public void selectFirstItem() {
		Collection<?> itemIds = getItemIds();
		if (!itemIds.isEmpty()) {
			select(itemIds.iterator().next());
		}
	}
}
