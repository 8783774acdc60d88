/*
 * Rejects a time-off request that uses an interval time-off pool when the schedules covering any
 * of its choices fail a publishing-status check. validate returns null at once when the request
 * does not use such a pool. Otherwise it builds one PublishingPeriodStatus for the whole request
 * and tests each choice against it for the request's employee. The three protected methods only
 * delegate to TimeOffIntervalAllocationUtil and TORequestUtil, so a subclass can override the pool
 * test, how the status is built, or the per-choice check.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmFinderException;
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

/**
 * Just before creating a To Request we validate the publish status of the schedules for all choices of the 
 * request.
 */
public class TimeoffIntervalAllocationPublishedStatusRule implements Validator {
    private static final Category LOG = Log.initCategory(TimeoffIntervalAllocationPublishedStatusRule.class.getName());

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception
    {
        final String methodName = "validate";
        if (LOG.isDebugEnabled()) {
            LOG.debug(RmUtil.dumpEnterMethod(methodName, validatable));
        }
        ValidationResult result = null;
        
        TORequest toRequest = (TORequest) validatable;
        boolean checkInvervalPool = isUseIntervalTOPool(toRequest);
        if(!checkInvervalPool){
            return result;
        }
        
        // Built once and shared by every choice in the loop rather than rebuilt for each choice.
        PublishingPeriodStatus publishingPeriodStatus = initPublishedPeriodStatusForTimeoffRequest(toRequest);
        ID empId = toRequest.getEmployeeID();
        List<TOChoice> choiceList = toRequest.getRequestChoiceList();
        for (TOChoice toChoice : choiceList) {
            // Null entries in the choice list are skipped. A hard result is set for each failing
            // choice and overwrites result, so the request reports the last failing choice while
            // the loop still visits all of them.
            if(toChoice != null && !validatePublishedStatusGood(publishingPeriodStatus, empId, toChoice)){
                // Only the choice's start date is passed as a message argument.
                result = ValidationUtil.setHardValidationResult(toChoice,
                        "TIMEOFFINTERVALALLOCATIONSEGMENT_CHOICE_SCHEDULES_PARTLY_PUBLISHED", 
                        toChoice.getStartDate(), getClass().getName());
            }
        }
        
        if (LOG.isDebugEnabled()) {
            LOG.debug(RmUtil.dumpExitMethod(methodName, result));
        }
        return result;
    }
    
    protected boolean validatePublishedStatusGood(PublishingPeriodStatus publishingPeriodStatus, ID empId, TOChoice toChoice){
        return TimeOffIntervalAllocationUtil.validatePublishedStatusGood(publishingPeriodStatus, empId, toChoice);
    }
    
    protected PublishingPeriodStatus initPublishedPeriodStatusForTimeoffRequest(TORequest toRequest) throws BbmFinderException{
        return TimeOffIntervalAllocationUtil.initPublishedPeriodStatusForTimeoffRequest(toRequest);
    }
    
    protected boolean isUseIntervalTOPool(TORequest toRequest) throws Exception{
        return  TORequestUtil.isUseIntervalTOPool(toRequest);
    }
}
