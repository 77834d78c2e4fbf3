/*
 * Builds a filterable inventory transaction report. The type, category, group and project combo
 * boxes and the search and clear buttons all lead to updateView, which empties the grid, runs
 * doSearch and then shows the rows or hides the grid. doSearch fills two shared fields: the sorted
 * transactions, and previousInventoryTransactionsMap, which holds opening sums per item and unit
 * for the time before the start date. The PDF export calls doSearch again and hands both fields to
 * CommonCloudReportService, so the file matches the filters as they stand.
 */
package com.pelbeno.siiopa.cloud.client.report.view;

import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Project;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.ProjectDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.InventoryStockData;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.CloudNotification;
import com.pelbeno.siiopa.cloud.client.CommonUIUtil;
import com.pelbeno.siiopa.cloud.client.CustomLayoutComponent;
import com.pelbeno.siiopa.cloud.client.ReportView;
import com.pelbeno.siiopa.cloud.client.SiiopaCombobox;
import com.pelbeno.siiopa.cloud.client.SiiopaTextField;
import com.pelbeno.siiopa.cloud.client.curd.grid.InventoryTransactionReportGrid;
import com.pelbeno.siiopa.cloud.client.report.CommonCloudReportService;
import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.server.FontAwesome;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.VerticalLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.hibernate.type.DoubleType;
import org.hibernate.type.Type;

public class InventoryTransactionReportView extends ReportView {

	
	public static final String VIEW_NAME = "Inventory transaction report";
	
	private VerticalLayout gridLayout;
	/**
	 * Rows of the last doSearch call. updateView and the export read it only right after calling
	 * doSearch.
	 */
	private List<InventoryTransaction> transactions;
	private InventoryTransactionReportGrid grid;
	private SiiopaTextField tfNameAndSku;
	private SiiopaCombobox cbTransactionType;
	private SiiopaCombobox cbGroup;
	private SiiopaCombobox cbCategory;
	private SiiopaCombobox cbProject;
	private CheckBox chkShowInGroups;
	
	/**
	 * Keys are the menu item id, an underscore and the unit, for example "42_kg". Values are
	 * summed quantity times tran_type before the from date. doSearch replaces it on each search,
	 * along with transactions.
	 */
	private Map<String, Double> previousInventoryTransactionsMap;

	
	@Override
	public void enter(ViewChangeListener.ViewChangeEvent event) {
		super.enter(event);
	}

