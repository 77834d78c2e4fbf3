/*
 * Provides the base for an inline editor that binds one bean to a Vaadin form, inside a panel with
 * a heading, a close button, and Save and Close buttons. On the first enter() that finds a
 * non-null bean, initUI binds the bean to a BeanFieldGroup and calls the subclass hooks
 * createForm, updateForm, addButton and initComponents, in that order. Save validates, commits the
 * fields into the bean, then calls the subclass save(). On success it shows a message, publishes
 * an MQTT command and closes the editor. Closing hides the nearest enclosing InlineFormContainer
 * rather than removing this view. A DuplicateDataException opens a Yes/No dialog, and answering
 * Yes repeats the commit and save.
 */
package com.pelbeno.siiopa.cloud.client;

import com.telvelix.DuplicateDataException;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.dao.GlobalConfigDAO;
import com.telvelix.model.util.SyncUtil;
import com.telvelix.ui.RefreshableView;
import com.telvelix.util.POSUtil;
import com.vaadin.server.FontAwesome;
import com.pelbeno.rest.service.mqtt.OroMqttClient;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.vaadin.data.Validator;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.data.fieldgroup.FieldGroup;
import com.vaadin.navigator.View;
import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.ui.AbstractOrderedLayout;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.Panel;
import com.vaadin.ui.VerticalLayout;

