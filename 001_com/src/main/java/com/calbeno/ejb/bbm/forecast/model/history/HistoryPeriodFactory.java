package com.calbeno.ejb.bbm.forecast.model.history;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.calbeno.ejb.bbm.forecast.ProfileComponentUtil;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryPeriodFactory {

    private HistoryPeriodFactory () { }

    /**
     * Create an ProfileEntryHistoryPeriod from a profile component to represent the period
     * of history time that this profile represents.
     * <p>
     * Due to the semantic nature of storing this information on ProfileComponents, there
     * are some date range edge cases that are difficult to handle. If you ask the
     * generated ProfileEntryHistoryPeriod for a list of days it represents for the given
     * parameters, the individual days do not identify individual clock months, they identify
     * the set of days in those months defined by the source ProfileComponent.
     * 
     * 
     * @param profileComponent The profile component of the parameterized profile
     * @param spWeekStartDate The start date for the forecasting period using this profile
     * @param timeContext The standard timecontext
     * @return The created ProfileEntryHistoryPeriod
     */
    public static ProfileEntryHistoryPeriod createHistoryPeriodFromProfileComponent(ProfileComponent profileComponent, Date spWeekStartDate, TimeContext timeContext) {
        // Monthly is checked before custom week, so a component flagged as both builds a monthly
        // period; anything else falls back to weekly.
        if (profileComponent.isMonthly()) {
            return createMonthlyHistoryPeriod(profileComponent, spWeekStartDate, timeContext);
        }
        else if (profileComponent.isCustomWeek()) {
            return createCustomWeekHistoryPeriod(profileComponent, spWeekStartDate, timeContext);
        }
        else {
            return createWeeklyHistoryPeriod(profileComponent, spWeekStartDate, timeContext);
        }
    }

    private static MonthlyHistoryPeriod createMonthlyHistoryPeriod(ProfileComponent profileComponent, Date spWeekStartDate, TimeContext timeContext) {

        List<TimeIntervalAtTime> daysInPeriod = new ArrayList<>();
        TimeInterval dayInterval = new TimeInterval(TimeUnits.Day, 1, timeContext);
        switch(profileComponent.getType()) {
        case Absolute:
            // Absolute monthly: stored dates are read as GMT calendar days and re-anchored at
            // midnight in the context zone; nulls keep their slot.
            for(Date customDate : profileComponent.getCustomDates()) {
                if(customDate == null) {
                    daysInPeriod.add(null);
                } else {
                    LocalDate ld = new LocalDate(customDate, TimeZoneUtil.GMT_TIMEZONE);
                    daysInPeriod.add(new TimeIntervalAtTime(ld.getTime(timeContext.getTimeZone()), dayInterval));
                }
            }
            return new MonthlyHistoryPeriod(daysInPeriod, spWeekStartDate, profileComponent.getMonth(), profileComponent.getYear(), timeContext);
        case Relative:

            // Relative monthly: step back by the offset in months from the SP week start, e.g. an
            // offset of 2 from a March 10 start gives January of the same year.
            Calendar c = Calendar.getInstance(timeContext.getTimeZone());
            c.setTime(spWeekStartDate);
            c.add(Calendar.MONTH, -ProfileComponentUtil.getRelativeOffset(profileComponent));
            // Calendar.MONTH is zero-based, so 1 is added to hand on a 1-12 month.
            daysInPeriod = ProfileEntryHistoryPeriodUtil.getDayIntervalsForMonthHistoryPeriod(spWeekStartDate, c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR), timeContext);
            return new MonthlyHistoryPeriod(daysInPeriod, spWeekStartDate, c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR), timeContext);
        }

        // Reached only for a component type other than Absolute or Relative, in which case the
        // caller gets null.
        return null;
    }

    private static CustomWeekHistoryPeriod createCustomWeekHistoryPeriod(ProfileComponent profileComponent, Date spWeekStartDate, TimeContext timeContext) {

        List<TimeIntervalAtTime> daysInPeriod = new ArrayList<>();
        TimeInterval dayInterval = new TimeInterval(TimeUnits.Day, 1, timeContext);

        for(Date customDate : profileComponent.getCustomDates()) {
            if(customDate == null) {
                daysInPeriod.add(null);
            } else {
                // Custom dates are stored as GMT calendar days; the day boundary minutes are added
                // before converting, so each day starts at the context's day boundary, e.g. 360
                // gives 06:00 local.
                LocalDate ld = new LocalDate(customDate, TimeZoneUtil.GMT_TIMEZONE);
                ld.add(Calendar.MINUTE, timeContext.getDayBoundary());
                daysInPeriod.add(new TimeIntervalAtTime(ld.getTime(timeContext.getTimeZone()), dayInterval));
            }
        }

        return new CustomWeekHistoryPeriod(daysInPeriod, spWeekStartDate, timeContext);    
    }

    private static WeeklyHistoryPeriod createWeeklyHistoryPeriod(ProfileComponent profileComponent, Date spWeekStartDate, TimeContext timeContext) {
        Calendar historyStartDate = getHistoryStartDateForWeeklyPeriod(profileComponent, spWeekStartDate, timeContext);
        List<TimeIntervalAtTime> daysInPeriod = getDaysInPeriodForWeeklyHistory(historyStartDate, timeContext);
        return new WeeklyHistoryPeriod(daysInPeriod, spWeekStartDate, timeContext);    
    }

    private static TimeInterval getDayInterval(TimeContext timeContext) {
        return new TimeInterval(TimeUnits.Day, 1, timeContext);
    }

    private static Calendar getHistoryStartDateForWeeklyPeriod(ProfileComponent profileComponent, Date spWeekStartDate, TimeContext timeContext) {
        // The reference date is first moved back to the nearest week start, so history weeks line
        // up with whole weeks.
        Date fullSpWeekStartDate = ProfileComponentUtil.findNearestStartOfWeekDateBehindSelectedDate(spWeekStartDate, timeContext);
        Date historyWeekStartDate = ProfileComponentUtil.getDate(profileComponent, timeContext, fullSpWeekStartDate);

        Calendar historyDate = Calendar.getInstance(timeContext.getTimeZone());
        historyDate.setTime(historyWeekStartDate);

        // Only absolute dates need the day-boundary and DST correction.
        if(profileComponent.getType().equals(ProfileComponent.Type.Absolute)) {
            //adjust date for day + dayboundary
            historyDate.add(Calendar.MINUTE, timeContext.getDayBoundary());

            //adjust for DST
            Calendar dstTest = (Calendar) historyDate.clone();
            // Probe one DST offset ahead: if the start is in daylight time but the probe is not,
            // the start sits just before the switch back and is shifted by the DST savings.
            dstTest.add(Calendar.MILLISECOND, timeContext.getTimeZone().getDSTSavings());

            //date is in daylight savings but is not once the DST offset is added, so we add the offset
            if(timeContext.getTimeZone().inDaylightTime(historyDate.getTime()) && !timeContext.getTimeZone().inDaylightTime(dstTest.getTime())) {
                historyDate.add(Calendar.MILLISECOND, timeContext.getTimeZone().getDSTSavings());
            }
        }

        return historyDate;
    }

    private static List<TimeIntervalAtTime> getDaysInPeriodForWeeklyHistory(Calendar historyStartDate, TimeContext timeContext) {

        List<TimeIntervalAtTime> daysInPeriod = new ArrayList<>();
        // Seven consecutive day intervals; the passed Calendar is advanced in place and ends one
        // week later.
        for (int i = 0; i < 7; i++) {
            daysInPeriod.add(new TimeIntervalAtTime(historyStartDate.getTime(), getDayInterval(timeContext)));
            historyStartDate.add(Calendar.DAY_OF_MONTH, 1);
        }

        return daysInPeriod;    
    }

}
