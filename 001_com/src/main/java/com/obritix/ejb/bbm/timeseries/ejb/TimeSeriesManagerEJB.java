/*
 * Reads and writes time-series trace cubes for the workforce data layer. It stores actual data
 * through TimeSeriesDAO and keeps an optional per-queue cache of the actual window in step with
 * every write. It assembles raw cubes per queue, per combined campaign queue and for tracking-view
 * refreshes that only reload what the audit manager reports as changed. It also saves reforecasts,
 * reads backlog and builds net staffing, and it adds or removes one employee's adjusted staffing
 * from schedule events. ejbCreate must run before any other call: it sets the what-if mode, the
 * manager fields, the cache and static flags on TimeSeriesDAO and Trace. Most read paths choose a
 * strategy from the runtime class of the meta cube passed in.
 */
package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.cache.Cache;
import com.obritix.common.cache.CacheFactory;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignDAO;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.ejb.SPQueueDAO;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignQueue;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.config.ConfigCacheUtil;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.BacklogType;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.ejb.bbm.timeseries.model.ForecastInterimBacklog;
import com.obritix.ejb.bbm.timeseries.model.ForecastTimeSeries;
import com.obritix.ejb.bbm.timeseries.model.INetStaffingCube;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TimeSeriesCacheUtil;
import com.obritix.ejb.bbm.timeseries.util.TraceOperatorAdapter;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastProfileDAO;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * methodStart, methodFinish, handleException and m_sessionContext, used throughout, are inherited
 * from SessionEJBBase; each public operation brackets its work with methodStart and a methodFinish
 * in a finally block so the call is logged even when it throws.
 */
public class TimeSeriesManagerEJB extends SessionEJBBase {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Registers the class name with the base class so its logging and tracing helpers are bound to
	 * this bean before any business method runs.
	 */
	public TimeSeriesManagerEJB() {
        super.init(TimeSeriesManagerEJB.class.getName());
    }

    /**
     * Queue ID -1 is set on cubes that hold combined-queue data rather than one real queue's data;
     * net staffing code later keeps only cubes whose queue ID is -1 or not above zero, so this
     * value must stay non-positive.
     */
    private static final ID COMQUEID = new ID(-1);
    // Trace types loaded for net staffing
    private static final PredictTraceCube predictMetaTCNetStaff = new PredictTraceCube(new short[]{8, 6, 28, 27, 29, 30});
    private static final RequireTraceCube requireMetaTCNetStaff = new RequireTraceCube(new short[]{8});
    private static Category LOG = Log.initCategory(TimeSeriesManagerEJB.class.getName());
    private CampaignManager m_CampaignManager;
    private TimeSeriesAuditManager m_timeSeriesAuditManager;
    private WorkloadManager m_workloadManager;
    private DBConfigManager m_dbConfigManager;
    private ActivityManager m_activityManager;
    /**
     * Stays null when caching is disabled or in what-if mode; every method that touches the cache
     * checks it for null first, so null simply means all reads and writes go straight to
     * TimeSeriesDAO.
     */
    private Cache timeSeriesCache = null;
    
    /**
     * Set once in ejbCreate from the WIF environment entry and then passed to every manager
     * factory call and to TraceOperatorAdapter when queues are combined, so it must be known
     * before initialiseManagers runs.
     */
    private boolean WhatIfMode = false;   
 	
    @Override
    protected Category getCategory() { return LOG; }

    /**
     * The order matters: the WIF flag is read first because initialiseManagers picks managers by
     * mode, m_dbConfigManager must exist before IgnoreFutureData and the trace flags are read, and
     * the cache is only created outside what-if mode. Any exception is passed to handleException
     * and is not rethrown here.
     */
    @Override
    public void ejbCreate() {
        try {
            Context initialContext = new InitialContext();
            // A null result leaves WhatIfMode at its default of false.
            Boolean WIF = (Boolean)initialContext.lookup("java:comp/env/WIF");
            if(WIF!=null)
            	WhatIfMode=WIF.booleanValue();
            initialiseManagers();
        	// The enable check uses the DBConfigManager obtained without the what-if argument,
        	// while later config reads use m_dbConfigManager; both must be available for creation
        	// to finish.
        	if(!WhatIfMode && ConfigCacheUtil.isCacheEnabled(BbmManagerFactory.getDBConfigManager(), "obritix/bbm/cache/TimeSeries")){
			//Need to initialise the cache
            	timeSeriesCache = CacheFactory.getCache("obritix/timeseriesmanager", TimeSeriesManagerEJB.class.getClassLoader());
            }
        	// IgnoreFutureData is a static setting on TimeSeriesDAO, so it is shared by all bean
        	// instances; getRawMultipleQueuesTimeSeriesForPredictRequiredTC reads it again from
        	// config on every call.
        	TimeSeriesDAO.setIgnoreFutureData(m_dbConfigManager.getBooleanValue("system/IgnoreFutureData"));
        	initialiseTraceConfig();
        } catch (Exception e) {
            handleException("ejbCreate", e);
        }   
    }
    
    /**
     * Every manager field is obtained for the current WhatIfMode, so calling this before
     * WhatIfMode is set would bind the bean to the non-what-if managers.
     */
    void initialiseManagers() throws BbmEJBCreateException  {
    	m_CampaignManager=WfmManagerFactory.getCampaignManager(WhatIfMode);
    	m_timeSeriesAuditManager=WfmManagerFactory.getTimeSeriesAuditManager(WhatIfMode);
    	m_workloadManager=WfmManagerFactory.getWorkloadManager(WhatIfMode);
    	m_dbConfigManager=BbmManagerFactory.getDBConfigManager(WhatIfMode);
    	m_activityManager=WfmManagerFactory.getActivityManager(WhatIfMode);
    }
    
    /**
     * 
     * @throws RemoteException
     */
    void initialiseTraceConfig() throws RemoteException {
    	// Copies three database config settings into static Trace flags; because they are static,
    	// they affect every Trace computed in this class loader, not only this bean instance.
    	Trace.setAlwaysUseVHInsteadOfCV(m_dbConfigManager.getBooleanValue("ALWAYS_USE_VOLUME_HANDLED"));
        setComputeSLOnIntervalHandled();
        Trace.setComputeActualImmediateSLOnVHAndAbandons(m_dbConfigManager.getBooleanValue("ComputeActualImmediateSLOnVHAndAbandons"));
    }
  /**
   * 
   * @throws RemoteException
   */
    private void setComputeSLOnIntervalHandled() throws RemoteException {
    	// Only a value that parses to the integer 0 turns the flag off. For example "0" gives
    	// false, "2" gives true, and a non-numeric or null value makes parseInt throw
    	// NumberFormatException, which keeps the default of true.
    	String computeSlOnIntervalHandledValue = m_dbConfigManager.getValue("ComputeSLOnIntervalHandled");
		boolean isSet = true;
		try{
		if(Integer.parseInt(computeSlOnIntervalHandledValue)==0)
			isSet = false;
		}catch (NumberFormatException ex) 
		{
			// A non-numeric config value keeps the default of true
		}	
		Trace.setComputeSLOnIntervalHandled(isSet);
	}
    
    /**
     * 
     * @param cube
     * @throws BbmCreateException
     * 
     *  Create an actual time series in a cube format (TraceCube).
     */
    public void createTimeSeriesInCube(TraceCube cube) throws BbmCreateException {
        // The cube is written first, and the cache is refreshed only after the write succeeds. The
        // overlap test is inclusive on both sides: a cube whose raw end equals the window start
        // still counts as inside. On a refresh the whole cache window for the queue is reloaded
        // from the database instead of merging the cube in.
        methodStart("createTimeSeriesInCube", cube);
        try {
        	TimeSeriesDAO.createTimeSeriesInCube(cube);
        	if(timeSeriesCache!=null){
        		Date[] cacheWindow = TimeSeriesCacheUtil.getActualCacheWindow();
        		
        		if(!cacheWindow[0].after(cube.getRawEndDate()) && !cacheWindow[1].before(cube.getRawStartDate())){
        			//If new cube dates lie within cache window, refresh the cache for the queue
        			if(timeSeriesCache.lock(cube.getQueueID(), -1L)){
        				try{
        					// Unlike the chunk-based writers, this refresh reads through
        					// getActualTimeSeriesFromLastUpdate with META_ACTUAL over the full
        					// window and replaces the queue's whole entry.
        					Collection chunkCol = TimeSeriesDAO.getActualTimeSeriesFromLastUpdate(TraceUtil.META_ACTUAL, cube.getQueueID(), cacheWindow[0], cacheWindow[1], null);
        					timeSeriesCache.put(cube.getQueueID(), chunkCol);
        				}
        				finally{
        					timeSeriesCache.unLock(cube.getQueueID());
        				}
        			}
        		}
        	}
        } catch (JdmoException je) {
            // Only JdmoException is logged and wrapped in BbmCreateException here; other runtime
            // exceptions propagate unchanged after methodFinish.
            handleException(je);
            throw new BbmCreateException(je);
        } finally {
            methodFinish();
        }
    }
    
    /**
     * 
     * @param chunk
     * @throws BbmCreateException
     * 
     * Create an actual time series in a chunk format (TraceChunk).
     */ 
    public void createTimeSeriesInChunk(TraceChunk chunk) throws BbmCreateException {
        // No lock is taken on this path. A queue that is not yet cached gets its whole window
        // loaded from the database, which already includes the chunk just written; a queue that is
        // cached gets only this chunk merged by TimeSeriesCacheUtil.addInActualCache.
        methodStart("createTimeSeriesInChunk", chunk);
        try {
        	
        	TimeSeriesDAO.createTimeSeriesInChunk(chunk);
        	
        	if(timeSeriesCache!=null){
        		if(timeSeriesCache.get(chunk.getQueueID())==null){
        			Date[] cacheWindow = TimeSeriesCacheUtil.getActualCacheWindow();
        			Collection chunkCol = TimeSeriesDAO.getTimeSeriesFromLastUpdate(TraceUtil.META_ACTUAL, chunk.getQueueID(), cacheWindow[0], cacheWindow[1], null,false);
        			timeSeriesCache.put(chunk.getQueueID(), chunkCol);
        		}else{
        			//If queue cache exists, add chunk if its start date lies within cache window
        			TimeSeriesCacheUtil.addInActualCache(timeSeriesCache,chunk);
        		}
        	}
        } catch (JdmoException je) {
            handleException(je);
            throw new BbmCreateException(je);
        } finally {
            methodFinish();
        }
    }
    
    /**
     * 
     * @param chunkCol
     * @throws BbmCreateException
     */
    public void createTimeSeriesInChunks(Collection<TraceChunk> chunkCol) throws BbmCreateException {
        // Writes many chunks with one Jdmo so that all inserts and updates go out in a single
        // executeBatch. Chunks are first grouped by queue, each queue's existing rows are read
        // once over the span of its chunk start dates, and the cache is updated only after the
        // batch has run.
        methodStart("createTimeSeriesInChunks", chunkCol);
        
        Jdmo jdmo = new Jdmo();
        try {
        	//Group chunks by queue and remember date window for each queue chunks
        	HashMap<ID, List<TraceChunk>> queChunkMap = new HashMap<ID, List<TraceChunk>>();
        	HashMap<ID, Date[]> queWinMap = new HashMap<ID, Date[]>();
        	// Worked example: chunks for queue Q starting at 10:00, 09:45 and 10:30 give queue
        	// list [10:00, 09:45, 10:30] and range [09:45, 10:30], so one existingRow query covers
        	// all three.
        	for (TraceChunk chunk : chunkCol) {
        		List<TraceChunk> chunkList = queChunkMap.get(chunk.getQueueID());
        		Date[] range = queWinMap.get(chunk.getQueueID());
        		// The first chunk of a queue seeds both ends of the range with its own start date,
        		// so a queue with one chunk has a range of zero length at that date.
        		if(chunkList==null){
        			chunkList = new ArrayList<TraceChunk>();
        			range = new Date[2];
        			range[0] = chunk.getStartDate();
        			range[1] = chunk.getStartDate();
        		}
        		chunkList.add(chunk);
        		range[0] = range[0].after(chunk.getStartDate())?chunk.getStartDate():range[0];
        		range[1] = range[1].before(chunk.getStartDate())?chunk.getStartDate():range[1];
        		queChunkMap.put(chunk.getQueueID(), chunkList);
        		queWinMap.put(chunk.getQueueID(), range);
			}
        	
        	//For each queue fetch existing rows in one go to minimize call to DB
        	for (ID queID : queChunkMap.keySet()) {
        		List<TraceChunk> chunkList = queChunkMap.get(queID);
        		Date[] range = queWinMap.get(queID);
        		// One query per queue returns the timestamps that already have rows between the
        		// earliest and latest chunk start, so each chunk is queued as an update when its
        		// start date is among them and as an insert otherwise.
        		Collection<Timestamp> existingTimes = TimeSeriesDAO.existingRow(queID, range[0], range[1], jdmo);
        		for (TraceChunk chunk : chunkList) {
        			if(existingTimes.contains(chunk.getStartDate())){
        				TimeSeriesDAO.updateChunkForActual(chunk, jdmo);
        			}else{
        				TimeSeriesDAO.createChunkForActual(chunk, jdmo);
        			}
				}
			}
        	// Nothing queued above reaches the database until this call; if it throws, the
        	// JdmoException becomes BbmCreateException and the cache code below is never reached.
        	jdmo.executeBatch();
        	if(timeSeriesCache!=null){
        		Date[] cacheWindow = TimeSeriesCacheUtil.getActualCacheWindow();
        		List<TraceChunk> chunkList;
        		Date[] range;
        		for (ID queID : queChunkMap.keySet()) {
        			chunkList = queChunkMap.get(queID);
        			range = queWinMap.get(queID);
        			// Chunks that all end before the cache window don't touch the cache.
        			if (range[1].before(cacheWindow[0])) {
        				continue;
        			}
        			// Example: a queue that is already cached and received one chunk is merged
        			// incrementally; a queue with three chunks, or any uncached queue, is reloaded
        			// over the whole window so the cache reflects the batch that was just written.
        			if(timeSeriesCache.get(queID)!=null && chunkList.size()<=1){
        				//If queue cache exists, add chunk if its start date lies within cache window (else not to be added)
        				TimeSeriesCacheUtil.addInActualCache(timeSeriesCache,chunkList.get(0));
        			}else{
        				//Reload the queue cache when it doesn't exist or multiple chunks are to be put in it
        				//(Chunks which lie outside cache window will not be added)
        				Collection loadedCol = TimeSeriesDAO.getTimeSeriesFromLastUpdate(TraceUtil.META_ACTUAL, queID, cacheWindow[0], cacheWindow[1], null, false);
        				timeSeriesCache.put(queID, loadedCol);
        			}
        		}
        	}
        } catch (JdmoException je) {
            handleException(je);
            throw new BbmCreateException(je);
        } finally {
        	// cleanUp runs in finally, so the shared Jdmo is released even when grouping, the
        	// batch or the cache reload fails.
        	jdmo.cleanUp();
            methodFinish();
        }
    }
    
    /**
     * Adds value to the given actual trace type of each queue at the interval of start.
     * @throws BbmCreateException if Unexpected Exception occurs while creating timeseries in DAO tier
     */
    
    public void createActualTimeSeries(short traceType, Collection queueIDCol, int value, Date start) throws BbmCreateException  {
        // The same value is written for every queue in queueIDCol at the start interval snapped by
        // TraceUtil.snapDate. The window test below uses the unsnapped start, while the database
        // write and the cache merge use the snapped date.
        methodStart("createActualTimeSeries", Trace.getTraceName(traceType), queueIDCol, start);
        try {
        	Date snappedDate = TraceUtil.snapDate(start);
            TimeSeriesDAO.createActualTimeSeries(traceType, queueIDCol, value, snappedDate);
            if(timeSeriesCache!=null){
            	Date[] window = TimeSeriesCacheUtil.getActualCacheWindow();
            	// The window test is inclusive at both ends; when start lies outside the window no
            	// cache entry is touched, even for queues that are not cached.
            	if(!start.before(window[0]) && !start.after(window[1])){
            		//If new trace dates lies within cache window, refresh/add the entity in cache 
            		for (Iterator i = queueIDCol.iterator(); i.hasNext();) {
            			ID qID = (ID)i.next();
            			// An uncached queue is loaded whole from the database, which already
            			// contains the value just written; a cached queue has the single value
            			// merged for the given trace type.
            			if(timeSeriesCache.get(qID)==null){
            				//If queue cache doesn't exist then get it from DB and add in cache
            				Date[] cacheWindow = TimeSeriesCacheUtil.getActualCacheWindow();
            				Collection chunkCol = TimeSeriesDAO.getTimeSeriesFromLastUpdate(TraceUtil.META_ACTUAL, qID, cacheWindow[0], cacheWindow[1], null, false);
            				timeSeriesCache.put(qID, chunkCol);
            			}else{
            				//If queue cache exists, add trace date which lies within cache window
            				TimeSeriesCacheUtil.addInActualCache(timeSeriesCache, qID, traceType, value, snappedDate, window);
            			}
					}
            	}
            }
        } catch (JdmoException je) {
            handleException(je);
            throw new BbmCreateException(je);
        } finally {
        	methodFinish();
        }
    }
    
    /**
     * 
     * @param queueID
     * @param nOffset
     * @return
     * @throws BbmFinderException
     */
    public List<String> getMonthYearListInActualTimeSeries(ID queueID, int nOffset) throws BbmFinderException {
        // Pass-through to TimeSeriesDAO: the list comes straight from the DAO, and only a
        // JdmoException is logged and rewrapped as BbmFinderException.
        methodStart("getMonthYearListInActualTimeSeries", queueID, Integer.valueOf(nOffset));
        try {
            return TimeSeriesDAO.getMonthYearListInActualTimeSeries(queueID, nOffset);
        } catch (JdmoException je) {
            handleException(je);
            throw new BbmFinderException(je);
        } finally {
            methodFinish();
        }
    }
    
