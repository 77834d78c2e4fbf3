/*
 * Provides a pair of from/to date pickers whose default range ends at the server's current time,
 * and tells a DateChangeListener when the user edits either date. clearDateFields works out the
 * default range in server time, converts it to browser time for display, and sets both fields
 * while programmaticChange is raised so that the listener is not called. getFromDate and getToDate
 * turn the displayed values back into server time, widened to the start and end of the day.
 * doUpdateUi switches both fields between monthly and daily selection. In single-date mode only
 * the from field is laid out.
 */
package com.pelbeno.siiopa.cloud.client.crud.view;

import com.telvelix.PosLog;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DateUtil;
import com.pelbeno.siiopa.cloud.ConsoleMessages;
import com.pelbeno.siiopa.cloud.client.CustomLayoutComponent;
import com.pelbeno.siiopa.cloud.client.SiiopaDateField;
import com.vaadin.event.ShortcutListener;
import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.ui.HorizontalLayout;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class DateSelectionView extends HorizontalLayout {
	private SiiopaDateField dfFromDate;
	private SiiopaDateField dfToDate;

	/**
	 * Number of months taken off the current date to get the default from date.
	 */
	private int dateRangeMonth;
	/**
	 * Number of days in the default range, counting today; a value of 0 adds no day offset.
	 */
	private int dateRangeDays;
	private boolean isAllowFutureDate;

	/**
	 * Raised while clearDateFields sets the values, so that its own changes are not reported as
	 * user edits.
	 */
	private boolean programmaticChange = false;
	private DateChangeListener dateChangeListener;

	public DateSelectionView() {
		// With 0 months and 1 day the offset is -(1-1) = 0, so the from and to dates both start at
		// the current moment.
		this(0, 1, false, false);
	}

	public DateSelectionView(int dateRangeMonth) {
		this(dateRangeMonth, false);
	}

	public DateSelectionView(int dateRangeMonth, boolean isAllowFutureDate) {
		this(dateRangeMonth, 0, isAllowFutureDate);
	}

	public DateSelectionView(int dateRangeMonth, int dateRangeDays, boolean isAllowFutureDate) {
		this(dateRangeMonth, dateRangeDays, isAllowFutureDate, false);
	}

	/**
	 * Precondition: Any one of dateRangeMonth or dateRangeDays can set value
	 * 
	 * @param dateRangeMonth
	 *            define the duration between fromDate and toDate.
	 * @param dateRangeDays
	 *            define the duration between fromDate and toDate.
	 * @param isAllowFutureDate
	 *            permission for getting report of future date.
	 * @param isShowSingleDate
	 *            only for showing fromDate
	 * 
	 */

	public DateSelectionView(int dateRangeMonth, int dateRangeDays, boolean isAllowFutureDate, boolean isShowSingleDate) {
		this.dateRangeMonth = dateRangeMonth;
		this.dateRangeDays = dateRangeDays;

		this.isAllowFutureDate = isAllowFutureDate;

		setMargin(false);
		setSpacing(false);

		dfFromDate = new SiiopaDateField();
		dfToDate = new SiiopaDateField();

		// Runs before the value listeners are added, and no DateChangeListener is set yet, so
		// these first values are never reported.
		clearDateFields();

		dfFromDate.addValueChangeListener(event -> updateDataFromReportView());

		dfToDate.addValueChangeListener(event -> updateDataFromReportView());

		if (!isShowSingleDate) {
			addComponent(CustomLayoutComponent.createSpacing());
			addComponent(CustomLayoutComponent.createLayout(ConsoleMessages.getString("VoidItemReportView.3"), dfFromDate)); //$NON-NLS-1$
			addComponent(CustomLayoutComponent.createSpacing());
			addComponent(CustomLayoutComponent.createLayout(ConsoleMessages.getString("VoidItemReportView.4"), dfToDate)); //$NON-NLS-1$
		}
		else {
			addComponent(CustomLayoutComponent.createSpacing());
			// dfToDate is still created and filled with a default value here, but it is never
			// added to the layout.
			addComponent(CustomLayoutComponent.createLayout("Date", dfFromDate)); //$NON-NLS-1$
		}

	}

	public void updateDataFromReportView() {
		if (dateChangeListener != null) {
			// Values set by clearDateFields are not passed on; only the user's own edits reach the
			// listener.
			if (programmaticChange) {
				return;
			}
			dateChangeListener.updateData();
		}
	}

	public void addEnterListener(ShortcutListener enterKeyListener) {
		dfFromDate.addShortcutListener(enterKeyListener);
		dfToDate.addShortcutListener(enterKeyListener);
	}

	public void clearDateFields() {
		// The finally block lowers the flag even if the timestamp lookup or setValue throws, so
		// later user edits are still reported.
		try {
			programmaticChange = true;
			Date currentDate = StoreDAO.getServerTimestamp();

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(currentDate);
			// When either field has MONTH resolution, the current time is moved back to the first
			// of the month at midnight.
			if (Arrays.asList(dfFromDate.getResolution(), dfToDate.getResolution()).contains(Resolution.MONTH)) {
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
			}

			// This keeps the possibly moved current time as the end of the range before the
			// calendar is shifted back for the start.
			currentDate = calendar.getTime();

			if (dateRangeMonth > 0) {
				calendar.add(Calendar.MONTH, -dateRangeMonth);
			}

			if (dateRangeDays > 0) {
				// For example, dateRangeDays 7 moves the calendar back 6 days, so the range covers
				// 7 calendar days including today. If both counts are above zero, both offsets are
				// applied.
				calendar.add(Calendar.DAY_OF_MONTH, -(dateRangeDays - 1));
			}

			// The arithmetic is done in server time and both ends are converted for display;
			// getFromDate and getToDate convert them back.
			Date fromDate = DateUtil.convertServerTimeToBrowserTime(calendar.getTime());
			Date toDate = DateUtil.convertServerTimeToBrowserTime(currentDate);

			dfFromDate.setValue(fromDate);
			dfToDate.setValue(toDate);

			if (!isAllowFutureDate) {
				// Without future dates, both pickers are capped at the computed to date.
				fromDateRangeEnd(toDate);
				dfToDate.setRangeEnd(toDate);
			}
		} finally {
			programmaticChange = false;
		}
	}

	public void fromDateRangeEnd(Date fromDate) {
		dfFromDate.setRangeEnd(fromDate);
	}

	public void toDateRangeEnd(Date toDate) {
		dfToDate.setRangeEnd(toDate);
	}

	/**
	 * Returns the start of the selected from date, converted from the
	 * browser's timezone to server time
	 *
	 */
	public Date getFromDate() {

		if (dfFromDate.getValue() == null) {
			return null;
		}

		return DateUtil.convertDateToServerTime(DateUtil.startOfDay(dfFromDate.getValue()));
	}

	/**
	 * Returns the end of the selected to date, converted from the browser's
	 * timezone to server time
	 */
	public Date getToDate() {

		if (dfToDate.getValue() == null) {
			return null;
		}

		// endOfDay makes the returned range take in the whole of the last selected day.
		return DateUtil.convertDateToServerTime(DateUtil.endOfDay(dfToDate.getValue()));
	}

	public void doUpdateUi(int reportType) {
		// 1: monthly, 0: date wise
		if (reportType == 1) {
			dfFromDate.setResolution(Resolution.MONTH);
			dfToDate.setResolution(Resolution.MONTH);
			dfFromDate.setDateFormat("MMM yy"); //$NON-NLS-1$
			dfToDate.setDateFormat("MMM yy"); //$NON-NLS-1$
		}
		else if (reportType == 0) {
			dfFromDate.setResolution(Resolution.DAY);
			dfToDate.setResolution(Resolution.DAY);
			dfFromDate.setDateFormat("MMM dd, yy"); //$NON-NLS-1$
			dfToDate.setDateFormat("MMM dd, yy"); //$NON-NLS-1$
		}
	}

	public void validateDate() throws Exception {

		Date startTime = dfFromDate.getValue();
		Date endTime = dfToDate.getValue();

		// The raw browser-time values are checked, and any exception from DateUtil goes to the
		// caller; the log line shows the converted server-time bounds.
		DateUtil.validateDate(startTime, endTime);
		PosLog.info(this.getClass(), "startTime: " + getFromDate() + " ,endTime: " + getToDate()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isTargetMatch(Object target) {
		// Lets a shortcut handler tell whether the key press came from one of these two fields.
		return target == dfFromDate || target == dfToDate;
	}

	public void setDfFromDateWidth(String width) {
		dfFromDate.setWidth(width);
	}

	public void setDfToDateWidth(String width) {
		dfToDate.setWidth(width);
	}

	/**
	 * Returns the displayed value as it is, in browser time, with no widening to the start or end
	 * of the day.
	 */
	public Date getFromDateWithoutFormat() {
		return dfFromDate.getValue();
	}

	public Date getToDateWithoutFormat() {
		return dfToDate.getValue();
	}

	/**
	 * Callback for user date edits; updateData is not called for values set by clearDateFields.
	 */
	public interface DateChangeListener {
		public void updateData();
	}

	public void setDateChangeListener(DateChangeListener dateChangeListener) {
		this.dateChangeListener = dateChangeListener;
	}

}
