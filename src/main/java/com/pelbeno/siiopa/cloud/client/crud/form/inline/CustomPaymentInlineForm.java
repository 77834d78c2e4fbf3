/*
 * Edits a custom payment type: its outlet, name, enable and bank-link flags, and an ordered list
 * of input prompts. The add, edit and delete buttons change only the in-form grid of
 * InputPromptModel rows. Nothing reaches the bean until save. save then checks the name against
 * its outlet, gives a new record a global id, and stores the prompts as JSON in grid order. Like
 * the bank form, it casts the outlet selection, which doCheckValidation confirms is an Outlet.
 */
package com.pelbeno.siiopa.cloud.client.crud.form.inline;

import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.InputPromptModel;
import com.telvelix.model.Outlet;
import com.telvelix.model.dao.CustomPaymentDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.util.GlobalIdGenerator;
import com.google.gson.Gson;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.BeanExplorerGridView;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.BeanInlineEditorView;
import com.pelbeno.siiopa.cloud.client.CloudButton;
import com.pelbeno.siiopa.cloud.client.CloudNotification;
import com.pelbeno.siiopa.cloud.client.CommonUIUtil;
import com.pelbeno.siiopa.cloud.client.InlineFormEditorWindow;
import com.pelbeno.siiopa.cloud.client.OutletCombobox;
import com.pelbeno.siiopa.cloud.client.page.CloudInputDialog;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.data.util.BeanItem;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.TextField;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.StaleStateException;

public class CustomPaymentInlineForm extends BeanInlineEditorView<CustomPayment> {
	private BeanExplorerGridView<CustomPayment> crudView;
	private InlineFormEditorWindow mainWindow;

	private OutletCombobox cbOutlet;
	private TextField tfName;
	private CheckBox chkEnable;
	/**
	 * Rows are the prompt models themselves. Their order in the grid becomes their saved sort
	 * order.
	 */
	private InputPromptGrid inputPromptGrid;
	private CheckBox chkLinkWithBankAccount;

	public CustomPaymentInlineForm() {
		
	}

	public CustomPaymentInlineForm(BeanExplorerGridView<CustomPayment> crudView, CustomPayment customPayment) {
		this.crudView = crudView;
		setBean(customPayment);
	}

	public CustomPaymentInlineForm(BeanExplorerGridView<CustomPayment> crudView,
			CustomPayment customPayment, InlineFormEditorWindow mainWindow) {
		this.crudView = crudView;
		this.mainWindow = mainWindow;
		setBean(customPayment);
	}

	/**
	 * Same close flow as the bank form: the host window closes, and the grid row is refreshed only
	 * for a bean with an id.
	 */
	@Override
	protected void doClose() {
		super.doClose();
		if (mainWindow != null) {
			mainWindow.close();
			BeanItem<CustomPayment> dataSource = binder.getItemDataSource();
			CustomPayment bean = dataSource.getBean();
			if (bean.getId() != null) {
				crudView.refresh(bean);
			}
		}
		crudView.clearSelection();
	}

	@Override
	protected boolean save() {

		try {
			BeanItem<CustomPayment> dataSource = binder.getItemDataSource();
			CustomPayment customPayment = dataSource.getBean();
			customPayment.setName(getName());
			String outletId = ((Outlet) cbOutlet.getValue()).getId();
			// Gets the selected outlet id directly, because the bean's outlet id is assigned only
			// on the next line.
			GenericDAO.getInstance().checkIdOrNameExists(customPayment.getId(), customPayment.getName(),
					CustomPayment.class, outletId);
			customPayment.setOutletId(outletId);
			
			// Only a blank id gets a generated one, so an existing record keeps its id across
			// edits.
			if(StringUtils.isBlank(customPayment.getId())) {
				customPayment.setId(GlobalIdGenerator.generateGlobalId());
			}
			// isComfirmPaymentImmediately always returns true, so every save stores true.
			customPayment.setConfirmPaymentImmediately(isComfirmPaymentImmediately());
			// Replaces the stored prompt list with the grid's current rows.
			customPayment.putInputFieldNameJson(getInputFieldNameJson());
			customPayment.setEnable(getIsEnable());
			customPayment.putLinkWithBankAccount(chkLinkWithBankAccount.getValue());
			
			CustomPaymentDAO.getInstance().saveOrUpdate(customPayment);
			return true;
		} catch (PosException e) {
			CloudNotification.showErrorMessageDialog(e.getMessage());
		} catch (StaleStateException e) {
			CloudNotification.showMessageDialogWithReloadButton(this);
		}

		catch (Exception e) {
			CloudNotification.showErrorMessageDialog(ConsoleMessages.getString("CurrencyForm.3"),
					ConsoleMessages.getString("CustomPaymentInlineForm.0"), e);
		}
		return false;
	}

