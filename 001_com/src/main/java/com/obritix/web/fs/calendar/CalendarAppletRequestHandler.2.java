package com.obritix.web.fs.calendar;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.NullablePair;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.rm.ShiftSwapCalendarInfo;
import com.obritix.ejb.bbm.rm.ShiftSwapCalendarInfoManager;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.core.applet.AppletRH;
import com.calbeno.ejb.bbm.fterequirements.ejb.FteRequirementsManager;
import com.calbeno.ejb.bbm.fterequirements.model.RequiredTimeSeries;
import com.calbeno.ejb.bbm.fterequirements.util.FteRequirementsTimeSeriesUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.organization.OrgCalendarOptionsMH;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for communication between applets and Calendar BO
 * 
 */

public class CalendarAppletRequestHandler extends AppletRH
{

	/**
	 * Gets a list of all SPQueueIDs that are relevant to forecasting based on the current 
	 * scheduling period and queues
	 * 
	 * @param	selectedSP	SchedulingPeriod currently being looked at
	 * @param	spQueues		Collection of SPQueues for the selected SP
	 * 
	 * @return  Collection<ID> Possible queues that the forecast can be based on
	 */
	protected Collection<ID> getSPQueueIDsCouldHaveBaseForecast( SchedulingPeriod selectedSP, Collection<SPQueue> spQueues)
	{
		ArrayList spQueueIDs = new ArrayList( spQueues.size());
		
		for( SPQueue spQ : spQueues)
		{
			// Project media never counts. For skill-based SPs, an SPQueue needs both a queue and a
			// media ID; otherwise every non-project SPQueue counts. The media check uses identity
			// comparison.
			if( spQ.getMediaID() != Media.MEDIA_ID_PROJECT)
				if( ( !selectedSP.getSkillBased() ) || ( spQ.getQueueID() != null && spQ.getMediaID() != null  ) )
					spQueueIDs.add( spQ.getID());
		}
		
		return spQueueIDs;
	}


	private List<ShiftSwapCalendarInfo> getShiftSwapCalendarInfos( Date from, Date to, List<ID> agentIDs)
			throws Exception
	{
		// The manager is created lazily on first use and reused by this handler afterwards.
		if( m_shiftSwapManager == null)
			m_shiftSwapManager = new ShiftSwapCalendarInfoManager();
		
		return m_shiftSwapManager.getListApprovedShiftSwapCalendarInfo( from, to, agentIDs);
	}

