/*
 * Estimates the time-off hours an employee will have accrued across a request, one time-off year
 * at a time, and writes detail rows into the TOAccrual as it goes. doValidations splits the
 * request with splitIntoTimeOffYearRanges and stops with a soft validation result at a year
 * without an accrual rate. Otherwise it passes each year slice to getAccruedHrsWithinYear, which
 * either accrues over the whole slice or alternates accrual with the hours taken by scheduled or
 * used time-off events. The running total is the TOAccrual's estimated accrued hours, so each
 * slice starts from what the previous one left, clamped to the balance's max balance and, at year
 * crossings, to its max carry over.
 */
package com.obritix.ejb.rm.requests.timeoff.validation.employeehours;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.timeoffcalculator.DailyHoursBuckets;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffYearly;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrual;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * AccrualCalculator calculates accrued time off.
 *
 */
public class AccrualCalculatorForValidation {
    private static final String CLASS_NAME = AccrualCalculatorForValidation.class.getName();
    private static Category log = Log.initCategory(CLASS_NAME);

    /**
     * Gives in-slice hours for time-off events that run past a slice edge; set through the
     * constructor.
     */
    AccrualCalculatorDataLoader dataLoader;

    AccrualCalculatorForValidation() {
        this(null);
    }

    /**
     * A null loader falls back to DefaultAccrualCalculatorDataLoader, so dataLoader is set after
     * either constructor.
     */
    AccrualCalculatorForValidation(AccrualCalculatorDataLoader ldr) {
        dataLoader = ldr;
        if (dataLoader == null) {
            dataLoader = new DefaultAccrualCalculatorDataLoader();
        }
    }

     /**
      * Mutates and returns the same toAccrual. Slices are handled in date order because each one
      * reads the estimated hours left by the one before. On the first year without a rate it
      * returns early: rows written for earlier slices stay, and later slices are not processed.
      */
     TOAccrual doValidations(TOAccrual toAccrual,
                                   Collection<TOHoursPerDay> schedOrUsedTOEventSet)
            throws Exception {

        for (TimeRange tr : splitIntoTimeOffYearRanges(toAccrual)) {
            // get the start and end dates.
            Date startPeriod = tr.getStartDate();
            Date endPeriod = tr.getEndDate();

            // For every slice after the first, the slice start is the time-off year start, so this
            // picks that year's yearly record.
            int startYear = toAccrual.getEmployeeTimeOffYear(startPeriod);
            EmployeeTimeOffYearly yearly = toAccrual.getEmployeeTimeOffYearly(startYear);

            // check if there has been an accrual rate set for that year?
            // we can stop processing if there is no accrual rate for the year.
            if (hasNoAccrualRateForYear(yearly)) {
                ValidationUtil.setSoftValidationResult(toAccrual,
                        "TO_ACCRUAL_EMP_TO_ACCRUAL_RATE_NA", Integer.toString(startYear), CLASS_NAME);
                return toAccrual;
            }

            // With zero max carry over and a last recorded accrual before this year's start, the
            // running estimate restarts at zero for this year.
            if (doNotAllowCarryOverFromPreviousYear(toAccrual, startPeriod)) {
                toAccrual.setEstimatedAccrHrs(0.0);
            }

            getAccruedHrsWithinYear(toAccrual, startPeriod, endPeriod, yearly, schedOrUsedTOEventSet);

            // check for max carry over for time off allotment if the request crosses over
            //two time off years.
            if (!endPeriod.equals(toAccrual.endDate) &&
                    (toAccrual.actTOBal != null) &&
                    (toAccrual.getEstimatedAccrHrs() > toAccrual.actTOBal.getMaxCarryOver())) {
                toAccrual.setEstimatedAccrHrs(toAccrual.actTOBal.getMaxCarryOver());
            }

        }
        return toAccrual;
    }


