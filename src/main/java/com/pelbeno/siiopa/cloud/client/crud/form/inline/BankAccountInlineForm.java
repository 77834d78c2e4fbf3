/*
 * Edits one bank account in a form laid out beside a grid view. createForm builds the fields and
 * then calls updateView, which copies the bound bean into them. doCheckValidation runs its checks
 * in a fixed order and returns true at the first failure. save copies the field values back onto
 * the binder's bean and persists it with BankAccountDAO. save casts the outlet selection without
 * checking it, so it expects an Outlet to be chosen, which is the first condition
 * doCheckValidation tests.
 */
package com.pelbeno.siiopa.cloud.client.crud.form.inline;

import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.model.BankAccount;
import com.telvelix.model.Outlet;
import com.telvelix.model.dao.BankAccountDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.util.NumberUtil;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.BeanExplorerGridView;
import com.pelbeno.siiopa.cloud.client.BeanInlineEditorView;
import com.pelbeno.siiopa.cloud.client.CloudNotification;
import com.pelbeno.siiopa.cloud.client.InlineFormEditorWindow;
import com.pelbeno.siiopa.cloud.client.OutletCombobox;
import com.pelbeno.siiopa.cloud.client.SiiopaTextField;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.data.util.BeanItem;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.hibernate.StaleStateException;

public class BankAccountInlineForm extends BeanInlineEditorView<BankAccount> {
	/**
	 * Grid this editor belongs to; doClose refreshes a row in it and clears its selection. Only
	 * the two constructors that take it set it.
	 */
	private BeanExplorerGridView<BankAccount> crudView;
	/**
	 * Optional host window; doClose closes it and refreshes the grid row only when it is set.
	 */
	private InlineFormEditorWindow mainWindow;
	private SiiopaTextField tfBankName;
	private SiiopaTextField tfAccountName;
	private SiiopaTextField tfBankBranchName;
	private SiiopaTextField tfAccountNumber;
	private SiiopaTextField tfBankBranchAddress;
	private SiiopaTextField tfBankBranchPhone;
	private SiiopaTextField tfBankBranchEmail;
	private OutletCombobox cbOutlet;
	private CheckBox chkEnable;
	private SiiopaTextField tfBankBalance;
	
	/**
	 * Leaves crudView, mainWindow and the bean unset.
	 */
	public BankAccountInlineForm() {
		
	}
	
	public BankAccountInlineForm(BeanExplorerGridView<BankAccount> crudView, BankAccount bankAccount) {
		this.crudView = crudView;
		setBean(bankAccount);
	}
	
	public BankAccountInlineForm(BeanExplorerGridView<BankAccount> crudView, BankAccount bankAccount, InlineFormEditorWindow mainWindow) {
		this.crudView = crudView;
		this.mainWindow = mainWindow;
		setBean(bankAccount);
	}

	/**
	 * Closes the host window, if there is one, and refreshes the grid row only for a bean that has
	 * an id. A new, unsaved account has none. The grid selection is cleared in every case.
	 */
	@Override
	protected void doClose() {
		super.doClose();
		if(mainWindow != null) {
			mainWindow.close();
			BeanItem<BankAccount> dataSource = binder.getItemDataSource();
			BankAccount bean = dataSource.getBean();
			if(bean.getId() != null) {
				crudView.refresh(bean);
			}
		}
		crudView.clearSelection();
	}
	
