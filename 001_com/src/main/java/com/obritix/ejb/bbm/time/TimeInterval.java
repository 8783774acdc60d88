package com.obritix.ejb.bbm.time;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A class used to manipulate time periods of varying size and date boundaries.
 */
public final class TimeInterval {
    /**
     * The number of milliseconds in a second.
     */
    public static final int MILLIS_PER_SECOND = 1000;
    /**
     * The number of seconds in a minute.
     */
    public static final int SECONDS_PER_MINUTE = 60;
    /**
     * The number of milliseconds in a minute.
     */
    public static final int MILLIS_PER_MINUTE = MILLIS_PER_SECOND * SECONDS_PER_MINUTE;
    /**
     * The number of minutes in an hour.
     */
    public static final int MINUTES_PER_HOUR = 60;
    /**
     * The number of hours in a day.
     */
    public static final int HOURS_PER_DAY = 24;
    /**
     * The number of milliseconds in a day.
     */
    public static final int MILLIS_PER_DAY = MILLIS_PER_MINUTE * MINUTES_PER_HOUR * HOURS_PER_DAY;
    /**
     * The number of days in a week.
     */
    public static final int DAYS_PER_WEEK = 7;
    /**
     * The number of milliseconds in a week.
     */
    public static final int MILLIS_PER_WEEK = MILLIS_PER_DAY * DAYS_PER_WEEK;

    private final TimeUnits m_units;
    private final int m_count;
    /**
     * Minutes for Hour units (count * 60), otherwise equal to the unit count; equals and hashCode
     * compare this, not m_count.
     */
    private final int m_size;
    /**
     * Shared mutable calendar, so getNextTime is synchronized.
     */
    private final Calendar m_calendarForGetNextTime;
    private final TimeContext m_timeContext;

    /**
     * Enumeration that controls which day related functions use to anchor day start times.
     */
    public enum DayStartPolicy {
        /**
         * Use the TimeContext day boundary when anchoring days.
         */
        UseDayBoundary,
        /**
         * Use the wall clock midnight when anchoring days.
         */
        UseMidnight;
    }

    /**
     * Create a new TimeInterval of the specified units and count within the given TimeContext.
     * @param units The units of the TimeInterval.
     * @param count The number of units in this TimeInterval.
     * @param context The time context within which this TimeInterval exists.
     */
    public TimeInterval(final TimeUnits units, final int count, final TimeContext context) {
        this.m_units = units;
        this.m_count = count;
        this.m_timeContext = context;
        m_calendarForGetNextTime = Calendar.getInstance(m_timeContext.getTimeZone());
        switch(units) {
            case Minute:
                m_size = count;
                break;
            case Hour:
                m_size = count * MINUTES_PER_HOUR;
                break;
            case Day:
                m_size = count;
                break;
            case Week:
                m_size = count;
                break;
            case Month:
                m_size = count;
                break;
            default:
                throw new UnsupportedOperationException("TimeInterval does not support units " + units);
        }
    }

    /**
     * Create a new TimeInterval of the specified units and derive the unit count from the duration
     * between the given start and end times.
     * @param units The units of the TimeInterval.
     * @param startTime The start time of the interval.
     * @param endTime The end time of the interval.
     * @param context The time context within which this TimeInterval exists.
     */
    public TimeInterval(TimeUnits units, Date startTime, Date endTime, TimeContext context)
    {
        m_units = units;
        m_timeContext = context;
        m_calendarForGetNextTime = Calendar.getInstance(m_timeContext.getTimeZone());

        switch (units)
        {
            case Minute:
                // Any partial minute is dropped by integer division.
                m_size = (int) ((endTime.getTime() - startTime.getTime()) / MILLIS_PER_MINUTE);
                m_count = m_size;
                break;
            case Hour:
                m_size = (int) ((endTime.getTime() - startTime.getTime()) / MILLIS_PER_MINUTE);
                // Size stays in minutes; count is whole hours, e.g. 150 minutes gives size 150 and
                // count 2.
                m_count = m_size / MINUTES_PER_HOUR;
                break;
            case Day:
                m_size = getTimeDifferenceInDays(startTime, endTime);
                m_count = m_size;
                break;
            case Week:
                // Days are rounded first, then whole weeks truncated, e.g. 13 days gives 1 week.
                m_size = getTimeDifferenceInDays(startTime, endTime) / DAYS_PER_WEEK;
                m_count = m_size;
                break;
            case Month:
                Calendar startAsCalendar = Calendar.getInstance(m_timeContext.getTimeZone());
                startAsCalendar.setTime(startTime);
                Calendar endAsCalendar = Calendar.getInstance(m_timeContext.getTimeZone());
                endAsCalendar.setTime(endTime);
                int differenceInYear = endAsCalendar.get(Calendar.YEAR) - startAsCalendar.get(Calendar.YEAR);
                int differenceInMonth = endAsCalendar.get(Calendar.MONTH) - startAsCalendar.get(Calendar.MONTH);
                int monthsInYear = startAsCalendar.getMaximum(Calendar.MONTH) + 1;
                // Calendar months only; day of month is ignored, e.g. Jan 31 to Feb 1 counts as 1.
                m_size = differenceInYear * monthsInYear + differenceInMonth;
                m_count = m_size;
                break;
            default:
                throw new UnsupportedOperationException("TimeInterval does not support granularity " + units);
        }
    }

