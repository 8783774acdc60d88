/*
 * Hard-fails an interval-allocation-pool time-off request when its non-published days lack
 * complete reference schedules. validate runs a chain of early exits. It skips requests outside
 * the pool, advanced VTO requests and requests whose choices are all fully published, and only
 * then calls the reference-schedule check. Unlike the per-choice rules, the failure is attached to
 * the request as a whole, with the employee as the message argument.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.TimeOffIntervalAllocationUtil;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.PublishingPeriodStatus;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.util.List;

public class TimeoffIntervalAllocationReferenceScheduleRule implements Validator
{

    private static final Category LOG = Log.initCategory( TimeoffIntervalAllocationReferenceScheduleRule.class.getName() );

    /**
     * 1.Check if TOR is created by Interval Allocation pool based holiday
     * 2.Validate if the whole range has valid reference schedules
     */
    public ValidationResult validate( Validatable validatable ) throws Exception
    {

        String methodName = "validate";
        if ( LOG.isDebugEnabled() ) LOG.debug( RmUtil.dumpEnterMethod( methodName, validatable ) );

        // return object with the validation result
        ValidationResult result = null;
        TORequest toRequest = (TORequest)validatable;
        boolean useIntervalPool = isUseIntervalTOPool(toRequest);
        if(!useIntervalPool){
            // Only Interval Allocation pool based
            return result;
        }

        // Advanced VTO requests are excluded even when they use the interval pool.
        if(toRequest.isAdvancedVTORequest()){
            // Doesn't go with advanced TOIL
            return result;
        }
        toRequest.getEmployeeID();
        // A fully published request needs no reference schedule, so the check below runs only when
        // some choice is not fully published.
        boolean isPublished = isRequestIsFullyPublished(toRequest);
        if(isPublished){
            // No validation will be applied on published choices
            return result;
        }
        boolean validateReferenceSchedule = validateReferenceScheduleGood(toRequest);
        // A single hard result covers the whole request; no per-choice result is produced here.
        if(!validateReferenceSchedule){
            // Reference Schedule is not complete for all the required non-published days
            result = ValidationUtil.setHardValidationResult( toRequest, "TIMEOFFINTERVALALLOCATIONSEGMENT_NO_REFERENCE_SCHEDULE",
                getEmployeeByID(toRequest), getClass().getName());
        }
        if ( LOG.isDebugEnabled() ) LOG.debug( RmUtil.dumpExitMethod( methodName, result ) );
        return result;
    }


    protected Employee getEmployeeByID( TORequest tor ) throws Exception
    {
        // The employee is read from the request's validation cache at the given detail level.
        return tor.getCache().getEmployeeBasedOnEmpDetailLevel(1L);
    }


    protected boolean validateReferenceScheduleGood( TORequest toRequest ) throws Exception
    {
        return TimeOffIntervalAllocationUtil.validateReferenceScheduleGood(toRequest);
    }


    protected boolean isUseIntervalTOPool( TORequest toRequest ) throws Exception
    {
        return TORequestUtil.isUseIntervalTOPool(toRequest);
    }


    protected boolean isRequestIsFullyPublished( TORequest toRequest ) throws Exception
    {
        // One publishing status is built and reused for every choice.
        PublishingPeriodStatus publishingPeriodStatus = TimeOffIntervalAllocationUtil.initPublishedPeriodStatusForTimeoffRequest(toRequest);
        ID empID = toRequest.getEmployeeID();
        List<TOChoice> choiceList = toRequest.getRequestChoiceList();
        // Returns false at the first non-null choice that is not fully published. An empty list,
        // or one holding only nulls, yields true, so validate then skips the reference-schedule
        // check entirely.
        for (TOChoice toChoice : choiceList)
        {
            if( toChoice == null){
                // Empty choice entry
                continue;
            }
            // If request is fully published, it doesn't go to reference schedule validation
            if(!TimeOffIntervalAllocationUtil.isPublishedStatusFullyPublished(publishingPeriodStatus, empID, toChoice)){
                return false;
            }
        }
        return true;
    }

}
