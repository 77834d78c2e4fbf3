/*
 * Provides an abstract paginated list screen: a navigator view that, on first entry, builds a top
 * bar, a bean grid, new/edit/delete buttons and a pagination control from subclass factory
 * methods, and then loads page 0 on every entry. Paging requests go through pageRequested, which
 * fills one shared Pagination object with the page size and starting row, hands it to the
 * subclass's updateView, and copies the resulting row count back to the pagination bar. Optional
 * date filters replace a single shared date selection view whose Enter key reloads from the first
 * page. Outlet names are cached per id, and inline edit forms are found by walking the parent
 * chain.
 */
package com.pelbeno.siiopa.cloud.client;

import com.telvelix.PosLog;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Outlet;
import com.telvelix.model.Pagination;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DateUtil;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.crud.view.DateSelectionView;
import com.pelbeno.siiopa.cloud.client.page.ViewDataChangeListener;
import com.pelbeno.siiopa.cloud.server.security.CurrentSession;
import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.event.ShortcutListener;
import com.vaadin.navigator.View;
import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.Grid;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.VerticalLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.commons.lang.StringUtils;

/**
 * Subclasses supply the grid, top bar, extra buttons and the create, edit and delete actions.
 * initUI must have run, normally through enter, before any method that touches the grid, the
 * buttons or the pagination bar.
 */