    /**
     * True only when the balance has zero max carry over and the last accrual date falls before
     * the start of the time-off year containing dt; the accruedTO null check guards the date
     * lookup.
     */
    static boolean doNotAllowCarryOverFromPreviousYear(TOAccrual toAccrual, Date dt) {
        return (toAccrual.actTOBal.isZeroMaxCarryOver() && (toAccrual.getAccruedTO() != null) &&
                toAccrual.getAccruedTO().getAccruedAtDate().before(RequestUtil.getEmployeeTimeOffYearStart(dt,
                        toAccrual.org, toAccrual.empTOYrStArr).getTime()));
    }


    /**
     * Clips the request to each time-off year it touches. Example with years starting Jan 1: a
     * request from Dec 20 to Jan 10 gives Dec 20 to Dec 31 23:59:59.999, then Jan 1 00:00 to Jan
     * 10. The do-while means the list holds at least one range.
     */
    static List<TimeRange> splitIntoTimeOffYearRanges(TOAccrual toAccrual) {
        Calendar startCal = Calendar.getInstance(toAccrual.org.getTimeZone());
        startCal.setTime(toAccrual.startDate);

        Calendar empTOYearStartCal = RequestUtil.getEmployeeTimeOffYearStart(toAccrual.startDate,
                toAccrual.org, toAccrual.empTOYrStArr);
        Calendar empTOYearEndCal = RequestUtil.getEmployeeTimeOffYearEnd(toAccrual.startDate,
                toAccrual.org, toAccrual.empTOYrStArr);

        Date empTOYearStartDate = empTOYearStartCal.getTime();
        Date empTOYearEndDate = empTOYearEndCal.getTime();
        List<TimeRange> result = new ArrayList<TimeRange>();

        do {
            Date startPeriod = toAccrual.startDate.before(empTOYearStartDate) ? empTOYearStartDate : toAccrual.startDate;
            Date endPeriod = toAccrual.endDate.after(empTOYearEndDate) ? empTOYearEndDate : toAccrual.endDate;

            result.add(new TimeRange(startPeriod, endPeriod));

            // move on to the next time off year
            empTOYearEndCal.add(Calendar.MILLISECOND, 1);
            empTOYearStartDate = empTOYearEndCal.getTime();

            empTOYearEndCal.add(Calendar.YEAR, 1);
            empTOYearEndCal.add(Calendar.MILLISECOND, -1);
            empTOYearEndDate = empTOYearEndCal.getTime();
        } while (!toAccrual.endDate.before(empTOYearStartDate));
        return result;
    }

    /**
     * A null yearly record counts as having no rate; the rate is truncated to int before it is
     * compared with the ACCRUAL_RATE_NA marker.
     */
    private static boolean hasNoAccrualRateForYear(EmployeeTimeOffYearly toYearly) {
        return ((toYearly == null) || ((int) toYearly.getAccrualRateForYear()) == EmployeeTimeOffYearly.ACCRUAL_RATE_NA);
    }


    /**
     * Without events, accrues across the whole slice in one row, clamped to max balance; with
     * events, delegates to the event walk. Either way the result becomes the new estimated accrued
     * hours.
     */
    private double getAccruedHrsWithinYear(TOAccrual toAccrual, Date startDate, Date endDate,
                                           EmployeeTimeOffYearly yearly,
                                           Collection<TOHoursPerDay> schedOrUsedTOEvents) throws Exception {
        double accruedHrsForPeriod = toAccrual.getEstimatedAccrHrs();

        if ((schedOrUsedTOEvents == null) || (schedOrUsedTOEvents.isEmpty())) {

            double[] accrHrsForEntireRange = calcAccruedHrsForPeriod(toAccrual, startDate, endDate);
            accruedHrsForPeriod += accrHrsForEntireRange[0];
            if (accruedHrsForPeriod > toAccrual.actTOBal.getMaxBalance()) {
                accruedHrsForPeriod = toAccrual.actTOBal.getMaxBalance();
            }
            // The row uses the slice end as both range end and adjusted end, with zero used hours
            // and no event.
            toAccrual.addTOAccrlDetailRow(yearly.getCalendarYear(), yearly.getAccrualRateForYear(),
                    null, startDate, endDate, endDate, true, 0.0, accrHrsForEntireRange[0],
                    0.0, accruedHrsForPeriod, (int) accrHrsForEntireRange[1]);
        } else {
            accruedHrsForPeriod = getAccruedHoursForScheduledTimeOff(toAccrual, startDate, endDate, yearly, schedOrUsedTOEvents);
        }

        toAccrual.setEstimatedAccrHrs(accruedHrsForPeriod);
        return accruedHrsForPeriod;
    }