    /**
     * Create a new TimeInterval for the given source interval's TimeUnits and unit count
     * within a different TimeContext.
     */
    public TimeInterval(TimeInterval sourceInterval, TimeContext targetContext)
    {
        this(sourceInterval.m_units, sourceInterval.m_count, targetContext);
    }

    /**
     * Returns the difference between the two given times as an integral number of days, where
     * days are interpreted as 24-hour periods.
     */
    private int getTimeDifferenceInDays(Date startTime, Date endTime) {
        // Float keeps the fraction so rounding absorbs a 23- or 25-hour daylight-saving day, e.g.
        // 47 hours rounds to 2 days.
        final float timeDifference = (float)endTime.getTime() - (float)startTime.getTime();
        return Math.round(timeDifference / (float)MILLIS_PER_DAY);
    }

    /**
     * Returns the underlying unit of measure for this TimeInterval.
     * @return The underlying enumerated unit of measure (e.g. Minutes, Hours, etc.).
     */
    public TimeUnits getUnits() {
        return m_units;
    }

    /**
     * The size of the time interval.  This is a count of the number of units in this TimeInterval.
     * @return The number of Units in this TimeInterval.
     */
    public int getUnitCount() {
        return m_count;
    }

    /**
     * The TimeContext in which this TimeInterval's units exist.
     * @return The TimeContext.
     */
    public TimeContext getTimeContext() {
        return m_timeContext;
    }

    /**
     * Calculates and returns the duration of this time interval in seconds.
     * @param referenceTime The reference time from the start of which the duration is
     * to be calculated.  Note that this is particularly important due to the variable time zone
     * offset that may exist at given points in time due to daylight savings/summer time.
     * @return The duration in seconds of this TimeInterval starting from the given reference time.
     */
    public long getDurationInSeconds(Date referenceTime) {
        // Measured from the actual reference time, so a daylight-saving day lasts 23 or 25 hours
        // here.
        return (getNextTime(referenceTime).getTime() - referenceTime.getTime())/MILLIS_PER_SECOND;
    }

    /**
     * Generates the next time reference point after the specified previous time
     * by advancing it by this time interval.
     * @param previousTime The reference time to use to generate the following time.
     * @return The following reference time for this time interval starting from the given previous time.
     */
    public synchronized Date getNextTime(final Date previousTime) {
        m_calendarForGetNextTime.setTimeInMillis(previousTime.getTime());
        advanceTimeToNextTime(m_calendarForGetNextTime);
        return m_calendarForGetNextTime.getTime();
    }

