/*
 * Turns scheduling periods into scheduling requests and sends those requests to the scheduler in
 * batched messages. createSchedulingRequests inserts one request per period under the super user's
 * name and returns the new request IDs mapped to the periods' external keys. scheduleRequests then
 * cuts the request IDs into batches, builds the scheduling parameters and sends one message per
 * batch. Insert and send failures are logged and recorded as SchedulingNotTriggeredInfo entries in
 * the caller's list rather than thrown. The single shared instance looks up its UserManager and
 * DBConfigManager lazily and keeps them in fields.
 */
package com.calbeno.wfm.ws.entityImport.autoschedule;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.Log;
import com.calbeno.ejb.bbm.schedule.model.WSAutoScheduleRequest;
import com.calbeno.ejb.bbm.schedule.model.WSAutoScheduleRequestFieldInfo;
import com.calbeno.ejb.bbm.schedule.util.SchedulingRequestUtil;
import com.calbeno.ejb.facade.scheduling.ScheduleRequestParameters;
import com.calbeno.ejb.facade.scheduling.ScheduleRequestsMessage;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.model.SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.User;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScheduleUtil {

	 private static final long serialVersionUID = 1L;
	 /**
	  * Upper bound on the number of messages getRequestBatchSize plans for; it is reached from 31
	  * requests up.
	  */
	 private static final int MAX_NO_OF_SCHEDULE_REQUESTS = 4;
	 private static final int MIN_NO_OF_REQUESTS_PER_MESSAGE = 10;
	 private static final String PROP_IGNORE_WARNINGS = "true";
	 private static final String PROP_IGNORE_SECONDARY_WARNINGS ="true";
	 private static final boolean PROP_IS_WHAT_IF_MODE = false;	
	 private static final int PROP_ACTION_SCHEDULE = 2;
	 private static final boolean PROP_IS_ENABLE_LQF = false;
	 private static final boolean PROP_IS_RECALC_SUB_CAMPAIGNS = false;
	 /**
	  * Used both as the scheduling-algorithm argument of ScheduleRequestParameters and as the
	  * fallback of getSchedulingAlgoUsed.
	  */
	 public static final int DEFAUlT_SCHEDULING_ALGO = 0;
	 
	 /**
	  * Both managers stay null until a lookup succeeds, so a failed lookup is simply retried on
	  * the next call.
	  */
	 private UserManager m_userManager = null;
	 private DBConfigManager m_dbConfigManager = null;
	
	 private ScheduleUtil(){}
	 
	 private static final Category CAT = Log.initCategory(ScheduleUtil.class.getName());
	 private static final ScheduleUtil _INSTANCE = new ScheduleUtil();
	 
	 public static ScheduleUtil getInstance()
	 {
		  return _INSTANCE;
	 }
	 
	 
     /**
      * schedules the request passed in
      * @param requests
      * @param externalIds
      * @param overrideSchedules
      * @param messages
      */
     public void scheduleRequests(List<ID> requests, List<SchedulingPeriodExternalNaturalKey> externalIds, boolean overrideSchedules, List<SchedulingNotTriggeredInfo> messages)
     {
    	 // An empty request list sends nothing and adds no messages.
    	 if( requests.size()> 0 )
    	 {
             // Built once and shared by the parameters of every batch.
             String[] params = new String[]{"en_US", null,"en_US", null, PROP_IGNORE_WARNINGS, PROP_IGNORE_SECONDARY_WARNINGS};
			 int requestBatchSize = getRequestBatchSize(requests.size());

    		 // The loop ends through the break once currentIndex reaches the list size. Example:
    		 // 25 requests give a batch size of 10, so the batches are [0,10), [10,20) and
    		 // [20,25), then start equals end at 25.
    		 for(int currentIndex = 0; currentIndex <= requests.size();)
    		 {
    			 int start = currentIndex;
    			 int end = Math.min(currentIndex+requestBatchSize, requests.size());
    			 
    			 if(start == end)
    				 break;
    			 
    			 currentIndex = end;
    				 
    			 try {
					ScheduleRequestParameters schedParameters = new ScheduleRequestParameters(PROP_IS_WHAT_IF_MODE, PROP_ACTION_SCHEDULE, params, false, PROP_IS_ENABLE_LQF, overrideSchedules, DEFAUlT_SCHEDULING_ALGO, true);
					// Rebuilt for each batch, so every batch gets its own CREATED time, super-user
					// lookup and configured algorithm.
					Map<String, Object> secondaryParameters = getSPSchedulerParams();
					schedParameters.setSecondarySchedParams(secondaryParameters);
					ScheduleRequestsMessage message = new ScheduleRequestsMessage( requests.subList(start, end), schedParameters, 0 );					
					message.sendMessage();
				} catch (Throwable t) {
					CAT.error("Unable to schedule requests ", t );
					// Uses the same index range as the requests, so externalIds must be at least
					// as long as requests, with entry i describing request i.
					createUnableToScheduleMessages(externalIds.subList(start, end), messages);
					try {
						// Marks the batch's requests with status "E" so they are not left in the
						// state they were created with.
						SchedulingRequestUtil.getInstance().updateSchedulingRequests(requests.subList(start, end), "E", "Could not schedule request due to an infrastructure failure.");
					} catch (JdmoException e) {
						// Only logged; the not-triggered messages for this batch have already been
						// added.
						CAT.error( "Could not update error status for requests when there was a jms failure in sending mesage to schedule",e);
					}
				}
               
    		 }
    	  }
     }

     /**
      * Splits the requests into at most MAX_NO_OF_SCHEDULE_REQUESTS messages,
      * each holding at least MIN_NO_OF_REQUESTS_PER_MESSAGE requests.
      */
     private int getRequestBatchSize(int noOfRequests) 
     {
    	 int requestBatchSize = 0;

    	 // Fewer than 10 requests go out as one batch holding all of them.
    	 if(noOfRequests < MIN_NO_OF_REQUESTS_PER_MESSAGE)
    		 requestBatchSize = noOfRequests;
    	 else { 
    		 // Rounds noOfRequests/10 up and caps the result at 4 messages.
    		 int noOfMessages = Math.min(MAX_NO_OF_SCHEDULE_REQUESTS,(noOfRequests/MIN_NO_OF_REQUESTS_PER_MESSAGE) + (noOfRequests % MIN_NO_OF_REQUESTS_PER_MESSAGE > 0 ? 1 : 0));
    		 // Rounds noOfRequests/noOfMessages up, never below 10. Example: 95 requests give
    		 // min(4, 10) = 4 messages and a size of 24, so batches of 24, 24, 24 and 23.
    		 requestBatchSize = Math.max(MIN_NO_OF_REQUESTS_PER_MESSAGE,(noOfRequests/noOfMessages) + (noOfRequests % noOfMessages > 0 ? 1: 0));
    	 }

    	 return requestBatchSize;
     }

     private void createUnableToScheduleMessages(List<SchedulingPeriodExternalNaturalKey> externalIds, List<SchedulingNotTriggeredInfo> messages)
     {
    	 // Adds one entry per key, each carrying the infrastructure-failure message.
    	 for(SchedulingPeriodExternalNaturalKey key : externalIds  )
    	 {
    		 SchedulingNotTriggeredInfo message = new SchedulingNotTriggeredInfo(key);
    		 message.addAutoSchedulingNotTriggeredMessage();
    		 messages.add(message);
    	 }
     }

     /**
      * Creates Scheduling requests for given scheduling period ids
      * @param spIds
      * @param spIdVsExternalID
      * @param messages
      * @return
      */
	 public Map<ID , SchedulingPeriodExternalNaturalKey> createSchedulingRequests(Collection<ID> spIds, Map<ID , SchedulingPeriodExternalNaturalKey> spIdVsExternalID, List<SchedulingNotTriggeredInfo> messages)
	 {
		 Map<ID , SchedulingPeriodExternalNaturalKey> requestIds = new HashMap<ID , SchedulingPeriodExternalNaturalKey>();
		 ID spID = null;
		 SchedulingPeriodExternalNaturalKey externalID = null;
		 WSAutoScheduleRequest request = null;
		 ID requestID = null;
		 // Looked up once for all periods; it is null if the user manager or the super user cannot
		 // be found, and is passed on as is.
		 String wfoSuperUser = getSuperUser();
		 
		 for(Iterator<ID> it = spIds.iterator(); it.hasNext();)
		 {
			 spID = it.next();
			 // Null if the map has no entry for this period.
			 externalID = spIdVsExternalID.get(spID);
			 try {
				 request = new WSAutoScheduleRequest();
				 request.setFieldValue(WSAutoScheduleRequestFieldInfo.SPID, spID.toInt());
				 request.setFieldValue(WSAutoScheduleRequestFieldInfo.MODE, SchedulingRequestUtil.SchedulingMode.SCHEDULE.mode());
				 // New requests start with status "N".
				 request.setFieldValue(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS, "N");
				 requestID = SchedulingRequestUtil.getInstance().createSchedulingRequest(request, wfoSuperUser);
				 // Periods whose insert fails are left out of the result and appear in messages
				 // instead.
				 requestIds.put(requestID, externalID);
			} catch (JdmoException e) {
				CAT.error("Error inserting the scheduling request for the scheduling Period "+spID.toInt()+ " to scheduling queue", e);
				SchedulingNotTriggeredInfo message = new SchedulingNotTriggeredInfo(externalID);
				message.addReqestNotCreatedMessage();
				messages.add(message);
			}
		 }
		 
		 return requestIds;
	 }
	 
     /**
      * Method to get the UserManager session bean object
      * 
      * @return UserManager
      */
     private UserManager getUserManager() 
     {
        try 
        {
            if (m_userManager == null)
            {
            	// On CoreEJBCreateException the field stays null and this method returns null.
            	m_userManager = CoreManagerFactory.getUserManager(false);
            }
        } 

        catch (CoreEJBCreateException e) 
        {
        	CAT.error("Error gettting the UserManager", e);
        }

        return m_userManager;
     }
     
     /**
      *  method to get the DBConfigManager session bean object
      */
     private DBConfigManager getDBConfigManager() 
     {
         try 
         {
             if (m_dbConfigManager == null)
             {
                 // On BbmEJBCreateException the field stays null, which getSchedulingAlgoUsed
                 // absorbs through its catch.
                 m_dbConfigManager = BbmManagerFactory.getDBConfigManager();
             }
         } 
         catch (BbmEJBCreateException e) 
         {
             CAT.error("Error getting the DB Config Manager", e);
         }
         return m_dbConfigManager;
     }


	private String getSuperUser() 
	{
		// The second getUserManager call returns the cached manager from the first.
		if( getUserManager() !=null )
		{
			try {
				User superuser = getUserManager().getUserByID(User.SUPER_USERID);
				return superuser.getUserName();
			} catch (CoreFinderException e) {
				CAT.warn("Could not find the super user");
			}catch (RemoteException re){
				CAT.error("Error getting the super user");
			}	
		}
		
		// Reached when the manager is unavailable or the super-user lookup fails.
		return null;
	}

	
	/**
	 * method to get the scheduling parameters which need to be send to the scheduling service
	 * @return
	 */
    private Map<String, Object> getSPSchedulerParams()
    {
        // A new map on each call, so callers may keep or change it without affecting other
        // batches.
        Map<String, Object> parameters = new HashMap<String, Object>();

        parameters.put("SCHEDULINGWINDOW", new Integer(0));
        parameters.put("ADDPEOPLE", new Integer(1));
        parameters.put("REMOVEPEOPLE", new Integer(1));
        parameters.put("OFFPHONEONLY", new Integer(0));
        parameters.put("PREFERENCEVSSERVICE", new Integer(0));
        parameters.put("UNDERVSOVER", new Integer(5));
        parameters.put("VARIANCE", new Integer(2));
        parameters.put("SCHEDULEATLEAST",new Integer(0));
        // Taken from database configuration, falling back to the default algorithm.
        parameters.put("TIMETOSCHEDULE", getSchedulingAlgoUsed());
        parameters.put("TBDN0",new Integer(1));
        parameters.put("MAXOTMINUTES",new Integer(0));
        parameters.put("MAXVTOMINUTES",new Integer(0));
        parameters.put("OTSCHEDULING",new Integer(0));
        parameters.put("SCHEDULESHIFTASSIGNMENTS",new Integer(1));
        parameters.put("MINIMIZECLASSSESSIONS",new Integer(1));
        parameters.put("ADDOTBEFORESHIFT",new Integer(0));
        parameters.put("ADDOTAFTERSHIFT",new Integer(0));
        parameters.put("ADDVTOBEFORESHIFT",new Integer(0));
        parameters.put("ADDVTOAFTERSHIFT",new Integer(0));
        Date now = new Date();        
        // The current time is shifted to GMT before being stored as a java.sql.Date.
        now = TimeZoneUtil.toGMT(now);
        java.sql.Date sqlNow = new java.sql.Date(now.getTime());
        parameters.put("CREATED", sqlNow);
        // May be null when the super user cannot be found.
        parameters.put("CREATEDBY", getSuperUser());

        return parameters;
    }

	private Integer getSchedulingAlgoUsed()
	{
		try {
			int algo = getDBConfigManager().getIntValue( "com/calbeno/facade/scheduling/rfs/schedulingtime" );
			// A negative configured value falls through to the default, as does any exception,
			// including one caused by a missing config manager.
			if( algo >= 0 )
			{
				return algo;
			}
		} catch (Exception e) {
			CAT.warn("Error getting the scheduling algo to be used");
		} 
		
		return DEFAUlT_SCHEDULING_ALGO;
	}
	
}
