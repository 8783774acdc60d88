/*
 * Soft-warns when swap participants are assigned to different campaigns, comparing each later
 * item's campaign with the first item's. A null item list or a null first item gives a hard result
 * immediately. An item without any campaign assignment returns a soft result at once, which ends
 * the loop. A null later item sets a hard result, which a later mismatch can overwrite. Only the
 * first campaign assignment of each item is compared.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.RmUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SameCampaignValidationRule implements Validator {	
  private static final String m_className = SameCampaignValidationRule.class.getName();
  private static Category m_cat = Log.initCategory(SameCampaignValidationRule.class.getName());



  public ValidationResult validate(Validatable validatable) throws Exception {
	  ShiftSwapRequest ssr = (ShiftSwapRequest)validatable;
    final String methodName = "validate";            
    if(m_cat.isDebugEnabled()){
    	m_cat.debug(RmUtil.dumpEnterMethod(methodName,ssr)); 
    }
    
    ValidationResult result = null;
        
    List items = ssr.getShiftSwapItems();
    if(items == null) {
    	return ValidationUtil.setHardValidationResult(validatable, "SS_ITEMS_NULL", m_className);
    }
          
    // An empty list throws IndexOutOfBoundsException here instead of returning a result.
    ShiftSwapItem firstSSItem = (ShiftSwapItem)items.get(0);
    if(firstSSItem == null) {
    	return ValidationUtil.setHardValidationResult(validatable, "SS_SHIFT_ITEM_NULL", m_className);
    }

    ShiftSwapValidationCache ssrCache = ssr.getCache();
    Collection campWorkResAssnsForFirstSSItem = ssrCache.getCampWorkResAssnsForSSItem(firstSSItem);
    if(campWorkResAssnsForFirstSSItem.isEmpty()) {
    	return ValidationUtil.setSoftValidationResult(
    			validatable, "SS_NO_CAMPAIGN", 
				new Serializable[]{ssrCache.getEmployeeNameByID(firstSSItem.getEmployeeID())},
				m_className);
    }
    // Only the first element of the collection is used, so with several assignments the compared
    // campaign depends on the collection's iteration order.
    ID campIDForFirstSSItem = ((CampaignWorkResource)campWorkResAssnsForFirstSSItem.iterator().next()).getCampaignID();
    
    for(int i=1; i < items.size(); i++) {
      ShiftSwapItem itemCurr = (ShiftSwapItem)items.get(i);
      // The hard result is kept only if no later item sets a soft result, since the loop keeps
      // going.
      if(itemCurr == null){
    	  result = ValidationUtil.setHardValidationResult(validatable, "SS_SHIFT_ITEM_NULL", m_className);
    	  continue ;
      }

      
    	
      Iterator iter = ssrCache.getCampWorkResAssnsForSSItem(itemCurr).iterator();
      // Returns at once, dropping any result set for earlier items.
      if(!iter.hasNext()) {
    	  return ValidationUtil.setSoftValidationResult(
    			validatable, "SS_NO_CAMPAIGN", 
				new Serializable[]{ssrCache.getEmployeeNameByID(itemCurr.getEmployeeID())},
				m_className);
      }
      ID campIDForCurrSSItem = ((CampaignWorkResource)iter.next()).getCampaignID();
      if(!campIDForFirstSSItem.equals(campIDForCurrSSItem)) {
		ValidationCache vc = validatable.getValidationCache();
		// Campaign names come from the campaign manager, while employee names come from the
		// request's validation cache.
		CampaignManager cm = WfmManagerFactory.getCampaignManager();
       	result = ValidationUtil.setSoftValidationResult(
       			validatable, "SS_SAME_CAMPAIGN", 
				new Serializable[]{
					vc.getEmployeeNameByID(firstSSItem.getEmployeeID()),
					cm.getCampaignByID(campIDForFirstSSItem).getName(),
					vc.getEmployeeNameByID(itemCurr.getEmployeeID()),
					cm.getCampaignByID(campIDForCurrSSItem).getName(),
				}, m_className); 
      }
      
            
    }
    if(m_cat.isDebugEnabled()){
    	m_cat.debug(RmUtil.dumpExitMethod(methodName)); 
    }
    return result;
  }
  
}
