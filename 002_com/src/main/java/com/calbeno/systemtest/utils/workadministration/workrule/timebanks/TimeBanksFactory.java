/*
 * Creates TimeBank objects for tests, passing each name through GuidUtils.createGuidName. The date
 * range is split into weekly TimeBankTargetMinutes periods, the total is spread over them in
 * quarter-hour steps, and the bank total is set to the sum of the periods. The minute-filling
 * overloads and fillTimeBankMinutes share createTimeBankTargetMinutes. The two-argument overload
 * sets only the name, the organization and a fixed one-year range.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.timebanks;

import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.ejb.bbm.workrules.model.TimeBankTargetMinutes;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.GuidUtils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeBanksFactory {
    /**
     * Every date conversion here except toLocalDate uses this GMT zone.
     */
    private static final ZoneId ZONE_ID = ZoneId.of("Etc/GMT");
    private static final Locale LOCALE = Locale.US;

    /**
     * Sets no target minutes and no total.
     */
    public static TimeBank createTimeBank(String name, Organization org) {
        String guidName = GuidUtils.createGuidName(name);

        TimeBank timeBank = new TimeBank();
        timeBank.setName(guidName);
        timeBank.setOrganizationID(org.getID());
        Date startDate = DateUtils.createDate(2016, 1, 1);
        Date endDate = DateUtils.createDate(2016, 12, 31);
        timeBank.setStartDate(startDate);
        timeBank.setEndDate(endDate);

        return timeBank;
    }

    /**
     * Expects the start, end and total to be set on the bank already, and treats the end as
     * exclusive. New periods are appended to any already present, and the total is then recomputed
     * from all of them.
     */
    public static void fillTimeBankMinutes(TimeBank timeBank) {
        LocalDate startDate = toLocalDate(timeBank.getStartDate());
        LocalDate endDate = toLocalDate(timeBank.getEndDate());
        createTimeBankTargetMinutes(startDate, endDate, timeBank.getTotalTargetMinutes())
                .forEach(timeBank::addTimeBankTargetMinutes);

        timeBank.setTotalTargetMinutes(timeBank.getTimeBankTargetMinutes().stream().mapToInt(o -> ((TimeBankTargetMinutes) o).getTargetMinutes()).sum());
    }

    private static LocalDate toLocalDate(Date date) {
        // Uses the JVM default zone, unlike the other conversions here, so the resulting local
        // dates depend on the machine's zone.
        return Instant.ofEpochMilli(date.getTime())
                .atZone(ZoneId.systemDefault())
                .toLocalDate();
    }

    public static TimeBank createTimeBank(String name, Organization org, int totalTargetMinutes) {
        // Covers the current GMT year, with January 1 of the next year as the exclusive end.
        int currentYear = LocalDate.now(ZONE_ID).getYear();
        return createTimeBank(name, org, totalTargetMinutes, LocalDate.of(currentYear, 1, 1), LocalDate.of(currentYear + 1, 1, 1));
    }

    public static TimeBank createTimeBank(String name, Organization org, int totalTargetMinutes, LocalDate startDate, LocalDate endDate) {
        String guidName = GuidUtils.createGuidName(name);

        TimeBank timeBank = new TimeBank();
        timeBank.setName(guidName);
        timeBank.setOrganizationID(org.getID());
        timeBank.setStartDate(DateUtils.asDate(startDate, ZONE_ID));
        timeBank.setEndDate(DateUtils.asDate(endDate, ZONE_ID));

        createTimeBankTargetMinutes(startDate, endDate, totalTargetMinutes)
                .forEach(timeBank::addTimeBankTargetMinutes);

        // The sum can be below totalTargetMinutes when that value is not spread evenly in quarter
        // hours (see below).
        timeBank.setTotalTargetMinutes(timeBank.getTimeBankTargetMinutes().stream().mapToInt(o -> ((TimeBankTargetMinutes) o).getTargetMinutes()).sum());

        return timeBank;
    }

    private static List<TimeBankTargetMinutes> createTimeBankTargetMinutes(LocalDate startDate, LocalDate endDate, Integer totalTargetMinutes) {
        List<TimeBankTargetMinutes> result = new ArrayList<>();

        // Creating records
        for (
                LocalDate startDayOfWeek = startDate, endDateOfWeek;
                startDayOfWeek.isBefore(endDate);
                startDayOfWeek = endDateOfWeek
        ) {
            // Moves to Sunday of the current US week (day 1), then one week on, which is always
            // the next Sunday after startDayOfWeek. So the first period may be partial and every
            // later period starts on a Sunday. The last end is clamped to endDate. The start must
            // be before the end; otherwise the list is empty and the division below throws
            // ArithmeticException.
            endDateOfWeek = startDayOfWeek.with(WeekFields.of(LOCALE).dayOfWeek(), 1).plusWeeks(1);
            TimeBankTargetMinutes targetMinutes = new TimeBankTargetMinutes();
            targetMinutes.setStartDate(DateUtils.asDate(startDayOfWeek, ZONE_ID));
            targetMinutes.setEndDate(DateUtils.asDate(endDateOfWeek.isAfter(endDate) ? endDate : endDateOfWeek, ZONE_ID));
            targetMinutes.setIsLocked(false);
            result.add(targetMinutes);
        }

        // Fill minutes
        int totalWeeks = result.size();
        // Per-week minutes are rounded down to a multiple of 15, and the remainder goes out 15 at
        // a time to the earliest periods. For example, 30000 over 53 periods gives 566, rounded to
        // 555, leaving 585; the first 39 periods get 570 and the last 14 get 555, totalling 30000.
        // A remainder under 15 is dropped, so 100 over one period sets 90.
        int minutesPerWeek = totalTargetMinutes / totalWeeks / 15 * 15;
        int minutesRemainderPerPeriod = totalTargetMinutes - minutesPerWeek * totalWeeks;

        for (TimeBankTargetMinutes targetMinutes : result) {
            int minutesToSet = minutesPerWeek;
            if (minutesRemainderPerPeriod > 14) {
                minutesToSet += 15;
                minutesRemainderPerPeriod -= 15;
            }
            targetMinutes.setTargetMinutes(minutesToSet);
        }

        return result;
    }
}
