// Stand-in for the maker's commons library: only the member that this library calls.
package com.garnolor.dqc.commons.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** Formats a date and time the US way, such as 12/17/2026 02:36:29 PM. */
	public static String formatUsDate(Date date) {
		return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(date);
	}

}
