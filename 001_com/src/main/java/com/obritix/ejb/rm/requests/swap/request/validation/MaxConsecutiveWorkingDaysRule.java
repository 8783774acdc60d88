package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.shifts.model.ShiftsConflict;
import com.obritix.ejb.bbm.shifts.model.ShiftsUtil;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/** 
 * This validation class checks all shift assignments per week and 
 * detects how many consecutive shifts being worked in a row.
 * */
public class MaxConsecutiveWorkingDaysRule extends OrgWeekValidationRule {
	
	public static String m_className = MaxConsecutiveWorkingDaysRule.class.getName();
	public static Category m_cat = Log.initCategory( m_className );

	/**
	 * The method to extend orgweek start date backward using 
	 * the value of the max consecutive working day in an organization.
	 * 
	 * @param startDate start date of the orgweek
	 * @param org the organization
	 * @return <code>Date</code> the date of the extended start of the 
	 * orgweek
	 * */
	public Date extendStartDays(Date startDate, Organization org) {
		// Set the result var
		Date tempStartDate = new Date(startDate.getTime());        
		// Extend start by the value of maxConsecutiveWorkingDay
		for(int i=1;i<=org.getMaxConsecutiveWorkingDay(); i++){
			// Go to the previous day
			tempStartDate = TOCalcUtil.getDateBackwardOneDay(tempStartDate, org.getTimeZone());
		}                  
		return tempStartDate;
	}
	
	/**
	 * The method to extend orgweek end date using the value 
	 * of max consecutive working day from the organization.
	 * 
	 * @param endDate the end date of an orgweek
	 * @param org the organization
	 * @return <code>Date</code> the date of the extended end of the orgweek
	 * */
	public Date extendEndDays(Date endDate, Organization org) {
		// Set the result var
		Date tempEndDate = new Date(endDate.getTime());
		// Extend end by the value of maxConsecutiveWorkingDay
		for(int i=1;i<=org.getMaxConsecutiveWorkingDay(); i++){
			// Go to the next day
			tempEndDate = TOCalcUtil.getDateForwardOneDay(tempEndDate, org.getTimeZone());
		}        
		return tempEndDate;
	}
	
	/**  
	 * This method will loop on the validation items and check for max consecutive working days
	 * that is more than the set value in the organization rule threshold.
	 * 
	 * @param empID the employee ID
	 * @param orgWeekStart orgweek start
	 * @param orgWeekEnd orgweek end
	 * @param shiftsDuringOrgWeek collection of shifts during that orgweek
	 * @param org the org
	 * @param empOut the employee
	 * @param validatable the current shift swap request
	 * @return <code>ValidationResult</code> the validation result
	 * 
	 * */
	protected ValidationResult checkRuleHours(ID empID,
		Date orgWeekStart, 
		Date orgWeekEnd,
		Collection shiftsDuringOrgWeek, 
		Organization org, 
		Employee empOut, 
		Validatable validatable
	) throws Exception {
		ValidationResult result = null;
		
		// Get the conflict collection.
		Collection results = 
				ShiftsUtil.getMaxConsecutiveDaysConflicts(shiftsDuringOrgWeek, orgWeekStart, orgWeekEnd, org);
						
		if (results != null && !results.isEmpty()) {
			Iterator itr = results.iterator();
			while (itr.hasNext()) {	
				ShiftsConflict conflict = (ShiftsConflict)itr.next();
				// Each conflict is labelled with the exported employee's name before it is wrapped
				// in the result.
				conflict.setWorkResourceName(m_vc.getEmployeeNameByID(empOut.getID()));
				// Return the validation result to display the global message.
				result = ValidationUtil.setSoftValidationResult(
					validatable, 
					"NONLOCALIZED_MESSAGE",
					conflict,
					m_className);					
			}
		}
		
		return result;		
	}
}
