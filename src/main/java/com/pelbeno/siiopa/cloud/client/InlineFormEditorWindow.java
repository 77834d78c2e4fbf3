/*
 * Modal, non-closable, non-resizable window for inline editors, sized from the browser and fitted
 * with a shortcut listener from CommonUIUtil. Both open methods set the content and add the window
 * to the current UI.
 */
package com.pelbeno.siiopa.cloud.client;

import com.vaadin.event.ShortcutListener;
import com.vaadin.ui.Component;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;

public class InlineFormEditorWindow extends Window {

	private ShortcutListener shortcutListener;
	public InlineFormEditorWindow() {
		this(false);
	}
	
	public InlineFormEditorWindow(boolean fullScreenMode) {
		setResizable(false);
		center();
		setModal(true);
		setClosable(false);

		if (fullScreenMode) {
			setSizeFull();
		}
		else {
			int browserWindowWidth = UI.getCurrent().getPage().getBrowserWindowWidth();
			int browserWindowHeight = UI.getCurrent().getPage().getBrowserWindowHeight();
			// Either dimension below its limit forces full size: a 1024 by 480 browser fills the
			// screen because its height is under 500.
			if (browserWindowWidth < 800 || browserWindowHeight < 500) {
				setSizeFull();
			}
			else {
				setWidth("800px");
				setHeight("85%");
			}

		}
		// The listener is kept in a field so callers can reach it through getShortcutListener.
		shortcutListener = CommonUIUtil.createEnterShortCutListener();
		addShortcutListener(shortcutListener);
		addStyleName("inline_form_editor_window");
	}

	public ShortcutListener getShortcutListener() {
		return shortcutListener;
	}

	public void open(BeanInlineEditorView inlineEditorView) {
		setContent(inlineEditorView);
		UI.getCurrent().addWindow(this);
	}

	public void open(Component inlineEditorView) {
		setContent(inlineEditorView);
		UI.getCurrent().addWindow(this);
	}

}
