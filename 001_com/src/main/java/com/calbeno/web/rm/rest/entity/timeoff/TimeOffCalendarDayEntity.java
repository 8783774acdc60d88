/*
 * Holds one day of a time-off calendar, copied once in the constructor from a TOCalendarDayData
 * and then exposed only through getters. The date becomes an ISO 8601 string with second
 * precision. The hour figures are renamed on the way: hourAvail becomes allocated hours,
 * hourRemaining becomes available hours and scheduledTO becomes approved hours.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import com.obritix.ejb.rm.requests.timeoff.model.TOCalendarDayData;
import com.calbeno.web.rest.entity.AbstractWFOEntity;
import com.calbeno.web.rest.util.FormatUtils;

public class TimeOffCalendarDayEntity extends AbstractWFOEntity {

    private final float allocatedHours;
    private final float approvedHours;
    private final float availableHours;
    private final String date;
    private final int dayType;
    private final float pendingHours;

    /**
     * The day argument is read directly with no null check, so a null day throws a
     * NullPointerException before any field is set.
     */
    public TimeOffCalendarDayEntity(final TOCalendarDayData day) {

        date = FormatUtils.dateToISO8601SecPrecisionString(day.getDate());
        dayType = day.getDayType();
        allocatedHours = day.getHourAvail();
        availableHours = day.getHourRemaining();
        pendingHours = day.getHourPending();
        approvedHours = day.getScheduledTO();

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

    public String getDate() {

        return date;

    }

    public int getDayType() {

        return dayType;

    }

    public float getPendingHours() {

        return pendingHours;

    }

}
