/*
 * Serves a Vaadin web session with the store, outlet, currency, units, taxes, accounts and other
 * lookups that the shared DataProvider contract asks for, reading from CurrentSession, Vaadin
 * session attributes or DAOs. initialize clears this instance's tax and chart-of-accounts caches,
 * needs both a store and an outlet, and then loads the main currency, number formats, units,
 * locations and outlets in that order. Most by-id lookups return null for an empty or null id
 * without touching a DAO. The outlet refresh and the currency load set the tenant schema from
 * CurrentSession before they query. The main currency and the default number format are Vaadin
 * session attributes, so they follow the browser session rather than this object.
 */
package com.pelbeno.siiopa.cloud.server;

import com.telvelix.jdbc.SchemaResolver;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.Currency;
import com.telvelix.model.Customer;
import com.telvelix.model.DayPart;
import com.telvelix.model.Department;
import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryStockUnit;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemInventoryStatus;
import com.telvelix.model.MenuShift;
import com.telvelix.model.Multiplier;
import com.telvelix.model.OrderType;
import com.telvelix.model.Outlet;
import com.telvelix.model.PosPrinters;
import com.telvelix.model.PriceShift;
import com.telvelix.model.PrinterGroup;
import com.telvelix.model.ProductType;
import com.telvelix.model.Recepie;
import com.telvelix.model.ReportGroup;
import com.telvelix.model.SalesArea;
import com.telvelix.model.Shift;
import com.telvelix.model.Store;
import com.telvelix.model.Tax;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.Terminal;
import com.telvelix.model.TerminalType;
import com.telvelix.model.UnitType;
import com.telvelix.model.User;
import com.telvelix.model.UserType;
import com.telvelix.model.dao.ChartOfAccountsDAO;
import com.telvelix.model.dao.CurrencyDAO;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.DayPartDAO;
import com.telvelix.model.dao.DepartmentDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.model.dao.InventoryStockUnitDAO;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.MenuItemInventoryStatusDAO;
import com.telvelix.model.dao.MenuShiftDAO;
import com.telvelix.model.dao.MultiplierDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.PriceShiftDAO;
import com.telvelix.model.dao.PrinterGroupDAO;
import com.telvelix.model.dao.RecepieDAO;
import com.telvelix.model.dao.ReportGroupDAO;
import com.telvelix.model.dao.SalesAreaDAO;
import com.telvelix.model.dao.ShiftDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TaxDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TerminalTypeDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.dao.UserTypeDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.pricecalc.PriceRuleFactory;
import com.telvelix.util.NumberUtil;
import com.pelbeno.siiopa.cloud.server.security.CurrentSession;
import com.vaadin.server.Page;
import com.vaadin.server.VaadinSession;
import com.vaadin.server.WebBrowser;
import com.vaadin.ui.UI;

import java.io.File;
import java.io.Serializable;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.hibernate.Criteria;
import org.hibernate.Session;

/**
 * Adds its own tax and chart-of-accounts caches; the unit and location caches it also reads,
 * inventoryUnitMap and inventoryLocationMap, are declared in DataProvider.
 */
public class CloudDataProvider extends DataProvider implements Serializable {

	/**
	 * Stays null until setCloudTerminal is called, and getPrinters passes it on as it is.
	 */
	private Terminal terminal;

	/**
	 * Keyed by tax id and outlet id joined with an underscore, so tax "t1" in outlet "o1" sits
	 * under "t1_o1"; initialize empties it.
	 */
	protected Map<String, Tax> taxMap = new HashMap<>();

	/**
	 * Keyed by account code alone and emptied by initialize.
	 */
	private Map<String, ChartOfAccounts> cOAMap = new HashMap<>();

