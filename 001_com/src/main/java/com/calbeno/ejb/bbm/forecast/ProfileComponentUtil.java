package com.calbeno.ejb.bbm.forecast;

import com.obritix.common.datatypes.TimeContext;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;

import java.util.Calendar;
import java.util.Date;

/**
 * Reads and writes the history reference a profile component holds in its value: for a relative
 * component the number of periods (weeks, or months for monthly ones) back from the forecast week,
 * for an absolute one the date the history starts (as milliseconds).
 */
public class ProfileComponentUtil {

    private ProfileComponentUtil() {
    }

    public static int getRelativeOffset(ProfileComponent profileComponent) {
        // Throws NumberFormatException when the value is no int, as with an absolute component's
        // millisecond date.
        return Integer.parseInt(profileComponent.getValue());
    }

    public static void setRelativeOffset(ProfileComponent profileComponent, int offset) {
        // Type and value are set together so they stay in step.
        profileComponent.setType(ProfileComponent.Type.Relative);
        profileComponent.setValue(String.valueOf(offset));
    }

    public static void setAbsoluteDate(ProfileComponent profileComponent, Date date) {
        profileComponent.setType(ProfileComponent.Type.Absolute);
        profileComponent.setValue(String.valueOf(date.getTime()));
    }

    /**
     * The start of the history week of the component, at local midnight: for an absolute component
     * the day of its date, for a relative one the day offset weeks before referenceDate.
     */
    public static Date getDate(ProfileComponent profileComponent, TimeContext timeContext, Date referenceDate) {
        Calendar cal = Calendar.getInstance(timeContext.getTimeZone());
        if (profileComponent.getType() == ProfileComponent.Type.Absolute) {
            cal.setTime(new Date(Long.parseLong(profileComponent.getValue())));
        } else {
            cal.setTime(referenceDate);
            // Always whole weeks here, in the time context's zone: offset 2 from a Wednesday gives
            // the Wednesday two weeks earlier.
            cal.add(Calendar.WEEK_OF_YEAR, -getRelativeOffset(profileComponent));
        }
        // Only the time of day is cleared; no day boundary is added here.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * The latest start of a week (the time context's first day of the week at its day boundary)
     * not after the date.
     */
    public static Date findNearestStartOfWeekDateBehindSelectedDate(Date date, TimeContext timeContext) {
        Calendar cal = Calendar.getInstance(timeContext.getTimeZone());
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // The day boundary is in minutes after midnight: 360 gives 06:00.
        cal.add(Calendar.MINUTE, timeContext.getDayBoundary());
        int startDay = timeContext.getStartDayOfWeek().getCalendarConstant();
        // Steps back a day at a time; with Monday weeks and boundary 360, a date of Monday 03:00
        // goes back to the previous Monday 06:00.
        while (cal.get(Calendar.DAY_OF_WEEK) != startDay || cal.getTime().after(date)) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        return cal.getTime();
    }
}