    /**
     * 
     * @param queueID
     * @param startDate
     * @param endDate
     * @return
     * @throws BbmFinderException
     */
    public ActualTraceCube getHistoryData(ID queueID, Date startDate, Date endDate) throws BbmFinderException {
	    // Returns the DAO's actual cube for the queue over the range; both database errors and
	    // BbmTimeSeriesException from building the cube are logged and rewrapped as
	    // BbmFinderException.
	    methodStart("getHistoryData", queueID, startDate, endDate);
	    try {
	        return TimeSeriesDAO.getActualTraceCube(queueID, startDate, endDate);
	    } catch (JdmoException je) {
	        handleException(je);
	        throw new BbmFinderException(je);
	    } catch (BbmTimeSeriesException te) {
	        	handleException(te);
	            throw new BbmFinderException(te);
	    } finally {
	        methodFinish();
	    }
	}
	
    /**
     * 
     * @param queueID
     * @param startDate
     * @param endDate
     * @return
     * @throws BbmFinderException
     */
    public List<String> getDayMonthYearListInActualTimeSeries(ID queueID, Date startDate, Date endDate) throws BbmFinderException {
        // Pass-through to the DAO for the days within the range that have actual data for the
        // queue; a JdmoException becomes BbmFinderException.
        methodStart("getDayMonthYearListInActualTimeSeries", queueID, startDate, endDate);
        try {
            return TimeSeriesDAO.getDayMonthYearListInActualTimeSeries(queueID, startDate, endDate);
        } catch (JdmoException je) {
            handleException(je);
            throw new BbmFinderException(je);
        } finally {
            methodFinish();
        }
    }
    
    /**
     * 
     * @param queueID
     * @param startDate
     * @param endDate
     * @return
     * @throws BbmFinderException
     */
    public List<String> getWeekListInActualTimeSeries(ID queueID, Date startDate, Date endDate) throws BbmFinderException {
        // Pass-through to the DAO for the week list of the queue's actual data within the range; a
        // JdmoException becomes BbmFinderException.
        methodStart("getWeekListInActualTimeSeries", queueID, startDate, endDate);
        try {
            return TimeSeriesDAO.getWeekListInActualTimeSeries(queueID, startDate, endDate);
        } catch (JdmoException je) {
            handleException(je);
            throw new BbmFinderException(je);
        } finally {
            methodFinish();
        }
    }
    
    /**
     * 
     * @param queueIds
     * @param startDate
     * @param endDate
     * @return
     * @throws BbmFinderException
     */
    public List<Date> getDaysWithHistoryForQueues(Collection<ID> queueIds, Date startDate, Date endDate) throws BbmFinderException {
        // Pass-through to the DAO for a set of queues; the returned list of dates is whatever the
        // DAO builds, and a JdmoException becomes BbmFinderException.
        methodStart("getDaysWithHistoryForQueues", queueIds, startDate, endDate);
        try {
            return TimeSeriesDAO.getDaysWithHistoryForQueues(queueIds, startDate, endDate);
        } catch (JdmoException je) {
            handleException(je);
            throw new BbmFinderException(je);
        } finally {
            methodFinish();
        }
    }
	
	/**
	 * 
	 * @param metaTC
	 * @param campaignID
	 * @param queueIDCol
	 * @param start
	 * @param end
	 * @return
	 * @throws BbmFinderException
	 */
	public Collection<TraceCube> getRawMultipleQueuesTimeSeries(TraceCube metaTC, ID campaignID, Collection<? extends ID> queueIDCol, Date start, Date end) throws BbmFinderException {
        // Shortest overload: service goal types are limited and needAllValid is true; it ends in
        // the eight-argument form.
        return getRawMultipleQueuesTimeSeries(metaTC, campaignID, queueIDCol, start, end, false, true);
	}
	
	/**
	 * Same as the five-argument form but lets the caller include all service goal types.
	 */
	public Collection<TraceCube> getRawMultipleQueuesTimeSeries(TraceCube metaTC, ID campaignID, Collection<? extends ID> queueIDCol, Date start, Date end, boolean includeAllServiceGoalTypes) throws BbmFinderException {
		return getRawMultipleQueuesTimeSeries(metaTC, campaignID, queueIDCol, start, end, includeAllServiceGoalTypes, true);
	}
	
	/**
	 * Defaults isNoPhantom to false when delegating to the full form.
	 */
	public Collection<TraceCube> getRawMultipleQueuesTimeSeries(TraceCube metaTC, ID campaignID, Collection<? extends ID> queueIDCol, Date start, Date end, boolean includeAllServiceGoalTypes, boolean needAllValid) throws BbmFinderException {
		return getRawMultipleQueuesTimeSeries(metaTC, campaignID, queueIDCol, start, end, includeAllServiceGoalTypes, true, false);	
	}

    /**
     * 
     * @param metaTC
     * @param campaignID
     * @param queueIDCol
     * @param start
     * @param end
     * @param includeAllServiceGoalTypes
     * @param needAllValid
     * @param isNoPhantom
     * @return
     * @throws BbmFinderException
     */
    public Collection<TraceCube> getRawMultipleQueuesTimeSeries(
    		TraceCube metaTC, ID campaignID, Collection<? extends ID> queueIDCol,
    		Date start, Date end, boolean includeAllServiceGoalTypes,boolean needAllValid, boolean isNoPhantom) throws BbmFinderException 
    {
        // The meta cube's class chooses the path: predict and require cubes are built by a helper
        // that returns a fresh list, service goal cubes are appended to cubeCol by a helper, and
        // every other meta cube is read per queue. Actual cubes on queue types 1 and 2 go through
        // the sub-queue helper, while other queues are read directly from the DAO.
        methodStart("getRawMultipleQueuesTimeSeries", metaTC, campaignID, queueIDCol, start, end);
        try {
        	try{
	            List<TraceCube> cubeCol = new ArrayList<TraceCube>(queueIDCol.size());
	            short[] types = metaTC.getTraceTypes();
	            // The SP queue mapping and the queue map are built once for the whole request and
	            // then passed to every per-queue DAO call, so each queue does not need its own
	            // lookups.
	            Map<ID, SPQueue> idToSPQueueMapping = m_CampaignManager.getIDToSPQueueMapping(campaignID,queueIDCol,start,end);
	            Map<ID, Queue> queMap = ValueObjectUtil.getIDObjectMap(m_workloadManager.getQueuesByIDs(queueIDCol));
	            if (metaTC instanceof PredictTraceCube || metaTC instanceof RequireTraceCube) {
	                cubeCol = getRawMultipleQueuesTimeSeriesForPredictRequiredTC(metaTC, campaignID, queueIDCol, start, end, isNoPhantom,types, idToSPQueueMapping, queMap);
	            }          
	            else if(metaTC instanceof ServiceGoalTraceCube) {
	            	getRawMultipleQueuesTimeSeriesForSGTC(metaTC, queueIDCol, start, end,includeAllServiceGoalTypes, cubeCol, types, idToSPQueueMapping);
	            }
	            else {
	                for (ID queueID : queueIDCol) {
	                    Queue queue = queMap.get(queueID);
	                    // A queue missing from the bulk map is fetched on its own, so later
	                    // lookups of its queue type still have a Queue object.
	                    if(queue == null){
	                    	queue = m_workloadManager.getQueueByID(queueID);
            			}
	                    if(metaTC instanceof ActualTraceCube && (queue.getQueueType()==2 || queue.getQueueType()==1)){
	                    	getRawMultipleQueuesTimeSeriesForActualTC(metaTC, start, end, needAllValid,
	                    			cubeCol, types, idToSPQueueMapping, m_workloadManager, queueID, queMap);
	                    }else{
                    		cubeCol.add(TimeSeriesDAO.getTimeSeriesCubeFromLastUpdate(metaTC, queueID, start, end, null, idToSPQueueMapping, queMap));	
	                    }
	                }
	            }
	            return cubeCol;
        	}catch(Exception e){
	        	handleException(e);
	        	throw new BbmFinderException(e);
	        }
        } finally {
            methodFinish();
        }        
     }
	/**
	 * When only trace type 6 is requested, the queue's own cube is read. Otherwise the cubes of
	 * its sub-queues are read and merged by TraceOperatorAdapter.combineQueue, honouring
	 * needAllValid and the what-if mode. A queue with no sub-queues gets an empty cube of the meta
	 * cube's trace types, so every queue in the request still yields exactly one cube.
	 */
	private void getRawMultipleQueuesTimeSeriesForActualTC(TraceCube metaTC,
			Date start, Date end, boolean needAllValid,
			List<TraceCube> cubeCol, short[] types,
			Map<ID, SPQueue> idToSPQueueMapping, 
			WorkloadManager workloadManager,ID queueID, Map<ID, Queue> queMap) throws Exception {
		if(types.length==1 && types[0]==6){
			cubeCol.add(TimeSeriesDAO.getTimeSeriesCubeFromLastUpdate(metaTC, queueID, start, end, null, idToSPQueueMapping,queMap));
		}else{
		    Collection<ID> subQueIDs =workloadManager.getSubQueues(Collections.singletonList(queueID));
		    if(subQueIDs!=null && !subQueIDs.isEmpty()){
		    	List<TraceCube> subCubeCol = new ArrayList<TraceCube>();
		    	for(Iterator<ID> i = subQueIDs.iterator();i.hasNext();){
		    		ID subQueueID = i.next();
		    		subCubeCol.add(TimeSeriesDAO.getTimeSeriesCubeFromLastUpdate(metaTC, subQueueID, start, end, null, idToSPQueueMapping,queMap));
		    	}
		    	TraceCube cmbCube=TraceOperatorAdapter.combineQueue(subCubeCol,needAllValid,WhatIfMode);
		    	// The merged cube carries a sub-queue ID from combineQueue's inputs, so it is
		    	// relabelled with the parent queue ID before it is returned.
		    	cmbCube.setQueueID(queueID);
		    	cubeCol.add(cmbCube);
		    }else{
		    	cubeCol.add(metaTC.newInstance(queueID, start, end,metaTC.getTraceTypes()));
		    }
		}
	}
	/**
	 * For each queue, the scheduling periods that overlap the request are read; non-skill-based
	 * ones are collected, and then a service goal cube is built and added to cubeCol. The one Jdmo
	 * is reused for every query and released in finally.
	 */
	private void getRawMultipleQueuesTimeSeriesForSGTC(TraceCube metaTC,
			Collection<? extends ID> queueIDCol, Date start, Date end,
			boolean includeAllServiceGoalTypes, 
			List<TraceCube> cubeCol, short[] types,
			Map<ID, SPQueue> idToSPQueueMapping) throws JdmoException,
			Exception, BbmTimeSeriesException {
		Jdmo jdmo = new Jdmo();
        Set<ID> nonSkillBasedSPSet = new HashSet<ID>();
        List<Date[]> nonSkillRangeSet = new ArrayList<Date[]>();
		String mediaDeID = null;
		try{
		    // Parameter order matters: 1 is the queue, 2 binds end as the upper bound on FROMDATE
		    // and 3 binds start as the lower bound on TODATE, so a period from 1 to 10 matches a
		    // request from 8 to 12. Rows come earliest-first, and mediaDeID keeps the media of the
		    // last row read.
		    String checkSkilledBased = "select ISSKILLBASED, A.MEDIAID, C.SID, C.FROMDATE, C.TODATE from QUEUE A, SPQUEUE B, SP C" +
		    " where A.ID=B.QUEUEID and B.SPID=C.ID and A.SID=? and C.FROMDATE<=? and C.TODATE>=? order by C.FROMDATE asc";
		    for (ID queueID : queueIDCol) {
		        JdmoQuery jQuery = jdmo.createQuery(checkSkilledBased, JdmoQuery.TYPE_PREPARED);
		        jQuery.setParID(1,queueID);
		        jQuery.setParTimestamp(2, TimeZoneUtil.toTimestamp(end));
		        jQuery.setParTimestamp(3, TimeZoneUtil.toTimestamp(start));
		        JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		        while (rs.next()) {
		            boolean skillBased = rs.getBoolean(1);
		            mediaDeID = rs.getString(2);
		            if (!skillBased) {
		            	nonSkillBasedSPSet.add(rs.getID(3));
		                Date range[] = new Date[2];
		                range[0] = rs.getTimestamp(4);
		                range[1] = rs.getTimestamp(5);
		                nonSkillRangeSet.add(range);
		            }
				}
		        rs.close();
				jQuery.close();
				TraceCube sgCube = null;
				// Queue-level service goal chunks are always read, whether or not any
				// non-skill-based period was found.
				Collection<TraceChunk> sgCol = TimeSeriesDAO.getTimeSeriesFromLastUpdate(TraceUtil.META_SERVICEGOAL,queueID, start, end, null, includeAllServiceGoalTypes);
	            // When non-skill-based periods exist, an SP-level service goal cube is built from
	            // them and used as the base.
	            if (!nonSkillRangeSet.isEmpty()) {
	            	sgCube = TimeSeriesDAO.getSGTimeSeriesCubeFromLastUpdate(queueID, nonSkillBasedSPSet, mediaDeID, start, end, null, includeAllServiceGoalTypes,idToSPQueueMapping);
	            }
	            // Chunk values are laid over the base at their start dates, so queue-level values
	            // replace SP-level values for those intervals. If there is no SP cube, an empty
	            // one is created as the base; if an SP cube exists and there are no chunks, it is
	            // returned unchanged.
	            if (!sgCol.isEmpty() || sgCube == null) {
	            	if (sgCube == null) {
	            		sgCube  = metaTC.newInstance(queueID, start, end, types);
	            	}
		            Iterator itChunk = sgCol.iterator();
		            while(itChunk.hasNext()) {
		                TraceChunk chunk = (TraceChunk) itChunk.next();
		                sgCube.setTraceValue(types, chunk.getTraceValues(types), chunk.getStartDate());
		            }
	            }
	            cubeCol.add(sgCube);
			}
		} finally {
			jdmo.cleanUp();
		}
	}
	/**
	 * Reloads IgnoreFutureData from config, then reads one cube per requested queue. It then
	 * groups campaign queue assignments by SP and finds SPs whose two assignments pair a phone
	 * media entry with a requested queue. For the SPs among those that are not skill based, it
	 * copies the combined-queue values into the matching queue cube over the assignment's window,
	 * overwriting what the queue cube held there.
	 */
	private List<TraceCube> getRawMultipleQueuesTimeSeriesForPredictRequiredTC(
			TraceCube metaTC, ID campaignID, Collection<? extends ID> queueIDCol,
			Date start, Date end,boolean isNoPhantom, short[] types,
			Map<ID, SPQueue> idToSPQueueMapping, Map<ID, Queue> queMap)
			throws RemoteException, Exception, BbmFinderException,
			BbmObjectNotFoundException, BbmTimeSeriesException {
		TimeSeriesDAO.setIgnoreFutureData(m_dbConfigManager.getBooleanValue("system/IgnoreFutureData"));
		HashMap<ID, TraceCube> cubeMap =new HashMap<ID, TraceCube>(queueIDCol.size());
		for (ID queueID : queueIDCol) {
			cubeMap.put(queueID, TimeSeriesDAO.getTimeSeriesCubeFromLastUpdate(metaTC, queueID, start, end, null, idToSPQueueMapping,isNoPhantom, queMap));				
		}
		// Fetch Campaign Queue Assignment Data and update in the cube
		Collection<CampaignQueue> cpgQueCol = m_CampaignManager.getCampaignQueueAssignmentsAndCombinedQueues(campaignID, start, end); 
		Map<ID, List<CampaignQueue>> spCpgQueMap = new HashMap<ID, List<CampaignQueue>>();
		for (CampaignQueue cpgQue : cpgQueCol) {
			ID spID = cpgQue.getSPID();
			List<CampaignQueue> cpqQueList = spCpgQueMap.get(spID);
			if(cpqQueList==null)
				cpqQueList = new ArrayList<CampaignQueue>();
			cpqQueList.add(cpgQue);
			spCpgQueMap.put(spID,cpqQueList);
		}
		Map<ID, CampaignQueue> spQueIDMap = new HashMap<ID, CampaignQueue>(); 
		for (ID spID: spCpgQueMap.keySet()) {
			List<CampaignQueue> cpqQueList = spCpgQueMap.get(spID);
			// Only SPs with exactly two assignments are considered; medQue is the first entry
			// unless its media ID is null, and relQue is the first entry unless its queue ID is
			// null, so an SP with one or three assignments is left untouched.
			if(cpqQueList.size()==2){
				CampaignQueue cpgQue1 = cpqQueList.get(0);
				CampaignQueue cpgQue2 = cpqQueList.get(1);
				CampaignQueue medQue = cpgQue1.getMediaID()==null?cpgQue2:cpgQue1;
				CampaignQueue relQue = cpgQue1.getQueueID()==null?cpgQue2:cpgQue1;
				if(medQue.getMediaID().equals(Media.MEDIA_ID_PHONE)
						&& queueIDCol.contains(relQue.getQueueID()))
					spQueIDMap.put(relQue.getSPID(),relQue);
			}
		}
		if(!spQueIDMap.isEmpty()){
			// The skill-based SPs found among the candidates are removed, so the combined cube is
			// requested only for non-skill-based SPs, and is not requested at all when none
			// remain.
			Collection<SchedulingPeriod> spCol = m_CampaignManager.getSchedulingPeriodsByID(spQueIDMap.keySet());
			for(SchedulingPeriod sp: spCol){
				if(sp.getSkillBased())
					spQueIDMap.remove(sp.getID());				
			}
			if(!spQueIDMap.isEmpty()){
				TraceCube combQueCube = TimeSeriesDAO.getCombinedQueueTimeSeriesCubeFromLastUpdate(metaTC, campaignID, Media.MEDIA_ID_PHONE, spQueIDMap.keySet(), start, end, null, false,
							idToSPQueueMapping,isNoPhantom);
				for(ID spID:spQueIDMap.keySet()){
					CampaignQueue cpgQue=spQueIDMap.get(spID);
					ID queID = cpgQue.getQueueID();
					TraceCube queCube=cubeMap.get(queID);
					// A queue that had no cube of its own (it was not among the requested IDs read
					// earlier) gets an empty one, which is stored in cubeMap so it is part of the
					// result.
					if(queCube==null){
						queCube=metaTC.newInstance(queID,start,end,metaTC.getTraceTypes());
						cubeMap.put(queID, queCube);
					}
					// The assignment window is clipped to the request: qStart is the later of the
					// two starts and qEnd the earlier of the two ends. For example, an assignment
					// from 08:00 to 20:00 and a request from 10:00 to 18:00 give 10:00 to 18:00.
					Date qStart = cpgQue.getStartTime().after(start)?cpgQue.getStartTime():start;
					Date qEnd = cpgQue.getEndTime().after(end)?end:cpgQue.getEndTime();
					for(int i=0;i<types.length;i++){
						short type=types[i];
						double[] value = combQueCube.getTraceValueD(type, qStart, qEnd);
						if(queCube!=null && combQueCube!=null){
							// The SP queue SID and campaign time zone are copied from the combined
							// cube when set, so later code sees the queue cube as belonging to
							// that SP queue.
							if(combQueCube.getSPQueueSID() !=null)
									queCube.setSPQueueSID(combQueCube.getSPQueueSID());	
							if(combQueCube.getCampaignTimeZoneID() !=null)
									queCube.setCampaignTimeZoneID(combQueCube.getCampaignTimeZoneID());	
						}
						if(queCube!=null){
							queCube.setTraceValue(type, value, qStart);
						}
					}
				}
			}
		}
		// The list is built from HashMap values, so cubes come back in no fixed order rather than
		// in the order of queueIDCol.
		return new ArrayList<TraceCube>(cubeMap.values());
	}
	
