/*
 * Subclasses supply the application's context: the store, outlet, current user, printers and
 * single-entity lookups. This base keeps three maps of reference data, and the three load methods
 * refill them from the database through their DAOs. One instance is held statically: get returns
 * null until setInstance has run, and the maps stay empty until their load method has been called.
 */
package com.telvelix.model.util;

import com.telvelix.model.Currency;
import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.Outlet;
import com.telvelix.model.PosPrinters;
import com.telvelix.model.Store;
import com.telvelix.model.User;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.OutletDAO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Access to the current store, outlet, user and cached reference data. The application sets the
 * instance once with setInstance.
 */
public abstract class DataProvider {

	/**
	 * Volatile, so an instance stored by one thread is seen by threads that call get afterwards.
	 */
	private static volatile DataProvider instance;

	/**
	 * Keyed by inventory unit id; loadInventoryUnit fills it.
	 */
	protected Map<String, InventoryUnit> inventoryUnitMap = new HashMap<>();

	/** Keyed by location id and outlet id. */
	protected Map<Pair<String, String>, InventoryLocation> inventoryLocationMap = new HashMap<>();

	/**
	 * Keyed by outlet id; loadAllOutlets fills it.
	 */
	protected Map<String, Outlet> outletMap = new HashMap<>();

	public static DataProvider get() {
		return instance;
	}

	public static void setInstance(DataProvider dataProvider) {
		instance = dataProvider;
	}

	public abstract void initialize();

	public abstract PosPrinters getPrinters();

	public abstract Store getStore();

	public abstract Outlet getOutlet();

	public abstract InventoryUnit getInventoryUnitById(String unitId);

	public abstract IUnit getUnitById(String unitId, String unitType);

	public abstract User getUserById(String userId, String outletId);

	@SuppressWarnings("rawtypes")
	public abstract Object getObjectOf(Class clazz, Serializable id);

	public abstract Currency getMainCurrency();

	public abstract User getCurrentUser();

	public String getOutletId() {
		Outlet outlet = getOutlet();
		// With no current outlet this returns null, which the outlet-filtered queries read as
		// every outlet.
		return outlet == null ? null : outlet.getId();
	}

	public void loadInventoryUnit() {
		// The map is cleared first, so units deleted since the last load drop out instead of
		// lingering.
		inventoryUnitMap.clear();
		for (InventoryUnit unit : InventoryUnitDAO.getInstance().findAll()) {
			inventoryUnitMap.put(unit.getId(), unit);
		}
	}

	public void loadInventoryLocation() {
		inventoryLocationMap.clear();
		for (InventoryLocation location : InventoryLocationDAO.getInstance().findAll()) {
			// The same location id under two outlets keeps two entries. Two rows with an equal
			// pair leave only the later one.
			inventoryLocationMap.put(Pair.of(location.getId(), location.getOutletId()), location);
		}
	}

	public void loadAllOutlets() {
		outletMap.clear();
		for (Outlet outlet : OutletDAO.getInstance().findAll()) {
			outletMap.put(outlet.getId(), outlet);
		}
	}
}
