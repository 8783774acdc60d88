package com.calbeno.ejb.bbm.forecast.model.history;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.ejb.bbm.forecast.model.history.provider.IHistoryProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The period of history a profile entry draws on, for the forecast of the SP week starting at
 * spWeekStartDate: a list of days (a null entry is a day slot with no day chosen), and the week
 * interval their history is laid out on.
 */
public abstract class ProfileEntryHistoryPeriod {

    protected final List<TimeIntervalAtTime> daysInPeriod;
    protected final Date spWeekStartDate;
    protected final TimeContext timeContext;
    protected final TimeIntervalFactory timeIntervalFactory;
    protected final TimeIntervalAtTime intervalRepresentingPeriod;

    protected ProfileEntryHistoryPeriod(List<TimeIntervalAtTime> daysInPeriod, Date spWeekStartDate, TimeContext timeContext) {
        // The list is copied, so later changes to the caller's list do not change this period, its
        // equals or its hashCode.
        this.daysInPeriod = new ArrayList<TimeIntervalAtTime>(daysInPeriod);
        this.spWeekStartDate = spWeekStartDate;
        this.timeContext = timeContext;
        this.timeIntervalFactory = new TimeIntervalFactory(timeContext);
        // This runs the subclass override before any subclass field is set. An override may only
        // use the four fields assigned above, so they must stay assigned first.
        this.intervalRepresentingPeriod = initIntervalRepresentingPeriod();
    }

    public abstract ProfileEntryIntervalType getIntervalType();

    public abstract String getLocalizedDescription(Localizer localizer);

    /**
     * The interval the history of the period is laid out on.
     */
    protected abstract TimeIntervalAtTime initIntervalRepresentingPeriod();

    public abstract TraceCube getHistoryTraceCube(IHistoryProvider historyProvider) throws BbmException;

    public abstract Collection<PulseNoteBO> getNotesForPeriod(IHistoryProvider historyProvider) throws BbmException;

    /**
     * How many periods (weeks or months) the history lies from the SP week; negative when earlier.
     */
    public abstract int getRelativeOffsetFromSPWeek();

    public abstract Date getAbsoluteStartDate();

    /**
     * The days of the period, null entries included.
     */
    public List<TimeIntervalAtTime> getIntervalsInPeriod() {
        // This is a read-only view over the copy, and it can still hold null entries.
        return Collections.unmodifiableList(daysInPeriod);
    }

    /**
     * The start of each day of the period, null for a day slot without a day.
     */
    public List<Date> getDatesInPeriod() {
        List<Date> retVal = new ArrayList<Date>();
        for (TimeIntervalAtTime interval : daysInPeriod) {
            // A null slot is kept, so each date stays at the same position as its day.
            retVal.add(interval == null ? null : interval.getStartTime());
        }
        return retVal;
    }

    public TimeIntervalAtTime getTimeIntervalRepresentingPeriod() {
        return intervalRepresentingPeriod;
    }

    public Date getSpWeekStartDate() {
        return spWeekStartDate;
    }

    public TimeContext getTimeContext() {
        return timeContext;
    }

    /**
     * Periods are equal when they are of the same kind, over the same days, for the same SP week.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass is used rather than instanceof, so periods of different kinds over the same
        // days and SP week are never equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ProfileEntryHistoryPeriod other = (ProfileEntryHistoryPeriod) obj;
        return daysInPeriod.equals(other.daysInPeriod)
                && (spWeekStartDate == null ? other.spWeekStartDate == null : spWeekStartDate.equals(other.spWeekStartDate));
    }

    @Override
    public int hashCode() {
        // This uses the same fields as equals, so equal periods give equal hashes.
        return 31 * daysInPeriod.hashCode() + (spWeekStartDate == null ? 0 : spWeekStartDate.hashCode());
    }

    @Override
    public String toString() {
        // The result is the class name followed by the list, e.g. "WeeklyHistoryPeriod[...]".
        return getClass().getSimpleName() + daysInPeriod;
    }
}
