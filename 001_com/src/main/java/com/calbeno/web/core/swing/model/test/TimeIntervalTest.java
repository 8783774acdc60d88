/*
 * Runs as a standalone program that checks TimeInterval arithmetic with Java assertions:
 * start-time lookup for week and month intervals, hour and fifteen-minute subdivisions of a day,
 * dividing an interval by itself, and getNextTime for one- and seven-unit day, week and month
 * intervals around 8 March 2009. Each interval comes from a TimeIntervalFactory built on a
 * TimeContext holding a zone, an optional weekday and a number of minutes into the day. The fixed
 * Dates serve as both inputs and expected answers. main runs the checks in order and stops at the
 * first failed assert, and one section only prints subdivision lists. Most dates and factories use
 * the JVM default time zone, so the daylight saving cases fall on a transition only when that zone
 * follows US rules.
 */
package com.calbeno.web.core.swing.model.test;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeInterval.DayStartPolicy;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.time.TimeUnits;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Checks start times, next times, subdivisions and divisions of time intervals, including intervals that cross the
 * spring daylight saving time boundary.
 */
public class TimeIntervalTest {
    
	// The checks below are plain asserts, so refuse to run silently without them.
	static {
		boolean assertsEnabled = false;
		
		// The assignment runs only when assertions are enabled, because a disabled assert never
		// evaluates its expression; without -ea the flag stays false and class initialization
		// throws before main starts.
		assert assertsEnabled = true;
		
		if (!assertsEnabled) {
			throw new RuntimeException("Assertions must be enabled for this test.  Run with VM flag '-ea'");
		}
	}
	
	/**
	 * No weekday is passed here, yet the week assertions in main expect this context's weeks to
	 * begin on Sunday at midnight.
	 */
	private static final TimeContext sundayAtMidnightLocal = new TimeContext(TimeZone.getDefault(), 0);
	/**
	 * The last argument counts minutes into the day, so 60*2 = 120 places boundaries at 2:00,
	 * matching the 2:00 expected dates in main.
	 */
	private static final TimeContext tuesdayAt2amLocal = new TimeContext(TimeZone.getDefault(), DayOfWeek.Tuesday, 60*2);
	private static final TimeContext sundayAt2amLocal = new TimeContext(TimeZone.getDefault(), DayOfWeek.Sunday, 60*2);
	private static final TimeIntervalFactory sundayMidnightFactory = new TimeIntervalFactory(sundayAtMidnightLocal);
	private static final TimeIntervalFactory tuesday2amFactory = new TimeIntervalFactory(tuesdayAt2amLocal);
	private static final TimeIntervalFactory sunday2amFactory = new TimeIntervalFactory(sundayAt2amLocal);
	
	/**
	 * GregorianCalendar months are zero-based, so 9 is October: testDate1 is Thursday 29 October
	 * 2009 at 00:00 local, testDate2 and testDate3 are Tuesday the 27th at 3:00 and 1:00, either
	 * side of the 2:00 Tuesday boundary, and testDate4 is Monday the 26th.
	 */
	private static final Date testDate1 = new GregorianCalendar(2009, 9, 29, 0, 0, 0).getTime();
	private static final Date testDate2 = new GregorianCalendar(2009, 9, 27, 3, 0, 0).getTime();
	private static final Date testDate3 = new GregorianCalendar(2009, 9, 27, 1, 0, 0).getTime();
	private static final Date testDate4 = new GregorianCalendar(2009, 9, 26, 0, 0, 0).getTime();
	/**
	 * Month 10 is November, so testDate5 to testDate8 are 00:00 to 03:00 on Sunday 1 November
	 * 2009, straddling the 2:00 month boundary of the Tuesday context; under US rules this is also
	 * the night clocks fall back.
	 */
	private static final Date testDate5 = new GregorianCalendar(2009, 10, 1, 0, 0, 0).getTime();
	private static final Date testDate6 = new GregorianCalendar(2009, 10, 1, 1, 0, 0).getTime();
	private static final Date testDate7 = new GregorianCalendar(2009, 10, 1, 2, 0, 0).getTime();
	private static final Date testDate8 = new GregorianCalendar(2009, 10, 1, 3, 0, 0).getTime();
	
