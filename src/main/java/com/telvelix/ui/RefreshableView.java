/*
 * A single-method contract for a view that reloads its contents when refresh is called.
 */
package com.telvelix.ui;

public interface RefreshableView {
	void refresh();
}
