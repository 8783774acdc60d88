/*
 * Forecast model for one queue in one scheduling period that lazily fetches and caches three trace
 * cubes from a ForecastDataService: the editable primary forecast, the strategic forecast and the
 * tactical (unmodified) forecast. It also caches history cubes per ProfileEntryHistoryPeriod.
 * While the service holds a non-null forecast instance ID, the forecast getters refetch on every
 * call instead of using the cache. setForecastData merges recalculated cubes for this queue into
 * the primary forecast, marks it dirty, notifies both listener sets and then rebuilds the tactical
 * forecast. Profile, calculation, save-notification and base-forecast work is delegated to
 * ForecastQueueModelUtil, and subclasses supply the three save operations.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.bbm.forecast.ejb.calculator.IForecastCalculator;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.provider.QueueHistoryTimeSeriesProvider;
import com.calbeno.web.core.swing.applet.ListenerSet;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;
import com.calbeno.web.fs.swing.optimization.SingleQueueModel;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastDataService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Forecast model that represents a Queue/SchedulingPeriod combination.
 * Caches loaded forecasts and histories to limit server calls.
 */
public abstract class ForecastSingleQueueModel extends SingleQueueModel
        implements IForecastQueueModelInternal
{
    /**
     * Its start and end times bound the strategic forecast request in getStrategicForecast.
     */
    protected SchedulingPeriod m_sp;
    /**
     * The model's own list, filled in the constructor; it is passed to TraceOperator.setOffHours
     * after each merge into the primary or tactical cube.
     */
    private Collection<HOOAssignment> m_hoo;

    /**
     * Held by reference, so changes to the caller's list show through getProfiles; the first
     * profile supplies the time zone, so it must not be empty when forecasts are merged or
     * rebuilt.
     */
    private List<Profile> m_profiles;
    protected final QueueHistoryTimeSeriesProvider historyProvider;
    protected final ForecastDataService m_forecastService;
    protected ForecastProfileService m_forecastProfileService;
    /**
     * Editable primary forecast; null means the model is partial, which both isPartial and
     * isForecastLoaded test.
     */
    protected TraceCube m_forecast;
    /**
     * Filled only by getStrategicForecast; getStrategicForecastData slices whatever is cached here
     * without fetching.
     */
    private TraceCube m_strategicForecast = null;
    /**
     * The first matching cube returned by the calculator is adopted as this object, and later
     * rebuilds write their supported traces into it.
     */
    private TraceCube m_tacticalForecast = null;
    /**
     * Entries are added by getHistory and never removed here; getHistoryDataByQueueID exposes a
     * read-only view of this map.
     */
    protected Map<ProfileEntryHistoryPeriod, TraceCube> m_historyByProfileEntryHistoryPeriod = new HashMap<ProfileEntryHistoryPeriod, TraceCube>();
    /**
     * Notified directly by setForecastData with the primary cube; add and remove lock on the set
     * itself.
     */
    private Set<ForecastListener> m_listeners = new ListenerSet<ForecastListener>();
    /**
     * Handed to ForecastQueueModelUtil for the updated and saved events, and walked by
     * distributionOccurred.
     */
    protected Set<IListenToForecastQueueModels> m_queueModelListeners = new HashSet<IListenToForecastQueueModels>();
    /**
     * Stays false unless the longer constructor passes true.
     */
    private boolean m_useUnknownVolumeInForecast = false;
    /**
     * Set to true by setForecastData and timeSeriesChanged, and cleared only through
     * setDirty(false), as in saveForecastAsActive.
     */
    protected boolean m_isForecastDirty;
    /**
     * Serializes the check-and-fetch in getForecast and getStrategicForecast; getTacticalForecast
     * does not take it.
     */
    private final Object m_locker = new Object();
    /**
     * Passed to ForecastQueueModelUtil both to rebuild the tactical forecast and to recalculate
     * for selected profiles.
     */
    protected IForecastCalculator m_forecastCalculator;

    /**
     * Created on first use by getTimeIntervalFactory.
     */
    protected TimeIntervalFactory m_timeIntervalFactory;

    /**
     * Delegates everything else to the other constructor, then records the unknown-volume flag
     * that useUnknownVolumeInForecast reports.
     */
    public ForecastSingleQueueModel(Queue queue, SPQueue spQueue, SchedulingPeriod sp, 
            Collection<? extends HOOAssignment> hoo, ForecastDataService forecastService, ForecastProfileService forecastProfileService, 
            QueueHistoryTimeSeriesProvider historyProvider, TraceCube forecast, List<Profile> profiles, boolean useUnknownVolumeInForecast, TimeContext timeContext, 
            IForecastCalculator forecastCalculator) 
    {
        this(queue, spQueue, sp, hoo, forecastService, forecastProfileService, historyProvider, forecast, profiles, timeContext, forecastCalculator);
        m_useUnknownVolumeInForecast = useUnknownVolumeInForecast;
    }
    
    /**
     * The forecast argument may be null, which leaves the model partial until getForecast or
     * fullyLoad fetches it; strategic and tactical cubes always start unloaded.
     */
    public ForecastSingleQueueModel(Queue queue, SPQueue spQueue, SchedulingPeriod sp, 
            Collection<? extends HOOAssignment> hoo, ForecastDataService forecastService, ForecastProfileService forecastProfileService, 
            QueueHistoryTimeSeriesProvider historyProvider, TraceCube forecast, List<Profile> profiles, TimeContext timeContext, 
            IForecastCalculator forecastCalculator) 
    {
        super(queue, spQueue, timeContext);
        m_hoo = new ArrayList<HOOAssignment>();
        m_sp = sp;
        // Copies the membership of the caller's collection, so adding to or removing from it later
        // does not change this model's hours of operation.
        m_hoo.addAll(hoo);
        m_forecastService = forecastService;
        this.historyProvider = historyProvider;
        m_forecastProfileService = forecastProfileService;
        m_forecast = forecast;
        m_profiles = profiles;
        m_forecastCalculator = forecastCalculator;
    }
    
    @Override
    public void dispose()
    {
        // N/A in the SQM.
    }
    
    /**
     * Puts the model back into the partial state so the next getForecast or fullyLoad refetches;
     * the cached strategic, tactical and history cubes are kept.
     */
    @Override
    public void clearForecastTraceCube()
    {
        m_forecast = null;
    }
    
    @Override
    public SchedulingPeriod getSP()
    {
        return m_sp;
    }

    @Override
    public boolean isForecastLoaded()
    {
        return m_forecast != null;
    }

    @Override
    public boolean isDirty()
    {
        return m_isForecastDirty;
    }

    /**
     * Clearing the flag also clears the per-type dirty flag of every trace type in the loaded
     * cube, whereas setting it leaves those flags alone; listeners hear the change in both cases.
     */
    @Override
    public void setDirty(boolean isDirty)
    {
        m_isForecastDirty = isDirty;
        if(isDirty == false && m_forecast != null)
        {
            short[] traceTypes = m_forecast.getTraceTypes();
            for(int i = 0; i <= traceTypes.length-1; i++)
                m_forecast.setTypeDirty(traceTypes[i], isDirty);
        }
        fireDirtyChanged(isDirty);
    }

    /**
     * Only the primary cube decides this, not the strategic or tactical ones.
     */
    public boolean isPartial()
    {
        return m_forecast == null;
    }
    

    /**
     * Fully loads this model if in a partial state: the forecast TraceCube,
     * the strategic forecast and the tactical forecast.
     */
    @Override
    public void fullyLoad() throws BbmTimeSeriesException, BbmException
    {
        // Strategic and tactical cubes are loaded only alongside a missing primary cube, so a
        // model whose primary forecast was passed in keeps them unloaded.
        if(isPartial())
        {
            getForecast();
            getStrategicForecast();
            getTacticalForecast();
        }
    }

    /** return an unmodifiable view of the Profiles of this model */
    @Override
    public List<Profile> getProfiles()
    {
        return Collections.unmodifiableList(m_profiles);
    }

    /** get histories by ProfileEntry's historyPeriod */
    @Override
    public synchronized TraceCube getHistory(ProfileEntryHistoryPeriod period) throws BbmException
    {
        // Uses containsKey rather than a null test, so a null cube returned for a period is cached
        // as well and not requested again.
        if(m_historyByProfileEntryHistoryPeriod.containsKey(period))
            return m_historyByProfileEntryHistoryPeriod.get(period);
        
        // The period builds its cube by calling back on this model.
        TraceCube history = period.getHistoryTraceCube(this);
        
        m_historyByProfileEntryHistoryPeriod.put(period, history); // cache for this history period
        return history;
    }
    
    @Override
    public TraceCube getHistory(TimeIntervalAtTime period) throws BbmException
    {
        // Not cached: each call goes to the history provider.
        return historyProvider.getHistory(period);
    }
    
    /**
     * this will apply a profile to this model.
     */
    @Override
    public void applyProfile(ITimeIntervalSelectionProvider timeIntervalSelectionProvider, Profile profile) throws BbmException
    {
        ForecastQueueModelUtil.applyProfile(m_forecastProfileService, profile, timeIntervalSelectionProvider, this);
    }

    @Override
    public void saveForecastProfile(TimeIntervalAtTime spWeek, Collection<ProfileEntryHistoryPeriod> historyWeeks, String name, String description, ProfileComponent.Type type) throws BbmException
    {
        ForecastQueueModelUtil.saveForecastProfile(m_forecastProfileService, this, spWeek, name, description, type);
    }

    @Override
    public TraceCube getForecast() throws BbmTimeSeriesException
    {
        // With an instance ID set, every call fetches again and replaces the cached reference, so
        // edits in the previous cube are no longer what this model returns.
        synchronized(m_locker)
        {
            if(m_forecast == null || m_forecastService.getForecastInstanceID() != null)
                m_forecast = m_forecastService.getForecast(m_queue);
        }

        return m_forecast;
    }
    
    @Override
    public TraceCube getTacticalForecast() throws BbmException
    {
        // Same refetch rule as getForecast, but without the lock; the rebuild is what assigns the
        // field.
        if(m_tacticalForecast == null || m_forecastService.getForecastInstanceID() != null)
            recalculateUnmodifiedForecast(); // sets the tactical forecast
        return m_tacticalForecast;
    }
    
    /**
     * Rebuilds the tactical forecast from all profiles through the calculator; if no returned cube
     * belongs to this queue, the previous tactical cube, possibly null, is left as it was.
     */
    public void recalculateUnmodifiedForecast() throws BbmException
    {
        // Throws NoSuchElementException if there are no profiles.
        TimeZone tz = getProfiles().iterator().next().getInterval().getDuration().getTimeContext().getTimeZone();
        
        Collection<TraceCube> tacticalForecast = ForecastQueueModelUtil.getUnModifiedForecasts(getProfiles(), this, m_forecastCalculator);
        ID queueID = getQueue().getID();

        for(TraceCube ftc : tacticalForecast)
        {
            if(queueID.equals(ftc.getQueueID())) // only if Queue matches this Model, we will set its data.
            {
                // On first use the returned cube itself becomes the tactical forecast, so the copy
                // loop below then writes the cube's values into itself.
                if(m_tacticalForecast == null) // create it on first use
                    m_tacticalForecast = ftc;

                for (short type : ftc.getTraceTypes())
                {
                    // Types the target cube does not support are skipped silently.
                    if(m_tacticalForecast.supportType(type))
                        m_tacticalForecast.setTraceValue(type, ftc.getTraceValueD(type, ftc.getRawStartDate(), ftc.getRawEndDate()), ftc.getRawStartDate());
                }
                // Computed traces are derived from the raw traces just set, and hours of operation
                // are applied after that, so they work on the final values.
                m_tacticalForecast.calcComputedTraceValues(getQueue().getMediaID());
                enforceHoursOfOperation(m_tacticalForecast,tz,m_hoo);
            }
        }
    }

    @Override
    public TraceCube getStrategicForecast() throws BbmException
    {
        synchronized(m_locker)
        {
            // Same refetch rule as getForecast; the request covers the scheduling period from its
            // start time to its end time.
            if( m_strategicForecast == null || m_forecastService.getForecastInstanceID() != null)
                m_strategicForecast = m_forecastService.getStrategicForecast(m_queue, m_sp.getStartTime(), m_sp.getEndTime());
        }
        
        return m_strategicForecast;
    }
    
    /** Sets an ID to be used for future calls to the Model. 
     * This may be null. 
     * The ID will be remembered and applied against all future calls until changed. */
    @Override
    public void setForecastInstanceID(ID fID)
    {
        // The ID is stored in the service, and any non-null ID makes the primary, strategic and
        // tactical getters refetch on every call.
        m_forecastService.setForecastInstanceID(fID);
    }

    /*
     * Listeners
     */
    @Override
    public void addQueueModelListener(IListenToForecastQueueModels listener)
    {
        // Locks on the set itself, the same monitor used to remove listeners.
        synchronized(m_queueModelListeners)
        {
            m_queueModelListeners.add(listener);
        }
    }

    @Override
    public void removeQueueModelListener(IListenToForecastQueueModels listener)
    {
        synchronized(m_queueModelListeners)
        {
            m_queueModelListeners.remove(listener);
        }
    }

    @Override
    public void addForecastListener(ForecastListener listener)
    {
        synchronized(m_listeners)
        {
            m_listeners.add(listener);
        }
    }

    @Override
    public void removeForecastListener(ForecastListener listener)
    {
        synchronized(m_listeners)
        {
            m_listeners.remove(listener);
        }
    }

    @Override
    public void recalculateForecast(Collection<? extends Profile> profiles) throws BbmException
    {
        // Keeps only profiles whose queue ID equals this model's, so a collection spanning several
        // queues can be passed; an empty result is still handed to the util.
        ArrayList<Profile> associatedProfiles = new ArrayList<Profile>();
        
        for(Profile profile : profiles)
        {
            if(profile.getQueue().getID().equals(getQueue().getID()))
            {
                associatedProfiles.add(profile);
            }
        }
		
        ForecastQueueModelUtil.calculateForecasts(associatedProfiles, this, m_forecastCalculator);
    }

    @Override
    public void clearForecast(Collection<? extends Profile> profiles)
    {
        // Same queue filter as recalculateForecast before the util clears the forecast.
        ArrayList<Profile> associatedProfiles = new ArrayList<Profile>();

        for(Profile profile : profiles)
        {
            if(profile.getQueue().getID().equals(getQueue().getID()))
            {
                associatedProfiles.add(profile);
            }
        }

        ForecastQueueModelUtil.clearForecast(this, associatedProfiles);
    }

    /** Command to save the current forecast with the given name. */
    @Override
    public void saveForecastAs(String name) throws BbmException
    {
        // Listeners are notified only if the subclass save returns without throwing; the dirty
        // flag is not changed here.
        doSaveForecastAs(name);
        ForecastQueueModelUtil.fireForecastSavedAsInstance(this, m_queueModelListeners, name);
    }

    /**
     * Subclass save hooks: the public save methods call them first and then fire their events.
     */
    protected abstract void doSaveForecastAsActive() throws BbmException;
    protected abstract void doSaveForecastAsBase() throws BbmException;
    protected abstract void doSaveForecastAs(String name) throws BbmException;
    
    /**
     * Command to save current forecast into the Active remote location
     * (updating the current remotely saved forecast, such that the remote is not
     * dirty, yet the in-memory model is). This is "same-name", whereas SAVE AS
     * is "different-name".
     */
    @Override
    public void saveForecastAsActive() throws BbmException
    {
        // Only this save clears the dirty state; saving as base or under a new name leaves it
        // unchanged.
        doSaveForecastAsActive();
        setDirty(false);
        ForecastQueueModelUtil.fireForecastSavedAsActive(this, m_queueModelListeners);
    }

    /** Command to save the current forecast as the saved / base forecast. */
    @Override
    public void saveForecastAsBase() throws BbmException
    {
        doSaveForecastAsBase();
        ForecastQueueModelUtil.fireForecastSavedAsBase(this, m_queueModelListeners);
    }

    @Override
    public boolean isBaseForecastSet() throws BbmException
    {
        return ForecastQueueModelUtil.isBaseForecastSet(m_forecastProfileService, this);
    }

    @Override
    public void deleteForecastInstance(ForecastInstance fi) throws BbmException
    {
        // Find all SPQueue's for this forecast and its models.
        HashSet<ID> ids = new HashSet<ID>();
        // A set is used, so several profiles sharing one SPQueue add a single ID.
        for(Profile p : getProfiles())
            ids.add(p.getSPQueueID());

        m_forecastProfileService.deleteForecastInstance(fi.getId(), ids);
    }

    @Override
    public TraceCube getForecastData(ID queueID)
    {
        // Rejects any queue other than this model's and returns the live cube, which is null while
        // the model is partial.
        if(!queueID.equals(m_queue.getID()))
            throw new IllegalArgumentException("Queue ID " + queueID + " is not contained in this ForecastSingleQueueModel.");

        return m_forecast;
    }

    @Override
    public TraceCube getForecastData(ID queueID, TimeIntervalAtTime interval)
    {
        if(!queueID.equals(m_queue.getID()))
            throw new IllegalArgumentException("Queue ID " + queueID + " is not contained in this ForecastSingleQueueModel.");

        try
        {
            // The end bound is one millisecond before the interval end; an interval ending
            // 10:00:00.000 is sliced up to 09:59:59.999.
            return TraceUtil.sliceTraceCube(m_forecast, interval.getStartTime(), new Date(interval.getEndTime().getTime()-1));
        }
        catch(BbmTimeSeriesException e)
        {
            // Wrapped because the interface method declares no checked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public TraceCube getStrategicForecastData(ID queueID, TimeIntervalAtTime interval)
    {
        if(!queueID.equals(m_queue.getID()))
            throw new IllegalArgumentException("Queue ID " + queueID + " is not contained in this ForecastSingleQueueModel.");

        try
        {
            // Here the end bound is one second early, so an interval ending 10:00:00 is sliced up
            // to 09:59:59.
            return TraceUtil.sliceTraceCube(m_strategicForecast, interval.getStartTime(), new Date(interval.getEndTime().getTime()-1000));
        }
        catch(BbmException be)
        {
            throw new RuntimeException(be);
        }
    }

    @Override
    public synchronized Map<ID, Map<ProfileEntryHistoryPeriod, TraceCube>> getHistoryDataByQueueID() throws BbmException
    {
        // Loads every profile entry's history period into the cache first, so the returned map
        // covers all of them.
        for(Profile p : getProfiles())
        {
            for(ProfileEntry pe : p.getProfileEntries())
                getHistory(pe.getHistoryPeriod());
        }
        
        // The unmodifiable map is a live view of the cache, so later getHistory calls show up in
        // it.
        return Collections.singletonMap(m_queue.getID(), Collections.unmodifiableMap(m_historyByProfileEntryHistoryPeriod));
    }

    /**
     * Package-private helper that fetches the primary cube only when it is not already loaded.
     */
    void initForecast() throws BbmTimeSeriesException
    {
        if (m_forecast == null)
            m_forecast = getForecast();
    }

    @Override
    public void setForecastData(Collection<? extends TraceCube> data) throws BbmTimeSeriesException
    {
        // Time zone comes from the first profile; initForecast runs before the loop so the merge
        // has a primary cube to write into.
        TimeZone tz = getProfiles().iterator().next().getInterval().getDuration().getTimeContext().getTimeZone();
        initForecast();
        ID queueID = getQueue().getID();
        for(TraceCube ftc : data)
        {
            // Cubes for other queues are ignored, and each matching cube triggers its own round of
            // notifications.
            if(queueID.equals(ftc.getQueueID())) // only if Queue matches this Model, we will set its data.
            {
                for (short type : ftc.getTraceTypes())
                {
                    if(m_forecast.supportType(type))
                    {
                        // Copies the source cube's values over its raw start-to-end range, placed
                        // from its raw start date.
                        m_forecast.setTraceValue(type, ftc.getTraceValueD(type, ftc.getRawStartDate(), ftc.getRawEndDate()), ftc.getRawStartDate());
                    }
                }
                m_forecast.calcComputedTraceValues(getQueue().getMediaID());
                enforceHoursOfOperation(m_forecast,tz,m_hoo);
                // Sets the field directly instead of calling setDirty, so no dirty-changed event
                // fires; listeners hear ForecastRecalculated instead.
                m_isForecastDirty = true;

                try
                {
                    // If a queue-model listener throws, the exception is wrapped and the
                    // ForecastListeners for this cube are not reached.
                    ForecastQueueModelUtil.fireForecastUpdated(this, m_queueModelListeners, QueueModelEvent.QueueModelEventReason.ForecastRecalculated);
                    synchronized(m_listeners)
                    {
                        for(ForecastListener listener : m_listeners)
                            listener.forecastChanged(this, m_forecast);
                    }
		} catch (BbmException e1)
		{
                    throw new RuntimeException(e1);
		}
            }
        }
        try
        {
            // The tactical rebuild runs once after all cubes are merged; its BbmException is
            // printed and swallowed so setForecastData still returns normally.
            recalculateUnmodifiedForecast();
        }
        catch (BbmException ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean useUnknownVolumeInForecast()
    {
        return m_useUnknownVolumeInForecast;
    }

    @Override
    public Collection<PulseNoteBO> getNotes(TimeIntervalAtTime interval) throws BbmException
    {
        return historyProvider.getNotes(interval);
    }

    @Override
    public void timeSeriesChanged(TimeSeriesChangeEvent e)
    {
        // Any series change marks the model dirty and fires ManualForecastChange to the
        // queue-model listeners only, not to ForecastListeners.
        m_isForecastDirty = true;
        try
        {
            ForecastQueueModelUtil.fireForecastUpdated(this, m_queueModelListeners, QueueModelEvent.QueueModelEventReason.ManualForecastChange);
    	} catch (BbmException e1)
    	{
            throw new RuntimeException(e1);
    	}
    }

    @Override
    public Collection<ForecastInstance> getForecastInstances() throws BbmException    
    {
        return m_forecastProfileService.getForecastInstancesForSPQueue(m_spQueue.getID());
    }

    @Override
    public Collection<ForecastInstance> getForecastInstancesForSelectedQueues() throws BbmException
    {
        // With one queue selected, this returns the same SPQueue instances as
        // getForecastInstances.
        return m_forecastProfileService.getForecastInstancesForSPQueue(m_spQueue.getID());
    }
    
    @Override
    public boolean hasForecastData(ID queueID)
    {
        // True only for this model's own queue ID.
        return getQueue().getID().equals(queueID);
    }
 
    protected void enforceHoursOfOperation(TraceCube forecast, TimeZone timeZone, Collection<HOOAssignment> hoo)
    {
        // Overridable hook used after every merge into the primary and tactical cubes.
        TraceOperator.setOffHours(forecast, timeZone, hoo);
    }

    @Override
    public Map<ID, TraceCube> getForecastToSave() throws BbmTimeSeriesException
    {
        // Works on a clone so that setting the queue ID does not touch the cached forecast;
        // getForecast may fetch first.
        TraceCube forecastToSave = (TraceCube)getForecast().clone();
        forecastToSave.setQueueID(getQueue().getID());

        Map<ID, TraceCube> forecast = new HashMap<ID,TraceCube>();

        // The map is keyed by the SPQueue ID, not the queue ID set on the cube.
        forecast.put(getSPQueue().getID(),forecastToSave);

        return forecast;
    }

    protected TimeIntervalFactory getTimeIntervalFactory()
    {
        // Built on first call from the model's time context and reused afterwards.
        if(m_timeIntervalFactory == null)
        {
            m_timeIntervalFactory = new TimeIntervalFactory(m_timeContext);
        }
        return m_timeIntervalFactory;
    }

    public QueueHistoryTimeSeriesProvider getHistoryProvider()
    {
        return historyProvider;
    }

    @Override
    public List<Date> getDaysWithHistory(Date start, Date end) throws BbmException
    {
        return historyProvider.getDaysWithHistory(start, end);
    }
 
    //@param distributedModel  - the Model that has just been distributed; it is not notified.
    public void distributionOccurred(ForecastMultiQueueModel distributedModel)  throws BbmException
    {
        // Compares by reference to skip the distributed model; a BbmException from one listener
        // stops the notification of the rest.
        for(IListenToForecastQueueModels listener : m_queueModelListeners)
        {
            if(listener != distributedModel)
                listener.forecastUpdated(new QueueModelEvent(this, QueueModelEvent.QueueModelEventReason.ForecastDistribution));
        }
    }
}
