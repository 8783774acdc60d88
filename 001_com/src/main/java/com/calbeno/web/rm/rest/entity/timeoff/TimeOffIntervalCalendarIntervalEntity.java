/*
 * Holds one interval of an interval-based time-off calendar, with its hour figures and the
 * increment types it covers. The constructor reads the hours from the interval, switching
 * approved, available and pending hours between an employee view and a pool view. It then uses the
 * calendar's getIndex to turn the interval's start and end times into positions in the calendar's
 * increment list and copies the type of each increment in that span.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendarIncrement;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendarInterval;
import com.calbeno.web.rest.entity.AbstractWFOEntity;
import com.calbeno.web.rest.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name= "interval")
public class TimeOffIntervalCalendarIntervalEntity extends AbstractWFOEntity {

    private final float allocatedHours;
    private final float approvedHours;
    private final float availableHours;
    private final String endDate;
    private final List<Integer> increments;
    private final float pendingHours;
    private final String startDate; 
    
    public TimeOffIntervalCalendarIntervalEntity(
            final TOIntervalCalendar toic, final TOIntervalCalendarInterval interval,
            final boolean isTOPoolView) {

        // Approved, available and pending hours are asked for per employee unless this is a pool
        // view. Allocated hours do not depend on the flag.
        final boolean forEmployee = !isTOPoolView;

        allocatedHours = interval.getAllocatedHours();
        approvedHours = interval.getApprovedHours(forEmployee);
        availableHours = interval.getAvailableHours(forEmployee);
        endDate = FormatUtils.dateToISO8601SecPrecisionString(interval.getEndTime());
        pendingHours = interval.getPendingHours(forEmployee);
        startDate = FormatUtils.dateToISO8601SecPrecisionString(interval.getStartTime());

        final List<TOIntervalCalendarIncrement> toicIncrements = toic.getIncrements();

        // increment types covered by this interval, from its start up to (not including) its end
        final int startIndex = toic.getIndex(interval.getStartTime());
        final int endIndexExclusive = toic.getIndex(interval.getEndTime());

        // The capacity equals the number of increments in the span. If getIndex returns a smaller
        // index for the end than for the start, the capacity is negative and the ArrayList
        // constructor throws IllegalArgumentException.
        increments = new ArrayList<>(endIndexExclusive - startIndex);

        // Worked example: startIndex 4 and endIndexExclusive 8 give the types of increments 4, 5,
        // 6 and 7, that is four entries. Equal indexes give an empty list.
        for (int index = startIndex; index < endIndexExclusive; index++) {

            // An index past the end of the increment list makes List.get throw
            // IndexOutOfBoundsException.
            final TOIntervalCalendarIncrement toicIncrement = toicIncrements.get(index);

            increments.add(toicIncrement.getType());

        }

    }

    public float getAllocatedHours() {

        return allocatedHours;

    }

    public float getApprovedHours() {

        return approvedHours;

    }

    public float getAvailableHours() {

        return availableHours;

    }

    public String getEndDate() {

        return endDate;

    }

    public List<Integer> getIncrements() {

        return increments;

    }

    public float getPendingHours() {

        return pendingHours;

    }

    public String getStartDate() {

        return startDate;

    }

}