	@Override
	public void initComponents(HorizontalLayout contentLayout) {
		
		VerticalLayout mainContainer = new VerticalLayout();
		mainContainer.setSpacing(false);
		mainContainer.setMargin(true);
		mainContainer.setSizeFull();
		mainContainer.addStyleName("padding-bottom_5");
		
		VerticalLayout reportContainer = new VerticalLayout();
		reportContainer.setSpacing(false);
		reportContainer.setMargin(false);
		reportContainer.setSizeFull();

		CssLayout topLayout = new CssLayout();
		
		tfNameAndSku = new SiiopaTextField();
		
		cbTransactionType = new SiiopaCombobox();
		cbTransactionType.setWidth("200px");
		cbTransactionType.addItems(InventoryTransactionType.values());
		// Picking or clearing a type searches at once. The search button is not needed for this
		// filter.
		cbTransactionType.addValueChangeListener(event->{
			updateView();
		});
		
		cbCategory = new SiiopaCombobox();
		cbCategory.setWidth("200px");
		cbCategory.addItems(MenuCategoryDAO.getInstance().loadGoodsAndServiceCategory());
		// A category change must rebuild the group choices first, so it goes through
		// categoryChanged and not straight to updateView.
		cbCategory.addValueChangeListener(event->{
			categoryChanged();
		});
		cbGroup = new SiiopaCombobox();
		cbGroup.setWidth("200px");
		cbGroup.addValueChangeListener(event->{
			updateView();
		});
		
		cbProject = new SiiopaCombobox();
		cbProject.setWidth("200px");
		cbProject.addItems(ProjectDAO.getInstance().findAll());
		cbProject.addValueChangeListener(event -> {
			updateView();
		});
		
		chkShowInGroups = new CheckBox();

		
		Button btnSearch = CommonUIUtil.createColorButton("");
		btnSearch.setIcon(FontAwesome.SEARCH);
		btnSearch.addClickListener(event -> {
			updateView();
		});
		
		Button btnClear = CommonUIUtil.createColorButton(ConsoleMessages.getString("TransactionReportView.4"));
		btnClear.addClickListener(event -> {
			doClear();
			updateView();
		});
		
		addDateFilters(topLayout);
		topLayout.addComponent(CustomLayoutComponent.createSpacing());
		topLayout.addComponent(CustomLayoutComponent.createLayout("Name/SKU", tfNameAndSku));
		topLayout.addComponent(CustomLayoutComponent.createSpacing());
		topLayout.addComponent(CustomLayoutComponent.createLayout("Transaction type", cbTransactionType));
		topLayout.addComponent(CustomLayoutComponent.createSpacing());
		topLayout.addComponent(CustomLayoutComponent.createLayout("Category", cbCategory));
		topLayout.addComponent(CustomLayoutComponent.createSpacing());
		topLayout.addComponent(CustomLayoutComponent.createLayout("Group", cbGroup));
		topLayout.addComponent(CustomLayoutComponent.createSpacing());
		topLayout.addComponent(CustomLayoutComponent.createButtonLayout(btnSearch, btnClear));
		
		
		// gridLayout holds the grid and the export button. It stays hidden until updateView finds
		// at least one row.
		gridLayout = new VerticalLayout();
		gridLayout.addComponent(grid);
		gridLayout.setMargin(false);
		gridLayout.setSpacing(false);
		gridLayout.setSizeFull();
		gridLayout.setExpandRatio(grid, 2);
		
		gridLayout.addComponent(btnExportPdf);
		gridLayout.setExpandRatio(btnExportPdf, 0);
		
		reportContainer.addComponents(gridLayout);
		reportContainer.setExpandRatio(gridLayout, 1f);
		gridLayout.setVisible(false);
		
		VerticalLayout mainTopLayout = new VerticalLayout();
		mainTopLayout.setWidth("100%");
		mainTopLayout.addStyleName("margin-bottom-5px");
		mainTopLayout.addComponents(
				CommonUIUtil.createViewNameSection(VIEW_NAME),
				CommonUIUtil.getSearchContainer(topLayout));
		
		mainContainer.addComponents(mainTopLayout,reportContainer);
		mainContainer.setExpandRatio(reportContainer, 1.0f);
		contentLayout.addComponent(mainContainer);
	
	}
	
	/**
	 * With a category picked, the group list is replaced by that category's groups. With none
	 * picked, it becomes empty. The view is then refreshed so the results follow the new choice.
	 */
	private void categoryChanged() {
		List<MenuGroup> groups = new ArrayList<>();
		MenuCategory menuCategory = (MenuCategory) cbCategory.getValue();
		if (menuCategory != null) {
			groups = MenuGroupDAO.getInstance().findByCategoryId(menuCategory.getId());
		}
		cbGroup.removeAllItems();
		cbGroup.addItems(groups);
		updateView();
	}
	
	/**
	 * In Vaadin, setting a combo box to a new value fires its value-change listener. Clearing the
	 * type or category here can therefore run searches before the clear button's own updateView
	 * call.
	 */
	protected void doClear() {
		clearDateFields();
		tfNameAndSku.setValue("");
		cbTransactionType.setValue(null);
		cbCategory.setValue(null);
		cbGroup.setValue(null);
	}
	
