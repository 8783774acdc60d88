/*
 * Finds employees' paid imported shifts that start inside configured weekday-and-time differential
 * windows and turns the same-day paid holidays and approved events of the processed period into
 * conflicts carrying a time adjustment. initialize must run first: it fills the per-employee map
 * of scheduled events and the list of differential windows read from BPCONFIG, and
 * getWorkRuleConflicts then reads both for each employee. ParseKeyTime and ParseKeyDay split a
 * window key into its minute offset and Calendar weekday. The look-back, look-forward and validity
 * hooks return fixed values, and main drives the rule through a WorkRule for a manual run.
 */
package com.obritix.ejb.bbm.workrules.model.externalrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.timerecord.model.TimeInterval;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.CommonConflict;
import com.obritix.ejb.bbm.workrules.model.ExternalWorkRule;
import com.obritix.ejb.bbm.workrules.model.WorkRule;
import com.obritix.ejb.bbm.workrules.model.WorkRuleException;
import com.obritix.ejb.bbm.workrules.model.WorkRuleParameter;
import com.obritix.ejb.bbm.workrules.model.WorkRuleUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * For each employee, checks the paid imported shifts against the configured
 * differential windows (weekday and start time). When a shift starts in a window,
 * conflicts are generated for the paid holidays and approved events of the
 * processed period that fall on the same day.
 */
