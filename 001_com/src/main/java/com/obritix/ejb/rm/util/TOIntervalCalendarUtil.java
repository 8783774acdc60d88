/*
 * Keeps lists of TOIntervalAllocation objects ordered by start time and without overlaps, and
 * builds TOIntervalCalendar objects from them. The editing methods (addInterval, editInterval,
 * removeInterval and their helpers) split, trim, merge or insert gap intervals, using org day
 * boundaries worked out from a time zone and a day boundary offset in minutes. getIntervals fills
 * the parts of a range that no interval covers with factory-made intervals cut at org day
 * boundaries, and wrapIntervals clips the result to the calendar range as
 * TOIntervalCalendarInterval objects. The admin, employee and manager builders load stored
 * intervals through the time-off day facade, fill and wrap them, and add them to the calendar. The
 * employee and manager builders then mark increments with codes: 1 available, 6 pending, 7
 * approved, 2 unpaid holiday, 4 paid holiday, 3 closed hours and 5 blackout; the admin builder
 * splits the calendar into days and adds blackout days instead.
 */
package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOOPeriod;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.DSTTransitionMode;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendarInterval;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.calendartimeoff.model.BlackoutDay;
import com.obritix.ejb.rm.setup.calendartimeoff.model.ITOIntervalAllocationFactory;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocation;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocationFactory;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalApprovedAndPending;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalApprovedAndPendingFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Static utility methods for use with TOIntervalAllocations.
 *
 */
public final class TOIntervalCalendarUtil {

    //Constants
    private static final Category LOG = Log.initCategory(TOCalendarUtil.class.getName());


    //Constructors
    private TOIntervalCalendarUtil() {
        //Not instantiable
    }


    //Interval Control Methods
    public static void addInterval(List<TOIntervalAllocation> intervals, TOIntervalAllocation interval) throws CloneNotSupportedException {
        // Stays null only when the list is empty, because the loop below assigns it on every pass.
        TOIntervalAllocation existing = null;

        int index = 0;

        // Linear scan for the first interval whose end is strictly after the new start, which
        // relies on the list being sorted by start time. Example: for [8-10, 10-12] and new 11-13
        // the loop stops at index 1, because 12 is after 11.
        for (index = 0; index < intervals.size(); index++) {
            existing = intervals.get(index);
            // Strictly after, so an interval ending exactly at the new start is passed over and
            // the new interval lands behind it.
            if (existing.getEndTime().after(interval.getStartTime())) {
                break;
            }
        }

        // Checking the index is needed as well as null, because when the loop runs off the end,
        // existing still holds the last element.
        if (existing == null || index == intervals.size()) {
            //No intervals, or every interval ends by the new start... This one goes last.
            intervals.add(interval);
        } else {
            // Here existing ends after the new start, so the new interval either cuts into it or
            // overlaps its beginning.
            if (interval.getStartTime().after(existing.getStartTime())) {
                //This interval starts after the normal start time of the existing interval - we need to cut the interval somewhere
                Date intersectStartOriginalEndTime = existing.getEndTime();
                //Normal end of existing
                existing.setEndTime(interval.getStartTime());
                //Normal end of existing is beginning of new interval.
                intervals.add(index + 1, interval);
                // Example: existing 9-17 and new 11-13. Existing is cut to 9-11, the new interval
                // goes in at index+1, and a clone of existing covering 13-17 goes in at index+2.
                if (interval.getEndTime().before(intersectStartOriginalEndTime)) {
                    //New interval does not extend to then end of the existing, so we need to add a third interval
                    TOIntervalAllocation existingEndInterval = (TOIntervalAllocation) existing.clone();
                    // The clone keeps the existing interval's other values and only gets the tail
                    // 13-17 of the original span.
                    existingEndInterval.setStartTime(interval.getEndTime());
                    existingEndInterval.setEndTime(intersectStartOriginalEndTime);
                    intervals.add(index + 2, existingEndInterval);
                    //New interval lies within the existing one, so nothing else needs to be removed
                    return;
                } else {
                    // Index now points just past the new interval, at the first following interval
                    // that may overlap its tail.
                    index += 2;
                }
            } else {
                //New interval overlaps with the beginning of the interval we found.
                intervals.add(index, interval);
                // After inserting in front of existing, index+1 points back at existing, the first
                // interval that may conflict.
                index += 1;
            }

            //Remove conflicting intervals
            removeIntervalsBefore(intervals, index, interval.getEndTime());
            // Intervals ending at or before the new end have been removed, but the first survivor
            // may still start inside the new interval. Example: new 10-14 and survivor 12-16
            // becomes 14-16.
            trimIntervalStartIfBefore(intervals, index, interval.getEndTime());
        }
    }

