/*
 * Checks that the approved choice of an approved time off request has aligned calendar event
 * assignments in both the published and the unpublished schedule. It returns a hard validation
 * result on the request when either is missing. Requests that are not approved yield null.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.TORequestUtil;

/**
 * This {@link Validator} is an implementation for
 * a rule that checks if for a given approved
 * {@link TOChoice} has corresponding underlying
 * {@link CalendarEventAssignment} ids for published
 * and unpublished schedule.
 * 
 */
public class TimeOffChoiceHasNoUnderlyingEvent  implements Validator{
	
	private static String m_className = TimeOffChoiceHasNoUnderlyingEvent.class.getName();
	private static final Category m_cat = Log.initCategory(m_className);
	
	public ValidationResult validate(Validatable validatable) throws Exception {

		ValidationResult result = null;
		
		TORequest toReq = (TORequest) validatable;
		// getApprovedChoice is only consulted for approved requests.
		if (toReq.isApproved()) {

			TOChoice apprChoice = toReq.getApprovedChoice();

			CalendarEventAssignment eventPub = null;
			CalendarEventAssignment eventUnPub = null;
			// The published schedule is checked first; the unpublished lookup runs only when a
			// published assignment exists, so at most one result is built.
			try{
				eventPub = TORequestUtil.getCalEventAssignForTOChoiceAligned(toReq, apprChoice, true, null);
				if (eventPub == null){
					result = ValidationUtil.setHardValidationResult(
							toReq, 
							"TIMEOFF_WITHDRAW_UNDERLYING_EVENT_MISMATCH", 
							m_className);
				} else {
					eventUnPub = TORequestUtil.getCalEventAssignForTOChoiceAligned(toReq, apprChoice, false, null);
					if (eventUnPub == null){
						result = ValidationUtil.setHardValidationResult(
								toReq, 
								"TIMEOFF_WITHDRAW_UNDERLYING_EVENT_NOT_EXIST_IN_UNPUB", 
								m_className);
					}
				}
			}catch (Exception e){
				// Any exception from either lookup is absorbed and reported as the same mismatch
				// as a missing published assignment, so validate does not throw from here.
				result = ValidationUtil.setHardValidationResult(
						toReq, 
						"TIMEOFF_WITHDRAW_UNDERLYING_EVENT_MISMATCH", 
						m_className);	
			}

		}
		
		return result;
	}
}