	/**
	 * Builds the outlet combo, the name field, the prompt grid with its three buttons, and the two
	 * checkboxes. It then fills them from the bean with updateView.
	 */
	@Override
	public FormLayout createForm(BeanFieldGroup<CustomPayment> binder) {
		FormLayout formLayout = new FormLayout();
		formLayout.setSpacing(true);
		formLayout.setMargin(true);

		cbOutlet = new OutletCombobox() {
			@Override
			protected void outletSelected() {
			}
		};
		cbOutlet.setCaption(ConsoleMessages.getString("OUTLET"));
		formLayout.addComponent(cbOutlet);

		tfName = new TextField(POSConstants.NAME);
		// An empty null representation shows a null name as an empty box instead of the text
		// "null".
		tfName.setNullRepresentation("");
		tfName.addStyleName("custom-width");
		
		inputPromptGrid = new InputPromptGrid();
		inputPromptGrid.setHeight("250px");
		
		HorizontalLayout buttonContainer = new HorizontalLayout();
		buttonContainer.setSpacing(true);
		
		CloudButton btnAdd = CommonUIUtil.createColorButton("Add");
		btnAdd.addClickListener(event -> doAddPrompt());
		
		CloudButton btnEdit = CommonUIUtil.createColorButton("Edit");
		btnEdit.addClickListener(event -> doEditPrompt());
		
		CloudButton btnDelete = CommonUIUtil.createColorButton("Delete");
		btnDelete.addClickListener(event -> doDeletePrompt());
		
		buttonContainer.addComponents(btnAdd, btnEdit, btnDelete);

		chkEnable = new CheckBox(POSConstants.ENABLE_OPTION_LABEL);
		
		chkLinkWithBankAccount = new CheckBox("Link with bank account");

		formLayout.addComponents(tfName, inputPromptGrid, buttonContainer, chkEnable, chkLinkWithBankAccount);

		updateView(getBean());

		return formLayout;
	}

	/**
	 * Does nothing without a selection. The removal is kept only if the form is later saved.
	 */
	private void doDeletePrompt() {
		InputPromptModel selectedValue = inputPromptGrid.getSelectedRow();
		if(selectedValue == null)
			return;
		
		inputPromptGrid.remove(selectedValue);
	}

	/**
	 * Opens a dialog prefilled with the selected prompt's name. Cancelling or entering blank text
	 * leaves the name unchanged.
	 */
	private void doEditPrompt() {
		
		InputPromptModel selectedValue = inputPromptGrid.getSelectedRow();
		if(selectedValue == null)
			return;
		
		CloudInputDialog cloudInputDialog = new CloudInputDialog("Input field name");
		cloudInputDialog.setTfvalue(selectedValue.getFieldName());
		cloudInputDialog.setSize(350, 150);
		cloudInputDialog.open();
		
		cloudInputDialog.addCloseListener(e -> {
			if (cloudInputDialog.isCanceled())
				return;
			String inputValue = cloudInputDialog.getTfvalue();
			if (StringUtils.isNotBlank(inputValue)) {
				// The model is changed in place, so the grid row is redrawn to show the new name.
				selectedValue.setFieldName(inputValue);
				inputPromptGrid.refreshRows(selectedValue);
			}
		});
	}

