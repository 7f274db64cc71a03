// Stand-in for the host's date helpers.
package MITI.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	public static TimeZone getUtcTimeZone() {
		return TimeZone.getTimeZone("UTC");
	}

	/** The date, or null when the text does not parse. */
	public static Date parseDate(String text, SimpleDateFormat format) {
		try {
			return text == null ? null : format.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** An ISO 8601 date and time ("2020-05-03T10:15:30"), read as UTC when utc is set. */
	public static Date parseSimpleDate(String text, boolean utc) {
		SimpleDateFormat format = new SimpleDateFormat(utc ? "yyyy-MM-dd'T'HH:mm:ss'Z'" : "yyyy-MM-dd'T'HH:mm:ss");
		if (utc)
			format.setTimeZone(getUtcTimeZone());
		return parseDate(text, format);
	}
}
