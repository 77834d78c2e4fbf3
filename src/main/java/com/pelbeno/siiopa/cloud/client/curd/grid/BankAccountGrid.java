/*
 * Lists bank accounts in an unpaged grid without a footer, showing the active flag through a
 * converter and an HTML renderer. The constructor only declares columns and widths; setItems
 * replaces the whole data source on each call and then sets up the active column again.
 */
package com.pelbeno.siiopa.cloud.client.curd.grid;

import com.telvelix.model.BankAccount;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.curd.grid.convater.BooleanToFontIconConverter;
import com.vaadin.data.util.BeanItemContainer;
import com.vaadin.ui.Grid;
import com.vaadin.ui.renderers.HtmlRenderer;

import java.util.Collection;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class BankAccountGrid extends BeanGrid<BankAccount> {
	public BankAccountGrid() {
		addColumn("Bank Name", BankAccount.PROP_BANK_NAME);
		addColumn("A/C Name", BankAccount.PROP_ACCOUNT_NAME);
		addColumn("A/C No", BankAccount.PROP_ACCOUNT_NO);
		addColumn("Address", BankAccount.PROP_BANK_ADDRESS);
		addColumn("Branch name", BankAccount.PROP_BANK_BRANCH);
		addColumn("Phone", BankAccount.PROP_BANK_PHONE);
		addColumn("Email", BankAccount.PROP_EMAIL);
		addColumn("Balance", BankAccount.PROP_BALANCE, String.class, BeanGrid.DATA_ALIGN.RIGHT_ALIGN, true);
		addColumn("Active", BankAccount.PROP_ACTIVE);
		removeHeaderSort();
		// Four wide text columns get a fixed 150 pixel width.
		getColumn(BankAccount.PROP_BANK_BRANCH).setWidth(150);
		getColumn(BankAccount.PROP_BANK_ADDRESS).setWidth(150);
		getColumn(BankAccount.PROP_BANK_PHONE).setWidth(150);
		getColumn(BankAccount.PROP_EMAIL).setWidth(150);
	}

	@Override
	public void setItems(Collection<BankAccount> items) {
		// A new container is built on every call, so earlier rows and container setup are dropped.
		BeanItemContainer<BankAccount> container = new BeanItemContainer<BankAccount>(BankAccount.class, items);
		container.addNestedContainerProperty(BankAccount.PROP_ACTIVE);
		setContainerDataSource(container);
		// The converter, renderer and width are applied after the data source swap, and again on
		// each call, so the active column shows converted HTML output at 100 pixels after every
		// load.
		Grid.Column column = getColumn(BankAccount.PROP_ACTIVE);
		column.setConverter(new BooleanToFontIconConverter()).setRenderer(new HtmlRenderer()).setWidth(100);
	}

	@Override
	public Class getReferenceClass() {
		return BankAccount.class;
	}

	@Override
	public boolean hidePagination() {
		return true;
	}

}
