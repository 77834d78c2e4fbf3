/*
 * Static factory helpers that build small Vaadin rows: each method creates a spaced
 * HorizontalLayout with the custom-top-padding style, may put a caption Label before a supplied
 * component, and returns the row for the caller to place. Supplied components are reset to
 * undefined size and added in argument order, and null arguments are skipped. The createSpacing
 * and createLineBreak methods return empty Labels whose look comes only from their style names. No
 * state is kept between calls.
 */
package com.pelbeno.siiopa.cloud.client;

import com.vaadin.ui.AbstractComponent;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;

import org.apache.commons.lang.StringUtils;

public class CustomLayoutComponent {

	/**
	 * Same as createLayout(String, Component), except that one width string, for example "300px",
	 * is given to both the row and the component.
	 */
	public static HorizontalLayout createFixedLayout(String lblHead, Component mainComponant , String width) {
		HorizontalLayout layout = new HorizontalLayout();
		layout.setSpacing(true);
		layout.setSizeUndefined();
		layout.setWidth(width);
		layout.addStyleName("custom-top-padding");

		Label label = new Label(lblHead);
		label.setSizeUndefined();

		// The caption is shown only when it is non-empty and there is a visible component to
		// label, so a hidden or null component leaves the row without a caption.
		if (!StringUtils.isEmpty(lblHead)&&mainComponant!=null&&mainComponant.isVisible()) {
			layout.addComponent(label);
			layout.setComponentAlignment(label, Alignment.MIDDLE_CENTER);
		}
		if(mainComponant!=null) {
			// Any non-null component must be an AbstractComponent, otherwise this cast throws
			// ClassCastException.
			AbstractComponent abstractComponent=(AbstractComponent) mainComponant;
			abstractComponent.setSizeUndefined();
			abstractComponent.setWidth(width);
			layout.addComponent(mainComponant);
			layout.setComponentAlignment(mainComponant, Alignment.MIDDLE_CENTER);
		}
		return layout;
	}

	/**
	 * The row is sized to its contents, and both the caption and the component are centred in
	 * their slots.
	 */
	public static HorizontalLayout createLayout(String lblHead, Component mainComponant) {
		HorizontalLayout layout = new HorizontalLayout();
		layout.setSpacing(true);
		layout.setSizeUndefined();
		layout.addStyleName("custom-top-padding");

		Label label = new Label(lblHead);
		label.setSizeUndefined();

		if (!StringUtils.isEmpty(lblHead)&&mainComponant!=null&&mainComponant.isVisible()) {
			layout.addComponent(label);
			layout.setComponentAlignment(label, Alignment.MIDDLE_CENTER);
		}
		if(mainComponant!=null) {
			AbstractComponent abstractComponent=(AbstractComponent) mainComponant;
			abstractComponent.setSizeUndefined();
			layout.addComponent(mainComponant);
			layout.setComponentAlignment(mainComponant, Alignment.MIDDLE_CENTER);
		}
		return layout;
	}

	/**
	 * Full-size variant: the caption is added whenever it is non-empty, whatever the component is,
	 * and it uses the caller's alignment.
	 */
	public static HorizontalLayout createLayout(String lblHead, Object mainComponant , Alignment labelAlignment) {
		HorizontalLayout layout = new HorizontalLayout();
		layout.setSpacing(true);
		layout.setSizeFull();
		layout.addStyleName("custom-top-padding");

		Label label = new Label(lblHead);
		label.setSizeUndefined();

		if (!StringUtils.isEmpty(lblHead)) {
			layout.addComponent(label);
			layout.setComponentAlignment(label, labelAlignment);
		}
		// mainComponant is typed Object but must be an AbstractComponent, or the cast below
		// throws.
		if(mainComponant!=null ) {
			AbstractComponent abstractComponent=(AbstractComponent) mainComponant;
			abstractComponent.setSizeUndefined();
			Component comp=(Component) mainComponant;
			// setSizeFull overrides the undefined size set just above, and the expand ratio of 1
			// gives the component all the width the caption leaves free.
			comp.setSizeFull();
			layout.addComponent(comp);
			layout.setComponentAlignment(comp, Alignment.MIDDLE_CENTER);
			layout.setExpandRatio(comp, 1.0f);
		}
		return layout;
	}

	/**
	 * Places up to three components side by side in argument order with no explicit alignment;
	 * each non-null argument must be an AbstractComponent, and a null argument simply leaves no
	 * slot.
	 */
	public static HorizontalLayout createButtonLayout(Object lblComponant, Object mainComponant, Object extraComponant) {
		HorizontalLayout layout = new HorizontalLayout();
		layout.setSpacing(true);
		layout.setSizeUndefined();
		layout.addStyleName("custom-top-padding");

		if (lblComponant != null) {
			AbstractComponent abstractComponent=(AbstractComponent) lblComponant;
			abstractComponent.setSizeUndefined();
			layout.addComponent((Component) lblComponant);
		}
		if (mainComponant != null) {
			AbstractComponent abstractComponent=(AbstractComponent) mainComponant;
			abstractComponent.setSizeUndefined();
			layout.addComponent((Component) mainComponant);
		}
		if (extraComponant != null) {
			AbstractComponent abstractComponent=(AbstractComponent) extraComponant;
			abstractComponent.setSizeUndefined();
			layout.addComponent((Component) extraComponant);
		}
		return layout;
	}

	/**
	 * Two-component form of the method above, with the same casting and null rules.
	 */
	public static HorizontalLayout createButtonLayout(Object lblComponant, Object mainComponant) {
		HorizontalLayout layout = new HorizontalLayout();
		layout.setSpacing(true);
		layout.setSizeUndefined();
		layout.addStyleName("custom-top-padding");

		if (lblComponant != null) {
			AbstractComponent abstractComponent=(AbstractComponent) lblComponant;
			abstractComponent.setSizeUndefined();
			layout.addComponent((Component) lblComponant);
		}
		if (mainComponant != null) {
			AbstractComponent abstractComponent=(AbstractComponent) mainComponant;
			abstractComponent.setSizeUndefined();
			layout.addComponent((Component) mainComponant);
		}
		return layout;
	}

	/**
	 * Wraps one centred component in a padded row; a null argument returns an empty row.
	 */
	public static HorizontalLayout createCheckBoxLayout(Object mainComponant) {
		HorizontalLayout layout = new HorizontalLayout();
		layout.setSpacing(true);
		layout.setSizeUndefined();
		layout.addStyleName("custom-top-padding");

		if (mainComponant != null) {
			AbstractComponent abstractComponent=(AbstractComponent) mainComponant;
			abstractComponent.setSizeUndefined();
			layout.addComponent((Component) mainComponant);
			layout.setComponentAlignment((Component) mainComponant, Alignment.MIDDLE_CENTER);
		}
		return layout;
	}




	/*
	 * Creates an empty label styled to mimic a space character.
	 *
	 */
	public static Label createSpacing() {
		Label spacing = new Label("");
		spacing.setSizeUndefined();

		spacing.setStyleName("custom-csslayout-spacing");

		return spacing;
	}

	/**
	 * Empty Label whose line-break effect comes only from its style name.
	 */
	public static Label createLineBreak() {
		Label lineBreak = new Label("");
		lineBreak.setSizeUndefined();

		lineBreak.setStyleName("custom-csslayout-line-break");
		return lineBreak;
	}
}
