/*
 * Builds a pop-up form that generates a numeric PIN of a chosen length, lets the user copy it to
 * the clipboard, and returns it to the caller. The constructor builds the layout at once and
 * installs it as the given window's content; the caller then opens the window with openFullScreen
 * or openInlineScreen. Button listeners drive generation, copying, acceptance and cancel, all
 * sharing the two text fields. After the window closes, the caller reads getGeneratedPin and
 * isCancelWindow to learn the outcome.
 */
package com.pelbeno.siiopa.cloud.client.crud.form;

import com.telvelix.PosLog;
import com.telvelix.model.util.CustomerPINGenerationUtil;
import com.telvelix.model.util.UserPINGenerationUtil;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.CloudNotification;
import com.pelbeno.siiopa.cloud.client.CommonUIUtil;
import com.pelbeno.siiopa.cloud.client.CustomLayoutComponent;
import com.vaadin.jsclipboard.JSClipboard;
import com.vaadin.navigator.View;
import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("serial")
public class GenerateCloudPinForm extends CssLayout implements View {
	private Window popUpWindow;
	private String generatedPin;
	/**
	 * Set only by the cancel button, so closing the window any other way leaves it false.
	 */
	private boolean isCancel;
	protected TextField tfGenPin;
	protected TextField tfPassLength;

	private JSClipboard clipboard;

	private boolean isForCustomer;

	public GenerateCloudPinForm(Window popUpWindow) {
		this(popUpWindow, false);
	}

	public GenerateCloudPinForm(Window popUpWindow, boolean isForCustomer) {
		this.popUpWindow = popUpWindow;
		this.isForCustomer = isForCustomer;
		// Builds the UI immediately instead of waiting for navigation, replacing whatever content
		// popUpWindow had.
		enter(null);
	}

	@Override
	public void enter(ViewChangeListener.ViewChangeEvent event) {
		initUI();
	}

