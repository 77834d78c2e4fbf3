package com.pelbeno.siiopa.cloud.client;

import com.telvelix.model.dao.GlobalConfigDAO;
import com.telvelix.util.POSUtil;
import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.event.ShortcutListener;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.themes.ValoTheme;

/**
 * Static helpers shared by the back office screens.
 */
public class CommonUIUtil {

	public static String OROWORKSPACE = "Back Office"; //$NON-NLS-1$

	public static CloudButton createColorButton(String caption) {
		CloudButton button = new CloudButton(caption);
		button.addStyleName("color-background-button"); //$NON-NLS-1$
		return button;
	}

	/**
	 * Enter clicks the focused button, if any; on other targets it does nothing.
	 */
	public static ShortcutListener createEnterShortCutListener() {
		return new ShortcutListener("Enter", KeyCode.ENTER, null) { //$NON-NLS-1$

			@Override
			public void handleAction(Object sender, Object target) {
				if (target instanceof Button) {
					Button button = (Button) target;
					if (button.isEnabled() && button.isVisible()) {
						button.click();
					}
				}
			}
		};
	}

	/**
	 * Hides the buttons when items may be edited on the POS only (global property
	 * "edit_items.pos_only"). It never makes a button visible.
	 */
	public static void makeVisibleIfEditableOnCloud(Button... buttons) {
		if (!POSUtil.getBoolean(GlobalConfigDAO.getInstance().getProperty("edit_items.pos_only"))) { //$NON-NLS-1$
			return;
		}
		for (Button button : buttons) {
			if (button != null) {
				button.setVisible(false);
			}
		}
	}

	/**
	 * Wraps a row of filters in a full-width search container.
	 */
	public static Component getSearchContainer(CssLayout searchLayout) {
		CssLayout container = new CssLayout(searchLayout);
		container.setWidth("100%"); //$NON-NLS-1$
		container.addStyleName("search-container"); //$NON-NLS-1$
		return container;
	}

	public static Component createViewNameSection(String viewName) {
		Label lblViewName = new Label(viewName);
		lblViewName.setWidth("100%"); //$NON-NLS-1$
		lblViewName.addStyleName(ValoTheme.LABEL_H3);
		lblViewName.addStyleName(ValoTheme.LABEL_BOLD);
		lblViewName.addStyleName(ValoTheme.LABEL_NO_MARGIN);
		lblViewName.addStyleName("view-name-section"); //$NON-NLS-1$
		return lblViewName;
	}

	public static void showMessageDialog(String msg) {
		CloudNotification.showMessageDialog(msg);
	}
}
