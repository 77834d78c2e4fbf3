/*
 * Gives date helpers for the server and the Vaadin UI. They parse the yyyy-MM-dd form, stretch a
 * date to the bounds of its day or month in the JVM's default time zone, shift instants between
 * server time and the current browser's time, and check a from/to range. Both shifts add or
 * subtract one offset difference computed per date, so they undo each other.
 */
package com.telvelix.model.util;

import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.vaadin.server.Page;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	public static final String SORT_DATE_FORMAT = "yyyy-MM-dd";

	public static Date parseBySortDate(String date) throws ParseException {
		// A new SimpleDateFormat is made on each call rather than shared, since one instance must
		// not be used by several threads at once.
		return new SimpleDateFormat(SORT_DATE_FORMAT).parse(date);
	}

	public static Date startOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static Date endOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// The last millisecond of the day lets an inclusive upper bound such as createDate <= to
		// cover the whole day.
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime();
	}

	public static Date endOfMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// getActualMaximum follows the month and year, e.g. 29 for February in a leap year and 28
		// otherwise.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return endOfDay(calendar.getTime());
	}

	/**
	 * The difference between the browser's and the server's offset from UTC at that date, 0 when
	 * no browser is known.
	 */
	private static long browserMinusServerOffset(Date date) {
		Page page = Page.getCurrent();
		// Outside a UI request, or before the browser has reported its details, no shift is
		// applied.
		if (page == null || page.getWebBrowser() == null || page.getWebBrowser().getBrowserApplication() == null) {
			return 0;
		}
		// Both offsets are milliseconds east of UTC. For example, a browser at +5:30 gives
		// 19800000 and a server on UTC gives 0, so 10:00 server time shows as 15:30.
		return page.getWebBrowser().getTimezoneOffset() - TimeZone.getDefault().getOffset(date.getTime());
	}

	public static Date convertServerTimeToBrowserTime(Date date) {
		if (date == null) {
			return null;
		}
		return new Date(date.getTime() + browserMinusServerOffset(date));
	}

	public static Date convertDateToServerTime(Date date) {
		if (date == null) {
			return null;
		}
		// This subtracts the same difference that convertServerTimeToBrowserTime adds, turning a
		// browser-entered time back into server time.
		return new Date(date.getTime() - browserMinusServerOffset(date));
	}

	/**
	 * Both dates are needed, and the from date may not lie after the to date.
	 */
	public static void validateDate(Date from, Date to) {
		if (from == null || to == null) {
			throw new PosException("Please select a date range.");
		}
		if (from.after(to)) {
			// Equal dates pass; only a from date strictly after the to date is rejected.
			throw new PosException(POSConstants.FROM_DATE_CANNOT_BE_GREATER_THAN_TO_DATE_);
		}
	}
}
