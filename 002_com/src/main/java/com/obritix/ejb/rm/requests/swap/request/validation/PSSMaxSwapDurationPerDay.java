package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This validator verifies that the employee receiving work in a shift swap does not 
 * violate the supplied maximum shift duration policy, measured either within the 
 * organization day or within any 24-hour window.
 */
public class PSSMaxSwapDurationPerDay implements Validator {

    /**
     * The limit is read per org of the employee who receives the shift, not per org of the
     * request.
     */
    private final static String m_className = PSSMaxSwapDurationPerDay.class.getName();
    private static final Category m_cat = Log.initCategory (m_className);

    public final static String MAX_SHIFT_DURATION_VALUE = "MAX_SHIFT_DURATION_VALUE";
    public final static String MAX_SHIFT_DURATION_UNIT = "MAX_SHIFT_DURATION_UNIT";
    public final static int MAX_SHIFT_DURATION_UNIT_24HOURS = 1;
    public final static int MAX_SHIFT_DURATION_UNIT_ORGHOO = 0;
    public final static ID RULE_ID = new ID(-194034);

    //Slots are of 15 minutes interval.
    private static final int SLOT_INTERVAL = 15; //in minutes

    /**
     * Validate that the employee receiving work is not over the max allowable shift duration policy.
     * 
     * @param request - the ShiftSwapRequest to validate 
     * @return A Validatation result that captures all the information
     */
    @Override
    public ValidationResult validate(Validatable request) throws Exception {

        ValidationResult result = null;
        final String methodName = "validate";

        if (m_cat.isDebugEnabled()) m_cat.debug( RmUtil.dumpEnterMethod (methodName, request) );

        ShiftSwapRequest ssr = (ShiftSwapRequest) request;
        ShiftSwapValidationCache valCache = getValidationCache(ssr);

        ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();


        ShiftSwapItem ssItem1 = ssr.getShiftSwapItems().get(0);
        ShiftSwapItem ssItem2 = ssr.getShiftSwapItems().get(1);

        //Consider the dest item if the source is a time off.
        if (ssItem1.getShiftType().equals("time-off")) {
            ssItem1 = ssr.getShiftSwapItems().get(1);
            ssItem2 = ssr.getShiftSwapItems().get(0);
        }

        //Request may be tentative (i.e., for validation purposes) or not (i.e., approved for processing request).
        ShiftAssignment[] saArray = getShiftsAfterSwap(ssr);

        //Build a map of each eligible swap item to the shift received by the other employee.
        Map<ShiftSwapItem, ShiftAssignment> swapItemToReceivingSAMap = new HashMap<ShiftSwapItem, ShiftAssignment>();
        // saArray[0] and [1] are the shifts from one side and [2] and [3] from the other; the one
        // whose owner matches the other item's employee is the shift that employee receives.
        swapItemToReceivingSAMap.put(ssItem1, ssItem2.getEmployeeID().
                                     equals(saArray[0].getWorkResourceID()) ? 
                                     saArray[0] : saArray[1]);
        if (!ssItem2.getShiftType().equals("time-off")) {
            //Get the shift assignment that is going to the employee of item1.
            ShiftAssignment sa = ssItem1.getEmployeeID().equals(saArray[2].getWorkResourceID()) ? 
                saArray[2] : saArray[3];
            // When both sides resolve to the same assignment it is checked only once.
            if (!swapItemToReceivingSAMap.containsValue(sa)) swapItemToReceivingSAMap.put(ssItem2, sa);
        }

        for (ShiftSwapItem ssItem : swapItemToReceivingSAMap.keySet()) {
            ShiftAssignment receivingShift = swapItemToReceivingSAMap.get(ssItem);
            //Ensure that the shift is a valid/not-compressed shift.
            if (!isValidShift(receivingShift)) continue;

            //Verify for the shift receiving employee's org.
            ID orgID = valCache.getEmpIDToOrgIDMap().get(receivingShift.getWorkResourceID());
            // The org comes from the cache's employee-to-org map, keyed by the receiving employee.
            if (valCache.isValidationRequiredForOrg(orgID, 
                                                    "shift-swap", m_className)) {

                //If validation is required, fetch the param values.
                ValidationRuleManager valMan = RmManagerFactory.getInstance().
                getValidationRuleManager();
                Map<String, Integer> ruleParams = valMan.getValidationRuleParams(orgID, RULE_ID);
                int maxDuration = ruleParams.get(MAX_SHIFT_DURATION_VALUE).intValue();
                // Unit 0 measures within the org day; any other value falls through to the sliding
                // 24-hour window.
                int unit = ruleParams.get(MAX_SHIFT_DURATION_UNIT).intValue();
                ValidationResult itemResult;
                if (unit == MAX_SHIFT_DURATION_UNIT_ORGHOO) {
                    itemResult = verifyOrgDayShiftDurationForItem(ssItem, 
                                                              maxDuration, sam, ssr, receivingShift);
                } else {
                    itemResult = verify24HourShiftDurationForItem(ssItem, 
                                                              maxDuration, sam, ssr, receivingShift);
                }
                //Only keep the first validation result.
                if (result == null) result = itemResult;
            }
        }

        if (m_cat.isDebugEnabled()) m_cat.debug( RmUtil.dumpExitMethod (methodName) );

        return result;
    }