    /**
     * Finds the interval whose start exactly equals startTime and replaces it with newInterval; if
     * there is no match the list is left unchanged. timeZone and orgDayBoundaryOffset define the
     * org day that decides whether neighbours are adjusted or gap intervals are added.
     */
    public static void editInterval(List<TOIntervalAllocation> intervals, TOIntervalAllocation newInterval, Date startTime, TimeZone timeZone, int orgDayBoundaryOffset) throws CloneNotSupportedException {
        int index = getIndexForStartTime(intervals, startTime);
        if (index < 0) {
            return; //Nothing to update.
        }
        TOIntervalAllocation existingInterval = intervals.get(index);

        // When DateUtil.intersectsInclusive reports no overlap, the old slot is released and the
        // new interval is placed by the normal add path instead of in place.
        if (!DateUtil.intersectsInclusive(existingInterval.getStartTime(), existingInterval.getEndTime(), newInterval.getStartTime(), newInterval.getEndTime())) {
            //Does not overlap, so remove the old one and add the new one.
            removeInterval(intervals, startTime, timeZone, orgDayBoundaryOffset);
            // removeInterval has already merged the old span into a same-day neighbour or zeroed
            // its hours, so addInterval then cuts the list around the new interval.
            addInterval(intervals, newInterval);
        } else {

            // The returned index is the slot for the new interval; it can differ from the original
            // index because earlier intervals were removed or a gap was inserted before it.
            index = editIntervalHandleBefore(intervals, newInterval, existingInterval, index, timeZone, orgDayBoundaryOffset);

            //Edit the interval in question to the new interval.
            intervals.set(index, newInterval);

            //Fix the ones after
            index++;
            // Index now refers to the position right after the replaced interval.
            editIntervalHandleAfter(intervals, newInterval, existingInterval, index, timeZone, orgDayBoundaryOffset);
        }
    }

    /**
     * startOfDay and nextDay bound the org day that holds the old interval's start; they decide
     * whether the following interval is stretched or a gap interval is created.
     */
    private static void editIntervalHandleAfter(List<TOIntervalAllocation> intervals, TOIntervalAllocation newInterval, TOIntervalAllocation existingInterval, int index, TimeZone timeZone, int orgDayBoundaryOffset) {
        Date startOfDay = TOCalcUtil.getDateForOrgDayStart(timeZone, orgDayBoundaryOffset, existingInterval.getStartTime());
        Date nextDay = TOCalcUtil.getDateForOrgDayEndExclusive(timeZone, orgDayBoundaryOffset, existingInterval.getStartTime());
        // Later intervals are removed only when the new end grows past the old end, and then only
        // those ending at or before the new end.
        if (newInterval.getEndTime().after(existingInterval.getEndTime())) {
            //We need to remove anything past the new end date.
            removeIntervalsAfter(intervals, index, newInterval.getEndTime());
        }

        // If the next interval is in the same org day as the old start, its start moves to the new
        // end. Otherwise a gap up to the next day boundary keeps the day covered. Example: old
        // 8-17 and new 8-12 with the next interval on the following day gives a gap from 12 to
        // midnight.
        if (index < intervals.size()) {
            TOIntervalAllocation nextInterval = intervals.get(index);

            Date nextStartDate = TOCalcUtil.getDateForOrgDayStart(timeZone, orgDayBoundaryOffset, nextInterval.getStartTime());

            if (nextStartDate.equals(startOfDay)) {
                //In the same day, just make the next code start where we now end
                nextInterval.setStartTime(newInterval.getEndTime());
            } else if (newInterval.getEndTime().before(nextDay)) {
                //Make a new code to cover the interval to the next day...
                TOIntervalAllocation gap = new TOIntervalAllocation(newInterval.getEndTime(), nextDay);
                // The gap takes the pool of the interval being replaced.
                gap.setTOPoolID(existingInterval.getTOPoolID());
                intervals.add(index, gap);
            }
        } else if (existingInterval.getEndTime().after(newInterval.getEndTime())) {
            //Make a new code to cover the interval to the end of the interval.
            TOIntervalAllocation gap = new TOIntervalAllocation(newInterval.getEndTime(), existingInterval.getEndTime());
            // When the edited interval was the last one, the gap runs only to the old end, not to
            // the next day boundary.
            gap.setTOPoolID(existingInterval.getTOPoolID());
            intervals.add(gap);
        }
    }

