/*
 * Enforces a minimum spacing between an employee's shift assignments by overriding hooks of its
 * org-week base rule. The two extend methods move a date by whole days derived from the org's
 * minimum time between shifts. checkRuleHours passes the shifts it is given, with the org week
 * bounds, to ShiftsUtil to find spacing conflicts, then wraps them in a validation result for the
 * employee.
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

public class MinTimeBetweenShiftAssignmentsRule extends OrgWeekValidationRule {

  public static String m_className = MinTimeBetweenShiftAssignmentsRule.class.getName();

  public static Category m_cat = Log.initCategory(m_className);

  @Override
  public Date extendStartDays(Date startDate, Organization org) {
    // Works on a copy of the argument and steps back one day per whole day in the org's minimum
    // time between shifts, plus one. Example: 600 minutes gives 600/1440 = 0, so one day; 2000
    // minutes gives two days.
    Date tempStartDate=new Date(startDate.getTime());
    // step back one day per full day of minimum spacing, plus one
    for (int i = 1; i <= (org.getMinTimeBetweenShift() / 1440)+1; i++)
          tempStartDate = TOCalcUtil.getDateBackwardOneDay(tempStartDate,
              org.getTimeZone());
    return tempStartDate;
  }
  
  @Override
  public Date extendEndDays(Date endDate, Organization org) {
    // Mirrors extendStartDays forward, adding the same count of days.
    Date tempEndDate=new Date(endDate.getTime());
    // step forward one day per full day of minimum spacing, plus one
    for (int i = 1; i <= (org.getMinTimeBetweenShift() / 1440)+1; i++)
       tempEndDate = TOCalcUtil.getDateForwardOneDay(tempEndDate,
           org.getTimeZone());
    return tempEndDate;

  }

  @Override
  protected ValidationResult checkRuleHours(ID empID, Date orgWeekStart,
      Date orgWeekEnd, Collection shiftsDuringOrgWeek, Organization org,
      Validatable validatable) throws Exception {
   
    // RequestUtil turns the conflicts found here into the result, with the employee's name.
    Collection results = ShiftsUtil.getMinShiftSpacingConflicts(
            shiftsDuringOrgWeek, orgWeekStart, orgWeekEnd, org);
    return RequestUtil.setValidationResult(empID, m_vc.getEmployeeNameByID(empID), validatable, results, m_className);
    
  }

 

}
