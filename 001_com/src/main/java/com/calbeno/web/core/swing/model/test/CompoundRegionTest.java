/*
 * Runs a console check of CompoundRegion. Three fifteen-minute TimeIntervalAtTime values are
 * chained from one start time. Each case feeds a pair of them into a fresh CompoundRegion in a set
 * order, then prints how many simple regions it holds and what they are. The cases cover the same
 * pair in both orders, a region added to itself, and the first and third of the chain joined later
 * by the middle one. The output is read by eye; nothing is compared automatically.
 */
package com.calbeno.web.core.swing.model.test;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.time.CompoundRegion;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CompoundRegionTest {

	static {
		boolean assertsEnabled = false;
		// Intentional side effect: only runs when assertions are enabled
		assert assertsEnabled = true;
		// Without -ea the flag stays false, so this throw fails class initialization and main
		// never starts.
		if (!assertsEnabled) {
			throw new RuntimeException("Assertions must be enabled for this test.  Run with VM flag '-ea'");
		}
	}

	/**
	 * Built from the JVM default time zone, so the printed times vary with the machine running it.
	 */
	private static final TimeContext sundayAtMidnightLocal = new TimeContext(TimeZone.getDefault(), 0);
	private static final TimeIntervalFactory sundayMidnightFactory = new TimeIntervalFactory(sundayAtMidnightLocal);

	public static void main(String[] args) {

		TimeInterval fifteenMinutes = sundayMidnightFactory.getFifteenMinutes();

		Date monday7am = (new GregorianCalendar(2012, 0, 2, 7, 0, 0)).getTime();
		TimeIntervalAtTime monday7am15minutes = new TimeIntervalAtTime(monday7am, fifteenMinutes);

		// Each start comes from getNextTime on the one before, so all three regions hang off the
		// first start.
		Date monday715am = fifteenMinutes.getNextTime(monday7am);
		TimeIntervalAtTime monday715am15minutes = new TimeIntervalAtTime(monday715am, fifteenMinutes);

		Date monday730am = fifteenMinutes.getNextTime(monday715am);
		TimeIntervalAtTime monday730am15minutes = new TimeIntervalAtTime(monday730am, fifteenMinutes);

		CompoundRegion<TimeIntervalAtTime> sum;
		
		sum = new CompoundRegion<TimeIntervalAtTime>(Collections.singleton(monday7am15minutes));
		sum.add(monday715am15minutes);
		printTimeIntervalAtTimeCollection(sum.getSimpleRegions());

		sum = new CompoundRegion<TimeIntervalAtTime>(Collections.singleton(monday715am15minutes));
		sum.add(monday7am15minutes);
		printTimeIntervalAtTimeCollection(sum.getSimpleRegions());

		sum = new CompoundRegion<TimeIntervalAtTime>(Collections.singleton(monday7am15minutes));
		sum.add(monday7am15minutes);
		printTimeIntervalAtTimeCollection(sum.getSimpleRegions());

		sum = new CompoundRegion<TimeIntervalAtTime>(Collections.singleton(monday715am15minutes));
		sum.add(monday715am15minutes);
		printTimeIntervalAtTimeCollection(sum.getSimpleRegions());

		sum = new CompoundRegion<TimeIntervalAtTime>(Collections.singleton(monday7am15minutes));
		sum.add(monday730am15minutes);
		printTimeIntervalAtTimeCollection(sum.getSimpleRegions());
		sum.add(monday715am15minutes);
		printTimeIntervalAtTimeCollection(sum.getSimpleRegions());

	}

	private static void printTimeIntervalAtTimeCollection(Collection<TimeIntervalAtTime> intervals) {
		System.out.println("size = " + intervals.size());
		for (TimeIntervalAtTime interval : intervals) {
			System.out.println(interval);
		}
	}

}
