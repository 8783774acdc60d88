/*
 * Flags time-off choices longer than the maximum duration configured for the employee's
 * organization and the request's activity. For each choice, the organization is looked up for the
 * choice period, and the cache decides whether the rule applies there. The rule's value and unit
 * are then read through ValidationRuleManager. Day limits are compared in the organization's time
 * zone, and hour and minute limits against the raw millisecond span. Advanced VTO requests are not
 * checked.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Map;

public class MaximumRequestDurationValidationRule implements Validator {

	public static final String MAX_REQUEST_DURATION_VALUE = "MAX_REQUEST_DURATION_VALUE";
	public static final String MAX_REQUEST_DURATION_UNIT = "MAX_REQUEST_DURATION_UNIT";
	public static final ID RULE_ID = new ID(-194009);
	
	
	private static final String m_className = MaximumRequestDurationValidationRule.class.getName();
	private static final Category m_cat = Log.initCategory(m_className);
	
	String methodName = "validate";
	
	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {
		m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));
			
		TORequest tor = (TORequest)validatable;
		if (tor.isAdvancedVTORequest()) {
			return null; //run only for Public requests
		}
		
		ValidationResult result = null;
		
		ID orgID = null;
		
		TOValidationCache valCache = tor.getCache();
		ID activityID = tor.getRequestSubType();
		// Walks the full choice list, not the list adjusted for validation that the filing rule
		// uses.
		for (TOChoice c : tor.getRequestChoiceList()) {
			
			if ( tor.isRunForGroupTOBApproval() && !c.getValidationResults(true).isEmpty()) {
				continue; // already failed, if running for HR.
			}

			orgID = ValidationUtil.getOrgIDForEmployeeDuringPeriod(tor.getEmployeeID(), c.getStartDate(), c.getEndDate());
			
			if (valCache.isValidationRequiredForOrgAndActivity(orgID, "time-off", m_className, activityID)) {
				
				//run the validation
				ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();
				
				// Parameters are read per choice because the organization can differ between
				// choices.
				Map<String,Integer> ruleParams = valMan.getValidationRuleParams(orgID, RULE_ID, activityID);
				int duration = ruleParams.get(MAX_REQUEST_DURATION_VALUE).intValue();
				int unit = ruleParams.get(MAX_REQUEST_DURATION_UNIT).intValue();
				
				boolean violationFound = false;
				// unit 2: days, unit 1: hours, otherwise minutes
				if (unit == 2) {
					// A positive result means the choice spans more days than allowed in the
					// organization's time zone.
					violationFound = DateUtil.compareDayDiffWithAllowedCount(valCache.getOrg().getTimeZone(), c.getStartDate(), c.getEndDate(), duration) > 0;
				}
				else {
					long valDuration = 0;
					if (unit == 1) {
						// Example: duration 8 with unit 1 gives 8 * 3,600,000 = 28,800,000 ms; the
						// long literal keeps the product from overflowing int.
						valDuration = duration * 60L * 60 * 1000;
					}
					else {
						valDuration = duration * 60L * 1000;
					}
					
					long choiceDuration = c.getEndDate().getTime() - c.getStartDate().getTime();
					violationFound = choiceDuration > valDuration;
				}
				
				if (violationFound) {
					// Each violating choice gets its own soft result, and result is overwritten,
					// so the last violation is what gets returned.
					result = ValidationUtil.setSoftValidationResult(c, "TO_CHOICE_MAX_DURATION", c.getStartDate(), c.getEndDate(), m_className);
				}
			}
		}
		
		m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
		
		return result;
	}
}
