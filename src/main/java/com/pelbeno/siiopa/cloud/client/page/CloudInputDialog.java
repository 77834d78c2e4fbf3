/*
 * Asks for one line of text in a modal window and accepts it only when it is not blank and, once a
 * validator has been added, when it passes validation. initUI creates the text field, and the
 * captioned constructor then sets that field's caption. doOk is the accept check: it returns false
 * and shows a message on any rejection. Callers read the entered text through getTfvalue.
 */
package com.pelbeno.siiopa.cloud.client.page;

import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.CloudNotification;
import com.pelbeno.siiopa.cloud.client.DoneCancelWindow;
import com.pelbeno.siiopa.cloud.client.SiiopaTextField;
import com.vaadin.data.Validator;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;

import org.apache.commons.lang.StringUtils;

public class CloudInputDialog extends DoneCancelWindow {

	private SiiopaTextField tfTextField;

	/**
	 * Shown when the input is blank; if null or blank, doOk swaps in a default localized message
	 * and keeps it for later calls.
	 */
	private String infoMessage;
	/**
	 * doOk only checks this for null; the validators themselves are held by the field.
	 */
	private Validator validator;

	public CloudInputDialog() {

	}

	public CloudInputDialog(String textFieldCaption) {
		this(textFieldCaption, "");
	}

	public CloudInputDialog(String textFieldCaption, String infoMessage) {
		super(ConsoleMessages.getString("CloudInputDialog.0"));
		this.infoMessage = infoMessage;
		setOkButtonText(POSConstants.CONFIRM);
		setModal(true);
		// tfTextField is assigned only in initUI, so this line needs initUI to have run during the
		// superclass constructor.
		tfTextField.setCaption(textFieldCaption);
	}

	@Override
	public boolean doOk() {
		try {
			String textValue = tfTextField.getValue();

			// Blank covers null, empty and whitespace-only input, so "   " is rejected before any
			// validator runs.
			if (StringUtils.isBlank(textValue)) {
				if (StringUtils.isBlank(infoMessage)) {
					infoMessage = ConsoleMessages.getString("CloudTextInputDialog.0");
				}
				CloudNotification.showMessageDialog(infoMessage);
				return false;
			}

			// Skipped until addValidator is called; a failure throws InvalidValueException, which
			// is shown as an error and ends in false.
			if (validator != null) {
				tfTextField.validate();
			}
			return true;
		}
		catch (Validator.InvalidValueException e) {
			CloudNotification.showErrorMessageDialog(e.getMessage());
		}
		catch (Exception e) {
			PosLog.error(getClass(), e);
			CloudNotification.showErrorMessageDialog(e.getMessage(), e);
		}
		return false;
	}

	@Override
	public void initUI(HorizontalLayout contentPane) {
		FormLayout formLayout = new FormLayout();
		formLayout.setMargin(true);
		formLayout.setSpacing(true);
		formLayout.addStyleName("margin-top-20px");

		tfTextField = new SiiopaTextField();
		tfTextField.setWidth("100%");
		// Sets a default limit of 120 characters; this must come after the field is created, and a
		// later setFieldLength call replaces it.
		setFieldLength(120);

		formLayout.addComponent(tfTextField);
		contentPane.addComponent(formLayout);
	}

	public void setTfvalue(String textValue) {
		tfTextField.setValue(textValue);
	}
	public String getTfvalue() {
		return tfTextField.getValue();
	}

	/**
	 * Each call adds another validator to the field, but this field remembers only the latest; the
	 * input is also marked required.
	 */
	public void addValidator(Validator validator) {
		this.validator = validator;
		tfTextField.addValidator(validator);
		tfTextField.setRequired(true);
	}

	public void setFieldLength(int maxLength) {
		tfTextField.setMaxLength(maxLength);
	}

}
