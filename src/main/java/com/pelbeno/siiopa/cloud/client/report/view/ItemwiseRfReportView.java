/*
 * Builds a report view of item-wise RF data from TicketItemDAO. It filters by outlet, date range,
 * department and order number. Outlet selection, search and clear go through updateView, which
 * runs doSearch and then fills the grid or hides it with a no-data message. The PDF export runs
 * doSearch again and passes the fresh rows to CommonCloudReportService.
 */
package com.pelbeno.siiopa.cloud.client.report.view;

import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.Outlet;
import com.telvelix.model.UserPermission;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.ItemwiseRfReportData;
import com.pelbeno.medlogics.Module;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.CloudNotification;
import com.pelbeno.siiopa.cloud.client.CommonUIUtil;
import com.pelbeno.siiopa.cloud.client.CustomLayoutComponent;
import com.pelbeno.siiopa.cloud.client.OutletCombobox;
import com.pelbeno.siiopa.cloud.client.ReportView;
import com.pelbeno.siiopa.cloud.client.SiiopaCombobox;
import com.pelbeno.siiopa.cloud.client.SiiopaTextField;
import com.pelbeno.siiopa.cloud.client.curd.grid.ItemwiseRfReportGrid;
import com.pelbeno.siiopa.cloud.client.report.CommonCloudReportService;
import com.vaadin.server.FontAwesome;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.Button;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.VerticalLayout;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

public class ItemwiseRfReportView extends ReportView {

	/**
	 * The view title comes from the console message bundle, not from a literal.
	 */
	public static final String VIEW_NAME = ConsoleMessages.getString("ItemwiseRfReportView.0"); //$NON-NLS-1$

	private OutletCombobox cbOutlet;
	private SiiopaCombobox cbDepartment;
	private SiiopaTextField tfOrderNo;

	private VerticalLayout gridLayout;
	/**
	 * Rows of the last doSearch call. updateView and the export read it only right after
	 * searching.
	 */
	private List<ItemwiseRfReportData> itemwiseRfReportDatas;

	private ItemwiseRfReportGrid itemwiseRfReportGrid;

	public ItemwiseRfReportView() {
		super(UserPermission.ITEMWISE_RF_REPORT);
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

		// The outlet combo is subclassed so that each outlet selection refreshes the report at
		// once.
		cbOutlet = new OutletCombobox() {
			@Override
			protected void outletSelected() {
				ItemwiseRfReportView.this.updateView();
			}
		};

		tfOrderNo = new SiiopaTextField();

		cbDepartment = new SiiopaCombobox();
		// The department choices are a fixed set of three modules. ID_TOSTRING uses each module's
		// toString as its caption.
		cbDepartment.addItems(Arrays.asList(Module.IPD, Module.OPD, Module.PHARMACY));
		cbDepartment.setItemCaptionMode(AbstractSelect.ItemCaptionMode.ID_TOSTRING);

		Button btnSearch = CommonUIUtil.createColorButton("");
		btnSearch.setIcon(FontAwesome.SEARCH);
		btnSearch.addClickListener(event -> {
			updateView();
		});

		Button btnClear = CommonUIUtil.createColorButton(ConsoleMessages.getString("TransactionReportView.4")); //$NON-NLS-1$
		btnClear.addClickListener(event -> {
			doClear();
			updateView();
		});
		topLayout.addComponent(CustomLayoutComponent.createLayout(ConsoleMessages.getString("OUTLET"), cbOutlet)); //$NON-NLS-1$

		addDateFilters(topLayout, 0, 1, false);

		topLayout.addComponent(CustomLayoutComponent.createSpacing());
		topLayout.addComponent(CustomLayoutComponent.createLayout("Department", cbDepartment));
		topLayout.addComponent(CustomLayoutComponent.createSpacing());
		topLayout.addComponent(CustomLayoutComponent.createLayout("Order No", tfOrderNo));
		topLayout.addComponent(CustomLayoutComponent.createSpacing());
		topLayout.addComponent(CustomLayoutComponent.createButtonLayout(btnSearch, btnClear));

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
		mainTopLayout.addStyleName("margin-bottom-5px");
		mainTopLayout.setWidth("100%");
		mainTopLayout.addComponents(CommonUIUtil.createViewNameSection(VIEW_NAME), CommonUIUtil.getSearchContainer(topLayout));

		mainContainer.addComponents(mainTopLayout, reportContainer);
		mainContainer.setExpandRatio(reportContainer, 1.0f);
		contentLayout.addComponent(mainContainer);
		// The starting outlet is set last. By then gridLayout and the grid exist, and updateView
		// needs both if the selection reaches outletSelected.
		cbOutlet.setValue(DataProvider.get().getOutlet());
	}

