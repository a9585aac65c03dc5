/*
 * Joda-Time helpers that print the current time or an epoch-millisecond value with a pattern,
 * parse text back to epoch milliseconds in the default or a named zone, and give the instant one
 * calendar month ahead. The constants are fixed lengths, and ONE_MONTH_MILLIS is always 30 days,
 * unlike nextMonth.
 */
package com.gardatra.fishnet.utils;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Times {

	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final long ONE_MINUTE_MS = TimeUnit.MINUTES.toMillis(1);
	public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
	public static final long ONE_MONTH_MILLIS = ONE_DAY_MILLIS * 30;

	public static String now(String format) {
		return DateTime.now().toString(format);
	}

	/* Next month Millis */
	public static long nextMonth() {
        // Adds a calendar month in the default zone, so a day of month missing in the next month
        // is clamped, as January 31 becomes the last day of February.
        return DateTime.now().plusMonths(1).getMillis();
	}



	public static String format(long date, String dateFormat) {
		DateTimeFormatter fmt = DateTimeFormat.forPattern(dateFormat);
		// Prints in the default time zone, since the formatter has no zone of its own.
		return fmt.print(date);
	}

	public static long format(String dateString, String dateFormat) {
		return format(dateString, dateFormat, null);
	}

	/**
	 * zoneId is a zone ID such as "UTC". Without it the default zone applies. Text that does
	 * not match the pattern throws IllegalArgumentException.
	 */
	public static long format(String dateString, String dateFormat, String zoneId) {
		DateTimeFormatter fmt = DateTimeFormat.forPattern(dateFormat);
		if (zoneId != null){
			fmt = fmt.withZone(DateTimeZone.forID(zoneId));
		}
		return fmt.parseDateTime(dateString).getMillis();
	}

}
