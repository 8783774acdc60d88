/*
 * Rejects, with a soft validation result, a partial shift swap that would give an employee more
 * paid shift time than the organization allows, either within the organization's day or within any
 * rolling 24-hour window. validate pairs each swap item with the shift its recipient ends up
 * holding, taken from getShiftsAfterSwap, and skips pairs whose shift is null or entirely gap. For
 * each remaining pair whose organization requires this check, the rule parameters pick one of two
 * verifiers. Both load the recipient's published events around the item, drop those starting on
 * the validated day, add the received shift, and sum paid minutes through
 * getPaidDurationForSegment.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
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

public class PSSMaxSwapDurationPerDay
implements Validator
{
    private static final String m_className = PSSMaxSwapDurationPerDay.class.getName();
    private static final Category m_cat = Log.initCategory(m_className);

    /**
     * Indexes into the result of getShiftsAfterSwap: entries 2 and 3 hold the candidates for the
     * second swap item's receiving shift.
     */
    private final int TWO = 2;
    private final int THREE = 3;

        /**
         * Rule parameter key for the limit that the summed paid minutes are compared with.
         */
        public static final String MAX_SHIFT_DURATION_VALUE = "MAX_SHIFT_DURATION_VALUE";

        /**
         * Rule parameter key choosing the window: ORGHOO (0) measures the organization's day, any
         * other value the rolling 24-hour check.
         */
        public static final String MAX_SHIFT_DURATION_UNIT = "MAX_SHIFT_DURATION_UNIT";
        public static final int MAX_SHIFT_DURATION_UNIT_24HOURS = 1;
        public static final int MAX_SHIFT_DURATION_UNIT_ORGHOO = 0;

    /**
     * Identifier under which ValidationRuleManager stores this rule's parameters per organization.
     */
    public static final ID RULE_ID = new ID(-194034);

    /**
     * Permitted to swap apply to only scheduled shifts swaps
     * In case of a partial shift swap where a split is not necessary and 1 shift is split into several parts,
     * each part is validated. Validation fails if sum of all split shifts is more than the max value allowed
     * for any 24 hr consecutive period for 1 employee.
     *
     */

    @Override
    public ValidationResult validate(Validatable r) throws Exception {

        ValidationResult result = null;

        String methodName = "validate";
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, r));
        }

        ShiftSwapRequest ssr = (ShiftSwapRequest)r;
        ShiftSwapValidationCache valCache = getValidationCache(ssr);
        ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();

        ShiftSwapItem ssItem1 = (ShiftSwapItem)ssr.getShiftSwapItems().get(0);
        ShiftSwapItem ssItem2 = (ShiftSwapItem)ssr.getShiftSwapItems().get(1);

        // Swaps with no partial item are not checked by this rule.
        if (!ssItem1.getIsPartial() && !ssItem2.getIsPartial()) {
            return result;
        }

        // When the first item is time-off the two are exchanged, so ssItem1 below refers to the
        // shift side of the swap.
        if(ssItem1.getShiftType().equals("time-off")){
            ssItem1 = (ShiftSwapItem)ssr.getShiftSwapItems().get(1);
            ssItem2 = (ShiftSwapItem)ssr.getShiftSwapItems().get(0);
        }


        ShiftAssignment[] saArray = getShiftsAfterSwap(ssr, sam);


        Map<ShiftSwapItem, ShiftAssignment> swapItemToReceivingSAMap = new HashMap<ShiftSwapItem, ShiftAssignment>();
        // Entries 0 and 1 are the candidates for the first item: the one owned by the second
        // item's employee is what that employee receives, otherwise entry 1 is used.
        swapItemToReceivingSAMap.put(ssItem1, ssItem2.getEmployeeID().equals(saArray[0].getWorkResourceID()) ?
                                     saArray[0] : saArray[1]);
        // A time-off second item yields no receiving shift, so only the first item is checked; the
        // containsValue test keeps one assignment from being validated twice under two items.
        if(!ssItem2.getShiftType().equals("time-off")){
            ShiftAssignment sa = ssItem1.getEmployeeID().equals(saArray[TWO].getWorkResourceID())?
                         saArray[TWO] : saArray[THREE];
            if(!swapItemToReceivingSAMap.containsValue(sa)){
                swapItemToReceivingSAMap.put(ssItem2, sa);
            }
        }


        // Each checked item assigns result anew; the method returns whatever the last checked item
        // produced.
        for(ShiftSwapItem ssItem : swapItemToReceivingSAMap.keySet()){
            ShiftAssignment receivingShift = swapItemToReceivingSAMap.get(ssItem);
            if(!isValidShift(receivingShift)){
                continue;
            }

            // The organization is that of the employee holding the receiving shift, not of the
            // swap item's owner.
            ID orgID = (ID)valCache.getEmpIDToOrgIDMap().get(receivingShift.getWorkResourceID());

            if (valCache.isValidationRequiredForOrg(orgID, "shift-swap", m_className)) {
                //Get max shift duration and its unit from the validation rule params
                ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();
                Map ruleParams = valMan.getValidationRuleParams(orgID, RULE_ID);
                int maxDuration = ((Integer)ruleParams.get("MAX_SHIFT_DURATION_VALUE")).intValue();
                int unit = ((Integer)ruleParams.get("MAX_SHIFT_DURATION_UNIT")).intValue();
                // Unit 0 uses the organization's day; every other unit value, not only 1, goes to
                // the rolling 24-hour check.
                if(unit == MAX_SHIFT_DURATION_UNIT_ORGHOO){
                    result=verifyOrgDayShiftDurationForItem(ssItem, maxDuration, sam, ssr, receivingShift);
                }else{
                    result = verify24HourShiftDurationForItem(ssItem, maxDuration, sam, ssr, receivingShift);
                }
            }
        }

        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpExitMethod(methodName));
        }
        return result;
    }
    /**
     * Overridable hook returning the shift assignments after the swap; validate reads up to four
     * entries of it.
     */
    protected ShiftAssignment[] getShiftsAfterSwap(ShiftSwapRequest ssr, ScheduleAccessManager sam) throws Exception{

        ShiftAssignment[] saArray = ShiftSwapRequestUtil.
        getShiftsAfterSwap(ssr, sam);
        return saArray;


    }
    /**
     * A shift counts only if it is not null and is not one single gap over its whole time range.
     */
    private boolean isValidShift(ShiftAssignment shift) throws Exception {

        return (shift != null && (! ValidationCache.getAllGaps(shift, Collections.EMPTY_LIST).equals(
                Arrays.asList(new TimeRange[] {new TimeRange(shift.getStartTime(),
                        shift.getEndTime())}))));

    }
    /**
     * Overridable access to the request's validation cache, cast to the swap-specific type the
     * verifiers need.
     */
    protected ShiftSwapValidationCache getValidationCache(ShiftSwapRequest ssr) {
        return (ShiftSwapValidationCache) ssr.getValidationCache();
    }
    /**
     * If the recipient of swap gets split shifts the sum of durations of his two splits
     * should be less than employee allowable OrgHoo for the day.
     * @throws Exception
     */
    private ValidationResult verifyOrgDayShiftDurationForItem(ShiftSwapItem ssItem, int maxDuration, ScheduleAccessManager sam, ShiftSwapRequest ssr
                                                        , ShiftAssignment receivingShift)
    throws Exception
    {

        ValidationResult result = null;


        ShiftSwapValidationCache cache = (ShiftSwapValidationCache)getValidationCache(ssr);
        // The organization is looked up for the recipient over the item's period and supplies the
        // time zone and the day boundary.
        Organization org = cache.getOrganizationForEmployeeDuringPeriod(receivingShift.getWorkResourceID(), ssItem.getStartDate(),
                                                                        ssItem.getEndDate());
        // The day starts at midnight of the item's start date in the organization's time zone,
        // moved by the day boundary offset in minutes; with an offset of 360 an item on Tuesday at
        // 14:00 gives the window Tuesday 06:00 to Wednesday 06:00.
        Calendar startCal = Calendar.getInstance(org.getTimeZone());
        startCal.setTime(ssItem.getStartDate());
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.add(Calendar.MINUTE, org.getDayBoundaryOffset());

        Calendar endCal = Calendar.getInstance(org.getTimeZone());
        endCal.setTime(startCal.getTime());
        endCal.add(Calendar.HOUR, 24);


        // Fetches the recipient's published events of type 128 within the day, which the loop
        // below reads as shift assignments.
        Collection origSaColl = sam.getPublishedEventsForWorkResourceByType(128, receivingShift.getWorkResourceID(),
                                                                startCal.getTime(), endCal.getTime());

        int shiftDuration = 0;

        //Filter out shifts that start on the validation day.
        Collection saColl = getCollWithoutShiftStartingOnDay(origSaColl,startCal.getTime(), endCal.getTime());

        // The received shift takes the place of the shifts that start that day, while shifts that
        // began before the window and run into it still count; saColl is a new list, so origSaColl
        // is left unchanged.
        if(receivingShift != null){
            saColl.add(receivingShift);
        }
        Iterator it = saColl.iterator();
        while(it.hasNext()){
            ShiftAssignment sAssgn = (ShiftAssignment)it.next();
            // Only shifts overlapping the day contribute, each clipped to the day with its unpaid
            // breaks removed.
            if(TimePeriodUtil.overlap(sAssgn.getStartTime(), sAssgn.getEndTime(), startCal.getTime(), endCal.getTime())){
                shiftDuration += getPaidDurationForSegment(sAssgn,  startCal.getTime(), endCal.getTime());
            }
        }

        // The warning carries both the summed duration and the limit, plus the item start date and
        // the recipient's name.
        if(shiftDuration > maxDuration){
            result = ValidationUtil.setSoftValidationResult(ssr, "PSS_SHIFT_MAX_DURATION_ORG_DAY", String.valueOf(shiftDuration), String.valueOf(maxDuration), ssItem.getStartDate(), cache.getEmployeeNameByID(receivingShift.getWorkResourceID()), m_className);
        }

        return result;

    }

    /**
     * Builds a new list of the shifts whose start is not within start to end as DateUtil.isInRange
     * judges it, leaving the input collection untouched.
     */
    private Collection getCollWithoutShiftStartingOnDay(Collection saColl, Date start, Date end){
        Collection col = new ArrayList();
        Iterator it = saColl.iterator();
        while(it.hasNext()){
            ShiftAssignment sAssgn = (ShiftAssignment)it.next();
            if(!DateUtil.isInRange(start, end, sAssgn.getStartTime())){
                col.add(sAssgn);
            }
        }
        return col;
    }
    private ValidationResult verify24HourShiftDurationForItem(ShiftSwapItem ssItem, int maxDuration, ScheduleAccessManager sam, ShiftSwapRequest ssr
                                                        , ShiftAssignment receivingShift)
        throws Exception
    {

        ValidationResult result = null;

        ShiftSwapValidationCache cache = (ShiftSwapValidationCache)getValidationCache(ssr);
        Organization org = cache.getOrganizationForEmployeeDuringPeriod(receivingShift.getWorkResourceID(), ssItem.getStartDate(),
                                                                        ssItem.getEndDate());
        // Unlike the organization-day check, this midnight ignores the day boundary offset;
        // orgDayStart and orgDayEnd bound the day whose starting shifts are dropped below.
        Calendar startCal = Calendar.getInstance(org.getTimeZone());
        startCal.setTime(ssItem.getStartDate());
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        Date orgDayStart = startCal.getTime();

        Calendar orgDayEnd = Calendar.getInstance(org.getTimeZone());
        orgDayEnd.setTime(orgDayStart);
        orgDayEnd.add(Calendar.HOUR, 24);

        // The fetch window runs from 24 hours before that midnight to 24 hours after the item end,
        // wide enough for every 24-hour window touching the item.
        startCal.add(Calendar.HOUR, -24);

        Calendar endCal = Calendar.getInstance(org.getTimeZone());
        endCal.setTime(ssItem.getEndDate());
        endCal.add(Calendar.HOUR, 24);


        Collection origSaColl = sam.getPublishedEventsForWorkResourceByType(128, receivingShift.getWorkResourceID(),
                                                             startCal.getTime(), endCal.getTime());


        // Sliding starts 24 hours before the start of an existing shift that ends inside the item,
        // or 24 hours before the item start if none does; iterCal stays 24 hours ahead, so each
        // step tests the window startCal to iterCal.
        startCal.setTime(getPeriodStartDate(origSaColl, ssItem));
        startCal.add(Calendar.HOUR, -24);
        Calendar iterCal = Calendar.getInstance(org.getTimeZone());
        iterCal.setTime(startCal.getTime());
        iterCal.add(Calendar.HOUR, 24);


        // Sliding stops once the window start reaches the end of an existing shift that starts
        // inside the item, or the item end.
        Date endPeriod = getPeriodEndDate(origSaColl, ssItem);

        int shiftDuration = 0;
        Collection saColl = getCollWithoutShiftStartingOnDay(origSaColl, orgDayStart, orgDayEnd.getTime());  //We remove the ones that start on the org day.
        if(receivingShift != null){
            saColl.add(receivingShift);
        }
        // The window moves in 15-minute steps. For an item from 08:00 to 12:00 with no existing
        // shift inside it, windows start from 08:00 the day before up to 11:45, 112 in all. Each
        // window sums the clipped paid minutes of every shift, and the first window over the limit
        // produces the warning and ends the loop.
        while( startCal.getTime().before(endPeriod)){
            Iterator it = saColl.iterator();

            while(it.hasNext()){
                ShiftAssignment sAssgn = (ShiftAssignment)it.next();
                shiftDuration += getPaidDurationForSegment(sAssgn,  startCal.getTime(), iterCal.getTime());
            }

            if(shiftDuration > maxDuration){
                result = ValidationUtil.setSoftValidationResult(ssr, "PSS_SHIFT_MAX_DURATION", String.valueOf(maxDuration), cache.getEmployeeNameByID(receivingShift.getWorkResourceID()), m_className);
                break;
            }
            startCal.add(Calendar.MINUTE, 15);
            iterCal.add(Calendar.MINUTE, 15);

            // The total is per window, so it is cleared before the next step.
            shiftDuration = 0;
        }

        return result;

    }

    /**
     * Returns the end of the first shift, in collection order, that starts strictly between the
     * item's start and end, so the sliding covers a shift running past the item; otherwise it
     * returns the item end.
     */
    private Date getPeriodEndDate(Collection saColl,  ShiftSwapItem ssItem){
        Iterator it = saColl.iterator();

        while(it.hasNext()){
            ShiftAssignment sAssgn = (ShiftAssignment)it.next();
            if(sAssgn.getStartTime().after(ssItem.getStartDate()) && sAssgn.getStartTime().before(ssItem.getEndDate())){
                return sAssgn.getEndTime();
            }

        }
        return ssItem.getEndDate();
    }


    /**
     * Mirrors getPeriodEndDate: returns the start of the first shift ending strictly inside the
     * item, otherwise the item start.
     */
    private Date getPeriodStartDate(Collection saColl, ShiftSwapItem ssItem){

        Iterator it = saColl.iterator();

        while(it.hasNext()){
            ShiftAssignment sAssgn = (ShiftAssignment)it.next();
            if(sAssgn.getEndTime().after(ssItem.getStartDate()) && sAssgn.getEndTime().before(ssItem.getEndDate())){
                return sAssgn.getStartTime();
            }
        }
        return ssItem.getStartDate();
    }


    /**
     * Return sa duration or part of sa  duration dependent on if an event assignment starts before the segment start time or ends after the segment end time.
     *
     * @param sa
     * @param startPeriod
     * @param endPeriod
     * @return
     */
    private int getPaidDurationForSegment(ShiftAssignment sa, Date startPeriod, Date endPeriod){
        // Clipped amounts are whole minutes. Take a window from 00:00 to 24:00 and a shift from
        // 22:00 the day before to 06:00 with a 30-minute unpaid break at 02:00: the fourth branch
        // gives 360 minutes, and the break lies inside the window, so it is subtracted, leaving
        // 330. A shift that does not touch the window matches no branch and adds nothing.
        int paidDuration = 0;
        //If shift falls inside segment return full shift paid duration.
        if(TimePeriodUtil.inside(sa.getStartTime(), sa.getEndTime(), startPeriod, endPeriod)){
            // A shift fully inside the window counts its own getDuration value rather than a
            // length computed from its timestamps.
            paidDuration = sa.getDuration();
        }else if(sa.getStartTime().before(startPeriod) && sa.getEndTime().after(endPeriod)){
            //The entire segment is contained within the shift.
            paidDuration = (int)(endPeriod.getTime() - startPeriod.getTime()) / 60000;
        }else if(sa.getStartTime().after(startPeriod) && sa.getStartTime().before(endPeriod)
                 && sa.getEndTime().after(endPeriod)){
            //Shift begins after start of segment and ends after end of segment.
            paidDuration = (int)(endPeriod.getTime() - sa.getStartTime().getTime()) / 60000;
        }else if(sa.getEndTime().after(startPeriod) && sa.getEndTime().before(endPeriod)
                 && sa.getStartTime().before(startPeriod)){
            //Shift begins before start of segment and ends before end of segment.
            paidDuration = (int)(sa.getEndTime().getTime() - startPeriod.getTime()) / 60000;
        }

        //Unpaid event assignments overlapping the segment are subtracted.
        Iterator itr = sa.getChildren().iterator();
        // Breaks are clipped to the window with the same four cases as the shift, and paid
        // children stay in the total.
        while(itr.hasNext()){
            ShiftEventAssignment shiftEventAssn = (ShiftEventAssignment)itr.next();
            if(TimePeriodUtil.overlap(startPeriod, endPeriod, shiftEventAssn.getStartTime(), shiftEventAssn.getEndTime())){
                if(!shiftEventAssn.getPaid()){
                    //If event falls inside segment subtract its full duration.
                    if(TimePeriodUtil.inside(shiftEventAssn.getStartTime(), shiftEventAssn.getEndTime(), startPeriod, endPeriod)){
                        paidDuration -= shiftEventAssn.getDuration();
                    }else if(shiftEventAssn.getStartTime().before(startPeriod) && shiftEventAssn.getEndTime().after(endPeriod)){
                        //The entire segment is contained within the event.
                        paidDuration -= (int)(endPeriod.getTime() - startPeriod.getTime()) / 60000;
                    }else if(shiftEventAssn.getStartTime().after(startPeriod) && shiftEventAssn.getStartTime().before(endPeriod)
                             && shiftEventAssn.getEndTime().after(endPeriod)){
                        //Event begins after start of segment and ends after end of segment.
                        paidDuration -= (int)(endPeriod.getTime() - shiftEventAssn.getStartTime().getTime()) / 60000;
                    }else if(shiftEventAssn.getEndTime().after(startPeriod) && shiftEventAssn.getEndTime().before(endPeriod)
                             && shiftEventAssn.getStartTime().before(startPeriod)){
                        //Event begins before start of segment and ends before end of segment.
                        paidDuration -= (int)(shiftEventAssn.getEndTime().getTime() - startPeriod.getTime()) / 60000;
                    }
                }
            }
        }


        return paidDuration;
    }
}
