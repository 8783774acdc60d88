package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.TORequestUtil;

//Makes sure that approved or tentative approved choices do not have zero length. Only important when user enters hours into the request
public class TimeOffChoiceApprOrTentAppNotZeroLengthHV implements Validator {
	private static String m_className = TimeOffChoiceApprOrTentAppNotZeroLengthHV.class.getName();


	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {
		TORequest toReq = (TORequest)validatable;
		// Runs only when hours were entered by the user.
		if(!toReq.isUseFixedHours()){ return null;}

		// include choice lengths in the request details
		toReq.addDetailLevel(4194304L);
		// Lengths must be filled before zero length can be judged; the detail level is raised
		// first so the fill includes them.
		TORequestUtil.fillTOChoicesLengthIfNecess(toReq, true);

		ValidationResult result = null;
		for(TOChoice apprChoice : toReq.getApprovedChoices()) {
			if(apprChoice.isZeroLength()){
				ValidationResult r = ValidationUtil.setHardValidationResult(apprChoice, "TO_APPROVEDCHOICE_HAS_ZERO_LENGTH", 
						apprChoice.getStartDate(), apprChoice.getEndDate(), m_className);
				// Keeps the last non-null result, so a later choice with no result does not erase
				// an earlier one.
				if (r != null) result = r;
			}
		}
		return result;
	}

}
