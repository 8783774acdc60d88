package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/** 
 * This class is used to validate that the duration of a partial swap item 
 * included in a shift swap request is longer than a certain minimum. 
 * The value
 * to compare against can be set by an administrator.  Also, the value may be entered
 * as a percentage.  For example, if an employee has a shift that is 9 hours
 * in duration and a swap requires that employee to swap 30 minutes and
 * the preset value is 1 hour, then this swap will  fail validation.
 * 
 * Note: Partial swap items are partial shift times that are to be swapped. 
 *
 */
public class PSSMinShiftSwapDuration implements Validator
{
   private static final String m_className = PSSMinShiftSwapDuration.class.getName();
   private static final Category m_cat = Log.initCategory(m_className);

   public static final String MIN_DURATION_VALUE = "MIN_DURATION_VALUE";
   public static final String MIN_DURATION_UNIT = "MIN_DURATION_UNIT";
   /**
    * Rule key used to look up this validator's parameters for each org.
    */
   public static final ID RULE_ID = new ID(-194032);
   
   
   /**
    * If a shift swap request contains a partial swap item, this method does the following:
    * 1. Checks if the minimum duration value (or the percentage if unit 
    * is set to be a percentage) set by the administrator - for this organization are met 
    * by each of the swap items. It returns a soft warning with the details if a
    * swap item is shorter than that minimum.
    * 2. Otherwise, nothing more happens.
    * @param validatable validatable instance to be validated
    * @return validation results
    * @throws Exception if validation failed
    */
   @Override
   public ValidationResult validate(Validatable validatable) throws Exception
   {
      final String method = "validate";
      
      if(m_cat.isDebugEnabled())
         m_cat.debug(RmUtil.dumpEnterMethod(method, validatable));
      
       ShiftSwapRequest ssr = (ShiftSwapRequest)validatable;
                    
      ShiftSwapValidationCache valCache = ssr.getCache();
      // The request is expected to hold at least two swap items; get(1) fails on a shorter list.
      ShiftSwapItem ssItem1 = ssr.getShiftSwapItems().get(0); 
      ShiftSwapItem ssItem2 = ssr.getShiftSwapItems().get(1); 
      ValidationResult result=null;
      // Only partial swaps are checked; two full items return null straight away.
      if (!ssItem1.getIsPartial() && !ssItem2.getIsPartial())
      {
         if(m_cat.isDebugEnabled())
            m_cat.debug(RmUtil.dumpExitMethod(method));
         return null;
      }
            
      ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();
      
      // We are using the bulk methods to get shift assignments and orgs to 
      // improve performance.
      ShiftAssignment[] sas = valCache.getShiftAssignsForReqSameOrgDay(true, sam);
                    
      // Org IDs are copied without duplicates so each org's rule is applied once.
      ArrayList orgList = new ArrayList();
      for (Iterator it = ssr.getValidationCache().getOrgIDs().iterator(); it.hasNext();)
      {
         ID orgID = (ID) it.next();
         if (!orgList.contains(orgID))
            orgList.add(orgID);            
      }
            
      for (int i = 0; i < orgList.size(); i++)
      {
         ID orgID = (ID) orgList.get(i);
         
         //This is called to distinguish between validations defined
         //for a specific org or ALL org.  If it is defined for a specific
         // org and there is a less restrictive value defined 
         //for ALL org then we check to see if the param for the org that
         //is being swapped is smaller than the one for ALL.
         if (!valCache.isValidationRequiredForOrg(orgID ,"shift-swap", m_className))
            continue;
         
         ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();
         //Get the minimum duration
         Map<String, Integer> ruleParams = valMan.getValidationRuleParams(orgID,RULE_ID);
         // An org with no parameters configured is skipped.
         if (ruleParams == null || ruleParams.isEmpty())
            continue;
                        
         // Both keys must be present; a missing key throws a NullPointerException on unboxing.
         int duration = ruleParams.get(MIN_DURATION_VALUE).intValue();
         
         int unit = ruleParams.get(MIN_DURATION_UNIT).intValue();
            
         
         // Items without an assignment are skipped. The first warning raised is kept, and later
         // items are not checked once one has been found.
         for(int j=0;j< ssr.getShiftSwapItems().size(); j++)
         if(sas[j] != null && result == null)
            result = verifyMinShiftDuration(sas[j], unit, duration, validatable, ssr.getShiftSwapItems().get(j), valCache);                           
      }
      
      if(m_cat.isDebugEnabled())
         m_cat.debug(RmUtil.dumpExitMethod(method));
      
      return result;
   }
   
   /**
    * Compares the length of the swapped piece against the configured minimum. A unit of 0 turns
    * the minimum into a percentage of the whole current shift, with integer division. For example,
    * with a 540-minute shift and 10 percent, the minimum is 54, so a 30-minute swap raises a
    * warning. The item duration is cast to int before the comparison, so any fraction is dropped.
    */
   private ValidationResult verifyMinShiftDuration(ShiftAssignment sa,
                                                   int unit,
                                                   int duration, 
                                                   Validatable validatable,
                                                   ShiftSwapItem ssItem,
                                                   ShiftSwapValidationCache valCache
                                                   ) throws Exception
    {
		// if the unit is a percentage, adjust the duration accordingly						
	    if(unit == 0)
		    duration = (sa.getDuration()*duration)/100;

		// if the duration of the partial swap item is less then the
		// one the administrator specified for this organization	
	    if((int)ssItem.getDuration() < duration)
            return ValidationUtil.setSoftValidationResult(validatable, 
			                             "PSS_SWAP_DURATION_LESS_THAN_MIN", 
			                             ssItem.getStartDate(),
			                             ssItem.getEndDate(),
			                             String.valueOf(duration),
			                             valCache.getEmployeeNameByID(ssItem.getEmployeeID()),
			                             m_className);
		// Null means the swapped piece meets the minimum.
		return null;
    }
}
