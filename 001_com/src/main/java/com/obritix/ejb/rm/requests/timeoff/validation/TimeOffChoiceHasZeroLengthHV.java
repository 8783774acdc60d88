/*
 * Hard-failing variant of the zero-length choice check, applied only to requests that use fixed
 * hours. validate calls addDetailLevel with 4194304L and fills choice lengths. It then checks the
 * single choice the request designates for validation or, when none is designated, every choice in
 * order until the first zero-length one. setValidationResultAsNeeded picks the message key from
 * the period flag and reports it as a hard result.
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

public class TimeOffChoiceHasZeroLengthHV implements Validator {

    private static String m_className = TimeOffChoiceHasZeroLengthHV.class.getName();

	public ValidationResult validate(Validatable validatable) throws Exception {
        TORequest toReq = (TORequest) validatable;
        // Only care if using fixed hours
        if (!toReq.isUseFixedHours()) {
            return null;
        }
        
		ValidationResult result = null;

        // Need hours to determine the length
        toReq.addDetailLevel(4194304L);
		TORequestUtil.fillTOChoicesLengthIfNecess(toReq, false);

        TOChoice toChoice = toReq.getTOChoiceForValidation();
        // A null designated choice means the whole request is being validated, so each choice is
        // tried and the first result wins; otherwise only the designated choice is checked.
        if (toChoice == null) {
            Iterator it = toReq.getRequestChoiceList().iterator();
            while (it.hasNext()) {
                toChoice = (TOChoice) it.next();
                if ((result = setValidationResultAsNeeded(toChoice)) != null) {
                    break;
                }
            }

            return result;
        }

		result = setValidationResultAsNeeded(toChoice);
        return result;
	}

	public ValidationResult setValidationResultAsNeeded(TOChoice toChoice) {
        ValidationResult result = null;

        if (toChoice.getLength() == 0) {
            // Every path through the switch assigns the key, so this initial value is always
            // replaced: flag 1 gives SCHED, 3 gives UNSCHED and all others give OVERLAP.
            String errorMsg = "TO_CHOICE_HAS_ZERO_LENGTH_OVERLAP";
            int periodFlag = toChoice.getPeriodFlag();
            switch(periodFlag) {
                case 1:
                  errorMsg = "TO_CHOICE_HAS_ZERO_LENGTH_SCHED";
                  break;

                case 2:
                  errorMsg = "TO_CHOICE_HAS_ZERO_LENGTH_OVERLAP";
                  break;

                case 3:
                  errorMsg = "TO_CHOICE_HAS_ZERO_LENGTH_UNSCHED";
                  break;

                default:
                  errorMsg = "TO_CHOICE_HAS_ZERO_LENGTH_OVERLAP";
            }

            result = ValidationUtil.setHardValidationResult(toChoice,
                    errorMsg, toChoice.getStartDate(), toChoice.getEndDate(), m_className);
        }

		
        return result;
	}

}
