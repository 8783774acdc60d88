package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/** 
 * If there is one or more partial swap items included in this shift swap request,
 * then this class verifies that the employee shift durations after the partial 
 * swap are longer than a certain minimum. This
 * can be accomplished by examining any partial swap items included in the 
 * shift swap request and comparing the expected leftover shift duration 
 * (for the employees involved in the swap) with preset values. If one of the
 * particpants in this swap will have a remaining shift after the swap, these validation
 * rules will demand that it be equal or greater the minimum number of hours/percent  
 * preset by the administrator.
 * 
 * Note: For example, if an employee has a shift on a certain day from 8am to 8pm
 * and a partial swap item in this request indicates that in this shift 
 * 8:00am-3:00pm should be swapped with another employee(regardless of what the 
 * other partial swap item says as it relates to this employee) then 
 * the minimum remaining shift  duration would be 5 hours. 
 *
 */
public class PSSMinRemainingShiftDuration implements Validator
{
   private static final String M_CLASS_NAME = PSSMinRemainingShiftDuration.class.getName();
   private static final Category m_cat = Log.initCategory(M_CLASS_NAME);

   public static final String MIN_SHIFT_DURATION_VALUE = "MIN_SHIFT_DURATION_VALUE";
   public static final String MIN_SHIFT_DURATION_UNIT = "MIN_SHIFT_DURATION_UNIT";
   /**
    * Rule key used to look up this validator's parameters for each org.
    */
   public static final ID RULE_ID = new ID(-194033);
   
   
   /**
    * If the shift swap request contains a partial swap item, this method does the following:
    * 1. Performs a partial swap and returns a ShiftAssignment array with what 
    * the schedule would look like if the swap were committed.
    * 2. Checks if the minimum remaining shift duration value (or the percentage if unit 
    * is set to be a percentage) set by the administrator - for this organization are met given
    * what is left of the existing schedule of the participants as a result of
    * the swap being performed. If it is not met a soft warning is returned
    * with the appropriate details. Otherwise, nothing more happens.
    * 
    * @param validatable validatable instance to be validated
    * @return validation results
    * @throws Exception if validation failed
    */
   @Override
   public ValidationResult validate(Validatable validatable) throws Exception
   {
      final String M_METHOD = "validate";
      
      // The debug guard avoids building the entry dump when debug logging is off.
      if(m_cat.isDebugEnabled())
         m_cat.debug(RmUtil.dumpEnterMethod(M_METHOD, validatable));
      
       ShiftSwapRequest ssr = (ShiftSwapRequest)validatable;
                    
      ShiftSwapValidationCache valCache = ssr.getCache();
      // The request is expected to hold at least two swap items; get(1) fails on a shorter list.
      ShiftSwapItem ssItem1 = (ShiftSwapItem)ssr.getShiftSwapItems().get(0); 
      ShiftSwapItem ssItem2 = (ShiftSwapItem)ssr.getShiftSwapItems().get(1); 
      ValidationResult result=null;
      // The rule only applies to partial swaps, so a request with two full items passes without
      // touching the schedule.
      if (!ssItem1.getIsPartial() && !ssItem2.getIsPartial())
      {
         if(m_cat.isDebugEnabled())
            m_cat.debug(RmUtil.dumpExitMethod(M_METHOD));
         return null;
      }
            
      //performs a partial swap, and returns the resulting shift assignment array
      ShiftAssignment[] saArray=null;
      // The schedule is built as it would look after the swap, so the check measures what each
      // participant keeps rather than what they have now.
      saArray = ShiftSwapRequestUtil.performPartialSwap((ShiftSwapRequest)validatable, 
                                          false, 
                                          WfmManagerFactory.getScheduleAccessManager(), false, false);
                        
      // Org IDs are copied without duplicates so each org's rule is looked up and applied once.
      ArrayList orgList = new ArrayList();
      for (Iterator it = ssr.getValidationCache().getOrgIDs().iterator(); it.hasNext();)
      {
         ID orgID = (ID) it.next();
         if (!orgList.contains(orgID))
            orgList.add(orgID);            
      }
            
      // Orgs that do not require this validation are skipped. Each required org runs the check
      // again with its own parameters.
      for (int i = 0; i < orgList.size(); i++)
      {
         ID orgID = (ID) orgList.get(i);
         
         //This is called to distinguish between validations defined
         //for a specific org or ALL org.  If it is defined for a specific
         // org and there is a less restrictive value defined 
         //for ALL org then we check to see if the param for the org that
         //is being swapped is smaller than the one for ALL.
         if (!valCache.isValidationRequiredForOrg(orgID ,"shift-swap", M_CLASS_NAME))
            continue;
         
         // Both parameters must be present in the returned map. A missing key makes intValue()
         // throw a NullPointerException.
         ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();
         //Get the minimum duration
         Map<String, Integer> ruleParams = valMan.getValidationRuleParams(orgID,RULE_ID);
                        
         int duration = ruleParams.get(MIN_SHIFT_DURATION_VALUE).intValue();

         // A unit of 0 means the value is a percentage of the shift. Any other unit means the
         // value is an absolute duration.
         int unit = ruleParams.get(MIN_SHIFT_DURATION_UNIT).intValue();
            
         
         // The first warning raised is kept, and later items and orgs are not checked once one
         // has been found.
         for(int j=0;j< ssr.getShiftSwapItems().size(); j++)
            if(result == null)
               result = verifyMinRemainingShiftDuration(saArray, unit, duration, validatable, (ShiftSwapItem)ssr.getShiftSwapItems().get(j), valCache);                           
      }
      
      if(m_cat.isDebugEnabled())
         m_cat.debug(RmUtil.dumpExitMethod(M_METHOD));
      
      // A null return means no warning was raised.
      return result;
   }
   
    
   /**
    * Checks if the leftover of the existing schedule of the participants is
    * equal to or more then the minimum duration or the percent of the 
    * current shift the administrator has specified.
    * If this requirement is violated a soft warning is returned.
    * Otherwise nothing happens and null is returned.
    *   
    * 
    * @param saArray ShiftAssignment array with what the schedule would look like 
    * if the partial swap were committed.
    * @param unit is the value set by the administrator that tells us whether
    * the minimum duration is an hour value or a percentage of the shift 
    * @param duration is the minimum duration value or percentage set by the administrator
    * @param validatable  instance to be validated       
    * @param ssItem  swap item to be validated       
    * @param valCache validation cache
    * @return validation results
    * @throws Exception if validation failed
    */
    private ValidationResult verifyMinRemainingShiftDuration(
                          ShiftAssignment[] saArray, 
                          int unit,
                          int duration, 
                          Validatable validatable,
                          ShiftSwapItem ssItem, ShiftSwapValidationCache valCache) throws Exception
    {    	 
    	// Walks the post-swap assignments and checks only those whose first work resource is this
    	// item's employee.
    	ShiftAssignment	sa;
    	
		// The percentage is taken of the employee's shift before the swap, with integer division.
		// For a shift of 480 and 50 percent, the minimum is 240. For 7 and 33 percent, the minimum
		// truncates to 2. Without a shift before the swap the minimum is 0.
		for(int i=0;i< saArray.length; i++)
		{
		   sa = (ShiftAssignment)saArray[i];
		
		   // we go throuh both assignments in the ShiftAssignments array to check both
		   // employess for minimum shift duration
		   if(((ID)sa.getWorkResourceIDs().iterator().next()).equals(ssItem.getEmployeeID()))
		   {
		      int minDuration = duration;
		      //if the unit is a percentage, adjust the duration accordingly
		      if(unit == 0)
		      {
		         ShiftAssignment saBefore = valCache.getShiftAssignForSSItem(ssItem, false, false, WfmManagerFactory.getScheduleAccessManager());
		         minDuration = (saBefore == null) ? 0 : (saBefore.getDuration()*duration)/100;
		      }
		         
		   	  // if there is not enough shift remaining after the swap		         
		      if(sa.getDuration() < minDuration)
		         return ValidationUtil.setSoftValidationResult(validatable, 
				                             "PSS_REM_SHIFT_DURATION_LESS_THAN_MIN", 
				                             ssItem.getStartDate(),
				                             ssItem.getEndDate(),
				                             String.valueOf(minDuration),
				                             valCache.getEmployeeNameByID(ssItem.getEmployeeID()),
				                             M_CLASS_NAME);
		   }
		}    
		
		// Null is returned when no assignment for the employee falls below the minimum, including
		// when none match.
		return null;
   	}
}
