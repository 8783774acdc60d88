/*
 * Session bean behind a tracking screen: it stores and reads tracking views, history tracking
 * views and trending configurations, loads trace cubes for queues or whole campaigns, and keeps
 * pulse notes with their queue links. Most public methods open with methodStart, route failures
 * through handleException, rethrow them wrapped in a Bbm exception type, and in finally call
 * cleanUp on the DAOs they created and then methodFinish. ejbCreate must run first, because the
 * cube methods use the campaign, workload and time-series managers it obtains, and the what-if
 * flag it reads is passed on to the combineCubeMap calls. Cube loading fetches raw cubes per meta
 * cube slot, blanks intervals outside campaign queue assignments or inside closed hours of
 * operation, files the cubes per queue ID, combines sub-queue or sub-campaign data where needed,
 * adds actual staffing, and then computes aggregate values.
 */
package com.obritix.ejb.bbm.pulse.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.CampaignHOOPeriod;
import com.obritix.ejb.bbm.campaign.model.CampaignQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAOEJBUtil;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.pulse.model.ForecastUsage;
import com.obritix.ejb.bbm.pulse.model.HistoryTrackingView;
import com.obritix.ejb.bbm.pulse.model.PulseNote;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.pulse.model.PulseNoteQueue;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.pulse.model.TrendingConfig;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.ServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperatorAdapter;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.CombinedQueueStaffing;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Per-instance state is the three manager references and the what-if flag, all set once in
 * ejbCreate and only read afterwards.
 */
public class TrackingManagerEJB extends SessionEJBBase {
    
    private static final long serialVersionUID = 1L;
    
    
	/**
	 * Passes the class name to the base class init.
	 */
	public TrackingManagerEJB() {
	super.init(TrackingManagerEJB.class.getName());		
	}
		
	@Override
	protected Category getCategory() {
		return m_cat;
	}
	
	/**
	 * A single category shared by all instances, handed to the base class through getCategory.
	 */
	private static Category m_cat = Log.initCategory(TrackingManagerEJB.class.getName());

	/**
	 * Key for combined cube arrays in the returned maps. The sub-campaign ID negation step also
	 * skips it, so the combined entry keeps its key.
	 */
	private final static ID comQueID = new ID(-1);
	
	/**
	 * Null until ejbCreate has run; every trace cube method dereferences these managers.
	 */
	private TimeSeriesManager m_timeSeriesManager;
	private CampaignManager m_CampaignManager;
	private WorkloadManager m_WorkloadManager;
	/**
	 * Chooses which manager implementations the factory returns, and is passed to every
	 * combineCubeMap call.
	 */
	private boolean WhatIfMode = false;
	
	/**
	 * Initializes this session bean.
	 */
	@Override
	public void ejbCreate() {
			try{
			Context initialContext = new InitialContext();
			Boolean WIF = (Boolean) initialContext
					.lookup("java:comp/env/WIF");
			// WhatIfMode by default is false if <env-entry> is not specified
			// in deployment descriptor
			WhatIfMode = false;
			if( WIF != null)
				WhatIfMode = WIF.booleanValue();
			 	// The three managers are fetched only after the flag is settled, so all of them
			 	// run in the same mode.
			 	m_CampaignManager = WfmManagerFactory.getCampaignManager(WhatIfMode);
				m_WorkloadManager = WfmManagerFactory.getWorkloadManager(WhatIfMode);
				m_timeSeriesManager = WfmManagerFactory.getTimeSeriesManager(WhatIfMode);
			}catch(Exception e){
				// Failures are handed to handleException with false and are not rethrown, so bean
				// creation itself completes.
				handleException(e,false);
			}
	}

	/**
	 * Creates a Tracking View
	 * @param objValue The TrackingView to be created.
	 * @return ID The Tracking View's ID.
	 * @throws BbmCreateException Thrown if there is a problem creating the
	 *             TrackingView
	 */
	public ID createTrackingView(TrackingView objValue) throws BbmCreateException {
		// Saves the view and returns its ID. A regular view is always created as a new row. A
		// history view updates the user's existing row when there is one and creates a row
		// otherwise.
		methodStart("createTrackingView", objValue);

		DAOBase<TrackingView> dao = null;
		try{
			//get user settings inorder to form viewsettings xml
			objValue.saveChartDef();
			// A user has at most one history view. If one exists, the incoming object takes its
			// ID, the row is updated and that ID is returned before any create happens. If none
			// exists, control falls through to the create below using HistoryTrackingViewDAO.
			if( objValue instanceof HistoryTrackingView ){
		    	dao = new HistoryTrackingViewDAO();
		    	TrackingView exObj = ((HistoryTrackingViewDAO)dao).getHistoryTrackingView(objValue.getUserID());
		        if( exObj != null ){
		        	//History tracking view is a single instance for 1 user
		        	objValue.setID( exObj.getID() );		    
		        	dao.updateObject(objValue);
		        	return objValue.getID();
		        }
		    }else{
		    	dao = new TrackingViewDAO();
		        
		        // Only regular views go through the name check. A clash throws a duplicate-key
		        // create exception with the code DUPLICATE_TVNAME.
		        if( ((TrackingViewDAO)dao).checkSameName(objValue))
					throw new BbmCreateDuplicateKeyException("DUPLICATE_TVNAME"); 
		    }			
			// The shared create helper receives this bean and the method name, and its returned ID
			// is the method's result.
			return DAOEJBUtil.createObject(dao, objValue, this, "createTrackingView");
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmCreateException(e);
		} catch (BbmCreateException e) {
			handleException(e);
			throw e;
        } catch (Exception e) {
			handleException(e);
			throw new BbmCreateException(e);
		} finally {
			// dao is still null if saveChartDef throws before a DAO is chosen, hence the check.
			if( dao != null ){
				dao.cleanUp();
			}
			methodFinish();
		}
		
	}
	
	/**
	 * Finds all Tracking Views that have been created by a user.
	 * @param userID the User ID
	 * @return Collection of TrackingView
	 * @throws BbmFinderException Thrown if there is a problem finding the
	 *             TrackingView.
	 */
	public Collection getTrackingViews(ID userID) throws BbmFinderException {
		// Only BbmFinderException is caught and logged. Any unchecked exception passes through
		// without handleException, but cleanUp and methodFinish still run.
		methodStart("getTrackingViews", userID);
        
        TrackingViewDAO dao = new TrackingViewDAO();
        
        try {
            return dao.getTrackingViews(userID);
        } catch(BbmFinderException e){
            handleException(e);
            throw e;
        } finally {
            dao.cleanUp();
            methodFinish();
        }
        
	}
    
    /**
     * Finds all Tracking Views that have been created by a user and marked as invisible by this user.
     * 
     * @param userID the User ID
     * @throws BbmFinderException
     */
    public Collection getInvisibleTrackingViews(ID userID) throws BbmFinderException {
        methodStart("getInvisibleTrackingViews", userID);
        
        TrackingViewDAO dao = new TrackingViewDAO();
        
        try {
            // Same pattern as getTrackingViews. It differs only in the DAO query, which selects
            // the user's views flagged invisible.
            return dao.getInvisibleTrackingViews(userID);
        } catch(BbmFinderException e){
            handleException(e);
            throw e;
        } finally {
            dao.cleanUp();
            methodFinish();
        }
        
    }

    /**
     * Gets a TrackingView by Tracking View ID.
     * @param tvID The Tracking View ID.
     * @return TrackingView The TrackingView.
     * @throws BbmFinderException Thrown if there is a problem finding the
     * 			Tracking View. 
     */
    public TrackingView getTrackingViewByID(ID tvID) throws BbmFinderException {
        methodStart("getTrackingViewByID", tvID);
        
        TrackingViewDAO dao = new TrackingViewDAO();
        
        try {
            // Reads through TrackingViewDAO. A history view ID should go through
            // getHistoryTrackingViewByID, which uses the history DAO.
            return dao.getTrackingViewByID(tvID);            
        } catch(BbmFinderException e){
            handleException(e);
            throw e;
        } finally {
            dao.cleanUp();
            methodFinish();
        }
        
    }
    
