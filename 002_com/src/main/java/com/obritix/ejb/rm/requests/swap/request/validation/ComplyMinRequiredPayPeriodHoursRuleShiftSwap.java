/*
 * Checks, for each of the two employees in a shift swap, whether the paid minutes they give away
 * and receive would leave their required pay period hours short, and returns a soft validation
 * result if so. validate stores the request's cache in a field and calls validateEmployee once per
 * employee, with the item roles reversed for the second. validateEmployee loads the pay period
 * hours for each item's start date, and validatePeriods applies the minutes to one period or to
 * two. The one-way and two-way methods adjust the scheduled minutes on the hours objects and test
 * the resulting balance. Paid minutes come from cached shift assignments, taken whole or, for
 * partial swaps, from the assignment before or after the swap.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.requests.timeoff.requiredpayperiodhours.RequiredPayPeriodHours;
import com.obritix.ejb.rm.requests.timeoff.requiredpayperiodhours.RequiredPayPeriodHoursUtil;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;

import java.util.Date;
import java.util.List;

public class ComplyMinRequiredPayPeriodHoursRuleShiftSwap implements Validator {

    private static final String CLASSNAME = ComplyMinRequiredPayPeriodHoursRuleShiftSwap.class.getName();
    private static final Category LOGGER = Log.initCategory(CLASSNAME);

    public static final ID RULE_ID = new ID(-194077);

    /**
     * Minimum number of swap items validate accepts; only the first two items are read.
     */
    private static final int ITEMS_SIZE_TWO = 2;

    /**
     * Divisor that turns minutes into hours for the reported shortfall; as a float it keeps
     * fractions, so -90 minutes is reported as -1.5.
     */
    private static final float SECONDS = 60;

    /**
     * Set from the request on each validate call and read by every helper that looks up names or
     * shifts, so those helpers depend on validate having assigned it first.
     */
    ShiftSwapValidationCache cache;

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        String methodName = "validate";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(RmUtil.dumpEnterMethod(methodName, validatable));
        }

        // Without the advanced license the rule is skipped and the swap passes.
        if (!LicenseUtil.isAdvancedRMLicense()) {
            return null;
        }

        print("\n\n********VALIDATION************\n\n");

        ShiftSwapRequest request = (ShiftSwapRequest) validatable;
        cache = request.getCache();

        List<ShiftSwapItem> items = request.getShiftSwapItems();
        // Fewer than two items is treated as a runtime error rather than a soft failure.
        if (items.size() < ITEMS_SIZE_TWO) {
            throw new RmRuntimeException();
        }

        // The first employee gives item 0 and receives item 1.
        ShiftSwapItem itemOut1 = items.get(0);
        ShiftSwapItem itemIn1 = items.get(1);
        ID empID1 = itemOut1.getEmployeeID();
        ValidationResult result1 = validateEmployee(request, empID1, itemOut1, itemIn1);

        // Roles are reversed for the second employee: they give item 1 and receive item 0.
        ShiftSwapItem itemOut2 = items.get(1);
        ShiftSwapItem itemIn2 = items.get(0);
        ID empID2 = itemOut2.getEmployeeID();
        ValidationResult result2 = validateEmployee(request, empID2, itemOut2, itemIn2);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(RmUtil.dumpExitMethod(methodName));
        }

        // Both employees are always checked, but only one result is returned, and the first
        // employee's failure takes precedence.
        return result1 != null ? result1 : result2;
    }

    ValidationResult validateEmployee(ShiftSwapRequest request, ID empID, ShiftSwapItem itemOut, ShiftSwapItem itemIn)
            throws Exception {

        print("\n==================\nrequest \n" + request.toString() + "\n==================\n");

        // Whether the feature is enabled is decided by the earlier of the two start dates.
        Date earliestStartDate = DateUtil.getEarliestDate(itemOut.getStartDate(), itemIn.getStartDate());

        if (!RequiredPayPeriodHoursUtil.isRequiredPayPeriodHoursEnabledForEmployeeOrg(empID, earliestStartDate)) {
            return null;
        }

        String empName = cache.getEmployeeNameByID(empID);
        print("empName  " + empName);
        print("itemOut: \n");
        print(itemOut.toString() + "\n");
        print("itemIn: \n");
        print(itemIn.toString() + "\n");

        // Each item's pay period is looked up by that item's own start date, so a swap that
        // crosses a period boundary gives two different periods.
        RequiredPayPeriodHours hoursOut = RequiredPayPeriodHoursUtil.getRequiredPayPeriodHours(empID,
                itemOut.getStartDate());
        RequiredPayPeriodHours hoursIn = RequiredPayPeriodHoursUtil.getRequiredPayPeriodHours(empID,
                itemIn.getStartDate());
        boolean samePeriod = RequiredPayPeriodHoursUtil.isPeriodDatesSame(hoursOut, hoursIn);
        return validatePeriods(samePeriod, hoursOut, hoursIn, empID, request, itemOut, itemIn);
    }

    ValidationResult validatePeriods(boolean samePeriod, RequiredPayPeriodHours hoursOut,
            RequiredPayPeriodHours hoursIn, ID empID, ShiftSwapRequest request, ShiftSwapItem itemOut,
            ShiftSwapItem itemIn) throws Exception {
        ValidationResult result;
        // In one period, both the outgoing and incoming minutes adjust the same hours object, so
        // only the net change is tested. Otherwise each side is tested against its own period, and
        // the null item argument tells the period method which side to skip.
        if (samePeriod) {
            result = validateEmployeePeriod(hoursOut, empID, request, itemOut, itemIn);
        } else {
            print("samePeriod=false");
            result = validateEmployeePeriod(hoursOut, empID, request, itemOut, null);
            ValidationResult result2 = validateEmployeePeriod(hoursIn, empID, request, null, itemIn);
            result = result != null ? result : result2;
        }
        return result;
    }

    ValidationResult validateEmployeePeriod(RequiredPayPeriodHours hours, ID empID, ShiftSwapRequest request,
            ShiftSwapItem itemOut, ShiftSwapItem itemIn) throws Exception {

        print("\n=====validateEmployeePeriod==========\n");
        print("Hours: " + hours + "\n");

        if (request.isOneWay()) {
            return validateEmployeePeriodOneWay(hours, empID, request, itemOut, itemIn);
        } else {
            return validateEmployeePeriodTwoWay(hours, empID, request, itemOut, itemIn);
        }
    }

    ValidationResult validateEmployeePeriodTwoWay(RequiredPayPeriodHours hours, ID empID, ShiftSwapRequest request,
            ShiftSwapItem itemOut, ShiftSwapItem itemIn) throws Exception {

        print("\n=====validateEmployeePeriodTwoWay==========\n");

        // Local running balance, used only for the reported figure.
        int balance = hours.getBalanceMinutes();
        String balanceString = " Balance: ";

        if (itemOut != null) {
            long minutesOut = calculatePaidMinutesOut(request, itemOut);
            print("Two way swap OUT " + balanceString + balance + " - minutesOut " + minutesOut + " = "
                    + (balance - minutesOut));
            balance = (int) (balance - minutesOut);
            // Changes the scheduled minutes on the hours object itself, so any later read of that
            // object sees the adjustment.
            hours.setScheduledMinutes(hours.getScheduledMinutes() - (int) minutesOut);
        }

        if (itemIn != null) {
            long minutesIn = calculatePaidMinutesIn(request, itemIn);
            print("Two way swap IN " + balanceString + balance + " + minutesIn " + minutesIn + " = "
                    + (balance + minutesIn));
            balance = (int) (balance + minutesIn);
            hours.setScheduledMinutes(hours.getScheduledMinutes() + (int) minutesIn);
        }

        // The test reads the balance from the hours object after its scheduled minutes have been
        // adjusted. Example: a balance of 120 minutes, 480 minutes out and 300 in gives a local
        // balance of -60, which is reported as -1.0 hours.
        if (hours.getBalanceMinutes() < 0) {
            return ValidationUtil.setSoftValidationResult(request,
                    "SHIFTSWAP_REQUEST_REQUIRED_PAY_PERIOD_HOURS_FAIL", cache.getEmployeeNameByID(empID),
                    hours.getStartDate(), Float.valueOf(balance / SECONDS), CLASSNAME);
        }

        return null;
    }

    ValidationResult validateEmployeePeriodOneWay(RequiredPayPeriodHours hours, ID empID, ShiftSwapRequest request,
            ShiftSwapItem itemOut, ShiftSwapItem itemIn) throws Exception {

        print("\n=====validateEmployeePeriodOneWay==========\n");

        int balance = hours.getBalanceMinutes();

        String balanceString = " Balance: ";
        // Only one side is applied in a one-way swap: the outgoing item if it is present and of
        // shift type, otherwise the incoming item. Across two periods, the outgoing call passes a
        // null itemIn and the incoming call passes a null itemOut, which selects each branch.
        if (itemOut != null && itemOut.isSwapTypeShift()) {
            long minutesOut = calculatePaidMinutesOut(request, itemOut);
            print("One way swap " + balanceString + balance + " - minutesOut " + minutesOut + " = "
                    + (balance - minutesOut));
            balance = (int) (balance - minutesOut);
            hours.setScheduledMinutes(hours.getScheduledMinutes() - (int) minutesOut);

            if (hours.getBalanceMinutes() < 0) {
                return ValidationUtil.setSoftValidationResult(request,
                        "SHIFTSWAP_REQUEST_REQUIRED_PAY_PERIOD_HOURS_FAIL", cache.getEmployeeNameByID(empID),
                        hours.getStartDate(), Float.valueOf(balance / SECONDS), CLASSNAME);

            }
        } else {
            // Also reached when itemOut is present but not of shift type; in that case the
            // incoming item is applied instead.
            if (itemIn != null) {
                long minutesIn = calculatePaidMinutesIn(request, itemIn);
                print("One way swap " + balanceString + balance + " + minutesIn " + minutesIn + " = "
                        + (balance + minutesIn));
                balance = (int) (balance + minutesIn);
                hours.setScheduledMinutes(hours.getScheduledMinutes() + (int) minutesIn);

                if (hours.getBalanceMinutes() < 0) {
                    return ValidationUtil.setSoftValidationResult(request,
                            "SHIFTSWAP_REQUEST_REQUIRED_PAY_PERIOD_HOURS_FAIL", cache.getEmployeeNameByID(empID),
                            hours.getStartDate(), Float.valueOf(balance / SECONDS), CLASSNAME);
                }
            }
        }
        return null;
    }

    ShiftAssignment[] getShiftsAfterSwap(ShiftSwapRequest ssr) throws Exception {
        return ShiftSwapRequestUtil.getShiftsAfterSwap(ssr, true);
    }

    ShiftAssignment[] getOriginalShiftAssignments() throws Exception {
        ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();
        return cache.getShiftAssignsForReqSameOrgDay(true, sam);
    }

    long calculatePaidMinutesIn(ShiftSwapRequest request, ShiftSwapItem item) throws Exception {

        // For a partial swap, the paid time is read from the shift assignments as they would be
        // after the swap, not from the item's own shift.
        if (item.getIsPartial()) {
            ShiftAssignment[] saSwapped = getShiftsAfterSwap(request);
            // Picks the swapped assignment whose first work resource is not the item's employee.
            // For example, if entry 0 belongs to that employee, entry 1 is used.
            ShiftAssignment sa = (saSwapped[0].getWorkResourceIDs().iterator().next()).equals(item.getEmployeeID())
                    ? saSwapped[1] : saSwapped[0];
            // Paid time is divided by 1000 and then by 60, from milliseconds to whole minutes,
            // with truncation: 27,000,000 becomes 450.
            long minutesSwapped = ShiftSwapRequestUtil.getPaidTimeInShiftAssignment(sa) / 1000 / 60;

            print("Swapped Mins= " + minutesSwapped + " EMP " + sa.getWorkResourceID());

            return minutesSwapped;
        }
        
        return calculatePaidMinutes(true, item);
    }

    long calculatePaidMinutesOut(ShiftSwapRequest request, ShiftSwapItem item) throws Exception {
        if (item.getIsPartial()) {
            ShiftAssignment sa = null;
            // Shift assignments before the swap, on the same org day, fetched through the schedule
            // access manager.
            ShiftAssignment[] saBefore = getOriginalShiftAssignments();

            // Matches on the first work resource ID, checking entry 0 before entry 1 and skipping
            // null entries.
            if (saBefore[0] != null && (saBefore[0].getWorkResourceIDs().iterator().next()).equals(item.getEmployeeID())) {
                sa = saBefore[0];
            } else if (saBefore[1] != null &&
                    (saBefore[1].getWorkResourceIDs().iterator().next()).equals(item.getEmployeeID())) {
                sa = saBefore[1];
            }
            
            // If neither original assignment belongs to the item's employee, a hard validation
            // exception is raised with the item's dates, employee and ID.
            if (sa == null) {
                throw RequestUtil.createAndLogRmHardValidationException("SS_SHIFTNOTFOUND_FOR_SSITEM",
                        "SS_SHIFTNOTFOUND_FOR_SSITEM",
                        new Object[] { item.getStartDate(), item.getEndDate(), item.getEmployeeID(), item.getID() },
                        LOGGER);
            }

            long minutesOriginal = ShiftSwapRequestUtil.getPaidTimeInShiftAssignment(sa) / 1000 / 60;

            print("Original Mins= " + minutesOriginal + " EMP " + sa.getWorkResourceID());

            return minutesOriginal;
        }
        return calculatePaidMinutes(false, item);
    }

    /**
     * Handles whole-shift items: the cached assignment for the item is converted to paid minutes
     * in the same way as for partial items.
     */
    long calculatePaidMinutes(boolean itemIsIncoming, ShiftSwapItem item) throws Exception {
        ShiftAssignment shiftAssignment = getShiftFromCache(itemIsIncoming, item);
        // If no assignment is cached for the item, the same hard validation exception as for
        // partial items is raised.
        if (shiftAssignment == null) {
            throw RequestUtil.createAndLogRmHardValidationException("SS_SHIFTNOTFOUND_FOR_SSITEM",
                    "SS_SHIFTNOTFOUND_FOR_SSITEM",
                    new Object[] { item.getStartDate(), item.getEndDate(), item.getEmployeeID(), item.getID() },
                    LOGGER);
        }
        return ShiftSwapRequestUtil.getPaidTimeInShiftAssignment(shiftAssignment) / 1000 / 60;
    }

    ShiftAssignment getShiftFromCache(boolean itemIsIncoming, ShiftSwapItem item)
            throws Exception {
        // The lookup goes by the item alone; the direction flag is not passed on to the cache.
        return cache.getShiftAssignForShiftSwapItem(item, true, null);
    }

    private void print(String string) {
        // Writes trace text only when debug logging is enabled.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(string);
        }
    }
}
