/*
 * Session bean that serves an employee's time view. ejbCreate looks up the collaborating managers
 * and the period-overlap setting. getScheduleEvents turns published schedule events into
 * MyTimeEvent objects and attaches their activities and categories. getActualEvents fetches time
 * records and keeps those inside the requested period. findCurrentActivity delegates to the time
 * collector manager. Methods that do work bracket it with methodStart and methodFinish and wrap
 * failures in AmException after handleException.
 */
package com.obritix.ejb.am.mytime.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.am.AmManagerFactory;
import com.obritix.ejb.am.Log;
import com.obritix.ejb.am.base.AmException;
import com.obritix.ejb.am.base.AmInvalidActivityException;
import com.obritix.ejb.am.base.AmNoTimeRecordException;
import com.obritix.ejb.am.mytime.model.MyTimeEvent;
import com.obritix.ejb.am.timecollection.ejb.TimeCollectorManager;
import com.obritix.ejb.am.timecollection.model.PunchStatus;
import com.obritix.ejb.am.timecollection.model.RawTimeEntry;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmTimePeriodOverlapException;
import com.obritix.ejb.bbm.payroll.util.StateChange;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.timerecord.ejb.TimeRecordManager;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class MyTimeManagerEJB extends SessionEJBBase
{

	
	/**
	 * These manager references stay null until ejbCreate assigns them.
	 */
	private TimeCollectorManager m_TimeCollectorManager = null;
	private ActivityManager      m_ActivityManager = null;
    private TimeRecordManager    m_TimeRecordManager = null;
	private ScheduleAccessManager scheduleAccessManager = null;
	/**
	 * Static, so one value is shared by all bean instances and rewritten by each ejbCreate;
	 * getActualEvents passes it to StateChange.isInPeriod.
	 */
	private static int    Overlap;
	
	
    /**
     * clsName is static, so it is set during class initialization, before this constructor runs,
     * even though it is declared below.
     */
    public MyTimeManagerEJB() {
        super.init(clsName);
    }    
    	
	private static String clsName = MyTimeManagerEJB.class.getName();
	private static Category m_cat = Log.initCategory(clsName); 
	/**
	 * Gives the base class the category created once from the class name.
	 */
	protected Category getCategory() { return  m_cat; }

	public void ejbCreate()  
	{        
		try
		{   
			m_TimeCollectorManager = AmManagerFactory.getTimeCollectorManager();
			m_ActivityManager =  WfmManagerFactory.getActivityManager();
			m_TimeRecordManager = WfmManagerFactory.getTimeRecordManager();
			scheduleAccessManager = WfmManagerFactory.getScheduleAccessManager();
			// An exception in any lookup goes to handleException with false and is not rethrown
			// here, so the later fields can stay null.
			Overlap = 	BbmManagerFactory.getDBConfigManager().getPeriodOverlap(); 
			
		} catch ( Exception ex) {
	           handleException(ex, false);
		}
	}
	     
	public ID  insertRawTimeEntry(RawTimeEntry timeEntry, String bcaApplicationId) throws AmInvalidActivityException, AmNoTimeRecordException, AmException
	{
		return null;
	}
	public Collection findPunchErrorsForEmployee(ID employeeId) throws AmException
	{
		return null;
		
	}
	public Collection findPunchErrorsForPunchId(ID punchId) throws AmException
	{
		return null;
	}
	public int findPunchStatus(ID punchId)throws AmException
	{
		return -1;
	}
	public PunchStatus getPunchStatus(ID punchId)throws AmException
	{
		return null;
	}

	
	public Collection getScheduleEvents(ID workResourceID, Date startDate, Date endDate) throws AmException 
	{
		final String mName = "getScheduleEvents";
		methodStart(mName, workResourceID, startDate, endDate);
		Collection workResourceEvents = null;
		Collection flattenedWorkResourceEvents = null;
		Collection mergedSchedule = null;
		ArrayList events = new ArrayList();
		try
		{

			//works with Manager level API to get back array list of Events
		
			workResourceEvents = 
				scheduleAccessManager.getPublishedEventsForWorkResource(
						workResourceID, startDate,endDate);
		
			// The published events are turned into a single-employee timeline, then same events
			// are merged; both loops below iterate the merged result.
			flattenedWorkResourceEvents =
				EventUtils.convertEventsToTimelineForSingleEmployee(workResourceEvents);
		
			mergedSchedule =
				EventUtils.mergeSameEvents(flattenedWorkResourceEvents);
		
			HashMap activityMap = new HashMap();
            HashMap activityCategoryMap = new HashMap();
            // The set removes repeated IDs, so events using activities A, A and B produce one
            // lookup for {A, B}; events with no activity ID add nothing.
            HashSet actIDSet = new HashSet();
            for(Iterator it = mergedSchedule.iterator(); it.hasNext();){
         	   Event event = (Event) it.next();
         	   new MyTimeEvent();
				ID activityID = event.getActivityID();
				if (null != activityID)
					actIDSet.add(activityID);
			}
			

            // One batch call loads all needed activities, which are indexed by ID while their
            // category IDs are gathered.
            Collection actCol = m_ActivityManager.findActivities(actIDSet);
            HashSet actCatIDSet = new HashSet();
			for (Iterator it = actCol.iterator(); it.hasNext();){
                   Activity act = (Activity) it.next();
                   activityMap.put(act.getID(), act);
                   actCatIDSet.add(act.getActivityCategoryId());
            }
			
			

            // A second batch call loads the categories so each event can be matched from the map
            // without another query.
            Collection actCatCol = m_ActivityManager.findActivityCategories(actCatIDSet);
            for (Iterator it = actCatCol.iterator(); it.hasNext();){
                 ActivityCategory actCat = (ActivityCategory) it.next();
                 activityCategoryMap.put(actCat.getID(), actCat);
            }


		  	// Events without an activity ID are left out of the result. An event whose activity
		  	// was not returned still gets its duration and start time, but no activity, category
		  	// or color.
		  	for(Iterator it = mergedSchedule.iterator(); it.hasNext();){
           	   Event event = (Event)it.next();
           	   MyTimeEvent currentMyTimeEvent  = new MyTimeEvent(); 
			   ID activityID = event.getActivityID();
				if (null != activityID) {
				Activity activity = (Activity)activityMap.get(activityID);
		     	ID activityCategoryID = null;
		     	if (null != activity) {
					activityCategoryID = activity.getActivityCategoryId();
					currentMyTimeEvent.setActivity(activity);
					// The category is null when its ID was not among the categories found.
					currentMyTimeEvent.setActivityCategory((ActivityCategory)activityCategoryMap.get(activityCategoryID));
					currentMyTimeEvent.setActivityColor(activity.getColor());
		     	}
		     	currentMyTimeEvent.setDuration(event.getDuration());
				currentMyTimeEvent.setStartTime(event.getStartTime());
          	 	events.add(currentMyTimeEvent);
        	 }
			
		}
		// The list follows the merged schedule's order and is empty when there are no events.
		return events;
	    
		} catch(BbmFinderException ex ){
			handleException(ex);
			throw new AmException(ex);
			} catch (Exception ex ){
			handleException(ex);
			throw new AmException(ex);	
		}
		finally{
			methodFinish();
		}		
	}
	
	
	
	
	public Collection getActualEvents(ID workResourceID, Date startDate, Date endDate) throws AmException
	{
		final String mName = "getActualEvents";
		methodStart(mName, workResourceID, startDate, endDate);
		Collection timeRecords = null;
		try
		{
			// On an overlap exception the records are read from the exception's content map under
			// this work resource ID, so overlapping periods still yield data.
			try {
				timeRecords = m_TimeRecordManager
						.getValidEventsForWorkResource(
								workResourceID, startDate, endDate);
			}
      	  	catch (BbmTimePeriodOverlapException ex){
      	  	  HashMap contentMap = (HashMap)ex.getContent();
      	  	  timeRecords = (Collection)contentMap.get(workResourceID);
		   }
		   // Null, not an empty list, comes back when no records are found, including when the map
		   // has no entry for this ID.
		   if (null == timeRecords)
			   return null;
		   // Only records that StateChange.isInPeriod accepts for the dates and the configured
		   // overlap are kept.
		   ArrayList fallsInTR = new ArrayList( timeRecords.size() );
		   for  (Iterator itTR  = timeRecords.iterator(); itTR.hasNext();)
		   {
			   TimeRecord tr = (TimeRecord)itTR.next();	
			   if ( 	StateChange.isInPeriod(tr, startDate, endDate, Overlap))			   
				   fallsInTR.add(tr);
		    }
		   return fallsInTR;
		}
		catch (BbmFinderException ex ){
			handleException(ex);
			throw new AmException(ex);
		} catch (Exception ex)
		{
			handleException(ex);
			throw new AmException(ex);
		}
		finally{
			methodFinish();
		}
	}
	
	public Activity findCurrentActivity(ID employeeId) throws AmException
	{
		final String mName = "findCurrentActivity";
		methodStart(mName, employeeId);
		try{
			// Only RemoteException is caught and wrapped here; other exceptions from the delegate
			// propagate unchanged.
			return m_TimeCollectorManager.findCurrentActivity(employeeId);
		} catch(RemoteException ex){
			handleException(ex);
			throw new AmException(ex);
		}
		finally{
			methodFinish();
		}
	}
    
    
}
