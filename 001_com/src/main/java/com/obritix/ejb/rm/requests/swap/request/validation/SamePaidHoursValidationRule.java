/*
 * Soft-warns when swap participants would give up different amounts of paid time. One-way swaps
 * return null without any lookup. The first item's paid time in milliseconds is compared with each
 * later item's, and each mismatch overwrites the result, so the last one is reported. If an item's
 * published shift cannot be found, calculatePaidHours throws a hard validation exception, which
 * aborts the validation instead of returning a result.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class SamePaidHoursValidationRule implements Validator {
  private static final String m_className = SamePaidHoursValidationRule.class.getName();
  private static final Category m_cat = Log.initCategory(m_className);

  /**
   * Set in validate before calculatePaidHours reads it, so calculatePaidHours is only valid after
   * validate has begun.
   */
  private ShiftSwapValidationCache m_vc;


  public ValidationResult validate(Validatable validatable) throws Exception {        
	
	ShiftSwapRequest ssr = (ShiftSwapRequest)validatable;
    final String methodName = "validate";        
    if(m_cat.isDebugEnabled()){
    	m_cat.debug(RmUtil.dumpEnterMethod(methodName,ssr)); 
    }

    ValidationResult result = null;    
    m_vc = (ShiftSwapValidationCache)ssr.getValidationCache();
    
    if( ssr.getSwapType().equals( "one-way" ) ) {
    	return result;
    }
    
    List items = ssr.getShiftSwapItems();
    Iterator itrItems = items.iterator();

    // The item list must not be empty, since next() on an empty iterator throws
    // NoSuchElementException.
    ShiftSwapItem itemFirst = (ShiftSwapItem)itrItems.next();
    long paidTimeInMsFirst = calculatePaidHours(itemFirst);
    
    while(itrItems.hasNext()) {
      ShiftSwapItem itemNext = (ShiftSwapItem)itrItems.next();
      long paidTimeInMsNext = calculatePaidHours(itemNext);
      if(paidTimeInMsFirst != paidTimeInMsNext) {
      	// The message shows hours as text: 27,000,000 ms divided by 3,600,000 gives "7.5".
      	result = ValidationUtil.setSoftValidationResult(
      			validatable, 
      			"SS_SAME_PAIDHOURS",
                new Serializable[]{
      				m_vc.getEmployeeNameByID(itemFirst.getEmployeeID()),
      				paidTimeInMsFirst/(60*60*1000d)+"",
      				m_vc.getEmployeeNameByID(itemNext.getEmployeeID()),
      				paidTimeInMsNext/(60*60*1000d)+""       				
      			},
      			m_className); 
      	// Logs the raw millisecond values of each mismatch, apart from the enter and exit traces.
      	m_cat.debug("Paid hours mismatch: paidTimeInMsFirst, paidTimeInMsNext: " + 
      			RmUtil.dumpCommaSeparated(new Long(paidTimeInMsFirst), new Long(paidTimeInMsNext)));
      }
    }
    if(m_cat.isDebugEnabled()){
    	m_cat.debug(RmUtil.dumpExitMethod(methodName)); 
    }
    return result;
  }
    
  private long calculatePaidHours(ShiftSwapItem item) throws Exception {
	  // Passing true looks up the published shift assignment for the item.
	  ShiftAssignment shiftAssignment = m_vc.getShiftAssignForShiftSwapItem( item, true, null );
	  if(shiftAssignment == null) {		  
		  throw RequestUtil.createAndLogRmHardValidationException(
			"SS_SHIFTNOTFOUND_FOR_SSITEM",
			"SS_SHIFTNOTFOUND_FOR_SSITEM",
			new Object[]{
				  item.getStartDate(),
				  item.getEndDate(),
				  item.getEmployeeID(),
			  	  item.getID()
			  },
			m_cat);		  
	  }
	  // Returns milliseconds; the values are compared exactly, so a one-millisecond difference
	  // already counts as a mismatch.
	  long paidTimeInMs = ShiftSwapRequestUtil.getPaidTimeInShiftAssignment(shiftAssignment);
	  return paidTimeInMs;
  }
}