	/**
	 * The outlet is reset to POSConstants.ALL, not null. doSearch resolves it through
	 * getSelectedOrDefaultOutlet.
	 */
	protected void doClear() {
		cbOutlet.setValue(POSConstants.ALL);
		cbDepartment.setValue(null);
		clearDateFields();
		tfOrderNo.clear();
	}

	/**
	 * validateDate runs before any query. The outlet id comes from getSelectedOrDefaultOutlet,
	 * while the department is passed as chosen, including null.
	 */
	protected void doSearch() throws Exception {

		validateDate();

		Date startTime = getFromDate();
		Date endTime = getToDate();
		Outlet outlet = cbOutlet.getSelectedOrDefaultOutlet();
		Module department = (Module) cbDepartment.getValue();

		itemwiseRfReportDatas = TicketItemDAO.getInstance().findItemWiseRFReportOrders(outlet.getId(), startTime, endTime, tfOrderNo.getValue(), department);
	}

	@Override
	protected StreamResource executeExportButtonAction() {
		return getStreamResource();
	}

	/**
	 * The report header gets the combo value only when it is an Outlet, and null otherwise, while
	 * the search itself uses getSelectedOrDefaultOutlet. A PosException shows its own message. Any
	 * other exception is logged and shows the generic error. Both failures return null.
	 */
	private StreamResource getStreamResource() {
		StreamResource streamResource = null;
		try {
			validateDate();
			Date startTime = getFromDate();
			Date endTime = getToDate();
			Outlet outlet = null;
			if (cbOutlet.getValue() instanceof Outlet) {
				outlet = (Outlet) cbOutlet.getValue();
			}
			// Searches again, so the rows are those of the filters the header shows.
			doSearch();
			JasperPrint jasperPrint = CommonCloudReportService.getItemwiseRFReportPrint(startTime, endTime, outlet, itemwiseRfReportDatas);
			streamResource = CommonCloudReportService.getReportStream("itemwise_rf_report", jasperPrint);
			streamResource.setMIMEType("application/pdf");
		} catch (PosException e) {
			CloudNotification.showErrorMessageDialog(e.getMessage());
		} catch (Exception e) {
			PosLog.error(getClass(), e);
			CloudNotification.showErrorMessageDialog(POSConstants.ERROR_MESSAGE, e);
		}
		return streamResource;
	}

	@Override
	protected BeanGrid createItemGrid() {
		itemwiseRfReportGrid = new ItemwiseRfReportGrid();
		return itemwiseRfReportGrid;
	}

	/**
	 * grid comes from ReportView, but the rows go to itemwiseRfReportGrid, the grid that
	 * createItemGrid made. A PosException shows its own text, and other exceptions show
	 * POSConstants.ERROR_MESSAGE. Either way the grid is hidden.
	 */
	@Override
	public void updateView() {
		try {
			grid.removeAll();
			doSearch();

			if (itemwiseRfReportDatas == null || itemwiseRfReportDatas.size() == 0) {
				gridLayout.setVisible(false);
				CloudNotification.showMessage(ConsoleMessages.getString("OpenTicketSummaryReportView.16")); //$NON-NLS-1$
				return;
			}

			itemwiseRfReportGrid.setItems(itemwiseRfReportDatas);
			gridLayout.setVisible(true);

		} catch (PosException e) {
			CloudNotification.showErrorMessageDialog(e.getMessage());
			gridLayout.setVisible(false);
		} catch (Exception e) {
			CloudNotification.showErrorMessageDialog(POSConstants.ERROR_MESSAGE, e);
			gridLayout.setVisible(false);
		}
	}

}
