/*
 * Holds a signed whole-minute duration, built from two dates or from hours and minutes, and uses
 * it to move dates forward or back and to print as h:mm. The seconds argument does not enter the
 * total.
 */
package com.obritix.ejb.bbm.schedule.util.optimizeBreaks;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeSpan {
	public int TotalMinutes;

	public TimeSpan(final Date startTime, final Date endTime) {
		Calendar start = new GregorianCalendar();
		start.setTime(startTime);

		Calendar end = new GregorianCalendar();
		end.setTime(endTime);
		// Integer division truncates toward zero, so 90 seconds gives 1 minute; an end before the
		// start gives a negative value.
		this.TotalMinutes = (int) ((end.getTimeInMillis() - start
				.getTimeInMillis()) / 60000);
	}

	public TimeSpan(final int hours, final int minutes, final int seconds) {
		this.TotalMinutes = (hours * 60) + minutes;
	}

	/**
	 * Calendar arithmetic in the default time zone, adding a negative total when TotalMinutes is
	 * below zero.
	 */
	public Date addTo(final Date date) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		cal.add(Calendar.MINUTE, this.TotalMinutes);
		return cal.getTime();
	}

	public Date subFrom(final Date date) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		cal.add(Calendar.MINUTE, -this.TotalMinutes);
		return cal.getTime();
	}

	@Override
	public String toString() {
		int minutes;
		// The sign is split off first so that −90 prints as "-1:30" rather than with a negative
		// minute part.
		if (this.TotalMinutes >= 0)
			minutes = this.TotalMinutes;
		else
			minutes = -this.TotalMinutes;

		int hours = minutes / 60;
		minutes = minutes % 60;
		if (this.TotalMinutes >= 0)
			return hours + ":" + String.format("%02d", minutes);
		else
			return "-" + hours + ":" + String.format("%02d", minutes);
	}
}
