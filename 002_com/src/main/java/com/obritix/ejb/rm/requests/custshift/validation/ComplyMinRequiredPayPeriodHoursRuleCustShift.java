/*
 * Checks whether adding a custom shift, and removing the shift it replaces, leaves the employee's
 * required pay period hours balance negative. validate checks the advanced license and loads the
 * new and old shift assignments from the request's cache. It stores that cache in a field the
 * later methods read, so validate must run before them. validateCustomShift fetches the pay period
 * hours at each shift's start and decides whether both shifts fall in one period; validatePeriods
 * then runs validatePeriod once for a shared period or once per period. validatePeriod adjusts the
 * period's scheduled minutes in place and returns a soft failure on a negative balance, or null to
 * pass.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.timeoff.requiredpayperiodhours.RequiredPayPeriodHours;
import com.obritix.ejb.rm.requests.timeoff.requiredpayperiodhours.RequiredPayPeriodHoursUtil;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Date;

/**
 * Validates that a custom shift request keeps the employee within the Required Pay Period
 * Hours. If a period's balance becomes negative, a soft validation failure is produced.
 */
public class ComplyMinRequiredPayPeriodHoursRuleCustShift implements Validator {

    private static final String CLASSNAME = ComplyMinRequiredPayPeriodHoursRuleCustShift.class
            .getName();

    private static final Category LOGGER = Log.initCategory(CLASSNAME);

    public static final ID RULE_ID = new ID(-194078);

    /**
     * Divisor that turns the minute balance into hours for the failure message: a balance of -90
     * minutes is reported as -1.5f.
     */
    public static final float SECONDS = 60f;

    /**
     * Set by validate on each call and read by validatePeriod; on an instance where validate has
     * not run it is still null.
     */
    CustShiftValidationCache cache;

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        ValidationResult result = null;