	private String getQueueActivitiesMaps(
			RequestContext requestContext, Map appletRequest, Map appletResponse, Locale locale)
					throws BbmFinderException, RemoteException,
					BbmEJBCreateException, BbmCreateException  {

		String msgID = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_QUEUEACTIVITY_DATA";

		ID spID = (ID) appletRequest.get( "CAMPAIGN_SCHEDULINGPERIOD_ID");
		
		ActivityManager activityManager = getActivityManager( requestContext);
		
		// first get a list of All activities and their queues such that the display shows both campaigns and queues.
		Collection<Activity> allActivities = activityManager.findActivities(new ActivityFilter(2));
		Map<ID,Activity> idToActivityMap = new HashMap<ID, Activity>(allActivities.size());
		Collection<ID> allActivityIDs = new ArrayList<ID>(allActivities.size());
		for (Activity activity : allActivities) {
			idToActivityMap.put(activity.getID(), activity);
			allActivityIDs.add(activity.getID());
		}

		Map<ID,Collection<ID>> activityToMediaMap = activityManager.findMediaForActivities(allActivityIDs);
		//Add Activity to Media mapping to response.
		appletResponse.put("ActivityToMedia",activityToMediaMap);
		WorkloadManager wm = null;

		Collection<ID> queueIds = new ArrayList<ID>();
		Map<ID,Media> queueToMediaMap = new HashMap<ID,Media>();
		Map<ID,ID> queueToSkillMap = null;
		Map<ID,ArrayList<Integer>> orgIDToToleranceMap = new HashMap<ID,ArrayList<Integer>>();

		Queue q;
		Collection<Queue> qCollection;

		wm = getWorkloadManager( requestContext);
		Map<ID,Media> idToMediaMap = ValueObjectUtil.getFieldObjectMap(0, wm.getAllMedia());

		// getting all non combined queues, to show all queues on the calendar.
		qCollection = wm.getNonCombinedQueuesByMediaAndSP(null, spID);
		
		// we, at the same time, also need, Queue, Media and Skill Mapping.
		// we also need to differenciate the queues by Media too. For now, lets just differentiate
		// the queue by media because for a fixed media there is just one combined queue. 
		Map<ID,ArrayList<ID>> mediaIdToQueueIDMap = new HashMap<ID,ArrayList<ID>>();
		for(Iterator itr = qCollection.iterator(); itr.hasNext(); )
		{
			q = (Queue)itr.next();
			queueIds.add(q.getID());
			// The media value is null when the queue's media ID is not among getAllMedia.
			queueToMediaMap.put(q.getID(), idToMediaMap.get(q.getMediaID())); 
			ArrayList<ID> queuesForMedia = mediaIdToQueueIDMap.get(q.getMediaID());
			if (queuesForMedia == null)
				queuesForMedia = new ArrayList<ID>();
			queuesForMedia.add(q.getID());
			mediaIdToQueueIDMap.put(q.getMediaID(), queuesForMedia);

			// Settings are loaded once per organization, not once per queue.
			if (!orgIDToToleranceMap.containsKey(q.getOrganizationID())){
				orgIDToToleranceMap.put(q.getOrganizationID(),getQueueToleranceArrayForOrg(requestContext,q.getOrganizationID()));
			}	
		}
		appletResponse.put( "media", queueToMediaMap);
		appletResponse.put( "orgIdToQueueTolerances", orgIDToToleranceMap);
		queueToSkillMap = getCampaignManager( requestContext).getQueueIDToSkillMap(spID);
		// An empty map keeps the "skill" response entry non-null.
		if( queueToSkillMap == null)
			queueToSkillMap = new HashMap<ID, ID>();

		//Add skill Mapping to response.
		appletResponse.put( "skill", queueToSkillMap);
		Collection<SPQueue>	 spQueues = getCampaignManager( requestContext).getSPQueuesBySPID(spID);
		appletResponse.put( "QUEUE_GOAL_MAP", getQueueGoalsMap(spQueues));
		//Check to see the ones that use the ones which are not combined
		Map<ID,ArrayList<ID>> queueToActivityMap = activityManager.findActivitiesDirectlyMappedToQueuesInDB(queueIds);
		for (Map.Entry<ID,Collection<ID>> entry : activityToMediaMap.entrySet()) {
			Activity activity = idToActivityMap.get(entry.getKey());
			// Queue-hopping activities are not added by media; they keep only their direct queue
			// mappings from the database.
			if (activity.isQueueHopping()) {
				continue;
			}
			for (ID mediaId : entry.getValue()) {
				// Every non-combined queue of each media mapped to the activity gets the activity;
				// an activity can be added twice if it is also directly mapped.
				ArrayList<ID> queuesForMedia = mediaIdToQueueIDMap.get(mediaId);
				if (queuesForMedia != null) {
					for (ID queueId : queuesForMedia) {
						ArrayList<ID> activityIds = queueToActivityMap.get(queueId);
						if (activityIds == null) {
							activityIds = new ArrayList<ID>();
						}
						activityIds.add(entry.getKey());
						queueToActivityMap.put(queueId,activityIds);
					}
				}
			}
		}
		appletResponse.put( "APPLET_DATA", queueToActivityMap);
		
		// we also need, activity to queue mapping for this activity, so that
		// we could fetch the information, if activity is not assigned to a queue,
		// but to a media. 
		Map<ID,Collection<ID>> hmActivityQueues = activityManager.findQueueForActivities(allActivityIDs);
		appletResponse.put( "ACTIVITY_QUEUES_ID", hmActivityQueues);
		
		// also we need to find out the full queue object of all these activity queues,
		// so that, in case if there are activities that are only mapped to the queue and not to the media,
		// we could get the media for only those activities.
		Map<ID, Queue> relevantQueues = getRelevantQueues( spQueues, hmActivityQueues);
		appletResponse.put( "RELEVANT_QUEUES_ID", relevantQueues);
		return msgID;
	}
	
					
	/**
	 * Set start date to add a minute if you are going to do end-date minus start-date, 
	 * and you don't want to count things that happen exactly on midnight as being something that then ends on midnight. 
	 * This makes the start date non-inclusive (a minute after midnight).
	 * 
	 * @param startDate
	 * @return Date
	 */
	protected Date adjustStartDateToAddAMinute( Date startDate)
	{
		Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis( startDate.getTime());
		// Adding one minute keeps a span that starts exactly at midnight from being counted as
		// ending at midnight. Example: 00:00 becomes 00:01.
		startCal.add( Calendar.MINUTE, 1);
		return startCal.getTime();            
	}

	
	/**
	 * Method to fetch the Queue Tolerances of a given OrgID
	 * 
	 * @param requestContext
	 * @param OrgID
	 * @return ArrayList of Integers of Length 4, containing Above Contact Req Tolerance,  
	 * Below Contact Req Tolerance, Above Project Req Tolerancem, Below Project Req Tolerance 
	 * In The above Order.
	 * @throws BbmFinderException
	 * @throws BbmCreateException
	 * @throws RemoteException
	 */
	ArrayList<Integer> getQueueToleranceArrayForOrg(
			RequestContext requestContext, ID OrgID)
					throws BbmFinderException, BbmCreateException, RemoteException {
		// The order is fixed: contact above, contact below, project above, project below.
		ArrayList<Integer> tolerances = new ArrayList<Integer>(4);
		OrganizationSetting orgSettings=OrgCalendarOptionsMH.getSettings(requestContext, OrgID);
		tolerances.add(new Integer(orgSettings.getContactAboveReqTolerance()));
		tolerances.add(new Integer(orgSettings.getContactBelowReqTolerance()));
		tolerances.add(new Integer(orgSettings.getProjectAboveReqTolerance()));
		tolerances.add(new Integer(orgSettings.getProjectBelowReqTolerance()));
		return tolerances;
	}
    /**
	 * Obtains relevant queues from list of SpQueues, an activity-queue map, or both.
	 * 
	 * @param spQueues
	 * @param hmActivityQueues
	 * @return map of queue ID to queue
	 * @throws BbmEJBCreateException
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	Map<ID, Queue> getRelevantQueues(Collection<SPQueue> spQueues, Map<ID,Collection<ID>> hmActivityQueues)
        throws BbmEJBCreateException,  BbmFinderException, RemoteException	
	{
	    Set<ID> queueIDs = new HashSet<ID>();
		
		for( SPQueue spq : spQueues)
			queueIDs.add( spq.getQueueID());
		
		// The union covers the SP queues and every queue mapped to an activity; the set removes
		// duplicates. A null queue ID from an SPQueue goes into the set too.
		for( ID activityID: hmActivityQueues.keySet())
			queueIDs.addAll( hmActivityQueues.get(activityID));
		
		Map<ID, Queue> hmQueues = new HashMap<ID, Queue>();
		
		// The workload manager is called only when there is at least one ID.
		if( !queueIDs.isEmpty())
		{
			Collection<Queue> queues = WfmManagerFactory.getWorkloadManager().getQueuesByIDs( queueIDs);
			if (  queues != null && !queues.isEmpty()) {
		        for( Queue queue : queues)
			        hmQueues.put( queue.getID(), queue);
			}
		}
		
		return hmQueues;
	}
	
	
	
	
	/**
	 * Gets a Map of Queue ID--> ServiceGoalsType for a Given Set of SP Queues
	 * 
	 *  
	 * @param spQueues
	 * @return Map<ID,ServiceGoalsType>
	 */
	private Map<ID, ServiceGoalsType> getQueueGoalsMap(Collection<SPQueue> spQueues)
	{
		Map<ID,ServiceGoalsType> queueGoalsMap = new HashMap<ID,ServiceGoalsType>();
		Set<SPQueue> immediateSPQueues = new HashSet<SPQueue>();
		for( SPQueue spQ : spQueues)
		{
			// Several SPQueues with the same queue ID overwrite each other, so the last one wins.
			queueGoalsMap.put( spQ.getQueueID(), ServiceGoalsType.get( MediaType.get( spQ.getMediaID()), spQ));
			// later we will need to determine if there is only one immediate queue or media or both
			if( Media.isMediaImmediate( spQ.getMediaID()))
				immediateSPQueues.add( spQ);		
		}
		// If there is only one immediate queue or media or both, then
		// let's set that queue's service level goal in the null key entry of the map
		if( immediateSPQueues.size() == 1)
		{
			SPQueue spQ = immediateSPQueues.iterator().next();
			// The null key acts as a default; it is set only when exactly one immediate SPQueue
			// exists.
			queueGoalsMap.put( null, queueGoalsMap.get( spQ.getQueueID()));
		}
	
		return queueGoalsMap;
		
	}
	
