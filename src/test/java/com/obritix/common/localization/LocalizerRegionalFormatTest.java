/*
 * Checks the US regional format of a Localizer from LocalizationManager, keyed by language,
 * regional-format and currency locales that are all US. The date and time patterns are applied in
 * the GMT zone, and a full name is parsed into its parts and then formatted back to the same text.
 */
package com.obritix.common.localization;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

import com.obritix.common.base.PersonName;

public class LocalizerRegionalFormatTest
{
	private static Localizer localizer()
	{
		return LocalizationManager.getInstance().getLocalizer(
			LocaleContext.createLocaleContextKey(Locale.US, Locale.US, Locale.US));
	}

	@Test
	public void datesAreFormattedWithTheRegionalPatterns()
	{
		TimeZone gmt = TimeZone.getTimeZone("GMT");
		Calendar cal = new GregorianCalendar(gmt);
		// clear() zeroes the seconds and milliseconds, so the time holds only the fields set next.
		cal.clear();
		cal.set(2024, Calendar.MARCH, 9, 14, 5, 0);
		Localizer localizer = localizer();
		// The zone passed to formatDate is GMT, the same zone the calendar used, so 14:05 is not
		// shifted.
		assertEquals("03/09/2024", localizer.formatDate(cal.getTime(), gmt, "DATE_FORMAT"));
		assertEquals("14:05", localizer.formatDate(cal.getTime(), gmt, "TIME_FORMAT"));
	}

	@Test
	public void fullNameParsesBackByTheRegionalTemplate()
	{
		Localizer localizer = localizer();
		PersonName name = localizer.parseFullNameByRegFormat("John Q. Smith, Jr.");
		assertEquals("John", name.getFirstName());
		assertEquals("Smith", name.getLastName());
		// The parts are stored without their periods, so "Q." gives "Q" and "Jr." gives "Jr".
		// formatFullName adds the periods and the comma back.
		assertEquals("Q", name.getMiddleInitial());
		assertEquals("Jr", name.getSuffix());
		assertEquals("John Q. Smith, Jr.", localizer.formatFullName(name));
	}
}
