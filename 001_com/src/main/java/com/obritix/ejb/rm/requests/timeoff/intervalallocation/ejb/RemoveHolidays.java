package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;
import com.obritix.ejb.rm.util.interval.Interval;
import com.obritix.ejb.rm.util.interval.IntervalComparator;
import com.obritix.ejb.rm.util.interval.MergeIntervals;
import com.obritix.ejb.rm.util.interval.SingleTypeMergeIntervalOperations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

class RemoveHolidays
{

    /**
     * One element of a merge: either a shift (shift set) or a holiday (shift null), as a
     * millisecond interval.
     */
    static class ShiftHoliday implements Interval
    {

        final long start;
        final long end;
        final ShiftAssignment shift;
        static final long ONE_MIN = TimeUnit.MINUTES.toMillis(1);

        public ShiftHoliday(long st, long et, ShiftAssignment shiftAssignment)
        {
            this.start = st;
            this.end = et;
            this.shift = shiftAssignment;
        }

        public static ShiftHoliday fromShift(ShiftAssignment s)
        {
            return new ShiftHoliday(s.getStartTime().getTime(),
                    s.getEndTime().getTime(), s);
        }

        public static ShiftHoliday fromHoliday(Holiday h, TimeZone orgTimeZone)
        {
            long start = h.getStartDate().getTime(orgTimeZone).getTime();
            //Increase the end value by one min.
            long end = h.getEndDate().getTime(orgTimeZone).getTime() + ONE_MIN;
            return new ShiftHoliday(start, end, null);
        }

        boolean isHoliday()
        {
            return shift == null;
        }

        @Override
        public long start()
        {
            return start;
        }

        @Override
        public long end()
        {
            return end;
        }

        /**
         * Does a deep copy of the shift before clipping it. Use if the shift is split into more than one interval.
         */
        public ShiftAssignment clipWithDeepCopy()
        {
            ShiftAssignment clone = ScheduleUtil.deepCloneShiftAssigment(shift);
            return clip(clone, start, end);
        }

        /**
         * If needed, modifies the shift start time, duration, and shift events to this interval.
         * The modification is in place.
         */
        public ShiftAssignment clipIfNeeded()
        {
            return clip(shift, start, end);
        }

        private static ShiftAssignment clip(ShiftAssignment shift, long start, long end)
        {
            // An untouched interval returns the same shift object without changes.
            if (shift.getStartTime().getTime() == start && shift.getEndTime().getTime() == end)
            {
                //Nothing to change. The interval is exactly the same as the shift
                return shift;
            }
            shift.setStartTime(new Date(start));
            long duration = end - start;
            // Duration is truncated to whole minutes.
            shift.setDuration((int) TimeUnit.MILLISECONDS.toMinutes(duration));

            //Clip the shift events
            //Get a list of the original shift events.
            List<ShiftEventAssignment> events = new ArrayList<>(shift.getChildren());
            //clear the child object so that no events are kept
            //The childobject will be filled back with the clipped events, unless they fall outside the start/end range
            shift.clearChildObjectMap(0);
            for (ShiftEventAssignment event : events)
            {
                // Both ends inclusive, so an event touching the boundary is kept, possibly with
                // zero length.
                if (event.getEndTime().getTime() >= start && event.getStartTime().getTime() <= end)
                {
                    //The events start/end time intersect the start/end time. So keep it.

                    //If the events intersect the range start, adjust the event accordingly
                    long origEventStart = event.getStartTime().getTime();
                    if (origEventStart < start)
                    {
                        event.setStartTime(new Date(start));

                        //The eventStart changed. Set the new duration
                        //The event end did not change. So, shorten the event by the amount its start moved
                        duration = TimeUnit.MINUTES.toMillis(event.getDuration()) - (start - origEventStart);

                        // the new duration
                        event.setDuration((int) TimeUnit.MILLISECONDS.toMinutes(duration));
                    }

                    //If the events intersect the range end, adjust the event accordingly

                    if (event.getEndTime().getTime() > end)
                    {
                        //Only the event end changed, The duration needs to be recalculated
                        duration = end - event.getStartTime().getTime();

                        // the new duration
                        event.setDuration((int) TimeUnit.MILLISECONDS.toMinutes(duration));
                    }

                    shift.fillChildObject(0, event);
                }
            }
            return shift;
        }
    }

