/*
 * Rejects an advanced VTO request with a hard validation result on the request itself when the
 * cached TimeMap of published shifts reports that all of its time is off. Requests that are not
 * advanced VTO return null at once. An advanced VTO request with some working shift time also
 * returns null.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.timeoffcalculator.TimeMap;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

/**
 * Do not allow an advanced vto request if ALL of the published shifts for the
 * time requested are OFF
 * 
 */

public class RequiredPublishedScheduleHardValidator implements Validator {

	private static String CLASS_NAME = RequiredPublishedScheduleHardValidator.class.getName();
	private static final Category LOG = Log.initCategory(CLASS_NAME);

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obritix.ejb.rm.requests.common.validation.Validator#validate(com
	 * .obritix.ejb.rm.requests.common.validation.Validatable)
	 */
	public ValidationResult validate(Validatable validatable) throws Exception {
		TORequest toReq = (TORequest) validatable;
		ValidationResult result = null;
		String methodName = "validate";

		if (LOG.isDebugEnabled()) {
			LOG.debug(RmUtil.dumpEnterMethod(methodName, validatable));
		}
		if (!toReq.isAdvancedVTORequest()) {
			return null;
		}
		TOValidationCache cache = getTOValidationCache(toReq);

		TimeMap shiftsTimeMap = cache.getShiftsPubTimeMap();

		// allOff decides the case, so a single stretch that is not off in the published shifts
		// lets the request through.
		if (shiftsTimeMap.allOff()) {
			result = ValidationUtil.setHardValidationResult(toReq,
					"TIMEOFF_NO_PUBLISHED_SCHEDULE", CLASS_NAME);
		}

		return result;

	}

	protected TOValidationCache getTOValidationCache(TORequest toRequest) {
		return toRequest.getCache();
	}

}
