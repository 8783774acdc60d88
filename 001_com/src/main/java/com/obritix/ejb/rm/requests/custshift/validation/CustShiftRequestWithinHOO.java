/*
 * Checks a cust-shift request against the organization's hours of operation, using what-if state
 * held in the request's CustShiftValidationCache. It asks the cache for the shift assignment that
 * would be created through the cached ScheduleAccessManager, and returns a hard error if none
 * comes back. Otherwise it passes the cached HOO time map and that single shift to
 * RequestUtil.verifyOffBitsOverlapEvents. Any event returned becomes a soft error carrying that
 * event's start and end times. Start and done trace messages bracket every call.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TimeMap;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;

import java.io.Serializable;
import java.util.Collections;

import org.apache.log4j.Priority;

public class CustShiftRequestWithinHOO implements Validator {

    
    /**
     * Both trace messages log at RequestUtil's default trace level.
     */
    private static final Priority m_tracePriority = RequestUtil.m_defaultTracePriority;
    private static final String m_className = CustShiftRequestWithinHOO.class.getName();
    private static final Category m_cat = Log.initCategory(m_className);

    /*
     * @see com.obritix.ejb.rm.requests.common.validation.Validator#validate(com.obritix.ejb.rm.requests.common.validation.Validatable)
     */
    public ValidationResult validate(Validatable validatable) throws Exception {
        m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " started");
        try {
            
            CustShiftReq csr = (CustShiftReq)validatable;
            // The request's cache must be a CustShiftValidationCache; the time map and schedule
            // access manager below both come from it.
            CustShiftValidationCache cache = (CustShiftValidationCache)csr.getValidationCache();
            
            //Get cached timemap of hoo assignments
            TimeMap orgHooTimeMap = cache.getHOOAssignmentsTimeMap();
            
            //Get cached schedule access manager object
            ScheduleAccessManager sam = cache.getScheduleAccessManager();
            
            //Verify that what-if create operation is allowed for given input
            ShiftAssignment shiftAssnToCreate = cache.getNewShiftAssignToBeCreated(csr,sam);
            
            //If what-if create operation could not be performed, return a hard error.
            if (shiftAssnToCreate == null) {
                // Hard result; its message parameters are the request's start time, end time and
                // employee name.
                return ValidationUtil.setAndLogHardValidationResult(validatable,
                    "CS_CANNOT_CREATE_SHIFT", "CS_CANNOT_CREATE_SHIFT", 
                    new Serializable[]{csr.getStartTime(),csr.getEndTime(),
                        cache.getEmployeeNameByID(csr.getEmployeeID())}, m_className);
            }
            
            //Check if cust shift offbits overlap hoo assignments
            Event shift = RequestUtil.verifyOffBitsOverlapEvents(orgHooTimeMap, Collections.singletonList(shiftAssnToCreate));

            //If there was such an overlap, return error
            if (shift != null){
                return ValidationUtil.setSoftValidationResult(csr, "CS_NOT_WITHIN_HOO", shift.getStartTime(), shift.getEndTime(), m_className);
            }
            // No overlap: null means the rule passes.
            return null;
        } finally {
            // Runs on every exit, including both early returns and thrown exceptions.
            m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " done");
        }
    }
}
