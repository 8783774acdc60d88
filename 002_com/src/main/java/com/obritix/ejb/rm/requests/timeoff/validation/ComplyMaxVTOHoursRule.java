package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.shifts.model.ShiftsConflict;
import com.obritix.ejb.bbm.timeoffcalculator.DailyHoursBuckets;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TOCalendarUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Complies with Max VTO Rule...
 */

public class ComplyMaxVTOHoursRule implements Validator {

    private static final String CLASSNAME = ComplyMaxVTOHoursRule.class.getName();
    private static final Category LOG = Log.initCategory(CLASSNAME);

    /**
     * Checks each choice's VTO minutes against the employee's daily and weekly VTO maximums for
     * the org weeks the choice spans. Returns null when no choice breaks a limit; when several do,
     * only the last one's result is returned.
     */
    public ValidationResult validate(Validatable obj) throws Exception
    {
        TORequest tor = (TORequest) obj;

        String methodName = "validate";
        if (LOG.isDebugEnabled()) {
            LOG.debug(RmUtil.dumpEnterMethod(methodName, tor));
        }

        // Advanced VTO requests return here before the license check, so this rule never applies
        // to them.
        if (tor.isAdvancedVTORequest())    {
            return null;    // this guy should not validate this stuff
        }

        // Without an advanced license only VTO requests need this rule
        if (!LicenseUtil.isAdvancedRMLicense() && !(tor.getTimeOffType().equals(Activity.ACTIVITY_VOLUNTARY_TIMEOFF))) {
            return null;
        }

        ValidationResult vr = null;

        // The returned value is not used; only the side effect on the request cache matters here.
        tor.getCache().getEmployee(2L);
        ID empID = tor.getEmployeeID();

        Organization org = tor.getCache().getOrg();

        for (TOChoice choice : tor.getRequestChoiceList()) {
            if (tor.isRunForGroupTOBApproval() && !choice.getValidationResults(true).isEmpty()) {
                //In a dependent request group validation, some choices will delete others, thus it will
                //cause non-deterministic exceptions when retrieving hours per day.  Ignore these choices
                continue;
            }

            List<ShiftsConflict> llNewConflicts = new LinkedList<ShiftsConflict>();

            Date startDate = choice.getStartDate();
            Date endDate = choice.getEndDate();
            // The window runs from the org week start of the first day to the org week end of the
            // last day, so a choice crossing a week boundary is checked against one combined total
            // covering both weeks.
            TimeRange weekRange = new TimeRange(
                    TOCalcUtil.getDateForOrgWeekStart(org, startDate),
                    TOCalcUtil.getDateForOrgWeekEnd(org, endDate));

            // The min/max assignment is looked up only at the window start, so a later week in a
            // multi-week window uses the first week's limits.
            WorkResourceMinMaxHour wrMinMax = tor.getCache().getMinMaxHourAssignment(empID, weekRange.getStartDate());
            int maxVTOPerDay = wrMinMax.getMaxVTOHoursPerDay();
            int maxVTOPerWeek = wrMinMax.getMaxVTOHoursPerWeek();
            // This is a float so fractional minutes from getAccountedMinutes add up without
            // truncation.
            float weeklyVTOMinutes = 0;
            HashMap<Date, Float> dailyVTOMap = new HashMap<Date, Float>();

            Collection hrsPerDayCol = TOCalendarUtil.getHoursPerDayForRange(
                    Collections.singletonList(empID),
                    weekRange,
                    Collections.singletonList(Activity.ACTIVITY_VOLUNTARY_TIMEOFF),
                    true);

            if (hrsPerDayCol != null)   {
                // First Initialize the map with existing values, and add on as we parse.
                Iterator<TOHoursPerDay> hrsPerDayIter = hrsPerDayCol.iterator();
                while (hrsPerDayIter.hasNext())  {
                    TOHoursPerDay hoursPerDay =  hrsPerDayIter.next();
                    // Only the part of each existing VTO entry inside the window counts toward the
                    // week total.
                    weeklyVTOMinutes += this.getAccountedMinutes(hoursPerDay, weekRange);
                    // put in for each day
                    TimeRange dayRangeStart = new TimeRange(TOCalcUtil.getDateForOrgDayStart(org, hoursPerDay.getStartTime()),
                                                            TOCalcUtil.getDateForOrgDayEnd(org, hoursPerDay.getStartTime()));
                    // The daily key is the org day holding the entry's start time. An entry that
                    // spans midnight adds only its first day's share, and a later entry on the
                    // same day adds to the earlier value.
                    float durationForDayStart = this.getAccountedMinutes(hoursPerDay, dayRangeStart);
                    Float priorDurationForDayStart = dailyVTOMap.get(dayRangeStart.getStartDate());
                    dailyVTOMap.put(dayRangeStart.getStartDate(), Float.valueOf(durationForDayStart
                            + ((priorDurationForDayStart == null) ? 0.0F : priorDurationForDayStart.floatValue())));
                }
           }

            // now add the new requested ones!!!
            TOHoursPerDay reqHrsPerDay = choice.getHoursPerDay();
            if (reqHrsPerDay != null)   {
                // The calendar steps in the org time zone so each step lands on the next org
                // midnight across DST changes.
                Calendar weekIterator = Calendar.getInstance(org.getTimeZone());
                weekIterator.setTime(weekRange.getStartDate());
                while (weekIterator.getTime().before(weekRange.getEndDate()))   {
                    Date curOrgDayStart = weekIterator.getTime();
                    // The calendar is advanced before the day range is built, so the loop ends
                    // even when no day exceeds the limit.
                    weekIterator.add(Calendar.DAY_OF_MONTH, 1);
                    weekIterator.getTime();
                    TimeRange dayRangeStart = new TimeRange(TOCalcUtil.getDateForOrgDayStart(org, curOrgDayStart),
                                                            TOCalcUtil.getDateForOrgDayEnd(org, curOrgDayStart));
                    float scheduledDurationForDayStart = (dailyVTOMap.get(dayRangeStart.getStartDate()) == null) ? 0.0F : dailyVTOMap.get(dayRangeStart.getStartDate());

                    // add on new requestd day
                    float totalDurationForDayStart = this.getAccountedMinutes(reqHrsPerDay, dayRangeStart) + scheduledDurationForDayStart;
                    // maxVTOPerDay is compared directly with a minute total, so the limit must be
                    // stored in minutes.
                    if (maxVTOPerDay < totalDurationForDayStart) {
                        ShiftsConflict cConflict = new ShiftsConflict(123, maxVTOPerDay, dayRangeStart.getStartDate());
                        llNewConflicts.add(cConflict);
                    }
                }
           }

            // Duration
            if (reqHrsPerDay != null) {
                // The new request is added to the week total only after the daily checks, so each
                // day's check sees existing VTO plus that day's share of the request.
                weeklyVTOMinutes += this.getAccountedMinutes(reqHrsPerDay, weekRange);
            }

            // Strictly greater, so a week total equal to the limit is accepted.
            if (weeklyVTOMinutes > maxVTOPerWeek)   {
                ShiftsConflict cConflict = new ShiftsConflict(124, maxVTOPerWeek, weekRange.getStartDate());
                llNewConflicts.add(cConflict);
            }

            // create the ValidationResult - if any conflicts at all

            if (llNewConflicts != null && !llNewConflicts.isEmpty()) {
                vr = RequestUtil.setValidationResult(empID, tor.getCache().getEmployeeNameByID(empID), choice, llNewConflicts, CLASSNAME);
            }
        }

        return vr;
    }

