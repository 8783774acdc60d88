package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Max shift duration per day rule.
 */
public class MaxShiftDurationPerDay implements Validator {

    /** Class name. */
    private static final String m_className = MaxShiftDurationPerDay.class.getName();
    /** Category for logging. */
    private static final Category m_cat = Log.initCategory(m_className);
    
    /** Maximum shift duration property. */
    public static final String CS_MAX_SHIFT_DURATION_VALUE = "CS_MAX_SHIFT_DURATION_VALUE";
    /** Maximum shift duration unit property. */
    public static final String CS_MAX_SHIFT_DURATION_UNIT = "CS_MAX_SHIFT_DURATION_UNIT";
    
    /** Choice of 24 hours rolling window. */
    public static final int MAX_SHIFT_DURATION_UNIT_24HOURS = 1;
    /** Choice of organization day, based on the organization day boundary offset */
    public static final int MAX_SHIFT_DURATION_UNIT_ORGHOO = 0;
   
    /**
     * Fixed rule ID used to look up this rule's per-organization parameters.
     */
    public static final ID RULE_ID = new ID(-194048);

    /*
     * @see com.obritix.ejb.rm.requests.common.validation.Validator#validate(com.obritix.ejb.rm.requests.common.validation.Validatable)
     */
    public ValidationResult validate(Validatable validatable) throws Exception {
        final String methodName = "validate";
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));
        }
        
        CustShiftReq custShiftReq = (CustShiftReq)validatable;
        CustShiftValidationCache cache = (CustShiftValidationCache)custShiftReq.getValidationCache();
        ID orgID = custShiftReq.getValidationCache().getOrg().getID();
        
        // Get the validation rule parameters for the organization
        ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();
        Map<String,Integer> ruleParams = valMan.getValidationRuleParams(orgID,RULE_ID);
        //Get property for max duration per day
        int maxDuration = ruleParams.get(CS_MAX_SHIFT_DURATION_VALUE);

        //Get the rule configuration for 24 hours 
        int unit = ruleParams.get(CS_MAX_SHIFT_DURATION_UNIT);
        
        //Get cached what-if schedule access manager. 
        ScheduleAccessManager sam = cache.getScheduleAccessManager();
        
        /*Get the shift assignment to be added into schedule access manager. null is returned
          if the schedule access manager could not perform the what-if operation.*/
        ShiftAssignment sa = cache.getNewShiftAssignToBeCreated(custShiftReq, sam);
        
        // A unit of 0 measures the organization day; every other value, not just 1, uses the
        // rolling 24-hour window.
        if (unit == MAX_SHIFT_DURATION_UNIT_ORGHOO) {
            return verifyOrgDayShiftDuration(maxDuration,sam,custShiftReq,sa);
        }
        else {
            return verify24HourShiftDuration(maxDuration,sam,custShiftReq,sa);
        }
    }
    
    /**
     * Verifies against the max shift duration criteria for organization day.
     * @param maxDuration the maximum shift duration property
     * @param sam schedule access manager
     * @param custShiftReq cust shift request
     * @param sa shift assignment to be created, or null
     * @return validation result
     * @throws Exception if error
     */
    private ValidationResult verifyOrgDayShiftDuration(int maxDuration, ScheduleAccessManager sam, CustShiftReq custShiftReq, ShiftAssignment sa) throws Exception {
        // Sums paid minutes in the one org day holding the request start, with the new shift put
        // in place of the shifts that start that day.
        ValidationResult result = null;
        CustShiftValidationCache cache = (CustShiftValidationCache)custShiftReq.getValidationCache();
        Organization org = cache.getOrg();
        Calendar startCal = Calendar.getInstance(org.getTimeZone());
        startCal.setTime(custShiftReq.getStartTime());
        //Calculate the org day start, given a date within the org day
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        // Example: with an offset of 360 minutes the org day runs from 06:00 to 06:00 the next
        // day.
        startCal.add(Calendar.MINUTE, org.getDayBoundaryOffset());
        if (startCal.getTime().after(custShiftReq.getStartTime())) {
            startCal.add(Calendar.DAY_OF_MONTH, -1);
        }
        //Calculate the end of org day, given a date within the org day
        Calendar endCal = Calendar.getInstance(org.getTimeZone());
        endCal.setTime(startCal.getTime());
        endCal.add(Calendar.HOUR, 24);
        //TODO: use overriden method on the what-if manager to calculate this collection
        Collection origSaColl = sam.getPublishedEventsForWorkResourceByType(128, 
                custShiftReq.getEmployeeID(), startCal.getTime(), endCal.getTime());
        //Shift duration
        int shiftDuration = 0;
        //Remove shift assignments beginning within the org day of the cust shift request
        Collection saColl = this.removeShiftStartingOnDay(origSaColl, startCal.getTime(), endCal.getTime());
        
        //If there were no hard validation or schedule access errors, set the recently created SA to the list of SA's
        if (sa != null) {
            saColl.add(sa);
        }
        for (Iterator it = saColl.iterator(); it.hasNext(); ) {
            ShiftAssignment sAssgn = (ShiftAssignment)it.next();
            //Make sure shift is in date range
            //TODO: Could filter out shifts outside the timerange before iterating. Performance improvement.
            if (TimePeriodUtil.overlap(sAssgn.getStartTime(), sAssgn.getEndTime(), startCal.getTime(), endCal.getTime())) {
                //Add the paid duration of the shift within the org day
                shiftDuration += cache.getPaidDurationForSegment(sAssgn, startCal.getTime(), endCal.getTime()); 
            }
        }
        // Equal to the maximum still passes; only a larger total gives a soft result.
        if (shiftDuration > maxDuration) {
            result = ValidationUtil.setSoftValidationResult(custShiftReq,
                    "CS_SHIFT_MAX_DURATION_ORG_DAY", 
                    String.valueOf(shiftDuration), 
                    String.valueOf(maxDuration),
                    custShiftReq.getStartTime(),
                    cache.getEmployeeNameByID(custShiftReq.getEmployeeID()),
                    m_className);  
        }
        return result;
    }
    
    /**
     * Verifies against the max shift duration criteria for a given rolling
     * 24 hour window.
     * @param maxDuration the maximum shift duration property
     * @param sam schedule access manager
     * @param custShiftReq cust shift request
     * @param sa shift assignment to be created, or null
     * @return validation result
     * @throws Exception if error
     */
    private ValidationResult verify24HourShiftDuration(int maxDuration, ScheduleAccessManager sam, CustShiftReq custShiftReq, ShiftAssignment sa) throws Exception {
        // Slides a 24-hour window in 15-minute steps and soft-fails on the first window whose paid
        // total exceeds the maximum.
        ValidationResult result = null;
        CustShiftValidationCache cache = (CustShiftValidationCache)custShiftReq.getValidationCache();
        Organization org = cache.getOrg();
        //Calendar used for incrementing through 15 minute increments inspecting the shift during each 24 period.
        Calendar startCal = Calendar.getInstance(org.getTimeZone());
        startCal.setTime(custShiftReq.getStartTime());
        //Org day start
        //Do not apply day boundary offset to this one
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        Date orgDayStart = startCal.getTime();
        Calendar orgDayEnd = Calendar.getInstance(org.getTimeZone());
        orgDayEnd.setTime(orgDayStart);
        // Calendar midnight without the day boundary offset; this span only picks which existing
        // shifts are replaced.
        orgDayEnd.add(Calendar.HOUR, 24);
        
        //Start period 24 hours before starttime
        startCal.add(Calendar.HOUR, -24);
        //Find the start of the first overlapping shift block
        Calendar endCal = Calendar.getInstance(org.getTimeZone());
        endCal.setTime(custShiftReq.getEndTime());
        endCal.add(Calendar.HOUR, 24);
        //TODO: use overriden method on the what-if manager to calculate this collection
        Collection origSaColl = sam.getPublishedEventsForWorkResourceByType(128, 
                custShiftReq.getEmployeeID(), startCal.getTime(), endCal.getTime());
        startCal.setTime(getPeriodStartDate(origSaColl, custShiftReq));
        //Setup the lookback start window
        startCal.add(Calendar.HOUR, -24);
        //Setup the lookback end window
        Calendar iterCal = Calendar.getInstance(org.getTimeZone());
        iterCal.setTime(startCal.getTime());
        iterCal.add(Calendar.HOUR, 24);
        //Find the end of the last overlapping shift block
        Date endPeriod = getPeriodEndDate(origSaColl, custShiftReq);
        int shiftDuration = 0;
        //Remove shift assignments beginning within the org day of the cust shift request
        Collection saColl = this.removeShiftStartingOnDay(origSaColl, orgDayStart, orgDayEnd.getTime());
        //If there were no hard validation or schedule access errors, set the recently created SA to the list of SA's
        if (sa != null) {
            saColl.add(sa);
        }
        //Iterate in 15 minute increments through the time range
        while (startCal.getTime().before(endPeriod)) {
            shiftDuration = 0;
            for (Iterator it = saColl.iterator(); it.hasNext(); ) {
                ShiftAssignment sAssgn = (ShiftAssignment)it.next();
                shiftDuration += cache.getPaidDurationForSegment(sAssgn, startCal.getTime(),iterCal.getTime());    
            }
            if (shiftDuration > maxDuration) {
                return ValidationUtil.setSoftValidationResult(custShiftReq,
                        "PSS_SHIFT_MAX_DURATION", 
                        String.valueOf(maxDuration), 
                        cache.getEmployeeNameByID(custShiftReq.getEmployeeID()),
                        m_className);
            }
            startCal.add(Calendar.MINUTE, 15);
            iterCal.add(Calendar.MINUTE, 15);    
        }
        return result;
    }
    
    /**
     * Removes shift assignments from the collection beginning on the given org day.
     * @param saColl shift assignment collection
     * @param start start date
     * @param end end date
     * @return shift assignemnt collection
     */
    private Collection removeShiftStartingOnDay(Collection saColl, Date start, Date end) {
        // Builds a new list and leaves the input collection unchanged.
        Collection col = new ArrayList();
        for (Iterator it = saColl.iterator(); it.hasNext(); ) {
            ShiftAssignment sAssgn = (ShiftAssignment)it.next();
            if ( (!sAssgn.getStartTime().before(start) && sAssgn.getStartTime().before(end)) == false) {
                col.add(sAssgn);
            }
        }
        return col;
    }
    
    /**
     * Gets the end date of the first shift starting within the request period,
     * or the request end time if there is none.
     * @param saColl
     * @param custShiftReq
     * @return end date
     */
    private Date getPeriodEndDate(Collection saColl, CustShiftReq custShiftReq) {
        // Returns the first match in iteration order, not the latest end.
        for (Iterator it = saColl.iterator(); it.hasNext(); ) {
            ShiftAssignment sAssgn = (ShiftAssignment)it.next();
            if (sAssgn.getStartTime().after(custShiftReq.getStartTime()) 
                && sAssgn.getStartTime().before(custShiftReq.getEndTime())) {
                return sAssgn.getEndTime();
            }
        }
        return custShiftReq.getEndTime();
    }
    
    /**
     * Gets the start date of the first shift ending within the request period,
     * or the request start time if there is none.
     * @param saColl
     * @param custShiftReq
     * @return start date
     */
    private Date getPeriodStartDate(Collection saColl, CustShiftReq custShiftReq) {
        // Returns the first match in iteration order, not the earliest start.
        for (Iterator it = saColl.iterator(); it.hasNext(); ) {
            ShiftAssignment sAssgn = (ShiftAssignment)it.next();
            if (sAssgn.getEndTime().after(custShiftReq.getStartTime()) 
                    && sAssgn.getEndTime().before(custShiftReq.getEndTime())) {
                    return sAssgn.getStartTime();
            }
        }
        return custShiftReq.getStartTime();
    }
}