	/**
	 * validateDate runs first, so a bad date range throws before any query. Both fields this
	 * method sets stay as they were from the previous search.
	 */
	protected void doSearch() throws Exception {
		validateDate();
		

		Date startTime = getFromDate();
		Date endTime = getToDate();
		Object selectedCategory = cbCategory.getValue();
		MenuCategory category = null;
		// The instanceof test turns an empty selection, or any value that is not a category, into
		// null, which means no category filter.
		if(selectedCategory instanceof MenuCategory) {
			category = (MenuCategory) selectedCategory;
		}
		Object selectedGroup = cbGroup.getValue();
		MenuGroup group = null;
		if(selectedGroup instanceof MenuGroup) {
			group = (MenuGroup) selectedGroup;
		}
		Object selectedProject = cbProject.getValue();
		Project project = null;
		if (selectedProject instanceof Project) {
			project = (Project) selectedProject;
		}
		InventoryTransactionType selectedTransactionType = (InventoryTransactionType) cbTransactionType.getValue();
		// The chosen type goes in as a one-element list of its integer code. No choice passes
		// null, so all types are included.
		transactions = InventoryTransactionDAO.getInstance().findTransactionsByType(tfNameAndSku.getValue(), selectedTransactionType == null ? null : Arrays.asList(selectedTransactionType.getType()), group, category, startTime, endTime);
		
		
		// Sorting is newest date first, with null dates last. Ties are broken by item name, then
		// by unit, both ignoring case. For example, on the same date "apple" comes before
		// "Banana".
		Comparator<InventoryTransaction> comparator = Comparator.comparing(InventoryTransaction::getTransactionDate, Comparator.nullsLast(Comparator.reverseOrder())).thenComparing(InventoryTransaction::getItemName, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER))
				.thenComparing(InventoryTransaction::getUnit, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
		transactions.sort(comparator);
		
		// Blank units become "ea". These rows then carry the same unit that
		// populatePreviousInventoryTransactionsMap uses as the key for blank units.
		for (InventoryTransaction inventoryTransaction : transactions) {
			String unit = inventoryTransaction.getUnit();
			 if(StringUtils.isBlank(unit)) {
				 inventoryTransaction.setUnit("ea");
			 }
		}
		// This call uses the same filters, but only the start date. The sums cover everything
		// before startTime, whatever the end date is.
		previousInventoryTransactionsMap = populatePreviousInventoryTransactionsMap(tfNameAndSku.getValue(), selectedTransactionType == null ? null : Arrays.asList(selectedTransactionType.getType()), group, category, startTime);
	}
	
	/**
	 * Returns the summed quantity times tran_type per item and unit, over matching transactions
	 * dated strictly before fromDate. If no rows match, the map is empty. Rows are grouped by item
	 * and unit; the groups of a null, blank and "ea" unit share one key, and their sums are added.
	 */
	public Map<String, Double> populatePreviousInventoryTransactionsMap(String menuItemNameOrSku, List<Integer> transactionTypes, MenuGroup menuGroup, MenuCategory menuCategory, Date fromDate) {
		Map<String, Double> previousInventoryTransactionMap = new HashMap<>();
		InventoryTransactionDAO instance = InventoryTransactionDAO.getInstance();
		// The session is closed by try-with-resources, even when the query throws.
		try(Session session = instance.createNewSession();) {
			Criteria criteria = instance.buildCriteriaForTransactionReport(session, menuItemNameOrSku, transactionTypes, menuGroup, menuCategory);
			criteria.add(Restrictions.lt(InventoryTransaction.PROP_TRANSACTION_DATE, fromDate));
			
			// signed quantity sum per menu item and unit before the start date
			ProjectionList projectionList = Projections.projectionList();
			// The sum is computed in SQL over the column expression quantity*tran_type. It is
			// aliased so that aliasToBean can set it on InventoryStockData along with the item id
			// and unit.
			projectionList.add(Projections.sqlProjection("sum(quantity*tran_type) AS " + InventoryStockData.PROP_QUANTITY_IN_HAND, new String[] { InventoryStockData.PROP_QUANTITY_IN_HAND }, new Type[] { new DoubleType() }));
			projectionList.add(Projections.groupProperty("menuItem." + MenuItem.PROP_ID), InventoryStockData.PROP_MENU_ITEM_ID);
			projectionList.add(Projections.groupProperty(InventoryTransaction.PROP_UNIT), InventoryStockData.PROP_UNIT);
			criteria.setProjection(projectionList);
			criteria.setResultTransformer(Transformers.aliasToBean(InventoryStockData.class));
			List<InventoryStockData> stockDatas = criteria.list();
			if(stockDatas != null) {
				for (InventoryStockData inventoryStockData : stockDatas) {				
					// A null or blank unit is keyed as "ea", the unit the grid shows for it, so its
					// groups add up under that key.
					String unit = StringUtils.isBlank(inventoryStockData.getUnit()) ? "ea" : inventoryStockData.getUnit();
					String key =  inventoryStockData.getMenuItemId() + "_" + unit;
					Double qtyValue = previousInventoryTransactionMap.get(key);
					// Example: an item with id 42 has a null-unit group summing 5 and an "ea"
					// group summing 3. The first becomes "42_ea" = 5, the second adds to it,
					// giving 8.
					if(qtyValue == null) {
						previousInventoryTransactionMap.put(key, inventoryStockData.getQuantityInHand());
					}
					else {
						previousInventoryTransactionMap.put(key, qtyValue + inventoryStockData.getQuantityInHand());
					}
				}
			}
			
		}
		return previousInventoryTransactionMap;
	}

