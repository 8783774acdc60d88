/*
 * Hard-flags every adjusted choice whose length is zero when the request uses fixed, user-entered
 * hours. It sets the length detail level, fills in choice lengths, and then gathers a result per
 * choice in an aggregator. Unlike the soft zero-length rule, it does not stop at the first match.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationResultAggregator;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.TORequestUtil;

//Checks to see if a TOChoice has zero length.
//Runs ONLY if the absence amount is entered by the user (fixed hours).
public class TimeOffChoiceHasZeroLengthHV implements Validator {

	private static String m_className = TimeOffChoiceHasZeroLengthHV.class.getName();

	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {
		TORequest toReq = (TORequest)validatable;
		if(!toReq.isUseFixedHours()) {return null;}

		ValidationResultAggregator result = new ValidationResultAggregator();
		// include choice lengths in the request details
		toReq.addDetailLevel(4194304L);
		TORequestUtil.fillTOChoicesLengthIfNecess(toReq, false);

		// Each choice is added, including nulls for non-zero choices, and get() returns the
		// combined result.
		for(TOChoice toChoice : toReq.getTOChoicesAdjustedForValidation()){
			result.add(setValidationResultAsNeeded(toChoice));
		}
		return result.get();
	}

	/**
	 * Uses isZeroLength rather than getLength() == 0. Flag 1 always maps to the scheduled message,
	 * without the unpublished-gap case found in the soft rule.
	 */
	public ValidationResult setValidationResultAsNeeded(TOChoice toChoice) {
		ValidationResult result = null;
		if(toChoice.isZeroLength()) {
			int periodFlag = toChoice.getPeriodFlag();
			String errorMsg;
			switch (periodFlag){
				case 2: // overlaps scheduled time
					errorMsg = "TO_CHOICE_HAS_ZERO_LENGTH_OVERLAP";
					break;
				case 1: // scheduled
					errorMsg = "TO_CHOICE_HAS_ZERO_LENGTH_SCHED";
					break;
				case 3: // unscheduled
					errorMsg = "TO_CHOICE_HAS_ZERO_LENGTH_UNSCHED";
					break;
				default:
					errorMsg = "TO_CHOICE_HAS_ZERO_LENGTH_OVERLAP";
					break;
				}
			result = ValidationUtil.setHardValidationResult(toChoice, errorMsg,toChoice.getStartDate(), toChoice.getEndDate(), m_className);			
		}
		return result;
	}
}
