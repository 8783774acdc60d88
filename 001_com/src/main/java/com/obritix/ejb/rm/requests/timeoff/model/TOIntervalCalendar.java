package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.rm.DSTTransitionMode;
import com.obritix.ejb.rm.setup.calendartimeoff.model.BlackoutDay;
import com.obritix.ejb.rm.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Breaks the time range between {@link #startTime} and {@link #endTime} into 15-minute increments, days and time off
 * intervals, and keeps track of a DST transition within that range.
 */
public class TOIntervalCalendar {

	private static Category LOG = Log.initCategory(TOIntervalCalendar.class.getName());
	/** Length of one increment: 15 minutes. */
	private static final int MILLISECONDS_IN_INTERVAL = 15 * 60 * 1000;
	private final List<TOIntervalCalendarInterval> intervals;
	private List<TOIntervalCalendarIncrement> increments;
	private final Date startTime;
	private final Date endTime;
	private final TimeZone timeZone;
	private final List<TOIntervalCalendarDay> days = new ArrayList<>();
	private TOIntervalCalendarDay longestDay = null;
	private int dstTransitionIndex = -1;
	private DSTTransitionMode dstTransitionMode = DSTTransitionMode.NEUTRAL;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss zZ", Locale.US);

	// ================================ Constructors ====================================

	public TOIntervalCalendar(Date startTime, Date endTime, TimeZone timeZone) {
		// Both bounds are rounded first so that getIndex and createIncrements divide a whole
		// number of 15-minute steps from startTime.
		this.startTime = DateUtil.roundToNearestInterval(startTime);
		this.endTime = DateUtil.roundToNearestInterval(endTime);
		this.timeZone = timeZone;
		intervals = new ArrayList<>();
		createIncrements();
	}

	/**
	 * Intervals must be ordered by start time, as addIntervals requires.
	 */
	public TOIntervalCalendar(Date startTime, Date endTime, TimeZone timeZone, List<TOIntervalCalendarInterval> intervals) {
		this(startTime, endTime, timeZone);
		addIntervals(intervals);
	}

//============================ Methods=======================================

	/**
	 * Returns the days created by {@link #splitIntoDays()}.
	 * 
	 * @return the days created by {@link #splitIntoDays()}.
	 */
	public List<TOIntervalCalendarDay> getDays() {
		return days;
	}

	/**
	 * Returns the index of the increment at which the DST transition occurs, else {@code -1}.
	 * 
	 * @return the index of the increment at which the DST transition occurs, else {@code -1}.
	 */
	public int getDstTransitionIndex() {
		return dstTransitionIndex;
	}

	public DSTTransitionMode getDstTransitionMode() {
		return dstTransitionMode;
	}

	public Date getEndTime() {
		return endTime;
	}

	/**
	 * Returns the 15-minute increments from {@code startTime} up to, but excluding, {@code endTime}.
	 * 
	 * @return the 15-minute increments from {@code startTime} up to, but excluding, {@code endTime}.
	 */
	public List<TOIntervalCalendarIncrement> getIncrements() {
		return increments;
	}

	/**
	 * Returns the time off intervals between {@code startTime} and {@code endTime}.
	 * 
	 * @return Returns the time off intervals between {@code startTime} and {@code endTime}.
	 */
	public List<TOIntervalCalendarInterval> getIntervals() {
		return intervals;
	}

	public TOIntervalCalendarDay getLongestDay() {
		return longestDay;
	}

	public Date getStartTime() {
		return startTime;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	/**
	 * Will set the {@link BlackoutDay}s in the appropriate {@code TOIntervalCalendarDay}s.
	 */
	public void addBlackoutDays(Collection<BlackoutDay> blackoutDays, TimeZone timeZone, int orgDayBoundaryOffset) {
		// Day starts are found by moving each blackout date to the org day boundary in this time
		// zone; a blackout day whose boundary matches no day start is ignored.
		Calendar cal = Calendar.getInstance(timeZone);
		if (blackoutDays.isEmpty() || days.isEmpty())
			return;
		int daysIndex = 0;
		TOIntervalCalendarDay day = days.get(daysIndex);
		for (BlackoutDay blackoutDay : blackoutDays) {
			LocalDate localDate = blackoutDay.getBlackoutLocalDate();
			Date orgDate = localDate.getTime(timeZone);
			cal.setTime(orgDate);
			TOCalcUtil.setCalMinsOffsetFromMidnight(cal, orgDayBoundaryOffset);
			// Walks days forward only, so blackoutDays must be in ascending date order; once the
			// dates pass the last day, the rest are skipped.
			while (day.getStartTime().before(cal.getTime())) {
				daysIndex++;
				if (daysIndex < days.size()) {
					day = days.get(daysIndex);
				} else {
					return;
				}
			}
			if (cal.getTime().equals(day.getStartTime())) {
				day.setBlackoutDay(blackoutDay);
			}
		}
	}

	/**
	 * Add new {@code TOIntervalCalendarInterval}s that will occur during the time frame of the calendar.
	 * 
	 * @param intervals
	 *            A list of {@code TOIntervalCalendarInterval}s ordered by {@code start time}.
	 */
	public void addIntervals(List<TOIntervalCalendarInterval> intervals) {
		if (intervals.isEmpty()) {
			return;
		}
		this.intervals.addAll(intervals);

		// A copy is consumed by findInterval, so the caller's list and this.intervals keep every
		// element.
		List<TOIntervalCalendarInterval> intervalQueue = new ArrayList<>(intervals);
		TOIntervalCalendarInterval interval = intervalQueue.get(0);

		int index = getIndex(interval.getStartTime());
		// An interval starting before the calendar gives a negative index and one past the end
		// gives an index beyond the list; both restart the scan at the first increment.
		index = 0 <= index && index < increments.size() ? index : 0;
		for (; index < increments.size(); ++index) {
			TOIntervalCalendarIncrement increment = increments.get(index);

			interval = findInterval(intervalQueue, increment.getDate());
			if (interval != null) {
				increment.setInterval(interval);
			}
		}
	}

	public TOIntervalCalendarDay getDSTTransitionDay() {
		if (dstTransitionIndex < 0) {
			return null;
		}
		for (TOIntervalCalendarDay day : days) {
			// Day end is exclusive, so the transition increment belongs to the day whose range
			// holds it.
			int startIndex = getIndex(day.getStartTime());
			int endIndex = getIndex(day.getEndTime());
			if (startIndex <= dstTransitionIndex && dstTransitionIndex < endIndex) {
				return day;
			}
		}
		return null;
	}

	public DSTTransitionMode getDstTransitionMode(TOIntervalCalendarInterval interval) {
		int startIndex = getIndex(interval.getStartTime());
		int endIndex = getIndex(interval.getEndTime());
		if (startIndex <= dstTransitionIndex && dstTransitionIndex < endIndex) {
			return dstTransitionMode;
		} else {
			return DSTTransitionMode.NEUTRAL;
		}
	}

	public boolean hasDstTransitionGapBefore(TOIntervalCalendarIncrement increment) {
		int index = getIndex(increment.getDate());
		// In fall back the gap is stored per increment by markNonDstDayTransitions; in spring
		// forward only the transition increment itself has one.
		if (dstTransitionMode == DSTTransitionMode.FALLBACK) {
			return increment.isNonDstDayTransition();
		} else {
			return index == dstTransitionIndex;
		}
	}

	/**
	 * This will indicate if there is a DST gap before the given interval within the given day.
	 */
	public boolean hasDstTransitionGapBefore(TOIntervalCalendarInterval interval, TOIntervalCalendarDay day) {

		int startIndex = getIndex(interval.getStartTime());
		if (dstTransitionMode == DSTTransitionMode.SPRINGFORWARD) {
			if (startIndex == dstTransitionIndex) {
				// A spring forward day that still lasts 86400000 ms (24 h) lost no hour inside it,
				// so no gap is reported at its start.
				if (day.getLength() == 86400000L) {
					// A day of exactly 24 hours
					return false;
				} else
					return true;
			} else {
				// Example: transition at increment 40 and an interval starting its day at 42 gives
				// a difference of 2, within the 1 to 3 increments the skipped hour spans.
				int difference = (startIndex - dstTransitionIndex);

				// The interval starts the day 1 to 3 increments after the DST transition.
				if (interval.getStartTime().equals(day.getStartTime()) && 0 < difference && difference < 4) {
					return true;
				}
			}
		}
		// Throws IndexOutOfBoundsException if the interval starts outside the calendar.
		return increments.get(startIndex).isNonDstDayTransition();
	}

	/**
	 * This will indicate if there is a DST gap within the given interval.
	 */
	public boolean hasDstTransitionGapWithin(TOIntervalCalendarInterval interval) {
		int startIndex = getIndex(interval.getStartTime());
		int endIndexExclusive = getIndex(interval.getEndTime());
		// A fall back transition strictly inside the interval is not a gap; only spring forward
		// removes time.
		if (startIndex < dstTransitionIndex && dstTransitionIndex < endIndexExclusive) {
			if (dstTransitionMode == DSTTransitionMode.SPRINGFORWARD) {
				return true;
			} else {
				return false;
			}
		}

		// startIndex + 1 is used as only a transition strictly within the interval counts.
		for (int index = startIndex + 1; index < endIndexExclusive; ++index) {
			TOIntervalCalendarIncrement increment = increments.get(index);
			if (increment.isNonDstDayTransition()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Will mark all of the increments that occur during the specified times.
	 */
	public void markIncrements(Date startTime, Date endTime, int type) {
		List<TimeRange> dates = new ArrayList<>(1);
		dates.add(new TimeRange(startTime, endTime));
		markIncrements(dates, type);
	}

	/**
	 * Will mark all of the increments that occur during the specified times.
	 * 
	 * @param dates
	 *            A list of {@code TimeRange}s indicating the specified time ranges
	 */
	public void markIncrements(List<TimeRange> dates, int type) {
		for (TimeRange range : dates) {

			int startIndex = getIndex(range.getStartDate());
			int endIndexExclusive = getIndex(range.getEndDate());

			// Ranges are clipped to the calendar; a range wholly outside it marks nothing.
			if (startIndex < 0)
				startIndex = 0;
			if (increments.size() <= endIndexExclusive)
				endIndexExclusive = increments.size();

			if (startIndex < increments.size() && endIndexExclusive >= 0) {
				for (int index = startIndex; index < endIndexExclusive; ++index) {
					// Marking never lowers a type, so the order of the ranges does not matter.
					increments.get(index).setTypeIfHigherPriority(type);
				}
			}
		}
	}

	/**
	 * Splits the calendar up into individual days using {@link #timeZone}, {@link #startTime}, and {@link #endTime} as parameters.
	 */
	public void splitIntoDays() {
		splitIntoDays(timeZone, startTime, endTime);
	}

	/**
	 * Splits the calendar up into individual days using {@code timeZone}, {@code startTime}, and {@code endTime} as parameters. Each day
	 * begins at the time of day of {@code startTime}.
	 * 
	 * @param timeZone
	 *            the {@code TimeZone} of the time off entitlement.
	 * @param startTime
	 *            beginning of the time range to split up into day intervals
	 * @param endTime
	 *            end of the time range to split up into day intervals
	 */
	public void splitIntoDays(TimeZone timeZone, Date startTime, Date endTime) {
		// Throws IllegalArgumentException unless both bounds lie within the calendar range.
		assertTimeIsWithinRange(startTime);
		assertTimeIsWithinRange(endTime);

		Calendar now = Calendar.getInstance(timeZone);
		// Every day starts at this same minute offset from midnight, also across DST changes, so a
		// day may last 23 or 25 hours.
		int offsetMinutes = DateUtil.getTimeInMinutesFromStartOfDay(startTime, now);
		Calendar cal = now; // do not allocate an additional instance of calendar
		cal.setTime(startTime);

		Calendar tomorrow = (Calendar) cal.clone();
		DateUtil.addDays(tomorrow, 1, offsetMinutes);

		int intervalIndex = getFirstIntervalIndexFor(startTime);
		while (cal.getTime().before(endTime)) {
			// The last day is cut short at endTime.
			if (tomorrow.getTime().after(endTime)) {
				tomorrow.setTime(endTime);
			}

			TOIntervalCalendarDay day = new TOIntervalCalendarDay(cal.getTime(), tomorrow.getTime());
			days.add(day);
			updateLongestDay(day);

			TOIntervalCalendarInterval interval;
			for (; intervalIndex < intervals.size(); ++intervalIndex) {
				interval = intervals.get(intervalIndex);
				if (DateUtil.isAfterOrEqual(interval.getStartTime(), tomorrow.getTime()))
					break;

				// An interval crossing the day boundary is split; the tail is inserted just after
				// it so the next pass of the loop, for the next day, picks it up, and its
				// increments are pointed at the new object.
				if (tomorrow.getTime().before(interval.getEndTime())) {
					TOIntervalCalendarInterval split = new TOIntervalCalendarInterval(interval);
					interval.setEndTime(tomorrow.getTime());
					split.setStartTime(tomorrow.getTime());
					intervals.add(intervalIndex + 1, split);
					updateIncrements(split);
				}
				// Clips an interval that began before this day; after clipping, empty intervals
				// are not added to the day.
				if (interval.getStartTime().before(cal.getTime())) {
					interval.setStartTime(cal.getTime());
				}
				if (interval.getStartTime().before(interval.getEndTime())) {
					day.add(interval);
				}
			}
			cal.setTime(tomorrow.getTime());
			DateUtil.addDays(tomorrow, 1, offsetMinutes);
		}

		// Needs days and longestDay in place, as markNonDstDayTransitions reads longestDay.
		updateDSTTransition(timeZone, startTime, endTime);
	}

	/**
	 * Return the index of the increment that contains the {@code date}.
	 * 
	 * @return the index of the increment that contains the {@code date}.
	 */
	public int getIndex(Date date) {
		// Integer division truncates toward zero, so a date up to 14 minutes before startTime
		// still gives 0; later dates can give an index at or past increments.size().
		return (int) ((date.getTime() - startTime.getTime()) / MILLISECONDS_IN_INTERVAL);
	}

	@Override
	public String toString() {
		return String.format("(%s - %s, Increments=%s, Intervals=%s)", startTime, endTime, increments.size(), intervals.size());
	}

//=====================================================================================================
// Private Methods
//=====================================================================================================

	private void assertTimeIsWithinRange(Date time) {
		TimeRange range = new TimeRange(startTime, endTime);
		if (!range.includes(time)) {
			throw new IllegalArgumentException(String.format("Date '%s' must be within range '%s' - '%s'.", time, startTime, endTime));
		}
	}

	private void createIncrements() {
		// Only a capacity hint; a negative span yields an empty list.
		int numberOfIncrements = (int) ((endTime.getTime() - startTime.getTime()) / MILLISECONDS_IN_INTERVAL);
		this.increments = new ArrayList<>(numberOfIncrements > 0 ? numberOfIncrements : 0);

		Calendar cal = Calendar.getInstance(timeZone);
		cal.setTime(startTime);

		while (cal.getTime().compareTo(endTime) < 0) {
			increments.add(new TOIntervalCalendarIncrement(cal.getTime()));
			// Steps in absolute minutes, so increments stay 15 minutes apart even over a DST
			// change.
			cal.add(Calendar.MINUTE, 15);
		}
	}

	/**
	 * Determine the index of the first interval that contains {@code date} and does not end at it, or that starts after it.
	 * 
	 * @return the index of that interval, or the number of intervals if there is none.
	 */
	private int getFirstIntervalIndexFor(Date date) {
		TOIntervalCalendarInterval interval;
		for (int index = 0; index < intervals.size(); ++index) {
			interval = intervals.get(index);
			TimeRange range = new TimeRange(interval.getStartTime(), interval.getEndTime());

			if (range.includes(date) || interval.getStartTime().after(date)) {
				if (!interval.getEndTime().equals(date))
					return index;
			}
		}
		return intervals.size();
	}

	private boolean isDstTransitionWithinLastHourOfLongestDay(TOIntervalCalendarIncrement increment, TimeZone timeZone) {
		if (longestDay == null)
			return false;

		Calendar cal = Calendar.getInstance(timeZone);
		cal.setTime(longestDay.getEndTime());
		// HOUR adds a fixed hour of elapsed time; a transition in this last hour of the longest
		// day means no other day gets marked.
		cal.add(Calendar.HOUR, -1);
		TimeRange range = new TimeRange(cal.getTime(), longestDay.getEndTime());
		return range.includes(increment.getDate());
	}

	private void markNonDstDayTransitions(TOIntervalCalendarIncrement increment, TimeZone timeZone, Date startTime, Date endTime) {
		if (dstTransitionMode != DSTTransitionMode.FALLBACK)
			return;

		// On every other day in range, mark the increment one hour after the time of day of the fall back transition.
		Calendar cal = Calendar.getInstance(timeZone);
		cal.setTime(increment.getDate());
		// Going back a calendar day keeps the local time of day, then one hour later gives the
		// matching wall time on other days.
		cal.add(Calendar.DAY_OF_MONTH, -1);
		cal.add(Calendar.HOUR, 1);

		debugMarkNonDstDayTransitions(increment, timeZone, startTime, endTime);

		if (!isDstTransitionWithinLastHourOfLongestDay(increment, timeZone)) {
			// Assumes startTime is at or after the calendar start and cal stays inside the
			// increments list; otherwise get throws.
			while (DateUtil.isBeforeOrEqual(startTime, cal.getTime())) {

				int index = getIndex(cal.getTime());
				TOIntervalCalendarIncrement inc = increments.get(index);
				inc.setIsNonDstDayTransition(true);
				cal.add(Calendar.DAY_OF_MONTH, -1);
			}

			cal.setTime(increment.getDate());
			cal.add(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.HOUR, 1);
	
			while (cal.getTime().before(endTime)) {
	
				int index = getIndex(cal.getTime());
				TOIntervalCalendarIncrement inc = increments.get(index);
				inc.setIsNonDstDayTransition(true);
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	private void updateDSTTransition(TimeZone timeZone, Date startTime, Date endTime) {
		// With no increments there is no transition to find and markNonDstDayTransitions would get
		// a null increment.
		if (increments.isEmpty()) {
			return;
		}

		boolean prevIsInDst = timeZone.inDaylightTime(startTime);
		TOIntervalCalendarIncrement increment = null;
		for (int index = getIndex(startTime); index < increments.size(); ++index) {
			increment = increments.get(index);
			if (increment.getDate().after(endTime)) {
				break;
			}

			boolean isInDst = timeZone.inDaylightTime(increment.getDate());
			// Only the first transition in range is recorded.
			if (prevIsInDst && !isInDst) {
				dstTransitionMode = DSTTransitionMode.FALLBACK;
				dstTransitionIndex = index;
				break;

			} else if (!prevIsInDst && isInDst) {
				dstTransitionMode = DSTTransitionMode.SPRINGFORWARD;
				dstTransitionIndex = index;
				break;
			}
		}
		// Runs even with no transition; it then returns at once, since the mode is still NEUTRAL.
		markNonDstDayTransitions(increment, timeZone, startTime, endTime);
	}

	private void updateIncrements(TOIntervalCalendarInterval interval) {
		int index = getIndex(interval.getStartTime());
		int endIndex = getIndex(interval.getEndTime());

		// making sure that we're within boundaries of the increments list.
		if (index >= 0 && increments.size() >= index && endIndex >= 0 && increments.size() >= endIndex) {
			for (; index < endIndex; ++index) {
				TOIntervalCalendarIncrement increment = increments.get(index);
				increment.setInterval(interval);
			}
		}
	}

	private void updateLongestDay(TOIntervalCalendarDay day) {
		// On equal length the earlier day is kept.
		if (longestDay == null || longestDay.getLength() < day.getLength()) {
			longestDay = day;
		}
	}

	/**
	 * Consumes the queue from the front; dates must be asked in ascending order, as intervals
	 * ending at or before date are dropped for good.
	 */
	private TOIntervalCalendarInterval findInterval(List<TOIntervalCalendarInterval> intervalQueue, Date date) {
		if (intervalQueue.isEmpty()) {
			return null; // none of the intervals portray this increment
		}

		TOIntervalCalendarInterval interval = intervalQueue.get(0);
		if (date.compareTo(interval.getStartTime()) < 0) {
			return null; // date occurs between intervals
		}

		while (interval.getEndTime().compareTo(date) <= 0) {
			intervalQueue.remove(0);
			if (intervalQueue.isEmpty()) {
				return null; // none of the intervals portray this increment
			}
			interval = intervalQueue.get(0);
		}
		if (date.compareTo(interval.getStartTime()) < 0) {
			return null; // date occurs between intervals
		}

		return interval;
	}

	private void debugMarkNonDstDayTransitions(TOIntervalCalendarIncrement increment, TimeZone timeZone, Date startTime, Date endTime) {
		if (!LOG.isDebugEnabled())
			return;
		
		dateFormat.setTimeZone(timeZone);
		LOG.debug(dateFormat.format(startTime) + " - " + dateFormat.format(endTime));

		LOG.debug("DST Transition: " + dateFormat.format(increment.getDate()));
		// Reached only in FALLBACK mode, after splitIntoDays has set longestDay.
		LOG.debug("LongestDay: " + dateFormat.format(longestDay.getStartTime()) + " - " + dateFormat.format(longestDay.getEndTime()));
	}

}