    /**
     * Gets a HistoryTrackingView by Tracking View ID.
     * @param tvID The Tracking View ID.
     * @return HistoryTrackingView The HistoryTrackingView.
     * @throws BbmFinderException Thrown if there is a problem finding the
     * 			Tracking View. 
     */
    public HistoryTrackingView getHistoryTrackingViewByID(ID tvID) throws BbmFinderException {
        methodStart("getHistoryTrackingViewByID", tvID);
        
        HistoryTrackingViewDAO dao = new HistoryTrackingViewDAO();
        
        try {
            return dao.getHistoryTrackingViewByID(tvID);            
        } catch(BbmFinderException e){
            handleException(e);
            throw e;
        } finally {
            dao.cleanUp();
            methodFinish();
        }
        
    }
    
    /**
     * Gets a HistoryTrackingView by user ID.
     * @param userID The User ID.
     * @return HistoryTrackingView The HistoryTrackingView.
     * @throws BbmFinderException Thrown if there is a problem finding the
     * 			Tracking View. 
     */
    public HistoryTrackingView getHistoryTrackingViewByUserID(ID userID) throws BbmFinderException {
        methodStart("getHistoryTrackingViewByUserID", userID);
        
        HistoryTrackingViewDAO dao = new HistoryTrackingViewDAO();
        
        try {
            // Same DAO lookup that createTrackingView uses to find a user's existing history view.
            return dao.getHistoryTrackingView( userID );            
        } catch(BbmFinderException e){
            handleException(e);
            throw e;
        } finally {
            dao.cleanUp();
            methodFinish();
        }
        
    }
	

    public void updateTrackingView( TrackingView tv ) throws BbmUpdateException {
        // Mirrors createTrackingView's split by view kind, but a history view is updated directly
        // with no existence check. A regular view is name-checked first, and a clash throws
        // BbmUpdateDuplicateKeyException, which is rethrown as it is. Everything else is wrapped
        // in BbmUpdateException.
        methodStart("updatTrackingView", tv);
        
    	//get user settings inorder to form viewsettings xml
    	DAOBase<TrackingView> dao = null;
    	try{    		
    		tv.saveChartDef();
        	if( tv instanceof HistoryTrackingView ){
            	dao = new HistoryTrackingViewDAO();
            }else{
            	dao = new TrackingViewDAO();
                
                if( ((TrackingViewDAO)dao).checkSameName(tv))
					throw new BbmUpdateDuplicateKeyException("DUPLICATE_TVNAME"); 
            }
            
    		dao.updateObject(tv);
         } catch (BbmUpdateDuplicateKeyException e) {
             handleException(e);
             throw e;   
         } catch (Exception e) {
             handleException(e);
            throw new BbmUpdateException(e);
        } finally {
    		if( dao != null ){
    			dao.cleanUp();
    		}
            methodFinish();
        }
    }
    

	/**
     * Remove a TrackingView by Tracking View ID.
     * @param tvID The Tracking View ID.
	 */
	public void removeTrackingView(ID tvID) throws BbmRemoveException {
        methodStart("removeTrackingView", tvID);
        
        // Always uses TrackingViewDAO, whatever kind of view the ID belongs to.
        TrackingViewDAO dao = new TrackingViewDAO();
        
        try {
            dao.deleteObject(tvID);
        } catch (Exception e) {
            handleException(e);
			throw new BbmRemoveException(e);
		} finally {
            dao.cleanUp();
            methodFinish();
        }
		
	}
	
	/**
	 * Get TrendingConfig for a scheduling period
	 * @return TrendingConfig object
	 */
	public TrendingConfig getTrendingConfigBySP( ID spID)throws BbmFinderException{
		methodStart("getTrendingConfigBySP",spID);
		
		TrendingConfigDAO dao = new TrendingConfigDAO();
		try{
			// Looks the configuration up by scheduling period ID rather than by its own ID. Any
			// failure, checked or not, becomes a BbmFinderException.
			return dao.getTrendingConfig(spID);			
		} catch (Exception e) {
            handleException(e);
			throw new BbmFinderException(e);
		} finally {
            dao.cleanUp();
            methodFinish();
        }
		
		
	}
	/**
	 * Get TrendingConfig by its ID
	 * @return TrendingConfig object
	 */
	public TrendingConfig getTrendingConfig( ID id)throws BbmFinderException{
		methodStart("getTrendingConfig",id);
		
		TrendingConfigDAO dao = new TrendingConfigDAO();
		try{
			// The cast means a result of another type fails with ClassCastException, which is then
			// wrapped like any other failure.
			return (TrendingConfig)dao.getObjectByID(id);
		} catch (Exception e) {
            handleException(e);
			throw new BbmFinderException(e);
		} finally {
            dao.cleanUp();
            methodFinish();
        }		
		
	}
	
	
	/**
	 * Creates a TrendingConfig
	 */
	public void createTrendingConfig( TrendingConfig config)throws BbmCreateException{
		methodStart("creatTrendingConfig",config);
			
		TrendingConfigDAO dao = new TrendingConfigDAO();
		try{
			// Creation goes through the DAO's own createTrendingConfig, not DAOEJBUtil. No ID is
			// returned to the caller.
			dao.createTrendingConfig(config);
		} catch (Exception e) {
			handleException(e);
			throw new BbmCreateException(e);
		} finally {
			dao.cleanUp();
            methodFinish();
		}
		
	}
	
