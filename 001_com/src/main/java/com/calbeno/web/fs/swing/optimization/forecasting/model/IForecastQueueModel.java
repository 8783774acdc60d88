/*
 * Contract for a forecast model bound to one queue: primary, strategic and tactical forecast
 * cubes, history per profile entry period, two kinds of listeners, recalculation and clearing for
 * selected profiles, and listing forecast instances and the data to save. It also receives time
 * series change events as an ITimeSeriesChangeListener.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.provider.IHistoryProvider;
import com.calbeno.web.core.swing.model.ITimeSeriesChangeListener;
import com.calbeno.web.fs.swing.optimization.IQueueModel;
import com.calbeno.web.fs.swing.optimization.forecasting.profiles.IForecastProfileHandler;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Forecast model api for the Queue Context.
 * 
 */
public interface IForecastQueueModel extends IQueueModel, IForecastProfileHandler, 
                                             ITimeSeriesChangeListener, IHistoryProvider, ForecastInstanceHandler 
{
    /* return history corresponding to this Profile Entry's history period */
    public TraceCube getHistory(ProfileEntryHistoryPeriod profileEntryHistoryPeriod) throws BbmException;
    
    // returns the primary fc TC for this class
    public TraceCube getForecast() throws BbmTimeSeriesException;

    /**
     * In ForecastSingleQueueModel this cube spans the scheduling period from its start time to its
     * end time.
     */
    public TraceCube getStrategicForecast() throws BbmException;
    /**
     * Rebuilt from the profiles through the forecast calculator, separately from the editable
     * primary forecast.
     */
    public TraceCube getTacticalForecast() throws BbmException;
    
    public List<Profile> getProfiles();
    
    
    /* listeners */
    public void addForecastListener(ForecastListener listener);
    public void removeForecastListener(ForecastListener listener);

    /**
     * These listeners get updated and saved events, which are separate from ForecastListener
     * notifications.
     */
    public void addQueueModelListener(IListenToForecastQueueModels listener);
    public void removeQueueModelListener(IListenToForecastQueueModels listener);
    
    
    // recalculate for the selected Profiles 
    public void recalculateForecast(Collection<? extends Profile> profiles) throws BbmException;
    
    /**
     * True once the primary cube is present; clearForecastTraceCube makes it false again.
     */
    public boolean isForecastLoaded();
    
    public void clearForecast(Collection<? extends Profile> profiles);
    
    /**
     * Drops only the cached primary cube, so the next access fetches it again.
     */
    public void clearForecastTraceCube();
    
    // does the model have % changes from what is pulled in from EJB layer
    @Override
    public void setDirty(boolean slot15ValuesModified);

    public Collection<ForecastInstance> getForecastInstances() throws BbmException;

    /**
     * In ForecastSingleQueueModel this gives the same result as getForecastInstances.
     */
    public Collection<ForecastInstance> getForecastInstancesForSelectedQueues() throws BbmException;
    
    
    /**
     * ForecastSingleQueueModel returns one clone of its forecast, keyed by SPQueue ID.
     */
    public Map<ID,TraceCube> getForecastToSave() throws BbmTimeSeriesException;
    
    // clean up memory
    void dispose();
}
