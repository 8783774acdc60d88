/*
 * Lays a weekly reference schedule onto real dates. The constructor keeps one reference shift per
 * weekday, read in the reference zone. transform walks the window day by day in a target zone,
 * copies each weekday's shift to the same hour and minute on that date, and keeps the copies
 * overlapping the window.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;
import com.obritix.ejb.rm.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ReferenceScheduleTransform
{

    /**
     * Slots 0 (Sunday) to 6 (Saturday); null when the constructor got no shifts.
     */
    private ShiftAssignment[] referenceShiftByDow;

    /**
     * The timezone of the reference shifts
     */
    private final Calendar shiftTimeZoneCalendar;

    public ReferenceScheduleTransform(Collection<ShiftAssignment> shifts,
            TimeZone shiftTimeZone)
    {
        this.shiftTimeZoneCalendar = Calendar.getInstance(shiftTimeZone);
        if (shifts != null && !shifts.isEmpty())
        {
            referenceShiftByDow = getReferenceShiftByDow(shifts);
        }
    }

    ShiftAssignment[] getReferenceShiftByDow(
            Collection<ShiftAssignment> shifts)
    {
        ShiftAssignment[] byDow = new ShiftAssignment[7];
        for (ShiftAssignment shift : shifts)
        {
            shiftTimeZoneCalendar.setTime(shift.getStartTime());
            int dowIndex = getDayOfWeekIndex(shiftTimeZoneCalendar);
            // Two shifts on the same weekday leave only the one met last.
            byDow[dowIndex] = shift;
        }
        return byDow;
    }

    ShiftAssignment getShiftAssignmentForDayOfWeek(Calendar shiftDay)
    {
        // The weekday comes from the given calendar, so its time zone decides which day is meant.
        int dowIndex = getDayOfWeekIndex(shiftDay);
        return referenceShiftByDow[dowIndex];
    }

    public List<ShiftAssignment> transform(Date start, Date end,
            TimeZone timeZone)
    {
        if (referenceShiftByDow == null)
        {
            return Collections.emptyList();
        }
        List<ShiftAssignment> result = new ArrayList<>(getApproximateNumberOfDays(start, end));
        Calendar cal = Calendar.getInstance(timeZone);
        DateUtil.getDayStart(start, cal);
        // Starting a day early lets a shift that begins the evening before and runs past midnight
        // into the window still be found.
        cal.add(Calendar.DATE, -1);
        Date dayStart = cal.getTime();
        // Read once, then advanced modulo 7: a window from Wednesday 10:00 to Thursday 10:00
        // visits Tuesday, Wednesday and Thursday with indexes 2, 3 and 4.
        int dowIndex = getDayOfWeekIndex(cal);
        while (dayStart.getTime() < end.getTime())
        {
            ShiftAssignment shift = transformShift(dayStart, dowIndex, timeZone);
            if (isShiftEligible(shift, start, end))
            {
                result.add(shift);
            }
            cal.add(Calendar.DATE, 1);
            dayStart = cal.getTime();
            dowIndex = (dowIndex + 1) % 7;
        }
        return result;
    }

    private static boolean isShiftEligible(ShiftAssignment shift, Date start,
            Date end)
    {
        if (shift == null)
        {
            return false;
        }
        return DateUtil.intervalsIntersect(start, end, shift.getStartTime(),
                shift.getEndTime());

    }

    private static int getDayOfWeekIndex(Calendar cal)
    {
        // Calendar.SUNDAY is 1 and SATURDAY is 7, so subtracting one gives 0 to 6.
        int dow = cal.get(Calendar.DAY_OF_WEEK) - 1;
        assert dow >= 0 && dow <= 6 : "Day of week returned an unexpected value";
        return dow;
    }

    private ShiftAssignment transformShift(Date dayStart, int dowIndex,
            TimeZone tranformToTz)
    {
        ShiftAssignment referenceShift = referenceShiftByDow[dowIndex];
        if (referenceShift == null)
        {
            return null;
        }
        // A deep copy per day so the stored reference shift is never moved.
        ShiftAssignment shift = ScheduleUtil.deepCloneShiftAssigment(referenceShift);
        Date origShiftStart = shift.getStartTime();
        Date shiftStartTime = getDestinationShiftStart(dayStart,
                origShiftStart, tranformToTz);
        shift.setStartTime(shiftStartTime);

        for (ShiftEventAssignment shiftEvent : shift.getChildren())
        {
            // Events keep their offset from the shift start, so spacing and durations carry over.
            long deltaFromShiftStart = shiftEvent.getStartTime().getTime()
                    - origShiftStart.getTime();
            Date start = new Date(shiftStartTime.getTime() + deltaFromShiftStart);
            shiftEvent.setStartTime(start);
        }
        return shift;
    }

    Date getDestinationShiftStart(Date destinationStartOfDay, Date shiftStart,
            TimeZone destinationTz)
    {
        // Only hour and minute, read in the reference zone, are kept: a reference start of 08:30
        // lands at 08:30 local time on the destination day.
        shiftTimeZoneCalendar.setTime(shiftStart);
        int shiftStartHours = shiftTimeZoneCalendar.get(Calendar.HOUR_OF_DAY);
        int shiftStartMinutes = shiftTimeZoneCalendar.get(Calendar.MINUTE);

        Calendar cal = Calendar.getInstance(destinationTz);
        cal.setTime(destinationStartOfDay);
        cal.set(Calendar.HOUR_OF_DAY, shiftStartHours);
        cal.set(Calendar.MINUTE, shiftStartMinutes);

        return cal.getTime();
    }

    private static int getApproximateNumberOfDays(Date start, Date end)
    {
        // One whole day gives 1 + 1 = 2 slots.
        return (int) ((end.getTime() - start.getTime()) / TimeUnit.DAYS.toMillis(1)) + 1;
    }
}