	/**
	 * Gets service level goal seconds for for all queues of a certain type
	 * 
	 * @param spQueues
	 * @param isSkillBased
	 * 
	 * @return Map<NullablePair<ID,ID>,Integer> Map of queues - goal seconds, if skilled the pair will be
	 *                                            PK<MediaID,QueueID> Else it will be PK<MediaID,null>
	 *                                          still *WILL* have null to null entry which is the default
	 *                                          The default value may not be accurate yet.
	 *                                          But queue level running totals will be
	 */
	private Map<NullablePair<ID,ID>,Integer> getQueueServiceLevelGoalSecondsMap( Collection<SPQueue> spQueues, boolean isSkillBased)
			throws BbmFinderException, RemoteException
	{
		Map<NullablePair<ID,ID>,Integer> queueSLGoalSecondsMap = new HashMap<NullablePair<ID,ID>,Integer>();
		Set<SPQueue> immediateSPQueues = new HashSet<SPQueue>();
		if( !spQueues.isEmpty() )
		{
			if( isSkillBased)
			{
				for( SPQueue spQ : spQueues)
				{
					if (spQ.getMediaID() != null)	// we will not need to add the project queue to this map
					{
						queueSLGoalSecondsMap.put( new NullablePair<ID,ID>( spQ.getMediaID(), spQ.getQueueID()) , spQ.getSlAnswerWaitingTime()); 
						// later we will need to determine if there is only one immediate queue or media or both
						if( Media.isMediaImmediate( spQ.getMediaID()))
							immediateSPQueues.add( spQ);		
					}
				}
			}
			else // combined queues
			{
				// All SPQueues passed in are taken to share one SP, so the first one's SP id is
				// used to look up each combined queue.
				ID spID = spQueues.iterator().next().getSpID();
				//For non skilled campaigns, the service goals of all queues is the same as the combined queue, but media is retained
				for( SPQueue spQ : spQueues)
				{
					ID mediaID = spQ.getMediaID(); 
					// this null check is for projects
					if( mediaID != null  && Media.isMediaImmediate( mediaID))
					{
						// Non-skill-based keys use a null queue ID, so each immediate media gets
						// one entry, taken from the combined SPQueue of that SP and media.
						NullablePair<ID,ID> mediaCombinedPair = new NullablePair<ID,ID>( mediaID, null);
						if( !queueSLGoalSecondsMap.containsKey( mediaCombinedPair))
						{
							// Uses the field directly rather than getCampaignManager, so this
							// needs m_campaignManager to be set before the call.
							SPQueue combinedSpQ = m_campaignManager.getCombinedSPQueue( spID, mediaID);
							queueSLGoalSecondsMap.put( mediaCombinedPair, combinedSpQ.getSlAnswerWaitingTime());
						}
						immediateSPQueues.add( spQ);		
					}
				}
					
			}
			// If there is only one immediate queue or media or both, then
			// let's set that queue's service level goal in the null key entry of the map
			if( immediateSPQueues.size() == 1)
			{
				SPQueue spQ = immediateSPQueues.iterator().next();
				// The lookup must match the key form used above: (media, queue) when skill-based,
				// (media, null) otherwise.
				ID queueID = isSkillBased ? spQ.getQueueID() : null;
				queueSLGoalSecondsMap.put( new NullablePair<ID,ID>( null, null),
										   queueSLGoalSecondsMap.get( new NullablePair<ID,ID>( spQ.getMediaID(), queueID))); 
			}
		}
			
		return queueSLGoalSecondsMap;
	}

