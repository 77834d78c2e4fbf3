/*
 * Builds an average-cost report for inventory items. The header filters drive updateView, which
 * runs doSearch to load inventory transactions for the chosen dates, name/SKU, category and group,
 * and then fills the grid. doSearch also gives each transaction the opening quantity, average cost
 * and total cost of its item, taken from a point before the start date. The transactions list is
 * shared state: the grid shows it, and the PDF export reuses it unchanged, so an export reflects
 * the last search. The layout places the grid that createItemGrid creates, so that call has to
 * happen before initComponents.
 */
package com.pelbeno.siiopa.cloud.client.report.view;

import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Project;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.ProjectDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.CloudNotification;
import com.pelbeno.siiopa.cloud.client.CommonUIUtil;
import com.pelbeno.siiopa.cloud.client.CustomLayoutComponent;
import com.pelbeno.siiopa.cloud.client.ReportView;
import com.pelbeno.siiopa.cloud.client.SiiopaCombobox;
import com.pelbeno.siiopa.cloud.client.SiiopaTextField;
import com.pelbeno.siiopa.cloud.client.curd.grid.AverageCostReportGrid;
import com.pelbeno.siiopa.cloud.client.report.CommonCloudReportService;
import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.server.FontAwesome;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.Button;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.VerticalLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

public class AverageCostReportView extends ReportView {
    public static final String VIEW_NAME = "Average cost report";
    private VerticalLayout gridLayout;
    /**
     * Holds the result of the last doSearch. It stays null until a search has run, and it is
     * passed as-is to the PDF export.
     */
    private List<InventoryTransaction> transactions;
    /**
     * Assigned by createItemGrid. Each updateView clears it, resets its footer and reloads it from
     * transactions.
     */
    private AverageCostReportGrid grid;
    private SiiopaTextField tfNameAndSku;
    private SiiopaCombobox cbGroup;
    private SiiopaCombobox cbCategory;
    private SiiopaCombobox cbProject;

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

        //header top
        CssLayout topLayout = new CssLayout();
        tfNameAndSku = new SiiopaTextField();
        // Each edit of the text starts a full search, so name/SKU filtering applies without
        // pressing the search button.
        tfNameAndSku.addValueChangeListener(event -> updateView());

        cbCategory = new SiiopaCombobox();
        cbCategory.setWidth("200px");
        cbCategory.addItems(MenuCategoryDAO.getInstance().loadGoodsAndServiceCategory());
        // A category change first refills the group list and then searches, so the group choices
        // come from the chosen category.
        cbCategory.addValueChangeListener(event -> categoryChanged());

        cbGroup = new SiiopaCombobox();
        cbGroup.setWidth("200px");
        cbGroup.addValueChangeListener(event -> updateView());

        cbProject = new SiiopaCombobox();
        cbProject.setWidth("200px");
        cbProject.addItems(ProjectDAO.getInstance().findAll());
        cbProject.addValueChangeListener(event -> updateView());

        Button btnSearch = CommonUIUtil.createColorButton("");
        btnSearch.setIcon(FontAwesome.SEARCH);
        btnSearch.addClickListener(event -> {
            updateView();
        });

        Button btnClear = CommonUIUtil.createColorButton(ConsoleMessages.getString("TransactionReportView.4"));
        btnClear.addClickListener(event -> {
            // doClear resets the filters, and this explicit updateView then searches again with
            // the cleared values.
            doClear();
            updateView();
        });

        addDateFilters(topLayout);
        topLayout.addComponent(CustomLayoutComponent.createSpacing());
        topLayout.addComponent(CustomLayoutComponent.createLayout("Name/SKU", tfNameAndSku));
        topLayout.addComponent(CustomLayoutComponent.createSpacing());
        topLayout.addComponent(CustomLayoutComponent.createLayout("Category", cbCategory));
        topLayout.addComponent(CustomLayoutComponent.createSpacing());
        topLayout.addComponent(CustomLayoutComponent.createLayout("Group", cbGroup));
        topLayout.addComponent(CustomLayoutComponent.createSpacing());
        topLayout.addComponent(CustomLayoutComponent.createButtonLayout(btnSearch, btnClear));