    /**
     * For each meta cube of the tracking view, cubes are built per queue and stored in a map from
     * queue ID to an array whose slot i holds the cube for meta cube i. With lastCheck null
     * everything is loaded; otherwise the audit manager's hasChange decides which queues are
     * reloaded. Computed values are then derived per queue across its slots.
     */
    public HashMap  getRefreshedRawMultipleQueuesTimeSeries(TrackingView tv, ID campaignID, Collection<ID> queueIDCol, Date start, Date end, Date lastCheck) throws BbmFinderException {
        methodStart("getRefreshedRawMultipleQueuesTimeSeries", tv, campaignID, queueIDCol, start, end);
        try {
        	try{
            	Map<ID, SPQueue> idToSPQueueMapping = m_CampaignManager.getIDToSPQueueMapping(campaignID,queueIDCol,start,end);
            	TraceCube[] metaCubes = tv.getMetaTCForLoad(true);
	            HashMap  queCubesMap =new HashMap(queueIDCol.size());
	            for(int i=0;i<metaCubes.length;i++){
	                TraceCube metaTC = metaCubes[i];
	                if(metaTC !=null ){
	                    ArrayList cubeCol = new ArrayList<TraceCube>(queueIDCol.size());
	                    short[] types = metaTC.getTraceTypes();
	                    if (metaTC instanceof ServiceGoalTraceCube) {
	                    	Jdmo jdmo = new Jdmo();
	    		            HashSet nonSkillBasedSPSet = new HashSet();
	    		            ArrayList nonSkillRangeSet = new ArrayList();
	    		    			String mediaDeID = null;
	    		            		ID mediaID = null;
	    		    			try{
		    		            	
	    		    		            String checkSkilledBased = "select ISSKILLBASED, A.MEDIAID, C.SID, C.FROMDATE, C.TODATE, D.SID from QUEUE A, SPQUEUE B, SP C, MEDIA D" +
		    		    							" where A.ID=B.QUEUEID and B.SPID=C.ID and A.SID=? and C.FROMDATE<=? and C.TODATE>=? and D.ID=A.MEDIAID order by C.FROMDATE asc";
	    		    		    		Iterator it = queueIDCol.iterator();
	    		    			    while(it.hasNext()){
	    		    			    		ID queueID = (ID)it.next();
	    		    			        JdmoQuery jQuery = jdmo.createQuery(checkSkilledBased, JdmoQuery.TYPE_PREPARED);
	    		    			        jQuery.setParID(1,queueID);
	    		    			        jQuery.setParTimestamp(2, TimeZoneUtil.toTimestamp(end));
	    		    			        jQuery.setParTimestamp(3, TimeZoneUtil.toTimestamp(start));
	    		    			        JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	    		    			        while (rs.next()) {
	    		    			            boolean skillBased = rs.getBoolean(1);
	    		    			            mediaDeID = rs.getString(2);
	    		    			            // Column 6 is the SID from the MEDIA table, used as
	    		    			            // the media ID in the campaign-level change check,
	    		    			            // while column 2 keeps the queue's raw MEDIAID string
	    		    			            // for the SG cube builder.
	    		    			            mediaID = rs.getID(6);
	    		    			            if (!skillBased) {
	    		    			            	nonSkillBasedSPSet.add(rs.getID(3));
	    		    			                Date range[] = new Date[2];
	    		    			                range[0] = rs.getTimestamp(4);
	    		    			                range[1] = rs.getTimestamp(5);
	    		    			                nonSkillRangeSet.add(range);
	    		    			            }
	    		    					}
	    		    			        rs.close();
	    		    					jQuery.close();
	    		    					TraceCube sgCube = null;
	    		    					boolean hasChange = true;
	    		    					Collection sgCol = Collections.emptyList();
	    		    					// With lastCheck null everything is treated as changed.
	    		    					// Otherwise the campaign and media level is checked first,
	    		    					// and only when non-skill-based periods exist; if that
	    		    					// reports no change, the queue itself is checked.
	    		    					if (lastCheck == null) {
	    		    						hasChange = true;
	    		    					} else {
		    		    					hasChange = false;
		    		    					if (!nonSkillRangeSet.isEmpty()) {
		    		    							hasChange = m_timeSeriesAuditManager.hasChange(campaignID, mediaID, null, TraceUtil.getAreaType(metaTC), start, end, lastCheck);
		    		    					}
	    		    					}
			    		    			if (hasChange == false) hasChange = m_timeSeriesAuditManager.hasChange(null, null, queueID, TraceUtil.getAreaType(metaTC), start, end, lastCheck);
			    		    		    if (hasChange) {
			    		    					sgCol = TimeSeriesDAO.getTimeSeriesFromLastUpdate(TraceUtil.META_SERVICEGOAL,queueID, start, end, null, false);
			    		    					// Unlike the raw loader, the SP-level cube is built
			    		    					// here only when queue chunks also exist; with no
			    		    					// chunks and no SP cube, an empty cube is still
			    		    					// created and returned for a changed queue.
			    		    					if (!nonSkillRangeSet.isEmpty() && !sgCol.isEmpty()) {
			    		    						sgCube = TimeSeriesDAO.getSGTimeSeriesCubeFromLastUpdate(queueID, nonSkillBasedSPSet, mediaDeID, start, end, null, false,idToSPQueueMapping);
			    		    					}
			    		    					if (!sgCol.isEmpty() || sgCube == null) {
			    		    		            	if (sgCube == null) {
			    		    		            		sgCube  = metaTC.newInstance(queueID, start, end, types);
			    		    		            	}
			    		                		Iterator itChunk = sgCol.iterator();
			    		                		while(itChunk.hasNext()) {
			    		                    		TraceChunk chunk = (TraceChunk) itChunk.next();
			    		                    		sgCube.setTraceValue(types, chunk.getTraceValues(types), chunk.getStartDate());
			    		                		}
			    		            		}
											}
	    		                		// sgCube stays null when nothing changed, and such queues
	    		                		// are left out of the result.
	    		                		if (sgCube != null) cubeCol.add(sgCube);
	    		    				}
			    		    			
	    		    			} finally {
	    		    					jdmo.cleanUp();
	    		    			}
	                    } else {
						Iterator it=queueIDCol.iterator();
						while(it.hasNext()){
	                        ID queueID = (ID)it.next();
	                        // Actual cubes skip the audit check and pass lastCheck to the cache
	                        // reader or the DAO instead, which filter by it themselves.
	                        if(metaTC instanceof ActualTraceCube){
	                        	if(timeSeriesCache != null)
	                        		cubeCol.add(TimeSeriesCacheUtil.readFromActualcache(timeSeriesCache, queueID, start,end,lastCheck));
	                        	else
	                        		cubeCol.add(TimeSeriesDAO.getActualTimeSeriesCubeFromLastUpdate(metaTC, queueID, start,end,lastCheck, idToSPQueueMapping));
	                        }else{
	                        	// For other meta cubes, a queue with no audited change since
	                        	// lastCheck is left out of this slot entirely rather than given an
	                        	// empty cube.
	                        	if(lastCheck != null) {
		                        	boolean hasChange = m_timeSeriesAuditManager.hasChange(null, null, queueID, TraceUtil.getAreaType(metaTC), start, end, lastCheck);
		                        	if (!hasChange) continue;
	                        	}
	    	    	    		    cubeCol.add(TimeSeriesDAO.getTimeSeriesCubeFromLastUpdate(metaTC, queueID, start, end, null, idToSPQueueMapping,null));
	                        }
	                    }
	                }
					// Arrays are sized to metaCubes.length, so a queue that appears only for some
					// meta cubes keeps null in the other slots.
					Iterator it=cubeCol.iterator();
					while(it.hasNext()){
						TraceCube cube = (TraceCube)it.next();
						TraceCube[] realCubes = (TraceCube[])queCubesMap.get(cube.getQueueID());
						if(realCubes==null){
						realCubes =new TraceCube[metaCubes.length];
						}
						realCubes[i]=cube;
						queCubesMap.put(cube.getQueueID(),realCubes);
					}          
	            }
            }
            // Aggregated values are computed on each queue's array after all slots are filled,
            // because they combine values across slots.
            Iterator iterator=queCubesMap.values().iterator();
            while(iterator.hasNext()){
                TraceCube[] queCubes = (TraceCube[])iterator.next();
				TraceOperatorAdapter.calcComputedValuesForAggrForcastTraceCubes(queCubes);
            }
            // Only queues that produced at least one cube appear as keys, so a refresh with no
            // changes can return an empty map.
            return queCubesMap;
		}catch(Exception e){
			handleException(e);
			throw new BbmFinderException(e);
		}
		} finally {
			methodFinish();
		}
    }
    
    /**
     * Builds cubes for one non-real queue built from the member queues in queueIDCol. Service goal
     * data is read for the non-real queue itself, actual data for all members in one call, queue
     * type 2 reads the non-real queue's own data, and other types read every member.
     * combineCubeMap then merges everything into the non-real queue's entry, and that entry's
     * five-slot array is returned.
     */
    public TraceCube[] getRefreshedRawNonRealQueueTimeSeries(TrackingView tv, ID campaignID, ID nonRealQueueID, int qType, Collection queueIDCol, Date start, Date end, Date lastCheck) throws BbmFinderException {
		methodStart("getRefreshedRawNonRealQueueTimeSeries", tv, nonRealQueueID,queueIDCol, start, end);
		try {
			TraceCube[] metaCubes = tv.getMetaTCForLoad(true);
			HashMap  queueCubeMap= new HashMap(queueIDCol.size());
			// Set when slot 1 is reloaded; when slot 2 is reloaded and slot 1 was not, forecast
			// cubes are also read and placed in slot 1 so both slots are current.
			boolean ForecastChanged = false;
			for(int i = 0;i<metaCubes.length;i++){
				TraceCube metaTC = metaCubes[i];
				if(metaTC !=null ){
					ArrayList<TraceCube> cubeCol = new ArrayList<TraceCube>(queueIDCol.size());
					short[] types = metaTC.getTraceTypes();
		           	if (metaTC instanceof ServiceGoalTraceCube) {
		            		Jdmo jdmo = new Jdmo();
		            		HashSet nonSkillBasedSPSet = new HashSet();
		            		ArrayList nonSkillRangeSet = new ArrayList();
			    			String mediaDeID = null;
			    			ID mediaID = null;
			    			try{
			    		            	
		    		            String checkSkilledBased = "select ISSKILLBASED, A.MEDIAID, C.SID, C.FROMDATE, C.TODATE, D.SID from QUEUE A, SPQUEUE B, SP C, MEDIA D" +
		    		    							" where A.ID=B.QUEUEID and B.SPID=C.ID and A.SID=? and C.FROMDATE<=? and C.TODATE>=? and D.ID=A.MEDIAID order by C.FROMDATE asc";
		    		    		
		    		        JdmoQuery jQuery = jdmo.createQuery(checkSkilledBased, JdmoQuery.TYPE_PREPARED);
		    			        jQuery.setParID(1,nonRealQueueID);
		    			        jQuery.setParTimestamp(2, TimeZoneUtil.toTimestamp(end));
		    			        jQuery.setParTimestamp(3, TimeZoneUtil.toTimestamp(start));
		    			        JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		    			        while (rs.next()) {
		    			        	boolean skillBased = rs.getBoolean(1);
		    			            mediaDeID = rs.getString(2);
		    			            mediaID = rs.getID(6);
		    			            if (!skillBased) {
		    			            	nonSkillBasedSPSet.add(rs.getID(3));
		    			                Date range[] = new Date[2];
		    			                range[0] = rs.getTimestamp(4);
		    			                range[1] = rs.getTimestamp(5);
		    			                nonSkillRangeSet.add(range);
		    			            }
		    					}
		    			        rs.close();
		    					jQuery.close();
		    					TraceCube sgCube = null;
		    					boolean hasChange = true;
		    					Collection sgCol = Collections.emptyList();
		    					if (lastCheck == null) {
		    						hasChange = true;
		    					} else {
			    					hasChange = false;
			    					if (!nonSkillRangeSet.isEmpty()) {
		    							hasChange = m_timeSeriesAuditManager.hasChange(campaignID, mediaID, null, TraceUtil.getAreaType(metaTC), start, end, lastCheck);
			    					}
									// The queue-level check against the non-real queue runs only
									// when the campaign-level check found no change.
									if (hasChange == false) hasChange = m_timeSeriesAuditManager.hasChange(null, null, nonRealQueueID, TraceUtil.getAreaType(metaTC), start, end, lastCheck);
		    					}
				    		    if (hasChange) {
				    					sgCol = TimeSeriesDAO.getTimeSeriesFromLastUpdate(TraceUtil.META_SERVICEGOAL,nonRealQueueID, start, end, null, false);
				    					if (!nonSkillRangeSet.isEmpty() && !sgCol.isEmpty()) {
				    						sgCube = TimeSeriesDAO.getSGTimeSeriesCubeFromLastUpdate(nonRealQueueID, nonSkillBasedSPSet, mediaDeID, start, end, null, false, m_CampaignManager.getIDToSPQueueMapping(campaignID,nonRealQueueID,start,end));
				    					}
				    					if (!sgCol.isEmpty() || sgCube == null) {
				    		            	if (sgCube == null) {
				    		            		sgCube  = metaTC.newInstance(nonRealQueueID, start, end, types);
				    		            	}
				                		Iterator itChunk = sgCol.iterator();
				                		while(itChunk.hasNext()) {
				                    		TraceChunk chunk = (TraceChunk) itChunk.next();
				                    		sgCube.setTraceValue(types, chunk.getTraceValues(types), chunk.getStartDate());
				                		}
				            		}
									}
				            		if (sgCube != null) cubeCol.add(sgCube);
			    			} finally {
			    					jdmo.cleanUp();
			    			}
					} else if (metaTC instanceof ActualTraceCube && !queueIDCol.isEmpty()) {
						// An actual meta cube with an empty member list does not match this branch
						// and falls through to the queue-type checks below.
						cubeCol.addAll(TimeSeriesDAO.getActualTimeSeriesCubeFromLastUpdate(metaTC, queueIDCol, start, end, lastCheck));
					} else if (qType == 2) {
						// For queue type 2 the non-real queue's own series is read, and only when
						// lastCheck is null or the audit reports a change for it.
						if (lastCheck == null || m_timeSeriesAuditManager.hasChange(null, null, nonRealQueueID, TraceUtil.getAreaType(metaTC), start, end, lastCheck)) {
    	    	    		    cubeCol.add(TimeSeriesDAO.getTimeSeriesCubeFromLastUpdate(metaTC, nonRealQueueID, start, end, null, m_CampaignManager.getIDToSPQueueMapping(campaignID,nonRealQueueID,start,end),null));
						}
					} else {
						// A single changed member is enough to reload every member. For example,
						// with three members and one changed, all three are read again, so slot i
						// stays consistent across members.
						boolean hasChange = false;
						for (Iterator it = queueIDCol.iterator(); it.hasNext(); ) {
	                        ID queueID = (ID)it.next();
	                        if(lastCheck != null) {
		                        	boolean queuehasChange = m_timeSeriesAuditManager.hasChange(null, null, queueID, TraceUtil.getAreaType(metaTC), start, end, lastCheck);
		                        	if (!queuehasChange) continue;
	                        	}
	                        hasChange = true;
	                    }
						if (hasChange) {
							if (i == 1) ForecastChanged = true;
		                    for (Iterator it = queueIDCol.iterator(); it.hasNext(); ) {
		                        ID queueID = (ID)it.next();
		                        cubeCol.add(TimeSeriesDAO.getTimeSeriesCubeFromLastUpdate(metaTC, queueID, start, end, null, m_CampaignManager.getIDToSPQueueMapping(campaignID,queueID,start,end),null));
		                    }
							 // Also load the forecast cubes when the forecast trace was not reloaded
							 if(i==2 && !ForecastChanged){
							 			// Forecast cubes go into slot 1 of each member's array;
							 			// because slots are filled in ascending order of i, slot
							 			// 1's own pass has already finished by the time this runs.
							 			ArrayList fctCubeCol = new ArrayList<TraceCube>(queueIDCol.size());
							 	        Iterator it2 = queueIDCol.iterator();
							 	        while(it2.hasNext()){
							 	          ID queueID = (ID)it2.next();
							 	          fctCubeCol.add(TimeSeriesDAO.getTimeSeriesCubeFromLastUpdate(TraceUtil.META_FORECAST, queueID, start, end, null, m_CampaignManager.getIDToSPQueueMapping(campaignID,nonRealQueueID,start,end), null));
							 	        }
						 	        
							 	        Iterator it3=fctCubeCol.iterator();
							 	        while(it3.hasNext()){
							 	          TraceCube cube = (TraceCube)it3.next();
							 	          TraceCube[] realQueCubes = (TraceCube[])queueCubeMap.get(cube.getQueueID());
							 	          if(realQueCubes==null){
							 	        	  realQueCubes =new TraceCube[5];
							 	          }
							 	         	realQueCubes[1]=cube;
							 	         	queueCubeMap.put(cube.getQueueID(),realQueCubes);
							 		     }
							 		}
		                }
					}
		           	if (cubeCol != null) {
						Iterator it=cubeCol.iterator();
						while(it.hasNext()){
							TraceCube cube = (TraceCube)it.next();
							// Arrays here are fixed at five slots regardless of metaCubes.length,
							// so tracking views with more than five meta cubes would index past
							// the array end.
							TraceCube[] realQueCubes = (TraceCube[])queueCubeMap.get(cube.getQueueID());
							if(realQueCubes==null){
								realQueCubes =new TraceCube[5];
							}
							realQueCubes[i]=cube;
							queueCubeMap.put(cube.getQueueID(),realQueCubes);
						}       
			        }
				}
			}
        	// Merges every member array into the entry keyed by nonRealQueueID; the lines below
        	// read that entry and assume it exists.
        	TraceOperatorAdapter.combineCubeMap(queueCubeMap, metaCubes, true, nonRealQueueID,true,WhatIfMode);
        	TraceCube[] nrQueCubes = (TraceCube[])queueCubeMap.get(nonRealQueueID);
        // retrieve staffing from queues involved for PHONE
        if(metaCubes[0]!=null && TraceUtil.containTraceType(metaCubes[0], (short) 6)){
        	Collection stfChunkCol = TimeSeriesDAO.getTimeSeriesFromLastUpdate(TraceUtil.META_ACTUAL_STAFFING, nonRealQueueID, start, end, lastCheck, false);
        	if( nrQueCubes[0]==null ){
        		nrQueCubes[0] = metaCubes[0].newInstance(nonRealQueueID, start, end,metaCubes[0].getTraceTypes());
        	}
        	for (Iterator it = stfChunkCol.iterator(); it.hasNext(); ) {
        		TraceChunk tc = (TraceChunk)it.next();
        		nrQueCubes[0].setTraceValue((short) 6, TraceUtil.roundDouble(tc.getTraceValue((short) 6)), tc.getStartDate(), true);
        	}
        }
        // Computed values are derived only for the non-real queue's array, after the staffing
        // overwrite, so they use the final staffing values.
        TraceOperatorAdapter.calcComputedValuesForAggrForcastTraceCubes(nrQueCubes);
        return nrQueCubes;
		}catch(Exception e){
			handleException(e);
			throw new BbmFinderException(e);
		}finally {
			methodFinish();
		}
	}
    
