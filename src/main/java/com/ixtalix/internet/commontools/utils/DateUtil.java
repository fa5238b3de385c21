package com.ixtalix.internet.commontools.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** The current date in the given pattern, e.g. "yyyy", "MM", "dd". */
	public static String getCurrentDate(String pattern) {
		// Locale.CHINA keeps digits and names the same whatever the device locale.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** Number of days of the month (1-12) in the given year. */
	public static int getNumberOfDay(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() sets the day to 1, so setting the month cannot roll over. Without it, on the
		// 31st, February would become March.
		c.clear();
		c.set(Calendar.YEAR, year);
		// Calendar months count from 0, so 1 to 12 maps to 0 to 11.
		c.set(Calendar.MONTH, month - 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