	/**
	 * Calculates required FTE for the Campaignn's queues, which are immediate service type, 
	 * for which earlier SL was passed to the UI. For initializing the control, the RT SL screen needs
	 * to have the set of RequiredTimeSeries, which could come straight from the FTE Requirements Manager 
	 * @param requestContext
	 * @param startTime
	 * @param endTime
	 * @return map of PK<media,SkillID > to Required FTE trace cube
	 * @throws BbmFinderException
	 * @throws BbmTimeSeriesException
	 * @throws BbmEJBCreateException
	 * @throws RemoteException
	 */
	private Map<NullablePair<ID,ID>,TraceCube> getQueueRequiredFTEForRealTimeServiceLevelMap( RequestContext requestContext, ID campaignID, 
						Collection<SPQueue> spQueues, Date startTime, Date endTime, 
						boolean useMinimumOccupancy, boolean useShrinkage)
				throws BbmFinderException, BbmTimeSeriesException, BbmEJBCreateException, RemoteException
	{
		Map<NullablePair<ID,ID>,TraceCube> queueMediaFTEMap = new HashMap<NullablePair<ID,ID>,TraceCube>();
		FteRequirementsManager fteReqtsMgr = getFteRequirementsManager( requestContext);
		
			for( SPQueue spQueue : spQueues)
			{
				// we are interested in media queues only
				if( spQueue.getMediaID() != null )
				{
					if( Media.isMediaImmediate( spQueue.getMediaID()))
					{
						ID queueID = spQueue.getQueueID();
						Collection<RequiredTimeSeries> fteForThisSpQueue = fteReqtsMgr.calculateFteRequirementsForSPQueues(Collections.singleton(spQueue.getID()), useMinimumOccupancy, useShrinkage);
						RequireTraceCube fteRequirementsCube = null;
						// When no requirements are calculated for this SPQueue, the stored trace
						// cube for the campaign, queue and media is used.
						if( fteForThisSpQueue.isEmpty())	// fall back to the stored requirements
							fteRequirementsCube = fteReqtsMgr.getFteRequirementsTraceCube(campaignID, queueID, spQueue.getMediaID(), startTime, endTime);
						else
							fteRequirementsCube = FteRequirementsTimeSeriesUtil.convertRequiredTimeSeriesToTraceCube( fteForThisSpQueue, queueID, startTime, endTime);
						
						queueMediaFTEMap.put( new NullablePair<ID,ID>( spQueue.getMediaID(), queueID), fteRequirementsCube); 
					}
				}
			}
			
			// let's add, null key entry, which is more like a default value choice.
			if( !queueMediaFTEMap.containsKey( new NullablePair<ID,ID>(null,null)) && !queueMediaFTEMap.isEmpty() )
				queueMediaFTEMap.put( new NullablePair<ID, ID>( null, null), queueMediaFTEMap.values().iterator().next());
			
			
		
		return queueMediaFTEMap;
	}
	
	
	private String getEmployeeFilterName(RequestContext requestContext) {
		String empFilterName = requestContext.getUserProperty("EmpFilter");
		return empFilterName;
	}
	
