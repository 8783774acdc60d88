/*
 * Checks that an employee's shifts keep the organization's minimum time between shifts and reports
 * spacing conflicts as a soft warning. The two extend overrides widen a date range by whole days
 * in the org time zone, with the day count taken from the org's minimum time between shifts.
 * checkRuleHours passes the shifts to ShiftsUtil.getMinShiftSpacingConflicts and names each
 * conflict after empOut.
 */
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

public class MinTimeBetweenShiftAssignmentsRule extends OrgWeekValidationRule {

  /**
   * Class name given as the source of each warning this rule builds.
   */
  public static String m_className = MinTimeBetweenShiftAssignmentsRule.class.getName();
  public static Category m_cat = Log.initCategory(m_className);

 /**
   * Move the start date back by one day more than the number of whole days
   * in the organization's minimum time between shifts.
   */
  @Override
  public Date extendStartDays(Date startDate, Organization org) {
      // Works on a copy, so the caller's Date is left unchanged.
      Date tempStartDate = new Date(startDate.getTime());
      // Step count is minTimeBetweenShift / 1440 rounded down, plus one; for example 720 gives 1
      // day, 2000 gives 2 and 2880 gives 3.
      for (int i=1; i<= (org.getMinTimeBetweenShift() / 1440 + 1); i++){
          tempStartDate = TOCalcUtil.getDateBackwardOneDay(tempStartDate, org.getTimeZone());
      }
      return tempStartDate;
  }

  @Override
  public Date extendEndDays(Date endDate, Organization org) {
      Date tempEndDate = new Date(endDate.getTime());
      // Same step count as extendStartDays, moving forward one day at a time in the org time zone.
      for (int i=1; i<= (org.getMinTimeBetweenShift() / 1440 + 1); i++){
          tempEndDate = TOCalcUtil.getDateForwardOneDay(tempEndDate, org.getTimeZone());
      }
      return tempEndDate;
  }
  
  
  /**
   * Compute the min time between shifts violations
   */
  protected ValidationResult checkRuleHours(ID empID,
                                            Date orgWeekStart,
                                            Date orgWeekEnd,
                                            Collection shiftsDuringOrgWeek,
                                            Organization org,
                                            Employee empOut,
                                            Validatable validatable) throws Exception {
    ValidationResult result = null;
    Collection results = ShiftsUtil.getMinShiftSpacingConflicts(
        shiftsDuringOrgWeek, orgWeekStart, orgWeekEnd, org);
    if (results != null && !results.isEmpty()) {  
      for (Iterator itr=results.iterator(); itr.hasNext();) {
        ShiftsConflict conflict = (ShiftsConflict)itr.next();
        conflict.setWorkResourceName(m_vc.getEmployeeNameByID(empOut.getID()));
        // result is overwritten for each conflict, so only the last conflict's result is returned.
        result = ValidationUtil.setSoftValidationResult(validatable, "NONLOCALIZED_MESSAGE", conflict, m_className);
      }
    }
      
    return result;
  }
  
  
}
