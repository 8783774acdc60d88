package com.calbeno.ejb.bbm.forecast.model.history;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.ejb.bbm.forecast.model.history.provider.IHistoryProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Helpers for the history periods made of chosen days (months and custom weeks): their history is
 * laid out on the SP week, day by day.
 */
public class ProfileEntryHistoryPeriodUtil {

    private ProfileEntryHistoryPeriodUtil() {
    }

    /**
     * The SP week: one week from spWeekStartDate.
     */
    public static TimeIntervalAtTime getIntervalRepresentingPeriodForMonthlyAndCustomHistoryWeeks(Date spWeekStartDate,
            TimeContext timeContext, TimeIntervalFactory timeIntervalFactory) {
        return new TimeIntervalAtTime(spWeekStartDate, timeIntervalFactory.getOneWeek());
    }

    /**
     * The days of the month (1-12) of the year, each starting at the day boundary of the time
     * context.
     */
    public static List<TimeIntervalAtTime> getDayIntervalsForMonthHistoryPeriod(Date spWeekStartDate, int month, int year,
            TimeContext timeContext) {
        List<TimeIntervalAtTime> days = new ArrayList<TimeIntervalAtTime>();
        TimeInterval oneDay = new TimeIntervalFactory(timeContext).getOneDay();
        Calendar cal = Calendar.getInstance(timeContext.getTimeZone());
        // clear also resets the milliseconds, which the six-argument set leaves untouched. Without
        // it, the current time's milliseconds would end up in every day start.
        cal.clear();
        // Calendar months count from zero, so month 1 is index 0.
        cal.set(year, month - 1, 1, 0, 0, 0);
        // The day boundary is in minutes, e.g. 360 starts every day at 06:00. A negative boundary
        // moves the first start into the previous month.
        cal.add(Calendar.MINUTE, timeContext.getDayBoundary());
        // The isEmpty test keeps the first day even when a negative boundary has moved its start
        // out of the month.
        while (cal.get(Calendar.MONTH) == month - 1 || (timeContext.getDayBoundary() != 0 && days.isEmpty())) {
            days.add(new TimeIntervalAtTime(cal.getTime(), oneDay));
            // Adding a calendar day keeps the clock time across a daylight saving change.
            cal.add(Calendar.DAY_OF_MONTH, 1);
            // This ends the loop once more than 31 days are listed, whatever the month test gives.
            if (days.size() > 31) {
                break;
            }
        }
        return days;
    }

    /**
     * The history of the days laid out on the representing week. With at most seven days, day i goes
     * to day i of the week (a null day leaves its day without values); with more (the days of a
     * month), each day of the week gets, interval by interval, the average of the days on the same
     * weekday. Values that are not valid take no part; an interval without any valid value is not
     * available.
     */
    public static TraceCube getHistoryTraceCube(IHistoryProvider historyProvider, List<TimeIntervalAtTime> daysInPeriod,
            TimeIntervalAtTime intervalRepresentingPeriod, Date spWeekStartDate, TimeContext timeContext,
            TimeIntervalFactory timeIntervalFactory) throws BbmException {
        List<TimeIntervalAtTime> weekDays = intervalRepresentingPeriod.getIntervalSubdivisions(timeIntervalFactory.getOneDay());
        List<List<ActualTraceCube>> historyByWeekDay = new ArrayList<List<ActualTraceCube>>();
        for (int i = 0; i < weekDays.size(); i++) {
            historyByWeekDay.add(new ArrayList<ActualTraceCube>());
        }
        // Seven days or fewer are matched by position. More days, e.g. the 30 days of a month, are
        // grouped by weekday.
        boolean positional = daysInPeriod.size() <= weekDays.size();
        // The trace types come from the first history found. When no day has history,
        // ActualTraceCube.TYPES is used and the result is a week without values.
        short[] types = null;
        for (int d = 0; d < daysInPeriod.size(); d++) {
            TimeIntervalAtTime day = daysInPeriod.get(d);
            if (day == null) {
                continue;
            }
            int target = positional ? d : weekDayIndex(weekDays, day, timeContext);
            // A day whose weekday matches no day of the week takes no part.
            if (target < 0) {
                continue;
            }
            // The provider must return an ActualTraceCube here, or the cast fails.
            ActualTraceCube history = (ActualTraceCube) historyProvider.getHistory(day);
            if (history == null) {
                continue;
            }
            if (types == null) {
                types = history.getTraceTypes();
            }
            historyByWeekDay.get(target).add(history);
        }
        if (types == null) {
            types = ActualTraceCube.TYPES;
        }
        ActualTraceCube result = new ActualTraceCube(null, intervalRepresentingPeriod.getStartTime(),
                intervalRepresentingPeriod.getEndTime(), types, timeContext.getTimeZone());
        for (int w = 0; w < weekDays.size(); w++) {
            Date dayStart = weekDays.get(w).getStartTime();
            List<ActualTraceCube> histories = historyByWeekDay.get(w);
            if (histories.isEmpty()) {
                continue;
            }
            // This is the number of trace intervals in the day. With 15-minute intervals, a
            // 24-hour day gives 96 and a 23-hour day gives 92.
            int intervals = (int) ((weekDays.get(w).getEndTime().getTime() - dayStart.getTime()) / Trace.INTERVAL_IN_MILLIS);
            for (short type : types) {
                for (int i = 0; i < intervals; i++) {
                    double sum = 0;
                    int count = 0;
                    for (ActualTraceCube history : histories) {
                        if (history.getTraceValueD(type) == null) {
                            continue;
                        }
                        // Reading counts from each history's own raw start offset, so interval i
                        // of every day lines up.
                        double value = history.getTraceValueD(type, history.getRawStartOffset() + i);
                        // Invalid and negative values count in neither the sum nor the count. For
                        // example, 10, not available and 20 average to 15.
                        if (Trace.isValidValue(value) && value >= 0) {
                            sum += value;
                            count++;
                        }
                    }
                    Date time = new Date(dayStart.getTime() + i * Trace.INTERVAL_IN_MILLIS);
                    result.setTraceValue(type, count == 0 ? Trace.TRACENA : sum / count, time, false);
                }
            }
        }
        return result;
    }

    /**
     * This returns the first day of the week with the same weekday in the time context's zone, or
     * -1 if there is none.
     */
    private static int weekDayIndex(List<TimeIntervalAtTime> weekDays, TimeIntervalAtTime day, TimeContext timeContext) {
        Calendar dayCal = Calendar.getInstance(timeContext.getTimeZone());
        dayCal.setTime(day.getStartTime());
        Calendar cal = Calendar.getInstance(timeContext.getTimeZone());
        for (int i = 0; i < weekDays.size(); i++) {
            cal.setTime(weekDays.get(i).getStartTime());
            if (cal.get(Calendar.DAY_OF_WEEK) == dayCal.get(Calendar.DAY_OF_WEEK)) {
                return i;
            }
        }
        return -1;
    }
}