    /**
     * Returns the shift assignments after the swap. Protected so that subclasses can supply them.
     * @param ssr
     * @return the shift assignments after the swap
     * @throws Exception
     */
    protected ShiftAssignment[] getShiftsAfterSwap(ShiftSwapRequest ssr) throws Exception {
        return ShiftSwapRequestUtil.getShiftsAfterSwap(ssr, ssr.isTentative());
    }

    /**
     * Verify that the shift is not null and does not consist of a single gap covering the whole shift.
     * 
     * @param shift
     * @return true if the shift is valid
     * @throws Exception
     */
    private boolean isValidShift(ShiftAssignment shift) throws Exception {
        // A shift whose only gap spans its full time range holds no work, so it is skipped.
        return shift != null && !ValidationCache.
            getAllGaps(shift, Collections.emptyList()).
            equals(Arrays.asList(new TimeRange[] {new TimeRange (shift.getStartTime(),
                                                                 shift.getEndTime())}));
    }

    /**
     * Convenience to return the typecast validation cache.
     * @param ssr
     * @return
     */
    protected ShiftSwapValidationCache getValidationCache(ShiftSwapRequest ssr) {
        return (ShiftSwapValidationCache) ssr.getValidationCache();
    }

    /**
     * Validate that the org work day shift duration does not violate the max shift duration 
     * policy for the received shift duration.
     * Algorithm:
     * 1. Determine the working day start and end for the received shift.
     * 2. Get the list of shifts for the employee during the period.
     * 3. Drop the shifts starting within that day and add the received shift.
     * 4. Sum the paid durations of the shifts that overlap the day.
     * 5. If this is greater than the limit return a validation result. 
     * @param ssItem
     * @param maxDuration
     * @param sam
     * @param ssr
     * @param receivingShift
     * @return a soft validation result if the limit is exceeded, otherwise null
     */
    private ValidationResult verifyOrgDayShiftDurationForItem(ShiftSwapItem ssItem, int maxDuration, ScheduleAccessManager sam, ShiftSwapRequest ssr, ShiftAssignment receivingShift) throws Exception {
        ValidationResult result = null;

        ShiftSwapValidationCache cache = getValidationCache(ssr);
        Organization org = cache.getOrganizationForEmployeeDuringPeriod(receivingShift.getWorkResourceID(), ssItem.getStartDate(), ssItem.getEndDate());
        //Determine the dates.
        Calendar startCal = Calendar.getInstance(org.getTimeZone());
        startCal.setTime(ssItem.getStartDate());
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        // The org day starts at local midnight shifted by the day boundary offset in minutes; e.g.
        // offset 360 gives a day from 06:00 to 06:00 the next day.
        startCal.add(Calendar.MINUTE, org.getDayBoundaryOffset());

        Calendar endCal = Calendar.getInstance(org.getTimeZone());
        endCal.setTime(startCal.getTime());
        // Adding HOUR on the calendar keeps the window 24 elapsed hours even across a
        // daylight-saving change.
        endCal.add(Calendar.HOUR, 24);

        Collection origSaColl = sam.getPublishedEventsForWorkResourceByType(Event.EVENT_TYPE_SHIFT_ASSIGNMENT, receivingShift.getWorkResourceID(), startCal.getTime(), endCal.getTime());

        int shiftDuration = 0;
        // Published shifts starting inside the day are dropped and replaced by the received shift,
        // so the day is measured as it would be after the swap.
        Collection saColl = getCollWithoutShiftStartingOnDay(origSaColl, startCal.getTime(), endCal.getTime());
        if (receivingShift != null) saColl.add(receivingShift);
        for (Iterator it = saColl.iterator(); it.hasNext();) {
            ShiftAssignment sAssgn = (ShiftAssignment) it.next();
            if (TimePeriodUtil.overlap(sAssgn.getStartTime(), sAssgn.getEndTime(), startCal.getTime(), endCal.getTime())) shiftDuration += getPaidDurationForSegment(sAssgn, startCal.getTime(), endCal.getTime());
        }

        // shiftDuration is in minutes, so maxDuration must be in minutes too; equal passes.
        if (shiftDuration > maxDuration) {
            result = ValidationUtil.setSoftValidationResult(ssr, "PSS_SHIFT_MAX_DURATION_ORG_DAY", String.valueOf(shiftDuration), String.valueOf(maxDuration), ssItem.getStartDate(), cache.getEmployeeNameByID(receivingShift.getWorkResourceID()), m_className);
        }
        return result;
    }

