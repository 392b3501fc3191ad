package com.studio.entertainment.playtubepro.adapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

	/** "hh:mm:ss" or "mm:ss" to seconds. */
	public static int parseDuration(String duration) {
		// "1:02:03" gives 3723 and "2:05" gives 125. An empty or non-numeric part throws
		// NumberFormatException.
		int seconds = 0;
		for (String part : duration.split(":")) {
			seconds = seconds * 60 + Integer.parseInt(part);
		}
		return seconds;
	}

	/** Seconds as "m:ss", or "h:mm:ss" from an hour on. */
	public static String formatDuration(int seconds) {
		if (seconds >= 3600) {
			// 3725 seconds give "1:02:05".
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	/** An RFC 3339 time such as "2026-11-01T10:00:00.000Z" as "3 days ago"; unreadable text as it is. */
	public static String timeAgo(String rfc3339) {
		// Only the text up to the seconds is read: the fraction and "Z" are ignored, and the time
		// is taken as UTC.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long seconds;
		try {
			seconds = (System.currentTimeMillis() - format.parse(rfc3339).getTime()) / 1000;
		} catch (ParseException e) {
			return rfc3339;
		}
		String[] units = { "year", "month", "day", "hour", "minute" };
		long[] lengths = { 365 * 86400L, 30 * 86400L, 86400L, 3600L, 60L };
		for (int i = 0; i < units.length; i++) {
			long count = seconds / lengths[i];
			// The largest unit with a nonzero count wins, so 90000 seconds is "1 day ago". A time
			// in the future ends at "just now".
			if (count > 0) {
				return count + " " + units[i] + (count > 1 ? "s" : "") + " ago";
			}
		}
		return "just now";
	}
}
