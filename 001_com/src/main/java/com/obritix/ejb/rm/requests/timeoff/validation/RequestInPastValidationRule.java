/*
 * Sets a soft validation result on each choice of a time-off choice group whose dates are in the
 * past, as decided by TORequestUtil. The result names the employee from the request cache and
 * gives the choice's start and end dates.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoiceGroup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.util.Date;

public class RequestInPastValidationRule 
	extends TimeoffValidationRule
{
	private static final String CLASSNAME = RequestInPastValidationRule.class.getName();
	private static final Category LOG = Log.initCategory(CLASSNAME);

        
	/**
	 * Every choice in the group is checked, so several past choices each get their own result. The
	 * local result keeps only the last one, for the exit log.
	 */
	protected void validateTimeOffChoiceGroup(TORequest request, TOChoiceGroup choiceGroup) throws Exception {

	    final String methodName = "validateTimeOffChoiceGroup";
		if (LOG.isDebugEnabled()) {
	        LOG.debug(RmUtil.dumpEnterMethod(methodName, request));
	    }		
		ValidationResult result = null;

		for(TOChoice toChoice : choiceGroup.getChoices()){
			if(!validateTOChoice(request, toChoice ))  {

				Date startDate = toChoice.getStartDate();
		        Date endDate = toChoice.getEndDate();

		        result = ValidationUtil.setSoftValidationResult(toChoice,
		                                                        "TO_REQUEST_FOR_PAST_DATE",
		                                                        request.getCache().getEmployeeNameByID(), 
		                                                        startDate,
		                                                        endDate,
			                                                    CLASSNAME);
			}
        }

        if (LOG.isDebugEnabled()) {
	        LOG.debug(RmUtil.dumpExitMethod(methodName, result));
	    }

	}

	/**
	 * Returns true when the choice passes, that is, when it is not for a past date.
	 */
	boolean validateTOChoice(TORequest request, TOChoice choice)   {
	    return !TORequestUtil.isTimeOffChoiceForPastDate(request,choice);
    }

}
