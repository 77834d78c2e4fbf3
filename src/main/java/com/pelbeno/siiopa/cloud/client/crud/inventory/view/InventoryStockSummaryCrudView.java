/*
 * Shows a stock summary per menu item and outlet, filtered by an outlet box, a name field and an
 * optional menuitemId that is set from outside. Every search path ends in reloadPage: Enter on the
 * search button, a click on it, a new outlet choice, or clear. updateView takes a pagination, has
 * InventoryStockDAO fill it, and then merges rows that share a menu item and outlet into one. It
 * converts each quantity into the item's own unit, then hands the merged rows to the grid and
 * their summed quantity to the footer.
 */
package com.pelbeno.siiopa.cloud.client.crud.inventory.view;

import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Outlet;
import com.telvelix.model.Pagination;
import com.telvelix.model.UnitType;
import com.telvelix.model.dao.InventoryStockDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.InventoryUnitConvertionUtil;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.BeanExplorerMultiSelectGridView;
import com.pelbeno.siiopa.cloud.client.BeanGrid;
import com.pelbeno.siiopa.cloud.client.CloudNotification;
import com.pelbeno.siiopa.cloud.client.CommonUIUtil;
import com.pelbeno.siiopa.cloud.client.CustomLayoutComponent;
import com.pelbeno.siiopa.cloud.client.OutletCombobox;
import com.pelbeno.siiopa.cloud.client.crud.inventory.grid.InventoryStockSummaryGrid;
import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.event.ShortcutListener;
import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Button;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class InventoryStockSummaryCrudView extends BeanExplorerMultiSelectGridView<InventoryStock> {
	public static final String VIEW_NAME = "Stock summary";
	private OutletCombobox cbOutlet;
	private TextField tfNameField;
	private Button btnSearch;
	private VerticalLayout mainTopLayout;
	/**
	 * Item filter passed straight to the summary query; it stays null until setMenuitemId is
	 * called, and a new value only applies on the next load.
	 */
	private String menuitemId;
	/**
	 * Typed reference to the grid built in createItemGrid, kept so updateView can call
	 * updateFooterCellValue on it.
	 */
	private InventoryStockSummaryGrid inventoryStockGrid;

	public InventoryStockSummaryCrudView() {
		super();
	}

	@Override
	public VerticalLayout createTopBar() {
		CssLayout topLayout = new CssLayout();
		mainTopLayout = new VerticalLayout();
		mainTopLayout.setWidth("100%");
		// On Enter, the action runs only when the search button is the target.
		ShortcutListener shortcutListener = new ShortcutListener(ConsoleMessages.getString("ShopTableCrudView.1"), KeyCode.ENTER, null) {
			@Override
			public void handleAction(Object sender, Object target) {
				PosLog.debug(InventoryStockSummaryCrudView.class, "button shortcut listener fired");
				if (target == btnSearch) {
					doSearch();
				}
			}
		};

		cbOutlet = new OutletCombobox() {
			@Override
			protected void outletSelected() {
				doSearch();
			}
		};

		tfNameField = new TextField();
		tfNameField.setMaxLength(120);
		tfNameField.setInputPrompt(ConsoleMessages.getString("InventoryStockCrudView.0")); //$NON-NLS-1$
		Button btnClear = CommonUIUtil.createColorButton(ConsoleMessages.getString("MenuModifierCrudView.6"));

		btnSearch = CommonUIUtil.createColorButton("");
		btnSearch.setIcon(FontAwesome.SEARCH);
		btnSearch.addShortcutListener(shortcutListener);

		btnSearch.addClickListener(event -> doSearch());

		topLayout.addComponent(CustomLayoutComponent.createLayout(ConsoleMessages.getString("OUTLET") + " :", cbOutlet));
		// The spacer after the outlet box is added only when that box is visible, so a hidden box
		// leaves no gap.
		if (cbOutlet.isVisible()) {
			topLayout.addComponent(CustomLayoutComponent.createSpacing());
		}
		topLayout.addComponent(CustomLayoutComponent.createLayout("", tfNameField));
		topLayout.addComponent(CustomLayoutComponent.createSpacing());
		topLayout.addComponent(CustomLayoutComponent.createButtonLayout(btnSearch, btnClear));

		// Clear empties only the name field and leaves the outlet choice as it is, then reloads.
		btnClear.addClickListener(event -> {
			doClear();
			doSearch();
		});

		mainTopLayout.addComponents(CommonUIUtil.createViewNameSection(VIEW_NAME), CommonUIUtil.getSearchContainer(topLayout));

		return mainTopLayout;
	}

	private void doClear() {
		tfNameField.setValue("");
	}

	private void doSearch() {
		reloadPage();
	}

	@Override
	public void clearSelection() {
		grid.getSelectionModel().reset();
	}

	public InventoryStock getSelectedRow() {
		List<InventoryStock> selectedInventoryStocks = getSelectedInventoryStocks();
		// Returns the first selected stock row, or null when nothing is selected; with several
		// rows selected, the others are ignored.
		return selectedInventoryStocks.isEmpty() ? null : selectedInventoryStocks.get(0);
	}

	@Override
	protected void doCreateNewItem() {
	}

	@Override
	protected void doEditItem(Collection<Object> selectedRows) {
		setInlineFormVisible(false);
	}

	@Override
	protected void doDeleteItems(Collection<Object> selectedRows) {
	}

	@Override
	protected BeanGrid createItemGrid() {
		inventoryStockGrid = new InventoryStockSummaryGrid();
		inventoryStockGrid.addStyleName("custom-grid-cell-focus");
		return inventoryStockGrid;
	}

	@Override
	protected void addButton(HorizontalLayout buttonLayout) {
		// Every component is removed from the button bar, leaving it empty.
		buttonLayout.removeAllComponents();
	}

	public List<InventoryStock> getSelectedInventoryStocks() {
		List<InventoryStock> inventoryStocks = new ArrayList<>();
		// Selected objects that aren't InventoryStock are skipped, and a null selection gives an
		// empty list rather than null.
		Collection<Object> selectedRows = grid.getSelectedRows();
		if (selectedRows != null) {
			for (Object object : selectedRows) {
				if (object instanceof InventoryStock) {
					inventoryStocks.add((InventoryStock) object);
				}
			}
		}
		return inventoryStocks;
	}

	@Override
	public void updateView(Pagination<InventoryStock> pagination) {
		try {
			String name = tfNameField.getValue();
			// Unit cache for this one load only, so rows that share a unit can reuse it instead of
			// fetching it again.
			Map<String, IUnit> unitMap = new HashMap<>();
			// An empty outlet id is passed when getSelectedOutlet returns null.
			String outletId = getSelectedOutlet() == null ? "" : getSelectedOutlet().getId();

			// The DAO fills the pagination's data list, so only the rows of this page are merged
			// below.
			InventoryStockDAO.getInstance().getInventoryStockSummary(pagination, name, menuitemId, outletId);

			List<InventoryStock> dataList = pagination.getDataList();
			Map<String, InventoryStock> dataMap = new HashMap<>();

			double totalQty = 0.0;
			for (InventoryStock inventoryStock : dataList) {
				// Rows are grouped by menu item id and outlet id joined with an underscore.
				String key = inventoryStock.getMenuItemId() + "_" + inventoryStock.getOutletId();
				String unitId = inventoryStock.getUnit();
				String unitType = inventoryStock.getUnitType();
				// A row with a blank unit is treated as being in the unit whose id is each.
				if (StringUtils.isBlank(unitId)) {
					unitId = "each";
				}

				// The target unit is the menu item's unit, or each when the row has no menu item
				// or the item has a blank unit.
				String destInvUnitId = "each";
				MenuItem menuItem = inventoryStock.getMenuItem();

				if (menuItem != null && StringUtils.isNotBlank(menuItem.getUnitId())) {
					destInvUnitId = menuItem.getUnitId();
				}

				// The display name is set only when the target unit is found; otherwise the row
				// keeps whatever unitCodeDisplay it already had.
				IUnit destInvUnit = unitMap.get(destInvUnitId);
				if (destInvUnit == null) {
					// Target units are always looked up with UnitType.UNIT, while source units
					// below use the row's own unit type.
					destInvUnit = DataProvider.get().getUnitById(destInvUnitId, UnitType.UNIT.name());
					if (destInvUnit != null) {
						unitMap.put(destInvUnit.getId(), destInvUnit);
						inventoryStock.setUnitCodeDisplay(destInvUnit.getName());
					}
				}
				else {
					inventoryStock.setUnitCodeDisplay(destInvUnit.getName());
				}

				IUnit sourceInvUnit = unitMap.get(unitId);
				if (sourceInvUnit == null) {
					sourceInvUnit = DataProvider.get().getUnitById(unitId, unitType);
					if (sourceInvUnit != null) {
						unitMap.put(sourceInvUnit.getId(), sourceInvUnit);
					}
				}

				// Rows of the same item and outlet are merged into one row, quantities converted to the item's unit
				InventoryStock mapInventoryStock = dataMap.get(key);
				// The first row for a key becomes the merged row: its quantity is overwritten with
				// the converted value, and later rows add their converted quantities to it.
				// Example: 2 at a factor of 12 gives 24, then a second row of 6 at factor 1 brings
				// the merged row to 30, and the footer total grows by the same 24 and 6.
				if (mapInventoryStock == null) {
					double convertedQty = convertQtyToEach(inventoryStock, sourceInvUnit, destInvUnit, menuItem);
					inventoryStock.setQuantityInHand(convertedQty);
					dataMap.put(key, inventoryStock);
					totalQty += convertedQty;
				}
				else {
					double convertedQty = convertQtyToEach(inventoryStock, sourceInvUnit, destInvUnit, menuItem);
					mapInventoryStock.setQuantityInHand(mapInventoryStock.getQuantityInHand() + convertedQty);
					totalQty += convertedQty;
				}
			}
			// HashMap values have no set order, so rows need not appear in the order the query
			// returned them.
			grid.setItems(new ArrayList<>(dataMap.values()));
			inventoryStockGrid.updateFooterCellValue(totalQty);
		}
		catch (PosException e) {
			CloudNotification.showErrorMessageDialog(e.getMessage());
		}
		catch (Exception e) {
			CloudNotification.showErrorMessageDialog(e.getMessage(), e);
		}
	}

	/**
	 * Multiplies the row's quantity by the factor InventoryUnitConvertionUtil gives for the source
	 * and target units; either unit may be null here when its lookup found nothing. Example:
	 * quantity 3 at factor 0.5 returns 1.5.
	 */
	private double convertQtyToEach(InventoryStock sourceInvStock, IUnit sourceInvUnit, IUnit destInvUnit, MenuItem menuItem) {
		double unitQty = InventoryUnitConvertionUtil.getUnitQuantity(sourceInvUnit, destInvUnit, menuItem);
		return sourceInvStock.getQuantityInHand() * unitQty;
	}

	public Outlet getSelectedOutlet() {
		// May return null; updateView then sends an empty outlet id.
		return cbOutlet.getSelectedOrDefaultOutlet();
	}

	public void setVisibleTopLayout(boolean visible) {
		// Needs createTopBar to have run first, since that is where mainTopLayout is built.
		mainTopLayout.setVisible(visible);
	}

	/**
	 * @param menuitemId the menuitemId to set
	 */
	public void setMenuitemId(String menuitemId) {
		this.menuitemId = menuitemId;
	}

}