    static class RemoveHolidayMerge extends SingleTypeMergeIntervalOperations<ShiftHoliday>
    {

        @Override
        public ShiftHoliday merge(ShiftHoliday interval1, ShiftHoliday interval2)
        {
            // Returns null for merge.
            return null;
        }

        @Override
        public ShiftHoliday copy(ShiftHoliday interval, Long start, Long end)
        {
            //use the given start/end value and keep the source shift (null for a holiday)
            return new ShiftHoliday(start, end, interval.shift);
        }

    }

    static final RemoveHolidayMerge OPS = new RemoveHolidayMerge();

    private RemoveHolidays()
    {
    }

    public static List<ShiftAssignment> removeHolidays(Collection<ShiftAssignment> shiftAssignments, Collection<Holiday> holidays, TimeZone orgTimeZone)
    {
        // Holiday intervals are sorted in convertHolidays; shift intervals keep the order of the
        // given collection.
        List<ShiftHoliday> shiftIntervals = convertShifts(shiftAssignments);
        List<ShiftHoliday> holidayIntervals = convertHolidays(holidays, orgTimeZone);
        List<ShiftHoliday> merged = MergeIntervals.mergeIntervalCollections(
                shiftIntervals, holidayIntervals, OPS);

       return convertShiftHoliday(merged);

    }

    private static List<ShiftAssignment> convertShiftHoliday(
            List<ShiftHoliday> merged)
    {

        // Must run before clipping, since clipIfNeeded changes the shift start times that the set
        // is keyed on.
        Set<Long> sharedShiftStartTime = getSharedShiftStartTime(merged);
        List<ShiftAssignment> shifts = new ArrayList<>(merged.size());
        for (ShiftHoliday sh : merged)
        {
            if (sh.isHoliday())
            {
                continue;
            }
            ShiftAssignment shift;
            shift = sh.shift;

            long shiftStart = shift.getStartTime().getTime(); //milli sec since epoch
            // A shift split into several pieces gets a separate copy for each piece, so clipping
            // one piece does not change the others.
            if (sharedShiftStartTime.contains(shiftStart))
            {
                // A deep copy is made here since the shift is split into more than one interval
                shift = sh.clipWithDeepCopy();
            }
            else
            {
                shift = sh.clipIfNeeded();
            }
            shifts.add(shift);
        }
        return shifts;
    }

    private static Set<Long> getSharedShiftStartTime(List<ShiftHoliday> merged)
    {
        //Collects the start times of shifts that appear in consecutive merged intervals,
        // so that each of their pieces can be clipped on its own copy
        Set<Long> sharedShiftStartTime = new HashSet<>();
        int count = merged.size() - 1;
        for (int i = 0; i < count; ++i)
        {
            ShiftHoliday item = merged.get(i);
            ShiftHoliday nextItem = merged.get(i + 1);
            // Compared by reference: pieces from one split shift share the same ShiftAssignment
            // object.
            if (item.shift == nextItem.shift && item.shift != null)
            {
                sharedShiftStartTime.add(item.shift.getStartTime().getTime());
            }
        }
        return sharedShiftStartTime;
    }

    private static List<ShiftHoliday> convertShifts(
            Collection<ShiftAssignment> shifts)
    {
        List<ShiftHoliday> result = new ArrayList<ShiftHoliday>(shifts.size());
        for (ShiftAssignment s : shifts)
        {
            result.add(ShiftHoliday.fromShift(s));
        }
        return result;
    }

    private static List<ShiftHoliday> convertHolidays(Collection<Holiday> holidays, TimeZone orgTimeZone)
    {
        // Throws NullPointerException when holidays is null, as happens when the organization has
        // no entry in the holiday map.
        List<ShiftHoliday> result = new ArrayList<ShiftHoliday>(holidays.size());
        for (Holiday h : holidays)
        {
            result.add(ShiftHoliday.fromHoliday(h, orgTimeZone));
        }
        Collections.sort(result, IntervalComparator.getStartEndAscending());
        return result;
    }
}
