package com.obritix.web.rm.timeoffbid;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidder;
import com.fenlevo.web.uif.data.wrapper.DateWrapper;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * TimeOffBidUtil.
 */
public class TimeOffBidUtil {

    /**
     * Unit codes; formatMaxApprovalTime treats 0 as days and any other value as weeks.
     */
    public static final int DAYS = 0;

    public static final int WEEKS = 1;

    /**
     * Private constructor to prevent instantiation of util class.
     */
    private TimeOffBidUtil() {
    }

    /**
     * From start date time of employee, get seniority of employee.
     *
     * @param emp
     * @return the employee's start date, formatted for the given time zone
     */
    public static DateWrapper getSeniority(Employee emp, TimeZone tz, Localizer localizer) {
        Date date = emp.getStartTime();
        return new DateWrapper(date, localizer, tz, "DATE_FORMAT");
    }

    public static String formatMaxApprovalTime(TimeOffBid timeOffBid, TimeOffBidder timeOffBidder, Localizer localizer) {
        boolean approvalMaxVaries = timeOffBid.getIsApprovalMaxValueVariesByEmp();
        // When the maximum varies by employee, the bidder's own value and unit are used instead of
        // the bid's.
        int maxPeriods = approvalMaxVaries ? timeOffBidder.getMaxNumOfPeriods() : timeOffBid.getMaxValueForApproval();
        int periodUnit = approvalMaxVaries ? timeOffBidder.getPeriodUnit() : timeOffBid.getMaxUnitForApproval();
        String result = "";
        int one = 1;
        // A maximum of 0 yields an empty string. For example, 2 with unit 1 gives "2 " followed by
        // the plural week label.
        if (maxPeriods != 0) {
            if (periodUnit == 0) {
                if (maxPeriods == one) {
                    result = new StringBuilder().append(maxPeriods).append(" ").append
                            (localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "DAY")).toString();
                } else {
                    result = new StringBuilder().append(maxPeriods).append(" ").append
                            (localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "DAYS")).toString();
                }
            } else {
                // weeks
                if (maxPeriods == one) {
                    result = new StringBuilder().append(maxPeriods).append(" ").append
                            (localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "WEEK")).toString();
                } else {
                    result = new StringBuilder().append(maxPeriods).append(" ").append
                            (localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "WEEKS")).toString();
                }
            }
        }
        return result;
    }

    /**
     * Returns the current date and time in UTC format.
     *
     * @return current date time in UTC
     */
    public static Date getUTCDateTime() {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        /* Offset of the local time zone from UTC. */
        int offSet = tz.getRawOffset();

        int offSetHours = 0;
        int offSetMins = 0;

        // DST is checked for the current moment, so the shift matches the offset in effect now.
        if (tz.inDaylightTime(new Date())) {
            offSet = offSet + tz.getDSTSavings();
        }

        // An offset of +5:30 is 19800000 ms, giving 5 hours and 30 minutes; a -3:30 offset gives
        // -3 and -30, because integer division keeps the sign.
        offSetHours = offSet / 1000 / 60 / 60;
        offSetMins = offSet / 1000 / 60 % 60;

        // The returned Date is shifted by the offset so that its fields, read in the local zone,
        // show the UTC time; it is not the current instant.
        cal.add(Calendar.HOUR_OF_DAY, (-offSetHours));
        cal.add(Calendar.MINUTE, (-offSetMins));

        return cal.getTime();
    }

    /**
     * This method will join and display activity names from a collection of ID's.
     *
     * @param mapNames
     * @param activityIds
     * @return
     */
    public static String displayActivityNames(Map<ID, String> mapNames, Collection<ID> activityIds) {
        final StringBuilder names = new StringBuilder();

        // A null or empty collection on either side yields "".
        if (activityIds != null && mapNames != null && !activityIds.isEmpty() && !mapNames.isEmpty()) {
            int count = 0;
            String activityName;
            for (Iterator<ID> it = activityIds.iterator(); it.hasNext(); ) {
                ID activityID = it.next();
                activityName = mapNames.get(activityID);
                // An ID missing from the map appends the text "null".
                names.append(activityName);

                // No separator is added after the last name, so IDs for A, B and C give "A, B, C".
                if (count < activityIds.size() - 1) {
                    names.append(", ");
                }

                count++;
            }
            return names.toString();
        }
        return "";
    }

    /**
     * Determines whether the given year is a leap year.
     *
     * @param year in yyyy format to test for leap year. Can be -1 to default to current year.
     * @return true if the input or current year is a leap year
     */
    public static boolean isLeapYear(int year) {
        int testYear = year;
        if (testYear == -1) {
            Calendar cal = Calendar.getInstance();
            testYear = cal.get(Calendar.YEAR);
        }

        // && binds tighter than ||, so this reads as divisible by 400, or by 4 but not by 100:
        // 2000 and 2024 are leap years, 1900 is not.
        return ((testYear % 400 == 0) || (testYear % 4 == 0) && (testYear %
                100 != 0));
    }
}