	private void initUI() {
		VerticalLayout mainLayout = new VerticalLayout();
		mainLayout.setSpacing(true);
		mainLayout.addStyleName("padding-left-5");

		VerticalLayout contentLayout = new VerticalLayout();
		contentLayout.setSpacing(true);
		contentLayout.setMargin(true);

		FormLayout formLayout = new FormLayout();
		formLayout.setSpacing(true);

		// Recreated on every initUI call together with the fields it is bound to.
		clipboard = new JSClipboard();
		CssLayout wrapButton = new CssLayout();

		wrapButton.setCaption(getPinLenght());
		tfPassLength = new TextField();
		// One character allows lengths 0 to 9 at most; doSetGeneratedPass then rejects 0 to 3, so
		// only 4 to 9 reach createPIN.
		tfPassLength.setMaxLength(1);
		tfPassLength.setValue(ConsoleMessages.getString("GenerateCloudPinForm.1"));

		Button btnGeneratePin = CommonUIUtil.createColorButton(ConsoleMessages.getString("GenerateCloudPinForm.2"));

		wrapButton.addComponent(CustomLayoutComponent.createLayout("", tfPassLength));
		wrapButton.addComponent(CustomLayoutComponent.createSpacing());
		wrapButton.addComponent(CustomLayoutComponent.createLayout("", btnGeneratePin));
		wrapButton.addComponent(CustomLayoutComponent.createSpacing());

		formLayout.addComponent(wrapButton);

		tfGenPin = new TextField(getGeneratePin());
		tfGenPin.setReadOnly(true);
		tfGenPin.setId("tfGenPin");

		formLayout.addComponent(tfGenPin);

		HorizontalLayout buttomButtonLayout = new HorizontalLayout();
		buttomButtonLayout.setSpacing(true);

		Button btnCopy = CommonUIUtil.createColorButton(ConsoleMessages.getString("GenerateCloudPinForm.4"));
		Button btnUseThisPass = CommonUIUtil.createColorButton(getUseThisPin());
		Button btnCencal = CommonUIUtil.createColorButton(ConsoleMessages.getString("GenerateCloudPinForm.6"));

		btnGeneratePin.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				doSetGeneratedPass();
			}
		});

		// Binds the copy button to the generated-PIN field so a click copies that field's current
		// value.
		clipboard.apply(btnCopy, tfGenPin);

		clipboard.addSuccessListener(new JSClipboard.SuccessListener() {

			@Override
			public void onSuccess() {
				// An empty field means nothing was generated yet, so the copy is reported as a
				// warning rather than a success.
				if (tfGenPin.getValue().length() == 0) {
					CloudNotification.showWarningMessageDialog(ConsoleMessages.getString("GenerateCloudPinForm.7"));
					return;
				}
				CloudNotification.showMessage(ConsoleMessages.getString("GenerateCloudPinForm.8"));

			}
		});

		clipboard.addErrorListener(new JSClipboard.ErrorListener() {

			@Override
			public void onError() {
				CloudNotification.showWarningMessageDialog(ConsoleMessages.getString("GenerateCloudPinForm.9"));
			}
		});

		btnUseThisPass.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				doUseThisPass();
			}
		});

		btnCencal.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				// Set before closing so a caller reacting to the close already sees the cancel.
				isCancel = true;
				doCloseWindow();
			}
		});

		buttomButtonLayout.addComponents(btnCopy, btnUseThisPass, btnCencal);
		formLayout.addComponents(buttomButtonLayout);

		contentLayout.addComponents(formLayout);
		contentLayout.setExpandRatio(formLayout, 1);

		mainLayout.addComponent(contentLayout);
		mainLayout.setComponentAlignment(contentLayout, Alignment.MIDDLE_LEFT);

		popUpWindow.setContent(mainLayout);
	}

	/**
	 * initUI reads its captions through these methods, so a subclass can override them to change
	 * the labels.
	 */
	public String getUseThisPin() {
		return "Use this PIN";
	}

	public String getGeneratePin() {
		return "Generated PIN";
	}

	public String getPinLenght() {
		return "PIN length";
	}

	protected void doSetGeneratedPass() {
		try {
			// Lengths below 4 are refused before the numeric check; for example "2" gives a
			// warning and the PIN field stays unchanged.
			if (tfPassLength.getValue().equals("0") || tfPassLength.getValue().equals("1") || tfPassLength.getValue().equals("2")
					|| tfPassLength.getValue().equals("3")) {
				CloudNotification.showWarningMessageDialog(ConsoleMessages.getString("GenerateCloudPinForm.12"));
				return;
			}
			String value = tfPassLength.getValue();
			if (StringUtils.isNumeric(value)) {
				// The field is read-only to block manual edits, so it is unlocked only long enough
				// to set the new PIN and select it.
				tfGenPin.setReadOnly(false);
				tfGenPin.setValue(createPIN(value));
				tfGenPin.selectAll();
				tfGenPin.setReadOnly(true);
				return;
			}
			CloudNotification.showWarningMessageDialog(ConsoleMessages.getString("GenerateCloudPinForm.12"));
		} catch (Exception e) {
			PosLog.error(GenerateCloudPinForm.class, e.getMessage(), e);
		}
	}

	/**
	 * The flag fixed at construction picks the customer or the user generator; both receive the
	 * length as text.
	 */
	public String createPIN(String value) throws Exception {
		if (isForCustomer) {
			return new CustomerPINGenerationUtil().createPIN(value);
		}
		return new UserPINGenerationUtil().createPIN(value);
	}

	protected void doCloseWindow() {
		popUpWindow.close();
	}

	public void openFullScreen() {
		popUpWindow.setSizeFull();
		UI.getCurrent().addWindow(popUpWindow);
	}

	public void openInlineScreen() {
		popUpWindow.setResizable(false);
		popUpWindow.center();
		popUpWindow.setModal(true);
		int browserWindowWidth = UI.getCurrent().getPage().getBrowserWindowWidth();

		// Wide browsers get a fixed 400 by 200 pixel dialog; at 800 pixels or less the window
		// fills the screen.
		if (browserWindowWidth > 800) {
			popUpWindow.setWidth("400px");
			popUpWindow.setHeight("200px");
		}
		else {
			popUpWindow.setSizeFull();
		}

		// The style name goes on this form, not on the window.
		addStyleName("inline_form_editor_window");

		UI.getCurrent().addWindow(popUpWindow);
	}

	private void doUseThisPass() {
		try {
			// An empty field blocks acceptance, so generatedPin keeps its previous value and the
			// window stays open.
			if (tfGenPin.getValue().length() == 0) {
				CloudNotification.showWarningMessageDialog(ConsoleMessages.getString("GenerateCloudPinForm.7"));
				return;
			}
			generatedPin = tfGenPin.getValue();
			doCloseWindow();
		} catch (Exception e) {
			PosLog.error(GenerateCloudPinForm.class, e.getMessage(), e);
		}
	}

	/**
	 * Null until the user accepts a PIN, and after a cancel.
	 */
	public String getGeneratedPin() {
		return generatedPin;
	}

	public boolean isCancelWindow() {
		return isCancel;
	}

}
