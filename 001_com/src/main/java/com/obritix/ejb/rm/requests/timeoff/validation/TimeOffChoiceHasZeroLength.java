/*
 * Checks a time-off request for choices whose computed length is zero and reports the first one
 * found as a soft validation result. validate acts only when the request has detail level 4194304L
 * set and is not an unavailability. It then fills in choice lengths and passes each choice, in
 * list order, to setValidationResultAsNeeded until one yields a result. The period flag of the
 * offending choice picks the message key.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.util.Iterator;
import java.util.List;

public class TimeOffChoiceHasZeroLength implements Validator {

    private static String m_className = TimeOffChoiceHasZeroLength.class.getName();

	public ValidationResult validate(Validatable validatable) throws Exception {
        TORequest toReq = (TORequest) validatable;

        // Without this detail level the rule does nothing and returns null, so the request must
        // already carry it for the check to run. TimeOffChoiceHasZeroLengthHV passes the same
        // value to addDetailLevel before its own check.
        boolean choicesLenDetLevel = toReq.isDetailLevelSet(4194304L);
        if (!choicesLenDetLevel) {
            return null;
        }

        if (toReq.isUnavailability()) {
            return null;
        }

        // Need hours to determine the length
		TORequestUtil.fillTOChoicesLengthIfNecess(toReq, false);
		ValidationResult result = null;

		List choices = toReq.getRequestChoiceList();
		Iterator iter = choices.iterator();
		while (iter.hasNext()) {
			TOChoice toChoice = (TOChoice) iter.next();
			result = setValidationResultAsNeeded(toChoice);
			// Stops at the first zero-length choice, so later choices are not examined; null means
			// no choice had length zero.
			if (result != null) break;
		}
        return result;
	}

	public ValidationResult setValidationResultAsNeeded(TOChoice toChoice) {
        ValidationResult result = null;

        // Only an exact zero triggers a result. Flag 1 maps to the SCHED key, 3 to UNSCHED, and 2
        // or any other value (say 7) to OVERLAP.
        if (toChoice.getLength() == 0) {
            int periodFlag = toChoice.getPeriodFlag();
            switch(periodFlag) {
                case 1:
                  result = ValidationUtil.setSoftValidationResult(toChoice,
                        "TO_CHOICE_HAS_ZERO_LENGTH_SCHED", toChoice.getStartDate(), toChoice.getEndDate(), m_className);
                  break;
                case 2:
                  result = ValidationUtil.setSoftValidationResult(toChoice,
                        "TO_CHOICE_HAS_ZERO_LENGTH_OVERLAP", toChoice.getStartDate(), toChoice.getEndDate(), m_className);
                  break;
                case 3:
                  result = ValidationUtil.setSoftValidationResult(toChoice,
                        "TO_CHOICE_HAS_ZERO_LENGTH_UNSCHED", toChoice.getStartDate(), toChoice.getEndDate(), m_className);
                  break;
                default:
                  result = ValidationUtil.setSoftValidationResult(toChoice,
                        "TO_CHOICE_HAS_ZERO_LENGTH_OVERLAP", toChoice.getStartDate(), toChoice.getEndDate(), m_className);
            }
        }

        return result;
	}

}
