package com.pelbeno.siiopa.cloud;

import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.util.DataProvider;
import com.pelbeno.siiopa.cloud.server.CloudDataProvider;
import com.vaadin.server.DefaultDeploymentConfiguration;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinService;
import com.vaadin.server.VaadinServlet;
import com.vaadin.server.VaadinServletService;
import com.vaadin.server.VaadinSession;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.Grid;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.UI;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Opens the test database (system property test.db.url) and makes a Vaadin session and the app's UI
 * current, as the servlet does for a browser.
 */
public class TestSupport {
	private static boolean databaseOpen;
	// Vaadin keeps its current instances weakly: these keep them alive for the test
	private static CloudUI currentUi;
	private static final Map<Object, String> BROWSER = Map.of("v-loc", "http://localhost:8080/", "v-cw", "1280", "v-ch", "800");

	public static synchronized void openDatabase() {
		if (!databaseOpen) {
			DataProvider.setInstance(new CloudDataProvider());
			GenericDAO.initialize(System.getProperty("test.db.url", "jdbc:postgresql://127.0.0.1:5432/siiopa_test"), "postgres", "");
			databaseOpen = true;
		}
	}

	public static CloudUI startUi() throws Exception {
		openDatabase();
		Properties settings = new Properties();
		settings.setProperty("productionMode", "true");
		settings.setProperty("signin.user", "tester");
		VaadinServletService service = new VaadinServletService(new VaadinServlet(), new DefaultDeploymentConfiguration(TestSupport.class, settings));
		VaadinService.setCurrent(service);
		VaadinSession session = new VaadinSession(service) {
			private final Lock lock = new ReentrantLock();

			@Override
			public Lock getLockInstance() {
				return lock;
			}

			@Override
			public boolean hasLock() {
				return true;
			}
		};
		VaadinSession.setCurrent(session);
		CloudUI ui = new CloudUI();
		currentUi = ui;
		ui.setSession(session);
		UI.setCurrent(ui);
		// the request of a browser at http://localhost:8080/, 1280 x 800
		ui.getPage().init((VaadinRequest) Proxy.newProxyInstance(TestSupport.class.getClassLoader(), new Class<?>[] { VaadinRequest.class },
				(proxy, method, args) -> "getParameter".equals(method.getName()) ? BROWSER.get(args[0]) : null));
		ui.init(null);
		return ui;
	}

	/**
	 * Deletes every row of the given entities, in the order given.
	 */
	public static void clean(Class<?>... entities) {
		openDatabase();
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			for (Class<?> entity : entities) {
				session.createQuery("delete from " + entity.getSimpleName()).executeUpdate();
			}
			tx.commit();
		}
	}

	/**
	 * The value of a private field of the owner, declared in its class or a superclass.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// declared higher up
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * The root and the components under it of the given type, depth first.
	 */
	public static <T> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof HasComponents) {
			for (Component child : (HasComponents) root) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/**
	 * The first visible button under the root with the caption (no caption counts as ""), or null.
	 */
	public static Button button(Component root, String caption) {
		for (Button button : find(root, Button.class)) {
			if (button.isVisible() && caption.equals(button.getCaption() == null ? "" : button.getCaption())) {
				return button;
			}
		}
		return null;
	}

	/**
	 * The html of a column's cell in the grid's first footer row.
	 */
	public static String footer(Grid grid, String column) {
		return grid.getFooterRow(0).getCell(column).getHtml();
	}

	/**
	 * Makes the current session's browser a Chrome whose clock is the given minutes east of the
	 * server's.
	 */
	public static void browserEastOfServer(int minutes) {
		int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000 + minutes;
		Map<Object, String> details = Map.of("User-Agent", "Chrome/120.0", "v-sw", "1280", "v-sh", "800", "v-tzo", String.valueOf(-offset));
		VaadinSession.getCurrent().getBrowser().updateRequestDetails((VaadinRequest) Proxy.newProxyInstance(TestSupport.class.getClassLoader(),
				new Class<?>[] { VaadinRequest.class }, (proxy, method, args) -> args == null ? (method.getReturnType() == boolean.class ? false : null) : details.get(args[0])));
	}

	/**
	 * The texts of a filled report, page by page.
	 */
	public static List<String> texts(JasperPrint print) {
		List<String> texts = new ArrayList<>();
		for (JRPrintPage page : print.getPages()) {
			for (JRPrintElement element : page.getElements()) {
				if (element instanceof JRPrintText) {
					texts.add(((JRPrintText) element).getFullText());
				}
			}
		}
		return texts;
	}
}
