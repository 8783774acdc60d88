/*
 * Adapts a deferred-media queue model to the volume and AHT forecast model and adds backlog
 * handling on top. Backlog getters, setters and fetches delegate to m_queueModel, inherited from
 * the base class. The constructor subscribes this model to the queue model's backlog events, which
 * are then translated into calls on IListenToDeferredMediaForecastModels listeners; a starting
 * backlog change also marks the model dirty. History time series come from a deferred-media
 * factory, and hours of operation are reduced to a lock on the extra DST hour.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.BacklogType;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Media;
import com.calbeno.web.fs.swing.optimization.forecasting.TimeSeriesFactory;
import com.calbeno.web.fs.swing.optimization.forecasting.VolumeAndAHTForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.model.QueueModelEvent;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.TimeZone;

public class DeferredMediaForecastModel extends VolumeAndAHTForecastModel<IDeferredMediaForecastQueueModel> implements IBacklogQueueModelListener 
{

	/**
	 * Listeners for translated backlog notifications; as a HashSet each listener is held once and
	 * notified in no fixed order.
	 */
	private HashSet<IListenToDeferredMediaForecastModels> listeners = new HashSet<IListenToDeferredMediaForecastModels>();
	
	// -------------------------------------------------------------------
	// Scope: Default -- Constructor
	// Returns: --
	// -------------------------------------------------------------------
	DeferredMediaForecastModel(
			Campaign campaign, 
			SchedulingPeriod sp, 
			Media media, 
			IDeferredMediaForecastQueueModel queueModel,
			Collection<CampaignHOO> hoo, 
			ForecastProfileService forecastProfileService) 
	{
		super(campaign, sp, media, queueModel, hoo, forecastProfileService);
		// Registered after super returns, so the queue model's backlog events reach
		// endingBacklogNotAvailable, startingBacklogChanged and interimBacklogChanged below.
		queueModel.addBacklogQueueModelListener(this);
	}
	
	// --------------------------------------------------------------------------
	// Scope: Protected
	// Returns: TimeSeriesFactory
	// --------------------------------------------------------------------------
    @Override
    protected TimeSeriesFactory createTimeSeriesFactory()
    {
    	// History time series for deferred media are built by
    	// DeferredMediaHistoryTimeseriesFactory over the inherited m_timeIntervalFactory.
    	return new DeferredMediaHistoryTimeseriesFactory(m_timeIntervalFactory);
    }


	// --------------------------------------------------------------------------
	// Scope: Default -- Getter method
	// Returns: int
	// --------------------------------------------------------------------------
	int getStartingBacklog()
	{
		// No backlog value is cached here; this getter and the setters below read or write
		// m_queueModel directly, so values always come from the queue model.
		return m_queueModel.getStartingBacklog();
	}
	

	// --------------------------------------------------------------------------
	// Scope: Default -- Setter method
	// Returns: void
	// --------------------------------------------------------------------------
	void setStartingBacklog(int value)
	{
		m_queueModel.setStartingBacklog(value);
	}
	
	
	// --------------------------------------------------------------------------
	// Scope: Default -- Getter method
	// Returns: boolean
	// --------------------------------------------------------------------------
	boolean isInterimBacklogEnabled()
	{
		return m_queueModel.isInterimBacklogEnabled();
	}
	
	
	// --------------------------------------------------------------------------
	// Scope: Default -- Getter method
	// Returns: Date
	// --------------------------------------------------------------------------
	Date getInterimBacklogDate()
	{
		return m_queueModel.getInterimBacklogDate();
	}


	// --------------------------------------------------------------------------
	// Scope: Default -- Setter method
	// Returns: void
	// --------------------------------------------------------------------------
	void setInterimBacklogDate(Date value)
	{		
		m_queueModel.setInterimBacklogDate(value);
	}


	// --------------------------------------------------------------------------
	// Scope: Default -- Getter method
	// Returns: int
	// --------------------------------------------------------------------------
	int getInterimBacklog()
	{
		return m_queueModel.getInterimBacklog();
	}

	
	// --------------------------------------------------------------------------
	// Scope: Default -- Setter method
	// Returns: void
	// --------------------------------------------------------------------------
	void setInterimBacklog(int value)
	{
		m_queueModel.setInterimBacklog(value);			
	}

	
	// --------------------------------------------------------------------------
	// Scope: Default
	// Returns: void
	// --------------------------------------------------------------------------
	void setIsInterimBacklogEnabled(boolean isEnabled)
	{
		m_queueModel.setIsInterimBacklogEnabled(isEnabled);
	}
	
	
	// --------------------------------------------------------------------------
	// Scope: Default
	// Returns: void
	// --------------------------------------------------------------------------
	void fetchBacklog(SchedulingPeriod targetSP, BacklogType backlogType) throws BbmException
	{
		// targetSP and backlogType pass unchanged to the queue model; any BbmException from the
		// fetch reaches the caller.
		m_queueModel.fetchBacklog(targetSP, backlogType);
	}
	
	
	// --------------------------------------------------------------------------
	// Scope: Default
	// Returns: void
	// --------------------------------------------------------------------------
	void fetchActualBacklogAtDate(Date date) throws BbmException
	{
		// The date is passed as is; the queue model decides which actual backlog it fetches.
		m_queueModel.fetchActualBacklogAtDate(date);
	}
	

	// --------------------------------------------------------------------------
	// Scope: Public
	// Returns: void
	// --------------------------------------------------------------------------
	@Override
	public void endingBacklogNotAvailable(QueueModelEvent event, Collection<String> queueNames) 
	{
		BacklogType backlogType;
		// Only the ActualEndingBacklogNotAvailable reason maps to BacklogType.Actual; every other
		// reason becomes Forecasted. Example: an event with reason ActualEndingBacklogNotAvailable
		// and queue names A and B reaches each listener as Actual with A and B.
		if(event.getEventType().equals(QueueModelEvent.QueueModelEventReason.ActualEndingBacklogNotAvailable))
		{
			backlogType = BacklogType.Actual;
		}
		else
		{
			backlogType = BacklogType.Forecasted;			
		}
		//Tell all listeners
		for(IListenToDeferredMediaForecastModels listener : listeners)
		{
			// The queue name collection passes through unchanged, so each listener receives the
			// same collection object.
			listener.endingBacklogNotAvailable(backlogType, queueNames);
		}
	}

	
	// --------------------------------------------------------------------------
	// Scope: Default
	// Returns: void
	// --------------------------------------------------------------------------
	void addDeferredMediaForecastModelListener(IListenToDeferredMediaForecastModels listener)
	{
		synchronized (listeners) {
			listeners.add(listener);	
		}
	}
	
	
	// --------------------------------------------------------------------------
	// Scope: Default
	// Returns: void
	// --------------------------------------------------------------------------
	void removeDeferredMediaForecastModelListener(IListenToDeferredMediaForecastModels listener)
	{
		synchronized (listeners) {
			listeners.remove(listener);
		}		
	}
	

	// --------------------------------------------------------------------------
	// Scope: public
	// Returns: void
	// --------------------------------------------------------------------------
	@Override
	public void startingBacklogChanged(QueueModelEvent event, int startingBacklog)
	{
		for(IListenToDeferredMediaForecastModels listener : listeners)
		{
			// Listeners get only the new value; the queue model's event object is not passed on.
			listener.startingBacklogChanged( startingBacklog);
		}
		// Fired after all listeners have run, so the dirty-state change follows the backlog
		// notification.
		this.fireModelDirtyStateChanged();
	}

	
	// --------------------------------------------------------------------------
	// Scope: public
	// Returns: void
	// --------------------------------------------------------------------------
	@Override
	public void interimBacklogChanged(QueueModelEvent event, int interimBacklog)
	{
		// Interim backlog changes are not forwarded to model listeners
	}
	
	// Hours of operation are not enforced here; only the extra DST hour is made read-only
	@Override
	protected void enforceHoursOfOperation(TraceCube forecast, TimeZone campaignTimeZone, Collection<CampaignHOO> campaignHOO)
	{
		markExtraDstHourAsReadOnly(forecast, campaignTimeZone);
	}


}
