/*
 * Rejects a time-off request that uses an interval time-off pool when its reference schedule check
 * fails. Unlike the published-status rule, this check runs once for the whole request rather than
 * per choice, and the hard result is attached to the request itself. The protected methods wrap
 * TimeOffIntervalAllocationUtil, TORequestUtil and the request cache, so a subclass can replace
 * the pool test, the schedule check or the employee lookup.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.TimeOffIntervalAllocationUtil;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TORequestUtil;

public class TimeoffIntervalAllocationReferenceScheduleRule implements Validator {
    private static final Category LOG = Log.initCategory(TimeoffIntervalAllocationReferenceScheduleRule.class.getName());
    
    @Override
    public ValidationResult validate(Validatable validatable) throws Exception
    {
        final String methodName = "validate";
        if (LOG.isDebugEnabled()) {
            LOG.debug(RmUtil.dumpEnterMethod(methodName, validatable));
        }
        ValidationResult result = null;
        
        TORequest toRequest = (TORequest) validatable;
        boolean useIntervalPool = isUseIntervalTOPool(toRequest);
        // Requests outside an interval pool pass with a null result, so no reference schedule is
        // demanded of them.
        if(!useIntervalPool){
            return result;
        }
        
        toRequest.getEmployeeID();
        if(!validateReferenceScheduleGood(toRequest)){
            // The message argument is the Employee object taken from the request cache, not a name
            // string.
            result = ValidationUtil.setHardValidationResult(toRequest,
                    "TIMEOFFINTERVALALLOCATIONSEGMENT_NO_REFERENCE_SCHEDULE", 
                    getEmployeeByID(toRequest), getClass().getName());
        }
        
        if (LOG.isDebugEnabled()) {
            LOG.debug(RmUtil.dumpExitMethod(methodName, result));
        }
        return result;
    }
    
    protected Employee getEmployeeByID(TORequest tor) throws Exception {
        // Reads the employee from the request's cache at detail level 1L instead of looking it up
        // by an ID.
        return tor.getCache().getEmployeeBasedOnEmpDetailLevel(1L);
    }
    
    protected boolean validateReferenceScheduleGood(TORequest toRequest) throws Exception{
        return TimeOffIntervalAllocationUtil.validateReferenceScheduleGood(toRequest);
    }
    
    protected boolean isUseIntervalTOPool(TORequest toRequest) throws Exception{
        return  TORequestUtil.isUseIntervalTOPool(toRequest);
    }
}
