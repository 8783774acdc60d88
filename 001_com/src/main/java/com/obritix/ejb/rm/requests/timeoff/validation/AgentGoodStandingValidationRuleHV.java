/*
 * Checks each choice of a time off request against the employee's start and end times and flags
 * any choice that begins before the start or ends after the end. Hard mode, which validate here
 * uses, marks the whole request at the first offending choice and stops. Soft mode, used by
 * AgentGoodStandingValidationRule, marks each offending choice and keeps looping. The employee and
 * the name used in messages both come from the request's cache.
 */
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
 * Checks the time off times against the employee's hire/term date.
 * If outside of the hire/term date, the time off is not awarded.
 */
public class AgentGoodStandingValidationRuleHV implements Validator
{

	public static final String CLASS_NAME = AgentGoodStandingValidationRuleHV.class.getName();
	private static Category m_cat = Log.initCategory(CLASS_NAME);
	
	public AgentGoodStandingValidationRuleHV()
	{
	}
	
	public ValidationResult validate(Validatable p_obj)
	throws Exception
	{
		return validateAgentGoodStandingValidationRule(p_obj, true);
	}

	/**
	 * Returns null when every choice lies within the employee's dates; otherwise it returns the
	 * result of the last ValidationUtil call made.
	 */
	protected ValidationResult validateAgentGoodStandingValidationRule(Validatable p_obj, boolean p_isHardValidation) 
	throws Exception 
	{
	    ValidationResult vres = null;
	    TORequest tor = (TORequest) p_obj;
	    
	    String strMethod = "validate";
		if (m_cat.isDebugEnabled())
		{
			m_cat.debug(RmUtil.dumpEnterMethod(strMethod, p_obj));
		}
	    
	    // Loads the employee from the request cache at detail level 1; only its start and end
	    // times are read below.
	    Employee emp = getEmployee(tor, 1L);   
	    Date empStart = emp.getStartTime();
	    Date empEnd = emp.getEndTime();

	    //If current time off should be before emps
	    //start or after emps term date, do not count the time off.
	    Iterator<TOChoice> it = tor.getRequestChoiceList().iterator();         
	    while (it.hasNext()) 
	    {
	        TOChoice toChoice = it.next();

	        // Even a moment before the start fails, e.g. a choice starting on day 4 at 08:00 when
	        // the employee starts on day 5.
	        if (toChoice.getStartDate().before(empStart))
	        {
        		// Disable all choices
                if (p_isHardValidation)
                {
		        	vres = ValidationUtil.setHardValidationResult(tor, "TIMEOFF_BEFORE_START", getEmployeeNameByID(tor), toChoice.getStartDate(), empStart, getClass().getName());
		        	// Leaving the loop here means hard mode reports only the first offending
		        	// choice, and that choice's end date check is skipped.
		        	break;
                }
                // In soft mode the loop goes on, so every choice is checked.
                vres = ValidationUtil.setSoftValidationResult(toChoice, "TIMEOFF_BEFORE_START", getEmployeeNameByID(tor), toChoice.getStartDate(), empStart, getClass().getName());
	        }

	        // A null end time means no end date is set, so this check is skipped.
	        if (empEnd != null && toChoice.getEndDate().after(empEnd) ) 
	        {
                	// Disable all choices
                if (p_isHardValidation)
                {
		        	vres = ValidationUtil.setHardValidationResult(tor, "TIMEOFF_AFTER_TERM", getEmployeeNameByID(tor), toChoice.getEndDate(), empEnd, getClass().getName());
		        	break;
                }
                vres = ValidationUtil.setSoftValidationResult(toChoice, "TIMEOFF_AFTER_TERM", getEmployeeNameByID(tor), toChoice.getEndDate(), empEnd, getClass().getName());
	        }
	    }
	    
	    if (m_cat.isDebugEnabled())
		{
			m_cat.debug(RmUtil.dumpExitMethod(strMethod, vres));
		}
	    return vres;
	}

	protected String getEmployeeNameByID(TORequest tor) throws Exception
	{
		return tor.getCache().getEmployeeNameByID();
	}
	
	protected Employee getEmployee(TORequest tor, long p_detailLevel) throws Exception
	{
		return tor.getCache().getEmployeeBasedOnEmpDetailLevel(p_detailLevel);
	}

}
