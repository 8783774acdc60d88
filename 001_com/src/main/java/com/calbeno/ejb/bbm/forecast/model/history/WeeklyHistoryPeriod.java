package com.calbeno.ejb.bbm.forecast.model.history;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.ejb.bbm.forecast.model.history.provider.IHistoryProvider;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * History period of one whole week: seven successive days, the first one starting the week.
 */
public class WeeklyHistoryPeriod extends ProfileEntryHistoryPeriod {

    /**
     * This is a fixed 24-hour day, used only for the rounded week count. A 23- or 25-hour day
     * therefore does not change the result.
     */
    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    public WeeklyHistoryPeriod(List<TimeIntervalAtTime> daysInPeriod, Date spWeekStartDate, TimeContext timeContext) {
        super(daysInPeriod, spWeekStartDate, timeContext);
    }

    @Override
    public ProfileEntryIntervalType getIntervalType() {
        return ProfileEntryIntervalType.Week;
    }

    /**
     * First and last day of the week, e.g. "3/5 - 3/11".
     */
    @Override
    public String getLocalizedDescription(Localizer localizer) {
        // This needs at least one day, and the first and last entries must not be null.
        TimeIntervalAtTime first = daysInPeriod.get(0);
        TimeIntervalAtTime last = daysInPeriod.get(daysInPeriod.size() - 1);
        return localizer.formatDate(first.getStartTime(), timeContext.getTimeZone(), "DATE_NOYEAR_FORMAT") + " - "
                + localizer.formatDate(last.getStartTime(), timeContext.getTimeZone(), "DATE_NOYEAR_FORMAT");
    }

    @Override
    protected TimeIntervalAtTime initIntervalRepresentingPeriod() {
        // This runs from the superclass constructor and uses only fields set there. The week
        // starts at the first day, not at spWeekStartDate.
        return new TimeIntervalAtTime(daysInPeriod.get(0).getStartTime(), timeIntervalFactory.getOneWeek());
    }

    @Override
    public TraceCube getHistoryTraceCube(IHistoryProvider historyProvider) throws BbmException {
        // The whole week is asked for in one call, not day by day.
        return historyProvider.getHistory(intervalRepresentingPeriod);
    }

    @Override
    public Collection<PulseNoteBO> getNotesForPeriod(IHistoryProvider historyProvider) throws BbmException {
        return historyProvider.getNotes(intervalRepresentingPeriod);
    }

    /**
     * Whole weeks from the SP week to this week, rounded to the nearest week so that a daylight
     * saving change in between does not count; negative when this week is earlier.
     */
    @Override
    public int getRelativeOffsetFromSPWeek() {
        long diff = getAbsoluteStartDate().getTime() - spWeekStartDate.getTime();
        // For example, a week starting two weeks and one hour earlier gives -14.006 days / 7,
        // which is -2.0009 weeks and rounds to -2.
        return (int) Math.round(diff / (7.0 * MILLIS_PER_DAY));
    }

    @Override
    public Date getAbsoluteStartDate() {
        return daysInPeriod.get(0).getStartTime();
    }
}
