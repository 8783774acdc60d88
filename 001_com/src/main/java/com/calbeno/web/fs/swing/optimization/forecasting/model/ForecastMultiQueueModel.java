/*
 * Combines the forecasts of several single-queue forecast models into one aggregated trace cube,
 * and pushes edits made on that cube back out to the queues. The constructor registers this model
 * as a listener on each constituent. Their forecastUpdated events drop the cached aggregate, so
 * the next getForecast rebuilds it through aggregateForecast with the queue-to-media map. Edits
 * marked dirty on the aggregate are split back onto the constituents by distributeData, which each
 * per-queue data getter calls first. History, notes and days with history come from the history
 * provider, while saving, profile and recalculation work is handed to ForecastQueueModelUtil and
 * the profile service.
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
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.ejb.bbm.forecast.ejb.calculator.IForecastCalculator;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.provider.MultiQueueHistoryTimeSeriesProvider;
import com.calbeno.web.core.swing.applet.ListenerSet;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;
import com.calbeno.web.fs.swing.optimization.MultiQueueModel;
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

/**
 * Encapsulates a forecast that covers multiple call queues, each represented by a
 * {@link ForecastSingleQueueModel}.
 * 
 *
 * @param <T>
 *            the concrete type of {@link ForecastSingleQueueModel} used by this
 *            ForecastMultiQueueModel
 */
