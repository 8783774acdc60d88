/*
 * Flags time-off choices that overlap the employee's published shifts, using the published-shift
 * time map from the request cache. Unlike the blackout and calendar-event rules, it walks the
 * request's own choice list rather than the adjusted choices. During group approval it skips
 * choices that already hold results. The returned result is the one from the last overlapping
 * choice.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.timeoffcalculator.TimeMap;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

public class AvoidScheduledShiftsValidationRule implements Validator {

	private static final String m_className = AvoidScheduledShiftsValidationRule.class.getName();
	private static final Category m_cat = Log.initCategory(m_className);

	/**
	 * Description: Avoids reserving published shifts off for TO. 
	 * @param validatable
	 * @return ValidationResult
	 * @throws Exception
	 */
	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {
		ValidationResult result = null;
		TORequest tor = (TORequest) validatable;
		final String methodName = "validate";

		if (m_cat.isDebugEnabled())
			m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));

		TimeMap shiftsTm = tor.getCache().getShiftsPubTimeMap();

		for (TOChoice c : tor.getRequestChoiceList()) {

			if (tor.isRunForGroupTOBApproval() && !c.getValidationResults(true).isEmpty())
				continue;

			// Each overlapping choice gets its own soft result carrying the employee name, the
			// choice dates and the org name; non-overlapping choices leave the previous result
			// unchanged.
			if (shiftsTm.onBitsOverlapRange(c.getStartDate(), c.getEndDate()))
				result = ValidationUtil.setSoftValidationResult(c, "TO_CHOICE_OVERLAPS_PUB_SHIFTS", tor.getCache()
						.getEmployeeNameByID(), c.getStartDate(), c.getEndDate(), tor.getCache().getOrgNameForMsg(), m_className);
		}
		if (m_cat.isDebugEnabled())
			m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
		return result;
	}
}
