/*
 * Checks each choice of a time off request against the employee's maximum voluntary time off per
 * day and per week. For each choice it widens the choice's dates to whole organization weeks and
 * reads the min/max assignment for that week. It then sums minutes from already scheduled
 * voluntary time off, per day and for the week, and adds the choice's own requested hours.
 * Conflict 123 is raised for each day over the daily limit and conflict 124 once when the week is
 * over the weekly limit. getAccountedMinutes clips one hours-per-day entry to a day or week range
 * so that only the part inside the range is counted.
 */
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
 * This validation makes sure that the voluntary time off 
 * request does not break the maximum number of VTO 
 * hours per day/week defined in the Min Max Shift Assignment
 */
public class ComplyMaxVTOHoursRule implements Validator {

    private static final String CLASSNAME = ComplyMaxVTOHoursRule.class.getName();
    private static final Category LOG = Log.initCategory(CLASSNAME);

    /* (non-Javadoc)
     * @see com.obritix.ejb.rm.requests.common.validation.Validator#validate(com.obritix.ejb.rm.requests.common.validation.Validatable)
     */
    public ValidationResult validate(Validatable validatable) throws Exception {

        TORequest tor = (TORequest) validatable;
        String methodName = "validate";

        // trace
        if (LOG.isDebugEnabled()) LOG.debug(RmUtil.dumpEnterMethod(methodName, tor));

        // The rule is skipped only when both the advanced license is absent and the request is not
        // voluntary time off; either one alone is enough to run it.
        if ((!LicenseUtil.isAdvancedRMLicense()) && (!tor.getTimeOffType().equals(Activity.ACTIVITY_VOLUNTARY_TIMEOFF))) return null;

        ValidationResult result = null;

        Iterator choiceListIter = tor.getRequestChoiceList().iterator();

        tor.getCache().getEmployee(2L);

        ID empID = tor.getEmployeeID();			// Employee in Question
        Organization org = tor.getCache().getOrg();
        while (choiceListIter.hasNext()) {

            List<ShiftsConflict> llNewConflicts = new java.util.LinkedList<ShiftsConflict>();

            TOChoice choice = (TOChoice) choiceListIter.next();
            Date startDate = choice.getStartDate();
            Date endDate = choice.getEndDate();
            // The range runs from the organization week start of the choice's start date to the
            // week end of its end date, so a choice that crosses a week boundary gets a range
            // covering every week it touches.
            TimeRange weekRange = new TimeRange(TOCalcUtil.getDateForOrgWeekStart(org, startDate),
                    TOCalcUtil.getDateForOrgWeekEnd(org, endDate));

            // Limits are looked up at the start of the week range, so a multi-week range uses the
            // assignment in force in its first week.
            WorkResourceMinMaxHour wrMinMax = tor.getCache().getMinMaxHourAssignment(empID, weekRange.getStartDate());

            int maxVTOPerDay = wrMinMax.getMaxVTOHoursPerDay();
            int maxVTOPerWeek = wrMinMax.getMaxVTOHoursPerWeek();
            float weeklyVTOMinutes = 0;

            // Daily Addition Map.
            HashMap<Date, Float> dailyVTOMap = new HashMap<Date, Float>();

            // 1. Add the already scheduled VTO HOURS OFF Intervals
            Collection hrsPerDayCol = TOCalendarUtil.getHoursPerDayForRange(
                    Collections.singletonList(empID),
                    weekRange,
                    Collections.singletonList(Activity.ACTIVITY_VOLUNTARY_TIMEOFF),
                    true);
            if (hrsPerDayCol != null) {
                Iterator<TOHoursPerDay> hrsPerDayIter = hrsPerDayCol.iterator();
                while (hrsPerDayIter.hasNext()) {
                    TOHoursPerDay hoursPerDay = (TOHoursPerDay) hrsPerDayIter.next();
                    // Each scheduled entry adds only its minutes that fall inside the week range.
                    weeklyVTOMinutes += getAccountedMinutes(hoursPerDay, weekRange);
                    // Do the Daily Calculation
                    TimeRange dayRangeStart = new TimeRange(TOCalcUtil.getDateForOrgDayStart(org, hoursPerDay.getStartTime()), TOCalcUtil.getDateForOrgDayEnd(org, hoursPerDay.getStartTime()));
                    float durationForDayStart = getAccountedMinutes(hoursPerDay, dayRangeStart);
                    // The key is the organization day start of the entry's start time, and put
                    // replaces any earlier value stored for that same day.
                    dailyVTOMap.put(dayRangeStart.getStartDate(), durationForDayStart);
                }
            }

            // Add the Requested TOChoice VTO HOURS Intervals
            TOHoursPerDay reqHrsPerDay = choice.getHoursPerDay();

            // 3. Process Voluntary Time off hours verification
            if (reqHrsPerDay != null) {
                // Days are stepped with a Calendar in the organization's time zone, so adding one
                // date moves to the next local day, even across a daylight saving change.
                Calendar weekIterator = Calendar.getInstance(org.getTimeZone());
                weekIterator.setTime(weekRange.getStartDate());
                while (weekIterator.getTime().before(weekRange.getEndDate())) {
                    Date curOrgDayStart = weekIterator.getTime();
                    weekIterator.add(Calendar.DATE, 1);
                    Date curOrgDayEnd = weekIterator.getTime();
                    TimeRange dayRangeStart = new TimeRange(TOCalcUtil.getDateForOrgDayStart(org, curOrgDayStart), TOCalcUtil.getDateForOrgDayEnd(org, curOrgDayStart));

                    // A day with no scheduled voluntary time off has no map entry and counts as
                    // zero.
                    float scheduledDurationForDayStart = dailyVTOMap.get(dayRangeStart.getStartDate()) == null ? 0 : dailyVTOMap.get(dayRangeStart.getStartDate());
                    float totalDurationForDayStart = getAccountedMinutes(reqHrsPerDay, dayRangeStart) + scheduledDurationForDayStart;
                    // The test is strict, so a day whose total equals the limit is allowed.
                    if (maxVTOPerDay < totalDurationForDayStart) {
                        // You have more day than max per day (conflict type 123)
                        ShiftsConflict cConflict = new ShiftsConflict(123, maxVTOPerDay, dayRangeStart.getStartDate());
                        llNewConflicts.add(cConflict);
                    }
                }
            }

            if (reqHrsPerDay != null) {
                // The requested minutes are added to the weekly total only after the per-day
                // checks have run.
                weeklyVTOMinutes += getAccountedMinutes(reqHrsPerDay, weekRange);
            }

            // The weekly total includes both scheduled and requested minutes; reaching the limit
            // exactly is allowed.
            if (weeklyVTOMinutes > maxVTOPerWeek) {
                // more than max per week (conflict type 124)
                ShiftsConflict cConflict = new ShiftsConflict(124, maxVTOPerWeek, weekRange.getStartDate());
                llNewConflicts.add(cConflict);
            }
            if ((llNewConflicts != null) && (!llNewConflicts.isEmpty())) {
                // A choice with conflicts replaces any earlier result, and a choice without
                // conflicts leaves the previous result unchanged, so the last choice with
                // conflicts decides.
                result = RequestUtil.setValidationResult(empID, tor.getCache().getEmployeeNameByID(empID), choice, llNewConflicts, CLASSNAME);
            }
        }
        return result;
    }

