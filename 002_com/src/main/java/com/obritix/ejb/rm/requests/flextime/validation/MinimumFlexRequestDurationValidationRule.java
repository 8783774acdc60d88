/*
 * Checks that a flex request is not shorter than an organization's minimum duration. init loads
 * the limit value and unit for the employee's organization and keeps the request's first choice.
 * getOverLimitRange compares the accounted amount with the limit and returns the choice's whole
 * span when it falls short. It returns null when the amount is enough. setSoftValidationResult
 * turns a returned span into a soft result with a fixed message key.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.util.Map;

/**
 * The rule checks whether any Flex request duration is under the min limit.<br>
 *
 *
 */
public class MinimumFlexRequestDurationValidationRule extends FlexRequestDurationValidationRule {

	  public static final String MIN_FLEX_REQUEST_DURATION_VALUE = "MIN_FLEX_REQUEST_DURATION_VALUE";

	  public static final String MIN_FLEX_REQUEST_DURATION_UNIT = "MIN_FLEX_REQUEST_DURATION_UNIT";

	  public static final ID RULE_ID = new ID(-194059);

	@Override
	protected void init(TORequest toRequest) throws Exception {
		// An empty choice list makes next() throw.
		toChoice = toRequest.getRequestChoiceList().iterator().next();
		orgID = getEmployeeOrgId(toRequest.getEmployeeID(), toChoice);
		
		Map ruleParams = getValidationRuleManager().getValidationRuleParams(orgID, RULE_ID);
	    this.duration =  (Integer)ruleParams.get(MIN_FLEX_REQUEST_DURATION_VALUE);
	    this.unit =   (Integer)ruleParams.get(MIN_FLEX_REQUEST_DURATION_UNIT);
	}
      

	@Override
	protected TimeRange getOverLimitRange(long durationLimit, long accountedSeconds) {
		
		// Check if duration is less than required
		if (accountedSeconds < durationLimit) {
		  return new TimeRange(toChoice.getStartDate(), toChoice.getEndDate());
		}
		
		else {
		  return null;
		}
	  }

	  @Override
	  protected String getClassName() {
	    return MinimumFlexRequestDurationValidationRule.class.getName();
	  }

	  @Override
	  protected ValidationResult setSoftValidationResult(TimeRange overLimitRange) {
	    // The reported span is always the whole choice, as built by getOverLimitRange.
	    return ValidationUtil.setSoftValidationResult(toChoice, "FLEX_REQ_CHOICE_MIN_DURATION", overLimitRange.getStartDate(), overLimitRange
	        .getEndDate(), getClassName());
	  }
	}