    /**
     * Advances the time, according to this TimeInterval, of the given calendar.
     */
    private void advanceTimeToNextTime(Calendar time)
    {
        switch (m_units) {
            case Minute:
            case Hour:
                time.add(Calendar.MINUTE, m_size);
                break;
            case Day:
                // Need to adjust so that the time we move to is the next day boundary.
                // First, add the number of days, then fudge to get the time to the day start.
                Calendar prevDayTime = (Calendar) time.clone();
                time.add(Calendar.DATE, m_size);
                // Adding calendar days keeps wall time, so the elapsed millis can fall short of
                // m_size full days when a clock change is crossed.
                if (time.getTimeInMillis() - prevDayTime.getTimeInMillis() < ((long) m_size*MILLIS_PER_DAY)) {
                    // Daylight-saving kicked in, adjust hour or it will be off by +/- one hour.
                    if (m_timeContext.getTimeZone().inDaylightTime(prevDayTime.getTime()) == m_timeContext.getTimeZone().inDaylightTime(time.getTime())) {
                        // The hour is added only when both ends share the same daylight state; the
                        // result is then snapped to the day boundary anyway.
                        time.add(Calendar.HOUR, 1);
                    }
                }
                // Snaps to the day start, so the result is a day boundary even if the input was
                // mid-day.
                time.setTime(getStartTime(time.getTime(), DayStartPolicy.UseDayBoundary));
                break;
            case Week:
                // Need to adjust so that the time we move to is the next week start.
                // First, add the number of weeks, then fudge to get the time to the week start.
                final int days = DAYS_PER_WEEK * m_size;
                Calendar prevWeekTime = (Calendar) time.clone();
                time.add(Calendar.DATE, days);
                // Same daylight-saving check as for days, over the whole span of weeks.
                if (time.getTimeInMillis() - prevWeekTime.getTimeInMillis() < (long) m_size*MILLIS_PER_WEEK) {
                    // Daylight-saving kicked in, adjust hour or it will be off by +/- one hour.
                    if (m_timeContext.getTimeZone().inDaylightTime(prevWeekTime.getTime()) == m_timeContext.getTimeZone().inDaylightTime(time.getTime())) {
                        time.add(Calendar.HOUR, 1);
                    }
                }
                time.setTime(getStartTime(time.getTime(), DayStartPolicy.UseDayBoundary));
                break;
            case Month:
                // Calendar clamps the day of month, e.g. Jan 31 plus 1 month gives the end of
                // February, before snapping to the month start.
                time.add(Calendar.MONTH, m_size);
                time.setTime(getStartTime(time.getTime(), DayStartPolicy.UseDayBoundary));
                break;
            default:
                throw new UnsupportedOperationException("createNextTimePeriod does not support granularity " + m_units);
        }
    }

    /**
     * Calculates how many time periods that are the size specified by the divisor will fit into this time period,
     * ruled by a starting date which is the previous reference time (at this interval's size) of the referenceTime.
     *
     * @param referenceTime The reference time to use to create the previous time point.
     * @param divisor The time interval that is consecutively applied to the starting point until it reaches
     * the next time reference point.
     * @return the number of steps of size specified in divisor that fit into this time interval.  Assumes remainder does not otherwise exist.
     */
    public long divideBy(Date referenceTime, TimeInterval divisor) {
        return divideBy(referenceTime, divisor, DayStartPolicy.UseDayBoundary);
    }

    /**
     * Calculates how many time periods that are the size specified by the divisor will fit into this time period,
     * ruled by a starting date which is the previous reference time (at this interval's size) of the referenceTime.
     *
     * @param referenceTime The reference time to use to create the previous time point.
     * @param divisor The time interval that is consecutively applied to the starting point until it reaches
     * the next time reference point.
     * @return the number of steps of size specified in divisor that fit into this time interval.  Assumes remainder does not otherwise exist.
     */
    public long divideBy(Date referenceTime, TimeInterval divisor, final DayStartPolicy dayStartPolicy)
    {
        long quotient = 0;
        Calendar currentTime = Calendar.getInstance(m_timeContext.getTimeZone());
        // Counting starts at the divisor's period start, which can lie before the reference time
        // and add one extra step.
        currentTime.setTime(divisor.getStartTime(referenceTime, dayStartPolicy));
        Date endTime = getNextTime(referenceTime);
        // A divisor that does not divide evenly counts its last partial step as a whole one.
        while (currentTime.getTime().before(endTime)) {
            quotient++;
            divisor.advanceTimeToNextTime(currentTime);
        }
        return quotient;
    }

    /**
     * Returns a new TimeInterval with the same units and time context whose unit count is this interval's
     * unit count multiplied by the given multiplicand.
     * @param multiplicand The factor to multiply the unit count by.
     * @return A new TimeInterval.
     */
    public TimeInterval multiplyBy(long multiplicand) {
        // Overflow past int is silently truncated by the cast.
        return new TimeInterval(m_units,(int)(m_count*multiplicand),m_timeContext);
    }

    /**
     * Returns a list of start times of consecutive other time intervals that fit exactly into this time interval
     * ruled by a starting date which is the next time reference point after the referenceTime reduced by this time interval.
     * Example: For demand rows as the "this" parameter and hours as the "other" time interval, will return the set of hours
     * (i.e. midnight, 1:00, ..., 23:00) within the given demand row start time.
     * @param referenceTime The reference time used to find the next time reference point and subsequent start and end times.
     * @param timeInterval The time interval to use to divide up this time interval.
     * @return An ordered list of start times of consecutive other time intervals that fit exactly into this time interval.
     */
    public List<Date> getIntervalSubdivisions(final Date referenceTime, final TimeInterval timeInterval) {
        return getIntervalSubdivisions(referenceTime, timeInterval, DayStartPolicy.UseDayBoundary);
    }