    /**
     * Walks the events in the collection's iteration order. For each one it accrues from the
     * previous event's clipped start up to this event's clipped start, clamps to max balance, then
     * subtracts the event's hours. The clamp comes before the deduction: balance 78, max 80, 4
     * accrued and an 8-hour event give 82, clamped to 80, then 72. A last row accrues from the
     * last event start to the slice end.
     */
    private double getAccruedHoursForScheduledTimeOff(TOAccrual toAccrual, Date startDate,
                                                      Date endDate, EmployeeTimeOffYearly yearly,
                                                      Collection<TOHoursPerDay> schedOrUsedTOEvents) throws Exception {

        double accruedHrsForPeriod = toAccrual.getEstimatedAccrHrs();
        double usedHrsForPeriod = 0.0;
        Date lastTODate = new Date(startDate.getTime());

        for (TOHoursPerDay hrsPerDay : schedOrUsedTOEvents) {
            double usedHrsForThisTO = 0.0;

            if (!isEligible(toAccrual, hrsPerDay, startDate, endDate)) {
                continue;
            }

            // An event fully inside the slice uses its own total minutes, for example 480 minutes
            // as 8.0 hours; an event past either edge is clipped to the slice, and the loader
            // measures the clipped part with a null organization.
            boolean isToEvtStartBeforeStart = hrsPerDay.getStartTime().before(startDate);
            boolean isToEvtEndAfterEnd = hrsPerDay.getEndTime().after(endDate);
            Date adjStDate =  isToEvtStartBeforeStart ? startDate : hrsPerDay.getStartTime();
            Date adjEnDate =  isToEvtEndAfterEnd ? endDate : hrsPerDay.getEndTime();

            if ((!isToEvtStartBeforeStart) && (!isToEvtEndAfterEnd)) {
                usedHrsForThisTO += (double) (hrsPerDay.getTotalMinutes() / 60.0f);
            } else {
                // time off event extends beyond the accrual range.
                DailyHoursBuckets dailyBuckets = dataLoader.getDailyHoursBucketsForDateRange(null, hrsPerDay,
                        adjStDate, adjEnDate);
                usedHrsForThisTO += (double) dailyBuckets.getTotalHours();
            }

            // Accrual runs from the previous event's start rather than its end, so time spent in
            // an event is counted in the next interval.
            double[] accrdHrsForThisTORange = calcAccruedHrsForPeriod(toAccrual, lastTODate, adjStDate);
            double accrdHrsForThisTO = accrdHrsForThisTORange[0];
            int accrualCount = (int) accrdHrsForThisTORange[1];

            accruedHrsForPeriod += accrdHrsForThisTO;

            if (accruedHrsForPeriod > toAccrual.actTOBal.getMaxBalance()) {
                accruedHrsForPeriod = toAccrual.actTOBal.getMaxBalance();
            }

            usedHrsForPeriod += usedHrsForThisTO;
            accruedHrsForPeriod -= usedHrsForThisTO;

            toAccrual.addTOAccrlDetailRow(yearly.getCalendarYear(), yearly.getAccrualRateForYear(), hrsPerDay,
                    lastTODate, adjStDate, adjEnDate, true, usedHrsForThisTO,
                    accrdHrsForThisTO, usedHrsForPeriod, accruedHrsForPeriod, accrualCount);

            lastTODate = new Date(adjStDate.getTime());
        }

        // FINAL ACCRUAL AMOUNT
        double[] accrdHrsForThisTORange = calcAccruedHrsForPeriod(toAccrual, lastTODate, endDate);
        double accrdHrsForThisTO = accrdHrsForThisTORange[0];
        int accrualCount = (int) accrdHrsForThisTORange[1];

        accruedHrsForPeriod += accrdHrsForThisTO;

        if (accruedHrsForPeriod > toAccrual.actTOBal.getMaxBalance()) {
            accruedHrsForPeriod = toAccrual.actTOBal.getMaxBalance();
        }
        toAccrual.addTOAccrlDetailRow(yearly.getCalendarYear(), yearly.getAccrualRateForYear(),
                null, lastTODate, endDate, endDate, true, 0.0, accrdHrsForThisTO, 0.0, accruedHrsForPeriod, accrualCount);


        return accruedHrsForPeriod;
    }

