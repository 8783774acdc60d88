/*
 * Hamcrest matcher that accepts a SchedulingPeriod whose start and end fall on the same calendar
 * days as the expected dates. Both sides are read in the given time zone, so differences in time
 * of day are ignored.
 */
package com.calbeno.systemtest.matchers;

import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class SchedulingPeriodMatcher extends BaseMatcher<SchedulingPeriod> {

    private final Date startDate;
    private final Date endDate;
    private final TimeZone timeZone;

    public SchedulingPeriodMatcher(Date startDate, Date endDate, TimeZone timeZone) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.timeZone = timeZone;
    }

    @Override
    public boolean matches(Object item) {
        SchedulingPeriod schedulingPeriod = (SchedulingPeriod) item;
        return dateMatches(startDate, schedulingPeriod.getStartTime()) && dateMatches(endDate, schedulingPeriod.getEndTime());
    }

    private boolean dateMatches(Date expectedDate, Date actualDate) {
        // A fresh Calendar per date in the matcher's time zone decides which day an instant falls
        // on. An instant at 23:30 UTC is that day in UTC but already the next day in a zone one
        // hour ahead.
        Calendar expectedCalendar = Calendar.getInstance(timeZone);
        expectedCalendar.setTime(expectedDate);
        Calendar actualCalendar = Calendar.getInstance(timeZone);
        actualCalendar.setTime(actualDate);

        // Year and day-of-year together pin one date; day-of-year alone would treat the same day
        // in different years as equal.
        return expectedCalendar.get(Calendar.YEAR) == actualCalendar.get(Calendar.YEAR) &&
                expectedCalendar.get(Calendar.DAY_OF_YEAR) == actualCalendar.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public void describeTo(Description description) {
        // Dates print through MessageFormat's default date-time style in the default locale and
        // time zone, not in timeZone.
        description.appendText(MessageFormat.format("Scheduling period [startDate: {0}, endDate: {1}]", startDate, endDate));
    }
}
