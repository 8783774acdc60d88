/*
 * Soft-warns when the swap participants belong to different organizations during their items'
 * periods. The organization ID of the first item's employee, looked up for that item's start and
 * end, is compared with the one for each later item. Every mismatch overwrites the result with one
 * naming both employees and both organizations, so the last mismatch is reported. The method
 * returns null when all IDs match or there is only one item.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.RmUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SameCallCenterValidationRule implements Validator {	
  private static final Category m_cat = Log.initCategory(SameCallCenterValidationRule.class.getName());
  private static final String m_className = SameCallCenterValidationRule.class.getName();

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
    
    ShiftSwapItem ssItemFirst = (ShiftSwapItem)ssItems.get(0);
    Date dtStartFirst = ssItemFirst.getStartDate();
    
    // The first item's ID must not be null, since equals is called on it below.
    ID idOrgFirst = vc.getOrgIDForEmployeeDuringPeriod(ssItemFirst.getEmployeeID(), dtStartFirst, ssItemFirst.getEndDate());
    
    for(int i = 1; i < ssItemsSize; i++) {
      ShiftSwapItem ssItemCurr = (ShiftSwapItem)ssItems.get(i);
            
      Date dtStartCurr = ssItemCurr.getStartDate();
      
      ID idOrgCurr = vc.getOrgIDForEmployeeDuringPeriod(ssItemCurr.getEmployeeID(), dtStartCurr, ssItemCurr.getEndDate());

      // For a mismatch, the organization names are fetched only when building the message, and
      // they are read by ID from the cache.
      if(!idOrgFirst.equals(idOrgCurr)) {
        result = ValidationUtil.setSoftValidationResult(
        			validatable, 
        			"SS_SAME_CALLCENTER",
                    new Serializable[]{
        				vc.getEmployeeNameByID(ssItemFirst.getEmployeeID()),
        				vc.getOrganizationByID(idOrgFirst).getName(),
        				vc.getEmployeeNameByID(ssItemCurr.getEmployeeID()),
        				vc.getOrganizationByID(idOrgCurr).getName()
        			},
        			m_className);
      }      
    }
    if(m_cat.isDebugEnabled()){
    	m_cat.debug(RmUtil.dumpExitMethod(methodName)); 
    }
    return result;
  }
}
