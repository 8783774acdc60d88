/*
 * Declares the remote business contract through which clients write, read and recalculate queue
 * time series held in trace cubes and chunks. It extends EJBObject and CoreTimeSeriesManager, so
 * callers use a stub obtained from TimeSeriesManagerHome.create(). Every method can fail with
 * RemoteException and with a Bbm exception naming the kind of work that failed: create, finder,
 * remove, update or the general BbmException. Several lookups come as overload chains in which
 * each step appends one boolean, so a caller picks the shortest form that fixes the flags it
 * needs.
 */
package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.BacklogType;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBObject;

/**
 * Remote interface for TimeSeriesManager.
 */
public interface TimeSeriesManager extends EJBObject, CoreTimeSeriesManager{

    public abstract void createTimeSeriesInCube(TraceCube c) throws BbmCreateException, RemoteException;
    
    public abstract void createTimeSeriesInChunk(TraceChunk chunk) throws BbmCreateException, RemoteException;

    public abstract void createTimeSeriesInChunks(Collection chunks) throws BbmCreateException, RemoteException;
    
    /**
     * Unlike the other create methods, this one works from a trace type, queue IDs and a day
     * rather than from a populated cube or chunk.
     */
    public abstract void createActualTimeSeries(short traceType, Collection queueIDs, int yyyymmdd, Date startTime) throws BbmCreateException, RemoteException;
    
    /**
     * The next three methods return, for one queue, String labels for periods present in actual
     * history; this one narrows by interval length, and the other two narrow by a start and end
     * Date.
     */
    public abstract List<String> getMonthYearListInActualTimeSeries(ID queueID, int intervalInMinutes) throws BbmFinderException, RemoteException;
    
    public abstract List<String> getDayMonthYearListInActualTimeSeries(ID queueID, Date startTime, Date endTime) throws BbmFinderException, RemoteException;
    
    public abstract List<String> getWeekListInActualTimeSeries(ID queueID, Date startTime, Date endTime) throws BbmFinderException, RemoteException;
    
    /**
     * Works across many queues at once and returns Dates rather than the String labels of the
     * single-queue lookups above.
     */
    public abstract List<Date> getDaysWithHistoryForQueues(Collection<ID> qIDs, Date startTime, Date endTime) throws BbmFinderException, RemoteException;

    public abstract ActualTraceCube getHistoryData(ID queueID, Date startTime, Date endTime) throws BbmFinderException, RemoteException;
    
    /**
     * Shortest of four overloads; each later one repeats this parameter list and appends one more
     * boolean: isBackEnd, then isManualQueuesXpression, then isLoadActualTimeSeries.
     */
    public abstract Collection<TraceCube> getRawMultipleQueuesTimeSeries(TraceCube c, ID mediaID, Collection<? extends ID> queueIDs, Date startTime, Date endTime) throws BbmFinderException, RemoteException;
    
    public abstract Collection<TraceCube> getRawMultipleQueuesTimeSeries(TraceCube c, ID mediaID, Collection<? extends ID> queueIDs, Date startTime, Date endTime, boolean isBackEnd) throws BbmFinderException, RemoteException;

    public abstract Collection<TraceCube> getRawMultipleQueuesTimeSeries(TraceCube c, ID mediaID, Collection<? extends ID> queueIDs, Date startTime, Date endTime, boolean isBackEnd, boolean isManualQueuesXpression) throws BbmFinderException, RemoteException;

    public abstract Collection<TraceCube> getRawMultipleQueuesTimeSeries(TraceCube c, ID mediaID, Collection<? extends ID> queueIDs, Date startTime, Date endTime, boolean isBackEnd, boolean isManualQueuesXpression, boolean isLoadActualTimeSeries) throws BbmFinderException, RemoteException;


    /**
     * Same chaining as above but for a single queue ID; the later overloads append isBackEnd and
     * then fetchNativeCS.
     */
    public abstract Collection<TraceCube> getRawCombinedQueuesTimeSeries(TraceCube c, ID mediaID, ID queueID, Date startTime, Date endTime) throws BbmFinderException, RemoteException;
    
    public abstract Collection<TraceCube> getRawCombinedQueuesTimeSeries(TraceCube c, ID mediaID, ID queueID, Date startTime, Date endTime, boolean isBackEnd) throws BbmFinderException, RemoteException;
    
