/*
 * Abstract modal dialog frame with a content area above a footer of Done and Cancel buttons. The
 * constructor builds the layout and calls the subclass hooks initUI and initBottomPanel. Done runs
 * doOk and closes the window only when it returns true, recording that the dialog was not
 * canceled. Callers open the window and read isCanceled after it closes.
 */
package com.pelbeno.siiopa.cloud.client;

import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

public abstract class DoneCancelWindow extends Window {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts true and becomes false only on a successful Done, so a close by Cancel or by any
	 * other path reads as canceled.
	 */
	protected boolean canceled = true;

	protected Button btnDone = CommonUIUtil.createColorButton(ConsoleMessages.getString("DoneCancelWindow.0")); //$NON-NLS-1$
	protected Button btnCancel = CommonUIUtil.createColorButton(ConsoleMessages.getString("DoneCancelWindow.1")); //$NON-NLS-1$

	private HorizontalLayout content;

	public DoneCancelWindow() {
		this(""); //$NON-NLS-1$
	}

	public DoneCancelWindow(String title) {
		setClosable(false);
		setResizable(false);
		setModal(true);
		setSizeFull();

		setCaption(title);

		VerticalLayout container = new VerticalLayout();
		container.addStyleName("main-content");
		container.setMargin(false);
		container.setSizeFull();

		content = new HorizontalLayout();
		content.setMargin(false);
		content.addStyleName("content");
		content.setSizeFull();
		content.addStyleName("order-mgmt-overflow");

		// initUI runs inside this superclass constructor, before any subclass field initializers
		// or constructor body have run, so an override cannot rely on the subclass's own fields
		// yet.
		initUI(content);

		HorizontalLayout buttonPannel = new HorizontalLayout();
		buttonPannel.addStyleName("footer");
		createBottomPanel(buttonPannel);

		container.addComponents(content, buttonPannel);
		// An expand ratio of 1 gives the content all the height left over after the footer.
		container.setExpandRatio(content, 1);
		container.setComponentAlignment(content, Alignment.MIDDLE_CENTER);
		container.setComponentAlignment(buttonPannel, Alignment.BOTTOM_RIGHT);

		setContent(container);
		center();
	}

	private void createBottomPanel(HorizontalLayout buttonPannel) {
		buttonPannel.setWidth("100%");
		buttonPannel.setSpacing(true);
		
		buttonPannel.addStyleName("custom-button-margin");
		btnDone.setSizeFull();
		btnCancel.setSizeFull();

		buttonPannel.addComponents(btnDone, btnCancel);

		btnDone.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				// A false result from doOk keeps the window open and leaves canceled unchanged, so
				// the subclass can show its own message.
				boolean validate = doOk();
				if (!validate) {
					return;
				}
				setCanceled(false);
				close();
			}
		});

		btnCancel.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				close();
			}
		});

		// Subclass hook, called after both buttons are added and wired, so any buttons added here
		// come after Cancel.
		initBottomPanel(buttonPannel);
	}

	protected void initBottomPanel(HorizontalLayout buttonPannel) {

	}

	public HorizontalLayout getContentPanel() {
		return content;
	}

	public void setOkButtonText(String text) {
		btnDone.setCaption(text);
	}

	public void setOkButtonVisible(Boolean visible) {
		btnDone.setVisible(visible);
	}

	public void setCancelButtonVisible(Boolean visible) {
		btnCancel.setVisible(visible);
	}

	public void setSize(int w, int h) {
		// Pixel sizes: setSize(600, 400) sets "600px" by "400px".
		setWidth(w + "px"); //$NON-NLS-1$
		setHeight(h + "px"); //$NON-NLS-1$
	}

	public void setSize(String w, String h) {
		setWidth(w);
		setHeight(h);
	}

	public void open() {
		// A browser narrower than 800 pixels gets a full-screen window; a wider one keeps the
		// current size, which is full size unless setSize was called.
		int browserWindowWidth = UI.getCurrent().getPage().getBrowserWindowWidth();
		if (browserWindowWidth < 800) {
			openFullScreen();
		}
		else {
			UI.getCurrent().addWindow(this);
		}
	}

	public void openFullScreen() {
		setSizeFull();
		UI.getCurrent().addWindow(this);
	}

	public abstract boolean doOk();

	public abstract void initUI(HorizontalLayout contentPanel);

	public Button getDoneButton() {
		return btnDone;
	}

	public boolean isCanceled() {
		return canceled;
	}
	
	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

}