    /**
     * Returns the index where the new interval belongs after earlier intervals have been removed,
     * trimmed or given a gap.
     */
    private static int editIntervalHandleBefore(List<TOIntervalAllocation> intervals, TOIntervalAllocation newInterval, TOIntervalAllocation existingInterval, int existingIntervalIndex, TimeZone timeZone, int orgDayBoundaryOffset) {
        int index = existingIntervalIndex;
        Date startOfDay = TOCalcUtil.getDateForOrgDayStart(timeZone, orgDayBoundaryOffset, existingInterval.getStartTime());

        // When the new start moves earlier, previous intervals starting at or after it are removed
        // walking backwards; prevIndex is the last survivor, or -1 when none is left.
        if (newInterval.getStartTime().before(existingInterval.getStartTime())) {
            //We need to update intervals "backward" as we see fit...
            int prevIndex = removeIntervalsBetween(intervals, index - 1, newInterval.getStartTime());

            // With no surviving previous interval there is nothing to trim, and the new interval
            // goes to index 0.
            if (prevIndex > -1) {
                prevIndex = editPreviousInterval(intervals, startOfDay, newInterval.getStartTime(), prevIndex, timeZone, orgDayBoundaryOffset);
            }

            index = prevIndex + 1;

        } else if (index > 0) {
            //Handle cases where we may have created a gap between the days...

            int prevIndex = editPreviousInterval(intervals, startOfDay, newInterval.getStartTime(), index - 1, timeZone, orgDayBoundaryOffset);

            //restore index - points to our interval in question too.
            index = prevIndex + 1;
        } else if (!existingInterval.getStartTime().equals(newInterval.getStartTime())) {
            //First one in the list, but different start time, so let's add in a gap to cover the time before this interval
            TOIntervalAllocation gap = new TOIntervalAllocation(existingInterval.getStartTime(), newInterval.getStartTime());
            // This branch covers only the first interval in the list moving its start later. The
            // gap keeps the time from the old start to the new start in the list under the same
            // pool.
            gap.setTOPoolID(existingInterval.getTOPoolID());
            intervals.add(0, gap);

            // The gap went in at 0, so the edited slot shifts one place to the right.
            index++;
        }
        return index;
    }

    /**
     * Returns the index of the previous interval, or of an inserted gap, so that callers can add
     * one to land on the edited slot.
     */
    private static int editPreviousInterval(List<TOIntervalAllocation> intervals, Date startOfDay, Date newStartTime, int prevIndex, TimeZone timeZone, int orgDayBoundaryOffset) {
        int resultIndex = prevIndex;

        TOIntervalAllocation prevInterval = intervals.get(prevIndex);
        //If the previous code was in the same day, move it's end time back to the start of the new interval
        Calendar cal = TOCalcUtil.getCalendarForOrgDayStart(timeZone, orgDayBoundaryOffset, prevInterval.getStartTime());
        Date prevStartDate = cal.getTime();

        // The previous interval is in the same org day, so its end moves to the new start, whether
        // that shrinks or stretches it.
        if (prevStartDate.equals(startOfDay)) {
            prevInterval.setEndTime(newStartTime);
        } else if (startOfDay.before(newStartTime)) {
            //Create a gap between then end of the last interval and the start of the new interval
            TOIntervalAllocation gap = new TOIntervalAllocation(startOfDay, newStartTime);
            // Example: previous interval on an earlier day, startOfDay 00:00 and new start 06:00
            // gives a gap 00:00-06:00 inserted after it, and the index returned is one higher.
            gap.setTOPoolID(prevInterval.getTOPoolID());
            resultIndex++;
            intervals.add(resultIndex, gap);
        }
        return resultIndex;
    }

