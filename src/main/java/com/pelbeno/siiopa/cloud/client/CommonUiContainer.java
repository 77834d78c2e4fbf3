/*
 * Contract for a UI container that exposes its content component.
 */
package com.pelbeno.siiopa.cloud.client;

import com.vaadin.ui.Component;

public interface CommonUiContainer {
	Component getContent();
}