	private void addShiftDurationCache( RequestContext requestContext, Map appletResponse) throws RemoteException,
			BbmFinderException, BbmEJBCreateException
	{
		String cmd = requestContext.getUserProperty("SHIFT_DURATION_CACHE");
		if( !StringUtil.isEmpty(cmd))	// cache contains saved units AND shift and times
		{
			// The cache string is split on both '.' and ',', so every three tokens form one entry
			// of id, units and time.
			String[] data = StringUtil.parseStringToArray(cmd, ".,");
			Set shiftIds = new HashSet( 31);
			for (int i = 0; i < data.length; i+=3)
				shiftIds.add(new ID( data[ i]));
			if( shiftIds.size() != 0)	// ignore empty cache
			{
				// Shifts that no longer exist are absent from this map; their ids are found by the
				// loop below.
				HashMap cacheShifts = ValueObjectUtil.getIDObjectMap( getWorkRuleManager(requestContext).getShiftsByIDs( shiftIds));
				// items are still in the cache so we will cleanup
				Iterator itr = shiftIds.iterator();
				// The leading '-' makes this a removal command for processShiftDurationCommand,
				// listing "id.units" pairs of cache entries whose shift was not found.
				StringBuilder sb = new StringBuilder( 1024).append( '-');
				boolean addComma = false;
				while( itr.hasNext())
				{
					Object id = itr.next();
					Shift shift = (Shift)cacheShifts.get( id);
					if( shift == null)
					{
						String idStr = id.toString();
						for (int i = 0; i < data.length; i+=3)
						{
							if (idStr.equals(data[i]))
							{	// cleanup shift entry from cache
								// One id can appear in several entries with different units, so
								// each matching entry gets its own pair.
								if (addComma) sb.append( ',');
								sb.append( idStr).append( '.').append( data[i+1]);
								addComma = true;
							}
						}
					}
				}
				if( addComma)	// update cache if there is something to update
					cmd = processShiftDurationCommand( requestContext, sb.toString());
				appletResponse.put( "FS_SHIFT_DURATION_PICKER_SHIFTS", cacheShifts);
			}
			appletResponse.put( "FS_SHIFT_DURATION_PICKER_CACHE_SHIFT_DURATION", cmd);
		}
		else	// no cached entries
			appletResponse.put( "FS_SHIFT_DURATION_PICKER_CACHE_SHIFT_DURATION", "");
	}