	/**
	 * Returns true once saveOrUpdate succeeds. Any exception is shown in a dialog and gives false,
	 * so the form stays open with its input.
	 */
	@Override
	protected boolean save() {
		
		try {
			BeanItem<BankAccount> dataSource = binder.getItemDataSource();
			BankAccount bankAcccount = dataSource.getBean();
			
			// Bank name, account name and number are trimmed only when not blank, so "  " is
			// stored as "  ". Branch, address, phone and email are stored untrimmed.
			bankAcccount.setBankName(StringUtils.isNotBlank(tfBankName.getValue()) ? tfBankName.getValue().trim() : tfBankName.getValue());
			bankAcccount.setAccountName(StringUtils.isNotBlank(tfAccountName.getValue()) ? tfAccountName.getValue().trim() : tfAccountName.getValue());
			bankAcccount.setAccountNo(StringUtils.isNotBlank(tfAccountNumber.getValue()) ? tfAccountNumber.getValue().trim() : tfAccountNumber.getValue());
			bankAcccount.setBankBranch(tfBankBranchName.getValue());
			bankAcccount.setBankAddress(tfBankBranchAddress.getValue());
			bankAcccount.setBankPhone(tfBankBranchPhone.getValue());
			bankAcccount.setEmail(tfBankBranchEmail.getValue());
			
			// Unchecked cast: a null or non-Outlet value here throws, and the generic catch below
			// reports it.
			String outletId = ((Outlet) cbOutlet.getValue()).getId();
			bankAcccount.setOutletId(outletId);
			// Each save restamps a date. Enabled sets a fresh activation date and clears the
			// deactivation date. Disabled sets a fresh deactivation date and keeps the old
			// activation date.
			if(getIsEnable()) {
				bankAcccount.setActivationDate(new Date());
				bankAcccount.setDeActivationDate(null);
			}
			else {
				bankAcccount.setDeActivationDate(new Date());
			}
			bankAcccount.setActive(getIsEnable());
			// The create date is set only on the first save and kept after that.
			bankAcccount.setCreateDate((bankAcccount.getCreateDate() == null) ? new Date() : bankAcccount.getCreateDate());
			
			BankAccountDAO.getInstance().saveOrUpdate(bankAcccount);
			return true;
		} catch (PosException e) {
			CloudNotification.showErrorMessageDialog(e.getMessage());
		}
		catch (StaleStateException e) {
			CloudNotification.showMessageDialogWithReloadButton(this);
		}
		
		
		catch (Exception e) {
			CloudNotification.showErrorMessageDialog(ConsoleMessages.getString("CurrencyForm.3"), "Could not save bank account. Please try again", e);
		}
		return false;
	}

	
	/**
	 * The balance field is built here but save never reads it. It only displays the stored
	 * balance. updateView must run last, because it writes into the fields created above.
	 */
	@Override
	public FormLayout createForm(BeanFieldGroup<BankAccount> binder) {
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
		
		tfBankName = new SiiopaTextField("Bank Name");
		tfBankName.setWidth("100%");
		tfBankName.setRequired(true);
		
		tfAccountName = new SiiopaTextField("A/C Name");
		tfAccountName.setWidth("100%");
		tfAccountName.setRequired(true);
		
		tfAccountNumber = new SiiopaTextField("A/C No");
		tfAccountNumber.setWidth("100%");
		tfAccountNumber.setRequired(true);
		
		tfBankBranchAddress = new SiiopaTextField("Address");
		tfBankBranchAddress.setWidth("100%");
		
		tfBankBranchName = new SiiopaTextField("Branch name");
		tfBankBranchName.setWidth("100%");
		tfBankBranchName.setRequired(true);
		
		tfBankBranchPhone = new SiiopaTextField("Phone");
		tfBankBranchPhone.setWidth("100%");
		
		tfBankBranchEmail = new SiiopaTextField("Email");
		tfBankBranchEmail.setWidth("100%");
		
		tfBankBalance = new SiiopaTextField("Balance");
		tfBankBalance.setWidth("100%");
		
		chkEnable = new CheckBox(POSConstants.ENABLE_OPTION_LABEL);
		
		formLayout.addComponents(tfBankName, tfAccountName, tfAccountNumber, tfBankBranchName, tfBankBranchAddress, tfBankBranchPhone, tfBankBranchEmail, tfBankBalance, chkEnable);
		
		updateView(getBean());
		
		return formLayout;
	}

	@Override
	public void initComponents(HorizontalLayout contentLayout) {
		
	}
	
