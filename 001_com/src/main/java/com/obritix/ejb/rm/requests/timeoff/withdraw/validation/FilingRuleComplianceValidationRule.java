package com.obritix.ejb.rm.requests.timeoff.withdraw.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleChecker;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleCheckerHelper;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.withdraw.model.TOWithdraw;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Date;

/**
 * Checks that withdrawing an approved time off request obeys the organization's time-off-withdraw
 * filing rules. validate takes the withdrawal from the request and stamps it with the approved
 * choice's start and end dates. It then fetches a checker for that range and hands off to
 * setValidationResultForFilingRuleCompliance, which tests the withdrawal's creation date against
 * the rules and returns a soft validation result on failure or null on success.
 */
public class FilingRuleComplianceValidationRule implements Validator
{
	private static final String m_className = FilingRuleComplianceValidationRule.class.getName();
	private static final Category m_cat = Log.initCategory(m_className);

    public ValidationResult validate(Validatable validatable) throws Exception
    {
    	ValidationResult result = null;
    	// The cast means callers must pass a TORequest; any other Validatable throws
    	// ClassCastException.
    	TORequest tor = (TORequest)validatable;
    	String methodName = "validate";
    	if (m_cat.isDebugEnabled())
		{
			m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));
		}

    	// Only the first org ID in the request's cache is used; an empty collection makes next()
    	// throw NoSuchElementException.
    	ID orgID = (ID) tor.getCache().getOrgIDs().iterator().next();
        TOWithdraw toWithdraw =  tor.getWithdrawInfo();
        // The range has to be set here, before the checker lookup and the compliance check,
        // because both read it back from the withdrawal.
        toWithdraw.setValidationTimeRange(tor.getApprovedChoice().getStartDate(), tor.getApprovedChoice().getEndDate());
        FilingRuleChecker ckr = FilingRuleCheckerHelper.getChecker(orgID, "time-off-withdraw", null, toWithdraw.getValidationTimeRange());
        // Check for the time off request filing rules compliance and set validation results
        // accordingly.
        result = setValidationResultForFilingRuleCompliance(tor, toWithdraw, ckr);
    	
        if (m_cat.isDebugEnabled())
		{
			m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
		}
    	return result;
    }

    /**
     * Sets the validation result for checking the compliance of the filing rule.
     * @param tor - given time off request.
     * @param toWithdraw - given time off withdrawal.
     * @param ckr - given FilingRuleChecker.
     * @return the soft validation result, or null if the request complies.
     * @throws Exception
     */
    public ValidationResult setValidationResultForFilingRuleCompliance(TORequest tor, 
		TOWithdraw toWithdraw,
		FilingRuleChecker ckr) throws Exception
	{
		String methodName = "setValidationResultForFilingRuleCompliance";
		ValidationResult result = null;
		
	
		Date fileDate = toWithdraw.getCreationDate();
		TimeRange timeRange = toWithdraw.getValidationTimeRange();
		
		// The filing date is the withdrawal's creation date, and the range start is passed twice,
		// as the period start and as the fourth argument.
		if(!ckr.requestComplies(
			fileDate,
			timeRange.getStartDate(),
			timeRange.getEndDate(),
			timeRange.getStartDate()))
		{
			// The rule that made requestComplies return false is fetched only to name it in the
			// debug message.
			RequestFilingRule rule = ckr.getLastFailingRule();
			m_cat.debug("time off Withdraw request id:" + tor.getID() +
				" failed because " + "toWithdraw id:"+ toWithdraw.getID() +
				" did not pass filing rule with id:" + rule.getID());
			// The soft result is attached to the withdrawal, not the request, and carries the
			// employee name, the range and the organization name for the message.
			result = ValidationUtil.setSoftValidationResult(
				toWithdraw,
				"APPROVED_TO_WITHDRAW_FAILED_FILING_RULE",
				tor.getCache().getEmployeeNameByID(),
				timeRange.getStartDate(),
				timeRange.getEndDate(),
				tor.getCache().getOrgNameForMsg(),
				m_className);
		}
    	return result;
	}

}