	private StringBuilder createShiftDurationCache( StringBuilder sb, String[] data)
	{
		if (sb == null) sb = new StringBuilder(1024);
		// A non-empty builder already holds entries, so the first appended entry needs a leading
		// comma.
		boolean addComma = sb.length() != 0;
		// Walks data in triples of id, units and time; an entry with a null id is left out.
		// data.length must be a multiple of 3, or data[i+1] or data[i+2] throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < data.length; i+=3)
		{
			if (data[i] != null)
			{
				if (addComma) sb.append( ',');
				sb.append( data[i]).append( '.').append( data[i+1]).append( '.').append( data[i+2]);
				addComma = true;
			}
		}
		return sb;
	}

	/**
	 * Trims the cache by dropping the entries with the lowest time values once it holds more than 20 separators.
	 */
	private String trimShiftDurationCache( String cmd)
	{
		int count = 0;
		int i = 0, l = cmd.length();
		// Counts commas; the indexOf result must be > 0 to continue, so a comma at position 0 ends
		// the scan and is not counted. Entries are "id.units.time", so N entries give N-1 commas.
		while( i < l && (i = cmd.indexOf( ',', i)) > 0)
		{
			i++;
			count++;
		}
		// More than 20 commas means more than 21 entries; size is how many must be dropped to get
		// back to 21. Example: 25 entries give 24 commas, so size is 4.
		if (count > 20)
		{
			String[] data = StringUtil.parseStringToArray(cmd, ".,");
			// delete oldest entries
			int size = count - 20;
			// Holds the data index (a multiple of 3) of each entry chosen for deletion, seeded
			// with the first size entries.
			int[] delete = new int[ size];
			for (i = 0; i < size; i++)
				delete[i] = i*3;
			// Each later entry is pushed through the delete slots: when its time value (field i+2)
			// is lower than a slot's, it takes that slot and the displaced index moves on to the
			// next slot. Time values must parse as long or this throws NumberFormatException.
			for (i = size * 3; i < data.length; i+=3)
			{
				int ii = i;
				for (int j = 0; j < size; j++)
				{
					if (Long.parseLong(data[ii+2]) < Long.parseLong(data[delete[j]+2]))
					{
						int tmp = delete[j];
						delete[j] = ii;
						ii = tmp;
					}
				}
			}
			// Nulling the id field marks an entry as dropped; createShiftDurationCache skips
			// entries whose id is null.
			for (i = 0; i < size; i++)
				data[delete[i]] = null;
			// The rebuild writes all three fields of each entry, so every retained entry must
			// still have data[i+1] and data[i+2].
			cmd = createShiftDurationCache( null, data).toString();
		}
		return cmd;
	}
	
