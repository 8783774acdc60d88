/*
 * Implements the upper-bound form of the flex request duration check. It loads the maximum
 * duration value and unit configured for the employee's org under RULE_ID, and it flags a request
 * whose duration is above that value.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.util.Map;

public class MaximumFlexRequestDurationValidationRule extends FlexRequestDurationValidationRule {
	public static final String MAX_FLEX_REQUEST_DURATION_VALUE = "MAX_FLEX_REQUEST_DURATION_VALUE";
	public static final String MAX_FLEX_REQUEST_DURATION_UNIT = "MAX_FLEX_REQUEST_DURATION_UNIT";
	public static final ID RULE_ID = new ID(-194063);

	/**
	 * Only the first request choice is read, and an empty choice list makes iterator().next()
	 * throw NoSuchElementException. The org is resolved from the employee and that choice before
	 * the parameters are fetched, because the parameter lookup is keyed by org.
	 */
	protected void init(TORequest toRequest) throws Exception {
		toChoice = (TOChoice) toRequest.getRequestChoiceList().iterator().next();
		orgID = getEmployeeOrgId(toRequest.getEmployeeID(), toChoice);
		Map params = getValidationRuleManager().getValidationRuleParams(orgID, RULE_ID);
		duration = (Integer) params.get(MAX_FLEX_REQUEST_DURATION_VALUE);
		unit = (Integer) params.get(MAX_FLEX_REQUEST_DURATION_UNIT);
	}

	/**
	 * The comparison is strict, so a duration equal to the limit passes: a limit of 480 with a
	 * duration of 480 returns false, while 481 returns true.
	 */
	protected boolean isOverLimit(long durationLimit, long accountDur) {
		return accountDur > durationLimit;
	}
	
	protected String getClassName() {
		return MaximumFlexRequestDurationValidationRule.class.getName();
	}
		
	protected String getBundleKey() {
		return "FLEX_REQ_CHOICE_MAX_DURATION";
	}

}