    public HashMap getRefreshedRawCombinedQueuesTimeSeries(TrackingView tv, ID campaignID, ID mediaID, Date start, Date end, Date lastCheck) throws BbmFinderException {
        // Defaults isNoPhantom to false.
        return getRefreshedRawCombinedQueuesTimeSeries(tv, campaignID, mediaID, start, end, lastCheck, false);
    }

    public HashMap getRefreshedRawCombinedQueuesTimeSeries(TrackingView tv, ID campaignID, ID mediaID, Date start, Date end, Date lastCheck, boolean isNoPhantom) throws BbmFinderException {
    	// Returns null, not an empty map, when the campaign has no queue assignments for the media
    	// and range. Otherwise assignments are grouped into maps from SP to queue IDs, from SP to
    	// time range and from SP to a skill-based flag. For each meta cube, cubes are built per
    	// queue and placed in slot i of a per-queue array, as in the multiple-queue refresh.
    	methodStart("getRefreshedRawCombinedQueuesTimeSeries", tv, campaignID, mediaID, start, end);
        try {
        	try{
            	
            	Collection queueAssignment = m_CampaignManager.getCampaignQueueAssignments(campaignID, mediaID, start, end);
                if (queueAssignment.isEmpty()) {
                	return null;
                }
                HashMap  spQMap = new HashMap();
                HashMap  spTimeRangeMap = new HashMap();
                HashMap  spSkillMap = new HashMap();
                Date spStart = null; Date spEnd = null;
                Set<ID> queueSet = new HashSet<ID>();
                for (Iterator it = queueAssignment.iterator(); it.hasNext(); ) {
                    CampaignQueue cq = (CampaignQueue)it.next();
                    ID qID = cq.getQueueID();
                    queueSet.add(qID);
                    ID spID = cq.getSPID();
                    ArrayList qCol = (ArrayList)spQMap.get(spID);
                    if (qCol == null) qCol = new ArrayList();
                    qCol.add(qID);
                    spQMap.put(spID, qCol);
                    // Only the first assignment seen for an SP sets its range and widens spStart
                    // and spEnd. For example, assignments for SP A from 08:00 to 12:00 and then
                    // from 10:00 to 18:00 give A the range 08:00 to 12:00.
                    Date[] timeRange = (Date[])spTimeRangeMap.get(spID);
                    if (timeRange == null) {
                        if (spStart == null || spStart.after(cq.getStartTime())) {
                        	spStart = cq.getStartTime();
                        }
                        if (spEnd == null || spEnd.before(cq.getEndTime())) {
                        	spEnd = cq.getEndTime();
                        }
                    	timeRange  = new Date[2];
                    	timeRange[0] = cq.getStartTime();
                    	timeRange[1] = cq.getEndTime();
                    	spTimeRangeMap.put(spID, timeRange);
                    }
                }

                // The skill flags come from the scheduling periods between the earliest and latest
                // first-assignment times, so they cover every SP found above.
                Collection spCol = m_CampaignManager.getSchedulingPeriods(campaignID, spStart, spEnd);
                for (Iterator it = spCol.iterator(); it.hasNext(); ) {
                    SchedulingPeriod sp = (SchedulingPeriod)it.next();
                    spSkillMap.put(sp.getID(), sp.getSkillBased()? Boolean.TRUE:Boolean.FALSE);
                }
	                Map<ID, SPQueue> idToSPQueueMapping = m_CampaignManager.getIDToSPQueueMapping(campaignID,queueSet,start,end);
	            	TraceCube[] metaCubes = tv.getMetaTCForLoad(true);
	                HashMap  queCubesMap =new HashMap(queueSet.size());
                for (int i = 0; i < metaCubes.length; i++) {
                    Collection  cubeCol =new ArrayList();
	                TraceCube metaTC = metaCubes[i];
		                if (metaCubes[i] != null) {
		                	if (metaTC instanceof ServiceGoalTraceCube) {
			                	cubeCol = getRefreshedRawCombinedQueuesTimeSeriesForSGTC(
								campaignID, mediaID, start, end, lastCheck,
								spQMap, spTimeRangeMap, spSkillMap, queueSet,
								idToSPQueueMapping, cubeCol, metaTC);
		                	} else {
								// Working on a copy means a queue skipped for one meta cube is
								// still considered for the next.
								Set<ID> refreshQueueSet = new HashSet<ID>(queueSet);
								for(Iterator qIt = refreshQueueSet.iterator();qIt.hasNext();){
									ID queueID = (ID)qIt.next();
									if(lastCheck != null) {
										boolean hasChange = m_timeSeriesAuditManager.hasChange(null, null, queueID, TraceUtil.getAreaType(metaTC), start, end, lastCheck);
										// Queues without changes are removed from a copy of
										// queueSet, so they are skipped for this meta cube only.
										if (hasChange == false) qIt.remove();
									}
								}
								if(metaTC instanceof ActualTraceCube){
									getRefreshedRawCombinedQueuesTimeSeriesForActualTC(
											start, end, lastCheck, refreshQueueSet,
											idToSPQueueMapping, cubeCol, metaTC);
								}else if(metaTC instanceof PredictTraceCube){
									getRefreshedRawCombinedQueuesTimeSeriesForPredictTC(
											campaignID, mediaID, start, end,
											lastCheck, spQMap, refreshQueueSet,
											idToSPQueueMapping, i, 
											cubeCol, metaTC,isNoPhantom);
								}else{
						            // Meta cubes that are not service goal, actual or predict are
						            // read per SP and queue in one DAO call over the refreshed
						            // queues.
						            cubeCol = TimeSeriesDAO.getCombinedQueueTimeSeriesCubesFromLastUpdate(metaTC, refreshQueueSet, spQMap, spTimeRangeMap, start, end, lastCheck, false,idToSPQueueMapping);
								}
		                	}
						Iterator it = cubeCol.iterator();
						while(it.hasNext()){
							TraceCube cube = (TraceCube)it.next();
							TraceCube[] realCubes = (TraceCube[])queCubesMap.get(cube.getQueueID());
							if(realCubes==null){
								realCubes =new TraceCube[metaCubes.length];
							}
							// Each result lands in the slot matching its meta cube index, so
							// arrays line up with metaCubes.
							realCubes[i]=cube;
		                queCubesMap.put(cube.getQueueID(),realCubes);
                    }
                }
            }
            return queCubesMap;
        	}catch(Exception e){
	        	handleException(e);
	        	throw new BbmFinderException(e);
	        }
        } finally {
            methodFinish();
        }
    }

	private void getRefreshedRawCombinedQueuesTimeSeriesForPredictTC(
			ID campaignID, ID mediaID, Date start, Date end, Date lastCheck,
			HashMap spQMap, Set<ID> queueSet,
			Map<ID, SPQueue> idToSPQueueMapping, int i, 
			Collection cubeCol, TraceCube metaTC,boolean isNoPhantom) throws Exception,
			BbmTimeSeriesException {
		TraceCube cube = TimeSeriesDAO.getCombinedQueueTimeSeriesCubeFromLastUpdate(TraceUtil.META_REPORT_PREDICT, campaignID, mediaID, spQMap.keySet(), start, end, lastCheck, false, idToSPQueueMapping,isNoPhantom);
		if(cube!=null){
			for(Iterator qIt = queueSet.iterator();qIt.hasNext();){
				ID qID = (ID)qIt.next();
				TraceCube queCube=metaTC.newInstance(qID, start, end, metaTC.getTraceTypes());
				for(int j=0;j<metaTC.getTraceTypes().length;j++){
		             short type=metaTC.getTraceTypes()[j];
		             queCube.setTraceValue(type, cube.getTraceValueD(type),0);
				}
				cubeCol.add(queCube);
			}
		}
	}

	private void getRefreshedRawCombinedQueuesTimeSeriesForActualTC(
			Date start, Date end, Date lastCheck, Set<ID> queueSet,
			Map<ID, SPQueue> idToSPQueueMapping, Collection cubeCol, TraceCube metaTC)
			throws BbmTimeSeriesException, Exception {
		// With the cache enabled, reads go to the cache and pass lastCheck through; otherwise each
		// queue is read from the DAO with the same lastCheck.
		if(timeSeriesCache!= null){
			for(Iterator qIt = queueSet.iterator();qIt.hasNext();){
				ID queueID = (ID)qIt.next();
				cubeCol.add(TimeSeriesCacheUtil.readFromActualcache(timeSeriesCache, queueID, start,end,lastCheck));
			}
		}
		else{
			for(Iterator qIt = queueSet.iterator();qIt.hasNext();){
				ID queueID = (ID)qIt.next();
				cubeCol.add(TimeSeriesDAO.getActualTimeSeriesCubeFromLastUpdate(metaTC, queueID, start,end,lastCheck,idToSPQueueMapping));
			}
		}
	}

	/**
	 * Splits the SPs into non-skill-based ones, whose combined cube is spread onto every queue of
	 * the SP, and skill-based ones, whose per-queue cubes come from the DAO. With lastCheck set,
	 * data is reloaded only when the audit manager reports a change. The result replaces the
	 * caller's cubeCol.
	 */
	private Collection getRefreshedRawCombinedQueuesTimeSeriesForSGTC(
			ID campaignID, ID mediaID, Date start, Date end, Date lastCheck,
			HashMap spQMap, HashMap spTimeRangeMap, HashMap spSkillMap,
			Set<ID> queueSet, Map<ID, SPQueue> idToSPQueueMapping,
			Collection cubeCol, TraceCube metaTC)
			throws BbmFinderException, RemoteException, Exception,
			BbmTimeSeriesException {
		// The maps are copied before SPs are moved out of them, because the caller reuses spQMap
		// and spTimeRangeMap for its later meta cubes.
		spQMap = new HashMap(spQMap);
		spTimeRangeMap = new HashMap(spTimeRangeMap);
		HashMap  n_spQMap = new HashMap();
		  HashMap  n_spTimeRangeMap = new HashMap();
		  for (Iterator spIT =spSkillMap.keySet().iterator(); spIT.hasNext(); ) {
		      ID spID = (ID)spIT.next();
		      Boolean skillBased = (Boolean)spSkillMap.get(spID);
		      // An SP is moved to the non-skill maps unless its flag is TRUE, so an SP with a null
		      // flag is treated as non-skill based; after this loop the copies hold skill-based
		      // SPs only.
		      if (skillBased != null && skillBased.booleanValue() == true) {
		      	continue;
		      }
		      n_spQMap.put(spID, spQMap.get(spID));
		      // Non-skill SPs are moved out of the local copies of spQMap and spTimeRangeMap.
		      // What is left holds only skill-based SPs.
		      spQMap.remove(spID);
		      n_spTimeRangeMap.put(spID, spTimeRangeMap.get(spID));
		      spTimeRangeMap.remove(spID);
		  }
		  TraceCube combinedCube = null;
		  // With lastCheck null, everything is reloaded. Otherwise the queues of skill-based SPs
		  // are checked one by one until the first change is found, and only if none changed is
		  // the campaign and media level checked.
		  boolean hasChange = (lastCheck == null) ? true: false;
		  if (!hasChange && !spQMap.isEmpty() && metaTC instanceof ServiceGoalTraceCube){
			  HashSet qIDSet = new HashSet();
			  for (Iterator it = spQMap.keySet().iterator(); it.hasNext(); ) {
			  	qIDSet.addAll((Collection)spQMap.get(it.next()));
			  }
			  for (Iterator it = qIDSet.iterator(); it.hasNext(); ) {
			      ID queueID = (ID)it.next();
			      hasChange = m_timeSeriesAuditManager.hasChange(null, null, queueID, TraceUtil.getAreaType(metaTC), start, end, lastCheck);
			      if (hasChange) {
			      	break;
			      }
			  }
		  }
		  if (hasChange == false) hasChange = m_timeSeriesAuditManager.hasChange(campaignID, mediaID, null, TraceUtil.getAreaType(metaTC), start, end, lastCheck);
		  if (LOG.isDebugEnabled()) LOG.debug("In Campaign Queue mode, hasChange="+hasChange);
		  HashMap  queueTraceMap =new HashMap(queueSet.size());
		  if (hasChange) {
			  if (!n_spQMap.isEmpty()) {
				// A fresh empty cube is made for every queue in queueSet, and then each non-skill
				// SP's range is walked in 15-minute steps; steps inside the request copy the
				// combined values for that instant to each of the SP's queues.
				combinedCube = TimeSeriesDAO.getCombinedQueueTimeSeriesCubeFromLastUpdate(metaTC, campaignID, mediaID, n_spQMap.keySet(), start, end, null, false,
			      			idToSPQueueMapping,false);
				for (Iterator qIt = queueSet.iterator(); qIt.hasNext(); ) {
				  	ID qID = (ID)qIt.next();
					queueTraceMap.put(qID,metaTC.newInstance(qID, start, end,metaTC.getTraceTypes()));
			    }
				short[] types = metaTC.getTraceTypes();
				for (Iterator spIt = n_spQMap.keySet().iterator(); spIt.hasNext(); ) {
				  	ID spID = (ID)spIt.next();
					Collection queueIDCol = (Collection)n_spQMap.get(spID);
					Date[] timeRange = (Date[])n_spTimeRangeMap.get(spID);
				  	Date pStart = new Date(timeRange[0].getTime());
				  	// Worked example: an SP range from 08:00 to 09:00 with a request starting at
				  	// 08:30 skips 08:00 and 08:15, copies 08:30 and 08:45, and stops when pStart
				  	// reaches 09:00. Being a do-while, the first step is always evaluated even
				  	// when the range is empty.
				  	do {
				    	if (!pStart.before(start) && !pStart.after(end)) {
				      		double value[] = combinedCube.getTraceValueD(types, pStart);
				      		for (Iterator qIt = queueIDCol.iterator(); qIt.hasNext(); ) {
				      			ID qID = (ID)qIt.next();
				        			TraceCube cube = (TraceCube)queueTraceMap.get(qID);
				        			if(cube==null)
				        				cube=metaTC.newInstance(qID, start, end,metaTC.getTraceTypes());
				        			cube.setTraceValue(types,value, pStart);
					      		}
				    	  	}
				      		pStart = new Date(pStart.getTime() + 15 * 60 * 1000);
				  	} while (pStart.before(timeRange[1]));
				}
				cubeCol=queueTraceMap.values();
			}
	    	// Skill-based SPs are read per queue from the DAO. Since cubeCol is the caller's list
	    	// and not null, their values are merged into queueTraceMap for each 15-minute step of
	    	// each SP's range, and the map's values become the result.
	    	if (!spQMap.isEmpty()) {
	    		Collection cubesCol = TimeSeriesDAO.getCombinedQueueTimeSeriesCubesFromLastUpdate(metaTC, spQMap, spTimeRangeMap, start, end, null, false,
							idToSPQueueMapping);
	    		if(cubeCol!=null){
		    		short[] sgtypes = metaTC.getTraceTypes();
		    		for(Iterator spIt = spQMap.keySet().iterator(); spIt.hasNext();){
		    			ID spID = (ID)spIt.next();
				      	Date [] timeRange = (Date[])spTimeRangeMap.get(spID);
				      	Date pStart = new Date(timeRange[0].getTime());
					      	do {
					      		if (!pStart.before(start) && !pStart.after(end)) {
					      			for(Iterator cubeIt=cubesCol.iterator();cubeIt.hasNext();){
					      				TraceCube cube = (TraceCube)cubeIt.next();
					      				TraceCube exCube = (TraceCube)queueTraceMap.get(cube.getQueueID());
					      				// A queue seen for the first time adopts the DAO cube
					      				// itself and removes it from cubesCol, so later steps do
					      				// not merge it into itself again; for queues already
					      				// present, the DAO values at the step are copied over.
					      				if(exCube==null){
					      					exCube=cube;
					      					cubeIt.remove();
					      				}else
					      					exCube.setTraceValue(sgtypes,cube.getTraceValueD(sgtypes, pStart), pStart);
					      				queueTraceMap.put(cube.getQueueID(), exCube);
					      			}
				        		}
									pStart = new Date(pStart.getTime() + 15 * 60 * 1000);
					      } while (pStart.before(timeRange[1]));
					}
		    		cubeCol=queueTraceMap.values();
	    		}else{
	    			cubeCol=cubesCol;
	    		}
				}
		  }
		return cubeCol;
	}