        //end of top header

        //START content Layout

        gridLayout = new VerticalLayout();
        gridLayout.addComponent(grid);
        gridLayout.setMargin(false);
        gridLayout.setSpacing(false);
        gridLayout.setSizeFull();
        // The grid takes the spare height, while the export button below keeps its natural size
        // because its ratio is zero.
        gridLayout.setExpandRatio(grid, 2.0f);

        gridLayout.addComponent(btnExportPdf);
        gridLayout.setExpandRatio(btnExportPdf, 0.0f);

        reportContainer.addComponents(gridLayout);
        reportContainer.setExpandRatio(gridLayout, 1.0f);

        // Stays hidden until a search returns rows; updateView switches its visibility.
        gridLayout.setVisible(false);

        //END content layout

        VerticalLayout mainTopLayout = new VerticalLayout();
        mainTopLayout.setWidth("100%");
        mainTopLayout.addStyleName("margin-bottom-5px");
        mainTopLayout.addComponents(CommonUIUtil.createViewNameSection(VIEW_NAME), //title
                CommonUIUtil.getSearchContainer(topLayout)  //filter grid
        );

        mainContainer.addComponents(mainTopLayout, reportContainer);
        mainContainer.setExpandRatio(reportContainer, 1.0f);
        contentLayout.addComponent(mainContainer);


    }

    /**
     * Refills the group combo with the groups of the selected category, or leaves it empty when no
     * category is selected, then runs the search again.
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
     * Resets the date range, the name/SKU text and the category and group selections, and leaves
     * the project selection as it is. Clearing the category can reach categoryChanged through its
     * listener.
     */
    protected void doClear() {
        clearDateFields();
        tfNameAndSku.setValue("");
        cbCategory.setValue(null);
        cbGroup.setValue(null);
    }

    /**
     * Queries transactions for the current filters and then adds opening figures to each row.
     * validateDate runs first, so if it throws, no query is made and the exception reaches
     * updateView.
     */
    protected void doSearch() throws Exception {
        validateDate();
        Date startTime = getFromDate();
        Date endTime = getToDate();

        // A combo value is used only when it has the expected type. Anything else, including no
        // selection, becomes null, and the DAO receives null for that filter.
        Object selectedCategory = cbCategory.getValue();
        MenuCategory category = null;
        if (selectedCategory instanceof MenuCategory) {
            category = (MenuCategory) selectedCategory;
        }

        Object selectedGroup = cbGroup.getValue();
        MenuGroup group = null;
        if (selectedGroup instanceof MenuGroup) {
            group = (MenuGroup) selectedGroup;
        }

        Object selectedProject = cbProject.getValue();
        Project project = null;
        if (selectedProject instanceof Project) {
            project = (Project) selectedProject;
        }

        transactions = InventoryTransactionDAO.getInstance().findTransactionsForAvgCosting(group, startTime, endTime,
                tfNameAndSku.getValue(), category);

        // Collects each distinct menu item once, keyed by id, so units are initialized a single
        // time per item even when the item appears in many transactions. The map also tells
        // populateOpeningBalance which items to cover.
        Map<String, MenuItem> itemMap = new HashMap<>();
        for (InventoryTransaction trans : transactions) {
            MenuItem menuItem = trans.getMenuItem();
            if (itemMap.get(menuItem.getId()) != null) continue;

            MenuItemDAO.getInstance().initializeUnits(menuItem);

            itemMap.put(menuItem.getId(), menuItem);
        }

        //show opening balances in this report
        // The opening balance is taken up to the end of the month before the start date. For
        // example, a start of 15 March becomes 15 February, and endOfMonth then gives the end of
        // February.
        Calendar c = Calendar.getInstance();
        c.setTime(startTime);
        c.add(Calendar.MONTH, -1);

        //find the end date of the previous month
        Date endOfPreviousMonth = DateUtil.endOfMonth(c.getTime());
        // Requests opening balances for the items in itemMap, passing the end of the previous
        // month and the end of the start day. The returned map is keyed by menu item id, which is
        // how the loop below looks rows up.
        Map<String, InventoryTransaction> openingBalanceMap = InventoryTransactionDAO.getInstance().populateOpeningBalance(itemMap, endOfPreviousMonth, DateUtil.endOfDay(startTime));
        if (transactions != null && transactions.size() > 0) {
            for (Iterator<InventoryTransaction> iterator = transactions.iterator(); iterator.hasNext(); ) {
                InventoryTransaction trans = iterator.next();
                // All transactions of the same item receive the same opening figures. Rows whose
                // item has no opening balance are left untouched.
                InventoryTransaction openingBalance = openingBalanceMap.get(trans.getMenuItem().getId());
                if (openingBalance == null) {
                    continue;
                }

                // Average cost is total divided by quantity: a total of 10.0 over a quantity of 4
                // gives 2.5. A zero quantity gives 0 instead of dividing by zero, which for
                // doubles would produce infinity or NaN.
                Double avgCost = openingBalance.getQuantity() == 0 ? 0 : openingBalance.getTotal() / openingBalance.getQuantity();
                trans.setOpeningQty(openingBalance.getQuantity());
                trans.setOpeningCost(avgCost);
                trans.setOpeningTotalCost(openingBalance.getTotal());

            }
        }
    }

    @Override
    protected StreamResource executeExportButtonAction() {
        return getStreamResource();
    }

    private StreamResource getStreamResource() {
        Date startTime = getFromDate();
        Date endTime = getToDate();

        // The range is checked here directly rather than through validateDate. The PosException is
        // not caught, so it reaches the caller of the export action.
        if (startTime != null && endTime != null && startTime.after(endTime)) {
            throw new PosException(POSConstants.FROM_DATE_CANNOT_BE_GREATER_THAN_TO_DATE_);
        }

        Object selectedCategory = cbCategory.getValue();
        MenuCategory category = null;
        if (selectedCategory instanceof MenuCategory) {
            category = (MenuCategory) selectedCategory;
        }

        Object selectedGroup = cbGroup.getValue();
        MenuGroup group = null;
        if (selectedGroup instanceof MenuGroup) {
            group = (MenuGroup) selectedGroup;
        }

        StreamResource streamResource = null;
        try {
            // The report combines the transactions of the last search with the current category
            // and group selections and the outlet from DataProvider.
            JasperPrint jasperPrint = CommonCloudReportService.getInventoryAverageUnitCostReportPrint(startTime, endTime, DataProvider.get().getOutlet(),
                    transactions, category, group);
            streamResource = CommonCloudReportService.getReportStream("Inventory-average-unit-cost-report", jasperPrint);
            streamResource.setMIMEType("application/pdf");
        } catch (Exception e) {
            PosLog.error(getClass(), e);
        }
        return streamResource;
    }

    @Override
    protected BeanGrid createItemGrid() {
        grid = new AverageCostReportGrid();
        return grid;
    }

    @Override
    public void updateView() {
        try {
            // Old rows are removed before searching, so a failed search leaves the grid empty
            // rather than showing stale rows.
            grid.removeAll();
            doSearch();
            grid.clearFooterCell();
            if (transactions == null || transactions.size() == 0) {
                gridLayout.setVisible(false);
                CloudNotification.showMessage("No data found!");
                return;
            }
            grid.setItems(transactions);
            gridLayout.setVisible(true);
        } catch (Exception ex) {
            CloudNotification.showErrorMessageDialog(ex.getMessage(), ex);
            gridLayout.setVisible(false);
        }
    }
}