    /**
     * Utility to get a collection that does not contain a shift with a start date in the range of the dates passed in.
     *
     * @param saColl
     * @return An Array list with all but the shift with the given start date interval.
     */
    private Collection getCollWithoutShiftStartingOnDay(Collection saColl, Date start, Date end) {
        Collection col = new ArrayList();
        for (Iterator it = saColl.iterator(); it.hasNext();) {
            ShiftAssignment sAssgn = (ShiftAssignment) it.next();
            // Shifts starting outside the range are kept, including ones that began the day before
            // and run into it.
            if (!DateUtil.isInRange(start, end, sAssgn.getStartTime())) col.add(sAssgn);
        }
        return col;
    }

    /**
     * Verify that the paid shift duration within any 24-hour window around the 
     * received shift does not exceed the max shift duration policy.
     * 
     * Algorithm:
     * 1. Get the shift information for the employee for the period around the swap item.
     * 2. Drop the shifts starting on the org day of the item and add the received shift.
     * 3. Slide a 24-hour window in 15-minute steps over the period and sum the paid 
     * durations of the shifts, less unpaid events, within the window.
     * 4. If this is greater than the limit return a validation result.
     * 
     * @param ssItem
     * @param maxDuration
     * @param sam
     * @param ssr
     * @param receivingShift
     * @return a soft validation result if the limit is exceeded, otherwise null
     */
    private ValidationResult verify24HourShiftDurationForItem(ShiftSwapItem ssItem, int maxDuration, ScheduleAccessManager sam, ShiftSwapRequest ssr, ShiftAssignment receivingShift) throws Exception {

        ValidationResult result = null;
        ShiftSwapValidationCache cache = getValidationCache(ssr);

        Organization org = cache.getOrganizationForEmployeeDuringPeriod(receivingShift.getWorkResourceID(), ssItem.getStartDate(), ssItem.getEndDate());

        //Determine the start of the day of the swap item.
        Calendar startCal = Calendar.getInstance(org.getTimeZone());
        startCal.setTime(ssItem.getStartDate());
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);

        Date orgDayStart =  startCal.getTime();

        // Events are fetched from 24 hours before the item's day so windows reaching back a full
        // day see earlier shifts.
        startCal.add(Calendar.HOUR, -24);
        Calendar orgDayEnd = Calendar.getInstance(org.getTimeZone());
        orgDayEnd.setTime(orgDayStart);
        orgDayEnd.add(Calendar.HOUR, 24);

        Calendar endCal = Calendar.getInstance(org.getTimeZone());
        endCal.setTime(ssItem.getEndDate());
        endCal.add(Calendar.HOUR, 24);

        Collection origSaColl = sam.getPublishedEventsForWorkResourceByType(Event.EVENT_TYPE_SHIFT_ASSIGNMENT, receivingShift.getWorkResourceID(), startCal.getTime(), endCal.getTime());


        //The sliding window starts 24 hours before the start of the period.
        startCal.setTime(getPeriodStartDate(origSaColl, ssItem));
        startCal.add(Calendar.HOUR, -24);


        Calendar iterCal = Calendar.getInstance(org.getTimeZone());
        iterCal.setTime(startCal.getTime());
        // iterCal stays exactly 24 hours after startCal, since both advance by the same step.
        iterCal.add(Calendar.HOUR, 24);

        Date endPeriod = getPeriodEndDate(origSaColl, ssItem);

        Collection saColl = getCollWithoutShiftStartingOnDay(origSaColl, orgDayStart, orgDayEnd.getTime());
        if (receivingShift != null) saColl.add(receivingShift);