import java.beans.PropertyDescriptor;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class BeanInlineEditorView<T> extends VerticalLayout implements View, RefreshableView {
	/**
	 * Starts true; saveButtonClicked sets it false only after save() succeeds, so callers can tell
	 * whether the editor closed through a successful save.
	 */
	protected boolean canceled = true;

	protected Button btnSave = CommonUIUtil.createColorButton(ConsoleMessages.getString("BeanEditorView.0")); //$NON-NLS-1$
	
	protected Button btnCancel = CommonUIUtil.createColorButton(POSConstants.CLOSE);
	/**
	 * Reset to false in initUI after createForm and updateForm have filled the form.
	 */
	protected boolean hasModelChanges = false;

	/**
	 * Created in initUI, so it is null until enter() has run with a non-null bean; getBoundBean
	 * depends on it.
	 */
	protected BeanFieldGroup<T> binder;

	private T bean;

	public void setCancelButtonVisible(boolean visible) {
		btnCancel.setVisible(visible);
	}

	private boolean viewInitialized;
	private boolean hidePanelBorder;

	private Label heading;
	private Panel container;

	public void setHidePanelBorder(boolean hidePanelBorder) {
		this.hidePanelBorder = hidePanelBorder;
	}

	/**
	 * heading is created in initUI, so this must only be called once the view is initialized.
	 */
	public void setHeading(String caption) {
		heading.setValue(caption);
		heading.addStyleName("padding-right-20px");
	}

	public BeanInlineEditorView() {
	}

	public BeanInlineEditorView(boolean hidePanelBorder) {
		this.hidePanelBorder = hidePanelBorder;
	}

	@Override
	public void enter(ViewChangeListener.ViewChangeEvent event) {
		// getBean() is public and may be overridden to supply the bean. When it yields null,
		// nothing is built and viewInitialized stays false, so a later enter() tries again.
		bean = getBean();
		if (bean == null) {
			return;
		}
		// The UI is built only once. Later entries reassign bean, but the binder and form keep the
		// bean bound the first time.
		if (!viewInitialized) {
			initUI();
			viewInitialized = true;
		}
	}

	public boolean isViewInitialized() {
		return viewInitialized;
	}

	private void initUI() {
		try {
			setSizeFull();
			addStyleName("inline_editor");
			// The field group is typed on the bean's runtime class, so the properties of a
			// subclass bean can be bound.
			binder = new BeanFieldGroup(bean.getClass());
			binder.setItemDataSource(bean);

			// createForm receives a binder that already holds the bean, so fields it binds show
			// the bean's values; updateForm then runs with that same bean.
			AbstractOrderedLayout formLayout = createForm(binder);
			updateForm(bean);

			hasModelChanges = false;

			btnSave.setStyleName("save");
			btnSave.addClickListener(event -> saveButtonClicked());
			btnCancel.addClickListener(event -> doClose());

			HorizontalLayout buttonLayout = new HorizontalLayout();
			buttonLayout.addStyleName("margin-top-five lumo-button-layout margin-bottom-five margin-right-five");
			buttonLayout.setSpacing(true);
			buttonLayout.addComponent(btnSave);
			buttonLayout.addComponent(btnCancel);
			// Save is hidden when the global property "edit_items.pos_only" reads as true through
			// POSUtil.getBoolean.
			btnSave.setVisible(!POSUtil.getBoolean(GlobalConfigDAO.getInstance().getProperty("edit_items.pos_only")));
			// Hook that lets subclasses add extra buttons to the row before the Save and Close
			// alignment is set.
			addButton(buttonLayout);
			buttonLayout.setComponentAlignment(btnSave, Alignment.MIDDLE_CENTER);
			buttonLayout.setComponentAlignment(btnCancel, Alignment.MIDDLE_CENTER);

			HorizontalLayout contentLayout = new HorizontalLayout();
			contentLayout.setMargin(false);
			// The extra row is appended after the fields that createForm placed, and
			// initComponents fills it.
			formLayout.addComponent(contentLayout);
			initComponents(contentLayout);

			container = new Panel();
			// hidePanelBorder takes effect only if it is set before the first enter(), either
			// through the constructor or through the setter.
			if (hidePanelBorder) {
				container.addStyleName("borderless");
			}
			container.setSizeFull();
			container.setContent(formLayout);

			HorizontalLayout headerLayout = new HorizontalLayout();
			headerLayout.addStyleName("inline_header_layout");
			headerLayout.setHeight("40px");
			headerLayout.setWidth("100%");
			headerLayout.setSpacing(true);

			Button btnClose = CommonUIUtil.createColorButton("");
			btnClose.setIcon(FontAwesome.CLOSE);
			btnClose.addStyleName("btn-close");

			heading = new Label();
			heading.addStyleName("margin-left-five bold-style ellipsis-form-header");
			
			btnClose.addClickListener(event -> doClose());

			headerLayout.addComponents(heading, btnClose);
			headerLayout.setComponentAlignment(btnClose, Alignment.MIDDLE_CENTER);
			headerLayout.setComponentAlignment(heading, Alignment.MIDDLE_LEFT);
			// The heading takes all remaining header width, which pushes the close button to the
			// right edge.
			headerLayout.setExpandRatio(heading, 1.0f);

			addComponents(headerLayout, container, buttonLayout);
			setComponentAlignment(buttonLayout, Alignment.MIDDLE_RIGHT);
			// The panel takes all the height left between the header and the button row.
			setExpandRatio(container, 1);
		} catch (Exception e) {
			// A failure while building is only logged; enter() still marks the view as
			// initialized, so the build is not retried.
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * If the view is not nested inside an InlineFormContainer, this does nothing.
	 */
	protected void doClose() {
		InlineFormContainer container = getParentContainer(this);
		if (container != null) {
			container.setVisible(false);
		}
	}

	/**
	 * Walks up the parent chain recursively and returns the component itself if it is a container;
	 * returns null once it reaches the root's null parent.
	 */
	public static InlineFormContainer getParentContainer(Component component) {
		if (component == null) {
			return null;
		}

		if (component instanceof InlineFormContainer) {
			return (InlineFormContainer) component;
		} else {
			return getParentContainer(component.getParent());
		}
	}

	/**
	 * Verify the validation which is applied to force validate the data entry form. Default false.
	 * 
	 * @return true to avoid saving action, false otherwise
	 */
	protected boolean doCheckValidation() {
		return false;
	}

	/**
	 * Returns true when the bound bean was saved. Returning false keeps the editor open with no
	 * success message, no publish and no close.
	 */
	protected abstract boolean save();

	public abstract AbstractOrderedLayout createForm(BeanFieldGroup<T> binder);

	protected void updateForm(T bean) {

	}

	public abstract void initComponents(HorizontalLayout contentLayout);

	protected void addButton(HorizontalLayout buttonLayout) {

	}

	public T getBean() {
		return bean;
	}

	public void setBean(T bean) {
		this.bean = bean;
	}

	public T getBoundBean() {
		// Reads the bean now held by the binder, which must already exist.
		return binder.getItemDataSource().getBean();
	}

	private void doPublish() {
		// Finds the simple class name, e.g. "com.x.MenuItem" gives lastIndexOf('.')=5, so the
		// substring is "MenuItem". Outlet-related models with a non-null outletId are published to
		// that outlet alone. Every other case, including a failed reflective read, falls through
		// to the broadcast at the end.
		Class<? extends Object> beanClass = getBoundBean().getClass();
		if (beanClass == null) {
			return;
		}

		String name = beanClass.getName();
		if (StringUtils.isBlank(name)) {
			return;
		}
		String modelName = name.substring(name.lastIndexOf('.') + 1);
		List<String> outletRelatedModelClasses = SyncUtil.getOutletRelatedModelClasses();
		boolean modelOutletRelated = outletRelatedModelClasses.contains(modelName);

		if (modelOutletRelated) {
			try {
				PropertyDescriptor propertyDescriptor = new PropertyDescriptor("outletId", beanClass);
				// Calls the bean's outletId getter by reflection with no arguments.
				Object outletId = propertyDescriptor.getReadMethod().invoke(getBoundBean(), (Object[]) null);
				if (outletId != null) {
					OroMqttClient.getInstance().publishToOutlet("MQTT-COMMAND", "4", outletId.toString());
					return;
				}
			} catch (Exception e) {
			}
		}
		// Broadcast used when the model is not outlet-related, its outletId is null, or reading
		// the outletId failed.
		OroMqttClient.getInstance().publishData("MQTT-COMMAND", "4");
	}

	@Override
	public void refresh() {

	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	private void handleDuplicteDataError(DuplicateDataException e) {
		String message = e.getMessage() + ConsoleMessages.getString("MenuItemForm.51");

		String title = ConsoleMessages.getString("MenuModifierForm.7");
		// The callback runs after the user answers, so on Yes it commits the fields again before
		// repeating save, publish and close.
		CloudNotification.showCustomYesNoDialog(title, message, new YesNoDialog.Callback() {
			@Override
			public void dialogClosed(boolean isApproved) {
				if (isApproved) {
					try {
						binder.commit();

						if (save()) {
							if (showSuccessfullyMessage()) {
								CloudNotification.showMessage(ConsoleMessages.getString("BeanEditorView.3")); //$NON-NLS-1$
							}
							doPublish();
							doClose();
						}
					} catch (PosException e) {
						CloudNotification.showErrorMessage(e.getMessage());
					} catch (FieldGroup.CommitException e) {
						Notification notification = new Notification(ConsoleMessages.getString("BeanEditorView.5"), //$NON-NLS-1$
								Notification.Type.ERROR_MESSAGE);
						// Error toast shown for 500 ms on this view's page.
						notification.setDelayMsec(500);
						notification.show(getUI().getPage());

					} catch (Exception e) {
						PosLog.error(getClass(), e);
						Notification notification = new Notification(ConsoleMessages.getString("BeanEditorView.6") + e.getMessage(), //$NON-NLS-1$
								Notification.Type.ERROR_MESSAGE);
						notification.setDelayMsec(500);
						notification.show(getUI().getPage());
					}

				}

			}
		}, ConsoleMessages.getString("Yes"), ConsoleMessages.getString("No"));
	}

	private void saveButtonClicked() {
		try {
			// A subclass returning true stops the save before anything is committed.
			if (doCheckValidation()) {
				return;
			}

			// Writes the field values into the bean; validation failures throw before save() is
			// called.
			binder.commit();

			if (save()) {
				if (showSuccessfullyMessage()) {
					CloudNotification.showMessage(ConsoleMessages.getString("BeanEditorView.3")); //$NON-NLS-1$
				}

				// Set before publishing and closing, so it is already false when the editor is
				// hidden.
				setCanceled(false);

				doPublish();
				doClose();
			}
		} catch (Validator.InvalidValueException e) {
			CloudNotification.showErrorMessage(e.getMessage());

		} catch (DuplicateDataException e) {
			// Duplicates get a confirmation dialog that can retry the save, instead of an error
			// toast.
			handleDuplicteDataError(e);

		} catch (PosException e) {
			CloudNotification.showErrorMessage(e.getMessage());

		} catch (FieldGroup.CommitException e) {
			CloudNotification.showErrorMessage(e.getMessage());

		} catch (Exception e) {
			PosLog.error(getClass(), e);
			CloudNotification.showErrorMessage(e.getMessage());
		}

	}

	/**
	 * Subclasses return false to suppress the success toast on both save paths.
	 */
	protected boolean showSuccessfullyMessage() {
		return true;
	}

	protected void addContainerStyle(String styleName) {
		// Does nothing before initUI has created the panel.
		if (container != null) {
			container.addStyleName(styleName);
		}
	}

	public void setContainerEnabled(boolean value) {
		// container exists only after initUI, so this must not be called before the view is
		// initialized.
		container.setEnabled(value);
		btnSave.setEnabled(value);
	}
}