	// applies an add, remove or merge command to the user's shift duration cache and stores the result
	private String processShiftDurationCommand( RequestContext requestContext, String cmd)
	{
		String shiftDurationCache = requestContext.getUserProperty("SHIFT_DURATION_CACHE");
		boolean changed = false;
		// Command format: "+" followed by full "id.units.time" entries appends them; "-" followed
		// by "id.units" pairs removes matching entries; anything else is a list of triples to
		// merge.
		if( cmd.startsWith( "+"))	// add shift
		{
			if( !StringUtil.isEmpty( shiftDurationCache))
				shiftDurationCache = trimShiftDurationCache( shiftDurationCache + ',' + cmd.substring( 1));
			else
				shiftDurationCache = cmd.substring( 1);
			changed = true;
		}
		else if( cmd.startsWith( "-"))	// remove shift
		{
			if( !StringUtil.isEmpty( shiftDurationCache))
			{
				String[] data = StringUtil.parseStringToArray(shiftDurationCache, ".,");
				String[] delta = StringUtil.parseStringToArray(cmd.substring(1), ".,");
				// mark to delete items
				for (int i = 0; i < data.length; i+=3)
				{
					// Removal deltas are pairs, so the step is 2; an entry is removed only when
					// both id and units match.
					for (int j = 0; j < delta.length; j+=2)
					{
						if (data[i].equals(delta[j]) && data[i+1].equals(delta[j+1]))
						{
							changed = true;
							data[i] = null; // mark to delete
						}
					}
				}
				if (changed)
					shiftDurationCache = createShiftDurationCache( null, data).toString();
			}
		}
		else	// merge shifts / update units values
		{
			if( !StringUtil.isEmpty( shiftDurationCache))
			{
				String[] data = StringUtil.parseStringToArray(shiftDurationCache, ".,");
				String[] delta = StringUtil.parseStringToArray(cmd, ".,");
				for( int i = 0; i < data.length; i+=3)
				{
					for( int j = 0; j < delta.length; j+=3)
					{
						// A delta entry is nulled once it matches so the later append skips it;
						// delta entries that matched nothing are appended as new entries.
						if (delta[j] != null && data[i].equals(delta[j]) && data[i+1].equals(delta[j+1]))
						{	// movement and combination may change unit values
							data[i+2] = delta[j+2];
							delta[j] = null; // mark
						}
					}
				}
				// append new shift durations if any
				StringBuilder sb = createShiftDurationCache( null, data);
				// Appends to sb in place; the return value is not needed.
				createShiftDurationCache( sb, delta);
				shiftDurationCache = trimShiftDurationCache( sb.toString());
			}
			else
				shiftDurationCache = cmd;
			changed = true;
		}
		// The user property is written only when something changed; a removal that matched nothing
		// leaves the stored cache as it was.
		if (changed)
			requestContext.setUserProperty("SHIFT_DURATION_CACHE",shiftDurationCache);
		return shiftDurationCache;
	}

	private CampaignManager m_campaignManager = null;
	private ShiftSwapCalendarInfoManager m_shiftSwapManager;

	public static final ID DEFAULT_ID = new ID(0);
	public static final Integer DEFAULT_INT = new Integer(0);
	public static final TimeOfDay DEFAULT_TIME = new TimeOfDay(0);

	private static final int PUBLISH = -1;
	private static final int UNPUBLISH = -2;
	private static final int REVERT_TO_PUBLISHED = -3;
}
