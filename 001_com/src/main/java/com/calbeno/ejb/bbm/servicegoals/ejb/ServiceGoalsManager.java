package com.calbeno.ejb.bbm.servicegoals.ejb;

import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.calbeno.ejb.bbm.servicegoals.model.ASATimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.MaxDialsTimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceGoalsTimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceLevelPercentTimeSeriesDataItem;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Interface for the service goals session ejb
 *
 */
public interface ServiceGoalsManager extends EJBObject {

    /**
     * Saves the given service level percent time series
     * 
     * @param timeSeries
     *            the time series to save
     * @param spQueue
     *            the service pack queue this time series belongs to
     * @throws BbmUpdateException
     *             if an error occurred saving the series
     * @throws RemoteException
     *             if a system error occurred
     */
    void saveServiceLevelPercentTimeSeries(List<ServiceLevelPercentTimeSeriesDataItem> timeSeries, SPQueue spQueue)
            throws BbmUpdateException, RemoteException;

    /**
     * Saves the given service level percent time series
     * 
     * @param timeSeriesBySpQueue
     *            map of time series to the service pack queue they belong to
     * @throws BbmUpdateException
     *             if an error occurred saving the series
     * @throws RemoteException
     *             if a system error occurred
     */
    void saveServiceLevelPercentTimeSeries(Map<SPQueue, List<ServiceLevelPercentTimeSeriesDataItem>> timeSeriesBySpQueue)
            throws BbmUpdateException, RemoteException;

    /**
     * Saves the given max dials time series
     * 
     * @param timeSeries
     *            the time series to save
     * @param spQueue
     *            the service pack queue this time series belongs to
     * @throws BbmUpdateException
     *             if an error occurred saving the series
     * @throws RemoteException
     *             if a system error occurred
     */
    void saveMaxDialsTimeSeries(List<MaxDialsTimeSeriesDataItem> timeSeries, SPQueue spQueue)
            throws BbmUpdateException, RemoteException;

    /**
     * Saves the given max dials time series
     * 
     * @param timeSeriesBySpQueue
     *            map of time series to the service pack queue they belong to
     * @throws BbmUpdateException
     *             if an error occurred saving the series
     * @throws RemoteException
     *             if a system error occurred
     */
    void saveMaxDialsTimeSeries(Map<SPQueue, List<MaxDialsTimeSeriesDataItem>> timeSeriesBySpQueue)
            throws BbmUpdateException, RemoteException;

    /**
     * Saves the given ASA time series
     * 
     * @param timeSeries
     *            the time series to save
     * @param spQueue
     *            the service pack queue this time series belongs to
     * @throws BbmUpdateException
     *             if an error occurred saving the series
     * @throws RemoteException
     *             if a system error occurred
     */
    void saveASATimeSeries(List<ASATimeSeriesDataItem> timeSeries, SPQueue spQueue)
            throws BbmUpdateException, RemoteException;

    /**
     * Saves the given ASA time series
     * 
     * @param timeSeriesBySpQueue
     *            map of time series to the service pack queue they belong to
     * @throws BbmUpdateException
     *             if an error occurred saving the series
     * @throws RemoteException
     *             if a system error occurred
     */
    void saveASATimeSeries(Map<SPQueue, List<ASATimeSeriesDataItem>> timeSeriesBySpQueue)
            throws BbmUpdateException, RemoteException;

    /**
     * Saves the given deadline goals time series
     * 
     * @param deadlineGoalTimeSeries
     *            the deadline goal % time series to save
     * @param deadlineTimeTimeSeries
     *            the deadline time time series to save
     * @param spQueue
     *            the service pack queue this time series belongs to
     * @throws BbmUpdateException
     *             if an error occurred saving the series
     * @throws RemoteException
     *             if a system error occurred
     */
    void saveDeadlineGoalsTimeSeries(List<ServiceLevelPercentTimeSeriesDataItem> deadlineGoalTimeSeries,
            List<ASATimeSeriesDataItem> deadlineTimeTimeSeries, SPQueue spQueue) throws BbmUpdateException, RemoteException;

    /**
     * Saves the given Service Level and/or ASA time series
     * 
     * @param serviceGoalTimeSeries
     *            the service level and/or ASA time series to save
     * @throws BbmUpdateException
     *             if an error occurred saving the series
     * @throws RemoteException
     *             if a system error occurred
     */
    void bulkCreateOrUpdateSLOrASAServiceGoalTimeSeries(Map<SPQueue, List<ServiceGoalsTimeSeriesDataItem>> serviceGoalTimeSeries)
            throws BbmUpdateException, RemoteException;

}
