package com.telvelix.util;

import com.telvelix.model.Outlet;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.apache.commons.lang.StringUtils;

/**
 * Number formats shared by the grids, the forms and the reports. The number of decimal places
 * comes from the outlet's "decimal.place" property (2 by default).
 */
public class NumberUtil {
	public static NumberFormat decimalFormat = createFormat(2);

	private static NumberFormat createFormat(int decimalPlaces) {
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMinimumFractionDigits(decimalPlaces);
		format.setMaximumFractionDigits(decimalPlaces);
		format.setRoundingMode(RoundingMode.HALF_UP);
		format.setGroupingUsed(false);
		return format;
	}

	public static void initializeNumberFormats(Outlet outlet) {
		int decimalPlaces = 2;
		String decimalPlace = outlet == null ? null : outlet.getProperty("decimal.place");
		if (StringUtils.isNotBlank(decimalPlace)) {
			try {
				decimalPlaces = Integer.parseInt(decimalPlace.trim());
			} catch (NumberFormatException e) {
				decimalPlaces = 2;
			}
		}
		decimalFormat = createFormat(decimalPlaces);
	}

	public static NumberFormat getNumberFormat() {
		return decimalFormat;
	}

	/**
	 * Formats with a copy of the shared format, since a NumberFormat may not be used by two threads
	 * at once.
	 */
	public static String format(Double value) {
		return ((NumberFormat) decimalFormat.clone()).format(value == null ? 0.0 : value);
	}

	public static String formatAmount(Double value) {
		return format(value);
	}

	/**
	 * Negative amounts are shown in brackets, e.g. -12.5 gives "(12.50)".
	 */
	public static String formatToAccountingAmount(Double value) {
		double amount = value == null ? 0.0 : value;
		if (amount < 0) {
			return "(" + format(-amount) + ")";
		}
		return format(amount);
	}

	public static String trimDecimalIfNotNeeded(Integer value) {
		return value == null ? "0" : new DecimalFormat("0.######").format(value);
	}
}