    public Collection<TraceCube> getRawCombinedQueuesTimeSeries(TraceCube metaTC, ID campaignID, ID mediaID, Date start, Date end) throws BbmFinderException {
        // Defaults includeAllServiceGoalTypes to false.
        return getRawCombinedQueuesTimeSeries(metaTC,campaignID,mediaID,start,end, false);
    }

    public Collection<TraceCube> getRawCombinedQueuesTimeSeries(TraceCube metaTC, ID campaignID, ID mediaID, Date start, Date end, boolean includeAllServiceGoalTypes) throws BbmFinderException {
		// Defaults isNoPhantom to false.
		return getRawCombinedQueuesTimeSeries(metaTC, campaignID, mediaID, start, end, includeAllServiceGoalTypes, false);
	}
    
    /**
     * Returns true only when no media filter is given and at least one assigned queue is not on
     * resolution media; the caller then leaves resolution-media queues out of a combined view of
     * all media.
     */
    private boolean hasNonResolutionMediaInCombinedAll(ID mediaID, Collection<CampaignQueue> queueAssignment, Map<ID, Queue> queMap) {
    	if ((mediaID == null) && (queueAssignment != null) && (queueAssignment.size() > 0) && (queMap != null) && (queMap.size() > 0)) {
    		for (CampaignQueue cq : queueAssignment) {
                ID qID = cq.getQueueID();
                Queue queue = queMap.get(qID);
                if (!(Media.MEDIA_ID_RESOLUTION.equals(queue.getMediaID()))) {
                	return true;
                }
            }
    	}
    	return false;
    }
    
	public Collection<TraceCube> getRawCombinedQueuesTimeSeries(TraceCube metaTC, ID campaignID, ID mediaID, Date start, Date end, boolean includeAllServiceGoalTypes, boolean isNoPhantom) throws BbmFinderException {
		// Returns null when the campaign has no queue assignments for the media and range.
		// Otherwise assignments are grouped by SP as in the refresh path, and dispatch is by meta
		// cube class: service goal and require cubes go to the required-cube helper, predict and
		// actual cubes to their helpers, and anything else to one DAO call. The result is always
		// copied into a new ArrayList.
		methodStart("getRawCombinedQueuesTimeSeries", metaTC, campaignID, mediaID, start, end);
		try {
			WorkloadManager workloadManager = WfmManagerFactory.getWorkloadManager();
			Collection<CampaignQueue> queueAssignment = m_CampaignManager.getCampaignQueueAssignments(campaignID, mediaID, start, end);
			if (queueAssignment.isEmpty()) {
				return null;
			}
			short[] types = metaTC.getTraceTypes();
			Collection cubeCol = new ArrayList();
			HashMap<ID, List<ID>> spQMap = new HashMap<ID,List<ID>>();
			HashMap<ID, Date[]> spTimeRangeMap = new HashMap<ID,Date[]>();
			Map<ID, Boolean> spSkillMap = new HashMap<ID,Boolean>();
			Date spStart = null;
			Date spEnd = null;
			Set<ID> queueSet = new HashSet<ID>();
			// queueIDSet is taken from the assignments so that all queues can be fetched in one
			// getQueuesByIDs call for the media and queue type checks below.
			Set<ID> queueIDSet = ValueObjectUtil.extractFieldSet(2, queueAssignment);
			Map<ID, Queue> queMap = ValueObjectUtil.getIDObjectMap(workloadManager.getQueuesByIDs(queueIDSet));
			boolean bHasNonResolutionMedia = hasNonResolutionMediaInCombinedAll(mediaID, queueAssignment, queMap);
			for (CampaignQueue cq : queueAssignment) {
				ID qID = cq.getQueueID();
				Queue queue = queMap.get(qID);
				// With no media filter and a mix of media, resolution-media queues are skipped. If
				// every assigned queue is on resolution media, they are all kept.
				if ((mediaID == null) && (Media.MEDIA_ID_RESOLUTION.equals(queue.getMediaID())) && (bHasNonResolutionMedia)) {
					continue;
				}
				queueSet.add(qID);
				ID spID = cq.getSPID();
				List<ID> qCol = spQMap.get(spID);
				if (qCol == null)
					qCol = new ArrayList<ID>();
				qCol.add(qID);
				spQMap.put(spID, qCol);
				Date[] timeRange = spTimeRangeMap.get(spID);
				if (timeRange == null) {
					if (spStart == null || spStart.after(cq.getStartTime())) {
						spStart = cq.getStartTime();
					}
					if (spEnd == null || spEnd.before(cq.getEndTime())) {
						spEnd = cq.getEndTime();
					}
					timeRange = new Date[2];
					timeRange[0] = cq.getStartTime();
					timeRange[1] = cq.getEndTime();
					spTimeRangeMap.put(spID, timeRange);
				}
			}
			Collection<SchedulingPeriod> spCol = m_CampaignManager.getSchedulingPeriods(campaignID, spStart, spEnd);
			for (SchedulingPeriod sp : spCol) {
				spSkillMap.put(sp.getID(), sp.getSkillBased() ? Boolean.TRUE : Boolean.FALSE);
			}
			Map<ID, SPQueue> idToSPQueueMapping = m_CampaignManager
					.getIDToSPQueueMapping(campaignID, queueSet, start, end);
			if (metaTC instanceof ServiceGoalTraceCube || metaTC instanceof RequireTraceCube) {
				cubeCol = getRawCombinedQueuesTimeSeriesForRequiredTC(metaTC, campaignID, mediaID, start, end,
						includeAllServiceGoalTypes, types, cubeCol, spQMap,
						spTimeRangeMap, spSkillMap, queueSet, idToSPQueueMapping);
			} else {
				boolean hasDistributedQueue = false;
				Queue queue=null;
				Collection<Queue> qs = new ArrayList<Queue>(queueSet.size());
				// A single queue of type 1 sets hasDistributedQueue, which stops the predict
				// helper from adding the combined cube; qs keeps the queues in queueSet order for
				// the actual helper.
				for(ID qID:queueSet){
					queue = queMap.get(qID);
					if(queue !=null && queue.getQueueType()==1)
						hasDistributedQueue =true;
					qs.add(queue);
				}
				if(metaTC instanceof PredictTraceCube){
					getRawCombinedQueuesTimeSeriesForPredictTC(
										metaTC, campaignID, mediaID, start,end, cubeCol, spQMap, queueSet,
										idToSPQueueMapping, hasDistributedQueue,isNoPhantom,queMap);
		        }else if(metaTC instanceof ActualTraceCube){
		        	getRawCombinedQueuesTimeSeriesForActualTC(
		        			metaTC, start, end,
										cubeCol, spQMap, spTimeRangeMap,
										idToSPQueueMapping, qs,queMap);
	        	}	
		        else
		            cubeCol = TimeSeriesDAO.getCombinedQueueTimeSeriesCubesFromLastUpdate(metaTC, spQMap, spTimeRangeMap, start, end, null, false,
		            					idToSPQueueMapping);
		        
			}
			return new ArrayList<TraceCube>(cubeCol); 
		} catch (Exception e) {
			handleException(e);
			throw new BbmFinderException(e);
		} finally {
			methodFinish();
		}
	}
	/**
	 * Queues of type 2 are expanded into their sub-queues and merged with needAllValid true, or
	 * get an empty cube when merging yields nothing. All other queues are collected and read in
	 * one DAO call, keeping database calls to one per type-2 queue plus one batch.
	 */
	private void getRawCombinedQueuesTimeSeriesForActualTC(TraceCube metaTC,
			Date start, Date end, Collection cubeCol,
			HashMap<ID, List<ID>> spQMap, HashMap<ID, Date[]> spTimeRangeMap,
			Map<ID, SPQueue> idToSPQueueMapping, Collection<Queue> qs, Map<ID, Queue> queMap)
			throws BbmFinderException, RemoteException, Exception,
			BbmTimeSeriesException {
		// Optimized approach to make less db calls
		HashSet qIDSet = new HashSet();
		for(Queue q:qs){
			if(q.getQueueType()==2){
				Collection<ID> subIDs=m_workloadManager.getSubQueues(Collections.singletonList(q.getID()));
				Collection<TraceCube> subCubeCol =new ArrayList<TraceCube>();
				for(ID queueID:subIDs){
					subCubeCol.add(TimeSeriesDAO.getTimeSeriesCubeFromLastUpdate(metaTC, queueID, start, end, null, idToSPQueueMapping,queMap));
				}
				if(!subCubeCol.isEmpty()){
					TraceCube cmbCube=TraceOperatorAdapter.combineQueue(subCubeCol,true,WhatIfMode);
					cmbCube.setQueueID(q.getID());
					cubeCol.add(cmbCube);
				}else{
			    		cubeCol.add(metaTC.newInstance(q.getID(), start, end,metaTC.getTraceTypes()));
				}
			}else
				qIDSet.add(q.getID());
		}
		
		if(!qIDSet.isEmpty()){
			cubeCol.addAll(TimeSeriesDAO.getCombinedQueueTimeSeriesCubesFromLastUpdate(metaTC, qIDSet, spQMap, spTimeRangeMap, start, end, null, false,idToSPQueueMapping));
		}
	}
	/**
	 * Adds one cube per queue and, unless a queue of type 1 is present, the campaign's combined
	 * cube relabelled with COMQUEID so callers can tell it apart from real queues.
	 */
	private void getRawCombinedQueuesTimeSeriesForPredictTC(TraceCube metaTC,
			ID campaignID, ID mediaID, Date start, Date end, Collection cubeCol,
			HashMap<ID, List<ID>> spQMap, Set<ID> queueSet,
			Map<ID, SPQueue> idToSPQueueMapping, boolean hasDistributedQueue, boolean isNoPhantom, Map<ID, Queue> queMap)
			throws Exception {
		for (ID queueID : queueSet) {
			cubeCol.add(TimeSeriesDAO.getTimeSeriesCubeFromLastUpdate(metaTC, queueID, start, end, null, idToSPQueueMapping,isNoPhantom,queMap));			
		}
		if(!hasDistributedQueue){
			TraceCube cube = TimeSeriesDAO.getCombinedQueueTimeSeriesCubeFromLastUpdate(metaTC, campaignID, mediaID, spQMap.keySet(), start, end, null, false,idToSPQueueMapping,isNoPhantom);
			if(cube != null)
			{
				cube.setQueueID(COMQUEID);
				cubeCol.add(cube);
			}
		}
	}
	
	/**
	 * Unlike the refresh version, this one moves non-skill SPs out of the caller's spQMap and
	 * spTimeRangeMap in place; the caller built them locally, so this is the only use they see.
	 * Require meta cubes keep the combined cube alone under COMQUEID, while service goal meta
	 * cubes get one cube per queue filled step by step.
	 */
	private Collection getRawCombinedQueuesTimeSeriesForRequiredTC(
					TraceCube metaTC, ID campaignID, ID mediaID, Date start, Date end, boolean includeAllServiceGoalTypes, short[] types,
					Collection cubeCol, HashMap<ID, List<ID>> spQMap, HashMap<ID, Date[]> spTimeRangeMap, 
					Map<ID, Boolean> spSkillMap, Set<ID> queueSet, Map<ID, SPQueue> idToSPQueueMapping)
					throws Exception, BbmTimeSeriesException {
		Map<ID, List<ID>> n_spQMap = new HashMap<ID,List<ID>>();
		Map<ID, Date[]> n_spTimeRangeMap = new HashMap<ID,Date[]>();
		for (Iterator<Map.Entry<ID, List<ID>>> i = spQMap.entrySet().iterator(); i.hasNext();) {
			ID spID = i.next().getKey();
			Boolean skillBased = spSkillMap.get(spID);
			// A missing flag, meaning the SP was not among the scheduling periods returned, is
			// treated as non-skill based.
			if (skillBased != null && skillBased.booleanValue() == true) {
				continue;
			}
			n_spQMap.put(spID, spQMap.get(spID));
			i.remove();
			n_spTimeRangeMap.put(spID, spTimeRangeMap.get(spID));
			spTimeRangeMap.remove(spID);
		}
		TraceCube combinedCube = null;
		Map<ID, TraceCube> queueTraceMap = new HashMap<ID, TraceCube>(queueSet.size());
		if (!n_spQMap.isEmpty()) {
			combinedCube = TimeSeriesDAO.getCombinedQueueTimeSeriesCubeFromLastUpdate(metaTC, campaignID, mediaID,
					n_spQMap.keySet(), start, end, null, includeAllServiceGoalTypes, idToSPQueueMapping,false);
			// For require cubes, queueTraceMap holds only the COMQUEID entry, so the per-queue
			// step loop below finds no stored cube for real queues.
			if(metaTC instanceof RequireTraceCube){
				combinedCube.setQueueID(COMQUEID);
				queueTraceMap.put(COMQUEID,combinedCube);
			}else{
			
				for (ID qID: queueSet) {
					queueTraceMap.put(qID, metaTC.newInstance(qID, start, end, metaTC.getTraceTypes()));
				}
			}
			for (Iterator spIt = n_spQMap.keySet().iterator(); spIt.hasNext();) {
				ID spID = (ID) spIt.next();
				Collection<ID> queueIDCol = n_spQMap.get(spID);
				Date[] timeRange = n_spTimeRangeMap.get(spID);
				Date pStart = new Date(timeRange[0].getTime());
				do {
					if (!pStart.before(start) && !pStart.after(end)) {
						double value[] = combinedCube.getTraceValueD(types, pStart);
						for (Iterator qIt = queueIDCol.iterator(); qIt.hasNext();) {
							ID qID = (ID) qIt.next();
							TraceCube cube = queueTraceMap.get(qID);
							if (cube == null)
								cube = metaTC.newInstance(qID, start, end, metaTC.getTraceTypes());
							cube.setTraceValue(types, value, pStart);
						}
					}
					pStart = new Date(pStart.getTime() + 15 * 60 * 1000);
				} while (pStart.before(timeRange[1]));
			}
			cubeCol = queueTraceMap.values();
		}
		// Skill-based SPs left in spQMap are merged in exactly as in the refresh helper: the first
		// cube seen for a queue is adopted and removed from cubesCol, and later steps copy values
		// into it.
		if (!spQMap.isEmpty()) {
			Collection<TraceCube> cubesCol = TimeSeriesDAO.getCombinedQueueTimeSeriesCubesFromLastUpdate(metaTC, spQMap,
					spTimeRangeMap, start, end, null, includeAllServiceGoalTypes, idToSPQueueMapping);
			if (cubeCol != null) {
				short[] sgtypes = metaTC.getTraceTypes();
				for (ID spID : spQMap.keySet()) {
					Date[] timeRange = spTimeRangeMap.get(spID);
					Date pStart = new Date(timeRange[0].getTime());
					do {
						if (!pStart.before(start) && !pStart.after(end)) {
							for (Iterator<TraceCube> cubeIt = cubesCol.iterator(); cubeIt.hasNext();) {
								TraceCube cube = cubeIt.next();
								TraceCube exCube = queueTraceMap.get(cube.getQueueID());
								if (exCube == null) {
									exCube = cube;
									cubeIt.remove();
								} else
									exCube.setTraceValue(sgtypes, cube.getTraceValueD(sgtypes, pStart), pStart);
								queueTraceMap.put(cube.getQueueID(), exCube);
							}
						}
						pStart = new Date(pStart.getTime() + 15 * 60 * 1000);
					} while (pStart.before(timeRange[1]));
				}
				cubeCol = queueTraceMap.values();
			} else {
				cubeCol = cubesCol;
			}
		}
		return cubeCol;
	}
	
	/**
	 * 
	 * @param campaignID
	 * @param mediaID
	 * @param spIDSet
	 * @param start
	 * @param end
	 * @return
	 * @throws BbmFinderException
	 */
    public Collection getCombinedQueueStaffing(ID campaignID, ID mediaID, Set spIDSet, Date start, Date end) throws BbmFinderException {
        // Pass-through to the DAO; the exception is logged through handleException with a false
        // second argument before it is rewrapped.
        methodStart("getCombinedQueueStaffing", campaignID, start, end);
        try {
            return TimeSeriesDAO.getCombinedQueueStaffing(campaignID, mediaID, spIDSet, start, end);
        } catch (JdmoException je) {
            handleException(je, false);
            throw new BbmFinderException(je);
        } finally {
            methodFinish();
        }
    }

