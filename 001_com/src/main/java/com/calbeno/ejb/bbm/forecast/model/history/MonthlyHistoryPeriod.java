/*
 * Represents one calendar month of history, held as a 1-based month, a year and the day intervals
 * picked for it, which HistoryPeriodFactory builds for absolute or relative monthly profiles. The
 * description formats the month and year, getDatesInPeriod turns the days back into GMT-based
 * dates for storing on the profile component, and the trace cube comes from
 * ProfileEntryHistoryPeriodUtil. getRelativeOffsetFromSPWeek turns month and year back into a
 * signed count of months from the sp week start.
 */
package com.calbeno.ejb.bbm.forecast.model.history;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.ejb.bbm.forecast.model.history.provider.IHistoryProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class MonthlyHistoryPeriod extends ProfileEntryHistoryPeriod {

    /**
     * This is 1-based, as the factory passes Calendar.MONTH + 1, so every Calendar use here
     * subtracts 1.
     */
    private final int month;
    private final int year;

    public MonthlyHistoryPeriod(List<TimeIntervalAtTime> daysInPeriod, Date spWeekStartDate, int month, int year, TimeContext timeContext) {
        super(daysInPeriod, spWeekStartDate, timeContext);
        this.month = month;
        this.year = year;
    }

    @Override
    public ProfileEntryIntervalType getIntervalType() {
        return ProfileEntryIntervalType.Month;
    }

    @Override
    public String getLocalizedDescription(Localizer localizer) {
        Calendar cal = Calendar.getInstance(getTimeContext().getTimeZone());
        // first day keeps the month from rolling over on long days of month
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);

        return localizer.formatDate(cal.getTime(), getTimeContext().getTimeZone(), "DATE_MONTH_YEAR_FORMAT");
    }

    @Override
    public List<Date> getDatesInPeriod() {
        List<Date> retVal = new ArrayList<>();
        for(TimeIntervalAtTime interval : daysInPeriod) {
            if(interval != null) {
                // This reads the day in the interval's own zone and re-expresses it in GMT, the
                // reverse of the factory's GMT-to-context-zone step, so stored custom dates
                // survive a round trip.
                LocalDate ld = new LocalDate(interval.getStartTime(), interval.getTimeContext().getTimeZone());
                retVal.add(ld.getTime(TimeZoneUtil.GMT_TIMEZONE));
            } else {
                // Null is kept so positions line up with the component's custom date list.
                retVal.add(null);
            }
        }
        return retVal;
    }

    @Override
    protected TimeIntervalAtTime initIntervalRepresentingPeriod() {
        return ProfileEntryHistoryPeriodUtil.getIntervalRepresentingPeriodForMonthlyAndCustomHistoryWeeks(spWeekStartDate, timeContext, timeIntervalFactory);
    }

    @Override
    public TraceCube getHistoryTraceCube(IHistoryProvider historyProvider) throws BbmException {
        return ProfileEntryHistoryPeriodUtil.getHistoryTraceCube(historyProvider, getIntervalsInPeriod(), intervalRepresentingPeriod, spWeekStartDate, timeContext, timeIntervalFactory);
    }

    @Override
    public Collection<PulseNoteBO> getNotesForPeriod(IHistoryProvider historyProvider) throws BbmException {
        Collection<PulseNoteBO> notesInPeriod = new ArrayList<>();
        // Null days have no interval to query, so they add no notes.
        for (TimeIntervalAtTime day : daysInPeriod) {
            if (day != null) {
                notesInPeriod.addAll(historyProvider.getNotes(day));
            }
        }
        return notesInPeriod;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

	@Override
	public Date getAbsoluteStartDate() {
		// This is the sp week start, not the first day of the month.
		return spWeekStartDate;
	}

	@Override
	public int getRelativeOffsetFromSPWeek() {
		// Both calendars use GMT so that month boundaries are compared in one zone. Only year and
		// month decide the count, so the current time of day left on startCal does not matter.
		Calendar startCal = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
		startCal.set(Calendar.DAY_OF_MONTH, 1);
		startCal.set(Calendar.YEAR, year);
		startCal.set(Calendar.MONTH, month - 1);

		Calendar spWeekCal = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
		spWeekCal.setTime(spWeekStartDate);

		int monthCount = 0;
		// Example: the period is month 11 of year Y and the sp week falls in month 2 of Y+1. The
		// year loop steps Nov, Dec, Jan and gives -2. The month loop steps to Feb and gives -3.
		if(startCal.before(spWeekCal)) {
			// Subtract 1 for every month we are behind sp week
			while(spWeekCal.get(Calendar.YEAR) != startCal.get(Calendar.YEAR)) {
				monthCount--;
				startCal.add(Calendar.MONTH,1);
			}
			// This must run after the year loop, because the months only line up once the years
			// are equal.
			while(spWeekCal.get(Calendar.MONTH) != startCal.get(Calendar.MONTH)) {
				monthCount--;
				startCal.add(Calendar.MONTH,1);
			}
		} else if(startCal.after(spWeekCal)) {
			// Add 1 for every month we are ahead of sp week
			while(spWeekCal.get(Calendar.YEAR) != startCal.get(Calendar.YEAR)) {
				// Stepping backward one month at a time mirrors the branch above, so a period two
				// months ahead returns +2.
				monthCount++;
				startCal.add(Calendar.MONTH,-1);
			}
			while(spWeekCal.get(Calendar.MONTH) != startCal.get(Calendar.MONTH)) {
				monthCount++;
				startCal.add(Calendar.MONTH,-1);
			}
		}
		// When both dates fall in the same month, neither branch's loops run and the result is 0.
		return monthCount;
	}
}