	/**
	 * Updates a TrendingConfig
	 */
	public void updateTrendingConfig( TrendingConfig config)throws BbmUpdateException{
		methodStart("updateTrendingConfig", config);

		TrendingConfigDAO dao = new TrendingConfigDAO();
		try{
			// Any DAO failure comes back as BbmUpdateException, with the original as cause.
			dao.updateTrendingConfig(config);
		} catch (Exception e) {
            handleException(e);
			throw new BbmUpdateException(e);
		} finally {
            dao.cleanUp();
            methodFinish();
        }
		
	}
    /**
     * method to get all required trace cube data for a given tracking view's settings, 
     * for real queues or a non-real queue; for a non-real queue the sub queue data is combined.
     * 
     * @param queueCol Collection<ID> of real queues OR a non-real queue
     * @return HashMap<ID,TraceCube[]> : Key Queue ID, Value, array of Trace cubes (in metacubes type sequence)
     * @throws BbmFinderException
     */
    public HashMap<ID,TraceCube[]> getTraceCubesByTrackingView( TrackingView tv, ID campaignID, Collection<ID> queueCol, Date start, Date end) throws BbmFinderException{

        methodStart("getTraceCubesByTrackingView", tv, campaignID, queueCol, start, end);
        // Whether a campaign was given changes which meta cubes the view asks to load. The array
        // index of each meta cube becomes the slot index in every returned TraceCube array.
        boolean z = (campaignID != null);
        
        try{
        	
        	TraceCube[] metaCubes = tv.getMetaTCForLoad(z);
        	// A set copy of the requested IDs, so duplicates collapse. For a single queue with
        	// sub-queues it is replaced by the sub-queue IDs.
        	HashSet<ID> realQueCol = new HashSet<ID>();       	
        	realQueCol.addAll(queueCol);
        	// qType stays 0 unless a single requested queue has sub-queues. Later branches test it
        	// against 1 and 2, the queue types that come from getQueueType.
        	int qType = 0;
        	ID nrQueID = null;
        	ID orgNrQueID = null;
        	Collection<Queue> queuesCol = new ArrayList<Queue>();
        	if( !queueCol.isEmpty()){
        		queuesCol = m_WorkloadManager.getQueuesByIDs(queueCol);
        		// For any single found queue, nrQueID and orgNrQueID record the requested ID, even
        		// without sub-queues. orgNrQueID keeps the original after nrQueID may be switched
        		// to the combined key.
        		if( queueCol.size() == 1 && !queuesCol.isEmpty() ){
        			nrQueID = queueCol.iterator().next();
        			orgNrQueID = nrQueID;
        			Queue q = queuesCol.iterator().next();
        			// Example: a request for {Q10} whose sub-queues are Q11 and Q12 leaves
        			// realQueCol as {Q11, Q12}. queuesCol is then reloaded with those two Queue
        			// objects, so raw loads and campaign matching work on the sub-queues.
        			if( q.doesQueueHaveSubQs() ){
        				qType = q.getQueueType();
        				realQueCol.clear();
        				Collection<ID> subQCol = m_WorkloadManager.getSubQueues(Collections.singletonList(q.getID()) );
        				realQueCol.addAll(subQCol);
        				queuesCol = m_WorkloadManager.getQueuesByIDs(realQueCol);
        			}
        		}else if( queueCol.size() == 1 && queuesCol.isEmpty() ){
		    		//a virtual queue (for all ivr queues) is passed in but this queue is not part of scheduling/ full masterqueue set of this campaign
		    		//then return empty queue map
		    		return new HashMap<ID,TraceCube[]>();
		    	}
        	}        	
        	
            // Maps a queue ID to a five-slot array, where each slot holds the cube loaded for the
            // meta cube with that index.
            HashMap<ID,TraceCube[]> queueCubeMap = new HashMap<ID,TraceCube[]>(realQueCol.size());
            Collection<TimePeriod> mergedClosedPeriod = null;
            
            if(campaignID!=null) {
            	// Closed periods from hours of operation are computed only when a campaign is
            	// given and the view uses hours of operation. They use the campaign's time zone
            	// over the requested window.
            	if( tv.useHOO() ){
                    Campaign cpg = m_CampaignManager.getCampaignByID(campaignID);	
                    Collection<CampaignHOO> cpgHOOCol = m_CampaignManager.getCampaignHOOAssignments(campaignID,start,end);
                    CampaignHOOPeriod cpgPeriod = new CampaignHOOPeriod(start,end, cpg.getTimeZone(),cpgHOOCol);                    
                    mergedClosedPeriod = cpgPeriod.getClosePeriods(start,end);  
                }
            }
            // CampaignQueue map stores queueID=>list of CampaignQueue
            HashMap<ID,ArrayList<CampaignQueue>> queueCpgMap = new HashMap<ID,ArrayList<CampaignQueue>>(realQueCol.size());
            if(campaignID!=null) { 
	        	// Assignments in the window include linked sub-queues. They feed both maps below.
	        	Collection<CampaignQueue> cpgQueCol = m_CampaignManager.getCampaignQueueAndLinkedSubQueueAssignments(campaignID, start, end);
	
	        	Map<ID,CampaignQueue> cpgQueMap = new HashMap<ID,CampaignQueue>(cpgQueCol.size());
	        	Iterator<CampaignQueue> i = cpgQueCol.iterator();
	        	while (i.hasNext()) {
	        		CampaignQueue cq = i.next();
	        		// cpgQueMap keeps one assignment per queue ID, so a later one for the same
	        		// queue replaces an earlier one. queueCpgMap keeps every assignment, but only
	        		// for requested IDs.
	        		cpgQueMap.put(cq.getQueueID(),cq);
	        		//for combined queue list of campaign queue times should be stored
	        		//so do not iterate over queue col
	        		if( queueCol.contains(cq.getQueueID())){
	        			ArrayList<CampaignQueue> cqList = queueCpgMap.get(cq.getQueueID());
	        			if( cqList == null)
	        				cqList = new ArrayList<CampaignQueue>();
	        			cqList.add(cq);
	        			queueCpgMap.put(cq.getQueueID(),cqList);
	        		}
	        	}
	        	
	        	// Second pass over the loaded Queue objects, which are the sub-queues when the
	        	// request was expanded.
	        	Iterator<Queue> it = queuesCol.iterator();
	        	while( it.hasNext() ){
	        		Queue queue = it.next();
	        		boolean isSubQofVQ = false;
	        		ID partialCheckQID = queue.getID();
	        		
	        		// When the parent's type is 2, the assignment is looked up under the parent's
	        		// ID instead of the queue's own.
	        		if( queue.getParentID() != null ){
	        			Queue parent = m_WorkloadManager.getQueueByID(queue.getParentID());
	        			if( parent.getQueueType() == 2 ){
	        				partialCheckQID = parent.getID();
	        				isSubQofVQ = true;
	        			}
	        		}
	        		
	        		if( cpgQueMap.containsKey(partialCheckQID)){
	        			// The object taken from cpgQueMap is the single stored instance. Under a
	        			// type 2 parent, setQueueID relabels that instance in place before it is
	        			// added to the sub-queue's list.
	        			CampaignQueue cq = cpgQueMap.get(partialCheckQID);
	        			// for virtual queue, each sub queue must have it's own campaign queue object
	        			if( isSubQofVQ )
	        				cq.setQueueID(queue.getID());
	        			ArrayList<CampaignQueue> cqList = queueCpgMap.get(queue.getID());
	        			if( cqList == null)
	        				cqList = new ArrayList<CampaignQueue>();
	        			cqList.add(cq);
	        			queueCpgMap.put(queue.getID(),cqList);
	        		}
	        	}        		
        	}
	       	int cubeLen = metaCubes.length;
        	for (int i = 0; i < cubeLen; i++) {
		    	if( metaCubes[i] != null ){
		    		Collection<TraceCube> cubeCol = null;
		    		// Slot 0 is always loaded for the real or sub-queue set with the shorter
		    		// overload, whatever the queue type.
		    		if( i == 0 ){
		    			//realtime 
		    			cubeCol = m_timeSeriesManager.getRawMultipleQueuesTimeSeries(metaCubes[i],campaignID,realQueCol,start,end);
		    		}else{
		    			//for other than real time dropped queue should be inflated
		    			//IVR VQ, all require to return combined data 
		    			//EMAIL VQ, forecast, extended should be inflated 
		    			boolean isMergedCubesRequired = false;
		    			// Queue set for the other slots: for type 2, the requested parent ID. For
		    			// type 1, or any cube that is not a ServiceGoalTraceCube, the real or
		    			// sub-queue set. For the rest, meaning plain queues with a service goal
		    			// cube, the requested IDs.
		    			if( qType == 2 ){
		    				cubeCol = m_timeSeriesManager.getRawMultipleQueuesTimeSeries(metaCubes[i],campaignID,queueCol,start,end, isMergedCubesRequired,true,tv.isNoPhantoms());
		    			}else if( qType == 1 || !(metaCubes[i] instanceof ServiceGoalTraceCube) ){
		    				cubeCol = m_timeSeriesManager.getRawMultipleQueuesTimeSeries(metaCubes[i],campaignID,realQueCol,start,end, isMergedCubesRequired,true,tv.isNoPhantoms());
		    			}else{
		    				cubeCol = m_timeSeriesManager.getRawMultipleQueuesTimeSeries(metaCubes[i],campaignID,queueCol,start,end, isMergedCubesRequired,true,tv.isNoPhantoms());
		    			}
		    		}
					// Clipping to assignment windows runs only with a campaign and not for type 2
					// queues.
					if( cubeCol != null && campaignID != null && qType != 2 ){
						// by this time we need to zero out trace values which are out side campaign queue effective time
						Collection<TraceCube> clippedCol = new ArrayList<TraceCube>(cubeCol.size());
						Iterator<TraceCube> cubeIt = cubeCol.iterator();
						while( cubeIt.hasNext() ){
							TraceCube cube = cubeIt.next();							
							short[] types = cube.getTraceTypes();
							ID qID = cube.getQueueID();
	   						List<CampaignQueue> cqList = queueCpgMap.get(qID);
	   						if( cqList != null ){
		   						CampaignQueue cq = cqList.get(0);
		   						Date cubeStart = TraceUtil.snapDate(cube.getRawStartDate());
		   						Date cubeEnd =   TraceUtil.snapDate(cube.getRawEndDate());
		   						// A cube is left untouched only when exactly one assignment covers
		   						// its whole snapped span. Example: cube 08:00–12:00 with one
		   						// assignment 09:00–17:00 starts after the cube, so a clone is
		   						// made.
		   						if( !(cqList.size() == 1 && !cq.getStartTime().after(cubeStart) && !cq.getEndTime().before(cubeEnd))){		   							
		   							TraceCube fixedCube = cube.cloneTraceCube();
		   							fixedCube.setQueueID(qID);
		   							Iterator<CampaignQueue> cqIt = cqList.iterator();
									while( cqIt.hasNext() ){
										cq = cqIt. next();
										// Each assignment window is clipped to the cube span. In
										// the example, 09:00–17:00 becomes 09:00–12:00, and the
										// values read for that window are written from 09:00.
										Date cqStart = ( cq.getStartTime().before(cubeStart) )? cubeStart: cq.getStartTime();
										Date cqEnd = ( cq.getEndTime().after(cubeEnd) )? cubeEnd: cq.getEndTime();
		   								for( int t=0; t < types.length; t++ )		   								
		   									fixedCube.setTraceValue( types[t], cube.getTraceValueD(types[t], cqStart, cqEnd), cqStart );
		   								// After the first assignment, cube refers to the clone, so
		   								// any later assignment reads from the clone and not from
		   								// the loaded cube.
		   								cube = fixedCube;
									}
		   						}
	   						}else{
	   							//initialize all the time intervals with -2.147483648E9
	   							for( int t=0; t < types.length; t++ )
		   							cube.initTraceValue( types[t], -2.147483648E9 );
	   						}
							clippedCol.add(cube);
						}
						cubeCol = clippedCol;
					}
   					// One value per trace type of this meta cube, all set to the same constant. It
   					// is written over every closed-period interval below.
   					int[] OFFCHUNK = new int[(metaCubes[i].getTraceTypes()).length];
   					Arrays.fill(OFFCHUNK,-2147483647);
					if( cubeCol != null && mergedClosedPeriod != null && !mergedClosedPeriod.isEmpty() ){				
						Iterator<TimePeriod> it = mergedClosedPeriod.iterator();
						while( it.hasNext()){
							TimePeriod period = it.next();
							Date pStart = TraceUtil.snapDate( period.getStartTime());
							Date pEnd = period.getEndTime();
							// The do-while writes at least once per period, even if the snapped
							// start is not before the end. Example: a snapped start of 09:00 and
							// an end of 09:40 writes 09:00, 09:15 and 09:30, then 09:45 stops the
							// loop.
							do{
								Iterator<TraceCube> cubeIt = cubeCol.iterator();
								while( cubeIt.hasNext() ){
									TraceCube cube = cubeIt.next();
									cube.setTraceValue(metaCubes[i].getTraceTypes(), OFFCHUNK, pStart);
								}
								// advance by one 15 minute interval
								pStart = new Date(pStart.getTime()+900000L); 
								
							}while( pStart.before(pEnd) );						
	   					}
					}
					
					if( cubeCol != null ){
						Iterator<TraceCube> it = cubeCol.iterator();
						while( it.hasNext()){
							TraceCube cube = it.next();
		   					// Each cube is filed under its own queue ID in slot i. A queue missing
		   					// from one load simply leaves that slot null.
		   					TraceCube[] realCubes = queueCubeMap.get(cube.getQueueID());
							if(realCubes == null)
									realCubes = new TraceCube[5];
							realCubes[i] = cube;
		   					queueCubeMap.put(cube.getQueueID(),realCubes);
						}
					}
				}
			}        	
        	//after phantom cube
        	if(Queue.doesQueueHaveSubQs(qType)){
        		// Runs only for queue types that have sub-queues. With trending and type 1, the
        		// combined result is keyed by the combined ID and the requested queue's entry is
        		// removed afterwards. keepCombineOnly is true without trending, and always true
        		// for type 2.
        		ID dqID = nrQueID;
        		if( tv.useTrending() && qType == 1 )
        			nrQueID = comQueID;
        			boolean keepCombineOnly =
        				(!tv.useTrending())? true:false; 
        			if( qType == 2 )
        				keepCombineOnly = true;
        			TraceOperatorAdapter.combineCubeMap(queueCubeMap, metaCubes, keepCombineOnly, nrQueID, true, WhatIfMode);
        			if( tv.useTrending() && qType == 1 )
        				queueCubeMap.remove(dqID);        		
        	}
			//add actual staffing self data for real time data cube
			TraceCube[] nrQueCubes = queueCubeMap.get(nrQueID);
        	// Only a single requested queue whose slot 0 meta cube has trace type 6 gets actual
        	// staffing. It is loaded for the originally requested queue, not its sub-queues. Slot
        	// 0 is created over the full window if missing, and type 6 is copied from the first
        	// returned cube.
        	if( orgNrQueID != null && metaCubes[0]!=null && TraceUtil.containTraceType(metaCubes[0], (short) 6 )){
        		Collection<TraceCube> cubeCol = m_timeSeriesManager.getRawMultipleQueuesTimeSeries(TraceUtil.META_ACTUAL_STAFFING, campaignID, Collections.singletonList(orgNrQueID),start,end);
        		if( nrQueCubes[0] == null ){
        			nrQueCubes[0] = metaCubes[0].newInstance(nrQueID, start, end, metaCubes[0].getTraceTypes());        			
        		}
        		if(!cubeCol.isEmpty() ){
        			TraceCube stfCube = cubeCol.iterator().next();
        			nrQueCubes[0].setTraceValue((short) 6, stfCube.getTraceValueD((short) 6));
        		}
        	}
       	
        	// Aggregate values are computed last, after filling, clipping, blanking and combining.
        	Iterator<TraceCube[]> iterator = queueCubeMap.values().iterator();
        	while( iterator.hasNext() ){
        		TraceCube[] queCubes = iterator.next();
        		TraceOperatorAdapter.calcComputedValuesForAggrForcastTraceCubes(queCubes);
        	}
        	return queueCubeMap;
        	
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            methodFinish();
        }
    	
    }    
    
