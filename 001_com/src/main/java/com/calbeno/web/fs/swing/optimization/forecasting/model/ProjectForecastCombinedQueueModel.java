/*
 * Combined-queue forecast model for projects that reads profiles, forecasts, instances and project
 * profiles from its constituent multi-queue model. On save it collects each constituent's forecast
 * by SP queue ID, adds a clone of its own forecast under the combined queue's ID, and passes the
 * result to a profile service. It subscribes to the constituent model when constructed and
 * unsubscribes in dispose. A forecast-dirty flag is set by constituent updates and cleared by
 * active saves. Time series edits mark the data for redistribution, which each save performs
 * before collecting forecasts.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.ejb.bbm.forecast.ejb.calculator.VolumeAndAHTForecastCalculator;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.web.core.swing.applet.ListenerSet;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.projectmedia.ProjectMediaForecastProfileService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProjectForecastCombinedQueueModel extends ForecastCombinedQueueModel<ProjectForecastMultiQueueModel>
    implements IProjectForecastQueueModel, IListenToForecastQueueModels
{
    /**
     * Add and remove synchronize on this set itself.
     */
    private Set<ForecastListener> m_forecastListeners = new ListenerSet<ForecastListener>();
 
    /** A reference to the ForecastProfileService used to save and delete forecasts. */
    protected ForecastProfileService m_forecastProfileService;
    private boolean m_useUnknownVolumeInForecast;
    private SchedulingPeriod m_sp;
    /**
     * Set by forecastUpdated and cleared by setDirty(false) or forecastSavedAsActive; isDirty
     * combines it with the inherited dirty state.
     */
    private boolean m_isForecastDirty = false;
    private boolean m_IsForecastView = true;
    
    protected Set<IListenToForecastQueueModels> m_queueModelListeners = new ListenerSet<IListenToForecastQueueModels>();

    /**
     * Used for the active saves, while base and named saves go through m_forecastProfileService.
     */
    private final ProjectMediaForecastProfileService m_projectForecastService;
	

    public ProjectForecastCombinedQueueModel(ForecastProfileService fps, ProjectMediaForecastProfileService pfps,
    		SchedulingPeriod sp, SPQueue combinedSPQueue, ProjectForecastMultiQueueModel constituentQueueModels,
            boolean useUnknownVolumeInForecast)
    {
        super(fps, sp, combinedSPQueue, constituentQueueModels, useUnknownVolumeInForecast,
            new VolumeAndAHTForecastCalculator());
        m_sp = sp;
        m_forecastProfileService = fps;
        m_useUnknownVolumeInForecast = useUnknownVolumeInForecast;
        // Subscribes this model to constituent events such as forecastUpdated and the save
        // callbacks; dispose removes the subscription.
        m_queueModels.addQueueModelListener(this);
        m_projectForecastService = pfps;
    }

    @Override
    public void dispose()
    {
        m_queueModels.removeQueueModelListener(this);
    }

    @Override
    public SchedulingPeriod getSP()
    {
        return m_sp;
    }

    @Override
    public List<Profile> getProfiles()
    {
        return m_queueModels.getProfiles();
    }

    /**
     * @return the getForecast of {@link #m_queueModels}.
     * @see com.calbeno.web.fs.swing.optimization.forecasting.model.IForecastQueueModel#getForecast()
     */
    @Override
    public TraceCube getForecast() throws BbmTimeSeriesException
    {
        return m_queueModels.getForecast();
    }

    @Override
    public void addForecastListener(ForecastListener listener)
    {
        synchronized ( m_forecastListeners )
        {
            m_forecastListeners.add(listener);
        }
    }

    @Override
    public void removeForecastListener(ForecastListener listener)
    {
        synchronized ( m_forecastListeners )
        {
            m_forecastListeners.remove(listener);
        }
    }

    @Override
    public void saveForecastAs(String name) throws BbmException
    {
        Map<ID, TraceCube> forecasts = new HashMap<ID, TraceCube>();

        // Pending edits flagged by timeSeriesChanged are distributed before the constituent
        // forecasts are read, so the saved data includes them.
        if ( m_distributionRequired )
        {
            distributeData();
        }

        forecasts.putAll(m_queueModels.getForecastDataBySPQueueID());
        // A clone is stored so the saved map does not share the live forecast cube; the cast
        // requires getForecast to return a ForecastTraceCube.
        ForecastTraceCube forecast = (ForecastTraceCube) getForecast().clone();

        // The combined queue's entry is put after the constituents' entries, so it replaces any
        // constituent entry with the same ID.
        forecasts.put(getSPQueue().getID(), forecast);

        try
        {
            // Unlike the active and base saves, this save passes getForecastProfileCopies; the
            // CloneNotSupportedException it may raise is rethrown unchecked.
            m_forecastProfileService.saveForecastInstance(name, ForecastQueueModelUtil.getForecastProfileCopies(this),
                forecasts, m_queueModels.getSPQueuesFromConstituents());
        }
        catch ( CloneNotSupportedException e )
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void saveForecastAsActive() throws BbmException
    {
        Map<ID, TraceCube> forecasts = new HashMap<ID, TraceCube>();

        if ( m_distributionRequired )
        {
            distributeData();
        }

        forecasts.putAll(m_queueModels.getForecastDataBySPQueueID());
        ForecastTraceCube forecast = (ForecastTraceCube) getForecast().clone();

        forecasts.put(getSPQueue().getID(), forecast);


        m_projectForecastService.saveForecastAsActive(
        		ForecastQueueModelUtil.getForecastProfiles(this),
                forecasts, m_queueModels.getSPQueuesFromConstituents());

        // Only the active save clears the dirty state; saveForecastAs and saveForecastAsBase leave
        // it as it was.
        setDirty(false);
    }

    @Override
    public void saveForecastAsBase() throws BbmException
    {
        Map<ID, TraceCube> forecasts = new HashMap<ID, TraceCube>();

        if ( m_distributionRequired )
        {
            distributeData();
        }

        forecasts.putAll(m_queueModels.getForecastDataBySPQueueID());
        ForecastTraceCube forecast = (ForecastTraceCube) getForecast().clone();

        forecasts.put(getSPQueue().getID(), forecast);

        m_forecastProfileService.saveForecastAsBase(ForecastQueueModelUtil.getForecastProfiles(this), forecasts,
            m_queueModels.getSPQueuesFromConstituents());
    }

    


    @Override
    public void deleteForecastInstance(ForecastInstance fi) throws BbmException
    {
        // A set is used, so profiles sharing an SP queue add only one ID to the delete request.
        HashSet<ID> ids = new HashSet<ID>();

        for ( Profile p : getProfiles() )
        {
            ids.add(p.getSPQueueID());
        }

        m_forecastProfileService.deleteForecastInstance(fi.getId(), ids);
    }

    @Override
    public boolean isDirty()
    {
        return m_isForecastDirty || super.isDirty();
    }

    @Override
    public void setDirty(boolean dirty)
    {
        // Sets both this model's flag and the inherited one, so isDirty then matches the argument.
        m_isForecastDirty = dirty;
        super.setDirty(dirty);
    }

    @Override
    public void timeSeriesChanged(TimeSeriesChangeEvent e)
    {
        // The flag is set before the event is forwarded, so the next save redistributes the
        // changed series.
        m_distributionRequired = true;
        m_queueModels.timeSeriesChanged(e);
    }

    @Override
    public Collection<ForecastInstance> getForecastInstances() throws BbmException
    {
    	return m_queueModels.getForecastInstances();
    }

    @Override
    public Collection<ForecastInstance> getForecastInstancesForSelectedQueues() throws BbmException
    {
    	return m_queueModels.getForecastInstancesForSelectedQueues();
    }

    @Override
    public void forecastUpdated(QueueModelEvent event) throws BbmException
    {
        m_isForecastDirty = true;
    }

    @Override
    public void forecastSavedAsActive(QueueModelEvent event) throws BbmException
    {
        if ( m_isForecastDirty )
        {
            m_isForecastDirty = false;
        }
    }

    @Override
    public void forecastSavedAsBase(QueueModelEvent event) throws BbmException
    {
    	// When a constituent reports a base save, only the combined queue's own cloned forecast is
    	// saved as base, with an empty profile list.
    	m_forecastProfileService.saveForecastAsBase(new ArrayList<>(0),
            Collections.singletonMap(getSPQueue().getID(), (TraceCube) getForecast().clone()),
            Collections.singleton(getSPQueue()));
    }

    @Override
    public void forecastSavedAsInstance(QueueModelForecastInstanceSavedEvent event) throws BbmException
    {
    	// Works like forecastSavedAsBase but stores the combined queue's cloned forecast under the
    	// instance name carried by the event.
    	m_forecastProfileService.saveForecastInstance(event.getName(), new ArrayList<>(0),
            Collections.singletonMap(getSPQueue().getID(), (TraceCube) getForecast().clone()),
            Collections.singleton(getSPQueue()));
    }

    @Override
    public boolean isDoingBatchEdit()
    {
        return true;
    }

	@Override
	public List<ProfileProject> getProjectProfiles()
	{
		return this.m_queueModels.getProjectProfiles();
	}

	@Override
	public void doSaveForecastAsActive() throws BbmException
	{
    	// Hands the whole model to the project service, whereas saveForecastAsActive passes
    	// prepared profiles and forecasts.
    	m_projectForecastService.saveForecastAsActive(this);
	}

	@Override
	public void doSaveForecastAsBase() throws BbmException
	{
	}

	@Override
	public void doSaveCombinedQueueForecastAsBase() throws BbmTimeSeriesException, BbmException
	{
		// not supported
	}

	@Override
	public void doSaveCombinedQueueForecastAsActive() throws BbmTimeSeriesException, BbmException
	{
		// not supported
	}

    @Override
    public void clearForecast(Collection<? extends Profile> profiles)
    {
        // Clears this model's own forecast first, then each constituent model's forecast, using
        // the same profiles.
        ForecastQueueModelUtil.clearForecast(this, profiles);
        for (IForecastQueueModel model : this.m_queueModels.getConstituentQueueModels())
        {
            model.clearForecast(profiles);
        }
    }


}