    /**
     * Save Re-Forecast(recalculated) time series and forecast interim backlog for each SP Queue combination of given
     * SP and traces.
     * @param spID
     * @param traces
     * @param description
     * @param creationDate
     * @throws BbmCreateException
     */
    public ID saveReForecast(ID spID, Map<ID, TraceCube> traces, String description, Date creationDate ) throws BbmCreateException{
    	// Creates a non-base ForecastInstance, then for each queue a modified ForecastProfile, one
    	// ForecastTimeSeries row per local day holding 96 handle-time and call-volume values set
    	// by reflection, and an interim backlog row when trace type 5 is present. The new
    	// instance's ID is returned after the finally block has run.
    	boolean forecastProfileIsModified = true;
        
   
    	// The creating user recorded on every row is the EJB caller principal's name.
    	String username = m_sessionContext.getCallerPrincipal().getName();
        ForecastProfileDAO forecastProfileDAO = new ForecastProfileDAO();
        ForecastInstance forecastInstance = new ForecastInstance();
        try{
	        forecastInstance.setSpId(spID);
	        forecastInstance.setDescription(description);
	        forecastInstance.setIsBase(false);
	        forecastInstance.setCreated(creationDate);
	        forecastInstance.setCreatedBy(username);
	
	        // Retrieve next available ForecastInstance Id
	        forecastInstance.setID(ForecastInstanceDAO.createForecastInstance(forecastInstance));
	
	        // Retrieve Campaign Time Zone
	        TimeZone campaignTimeZone = CampaignDAO.getTimeZoneBySPID(spID);
	        // The calendar uses the campaign's time zone, so adding one DATE below moves to the
	        // next local day, which can be 23 or 25 hours long across a DST change.
	        Calendar cal = Calendar.getInstance(campaignTimeZone);
	
	        for (ID queueID : traces.keySet()) {
	            TraceCube traceCube = traces.get(queueID);
	
	            ID spQueueID = SPQueueDAO.getSPQueueID(spID,queueID);
	            
	            // Store Forecast Profile
	            ForecastProfile forecastProfile = new ForecastProfile();
	            forecastProfile.setSPQueueID(spQueueID);
	            forecastProfile.setForecastInstanceID(forecastInstance.getID());
	            forecastProfile.setIsModified(forecastProfileIsModified);
	            forecastProfile.setCreatedDate(creationDate);
	            forecastProfile.setCreatedBy(username);
	            forecastProfileDAO.createObject(forecastProfile);
	
	            int numOfDaysInCube = 0;
	            final int intervalsPerDay = 24 * 4;
	            // The day count rounds up over the longer of trace types 0 and 1. For example, 192
	            // values give 2 days and 200 values give 200 / 96 = 2 remainder 8, so 3 days, with
	            // the last day padded with zeros.
	            int traceCubeMaxLength = traceCube.getMaximumLength(new short[]{0, 1});
	            if ( traceCubeMaxLength % intervalsPerDay == 0) {
	                numOfDaysInCube = traceCubeMaxLength / intervalsPerDay;
	            } else {
	                numOfDaysInCube = (traceCubeMaxLength / intervalsPerDay) + 1;
	            }
	
	            cal.setTime(traceCube.getRawStartDate());
	
	            // True when the cube's start and end differ in daylight time, which is the only
	            // case where the per-day DST checks below can be true.
	            boolean isDSTTransitionPeriod = (campaignTimeZone.inDaylightTime(traceCube.getRawStartDate()) 
	                                             != campaignTimeZone.inDaylightTime(traceCube.getRawEndDate()));
	            // The index is 1-based and runs across days without resetting, so day 2 starts at
	            // value 97; the DST handling below can move it forward by extra intervals.
	            int currentValueIndex = 1;
	            for (int i = 0; i < numOfDaysInCube; i++) {
	
	                Date dateTime = cal.getTime();
	                Date endOfDay = new Date(dateTime.getTime() + (1000*60*60*24) - 1);
	                // isDSTOut is true for a day that starts in daylight time and is out of it one
	                // millisecond before 24 hours later; isDSTIn is the reverse.
	                boolean isDSTOut = isDSTTransitionPeriod && campaignTimeZone.inDaylightTime(dateTime) 
	            		                     && !campaignTimeZone.inDaylightTime(endOfDay);
	                boolean isDSTIn  = isDSTTransitionPeriod && !campaignTimeZone.inDaylightTime(dateTime) 
	                		                 && campaignTimeZone.inDaylightTime(endOfDay);            
	                
	                ForecastTimeSeries forecastTimeSeries = new ForecastTimeSeries();
	                forecastTimeSeries.setSpQueueId(spQueueID);
	                forecastTimeSeries.setDateTime(dateTime);
	                forecastTimeSeries.setCreated(creationDate);
	                forecastTimeSeries.setCreatedBy(username);
	                forecastTimeSeries.setForecastInstanceId(forecastInstance.getID());
	
	                Class forecastTimeSeriesClass = forecastTimeSeries.getClass();
	                Object setAhtArgs[] = new Object[1];
	                Object setCvArgs[] = new Object[1];
	                // j runs from 1 to 96 to pick setAht1 to setAht96 and setCallVolume1 to
	                // setCallVolume96. Values beyond the array end are written as 0, and each
	                // value is cast to int before it is passed, so 12.7 becomes 12 and is widened
	                // back to the float parameter.
	                for (int j = 1; j < intervalsPerDay+1; j++,currentValueIndex++) {
	                    if (traceCube.getTraceValueD((short) 1) != null) {
	                        // getMethod throws NoSuchMethodException when a numbered setter is
	                        // absent; like any reflection failure it is caught by the generic
	                        // handler and rethrown as BbmCreateException.
	                        Method setAhtMethod = forecastTimeSeriesClass.getMethod("setAht" + j, float.class);
	                        if (traceCube.getTraceValueD((short) 1).length >= currentValueIndex) {
	                            setAhtArgs[0] = (int)traceCube.getTraceValueD((short) 1)[currentValueIndex - 1];
	                        } else {
	                            setAhtArgs[0] = 0;
	                        }
	                        setAhtMethod.invoke(forecastTimeSeries, setAhtArgs);
	                    }
	                    if (traceCube.getTraceValueD((short) 0) != null) {
	                        Method setCvMethod = forecastTimeSeriesClass.getMethod("setCallVolume" + j, float.class);
	                        if (traceCube.getTraceValueD((short) 0).length >= currentValueIndex) {
	                            setCvArgs[0] = (int)traceCube.getTraceValueD((short) 0)[currentValueIndex - 1];
	                        } else {
	                            setCvArgs[0] = 0;
	                        }     
	                        setCvMethod.invoke(forecastTimeSeries, setCvArgs);
	                    }
	                    // DST adjustment needed only for DST out and only for 96 intervals
	                    if (isDSTOut || isDSTOut) {                
	                        Date insertPoint = new Date(traceCube.getRawStartDate().getTime() + (900000L*(currentValueIndex-1)));
	                        Date nextPoint   = new Date(traceCube.getRawStartDate().getTime() + (900000L*(currentValueIndex)));
	                        if (campaignTimeZone.inDaylightTime(insertPoint) != campaignTimeZone.inDaylightTime(nextPoint)) {
	                            // dstIntv is the DST saving in 15-minute intervals; a one-hour
	                            // saving of 3600000 ms gives 4, and the value index jumps forward
	                            // by that many.
	                            int dstIntv = campaignTimeZone.getDSTSavings()/(1000 * 60 * 15);
	                            LOG.debug("need to manage next 4 points since DST changed at this Trace interval ="+insertPoint+" AND "+nextPoint+" :dstIntv="+dstIntv);
	                            if (isDSTIn)
	                            	continue;
	                            currentValueIndex += dstIntv;
	                        }
	                    } // end of if DST transition period.
	                }
	
	                // One row is written per day as soon as all 96 slots are set, so a failure
	                // mid-cube leaves earlier days already created.
	                ForecastTimeSeriesDAO.createForecastTimeSeries(forecastTimeSeries);
	                cal.add(Calendar.DATE, 1);
	            }
	
	            // Handle Backlog
	            if (traceCube.getTraceValueD((short) 5) != null) {
	                // singular backlog tracecube
	                Calendar campCalendar = Calendar.getInstance(campaignTimeZone);
	                Calendar traceStart = Calendar.getInstance(campaignTimeZone);
	                traceStart.setTime(traceCube.getRawStartDate());
	
	                // how many buckets behind are we?i.e. NOW-traceCube.getRawStartDate()
	                int backlogBucket = 0;
	                // Counts whole 15-minute intervals from the cube start to now in the campaign
	                // zone. For example, a start of 08:00 and a current time of 09:07 give 67
	                // minutes / 15 = 4.
	                long numberOfBucket = (campCalendar.getTimeInMillis() - traceStart.getTimeInMillis()) / (1000l * 60l * 15l);
	                float backlogValue = -1;
	                if (numberOfBucket == 0) {
	                    backlogValue = 0; // it is the very first bucket
	                } else {
	                    // The backlog array must reach the current bucket, otherwise a
	                    // RuntimeException is thrown; it is caught below as a generic Exception
	                    // and rethrown as a BbmCreateException.
	                    if (numberOfBucket >= traceCube.getTraceValueD((short) 5).length) {
		                    // The check runs before the array is indexed, so a cube that does not
		                    // reach the current interval fails with this message instead of an
		                    // index error.
		                    throw new RuntimeException("Backlog Cube do not have a bucket " + numberOfBucket);		}
	                    // The value taken is that of the interval before the current one; in the
	                    // example, 4 gives index 3, the 08:45 interval.
	                    backlogValue = (float)traceCube.getTraceValueD((short) 5)[(int)numberOfBucket-1];
	                    backlogBucket = (int)numberOfBucket-1;
	                }
	                // A value of -1 or less means no backlog was recorded, so intervals 0 to
	                // numberOfBucket-1 are scanned and the latest value above -1 wins. For
	                // example, [5, -1, -1, -1] with 4 intervals gives 5 at interval 0. If none
	                // qualifies, the value is 0 at the previously chosen interval.
	                if (backlogValue <= -1) {
	                    backlogValue = 0;
	                    for (int ny = 0; ny < numberOfBucket; ny++) {
	                        if (traceCube.getTraceValueD((short) 5)[ny] > -1.0) {
	                            backlogValue = (float)traceCube.getTraceValueD((short) 5)[ny];
	                            backlogBucket = ny;
	                        }
	                    }
	                }
	
	                // Backlog time is the start of the chosen bucket
	                Calendar backlogTime = (Calendar)traceStart.clone();
	                // The stored backlog date is the start of the chosen interval; in the first
	                // example, interval 3 gives 08:45.
	                backlogTime.add(Calendar.MINUTE, backlogBucket*15);
	
	                ForecastInterimBacklog backlog = new ForecastInterimBacklog();
	                backlog.setForecastInstanceId(forecastInstance.getID());
	                backlog.setSpQueueId(spQueueID);
	                backlog.setInterimBacklog(backlogValue);
	
	                // Zero out seconds
	                campCalendar.set(Calendar.SECOND, 0);
	
	                // set calendar back to nearest 15th minute
	                campCalendar.add(Calendar.MINUTE, -1*(campCalendar.get(Calendar.MINUTE) % 15));
	                // move one bucket back
	                campCalendar.add(Calendar.MINUTE, -15);
	
	                backlog.setInterimBacklogDate(backlogTime.getTime());
	
	                ForecastInterimBacklogDAO.createForecastInterimBacklog(backlog);
	
	            }
	        }
        }catch(JdmoException je){
        	handleException(je, false);
            throw new BbmCreateException(je);
        } catch (Exception e) {
        	handleException(e, false);        	
            throw new BbmCreateException(e);
		}finally{
			forecastProfileDAO.cleanUp();
			methodFinish();
		}
        
        return forecastInstance.getId();
    }

    /**
     * This method deletes the reforecast saved in the database
     * @param spId ID of SP
     * @param spQueueId ID of SP Queue (associated with SP)
     * @throws BbmRemoveException when DB interaction through dao fails
     */
    public void deleteReForecasts(ID spId,ID spQueueId) throws BbmRemoveException
    {
    	// Rows that carry the forecast instance, namely the time series and the interim backlog,
    	// are deleted before the forecast instance rows themselves; the profile rows are deleted
    	// by SP queue between the two.
    	methodStart("deleteReForecasts", spId,spQueueId);    	
    	ForecastProfileDAO dao = new ForecastProfileDAO();
    	
		try {
			ForecastTimeSeriesDAO.deleteForecastTimeSeriesBySpQueue(spQueueId);
			dao.deleteObjectsBySpQueueID(spQueueId);
			ForecastInterimBacklogDAO.deleteBacklogByForecastInstanceID(spId);
			ForecastInstanceDAO.deleteForecastInstanceBySpQueue(spId);
		} catch (JdmoException je) {
			handleException(je, false);
            throw new BbmRemoveException(je);
		} finally{
			dao.cleanUp();
			methodFinish();
		}    
    }

	public Map<SPQueue, Integer> fetchStartingBacklogForSPQueues(Collection<SPQueue> spQueues,
																 SchedulingPeriod targetSP,
																 BacklogType backlogType)
			throws BbmException {
		// Every SP queue starts at 0, so queues without backlog data, or with no positive value on
		// the last day, still appear in the result.
		final Map<SPQueue, Integer> retVal = initBacklogMap(spQueues);
		final Collection<ID> queueIds = ValueObjectUtil.getFieldObjectCol(2, spQueues);
		// backlog data is read up to one second before the SP end time
		Date adjustedSpEndDate = new Date(targetSP.getEndTime().getTime() - 1000);

		final Collection<TraceCube> backlogData = getBacklogTraceData(targetSP.getCampaignID(), queueIds,
				backlogType, targetSP.getStartTime(), adjustedSpEndDate);
		for (final TraceCube cube : backlogData) {
			final Calendar startDate = Calendar.getInstance();
			startDate.setTime(cube.getRawEndDate());
			// The scan window is the 24 hours before the cube's raw end date.
			startDate.add(Calendar.DAY_OF_YEAR, -1);

			final double[] backlogValues = cube.getTraceValueD((short) 5, startDate.getTime(), cube.getRawEndDate());
			int endingBacklogValue = 0;
			// Scans backwards for the last positive value. For example, [0, 3, 7, 0, 0] gives 7;
			// all zeros leave the queue at 0.
			for (int i = backlogValues.length - 1; i >= 0; i--) {
				if (backlogValues[i] > 0.0) {
					endingBacklogValue = (int) backlogValues[i];
					break;
				}
			}

			if (endingBacklogValue > 0) {
				// The value goes to the first SP queue whose queue ID matches the cube's; SP
				// queues with a null queue ID never match.
				for (SPQueue spQueue : retVal.keySet()) {
					if (spQueue.getQueueID()!=null && spQueue.getQueueID().equals(cube.getQueueID())) {
						retVal.put(spQueue, endingBacklogValue);
						break;
					}
				}
			}
		}

		return retVal;
	}

	public Map<SPQueue,Integer> fetchActualStartingBacklogForSPQueuesAtDate(Collection<SPQueue> spQueues,
																ID campaignId,
																Date date)
		throws BbmException
	{
		// Reads backlog at a single instant by passing date as both start and end; unlike the
		// forecasted reader, the value is stored as read, including zero or negative values.
		final Map<SPQueue, Integer> retVal = initBacklogMap(spQueues);
		final Collection<ID> queueIds = ValueObjectUtil.getFieldObjectCol(2, spQueues);

		final Collection<TraceCube> backlogData = getBacklogTraceData(campaignId, queueIds,
				BacklogType.Actual, date, date);
		for (final TraceCube cube : backlogData) {
			int backlogValue = cube.getTraceValue((short) 5, date);
			for (SPQueue spQueue : retVal.keySet()) {
				if (spQueue.getQueueID()!=null && spQueue.getQueueID().equals(cube.getQueueID())) {
					retVal.put(spQueue, backlogValue);
					break;
				}
			}
		}

		return retVal;
	}

	private Map<SPQueue,Integer> initBacklogMap(Collection<SPQueue> spQueues) {
		final Map<SPQueue, Integer> retVal = new HashMap<SPQueue, Integer>();
		for (SPQueue spQueue : spQueues) {
			retVal.put(spQueue, 0);
		}
		return retVal;
	}

	private Collection<TraceCube> getBacklogTraceData(ID campaignId, Collection<ID> queueIDs, BacklogType backlogType, Date startDate, Date endDate) throws BbmFinderException {
		final Collection<TraceCube> backlogData;
		// Forecasted backlog is read through a predict meta cube and actual backlog through an
		// actual meta cube, each requesting trace type 5 only; any other backlog type yields an
		// empty list.
		switch (backlogType){
			case Forecasted:
				final PredictTraceCube predictMeta = new PredictTraceCube(new short[] {5});
				backlogData = getRawMultipleQueuesTimeSeries(predictMeta, campaignId, queueIDs,
						startDate, endDate);
				break;

			case Actual:
				final ActualTraceCube actualMeta = new ActualTraceCube(new short[] {5});
				backlogData = getRawMultipleQueuesTimeSeries(actualMeta, campaignId, queueIDs,
						startDate, endDate);
				break;

			default:
				backlogData = new ArrayList<TraceCube>();

		}
		return backlogData;
	}

    /*******************Net Staffing Code*************************/    
	/**
	 * 
	 * @param empID
	 * @param start
	 * @param end
	 * @return
	 * @throws Exception
	 */
    private ArrayList getEmployeeSkillIDs(ID empID, Date start, Date end)throws Exception{
        // Collects the skill IDs of the employee's assignments in the range through the
        // mode-specific skill manager; a null result gives an empty list, so later containsAll
        // checks then match only SP queues that need no skills.
        Collection empSkillAssignments =WfmManagerFactory.getSkillManager(WhatIfMode).getSkillAssignments(empID, start, end);
        ArrayList skillIDs = new ArrayList();
        if(empSkillAssignments != null){
            for(Iterator iSkill = empSkillAssignments.iterator();iSkill.hasNext();) {
                skillIDs.add(((SkillAssignment)iSkill.next()).getSkillID());
            }
        }
        return skillIDs;
    }
    
