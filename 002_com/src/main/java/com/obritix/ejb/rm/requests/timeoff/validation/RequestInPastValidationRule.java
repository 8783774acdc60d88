/*
 * Flags time-off choices that fall in the past with soft validation results. For an all-day
 * advanced VTO request, only the group's first choice is checked, and it is flagged unless a
 * published shift in its range starts at or after the submission time. For all other requests,
 * each choice is checked by TORequestUtil. In group approval runs, choices that already hold
 * validation results are skipped. Results are attached through ValidationUtil; the local result is
 * only used in the exit log.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoiceGroup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Validation rule to flag attempts to request time off for a date in the past.
 */
public class RequestInPastValidationRule extends TimeoffValidationRule {

	private static final String CLASSNAME = RequestInPastValidationRule.class.getName();	
	private static final Category LOG = Log.initCategory(CLASSNAME);

	protected void validateTimeOffChoiceGroup(TORequest request, TOChoiceGroup choiceGroup) throws Exception    
	{
		String methodName = "validateTimeOffChoiceGroup";
		if (LOG.isDebugEnabled()) {
			LOG.debug(RmUtil.dumpEnterMethod(methodName, request));
		}

		ValidationResult result = null;	
		if (request.isAdvancedVTORequest() && !request.isVTOPartialDay()) {
			//Advanced vto all-day: flagged when no published shift in the range starts at or after the submission time.
			
			TOChoice toChoice = choiceGroup.getChoices().iterator().next();
			Date startDate = toChoice.getStartDate();
			Date endDate = toChoice.getEndDate();

			// Starts as true, so an empty shift collection also gets the choice flagged.
			boolean shiftAssignmentBeforeSubmitted = true;
			Collection<ShiftAssignment> shiftAssignments = getPublishedShiftAssignments(request.getEmployeeID(), startDate, endDate);
			for (Iterator<ShiftAssignment> i = shiftAssignments.iterator(); i.hasNext(); ) {
				ShiftAssignment sa = i.next();
				// A shift starting exactly at the submission time counts as not in the past and
				// clears the flag.
				if (!sa.getStartTime().before(request.getSubmittedOn())) {
					shiftAssignmentBeforeSubmitted = false;
					break;
				}
			}
			if (shiftAssignmentBeforeSubmitted) {    				
				result = ValidationUtil.setSoftValidationResult(toChoice, 
						"TO_REQUEST_FOR_PAST_DATE", 
						getEmployeeNameByID(request),
						startDate, endDate, CLASSNAME);    				    			
			}

		} else {

			// TO_REQUEST_FOR_PAST_DATE

			for(TOChoice toChoice : choiceGroup.getChoices()) {
				if (request.isRunForGroupTOBApproval() && !toChoice.getValidationResults(true).isEmpty()) {
					continue;
				}
				// validateTOChoice returns false for past choices, so only those are flagged.
				if (!validateTOChoice(request, toChoice)) {
					Date startDate = toChoice.getStartDate();
					Date endDate = toChoice.getEndDate();
					result = ValidationUtil.setSoftValidationResult(toChoice, 
							"TO_REQUEST_FOR_PAST_DATE", 
							getEmployeeNameByID(request),
							startDate, endDate, CLASSNAME);    				    			
				}
			}
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug(RmUtil.dumpExitMethod(methodName, result));
		}
	}


	/**
	 * Validates if the timeoff choice for the request is valid or not.
	 * 
	 * @return boolean value depending on the validity of the TO Choice
	 */
	boolean validateTOChoice(TORequest request, TOChoice choice) 
	{    	
		return !TORequestUtil.isTimeOffChoiceForPastDate(request, choice);
	}

	protected String getEmployeeNameByID(TORequest request) throws Exception {
		return request.getCache().getEmployeeNameByID();
	}

	/**
	 * Fetches the employee's published shift-assignment events in the range directly from the
	 * schedule access manager rather than from the request cache.
	 */
	protected Collection<ShiftAssignment> getPublishedShiftAssignments(ID empId, Date startTime, Date endTime) throws Exception {
		ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();
		return sam.getPublishedEventsForWorkResourceByType(Event.EVENT_TYPE_SHIFT_ASSIGNMENT, empId, startTime, endTime);
	}
}