    /**
     * Returns the minutes of hoursPerDay that fall inside range. For an entry from 22:00 to 02:00
     * and a range of one day ending at midnight, only the buckets from 22:00 to the range end are
     * counted, roughly 120 minutes.
     */
    public float getAccountedMinutes(TOHoursPerDay hoursPerDay, TimeRange range)   {
        float duration = 0;
        // Duration
        Date hoursPerDayStart = hoursPerDay.getStartTime();
        Date hoursPerDayEnd = hoursPerDay.getEndTime();

        // take off a millisecond, if end time exceed, we treat as round up, event ends at 0 min, rather
        //than as new event beginning at 0 min
        Date hoursPerDayEndNonInc = new Date(hoursPerDayEnd.getTime() - 1) ;

        // The end is shifted back by 1 ms before comparing, so an entry ending exactly at range
        // start (for example, at midnight) does not count for that range.
        if ((hoursPerDayStart.after(range.getEndDate())) || (hoursPerDayEndNonInc.before(range.getStartDate())))    {
            return duration;
        }
        boolean isToEvtStartBeforeStart = hoursPerDayStart.before(range.getStartDate());
        boolean isToEvtEndAfterEnd = hoursPerDayEndNonInc.after(range.getEndDate());

        // if it extends past the range, only count the part inside the range
        if (isToEvtStartBeforeStart || isToEvtEndAfterEnd)    {
            DailyHoursBuckets dailyBuckets = null;
            try {
                dailyBuckets = TOHoursPerDayUtil.getDailyHoursBucketsForDateRange(
                        null,
                        hoursPerDay,
                        ((isToEvtStartBeforeStart) ? range.getStartDate() : hoursPerDayStart),
                        ((isToEvtEndAfterEnd) ? range.getEndDate() : hoursPerDayEnd));
            } catch (Exception e)    {
                // If the bucket lookup throws, dailyBuckets stays null and the next line throws a
                // NullPointerException. The original error is logged first.
                LOG.error(e);
            }
            //duration is to be returned in minutes
            duration = dailyBuckets.getTotalHours() * 60;
        } else {
            // just add the duration, cuz it is between the start and end time
            duration = hoursPerDay.getTotalMinutes();
        }
        return duration;
    }
}