    /**
     * Exact Date equality on start time; returns the first match, or -1 when none matches.
     */
    private static int getIndexForStartTime(List<TOIntervalAllocation> intervals, Date startTime) {
        for (int index = 0; index < intervals.size(); index++) {
            TOIntervalAllocation interval = intervals.get(index);
            if (interval.getStartTime().equals(startTime)) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Removes from index forward while the interval ends at or before date, and stops at the first
     * one reaching past it. Index is never advanced because each removal shifts the next element
     * into it.
     */
    public static void removeIntervalsAfter(List<TOIntervalAllocation> intervals, int index, Date date) {
        while (index < intervals.size() && DateUtil.isBeforeOrEqual(intervals.get(index).getEndTime(), date)) {
            intervals.remove(index);
        }
    }

    /**
     * Walks backwards from startIndex, removing intervals that start at or after date. Returns the
     * index of the first earlier-starting interval, or -1; a startIndex of -1 returns -1 at once.
     */
    public static int removeIntervalsBetween(List<TOIntervalAllocation> intervals, int startIndex, Date date) {
        int index = startIndex;

        while (index >= 0 && !date.after(intervals.get(index).getStartTime())) {
            intervals.remove(index);
            index--;
        }
        return index;
    }

    /**
     * Only the first interval with this exact start is handled. A same-day previous interval takes
     * its span first; if there is none, a same-day next interval does; otherwise the interval
     * stays with zero hours, so the day stays covered.
     */
    public static void removeInterval(List<TOIntervalAllocation> intervals, Date startTime, TimeZone timeZone, int orgDayBoundaryOffset) {
        Date startOfDay = TOCalcUtil.getDateForOrgDayStart(timeZone, orgDayBoundaryOffset, startTime);
        for (int index = 0; index < intervals.size(); index++) {
            TOIntervalAllocation interval = intervals.get(index);
            if (interval.getStartTime().equals(startTime)) {
                if (index > 0) {
                    TOIntervalAllocation prevInterval = intervals.get(index - 1);
                    Date intervalDate = TOCalcUtil.getDateForOrgDayStart(timeZone, orgDayBoundaryOffset, prevInterval.getStartTime());
                    if (startOfDay.equals(intervalDate)) {
                        // Example: previous 8-12 and removed 12-17 on the same org day leaves the
                        // previous interval as 8-17.
                        prevInterval.setEndTime(interval.getEndTime());

                        intervals.remove(index);
                        return;
                    }
                }
                if (index + 1 < intervals.size()) {
                    TOIntervalAllocation nextInterval = intervals.get(index + 1);
                    Date intervalDate = TOCalcUtil.getDateForOrgDayStart(timeZone, orgDayBoundaryOffset, nextInterval.getStartTime());
                    if (startOfDay.equals(intervalDate)) {
                        // The next interval now starts where the removed one started, covering its
                        // span.
                        nextInterval.setStartTime(startTime);

                        intervals.remove(index);
                        return;
                    }
                }
                // The slot is kept in the list; only its allocated hours become zero.
                interval.setAllocatedHours(0.0f);
                return;
            }
        }
    }

    private static void removeIntervalsBefore(List<TOIntervalAllocation> intervals, int index, Date date) {
        // An interval ending exactly at date is removed, because Date.after is false for equal
        // times.
        while (index < intervals.size() && !intervals.get(index).getEndTime().after(date)) {
            intervals.remove(index);
        }
    }

    /**
     * Only the single interval at index is checked, since the caller has already removed the ones
     * lying wholly before date.
     */
    private static void trimIntervalStartIfBefore(List<TOIntervalAllocation> intervals, int index, Date date) {
        if (index < intervals.size()) {
            TOIntervalAllocation existing = intervals.get(index);
            if (existing.getStartTime().before(date)) {
                existing.setStartTime(date);
            }
        }
    }

    /**
     * Walks the intervals in iteration order, with cal as a cursor. Gaps before each interval are
     * filled by the factory, the interval is added, and the cursor moves to its end. Example:
     * range 0-48h, one interval 10-12, midnight boundary gives [0-10, 10-12, 12-24, 24-48]. Input
     * is expected sorted and non-overlapping.
     */
    public static <T extends TOIntervalAllocation> List<T> getIntervals(Date startTime, Date endTime, Collection<T> intervals, TimeZone timeZone, int orgDayBoundaryOffset, ITOIntervalAllocationFactory<T> factory) {
        // An empty or inverted range returns an immutable empty list, which callers cannot add to.
        if (endTime.compareTo(startTime) <= 0) {
            return Collections.emptyList();
        }
        List<T> results = new ArrayList<>();
        Calendar cal = DateUtil.getCalendar(timeZone, startTime);
        for (T interval : intervals) {
            // An interval starting at or before the cursor is added with no gap, and any overlap
            // is left as it is.
            if (cal.getTime().compareTo(interval.getStartTime()) < 0) {
                createIntervals(results, timeZone, orgDayBoundaryOffset, cal, interval.getStartTime(), factory);
                cal.setTime(interval.getStartTime());
            }
            results.add(interval);
            cal.setTime(interval.getEndTime());
        }
        // Fills from the end of the last interval, or from startTime when there are none, up to
        // endTime.
        createIntervals(results, timeZone, orgDayBoundaryOffset, cal, endTime, factory);
        return results;
    }

    /**
     * Each pass ends the new interval at the next org day boundary or at endTime, whichever comes
     * first. It advances the caller's cal, so the caller sees the new cursor position.
     */
    private static <T extends TOIntervalAllocation> void createIntervals(List<T> results, TimeZone timeZone, int orgDayBoundaryOffset, Calendar cal, Date endTime, ITOIntervalAllocationFactory<T> factory) {
        while (cal.getTime().compareTo(endTime) < 0) {
            Date startTime = cal.getTime();
            Date newIntervalEndTime;
            Calendar endOfDay = TOCalcUtil.getCalendarForOrgDayEnd(timeZone, orgDayBoundaryOffset, cal.getTime());
            // One millisecond past the value from getCalendarForOrgDayEnd is the boundary where
            // the next interval starts, so consecutive intervals share endpoints.
            endOfDay.add(Calendar.MILLISECOND, 1);

            int compareResult = endOfDay.getTime().compareTo(endTime);
            // Reaching endTime exactly still ends at the day boundary, which then equals endTime
            // and ends the loop.
            if (compareResult <= 0) {
                newIntervalEndTime = endOfDay.getTime();
            } else {
                newIntervalEndTime = endTime;
            }

            if (newIntervalEndTime != null) {
                results.add(factory.newInstance(startTime, newIntervalEndTime));
                cal.setTime(newIntervalEndTime);
            }
        }
    }

    /**
     * Groups intervals by the local calendar date of their start in timeZone, keeping input order
     * within each date. An interval that crosses midnight is listed only under its start date, and
     * the org day boundary offset plays no part.
     */
    public static <T extends TOIntervalAllocation> Map<LocalDate, List<T>> toLocalDateMap(List<T> intervals, TimeZone timeZone) {
        Map<LocalDate, List<T>> map = new HashMap<>();

        for (T interval : intervals) {
            //Determine the local date - which the start of this interval starts at.
            Calendar cal = Calendar.getInstance(timeZone);
            cal.setTime(interval.getStartTime());
            DateUtil.toMidnight(cal);

            // Normalising to midnight first gives every interval starting on the same date an
            // equal key.
            LocalDate localDate = new LocalDate(cal.getTime(), timeZone);

            List<T> dateIntervals = map.get(localDate);
            if (dateIntervals == null) {
                dateIntervals = new ArrayList<>();
                map.put(localDate, dateIntervals);
            }

            dateIntervals.add(interval);
        }

        return map;
    }


    //Factory Methods
    public static <T extends TOIntervalAllocation> List<TOIntervalCalendarInterval> wrapIntervals(Collection<T> intervals, TimeRange toCalRange, ID toPoolID) {
        // Approved and pending intervals go through their own wrapper constructor so their extra
        // values are carried. Clipping is applied by setting times on the wrapper, not on the
        // source interval.
        Date startTime = toCalRange.getStartDate();
        Date endTime = toCalRange.getEndDate();

        // Exactly one wrapper per input interval, so the list is sized to the input.
        List<TOIntervalCalendarInterval> results = new ArrayList<>(intervals.size());
        for (T interval : intervals) {
            TOIntervalCalendarInterval wrapped;

            if (interval instanceof TOIntervalApprovedAndPending) {
                wrapped = new TOIntervalCalendarInterval((TOIntervalApprovedAndPending) interval, toPoolID);
            } else {
                wrapped = new TOIntervalCalendarInterval(interval, toPoolID);
            }

            //Ensure that the interval sticks to the start and end dates
            if (interval.getStartTime().before(startTime)) {
                wrapped.setStartTime(startTime);
            }
            if (interval.getEndTime().after(endTime)) {
                wrapped.setEndTime(endTime);
            }

            results.add(wrapped);
        }

        return results;
    }

    /**
     * Retrieves the complete TOIntervalCalendar for an org or a given TO Pool depending on what is passed in
     *
     * @throws BbmFinderException
     */
    public static TOIntervalCalendar getTOIntervalCalendarForAdmin(Organization org, ID toPoolID, int year, int month) throws BbmFinderException {
        // Any exception, including runtime ones, is wrapped as a BbmFinderException.
        try {
            //Calculate start and end times
            Calendar cal = DateUtil.getCalendar(org.getTimeZone(), year, month, 1);
            // The month runs from the org day boundary on the first day to the same boundary a
            // month later. Example: an offset of 360 minutes gives 06:00 on the 1st to 06:00 on
            // the next month's 1st.
            TOCalcUtil.setCalMinsOffsetFromMidnight(cal, org.getDayBoundaryOffset());
            Date startTime = cal.getTime();
            cal.add(Calendar.MONTH, 1);
            Date endTime = cal.getTime();

            TOIntervalCalendar intervalCalendar = new TOIntervalCalendar(startTime, endTime, org.getTimeZone());
            CalendarTimeOffDayFacade toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();

            //First get all db intervals, and add them to the intervalCalendar
            Collection<TOIntervalAllocation> dbIntervals = Collections.emptyList();
            // Without a pool ID nothing is fetched, and the whole month is filled with default
            // intervals.
            if (toPoolID != null) {
                dbIntervals = toCalFacade.getTimeOffIntervals(toPoolID, startTime, endTime);
            }
            dbIntervals = getIntervals(startTime, endTime, dbIntervals, org.getTimeZone(), org.getDayBoundaryOffset(), new TOIntervalAllocationFactory());

            TimeRange toCalRange = new TimeRange(startTime, endTime);
            List<TOIntervalCalendarInterval> intervals = wrapIntervals(dbIntervals, toCalRange, toPoolID);
            intervalCalendar.addIntervals(intervals);
            // The calendar is split into days before any blackout days are added.
            intervalCalendar.splitIntoDays();

            //Add blackout days...
            Collection<BlackoutDay> blackoutDays = Collections.emptyList();
            if (toPoolID != null) {
                blackoutDays = getBlackoutDays(toCalFacade, toPoolID, startTime, endTime, org.getTimeZone());
            }
            // Called even with an empty collection, when no pool ID was given.
            intervalCalendar.addBlackoutDays(blackoutDays, org.getTimeZone(), org.getDayBoundaryOffset());

            return intervalCalendar;
        } catch (Exception e) {
            throw RequestUtil.createBbmFinderExceptionWrapper(e, LOG);
        }
    }

    /**
     * This loads up the proper TOIntervalCalendar for an employee on the given dates
     *
     * @throws BbmFinderException
     */
	public static TOIntervalCalendar getTOIntervalCalendarForEmp(ID empID, Date startDate, Date endDate, TimeZone timeZone, boolean isTOPoolView) throws BbmFinderException {
		// Both pool and activity are null, so the lookup covers the employee's pools and
		// activities.
		return getTOIntervalCalendarForEmp(empID, startDate, endDate, timeZone, isTOPoolView, null, null);
	}

    /**
     * The TOIntervalCalendar of an employee for the time off pool and activity (both may be null:
     * the employee's pools and activities).
     *
     * @throws BbmFinderException
     */
	public static TOIntervalCalendar getTOIntervalCalendarForEmp(ID empID, Date startDate, Date endDate, TimeZone timeZone, boolean isTOPoolView,
			ID timeoffPoolID, ID activityID) throws BbmFinderException {
        // Start time for the debug timing written in the finally block.
        long currentime = new Date().getTime();
        try {
            //Create TOIntervalCalendar
        	TOIntervalCalendar intervalCalendar = new TOIntervalCalendar(startDate, endDate, timeZone);

            // The org is the employee's org as of startDate. Its time zone and offset drive the
            // gap filling, while the calendar itself uses the timeZone passed in.
            Organization org = ValidationUtil.getOrganizationByID(TOCalcUtil.getOrgIDForEmployeeID(empID, startDate));
            TimeRange toCalRange = new TimeRange(startDate, endDate);

            // forEmployee is the inverse of isTOPoolView, so the pool view marks the org's closed
            // hours instead of the employee's assignments.
            populateTOIntervalCalendar(intervalCalendar, empID, timeoffPoolID, org, toCalRange, !isTOPoolView, activityID);

            return intervalCalendar;
        } catch (Exception e) {
        	// The error is logged here before it is wrapped, unlike the admin and manager
        	// builders.
        	LOG.error(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, LOG);
        } finally {
            // Runs on success and on failure, so the timing also covers failed loads.
            if (RequestUtil.isRMDebugEnabled()) {
                long totaltime = new Date().getTime() - currentime;
                LOG.debug("TOTAL TIME FOR CAL=" + totaltime);
            }
        }
    }

    /**
     * This method returns the TOIntervalCalendar from the a Manager TimeOffPool Calendar View
     *
     * @throws BbmFinderException
     */
    public static TOIntervalCalendar getTOIntervalCalendarForManager(ID orgID, ID pTOPoolID, Date startDate, Date endDate) throws BbmFinderException {
        long currentime = new Date().getTime();
        long empSize = 0;
        try {
            Organization org = ValidationUtil.getOrganizationByID(orgID);
            
            TimeRange range = new TimeRange(startDate, endDate);
            

         
            TOIntervalCalendar intervalCalendar = new TOIntervalCalendar(startDate, endDate, org.getTimeZone());
      
            // With no employee, pending and approved hours are not marked; if pTOPoolID is also
            // null, approved and pending data are loaded org-wide.
            populateTOIntervalCalendar(intervalCalendar, null, pTOPoolID, org, range, false, null);

            return intervalCalendar;
        } catch (Exception e) {
        	

            throw RequestUtil.createBbmFinderExceptionWrapper(e, LOG);
        } finally {
            if (RequestUtil.isRMDebugEnabled()) {
                long totaltime = new Date().getTime() - currentime;
                LOG.debug("TOTAL TIME FOR INTERVAL CAL=" + totaltime + " : TOTAL EMPS=" + empSize);
            }
        }
    }

  
    /**
     * Get all blackout days for the given PTO Pool during the given time period
     *
     * @throws BbmFinderException
     * @throws RemoteException
     */
    private static Collection<BlackoutDay> getBlackoutDays(CalendarTimeOffDayFacade toCalFacade, ID toPoolID, Date startTime, Date endTime, TimeZone timeZone) throws BbmFinderException, RemoteException {
        // Turns the time range into an inclusive local date range for the facade query.
        Calendar cal = Calendar.getInstance(timeZone);

        cal.setTime(startTime);
        DateUtil.toMidnight(cal);
        LocalDate localStartTime = new LocalDate(cal.getTime(), timeZone);

        cal.setTime(endTime);
        DateUtil.toMidnight(cal);
        // One millisecond before midnight of the end's day selects the previous date. Example: an
        // end of the 2nd at 00:00 or at 06:00 gives the 1st as the last date.
        cal.add(Calendar.MILLISECOND, -1);
        LocalDate localEndTimeInclusive = new LocalDate(cal.getTime(), timeZone);

        return toCalFacade.getBlackoutDays(toPoolID, localStartTime, localEndTimeInclusive);
    }

    /**
     * Checks if the hour previous to the given date had a spring forward, AND had minutes (which we need to account for in rendering times on a half hour boundary)
     */
    public static boolean isSpringForwardInPreviousHourWithNonZeroMinutes(Date date, TimeZone timeZone) {
        // Looks one hour back from date and asks DateUtil for the DST transition mode between that
        // instant and date.
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(date);
        cal.add(Calendar.HOUR_OF_DAY, -1);

        DSTTransitionMode dst = DateUtil.getDSTTransitionMode(cal.getTime(), date, timeZone);
        // True only for a spring-forward transition when the earlier instant's minute field is not
        // zero.
        return dst == DSTTransitionMode.SPRINGFORWARD && cal.get(Calendar.MINUTE) != 0;
    }

	/**
     * 
     * @param intervalCalendar - reference to the calendar being constructed
     * @param employeeID or null
     * @param toPoolID or null
     */
    private static void populateTOIntervalCalendar(TOIntervalCalendar intervalCalendar, ID employeeID, ID toPoolID, Organization org,
    											  TimeRange toCalRange, boolean forEmployee, ID activityID) throws Exception {
    	
    	// Start time for the debug timing logged at the end of this method.
    	long methodStartTime = Calendar.getInstance().getTime().getTime();
    	
        CalendarTimeOffDayFacade toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();        
        Date startDate = toCalRange.getStartDate();
        Date endDate = toCalRange.getEndDate();
        
        // The inclusive-end range is used only for the holiday lookup; everything else uses
        // toCalRange.
        TimeRange toCalRangeInclusive = DateUtil.getInclusiveEnd(toCalRange);
        
        //Calculate start and end times and add intervals in range.
        List<TOIntervalApprovedAndPending> dbIntervals;

        //Get approved/pending intervals within time range.
        if (employeeID == null && toPoolID == null) {       	
        	// With neither employee nor pool, approved and pending data are loaded for the whole
        	// org; otherwise the given employee, pool and activity filter the query.
        	dbIntervals = toCalFacade.getApprovedAndPendingByIntervalForOrg(org.getID(), startDate, endDate);

        } else {            
        	dbIntervals = toCalFacade.getApprovedAndPendingByInterval(employeeID, toPoolID, startDate, endDate, activityID);

        }

        //Fill the gaps in the time range with default intervals
        dbIntervals = TOIntervalCalendarUtil.getIntervals(startDate, endDate, dbIntervals, org.getTimeZone(), org.getDayBoundaryOffset(), new TOIntervalApprovedAndPendingFactory());
        
        // The same wrapped list is added to the calendar and then used to mark the hour
        // increments.
        List<TOIntervalCalendarInterval> intervals = TOIntervalCalendarUtil.wrapIntervals(dbIntervals, toCalRange, toPoolID);
        intervalCalendar.addIntervals(intervals);
        
        //Mark increments with available, pending and approved hours.
        markIncrementHours(intervalCalendar, intervals, employeeID != null, forEmployee);

        // Holidays are marked after the hour codes, and closed hours and blackouts are marked
        // after holidays.
        markIncrementHolidays(intervalCalendar, org, toCalRangeInclusive);

        // The employee view collects closed hours across each org assignment in the range; other
        // views use only this org's hours.
        if (forEmployee) {
            markIncrementHoosForEmp(employeeID, intervalCalendar, toCalRange, org);
        } else {
            markIncrementHoos(intervalCalendar, org, toCalRange);
        }

        //Get blackout days
        Collection<BlackoutDay> blackoutDays = Collections.emptyList();
        // A pool's blackout days are used in preference to the employee's effective ones; with
        // neither, the list stays empty.
        if (toPoolID != null) {
        	blackoutDays = getBlackoutDays(toCalFacade, toPoolID, startDate, endDate, org.getTimeZone());
        } else if (employeeID != null) {
        	blackoutDays = toCalFacade.getEffectiveBlackoutDaysForEmployee(employeeID, startDate, endDate, activityID);
        }

        List<TimeRange> blackoutPairs = getBlackoutDates(blackoutDays, org);
        // Blackout days are marked with code 5.
        intervalCalendar.markIncrements(blackoutPairs, 5);

        LOG.debug("Time taken for loading interval calendar is " + (Calendar.getInstance().getTime().getTime() - methodStartTime));
    }

    /**
     * Each blackout date becomes one org day: from midnight plus the day boundary offset to the
     * same point a day later. Example: offset 0 gives 00:00 to the next day's 00:00.
     */
    private static List<TimeRange> getBlackoutDates(Collection<BlackoutDay> blackoutDays, Organization org) {
        List<TimeRange> results = new ArrayList<>(blackoutDays.size());

        TimeZone timeZone = org.getTimeZone();

        Calendar cal = Calendar.getInstance(timeZone);
        for (BlackoutDay blackoutDay : blackoutDays) {
            LocalDate local = blackoutDay.getBlackoutLocalDate();
            cal.setTime(local.getTime(timeZone));
            TOCalcUtil.setCalMinsOffsetFromMidnight(cal, org.getDayBoundaryOffset());
            Date startTime = cal.getTime();
            // DateUtil.addDays receives the offset, so the end lands on the following day's
            // boundary.
            DateUtil.addDays(cal, 1, org.getDayBoundaryOffset());
            results.add(new TimeRange(startTime, cal.getTime()));
        }

        return results;
    }

    //Private methods
    private static void markIncrementHolidays(TOIntervalCalendar intervalCalendar, Organization org, TimeRange toCalRangeInclusive) throws Exception {
        //Do holidays
        List<TimeRange> unpaid = new ArrayList<>();
        // Holidays are split by paid flag so each group is marked with its own code.
        List<TimeRange> paid = new ArrayList<>();
        // Uses the inclusive-end range, so a holiday on the last day of the range is included.
        Collection<Holiday> holidays = RequestUtil.getHolidaysDuringPeriod(org, toCalRangeInclusive);
        for (Holiday holiday : holidays) {
            // Start is rounded down and end rounded up, so the rounded range never shrinks.
            Date startTime = DateUtil.roundDownToInterval(holiday.getStartDate().getTime(org.getTimeZone()));
            Date endTime = DateUtil.roundUpToInterval(holiday.getEndDate().getTime(org.getTimeZone()));
            TimeRange dates = new TimeRange(startTime, endTime);
            if (holiday.isPaidHoliday()) {
                paid.add(dates);
            } else {
                unpaid.add(dates);
            }
        }
        // Unpaid holidays are marked with 2 and paid holidays with 4, with unpaid ones marked
        // first.
        intervalCalendar.markIncrements(unpaid, 2);
        intervalCalendar.markIncrements(paid, 4);
    }

    /**
     * Marks the org's closed periods inside the range with code 3.
     */
    private static void markIncrementHoos(TOIntervalCalendar intervalCalendar, Organization org, TimeRange range) throws BbmFinderException, BbmEJBCreateException, RemoteException {
        Date start = range.getStartDate();
        Date end = range.getEndDate();

        OrganizationHOOPeriod hooPeriod = RequestUtil.getHOOPeriod(org.getID(), start, end);
        Collection<TimePeriod> periods = hooPeriod.getClosePeriods(start, end);
        List<TimeRange> dates = new ArrayList<>(periods.size());
        for (TimePeriod period : periods) {
            dates.add(new TimeRange(period.getStartTime(), period.getEndTime()));
        }

        intervalCalendar.markIncrements(dates, 3);
    }

    /**
     * For each org assignment in the range, the start and end are worked out by TOCalendarUtil,
     * with firstWrkAssn set only for the first assignment. That org's closed periods are
     * collected, and all of them are marked once with code 3.
     */
    private static void markIncrementHoosForEmp(ID empID, TOIntervalCalendar intervalCalendar, TimeRange range, Organization currentTimeZoneEmpOrg) throws Exception {

        Date startDateRange = range.getStartDate();
        Date endDateRange = range.getEndDate();

        List<TimeRange> dates = new ArrayList<>();
        boolean firstWrkAssn = true;

        Collection<WorkResourceAssignment> orgAssignsForEmp = RequestUtil.geOrgAssnsForWorkResDuringPeriod(empID, startDateRange, endDateRange);

        for (WorkResourceAssignment wrkAssign : orgAssignsForEmp) {

            // Each assignment needs its own org lookup, because the start and end helpers use that
            // org.
            Organization wrkOrg = BbmManagerFactory.getWorkResourceManager().getOrganizationByID(wrkAssign.getOrganizationID());

            Date start = TOCalendarUtil.getStartDateForWorkResourceOnCalendar(startDateRange, wrkAssign.getStartTime(), wrkOrg, currentTimeZoneEmpOrg, firstWrkAssn);
            Date end = TOCalendarUtil.getEndDateForWorkResourceOnCalendar(endDateRange, wrkAssign.getEndTime(), wrkOrg, currentTimeZoneEmpOrg);

            OrganizationHOOPeriod hooPeriod = RequestUtil.getHOOPeriod(wrkAssign.getOrganizationID(), start, end);
            Collection<TimePeriod> periods = hooPeriod.getClosePeriods(start, end);
            for (TimePeriod period : periods) {
                dates.add(new TimeRange(period.getStartTime(), period.getEndTime()));
            }

            // Only the first assignment is handled with the first-assignment flag set.
            firstWrkAssn = false;
        }
        intervalCalendar.markIncrements(dates, 3);
    }

    /**
     * Code 1 is marked for any interval with available hours. Codes 6 and 7, for pending and
     * approved hours, are marked only when an employee ID was given, so the manager view marks
     * available hours only.
     */
    private static void markIncrementHours(TOIntervalCalendar intervalCalendar, List<TOIntervalCalendarInterval> intervals, boolean isEmployee, boolean forEmployee) {
        //Do increments - go through the intervals, and send their start/end times to the bar
        for (TOIntervalCalendarInterval interval : intervals) {
            // The flag passed to getAvailableHours is true only for an employee who is viewing the
            // employee calendar.
            if (interval.getAvailableHours(isEmployee && forEmployee) > 0) {
                intervalCalendar.markIncrements(interval.getStartTime(), interval.getEndTime(), 1);
            }
            if (isEmployee) {
                if (interval.getPendingHours(forEmployee) > 0) {
                    intervalCalendar.markIncrements(interval.getStartTime(), interval.getEndTime(), 6);
                }

                if (interval.getApprovedHours(forEmployee) > 0) {
                    intervalCalendar.markIncrements(interval.getStartTime(), interval.getEndTime(), 7);
                }
            }
        }
    }
}
