package com.pelbeno.siiopa.cloud.client;

import com.telvelix.model.dao.BankAccountDAO;
import com.vaadin.ui.ComboBox;

/**
 * The distinct bank names of the stored accounts. The names are read again each time the combo is
 * attached, so a screen that is shown again lists the banks saved meanwhile.
 */
public class SiiopaBankNameCombobox extends ComboBox {

	private static final long serialVersionUID = 1L;

	public SiiopaBankNameCombobox() {
		loadBankNames();
	}

	@Override
	public void attach() {
		super.attach();
		loadBankNames();
	}

	/**
	 * Keeps the selected name, even when no stored account has it any more.
	 */
	public void loadBankNames() {
		Object value = getValue();
		removeAllItems();
		addItems(BankAccountDAO.getInstance().findBankNames());
		if (value != null && !containsId(value)) {
			addItem(value);
		}
	}
}
