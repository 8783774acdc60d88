/*
 * Soft-flags the first request choice whose computed length is zero, choosing the message from the
 * choice's period flag. It runs only when the request asked for choice lengths, and never for
 * unavailability requests. Choice lengths are filled in first so that getLength reflects the
 * current schedule.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.TORequestUtil;

/**
* It checks if choice has zero length. In this case, a soft validation result is set on the choice.
* We don't need to check that if it is unavailability
 */
public class TimeOffChoiceHasZeroLength implements Validator {

	private static String m_className = TimeOffChoiceHasZeroLength.class.getName();

	public TimeOffChoiceHasZeroLength(){}

	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {
		TORequest toReq = (TORequest)validatable;
		// The length check only makes sense when the request was loaded or built with the
		// choice-length detail level.
		boolean choicesLenDetLevel = toReq.isDetailLevelSet(TORequest.DL_TIMEOFF_CHOICES_LENGTH);
		if(!choicesLenDetLevel){return null;}
		if(toReq.isUnavailability()){return null;}

		// The false argument is passed through unchanged. The HV variants call the same helper
		// with the same flag after adding the length detail level themselves.
		TORequestUtil.fillTOChoicesLengthIfNecess(toReq, false);

		ValidationResult result = null;
		for(TOChoice toChoice : toReq.getRequestChoiceList()) {
            if(toReq.isRunForGroupTOBApproval() && !toChoice.getValidationResults(true).isEmpty()) {continue;}

            result = setValidationResultAsNeeded(toChoice);
			// The scan stops at the first zero-length choice, so later choices receive no result
			// from this rule.
			if (result != null) {
				break;
			}
		}
		return result;
	}

	/**
	 * Returns null for a non-zero length. Flag 2 and any unknown flag map to the overlap message,
	 * and flag 3 maps to unscheduled. Flag 1 maps to unscheduled when the choice lies in an
	 * unpublished gap, and to scheduled otherwise.
	 */
	public ValidationResult setValidationResultAsNeeded(TOChoice toChoice) {
		ValidationResult result = null;
		if(toChoice.getLength() == 0) {
			int periodFlag = toChoice.getPeriodFlag();
			switch (periodFlag){
				case 2: // overlaps scheduled time
					result = ValidationUtil.setSoftValidationResult(toChoice, "TO_CHOICE_HAS_ZERO_LENGTH_OVERLAP",toChoice.getStartDate(), toChoice.getEndDate(), m_className);
					break;
				case 1: // scheduled
					if (toChoice.getIsInUnpublishedGap()) {
						result = ValidationUtil.setSoftValidationResult(toChoice, "TO_CHOICE_HAS_ZERO_LENGTH_UNSCHED",toChoice.getStartDate(), toChoice.getEndDate(), m_className);
					} else {
						result = ValidationUtil.setSoftValidationResult(toChoice, "TO_CHOICE_HAS_ZERO_LENGTH_SCHED",toChoice.getStartDate(), toChoice.getEndDate(), m_className);
					}
					break;
				case 3: // unscheduled
					result = ValidationUtil.setSoftValidationResult(toChoice, "TO_CHOICE_HAS_ZERO_LENGTH_UNSCHED",toChoice.getStartDate(), toChoice.getEndDate(), m_className);
					break;
				default:
					result = ValidationUtil.setSoftValidationResult(toChoice, "TO_CHOICE_HAS_ZERO_LENGTH_OVERLAP",toChoice.getStartDate(), toChoice.getEndDate(), m_className);
					break;
				}
		}
		return result;
	}

}
