package com.pelbeno.siiopa.cloud.client;

import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

/**
 * Modal question with Yes and No buttons. Either button closes the window and then reports the
 * answer to the callback (which may be null).
 */
public class YesNoDialog extends Window {

	private static final long serialVersionUID = 1L;

	private final Callback callback;
	private Button btnYes;
	private Button btnNo;
	/**
	 * The button row, so that subclasses can add buttons after Yes and No.
	 */
	protected HorizontalLayout buttonLayout;

	public YesNoDialog(String caption, String question, Callback callback) {
		super(caption);
		this.callback = callback;

		setModal(true);
		setClosable(false);
		setResizable(false);
		setWidth("400px"); //$NON-NLS-1$

		VerticalLayout layout = new VerticalLayout();
		layout.setMargin(true);
		layout.setSpacing(true);

		Label lblQuestion = new Label(question);
		lblQuestion.setWidth("100%"); //$NON-NLS-1$

		btnYes = CommonUIUtil.createColorButton("Yes"); //$NON-NLS-1$
		btnNo = CommonUIUtil.createColorButton("No"); //$NON-NLS-1$
		btnYes.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				answer(true);
			}
		});
		btnNo.addClickListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				answer(false);
			}
		});

		buttonLayout = new HorizontalLayout(btnYes, btnNo);
		buttonLayout.setSpacing(true);

		layout.addComponents(lblQuestion, buttonLayout);
		layout.setComponentAlignment(buttonLayout, Alignment.BOTTOM_RIGHT);
		setContent(layout);
		center();
	}

	private void answer(boolean isApproved) {
		close();
		if (callback != null) {
			callback.dialogClosed(isApproved);
		}
	}

	/**
	 * A null caption keeps the current one; a null style name adds no style.
	 */
	public void setYesButtonCaption(String caption, String styleName) {
		if (caption != null) {
			btnYes.setCaption(caption);
		}
		if (styleName != null) {
			btnYes.addStyleName(styleName);
		}
	}

	public void setNoButtonCaption(String caption) {
		if (caption != null) {
			btnNo.setCaption(caption);
		}
	}

	public interface Callback {
		void dialogClosed(boolean isApproved);
	}
}
