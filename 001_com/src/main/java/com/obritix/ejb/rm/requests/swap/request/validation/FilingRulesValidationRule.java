/*
 * Checks each item of a shift swap request against the filing rules that apply to it, except when
 * the request status is "negotiation". For each item, the FilingRuleChecker from the validation
 * cache tests the submission date and the item's dates. A failing item produces a soft validation
 * result. Its message key depends on the failing rule's day range, and it carries the organization
 * name, employee name and dates. The result is null when no item fails.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleChecker;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.ejb.rm.util.RmUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class FilingRulesValidationRule implements Validator {

    private static final String m_className = FilingRulesValidationRule.class.getName();
    private static Category m_cat = Log.initCategory( m_className );
       
    public ValidationResult validate( Validatable validatable ) throws Exception {
        
        ShiftSwapRequest ssRequest = (ShiftSwapRequest)  validatable;
        String methodName = "validate";
        if( m_cat.isDebugEnabled() ) {
        	m_cat.debug(RmUtil.dumpEnterMethod(methodName, ssRequest));
        }
        
        // Null is also what is returned for a request in negotiation, since the early return
        // happens before any item is checked.
        ValidationResult result = null;
        
        //We should not process any rules for a request that is in negotiation
        if (ssRequest.getRequestStatus().equals("negotiation"))
        	return result;
    	
        // The cache supplies the per-item rule checker, the organization lookup and the employee
        // names used below.
        ShiftSwapValidationCache vc = (ShiftSwapValidationCache)ssRequest.getValidationCache();
        
        Collection ssItems = ssRequest.getShiftSwapItems();
        
        Iterator itr = ssItems.iterator();
        while (itr.hasNext()) {
            ShiftSwapItem ssItem = (ShiftSwapItem) itr.next();
            
            FilingRuleChecker ckr = vc.getFilingRuleChecker(ssItem);
            
            // Resetting first means getLastFailingRule after a failed check reports this item's
            // rule rather than one left from an earlier check.
            ckr.resetLastFailingRule();
            
            // The item's start date is passed twice, as the second and the fourth argument.
            if ( !ckr.requestComplies(ssRequest.getSubmittedOn()
                    , ssItem.getStartDate()
                    , ssItem.getEndDate()
                    , ssItem.getStartDate()
                    ) ) {
            		RequestFilingRule rule = ckr.getLastFailingRule();
            	
            		m_cat.debug( "shift swap request id:" + ssRequest.getID()
            				+ " failed because " 
            				+ "ssItem id:" + ssItem.getID()
            				+ " did not pass filing rule with id:" + rule.getID() );
            	
	            Organization org = 
	            	vc.getOrganizationForEmployeeDuringPeriod(ssItem.getEmployeeID(), 
	            		ssItem.getStartDate(), ssItem.getEndDate());
	            	
	            // An empty name is used when no organization is found for the employee over the
	            // item's period, so the message can still be built.
	            String orgName = "";
	            
	            if (org != null)
	            	orgName = org.getName();
	            
	            String empName = vc.getEmployeeNameByID(ssItem.getEmployeeID());
	            
	            // Only "alldays" and "dates" are handled; any other value throws the exception
	            // RequestUtil creates, which stops the checking of the remaining items.
	            String dayRange = rule.getDayRange();
	            
	            //Filing Rules allDays         
	            if (dayRange.equals("alldays")) { 
	               	// Each failing item overwrites result, so with two failing items only the
	               	// second one's message is returned.
	               	result = ValidationUtil.setSoftValidationResult(
	               	    ssRequest,
						 "SS_FILING_RULES_ALLDAYS", orgName, empName, 
						 ssItem.getStartDate(), ssItem.getEndDate(), m_className);
	            }  		 
				//Filing Rules dates
	            else if (dayRange.equals("dates")) {
	            	// This message also carries the failing rule's own start and end dates, passed
	            	// in one Serializable array between the organization name and the employee
	            	// name.
	            	result = ValidationUtil.setSoftValidationResult(
	            	    ssRequest,
	            	    "SS_FILING_RULES_DAYRANGE",
						new Serializable[] {orgName, rule.getStartDate(), rule.getEndDate(),
							 empName, ssItem.getStartDate(), ssItem.getEndDate()}, m_className);
	            } 
	            else {
	            	throw RequestUtil.createIllegalArgumentException( dayRange, m_cat );
	            }
            }

        } //end while
	    
		if( m_cat.isDebugEnabled() ) {
			m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
		}
        return result;
    }
}
