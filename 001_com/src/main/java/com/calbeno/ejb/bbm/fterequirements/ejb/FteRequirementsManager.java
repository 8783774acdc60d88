/*
 * Declares the remote business interface of the FTE requirements manager session bean. It covers
 * calculating required time series for SP queues and persisting them. It also covers saving and
 * calculating requirement cubes for one SP queue and scheduling period, and reading requirement
 * cubes for a date range. Clients obtain it from FteRequirementsManagerEJBHome.create. Every
 * method can throw RemoteException, as a remote EJB interface requires. TimeSeriesHandlerMDB calls
 * the forecast-taking calculate method and then passes its result to
 * createAndUpdateRequiredTimeSeries.
 */
package com.calbeno.ejb.bbm.fterequirements.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.ejb.bbm.fterequirements.model.RequiredTimeSeries;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.ejb.EJBObject;

public interface FteRequirementsManager extends EJBObject
{
    /**
     * The message handler calls this with the forecast map from a TimeSeriesMessage, which is null
     * when the sender gave no forecasts.
     */
    public Collection<RequiredTimeSeries> calculateFteRequirementsForSPQueues(
            Collection<ID> spQueueIDs, Map<? extends ID, ? extends TraceCube> tfnForecast) 
            throws BbmFinderException, RemoteException;

    public Collection<RequiredTimeSeries> calculateFteRequirementsForSPQueues(
            Collection<ID> spQueueIDs, boolean isSaveMode, boolean p_bWhatIfMode) 
            throws BbmFinderException, RemoteException;

    /**
     * Persists the calculated series and returns a collection of IDs; the handler calls it right
     * after the calculation above.
     */
    public Collection<ID> createAndUpdateRequiredTimeSeries(
            Collection<RequiredTimeSeries> requiredTimeSeries) 
            throws BbmCreateException, RemoteException;

    public void saveRequireTraceCube(RequireTraceCube requireTraceCube, SchedulingPeriod schedulingPeriod, 
            SPQueue spQueue) throws BbmException, RemoteException;

    /**
     * Takes the same three arguments as saveRequireTraceCube.
     */
    public void saveFteRequirementsForSpQueue(RequireTraceCube requireTraceCube, SchedulingPeriod schedulingPeriod, 
            SPQueue spQueue) throws BbmException, RemoteException;

    public RequireTraceCube calculateUnmodifiedFteRequirementsForSPQueue(
            SchedulingPeriod schedulingPeriod, SPQueue spQueue)
            throws BbmException, RemoteException;

    /**
     * Reads the requirement cube for one SP queue within a scheduling period between the two
     * dates.
     */
    public RequireTraceCube getFteRequirementsTraceCube(ID spID, ID spQueueID,
            ID schedulingPeriodID, Date startDate, Date endDate)
            throws BbmFinderException, BbmTimeSeriesException, RemoteException;

    /**
     * Same date range as above, but for a collection of SP queue IDs under one SP ID, returning
     * one collection of cubes.
     */
    public Collection<RequireTraceCube> getFteRequirementsTraceCubesForSP(ID spID,
            Collection<ID> spQueuesInSkillPortfolio, Date startDate, Date endDate)
            throws BbmFinderException, RemoteException, BbmTimeSeriesException;

    public Collection<RequireTraceCube> getCombinedFteRequirementsTraceCubesForSP(ID spID, 
            Collection<ID> spQueuesInSkillPortfolio, Date startDate, Date endDate)
            throws BbmFinderException, RemoteException, BbmTimeSeriesException;
}