public abstract class ForecastMultiQueueModel<T extends ForecastSingleQueueModel>
        extends MultiQueueModel<T>
        implements IForecastQueueModelInternal, IListenToForecastQueueModels {

    /** Scheduling period (SP) the forecast queues belong to. */
    protected final SchedulingPeriod m_sp;

    /** Aggregated forecast data for all queues. */
    protected TraceCube m_aggregatedForecast;
    private final Map<TimeIntervalAtTime, TraceCube> m_aggregatedHistory = new HashMap<TimeIntervalAtTime, TraceCube>();
    /**
     * Cache of history cubes per history period, filled lazily by
     * getHistory(ProfileEntryHistoryPeriod); this class never removes entries from it.
     */
    private final Map<ProfileEntryHistoryPeriod, TraceCube> m_aggregatedHistoryByHistoryPeriod = new HashMap<ProfileEntryHistoryPeriod, TraceCube>();
   
    /**
     * Maps each constituent queue's ID to its media ID; built in the constructor and passed to
     * every TraceOperator combine and distribute call made here.
     */
    protected HashMap<ID, ID> m_queueMediaMap;

    /**
     * Listeners told through forecastChanged; in this class only setForecastData notifies them,
     * while iterating under a lock on the set.
     */
    private final Set<ForecastListener> m_listeners = new ListenerSet<ForecastListener>();

    /** Provides access to EJBs related to forecasting. */
    protected ForecastProfileService m_fps;

    /**
     * Whether volume not assigned to any queue is used in the forecast.
     */
    private final boolean m_useUnknownVolumeInForecast;

    private final TimeUnit m_timeUnit;

    /**
     * Listeners that receive events relayed through the ForecastQueueModelUtil fire methods; add
     * and remove lock on the set itself.
     */
    private Set<IListenToForecastQueueModels> m_queueModelListeners = new HashSet<IListenToForecastQueueModels>();

    private IForecastCalculator m_forecastCalculator;

    /**
     * Supplies history cubes for time intervals, pulse notes and the days that have history.
     */
    private final MultiQueueHistoryTimeSeriesProvider historyProvider;

    /**
     * The aggregated cube may be null, in which case the first getForecast builds it from the
     * constituents. If two constituents share a queue ID, the later one's media ID replaces the
     * earlier one in the map.
     */
    public ForecastMultiQueueModel(List<T> constituentQueueModels,
            SchedulingPeriod sp, ForecastProfileService fps,
            boolean useUnknownVolumeInForecast, TraceCube aggregatedForecast,
            TimeContext timeContext, TimeUnit timeUnit,
            IForecastCalculator forecastCalculator,
            MultiQueueHistoryTimeSeriesProvider historyProvider) {

        super(constituentQueueModels, timeContext);
        m_sp = sp;
        m_timeUnit = timeUnit;
        m_aggregatedForecast = aggregatedForecast;
        m_fps = fps;
        m_queueMediaMap = new HashMap<ID, ID>();

        for (T queueModel : constituentQueueModels) {
            m_queueMediaMap.put(queueModel.getQueue().getID(), queueModel
                    .getQueue().getMediaID());
            // Registering here is what lets constituent changes reach forecastUpdated and the
            // other relay methods below; dispose undoes it.
            queueModel.addQueueModelListener(this);
        }
        m_useUnknownVolumeInForecast = useUnknownVolumeInForecast;
        m_forecastCalculator = forecastCalculator;
        this.historyProvider = historyProvider;
    }

    /**
     * Only the registrations made in the constructor are undone; listeners registered on this
     * model are left in their sets.
     */
    @Override
    public void dispose() {
        for (T queueModel : m_queueModels) {
            queueModel.removeQueueModelListener(this);
        }
    }

    public TimeUnit getTimeUnit() {
        return m_timeUnit;
    }

    @Override
    public void addQueueModelListener(IListenToForecastQueueModels listener) {
        synchronized (m_queueModelListeners) {
            m_queueModelListeners.add(listener);
        }

    }

    @Override
    public void removeQueueModelListener(IListenToForecastQueueModels listener) {
        synchronized (m_queueModelListeners) {
            m_queueModelListeners.remove(listener);
        }
    }

    /**
     * Becomes false again after clearForecast, clearForecastTraceCube or forecastUpdated drops the
     * aggregate, until getForecast or setForecastData rebuilds it.
     */
    @Override
    public boolean isForecastLoaded() {
        return m_aggregatedForecast != null;
    }

    @Override
    public SchedulingPeriod getSP() {
        return m_sp;
    }

    /**
     * Returns a combined query across all queues for the given profile entry
     * history period.
     * 
     */
    @Override
    public synchronized TraceCube getHistory(ProfileEntryHistoryPeriod period)
            throws BbmException {

        if (m_aggregatedHistoryByHistoryPeriod.containsKey(period)) {
            return m_aggregatedHistoryByHistoryPeriod.get(period);

        }
        // On a miss the period builds the cube itself from this model; the result is cached even
        // when it is null, so later calls with an equal period return the same value without
        // rebuilding.
        TraceCube history = period.getHistoryTraceCube(this);

        m_aggregatedHistoryByHistoryPeriod.put(period, history);
        return history;
    }

    @Override
    public synchronized TraceCube getHistory(TimeIntervalAtTime period)
            throws BbmException {

        // Unlike the period overload, nothing is cached here; each call goes to the provider.
        return historyProvider.getHistory(period);
    }

    @Override
    public List<Profile> getProfiles() {
        // A new list each call, holding every constituent's profiles in constituent order.
        List<Profile> profiles = new ArrayList<Profile>();

        for (T queueModel : m_queueModels) {
            profiles.addAll(queueModel.getProfiles());
        }
        return profiles;
    }

    @Override
    public void setDirty(boolean isDirty) {
        // Clearing the flag also clears the dirty mark on every trace type of the aggregate, so a
        // later distributeData no longer pushes those values to the queues. Setting it to true
        // leaves the cube's type flags unchanged.
        if (!isDirty && m_aggregatedForecast != null) {
            short[] traceTypes = m_aggregatedForecast.getTraceTypes();
            for (int i = 0; i <= traceTypes.length - 1; i++) {
                m_aggregatedForecast.setTypeDirty(traceTypes[i], isDirty);
            }
        }
        super.setDirty(isDirty);
    }

    /**
     * Guards the one-time zero check in getForecast; set after the first call that reaches it and
     * never reset in this class.
     */
    private boolean m_emptyRelativeForecastInitialized = false;

    @Override
    public TraceCube getForecast() throws BbmTimeSeriesException {
        // The aggregate is built lazily. On the first call, if it holds only zeros between its raw
        // start and end dates, such as an empty cube handed to the constructor, it is rebuilt once
        // from the constituents.
        if (m_aggregatedForecast == null) {
            aggregateForecast();
        }
        if (!m_emptyRelativeForecastInitialized) {
            if (ForecastQueueModelUtil.isZeroForecast(m_aggregatedForecast,
                    m_aggregatedForecast.getRawStartDate(),
                    m_aggregatedForecast.getRawEndDate())) {
                aggregateForecast();
            }
            m_emptyRelativeForecastInitialized = true;
        }
        return m_aggregatedForecast;
    }

    /**
     * Reads each constituent's forecast in list order and combines them with combineQueue,
     * replacing the cached aggregate. If a constituent throws, the previous aggregate stays in
     * place.
     */
    void aggregateForecast() throws BbmTimeSeriesException {
        // Aggregate all child forecasts into one.
        TraceCube[] cubes = new TraceCube[m_queueModels.size()];
        for (int i = 0; i <= m_queueModels.size() - 1; i++) {
            cubes[i] = m_queueModels.get(i).getForecast();
        }
        m_aggregatedForecast = TraceOperator.combineQueue(cubes, true,
                m_queueMediaMap);
    }

    @Override
    public void addForecastListener(ForecastListener listener) {
        synchronized (m_listeners) {
            m_listeners.add(listener);
        }
    }

    @Override
    public void removeForecastListener(ForecastListener listener) {
        synchronized (m_listeners) {
            m_listeners.remove(listener);
        }
    }

    @Override
    public void applyProfile(
            ITimeIntervalSelectionProvider timeIntervalSelectionProvider,
            Profile profile) throws BbmException {
        // The profile is applied to the selected intervals through this model as a whole rather
        // than queue by queue.
        ForecastQueueModelUtil.applyProfile(m_fps, profile,
                timeIntervalSelectionProvider, this);
    }

    @Override
    public void saveForecastProfile(TimeIntervalAtTime spWeek,
            Collection<ProfileEntryHistoryPeriod> historyWeeks, String name,
            String description, ProfileComponent.Type type) throws BbmException {
        ForecastQueueModelUtil.saveForecastProfile(m_fps, this, spWeek,
                name, description, type);
    }

    @Override
    public void recalculateForecast(Collection<? extends Profile> profiles)
            throws BbmException {
        // Forecasts for the given profiles are computed with the calculator passed to the
        // constructor.
        ForecastQueueModelUtil.calculateForecasts(profiles, this,
                m_forecastCalculator);
    }

    @Override
    public void clearForecast(Collection<? extends Profile> profiles) {
        // The aggregate is dropped before the per-profile clearing, so the next getForecast
        // rebuilds it from the cleared constituents.
        m_aggregatedForecast = null;
        ForecastQueueModelUtil.clearForecast(this, profiles);
    }

    @Override
    public Map<ID, TraceCube> getForecastToSave() throws BbmTimeSeriesException {
        // Keyed by SPQueue ID; each value is the result of clone() on the constituent's cube
        // rather than the cube itself. If two models share an SPQueue ID, the later one wins.
        Map<ID, TraceCube> forecasts = new HashMap<ID, TraceCube>();
        for (ForecastSingleQueueModel model : m_queueModels) {
            TraceCube forecast = (TraceCube) model.getForecast().clone();
            forecasts.put(model.getSPQueue().getID(), forecast);
        }
        return forecasts;
    }

    @Override
    public void setForecastInstanceID(ID fId) {
        for (ForecastSingleQueueModel model : m_queueModels) {
            model.setForecastInstanceID(fId);
        }
    }

    @Override
    public void saveForecastAs(String name) throws BbmException {
        // A clone failure here is wrapped in RuntimeException, whereas saveForecastAsBase wraps
        // the same failure in BbmException.
        try {
            m_fps.saveForecastInstance(name,
                    ForecastQueueModelUtil.getForecastProfileCopies(this),
                    getForecastToSave(), getSPQueues());
        } catch (CloneNotSupportedException e) {
            // not sure how we can get here since we know that the cube
            // implements the Cloneable interface
            throw new RuntimeException(e);
        }
    }

    /**
     * Performs the actual save and then updates the dirty flag
     */
    @Override
    public void saveForecastAsActive() throws BbmException {
        doSaveForecastAsActive();
        // The dirty flag is cleared only after the subclass save returns without throwing.
        setDirty(false);
    }

    /**
     * Performs the actual save.
     * 
     * @throws BbmException
     */
    protected abstract void doSaveForecastAsActive() throws BbmException;

    @Override
    public void saveForecastAsBase() throws BbmException {
        try {
            m_fps.saveForecastAsBase(
                    ForecastQueueModelUtil.getForecastProfiles(this),
                    getForecastToSave(), getSPQueues());
        } catch (CloneNotSupportedException e) {
            // not sure how we can get here since we know that the cube
            // implements the Cloneable interface
            throw new BbmException(e);
        }

    }

    @Override
    public boolean isBaseForecastSet() throws BbmException {
        return ForecastQueueModelUtil.isBaseForecastSet(m_fps, this);
    }

    @Override
    public void deleteForecastInstance(ForecastInstance fi) throws BbmException {
        // Profiles on the same queue contribute one ID, as the set drops duplicates.
        HashSet<ID> ids = new HashSet<ID>();
        for (Profile p : getProfiles()) {
            ids.add(p.getSPQueueID());
        }
        m_fps.deleteForecastInstance(fi.getId(), ids);
    }

    @Override
    public TraceCube getForecastData(ID queueID) {
        // Pending aggregate edits are distributed first so the constituent returns current values.
        // The first model with the queue ID answers; if none has it, IllegalArgumentException is
        // thrown.
        distributeData();
        for (ForecastSingleQueueModel model : getConstituentQueueModels()) {
            if (model.getQueue().getID().equals(queueID)) {
                return model.getForecastData(queueID);
            }
        }
        throw new IllegalArgumentException("Queue ID " + queueID
                + " is not contained in this ForecastMultiQueueModel.");
    }

    @Override
    public TraceCube getForecastData(ID queueID, TimeIntervalAtTime interval) {
        // Same lookup as the single-argument overload, limited to the given interval.
        distributeData();
        for (ForecastSingleQueueModel model : getConstituentQueueModels()) {
            if (model.getQueue().getID().equals(queueID)) {
                return model.getForecastData(queueID, interval);
            }
        }
        throw new IllegalArgumentException("Queue ID " + queueID
                + " is not contained in this ForecastMultiQueueModel.");
    }

    @Override
    public TraceCube getStrategicForecastData(ID queueID,
            TimeIntervalAtTime interval) {
        // Distributes pending edits, then asks the matching constituent; unknown queue IDs throw
        // IllegalArgumentException.
        distributeData();
        for (ForecastSingleQueueModel model : getConstituentQueueModels()) {
            if (model.getQueue().getID().equals(queueID)) {
                return model.getStrategicForecastData(queueID, interval);
            }
        }
        throw new IllegalArgumentException("Queue ID " + queueID
                + " is not contained in this ForecastMultiQueueModel.");
    }

    @Override
    public Map<ID, Map<ProfileEntryHistoryPeriod, TraceCube>> getHistoryDataByQueueID()
            throws BbmException {
        // This loop only loads each profile entry's history period into the cache; its return
        // values are not used.
        for (Profile p : getProfiles()) {
            for (ProfileEntry pe : p.getProfileEntries()) {
                getHistory(pe.getHistoryPeriod());
            }
        }
        Map<ID, Map<ProfileEntryHistoryPeriod, TraceCube>> retVal = new HashMap<ID, Map<ProfileEntryHistoryPeriod, TraceCube>>();
        // Constituent maps are merged in order, so a queue ID that appears in more than one keeps
        // the later map.
        for (ForecastSingleQueueModel model : getConstituentQueueModels()) {
            retVal.putAll(model.getHistoryDataByQueueID());
        }
        return retVal;
    }

    @Override
    public void setForecastData(Collection<? extends TraceCube> data)
            throws BbmTimeSeriesException {
        // Incoming cubes are routed by queue ID to the matching constituent; cubes for queues not
        // in this model are skipped without error.
        Map<ID, ForecastSingleQueueModel> modelsByQueueID = new HashMap<ID, ForecastSingleQueueModel>();
        for (ForecastSingleQueueModel model : getConstituentQueueModels()) {
            modelsByQueueID.put(model.getQueue().getID(), model);
        }
        for (TraceCube ftc : data) {
            ForecastSingleQueueModel model = modelsByQueueID.get(ftc
                    .getQueueID());
            if (model != null) {
                model.setForecastData(Collections.singleton(ftc));
        }
        }
        TraceCube forecast;
        try {
            // The aggregate is rebuilt before any notification, so queue-model listeners see
            // ForecastRecalculated and forecast listeners receive the new combined cube.
            aggregateForecast();
            forecast = getForecast();
        } catch (BbmTimeSeriesException e) {
            // not sure how we can get here
            throw new RuntimeException(e);
        }
        try {
            ForecastQueueModelUtil.fireForecastUpdated(this,
                    m_queueModelListeners,
                    QueueModelEvent.QueueModelEventReason.ForecastRecalculated);
            synchronized (m_listeners) {
                for (ForecastListener listener : m_listeners) {
                    listener.forecastChanged(this, forecast);
                }
            }
        } catch (BbmException e) {
            // not sure how we can get here
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean useUnknownVolumeInForecast() {
        return m_useUnknownVolumeInForecast;
    }

    @Override
    public Collection<PulseNoteBO> getNotes(TimeIntervalAtTime interval)
            throws BbmException {
        return historyProvider.getNotes(interval);
    }

    /**
     * Returns all {@link ForecastInstance}s for queues contained in this model.
     * 
     * @return All ForecastInstances for queues in this model.
     * @throws BbmException
     *             if ForecastInstances cannot be retrieved
     */
    @Override
    public Collection<ForecastInstance> getForecastInstances()
            throws BbmException {
        Set<ForecastInstance> retVal = new HashSet<ForecastInstance>();
        for (T queueModel : m_queueModels) {
            retVal.addAll(queueModel.getForecastInstances());
        }
        return retVal;
    }

    /**
     * Returns a list of {@link ForecastInstance}s for a list of
     * {@link SPQueue}s where the ForecastInstances are available for all of the
     * SPQueues.
     * 
     * @return List of ForecastInstances for SPQueues.
     * @throws BbmException
     *             if ForecastInstances cannot be retrieved
     */
    @Override
    public Collection<ForecastInstance> getForecastInstancesForSelectedQueues()
            throws BbmException {
        // Counts how many times each instance appears across the constituents' lists and keeps
        // those whose count equals getQueueCount. With three queues, an instance found on all
        // three reaches 3 and is kept, while one found on two is dropped. The order follows
        // HashMap iteration.
        Set<ForecastInstance> allInstances = new HashSet<ForecastInstance>();
        HashMap<ForecastInstance, Integer> numInstnaces = new HashMap<ForecastInstance, Integer>();
        ArrayList<ForecastInstance> commonInstances = new ArrayList<ForecastInstance>();
        ArrayList<ForecastInstance> retInstances = new ArrayList<ForecastInstance>();

        for (T queueModel : m_queueModels) {
            allInstances.addAll(queueModel.getForecastInstances());
            commonInstances.addAll(queueModel.getForecastInstances());
        }

        for (ForecastInstance fi : commonInstances) {
            Integer newVal = 1;
            Integer oldVal = numInstnaces.get(fi);

            if (null != oldVal) {
                newVal = ++oldVal;
            }
            numInstnaces.put(fi, newVal);
        }

        for (ForecastInstance fi : numInstnaces.keySet()) {
            if (numInstnaces.get(fi).intValue() == getQueueCount()) {
                retInstances.add(fi);
            }
        }
        return retInstances;

    }

    /**
     * Allocating the aggregated forecast data across all queues.
     */
    @Override
    public void distributeData() {

        // Runs only when an aggregate exists and at least one of trace types 0, 17 or 1 is dirty.
        // Each dirty type is split into the constituent cubes between the raw start and end dates,
        // then its flag is cleared, and the constituents are told through distributionOccurred.
        if (m_aggregatedForecast != null
                && (m_aggregatedForecast.isDirty((short) 0)
                        || m_aggregatedForecast.isDirty((short) 17) || m_aggregatedForecast
                            .isDirty((short) 1))) {
            Date start = m_aggregatedForecast.getRawStartDate();
            Date end = m_aggregatedForecast.getRawEndDate();
            TraceCube[] constituentCubes = new TraceCube[m_queueModels.size()];
            int i = 0;
            try {
                for (T queueModel : m_queueModels) {
                    constituentCubes[i] = queueModel.getForecast();
                    i++;
                }
                // Every distributeQueue call reads from this clone; the live aggregate is not
                // passed to any of them.
                TraceCube aggregatedCopy = (TraceCube) m_aggregatedForecast.clone();
                if (m_aggregatedForecast.isDirty((short) 0)) {
                    TraceOperator.distributeQueue(aggregatedCopy, constituentCubes, (short) 0, start, end, m_queueMediaMap);
                    m_aggregatedForecast.setTypeDirty((short) 0, false);
                }
                if (m_aggregatedForecast.isDirty((short) 17)) {
                    TraceOperator.distributeQueue(aggregatedCopy, constituentCubes, (short) 17, start, end, m_queueMediaMap);
                    m_aggregatedForecast.setTypeDirty((short) 17, false);
                }
                if (m_aggregatedForecast.isDirty((short) 1)) {
                    TraceOperator.distributeQueue(aggregatedCopy, constituentCubes, (short) 1, start, end, m_queueMediaMap);
                    m_aggregatedForecast.setTypeDirty((short) 1, false);
                }
                notifyChildQueueModelsOfDistribution(m_queueModels);
            }
            catch (BbmException ex) {
                // The exception is printed and swallowed, so callers continue. Types already
                // distributed before the failure stay clean, while later ones stay dirty.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Calls distributionOccurred on each given model with this model as source, stopping at the
     * first exception.
     */
    protected void notifyChildQueueModelsOfDistribution(
            Collection<? extends ForecastSingleQueueModel> modelsInvolvedInDistribution) throws BbmException {
        for (ForecastSingleQueueModel singleModel : modelsInvolvedInDistribution) {
                singleModel.distributionOccurred(this);
            }
        }

    @Override
    public void timeSeriesChanged(TimeSeriesChangeEvent e) {
        // Maps the event's time range to indexes in the aggregate. The end is moved back 1000 ms,
        // so an end time exactly on a slot boundary falls in the preceding slot. The aggregate
        // must be loaded.
        int startIndex = TraceUtil.gapOffSet(m_aggregatedForecast.getStartDate(), m_aggregatedForecast.getStartOffSet(), e.getStartTime());
        int endIndex = TraceUtil.gapOffSet(m_aggregatedForecast.getStartDate(), m_aggregatedForecast.getStartOffSet(), new Date(e.getEndTime().getTime() - 1000L));
        for (int index = startIndex; index <= endIndex; index++) {
            double volume = m_aggregatedForecast.getTraceValueD((short) 0, index);
            double aht = m_aggregatedForecast.getTraceValueD((short) 1, index);

            // Keeps the two traces consistent: a slot with positive volume but aht holding the
            // marker -2.147483648E9 gets aht 0, and a slot with zero volume but a non-negative aht
            // gets the marker. Other slots are left alone.
            if (volume > 0 && aht == -2.147483648E9) {
                m_aggregatedForecast.setTraceValue((short) 1, 0d, index, true);
            }
            else if (volume == 0 && aht >= 0) {
                m_aggregatedForecast.setTraceValue((short) 1, -2.147483648E9, index, true);
            }
        }
    }

    @Override
    public void forecastUpdated(final QueueModelEvent event) throws BbmException {
        // A constituent changed, so the aggregate is dropped and the next getForecast rebuilds it,
        // then the change is relayed as ManualForecastChange.
        m_aggregatedForecast = null;

        ForecastQueueModelUtil.fireForecastUpdated(this, m_queueModelListeners,
                QueueModelEvent.QueueModelEventReason.ManualForecastChange);
    }

    @Override
    public void forecastSavedAsActive(final QueueModelEvent event) throws BbmException {
        // Relays the constituent's event to this model's queue-model listeners, with this model as
        // source.
        ForecastQueueModelUtil.fireForecastSavedAsActive(this, m_queueModelListeners);
    }

    @Override
    public void forecastSavedAsBase(final QueueModelEvent event) throws BbmException {
        ForecastQueueModelUtil.fireForecastSavedAsBase(this, m_queueModelListeners);
    }

    @Override
    public void forecastSavedAsInstance(final QueueModelForecastInstanceSavedEvent event) throws BbmException {
        // Relays the save and passes on the instance name from the constituent's event.
        ForecastQueueModelUtil.fireForecastSavedAsInstance(this, m_queueModelListeners, event.getName());
    }
    
    @Override
    public boolean hasForecastData(ID queueID) {
        // True as soon as any constituent reports data for the queue.
        for (IForecastQueueModelInternal model : m_queueModels) {
            if (model.hasForecastData(queueID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the constituent single-queue model for the given queue.
     * 
     * @param spQueue
     * @return The single-queue model for this queue, or null if there is none.
     */
    protected T getConstituentModelBySPQueue(SPQueue spQueue) {
        // Compared with equals, and the first matching model is returned.
        for (T model : m_queueModels) {
            if (model.getSPQueue().equals(spQueue)) {
                return model;
            }
        }
        return null;
    }

    @Override
    public TraceCube getStrategicForecast() throws BbmException {
        // Built afresh on every call from the constituents and not cached, unlike getForecast.
        TraceCube[] cubes = new TraceCube[m_queueModels.size()];
        for (int i = 0; i <= m_queueModels.size() - 1; i++) {
            cubes[i] = m_queueModels.get(i).getStrategicForecast();
        }
        return TraceOperator.combineQueue(cubes, true, m_queueMediaMap);
    }

    @Override
    public TraceCube getTacticalForecast() throws BbmException {
        // Built afresh on every call, like getStrategicForecast.
        TraceCube[] cubes = new TraceCube[m_queueModels.size()];
        for (int i = 0; i <= m_queueModels.size() - 1; i++) {
            cubes[i] = m_queueModels.get(i).getTacticalForecast();
        }
        return TraceOperator.combineQueue(cubes, true, m_queueMediaMap);
    }

    @Override
    public void clearForecastTraceCube() {
        // Unlike clearForecast, profiles are left untouched; only the aggregate is dropped.
        m_aggregatedForecast = null;
    }

    @Override
    public List<Date> getDaysWithHistory(Date start, Date end) throws BbmException {
        return historyProvider.getDaysWithHistory(start, end);
    }
}
