/*
 * Presents a set of constituent deferred-media queue models as one combined queue for backlog
 * editing and forecast saving. Backlog getters, setters and fetches go straight to m_queueModels,
 * and backlog events coming back from the constituents are relayed to this model's own listeners,
 * with starting and interim events re-issued with this model as their source. Every save path
 * first calls updateInterimBacklogState on the constituents and only then saves, so interim
 * backlog state is gathered before data is written. Base and active saves of the combined forecast
 * go to the VolumeAndAHTForecastService keyed by the combined queue's ID.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.BacklogType;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.ejb.bbm.forecast.ejb.calculator.VolumeAndAHTForecastCalculator;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.VolumeAndAHTForecastService;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastCombinedQueueModel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.QueueModelEvent;
import com.calbeno.web.fs.swing.optimization.forecasting.model.QueueModelForecastInstanceSavedEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

class DeferredMediaForecastCombinedQueueModel extends ForecastCombinedQueueModel<DeferredMediaForecastMultiQueueModel> implements IDeferredMediaForecastQueueModel, IBacklogQueueModelListener {

	/**
	 * Listeners that receive relayed constituent backlog events; as a HashSet it holds each
	 * listener once, so adding the same listener twice still gives one callback per event, and
	 * callback order is not defined.
	 */
	private final HashSet<IBacklogQueueModelListener> m_backlogListeners = new HashSet<IBacklogQueueModelListener>();

	/**
	 * Set once in the constructor and used by every doSave method below.
	 */
	private final VolumeAndAHTForecastService m_volumeAndAHTForecastService;

	DeferredMediaForecastCombinedQueueModel(ForecastProfileService fps,
			VolumeAndAHTForecastService fs, SchedulingPeriod sp, SPQueue combinedSPQueue,
			DeferredMediaForecastMultiQueueModel constituentQueueModels, boolean useUnknownVolumeInForecast) {
		// The base class gets a new VolumeAndAHTForecastCalculator for each combined model.
		super(fps, sp, combinedSPQueue, constituentQueueModels, useUnknownVolumeInForecast,
				new VolumeAndAHTForecastCalculator());

		// Subscribes this model to the constituents' backlog events so they can be relayed through
		// endingBacklogNotAvailable, startingBacklogChanged and interimBacklogChanged below.
		constituentQueueModels.addBacklogQueueModelListener(this);  

		m_volumeAndAHTForecastService = fs;
	}

	@Override
	public void dispose() {
		// Removes this model's backlog listener registration from m_queueModels, so constituent
		// backlog events stop reaching this model's listeners.
		m_queueModels.removeBacklogQueueModelListener(this);
	}

	@Override
	public int getStartingBacklog() {
		// This getter and every backlog setter and fetch below forward to m_queueModels; this
		// model keeps no backlog values of its own.
		return m_queueModels.getStartingBacklog();
	}

	@Override
	public boolean isInterimBacklogEnabled() {
		return m_queueModels.isInterimBacklogEnabled();
	}

	@Override
	public Date getInterimBacklogDate() {
		return m_queueModels.getInterimBacklogDate();
	}

	@Override
	public int getInterimBacklog() {
		return m_queueModels.getInterimBacklog();
	}

	@Override
	public void setStartingBacklog(int startingBacklog) {
		m_queueModels.setStartingBacklog(startingBacklog);                            
	}

	@Override
	public void setIsInterimBacklogEnabled(boolean isEnabled) {
		m_queueModels.setIsInterimBacklogEnabled(isEnabled);
	}

	@Override
	public void setInterimBacklogDate(Date interimBacklogDate) {
		m_queueModels.setInterimBacklogDate(interimBacklogDate);          
	}

	@Override
	public void setInterimBacklog(int interimBacklog) {
		m_queueModels.setInterimBacklog(interimBacklog);
	}

	@Override
	public void fetchBacklog(SchedulingPeriod targetSP,
			BacklogType backlogType) throws BbmException {
		// Any BbmException from the constituents' fetch reaches the caller unchanged.
		m_queueModels.fetchBacklog(targetSP, backlogType);
	}

	@Override
	public void fetchActualBacklogAtDate(Date date) throws BbmException {
		m_queueModels.fetchActualBacklogAtDate(date);
	}

	@Override
	public void addBacklogQueueModelListener(
			IBacklogQueueModelListener listener) {
		synchronized(m_backlogListeners) {
			m_backlogListeners.add(listener);
		}
	}

	@Override
	public void removeBacklogQueueModelListener(
			IBacklogQueueModelListener listener) {
		synchronized(m_backlogListeners) {
			m_backlogListeners.remove(listener);  
		}
	}

	@Override
	public void endingBacklogNotAvailable(QueueModelEvent event,
			Collection<String> queueNames) {
		for(IBacklogQueueModelListener listener : m_backlogListeners) {
			// Passes the incoming event through as is, unlike the two handlers below, so listeners
			// receive the constituent's event object rather than one sourced from this model.
			listener.endingBacklogNotAvailable(event, queueNames);
		}
	}

	@Override
	public void startingBacklogChanged(QueueModelEvent event,
			int startingBacklog) {
		for(IBacklogQueueModelListener listener : m_backlogListeners) {
			// The incoming event is dropped and a new one with this model as source and reason
			// StartingBacklogChanged is sent instead, so listeners see the combined model as
			// origin; the startingBacklog value is passed on unchanged.
			listener.startingBacklogChanged(new QueueModelEvent(this, QueueModelEvent.QueueModelEventReason.StartingBacklogChanged), startingBacklog);
		}

	}

	@Override
	public void interimBacklogChanged(QueueModelEvent event,
			int interimBacklog) {
		for(IBacklogQueueModelListener listener : m_backlogListeners) {
			// Same relay as above, with reason InterimBacklogChanged and the interim value
			// unchanged.
			listener.interimBacklogChanged(new QueueModelEvent(this, QueueModelEvent.QueueModelEventReason.InterimBacklogChanged), interimBacklog);
		}

	}

	/** 
	 * Notify each of our inner combinedQueueModels to update their interim backlog state
     */
	private void updateInterimBacklogState() {
		m_queueModels.updateInterimBacklogState();
	}
	
	//  Whenever our inner combinedQueueModels fire a forecastSaved notification, 
	//  retrieve the interim backlog state from them, and save the forecast
	//  One odd... this is not a QueueModelEvent sort of notification... 
	@Override
	public void saveForecastAs(String name) throws BbmException {
		// Interim backlog state is collected from the constituents before the base class saves, so
		// the save works on the updated state.
		updateInterimBacklogState();
		super.saveForecastAs(name);
	}

	@Override
	public void saveForecastAsBase() throws BbmException {
		updateInterimBacklogState();
		super.saveForecastAsBase();
	}

	@Override
	public void forecastSavedAsBase(QueueModelEvent event) throws BbmException {
		// Same order in each saved-notification handler: constituents update interim state first,
		// then the base class handles the notification.
		updateInterimBacklogState();
		super.forecastSavedAsBase(event);
	}

	@Override
	public void forecastSavedAsInstance(QueueModelForecastInstanceSavedEvent event)
			throws BbmException {
		updateInterimBacklogState();
		super.forecastSavedAsInstance(event);
	} 

	@Override
	public void forecastSavedAsActive(QueueModelEvent event)
			throws BbmException {
		updateInterimBacklogState();
		super.forecastSavedAsActive(event);
	}
	

	/**
	 * Save Combined Forecast as Base
	 * VolumeAndAHTForecastService takes a map keyed by SPQueueID, 
	 * so the model must convert from SPQueue to ID when interfacing.
	 */
	@Override
	public void doSaveCombinedQueueForecastAsBase() throws BbmTimeSeriesException, BbmException {
		
		// Arguments are an empty list, a one-entry map from the combined queue's ID to a clone of
		// the current forecast, and a one-element set with the combined SPQueue; the clone keeps
		// the live forecast object out of the service call.
		m_volumeAndAHTForecastService.saveForecastAsBase(new ArrayList<>(0), 
				Collections.singletonMap(this.getSPQueue().getID(), (TraceCube)this.getForecast().clone()),
				Collections.singleton(this.getSPQueue()));
		
	}
	
	
	/**
	 * Save Combined Forecast as Active
	 * VolumeAndAHTForecastService takes a map keyed by SPQueueID, 
	 * so the model must convert from SPQueue to ID when interfacing.
	 */
	@Override
	public void doSaveCombinedQueueForecastAsActive() throws BbmTimeSeriesException, BbmException {
		
		m_volumeAndAHTForecastService.saveForecastAsActive(new ArrayList<>(0), 
				Collections.singletonMap(this.getSPQueue().getID(), (TraceCube)this.getForecast().clone()),
				Collections.singleton(this.getSPQueue()));
		
	}

	/**
	 * Override, ensures we ask our inner queueModels to updateInterimBacklogState,
	 * before we do actual Save.
	 */
	@Override
	public void doSaveForecastAsActive() throws BbmException {
		updateInterimBacklogState();
		// The whole model is handed to the service here, unlike the combined-queue saves above
		// that pass an ID-keyed map.
		m_volumeAndAHTForecastService.saveForecastAsActive(this);
	}
	
	/**
	 * Override, ensures we ask our inner queueModels to updateInterimBacklogState,
	 * before we do actual Save. 
	 */
	@Override
	public void doSaveForecastAsBase() throws BbmException {
		updateInterimBacklogState();
		m_volumeAndAHTForecastService.saveForecastAsBase(this);
	}
	
	
	
}