	/**
	 * Sunday 8 March 2009, the US spring-forward day; in a zone that jumps from 2:00 to 3:00 that
	 * night, the lenient calendar resolves this nonexistent wall time to a real instant, and the
	 * expected values are built the same way, so equals compares instants made alike.
	 */
	private static final Date testDateSpringDSTStart = new GregorianCalendar(2009, 2, 8, 2, 0, 0).getTime();
	
	private static final Date testDateSpringDSTNextDayStart = new GregorianCalendar(2009, 2, 9, 2, 0, 0).getTime();
	private static final Date testDateSpringDSTNextSevenDayStart = new GregorianCalendar(2009, 2, 15, 2, 0, 0).getTime();
	
	/**
	 * Each Previous date lies one or seven units before 8 March, so getNextTime from it is
	 * expected to land on the spring-forward start, or on 1 March for month intervals.
	 */
	private static final Date testDateSpringDSTPreviousDayStart = new GregorianCalendar(2009, 2, 7, 2, 0, 0).getTime();
	private static final Date testDateSpringDSTPreviousSevenDayStart = new GregorianCalendar(2009, 2, 1, 2, 0, 0).getTime();
	
	/**
	 * Same instant as testDateSpringDSTPreviousSevenDayStart, since seven days back and one week
	 * back both reach Sunday 1 March.
	 */
	private static final Date testDateSpringDSTPreviousWeekStart = new GregorianCalendar(2009, 2, 1, 2, 0, 0).getTime();
	/**
	 * 18 January plus 49 days (13 to the end of January, 28 in February, 8 in March) is 8 March.
	 */
	private static final Date testDateSpringDSTPreviousSevenWeekStart = new GregorianCalendar(2009, 0, 18, 2, 0, 0).getTime();
	
	private static final Date testDateSpringDSTNextWeekStart = new GregorianCalendar(2009, 2, 15, 2, 0, 0).getTime();
	/**
	 * Month 3 is April, and 8 March plus 49 days is 26 April.
	 */
	private static final Date testDateSpringDSTNextSevenWeekStart = new GregorianCalendar(2009, 3, 26, 2, 0, 0).getTime();
	
	private static final Date testDateSpringDSTPreviousMonthStart = new GregorianCalendar(2009, 1, 8, 2, 0, 0).getTime();
	/**
	 * Month 7 is August 2008; the seven-month check expects getNextTime from 8 August to return 1
	 * March 2009, seven months after 1 August, not a date on the 8th.
	 */
	private static final Date testDateSpringDSTPreviousSevenMonthStart = new GregorianCalendar(2008, 7, 8, 2, 0, 0).getTime();
	
	/**
	 * Month intervals from the Sunday 2:00 context are expected to begin on the 1st at 2:00, not
	 * on a Sunday, so this is the start of the month containing 8 March.
	 */
	private static final Date testDateSpringDSTMonthStart = new GregorianCalendar(2009, 2, 1, 2, 0, 0).getTime();
	
	private static final Date testDateSpringDSTNextMonthStart = new GregorianCalendar(2009, 3, 1, 2, 0, 0).getTime();
	/**
	 * Month 9 is October, seven months after 1 March, and so the expected next seven-month
	 * boundary from 8 March.
	 */
	private static final Date testDateSpringDSTNextSevenMonthStart = new GregorianCalendar(2009, 9, 1, 2, 0, 0).getTime();
	
