/*
 * Builds and validates one TOAccrual for a choice. It creates the accrual row from the inputs and
 * the stored accrued record, gathers the employee's scheduled or used hours per day plus the
 * choice hours, attaches the yearly records, and then runs AccrualCalculatorForValidation. Hours
 * loaded from TOHoursPerDayManager are cached one load deep in the last* fields, keyed by
 * employee, date range and activity ids. A later call whose range is covered by that key is served
 * from deep copies filtered to its range, so callers can change the returned items without
 * touching the cache. Invalid inputs produce an accrual that carries a hard result and skip all
 * loading, and any exception is logged and rethrown as RmRuntimeException.
 */
package com.obritix.ejb.rm.requests.timeoff.validation.employeehours;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffYearly;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrual;
import com.obritix.ejb.rm.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class will return a total TOAccrual for use in validation.
 * The scheduled or used hours per day of the employee are loaded together with
 * the hours of the choices being validated, and validation is performed on the
 * resulting TOAccrual.
 */
public class TOAccrualLoaderForValidation {

    private static final String CLASS_NAME = TOAccrualLoaderForValidation.class.getName();
    private static Category log = Log.initCategory(CLASS_NAME);

    /**
     * These fields hold the cache key and result of the most recent manager load; they are
     * replaced together on every cache miss.
     */
    ID lastEmployeeId;
    Date lastStart;
    Date lastEnd;
    Set<ID> lastActivityIds;
    Collection<TOHoursPerDay> lastResult;

    /**
     * Loads the hours per day items for the validation date range and runs the accrual
     * validations on them. These are either scheduled or used activities, and the
     * choice hours are added for doing validation on them.
     * <p>
     * The last loaded hours per day are cached, one load deep.
     *
     * @param choiceHourPerDay       hours of the choice being validated.
     * @param additionalChoiceHour   hours per day for the choices that will be approved.
     * @param accruedTOFromDB        last stored accrued time off, may be null.
     * @param inputs                 accrual inputs of the employee and activity.
     * @param validationDates        validation date range.
     * @return the validated TOAccrual
     */
    public TOAccrual getTOAccruedForValidation(
            TOHoursPerDay choiceHourPerDay,
            List<TOHoursPerDay> additionalChoiceHour,
            EmployeeTimeOffAccrued accruedTOFromDB,
            AccrualValidationInputs inputs,
            AccrualValidationDates validationDates) {
        TOAccrual toAccrual = null;
        try {
            toAccrual = getTOAccrual(accruedTOFromDB, inputs, validationDates);
            // In the invalid case getTOAccrual has already attached a hard result, so that accrual
            // is returned without loading hours or validating.
            if (!inputs.isValid() || validationDates == null) {
                return toAccrual;
            }
            Set<TOHoursPerDay> scheduledOrUsedTOEvents = getSchedOrUsedTOEvents(toAccrual, choiceHourPerDay, additionalChoiceHour);
            // Yearly data must be set after events are gathered, as gathering may stretch the end
            // date, and before validation, as the calculation reads it.
            toAccrual.setEmployeeTimeOffYearlyMap(getYearly(toAccrual));

            AccrualCalculatorForValidation calc = new AccrualCalculatorForValidation();
            toAccrual = calc.doValidations(toAccrual, scheduledOrUsedTOEvents);

            return toAccrual;
        } catch (Exception e) {
            log.error("TO_ACCRUAL_UNKNOWN_ERROR", e);
            // Checked exceptions from loading or calculation are wrapped, so callers only see the
            // unchecked RmRuntimeException.
            throw new RmRuntimeException("TO_ACCRUAL_UNKNOWN_ERROR", e);
        }
    }

    private Set<TOHoursPerDay> getSchedOrUsedTOEvents(
            TOAccrual toAccrual,
            TOHoursPerDay choiceHourPerDay,
            List<TOHoursPerDay> addtionalChoiceHours) throws Exception {

        // A set already on the accrual is returned as it is, so neither loading nor choice hours
        // are added in that case.
        if (toAccrual.getHrsPerDaySet() != null) {
            return toAccrual.getHrsPerDaySet();
        }
        // TreeSet keeps items in their natural order and drops any item that compares equal to one
        // already present, which also removes duplicates between loaded hours and choice hours.
        TreeSet<TOHoursPerDay> schedOrUsedTOEventSet = new TreeSet<TOHoursPerDay>();
        // With a choice present, loading runs up to MAX_DATE so every later event counts;
        // otherwise it stops at the accrual end.
        Date endDate = choiceHourPerDay != null ? RequestUtil.MAX_DATE : toAccrual.endDate;
        Collection<TOHoursPerDay> schedOrUsedTOEvents = getHoursPerDayForCalendar(
                toAccrual.getEmployeeID(), toAccrual.startDate, endDate, toAccrual.getActivityIDs());
        schedOrUsedTOEventSet.addAll(schedOrUsedTOEvents);

        if (choiceHourPerDay != null) {
            if (!schedOrUsedTOEventSet.isEmpty()) {
                TOHoursPerDay hoursPerDay = schedOrUsedTOEventSet.last();
                // The accrual end is stretched to the end of the last loaded event, so the yearly
                // lookup and validation cover everything that was loaded.
                if (hoursPerDay.getEndTime().after(toAccrual.endDate)) {
                    toAccrual.endDate = new Date(hoursPerDay.getEndTime().getTime());
                }
            }
            schedOrUsedTOEventSet.add(choiceHourPerDay);
        }

        // Hours of choices to be approved are added even when no choice hours are given.
        schedOrUsedTOEventSet.addAll(addtionalChoiceHours);
        return schedOrUsedTOEventSet;
    }

