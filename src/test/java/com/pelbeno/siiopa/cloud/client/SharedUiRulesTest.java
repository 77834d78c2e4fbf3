/*
 * Unit tests for shared UI pieces: the page buttons and page-size box of PaginationBar, the outlet
 * combo's fallback to the current outlet, and the permission and edit-setting rules of report
 * views and CommonUIUtil. The last two tests start a UI through TestSupport, which opens the test
 * database and makes a session, a UI and the current outlet available. The pagination test works
 * on a bare component and starts no UI.
 */
package com.pelbeno.siiopa.cloud.client;

import static com.pelbeno.siiopa.cloud.TestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvelix.POSConstants;
import com.telvelix.model.GlobalConfig;
import com.telvelix.model.Outlet;
import com.telvelix.model.User;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.util.DataProvider;
import com.pelbeno.siiopa.cloud.TestSupport;
import com.pelbeno.siiopa.cloud.client.report.view.ExpenseReportView;
import com.pelbeno.siiopa.cloud.server.security.CurrentSession;
import com.vaadin.ui.Button;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class SharedUiRulesTest {

	@Test
	public void paginationBarRequestsPagesWithinTheRows() throws Exception {
		List<Integer> requested = new ArrayList<>();
		// The listener records every page index the bar asks for. By the assertions, these
		// arguments give four pages, 0 to 3: Next asks for 1, Last asks for 3 and then disables
		// Next, and Previous asks for 2.
		PaginationBar bar = new PaginationBar(requested::add, 10, 35);
		((Button) field(bar, "btnNext")).click();
		((Button) field(bar, "btnLast")).click();
		assertFalse(((Button) field(bar, "btnNext")).isEnabled());
		((Button) field(bar, "btnPrevious")).click();
		// Changing the page size sends the bar back to page 0, and at 50 a page Next stays
		// disabled.
		bar.cbPageSize.setValue(50);
		assertEquals(List.of(1, 3, 2, 0), requested);
		assertEquals(50, bar.getPageSize());
		assertFalse(((Button) field(bar, "btnNext")).isEnabled());
	}

	@Test
	public void outletComboFallsBackToTheCurrentOutletAndReportsChanges() throws Exception {
		TestSupport.startUi();
		Outlet current = DataProvider.get().getOutlet();
		Outlet other = new Outlet();
		other.setName("Other");
		OutletDAO.getInstance().save(other);
		List<Object> selected = new ArrayList<>();
		// outletSelected is overridden to record the value at each change, so the test can check
		// that both a real outlet and ALL are reported.
		OutletCombobox combo = new OutletCombobox() {
			@Override
			protected void outletSelected() {
				selected.add(getValue());
			}
		};
		assertEquals(current, combo.getSelectedOrDefaultOutlet());
		combo.setValue(other);
		assertEquals(other, combo.getSelectedOrDefaultOutlet());
		// ALL is not an outlet, so the getter falls back to the current one, as it does before any
		// choice.
		combo.setValue(POSConstants.ALL);
		assertEquals(current, combo.getSelectedOrDefaultOutlet());
		assertEquals(List.of(other, POSConstants.ALL), selected);
		OutletDAO.getInstance().delete(other);
	}

	@Test
	public void reportViewNeedsItsPermissionAndButtonsFollowTheEditSetting() throws Exception {
		// No edit_items.pos_only row may be left from another run, so the first visibility check
		// sees the default.
		TestSupport.clean(GlobalConfig.class);
		TestSupport.startUi();
		User user = CurrentSession.getUser();
		ExpenseReportView report = new ExpenseReportView();
		// With an empty permission set, entering the view puts an ExceptionView in its first slot
		// and never builds the grid.
		user.getType().setPermissions(new HashSet<>());
		report.enter(null);
		assertTrue(report.getComponent(0) instanceof ExceptionView);
		assertNull(field(report, "grid"));

		Button button = new Button();
		CommonUIUtil.makeVisibleIfEditableOnCloud(button);
		assertTrue(button.isVisible());
		GlobalConfig posOnly = new GlobalConfig();
		posOnly.setId("edit_items.pos_only");
		posOnly.setValue("true");
		// With edit_items.pos_only stored as true, the same call now hides the button.
		GenericDAO.getInstance().save(posOnly);
		CommonUIUtil.makeVisibleIfEditableOnCloud(button);
		assertFalse(button.isVisible());
		TestSupport.clean(GlobalConfig.class);
	}
}