    public abstract Collection<TraceCube> getRawCombinedQueuesTimeSeries(TraceCube c, ID mediaID, ID queueID, Date startTime, Date endTime, boolean isBackEnd, boolean fetchNativeCS) throws BbmFinderException, RemoteException;
    
    
    /**
     * Takes a raw Set of descendant IDs and returns a raw Collection, so callers must cast the
     * elements themselves.
     */
    public abstract Collection getCombinedQueueStaffing(ID mediaID, ID queueID, Set descendantNonRealIDs, Date rangeStartTime, Date rangeEndTime)
    	throws BbmFinderException, RemoteException;
    
    /**
     * The refreshed variants all take a TrackingView and a refreshAsOfTime in addition to media,
     * queue and range; this one and the combined form return a raw HashMap.
     */
    public abstract HashMap getRefreshedRawMultipleQueuesTimeSeries(TrackingView trackingView, ID mediaID, Collection<ID> queueIDs, 
    																Date startTime, Date endTime,
    																Date refreshAsOfTime)
    	throws BbmFinderException, RemoteException;
    
    /**
     * Unlike its siblings, this one returns a TraceCube array and also takes an int firstOffset
     * and a raw Collection of other queue IDs.
     */
    public abstract TraceCube[] getRefreshedRawNonRealQueueTimeSeries(TrackingView trackingView, ID mediaID, ID queueID, int firstOffset, Collection otherQueueIDs,
			  														  Date startTime, Date endTime,
			  														  Date refreshAsOfTime)
    	throws BbmFinderException, RemoteException;
    
    public abstract HashMap getRefreshedRawCombinedQueuesTimeSeries(TrackingView trackingView, ID mediaID, ID queueID, 
    																Date startTime, Date endTime,
    																Date refreshAsOfTime)
    	throws BbmFinderException, RemoteException;
    
    /**
     * Stores a re-forecast under the given header name and as-of time and returns an ID; params is
     * an untyped Map.
     */
    public abstract ID saveReForecast(ID queueID, Map params, String reforecastHeaderName, Date asOfTime) throws BbmCreateException, RemoteException;

    /**
     * Removal is keyed by both a scheduler agent ID and a queue ID.
     */
    public abstract void deleteReForecasts(ID schedulerAgentID, ID queueID) throws BbmRemoveException, RemoteException;

    /**
     * Returns one Integer per SPQueue, chosen by the given scheduling period and BacklogType.
     */
    public abstract Map<SPQueue, Integer> fetchStartingBacklogForSPQueues(Collection<SPQueue> present, 
   SchedulingPeriod currentPeriod, BacklogType backlogType) throws BbmException, RemoteException;

    public abstract Map<SPQueue, Integer> fetchActualStartingBacklogForSPQueuesAtDate(Collection<SPQueue> spQueues, ID tsParentNetworkID, Date asOfDateTime) throws BbmException, RemoteException;
    
    /**
     * Input and output are both untyped Maps, and spPeriods is a raw Collection, so the element
     * types are a contract between caller and implementation only.
     */
    public abstract Map reCalcAdjustedFTEAndStaffing(Map rawData, TimeRange planningTimeRange,
			   Collection spPeriods, ShiftAssignment scheduleAtInfo, boolean ignoreRose) 
    	throws BbmFinderException, RemoteException;

    public abstract void updateAdjustedFTEAndStaffing(Map insertOrUpdate) throws BbmUpdateException, RemoteException;

	/**
	 * Takes the trace type as an int, while the create methods above take it as a short.
	 */
	public abstract Set<ID> getSPIDsToReCalc(int traceType, Date startTime)
		throws BbmFinderException, RemoteException;

	/**
     * Whether staffing exists for this media within the given period.
     */
	public abstract boolean doesStaffingExistForPeriod(ID mediaID, Date startTime, Date endTime) throws BbmFinderException, RemoteException;
	
	/**
	 * @return the net staffing cube for this media within the given period.
	 */
	public abstract NetStaffingCube getNetStaffing(ID mediaID, Date startTime, Date endTime) throws BbmFinderException, RemoteException;
		
}