	@Override
	public void initialize() {
		// The caches are emptied before the early returns, so they end up empty even when no store
		// or outlet is found.
		taxMap.clear();
		cOAMap.clear();

		// This reads the session store directly; getStore would instead fall back to
		// StoreDAO.getRestaurant and let loading go ahead without a session store.
		Store store = CurrentSession.getStore();
		if (store == null) {
			return;
		}
		// Goes through getOutlet, which can create and save a new outlet and update the store when
		// none exists yet.
		Outlet outlet = refreshAndGetOutlet();
		if (outlet == null) {
			return;
		}

		loadMainCurrencyAndFormats(outlet.getId());
		initializeFormatByOutlet(outlet);

		loadInventoryUnit();
		loadInventoryLocation();
		loadAllOutlets();
	}

	/**
	 * Returns the outlet picked by getOutlet and reloads it from the database only when a tenant
	 * schema is known, setting the tenant first so the refresh reads that schema.
	 */
	private Outlet refreshAndGetOutlet() {
		Outlet outlet = getOutlet();
		if (outlet == null) {
			return null;
		}

		if (CurrentSession.getCurrentSchema() != null) {
			SchemaResolver.setTenant(CurrentSession.getCurrentSchema());
			OutletDAO.getInstance().refresh(outlet);
		}
		return outlet;
	}

	/**
	 * A missing outlet id leaves NumberUtil to receive a null outlet.
	 */
	public void initializeFormatByOutlet(String selectedOutletId) {
		Outlet outlet = OutletDAO.getInstance().get(selectedOutletId);
		NumberUtil.initializeNumberFormats(outlet);
	}

	public void initializeFormatByOutlet(Outlet outlet) {
		NumberUtil.initializeNumberFormats(outlet);
	}

	/**
	 * Reloads the store from the database and writes it back into CurrentSession; when getStore
	 * fell back to StoreDAO.getRestaurant, that store becomes the session store.
	 */
	public void refreshStore() {
		Store store = getStore();
		StoreDAO.getInstance().refresh(store);
		CurrentSession.setStore(store);
	}

	public void refreshCurrentTerminal() {

	}

	public Terminal getCurrentTerminal() {
		return terminal;
	}

	public void setCloudTerminal(Terminal terminal) {
		this.terminal = terminal;
	}

	/**
	 * An empty or null order type id yields null without a query; the other by-id lookups below
	 * follow the same rule.
	 */
	public OrderType getOrderType(String orderTypeId, String outletId) {
		if (StringUtils.isEmpty(orderTypeId)) {
			return null;
		}
		return OrderTypeDAO.getInstance().get(orderTypeId, outletId);
	}

	public List<OrderType> getOrderTypes() {
		return OrderTypeDAO.getInstance().findAll();
	}

	public UserType getUserType(String userTypeId) {
		if (StringUtils.isEmpty(userTypeId)) {
			return null;
		}
		return UserTypeDAO.getInstance().get(userTypeId);
	}

	public Currency getCurrency(String currencyId, String outletId) {
		if (StringUtils.isEmpty(currencyId)) {
			return null;
		}
		return CurrencyDAO.getInstance().get(currencyId, outletId);
	}

	public TerminalType getTerminalType(String terminalTypeId, String outletId) {
		if (StringUtils.isEmpty(terminalTypeId)) {
			return null;
		}
		return TerminalTypeDAO.getInstance().get(terminalTypeId, outletId);
	}

	public Multiplier getMultiplierById(String id) {
		if (StringUtils.isEmpty(id)) {
			return null;
		}
		return MultiplierDAO.getInstance().get(id);
	}

	public List<Multiplier> getMultiplierList() {
		return MultiplierDAO.getInstance().findAll();
	}

	/**
	 * The outlet id comes from getOutletId in the base class.
	 */
	public InventoryLocation getDefaultInLocation() {
		return InventoryLocationDAO.getInstance().getDefaultInInventoryLocation(getOutletId());
	}

	public InventoryLocation getDefaultOutLocation() {
		return InventoryLocationDAO.getInstance().getDefaultOutInventoryLocation(getOutletId());
	}

