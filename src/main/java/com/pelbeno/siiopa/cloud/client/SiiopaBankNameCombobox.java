package com.pelbeno.siiopa.cloud.client;

import com.telvelix.model.dao.BankAccountDAO;
import com.vaadin.ui.ComboBox;

import java.util.ArrayList;

/**
 * The distinct bank names of the stored accounts. The names are read again each time the combo is
 * attached, so a screen that is shown again lists the banks saved meanwhile.
 */
public class SiiopaBankNameCombobox extends ComboBox {

	private static final long serialVersionUID = 1L;

	@Override
	public void attach() {
		super.attach();
		loadBankNames();
	}

	/**
	 * Keeps the selected name, even when no stored account has it any more: it is the one item
	 * not removed, so the value does not change.
	 */
	public void loadBankNames() {
		Object value = getValue();
		for (Object itemId : new ArrayList<>(getItemIds())) {
			if (!itemId.equals(value)) {
				removeItem(itemId);
			}
		}
		addItems(BankAccountDAO.getInstance().findBankNames());
	}
}