	/**
	 * A null bean leaves the fields as built. A blank id marks a new account, which decides the
	 * enable default, the balance visibility and which fields can be edited.
	 */
	public void updateView(BankAccount bankAccount) {
		if (bankAccount == null) {
			return;
		}
		boolean isNewBankAccount = StringUtils.isBlank(bankAccount.getId());
		// Blank or null values are shown as an empty string.
		tfBankName.setValue(StringUtils.isBlank(bankAccount.getBankName()) ? "" : bankAccount.getBankName());
		tfAccountName.setValue(StringUtils.isBlank(bankAccount.getAccountName()) ? "" : bankAccount.getAccountName());
		tfAccountNumber.setValue(StringUtils.isBlank(bankAccount.getAccountNo()) ? "" : bankAccount.getAccountNo());
		tfBankBranchName.setValue(StringUtils.isBlank(bankAccount.getBankBranch()) ? "" : bankAccount.getBankBranch());
		tfBankBranchAddress.setValue(StringUtils.isBlank(bankAccount.getBankAddress()) ? "" : bankAccount.getBankAddress());
		tfBankBranchPhone.setValue(StringUtils.isBlank(bankAccount.getBankPhone()) ? "" : bankAccount.getBankPhone());
		tfBankBranchEmail.setValue(StringUtils.isBlank(bankAccount.getEmail()) ? "" : bankAccount.getEmail());
		// The outlet is looked up by its stored id. If none is found, the combo keeps its current
		// value.
		Outlet outlet = OutletDAO.getInstance().get(bankAccount.getOutletId());
		if (outlet != null) {
			cbOutlet.setValue(outlet);
		}
		// Shows the formatted stored balance and makes the field read-only, so it is never edited
		// here.
		tfBankBalance.setValue(NumberUtil.formatAmount(bankAccount.getBalance()));
		tfBankBalance.setReadOnly(true);
		chkEnable.setValue(bankAccount.isActive());
		
		// A new account starts enabled whatever isActive returned. It hides the balance, which has
		// no meaning before the first save.
		if(isNewBankAccount) {
			chkEnable.setValue(true);
			tfBankBalance.setVisible(false);
		}
		else {
			tfBankBalance.setVisible(true);
		}
		
		// account name and number can only be set when the account is created
		tfAccountName.setEnabled(isNewBankAccount);
		tfAccountNumber.setEnabled(isNewBankAccount);
	}
	
	// returns true when the input is invalid
	@Override
	protected boolean doCheckValidation() {
		// Checks run in this order: outlet, duplicate, bank name, account name, number, branch.
		// Only the first failure is reported.
		BeanItem<BankAccount> dataSource = binder.getItemDataSource();
		BankAccount bankAcccount = dataSource.getBean();
		
		if (!(cbOutlet.getValue() instanceof Outlet)) {
			CloudNotification.showErrorMessage("Please select an outlet");
			cbOutlet.focus();
			return true;
		}
		String outletId = ((Outlet) cbOutlet.getValue()).getId();
		
		String accountNumber = tfAccountNumber.getValue();
		
		// The duplicate check runs only when a number is entered, and before the blank checks. It
		// passes the bean's id and the untrimmed bank name and number, scoped to the chosen
		// outlet.
		if(StringUtils.isNotBlank(accountNumber)) {
			
			boolean exists = BankAccountDAO.getInstance().isAccountExists(bankAcccount.getId(), tfBankName.getValue(), accountNumber, outletId);
			
			if (exists) {
				CloudNotification.showErrorMessage("Duplicate Account found within same bank.");
				return true;
			}
		}
		
		if (StringUtils.isBlank(tfBankName.getValue())) {
			CloudNotification.showErrorMessage("Bank name can't be empty");
			tfBankName.focus();
			return true;
		}
		
		if (StringUtils.isBlank(tfAccountName.getValue())) {
			CloudNotification.showErrorMessage("Account name name can't be empty");
			tfAccountName.focus();
			return true;
		}
		
		if (StringUtils.isBlank(accountNumber)) {
			CloudNotification.showErrorMessage("Account number can't be empty");
			tfAccountNumber.focus();
			return true;
		}
		
		if (StringUtils.isBlank(tfBankBranchName.getValue())) {
			CloudNotification.showErrorMessage("Branch name can't be empty");
			tfBankBranchName.focus();
			return true;
		}
		
		return false;
	}
	
	/**
	 * Value of the enable checkbox; save reads it both for the dates and for the active flag.
	 */
	public boolean getIsEnable() {
		return chkEnable.getValue();
	}
	
}
