/*
 * Supplies OrgWeekValidationRule with the min/max hours check for an employee's shifts in one
 * organization week. It fetches the employee's min/max hour assignments for the week through the
 * inherited m_ewrm and picks the one that overlaps the week. It then passes that assignment and
 * the shifts to ShiftsUtil.getMinMaxHourConflicts, and RequestUtil turns the conflicts into a
 * validation result.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.shifts.model.ShiftsUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;

import java.util.Collection;
import java.util.Date;

public class MinMaxHoursValidationRule extends OrgWeekValidationRule {

	/**
	 * Sets the inherited logging name and category to this class.
	 */
	public MinMaxHoursValidationRule() {
		
		m_className =  MinMaxHoursValidationRule.class.getName();
		m_cat = Log.initCategory(m_className);
	}
	
	
	protected ValidationResult checkRuleHours(ID empID, Date orgWeekStart, Date orgWeekEnd, Collection shiftsDuringOrgWeek,
			Organization org, Validatable validatable) throws Exception {
			
		WorkResourceMinMaxHour minMaxAssn = null;
		
		try {
			Collection minMaxAssns = m_ewrm.getMinMaxHourAssignments(empID, orgWeekStart, orgWeekEnd);
			if (minMaxAssns != null) {
				minMaxAssn = RequestUtil.getMinMaxHourAssnOverlappingTimeRange(
									minMaxAssns,
									orgWeekStart,
									orgWeekEnd);
			}
		}
		catch (BbmFinderException ex) {
			// A finder failure falls back to limits of 0 and 0 minutes, so the conflict check
			// still runs instead of aborting.
			m_cat.warn("Exception getting minmaxhours for employeeid: " + empID + ". Using zero as default for validation.");
			minMaxAssn = new WorkResourceMinMaxHour();
			minMaxAssn.setMinMinutes(0);
			minMaxAssn.setMaxMinutes(0);
		}

		try {
			// A null collection from the finder, or no assignment overlapping the week, gives a
			// soft "not available" result and skips the conflict check.
			if (minMaxAssn == null) {
				return ValidationUtil.setSoftValidationResult(
						validatable,
						"CS_MINMAX_HOURS_NOT_AVAILABLE",
						m_className);
			}
			else {
				Collection results = ShiftsUtil.getMinMaxHourConflicts(shiftsDuringOrgWeek,
	                    minMaxAssn,
	                    orgWeekStart,
	                    orgWeekEnd, 
	                    org,
	                    null);
				return RequestUtil.setValidationResult(empID,
						m_vc.getEmployeeNameByID(empID),
						validatable,
						results,
						m_className);
			}
		}
		catch (Exception ex) {
			// Logs the exception and rethrows it unchanged.
			m_cat.error(ex);
			throw ex;
		}		
	}
}
