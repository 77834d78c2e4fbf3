package com.pelbeno.siiopa.cloud.client;

import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.vaadin.ui.Button;
import com.vaadin.ui.Grid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * BeanExplorerGridView whose grid selects several rows. Edit and Delete act on all selected rows,
 * through doEditItem(Collection) and doDeleteItems(Collection).
 */
public abstract class BeanExplorerMultiSelectGridView<T> extends BeanExplorerGridView<T> {

	@Override
	public void initUI() {
		super.initUI();
		grid.setSelectionMode(Grid.SelectionMode.MULTI);

		// The inherited Edit and Delete listeners read a single selected row, which a multi-select
		// grid refuses. These buttons are CloudButtons, whose addClickListener replaces the
		// listener, so the ones below take over.
		btnEdit.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				doEditItem(grid.getSelectedRows());
			}
		});

		btnDelete.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				try {
					doDeleteItems(grid.getSelectedRows());
				} catch (Exception ex) {
					CloudNotification.showErrorMessageDialog(ConsoleMessages.getString("BeanExplorerGridView.0"), ex); //$NON-NLS-1$
				}
			}
		});
	}

	protected abstract void doEditItem(Collection<Object> selectedRows);

	protected abstract void doDeleteItems(Collection<Object> selectedRows);

	@Override
	protected void doEditItem(T selectedRow) {
		doEditItem(asRows(selectedRow));
	}

	@Override
	protected void doDeleteItem(T selectedRow) {
		doDeleteItems(asRows(selectedRow));
	}

	private Collection<Object> asRows(T row) {
		if (row == null) {
			return new ArrayList<>();
		}
		return Collections.singletonList(row);
	}
}
