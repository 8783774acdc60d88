/*
 * Represents a history period made of a chosen list of days, as HistoryPeriodFactory builds it
 * from a profile component's custom dates, where an unset date stays a null entry. The description
 * joins the start date of each day, the trace cube and the representing interval come from
 * ProfileEntryHistoryPeriodUtil, and notes are gathered day by day. The period is tied to the
 * planning week itself, so its offset is 0 and its absolute start is the sp week start date.
 */
package com.calbeno.ejb.bbm.forecast.model.history;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.ejb.bbm.forecast.model.history.provider.IHistoryProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class CustomWeekHistoryPeriod extends ProfileEntryHistoryPeriod {

    public CustomWeekHistoryPeriod(List<TimeIntervalAtTime> daysInPeriod, Date spWeekStartDate, TimeContext timeContext) {
        super(daysInPeriod, spWeekStartDate, timeContext);
    }

    @Override
    public ProfileEntryIntervalType getIntervalType() {
        return ProfileEntryIntervalType.CustomWeek;
    }

    @Override
    public String getLocalizedDescription(Localizer localizer) {
        StringBuilder sb = new StringBuilder();
        // Null entries still take a slot, so three days with the middle one unset give "<date>,
        // --, <date>".
        for(TimeIntervalAtTime dayInterval : getIntervalsInPeriod()) {
            // The separator goes in only once something has been written, so the text never starts
            // with a comma.
            if(sb.length() > 0) sb.append(", ");
            if(dayInterval == null) {
                sb.append("--");
            } else {
                sb.append(localizer.formatDate(dayInterval.getStartTime(), getTimeContext().getTimeZone(), "DATE_NOYEAR_FORMAT"));
            }
        }
        return sb.toString();
    }

    @Override
    protected TimeIntervalAtTime initIntervalRepresentingPeriod() {
        // The representing interval depends only on the sp week start date, not on which days were
        // picked.
        return ProfileEntryHistoryPeriodUtil.getIntervalRepresentingPeriodForMonthlyAndCustomHistoryWeeks(spWeekStartDate, timeContext, timeIntervalFactory);
    }

    @Override
    public TraceCube getHistoryTraceCube(IHistoryProvider historyProvider) throws BbmException {
        return ProfileEntryHistoryPeriodUtil.getHistoryTraceCube(historyProvider, getIntervalsInPeriod(), intervalRepresentingPeriod, spWeekStartDate, timeContext, timeIntervalFactory);
    }

    @Override
    public Collection<PulseNoteBO> getNotesForPeriod(IHistoryProvider historyProvider) throws BbmException {
        Collection<PulseNoteBO> notesInPeriod = new ArrayList<>();
        // Null gaps are skipped, and notes are appended in day order with no removal of
        // duplicates.
        for (TimeIntervalAtTime day : daysInPeriod) {
            if (day != null) {
                notesInPeriod.addAll(historyProvider.getNotes(day));
            }
        }
        return notesInPeriod;
    }
    
    @Override
    public int getRelativeOffsetFromSPWeek() {
    	// Custom days are not positioned relative to the sp week, so there is no month offset to
    	// report.
    	return 0;
    }

	@Override
	public Date getAbsoluteStartDate() {
		return spWeekStartDate;
	}
}
