/*
 * Converts in both directions between a Boolean and the HTML of two FontAwesome icons, so that a
 * grid column can show booleans as icons.
 */
package com.pelbeno.siiopa.cloud.client.curd.grid.convater;

import com.vaadin.data.util.converter.Converter;
import com.vaadin.server.FontAwesome;

import java.util.Locale;

/**
 * Shows a Boolean column (with HtmlRenderer) as a check icon for true, a cross for false and
 * nothing for null.
 */
public class BooleanToFontIconConverter implements Converter<String, Boolean> {

	private static final long serialVersionUID = 1L;

	@Override
	public Boolean convertToModel(String value, Class<? extends Boolean> targetType, Locale locale) throws ConversionException {
		// Only the exact icon HTML maps back; any other text, including the empty string given for
		// null, becomes null.
		if (FontAwesome.CHECK.getHtml().equals(value)) {
			return Boolean.TRUE;
		}
		if (FontAwesome.CLOSE.getHtml().equals(value)) {
			return Boolean.FALSE;
		}
		return null;
	}

	@Override
	public String convertToPresentation(Boolean value, Class<? extends String> targetType, Locale locale) throws ConversionException {
		if (value == null) {
			return ""; //$NON-NLS-1$
		}
		return value ? FontAwesome.CHECK.getHtml() : FontAwesome.CLOSE.getHtml();
	}

	@Override
	public Class<Boolean> getModelType() {
		return Boolean.class;
	}

	@Override
	public Class<String> getPresentationType() {
		return String.class;
	}
}
