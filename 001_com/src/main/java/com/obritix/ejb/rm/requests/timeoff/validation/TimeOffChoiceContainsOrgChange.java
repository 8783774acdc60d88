package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Collection;
import java.util.Iterator;

/**
 * Business rule check:
 * A TimeOffChoice has more than one work resource
 * assignements, which means the employee may be in
 * one organization and then moved to another organization.
 * This should be a potential conflict for time off.
 * 
 */
public class TimeOffChoiceContainsOrgChange implements Validator{
	
	private static String m_className = TimeOffChoiceContainsOrgChange.class.getName();
	private static Category m_cat = Log.initCategory(m_className);
	
	public ValidationResult validate (Validatable validatable)
	throws Exception{

		String methodName = "validate";

		if (m_cat.isDebugEnabled())
			m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));

		TORequest tor = (TORequest) validatable;
		ValidationResult result = checkForOrgChange(tor);

		if (m_cat.isDebugEnabled())
			m_cat.debug(RmUtil.dumpExitMethod(methodName, result));

		return result;
	}

	protected ValidationResult checkForOrgChange (TORequest tor)
	throws Exception {

		ValidationResult result = null;
		 // check more than one work resource assignment
		Iterator it = tor.getRequestChoiceList().iterator();
		while (it.hasNext()) {
			TOChoice c = (TOChoice) it.next();
			// Assignments are fetched separately for each choice's own start and end, so each
			// choice costs one lookup.
			Collection wraColl = ValidationUtil.getWorkResAssnWithTZForWRID(
					tor.getEmployeeID(),
					c.getStartDate(),
					c.getEndDate());
			// A null or single assignment means no organization change within that choice.
			if (wraColl!=null && wraColl.size()>1)
				result = ValidationUtil.setSoftValidationResult(c, 
						"TO_CHOICE_CONTAINS_ORG_CHANGE", 
						c.getStartDate(),
						c.getEndDate(), 
						m_className);
		}
		// Only the last choice with more than one assignment is returned as the soft result.
		return result;
	}
}
