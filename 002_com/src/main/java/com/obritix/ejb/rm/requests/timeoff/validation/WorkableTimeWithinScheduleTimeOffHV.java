/*
 * Flags time-off choices that fall wholly inside time off that is already scheduled, whether
 * published or unpublished. Non-tentative requests only are checked. validate always asks for hard
 * results. The protected worker takes an isHard flag, so a subclass can report the same condition
 * as a soft result.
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

public class WorkableTimeWithinScheduleTimeOffHV implements Validator {
    public static final String CLASS_NAME = WorkableTimeWithinScheduleTimeOffHV.class.getName();
    private static Category m_cat = Log.initCategory(CLASS_NAME);
    
    public ValidationResult validate(Validatable aValidatable) throws Exception {
        // Passing true makes the first contained choice end the check with a hard result.
        return validateWorkableTimeWithinScheduleTimeOf(aValidatable, true);
    }
    
    protected ValidationResult validateWorkableTimeWithinScheduleTimeOf(Validatable aValidatable, boolean isHard) 
    throws Exception {
        final String METHOD_NAME = "validate";
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(METHOD_NAME, aValidatable));
        }
        TORequest tor = (TORequest)aValidatable;
        ValidationResult result = null;
        // Tentative requests skip the check and return null.
        if (result == null && !tor.isTentative()) {
            result = checkScheduledTimeOff(tor, isHard);
        }
        
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpExitMethod(METHOD_NAME, result));
        }
        return result;
    }
    
    protected ValidationResult checkScheduledTimeOff(TORequest tor, boolean isHard) throws Exception{
        ValidationResult result = null;
        // A single map of published and unpublished time-off events, taken from the cache, serves
        // every choice.
        TimeMap toTimeMap = getTimeOffEventsPubAndUnpubTimeMap(tor);
        for (TOChoice c : tor.getTOChoicesAdjustedForValidation()) {
            //when run for group approval, skip choices that already carry validation results
            if (tor.isRunForGroupTOBApproval() && !c.getValidationResults(true).isEmpty()) continue;
            
            // Containment is required, so a choice only partly inside scheduled time off passes. A
            // hard result returns at the first match. A soft result keeps looping, so the last
            // match wins: with choices 1, 2 and 3, where 1 and 3 are contained, the result for
            // choice 3 is returned.
            if (toTimeMap.onBitsContainRange(c.getStartDate(), c.getEndDate())) {
                if (isHard) {
                    result = ValidationUtil.setHardValidationResult(c, "TO_CONTAINED_IN_SCHEDTO", getEmployeeNameByID(tor),
                                    c.getStartDate(), c.getEndDate(), CLASS_NAME);
                    return result;
                }
                result = ValidationUtil.setSoftValidationResult(c, "TO_CONTAINED_IN_SCHEDTO", getEmployeeNameByID(tor),
                                    c.getStartDate(), c.getEndDate(), CLASS_NAME);
            }
        }
        return result;
    }

    protected TimeMap getTimeOffEventsPubAndUnpubTimeMap(TORequest tor) throws Exception{
        return tor.getCache().getTimeOffEventsPubAndUnpubTimeMap();
    }
    
    /**
     * The employee name is read from the request cache and used only as an argument to the
     * message.
     */
    protected String getEmployeeNameByID(TORequest tor) throws Exception {
        return tor.getCache().getEmployeeNameByID();
    }
 
}
