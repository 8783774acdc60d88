/*
 * Runs up to four time-off checks in a fixed order over the request's adjusted choices and returns
 * the first non-null hard result. If every check passes, it returns null. Hours of operation and
 * non-working holidays always apply. Unavailability events apply only to non-tentative requests,
 * and shift overlap applies only to unavailability requests. Each time map and message string
 * comes from the request's cache through protected getters, which a subclass can override to feed
 * other data.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.timeoffcalculator.TimeMap;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

public class WorkableTimeValidationRuleHV implements Validator{
    
    public static final String m_className = WorkableTimeValidationRuleHV.class.getName();
    private static Category m_cat = Log.initCategory(m_className);
    
    public ValidationResult validate(Validatable aValidatable) throws Exception {
        final String METHOD_NAME = "validate";
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(METHOD_NAME, aValidatable));
        }
        TORequest tor = (TORequest)aValidatable;
        // Each later check runs only while result is still null. The first failing check therefore
        // decides the message, and the checks after it never touch the cache.
        ValidationResult result = checkHoursOfOperation(tor);
        if (result == null) {
            result = checkNonWorkingHolidays(tor);
        }
        if (result == null && !tor.isTentative()) {
            result = checkUnavailabilityEvents(tor);
        }
        if (result == null && tor.isUnavailability()) {
            result = checkShiftOverlap(tor);
        }
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpExitMethod(METHOD_NAME, result));
        }
        return result;
    }
    
    protected ValidationResult checkUnavailabilityEvents(TORequest tor) 
          throws Exception {
        ValidationResult result = null;
        TimeMap unavailsTimeMap = null;
        //no custom unavailability events are checked yet
        if (unavailsTimeMap == null) {
            return result; 
        }
        return result;
    }
   
    protected ValidationResult checkNonWorkingHolidays(TORequest tor) throws Exception {
        ValidationResult result = null;
        // The holiday time map is loaded once, before the loop, and every choice is tested against
        // that same map.
        TimeMap paidHoldiaysTimeMap = getHolidaysNonWorkingTimeMap(tor);

        for (TOChoice c : tor.getTOChoicesAdjustedForValidation()) {
            // This uses containment, not overlap. A choice fails only if it lies wholly on
            // non-working holiday time, so a choice that crosses from a holiday into a working day
            // passes. The first such choice ends the check.
            if (paidHoldiaysTimeMap.onBitsContainRange(c.getStartDate(), c.getEndDate())){
                result = ValidationUtil.setHardValidationResult(c, "TO_CONTAINED_IN_NWH", 
                    tor.getCache().getEmployeeNameByID(), c.getStartDate(), c.getEndDate(), tor.getCache().getOrgNameForMsg(),
                    m_className);
                return result;
            }    
        }
        return result;
    }
    
    protected ValidationResult checkHoursOfOperation(TORequest tor) throws Exception {
        ValidationResult result = null;
        // The hours-of-operation map is loaded once and then shared by every choice in the loop.
        TimeMap hooTm = getHOOAssignmentsTimeMap(tor);
        for (TOChoice c : tor.getTOChoicesAdjustedForValidation()) {
            // This is the opposite test: a choice fails only when it touches no hours-of-operation
            // time at all, and any overlap, however short, passes. The org name is added to the
            // message.
            if  (!hooTm.onBitsOverlapRange(c.getStartDate(), c.getEndDate())) {
                result = ValidationUtil.setHardValidationResult(c, "TO_DOES_NOT_CONTAIN_HOO", getEmployeeNameByID(tor),
                        c.getStartDate(), c.getEndDate(), getOrgNameForMsg(tor), m_className);
                return result;
            }
        }
        return result;
    }
    
    protected ValidationResult checkShiftOverlap(TORequest tor) 
        throws Exception {
        
        ValidationResult result = null;
        TimeMap unpubShiftsMap = getShiftsUnpubTimeMap(tor);
        
        for (TOChoice c : tor.getTOChoicesAdjustedForValidation()) {
            // Unlike the holiday check, any overlap with unpublished shift time fails the choice.
            // The first overlapping choice is reported.
            if (unpubShiftsMap.onBitsOverlapRange(c.getStartDate(), c.getEndDate())) {
                result = ValidationUtil.setHardValidationResult(c, "TO_CHOICE_OVERLAPS_UNPUB_SHIFTS",
                    getEmployeeNameByID(tor),
                    c.getStartDate(), c.getEndDate(), m_className);
                break;
            }
        }
        
        return result;
    }
    
    /**
     * These getters are protected, so tests or subclasses can override them to supply cache data
     * without a real request cache.
     */
    protected TimeMap getHOOAssignmentsTimeMap(TORequest tor) 
    throws Exception {
        return tor.getCache().getHOOAssignmentsTimeMap();
    }

    protected String getOrgNameForMsg(TORequest tor) throws Exception {
        return tor.getCache().getOrgNameForMsg();
    }
    
    protected String getEmployeeNameByID(TORequest tor) throws Exception {
        return tor.getCache().getEmployeeNameByID();
    }
    
    protected TimeMap getHolidaysNonWorkingTimeMap(TORequest tor) 
    throws Exception {
        return tor.getCache().getHolidaysNonWorkingTimeMap();
    }
    
    protected TimeMap getShiftsUnpubTimeMap(TORequest tor) 
    throws Exception {
        return tor.getCache().getShiftsUnpubTimeMap();
    }    
}
