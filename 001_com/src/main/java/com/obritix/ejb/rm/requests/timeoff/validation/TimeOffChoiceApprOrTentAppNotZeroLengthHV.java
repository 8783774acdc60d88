package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.TORequestUtil;

/**
 * This {@link Validator} checks the length of the choice that is
 * 'APPROVED' or 'TENTATIVELY_APPROVED' and reports hard validation
 * failure if the length is zero.
 * 
 */
public class TimeOffChoiceApprOrTentAppNotZeroLengthHV implements
		Validator {
	
	private static String m_className = TimeOffChoiceApprOrTentAppNotZeroLengthHV.class.getName();

	public ValidationResult validate(Validatable validatable) throws Exception{

		TORequest toReq = (TORequest) validatable;
		
		// Only requests using fixed hours are checked; all others pass with null.
		if (!toReq.isUseFixedHours())
			return null;

		// detail level needed to compute the choice lengths
		toReq.addDetailLevel(4194304L);
		// Choice lengths are filled only after the detail level is raised, because the length
		// computation needs that level.
		TORequestUtil.fillTOChoicesLengthIfNecess(toReq, true);

		ValidationResult result = null;

		TOChoice apprChoice = toReq.getApprovedChoice();
		
		// An exact comparison with 0.0 is used, so a tiny positive length passes.
		if (apprChoice.getLength() == 0.0){
			result = ValidationUtil.setHardValidationResult(
					apprChoice, 
					"TO_APPROVEDCHOICE_HAS_ZERO_LENGTH", 
					apprChoice.getStartDate(),
					apprChoice.getEndDate(), 
					m_className);
		}
		return result;
	}
}