        String methodName = "validate";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(RmUtil.dumpEnterMethod(methodName, validatable));
        }

        // Check if we are an Advanced Request Manager Customer
        if (!LicenseUtil.isAdvancedRMLicense()) {
            // Without the advanced license the rule reports nothing, so the request passes this
            // check.
            return null;
        }
        print("\n\n********CUSTOM SHIFT REQUEST VALIDATION************\n\n");
        CustShiftReq customshiftRequest = (CustShiftReq) validatable;

        cache = customshiftRequest.getCache();
        ShiftAssignment shiftToCreate = cache.getNewShiftAssignToBeCreated(customshiftRequest, cache
                .getScheduleAccessManager());
        if (shiftToCreate == null) {
            // No shift can be built from the request, so the check stops with a hard failure
            // instead of looking at pay periods.
            return ValidationUtil.setHardValidationResult(customshiftRequest,
                    "CS_CANNOT_CREATE_SHIFT", null, getClass().getName());
        }
        // May be null when the request replaces no existing shift; every later step treats null as
        // nothing removed.
        ShiftAssignment shiftToDelete = cache.getExistingShiftAssignToBeDeleted(customshiftRequest,
                cache.getScheduleAccessManager());
        result = validateCustomShift(customshiftRequest, shiftToCreate, shiftToDelete);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(RmUtil.dumpExitMethod(methodName));
        }
        return result;
    }

    ValidationResult validateCustomShift(CustShiftReq request, ShiftAssignment shiftIn,
            ShiftAssignment shiftOut) throws Exception {
        ID empID = request.getEmployeeID();
        // Takes the earlier of the two start dates so the org setting is checked at the start of
        // the span the request touches.
        Date earliestStartDate = shiftIn.getStartTime();
        if (shiftOut != null) {
            earliestStartDate = DateUtil.getEarliestDate(shiftIn.getStartTime(), shiftOut
                    .getStartTime());
        }
        // required pay period hours must be enabled for the employee's org
        if (!RequiredPayPeriodHoursUtil.isRequiredPayPeriodHoursEnabledForEmployeeOrg(empID,
                earliestStartDate)) return null;

        RequiredPayPeriodHours hoursOut = null;
        if (shiftOut != null) {
            hoursOut = RequiredPayPeriodHoursUtil.getRequiredPayPeriodHours(empID, shiftOut
                    .getStartTime());
        }
        RequiredPayPeriodHours hoursIn = RequiredPayPeriodHoursUtil.getRequiredPayPeriodHours(
                empID, shiftIn.getStartTime());
        // With no shift removed only one period exists, so hoursOut stays null and validatePeriods
        // never hands it to validatePeriod.
        boolean samePeriod = true;
        if (shiftOut != null) {
            samePeriod = RequiredPayPeriodHoursUtil.isPeriodDatesSame(hoursOut, hoursIn);
        }
        return validatePeriods(request, hoursOut, hoursIn, shiftOut, shiftIn, samePeriod);
    }

    ValidationResult validatePeriods(CustShiftReq request, RequiredPayPeriodHours hoursOut,
            RequiredPayPeriodHours hoursIn, ShiftAssignment shiftOut, ShiftAssignment shiftIn,
            boolean samePeriod) throws Exception {
        if (samePeriod) {
            // One period holds both changes: the old shift's minutes come off and the new shift's
            // go on before the balance is checked.
            return validatePeriod(request, hoursIn, shiftOut, shiftIn);
        }
        ValidationResult result1 = validatePeriod(request, hoursOut, shiftOut, null);
        ValidationResult result2 = validatePeriod(request, hoursIn, null, shiftIn);
        // Both periods are evaluated, each adjusting its own hours object, but a failure in the
        // removed shift's period is the one reported.
        return (result1 != null ? result1 : result2);
    }

    ValidationResult validatePeriod(CustShiftReq request, RequiredPayPeriodHours hours,
            ShiftAssignment shiftOut, ShiftAssignment shiftIn) throws Exception {
        print("\n=====validatePeriod==========\n");
        if (hours == null) throw new NullPointerException("RequiredPayPeriodHours is null");

        print("Hours: " + hours + "\n");

        // Local running value used only for the reported number; the pass or fail test below reads
        // the balance back from hours.
        int balance = hours.getBalanceMinutes();
        if (shiftOut != null) {
            // calculate the paid scheduled minutes for shiftOut
            int minutesOut = cache.getPaidDurationForSegment(shiftOut, shiftOut.getStartTime(),
                    shiftOut.getEndTime());
            print("shiftOut  Balance: " + balance + " + minutesOut " + minutesOut + " = "
                    + (balance - minutesOut));
            balance -= minutesOut;
            // Changes the hours object in place, so the shiftIn adjustment that follows in the
            // same call builds on this change.
            hours.setScheduledMinutes(hours.getScheduledMinutes() - minutesOut);
        }
        if (shiftIn != null) {
            // calculate the paid scheduled minutes for shiftIn
            int minutesIn = cache.getPaidDurationForSegment(shiftIn, shiftIn.getStartTime(),
                    shiftIn.getEndTime());
            print("shiftIn  Balance: " + balance + " + minutesIn " + minutesIn + " = "
                    + (balance + minutesIn));
            balance += minutesIn;
            hours.setScheduledMinutes(hours.getScheduledMinutes() + minutesIn);
        }
        // a negative balance left in the period is a SOFT failure
        if (hours.getBalanceMinutes() < 0) { // fail this period
            // Worked case: a starting local balance of 30 minutes, a removed 480 minute shift and
            // an added 360 minute shift give -90, reported against the period start date as -1.5
            // hours.
            return ValidationUtil.setSoftValidationResult(request,
                    "CSR_REQUIRED_PAY_PERIOD_HOURS_FAIL", hours.getStartDate(), Float
                            .valueOf(balance / SECONDS), CLASSNAME);
        }
        return null; // the period passes
    }

    private void print(String string) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(string);
        }
    }
}