	/**
	 * Always null.
	 */
	public String getDefaultCourseId() {
		return null;
	}

	public String getRecipeMenuItemName(Recepie recipe) {
		return RecepieDAO.getInstance().getMenuItemName(recipe);
	}

	/**
	 * Never returns null: with no stored status row, a new unsaved status holding only the menu
	 * item id and the current outlet id is returned.
	 */
	public MenuItemInventoryStatus getMenuItemStockStatus(MenuItem menuItem) {
		MenuItemInventoryStatusDAO dao = MenuItemInventoryStatusDAO.getInstance();

		Outlet outlet = getOutlet();
		MenuItemInventoryStatus stockStatus = dao.get(menuItem.getId(), outlet.getId());
		if (stockStatus == null) {
			stockStatus = new MenuItemInventoryStatus();
			stockStatus.setMenuItemId(menuItem.getId());
			stockStatus.setOutletId(outlet.getId());
		}
		return stockStatus;
	}

	public SalesArea getSalesArea(String salesAreaId) {
		if (StringUtils.isEmpty(salesAreaId)) {
			return null;
		}
		return SalesAreaDAO.getInstance().get(salesAreaId);
	}

	public Customer getCustomer(String id) {
		if (StringUtils.isEmpty(id)) {
			return null;
		}
		return CustomerDAO.getInstance().get(id);
	}

	/**
	 * A price rule wins when one applies. Otherwise a MEDICINE item sold by a packaging unit takes
	 * that stock unit's price, and anything else takes the menu item's own price. For example, no
	 * rule, a MEDICINE item and an InventoryStockUnit priced 12.5 give 12.5, while the same item
	 * with a plain InventoryUnit gives menuItem.getPrice().
	 */
	public Double getPriceFromPriceRule(MenuItem menuItem, OrderType orderType, Department department, SalesArea salesArea, Customer customer, IUnit unit) {
		Double price = PriceRuleFactory.getPriceRuleService().getPrice(menuItem, orderType, department, salesArea, customer, unit == null ? null : unit.getId());
		if (price == null) {
			if (ProductType.match(menuItem.getProductType(), ProductType.MEDICINE) && unit instanceof InventoryStockUnit) {
				InventoryStockUnit inventoryStockUnit = (InventoryStockUnit) unit;
				return inventoryStockUnit.getPrice();
			}
			return menuItem.getPrice();
		}

		return price;
	}

	@Override
	public PosPrinters getPrinters() {
		// The terminal may still be null here if setCloudTerminal has not run.
		return PosPrinters.load(getCurrentTerminal());
	}

	@Override
	public synchronized Store getStore() {
		Store store = CurrentSession.getStore();
		if (store != null) {
			return store;
		}
		return StoreDAO.getRestaurant();
	}

	@SuppressWarnings("resource")
	@Override
	public Outlet getOutlet() {
		OutletDAO outletDAO = OutletDAO.getInstance();
		Outlet selectedOutlet = CurrentSession.getSelectedOutlet();
		if (selectedOutlet != null) {
			return selectedOutlet;
		}
		Store store = getStore();
		String defaultOutletId = store.getDefaultOutletId();
		if (StringUtils.isNotBlank(defaultOutletId)) {
			Outlet outlet = outletDAO.get(defaultOutletId);
			if (outlet != null) {
				return outlet;
			}
		}

		// With no order set on the criteria, which outlet comes back first is not fixed; the
		// session is closed when the block ends.
		try (Session session = outletDAO.createNewSession()) {
			Criteria criteria = session.createCriteria(Outlet.class);
			criteria.setMaxResults(1);
			outletDAO.addDeletedFilter(criteria);
			@SuppressWarnings("unchecked")
			List<Outlet> outlets = criteria.list();
			if (outlets.size() > 0) {
				Outlet outlet = outlets.get(0);
				store.setDefaultOutletId(outlet.getId());
				StoreDAO.getInstance().update(store);
				return outlet;
			}

			Outlet outlet = new Outlet();
			outlet.setName("Main");
			outlet.setAddressLine1(store.getAddressLine1());
			outlet.setAddressLine2(store.getAddressLine2());
			outlet.setAddressLine3(store.getAddressLine3());
			outlet.setCountry(store.getCountry());
			outlet.setState(store.getState());
			outlet.setCity(store.getCity());
			outlet.setZipCode(store.getZipCode());
			// getMainCurrency reads the Vaadin session, so this is null outside a request or
			// before loadMainCurrencyAndFormats has run.
			outlet.setCurrency(getMainCurrency());
			outletDAO.save(outlet);
			store.setDefaultOutletId(outlet.getId());
			StoreDAO.getInstance().update(store);
			return outlet;
		}
	}