    /**
     * method to get all required entity's combine trace cube data for a given tracking view's settings. 
     * @return HashMap<ID,TraceCube[]> : Key Queue ID[-1 queueID holds (combined for campaign ), or campaign ID(multi site mode)], 
     * Value, array of Trace cubes (in metacubes type sequence)
     * @throws BbmFinderException
     */
    public HashMap<ID,TraceCube[]> getTraceCubesByTrackingView( TrackingView tv, ID campaignID, ID mediaID, Date start, Date end) throws BbmFinderException{
    	// Media-based overload, the same as calling getCombineTraceCubesByTrackingView with
    	// needAllValid set to true.
    	return getCombineTraceCubesByTrackingView(tv,campaignID, mediaID, start, end);
    }	
    public HashMap<ID,TraceCube[]> getCombineTraceCubesByTrackingView( TrackingView tv, ID campaignID, ID mediaID, Date start, Date end) throws BbmFinderException{
    	return getCombineTraceCubesByTrackingView(tv,campaignID, mediaID, start, end, true);
    }
    
    public HashMap<ID,TraceCube[]> getCombineTraceCubesByTrackingView( TrackingView tv, ID campaignID, ID mediaID, Date start, Date end,boolean needAllValid) throws BbmFinderException{

        // Loads combined data per campaign, or per sub-campaign in multi-site mode, where any
        // sub-campaign puts it in that mode. It then reduces the results to one map keyed by the
        // combined ID, by queue ID or by campaign ID.
        methodStart("getCombineTraceCubesByTrackingView", tv, campaignID, mediaID, start, end);

        try{
        	// Maps each campaign or sub-campaign ID to its combined queue cube map.
        	Map<ID,Map<ID,TraceCube[]>> finalqueueCubeMap = new HashMap<ID, Map<ID,TraceCube[]>>();
        	HashMap<ID,TraceCube[]> queueCubeMap ;
        	TraceCube[] metaCubes = tv.getMetaTCForLoad(true);
        	Collection<TimePeriod> mergedClosedPeriod = null;
            // Closed periods come from the given campaign only, and are applied to every
            // sub-campaign's cubes as well.
            if( tv.useHOO() ){
                Campaign cpg = m_CampaignManager.getCampaignByID(campaignID);	
                Collection<CampaignHOO> cpgHOOCol = m_CampaignManager.getCampaignHOOAssignments(campaignID,start,end);
                CampaignHOOPeriod cpgPeriod = new CampaignHOOPeriod(start,end, cpg.getTimeZone(),cpgHOOCol);                    
                mergedClosedPeriod = cpgPeriod.getClosePeriods(start,end);  
            }
            //get child campaigns; having any means multi site mode
            Collection<ID> subCpgIDs = m_CampaignManager.getSubCampaignIDs(campaignID);
            boolean multiSiteMode = !subCpgIDs.isEmpty();
            if( subCpgIDs.isEmpty() ){
            	subCpgIDs = new ArrayList<ID>();
            	subCpgIDs.add(campaignID);
            }
            // Defaults to true. In multi-site mode only the first scheduling period returned is
            // consulted, and with no periods the default stays.
            boolean skillBased = true;
            if( multiSiteMode ){
            	Collection<SchedulingPeriod> spCol = m_CampaignManager.getSchedulingPeriods(campaignID, start, end);
				Iterator<SchedulingPeriod> it = spCol.iterator();
				if(it.hasNext()){
				    SchedulingPeriod sp = it.next();
					skillBased = sp.getSkillBased();
				}
            } 
            Iterator<ID> cpgIT = subCpgIDs.iterator();
            while( cpgIT.hasNext() ){
            	ID cpgID = cpgIT.next();
		    	queueCubeMap = new HashMap<ID,TraceCube[]>();
		    	for (int i = 0; i < metaCubes.length; i++) {
		    		if( metaCubes[i] != null ){
		    			// One combined-queue load per meta cube slot, for this campaign and media.
		    			Collection<TraceCube> cubeCol = m_timeSeriesManager.getRawCombinedQueuesTimeSeries(metaCubes[i],cpgID,mediaID,start,end, false, tv.isNoPhantoms());
						if( cubeCol != null && mergedClosedPeriod != null && !mergedClosedPeriod.isEmpty() ){
							int[] OFFCHUNK = new int[(metaCubes[i].getTraceTypes()).length];
		   					Arrays.fill(OFFCHUNK,-2147483647);
							Iterator<TimePeriod> it = mergedClosedPeriod.iterator();
							while( it.hasNext()){
								TimePeriod period = it.next();
								Date pStart = TraceUtil.snapDate( period.getStartTime());
								Date pEnd = period.getEndTime();
								do{
									Iterator<TraceCube> cubeIt = cubeCol.iterator();
									while( cubeIt.hasNext() ){
										TraceCube cube = cubeIt.next();
										cube.setTraceValue(metaCubes[i].getTraceTypes(), OFFCHUNK, pStart);
									}
									pStart = new Date(pStart.getTime()+900000L); 
									
								}while( pStart.before(pEnd) );						
		   					}
						}
		   				if( cubeCol != null){
		   					Iterator<TraceCube> it = cubeCol.iterator();
		   					while( it.hasNext()){
		   						TraceCube cube = it.next();
		   						TraceCube[] realCubes = queueCubeMap.get(cube.getQueueID());
		   						if(realCubes == null)
		   								realCubes = new TraceCube[5];
		   						realCubes[i] = cube;
		   						queueCubeMap.put(cube.getQueueID(),realCubes);
		   					}
		   				}
		    		}
		    	}
		        	        	
	        	// Unlike the queue-based path, aggregates are computed before combining here.
	        	Iterator<TraceCube[]> iterator = queueCubeMap.values().iterator();
	        	while( iterator.hasNext() ){
	        		TraceCube[] queCubes = iterator.next();
	        		TraceOperatorAdapter.calcComputedValuesForAggrForcastTraceCubes(queCubes);
	        	}
	        	try {
	        		// keepCombineOnly is false, so per-queue entries stay beside the combined
	        		// entry. Whether every value must be valid is passed through from
	        		// needAllValid.
	        		finalqueueCubeMap.put(cpgID, TraceOperatorAdapter.combineCubeMap(queueCubeMap, metaCubes, false, comQueID, needAllValid, WhatIfMode));	
				} catch (Exception e) {
					// On failure, each queue ID and its five slot contents go to the debug log,
					// and the exception is rethrown for the outer catch to wrap.
					if( queueCubeMap != null ){
						StringBuffer cubeMapStr = new StringBuffer(2000);
						Iterator<ID> keyIt = queueCubeMap.keySet().iterator();
						while( keyIt.hasNext() ){
							ID queID = keyIt.next();
							cubeMapStr.append("QueueID ").append(queID);
							TraceCube[] realCubes = queueCubeMap.get(queID);
							if(realCubes != null ){
								for (int i = 0; i < realCubes.length; i++)
									cubeMapStr.append(" Element").append(i).append(": ").append(realCubes[i]);
							}							
						}
						m_cat.debug("Queue CubeMap "+cubeMapStr);
					}
					throw e;
				}	        		
	        	
	        	if( metaCubes[0]!=null && TraceUtil.containTraceType(metaCubes[0], (short) 6 )){
	        		// Actual staffing needs at least one scheduling period in the window,
	        		// otherwise it is skipped. Each staffing row is rounded and written into the
	        		// combined slot 0 at that row's interval, and the slot is created and
	        		// initialised first if it is missing.
	        		Collection<SchedulingPeriod> spCol = m_CampaignManager.getSchedulingPeriods(cpgID, start, end);
	        		Set<ID> spIDSet = new HashSet<ID>(spCol.size());
	        		Iterator<SchedulingPeriod> itSp = spCol.iterator();
	        		while(itSp.hasNext()){
	        			SchedulingPeriod sp = itSp.next();
	        			spIDSet.add(sp.getID());
	        		}
	        		if(!spIDSet.isEmpty()){
	        			Collection<CombinedQueueStaffing> stfCol = m_timeSeriesManager.getCombinedQueueStaffing(cpgID,mediaID,spIDSet, start, end);
	        			if(!stfCol.isEmpty()){
	        				Map<ID, TraceCube[]> cubeMap = finalqueueCubeMap.get(cpgID);
	        				TraceCube[] cmbCubes = cubeMap.get(comQueID);
	        				if( cmbCubes[0] == null ){
	        					cmbCubes[0] = TraceUtil.newInstance(metaCubes[0], null, start, end);
	        					//initialize for requested actual staffing trace type
	        					short[] actTypes = metaCubes[0].getTraceTypes();
	        					for( int t=0; t < actTypes.length; t++)
	        						cmbCubes[0].initTraceValue(actTypes[t], -2.147483648E9 );
	        				}
	        				Iterator<CombinedQueueStaffing> stfIt = stfCol.iterator();
	        				while(stfIt.hasNext()){
	        					CombinedQueueStaffing stf = stfIt.next();
	        					cmbCubes[0].setTraceValue((short) 6, TraceUtil.roundDouble(stf.getStaffing()), stf.getTimeInterval(),true);
	        				}
	        			}
	        		}
	        	}
            }
            Map<ID, TraceCube[]> cpgMap = null;
            // Single-site: the campaign's own map is returned. Without trending it is cut down to
            // the combined entry alone.
            if( !multiSiteMode ){
            	cpgMap = finalqueueCubeMap.get(campaignID);
            	if( !tv.useTrending() ) {
            		TraceCube[] cmbCubes = cpgMap.get(comQueID);
            		cpgMap.clear();
            		cpgMap.put(comQueID, cmbCubes);
            	}
            }else{
            	// Multi-site skill-based: every sub-campaign's per-queue entries are merged
            	// without their combined entries, and for a queue ID present in two sub-campaigns
            	// the later one wins. Otherwise each sub-campaign adds one entry, keyed by its
            	// campaign ID, holding its combined cubes.
            	cpgMap = new HashMap<ID, TraceCube[]>();
            	Iterator<ID> cpgIT1 = subCpgIDs.iterator();
                while( cpgIT1.hasNext() ){
                	ID cpgID = cpgIT1.next();
                	Map<ID, TraceCube[]> queueCubeMap1 = finalqueueCubeMap.get(cpgID);
                	if(skillBased){
	                	queueCubeMap1.remove(comQueID);
	                	cpgMap.putAll(queueCubeMap1);
                	}else
                		cpgMap.put(cpgID, queueCubeMap1.get(comQueID));
                }
                // The merged map is combined again under the combined ID, keeping only that entry
                // unless the view uses trending.
                TraceOperatorAdapter.combineCubeMap(cpgMap,  metaCubes, (!tv.useTrending()? true:false), comQueID, true, WhatIfMode);
    	        if( metaCubes[0]!=null && TraceUtil.containTraceType(metaCubes[0], (short) 6 )){
	        		// Staffing for the parent campaign. Unlike the per-campaign step, the service
	        		// is called even when the period ID set is empty.
	        		Collection<SchedulingPeriod> spCol = m_CampaignManager.getSchedulingPeriods(campaignID, start, end);
	        		Set<ID> spIDSet = new HashSet<ID>(spCol.size());
	        		Iterator<SchedulingPeriod> itSp = spCol.iterator();
	        		while(itSp.hasNext()){
	        			SchedulingPeriod sp = itSp.next();
	        			spIDSet.add(sp.getID());
	        		}
	        		Collection<CombinedQueueStaffing> stfCol = m_timeSeriesManager.getCombinedQueueStaffing(campaignID,mediaID,spIDSet, start, end);
	        		if(!stfCol.isEmpty()){
        				TraceCube[] cmbCubes = cpgMap.get(comQueID);
        				if( cmbCubes[0] == null ){
        					cmbCubes[0] = TraceUtil.newInstance(metaCubes[0], null, start, end);
        					//initialize for requested actual staffing trace type
        					short[] actTypes = metaCubes[0].getTraceTypes();
        					for( int t=0; t < actTypes.length; t++)
        						cmbCubes[0].initTraceValue(actTypes[t], -2.147483648E9 );
        				}
        				Iterator<CombinedQueueStaffing> stfIt = stfCol.iterator();
        				while(stfIt.hasNext()){
        					CombinedQueueStaffing stf = stfIt.next();
        					cmbCubes[0].setTraceValue((short) 6, TraceUtil.roundDouble(stf.getStaffing()), stf.getTimeInterval(),true);
        				}
	        		}
    	        }
                // Example: sub-campaigns 12 and 15 are rekeyed as -12 and -15. An ID of -1 is
                // skipped so it never collides with the combined entry.
                if( tv.useTrending() ){
                	//negate all sub campaign IDs
                	for (ID id : subCpgIDs) {
						if( id.toInt() != -1 ){
							TraceCube[] obj = cpgMap.remove(id);
							if( obj != null )
								cpgMap.put(new ID(id.toInt()*-1), obj);							
						}
					}                	
                }
            }
        	return (HashMap)cpgMap;
        	
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            methodFinish();
        }
    	
    }    
       