    /**
     * Returns a list of start times of consecutive other time intervals that fit exactly into this time interval
     * ruled by a starting date which is the next time reference point after the referenceTime reduced by this time interval.
     * Example: For demand rows as the "this" parameter and hours as the "other" time interval, will return the set of hours
     * (i.e. midnight, 1:00, ..., 23:00) within the given demand row start time.
     * @param referenceTime The reference time used to find the next time reference point and subsequent start and end times.
     * @param timeInterval The time interval to use to divide up this time interval.
     * @param dayStartPolicy Which day anchor point the snapping should reference.
     * @return An ordered list of start times of consecutive other time intervals that fit exactly into this time interval.
     */
    public List<Date> getIntervalSubdivisions(final Date referenceTime, final TimeInterval timeInterval, final DayStartPolicy dayStartPolicy)
    {
        List<Date> dates = new ArrayList<>();
        // The first entry is the subdivision start holding referenceTime, which may be earlier
        // than referenceTime.
        Date currentTime = timeInterval.getStartTime(referenceTime, dayStartPolicy);
        Date endTime = getNextTime(referenceTime);

        // Result is empty if the start is not before the next time.
        while (currentTime.before(endTime)) {
            dates.add(currentTime);
            currentTime = timeInterval.getNextTime(currentTime);
        }
        return dates;
    }

    /**
     * Given an arbitrary time, return the start time of the time interval for the appropriate units and time context.
     * @param includedTime A time that is within the interval that you want the start time for.
     * @return The start time of the interval that includes the given time.
     */
    public Date getStartTime(Date includedTime) {
        return getStartTime(includedTime, DayStartPolicy.UseDayBoundary);
    }

    /**
     * Given an arbitrary time, return the start time of the time interval for the appropriate units and time context.
     * @param includedTime A time that is within the interval that you want the start time for.
     * @param dayStartPolicy - indicates where the start/end times will be mapped for the day. i.e. the day boundary or 12:00:00AM)
     * @return The start time of the interval that includes the given time.
     */
    public Date getStartTime(Date includedTime, DayStartPolicy dayStartPolicy)
    {
        Date startTime;
        // First truncate seconds and milliseconds to know the minutes in absolute time.
        startTime = new Date((includedTime.getTime()/MILLIS_PER_MINUTE)*MILLIS_PER_MINUTE);
        Calendar startTimeCal = Calendar.getInstance(m_timeContext.getTimeZone());

        startTimeCal.setTime(startTime);

        // Local wall-clock minutes since midnight, compared with the day boundary (minutes) below.
        int minutesPastMidnightWallTime = startTimeCal.get(Calendar.HOUR_OF_DAY)*MINUTES_PER_HOUR
                + startTimeCal.get(Calendar.MINUTE);
        switch (m_units) {
            case Minute:
                // Use SnapDate to snap to the minute.
                startTimeCal.setTime(TraceUtil.snapDate(startTimeCal.getTime()));
                break;
            case Hour:
                // Minutes past midnight of the start time, in absolute time.
                int minutesPastMidnightAbsolute = getAbsoluteMinutesPastMidnight(startTime);
                // Does the hour the start time falls in start early or late?
                boolean isEarlyPartOfHour = (minutesPastMidnightAbsolute % MINUTES_PER_HOUR) < (m_timeContext.getDayBoundary()%MINUTES_PER_HOUR);
                minutesPastMidnightAbsolute = ((minutesPastMidnightAbsolute / MINUTES_PER_HOUR)*MINUTES_PER_HOUR)+(m_timeContext.getDayBoundary()%MINUTES_PER_HOUR);
                if (isEarlyPartOfHour) {
                    minutesPastMidnightAbsolute = minutesPastMidnightAbsolute - MINUTES_PER_HOUR;
                }
                return new Date(getStartOfDayAbsolute(startTime).getTime() + (minutesPastMidnightAbsolute*MILLIS_PER_MINUTE));
            case Day:
                // Times before the day boundary belong to the previous business day, e.g. boundary
                // 360 makes 03:00 part of yesterday.
                if (minutesPastMidnightWallTime < m_timeContext.getDayBoundary()) {
                    // If we are early enough in the day, must use the day before as the reference point.
                    startTimeCal.add(Calendar.DATE, -1);
                }

                switch(dayStartPolicy){
                case UseMidnight:
                    // UseMidnight still uses the boundary to choose the day, but returns that
                    // day's midnight.
                    startTimeCal.set(Calendar.HOUR_OF_DAY, 0);
                    startTimeCal.set(Calendar.MINUTE,0);
                    return startTimeCal.getTime();
                case UseDayBoundary:
                    startTimeCal.set(Calendar.HOUR_OF_DAY, m_timeContext.getDayBoundary()/MINUTES_PER_HOUR);
                    startTimeCal.set(Calendar.MINUTE, m_timeContext.getDayBoundary()%MINUTES_PER_HOUR);
                    return startTimeCal.getTime();
                default:
                    return startTimeCal.getTime();
                }
            case Week:
                int dayOfCalendarWeek = startTimeCal.get(Calendar.DAY_OF_WEEK);
                // Days since the business week's first weekday, kept in 0..6 by adding 7 before
                // the modulo.
                int dayOfBusinessWeek = (dayOfCalendarWeek - m_timeContext.getStartDayOfWeek().getCalendarConstant() + DAYS_PER_WEEK) % DAYS_PER_WEEK;
                if ((dayOfBusinessWeek == 0) && (minutesPastMidnightWallTime < m_timeContext.getDayBoundary())) {
                    // On the first day of the business week but before the day boundary,
                    // the week started on the same weekday one week earlier.
                    dayOfBusinessWeek = DAYS_PER_WEEK;
                }
                startTimeCal.add(Calendar.DATE, -dayOfBusinessWeek);
                startTimeCal.set(Calendar.HOUR_OF_DAY, m_timeContext.getDayBoundary()/MINUTES_PER_HOUR);
                startTimeCal.set(Calendar.MINUTE, m_timeContext.getDayBoundary()%MINUTES_PER_HOUR);
                break;
            case Month:
                // Only day 1 before the boundary moves back a month; later days keep the current
                // month.
                if (startTimeCal.get(Calendar.DATE) == 1 && minutesPastMidnightWallTime < m_timeContext.getDayBoundary()) {
                    // On the first calendar day of the month but before the day boundary, the time still belongs to the previous month.
                    startTimeCal.add(Calendar.MONTH, -1);
                }
                startTimeCal.set(Calendar.DATE, 1);
                startTimeCal.set(Calendar.HOUR_OF_DAY, m_timeContext.getDayBoundary()/MINUTES_PER_HOUR);
                startTimeCal.set(Calendar.MINUTE, m_timeContext.getDayBoundary()%MINUTES_PER_HOUR);
                break;
            default:
                break;
        }
        return startTimeCal.getTime();
    }