	/**
	 * Adds one prompt per non-blank entry. Cancel or blank input adds nothing.
	 */
	private void doAddPrompt() {
		CloudInputDialog cloudInputDialog = new CloudInputDialog("Input field name");
		cloudInputDialog.setSize(350, 150);
		cloudInputDialog.open();
		
		cloudInputDialog.addCloseListener(e -> {
			if (cloudInputDialog.isCanceled())
				return;
			String inputValue = cloudInputDialog.getTfvalue();
			if (StringUtils.isNotBlank(inputValue)) {
				InputPromptModel inputPromptModel = new InputPromptModel(inputValue);
				inputPromptGrid.addOrUpdateItem(inputPromptModel, -1);
			}
		});
	}

	@Override
	public void initComponents(HorizontalLayout contentLayout) {

	}

	/**
	 * Null leaves the form as built. The outlet combo is set only if the stored id resolves to an
	 * outlet.
	 */
	public void updateView(CustomPayment payment) {
		if (payment == null) {
			return;
		}

		Outlet outlet = OutletDAO.getInstance().get(payment.getOutletId());
		if (outlet != null) {
			cbOutlet.setValue(outlet);
		}
		tfName.setValue(payment.getName());
		// Loads the grid from the bean's prompt list. Later grid edits stay out of the bean until
		// save serializes them.
		inputPromptGrid.setItems(payment.getInputPromptList());
		chkEnable.setValue(payment.isEnable());
		chkLinkWithBankAccount.setValue(payment.isLinkWithBankAccount());
	}

	// returns true when the input is invalid
	@Override
	protected boolean doCheckValidation() {
		// A null or whitespace-only name fails first, before the outlet is checked.
		if (tfName.getValue() == null || StringUtils.isBlank(tfName.getValue().trim())) {
			CloudNotification.showErrorMessage(ConsoleMessages.getString("CustomPaymentInlineForm.3"));
			tfName.selectAll();
			tfName.focus();
			return true;
		}
		if (!(cbOutlet.getValue() instanceof Outlet)) {
			CloudNotification.showErrorMessage("Please select an outlet");
			cbOutlet.focus();
			return true;
		}

		return false;
	}

	/**
	 * A blank name gives "". Otherwise the name is trimmed, so "  Card " becomes "Card".
	 */
	public String getName() {
		String value = tfName.getValue();
		if (StringUtils.isBlank(value)) {
			return "";
		}

		return value.trim();
	}
	
	// serializes the prompts in grid order, storing each one's position as its sort order
	public String getInputFieldNameJson() {
		List<InputPromptModel> inputPromptList = new ArrayList<>();
		for(int i = 0; i < inputPromptGrid.getRowCount(); i++) {
			InputPromptModel inputPromptModel = inputPromptGrid.getContainer().getIdByIndex(i);
			inputPromptModel.setSortOrder(i);
			inputPromptList.add(inputPromptModel);
		}
		return new Gson().toJson(inputPromptList);
	}

	/**
	 * Fixed at true; no field on the form controls it.
	 */
	public boolean isComfirmPaymentImmediately() {
		return true;
	}
	

	public boolean getIsEnable() {
		return chkEnable.getValue();
	}

	/**
	 * Single-column grid of prompt names. Header sorting is removed, so rows keep their insertion
	 * order, which is the order that gets saved. Pagination is hidden.
	 */
	private class InputPromptGrid extends BeanGrid<InputPromptModel> {
		public InputPromptGrid() {
			addColumn("Input Prompt", "fieldName");
			removeHeaderSort();
		}
		
		@Override
		public boolean hidePagination() {
			return true;
		}

		@Override
		public Class getReferenceClass() {
			return InputPromptModel.class;
		}
	}
}
