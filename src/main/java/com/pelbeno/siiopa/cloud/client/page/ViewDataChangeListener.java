package com.pelbeno.siiopa.cloud.client.page;

/**
 * Lets a form tell the view that lists its items about changes.
 */
public interface ViewDataChangeListener<T> {

	void clearSelection();

	void refresh(T item);

	void updateData();
}
