/*
 * Supplies an abstract single-selection Vaadin grid for bean lists: subclasses name the bean class
 * and whether to hide paging, and the grid fills itself from a BeanItemContainer of that class.
 * Column registration can record an alignment and number format per column in a shared list, which
 * the cell style generator reads for every cell to pick CSS classes and number renderers. Page
 * size and current page are only stored here for callers such as pagination controls; the grid
 * itself shows whatever the container holds.
 */
package com.pelbeno.siiopa.cloud.client;

import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.util.NumberUtil;
import com.vaadin.data.Container;
import com.vaadin.data.Item;
import com.vaadin.data.util.BeanItemContainer;
import com.vaadin.data.util.MethodProperty;
import com.vaadin.ui.Grid;
import com.vaadin.ui.renderers.HtmlRenderer;
import com.vaadin.ui.renderers.NumberRenderer;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public abstract class BeanGrid<T> extends Grid {

	/**
	 * Default of 20 rows per page; the explorer view reads it to seed its pagination.
	 */
	private int pageSize = 20;
	private int currentPage = 0;

	private List<CellDataStyle> cellDataStyles = new ArrayList<CellDataStyle>();
	/**
	 * Two-decimal format: 3 renders as 3.00 and 2.456 as 2.46.
	 */
	private NumberFormat doubleZeroFormat = new DecimalFormat("0.00");
	/**
	 * Up to six decimals with no trailing zeros: 1.5 stays 1.5 and 2.1234567 becomes 2.123457.
	 */
	private NumberFormat numberFormatWithSixDigit = new DecimalFormat("0.######");
	public BeanGrid() {
		this(false);
	}

	public BeanGrid(boolean editable) {
		if (editable)
			setStyleName("editable-grid");

		setSizeFull();
		setSelectionMode(SelectionMode.SINGLE);

		// Default generator with no custom column styles, so only the registered alignments and
		// number renderers apply.
		setCellStyleGenerator(buildCellStyleGenerator(null));
	}

	public void addColumn(String displayString, String fieldName) {
		addColumn(fieldName).setHeaderCaption(displayString);
	}

	public void addColumn(String displayString, String fieldName, Class type) {
		addColumn(fieldName, type).setHeaderCaption(displayString);
	}

	public void removeHeaderSort() {
		this.getColumns().forEach(column -> {
			// Every column becomes equally expanding, unsortable and rendered as HTML, replacing
			// the renderer it had at that point.
			column.setExpandRatio(1).setSortable(false).setRenderer(new HtmlRenderer());
		});
	}

	public void addColumn(String displayString, Class type, DATA_ALIGN dataAlign, boolean isFormatNumber) {
		// This overload uses the display string as the property id as well as the caption, so its
		// style entry and header lookup are keyed by that string.
		addColumn(displayString, type).setHeaderCaption(displayString);

		cellDataStyles.add(new CellDataStyle(displayString, dataAlign, isFormatNumber));

		// Align the column header text.
		rightAlignedColumnHeader(displayString, dataAlign);
	}

	public void addColumn(String displayString, String fieldName, Class type, DATA_ALIGN dataAlign, boolean isFormatNumber) {
		addColumn(fieldName, type).setHeaderCaption(displayString);

		cellDataStyles.add(new CellDataStyle(fieldName, dataAlign, isFormatNumber));

		// Align the column header text.
		rightAlignedColumnHeader(fieldName, dataAlign);
	}
	
	public void addColumn(String displayString, String fieldName, Class type, DATA_ALIGN dataAlign, final BeanTableModel.DataType dataType) {
		addColumn(fieldName, type).setHeaderCaption(displayString);

		// Here formatting is always on and the given data type picks the renderer; the boolean
		// overloads above default the type to MONEY.
		cellDataStyles.add(new CellDataStyle(fieldName, dataAlign, dataType, true));

		// Align the column header text.
		rightAlignedColumnHeader(fieldName, dataAlign);

	}

	private void rightAlignedColumnHeader(String fieldName, DATA_ALIGN dataAlign) {

		HeaderRow headerRow = this.getDefaultHeaderRow();

		// Nothing happens without a default header row; only RIGHT_ALIGN gets a header class, so
		// left and center leave the header unstyled.
		if (headerRow != null) {
			// Align the column header text.
			HeaderCell headerCell = headerRow.getCell(fieldName);
			if (DATA_ALIGN.RIGHT_ALIGN == dataAlign) {
				headerCell.setStyleName("header-text-align"); //$NON-NLS-1$
			}
		}
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public abstract boolean hidePagination();

	public boolean hidePageSizeCombo() {
		return false;
	}

	public boolean hideAllFromPageSizeCombo() {
		return true;
	}
	
	public boolean hideFirstLast() {
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getSelectedRow() throws IllegalStateException {
		return (T) super.getSelectedRow();
	}

	public void setItems(Collection<T> items) {
		// A fresh container replaces the old one on each call; null items give an empty grid.
		BeanItemContainer<T> container = new BeanItemContainer<T>(getReferenceClass());

		if (items != null) {
			container.addAll(items);
		}

		setContainerDataSource(container);

	}

	public void addOrUpdateItem(Object itemId) {
		addOrUpdateItem(itemId, 0);
	}

	public void addOrUpdateItem(Object itemId, int index) {
		// An existing item is refreshed by firing a value change on its id property, falling back
		// to autoId, so the grid redraws the row. A new item is appended when index is negative
		// and inserted at index otherwise, so the one-argument form puts it first.
		Container.Indexed container = getContainerDataSource();
		Item item = container.getItem(itemId);

		if (item != null) {
			MethodProperty property = (MethodProperty) item.getItemProperty("id"); //$NON-NLS-1$
			if (property == null) {
				property = (MethodProperty) item.getItemProperty("autoId"); //$NON-NLS-1$

			}
			property.fireValueChange();

		}
		else {
			if (index < 0)
				container.addItem(itemId);
			else
				container.addItemAt(index, itemId);
		}
	}

	public void addItemAfter(Object previousItemId, Object newItemId) {
		Container.Indexed container = getContainerDataSource();
		container.addItemAfter(previousItemId, newItemId);
	}

	public void remove(T itemId) {
		getContainer().removeItem(itemId);
	}

	public int getRowCount() {
		Container.Indexed container = getContainerDataSource();
		// Zero when no container has been set yet.
		if (container != null) {
			return container.size();
		}
		return 0;
	}

	public void removeAll() {
		Container.Indexed container = getContainerDataSource();
		if (container != null) {
			container.removeAllItems();
		}
	}

	public void setFilter(String filterString) {
	}

	public BeanItemContainer<T> getContainer() {
		return (BeanItemContainer<T>) super.getContainerDataSource();
	}

	public abstract Class getReferenceClass();

	public CellStyleGenerator buildCellStyleGenerator(final Map<String, String> customColumnStyleMap) {
		return new CellStyleGenerator() {
			@Override
			public String getStyle(CellReference cellReference) {
				final List<String> styles = new ArrayList<String>();

				// With no registered styles every cell is left aligned; once any are registered,
				// cells in unregistered columns get no alignment class.
				if (!cellDataStyles.isEmpty()) {
					for (CellDataStyle cellDataStyle : cellDataStyles) {

						String fieldName = cellDataStyle.fieldName;
						if (fieldName == null) {
							continue;
						}

						// Renderers are assigned while cell styles are computed. The type picks
						// the format: NUMBER shows 1.5 as 1.5, types other than MONEY show it as
						// 1.50.
						if (cellDataStyle.isFormatNumber && getColumn(fieldName) != null) {
							
							BeanTableModel.DataType dataType = cellDataStyle.dataType;
							NumberRenderer renderer = null;

							switch (dataType) {
							case MONEY:
								renderer = new NumberRenderer(NumberUtil.getNumberFormat());
								break;

							case NUMBER:
								renderer = new NumberRenderer(numberFormatWithSixDigit);
								break;

							default:// other types are shown with 2 decimal digits
								renderer = new NumberRenderer(doubleZeroFormat);
								break;
							}

							getColumn(fieldName).setRenderer(renderer);
						}

						// Matching is by property id, so an entry registered under a name that is
						// no column's property id never adds a class.
						if (fieldName.equals(cellReference.getPropertyId())) {
							styles.add(cellDataStyle.dataAlign.getValue());
						}
					}
				}
				else {
					styles.add(DATA_ALIGN.LEFT_ALIGN.getValue());
				}
				
				if (customColumnStyleMap != null) {
					Set<String> keySet = customColumnStyleMap.keySet();
					if (keySet != null) {
						
						for (String columnKey : keySet) {
							if (StringUtils.isBlank(columnKey)) {
								continue;
							}
							
							String styleName = customColumnStyleMap.get(columnKey);
							
							if (StringUtils.isBlank(styleName)) {
								continue;
							}
							
							// For a listed column the cell value is parsed as a date, and the
							// style is added only when that date lies before the server timestamp;
							// a parse failure adds nothing.
							if (columnKey.equals(cellReference.getPropertyId())) {
								String expiryDate = (String) cellReference.getValue();
								try {
									Date colExpiryDate = DateUtil.parseBySortDate(expiryDate);
									if (colExpiryDate != null && colExpiryDate.before(StoreDAO.getServerTimestamp())) {
										styles.add(styleName);
									}
								} catch (Exception e) {
								}
							}
						}
					}
				}

				// Classes are joined with spaces; an empty list gives an empty string.
				return String.join(" ", styles); //$NON-NLS-1$
			}
		};
	}

	/**
	 * text alignment enum
	 * 
	 */
	public enum DATA_ALIGN {
		LEFT_ALIGN("leftAligned"), RIGHT_ALIGN("rightAligned"), CENTER_ALIGN("centerAligned");

		private String align;

		private DATA_ALIGN(String align) {
			this.align = align;
		}

		public String getValue() {
			return align;
		}

		/**
		 * 0, 1 and 2 map to left, right and center; any other value falls back to left.
		 */
		public static DATA_ALIGN get(int value) {
			switch (value) {
			case 0:
				return LEFT_ALIGN;
			case 1:
				return RIGHT_ALIGN;
			case 2:
				return CENTER_ALIGN;
			default:
				return LEFT_ALIGN;
			}
		}

		@Override
		public String toString() {
			// Gives the constant name, not the CSS class that getValue returns.
			return name();
		}

	}

	/**
	 * Per-column entry read by the style generator; fieldName is the property id that the
	 * alignment and renderer are keyed on.
	 */
	private class CellDataStyle implements Serializable {
		protected String fieldName;
		protected DATA_ALIGN dataAlign;
		protected boolean isFormatNumber;
		protected BeanTableModel.DataType dataType;

		public CellDataStyle(String fieldName, DATA_ALIGN dataAlign, boolean isFormatNumber) {
			this.fieldName = fieldName;
			this.dataAlign = dataAlign;
			this.isFormatNumber = isFormatNumber;
			dataType = BeanTableModel.DataType.MONEY;
		}

		public CellDataStyle(String fieldName, DATA_ALIGN dataAlign, BeanTableModel.DataType dataType, boolean isFormatNumber) {
			this.fieldName = fieldName;
			this.dataAlign = dataAlign;
			this.isFormatNumber = isFormatNumber;
			this.dataType = dataType;
		}
	}

	public void renderGridUi() {}

}
