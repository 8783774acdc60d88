/*
 * Supplies OrgWeekValidationRule with the maximum-consecutive-working-days check. Two helpers
 * widen a date range by the organization's maximum consecutive working days on either side.
 * checkRuleHours passes the given shifts to ShiftsUtil and turns the conflicts it reports into a
 * validation result through RequestUtil.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.shifts.model.ShiftsUtil;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;

import java.util.Collection;
import java.util.Date;

public class MaxConsecutiveWorkingDaysRule extends OrgWeekValidationRule {

	public static String m_className = MaxConsecutiveWorkingDaysRule.class.getName();
	public static Category m_cat = Log.initCategory(m_className);

	public MaxConsecutiveWorkingDaysRule() {
	}
	
	
	/**
	 * Steps back one day per allowed consecutive day in the organization's time zone; a maximum of
	 * 6 gives a date 6 days earlier, and 0 or less returns an unchanged copy.
	 */
	public Date extendStartDays(Date startDate, Organization org) {

		Date tempStartDate = new Date(startDate.getTime());
		for (int i = 1; i <= org.getMaxConsecutiveWorkingDay(); i++) {
			tempStartDate = TOCalcUtil.getDateBackwardOneDay( tempStartDate, org.getTimeZone() );
		}
		
		return tempStartDate;
	}
	
	
	/**
	 * Forward counterpart of extendStartDays: a maximum of 6 gives a date 6 days later.
	 */
	public Date extendEndDays(Date endDate, Organization org) {
		
		Date tempEndDate = new Date(endDate.getTime());
		for (int i = 1; i <= org.getMaxConsecutiveWorkingDay(); i++) {
			tempEndDate = TOCalcUtil.getDateForwardOneDay( tempEndDate, org.getTimeZone() );
		}
		
		return tempEndDate;
	}
	
	
	protected ValidationResult checkRuleHours(ID empID, Date orgWeekStart, Date orgWeekEnd, Collection shiftsDuringOrgWeek,
			Organization org, Validatable validatable) throws Exception {
		
		Collection results = ShiftsUtil.getMaxConsecutiveDaysConflicts(
                shiftsDuringOrgWeek,
                orgWeekStart,
                orgWeekEnd,
                org);
		
		// m_vc is inherited and is not set in this class, so it must already hold the cache when
		// this runs.
		return RequestUtil.setValidationResult(empID,
				m_vc.getEmployeeNameByID(empID),
				validatable,
				results,
				m_className);
	}

}
