/*
 * Soft-warns when the swap items fall in different organization weeks. For each item, the
 * employee's organization during the item's period comes from the validation cache. The item's
 * start is mapped to that organization's week start; time-off starts are first shifted by the
 * organization's day-boundary offset. Every later item is compared with the first, and the result
 * for the last mismatching item is kept. The method returns null when all week starts agree or the
 * request has only one item.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Date;
import java.util.List;

public class SameCallCenterPeriodValidationRule implements Validator {	
  private static final String m_className = SameCallCenterPeriodValidationRule.class.getName();
  private static Category m_cat = Log.initCategory(m_className);

  
  public SameCallCenterPeriodValidationRule() {
   
  }

  public ValidationResult validate(Validatable validatable) throws Exception {
	  ShiftSwapRequest ssr = (ShiftSwapRequest)validatable;
    final String methodName = "validate";            
    if(m_cat.isDebugEnabled()){
    	m_cat.debug(RmUtil.dumpEnterMethod(methodName,ssr)); 
    }

    ValidationResult result = null;
    ShiftSwapValidationCache vc = (ShiftSwapValidationCache)ssr.getValidationCache();
    
    List ssItems = ssr.getShiftSwapItems();
    int ssItemsSize = ssItems.size();

    ShiftSwapItem firstItem = (ShiftSwapItem)ssItems.get(0);
    String type = firstItem.getShiftType();
    Date startDateForFirstItem = firstItem.getStartDate();
    
    ID orgIDForFirstItem = vc.getOrgIDForEmployeeDuringPeriod(firstItem.getEmployeeID(), startDateForFirstItem, firstItem.getEndDate());
    Organization orgForFirstItem = vc.getOrganizationByID(orgIDForFirstItem);
   
    Date firstItemStartAdjToOrgWeekStart = null;
    // Time-off starts are moved forward by the day-boundary offset first, so an offset of 360
    // turns a 00:00 start into 06:00 before the week start is looked up; shift starts are used as
    // they are.
    if(type.equals("time-off"))
    	firstItemStartAdjToOrgWeekStart = TOCalcUtil.getDateForOrgWeekStart(orgForFirstItem, adjustDateWithOrgDayBoundaryOffset(startDateForFirstItem, orgForFirstItem)); 
    else
    	firstItemStartAdjToOrgWeekStart = TOCalcUtil.getDateForOrgWeekStart(orgForFirstItem, startDateForFirstItem); 
    
    // The week start is rebuilt as a LocalDate in the organization's time zone, and the Date read
    // back from its calendar is what gets compared, not the raw week start.
    LocalDate firstDateLocal = new LocalDate(firstItemStartAdjToOrgWeekStart, orgForFirstItem.getTimeZone());
    Date firstDate = firstDateLocal.getCal().getTime();
      
    ID orgIDForCurrItem = null;
    // Starting at index 1 compares each later item with the first item only; with a single item
    // the loop does not run.
    for (int i = 1; i < ssItemsSize; i++) {
      ShiftSwapItem ssItemCurr = (ShiftSwapItem)ssItems.get(i);
      type = ssItemCurr.getShiftType();
      Date ssItemCurrStart = ssItemCurr.getStartDate();
      orgIDForCurrItem = vc.getOrgIDForEmployeeDuringPeriod(ssItemCurr.getEmployeeID(), ssItemCurrStart, ssItemCurr.getEndDate());
      Organization orgCurr = vc.getOrganizationByID(orgIDForCurrItem);
      
      Date currItemStartAdjToOrgWeekStart = null;
      if(type.equals("time-off")){ 
      	currItemStartAdjToOrgWeekStart = TOCalcUtil.getDateForOrgWeekStart(orgCurr, adjustDateWithOrgDayBoundaryOffset(ssItemCurrStart, orgCurr));
      }else{
      	currItemStartAdjToOrgWeekStart = TOCalcUtil.getDateForOrgWeekStart(orgCurr, ssItemCurrStart);
      }
            
      LocalDate curDateLocal = new LocalDate(currItemStartAdjToOrgWeekStart, orgCurr.getTimeZone());
      Date curDate = curDateLocal.getCal().getTime();
    
      // Date.equals compares exact millisecond values, so two week starts that fall on the same
      // day but differ in time of day still count as a mismatch.
      if (!firstDate.equals(curDate)) {
        	// There is no early exit: each mismatch overwrites result, so the last mismatching
        	// item is reported, with employee IDs and the unconverted week-start dates.
        	result = ValidationUtil.setSoftValidationResult(
        			validatable,
        			"SS_SAME_CALLCENTER_PERIOD",
        			firstItem.getEmployeeID(), firstItemStartAdjToOrgWeekStart, ssItemCurr.getEmployeeID(), currItemStartAdjToOrgWeekStart,
      				m_className);
      }
    }
    
    return result;
  }
  
  /**
   * Treats the offset as minutes: 360 * 60L * 1000 adds 21,600,000 ms. The 60L makes the product
   * long arithmetic.
   */
  private Date adjustDateWithOrgDayBoundaryOffset(Date date, Organization org) {
	  long number = date.getTime();
	  return new Date(number + (org.getDayBoundaryOffset() * 60L * 1000));
  }  
}
