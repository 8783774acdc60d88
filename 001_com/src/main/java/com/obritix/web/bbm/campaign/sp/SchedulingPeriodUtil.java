package com.obritix.web.bbm.campaign.sp;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.fenlevo.web.uif.data.wrapper.DateRangeWrapper;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SchedulingPeriodUtil {

    private SchedulingPeriodUtil() {
        // Utility class, not meant to be instantiated
    }


    /**
     * Returns the end date specified in <code>sp</code>, adjusted so that it looks a
     * millisecond earlier if the SP ends on exactly midnight in the timezone synced to <code>tz</code>.
     *
     * @param sp the SchedulingPeriod to query
     * @param tz the timezone to sync dates/calendars to
     * @return the adjusted end time (java.util.Date) to display
     */
    public static Date getAdjustedSPEndDate(SchedulingPeriod sp, TimeZone tz) {
        Date eDate = sp.getEndTime();
        Calendar endCal = Calendar.getInstance(tz);
        endCal.setTime(eDate);
        // An end of exactly 00:00:00.000 in tz means the period stops at the start of that day, so
        // the shown end is pulled back into the previous day; any other time is returned
        // unchanged.
        if ((endCal.get(Calendar.HOUR_OF_DAY) == 0) &&
            (endCal.get(Calendar.MINUTE) == 0) &&
            (endCal.get(Calendar.SECOND) == 0) &&
            (endCal.get(Calendar.MILLISECOND) == 0)) {
            // One millisecond is enough to move the date to the previous day; for example, an end
            // of 1 March 00:00 displays as 28 or 29 February 23:59:59.999.
            endCal.add(Calendar.MILLISECOND, -1);
            eDate = endCal.getTime();
        }

        return eDate;
    }

    /**
     * A null SP gives an empty string rather than an error, so callers can render it directly.
     */
    public static String getSPDisplay(SchedulingPeriod sp, Localizer localizer, TimeZone tz) {
        if (sp == null) {
            return "";
        }

        Date sDate = sp.getStartTime();
        Date eDate = getAdjustedSPEndDate(sp, tz);
        return getDateRangeDisplay(sDate, eDate, localizer, tz);
    }

    /**
     * Unlike getSPDisplay, a null SP gives null here, so callers must check the result.
     */
    public static DateRangeWrapper getSPDisplayWrapper(SchedulingPeriod sp, Localizer localizer, TimeZone tz) {
        if (sp == null) {
            return null;
        }

        Date sDate = sp.getStartTime();
        Date eDate = getAdjustedSPEndDate(sp, tz);
        return new DateRangeWrapper(sDate, eDate, localizer, tz, "DATE_FORMAT");
    }

    public static String getDateRangeDisplay(Date sDate, Date eDate, Localizer localizer, TimeZone tz) {
        String pattern = "DATE_FORMAT";

        String ret =
            localizer.formatDate(sDate, tz, pattern) + " - " +
            localizer.formatDate(eDate, tz, pattern);

        return ret;
    }

    public static int getWeeklyPeriodicityValue() {
        return Campaign.Periodicity.PERIODICITY_WEEKLY_ID.value();
    }

    public static int getMonthlyPeriodicityValue() {
        return Campaign.Periodicity.PERIODICITY_MONTHLY_ID.value();
    }

    public static boolean isMonthlyCampaign(final Campaign campaign) {
        return campaign.isMonthly();
    }

    public static boolean isWeeklyCampaign(final Campaign campaign) {
        return campaign.isWeekly();
    }


    /**
     * Given the start date of a monthly SP and the week start day, return a list containing all the weeks that are
     * entirely contained within or partially contained in the SP, where each week is represented by a
     * Pair<LocalDate,LocalDate> object, where the first is the start date and the second is the end date of that week
     * @param spStartDate the first day of the SP
     * @param weekStartDay the week start day as a Calendar.DAY_OF_WEEK value
     * @return the weeks of the SP
     * @throws BbmCreateException
     * @throws RemoteException
     */
    public static List<Pair<LocalDate, LocalDate>> getWeeksForMonthlySP(
        final LocalDate spStartDate,
        final int weekStartDay)
    throws BbmCreateException, RemoteException {
        List<Pair<LocalDate, LocalDate>> localDates = new ArrayList<Pair<LocalDate, LocalDate>>();

        // The first week runs from the SP start up to the day before the next week start day
        LocalDate start = new LocalDate(spStartDate);
        LocalDate end = new LocalDate(spStartDate);
        // Moving forward 7 days and then back to the first weekStartDay finds the next week start
        // after spStartDate, or spStartDate plus 7 if it already falls on a week start day; the
        // first week is never empty.
        end.add(Calendar.DAY_OF_MONTH, 7);
        while (end.get(Calendar.DAY_OF_WEEK) != weekStartDay) {
            end.add(Calendar.DAY_OF_MONTH, -1);
        }

        // The first week ends on the day before that week start. For example, with a Wednesday
        // start and Monday weeks, the first week runs Wednesday to Sunday.
        end.add(Calendar.DAY_OF_MONTH, -1);
        localDates.add(new Pair<LocalDate, LocalDate>(new LocalDate(start), new LocalDate(end)));

        // Calculate the SP end date
        LocalDate spEndDate = new LocalDate(spStartDate);
        // Adding a month and subtracting a day gives the last day of the SP; for example, a start
        // of 15 January gives an end of 14 February.
        spEndDate.add(Calendar.MONTH, 1);
        spEndDate.add(Calendar.DAY_OF_MONTH, -1);

        // Increment each date to proceed to the next week
        start = new LocalDate(end);
        start.add(Calendar.DAY_OF_MONTH, 1);
        // end was the last day of the first week, so plus 7 is the last day of the second week,
        // and start is the day after end.
        end.add(Calendar.DAY_OF_MONTH, 7);
        addRemainingWeeks(localDates, start, end, spEndDate);

        return localDates;
    }


    /**
     * Adds one week after another, starting at start/end, until spEndDate is passed.
     * The last week may be cut short by spEndDate.
     */
    static void addRemainingWeeks(
        final List<Pair<LocalDate, LocalDate>> localDates,
        final LocalDate start,
        final LocalDate end,
        final LocalDate spEndDate) {
        // Add records for all of the rest of the weeks
        LocalDate startCopy = new LocalDate(start);
        LocalDate endCopy = new LocalDate(end);
        // The loop stops once a week would start after the SP end, so the last week added always
        // starts on or before spEndDate. The arguments are copied, so the caller's dates are not
        // changed.
        while (!startCopy.after(spEndDate)) {
            // Cut the week short if we've passed the end of the SP
            if (endCopy.after(spEndDate)) {
                endCopy = new LocalDate(spEndDate);
            }
            localDates.add(new Pair<LocalDate, LocalDate>(new LocalDate(startCopy), new LocalDate(endCopy)));
            // The next week starts the day after the previous one ends. After a cut-short week
            // this start is past spEndDate, which ends the loop.
            startCopy = new LocalDate(endCopy);
            startCopy.add(Calendar.DAY_OF_MONTH, 1);
            endCopy.add(Calendar.DAY_OF_MONTH, 7);
        }
    }


    /**
     * Takes two LocalDates and sees if the two interval is smaller than a week
     * @param start
     * @param end
     * @return
     */
    public static boolean isPartialWeek(final LocalDate start, final LocalDate end) {
        LocalDate oneWeekFromStart = new LocalDate(start);
        // start plus 6 is the last day of a full 7-day week, so only an end date strictly before
        // that day counts as partial.
        oneWeekFromStart.add(Calendar.DAY_OF_MONTH, 6);
        return end.before(oneWeekFromStart);
    }


    public static int countNumDays(final LocalDate start, final LocalDate end) {
        // A reversed range counts as 0 days. Otherwise both ends are counted, so equal dates give
        // 1.
        if (end.before(start)) {
            return 0;
        }

        LocalDate curDay = new LocalDate(start);
        int count = 1;

        while (curDay.before(end)) {
            curDay.add(Calendar.DAY_OF_MONTH, 1);
            count++;
        }

        return count;
    }


    /**
     * Return the month names formatted in HTML
     *
     * @return
     */
    public static String getMonthDropDown(final String name, final int selectedMonth, final String onChangeJS, final Localizer localizer) {

        String[] monthNames = localizer.getMonthNames(true);

        List<StringsPair> options = new ArrayList<StringsPair>(monthNames.length);

        for (int i = 0; i < monthNames.length; i++) {
            // The option values are zero-based positions in the localized month name array, so
            // selectedMonth must use the same base.
            StringsPair option = new StringsPair(Integer.toString(i), monthNames[i]);
            options.add(option);
        }

        String selectedMonthStr = Integer.toString(selectedMonth);
        return HtmlUtil.makeSelectInput(name, selectedMonthStr, onChangeJS, options);
    }

    public static String getYearDropDown(final String name, final int selectedYear, final String onChangeJS, final Localizer localizer) {
        List<StringsPair> options = new ArrayList<StringsPair>(31);

        // 15 years before and after the selected year
        for (int i = selectedYear - 15;
            i <= selectedYear + 15; i++) {
            StringsPair option = new StringsPair(Integer.toString(i), Integer.toString(i));
            options.add(option);
        }

        String selectedYearStr = Integer.toString(selectedYear);
        return HtmlUtil.makeSelectInput(name, selectedYearStr, onChangeJS, options);
    }

    /**
     * Given a LocalDate, and a campaign, advance to the next full week as defined by the campaign
     * @param date
     * @param camp
     */
    public static void advanceToNextWeek(final LocalDate date, final Campaign camp) {
        DayOfWeek weekStartDay = getWeekStartDay(camp);
        advanceToNextWeek(date, weekStartDay);
    }

    public static void advanceToNextWeek(final LocalDate date, final DayOfWeek weekStartDay) {
        // Go forward to the start of the next week
        date.add(Calendar.DAY_OF_YEAR, 1);
        while (!isWeekStartDay(date, weekStartDay)) {
            date.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    public static boolean isWeekStartDay(final LocalDate date, final Campaign camp) {
        DayOfWeek weekStartDay = getWeekStartDay(camp);
        return isWeekStartDay(date, weekStartDay);
    }

    public static boolean isWeekStartDay(final LocalDate date, final DayOfWeek weekStartDay) {
        return DayOfWeek.fromCalendarConstant(date.get(Calendar.DAY_OF_WEEK)).equals(weekStartDay);
    }


    /**
     * Takes a camp and returns the day of week that is the start of the week
     * @param camp
     * @return
     */
    public static DayOfWeek getWeekStartDay(final Campaign camp) {
        // week start is at time of 0:00 on the first day of the week; 1440 minutes in a day
        return DayOfWeek.from0SundayCount(camp.getWeekStart() / 1440);
    }


    /**
     * Takes the week start time (in minutes from midnight Sunday) and returns an int representing
     * the day of the week the start time falls on as a Calendar.DAY_OF_WEEK value (1 = Sunday, 2 = Monday, ..., 7 = Saturday)
     */
    public static int getWeekStartDay(final int weekStart) {
        // week start is at time of 0:00 on the first day of the week
        int weekStartDay = weekStart / 1440; // now we have weekStartDay as (0 = Sunday, 1 = Monday, 2 = Tuesday, ..., 6 = Saturday)
        // For example, a weekStart of 2880 (Tuesday) gives 2, plus 1 is 3, which is
        // Calendar.TUESDAY. Saturday gives 7 % 7 = 0, and the following line maps that back to 7.
        weekStartDay = (weekStartDay + 1) % 7; // now we have weekStartDay in the format we wanted
        if (weekStartDay == 0)
            weekStartDay = 7;
        return weekStartDay;
    }


    /**
     * Takes the given week represented by startOfWeekToFind and returns an int representing the week bucket
     * it falls in (0 = 1st week, 1 = 2nd week, etc)
     *
     * @param campaign            - Campaign used for the request
     * @param sp                  - SP used for the request
     * @param startOfWeekToFind   - LocalDate used for the request
     */
    public static int getWeekIndex(final Campaign campaign, final SchedulingPeriod sp,
                                   final LocalDate startOfWeekToFind)
        throws BbmCreateException, RemoteException {
        // If the SP starts at or after this week, just give first week
        long startlong = startOfWeekToFind.getTime().getTime();
        long spstartlong = sp.getStartTime().getTime();

        int weekIndex = 0;
        // Any week that starts at or before the SP start maps to the first bucket.
        if (spstartlong >= startlong) {
            weekIndex = 0;
        } else {

            if (isWeeklyCampaign(campaign)) {
                weekIndex = getWeekIndexForWeeklyCampaign(startlong, spstartlong);
            } else {
                // If no week in the list starts on startOfWeekToFind, the loop runs to the end and
                // the result equals the list size, one past the last index.
                weekIndex = getWeekIndexForMonthlyCampaign(campaign, sp, startOfWeekToFind);
            }
        }

        return weekIndex;
    }


    static int getWeekIndexForMonthlyCampaign(final Campaign campaign,
                                                      final SchedulingPeriod sp,
                                                      final LocalDate startOfWeekToFind)
        throws BbmCreateException, RemoteException {
        int weekIndex = 0;
        LocalDate spStartLocal = new LocalDate(sp.getStartTime(), campaign.getTimeZone());
        List<Pair<LocalDate, LocalDate>> localDates = getWeeksForMonthlySP(spStartLocal,
                                                                           getWeekStartDay(campaign.getWeekStart()));

        // Loop through the localDates, looking for the startOfWeekToFind
        for (Pair<LocalDate, LocalDate> datePair : localDates) {
            LocalDate start = datePair.getFirst();

            // Keep going until we find the bucket we're on
            if (start.equals(startOfWeekToFind)) {
                break;
            }

            weekIndex++;
        }
        return weekIndex;
    }


    /**
     * Number of whole weeks between the SP start and the week start, allowing one day of slack.
     */
    static int getWeekIndexForWeeklyCampaign(final long startlong, final long spstartlong) {
        // The extra day lets a week start that is slightly short of a whole week, for example by a
        // daylight saving shift, still round up. For example, 6 days and 23 hours gives 1.
        return (int)((startlong - spstartlong + 86400000L) / 604800000L);
    }

    /**
     * Returns a map of HOOs that are partial weeks.  The key of the map is the HOO itself, and the value is a pair,
     * where the first element is the first valid day of the week start and the last is the last valid day of the week.
     * By valid, we mean a day that should be contained within the HOO.
     *
     * @param campaign
     * @param sp
     * @param hoos
     * @param origWeekStartDay
     * @return
     * @throws BbmCreateException
     * @throws RemoteException
     */
    public static Map<CampaignHOO, Pair<Integer, Integer>> getPartialWeekHOOExclusions(
        final Campaign campaign,
        final SchedulingPeriod sp,
        final List<CampaignHOO> hoos,
        final int origWeekStartDay)
    throws BbmCreateException, RemoteException {
        Map<CampaignHOO, Pair<Integer, Integer>> retMap = new HashMap<CampaignHOO, Pair<Integer, Integer>>();
        if (isMonthlyCampaign(campaign)) {
            LocalDate spStartLocal = new LocalDate(sp.getStartTime(), campaign.getTimeZone());
            List<Pair<LocalDate, LocalDate>> spWeeks = getWeeksForMonthlySP(spStartLocal, origWeekStartDay);
            for (CampaignHOO curHoo : hoos) {
                LocalDate hooStartTimeLocal = curHoo.getStartTimeLocal();
                LocalDate hooEndTimeLocal = curHoo.getEndTimeLocal();
                // Subtracting 1 from the inclusive count turns it into the span between the start
                // and end dates; for example, a Monday-to-Monday HOO gives 7 and is not treated as
                // partial.
                int numDaysInWeek = countNumDays(hooStartTimeLocal, hooEndTimeLocal) - 1;

                boolean isPartialWeek = numDaysInWeek < 7;
                if (isPartialWeek) {
                    insertPartialWeekExclusion(campaign, sp, retMap, spWeeks, curHoo, hooStartTimeLocal, numDaysInWeek);
                }
            }
        }
        return retMap;
    }


    private static void insertPartialWeekExclusion(final Campaign campaign, final SchedulingPeriod sp,
                                                   final Map<CampaignHOO, Pair<Integer, Integer>> retMap,
                                                   final List<Pair<LocalDate, LocalDate>> spWeeks,
                                                   final CampaignHOO curHoo, final LocalDate hooStartTimeLocal,
                                                   final int numDaysInWeek)
        throws BbmCreateException, RemoteException {
        int weekIndex = getWeekIndex(campaign, sp, hooStartTimeLocal);
        boolean isFirstWeekInSP = weekIndex == 0;
        // A first-week match takes priority, so a SP with a single week is treated as its first
        // week.
        boolean isFinalWeekInSP = weekIndex == spWeeks.size() - 1;

        int firstDayIndexForWeek = 1;
        int finalDayIndexForWeek = 7;
        if (isFirstWeekInSP) {
            // If it's the first week, have the first day be the first day in the exclusion index that it is
            firstDayIndexForWeek = 8 - numDaysInWeek;
        } else if (isFinalWeekInSP) {
            finalDayIndexForWeek = numDaysInWeek;
        }

        retMap.put(curHoo,
                   new Pair<Integer, Integer>(firstDayIndexForWeek,
                                              finalDayIndexForWeek));
    }


    public static boolean isValidHOOForDay(final Map<CampaignHOO, Pair<Integer, Integer>> partialWeekHOOExclusions,
                                           final CampaignHOO hoo,
                                           final short dayIndex) {
        for (Map.Entry<CampaignHOO, Pair<Integer, Integer>> curExclusion : partialWeekHOOExclusions.entrySet()) {
            CampaignHOO partialHOO = curExclusion.getKey();
            // Only HOOs in the exclusion map are limited; any other HOO is valid for every day.
            if (partialHOO.equals(hoo)) {
                // If the hoo is in the grid, check to see if its for the first day it can be for
                // this hoo
                Pair<Integer, Integer> indexRange = curExclusion.getValue();
                int firstDayIndexForWeek = indexRange.getFirst();
                int finalDayIndexForWeek = indexRange.getSecond();

                return dayIndex >= firstDayIndexForWeek && dayIndex <= finalDayIndexForWeek;
            }
        }

        return true;
    }
}