    /**
     * to get the latest operational raw trace cubes from database
     * @param queueCol queues to load, or null for the combined campaign data
     * @throws BbmFinderException
     */
    public HashMap<ID,TraceCube[]> getRefreshedTraceCubes( TrackingView tv, ID campaignID, ID mediaID, Collection<ID> queueCol, Date start, Date end, Date lastCheck) throws BbmFinderException{

        // The queue collection is logged in place of the media ID when queues are given.
        if( queueCol == null ){
            methodStart("getRefreshedTraceCubes", tv, campaignID, mediaID, start, end);        	
        }else{
            methodStart("getRefreshedTraceCubes", tv, campaignID, queueCol, start, end);        	
        }
        
        try{
        	
        	HashMap<ID,TraceCube[]> queueCubeMap = new HashMap<ID,TraceCube[]>();
            Collection<TimePeriod> mergedClosedPeriod = null;
            // Hours-of-operation blanking needs a campaign, since its time zone and assignments
            // come from it.
            if( tv.useHOO() && campaignID != null ){
                Campaign cpg = m_CampaignManager.getCampaignByID(campaignID);	
                Collection<CampaignHOO> cpgHOOCol = m_CampaignManager.getCampaignHOOAssignments(campaignID,start,end);
                CampaignHOOPeriod cpgPeriod = new CampaignHOOPeriod(start,end, cpg.getTimeZone(),cpgHOOCol);                    
                mergedClosedPeriod = cpgPeriod.getClosePeriods(start,end);  
            }
        	
    		ID nrQueID = null;
            // A null or empty queue collection takes the combined refresh path for the campaign
            // and media.
            if( queueCol != null && !queueCol.isEmpty() ){
            	HashSet<ID> realQueCol = new HashSet<ID>();
            	realQueCol.addAll(queueCol);
            	int qType = 0;
        		
            	// A single unknown queue gives an empty map. A single queue with sub-queues is
            	// refreshed as one array stored under its own ID, built from its sub-queue set and
            	// type. Here nrQueID is set only in that case.
            	if( !queueCol.isEmpty() && queueCol.size() == 1 ){
            		Collection<Queue> queuesCol = m_WorkloadManager.getQueuesByIDs(queueCol);
	        		// An empty result returns an empty map, as the load path does.
	        		if( queuesCol.isEmpty() )
	        			return queueCubeMap;
	        		Queue q = queuesCol.iterator().next();
	        		if( q.doesQueueHaveSubQs() ){
	        			qType = q.getQueueType();
	        			nrQueID = queueCol.iterator().next();
	        			realQueCol.clear();
	        			Collection<ID> subQCol = m_WorkloadManager.getSubQueues(Collections.singletonList(q.getID()) );
	        			realQueCol.addAll(subQCol);
	        		}
            	}
            	
            	if(!Queue.doesQueueHaveSubQs(qType))
		            queueCubeMap = m_timeSeriesManager.getRefreshedRawMultipleQueuesTimeSeries(tv,campaignID,realQueCol,start,end,lastCheck);
            	else{
            		TraceCube[] cubes = m_timeSeriesManager.getRefreshedRawNonRealQueueTimeSeries(tv,campaignID,nrQueID, qType, realQueCol,start,end,lastCheck);
            		queueCubeMap.put(nrQueID, cubes);
            	}
            }else{
    			queueCubeMap = m_timeSeriesManager.getRefreshedRawCombinedQueuesTimeSeries(tv,campaignID,mediaID,start,end, lastCheck);
            }
			// Blanking here uses each cube's own trace types, where the load paths use the meta
			// cube's types, and steps through the period in the same 15-minute intervals.
			if( mergedClosedPeriod != null && !mergedClosedPeriod.isEmpty() ){
				Iterator<ID> itQueue = queueCubeMap.keySet().iterator();
				while(itQueue.hasNext()){
					TraceCube[] cubes = queueCubeMap.get(itQueue.next());
					for( int i= 0 ; i< cubes.length; i++){
						TraceCube cube =  cubes[i];
						if(cube != null ){
		   					int[] OFFCHUNK = new int[(cube.getTraceTypes()).length];
		   					Arrays.fill(OFFCHUNK,-2147483647);
							Iterator<TimePeriod> it = mergedClosedPeriod.iterator();
							while( it.hasNext()){
								TimePeriod period = it.next();
								Date pStart = TraceUtil.snapDate( period.getStartTime());
								Date pEnd = period.getEndTime();
								do{
									cube.setTraceValue(cube.getTraceTypes(), OFFCHUNK, pStart);
									pStart = new Date(pStart.getTime()+900000L); 
									
								}while( pStart.before(pEnd) );						
		   					}
						}
					}
				}
			} 
        	return queueCubeMap;        	
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            methodFinish();
        }        
    }
	
