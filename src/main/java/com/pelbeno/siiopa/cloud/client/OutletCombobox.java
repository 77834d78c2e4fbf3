package com.pelbeno.siiopa.cloud.client;

import com.telvelix.POSConstants;
import com.telvelix.model.Outlet;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.util.DataProvider;


/**
 * Lists POSConstants.ALL and the store's outlets, starting at the current outlet. Every later
 * value change calls outletSelected.
 */
public abstract class OutletCombobox extends SiiopaCombobox {

	private static final long serialVersionUID = 1L;

	public OutletCombobox() {
		setNullSelectionAllowed(false);

		addItem(POSConstants.ALL);
		for (Outlet outlet : OutletDAO.getInstance().findAll()) {
			addItem(outlet);
		}

		Outlet currentOutlet = DataProvider.get().getOutlet();
		if (currentOutlet != null) {
			if (!containsId(currentOutlet)) {
				addItem(currentOutlet);
			}
			setValue(currentOutlet);
		}

		// Attached after the initial value, so building the combo does not call outletSelected.
		addValueChangeListener(event -> outletSelected());
	}

	protected abstract void outletSelected();

	/**
	 * The selected outlet, or the current outlet when ALL (or nothing) is selected.
	 */
	public Outlet getSelectedOrDefaultOutlet() {
		Object value = getValue();
		if (value instanceof Outlet) {
			return (Outlet) value;
		}
		return DataProvider.get().getOutlet();
	}
}
