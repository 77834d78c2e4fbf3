/*
 * Lists custom payment types by name and active flag in an unpaged grid with no footer. setItems
 * rebuilds the data source from the given items each time, then sets the active column's
 * converter, HTML renderer and 100 pixel width once the new container is in place.
 */
package com.pelbeno.siiopa.cloud.client.curd.grid;

import com.telvelix.POSConstants;
import com.telvelix.model.CustomPayment;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.curd.grid.convater.BooleanToFontIconConverter;
import com.vaadin.data.util.BeanItemContainer;
import com.vaadin.ui.Grid;
import com.vaadin.ui.renderers.HtmlRenderer;

import java.util.Collection;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class CustomPaymentGrid extends BeanGrid<CustomPayment> {
	public CustomPaymentGrid() {

		addColumn(POSConstants.NAME, CustomPayment.PROP_NAME);
		addColumn(POSConstants.ACTIVE, CustomPayment.PROP_ENABLE);
		removeHeaderSort();
	}

	@Override
	public void setItems(Collection<CustomPayment> items) {
		// Each call discards the previous container, so the grid shows only the given items.
		BeanItemContainer<CustomPayment> container = new BeanItemContainer<CustomPayment>(CustomPayment.class, items);
		container.addNestedContainerProperty(CustomPayment.PROP_ENABLE);
		setContainerDataSource(container);
		Grid.Column column = getColumn(CustomPayment.PROP_ENABLE);
		column.setConverter(new BooleanToFontIconConverter()).setRenderer(new HtmlRenderer()).setWidth(100);
	}

	@Override
	public Class getReferenceClass() {
		return CustomPayment.class;
	}

	@Override
	public boolean hidePagination() {
		return true;
	}
}