	@Override
	protected StreamResource executeExportButtonAction() {
		return getStreamResource();
	}
	
	/**
	 * The from-before-to check runs outside the try. Its PosException therefore reaches the
	 * caller. A failure during the search or the report build is only logged, and the method then
	 * returns null.
	 */
	private StreamResource getStreamResource() {
		
		
		Date startTime = getFromDate();
		Date endTime = getToDate();
		if (startTime != null && endTime != null) {
			if (startTime.after(endTime)) {
				throw new PosException(POSConstants.FROM_DATE_CANNOT_BE_GREATER_THAN_TO_DATE_);
			}
		}
		Object selectedCategory = cbCategory.getValue();
		MenuCategory category = null;
		if(selectedCategory instanceof MenuCategory) {
			category = (MenuCategory) selectedCategory;
		}
		Object selectedGroup = cbGroup.getValue();
		MenuGroup group = null;
		if(selectedGroup instanceof MenuGroup) {
			group = (MenuGroup) selectedGroup;
		}
		StreamResource streamResource = null;
		InventoryTransactionType selectedTransactionType = (InventoryTransactionType) cbTransactionType.getValue();
		
		try {
			
			// Searches again, so the rows and opening balances are those of the filters shown.
			doSearch();
			// The outlet comes from DataProvider, not from a filter. The show-in-groups checkbox
			// value is passed as it stands.
			JasperPrint jasperPrint = CommonCloudReportService.getInventoryTransactionReportPrint(startTime, endTime, DataProvider.get().getOutlet(), transactions, category, group, previousInventoryTransactionsMap,selectedTransactionType, chkShowInGroups.getValue());
			streamResource = CommonCloudReportService.getReportStream("Inventory-transaction-report", jasperPrint);
			streamResource.setMIMEType("application/pdf");
		} catch(Exception e) {
			PosLog.error(getClass(), e);
		} 
		return streamResource;
	
	}


	@Override
	protected BeanGrid createItemGrid() {
		grid = new InventoryTransactionReportGrid();
		return grid;
	}
	
	/**
	 * Any failure, including a date validation error from doSearch, shows an error dialog and
	 * hides the grid.
	 */
	@Override
	public void updateView() {
		try {
			// The grid is emptied before the search, so a failed or empty search never leaves old
			// rows on screen.
			grid.removeAll();
			doSearch();
			// The footer is cleared on every search, even one that finds no rows.
			grid.clearFooterCell();
		
			if(transactions == null || transactions.size() == 0) {
				gridLayout.setVisible(false);
				CloudNotification.showMessage("No data found!");
				return;
			}
			grid.setItems(transactions);
			gridLayout.setVisible(true);
		
		}catch (Exception e) {
			CloudNotification.showErrorMessageDialog(e.getMessage(), e);
			gridLayout.setVisible(false);
		}
	}
}