public abstract class BeanExplorerGridView<T> extends CssLayout implements View, PaginationBar.PagingListener, ViewDataChangeListener<T>,
		DateSelectionView.DateChangeListener {

	protected BeanGrid<T> grid;
	protected Button btnNew;
	protected Button btnEdit;
	protected Button btnDelete;

	private PaginationBar paginationBar;

	private HorizontalLayout paginationPanel;
	private PaginationMenuBar paginationMenuBar;

	/**
	 * Guards initUI so the layout is built only on the first enter; later entries only reload
	 * data.
	 */
	private boolean viewInitialized = false;

	/**
	 * Created lazily by the first pageRequested and then reused, so the same object reaches
	 * updateView on every page change.
	 */
	private Pagination<T> pagination;
	private boolean showHeader = true;
	private boolean margin = true;

	private DateSelectionView dateSelectionView;
	/**
	 * When false, the edit button shows the inline form container before doEditItem runs; when
	 * true, the default, it hides it.
	 */
	private boolean standAlone = true;
	
	/**
	 * Maps outlet id to name. Weak keys let an entry drop once its id string is no longer
	 * referenced elsewhere, after which the name is fetched again.
	 */
	private Map<String,String> outletNamesMap = new WeakHashMap<>();

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	public void setMargin(boolean margin) {
		this.margin = margin;
	}

	public void initUI() {
		setSizeFull();
		addStyleName("crud-view");

		VerticalLayout topLayout = createTopBar();
		// A hidden top bar stays in the layout, only invisible.
		if (!showHeader)
			topLayout.setVisible(showHeader);

		topLayout.addStyleName("margin-bottom-5px");

		this.grid = createItemGrid();

		VerticalLayout barAndGridLayout = new VerticalLayout();
		barAndGridLayout.setMargin(margin);
		barAndGridLayout.addStyleName("padding-bottom_5");
		barAndGridLayout.setSizeFull();
		barAndGridLayout.addComponent(topLayout);
		barAndGridLayout.addComponent(grid);
		// Only the grid has an expand ratio, so it takes the height left over by the top bar and
		// the button row.
		barAndGridLayout.setExpandRatio(grid, 2);

		btnNew = CommonUIUtil.createColorButton(ConsoleMessages.getString("BeanExplorerGridView.1")); //$NON-NLS-1$
		btnEdit = CommonUIUtil.createColorButton(ConsoleMessages.getString("BeanExplorerGridView.2")); //$NON-NLS-1$
		btnDelete = CommonUIUtil.createColorButton(ConsoleMessages.getString("BeanExplorerGridView.3")); //$NON-NLS-1$

		HorizontalLayout horizontalLayout = new HorizontalLayout();
		horizontalLayout.setWidth("100%");
		horizontalLayout.setSpacing(true);
		horizontalLayout.addStyleName("margin-top-five");

		// Buttons start visible only in production mode; makeVisibleIfEditableOnCloud runs at the
		// end of this method, after this setting.
		boolean productionMode = CurrentSession.isProductionMode();
		btnNew.setVisible(productionMode);
		btnEdit.setVisible(productionMode);
		btnDelete.setVisible(productionMode);

		horizontalLayout.addComponent(btnNew);
		horizontalLayout.addComponent(btnEdit);
		horizontalLayout.addComponent(btnDelete);

		// Subclasses append their own buttons here, after the three action buttons and before the
		// pagination panel.
		addButton(horizontalLayout);

		// The bar starts with the grid's page size and a row count of 0; the real count arrives
		// with the first pageRequested.
		paginationBar = new PaginationBar(this, grid.getPageSize(), 0L);
		paginationPanel = new HorizontalLayout();
		paginationPanel.addComponent(paginationBar);

		paginationBar.setVisible(!grid.hidePagination());

		// The compact menu bar is built with a fixed size of 20 and only enters the panel when
		// updatePagination swaps it in.
		paginationMenuBar = new PaginationMenuBar(this, 20, 0L);
		paginationMenuBar.setVisible(!grid.hidePagination());
		paginationBar.setFirstLastVisible(!grid.hideFirstLast());

		horizontalLayout.addComponent(paginationPanel);
		horizontalLayout.setComponentAlignment(paginationPanel, Alignment.MIDDLE_RIGHT);
		horizontalLayout.setExpandRatio(paginationPanel, 1);

		barAndGridLayout.addComponent(horizontalLayout);

		addComponent(barAndGridLayout);

		btnNew.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				doCreateNewItem();
			}
		});

		btnEdit.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				T selectedRow = grid.getSelectedRow();
				setInlineFormVisible(!standAlone);
				doEditItem(selectedRow);
			}
		});

		btnDelete.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				// The selected row is passed on as is; any exception from doDeleteItem is shown in
				// an error dialog instead of propagating.
				T selectedRow = grid.getSelectedRow();
				try {
					doDeleteItem(selectedRow);
				} catch (Exception ex) {
					CloudNotification.showErrorMessageDialog(ConsoleMessages.getString("BeanExplorerGridView.0"), ex); //$NON-NLS-1$
				}
			}
		});
		CommonUIUtil.makeVisibleIfEditableOnCloud(btnNew, btnEdit, btnDelete);
	}

	public PaginationBar getPaginationBar() {
		return paginationBar;
	}

	public PaginationBar.PagingListener getPagingListener() {
		return this;
	}

	public HorizontalLayout getPaginationPanel() {
		return paginationPanel;
	}

	@Override
	public void updateData() {
	}

	@Override
	public void enter(ViewChangeListener.ViewChangeEvent event) {
		// Each entry, first or not, requests page 0 but does not reset the bar's current-page
		// marker, unlike reloadPage.
		if (!viewInitialized) {
			initUI();

			viewInitialized = true;
		}
		pageRequested(0);
	}

	public abstract void updateView(Pagination<T> pagination);

	protected abstract void doCreateNewItem();

	protected abstract void doEditItem(T selectedRow);

	protected abstract void doDeleteItem(T selectedRow);

	protected abstract BeanGrid<T> createItemGrid();

	public abstract VerticalLayout createTopBar();

	protected abstract void addButton(HorizontalLayout horizontalLayout);

	public void showError(String msg) {
		Notification.show(msg, Notification.Type.ERROR_MESSAGE);
	}

	public void showSaveNotification(String msg) {
		Notification.show(msg, Notification.Type.TRAY_NOTIFICATION);
	}

	public void setNewButtonEnabled(boolean enabled) {
		btnNew.setEnabled(enabled);
	}

	public void setEditButtonEnabled(boolean enabled) {
		btnEdit.setEnabled(enabled);
	}

	public void setEditButtonVisible(boolean visible) {
		btnEdit.setVisible(visible);
	}

	public void setNewButtonVisible(boolean visible) {
		btnNew.setVisible(visible);
	}

	public void setDeleteButtonVisible(boolean visible) {
		btnDelete.setVisible(visible);
	}

	@Override
	public void clearSelection() {
		grid.getSelectionModel().reset();
	}

	public void selectRow(MenuItem row) {
		((Grid.SelectionModel.Single) grid.getSelectionModel()).select(row);
	}

	@Override
	public void refresh(T item) {
		// Null items are ignored; otherwise the item is updated in place or inserted at the top,
		// widths are recomputed and any sort order is cleared.
		if (item == null)
			return;

		grid.addOrUpdateItem(item);
		grid.recalculateColumnWidths();
		grid.clearSortOrder();
	}
	
	public void reloadPage() {
		// Resets the bar to the first page before loading it, so the bar's marker and the loaded
		// data agree.
		paginationBar.setCurrentPage(0);
		pageRequested(0);
	}
	
	public void setRowCount(long numRow) {
		paginationBar.setRowCount(numRow);
	}

	@Override
	public void pageRequested(int pageNumber) {
		try {
			// The bar's page size wins over the grid's; the grid size only seeds the Pagination
			// when it is first created.
			int pageSize = paginationBar.getPageSize();
			if (pagination == null) {
				pagination = new Pagination<T>(pageNumber, grid.getPageSize());
			}
			pagination.setPageSize(pageSize);
			// Example: page 3 with a page size of 20 starts at row 60.
			pagination.setCurrentRowIndex(pageNumber * pageSize);

			// The row count is read only after updateView, so whatever count updateView leaves on
			// the pagination is what the bar shows.
			updateView(pagination);

			paginationBar.setRowCount(pagination.getNumRows());
		} catch (Exception ex) {
			// Any failure, including one from updateView, shows an error dialog with the exception
			// message and leaves the bar's row count unchanged.
			CloudNotification.showErrorMessageDialog(ex.getMessage(), ex);
		}
	}

	public Pagination<T> getPagination() {
		return pagination;
	}

	public BeanGrid<T> getGrid() {
		return grid;
	}

	public String getOutletNameById(String outletId) {
		// A null or empty id gives a single space without a lookup. A cached empty name counts as
		// a miss and triggers a new DAO lookup.
		if (StringUtils.isEmpty(outletId))
			return " ";
		String outletName = outletNamesMap.get(outletId);
		if (StringUtils.isEmpty(outletName)) {
			Outlet outlet = OutletDAO.getInstance().get(outletId);
			outletName = outlet.getName();
			outletNamesMap.put(outletId,outletName);
		}
		return outletName;
	}
	
	public Component getContainer() {
		// Walks from the UI up the parent chain and returns the grid form container of the first
		// CommonUiContainer whose content is a CommonInlineFormContainer; gives null when there is
		// no such ancestor or the view is not attached.
		Component ui = getUI();
		while (ui != null) {
			if (ui instanceof CommonUiContainer) {
				CommonUiContainer commonUiContainer = (CommonUiContainer) ui;

				Component layout = commonUiContainer.getContent();
				if (layout instanceof CommonInlineFormContainer) {
					return ((CommonInlineFormContainer) layout).getGridFormContainer();
				}
			}
			ui = ui.getParent();
		}
		return null;
	}

	public void setInlineFormVisible(boolean visible) {
		// Same walk as getContainer; stops at the first match and does nothing if none is found or
		// its form container is null.
		Component ui = getUI();
		while (ui != null) {
			if (ui instanceof CommonUiContainer) {
				CommonUiContainer commonUiContainer = (CommonUiContainer) ui;

				Component layout = commonUiContainer.getContent();
				if (layout instanceof CommonInlineFormContainer) {
					Component inlineLayout = ((CommonInlineFormContainer) layout).getGridFormContainer();
					if (inlineLayout == null)
						return;
					
					inlineLayout.setVisible(visible);
					return;
				}
			}
			ui = ui.getParent();
		}
	}

	public void updatePagination(int width) {
		// Widths up to 600 use the compact menu bar: 600 picks the menu bar, 601 the full bar.
		// Only one control sits in the panel at a time, and current page and row count are copied
		// from the control being removed; page size is copied only toward the menu bar.
		if (width <= 600) {
			paginationPanel.removeAllComponents();
			paginationPanel.addComponent(paginationMenuBar);
			paginationMenuBar.setPageSize(paginationBar.getPageSize());
			paginationMenuBar.setCurrentPage(paginationBar.getCurrentPage());
			paginationMenuBar.setRowCount(paginationBar.getRowCount());
		} else {
			paginationPanel.removeAllComponents();
			paginationPanel.addComponent(paginationBar);
			paginationBar.setCurrentPage(paginationMenuBar.getCurrentPage());
			paginationBar.setRowCount(paginationMenuBar.getRowCount());
		}
	}

	public void setStandAlone(boolean standAlone) {
		this.standAlone = standAlone;
	}

	public void setDefaultPageSize(int pageSize) {
		paginationBar.setDefaultPageSize(pageSize);
	}

	/**
	 * Each filter variant replaces the shared date view, so only the last one added serves the
	 * accessors below and the Enter-key reload. One of them must run before getFromDate,
	 * getToDate, validateDate or the clear methods are used.
	 */
	public void addDateFilters(CssLayout topLayout) {

		dateSelectionView = new DateSelectionView();
		dateSelectionView.setDateChangeListener(this);

		ShortcutListener enterKeyListener = createKeyPressListener();
		dateSelectionView.addEnterListener(enterKeyListener);

		topLayout.addComponent(dateSelectionView);
	}

	public void addDateFilters(CssLayout topLayout, int dateRangeMonth, int dateRangeDays, boolean isAllowFutureDate) {

		dateSelectionView = new DateSelectionView(dateRangeMonth, dateRangeDays, isAllowFutureDate);
		dateSelectionView.setDateChangeListener(this);

		ShortcutListener enterKeyListener = createKeyPressListener();
		dateSelectionView.addEnterListener(enterKeyListener);

		topLayout.addComponent(dateSelectionView);
	}
	

	public void addInventoryPurchaseOrderCrudViewDateFilters(CssLayout topLayout) {

		dateSelectionView = new DateSelectionView(1, true);
		dateSelectionView.setDateChangeListener(this);

		ShortcutListener enterKeyListener = createKeyPressListener();
		dateSelectionView.addEnterListener(enterKeyListener);

		topLayout.addComponent(dateSelectionView);
	}
	
	public void addInventoryTransactionCrudViewDateFilters(CssLayout topLayout) {

		dateSelectionView = new DateSelectionView(1, true);
		dateSelectionView.setDateChangeListener(this);
		
		// Only this variant narrows both date fields to 140px.
		dateSelectionView.setDfFromDateWidth("140px");
		dateSelectionView.setDfToDateWidth("140px");

		ShortcutListener enterKeyListener = createKeyPressListener();
		dateSelectionView.addEnterListener(enterKeyListener);

		topLayout.addComponent(dateSelectionView);
	}

	public void addAccountingDateFilters(CssLayout topLayout) {

		dateSelectionView = new DateSelectionView(6, true);
		dateSelectionView.setDateChangeListener(this);

		ShortcutListener enterKeyListener = createKeyPressListener();
		dateSelectionView.addEnterListener(enterKeyListener);

		topLayout.addComponent(dateSelectionView);
	}

	/**
	 * A new listener is built for each filter setup; it reads the dateSelectionView field when
	 * fired, so it acts on the most recently added view.
	 */
	private ShortcutListener createKeyPressListener() {
		return new ShortcutListener("Enter key pressed", KeyCode.ENTER, null) { //$NON-NLS-1$

			@Override
			public void handleAction(Object sender, Object target) {
				PosLog.debug(BeanExplorerGridView.class, "date field shortcut listener fired"); //$NON-NLS-1$

				// Enter refreshes only when it comes from the date fields, from page 0 with a new
				// row count.
				if (dateSelectionView.isTargetMatch(target)) {
					BeanExplorerGridView.this.reloadPage();
				}
			}
		};
	}
	
	public Date getFromDate() {
		return dateSelectionView.getFromDate();
	}
	
	public Date getToDate() {
		return dateSelectionView.getToDate();
	}
	
	public void doUpdateUi(int  reportType) {
		dateSelectionView.doUpdateUi(reportType);
	}
	
	public void validateDate() throws Exception {
		dateSelectionView.validateDate();
	}
	
	public void clearDateFields() {
		dateSelectionView.clearDateFields();
	}
	
	public void clearAccountDateFields() {
		// Clears the fields, then sets the range end from the server timestamp plus six months,
		// passed through DateUtil.endOfMonth, so the server's clock rather than the local one
		// decides the range.
		dateSelectionView.clearDateFields();
		
		Date serverTimestamp = StoreDAO.getServerTimestamp();
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(serverTimestamp);
		calendar.add(Calendar.MONTH, 6);
		dateSelectionView.toDateRangeEnd(DateUtil.endOfMonth(calendar.getTime()));
	}

	public StreamResource getPreviewResource() {
		// No preview resource by default; the method is not abstract, so subclasses need not
		// provide one.
		return null;
	}
}
