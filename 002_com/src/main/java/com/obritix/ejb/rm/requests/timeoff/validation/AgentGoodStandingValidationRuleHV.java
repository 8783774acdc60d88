package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Date;
import java.util.Iterator;

/**
 * This is a hard rule by default: validate always passes isHard true.
 */
public class AgentGoodStandingValidationRuleHV implements Validator {

	public static final String CLASS_NAME = AgentGoodStandingValidationRuleHV.class.getName();
	private static Category m_cat = Log.initCategory(CLASS_NAME);

	/** 
	* Description: Checks if the agent term date / start date is in conflict 
	* with the requested timeoff. 
	* @param validatable
	* @return ValidationResult
	* @exception Exception
	*/
	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {
		return validateAgentGoodStandingValidationRule(validatable, true);
	}

	/**
	 * Description: Checks if the agent term date / start date is in conflict with the requested timeoff. 
	 * @param validatable
	 * @param isHard
	 * @return ValidationResult
	 * @throws Exception
	 */
	protected ValidationResult validateAgentGoodStandingValidationRule(Validatable validatable, boolean isHard) throws Exception {
		ValidationResult result = null;
		TORequest tor = (TORequest) validatable;
		String methodName = "validate";
		if (m_cat.isDebugEnabled())
			m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));

		// Detail level 1 is requested from the request cache.
		Employee emp = getEmployee(tor, 1L);

		// The start time must be non-null, since each choice is compared against it without a null
		// check.
		Date empStart = emp.getStartTime();
		Date empEnd = emp.getEndTime();

		// Check every choice w/ employee start & end dates
		Iterator<TOChoice> it = tor.getRequestChoiceList().iterator();
		while (it.hasNext()) {
			TOChoice toChoice = it.next();

			// During group approval, choices that already carry results from
			// getValidationResults(true) are not rechecked.
			if (tor.isRunForGroupTOBApproval() && !toChoice.getValidationResults(true).isEmpty())
				continue;

			// In hard mode the result is attached to the request and the loop stops at the first
			// offending choice. In soft mode the result goes on the choice and checking continues,
			// so the returned value is from the last violation.
			if (toChoice.getStartDate().before(empStart)) {
				if (isHard) {
					result = ValidationUtil.setHardValidationResult(tor, "TIMEOFF_BEFORE_START", getEmployeeNameByID(tor),
							toChoice.getStartDate(), empStart, getClass().getName());
					break;
				} else
					result = ValidationUtil.setSoftValidationResult(toChoice, "TIMEOFF_BEFORE_START", getEmployeeNameByID(tor),
							toChoice.getStartDate(), empStart, getClass().getName());
			}

			// A null end time means no termination date, so the after-term check is skipped.
			if (empEnd != null && toChoice.getEndDate().after(empEnd)) {
				if (isHard) {
					result = ValidationUtil.setHardValidationResult(tor, "TIMEOFF_AFTER_TERM", getEmployeeNameByID(tor),
							toChoice.getEndDate(), empEnd, getClass().getName());
					break;
				} else
					result = ValidationUtil.setSoftValidationResult(toChoice, "TIMEOFF_AFTER_TERM", getEmployeeNameByID(tor),
							toChoice.getEndDate(), empEnd, getClass().getName());
			}
		}
		if (m_cat.isDebugEnabled())
			m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
		return result;
	}

	/**
	 * Description: Returns the employee name from the request cache.
	 * @param tor
	 * @return String
	 * @throws Exception
	 */
	protected String getEmployeeNameByID(TORequest tor) throws Exception {
		return tor.getCache().getEmployeeNameByID();
	}

	/**
	 * Description: Returns the employee from the request cache at the given detail level.
	 * @param tor
	 * @param empDetailLevel
	 * @return Employee
	 * @throws Exception
	 */
	protected Employee getEmployee(TORequest tor, long empDetailLevel) throws Exception {
		return tor.getCache().getEmployeeBasedOnEmpDetailLevel(empDetailLevel);
	}
}
