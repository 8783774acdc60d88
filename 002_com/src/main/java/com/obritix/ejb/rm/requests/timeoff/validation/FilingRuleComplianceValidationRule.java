/*
 * Checks each choice of a time-off request against the organization's filing rules, using the
 * request's submission date as the filing date. validate gets one FilingRuleChecker from the
 * request cache and runs setValidationResultForFilingRuleCompliance for each choice adjusted for
 * validation. It gathers the per-choice results in a ValidationResultAggregator. A failing choice
 * gets a soft TO_FAILED_FILING_RULE result naming the employee, the choice dates and the
 * organization.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleChecker;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationResultAggregator;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Date;

public class FilingRuleComplianceValidationRule implements Validator {


	private static final String
	m_className		= FilingRuleComplianceValidationRule.class.getName();

	private static final Category
	m_cat			= Log.initCategory(m_className);

	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {

		ValidationResultAggregator result = new ValidationResultAggregator();

		TORequest tor = (TORequest) validatable;

		String methodName = "validate";
		if (m_cat.isDebugEnabled()){
			m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));
		}

		FilingRuleChecker	ckr;
		// One checker serves every choice, which is why it is reset inside the loop.
		ckr					= tor.getCache().getFilingRuleChecker(null);

		for(TOChoice toChoice: tor.getTOChoicesAdjustedForValidation()) {

			// In group approval runs, a choice that already carries validation results is not
			// checked again.
			if ( tor.isRunForGroupTOBApproval() && !toChoice.getValidationResults(true).isEmpty()) {
				continue; // already failed, if running for HR.
			}

			// Clears the rule remembered from the previous choice, so getLastFailingRule reports
			// only this choice's failure.
			ckr.resetLastFailingRule();

			result.add(setValidationResultForFilingRuleCompliance(tor, toChoice, ckr));
		}



		if (m_cat.isDebugEnabled()){
			m_cat.debug( RmUtil.dumpExitMethod(methodName, result) );
		}


		return result.get();
	}


	public ValidationResult setValidationResultForFilingRuleCompliance(
			TORequest tor,
			TOChoice choice,
			FilingRuleChecker ckr) throws Exception {

		String 				methodName 	= "setValidationResultForFilingRuleCompliance";
		ValidationResult 	result 		= null;
		Date 				fileDate 	= tor.getSubmittedOn();

		// The choice start date is passed both as the second and the fourth argument.
		if (!ckr.requestComplies(fileDate, choice.getStartDate(), choice.getEndDate(), choice.getStartDate())) {
			RequestFilingRule rule = ckr.getLastFailingRule();

			m_cat.debug(
					"time off request id:" + tor.getID()
					+ " failed because " + "choice id:" + choice.getID()
					+ " did not pass filing rule with id:" + rule.getID()
	    			);


			// The failure is soft: the result is set on the choice and also returned for the
			// aggregator.
			result = ValidationUtil.setSoftValidationResult
				(
						choice,
						"TO_FAILED_FILING_RULE",
						tor.getCache().getEmployeeNameByID(),		// if we are being called from below we use owner
						choice.getStartDate(),
						choice.getEndDate(),
						tor.getCache().getOrgNameForMsg(),
						m_className
						);

		}

		return result;

	}

}
