/*
 * Combines several per-queue project forecast models into one multi-queue model; the constructor
 * records each constituent queue's media ID and registers this model as a listener on every
 * constituent. Reads collect data from the constituents: project profiles, cloned forecast cubes
 * keyed by SPQueue ID, and the SPQueue list. Saves pass those collections to the forecast profile
 * service. Writing forecast data routes each cube to the constituent with the matching queue ID,
 * then re-aggregates and notifies both queue-model listeners and forecast listeners.
 * distributeData does nothing here, so the calls to it before reads push nothing down to the
 * constituents.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.ejb.bbm.forecast.ejb.calculator.VolumeAndAHTForecastCalculator;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.provider.MultiQueueHistoryTimeSeriesProvider;
import com.calbeno.web.core.swing.applet.ListenerSet;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.projectmedia.ProjectMediaForecastProfileService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of an {@link IProjectForecastQueueModel} that encapsulates
 * {@link ProjectForecastSingleQueueModel}s.
 */
public class ProjectForecastMultiQueueModel extends ForecastMultiQueueModel<ProjectForecastSingleQueueModel>
        implements IProjectForecastQueueModel, IForecastQueueModelInternal, IListenToForecastQueueModels {

    private SchedulingPeriod m_sp;
    /**
     * Maps each constituent queue ID to its media ID; it is filled once in the constructor, and a
     * repeated queue ID keeps the media ID of the later constituent.
     */
    private HashMap<ID, ID> m_queueMediaMap;
    /**
     * Forecast listeners; setForecastData iterates this set while holding its lock.
     */
    private Set<ForecastListener> m_listeners = new ListenerSet<>();
    protected ForecastProfileService m_fps;
    private boolean m_useUnknownVolumeInForecast;
    private TimeUnit m_timeUnit;
    /**
     * Receives the forecast-updated event from setForecastData; it starts empty in this class.
     */
    protected Set<IListenToForecastQueueModels> m_queueModelListeners = new HashSet<>();
    /**
     * Used only by doSaveForecastAsActive.
     */
    final private ProjectMediaForecastProfileService m_projectForecastService;

    public ProjectForecastMultiQueueModel(List<ProjectForecastSingleQueueModel> constituentQueueModels,
                                          SchedulingPeriod sp,
                                          ForecastProfileService fps,
                                          ProjectMediaForecastProfileService pfps,
                                          boolean useUnknownVolumeInForecast,
                                          TimeContext timeContext,
                                          TimeUnit timeUnit,
                                          MultiQueueHistoryTimeSeriesProvider historyProvider) {
        // The superclass receives its own new calculator instance, and this class also keeps its
        // own references to sp, fps and timeUnit.
        super(constituentQueueModels, sp, fps, useUnknownVolumeInForecast, null, timeContext, timeUnit, new VolumeAndAHTForecastCalculator(), historyProvider);
        m_sp = sp;
        m_timeUnit = timeUnit;
        m_fps = fps;
        m_queueMediaMap = new HashMap<>();
        for (ProjectForecastSingleQueueModel qm : constituentQueueModels) {
            m_queueMediaMap.put(qm.getQueue().getID(), qm.getQueue().getMediaID());
            // Registering here means events from each constituent reach this aggregate model.
            qm.addQueueModelListener(this);
        }
        m_useUnknownVolumeInForecast = useUnknownVolumeInForecast;
        m_projectForecastService = pfps;
    }

    @Override
    public List<ProfileProject> getProjectProfiles() {
        // Concatenates the constituents' profiles in constituent order, without removing
        // duplicates.
        List<ProfileProject> profiles = new ArrayList<>();
        for (ProjectForecastSingleQueueModel queueModel : m_queueModels) {
            profiles.addAll(queueModel.getProjectProfiles());
        }
        return profiles;
    }

    public void clearForecast(Collection<? extends Profile> ps) {
        // Clears this model's profiles through the utility first, then clears each constituent
        // with the same profiles.
        ForecastQueueModelUtil.clearForecast(this, ps);
        for (IForecastQueueModel model : m_queueModels) {
            model.clearForecast(ps);
        }
    }

    public Map<ID, TraceCube> getForecastDataBySPQueueID() throws BbmTimeSeriesException {
        distributeData();
        Map<ID, TraceCube> forecasts = new HashMap<>();
        for (ProjectForecastSingleQueueModel model : m_queueModels) {
            // Cloning keeps callers from altering a constituent's live cube; if two constituents
            // share an SPQueue ID, the later one's cube replaces the earlier one in the map.
            TraceCube forecast = (TraceCube) model.getForecast().clone();
            forecasts.put(model.getSPQueue().getID(), forecast);
        }
        return forecasts;
    }

    public void saveForecastAs(String forecastInstanceName)
            throws BbmException {
        try {
            m_fps.saveForecastInstance(forecastInstanceName, ForecastQueueModelUtil.getForecastProfileCopies(this),
                    getForecastDataBySPQueueID(), getSPQueuesFromConstituents());
        } catch (CloneNotSupportedException cnse) {
            // A clone failure from the profile copies or the cube clones is rethrown unchecked.
            throw new RuntimeException(cnse);
        }
    }

    public void saveForecastAsActive() throws BbmException {
        // Only clears the dirty flag; the service call that persists the active forecast is in
        // doSaveForecastAsActive.
        setDirty(false);
    }

    public void saveForecastAsBase() throws BbmException {
        m_fps.saveForecastAsBase(ForecastQueueModelUtil.getForecastProfiles(this), getForecastDataBySPQueueID(),
                getSPQueuesFromConstituents());
    }

    public boolean isBaseForecastSet() throws BbmException {
        // Always reports a base forecast as set, without asking the service.
        return true;
    }

    public void deleteForecastInstance(ForecastInstance fi) throws BbmException {
        // Collects the distinct SPQueue IDs of all profiles, so the service deletes the instance
        // only for this model's queues.
        HashSet<ID> ids = new HashSet<>();
        for (Profile p : getProfiles()) {
            ids.add(p.getSPQueueID());
        }
        m_fps.deleteForecastInstance(fi.getId(), ids);
    }

    public void distributeData() {
        //Do nothing
    }

    @Override
    public void timeSeriesChanged(TimeSeriesChangeEvent timeSeriesChangeEvent) {
        //Do nothing
    }

    /**
     * @return list of the {@link SPQueue} objects in the {@code m_queueModels} list
     */
    public List<SPQueue> getSPQueuesFromConstituents() {
        ArrayList<SPQueue> retVal = new ArrayList<>();
        for (ProjectForecastSingleQueueModel model : m_queueModels) {
            retVal.add(model.getSPQueue());
        }
        return retVal;
    }

    protected void doSaveForecastAsActive() throws BbmException {
        // Hands the whole aggregate model to the project media service.
        m_projectForecastService.saveForecastAsActive(this);
    }

    @Override
    public TraceCube getForecastData(
            ID queue) {
        distributeData();
        // Linear search that returns the first constituent whose queue ID matches.
        for (ProjectForecastSingleQueueModel model : getConstituentQueueModels()) {
            if (model.getQueue().getID().equals(queue))
                return model.getForecastData(queue);
        }
        // An unknown queue ID throws instead of returning null.
        throw new IllegalArgumentException("Queue ID " + queue + " is not contained in this ForecastMultiQueueModel.");
    }

    @Override
    public void setForecastData(Collection<? extends TraceCube> forecastData)
            throws BbmTimeSeriesException {
        // Indexes constituents by queue ID, so each incoming cube is routed with one lookup.
        Map<ID, ForecastSingleQueueModel> modelsByQueueID = new HashMap<>();
        for (ForecastSingleQueueModel model : getConstituentQueueModels())
            modelsByQueueID.put(model.getQueue().getID(), model);
        for (TraceCube ftc : forecastData) {
            ForecastSingleQueueModel model = modelsByQueueID.get(ftc.getQueueID());
            // Cubes for queues outside this model are silently skipped.
            if (model == null)
                continue;
            // Each constituent receives one cube at a time, in the order of the input collection.
            model.setForecastData(Collections.singleton(ftc));
        }
        TraceCube forecast;
        try {
            // Aggregation must run before getForecast, so listeners see totals that include the
            // new constituent data; a failure is wrapped as unchecked.
            aggregateForecast();
            forecast = getForecast();
        } catch (BbmTimeSeriesException btse) {
            throw new RuntimeException(btse);
        }
        try {
            // Queue-model listeners are told first, then each forecast listener receives the
            // freshly aggregated cube.
            ForecastQueueModelUtil.fireForecastUpdated(this, m_queueModelListeners, QueueModelEvent.QueueModelEventReason.ForecastRecalculated);
            // Holding the set's lock keeps other code that synchronizes on it from changing the
            // set during the iteration.
            synchronized (m_listeners) {
                for (Iterator<ForecastListener> aListener = m_listeners.iterator(); aListener.hasNext(); ) {
                    aListener.next().forecastChanged(this, forecast);
                }
            }
        } catch (BbmException be) {
            throw new RuntimeException(be);
        }
    }
}
