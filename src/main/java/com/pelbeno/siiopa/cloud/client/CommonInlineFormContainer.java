/*
 * Contract for a container exposing its grid form and reporting inline editor visibility.
 */
package com.pelbeno.siiopa.cloud.client;

import com.vaadin.ui.Component;

public interface CommonInlineFormContainer {

	public Component getGridFormContainer();
	
	public boolean isInlineEditorVisiable();

}
