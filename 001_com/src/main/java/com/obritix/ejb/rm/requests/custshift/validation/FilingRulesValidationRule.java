/*
 * Checks a cust-shift request against the filing rules held by the FilingRuleChecker that the
 * cache supplies for it, and turns a failure into a soft validation result. The checker is reset,
 * asked whether the request complies given its submission time, start and end, and then asked
 * which rule failed. That rule's day range picks the message: "alldays" reports the request's own
 * period, "dates" also reports the rule's start and end dates, and any other value throws.
 * Organization and employee names for the message come from the cache.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleChecker;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.ejb.rm.util.RmUtil;

import java.io.Serializable;

public class FilingRulesValidationRule implements Validator {

	private static final String m_className = FilingRulesValidationRule.class.getName();
	private static Category m_cat = Log.initCategory(m_className);

	public FilingRulesValidationRule() {
	}
	
	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.common.validation.Validator#validate(com.obritix.ejb.rm.requests.common.validation.Validatable)
	 */
	public ValidationResult validate(Validatable validatable) throws Exception {
		CustShiftReq custShiftReq = (CustShiftReq) validatable;
        final String methodName = "validate";
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, custShiftReq));
        }

        CustShiftValidationCache vc = (CustShiftValidationCache) custShiftReq.getValidationCache();
        
        ValidationResult result = null;
        
        FilingRuleChecker ckr = vc.getFilingRuleChecker(custShiftReq);
        // Clears any failing rule recorded by an earlier check, so getLastFailingRule below
        // reports only this request's failure.
        ckr.resetLastFailingRule();

        if (!ckr.requestComplies(custShiftReq.getSubmittedOn(), custShiftReq.getStartTime(), 
        		custShiftReq.getEndTime(), custShiftReq.getStartTime())){
            // Read only after a failed check, when the checker has recorded the rule that failed.
            RequestFilingRule rule = ckr.getLastFailingRule();
            m_cat.debug("cust-shift req id:" + custShiftReq.getID() + " failed because it did not pass filing rule with id:" + rule.getID());
            
            Organization org = vc.getOrganizationForEmployeeDuringPeriod(
                    custShiftReq.getEmployeeID(), 
                    custShiftReq.getStartTime(), 
                    custShiftReq.getEndTime());
            
            // The name stays empty when no organization is found for the employee over the request
            // period.
            String orgName = "";
            if (org != null) {
                orgName = org.getName();
            }
            String empName = vc.getEmployeeNameByID(custShiftReq.getEmployeeID());
            String dayRange = rule.getDayRange();
            // The comparison is case-sensitive; for example, "AllDays" matches neither branch and
            // falls through to the exception.
            if (dayRange.equals("alldays")) {
            	//Use the time period of current request as the parameters for error msg
                result = ValidationUtil.setSoftValidationResult(
                        custShiftReq, "SS_FILING_RULES_ALLDAYS", 
                        orgName, empName, custShiftReq.getStartTime(), custShiftReq.getEndTime(), m_className);
            }
            else if (dayRange.equals("dates")) {
                result = ValidationUtil.setSoftValidationResult(
                        custShiftReq, "SS_FILING_RULES_DAYRANGE", 
                        new Serializable[]{orgName,rule.getStartDate(),rule.getEndDate(),empName,custShiftReq.getStartTime(), custShiftReq.getEndTime()}, m_className);
            }
            else {
                // An unrecognized day range aborts validation with an exception instead of
                // returning a result.
                throw RequestUtil.createIllegalArgumentException(dayRange,m_cat);
            }
        }
        
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
        }
		
		// Null when the request complies with every filing rule.
		return result;
	}

}
