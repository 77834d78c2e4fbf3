/*
 * Checks how the cloud data provider picks the current outlet, resolves units by id and type,
 * prices items, and reports the browser's time-zone offset. Each test starts a UI first so that
 * DataProvider.get() and the session exist. The first two tests also clean their tables so that
 * earlier records cannot decide the outcome.
 */
package com.pelbeno.siiopa.cloud.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvelix.model.InventoryStockUnit;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Outlet;
import com.telvelix.model.PriceRule;
import com.telvelix.model.ProductType;
import com.telvelix.model.Store;
import com.telvelix.model.UnitType;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.pelbeno.siiopa.cloud.TestSupport;
import com.pelbeno.siiopa.cloud.server.security.CurrentSession;

import java.util.TimeZone;

import org.junit.Test;

public class CloudDataProviderTest {

	@Test
	public void outletIsTheSelectedThenTheStoreDefaultThenTheFirstThenANewMainOutlet() throws Exception {
		TestSupport.clean(Outlet.class);
		TestSupport.startUi();
		DataProvider provider = DataProvider.get();
		Store store = CurrentSession.getStore();

		// no outlet at all: the start made "Main" and made it the store's default
		Outlet main = provider.getOutlet();
		assertEquals("Main", main.getName());
		assertEquals(main.getId(), StoreDAO.getRestaurant().getDefaultOutletId());

		// A second outlet must not take over while the default still exists.
		Outlet branch = new Outlet();
		branch.setName("Branch");
		OutletDAO.getInstance().save(branch);
		assertEquals(main, provider.getOutlet());

		// a default that no longer exists falls to the first outlet, which becomes the default
		OutletDAO.getInstance().delete(main);
		assertEquals(branch, provider.getOutlet());
		assertEquals(branch.getId(), StoreDAO.getRestaurant().getDefaultOutletId());
		// store is the object held by the session, so the new default must reach it as well as the
		// stored record.
		assertEquals(branch.getId(), store.getDefaultOutletId());

		// A selected outlet wins over the default, even one already deleted from the database.
		CurrentSession.setSelectedOutlet(main);
		assertEquals(main, provider.getOutlet());
	}

	@Test
	public void unitsAndPricesFollowTheirSource() throws Exception {
		TestSupport.clean(PriceRule.class, InventoryStockUnit.class, InventoryUnit.class, MenuItem.class);
		TestSupport.startUi();
		CloudDataProvider provider = (CloudDataProvider) DataProvider.get();

		// The piece is a plain unit. The strip is a packaging unit of the item, priced at 18
		// against the item's 2.
		InventoryUnit piece = new InventoryUnit();
		piece.setName("Piece");
		GenericDAO.getInstance().save(piece);
		MenuItem item = new MenuItem();
		item.setName("Paracetamol");
		item.setPrice(2.0);
		item.setProductType(ProductType.MEDICINE.name());
		GenericDAO.getInstance().save(item);
		InventoryStockUnit strip = new InventoryStockUnit();
		strip.setName("Strip");
		strip.setMenuItemId(item.getId());
		strip.setPrice(18.0);
		GenericDAO.getInstance().save(strip);

		// Lookups go by type. The strip's id is found as a packaging unit and the piece's id as a
		// unit, but the strip's id under UNIT finds nothing.
		assertTrue(provider.getUnitById(strip.getId(), UnitType.PACKAGING_UNIT.name()) instanceof InventoryStockUnit);
		assertEquals(piece.getId(), provider.getUnitById(piece.getId(), UnitType.UNIT.name()).getId());
		assertNull(provider.getUnitById(strip.getId(), UnitType.UNIT.name()));

		// no rule: a medicine in a packaging unit takes that unit's price, else the item's price
		assertEquals(18.0, provider.getPriceFromPriceRule(item, null, null, null, null, strip), 0.001);
		assertEquals(2.0, provider.getPriceFromPriceRule(item, null, null, null, null, piece), 0.001);

		// An active rule for this item and the strip overrides the strip's own price, giving 15
		// instead of 18. The piece, which no rule names, keeps the item's 2.
		PriceRule rule = new PriceRule();
		rule.setMenuItemId(item.getId());
		rule.setUnitId(strip.getId());
		rule.setPrice(15.0);
		rule.setActive(true);
		GenericDAO.getInstance().save(rule);
		assertEquals(15.0, provider.getPriceFromPriceRule(item, null, null, null, null, strip), 0.001);
		assertEquals(2.0, provider.getPriceFromPriceRule(item, null, null, null, null, piece), 0.001);
	}

	@Test
	public void timeZoneOffsetIsTheBrowsers() throws Exception {
		TestSupport.startUi();
		// With the browser 60 minutes east of the server, the expected offset is the server's
		// current offset plus 60 × 60,000 = 3,600,000 ms.
		TestSupport.browserEastOfServer(60);
		int server = TimeZone.getDefault().getOffset(System.currentTimeMillis());
		assertEquals(server + 3600000, ((CloudDataProvider) DataProvider.get()).getTimeZoneOffset());
	}
}
