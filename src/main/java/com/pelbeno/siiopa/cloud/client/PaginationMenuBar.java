package com.pelbeno.siiopa.cloud.client;

/**
 * The compact pagination bar for narrow screens: previous and next only, no page-size combo.
 */
public class PaginationMenuBar extends PaginationBar {

	private static final long serialVersionUID = 1L;

	public PaginationMenuBar(PaginationBar.PagingListener listener, int pageSize, long rowCount) {
		super(listener, pageSize, rowCount);
		addStyleName("pagination-menu-bar"); //$NON-NLS-1$
		cbPageSize.setVisible(false);
		setFirstLastVisible(false);
	}

	public void setPageSize(int pageSize) {
		setDefaultPageSize(pageSize);
	}
}
