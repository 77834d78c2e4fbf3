package com.pelbeno.siiopa.cloud.client;

import com.telvelix.model.Customer;
import com.telvelix.model.dao.CustomerDAO;

import java.util.Comparator;
import java.util.List;

/**
 * Typeable combo of the referrers: every customer, doctors included, by name.
 */
public class SiiopaReferrerCombobox extends SiiopaTypeableCombobox {

	private static final long serialVersionUID = 1L;

	public SiiopaReferrerCombobox() {
		setInputPrompt("Select referrer"); //$NON-NLS-1$
		List<Customer> referrers = CustomerDAO.getInstance().findAll();
		referrers.sort(Comparator.comparing(customer -> customer.getName() == null ? "" : customer.getName(), String.CASE_INSENSITIVE_ORDER)); //$NON-NLS-1$
		addItems(referrers);
	}
}
