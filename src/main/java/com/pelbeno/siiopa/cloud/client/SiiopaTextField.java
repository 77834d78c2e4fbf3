package com.pelbeno.siiopa.cloud.client;

import com.vaadin.ui.TextField;
import com.vaadin.ui.themes.ValoTheme;

/**
 * TextField that shows a null value as an empty text.
 */
public class SiiopaTextField extends TextField {

	private static final long serialVersionUID = 1L;

	public SiiopaTextField() {
		this(null);
	}

	public SiiopaTextField(String caption) {
		super(caption);
		setNullRepresentation(""); //$NON-NLS-1$
	}

	public void setFieldRightAligment() {
		addStyleName(ValoTheme.TEXTFIELD_ALIGN_RIGHT);
	}
}
