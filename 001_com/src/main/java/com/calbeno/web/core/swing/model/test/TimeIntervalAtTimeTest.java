/*
 * Exercises TimeIntervalAtTime.add directly. Three fifteen-minute values are chained from one
 * start, pairs of them are added, and each resulting collection is printed with its size. The
 * pairs are adjacent values in both orders, each of the first two added to itself, and the first
 * added to the third with the middle one left out. The output is checked by eye.
 */
package com.calbeno.web.core.swing.model.test;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;

import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeIntervalAtTimeTest {

	static {
		boolean assertsEnabled = false;
		// Intentional side effect: only runs when assertions are enabled
		assert assertsEnabled = true;
		// When -ea is missing, class initialization fails here, before main can run.
		if (!assertsEnabled) {
			throw new RuntimeException("Assertions must be enabled for this test.  Run with VM flag '-ea'");
		}
	}

	/**
	 * The factory depends on the default time zone, so the printed times follow the settings of
	 * the machine.
	 */
	private static final TimeContext sundayAtMidnightLocal = new TimeContext(TimeZone.getDefault(), 0);
	private static final TimeIntervalFactory sundayMidnightFactory = new TimeIntervalFactory(sundayAtMidnightLocal);

	public static void main(String[] args) {

		TimeInterval fifteenMinutes = sundayMidnightFactory.getFifteenMinutes();

		Date monday7am = (new GregorianCalendar(2012, 0, 2, 7, 0, 0)).getTime();
		TimeIntervalAtTime monday7am15mins = new TimeIntervalAtTime(monday7am, fifteenMinutes);

		Date monday715am = fifteenMinutes.getNextTime(monday7am);
		TimeIntervalAtTime monday715am15mins = new TimeIntervalAtTime(monday715am, fifteenMinutes);

		Date monday730am = fifteenMinutes.getNextTime(monday715am);
		TimeIntervalAtTime monday730am15minutes = new TimeIntervalAtTime(monday730am, fifteenMinutes);
		
		Collection<TimeIntervalAtTime> sum = monday7am15mins.add(monday715am15mins);
		printTimeIntervalAtTimeCollection(sum);

		sum = monday715am15mins.add(monday7am15mins);
		printTimeIntervalAtTimeCollection(sum);

		sum = monday7am15mins.add(monday7am15mins);
		printTimeIntervalAtTimeCollection(sum);

		sum = monday715am15mins.add(monday715am15mins);
		printTimeIntervalAtTimeCollection(sum);

		// The third value starts two steps after the first, so this pairs values that are not next
		// to each other in the chain.
		sum = monday7am15mins.add(monday730am15minutes);
		printTimeIntervalAtTimeCollection(sum);

	}

	private static void printTimeIntervalAtTimeCollection(Collection<TimeIntervalAtTime> intervals) {
		System.out.println("size = " + intervals.size());
		for (TimeIntervalAtTime interval : intervals) {
			System.out.println(interval);
		}
	}

}
