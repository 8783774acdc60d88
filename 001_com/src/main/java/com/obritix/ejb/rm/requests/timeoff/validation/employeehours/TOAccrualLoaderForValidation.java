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

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TOAccrualLoaderForValidation
{

    private static final String CLASS_NAME = TOAccrualLoaderForValidation.class.getName();
    private static Category log = Log.initCategory(CLASS_NAME);

    private TOAccrualLoaderForValidation()
    {
    }

    
    /**
     * Builds the accrual row for the given inputs, loads the yearly time off data and the
     * scheduled or used time off events, and runs the accrual validations on them.
     * 
     * @param choiceHourPerDay
     * @param additionalChoiceHour
     * @param accruedTOFromDB
     * @param inputs
     * @param validationDates
     * @return the validated accrual row
     */
    public static TOAccrual getTOAccruedForValidation(TOHoursPerDay choiceHourPerDay,
            List<TOHoursPerDay> additionalChoiceHour, EmployeeTimeOffAccrued accruedTOFromDB, AccrualValidationInputs inputs,
            AccrualValidationDates validationDates)
    {

        TOAccrual toAccrual = null;

        // Any failure in building, loading or validating is logged and rethrown unchecked under
        // one message key.
        try
        {
            toAccrual = getTOAccrual(accruedTOFromDB, inputs, validationDates);
            if (!inputs.isValid() || validationDates == null)
            {
                return toAccrual;
            }
            // The yearly map is loaded before the events are gathered, so it uses the accrual end
            // date as first built; a later move of the end date in getSchedOrUsedTOEvents does not
            // widen the year range.
            toAccrual.setEmployeeTimeOffYearlyMap(getYearly(toAccrual));
            Set<TOHoursPerDay> scheduledOrUsedTOEvents = getSchedOrUsedTOEvents(toAccrual, choiceHourPerDay, additionalChoiceHour);
            AccrualCalculatorForValidation calc = new AccrualCalculatorForValidation();
            toAccrual = calc.doValidations(toAccrual, scheduledOrUsedTOEvents);
        }
        catch (Exception e)
        {
            log.error("TO_ACCRUAL_UNKNOWN_ERROR", e);
            throw new RmRuntimeException("TO_ACCRUAL_UNKNOWN_ERROR", e);
        }
        return toAccrual;
    }

    /**
     * This method returns the time off hours already set on the accrual, or else the
     * scheduled or used time off hours of the employee in the accrual period together with
     * the given choiceHourPerDay and the additional choice hours.
     * When a choiceHourPerDay is given, the accrual end date is moved to the end of the
     * last loaded time off if that ends later.
     * @param toAccrual
     * @param choiceHourPerDay
     * @param additionalChoiceHours 
     * @return the hourPerDaySet
     * @throws Exception
     */
    private static Set<TOHoursPerDay> getSchedOrUsedTOEvents(TOAccrual toAccrual, TOHoursPerDay choiceHourPerDay, List<TOHoursPerDay> additionalChoiceHours)
            throws Exception
    {
    	
        // Hours already on the accrual win; the choice hours passed in are then ignored entirely.
        if (toAccrual.getHrsPerDaySet() != null)
        {
            return toAccrual.getHrsPerDaySet();
        }

        TreeSet<TOHoursPerDay> schedOrUsedTOEventSet = new TreeSet<TOHoursPerDay>();

        TOHoursPerDayManager hoursPerDayManager = RmManagerFactory.getInstance(true).getTOHoursPerDayManager(null, null);
        
        // With a choice present the search runs open-ended to MAX_DATE so time off after the
        // period is also seen.
        Date endDate = choiceHourPerDay != null ? RequestUtil.MAX_DATE : toAccrual.endDate;
        
        Collection<TOHoursPerDay> schedOrUsedTOEvents =
            hoursPerDayManager.getHoursPerDayForCalendar(
                Collections.singletonList(toAccrual.getEmployeeID()), toAccrual.startDate,
                endDate, toAccrual.getActivityIDs(), true);
        schedOrUsedTOEventSet.addAll(schedOrUsedTOEvents);
        if (choiceHourPerDay != null)
        {
            if (!schedOrUsedTOEventSet.isEmpty())
            {
                // last() relies on TOHoursPerDay's natural ordering to give the latest event; the
                // choice hour is added afterwards and so never moves the end date.
                TOHoursPerDay hoursPerDay = (TOHoursPerDay) schedOrUsedTOEventSet.last();
                if (hoursPerDay.getEndTime().after(toAccrual.endDate))
                {
                    // reset if need be.
                    toAccrual.endDate = new Date(hoursPerDay.getEndTime().getTime());
                }
            }
            schedOrUsedTOEventSet.add(choiceHourPerDay);
        }
        // additionalChoiceHours is added unconditionally and must not be null; duplicates by the
        // set's ordering are dropped.
        schedOrUsedTOEventSet.addAll(additionalChoiceHours);
        return schedOrUsedTOEventSet;
    }

    private static Map<String, EmployeeTimeOffYearly> getYearly(TOAccrual toAccrual)
    {
        ID employeeID = toAccrual.getEmployeeID();
        ID activityID = toAccrual.getActivityID();
        ID activityCategoryID = toAccrual.getActivityCategoryID();
        // Years are taken in the organization's time zone, so a date near midnight on 31 December
        // counts toward that zone's year.
        Calendar cal = Calendar.getInstance(toAccrual.org.getTimeZone());
        cal.setTime(toAccrual.startDate);
        // Example: a start in 2024 and an end in 2025 loads years 2022 through 2025.
        int fromYear = cal.get(Calendar.YEAR) - 2; // look back 2 years
        cal.setTime(toAccrual.endDate);
        int toYear = cal.get(Calendar.YEAR);
        return EmployeeTimeOffYearlyCache.getEmployeeTimeOffYearly(employeeID, activityID, activityCategoryID, fromYear, toYear);

    }

    /**
     * Builds the accrual row from the validation inputs and the accrual saved in the db,
     * which is null for a new request. Without a valid input or validation dates a row
     * carrying a hard validation result is returned. A missing activity balance adds a
     * validation result to the row.
     * 
     * @param accruedTOFromDB
     * @param inputs
     * @param validationDates
     * @return
     *         TOAccrual row containing message or data for the validation period.
     */
    private static TOAccrual getTOAccrual(EmployeeTimeOffAccrued accruedTOFromDB, AccrualValidationInputs inputs,
            AccrualValidationDates validationDates) throws Exception
    {
        TOAccrual toAccrual;
        if (inputs.isValid() && validationDates != null)
        {
            ValidationResult result = null;
            
            // A missing balance still builds the row, but the result attached below suppresses
            // setting the activity IDs.
            if (inputs.activityBalance == null)
            {
                result = ValidationUtil.getValidationResult("com.obritix.ejb.rm.l10n.RmEjbBundle", "TO_ACCRUAL_ACTIVITY_TO_BAL_NA", null,
                        CLASS_NAME, true);
            }
            // An unsaved balance (no ID) with no saved accrual cannot carry hours over; this
            // mutates the caller's balance object.
            if (accruedTOFromDB == null && inputs.activityBalance != null && inputs.activityBalance.getID() == null)
            {
                // unsaved balance without saved accrual: no carry over
                inputs.activityBalance.setMaxCarryOver(0.0);
            }
            toAccrual = TOAccrual.getTOAccrualRow(inputs.employee, inputs.getActivity(), inputs.getActivityCategory(),
                    inputs.activityBalance, accruedTOFromDB, inputs.employeeTimeOffYearStart, inputs.employee.getID(),
                    inputs.employeeOrganization, validationDates.getValidationStart(), validationDates.getValidationEnd());
            // A row with a validation result gets no activity IDs, so the later event search runs
            // with null activity IDs.
            if (result != null){
                toAccrual.addValidationResult(result);
            }
            else{
                toAccrual.setActivityIDs(inputs.activityIDs);
            }
        }
        else
        {
            log.info("TimeOff Accrual Calc invalid data received");
            toAccrual = new TOAccrual();
            // The fallback row is empty apart from the hard result; it is returned without
            // loading yearly data or events.
            ValidationUtil.setHardValidationResult(toAccrual, "TO_ACCRUAL_INVALID_DATA", null, CLASS_NAME);
        }
        return toAccrual;

    }


}
