package com.pelbeno.siiopa.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.util.DataProvider;
import com.pelbeno.siiopa.cloud.client.CommonInlineFormContainer;
import com.pelbeno.siiopa.cloud.server.security.CurrentSession;

import org.junit.Test;

public class CloudUITest {

	@Test
	public void startSignsInAndRegistersTheScreens() throws Exception {
		CloudUI ui = TestSupport.startUi();

		User user = CurrentSession.getUser();
		assertEquals("tester", user.getFirstName());
		for (UserPermission permission : UserPermission.values()) {
			assertTrue(user.hasPermission(permission));
		}
		assertNotNull(CurrentSession.getStore());
		assertNotNull(DataProvider.get().getOutlet());
		assertTrue(ui.getContent() instanceof CommonInlineFormContainer);
		for (String viewName : ui.getViewNames()) {
			ui.getNavigator().navigateTo(viewName);
			assertEquals(viewName, ui.getNavigator().getState());
		}
	}
}