        // Each step moves the window 15 minutes; e.g. a 48-hour span is checked in 192 windows.
        // The first window over the limit returns immediately.
        while (startCal.getTime().before(endPeriod)) {
            int shiftDuration = 0;
            for (Iterator it = saColl.iterator(); it.hasNext();) {
                ShiftAssignment sAssgn = (ShiftAssignment) it.next();
                shiftDuration += getPaidDurationForSegment(sAssgn, startCal.getTime(), iterCal.getTime());
            }

            if (shiftDuration > maxDuration) {
                return ValidationUtil.setSoftValidationResult(ssr, "PSS_SHIFT_MAX_DURATION", String.valueOf(maxDuration), cache.getEmployeeNameByID(receivingShift.getWorkResourceID()), m_className);
            }

            startCal.add(Calendar.MINUTE, SLOT_INTERVAL);
            iterCal.add(Calendar.MINUTE, SLOT_INTERVAL);
            shiftDuration = 0;
        }

        return result;
    }

    private Date getPeriodEndDate(Collection saColl, ShiftSwapItem ssItem) {
        for (Iterator it = saColl.iterator(); it.hasNext();) {
            ShiftAssignment sAssgn = (ShiftAssignment) it.next();
            if (sAssgn.getStartTime().after(ssItem.getStartDate()) && sAssgn.getStartTime().before(ssItem.getEndDate())) {
                return sAssgn.getEndTime();
            }
        }
        return ssItem.getEndDate();
    }

    private Date getPeriodStartDate(Collection saColl, ShiftSwapItem ssItem) {
        for (Iterator it = saColl.iterator(); it.hasNext();) {
            ShiftAssignment sAssgn = (ShiftAssignment) it.next();
            if (sAssgn.getEndTime().after(ssItem.getStartDate()) && sAssgn.getEndTime().before(ssItem.getEndDate())) {
                return sAssgn.getStartTime();
            }
        }
        return ssItem.getStartDate();
    }

    //This is to get the paid shift duration for the time period supplied.
    private int getPaidDurationForSegment(ShiftAssignment sa, Date startPeriod, Date endPeriod) {
        int paidDuration = 0;
        // Four cases clip the shift to the window: fully inside counts its stored duration,
        // otherwise only the covered minutes. A shift sharing an exact boundary with the window
        // matches none of the partial cases and counts zero.
        if (TimePeriodUtil.inside(sa.getStartTime(), sa.getEndTime(), startPeriod, endPeriod)) {
            paidDuration = sa.getDuration();
        } else if (sa.getStartTime().before(startPeriod) && sa.getEndTime().after(endPeriod)) {
            paidDuration = (int)(endPeriod.getTime() - startPeriod.getTime())/60000;
        } else if (sa.getStartTime().after(startPeriod) && sa.getStartTime().before(endPeriod) && sa.getEndTime().after(endPeriod)) {
            paidDuration = (int)(endPeriod.getTime() - sa.getStartTime().getTime())/60000;
        } else if (sa.getEndTime().after(startPeriod) && sa.getEndTime().before(endPeriod) && sa.getStartTime().before(startPeriod)) {
            paidDuration = (int)(sa.getEndTime().getTime() - startPeriod.getTime())/60000;
        }

        // Unpaid child events overlapping the window are subtracted with the same clipping, so
        // paid minutes can go below the shift's own clipped length.
        for (Iterator itr = sa.getChildren().iterator(); itr.hasNext();) {
            ShiftEventAssignment shiftEventAssn = (ShiftEventAssignment) itr.next();
            if (TimePeriodUtil.overlap(startPeriod, endPeriod, shiftEventAssn.getStartTime(), shiftEventAssn.getEndTime())) {
                if (!shiftEventAssn.getPaid()) {
                    if (TimePeriodUtil.inside(shiftEventAssn.getStartTime(), shiftEventAssn.getEndTime(), startPeriod, endPeriod)) {
                        paidDuration -= shiftEventAssn.getDuration();
                    } else if (shiftEventAssn.getStartTime().before(startPeriod) && shiftEventAssn.getEndTime().after(endPeriod)) {
                        paidDuration -= (int)(endPeriod.getTime() - startPeriod.getTime())/60000;
                    } else if (shiftEventAssn.getStartTime().after(startPeriod) && shiftEventAssn.getStartTime().before(endPeriod) && shiftEventAssn.getEndTime().after(endPeriod)) {
                        paidDuration -= (int)(endPeriod.getTime() - shiftEventAssn.getStartTime().getTime())/60000;
                    } else if (shiftEventAssn.getEndTime().after(startPeriod) && shiftEventAssn.getEndTime().before(endPeriod) && shiftEventAssn.getStartTime().before(startPeriod)) {
                        paidDuration -= (int)(shiftEventAssn.getEndTime().getTime() - startPeriod.getTime())/60000;
                    }
                }
            }
        }
        return paidDuration;
    }

}
