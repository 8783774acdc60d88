/*
 * Implements the lower-bound form of the flex request duration check. It loads the minimum
 * duration value and unit configured for the employee's org under RULE_ID, and it flags a request
 * whose duration is below that value.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.util.Map;

public class MinimumFlexRequestDurationValidationRule extends FlexRequestDurationValidationRule {
	public static final String MIN_FLEX_REQUEST_DURATION_VALUE = "MIN_FLEX_REQUEST_DURATION_VALUE";
	public static final String MIN_FLEX_REQUEST_DURATION_UNIT = "MIN_FLEX_REQUEST_DURATION_UNIT";
	public static final ID RULE_ID = new ID(-194059);
	
	/**
	 * Only the first request choice is read, and an empty choice list makes iterator().next()
	 * throw NoSuchElementException. The org comes from the employee and that choice, and the
	 * parameters are then looked up for that org.
	 */
	protected void init(TORequest toRequest) throws Exception {
		toChoice = (TOChoice) toRequest.getRequestChoiceList().iterator().next();
		orgID = getEmployeeOrgId(toRequest.getEmployeeID(), toChoice);
		Map params  = getValidationRuleManager().getValidationRuleParams(orgID, RULE_ID);
		duration = (Integer) params.get(MIN_FLEX_REQUEST_DURATION_VALUE);
		unit = (Integer) params.get(MIN_FLEX_REQUEST_DURATION_UNIT);
	}

	/**
	 * The comparison is strict, so a duration equal to the limit passes: a limit of 60 with a
	 * duration of 59 returns true, while 60 returns false.
	 */
	protected boolean isOverLimit(long durationLimit, long accountDur) {
		return accountDur < durationLimit;
	}
	
	protected String getClassName() {
		return MinimumFlexRequestDurationValidationRule.class.getName();
	}
	
	protected String getBundleKey() {
		return "FLEX_REQ_CHOICE_MIN_DURATION";
	}

}