	/**
	 * 
	 * @param campaignID
	 * @param start
	 * @param end
	 * @return
	 * @throws Exception
	 */
    private Map getSPSkillMap(ID campaignID, Date start, Date end)throws Exception{
        // Maps each scheduling period of the campaign that overlaps the range to its skill-based
        // flag.
        Map<ID,Boolean> spSkillMap = new HashMap<ID,Boolean>();
        Collection<SchedulingPeriod> spCol = m_CampaignManager.getSchedulingPeriods(campaignID, start, end);
        for (SchedulingPeriod sp : spCol) {
            spSkillMap.put(sp.getID(), sp.getSkillBased()? Boolean.TRUE:Boolean.FALSE);
        }
        return spSkillMap;
    }
    
	/**
	 * Returns the net staffing through its interface type.
	 */
    public INetStaffingCube getINetStaffing(ID empID, Date start, Date end) throws BbmFinderException {
		// Delegates so callers that work with the interface type get the same cube.
		return getNetStaffing(empID, start,end);
	}
    
	
    /**
     * Builds the net staffing for the employee's campaign assignments in the given range.
     * @param empID
     * @param start
     * @param end
     * @return
     * @throws BbmFinderException
     */
	public NetStaffingCube getNetStaffing(ID empID, Date start, Date end) throws BbmFinderException {
        // Returns null when the employee has no campaign assignments in the range. For each
        // assignment the SP's skill flag is looked up, fetching the campaign's periods only when
        // the SP is not yet known. The SP queues to use are chosen, and the over and under values
        // for the assignment's date range are added to one shared NetStaffingCube.
        try {
            NetStaffingCube nCube = new NetStaffingCube();
            ArrayList skillIDs = getEmployeeSkillIDs(empID, start, end);
            Collection<CampaignWorkResource> assignments = m_CampaignManager.getWorkResourceCampaignAssignments(empID, start, end);
            if (assignments == null || assignments.isEmpty()) return null;
            HashMap<ID,Boolean> spSkillMap=new HashMap<ID,Boolean>() ;
            for(Iterator it=assignments.iterator();it.hasNext();){
            	CampaignWorkResource ass=(CampaignWorkResource)it.next();
                if(!spSkillMap.containsKey(ass.getSPID()))
                    spSkillMap.putAll(getSPSkillMap(ass.getCampaignID(), start, end));
                Boolean isSKillSP=spSkillMap.get(ass.getSPID());
                HashMap<ID, SPQueue> spQueueMap = new HashMap<ID, SPQueue>();
                Campaign camp = m_CampaignManager.getCampaignByID(ass.getCampaignID());
	            if (isSKillSP) {
	                Collection<SPQueue> spQueues = m_CampaignManager.getSPQueuesBySPID(ass.getSPID());
	                for (SPQueue spqueue : spQueues) {
	                    // A skill-based SP queue is used only when the employee holds every skill
	                    // it needs. For example, a queue needing {A, B} is used for an employee
	                    // with {A, B, C}, but not for one with {A, C}.
	                    if (isSKillSP && !skillIDs.containsAll(spqueue.getSkills())) continue;
	                    spQueueMap.put(spqueue.getQueueID(), spqueue);
	                }
            	} else {
            		Collection<SPQueue> spQueues = new ArrayList<SPQueue>(1);
        			// For a non-skill SP, only the combined phone SP queue is used, keyed by the
        			// phone media ID instead of a queue ID.
        			SPQueue spQueue = m_CampaignManager.getCombinedSPQueue(ass.getSPID(), Media.MEDIA_ID_PHONE);
        			if (spQueue!=null) {
        			 	spQueues.add(spQueue);
        			 	spQueueMap.put(Media.MEDIA_ID_PHONE, spQueue);
        			}
            	}
            	if (spQueueMap == null || spQueueMap.isEmpty()) continue;
            	//Range of dates to be retrieved
            	TimeRange tr = NetStaffingCube.getDateRangeForNetstaffing(camp, spQueueMap.values(),ass,start,end);
                getOverUnder(nCube, isSKillSP, camp, spQueueMap, tr.getStartDate(), tr.getEndDate());
            }         
            return nCube;
        }catch(Exception e){
            handleException(e, false);
            throw new BbmFinderException(e);        
        }
    }
	/**
	 * Loads predicted and required cubes for the SP queues, computes their derived values
	 * and adds the resulting net staffing to nCube.
	 * @param nCube
	 * @param isSkillSP, true if sp is skill based.
	 * @param camp
	 * @param spQueueMap
	 * @param start
	 * @param end
	 * @throws Exception
	 */
    private void getOverUnder(NetStaffingCube nCube,boolean isSkillSP, Campaign camp, 
    		HashMap<ID,SPQueue> spQueueMap, Date start, Date end)throws Exception {
    	//Drop the last interval by moving the end back one minute.
    	end=new Date(end.getTime()-60000L);
    	// For a non-skill SP, combined phone cubes are loaded and only those with a queue ID not
    	// above zero, such as COMQUEID, are kept; for a skill SP, one cube per chosen queue is
    	// loaded. Require cubes are mapped by queue ID and paired with each predict cube. Because
    	// end is moved back one minute first, a range ending at 18:00 is read only up to 17:59.
    	ID campID = camp.getID();
	    Collection<TraceCube> predictCubeData=null;
        Collection<TraceCube> requireCubeData =null;
        if (!isSkillSP) {
        	predictCubeData = getRawCombinedQueuesTimeSeries(predictMetaTCNetStaff, campID, Media.MEDIA_ID_PHONE, start, end);
        	requireCubeData = getRawCombinedQueuesTimeSeries(requireMetaTCNetStaff,campID, Media.MEDIA_ID_PHONE, start, end);
        } else {
        	predictCubeData =getRawMultipleQueuesTimeSeries(predictMetaTCNetStaff,campID,spQueueMap.keySet(),start,end);
        	requireCubeData =getRawMultipleQueuesTimeSeries(requireMetaTCNetStaff,campID,spQueueMap.keySet(),start,end);
        }
        final HashMap<ID, TraceCube> requireCubeMap=new HashMap<ID, TraceCube>();
        SPQueue spQueue = null;
        for(Iterator<TraceCube> requireIterator = requireCubeData.iterator(); requireIterator.hasNext();){
        	TraceCube traceCube = requireIterator.next();
        	if (!isSkillSP) {
        		if (traceCube.getQueueID().toInt() > 0) {
                	continue;
        		}
    		}
        	requireCubeMap.put(traceCube.getQueueID(), traceCube);
        }        
        for(Iterator<TraceCube> predictIterator = predictCubeData.iterator(); predictIterator.hasNext();){
	        PredictTraceCube pCube=(PredictTraceCube)predictIterator.next();
        	if (!isSkillSP) {
        		if (pCube.getQueueID().toInt() > 0) {
                	continue;
        		}
        	}
	        RequireTraceCube rCube = (RequireTraceCube)requireCubeMap.get(pCube.getQueueID());
	        if (isSkillSP) { 
	        	spQueue=spQueueMap.get(pCube.getQueueID());
	        } else {
	        	// With no SP queue SID there is no SP queue to attribute staffing to, so
	        	// processing stops and any remaining predict cubes in this call are not added.
	        	if(pCube == null || pCube.getSPQueueSID() == null) {
	        		LOG.debug("(TimeSeriesManagerEJB.getOverUnder )no point in going further because there is no staffing data available camp="+camp);
	        		return;
	        	}
	        	spQueue = m_CampaignManager.getSPQueue(pCube.getSPQueueSID());
	        }
   		    // Only slots 2 and 4 are filled before the computed values are derived; the other
   		    // three slots stay null.
   		    TraceCube[] metaCubes=new TraceCube[5];
   		    metaCubes[2]=pCube;
   		    metaCubes[4]=rCube;   		    
   		    Map<ID, SPQueue> spQIDObjectMap= ValueObjectUtil.getIDObjectMap(spQueueMap.values());
   		    TraceOperatorAdapter.calcComputedValuesForAggrForcastTraceCubes(metaCubes, spQIDObjectMap);
   		    nCube.addNetStaffing(camp, pCube,rCube,spQueue);
		}
	}
    /**
     * Adjusts the forecasted staffing and FTE cubes of the shift's SPs for the given events
     * and returns only the cubes that changed.
     * @param traceCubesMap
     * @param affectedTMTimeRange
     * @param events
     * @param shift
     * @param isDelete
     * @return
     * @throws BbmFinderException
     */
    
	public Map reCalcAdjustedFTEAndStaffing(Map traceCubesMap, TimeRange affectedTMTimeRange, Collection events, ShiftAssignment shift, boolean isDelete) throws BbmFinderException {
        // Returns an empty map when there is no shift or the shift has no campaign ID. The shift
        // is clipped to the affected range, and forecast cubes for the employee are loaded when
        // the map has none under the shift's campaign ID. Every SP entry is adjusted for the
        // events, and cubes that did not change are dropped.
        methodStart("reCalcAdjustedFTEAndStaffing", traceCubesMap, affectedTMTimeRange, events, shift, Boolean.valueOf(isDelete));
        try {
        	try{
	            if (shift == null) return new HashMap();
	            	Date dtStart = shift.getStartTime().before(affectedTMTimeRange.getStartDate()) ? affectedTMTimeRange.getStartDate() : shift.getStartTime();
	                Date dtEnd   = shift.getEndTime().after(affectedTMTimeRange.getEndDate()) ? affectedTMTimeRange.getEndDate() : shift.getEndTime();
	                
	                // Only the first work resource of the shift is used; an empty set makes next()
	                // throw, which is wrapped as BbmFinderException.
	                ID empID = shift.getWorkResourceIDs().iterator().next();
	                ID spID = shift.getCampaignID();
	                if (spID == null) return new HashMap();
		            Collection traceCubes = null;
	                
	                if (traceCubesMap == null) traceCubesMap = new HashMap();
	                traceCubes = (Collection)traceCubesMap.get(spID);
	                // Cubes are loaded over the whole affected range, not just the shift part; if
	                // there are still none under this key, the map is returned without any
	                // adjustment.
	                if (traceCubes == null) {
	                	Map<ID, Collection> forecasted = getForecastedStaffingAndFTE(empID, affectedTMTimeRange.getStartDate(), affectedTMTimeRange.getEndDate());
	                	if (forecasted != null) traceCubesMap.putAll(forecasted);
	                	traceCubes = (Collection)traceCubesMap.get(spID);
	                	if (traceCubes == null || traceCubes.size() == 0) return traceCubesMap;
	                }
	                
	                ID key = null;
	                Collection loopCubes = null;
	                // Every entry in the map is adjusted, not only the one under the shift's key,
	                // each using the same shift-clipped range.
	                for (Object sid : traceCubesMap.keySet()) {
	                	key = (ID)sid;
	                	loopCubes = (Collection)traceCubesMap.get(key);
	                	loopCubes = adjustTraceCubeForEachSP(loopCubes, dtStart, dtEnd, key, events, isDelete);
	                	traceCubesMap.put(key, loopCubes);
	                }
	                
	                //logic to eliminate Adjusted fte and staffing trace which are not dirty
	                Collection cubes = null;
	                TraceCube cube = null;
	                // A cube is kept only if trace type 28 or 27 is dirty, so the map ends up
	                // holding just the cubes whose adjusted values changed; a key can be left with
	                // an empty collection.
	                for (Iterator iMap = traceCubesMap.values().iterator(); iMap.hasNext(); ) {
	                	cubes = (Collection)iMap.next();
	                	if (cubes == null || cubes.isEmpty()) continue;
	                	for (Iterator iCol = cubes.iterator(); iCol.hasNext(); ) {
	                		cube = (TraceCube)iCol.next();
	                		if (!cube.isDirty((short) 28) && !cube.isDirty((short) 27)) {
	                			iCol.remove();
	                		}
	                	}
	                }
	                return traceCubesMap;
            }catch(Exception e){
        	handleException(e);
        	throw new BbmFinderException(e);
        }
         } finally {
            methodFinish();
        }
	}
    
    /**
     * Adjusts the trace values for Adjusted FTE and Adjusted Staffing.
     * 1. fetches SP and its queues.
     * 2. converts all events to time line for the single Employee.
     * 3. For every 15 Intervals with queue types adjust trace values.
     * 4. Adds or subtracts the contributions depending on isDelete.
     * @param traceCubes traceCubes
     * @param affectedStDt start of the affected range
     * @param affectedEndDt end of the affected range
     * @param spID SP ID
     * @param events Collection of events
     * @param isDelete True if Delete
     * @return Collection of Trace Cubes
     * @throws BbmFinderException thrown in case of any exception.
     */
    public Collection adjustTraceCubeForEachSP(Collection traceCubes, Date affectedStDt, Date affectedEndDt, ID spID, Collection events, boolean isDelete) throws BbmFinderException {
    	// Clips the range to the SP, converts the events to a single-employee timeline and splits
    	// it into minutes per activity for each 15-minute interval. For each interval, every
    	// activity slice is added to or removed from the queue cubes it is linked to, either
    	// through queue hopping or through its media. When anything was linked, the staffing of
    	// the cube with neither queue nor media changes by exactly one.
    	TraceCube cube = null;
    	TraceCube combinedCombinedCube = null;
    	try {
			
			
    	SchedulingPeriod sp = m_CampaignManager.getSchedulingPeriodByID(spID);
    	Campaign campaign = m_CampaignManager.getCampaignByID(sp.getCampaignID());
    	Date dtStart = sp.getStartTime().after(affectedStDt) ? sp.getStartTime() : (Date)affectedStDt.clone();
    	Date dtEnd   = sp.getEndTime().before(affectedEndDt) ? sp.getEndTime() : (Date)affectedEndDt.clone();
    	
    	Map spQMap = getSPQMap(traceCubes);
		if (spQMap == null) return traceCubes;
		
		SPQueue spQ = null;
		
		// Finds the cube whose SP queue has neither queue nor media; after the loop, cube holds
		// the last element of the collection, which supplies the start date used for indexing.
		for (Iterator i = traceCubes.iterator(); i.hasNext();) {
			cube = (TraceCube)i.next();
			if (cube != null && cube.getSPQueueSID() != null) {
	 			spQ = (SPQueue)spQMap.get(cube.getSPQueueSID());
	 			if (spQ != null && spQ.getQueueID() == null && spQ.getMediaID() == null) {
	 				combinedCombinedCube = cube;
	 			}
			}
		}
		// Returns unchanged when the collection is empty or its last element is null.
		if (cube == null) return traceCubes;
     	Collection timelineEvents = EventUtils.convertEventsToTimelineForSingleEmployee(events, dtStart, dtEnd, null);
    	
		// Interval index of dtStart relative to the cube's raw start in the campaign time zone;
		// timeline events are laid out from this index on.
		int startIndex = TraceUtil.gapOffSet(cube.getRawStartDate(), dtStart, campaign.getTimeZone(), true);
		int curIndex = startIndex;
		
		//convert into collection of TraceInterval and respective activity duration during that Interval
		SimpleEvent sEvent = null;
		HashMap activityPer15m = new HashMap();
		for (Iterator i = timelineEvents.iterator(); i.hasNext(); ) {
			sEvent = (SimpleEvent)i.next();
			// Each event starts at the interval where the previous one ended, so events are
			// treated as consecutive in time order.
			curIndex = analyzeEvent(sEvent, curIndex, activityPer15m);
		}
		
		//Loop through Traceintervals and adjust traces
		Map.Entry entry = null;
		int index = 0;
		Collection activityDuration = null;
		ID idActivity = null;
		Activity activity = null;
		ID mediaID = null;
		Pair pair = null;
		double ratio = 1;
		HashSet mediaIDs;

		HashMap<ID, HashSet> activityIdMediaIDSetMap = new HashMap<ID, HashSet>();
		HashMap<ID, Activity> activitiesMap = new HashMap<ID, Activity>();
		HashMap<ID, Collection<Queue>> activityQueuesMap = new HashMap<ID, Collection<Queue>>();
		
		for (Iterator i = activityPer15m.entrySet().iterator(); i.hasNext(); ) {
			boolean isLinkToAnyMediaOrQueue = false;
			entry = (Map.Entry)i.next();
			index = ((Integer)entry.getKey()).intValue();
			activityDuration = (Collection)entry.getValue();
			
			for (Iterator iActivity = activityDuration.iterator(); iActivity.hasNext(); ) {
				pair = (Pair)iActivity.next();
				// The ratio is the share of the 15-minute interval spent in the activity; 10
				// minutes gives 0.667 and a full interval gives 1.0.
				ratio = ((Integer)pair.getSecond()).intValue() / 15.0;
				idActivity = (ID)pair.getFirst();
				activity = getActivity(activitiesMap, idActivity);
				if (activity.isQueueHopping()) {
					isLinkToAnyMediaOrQueue = recalcForQueueHopping(traceCubes, isDelete, spQMap, index,
							idActivity, ratio, isLinkToAnyMediaOrQueue, activityQueuesMap);
				} else {
					// The media set is looked up once per activity in this call and reused for
					// later intervals.
					if (!activityIdMediaIDSetMap.containsKey(idActivity)) {
						activityIdMediaIDSetMap.put(idActivity, getMediaIDSetForActivityID(idActivity));
					}
					mediaIDs = activityIdMediaIDSetMap.get(idActivity);
					if (!(mediaIDs == null || mediaIDs.isEmpty())) {
						for (Iterator iMedia = mediaIDs.iterator(); iMedia.hasNext(); ) {
							isLinkToAnyMediaOrQueue = true;
							mediaID = (ID)iMedia.next();
							recalc(traceCubes, mediaID, null, index, ratio, spQMap, isDelete);
						}
					}
				}
			}
	    	// Runs once per interval, however many activities were linked, and changes only the
	    	// staffing of the cube with neither queue nor media by one whole unit, not by the
	    	// ratio.
	    	if (isLinkToAnyMediaOrQueue) adjustTraceValue(combinedCombinedCube, index, 0, 1, isDelete, false, true);
		}
		
		return traceCubes;
		} catch (Exception ex) {
			handleException(ex);
			throw new BbmFinderException(ex);
		} finally {
			methodFinish();
		}
    }
    /**
     * Recalc for Queue Hopping activity.
     * @param traceCubes Trace Cubes
     * @param isDelete True if delete
     * @param spQMap Map of queue and campaign queues
     * @param index index
     * @param idActivity ID activity
     * @param ratio Ratio
     * @param isLinkToAnyMediaOrQueue isMedia
     * @param activityQueuesMap cache of queues per activity
     * @return true if adj staffing is linked to queue or media
     */
    private boolean recalcForQueueHopping(Collection traceCubes,boolean isDelete,Map spQMap,int index,ID idActivity,double ratio,boolean isLinkToAnyMediaOrQueue,Map<ID,Collection<Queue>> activityQueuesMap) throws BbmFinderException,RemoteException {
	        // Queues linked to the activity are looked up once and cached in activityQueuesMap,
	        // but only when the lookup is non-empty. Each linked queue that is the queue of some
	        // SP queue in spQMap is recalculated by queue ID, and the flag becomes true once any
	        // such queue is found.
	        Collection<Queue> activityQueues=null;
	        if (activityQueuesMap.containsKey(idActivity)) {
	        	activityQueues = activityQueuesMap.get(idActivity);
	        } else {
	        	Collection qIDs = m_activityManager.findQueueForActivity(idActivity);
	        	if(qIDs != null && !qIDs.isEmpty() ) {
	        		activityQueues = m_workloadManager.getQueuesByIDs(qIDs);
	        		activityQueuesMap.put(idActivity, activityQueues);
	            }
	        }		        
	        if(activityQueues != null && !activityQueues.isEmpty()) {
	            for (Queue queue : activityQueues) {
	            	boolean isQueueInSPQueueMap = false;
	                for (Iterator it = spQMap.values().iterator(); it.hasNext();) {
	                	SPQueue spq =(SPQueue)it.next();
	                	if(spq.getQueueID() != null && spq.getQueueID().equals(queue.getID())) {
	                		isQueueInSPQueueMap = true;
	                		break;
	                	}
	                }
	                if (isQueueInSPQueueMap) {
						isLinkToAnyMediaOrQueue = true;
		                recalc(traceCubes, queue.getMediaID(), queue.getID(), index, ratio, spQMap, isDelete);
					}
	            }
	        }
	        return isLinkToAnyMediaOrQueue;
    }

