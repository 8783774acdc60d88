package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/** 
 * This class is used to validate that a shift swap request does not include an
 * activity that an administrator has defined as non-swappable.
 * Note: The collection of time blocks at stake includes those explicitly set
 * in the swap items of the shift swap request. 
 *
 */
public class PSSNonSwappableActivites implements Validator
{
   private static final String m_className = PSSNonSwappableActivites.class.getName();
   private static final Category m_cat = Log.initCategory(m_className);

   public static final String ACTIVITY = "ACTIVITY";
   /**
    * Rule key used to look up the non-swappable activity list for each org.
    */
   public static final ID RULE_ID = new ID(-194035);
   
   
   /**
    * If a shift swap request contains a partial swap item, this method does the following:
    * 1. Uses the corresponding swap items to get a list of corresponding time blocks 
    * in the schedule of the employees involved in the swap.
    * 2. Checks type of activity identified as the activity to be validated against. 
    * If any of the explicitly identified time lines of the swap match the activity
    * type, the administrator defined as a non-swappable activity, it returns a soft warning which 
    * includes the corresponding swap period and the employee's name. If none of the swap items include
    * time lines corresponding to the activity type, the administrator defined as an
    * non-swappable activity, then nothing more happens.
    * 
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
      ShiftSwapItem ssItem1 = ssr.getShiftSwapItems().get(0); 
      // The request is expected to hold at least two swap items; get(1) fails on a shorter list.
      ShiftSwapItem ssItem2 = ssr.getShiftSwapItems().get(1); 
      ValidationResult result=null;
      // Only partial swaps are checked; two full items return null.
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
                    
      // Org IDs are copied without duplicates so each org is checked once.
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
         //Get validation params
         Map<String, Integer> ruleParams = valMan.getValidationRuleParams(orgID,RULE_ID);
         
         // An org with no parameters, or an empty map, has no non-swappable activities and is
         // skipped.
         if (ruleParams == null)
            continue;
            
         if (!ruleParams.isEmpty())
         {
            // Every value in the map is treated as an activity ID; the keys are ignored.
            Collection activityColl = getActivityCollFromMap(ruleParams);
            
            // The first warning raised is kept, and later items and orgs are not checked once one
            // has been found.
            for(int j=0;j< ssr.getShiftSwapItems().size(); j++)
            if(sas[j] != null && result == null)
               result = verifyNonSwappableActivities(sas[j], activityColl, validatable, ssr.getShiftSwapItems().get(j), valCache);                           
         }
         
      }
      
      if(m_cat.isDebugEnabled())
         m_cat.debug(RmUtil.dumpExitMethod(method));
      
      return result;
   }
   
    /** 
     * Copies the ids of the activities specified by the administrator in the map passed in, into
     * a collection and returns the collection.
     * 
     * @param map  param map for this rule WHICH IS ASSUMED NOT TO BE NULL   
     * @return collection with the ids of the activities specified by the administrator in the map passed in.
     */
    private Collection getActivityCollFromMap(Map<String, Integer> map)
    {
		// The list is sized to the map so every value fits without resizing. The map must not be
		// null.
		ArrayList activityColl = new ArrayList(map.size());
		for (Iterator it = map.values().iterator(); it.hasNext();)
		{
		    // The values are wrapped as ID so that contains() can compare them with the activity
		    // IDs on the schedule events.
		    Integer activityId = (Integer) it.next();
			activityColl.add(new ID(activityId.intValue()));
		}
		return activityColl;
    }
           
	/**
	 * Gets the time lines of the employees involved in the swaps and checks
	 * if the activity type identified as the activity to be validated against
	 * matches the type of any of the time lines. If it does, a soft warning is
	 * returned with the appropriate details. If none match then nothing happens
	 * and null is returned.
	 * 
	 * 
	 * @param sa SA of this request.
	 * @param activityColl  Ids of the activities to be validated against.
	 * @param validatable  validatable instance to be validated       
     * @param ssItem  swap item to be validated       
	 * @param valCache validation cache
	 * @return validation results
	 * @throws Exception if validation failed
	 */
    private ValidationResult verifyNonSwappableActivities(ShiftAssignment sa, 
                          Collection activityColl, 
                          Validatable validatable, ShiftSwapItem ssItem, ShiftSwapValidationCache valCache) throws Exception
    {
    	// get busses for the employee at stake
    	Iterator itr =sa.getChildren().iterator();
    	// Only child events of this one assignment are examined. A warning needs both a listed
    	// activity and a time overlap with this item's own period.
    	ShiftEventAssignment shiftEventAssn;
    	
    	// for each time line in the shift assignment, check if the activity
    	// type it has matches the one being validated against
    	while(itr.hasNext())
    	{
    		 // The first matching event ends the search, so at most one warning is raised per
    		 // item.
    		 shiftEventAssn = (ShiftEventAssignment)itr.next();
    		 // the bus is tied to the activity being validated against and
    		 // the partial swap item it is tied to intersects the bus
    		 if (activityColl.contains(shiftEventAssn.getActivityID())
    		 && TimePeriodUtil.overlap(shiftEventAssn.getStartTime(), shiftEventAssn.getEndTime(),ssItem.getStartDate(),ssItem.getEndDate()))
                
                return ValidationUtil.setSoftValidationResult(validatable, 
					                             "PSS_NON_SWAPPABLE_ACTIVITY", 
					                             ssItem.getStartDate(),
					                             ssItem.getEndDate(),
					                             valCache.getEmployeeNameByID(ssItem.getEmployeeID()),
					                             m_className);
    	}
          
        // Null means no listed activity overlaps the swapped period.
        return null;
   	}
}
