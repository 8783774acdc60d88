package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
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
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.Iterator;
import java.util.Map;

/**
 * Checks that the overtime gap of any affected shift meets the configured condition(s). The gap
 * may need to be in a certain range, and/or to be greater than a minimum amount. 
 *
 */
public class PSSShiftGapConditions implements Validator
{
   private static final String m_className = PSSShiftGapConditions.class.getName();
   private static final Category m_cat = Log.initCategory(m_className);

   public static final String RANGE_MIN_DURATION_VALUE = "RANGE_MIN_DURATION_VALUE";
   public static final String RANGE_MAX_DURATION_VALUE = "RANGE_MAX_DURATION_VALUE";
   public static final String MIN_GAP_DURATION_VALUE = "MIN_GAP_DURATION_VALUE";
   /**
    * Rule key for the gap parameters. Each value is -1 when that condition is not configured.
    */
   public static final ID RULE_ID = new ID(-194036);
   
   
   /**
    * If the shift swap request contains a partial swap item, this method does the following:
    * 1. Performs a partial swap and returns a ShiftAssignment array with what 
    * the schedule would look like if the swap were committed.
    * 2. Checks if the configured overtime gap conditions are met by the
    * resulting shifts, using the rule params of the first org that requires this validation.
    * 
    * If it is not met a soft warning is returned
    * with the appropriate details. Otherwise, nothing more happens.
    * 
    * @param validatable validatable instance to be validated
    * @return validation results
    * @throws Exception if validation failed
    */
   @Override
   public ValidationResult validate(Validatable validatable) throws Exception
   {
      final String METHOD_NAME = "validate";
      
      if(m_cat.isDebugEnabled())
         m_cat.debug(RmUtil.dumpEnterMethod(METHOD_NAME, validatable));
      
       ShiftSwapRequest ssr = (ShiftSwapRequest)validatable;
                    
      ShiftSwapValidationCache valCache = ssr.getCache();
      ShiftSwapItem ssItem1 = (ShiftSwapItem)ssr.getShiftSwapItems().get(0); 
      // The request is expected to hold at least two swap items; get(1) fails on a shorter list.
      ShiftSwapItem ssItem2 = (ShiftSwapItem)ssr.getShiftSwapItems().get(1); 
      if (!ssItem1.getIsPartial() && !ssItem2.getIsPartial())
      {
         if(m_cat.isDebugEnabled())
            m_cat.debug(RmUtil.dumpExitMethod(METHOD_NAME));
         return null;
      }

      //performs a partial swap, and returns the resulting shift assignment array
      ShiftAssignment[] saArray=null;
      // Gaps are measured on the schedule as it would look after the swap.
      saArray = ShiftSwapRequestUtil.performPartialSwap((ShiftSwapRequest)validatable, 
                                          false, 
                                          WfmManagerFactory.getScheduleAccessManager(),
                                          false, false);
                        
      for (Iterator it = ssr.getValidationCache().getOrgIDs().iterator(); it.hasNext();)
      {
         //This is called to distinguish between validations defined
         //for a specific org or ALL org.  If it is defined for a specific
         // org and there is a less restrictive value defined 
         //for ALL org then we check to see if the param for the org that
         //is being swapped is smaller than the one for ALL.
         ID orgID = (ID) it.next();
         // Orgs that do not require the rule are skipped. The first org that does require it
         // decides the outcome, because the loop returns on that org.
         if (!valCache.isValidationRequiredForOrg(orgID, "shift-swap", m_className))
            continue;

		  ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();                        
		  Map<String, Integer> ruleParams = valMan.getValidationRuleParams(orgID, RULE_ID);
      
		  // Configured gap range and minimum gap; -1 means the value is not set
		  int minDuration = ruleParams.get(RANGE_MIN_DURATION_VALUE);
		  // All three keys must exist; a missing key throws a NullPointerException when it is
		  // unboxed to int.
		  int maxDuration = ruleParams.get(RANGE_MAX_DURATION_VALUE);
		  int minGap = ruleParams.get(MIN_GAP_DURATION_VALUE);
			  
		  ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();
		  return verifyGapCondition(ssr, saArray, minDuration, maxDuration, minGap, sam);
      }
      
      if(m_cat.isDebugEnabled())
         m_cat.debug(RmUtil.dumpExitMethod(METHOD_NAME));
      
      // Reached only when no org requires this validation.
      return null;
   }
   
    
   /**
    * Checks if the leftover of the existing schedule of the participants has
    * a gap and it is between the range or more than the minimum gap duration configured.
    * If this requirement is violated a soft warning is returned.
    * Otherwise nothing happens and null is returned.
    *   
    * 
    * @param ssr shift swap request being validated
    * @param saArray ShiftAssignment array with what the schedule would look like 
    * if the partial swap were committed.
    * @param minDuration  minimum configured shift gap range.         
    * @param maxDuration maximum configured shift gap range.         
    * @param minGap minimum configured gap.         
    * @param sam schedule access manager
    * @return validation results
    * @throws Exception if validation failed
    */
   private ValidationResult verifyGapCondition(ShiftSwapRequest ssr, 
		   									ShiftAssignment[] saArray, 
		   									int minDuration, 
		   									int maxDuration, 
		   									int minGap,
		   									ScheduleAccessManager sam) throws Exception
   {    		
	   // Every child event of every post-swap assignment is scanned, and only overtime gap events
	   // are evaluated.
	   Iterator itr;
	   
	   // Any warning is produced inside evaluateConditions and recorded there through
	   // ValidationUtil.
	   ValidationResult result = null;
	   
	   for (int i = 0; i < saArray.length; i++)
	   {      
		   ShiftAssignment	sa = (ShiftAssignment) saArray[i];
      
		   itr = sa.getChildren().iterator();
		  
		   while (itr.hasNext())
		   {
			   ShiftEventAssignment shiftEventAssn = (ShiftEventAssignment) itr.next();
                
			   // check if it the overtime gap activity
			   // to process that activity
			   if (shiftEventAssn.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP))
			   {
				   evaluateConditions(minDuration, maxDuration, shiftEventAssn.getDuration(), 
                           			  minGap, result, ssr, sa);
			   }
		   }
	   }
      return result;

   }
   
   /**
    * Evaluates the raised condition to create an error message or not.  
    * 
    * @param minDuration minimum configured shift gap range
    * @param maxDuration maximum configured shift gap range
    * @param duration duration of the overtime gap
    * @param minGap minimum configured gap
    * @param result validation result
    * @param ssr shift swap request being validated
    * @param sa shift assignment containing the gap
    * @throws Exception if validation failed
    */
   private void evaluateConditions(int minDuration, 
		                           int maxDuration, 
		                           int duration, 
		                           int minGap, 
		                           ValidationResult result,
		                           ShiftSwapRequest ssr,
		                           ShiftAssignment sa) throws Exception
   {
	  // A zero or negative gap never fails. The range applies only when both bounds are set, and
	  // the minimum applies only when it is not -1.
	  boolean failGapCondition = false;
	  boolean failMinCondition = false;
	  boolean addGapResult = false; 
	  boolean addMinResult = false;
	   
	  // only positive gaps are evaluated
	  if(duration>0)
	  {
		  // scenario would be if both range bounds were specified
		  if(minDuration != -1 && maxDuration != -1)
		  {
			  // evaluates if the duration is inside or outside
			  // the configured range
			  if (duration < minDuration || duration > maxDuration)
				  failGapCondition = true;
                  
			  // if we only have the range condition and we don't pass it
			  // we fail
			  if(minGap == -1 && failGapCondition)
				  addGapResult = true;
		  }
        
		  // minimum gap value is specified
		  if (minGap != -1)
		  { 
			  // evaluates if the duration is less than the allowed minimum
			  if(duration < minGap)
			  {
				  // When only the minimum is set, a gap below it raises the minimum warning.
				  failMinCondition = true;
				  // we only have the minimum condition and we don't pass it
				  // we fail
				  if(minDuration == -1 && maxDuration == -1 && failMinCondition)
					  addMinResult = true;
			  }
		  }

		  // if we have both conditions, they must be really evaluated
		  if(minDuration != -1 && maxDuration != -1 && minGap != -1)
		  {
			  // With both conditions set, a warning is raised only when both fail. For example,
			  // with a range of 30 to 120 and a minimum of 60, a gap of 20 raises both warnings. A
			  // gap of 150 is outside the range but not below the minimum, so it raises nothing.
			  if(failGapCondition && failMinCondition)
			  {
				  addGapResult = true;
				  addMinResult = true;
			  }
		  }
		}
      
      // adds the validation result after the previous decision
      if(addGapResult)
         result = ValidationUtil.setSoftValidationResult(ssr, 
				                        "PSS_SHIFT_GAP_RANGE", 
				                        String.valueOf(duration),
				                        String.valueOf(minDuration),
				                        String.valueOf(maxDuration),
				                        ssr.getValidationCache().getEmployeeNameByID((ID)sa.getWorkResourceIDs().iterator().next()),
								        m_className);
      
      // When both flags are set, two warnings are recorded, first the range warning and then the
      // minimum warning.
      if(addMinResult)
         result = ValidationUtil.setSoftValidationResult(ssr, 
				                        "PSS_SHIFT_GAP_MINIMUM", 
				                        String.valueOf(duration),
				                        String.valueOf(minGap),
				                        ssr.getValidationCache().getEmployeeNameByID((ID)sa.getWorkResourceIDs().iterator().next()),
								        m_className);

   }   
}
