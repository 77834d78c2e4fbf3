package com.pelbeno.siiopa.cloud.client;

import com.telvelix.PosLog;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.util.DataProvider;
import com.pelbeno.siiopa.cloud.client.crud.view.DateSelectionView;
import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.event.ShortcutListener;
import com.vaadin.navigator.View;
import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.server.FileDownloader;
import com.vaadin.server.FontAwesome;
import com.vaadin.server.StreamResource;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinResponse;
import com.vaadin.server.VaadinSession;
import com.vaadin.ui.Button;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.VerticalLayout;

import java.io.IOException;
import java.util.Date;

/**
 * Base of the report screens. The view is built on the first enter (also enter(null)): with a
 * permission the signed-in user lacks it shows ExceptionView; otherwise it creates the grid, the
 * Export PDF button and the content pane that initComponents fills. A date change runs updateView.
 */
public abstract class ReportView extends VerticalLayout implements View, DateSelectionView.DateChangeListener {

	private static final long serialVersionUID = 1L;

	protected BeanGrid grid;
	protected Button btnExportPdf;

	private final UserPermission permission;
	private DateSelectionView dateSelectionView;
	private boolean viewInitialized = false;

	public ReportView() {
		this(null);
	}

	public ReportView(UserPermission permission) {
		this.permission = permission;
		setSizeFull();
	}

	@Override
	public void enter(ViewChangeListener.ViewChangeEvent event) {
		if (viewInitialized) {
			return;
		}
		viewInitialized = true;

		if (permission != null) {
			User user = DataProvider.get().getCurrentUser();
			if (user == null || !user.hasPermission(permission)) {
				addComponent(new ExceptionView());
				return;
			}
		}

		// After the subclass constructor, before initComponents, which adds the grid.
		grid = createItemGrid();

		btnExportPdf = new Button("Export PDF"); //$NON-NLS-1$
		btnExportPdf.setIcon(FontAwesome.FILE_PDF_O);
		btnExportPdf.addStyleName("color-background-button"); //$NON-NLS-1$
		new OnDemandFileDownloader().extend(btnExportPdf);

		HorizontalLayout contentLayout = new HorizontalLayout();
		contentLayout.setSizeFull();
		addComponent(contentLayout);
		initComponents(contentLayout);
	}

	public abstract void initComponents(HorizontalLayout contentLayout);

	protected abstract BeanGrid createItemGrid();

	/**
	 * Builds the PDF for the current filters; null when it cannot be made.
	 */
	protected abstract StreamResource executeExportButtonAction();

	public abstract void updateView();

	@Override
	public void updateData() {
		updateView();
	}

	public void addDateFilters(CssLayout topLayout) {
		dateSelectionView = new DateSelectionView();
		addDateSelectionView(topLayout);
	}

	public void addDateFilters(CssLayout topLayout, int dateRangeMonth, int dateRangeDays, boolean isAllowFutureDate) {
		dateSelectionView = new DateSelectionView(dateRangeMonth, dateRangeDays, isAllowFutureDate);
		addDateSelectionView(topLayout);
	}

	private void addDateSelectionView(CssLayout topLayout) {
		dateSelectionView.setDateChangeListener(this);
		dateSelectionView.addEnterListener(createKeyPressListener());
		topLayout.addComponent(dateSelectionView);
	}

	private ShortcutListener createKeyPressListener() {
		return new ShortcutListener("Enter key pressed", KeyCode.ENTER, null) { //$NON-NLS-1$

			@Override
			public void handleAction(Object sender, Object target) {
				PosLog.debug(ReportView.class, "date field shortcut listener fired"); //$NON-NLS-1$
				// Only Enter from the date fields runs the report.
				if (dateSelectionView.isTargetMatch(target)) {
					updateView();
				}
			}
		};
	}

	public Date getFromDate() {
		return dateSelectionView.getFromDate();
	}

	public Date getToDate() {
		return dateSelectionView.getToDate();
	}

	public void validateDate() throws Exception {
		dateSelectionView.validateDate();
	}

	public void clearDateFields() {
		dateSelectionView.clearDateFields();
	}

	/**
	 * Makes the download only when it is requested: the resource comes from
	 * executeExportButtonAction at the time of the click.
	 */
	private class OnDemandFileDownloader extends FileDownloader {

		private static final long serialVersionUID = 1L;

		OnDemandFileDownloader() {
			// A placeholder, so the button carries a download URL before the first click.
			super(new StreamResource(() -> null, "report.pdf")); //$NON-NLS-1$
		}

		@Override
		public boolean handleConnectorRequest(VaadinRequest request, VaadinResponse response, String path) throws IOException {
			if (!path.matches("dl(/.*)?")) { //$NON-NLS-1$
				return super.handleConnectorRequest(request, response, path);
			}
			StreamResource resource;
			// FileDownloader locks the session only around its own part; the report reads the UI.
			VaadinSession session = getSession();
			session.lock();
			try {
				resource = executeExportButtonAction();
				if (resource != null) {
					setFileDownloadResource(resource);
				}
			} finally {
				session.unlock();
			}
			if (resource == null) {
				response.sendError(404, "No report"); //$NON-NLS-1$
				return true;
			}
			return super.handleConnectorRequest(request, response, path);
		}
	}
}
