/*
 * Hard-fails time-off choices of interval-allocation-pool requests whose period is not
 * sufficiently published. validate returns null at once for other requests. For pool requests it
 * builds one PublishingPeriodStatus for the whole request, then checks each non-null choice
 * against that status and, as a fallback, against a published shift assignment covering the
 * choice. The protected methods wrap static utility calls, so a subclass can override any single
 * step.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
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

import java.util.Collection;
import java.util.List;

public class TimeoffIntervalAllocationPublishedStatusRule implements Validator
{

    private static final Category LOG = Log.initCategory( TimeoffIntervalAllocationPublishedStatusRule.class.getName() );

    public ValidationResult validate( Validatable validatable ) throws Exception
    {

        String methodName = "validate";
        if ( LOG.isDebugEnabled() ) LOG.debug( RmUtil.dumpEnterMethod( methodName, validatable ) );

        // return object with the validation result
        ValidationResult result = null;
        TORequest toRequest = (TORequest)validatable;
        boolean checkInvervalPool = isUseIntervalTOPool(toRequest);

        // Only interval allocation pool requests are validated by this rule
        if( !checkInvervalPool ){
            return result;
        }

        // Built once and shared by every choice check below.
        PublishingPeriodStatus publishingPeriodStatus = initPublishedPeriodStatusForTimeoffRequest(toRequest);
        ID empId = toRequest.getEmployeeID();
        // The raw choice list may hold null slots, and the loop skips them.
        List<TOChoice> choiceList = toRequest.getRequestChoiceList();
        for (TOChoice toChoice : choiceList)
        {
            if( toChoice == null){
                // Empty choice entry
                continue;
            }
            // A choice passes if the publishing status is good for it, or otherwise if a published
            // shift spans it. It gets a hard result only when both checks fail.
            if(validatePublishedStatusGood( publishingPeriodStatus, empId, toChoice)){
                continue;
            }
            else{
                // Validate if there's Published schedules
                if(hasPublishedSchedule(empId, toChoice)){
                    continue;
                }
            }
            // result is overwritten for each failing choice, so the returned value belongs to the
            // last failing choice, or is null when all choices pass.
            result = ValidationUtil.setHardValidationResult( toChoice, "TIMEOFFINTERVALALLOCATIONSEGMENT_CHOICE_SCHEDULES_PARTLY_PUBLISHED",
                toChoice.getStartDate(), getClass().getName());
        }
        if ( LOG.isDebugEnabled() ) LOG.debug( RmUtil.dumpExitMethod( methodName, result ) );
        return result;
    }


    protected boolean validatePublishedStatusGood( PublishingPeriodStatus publishingPeriodStatus, ID empId, TOChoice toChoice )
    {
        return TimeOffIntervalAllocationUtil.validatePublishedStatusGood(publishingPeriodStatus, empId, toChoice);
    }


    protected PublishingPeriodStatus initPublishedPeriodStatusForTimeoffRequest( TORequest toRequest ) throws BbmFinderException
    {
        return TimeOffIntervalAllocationUtil.initPublishedPeriodStatusForTimeoffRequest(toRequest);
    }


    protected boolean isUseIntervalTOPool( TORequest toRequest ) throws Exception
    {
        return TORequestUtil.isUseIntervalTOPool(toRequest);
    }


    protected boolean hasPublishedSchedule( ID employeeID, TOChoice toChoice ) throws Exception
    {
        boolean hasPublishedScheddules = false;
        // Fetches published shift-assignment events for the employee over the choice's start and
        // end dates.
        Collection<ShiftAssignment> events = ValidationUtil.getPublishedEventsForWorkResourceByType(Event.EVENT_TYPE_SHIFT_ASSIGNMENT,
            employeeID, toChoice.getStartDate(), toChoice.getEndDate());
        if(!events.isEmpty()){
            // If there's published events during choice time, check if the published events cover the request
            ShiftAssignment event = events.iterator().next();
            TimeRange range = new TimeRange(event.getStartTime(), event.getEndTime());
            if(range.includes( toChoice.getStartDate() ) && range.includes( toChoice.getEndDate() ) ){
                // Only if the whole period is published, the TOR passes validation
                hasPublishedScheddules = true;
            }
            else{
                hasPublishedScheddules = false;
            }
        }
        // An empty event collection leaves the flag false, so the choice fails this fallback.
        return hasPublishedScheddules;
    }

}