    private Activity getActivity(Map<ID, Activity> activitiesMap, ID activityID) throws Exception {
		// Returns the cached activity when present and otherwise asks the activity manager.
		if (activitiesMap.containsKey(activityID)) {
			return activitiesMap.get(activityID);
		} else {
			return  m_activityManager.findActivityById(activityID);
		}
	}

	private HashSet getMediaIDSetForActivityID(ID idActivity) throws Exception {
		// Never returns null; when the manager returns null or nothing, the set is empty and the
		// caller adds no media contributions.
		HashSet mediaIDs = new HashSet();
		Collection col = m_activityManager.findMediaForActivity(idActivity);
		if(col != null && ! col.isEmpty()) {
			mediaIDs.addAll(col);
		}
		return mediaIDs;
	}

	/**
     * batch update dirty trace values at all intervals of all traceCubes in traceCubesMap
     * @param traceCubesMap map of spID and collection of collection of PredictTraceCubes 
     * @throws BbmUpdateException
     */
    public void updateAdjustedFTEAndStaffing(Map traceCubesMap) throws BbmUpdateException {
    	 // For each SP's collection, every cube dirty in trace type 28 or 27 is written back with
    	 // trace types 6, 28 and 27. Each element is cast to PredictTraceCube, so any other cube
    	 // type fails and the exception is rewrapped as BbmUpdateException.
    	 methodStart("updateAdjustedFTEAndStaffing", traceCubesMap);
         try {
	            for (Iterator iMap = traceCubesMap.values().iterator(); iMap.hasNext(); ) {
	                Collection traceCubes = (Collection)iMap.next();
		            Map spQMap = getSPQMap(traceCubes);
		            PredictTraceCube pCube = null;
		            if (traceCubes != null) {
			            for (Iterator i = traceCubes.iterator(); i.hasNext(); ) {
			                pCube = (PredictTraceCube)i.next();
			                if (pCube != null && (pCube.isDirty((short) 28) || pCube.isDirty((short) 27))) {
			                	TimeSeriesDAO.updatePredictTraceCube(pCube, new short[]{6, 28, 27}, spQMap);
			                }
			            }
		            }
	            }
         } catch (Exception e) {
	        	handleException(e);
	        	throw new BbmUpdateException(e);
         } finally {
            methodFinish();
         }
    }
    
    /**
     * Returns mapping of all SP Queues
     * @param traceCubes a collection of Trace Cubes
     * @return map of campaign queues with key as SPQ ID.
     * @throws Exception
     */
    private Map getSPQMap(Collection traceCubes) throws Exception {
    	// Returns an empty map, never null, for a null or empty collection. Otherwise the SP queue
    	// SIDs of the cubes are fetched in one call and keyed by their own IDs, which is how cubes
    	// are looked up by getSPQueueSID elsewhere.
    	if (traceCubes == null || traceCubes.isEmpty()) return new HashMap();
    	TraceCube cube = null;
    	Collection spQIDs = new ArrayList(traceCubes.size());
		for (Iterator i = traceCubes.iterator(); i.hasNext(); ) {
			cube = (TraceCube)i.next();
			if (cube != null && cube.getSPQueueSID() != null) {
				spQIDs.add(cube.getSPQueueSID());
			}
		}
		Collection spQs = m_CampaignManager.getSPQueuesByIDs(spQIDs);
		return ValueObjectUtil.getIDObjectMap(spQs);
    }

    /**
     * Applies the contribution of one activity slice at the given interval to the queue cubes
     * of the media (or of the queue when queueID is given) and to the combined cubes.
     */
    private void recalc(Collection oldCubes, ID mediaID, ID queueID, int index, double ratio, Map spQMap, boolean isDelete) {
    	// Sorts the cubes into three groups: the cube with neither queue nor media, the combined
    	// cube for mediaID, and the queue cubes that match either the media (when queueID is null)
    	// or the queue. When no queue cube matches, the contribution goes to the media cube alone.
    	// Otherwise each queue cube gets FTE and staffing, the media cube gets staffing once and
    	// FTE per queue cube, and the cube with neither gets FTE per queue cube.
    	TraceCube cube = null;
    	ArrayList colQCubes = new ArrayList();
    	TraceCube combinedCube = null;
    	TraceCube combinedCombinedCube = null;
    	SPQueue spQ = null;
    	for (Iterator i = oldCubes.iterator(); i.hasNext(); ) {
    		cube = (TraceCube)i.next();
    		spQ = (SPQueue)spQMap.get(cube.getSPQueueSID());
    		if (spQ != null && spQ.getQueueID() == null && spQ.getMediaID() == null) {
    			combinedCombinedCube = cube;
    		}
    		if (spQ != null && spQ.getQueueID() == null && spQ.getMediaID() != null && spQ.getMediaID().equals(mediaID)) {
    			combinedCube = cube;
    		}
    		if (spQ != null && spQ.getQueueID() != null) {
    			if (queueID == null && spQ.getMediaID() != null && spQ.getMediaID().equals(mediaID)) {
    				colQCubes.add(cube);
    			} else if (queueID != null && spQ.getQueueID().equals(queueID)) {
    				colQCubes.add(cube);
    			}
    		}
    	}
    	boolean isAlreadySetCombinedASTAFFING = false;
    	if (colQCubes.isEmpty() && combinedCube != null) {
    		double ffte = combinedCube.getTraceValueD((short) 8, index);
    		double staff = combinedCube.getTraceValueD((short) 27, index);
    		// FTE contribution scales the ratio by the type 8 to type 27 ratio when both are
    		// positive; for example, 6 and 4 with a ratio of 0.5 give 0.75, while a zero staff
    		// value falls back to 0.5.
    		double fteContribution = (staff > 0.0 && ffte > 0.0) ? ffte / staff * ratio : ratio;
    		double staffContribution = 1.0 * ratio;
    		adjustTraceValue(combinedCube, index, fteContribution, staffContribution, isDelete, true, true);
    	} else {
    		for (Iterator i = colQCubes.iterator(); i.hasNext(); ) {
    			cube = (TraceCube)i.next();
    			double ffte = cube.getTraceValueD((short) 8, index);
    			double staff = cube.getTraceValueD((short) 27, index);
    			double fteContribution = (staff > 0.0 && ffte > 0.0) ? ffte / staff * ratio : ratio;
    			double staffContribution = 1.0 * ratio;
    			adjustTraceValue(cube, index, fteContribution, staffContribution, isDelete, true, true);
    			if (!isAlreadySetCombinedASTAFFING) {
    				isAlreadySetCombinedASTAFFING = true;
    				adjustTraceValue(combinedCube, index, fteContribution, staffContribution, isDelete, false, true);
    			}
    			adjustTraceValue(combinedCube, index, fteContribution, staffContribution, isDelete, true, false);
    			adjustTraceValue(combinedCombinedCube, index, fteContribution, staffContribution, isDelete, true, false);
    		}
    	}
    }

    /**
     * Does nothing for a null cube. The staffing contribution is applied to trace type 6 and the
     * FTE contribution to type 28; type 27 is written back unchanged. All three are marked dirty,
     * which the later dirty filters and updateAdjustedFTEAndStaffing rely on.
     */
    private void adjustTraceValue(TraceCube cube, int index, double fteContribution, double staffContribution,
    		boolean isDelete, boolean isSetFTE, boolean isSetStaffing) {
    	if (cube == null) return;
    	double newAFTE = cube.getTraceValueD((short) 28, index);
    	double newASTAFF = cube.getTraceValueD((short) 27, index);
    	double newSTAFF = cube.getTraceValueD((short) 6, index);
    	if (isDelete) {
    		if (isSetFTE) newAFTE -= fteContribution;
    		if (isSetStaffing) newSTAFF -= staffContribution;
    	} else {
    		if (isSetFTE) newAFTE += fteContribution;
    		if (isSetStaffing) newSTAFF += staffContribution;
    	}
    	cube.setTraceValue((short) 28, newAFTE, index, true);
    	cube.setTraceValue((short) 27, newASTAFF, index, true);
    	cube.setTraceValue((short) 6, newSTAFF, index, true);
    	cube.setTypeDirty((short) 28, true);
    	cube.setTypeDirty((short) 27, true);
    	cube.setTypeDirty((short) 6, true);
    }

    /**
     * Splits the event into 15 minute intervals starting at index and records the
     * minutes spent per interval; returns the index of the last interval touched.
     */
    private int analyzeEvent(SimpleEvent event, int index, HashMap activityPer15m) {
    	// Worked example: an interval already holding 10 minutes and an event of 12 minutes adds 5
    	// here, carries 7 to the next interval, adds 7 there and stops, returning the next index.
    	// An event that exactly fills an interval also moves the index on, and an event of zero
    	// minutes records nothing and returns the same index.
    	int eventduration = event.getDuration();
    	while (eventduration > 0) {
    		Collection colActivityDuration = getActivityDurationList(Integer.valueOf(index), activityPer15m);
    		int startOffSet = getStartOffSetForEvent(colActivityDuration);
    		if (startOffSet + eventduration < 15) {
    			colActivityDuration.add(new Pair<>(event.getActivityID(), Integer.valueOf(eventduration)));
    			break;
    		}
    		colActivityDuration.add(new Pair<>(event.getActivityID(), Integer.valueOf(15 - startOffSet)));
    		eventduration -= 15 - startOffSet;
    		index++;
    	}
    	return index;
    }

    private int getStartOffSetForEvent(Collection colActivityDuration) {
    	// The offset is the sum of minutes already recorded in the interval, so a later event
    	// starts where earlier ones ended.
    	if (colActivityDuration.isEmpty()) return 0;
    	int offset = 0;
    	for (Iterator i = colActivityDuration.iterator(); i.hasNext(); ) {
    		offset += ((Integer)((Pair)i.next()).getSecond()).intValue();
    	}
    	return offset;
    }

    private Collection getActivityDurationList(int index, HashMap activityPer15m) {
    	// Creates and stores the list for an interval on first use, so callers can always add to
    	// the returned list.
    	Collection colActivityDuration = (Collection)activityPer15m.get(index);
    	if (colActivityDuration == null) {
    		colActivityDuration = new ArrayList();
    		activityPer15m.put(index, colActivityDuration);
    	}
    	return colActivityDuration;
    }

    private Map<ID, Collection> getForecastedStaffingAndFTE(ID empID, Date start, Date end) throws BbmFinderException {
    	// Returns null when the employee has no assignments. Each assignment's range is clipped to
    	// the requested range, and its cubes are stored under its SP ID, so a later assignment for
    	// the same SP replaces an earlier one.
    	try {
    		HashMap spTraceCubeMap = new HashMap();
    		ArrayList skillIDs = getEmployeeSkillIDs(empID, start, end);
    		Collection<CampaignWorkResource> assignments = m_CampaignManager.getWorkResourceCampaignAssignments(empID, start, end);
    		if (assignments == null || assignments.isEmpty()) return null;
    		for (Iterator it = assignments.iterator(); it.hasNext(); ) {
    			CampaignWorkResource ass = (CampaignWorkResource)it.next();
    			Collection retCol = getForecastedStaffingAndFTEForSP(ass, skillIDs,
    					start.after(ass.getStartTime()) ? start : ass.getStartTime(),
    					end.before(ass.getEndTime()) ? end : ass.getEndTime());
    			spTraceCubeMap.put(ass.getSPID(), retCol);
    		}
    		return spTraceCubeMap;
    	} catch (Exception e) {
    		handleException(e, false);
    		throw new BbmFinderException(e);
    	}
    }

    private Collection getForecastedStaffingAndFTEForSP(CampaignWorkResource ass, ArrayList skillIDs, Date start, Date end) throws BbmFinderException {
    	// Finds the SP queues the employee is qualified for and collects their media and queue
    	// IDs. For a skill-based SP, combined predict cubes for each such media are kept when they
    	// are the COMQUEID cube or a qualified queue, and then the campaign-wide COMQUEID cubes
    	// are added. For a non-skill SP only the phone COMQUEID cubes are added.
    	try {
    		HashMap<ID, Boolean> spSkillMap = new HashMap<ID, Boolean>();
    		Collection returnCol = new ArrayList();
    		if (!spSkillMap.containsKey(ass.getSPID()))
    			spSkillMap.putAll(getSPSkillMap(ass.getCampaignID(), start, end));
    		boolean isSKillSP = spSkillMap.get(ass.getSPID()).booleanValue();
    		Collection<SPQueue> spQueues = m_CampaignManager.getSPQueuesBySPID(ass.getSPID());
    		Campaign camp = m_CampaignManager.getCampaignByID(ass.getCampaignID());
    		Set<ID> mediaIDSet = new HashSet<ID>();
    		Set<ID> qIDSet = new HashSet<ID>();
    		for (SPQueue spqueue : spQueues) {
    			if (skillIDs.containsAll(spqueue.getSkills())) {
    				mediaIDSet.add(spqueue.getMediaID());
    				qIDSet.add(spqueue.getQueueID());
    			}
    		}
    		if (isSKillSP && mediaIDSet != null && !mediaIDSet.isEmpty()) {
    			for (Iterator<ID> iterator = mediaIDSet.iterator(); iterator.hasNext(); ) {
    				ID mediaID = iterator.next();
    				Collection<TraceCube> predictCubeData = getRawCombinedQueuesTimeSeries(predictMetaTCNetStaff, camp.getID(), mediaID, start, end);
    				for (Iterator<TraceCube> predictIterator = predictCubeData.iterator(); predictIterator.hasNext(); ) {
    					PredictTraceCube pCube = (PredictTraceCube)predictIterator.next();
    					if ((pCube.getQueueID() != null && pCube.getQueueID().toInt() == -1) || qIDSet.contains(pCube.getQueueID())) {
    						returnCol.add(pCube);
    					}
    				}
    			}
    			addPredictedTraceCubes(returnCol, camp, null, start, end);
    		}
    		if (!isSKillSP) {
    			addPredictedTraceCubes(returnCol, camp, Media.MEDIA_ID_PHONE, start, end);
    		}
    		return returnCol;
    	} catch (Exception e) {
    		handleException(e, false);
    		throw new BbmFinderException(e);
    	}
    }

    /**
     * Adds the combined (queue id -1) predicted cubes of the campaign to returnCol.
     */
    private void addPredictedTraceCubes(Collection returnCol, Campaign camp, ID mediaID, Date start, Date end) throws BbmFinderException {
    	// getRawCombinedQueuesTimeSeries returns null when no queues are assigned, which is why
    	// the result is checked before use; only cubes labelled with queue ID -1 are added.
    	Collection<TraceCube> predictCubeData = getRawCombinedQueuesTimeSeries(predictMetaTCNetStaff, camp.getID(), mediaID, start, end);
    	if (predictCubeData != null) {
    		for (TraceCube pCube : predictCubeData) {
    			if (pCube.getQueueID() != null && pCube.getQueueID().toInt() == -1) {
    				returnCol.add(pCube);
    			}
    		}
    	}
    }

	public Set<ID> getSPIDsToReCalc(int lookfwdDays, Date lastRunTime) throws BbmFinderException{
		// Pass-through to the DAO; any exception is logged with a false second argument and
		// rewrapped as BbmFinderException.
		try{
			return TimeSeriesDAO.getSPIDsToReCalc(lookfwdDays,lastRunTime);
		}catch(Exception e){
			handleException(e,false);
			throw new BbmFinderException(e);
		}
	}
	
	public boolean doesStaffingExistForPeriod(ID empID,Date start,Date end) throws BbmFinderException{
		// Pass-through to the DAO for the employee and range; any exception is rewrapped as
		// BbmFinderException.
		try{
			return TimeSeriesDAO.doesStaffingExistForPeriod(empID, start, end);
		}catch(Exception e){
			handleException(e,false);
			throw new BbmFinderException(e);
		}
	}
}
