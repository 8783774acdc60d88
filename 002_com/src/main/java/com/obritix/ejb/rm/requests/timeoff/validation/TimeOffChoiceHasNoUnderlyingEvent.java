/*
 * Hard-validates approved requests by confirming that each approved choice still lines up with a
 * calendar event assignment. It checks the published schedule first, then the unpublished one.
 * Results for all choices are gathered in an aggregator. Requests that are not approved produce
 * whatever an empty aggregator yields.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationResultAggregator;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.TORequestUtil;

public class TimeOffChoiceHasNoUnderlyingEvent implements Validator {

	//logger
	private static String m_className = TimeOffChoiceHasNoUnderlyingEvent.class.getName();
    private final static Category m_cat = Log.initCategory(m_className);

    @Override
	public ValidationResult validate(Validatable validatable) throws Exception {
        // The aggregator collects each choice's result, including nulls from choices that pass,
        // and get() yields the combined outcome.
        ValidationResultAggregator result = new ValidationResultAggregator();
        TORequest toReq = (TORequest)validatable;

        if(toReq.isApproved()) {
        	try {
                //this code validates only approved choices
        		for( TOChoice apprChoice : toReq.getApprovedChoices()) {
                    ValidationResult r = checkEvents(toReq, apprChoice);
                    result.add(r);
                }
        	}catch(Exception e) {
        		result.add(ValidationUtil.setHardValidationResult(toReq, "TIMEOFF_WITHDRAW_UNDERLYING_EVENT_MISMATCH", m_className));
        	}

        }
        return result.get();
    }

    /**
     * Results are attached to the request, not to the choice. The unpublished lookup runs only
     * when the published event exists, so at most one of the two messages is produced.
     */
    private ValidationResult checkEvents(TORequest toReq, TOChoice apprChoice) throws Exception {
        ValidationResult result = null;

        CalendarEventAssignment eventPub = TORequestUtil.getCalEventAssignForTOChoiceAligned(toReq, apprChoice, true, null);
        if(eventPub == null) {
        	result = ValidationUtil.setHardValidationResult(toReq, "TIMEOFF_WITHDRAW_UNDERLYING_EVENT_MISMATCH", m_className);
        }
        else {
            CalendarEventAssignment eventUnPub = TORequestUtil.getCalEventAssignForTOChoiceAligned(toReq, apprChoice, false, null);
            if(eventUnPub == null) {
            	result = ValidationUtil.setHardValidationResult(toReq, "TIMEOFF_WITHDRAW_UNDERLYING_EVENT_NOT_EXIST_IN_UNPUB", m_className);
            }
        }
		return result;
	}
}
