/*
 * Runs the agent good-standing check in soft mode: each validate call creates a new
 * AgentGoodStandingValidationRuleHV and has it flag the individual choices that fall outside the
 * employee's start and end dates, leaving the request itself unmarked.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.Validator;

public class AgentGoodStandingValidationRule implements Validator {
	  public static final String CLASS_NAME = AgentGoodStandingValidationRule.class.getName();

    public AgentGoodStandingValidationRule()
    {
    }

    public ValidationResult validate(Validatable p_obj)
    throws Exception
    {
        AgentGoodStandingValidationRuleHV h = new AgentGoodStandingValidationRuleHV();
        return h.validateAgentGoodStandingValidationRule(p_obj, false);
    }

}
