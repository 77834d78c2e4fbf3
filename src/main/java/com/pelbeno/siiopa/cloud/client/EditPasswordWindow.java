/*
 * Subclass of DoneCancelWindow that builds its two password fields in its own constructor after
 * super returns and leaves initUI empty. Each field sits beside an eye button that runs a browser
 * script to switch that input between hidden and plain text, and that also swaps the button's
 * icon. doOk validates the pair and shows a message dialog on each failure, and the dialog then
 * stays open. Autocomplete is switched off on both fields.
 */
package com.pelbeno.siiopa.cloud.client;

import com.telvelix.PosLog;
import com.kbdunn.vaadin.addons.fontawesome.FontAwesome;
import com.vaadin.addons.AutocompleteOffExtension;
import com.vaadin.ui.Button;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.JavaScript;
import com.vaadin.ui.PasswordField;


import org.apache.commons.lang.StringUtils;

/**
 * Dialog that asks for a new password twice. Done succeeds only when both values are non-blank and
 * equal, and getPassword then returns the value.
 */
public class EditPasswordWindow extends DoneCancelWindow {
	private PasswordField tfPassword;
	private PasswordField tfReTypePassword;

	public EditPasswordWindow() {
		this("Change Password");
	}

	public EditPasswordWindow(String title) {
		super(title);
		// Building the form here rather than in initUI means the fields are created after the
		// superclass constructor has finished, so the field assignments stick.
		init();
	}

	private void init() {
		
		FormLayout formLayout = new FormLayout();
		formLayout.addStyleName("custom-width-formlayout");
		
		formLayout.setSizeFull();
		
		
		HorizontalLayout passwordLayout = new HorizontalLayout();
		passwordLayout.setCaption("New password");
		passwordLayout.setSpacing(true);
		passwordLayout.setMargin(false);

		tfPassword = new PasswordField();
		// The script in showOrHidePassword looks up this id; renaming it breaks the show/hide toggle.
		tfPassword.setId("tf-password");
		tfPassword.focus();
		// Tab order runs through the first field, the second field, Done, then Cancel; the eye
		// buttons get no explicit index.
		tfPassword.setTabIndex(1);
		
		
		HorizontalLayout reTypePasswordLayout = new HorizontalLayout();
		reTypePasswordLayout.setCaption("Re type new password");
		reTypePasswordLayout.setSpacing(true);
		reTypePasswordLayout.setMargin(false);
		
		tfReTypePassword = new PasswordField();
		// The script in showOrHideRetypePassword looks up this id; renaming it breaks the show/hide toggle.
		tfReTypePassword.setId("retype-password");
		tfReTypePassword.setTabIndex(2);
		
		btnDone.setTabIndex(3);
		btnCancel.setTabIndex(4);
		
		Button btnShowPassword = CommonUIUtil.createColorButton("");
		btnShowPassword.setIcon(FontAwesome.EYE);
		btnShowPassword.addClickListener(event -> showOrHidePassword(event));
		
		Button btnShowReTypePassword = CommonUIUtil.createColorButton("");
		btnShowReTypePassword.setIcon(FontAwesome.EYE);
		btnShowReTypePassword.addClickListener(event -> showOrHideRetypePassword(event));

		HorizontalLayout contentPane = getContentPanel();
		contentPane.setSizeFull();
		contentPane.setMargin(true);
		contentPane.setSpacing(false);
		
		AutocompleteOffExtension.setAutocompleteOff(tfPassword);
		AutocompleteOffExtension.setAutocompleteOff(tfReTypePassword);

		passwordLayout.addComponents(tfPassword,btnShowPassword);
		reTypePasswordLayout.addComponents(tfReTypePassword,btnShowReTypePassword);
		
		formLayout.addComponents(passwordLayout,reTypePasswordLayout);
		contentPane.addComponents(formLayout);
		contentPane.setExpandRatio(formLayout, 1.0f);

	}

	@Override
	public boolean doOk() {
		try {
			String password = tfPassword.getValue();
			String reTypePassword = tfReTypePassword.getValue();

			// Checks stop at the first failure: empty first field, then empty second field, then a
			// mismatch. isBlank also treats whitespace-only input as missing. For example, "abc"
			// and "abd" pass both blank checks, fail on equals and show the mismatch message, so
			// Done does nothing.
			if (StringUtils.isBlank(password)) {
				CloudNotification.showMessageDialog("Please enter password");
				return false;
			}
			if (StringUtils.isBlank(reTypePassword)) {
				CloudNotification.showMessageDialog("Please enter Re type new password");
				return false;
			}
			if (!password.equals(reTypePassword)) {
				CloudNotification.showMessageDialog("Passwords did not match");
				return false;
			}
			else {
				return true;
			}

		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}

		return true;
	}

	@Override
	public void initUI(HorizontalLayout contentPane) {

	}

	/**
	 * Returns the first field's current value; after a successful Done it equals the retyped
	 * value.
	 */
	public String getPassword() {
		return tfPassword.getValue();
	}
	
	private void showOrHideRetypePassword(Button.ClickEvent event) {
		// The script reads the input's type attribute in the browser and swaps password and text;
		// the server never learns which state the field is in.
		JavaScript.getCurrent()
				.execute("var pinField = document.getElementById(\"retype-password\");"
						+ "var inputType = pinField.getAttribute(\"type\");" + "if(inputType==\"password\"){"
						+ "pinField.setAttribute(\"type\", \"text\");" + "}" + "if(inputType==\"text\"){"
						+ "pinField.setAttribute(\"type\", \"password\");" + "}");

		final Button button = event.getButton();
		// The icon is swapped separately on the server, so it tracks the field only because each
		// click runs both steps; an icon other than EYE or EYE_SLASH is left unchanged.
		if (button.getIcon().equals(FontAwesome.EYE)) {
			button.setIcon(FontAwesome.EYE_SLASH);
		}
		else if (button.getIcon().equals(FontAwesome.EYE_SLASH)) {
			button.setIcon(FontAwesome.EYE);
		}

	}
	
	/**
	 * Same toggle as showOrHideRetypePassword, aimed at the element with id tf-password.
	 */
	private void showOrHidePassword(Button.ClickEvent event) {
		JavaScript.getCurrent()
				.execute("var passField = document.getElementById(\"tf-password\");"
						+ "var passInputType = passField.getAttribute(\"type\");" + "if(passInputType==\"password\"){"
						+ "passField.setAttribute(\"type\", \"text\");" + "}" + "if(passInputType==\"text\"){"
						+ "passField.setAttribute(\"type\", \"password\");" + "}");

		final Button button = event.getButton();
		if (button.getIcon().equals(FontAwesome.EYE)) {
			button.setIcon(FontAwesome.EYE_SLASH);
		}
		else if (button.getIcon().equals(FontAwesome.EYE_SLASH)) {
			button.setIcon(FontAwesome.EYE);
		}

	}
}