    /**
     * Get Voluntary TOs that overlap with a time range and calculate the number of hours in that time range that they apply to (may just apply to part of the range)
     *
     * @param hoursPerDay
     * @param range
     */
    public float getAccountedMinutes(TOHoursPerDay hoursPerDay, TimeRange range) {
        float duration = 0f;
        Date hoursPerDayStart = hoursPerDay.getStartTime();
        Date hoursPerDayEnd = hoursPerDay.getEndTime();
        // One millisecond is subtracted so the end is treated as exclusive. For example, an entry
        // from 09:00 to 10:00 checked against a range starting at 10:00 ends at 09:59:59.999 and
        // counts as no overlap.
        Date hoursPerDayEndNonInc = new Date(hoursPerDayEnd.getTime() - 1);

        // The range end itself is compared inclusively, so an entry starting exactly at the range
        // end still passes this test.
        if ((hoursPerDayStart.after(range.getEndDate())) ||   // toe does not overlap the target range
                (hoursPerDayEndNonInc.before(range.getStartDate()))) {  //toe does not overlap the target range
            return duration;
        }

        boolean isToEvtStartBeforeStart = hoursPerDayStart.before(range.getStartDate());
        boolean isToEvtEndAfterEnd = (hoursPerDayEndNonInc.after(range.getEndDate()));

        // An entry that sticks out on either side is clipped. Its start moves up to the range
        // start and its end moves back to the range end where needed, and the hours from the daily
        // buckets are then converted to minutes.
        if ((isToEvtStartBeforeStart) || (isToEvtEndAfterEnd)) {  //toe not fully contained in target range

            DailyHoursBuckets dailyBuckets = null;
            try {
                dailyBuckets = TOHoursPerDayUtil.getDailyHoursBucketsForDateRange(null,
                        hoursPerDay,
                        isToEvtStartBeforeStart ? range.getStartDate() : hoursPerDayStart,
                        isToEvtEndAfterEnd ? range.getEndDate() : hoursPerDayEnd);
            } catch (Exception e) {
                LOG.error(e);
            }

            duration = dailyBuckets.getTotalHours() * 60;
        } else {
            // toe fully contained in target range
            duration = hoursPerDay.getTotalMinutes();
        }
        // The value is zero when there is no overlap, the clipped minutes when the entry is partly
        // inside, and the entry's own total minutes when it lies wholly inside the range.
        return duration;
    }
}
