/*
 * Builds combo-box options for times of day and for durations measured in minutes, and converts
 * between dates and minute-of-day offsets. The three option builders share one rule: they step
 * from startMinutes to endMinutes by increment, and each step becomes an IntegerComboItem whose
 * value is the minute offset and whose label comes from the Localizer. The offset helpers read or
 * set hour and minute on a Calendar in a given zone, then pass the instant to DateTimeDisplay for
 * formatting.
 */
package com.obritix.web.core.swing.form;

import com.obritix.common.localization.Localizer;
import com.obritix.common.util.DateTimeDisplay;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;

import java.text.NumberFormat;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class FormUtils {
	@Deprecated
	public static IntegerComboItem[] getTimeOptions(int startMinutes, int endMinutes, int increment, Localizer localizer) {
		// The count includes both ends and drops any remainder: start 480, end 600 and increment
		// 30 give 5 options (480 to 600), and end 610 still gives 5. A zero increment throws
		// ArithmeticException, and an end far enough below start makes a negative array size.
		int numToGet = ((endMinutes - startMinutes) / increment) + 1;
		IntegerComboItem[] options = new IntegerComboItem[numToGet];
		int nextMinutes;
		String displayString;
		for (int i = 0; i < numToGet; i++) {
			nextMinutes = startMinutes + (i * increment);
			displayString = localizer.formatTimeInMins(nextMinutes);
			options[i] = new IntegerComboItem(nextMinutes, displayString);
		}

		return options;
	}

	/*
	 * The display labels follow the wall-clock time of shiftStart as it advances by
	 * the increment, so DST transitions show up in the labels while the option
	 * values stay plain minute offsets.
	 */
	public static IntegerComboItem[] getTimeOptionsWithDstTransitions(ZonedDateTime shiftStart, int startMinutes,
			int endMinutes, int increment, Localizer localizer) {
		int numToGet = ((endMinutes - startMinutes) / increment) + 1;
		IntegerComboItem[] tempOptions = new IntegerComboItem[numToGet];
		int nextMinutes;
		String displayString;
		int minutesForDisplay;
		for (int i = 0; i < numToGet; i++) {
			// Label minutes come from the current local wall time, not from nextMinutes. Take a
			// start of 01:30 on a day when clocks jump from 02:00 to 03:00, with increment 30: the
			// labels read 01:30, 03:00, 03:30 while the values run 0, 30, 60.
			minutesForDisplay = (shiftStart.getHour() * 60) + (shiftStart.getMinute());
			displayString = localizer.formatTimeInMins(minutesForDisplay);
			nextMinutes = startMinutes + (i * increment);
			tempOptions[i] = new IntegerComboItem(nextMinutes, displayString);
			// ZonedDateTime is immutable, so the caller's value is untouched, and plusMinutes adds
			// elapsed time, which is what carries the label across the gap.
			shiftStart = shiftStart.plusMinutes(increment);
		}

		return tempOptions;
	}


	public static IntegerComboItem[] getDurationOptions(int startMinutes, int endMinutes, int increment, Localizer localizer) {
		int numToGet = ((endMinutes - startMinutes) / increment) + 1;
		IntegerComboItem[] options = new IntegerComboItem[numToGet];
		int nextMinutes;
		String displayString;
		for (int i = 0; i < numToGet; i++) {
			nextMinutes = startMinutes + (i * increment);
			displayString = localizer.formatDurationInMins(nextMinutes);
			options[i] = new IntegerComboItem(nextMinutes, displayString);
		}
		
		return options;
	}

	public static int getMinOffsetInDate(Date date, TimeZone inputTz) {
		Calendar cal = Calendar.getInstance(inputTz);
		cal.setTime(date);
		// Gives minutes past midnight in inputTz with seconds dropped, so 14:45:50 gives 885.
		return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);		
	}
	
	public static String getDateTimeFromMinOffset(Date date, int minOffset, String format, TimeZone inputTz,
			DateTimeDisplay dtDisplay) {
		Calendar aCal = Calendar.getInstance(inputTz);
		aCal.setTime(date);
		// Keeps the calendar day of date as seen in inputTz and replaces only its time, so 885
		// becomes 14:45:00.000. A default lenient Calendar rolls an offset of 1440 or more into
		// the next day.
		aCal.set(Calendar.HOUR_OF_DAY, minOffset / 60);
		aCal.set(Calendar.MINUTE, minOffset % 60);
		aCal.set(Calendar.SECOND, 0);
		aCal.set(Calendar.MILLISECOND, 0);
		return DateTimeDisplay.getString(aCal.getTime(), dtDisplay.getTimeZone(), format, dtDisplay.getLocale());
	}
	
	public static String getTimeFromMinOffset(int minOffset, DateTimeDisplay dtDisplayOrg, TimeZone ownerOrg) {
		return getTimeFromMinOffset(minOffset, dtDisplayOrg, ownerOrg, null);
	}
	
	public static String getTimeFromMinOffset(int minOffset, DateTimeDisplay dtDisplayOrg, TimeZone ownerOrg,
			String format) {
		// The day is today's date in ownerOrg, or in the default zone when ownerOrg is null, and
		// only hour and minute come from minOffset.
		Calendar aCal = null;
		if (ownerOrg != null) {
			aCal = Calendar.getInstance(ownerOrg);
		}
		else {
			aCal = Calendar.getInstance();
		}
		aCal.set(Calendar.HOUR_OF_DAY, minOffset / 60);
		aCal.set(Calendar.MINUTE, minOffset % 60);
		aCal.set(Calendar.SECOND, 0);
		aCal.set(Calendar.MILLISECOND, 0);
		if (format == null) {
			return DateTimeDisplay.getString(aCal.getTime(), dtDisplayOrg.getTimeZone(),
					"REGIONAL_TIME_FORMAT");
		} else {
			return DateTimeDisplay.getString(aCal.getTime(), dtDisplayOrg.getTimeZone(), format);
		}
	}
	/**
     * Formats a number of minutes as hours, the localized duration separator and two-digit minutes.
     */
	public static String getDurationFromMinutes(int minutes, Localizer localizer) {
        ResourceBundle tzBundle = localizer.getBundle("com.obritix.common.l10n.TimeZoneBundle");
        String separatorString = tzBundle.getString("DURATION_SEPARATOR");
		NumberFormat durationMinutesFormat = NumberFormat.getInstance();
		durationMinutesFormat.setMinimumIntegerDigits(2);
		durationMinutesFormat.setMaximumIntegerDigits(2);
		// Hours are floored and minutes padded to two digits, so 135 gives 2, separator, 15, and
		// 65 gives 1, separator, 05.
		return Integer.toString((int) Math.floor((double) minutes / 60.0d)) + separatorString + durationMinutesFormat.format(minutes % 60);
	}
}
