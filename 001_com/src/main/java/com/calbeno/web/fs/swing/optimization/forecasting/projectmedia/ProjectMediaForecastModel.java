/*
 * Forecast model for project media that delegates queue count, profiles and history to the queue
 * model held by the base class. It registers itself as a listener on the queue model it is given,
 * and on dispose it detaches from and disposes the base-class queue model before the base cleanup.
 * Queue updates only mark the model dirty. Project-specific operations act only when the queue
 * model is a ProjectForecastSingleQueueModel, except getProjectProfiles, which casts to
 * IProjectForecastQueueModel outright.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.projectmedia;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Media;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.provider.IHistoryProvider;
import com.calbeno.web.core.swing.model.AbstractTimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.fs.swing.optimization.forecasting.IProvideHistoryTimeSeries;
import com.calbeno.web.fs.swing.optimization.forecasting.TimeSeriesFactory;
import com.calbeno.web.fs.swing.optimization.forecasting.VolumeAndAHTForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia.ImmediateMediaHistoryTimeseriesFactory;
import com.calbeno.web.fs.swing.optimization.forecasting.model.IForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.IForecastQueueModel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.IListenToForecastQueueModels;
import com.calbeno.web.fs.swing.optimization.forecasting.model.IProjectForecastQueueModel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ProfileProject;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ProjectForecastSingleQueueModel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.QueueModelEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProjectMediaForecastModel extends VolumeAndAHTForecastModel<IForecastQueueModel> implements IForecastModel, IHistoryProvider, IListenToForecastQueueModels, IProvideHistoryTimeSeries
{
	/**
	 * Factory for creating the history time-series. 
	 */
	protected TimeSeriesFactory m_timeSeriesFactory;
	
	/** The forecast time-series model */
	protected TimeSeriesModel m_timeSeriesModel;
	
	/** Indicates if the forecast is for project weekly or not.  This is utilized for determining
	 * project profiles in the associated ProjectForecastSingleQueueModel.
	 */
	private boolean isWeeklyProject=false;
	
	public ProjectMediaForecastModel(Campaign campaign, SchedulingPeriod sp, Media media, IForecastQueueModel spQueueModel, Collection<CampaignHOO> hoo)
	{
		super(campaign, sp, media, spQueueModel, hoo, null);
		
		// The factory is created after the super constructor has run, because
		// createTimeSeriesFactory reads m_timeIntervalFactory.
		m_timeSeriesFactory = createTimeSeriesFactory();
		
		// This registration has to be undone by dispose, which removes the listener before
		// disposing the queue model.
		spQueueModel.addQueueModelListener(this);
	}

	
	@Override
	public void dispose()
	{
		// The listener is removed first so the disposed queue model cannot call back into this
		// model.
		m_queueModel.removeQueueModelListener(this);
		m_queueModel.dispose();
		
		super.dispose();
	}
	
	@Override
	public int getQueueCount()
	{
		return m_queueModel.getQueueCount();
	}
	
	@Override
	public List<AbstractTimeSeries> getHistoryTimeSeries(TimeIntervalAtTime period) throws BbmException
	{
		// A missing history cube yields an empty list rather than null.
		TraceCube tc = m_queueModel.getHistory(period);
		if (tc != null)
			return m_timeSeriesFactory.createFrom(tc);
		else
			return new ArrayList<AbstractTimeSeries>();
	}
	
	/**
	 * Retrieves all static profiles associated with the forecast model's work queue(s).
	 * @return the {@linkplain List} of {@linkplain Profile}s associated with the forecast model's work queue(s)
	 */
	@Override
	public List<Profile> getProfiles()
	{
		return m_queueModel.getProfiles();
	}
	
	public List<ProfileProject> getProjectProfiles()
	{
		// A ClassCastException is thrown if the queue model is not an IProjectForecastQueueModel.
		return ((IProjectForecastQueueModel)m_queueModel).getProjectProfiles();
	}
	
	public List<ProfileProject> addNewProjectForecast(TimeIntervalAtTime currentTimeInterval)
	{
		// The result stays null when the queue model is not a ProjectForecastSingleQueueModel, so
		// callers must handle null.
		List<ProfileProject> lstProfiles=null;
		if(m_queueModel instanceof ProjectForecastSingleQueueModel)
			lstProfiles = ((ProjectForecastSingleQueueModel)m_queueModel).addNewManualProjectForecast(currentTimeInterval);

		return lstProfiles;
	}
	
	public List<ProfileProject> removeProjectForecast(Collection<TimeIntervalAtTime> removedIntervals)
	{
		List<ProfileProject> lstProfiles=null;
		// Removal is delegated only for a ProjectForecastSingleQueueModel; for any other queue
		// model the call does nothing.
		if(m_queueModel instanceof ProjectForecastSingleQueueModel)
			((ProjectForecastSingleQueueModel)m_queueModel).removeProjectForecast(removedIntervals);

		return lstProfiles;
	}
	
	@Override
	protected TimeSeriesModel doGetTimeSeriesModel(TimeIntervalAtTime interval) throws BbmException
	{
		return null;
	}
	
	@Override
	protected void clearCachedForecastTimeSeries()
	{
		// The null check makes repeated calls harmless, and clearing the field frees the disposed
		// model.
		if (m_timeSeriesModel != null)
		{
			m_timeSeriesModel.dispose();
			m_timeSeriesModel = null;
		}
	}

	@Override
	public void forecastUpdated(QueueModelEvent event) throws BbmException
	{
		// A forecast update only flags the dirty state; nothing is recomputed here.
		fireModelDirtyStateChanged();
	}
	
	@Override
	protected TimeSeriesFactory createTimeSeriesFactory()
	{
		// History series are built by the immediate-media factory using the interval factory from
		// the base class.
		return new ImmediateMediaHistoryTimeseriesFactory(m_timeIntervalFactory);
	}
	
	void setWeeklyProject(boolean weeklyProject, TimeIntervalAtTime currentTimeInterval)
	{
		// The flag is stored before recalculation, and profile projects are recalculated only for
		// a ProjectForecastSingleQueueModel; for others only the flag changes.
		this.isWeeklyProject=weeklyProject;
		
		if(m_queueModel instanceof ProjectForecastSingleQueueModel)
			((ProjectForecastSingleQueueModel)m_queueModel).recalculateProfileProjectsForProfile(isWeeklyProject, currentTimeInterval);
	}	
}
