/*
 * Presents a combined queue as one forecast model by forwarding most reads and writes (history,
 * forecasts, profiles, notes, instances) to the wrapped multi-queue model, while keeping its own
 * forecast dirty flag and two listener sets. The constructor registers this object on the
 * constituent models, so their events arrive at forecastUpdated, forecastSavedAsActive,
 * forecastSavedAsBase and forecastSavedAsInstance. An edit to the combined series sets
 * m_distributionRequired through timeSeriesChanged, and each public save first runs distributeData
 * before calling a subclass hook. dispose undoes the registration.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.ejb.bbm.forecast.ejb.calculator.IForecastCalculator;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.web.core.swing.applet.ListenerSet;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.fs.swing.optimization.CombinedQueueModel;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;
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

public abstract class ForecastCombinedQueueModel<T extends ForecastMultiQueueModel<? extends IForecastQueueModel>> extends
		CombinedQueueModel<T> implements IForecastQueueModel, IForecastQueueModelInternal, IListenToForecastQueueModels
{
	/**
	 * Adding, removing and firing all lock this set, so listeners are not added or removed while a
	 * notification loop runs on another thread.
	 */
	private final Set<ForecastListener> m_forecastListeners = new ListenerSet<ForecastListener>();
	protected ForecastProfileService m_forecastProfileService;
	private final boolean m_useUnknownVolumeInForecast;
	private final SchedulingPeriod m_sp;
	/**
	 * Set when a constituent reports a forecast update; cleared through setDirty or after the
	 * combined forecast is saved as active.
	 */
	private boolean m_isForecastDirty = false;
	/**
	 * Told when this combined forecast is saved as active; separate from m_forecastListeners,
	 * which hear about changes to forecast content.
	 */
	protected Set<IListenToForecastQueueModels> m_queueModelListeners = new ListenerSet<IListenToForecastQueueModels>();
	protected IForecastCalculator m_forecastCalculator;

	public ForecastCombinedQueueModel(ForecastProfileService fps, SchedulingPeriod sp, SPQueue combinedSPQueue,
			T constituentQueueModels, boolean useUnknownVolumeInForecast, IForecastCalculator forecastCalculator)
	{
		super(combinedSPQueue, constituentQueueModels);
		m_sp = sp;
		m_forecastProfileService = fps;
		m_useUnknownVolumeInForecast = useUnknownVolumeInForecast;
		// Without this registration constituent events would never reach this object; dispose
		// removes it, and until then the constituent model holds a reference to this.
		m_queueModels.addQueueModelListener(this);
		m_forecastCalculator = forecastCalculator;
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

	public boolean isForecastLoaded()
	{
		return m_queueModels.isForecastLoaded();
	}

	public TraceCube getHistory(TimeIntervalAtTime period) throws BbmException
	{
		return m_queueModels.getHistory(period);
	}

	public TraceCube getHistory(ProfileEntryHistoryPeriod period) throws BbmException
	{
		return m_queueModels.getHistory(period);
	}

	public List<Profile> getProfiles()
	{
		return m_queueModels.getProfiles();
	}

	public TraceCube getForecast() throws BbmTimeSeriesException
	{
		return m_queueModels.getForecast();
	}

	public TraceCube getStrategicForecast() throws BbmException
	{
		return m_queueModels.getStrategicForecast();
	}

	public TraceCube getTacticalForecast() throws BbmException
	{
		return m_queueModels.getTacticalForecast();
	}

	public void addForecastListener(ForecastListener listener)
	{
		synchronized (m_forecastListeners)
		{
			m_forecastListeners.add(listener);
		}
	}

	public void removeForecastListener(ForecastListener listener)
	{
		synchronized (m_forecastListeners)
		{
			m_forecastListeners.remove(listener);
		}
	}

	/**
	 * After the utility applies the profile, getForecast is called once per listener inside the
	 * lock, so an exception there stops notification of the remaining listeners.
	 */
	public void applyProfile(ITimeIntervalSelectionProvider timeIntervalSelectionProvider, Profile profile) throws BbmException
	{
		ForecastQueueModelUtil.applyProfile(m_forecastProfileService, profile, timeIntervalSelectionProvider, this);

		synchronized (m_forecastListeners)
		{
			for (ForecastListener listener : m_forecastListeners)
			{
				listener.forecastChanged(this, getForecast());
			}
		}
	}

	public void saveForecastProfile(TimeIntervalAtTime spWeek, Collection<ProfileEntryHistoryPeriod> historyWeeks,
			String name, String description, ProfileComponent.Type type) throws BbmException
	{
		ForecastQueueModelUtil.saveForecastProfile(m_forecastProfileService, this, spWeek, name, description, type);
	}

	public void recalculateForecast(Collection<? extends Profile> profiles) throws BbmException
	{
		ForecastQueueModelUtil.calculateForecasts(profiles, this, m_forecastCalculator);
	}

	public void clearForecastTraceCube()
	{
		m_queueModels.clearForecastTraceCube();
	}

	public void clearForecast(Collection<? extends Profile> profiles)
	{
		ForecastQueueModelUtil.clearForecast(this, profiles);
	}

	public void saveForecastAs(String name) throws BbmException
	{
		// Pending combined-series edits flagged by timeSeriesChanged go to the constituents before
		// the instance is written.
		if (m_distributionRequired)
		{
			distributeData();
		}
		saveForecastInstance(name);
	}

	protected void saveForecastInstance(String name) throws BbmException 
	{
		try 
		{
			// Copying the profiles can throw CloneNotSupportedException, which is rethrown
			// unchecked because this method only declares BbmException.
			m_forecastProfileService.saveForecastInstance(name, ForecastQueueModelUtil.getForecastProfileCopies(this),
				getForecastToSave(), m_queueModels.getSPQueues());
		}
		catch (CloneNotSupportedException e) 
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Order matters: distribute, run the subclass save, notify queue-model listeners, then clear
	 * the dirty flags, so the model stays dirty if the save throws.
	 */
	public void saveForecastAsActive() throws BbmException
	{
		if (m_distributionRequired)
		{
			distributeData();
		}
		
		doSaveForecastAsActive();
		
		ForecastQueueModelUtil.fireForecastSavedAsActive(this, m_queueModelListeners);
		setDirty(false);
	}
	
	public abstract void doSaveForecastAsActive() throws BbmException;

	public abstract void doSaveForecastAsBase() throws BbmException;

	public Map<ID, TraceCube> getForecastToSave() throws BbmTimeSeriesException
	{
		// Holds every constituent forecast plus a clone of the combined forecast under the
		// combined queue's ID; that entry is put last, so it replaces any constituent entry with
		// the same ID.
		Map<ID, TraceCube> forecasts = new HashMap<ID, TraceCube>();

		forecasts.putAll(m_queueModels.getForecastToSave());

		// Cloning keeps later edits to the live forecast out of the map being saved.
		TraceCube forecast = (TraceCube) getForecast().clone();
		forecasts.put(getSPQueue().getID(), forecast);
		return forecasts;

	}

	public void saveForecastAsBase() throws BbmException
	{
		if (m_distributionRequired)
		{
			distributeData();
		}

		doSaveForecastAsBase();
	}

	public void setForecastInstanceID(ID fID)
	{
		m_queueModels.setForecastInstanceID(fID);
	}

	public boolean isBaseForecastSet() throws BbmException
	{
		return ForecastQueueModelUtil.isBaseForecastSet(m_forecastProfileService, this);
	}

	public void deleteForecastInstance(ForecastInstance fi) throws BbmException
	{
		// Each queue ID enters the set once, however many profiles share it, so the service
		// receives distinct queue IDs.
		HashSet<ID> ids = new HashSet<ID>();
		for (Profile p : getProfiles())
		{
			ids.add(p.getSPQueueID());
		}
		m_forecastProfileService.deleteForecastInstance(fi.getId(), ids);
	}

	@Override
	public boolean isDirty()
	{
		// Either the forecast flag or the inherited dirty state is enough to report unsaved
		// changes.
		return m_isForecastDirty || super.isDirty();
	}

	@Override
	public void setDirty(boolean dirty)
	{
		// Sets the forecast flag and the inherited flag to the same value together.
		m_isForecastDirty = dirty;
		super.setDirty(dirty);
	}

	public TraceCube getForecastData(ID queueID)
	{
		return m_queueModels.getForecastData(queueID);
	}

	public TraceCube getForecastData(ID queueID, TimeIntervalAtTime interval)
	{
		return m_queueModels.getForecastData(queueID, interval);
	}

	public TraceCube getStrategicForecastData(ID queueID, TimeIntervalAtTime interval)
	{
		return m_queueModels.getStrategicForecastData(queueID, interval);
	}

	public Map<ID, Map<ProfileEntryHistoryPeriod, TraceCube>> getHistoryDataByQueueID() throws BbmException
	{
		return m_queueModels.getHistoryDataByQueueID();
	}

	public void setForecastData(Collection<? extends TraceCube> data) throws BbmTimeSeriesException
	{
		m_queueModels.setForecastData(data);

		TraceCube forecast;
		// A BbmTimeSeriesException from the fetch is wrapped unchecked here even though the method
		// declares that type; all listeners then get this one forecast object.
		try
		{
			forecast = getForecast();
		}
		catch (BbmTimeSeriesException e)
		{
			throw new RuntimeException(e);
		}

		synchronized (m_forecastListeners)
		{
			for (ForecastListener listener : m_forecastListeners)
			{
				listener.forecastChanged(this, forecast);
			}
		}
	}

	public boolean useUnknownVolumeInForecast()
	{
		return m_useUnknownVolumeInForecast;
	}

	public Collection<PulseNoteBO> getNotes(TimeIntervalAtTime period) throws BbmException
	{
		return m_queueModels.getNotes(period);
	}
	
	@Override
	public void timeSeriesChanged(TimeSeriesChangeEvent e)
	{
		// The next save must push this edit down to the constituents, so the flag is set before
		// the event is forwarded.
		m_distributionRequired = true;
		m_queueModels.timeSeriesChanged(e);
	}

	public Collection<ForecastInstance> getForecastInstances() throws BbmException
	{
		return m_queueModels.getForecastInstances();
	}

	public Collection<ForecastInstance> getForecastInstancesForSelectedQueues() throws BbmException
	{
		return m_queueModels.getForecastInstancesForSelectedQueues();
	}

	public void forecastUpdated(QueueModelEvent event) throws BbmException
	{
		// Only marks the combined forecast stale; writing it waits until a constituent is saved as
		// active.
		m_isForecastDirty = true;
	}

	/**
	 * Acts only when dirty, so when several constituents are saved in turn the combined forecast
	 * is written once per round of updates. It clears both flags directly instead of through
	 * setDirty.
	 */
	public void forecastSavedAsActive(QueueModelEvent event) throws BbmException
	{
		if (m_isForecastDirty)
		{
			doSaveCombinedQueueForecastAsActive();

			ForecastQueueModelUtil.fireForecastSavedAsActive(this, m_queueModelListeners);

			m_isForecastDirty = false;
			m_isDirty = false;
		}
	}

	public abstract void doSaveCombinedQueueForecastAsBase() throws BbmTimeSeriesException, BbmException;

	public abstract void doSaveCombinedQueueForecastAsActive() throws BbmTimeSeriesException, BbmException;

	public void forecastSavedAsBase(QueueModelEvent event) throws BbmException
	{
		// Saves only the combined queue's cloned forecast as base, with an empty profile list.
		m_forecastProfileService.saveForecastAsBase(new ArrayList<>(0),
				Collections.singletonMap(getSPQueue().getID(), (TraceCube) getForecast().clone()), Collections
						.singleton(getSPQueue()));
	}

	public void forecastSavedAsInstance(QueueModelForecastInstanceSavedEvent event) throws BbmException
	{
		// Writes the combined queue's cloned forecast under the instance name carried by the
		// event, with no profiles.
		m_forecastProfileService.saveForecastInstance(event.getName(), new ArrayList<>(0),
				Collections.singletonMap(getSPQueue().getID(), (TraceCube) getForecast().clone()), Collections
						.singleton(getSPQueue()));
	}

	public void addQueueModelListener(IListenToForecastQueueModels listener)
	{
		m_queueModelListeners.add(listener);
	}

	public void removeQueueModelListener(IListenToForecastQueueModels listener)
	{
		m_queueModelListeners.remove(listener);
	}

	public boolean isDoingBatchEdit()
	{
		// Always true for the combined model, whatever the constituents are doing.
		return true;
	}

	public boolean hasForecastData(ID queueID)
	{
		return m_queueModels.hasForecastData(queueID);
	}

	@Override
	public List<Date> getDaysWithHistory(Date start, Date end) throws BbmException
	{
		return m_queueModels.getDaysWithHistory(start, end);
	}

}