    /*
     * Get collection of PulseNote Business Objects
     */
    public Collection<PulseNoteBO> getPulseNotes(Collection<ID> queueIds,
			Date starttime, Date endtime) throws BbmFinderException {
    	
        methodStart("getPulseNotes", queueIds, starttime, endtime);
        PulseNoteDAO pulseNoteDao = new PulseNoteDAO();
        PulseNoteQueueDAO pulseNoteQueueDao = new PulseNoteQueueDAO();
		try {
			ArrayList<PulseNoteBO> pulseNoteBOCol = new ArrayList<PulseNoteBO>();
			// Notes for the given queues in the time window. An empty or null result returns an
			// empty list without querying links.
			Collection<PulseNote> notes = pulseNoteDao.getPulseNotes(queueIds,starttime, endtime);
			if( notes != null && notes.size() > 0) {
				ArrayList<ID> noteIds = new ArrayList<ID>();
				Iterator<PulseNote> notesIt = notes.iterator();
				while( notesIt.hasNext() ) {
					PulseNote pnote = notesIt.next();
					noteIds.add(pnote.getID());
				}
				// Maps note ID to its queue IDs. The links for all notes come from a single query.
				HashMap <ID,ArrayList<ID>> queueAssignments = new HashMap<ID,ArrayList<ID>>();
				Collection<PulseNoteQueue> pulseNoteQueues = pulseNoteQueueDao.getPulseNoteQueues(noteIds);
				if( pulseNoteQueues != null && pulseNoteQueues.size() > 0 ) {
					Iterator<PulseNoteQueue> queueIt = pulseNoteQueues.iterator();
					while( queueIt.hasNext()) {
						PulseNoteQueue pnq = queueIt.next();
						ID pnId = pnq.getPulseNoteId();
						ArrayList<ID> queueList = queueAssignments.get(pnId);
						if( queueList == null ) {
							queueList = new ArrayList<ID>();
						}
						queueList.add(pnq.getQueueId());
						queueAssignments.put(pnId,queueList);
					}
				}
				notesIt = notes.iterator();
				while( notesIt.hasNext() ) {
					PulseNote pnote = notesIt.next();
					PulseNoteBO pulseNoteBO = new PulseNoteBO(pnote);
					ID noteId = pnote.getID();
					Collection<ID> noteQueueIds = queueAssignments.get(noteId); 
					// Each note's linked queues are loaded as Queue objects and keyed by ID. A
					// note whose queues are not found ends up with an empty map.
					Collection<Queue> queues = m_WorkloadManager.getQueuesByIDs(noteQueueIds);
					HashMap <ID,Queue> queuesMap = new HashMap<ID,Queue>();
					if( queues != null){
						Iterator<Queue> qIt = queues.iterator();
						while( qIt.hasNext()){
							Queue q = qIt.next();
							queuesMap.put(q.getID(), q);
						}
					}
					pulseNoteBO.setQueues(new HashMap<ID,Queue>(queuesMap));
					pulseNoteBOCol.add(pulseNoteBO);
				}
			}
			return pulseNoteBOCol;
		} catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);   
        } finally {
        	pulseNoteDao.cleanUp();
        	pulseNoteQueueDao.cleanUp();
            methodFinish();
        }		
	}

	/**
	 * Inputs to getPulseNote only. savePulseNotes sorts by the action codes 1, 2 and 3 instead.
	 */
	public static final int ADD_PULSE_NOTE = 0;
	public static final int UPDATE_PULSE_NOTE = 1;
	public static final int DELETE_PULSE_NOTE = 2;

	/**
	 * Builds a PulseNote holding only what each action needs. Add copies creation and modification
	 * data, times, forecast usage and text, but no ID. Update carries the ID but no creation data.
	 * Delete carries only the ID. An unknown action gives an empty note, and a null input gives
	 * null. A null exclude flag becomes ForecastUsage.NONE.
	 */
	private PulseNote getPulseNote(PulseNoteBO noteBo, int actionType) {
		if( noteBo == null ) {
			return null;
		}
		PulseNote newNote = new PulseNote();
		switch( actionType ) {
		case ADD_PULSE_NOTE:
			newNote.setCreatedDate(noteBo.getCreatedDate());
			newNote.setCreatedBy(noteBo.getCreatedBy());
			newNote.setModifiedDate(noteBo.getModifiedDate());
			newNote.setModifiedBy(noteBo.getModifiedBy());
			newNote.setStartTime(noteBo.getStartTime());
			newNote.setEndTime(noteBo.getEndTime());
			newNote.setForecastUsageId((noteBo.getExcludeFromForeCast() != null ) ? noteBo.getExcludeFromForeCast():ForecastUsage.NONE); 
			newNote.setNote(noteBo.getNote());
			break;
		case UPDATE_PULSE_NOTE:
			newNote.setID(noteBo.getID());
			newNote.setModifiedDate(noteBo.getModifiedDate());
			newNote.setModifiedBy(noteBo.getModifiedBy());
			newNote.setStartTime(noteBo.getStartTime());
			newNote.setEndTime(noteBo.getEndTime());
			newNote.setForecastUsageId((noteBo.getExcludeFromForeCast() != null ) ? noteBo.getExcludeFromForeCast():ForecastUsage.NONE);
			newNote.setNote(noteBo.getNote());
		    break;
		case DELETE_PULSE_NOTE:
			newNote.setID(noteBo.getID());
			break;
		default:
			break;
		}
		return newNote;
	}
	
	/**
	 * One link row per queue ID, so repeated IDs produce repeated rows. It returns null if either
	 * argument is null.
	 */
	private Collection<PulseNoteQueue> getPulseNoteQueues(ID noteId, Collection<ID> queueIds) {
		if( noteId != null && queueIds != null ) {
			ArrayList<PulseNoteQueue> pulseNoteQueues = new ArrayList<PulseNoteQueue>();
			Iterator<ID> queueIt = queueIds.iterator();
			while( queueIt.hasNext() ) {
				ID queueId = queueIt.next();
				PulseNoteQueue pnq = new PulseNoteQueue();
				pnq.setPulseNoteId(noteId);
				pnq.setQueueId(queueId);
				pulseNoteQueues.add(pnq);
			}
			return pulseNoteQueues;
		}
		return null;
	}
	
	/*
	 * Adds, updates or deletes each note according to its action type
	 * (1 insert, 2 update, 3 delete).
	 */
	public void savePulseNotes(Collection<PulseNoteBO> notes) throws BbmException {
		// A null collection returns before methodStart, so nothing is logged.
		if( notes == null ) {
			return;
		}
        methodStart("savePulseNotes", notes);
        ArrayList <PulseNoteBO> addedNotes = new ArrayList<PulseNoteBO>();
		ArrayList <PulseNoteBO> updatedNotes = new ArrayList<PulseNoteBO>();
		ArrayList <PulseNoteBO> deletedNotes = new ArrayList<PulseNoteBO>();
		try {
	        Iterator<PulseNoteBO> noteIt = notes.iterator();
	        while( noteIt.hasNext() ) {
	        	PulseNoteBO note = noteIt.next();
	        	// Action types other than 1, 2 and 3 are ignored.
	        	switch (note.getActionType()) {
				case 1:
					addedNotes.add(note);
					break;
				case 2:
					updatedNotes.add(note);
					break;
				case 3:
					deletedNotes.add(note);
					break;
				default:
					break;
				}
	        }
	        // Groups run in the fixed order add, update, delete, and each group goes through its
	        // own public method.
	        if( addedNotes.size() > 0 ) {
	        	addPulseNotes(addedNotes);
	        }
	        if( updatedNotes.size() > 0 ) {
	        	updatePulseNotes(updatedNotes);
	        }
	        if( deletedNotes.size() > 0 ) {
	        	deletePulseNotes(deletedNotes);
	        }
		} catch (Exception e) {
            handleException(e);
            throw new BbmException(e);   
        } finally {
            methodFinish();
        }
	}

	
	public void addPulseNotes(Collection<PulseNoteBO> notes) throws BbmCreateException {
		if( notes == null )
			return;
        methodStart("addPulseNotes",notes);
		try {
			Iterator<PulseNoteBO> noteIt = notes.iterator();
			while( noteIt.hasNext() ) {
				PulseNoteBO note = noteIt.next();
				// The first failing note stops the loop. The notes before it stay added, and the
				// error is wrapped again.
				addPulseNote(note);
			}
		} catch (Exception e) {
            handleException(e);
            throw new BbmCreateException(e);   
        } finally {
            methodFinish();
        }

	}
    
	
	public void addPulseNote(PulseNoteBO note) throws BbmCreateException {
		if( note == null )
			return;
        methodStart("addPulseNote",note);
        PulseNoteDAO pulseNoteDao = new PulseNoteDAO();
        PulseNoteQueueDAO pulseNoteQueueDao = new PulseNoteQueueDAO();
		try {
			PulseNote newNote = getPulseNote(note,ADD_PULSE_NOTE);
			// The note row is created first to obtain the ID its link rows need. getQueues must
			// not return null, because its key set is read.
			ID newNoteId  = pulseNoteDao.createPulseNote(newNote);
			Map<ID, Queue> queues = note.getQueues();
			List<ID> queueIds = new ArrayList<ID>(queues.keySet());
			Collection<PulseNoteQueue> pulseNoteQueues = getPulseNoteQueues(newNoteId, queueIds);
			pulseNoteQueueDao.createObjects(pulseNoteQueues);
		} catch (Exception e) {
            handleException(e);
            throw new BbmCreateException(e);   
        } finally {
        	pulseNoteDao.cleanUp();
        	pulseNoteQueueDao.cleanUp();
            methodFinish();
        }
	}

	
	public void updatePulseNotes(Collection<PulseNoteBO> notes) throws BbmUpdateException {
		if( notes == null )
			return;
        methodStart("updatePulseNotes",notes);
        PulseNoteDAO pulseNoteDao = new PulseNoteDAO();
		try {
			Iterator<PulseNoteBO> noteIt = notes.iterator();
			while( noteIt.hasNext() ) {
				PulseNoteBO note = noteIt.next();
				// Each note is updated on its own. The first failure stops the loop and is wrapped
				// in BbmUpdateException.
				updatePulseNote(note);
			}
		} catch (Exception e) {
            handleException(e);
            throw new BbmUpdateException(e);    
        } finally {
        	pulseNoteDao.cleanUp();
            methodFinish();
        }
	}

	
	public void updatePulseNote(PulseNoteBO note) throws BbmUpdateException {
		if( note == null )
			return;
        methodStart("updatePulseNote",note);
        PulseNoteDAO pulseNoteDao = new PulseNoteDAO();
        PulseNoteQueueDAO pulseNoteQueueDao = new PulseNoteQueueDAO();
		try {
			PulseNote updNote = getPulseNote(note,UPDATE_PULSE_NOTE);
			// The note row is updated, then its queue links are reconciled against the queue IDs
			// the note now holds.
			pulseNoteDao.updatePulseNote(updNote);
			ArrayList<ID> noteIdList = new ArrayList<ID>();
			noteIdList.add(note.getID());
			
			Collection<PulseNoteQueue> curPnqs = pulseNoteQueueDao.getPulseNoteQueues(noteIdList);
			Map<ID, Queue> queues = note.getQueues();
			List<ID> queueIds = new ArrayList<ID>(queues.keySet());
			Collection<PulseNoteQueue> updPnqs = getPulseNoteQueues(note.getID(), queueIds);
			ArrayList<PulseNoteQueue> addedPnqs = null;
			ArrayList<ID> deletedPnqs = null;
			// Links are compared on note ID and queue ID. Example: stored {A, B} against wanted
			// {B, C} creates a link for C and deletes A's link by its row ID, while B stays.
			if( updPnqs != null && curPnqs != null ) {
				addedPnqs = new ArrayList<PulseNoteQueue>();
				deletedPnqs = new ArrayList<ID>();
				boolean found = false;
				Iterator<PulseNoteQueue> updIt = updPnqs.iterator();
				while( updIt.hasNext() ) {
					PulseNoteQueue upnq = updIt.next();
					Iterator<PulseNoteQueue> curIt = curPnqs.iterator();
					found = false;
					while( curIt.hasNext() ) {
						PulseNoteQueue cpnq = curIt.next();
						if( cpnq.getPulseNoteId().equals(upnq.getPulseNoteId()) && cpnq.getQueueId().equals(upnq.getQueueId()) ) {
							found = true;
							break;
						}
					}
					if( ! found ) {
						addedPnqs.add(upnq);
					}
				}
				Iterator<PulseNoteQueue> curIt = curPnqs.iterator();
				while( curIt.hasNext() ){
					PulseNoteQueue cpnq = curIt.next();
					updIt = updPnqs.iterator();
					found = false;
					while( updIt.hasNext() ) {
						PulseNoteQueue upnq = updIt.next();
						if( cpnq.getPulseNoteId().equals(upnq.getPulseNoteId()) && cpnq.getQueueId().equals(upnq.getQueueId()) ) {
							found = true;
							break;
						}
					}
					if( ! found ) {
						deletedPnqs.add(cpnq.getID());
					}
				}
				// Both calls run even when a list is empty.
				pulseNoteQueueDao.createObjects(addedPnqs);
				pulseNoteQueueDao.deleteObjects(deletedPnqs);
			}
		} catch (Exception e) {
            handleException(e);
            throw new BbmUpdateException(e);    
        } finally {
        	pulseNoteDao.cleanUp();
        	pulseNoteQueueDao.cleanUp();
            methodFinish();
        }
	}

	
	public void deletePulseNotes(Collection<PulseNoteBO> notes) throws BbmUpdateException {
		if( notes == null )
			return;
        methodStart("deletePulseNotes",notes);
        PulseNoteDAO pulseNoteDao = new PulseNoteDAO();
        PulseNoteQueueDAO pulseNoteQueueDao = new PulseNoteQueueDAO();
		try {
			ArrayList<ID> delPulseNoteIds = new ArrayList<ID>(); 
			Iterator<PulseNoteBO> noteIt = notes.iterator();
			while( noteIt.hasNext() ) {
				PulseNoteBO note = noteIt.next();
				delPulseNoteIds.add(note.getID());
			}
			// Link rows are removed before the note rows, each with one call covering all the IDs.
			pulseNoteQueueDao.deleteByPulseNoteIds(delPulseNoteIds);
			pulseNoteDao.deleteObjects(delPulseNoteIds);
		} catch (Exception e) {
            handleException(e);
            throw new BbmUpdateException(e);   
        } finally {
        	pulseNoteDao.cleanUp();
        	pulseNoteQueueDao.cleanUp();
            methodFinish();
        }
	}

	
	public void deletePulseNote(PulseNoteBO note) throws BbmUpdateException {
		if( note == null )
			return;
        methodStart("deletePulseNote",note);
        PulseNoteDAO pulseNoteDao = new PulseNoteDAO();
        PulseNoteQueueDAO pulseNoteQueueDao = new PulseNoteQueueDAO();
		try {
			PulseNote delNote = getPulseNote(note,DELETE_PULSE_NOTE);
			// Same order as deletePulseNotes: the note's links first, then the note itself.
			pulseNoteQueueDao.deleteByPulseNoteId(delNote.getID());
			pulseNoteDao.deleteObject(delNote.getID());
		} catch (Exception e) {
            handleException(e);
            throw new BbmUpdateException(e);   
        } finally {
        	pulseNoteDao.cleanUp();
        	pulseNoteQueueDao.cleanUp();
            methodFinish();
        }
	}


}
