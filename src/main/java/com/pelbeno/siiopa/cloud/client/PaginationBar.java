package com.pelbeno.siiopa.cloud.client;

import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;


/**
 * Pages through rows: a page-size combo, first/previous/next/last buttons and a "from-to of total"
 * label. Pages are numbered from 0. Moving to another page, or changing the page size (which goes
 * back to page 0), calls the listener with the new page. The setters only update the display.
 */
public class PaginationBar extends HorizontalLayout {

	private static final long serialVersionUID = 1L;

	private final PagingListener listener;
	private int pageSize;
	private int currentPage = 0;
	private long rowCount;

	protected ComboBox cbPageSize;
	private Button btnFirst;
	private Button btnPrevious;
	private Button btnNext;
	private Button btnLast;
	private Label lblRows;

	/**
	 * Set while the page-size combo is changed from code, so that change requests no page.
	 */
	private boolean updating = false;

	public PaginationBar(PagingListener listener, int pageSize, long rowCount) {
		this.listener = listener;
		this.pageSize = pageSize > 0 ? pageSize : 20;
		this.rowCount = rowCount;

		setSpacing(true);
		addStyleName("pagination-bar"); //$NON-NLS-1$

		cbPageSize = new ComboBox();
		cbPageSize.setWidth("80px"); //$NON-NLS-1$
		cbPageSize.setNullSelectionAllowed(false);
		cbPageSize.setTextInputAllowed(false);
		for (int size : new int[] { 10, 20, 50, 100 }) {
			cbPageSize.addItem(size);
		}
		selectPageSize(this.pageSize);
		cbPageSize.addValueChangeListener(event -> {
			if (updating || cbPageSize.getValue() == null) {
				return;
			}
			this.pageSize = (Integer) cbPageSize.getValue();
			requestPage(0);
		});

		btnFirst = createButton(FontAwesome.ANGLE_DOUBLE_LEFT);
		btnPrevious = createButton(FontAwesome.ANGLE_LEFT);
		btnNext = createButton(FontAwesome.ANGLE_RIGHT);
		btnLast = createButton(FontAwesome.ANGLE_DOUBLE_RIGHT);

		btnFirst.addClickListener(event -> requestPage(0));
		btnPrevious.addClickListener(event -> requestPage(currentPage - 1));
		btnNext.addClickListener(event -> requestPage(currentPage + 1));
		btnLast.addClickListener(event -> requestPage(getLastPage()));

		lblRows = new Label();
		lblRows.setSizeUndefined();

		addComponents(cbPageSize, btnFirst, btnPrevious, lblRows, btnNext, btnLast);
		setComponentAlignment(cbPageSize, Alignment.MIDDLE_LEFT);
		setComponentAlignment(lblRows, Alignment.MIDDLE_CENTER);

		updateState();
	}

	private Button createButton(FontAwesome icon) {
		Button button = new Button();
		button.setIcon(icon);
		return button;
	}

	private void selectPageSize(int size) {
		updating = true;
		try {
			if (!cbPageSize.containsId(size)) {
				cbPageSize.addItem(size);
			}
			cbPageSize.setValue(size);
		} finally {
			updating = false;
		}
	}

	private void requestPage(int page) {
		currentPage = Math.max(0, Math.min(page, getLastPage()));
		updateState();
		if (listener != null) {
			listener.pageRequested(currentPage);
		}
	}

	/**
	 * The last page that holds a row, or 0 when there are no rows.
	 */
	private int getLastPage() {
		if (rowCount <= 0) {
			return 0;
		}
		return (int) ((rowCount - 1) / pageSize);
	}

	private void updateState() {
		long from = rowCount <= 0 ? 0 : (long) currentPage * pageSize + 1;
		long to = Math.min((long) (currentPage + 1) * pageSize, rowCount);
		if (to < from) {
			to = from;
		}
		lblRows.setValue(from + "-" + to + " of " + rowCount); //$NON-NLS-1$ //$NON-NLS-2$

		boolean hasPrevious = currentPage > 0;
		boolean hasNext = currentPage < getLastPage();
		btnFirst.setEnabled(hasPrevious);
		btnPrevious.setEnabled(hasPrevious);
		btnNext.setEnabled(hasNext);
		btnLast.setEnabled(hasNext);
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Sets the page size shown in the combo without requesting a page.
	 */
	public void setDefaultPageSize(int pageSize) {
		if (pageSize <= 0) {
			return;
		}
		this.pageSize = pageSize;
		selectPageSize(pageSize);
		updateState();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = Math.max(0, currentPage);
		updateState();
	}

	public long getRowCount() {
		return rowCount;
	}

	public void setRowCount(long rowCount) {
		this.rowCount = rowCount;
		updateState();
	}

	public void setFirstLastVisible(boolean visible) {
		btnFirst.setVisible(visible);
		btnLast.setVisible(visible);
	}

	public interface PagingListener {
		void pageRequested(int pageNumber);
	}
}
