package com.calbeno.web.rest.util;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Date formats of the REST services: dates travel as ISO 8601 text to the second with a zone
 * offset, e.g. 2017-03-01T08:30:00Z or 2017-03-01T09:30:00+01:00.
 */
public final class FormatUtils {

	private FormatUtils() {
	}

	/**
	 * @param date the date, may be null
	 * @return the date as ISO 8601 text in UTC to the second, or null for a null date
	 */
	public static String dateToISO8601SecPrecisionString(Date date) {
		if (date == null) {
			return null;
		}
		// Milliseconds are dropped and UTC prints as Z. So 2017-03-01T09:30:00.750+01:00 becomes
		// 2017-03-01T08:30:00Z.
		return OffsetDateTime.ofInstant(date.toInstant(), ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS)
				.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
	}

	/**
	 * @param text ISO 8601 text with a zone offset
	 * @return the date, or null when the text is null or not such a date
	 */
	public static Date iso8601SecPrecisionStringToDate(String text) {
		if (text == null) {
			return null;
		}
		try {
			// Blanks around the text are ignored. Text without an offset, like
			// 2017-03-01T08:30:00, fails and gives null, the same as null text.
			return Date.from(OffsetDateTime.parse(text.trim(), DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant());
		} catch (DateTimeParseException e) {
			return null;
		}
	}
}