	public static void main(String[] args) {
		final TimeInterval sundayWeek = sundayMidnightFactory.getOneWeek();
		final TimeInterval tuesdayWeek = tuesday2amFactory.getOneWeek();
		
		final Date sundayWeekStart = new GregorianCalendar(2009, 9, 25, 0, 0, 0).getTime();
		final Date tuesdayWeekStart1 = new GregorianCalendar(2009, 9, 20, 2, 0, 0).getTime();
		final Date tuesdayWeekStart2 = new GregorianCalendar(2009, 9, 27, 2, 0, 0).getTime();

		// Thursday the 29th, Tuesday the 27th at 3:00 and 1:00, and Monday the 26th all fall in
		// the Sunday-midnight week that began on 25 October.
		assert sundayWeek.getStartTime(testDate1, DayStartPolicy.UseMidnight).equals(sundayWeekStart);
		assert sundayWeek.getStartTime(testDate2, DayStartPolicy.UseMidnight).equals(sundayWeekStart);
		assert sundayWeek.getStartTime(testDate3, DayStartPolicy.UseMidnight).equals(sundayWeekStart);
		assert sundayWeek.getStartTime(testDate4, DayStartPolicy.UseMidnight).equals(sundayWeekStart);
		
		// The 2:00 boundary decides here: testDate3 at 1:00 on Tuesday the 27th is still before
		// that day's start, so it and Monday testDate4 belong to the week from Tuesday 20 October,
		// while 3:00 and Thursday map to the 27th.
		assert tuesdayWeek.getStartTime(testDate1, DayStartPolicy.UseMidnight).equals(tuesdayWeekStart2);
		assert tuesdayWeek.getStartTime(testDate2, DayStartPolicy.UseMidnight).equals(tuesdayWeekStart2);
		assert tuesdayWeek.getStartTime(testDate3, DayStartPolicy.UseMidnight).equals(tuesdayWeekStart1);
		assert tuesdayWeek.getStartTime(testDate4, DayStartPolicy.UseMidnight).equals(tuesdayWeekStart1);
		
		final TimeInterval sundayMonth = sundayMidnightFactory.getOneMonth();
		final TimeInterval tuesdayMonth = tuesday2amFactory.getOneMonth();
		
		final Date octoberStartMidnight = new GregorianCalendar(2009, 9, 1, 0, 0, 0).getTime();
		final Date octoberStart2am = new GregorianCalendar(2009, 9, 1, 2, 0, 0).getTime();
		final Date novemberStartMidnight = new GregorianCalendar(2009, 10, 1, 0, 0, 0).getTime();
		final Date novemberStart2am = new GregorianCalendar(2009, 10, 1, 2, 0, 0).getTime();

		// Month intervals ignore the weekday and begin on the 1st at the context's time of day, so
		// every November date at or after midnight maps to 1 November.
		assert sundayMonth.getStartTime(testDate1, DayStartPolicy.UseMidnight).equals(octoberStartMidnight);
		assert sundayMonth.getStartTime(testDate5, DayStartPolicy.UseMidnight).equals(novemberStartMidnight);
		assert sundayMonth.getStartTime(testDate6, DayStartPolicy.UseMidnight).equals(novemberStartMidnight);
		assert sundayMonth.getStartTime(testDate7, DayStartPolicy.UseMidnight).equals(novemberStartMidnight);
		assert sundayMonth.getStartTime(testDate8, DayStartPolicy.UseMidnight).equals(novemberStartMidnight);
		
		// With a 2:00 start, 00:00 and 01:00 on 1 November still belong to October's interval,
		// while 02:00 is the start itself and maps to 1 November, so the start is inclusive.
		assert tuesdayMonth.getStartTime(testDate1, DayStartPolicy.UseMidnight).equals(octoberStart2am);
		assert tuesdayMonth.getStartTime(testDate5, DayStartPolicy.UseMidnight).equals(octoberStart2am);
		assert tuesdayMonth.getStartTime(testDate6, DayStartPolicy.UseMidnight).equals(octoberStart2am);
		assert tuesdayMonth.getStartTime(testDate7, DayStartPolicy.UseMidnight).equals(novemberStart2am);
		assert tuesdayMonth.getStartTime(testDate8, DayStartPolicy.UseMidnight).equals(novemberStart2am);
		
		TimeZone pdt = TimeZone.getTimeZone("America/Los_Angeles");
		
		Calendar march10Cal = Calendar.getInstance(pdt);
		
		// clear() zeroes every field first, so the set below gives exactly midnight on 10 March
		// 2010 in Los Angeles instead of keeping the current time of day.
		march10Cal.clear();
		march10Cal.set(2010, Calendar.MARCH, 10);
		
		Date march10 = march10Cal.getTime();
		
		TimeContext context = new TimeContext(pdt, DayOfWeek.Sunday, 0);
		
		TimeIntervalFactory intervalFactory = new TimeIntervalFactory(context);
		// A two-week interval is split into day starts and each day into hour starts; the results
		// are only printed, not asserted, so any oddity around a daylight saving change must be
		// spotted by eye.
		TimeInterval testPeriod = intervalFactory.createTimeInterval(TimeUnits.Week, 2);
		
		List<Date> dates = testPeriod.getIntervalSubdivisions(march10, intervalFactory.getOneDay(), DayStartPolicy.UseMidnight);
		
		for (Date currentDate : dates) {
			List<Date> hours = intervalFactory.getOneDay().getIntervalSubdivisions(currentDate, intervalFactory.getOneHour(), DayStartPolicy.UseMidnight);
			
			for (Date hour : hours) {
				System.out.print(hour + ", ");
			}
			
			System.out.println();
		}
		
		final TimeInterval fifteenMinutes = sundayMidnightFactory.getFifteenMinutes();
		// 6 November 2011 is the US fall-back Sunday; the fifteen-minute subdivisions of that day
		// still come from the default-zone factory, and only the reference instant is built in Los
		// Angeles.
		final Calendar referenceTime = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
		
		referenceTime.set(2011, 10, 6, 0, 0, 0);
		
		final List<Date> startTimes = sundayMidnightFactory.getOneDay().getIntervalSubdivisions(referenceTime.getTime(), fifteenMinutes, 
																							   DayStartPolicy.UseMidnight);
		
		// Every subdivision start must map to itself, and each assertion carries the formatted
		// date as its message so a failure names the instant.
		for (Date startTime: startTimes) {
			final String asString = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(startTime);
			
			System.out.println("Testing getStartTime for a fifteen-minute interval for " + asString);
			assert fifteenMinutes.getStartTime(startTime, DayStartPolicy.UseMidnight).equals(startTime) : asString;
		}
		
		// Runs only after all getStartTime checks have passed; an interval starting on a
		// subdivision boundary, divided by its own length, must give exactly 1.
		for (Date startTime: startTimes) {
			final String asString = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(startTime);
			
			System.out.println("Testing divideBy for a fifteen-minute interval for " + asString);
			assert fifteenMinutes.divideBy(startTime, fifteenMinutes, DayStartPolicy.UseMidnight) == 1 : asString;
		}
		
		final TimeInterval oneHour = sundayMidnightFactory.getOneHour();
		final Calendar referenceTime1 = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
		
		referenceTime1.set(2011, 10, 6, 0, 0, 0);
		
		// The same two checks at one-hour granularity, over the same reference day.
		final List<Date> startTimes1 = sundayMidnightFactory.getOneDay().getIntervalSubdivisions(referenceTime1.getTime(), oneHour,
				DayStartPolicy.UseMidnight);
		
		for (Date startTime: startTimes1) {
			final String asString = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(startTime);
			
			System.out.println("Testing getStartTime for a one-hour interval for " + asString);
			assert oneHour.getStartTime(startTime, DayStartPolicy.UseMidnight).equals(startTime) : asString;
		}
		
		for (Date startTime: startTimes1) {
			final String asString = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(startTime);
			
			System.out.println("Testing divideBy for a one-hour interval for " + asString);
			assert oneHour.divideBy(startTime, oneHour, DayStartPolicy.UseMidnight) == 1 : asString;
		}
		
		final TimeInterval sunday2AMDay = sunday2amFactory.getOneDay();
		final TimeInterval sunday2AMWeek = sunday2amFactory.getOneWeek();
		final TimeInterval sunday2AMMonth = sunday2amFactory.getOneMonth();
		
		System.out.println("Testing getNextTime for a day interval with a date parameter of " + 
				   DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(testDateSpringDSTStart));

		// From the 8 March start, the next day, week and month boundaries are expected at 9 March,
		// 15 March and 1 April, all at 2:00; for months the next month's start is returned, not 8
		// April.
		assert sunday2AMDay.getNextTime(testDateSpringDSTStart).equals(testDateSpringDSTNextDayStart);
		
		System.out.println("Testing getNextTime for a week interval with a date parameter of " + 
				   DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(testDateSpringDSTStart));

		assert sunday2AMWeek.getNextTime(testDateSpringDSTStart).equals(testDateSpringDSTNextWeekStart);
		
		System.out.println("Testing getNextTime for a month interval with a date parameter of " + 
				   DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(testDateSpringDSTStart));

		assert sunday2AMMonth.getNextTime(testDateSpringDSTStart).equals(testDateSpringDSTNextMonthStart);
		
		System.out.println("Testing getNextTime for a day interval with a date parameter of " + 
				   DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(testDateSpringDSTPreviousDayStart));

		// Stepping forward from one unit before must land exactly on the spring-forward start, so
		// an hour lost or gained across the transition would make equals fail.
		assert sunday2AMDay.getNextTime(testDateSpringDSTPreviousDayStart).equals(testDateSpringDSTStart);
		
		System.out.println("Testing getNextTime for a week interval with a date parameter of " + 
				   DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(testDateSpringDSTPreviousWeekStart));

		assert sunday2AMWeek.getNextTime(testDateSpringDSTPreviousWeekStart).equals(testDateSpringDSTStart);
		
		System.out.println("Testing getNextTime for a month interval with a date parameter of " + 
				   DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(testDateSpringDSTPreviousMonthStart));

		// From 8 February the next month boundary is 1 March at 2:00, not 8 March.
		assert sunday2AMMonth.getNextTime(testDateSpringDSTPreviousMonthStart).equals(testDateSpringDSTMonthStart);
		
		// From 8 March, seven days and seven weeks add 7 and 49 days, while seven months snaps to
		// month starts and expects 1 October.
		final TimeInterval sunday2AMSevenDays = sunday2amFactory.createTimeInterval(TimeUnits.Day, 7);
		final TimeInterval sunday2AMSevenWeeks = sunday2amFactory.createTimeInterval(TimeUnits.Week, 7);
		final TimeInterval sunday2AMSevenMonths = sunday2amFactory.createTimeInterval(TimeUnits.Month, 7);
		
		System.out.println("Testing getNextTime for a 7 day interval with a date parameter of " + 
				   DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(testDateSpringDSTStart));

		assert sunday2AMSevenDays.getNextTime(testDateSpringDSTStart).equals(testDateSpringDSTNextSevenDayStart);
		
		System.out.println("Testing getNextTime for a 7 week interval with a date parameter of " + 
				   DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(testDateSpringDSTStart));

		assert sunday2AMSevenWeeks.getNextTime(testDateSpringDSTStart).equals(testDateSpringDSTNextSevenWeekStart);
		
		System.out.println("Testing getNextTime for a 7 month interval with a date parameter of " + 
				   DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(testDateSpringDSTStart));

		assert sunday2AMSevenMonths.getNextTime(testDateSpringDSTStart).equals(testDateSpringDSTNextSevenMonthStart);
		
		System.out.println("Testing getNextTime for a 7 day interval with a date parameter of " + 
				   DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(testDateSpringDSTPreviousSevenDayStart));

		// In the other direction, 1 March plus 7 days and 18 January plus 49 days must reach the 8
		// March start, and August 2008 plus seven months must reach 1 March 2009.
		assert sunday2AMSevenDays.getNextTime(testDateSpringDSTPreviousSevenDayStart).equals(testDateSpringDSTStart);
		
		System.out.println("Testing getNextTime for a 7 week interval with a date parameter of " + 
				   DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(testDateSpringDSTPreviousSevenWeekStart));

		assert sunday2AMSevenWeeks.getNextTime(testDateSpringDSTPreviousSevenWeekStart).equals(testDateSpringDSTStart);
		
		System.out.println("Testing getNextTime for a 7 month interval with a date parameter of " + 
				   DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(testDateSpringDSTPreviousSevenMonthStart));

		assert sunday2AMSevenMonths.getNextTime(testDateSpringDSTPreviousSevenMonthStart).equals(testDateSpringDSTMonthStart);
		
		// Printed only when no assertion above has failed.
		System.out.println("Tests completed successfully");
	}
}
