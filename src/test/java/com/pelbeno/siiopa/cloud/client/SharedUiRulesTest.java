package com.pelbeno.siiopa.cloud.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.model.GlobalConfig;
import com.telvelix.model.Outlet;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.pelbeno.siiopa.cloud.TestSupport;
import com.pelbeno.siiopa.cloud.server.security.CurrentSession;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class SharedUiRulesTest {

	private static Button button(Object owner, String name) throws Exception {
		Field field = PaginationBar.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Button) field.get(owner);
	}

	@Test
	public void paginationBarRequestsPagesWithinTheRows() throws Exception {
		List<Integer> requested = new ArrayList<>();
		PaginationBar bar = new PaginationBar(requested::add, 10, 35);
		button(bar, "btnNext").click();
		button(bar, "btnLast").click();
		assertFalse(button(bar, "btnNext").isEnabled());
		button(bar, "btnPrevious").click();
		bar.cbPageSize.setValue(50);
		assertEquals(List.of(1, 3, 2, 0), requested);
		assertEquals(50, bar.getPageSize());
		assertFalse(button(bar, "btnNext").isEnabled());
	}

	@Test
	public void outletComboFallsBackToTheCurrentOutletAndReportsChanges() throws Exception {
		TestSupport.startUi();
		Outlet current = DataProvider.get().getOutlet();
		Outlet other = new Outlet();
		other.setName("Other");
		OutletDAO.getInstance().save(other);
		List<Object> selected = new ArrayList<>();
		OutletCombobox combo = new OutletCombobox() {
			@Override
			protected void outletSelected() {
				selected.add(getValue());
			}
		};
		assertEquals(current, combo.getSelectedOrDefaultOutlet());
		combo.setValue(other);
		assertEquals(other, combo.getSelectedOrDefaultOutlet());
		combo.setValue(POSConstants.ALL);
		assertEquals(current, combo.getSelectedOrDefaultOutlet());
		assertEquals(List.of(other, POSConstants.ALL), selected);
		OutletDAO.getInstance().delete(other);
	}

	@Test
	public void reportViewNeedsItsPermissionAndButtonsFollowTheEditSetting() throws Exception {
		TestSupport.clean(GlobalConfig.class);
		TestSupport.startUi();
		User user = CurrentSession.getUser();
		ReportView report = new ReportView(UserPermission.EXPENSE_REPORT) {
			@Override
			public void initComponents(HorizontalLayout contentLayout) {
				contentLayout.addComponent(grid);
			}

			@Override
			protected BeanGrid createItemGrid() {
				return new BeanGrid<Outlet>() {
					@Override
					public boolean hidePagination() {
						return true;
					}

					@Override
					public Class getReferenceClass() {
						return Outlet.class;
					}
				};
			}

			@Override
			protected StreamResource executeExportButtonAction() {
				return null;
			}

			@Override
			public void updateView() {
			}
		};
		user.getType().setPermissions(new HashSet<>());
		report.enter(null);
		assertTrue(report.getComponent(0) instanceof ExceptionView);
		assertNull(report.grid);

		Button button = new Button();
		CommonUIUtil.makeVisibleIfEditableOnCloud(button);
		assertTrue(button.isVisible());
		GlobalConfig posOnly = new GlobalConfig();
		posOnly.setId("edit_items.pos_only");
		posOnly.setValue("true");
		GenericDAO.getInstance().save(posOnly);
		CommonUIUtil.makeVisibleIfEditableOnCloud(button);
		assertFalse(button.isVisible());
		TestSupport.clean(GlobalConfig.class);
	}

	@Test
	public void dateRangeAndSameNameChecks() throws Exception {
		TestSupport.startUi();
		Date now = new Date();
		DateUtil.validateDate(now, now);
		try {
			DateUtil.validateDate(new Date(now.getTime() + 1000), now);
			fail();
		} catch (PosException e) {
			assertEquals(POSConstants.FROM_DATE_CANNOT_BE_GREATER_THAN_TO_DATE_, e.getMessage());
		}

		Outlet outlet = DataProvider.get().getOutlet();
		OutletDAO.getInstance().checkIdOrNameExists(outlet.getId(), outlet.getName(), Outlet.class, null);
		try {
			OutletDAO.getInstance().checkIdOrNameExists(null, outlet.getName().toUpperCase(), Outlet.class, null);
			fail();
		} catch (PosException e) {
			assertTrue(e.getMessage().contains(outlet.getName().toUpperCase()));
		}
	}
}