public class ScheduledDifferential
       implements ExternalWorkRule, java.io.Serializable
{
   private static final long serialVersionUID = 1L;
   /**
    * Filled by initialize and read by getWorkRuleConflicts; an employee with no entry yields no
    * conflicts.
    */
   HashMap // key: employee (ID), value: imported events (Collection)
   	   m_hEmployeeImportedEvents;
   /**
    * Rebuilt on each initialize call; keys are BPCONFIG names starting with DIFFERENTIAL and
    * values are the integer tags matched against the rule's first parameter.
    */
   ArrayList // of Pair: key: String representing weekday and minute offset from midnight, Integer differential tag
   m_aDifferentials;

   /*
    * Loads the scheduled events of the given work resources and the configured differentials.
    */
   @Override
   public void initialize(LocalDate dtStartDate, LocalDate dtEndDate, Collection pOrganizations, Collection cWorkResourceIDs)
                   throws WorkRuleException
   {
	  // Both collections are replaced rather than cleared, so a second initialize drops everything
	  // loaded earlier.
	  m_hEmployeeImportedEvents = new HashMap();
	  m_aDifferentials = new ArrayList();

      // get the schedule access manager
      ScheduleAccessManager pScheduleManager = null;
      try
      {
    	  pScheduleManager = WfmManagerFactory.getScheduleAccessManager();
      }
      catch (BbmEJBCreateException e)
      {
         e.printStackTrace();
         throw new WorkRuleException("Failed to get Schedule Manager");
      }

      // widen the range by one day on each side
      Date dtEarlyStart = new Date(dtStartDate.getTime().getTime() - ((1000 * 60 * 60 * 24)));
      Date dtLateEnd = new Date(dtEndDate.getTime().getTime() + ((1000 * 60 * 60 * 24)));

      try
      { 
    	  Collection cEvents = pScheduleManager.getEventsForWorkResources(cWorkResourceIDs, dtEarlyStart, dtLateEnd);
	        if (cEvents != null)
	        {
	          Iterator j = cEvents.iterator();
	          // Pairs each work resource ID with the element at the same position in the returned
	          // collection, so the result must hold at least one entry per ID, in the same order
	          // as cWorkResourceIDs.
	          Iterator i = cWorkResourceIDs.iterator();
	          while (i.hasNext())
	            m_hEmployeeImportedEvents.put(i.next(), j.next());
	        }
      }
      catch (BbmFinderException e)
      {
         e.printStackTrace();
         throw new WorkRuleException("Failed to get Schedules");
      }
      catch (RemoteException e)
      {
         e.printStackTrace();
         throw new WorkRuleException("Failed to get Schedules");
      }

      Jdmo jdmo = new Jdmo(true);
      try
      {
	      // load the configured differentials
	    	String query = "SELECT NAME,VALUE FROM BPCONFIG WHERE NAME LIKE 'DIFFERENTIAL%'";
	
	    	JdmoRowset r = jdmo.createRowset(query);
	    	while (r.next())
	    	{
	    	  String sKey = r.getString("NAME");
	    	  String sValue = r.getString("VALUE");
	    	  
	    	  // A VALUE that is not an integer string makes the Integer constructor throw
	    	  // NumberFormatException, which is not caught here and leaves initialize.
	    	  m_aDifferentials.add(new Pair(sKey, new Integer(sValue)));
	    	}
      }
      catch (JdmoException e)
      {
           e.printStackTrace();
           throw new WorkRuleException("couldn't get differential");
      }
      finally
      {
    	  // Runs on success and on JdmoException alike, so the database object is released in both
    	  // cases.
    	  jdmo.cleanUp();
      }
   }
   
   /**
    * @param sKey something like DIFFERENTIAL_Sunday_HH:MM
    * @return integer representing time in minutes from midnight (0) to midnight (24*60-1), or -1 if illegal
    */
   private static int ParseKeyTime(String sKey)
   {
	   // Example: "DIFFERENTIAL_Sunday_18:30" splits into three tokens, the third into "18" and
	   // "30", giving 18*60+30 = 1110; any other token count returns -1, and non-numeric hour or
	   // minute text throws NumberFormatException.
	   StringTokenizer pTok = new StringTokenizer(sKey, "_");
	   if (pTok.countTokens() == 3)
	   {
		   pTok.nextToken();
		   pTok.nextToken();
		   String sTime = pTok.nextToken();
		   
		   pTok = new StringTokenizer(sTime, ":");
		   
		   if (pTok.countTokens() == 2)
		   {
			   String sHour = pTok.nextToken();
			   String sMinute = pTok.nextToken();
			   
			   return Integer.parseInt(sHour) * 60 + Integer.parseInt(sMinute);
		   }
	   }
	   
	   return -1; // illegal token
   }
   
   /**
    * @param sKey something like DIFFERENTIAL_Sunday_HH:MM
    * @return Calendar day of the week (Sunday = Calendar.SUNDAY), or -1 if illegal
    */
   private static int ParseKeyDay(String sKey)
   {
	   // The second token must equal an English weekday name exactly, case included; "sunday" or a
	   // key without three underscore-separated tokens returns -1.
	   StringTokenizer pTok = new StringTokenizer(sKey, "_");
	   if (pTok.countTokens() == 3)
	   {
		   pTok.nextToken();
		   String sDate = pTok.nextToken();
		   
		   if (sDate.equals("Sunday"))
			   return Calendar.SUNDAY;
		   
		   else if (sDate.equals("Monday"))
			   return Calendar.MONDAY;
		   
		   else if (sDate.equals("Tuesday"))
			   return Calendar.TUESDAY;
		   
		   else if (sDate.equals("Wednesday"))
			   return Calendar.WEDNESDAY;

		   else if (sDate.equals("Thursday"))
			   return Calendar.THURSDAY;

		   else if (sDate.equals("Friday"))
			   return Calendar.FRIDAY;

		   else if (sDate.equals("Saturday"))
			   return Calendar.SATURDAY;
		   
		   else
			   return -1;
	   }
	   
	   return -1; // illegal token
   }

   /**
    * Called for each employee in the process. For each paid imported shift starting within
    * a differential window that matches the rule's tag, generates conflicts for the paid holidays
    * and approved events of the period on the same day.
    */
   @Override
   public Collection getWorkRuleConflicts(Collection pWorkRuleParameters, int nPriority, Organization pOrganization,
		   int eOverlap, Date dtStartDate, Date dtEndDate, Collection pEvents, Collection pOldConflicts)
                   throws WorkRuleException
   {
      Iterator i;
      // The tag comes from the first parameter only; an empty parameter collection makes
      // iterator().next() throw NoSuchElementException.
      int nDifferentialTag = ((WorkRuleParameter) pWorkRuleParameters.iterator().next()).getIntValue();
    	
      LinkedList pNewConflicts = new LinkedList();
      i = pEvents.iterator();
      ID idEmployee = null;
      // The employee is taken from the first work resource of the first event; with no events the
      // empty list is returned.
      if (i.hasNext())
      {
         Event pEvent = (Event) i.next();
         idEmployee = pEvent.getWorkResourceIDs().iterator().next();
         Collection cImportedEvents = (Collection) m_hEmployeeImportedEvents.get(idEmployee);
         // no conflicts if the employee has no imported events
         if (cImportedEvents == null)
        	 return pNewConflicts;
         
         // Both calendars use the organization's zone, so weekday, minute offset and day-of-year
         // are all judged in local time.
         Calendar cCal = Calendar.getInstance(pOrganization.getTimeZone());
         Calendar cCal1 = Calendar.getInstance(pOrganization.getTimeZone());
         
         i = cImportedEvents.iterator();
         while (i.hasNext())
         {
            Event pImportedEvent = (Event) i.next();
        	// Only paid events with overlay precedence 1 are checked against the windows.
        	if (pImportedEvent.getPaid() && pImportedEvent.getOverlayPrecedence() == 1)
        	{
        		Iterator j = m_aDifferentials.iterator();
        		
        		while (j.hasNext())
        		{   			
        			Pair pDifferential = (Pair)j.next();
        			String sKey = (String)pDifferential.getFirst();
        			Integer nValue = (Integer)pDifferential.getSecond();
        			
        			if (nValue.intValue() == nDifferentialTag) // found our differential, now needs to be handled
        			{
        				int nMinuteOffset = ParseKeyTime(sKey);
        				int nWeekday = ParseKeyDay(sKey);
        				
        				// Malformed keys are skipped instead of failing the whole employee.
        				if ((nMinuteOffset == -1) || (nWeekday == -1)) // skip if tokens are bogus
        					continue;
        				
        				cCal.setTime(pImportedEvent.getStartTime());
        				int nStartOffset = cCal.get(Calendar.HOUR_OF_DAY) * 60 + cCal.get(Calendar.MINUTE);
        				
        				// Each window spans 30 minutes from its offset: for key 18:30 (1110), a
        				// Sunday shift at 18:45 (1125) matches since 1110 <= 1125 < 1140, while
        				// one at 19:00 (1140) does not. A shift matching two windows with the same
        				// tag adds its same-day conflicts twice.
        				if ((nWeekday == cCal.get(Calendar.DAY_OF_WEEK))
        					&& (nStartOffset >= nMinuteOffset) && (nStartOffset < (nMinuteOffset+30)))
        				{
        					// add a conflict for each paid holiday or approved event of the period on this day
                	    	Iterator k = pEvents.iterator();
                	    	while (k.hasNext())
                	    	{
                	    		Event pEvent1 = (Event) k.next();
                                // Event type 4 cast to TimeRecord with type 16, paid and inside
                                // the period is handled as a paid holiday; every other event falls
                                // to the approved-event branch.
                                if ((pEvent1.getEventType() == 4) &&
                               		 (((TimeRecord) pEvent1).getType() == 16) &&
                               		 pEvent1.getPaid() && // paid holiday time record
                               		 WorkRuleUtil.isInPeriod(pEvent1.getStartTime(), pEvent1.getEndTime(), dtStartDate, dtEndDate, eOverlap))
                                {
                                    cCal1.setTime(pEvent1.getStartTime());
                                    // Days are matched by DAY_OF_YEAR only, with the shift's day
                                    // held in cCal.
                                    if (cCal1.get(Calendar.DAY_OF_YEAR) == cCal.get(Calendar.DAY_OF_YEAR))
                                    {
                                     // The conflict starts and ends at the holiday's start time
                                     // and points to the holiday event's ID.
                                     CommonConflict pConflict =
                                      new CommonConflict(pEvent1.getStartTime(), pEvent1.getStartTime(), pEvent1.getID());
                                    // The adjustment is the duration of the first child, which is
                                    // cast to TimeInterval, so the holiday record must have at
                                    // least one child.
                                    TimeInterval pTimeInterval = (TimeInterval) pEvent1.getChildren().iterator().next();
                                    pConflict.setAdjustment(pTimeInterval.getDuration());
                                    pNewConflicts.add(pConflict);
                                    }
                                }
                                else if (WorkRuleUtil.isInPeriodAndApproved(pEvent1, dtStartDate, dtEndDate, eOverlap))
                                {
	                                 cCal1.setTime(pEvent1.getStartTime());
	                                 if (cCal1.get(Calendar.DAY_OF_YEAR) == cCal.get(Calendar.DAY_OF_YEAR))
	                                 {
	                                 	CommonConflict pConflict =
	                                 		new CommonConflict(pEvent1.getStartTime(), pEvent1.getStartTime(), pEvent1.getID());
	                                 	// For approved events the adjustment is the event's own
	                                 	// duration rather than a child interval.
	                                 	pConflict.setAdjustment(pEvent1.getDuration());
	                                 	pNewConflicts.add(pConflict);
	                                 }
                				}
                	    	}
        				}
        			}
        		}
        	}
         }
      }
      return pNewConflicts;
   }

   /**
    * Always zero, whatever the parameters, so no days before the period are requested.
    */
   @Override
   public int getLookBack(Collection pWorkRuleParameters)
   {
      return 0;
   }

   /**
    * Always zero, so no days after the period are requested either.
    */
   @Override
   public int getLookForward(Collection pWorkRuleParameters)
   {
      return 0;
   }

   /**
    * Accepts any parameters and leaves sMessage unchanged.
    */
   @Override
   public boolean isValid(Collection pWorkRuleParameters, int ePeriodType, int nPeriodLength, Locale locale,
           StringBuffer sMessage)
   {
      return true;
   }
   
   /**
    * Test framework
    */
   public static void main(String[] args)
   {
       try
       {

           // Builds an organization with a recognized time zone, one work resource with ID 100,
           // and a WorkRule whose external function names this class, then prints its validity and
           // the conflicts it returns for an empty event list.
           ID idOrganization = new ID(-3002);
           ID idEarningType = new ID(1);
           LocalDate dtStartDate = new LocalDate(1910,1,1,0,0);
           LocalDate dtEndDate = new LocalDate(1960,1,1,0,0);

           StringBuffer sMessage = new StringBuffer();
           ID idWorkResource = new ID(100);

           Organization pOrganization = new Organization();
           pOrganization.setID(idOrganization);
           //Need a time zone for the tests to continue to work
           pOrganization.setTimeZone(TimeZone.getTimeZone("PST"));  //Just needs to be recognized as a zone

           HashMap hOvertimeMins = new HashMap();
           Collection cOrganizations = new ArrayList();
           cOrganizations.add(pOrganization);
           ID idShiftType = new ID(1);
           ID idEmployment = new ID(2);
           Collection cWorkResources = new ArrayList();
           cWorkResources.add(idWorkResource);
           Calendar cCal = Calendar.getInstance();
           LocalDate dtStart = new LocalDate(1950, 7, 11, 0, 0);
           LocalDate dtEnd = new LocalDate(1950, 7, 20, 0, 0);
           ArrayList pEvents = new ArrayList();
           ArrayList pConflicts = new ArrayList();

           // holiday adjacent test
           TreeSet pWorkRuleParameters5 = new TreeSet();
           // The third argument is read back by getWorkRuleConflicts as the differential tag, here
           // 1.
           pWorkRuleParameters5.add(new WorkRuleParameter(0,0,1));
           WorkRule pWorkRule5 = new WorkRule(null, null, "holiday adjacent to sick", idOrganization,
           		dtStartDate, dtEndDate, -1, 0, idEarningType, 0.0, pWorkRuleParameters5, 0);
           pWorkRule5.setExternalFunction("com.obritix.ejb.bbm.workrules.model.externalrules.ScheduledDifferential");
           System.out.println("******Validity " + pWorkRule5.isValid(sMessage) + " " + sMessage);

           pWorkRule5.initialize(dtStart, dtEnd, cOrganizations, cWorkResources, 0);

           Collection pNewConflicts = pWorkRule5.getConflicts(idWorkResource,
           		pOrganization, dtStart, dtEnd, pEvents, pConflicts);

           System.out.println("**********Got exceptions");

           Iterator i = pNewConflicts.iterator();
           while (i.hasNext())
           {
        	   CommonConflict pException = (CommonConflict)i.next();
               System.out.println("************************" + pException);
           }

       }catch (Exception e){
        // Any failure in the run is printed to standard output rather than rethrown.
        e.printStackTrace(System.out);
       }

   }
}