	@Override
	public InventoryUnit getInventoryUnitById(String unitId) {
		if (StringUtils.isBlank(unitId)) {
			return null;
		}
		InventoryUnit inventoryUnit = inventoryUnitMap.get(unitId);
		if (inventoryUnit != null) {
			return inventoryUnit;
		}
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			InventoryUnit invUnit = InventoryUnitDAO.getInstance().get(unitId, session);
			if (invUnit != null) {
				inventoryUnitMap.put(unitId, invUnit);
			}
			return invUnit;
		}
	}

	@Override
	public IUnit getUnitById(String unitId, String unitType) {
		if (StringUtils.isBlank(unitId)) {
			return null;
		}
		if (UnitType.PACKAGING_UNIT.name().equals(unitType)) {
			try (Session session = GenericDAO.getInstance().createNewSession()) {
				return InventoryStockUnitDAO.getInstance().get(unitId, session);
			}
		} else {
			return getInventoryUnitById(unitId);
		}
	}

	public TaxGroup getTaxGroupById(String taxGroupId) {
		if (StringUtils.isEmpty(taxGroupId)) {
			return null;
		}
		// With no outlet, the tax group is looked up with a null outlet id.
		return TaxGroupDAO.getInstance().get(taxGroupId, getOutlet() == null ? null : getOutlet().getId());
	}

	public ReportGroup getReportGroupById(String reportGroupId) {
		if (StringUtils.isEmpty(reportGroupId)) {
			return null;
		}
		return ReportGroupDAO.getInstance().get(reportGroupId);
	}

	public PrinterGroup getPrinterGroupById(String printerGroupId) {
		if (StringUtils.isEmpty(printerGroupId)) {
			return null;
		}
		return PrinterGroupDAO.getInstance().get(printerGroupId);
	}

	public Department getDepartmentById(String departmentId) {
		if (StringUtils.isEmpty(departmentId)) {
			return null;
		}
		return DepartmentDAO.getInstance().get(departmentId);
	}

	public OrderType getOrderTypeById(String orderTypeId, String outletId) {
		if (StringUtils.isEmpty(orderTypeId)) {
			return null;
		}
		return OrderTypeDAO.getInstance().get(orderTypeId, outletId);
	}

	public InventoryLocation getInventoryLocationById(String inventoryLocationId, String outletId) {
		if (StringUtils.isBlank(inventoryLocationId)) {
			// The entry is stored under the location's own id and outlet id, so a later call hits
			// the cache only when these equal the arguments given.
			return null;
		}

		// cached per location id and outlet id
		InventoryLocation inventoryLocation = inventoryLocationMap.get(Pair.of(inventoryLocationId, outletId));
		if (inventoryLocation != null)
			return inventoryLocation;

		inventoryLocation = InventoryLocationDAO.getInstance().get(inventoryLocationId, outletId);
		if (inventoryLocation != null) {
			inventoryLocationMap.put(Pair.of(inventoryLocation.getId(), inventoryLocation.getOutletId()), inventoryLocation);
		}

		return inventoryLocation;
	}

	public User getUserById(String userId) {
		return getUserById(userId, null);
	}

	@Override
	public User getUserById(String userId, String outletId) {
		if (StringUtils.isEmpty(userId)) {
			return null;
		}
		return UserDAO.getInstance().get(userId, outletId);
	}

	/**
	 * Looks the terminal up with a null outlet id, whereas the two-argument overload returns null
	 * as soon as the outlet id is null.
	 */
	public Terminal getTerminalById(Integer terminalId) {
		if (terminalId == null)
			return null;
		return TerminalDAO.getInstance().get(terminalId, null);
	}

	public Terminal getTerminalById(Integer terminalId, String outletId) {
		if (terminalId == null || outletId == null)
			return null;

		return TerminalDAO.getInstance().get(terminalId, outletId);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getObjectOf(Class clazz, Serializable id) {
		try (Session session = StoreDAO.getInstance().createNewSession()) {
			return session.get(clazz, id);
		}
	}

	public Shift getShiftById(String shiftId) {
		return getShiftById(shiftId, null);
	}

	public Shift getShiftById(String shiftId, String outletId) {
		if (StringUtils.isEmpty(shiftId)) {
			return null;
		}
		return ShiftDAO.getInstance().get(shiftId, outletId);
	}

	/**
	 * The lists below are always for the outlet getOutlet currently resolves.
	 */
	public List<DayPart> getDayPartShifts() {
		return DayPartDAO.getInstance().findByOutletId(getOutlet().getId());
	}

	public List<PriceShift> getPriceShifts() {
		return PriceShiftDAO.getInstance().findByOutletId(getOutlet().getId());
	}

	public List<MenuShift> getMenuShifts() {
		return MenuShiftDAO.getInstance().findByOutletId(getOutlet().getId());
	}

	/**
	 * Resolves to a "prefs" entry directly under the JVM user's home directory.
	 */
	public File getAppConfigFileLocation() {
		String userHome = System.getProperty("user.home");
		return new File(userHome + "/prefs");
	}

	@Override
	public Currency getMainCurrency() {
		VaadinSession session = VaadinSession.getCurrent();
		if (session == null)
			return null;
		return (Currency) session.getAttribute(Currency.class);
	}

	public List<Currency> getCurrencies(String outletId) {
		return CurrencyDAO.getInstance().findByOutletId(outletId);
	}

	/**
	 * Returns milliseconds. TimeZone.getTimeZone never returns null, so whenever there is no
	 * current Page the fixed zone's raw offset, six hours or 21,600,000 ms, is returned; the
	 * browser's offset is used only inside a page request, and 0 only when the UI has no session.
	 */
	public int getTimeZoneOffset() {
		TimeZone timeZone = TimeZone.getTimeZone("Asia/Dhaka");

		// The fixed zone answers only where no browser page is at hand.
		if (timeZone != null && Page.getCurrent() == null) {
			return timeZone.getRawOffset();//milliseconds
		}

		Page page = Page.getCurrent();
		if (page == null || UI.getCurrent().getSession() == null) {
			return 0;//milliseconds
		}
		WebBrowser webBrowser = page.getWebBrowser();
		return webBrowser.getTimezoneOffset();//milliseconds
	}

	/**
	 * Without a Vaadin session or a tenant schema it returns at once and leaves any earlier
	 * currency attribute in place.
	 */
	public void loadMainCurrencyAndFormats(String outletId) {
		VaadinSession session = VaadinSession.getCurrent();
		if (session == null)
			return;

		if (CurrentSession.getCurrentSchema() == null) {
			return;
		}
		SchemaResolver.setTenant(CurrentSession.getCurrentSchema());

		Currency mainCurrencyByOutletId = CurrencyDAO.getInstance().getMainCurrencyByOutletId(outletId);

		// The fallback US dollar currency with rate 1.0 is kept only in the session and never
		// saved.
		if (mainCurrencyByOutletId == null) {
			mainCurrencyByOutletId = new Currency();
			mainCurrencyByOutletId.setName("US Dollar");
			mainCurrencyByOutletId.setCode("USD");
			mainCurrencyByOutletId.setSymbol("$");
			mainCurrencyByOutletId.setExchangeRate(1.0);
			mainCurrencyByOutletId.setMain(true);
		}

		session.setAttribute(Currency.class, mainCurrencyByOutletId);
	}

	/**
	 * Both ids are required. Only found taxes are cached, so a missing tax is queried again each
	 * time.
	 */
	public Tax getTaxById(String taxId, String outletId) {
		if (StringUtils.isEmpty(taxId) || StringUtils.isEmpty(outletId)) {
			return null;
		}

		String key = taxId + "_" + outletId;

		Tax tax = taxMap.get(key);
		if (tax == null) {
			tax = TaxDAO.getInstance().get(taxId, outletId);
			if (tax != null) {
				taxMap.put(key, tax);
			}
		}

		return tax;
	}
	
	public String getMqttDeviceId() {
		return CloudContext.MQTT_DEVICE_ID;
	}

	/**
	 * Outside a Vaadin session the shared NumberUtil.decimalFormat is returned. Otherwise one
	 * format is built per session, with decimals from the outlet's "decimal.place" property and 2
	 * when it is blank or not a number. With "1", 0.25 formats as "0.3" by HALF_UP, without
	 * grouping.
	 */
	public NumberFormat getDefaultNumberFormat() {
		VaadinSession vaadinSession = VaadinSession.getCurrent();
		if (vaadinSession == null) {
			return NumberUtil.decimalFormat;
		}

		NumberFormat numberFormat = (NumberFormat) vaadinSession.getAttribute("default_number_format");
		if (numberFormat == null) {
			// A number instance for the default locale, so the decimal separator follows that
			// locale.
			numberFormat = NumberFormat.getNumberInstance();

			int decimalPlaceInt = 2;
			String decimalPlace = getOutlet().getProperty("decimal.place");
			if (StringUtils.isNotBlank(decimalPlace)) {
				try {
					decimalPlaceInt = Integer.parseInt(decimalPlace);
				} catch (Exception e) {
					decimalPlaceInt = 2;
				}
			}

			numberFormat.setMinimumFractionDigits(decimalPlaceInt);
			numberFormat.setMaximumFractionDigits(decimalPlaceInt);
			numberFormat.setRoundingMode(RoundingMode.HALF_UP);
			numberFormat.setGroupingUsed(false);

			// Cached for the rest of the session, so a later change to the outlet property is not
			// picked up here.
			vaadinSession.setAttribute("default_number_format", numberFormat);
		}

		return numberFormat;
	}

	public Date getServerTimestamp() {
		return new Date();
	}

	@Override
	public User getCurrentUser() {
		return CurrentSession.getUser();
	}

	public ChartOfAccounts getCOAFromMap(String code, Session session) {
		// Passes true as the insert flag to the DAO lookup.
		return getCOAFromMap(code, session, true);
	}

	public ChartOfAccounts getCOAFromMap(String code, Session session, boolean isInsertCOA) {
		// A cached account is returned whatever session is passed, so it may come from an earlier
		// Hibernate session.
		ChartOfAccounts chartOfAccounts = cOAMap.get(code);
		if (chartOfAccounts == null) {
			chartOfAccounts = ChartOfAccountsDAO.getInstance().findByAcountCode(code, session, isInsertCOA);
			cOAMap.put(code, chartOfAccounts);
		}

		return chartOfAccounts;
	}

	/**
	 * The store comes from the global DataProvider.get(), and a blank sender host on it falls back
	 * to the value held by CloudResourceCache.
	 */
	public String getSenderEmailHost() {
		Store store = DataProvider.get().getStore();
		String senderEmailHost = store.getSenderEmailHost();

		return StringUtils.isNotBlank(senderEmailHost) ? senderEmailHost : CloudResourceCache.get().getEmailFromAddrHost();
	}

}
