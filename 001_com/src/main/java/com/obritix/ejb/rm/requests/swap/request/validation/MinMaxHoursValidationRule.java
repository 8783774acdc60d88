/*
 * Compares an employee's shifts in one org week with the min/max hour assignment for that week and
 * turns conflicts into a soft warning. checkRuleHours uses the inherited m_ewrm to find
 * assignments and m_vc to name the employee. When no assignment overlaps the week, or the lookup
 * fails, an assignment with zero minimum and zero maximum minutes is used instead, so the conflict
 * check always runs.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.shifts.model.ShiftsConflict;
import com.obritix.ejb.bbm.shifts.model.ShiftsUtil;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * <p>
 * Validator for Min/Max Hours Validation rule when applied to Shift Swap Request
 *
 */
public class MinMaxHoursValidationRule extends OrgWeekValidationRule {
  
  
  /**
   * Default Constructor
   */
  public MinMaxHoursValidationRule() {
    // Runs after super(), so the class name and log category set here replace any set by the
    // parent constructor.
    super();
    m_className = MinMaxHoursValidationRule.class.getName();
    m_cat = Log.initCategory(m_className);    
  }
  
  
  /**
   * Compute warning if the max hours will be exceeded or if the hours worked are less than the min hours
   * for the organization week specified.
   */
  protected ValidationResult checkRuleHours(ID empID,
                                  Date orgWeekStart,
                                  Date orgWeekEnd,
                                  Collection shiftsDuringOrgWeek,
                                  Organization org,
                                  Employee empOut,
                                  Validatable validatable) throws Exception {

    ValidationResult result = null;
    Collection minMaxAssns = null;
    
    int minMinutes=0;
    int maxMinutes=0;
    
    // A finder failure is logged and not rethrown, which leaves minMaxAssns null and leads to the
    // zero default below.
    try {
    minMaxAssns = m_ewrm.getMinMaxHourAssignments(empID, orgWeekStart, orgWeekEnd);
    } catch (BbmFinderException ex) {
      m_cat.warn("Exception getting minmaxhours for employeeid: " + empID + ". Using zero as default for validation.");
    }  
    
    WorkResourceMinMaxHour minMaxAssn = null;
    if (minMaxAssns != null) {
      // From the assignments returned for the week, picks one overlapping orgWeekStart to
      // orgWeekEnd.
      minMaxAssn = RequestUtil.getMinMaxHourAssnOverlappingTimeRange(minMaxAssns, orgWeekStart, orgWeekEnd);
    }
    // Reached both when no assignment overlaps and when the lookup failed.
    if (minMaxAssn == null) {
      minMaxAssn = new WorkResourceMinMaxHour();
      minMaxAssn.setMinMinutes(0);
      minMaxAssn.setMaxMinutes(0);
    }
    
     // check for warnings
    Collection minMaxResults = ShiftsUtil.getMinMaxHourConflicts(
        shiftsDuringOrgWeek, 
        minMaxAssn, 
        orgWeekStart, 
        orgWeekEnd, 
        org,
        null);
    if (minMaxResults != null && !minMaxResults.isEmpty()) {  
      for (Iterator itr=minMaxResults.iterator(); itr.hasNext();) {
        ShiftsConflict conflict = (ShiftsConflict)itr.next();
        // The name comes from empOut, not from empID.
        conflict.setWorkResourceName(m_vc.getEmployeeNameByID(empOut.getID()));
        // result is replaced on each pass, so with several conflicts the returned value is the one
        // built for the last.
        result = ValidationUtil.setSoftValidationResult(validatable,"NONLOCALIZED_MESSAGE", conflict, m_className);
      }
    }
      
    return result;
  }
}