    /**
     * Get the time (in absolute time) past midnight on the day of the given reference time
     * @param referenceTime  The reference time used to find minutes since midnight.
     * @return Minutes past midnight.
     */
    private int getAbsoluteMinutesPastMidnight(Date referenceTime) {
        return (int)((referenceTime.getTime()-getStartOfDayAbsolute(referenceTime).getTime())/MILLIS_PER_MINUTE);
    }

    /**
     * Get the start of the absolute day - or midnight for the given reference time.
     * Only the hour and minute fields are reset.
     * @param referenceTime  The reference time used to get the start of the absolute day.
     * @return The start of the absolute day for the given reference time.
     */
    private Date getStartOfDayAbsolute(Date referenceTime) {
        Calendar startOfDayCal = Calendar.getInstance(m_timeContext.getTimeZone());
        startOfDayCal.setTime(referenceTime);
        // Seconds and millis are not reset; callers pass minute-truncated times.
        startOfDayCal.set(Calendar.HOUR_OF_DAY, 0);
        startOfDayCal.set(Calendar.MINUTE, 0);
        return startOfDayCal.getTime();
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (!(o instanceof TimeInterval))
            return false;
        TimeInterval other = (TimeInterval) o;
        // m_count is not compared, so two Hour intervals of equal minute size are equal.
        return (m_units == other.m_units
                && m_size == other.m_size
                && m_timeContext.equals(other.m_timeContext));
    }

    /**
     * Compares units and size only, ignoring the time context.
     */
    public boolean equalsIgnoreTimeContext(TimeInterval other)
    {
        return (m_units == other.m_units && m_size == other.m_size);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Uses the same fields as equals, keeping equal objects with equal hashes.
        int result = 17;
        result = 37 * result + m_units.hashCode();
        result = 37 * result + m_size;
        result = 37 * result + m_timeContext.hashCode();
        return result;
    }

    /**
     * Hash code over units and size only, ignoring the time context.
     */
    public int hashCodeIgnoreTimeContext() {
        int result = 17;
        result = 37 * result + m_units.hashCode();
        result = 37 * result + m_size;
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        String value = "";
        switch(m_units) {
            case Minute:
                value += m_size;
                break;
            case Hour:
                // Hour size is kept in minutes, so it is divided back to hours for display.
                value += m_size/MINUTES_PER_HOUR;
                break;
            case Day:
            case Week:
            case Month:
                value += m_size;
                break;
        }
        value += " " + m_units.toString() + " within " + m_timeContext;
        return value;
    }
}