    /**
     * An event counts only if it overlaps the slice (strict comparisons, so merely touching an
     * edge does not count) and its activity is among the accrual's activity IDs. When a
     * starting-balance date is set, the event must also neither start exactly at it nor span
     * across it.
     */
    private static boolean isEligible(TOAccrual toAccrual, TOHoursPerDay hrsPerDay, Date startDate, Date endDate) {
        if ((hrsPerDay.getStartTime().before(endDate)) &&
                (hrsPerDay.getEndTime().after(startDate)) &&
                (toAccrual.getActivityIDs().contains(hrsPerDay.getActivityID()))) {
            // this time off to be considered for carry over.
            Date accrualStart = toAccrual.getStDateForStartingBalance();
            if (accrualStart == null) {
                return true;
            }
            return ((!hrsPerDay.getStartTime().equals(accrualStart)) && (!(hrsPerDay.getStartTime().before(accrualStart) && hrsPerDay.getEndTime().after(accrualStart))));

        }
        return false;
    }

    /**
     * Returns {hours, period count}, with the count held as a double. For accrual policies 2 and
     * 3, the start is stepped back one accrual period and forward again; the previous period's
     * yearly record and the date reached (adjEnd) decide whether to split. When that record
     * differs from the start's and adjEnd is not after end, each part is accrued at its own year's
     * rate and gets a row with NUMBER_NA as the running balance.
     */
    private static double[] calcAccruedHrsForPeriod(TOAccrual toAccrual, Date start, Date end) throws Exception {
        EmployeeTimeOffYearly toYearlyStart = toAccrual.getEmployeeTimeOffYearly(toAccrual.getEmployeeTimeOffYear(start));
        EmployeeTimeOffYearly toYearlyPrevAccrPeriod = null;
        Date adjEnd = null;
        if (toAccrual.getToAccrualPolicy() == 3 ||
                toAccrual.getToAccrualPolicy() == 2) {
            Calendar cal = Calendar.getInstance(toAccrual.org.getTimeZone());
            cal.setTime(start);
            toAccrual.decrementPeriod(cal);
            toYearlyPrevAccrPeriod = toAccrual.getEmployeeTimeOffYearly(toAccrual.getEmployeeTimeOffYear(cal.getTime()));
            toAccrual.incrementPeriod(cal);
            adjEnd = cal.getTime();

        }
        if ((toYearlyPrevAccrPeriod != null) && (!toYearlyStart.equals(toYearlyPrevAccrPeriod)) && ((adjEnd == null) || (!adjEnd.after(end)))) {
            // period crosses over two time off years
            // DO START PERIOD
            double[] accrdHrsForStart = calcAccruedHrsForPeriod(toAccrual, start, adjEnd, toYearlyPrevAccrPeriod);
            toAccrual.addTOAccrlDetailRow(toYearlyPrevAccrPeriod.getCalendarYear(),
                    toYearlyPrevAccrPeriod.getAccrualRateForYear(), null, start, adjEnd, adjEnd, true, 0.0, accrdHrsForStart[0], 0.0,
                    TOAccrual.NUMBER_NA, (int) accrdHrsForStart[1]);

            // DO END PERIOD
            double[] accrdHrsForEnd = calcAccruedHrsForPeriod(toAccrual, adjEnd, end, toYearlyStart);
            // The row shows end minus 1 ms as its range end, while end itself is passed as the
            // adjusted end.
            Date endAdjusted = new Date(end.getTime() - 1); // need a closed interval at end.
            toAccrual.addTOAccrlDetailRow(toYearlyStart.getCalendarYear(),
                    toYearlyStart.getAccrualRateForYear(), null, adjEnd, endAdjusted, end,
                    true, 0.0, accrdHrsForEnd[0], 0.0, TOAccrual.NUMBER_NA, (int) accrdHrsForEnd[1]);
            return new double[] {accrdHrsForStart[0] + accrdHrsForEnd[0],
                                accrdHrsForStart[1]+ accrdHrsForEnd[1] };
        } else {
            return calcAccruedHrsForPeriod(toAccrual, start, end, toYearlyStart);
        }
    }