    private Collection<TOHoursPerDay> getHoursPerDayForCalendar(ID employeeId, Date startDate, Date endDate, Set<ID> activityIds) throws Exception {
        // A hit needs the same employee, a cached range that covers the requested one as
        // DateUtil.interval1CoversInterval2 decides, and equal activity id sets, where null
        // matches only null.
        if (canUseLastLoaded(employeeId, startDate, endDate, activityIds)) {
            return deepCopyLastResult(startDate, endDate);
        } else {
            this.lastResult = getHoursPerDayForCalendarFromManager(employeeId, startDate, endDate, activityIds);
            this.lastEmployeeId = employeeId;
            // The key dates and ids are copies, so later changes by callers to their own objects
            // cannot alter the cache key.
            this.lastStart = new Date(startDate.getTime());
            this.lastEnd = new Date(endDate.getTime());
            this.lastActivityIds = activityIds != null ? new HashSet<ID>(activityIds) : null;
            return deepCopyLastResult(startDate, endDate);
        }
    }

    private boolean canUseLastLoaded(ID employeeId, Date startDate, Date endDate, Set<ID> activityIds) {
        if (this.lastEmployeeId == null || !this.lastEmployeeId.equals(employeeId)) {
            return false;
        } else {
            return 	DateUtil.interval1CoversInterval2(this.lastStart, this.lastEnd, startDate, endDate)
                    && (this.lastActivityIds == null ? activityIds == null : this.lastActivityIds.equals(activityIds));
        }
    }

    private List<TOHoursPerDay> deepCopyLastResult(Date startDate, Date endDate) {
        List<TOHoursPerDay> result = new ArrayList<TOHoursPerDay>(this.lastResult.size());
        for (TOHoursPerDay hoursPerDay : this.lastResult) {
            // Only items intersecting the requested range are returned, each as a deep copy, so a
            // wider cached load is narrowed to the current call.
            if(DateUtil.intervalsIntersect(startDate, endDate, hoursPerDay.getStartTime(), hoursPerDay.getEndTime())) {
                TOHoursPerDay copy = hoursPerDay.deepCopy();
                result.add(copy);
            }
        }
        return result;
    }

    private static Collection<TOHoursPerDay> getHoursPerDayForCalendarFromManager(ID employeeId, Date startDate, Date endDate, Set<ID> activityIds) throws Exception {
        TOHoursPerDayManager hoursPerDayManager = RmManagerFactory.getInstance().getTOHoursPerDayManager(null, null);
        // The manager is queried for this one employee only.
        return hoursPerDayManager.getHoursPerDayForCalendar(Collections.singletonList(employeeId), startDate, endDate, activityIds, true);
    }

    private static Map<String, EmployeeTimeOffYearly> getYearly(TOAccrual toAccrual) {
        ID employeeID = toAccrual.getEmployeeID();
        ID activityID = toAccrual.getActivityID();
        ID activityCategoryID = toAccrual.getActivityCategoryID();

        Calendar cal = Calendar.getInstance(toAccrual.org.getTimeZone());
        cal.setTime(toAccrual.startDate);
        // The year range runs from two years before the start year through the end year in the
        // organisation's time zone; a start in year N and an end in year N+1 loads years N-2
        // through N+1.
        int fromYear = cal.get(Calendar.YEAR) - 2;
        cal.setTime(toAccrual.endDate);
        int toYear = cal.get(Calendar.YEAR);

        return EmployeeTimeOffYearlyCache.getEmployeeTimeOffYearly(employeeID, activityID, activityCategoryID, fromYear, toYear);
    }

    private static TOAccrual getTOAccrual(EmployeeTimeOffAccrued accruedTOFromDB, AccrualValidationInputs inputs, AccrualValidationDates validationDates) throws Exception {
        if (!inputs.isValid() || validationDates == null) {
            log.info("TimeOff Accrual Calc invalid data received");
            TOAccrual toAccrual = new TOAccrual();
            ValidationUtil.setHardValidationResult(toAccrual, "TO_ACCRUAL_INVALID_DATA", null, CLASS_NAME);
            return toAccrual;
        }
        ValidationResult result = null;
        // A missing activity balance yields a result that is attached only after the row is built,
        // and in that case activity ids are never set.
        if (inputs.activityBalance == null) {
            result = ValidationUtil.getValidationResult("com.obritix.ejb.rm.l10n.RmEjbBundle", "TO_ACCRUAL_ACTIVITY_TO_BAL_NA", null, CLASS_NAME, true);
        }
        // With no stored record and a balance that has no ID, max carry-over is set to zero on the
        // inputs' own balance object, so the change is visible to later users of the same inputs.
        if (accruedTOFromDB == null && inputs.activityBalance != null && inputs.activityBalance.getID() == null) {
            inputs.activityBalance.setMaxCarryOver(0.0);
        }
        TOAccrual toAccrual = TOAccrual.getTOAccrualRow(inputs.employee, inputs.getActivity(), inputs.getActivityCategory(), inputs.activityBalance,
                accruedTOFromDB, inputs.employeeTimeOffYearStart, inputs.employee.getID(), inputs.employeeOrganization, validationDates.getValidationStart(),
                validationDates.getValidationEnd());
        if (result != null) {
            toAccrual.addValidationResult(result);
        } else {
            toAccrual.setActivityIDs(inputs.activityIDs);
        }
        return toAccrual;
    }
}