    /**
     * Accrual = the year's rate times the number of periods between start and end, plus a policy
     * adjustment when one is needed and not yet applied. Example: rate 4.0 and 5 periods give 20.
     * Under policy 3, a non-null adjustment with a count above zero removes one period, so an
     * adjustment of 3.5 gives 3.5 + 4 x 4.0 = 19.5.
     */
    private static double[] calcAccruedHrsForPeriod(TOAccrual toAccrual, Date start,
                                                    Date end, EmployeeTimeOffYearly toYearly) throws Exception {
        int countBetnPeriod = toAccrual.getCountInBetween(start, end);
        double accrRate = getYearlyAccrualRate(toYearly);
        double accruedHrs = 0.0;

        if (toAccrual.isAccrualPolicyAdjustmentReqd(start, end) && (!toAccrual.isAccrualPolicyAdjusted())) {
            EmployeeTimeOffAccrued accrued = toAccrual.adjustAccruedTOByAccrualPolicy(start, end);
            if ((accrued != null) && (toAccrual.getToAccrualPolicy() == 3)
                    && (countBetnPeriod > 0)) {
                        --countBetnPeriod;
                if (RequestUtil.isRMDebugEnabled())
                    log.info("calcAccruedHrsForPeriod setting countBetnPeriod by -1 = " + countBetnPeriod);
            }
            accruedHrs += (accrued != null) ? accrued.getAccruedHours() : 0.0;
            logAccruedHours(accrued);
        }

        accruedHrs += ((accrRate * countBetnPeriod));

        if (RequestUtil.isRMDebugEnabled())
            log.info("calcAccruedHrsForPeriodXXX start=" + start
                    + "; end=" + end
                    + "; count=" + countBetnPeriod
                    + " ; Accrual Rate=" + toYearly.getAccrualRateForYear()
                    + " ; Accrued hours=" + accruedHrs);
        return new double[] { accruedHrs, countBetnPeriod};
    }

    private static void logAccruedHours(EmployeeTimeOffAccrued accrued) {
        if (RequestUtil.isRMDebugEnabled()) {
            String accruedHours = (accrued != null) ? Double.toString(accrued.getAccruedHours()) : "NULL";
            log.info("calcAccruedHrsForPeriod ACCRD HRS BY POLICY = " + accruedHours);
        }
    }

    /**
     * A year marked ACCRUAL_RATE_NA accrues at 0.0, so only policy adjustment hours can be added
     * for it.
     */
    private static double getYearlyAccrualRate(EmployeeTimeOffYearly toYearly) {
        return  ((int) toYearly.getAccrualRateForYear()) != EmployeeTimeOffYearly.ACCRUAL_RATE_NA ?
                toYearly.getAccrualRateForYear() : 0.0;
    }

}
