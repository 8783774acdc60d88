/*
 * Exposes a queue model's service goals trace cube to the deferred-media service goals editor as
 * hourly time series. Which series are used depends on the service goals type: one service level
 * series, or a deadline goal and deadline time pair. Each series and each TimeSeriesModel is built
 * lazily on first request and cached in a field until clearCachedTimeSeries disposes it.
 * getTimeSeriesModel triggers that clearing whenever the queue model reports its service goals
 * data as not loaded. The setters validate a value, then write it over an interval of the cached
 * series, and the queue model is registered as listener on each model.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.deferredmedia;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.ReadWritePermissions;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.model.ValueAverage;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.fs.swing.optimization.SourceType;
import com.calbeno.web.fs.swing.optimization.TraceDataTypeIdentifier;
import com.calbeno.web.fs.swing.optimization.TraceType;
import com.calbeno.web.fs.swing.optimization.ValueOutOfBoundsException;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsModel;

import java.util.Collection;

public class DeferredMediaServiceGoalsModel extends ServiceGoalsModel<IDeferredMediaServiceGoalsQueueModel>
{
	/**
	 * Cached series over the queue model's service goals cube; each is null until its getter
	 * builds it, and null again after clearCachedTimeSeries.
	 */
	private ITimeSeries m_deadlineGoalTimeSeries;
	private ITimeSeries m_deadlineTimeTimeSeries;
	private ITimeSeries m_serviceLevelTimeSeries;
	/**
	 * Models handed out by getTimeSeriesModel, one per service goals type; they wrap the cached
	 * series above and are disposed together with them.
	 */
	private TimeSeriesModel m_serviceLevelTimeSeriesModel;
	private TimeSeriesModel m_deadlineTimeSeriesModel;

	/**
	 * Deadline time limit in seconds; setDeadlineTime reads it through getMaxDeadLineTime,
	 * converts it to the media's time unit and treats it as exclusive.
	 */
	public static final int MaxDeadlineTime = 31536000;

	public static final int MinDeadlineTime = 0;

	/**
	 * Deadline goal bounds, both inclusive in setDeadlineGoal.
	 */
	public static final int MaxDeadlineGoal = 100;

	public static final int MinDeadlineGoal = 0;

	private final int NUM_DAYS_IN_WEEK = 7;

	public DeferredMediaServiceGoalsModel(Campaign campaign, SchedulingPeriod sp, Media media, IDeferredMediaServiceGoalsQueueModel queueModel, Collection<CampaignHOO> hoo)
	{
		super(campaign, sp, media, queueModel, hoo);
	}

	/**
	 * Returns the deadline time for the interval, rounded to an int by TraceUtil.roundDouble. It
	 * yields 0 when the series, the item for that interval or the item's value is null, so a
	 * missing value reads the same as a real zero.
	 */
	public int getDeadlineTimeValue(TimeIntervalAtTime interval) throws BbmTimeSeriesException
	{
		TimeSeriesDataItem item = null;
		ITimeSeries deadlineTimeTimeSeries = getDeadlineTimeTimeSeries();
		if (deadlineTimeTimeSeries != null)
			item = deadlineTimeTimeSeries.getItem(interval.getStartTime(), interval.getDuration());
		int deadlineTime = 0;

		if (item != null)
			deadlineTime = item.getValue() != null ? TraceUtil.roundDouble(item.getValue().doubleValue()) : 0;
		return deadlineTime;
	}

	/**
	 * Same lookup as getDeadlineTimeValue but on the deadline goal series, with the same fallback
	 * to 0.
	 */
	public int getDeadlineGoalValue(TimeIntervalAtTime interval) throws BbmTimeSeriesException
	{
		TimeSeriesDataItem item = null;
		ITimeSeries deadlineGoalTimeSeries = getDeadlineGoalTimeSeries();
		if (deadlineGoalTimeSeries != null)
			item = deadlineGoalTimeSeries.getItem(interval.getStartTime(), interval.getDuration());
		int deadlineGoal = 0;

		if (item != null)
			deadlineGoal = item.getValue() != null ? TraceUtil.roundDouble(item.getValue().doubleValue()) : 0;
		return deadlineGoal;
	}

	@Override
	public TimeSeriesModel getTimeSeriesModel(TimeIntervalAtTime interval) throws BbmTimeSeriesException
	{
		// Drops every cached series and model whenever the queue model reports its service goals
		// data as not loaded, so the lazy builds below start again from getServiceGoals instead of
		// reusing earlier series.
		if (!m_queueModel.hasServiceGoalsDataLoaded())
		{
			clearCachedTimeSeries();
		}

		ServiceGoalsType type = getServiceGoalsType();
		// service level
		if (type == ServiceGoalsType.SERVICE_LEVEL)
		{
			if (m_serviceLevelTimeSeriesModel == null)
			{
				ITimeSeries timeSeries = getServiceLevelTimeSeries();
				m_serviceLevelTimeSeriesModel = new TimeSeriesModel(m_timeIntervalFactory.getOneHour(), new ITimeSeries[] { timeSeries });
				// the queue model listens for changes to the time series
				m_serviceLevelTimeSeriesModel.addTimeSeriesListener(m_queueModel);
			}

			return m_serviceLevelTimeSeriesModel;
		}
		else if (type == ServiceGoalsType.DEADLINE)
		{
			// The deadline model carries two series in fixed order: goal first, then time.
			if (m_deadlineTimeSeriesModel == null)
			{
				ITimeSeries timeSeries1 = getDeadlineGoalTimeSeries();
				ITimeSeries timeSeries2 = getDeadlineTimeTimeSeries();
				m_deadlineTimeSeriesModel = new TimeSeriesModel(m_timeIntervalFactory.getOneHour(), new ITimeSeries[] { timeSeries1, timeSeries2 });
				// the queue model listens for changes to the time series
				m_deadlineTimeSeriesModel.addTimeSeriesListener(m_queueModel);
			}
			return m_deadlineTimeSeriesModel;
		}
		// Any other service goals type gets no model, so callers must handle null.
		return null;
	}

	public boolean isBasedOnActualHours()
	{
		return m_queueModel.isBasedOnActualHours();
	}

	public boolean isBasedOnActualHoursMultiValue()
	{
		return m_queueModel.isBasedOnActualHoursMultiValue();
	}

	/**
	 * Changes the flag on the queue model, then fires a dirty-state change from this model so its
	 * listeners learn of the unsaved edit.
	 */
	public void setIsBasedOnActualHours(boolean value)
	{
		m_queueModel.setIsBasedOnActualHours(value);
		fireModelDirtyStateChanged();
	}

	public void setDeadlineTime(int value, TimeIntervalAtTime interval) throws ValueOutOfBoundsException, BbmTimeSeriesException
	{
		// Zero is allowed, while the upper bound is MaxDeadlineTime converted from seconds into
		// the media's time unit and is exclusive. The exception reports 0.0 and that converted
		// limit as the valid range.
		if (value < MinDeadlineTime || value >= (getMedia().getTimeUnit().convertSeconds(getMaxDeadLineTime())))
			throw new ValueOutOfBoundsException("Deadline time value is invalid.", 0.0, getMedia().getTimeUnit().convertSeconds(getMaxDeadLineTime()));

		ITimeSeries series = getDeadlineTimeTimeSeries();

		// The validated value is written across the whole interval through
		// allocateValueAcrossRange on the lazily built series.
		series.allocateValueAcrossRange(interval.getStartTime(), interval.getDuration(), Double.valueOf(value));
	}

	public void setDeadlineGoal(int value, TimeIntervalAtTime interval) throws ValueOutOfBoundsException, BbmTimeSeriesException
	{
		if (value < MinDeadlineGoal || value > MaxDeadlineGoal)
			throw new ValueOutOfBoundsException("Deadline goal value is invalid.", 0.0, 100.0);

		ITimeSeries series = getDeadlineGoalTimeSeries();

		series.allocateValueAcrossRange(interval.getStartTime(), interval.getDuration(), Double.valueOf(value));
	}

	/**
	 * For each series this reads the rounded value for the interval, then writes it back with
	 * setValueRange across the same interval. The read has to come first because it takes its
	 * value from the range about to be overwritten. Deadline time is done before deadline goal,
	 * and a missing value becomes 0 through the int getters.
	 */
	public void makeDeadlineConstant(TimeIntervalAtTime interval) throws BbmTimeSeriesException
	{
		int deadlineTime = getDeadlineTimeValue(interval);
		ITimeSeries series = getDeadlineTimeTimeSeries();

		series.setValueRange(interval.getStartTime(), interval.getDuration(), (double) deadlineTime);

		int deadlineGoal = getDeadlineGoalValue(interval);
		ITimeSeries series2 = getDeadlineGoalTimeSeries();
		series2.setValueRange(interval.getStartTime(), interval.getDuration(), (double) deadlineGoal);
	}

	public ITimeSeries getServiceLevelTimeSeries() throws BbmTimeSeriesException
	{
		if (m_serviceLevelTimeSeries != null)
			return m_serviceLevelTimeSeries;

		TraceCube serviceLevel = m_queueModel.getServiceGoals();
		// Only a cube reported as not dirty is passed to clearDirtyTraceCube; a dirty cube is
		// wrapped as it is.
		boolean isCubeDirty = TraceUtil.isTraceCubeDirty(serviceLevel);
		if (!isCubeDirty)
			TraceUtil.clearDirtyTraceCube(serviceLevel);

		// Built with the same identifier, index 20 and hourly interval as
		// getDeadlineGoalTimeSeries, but as a separate series object over the same cube.
		m_serviceLevelTimeSeries = new TraceCubeTimeSeries(new TraceDataTypeIdentifier(TraceType.PERCENT_CALLS_ANSWERED, SourceType.REQUIRED), serviceLevel, (short) 20, m_timeIntervalFactory
				.getOneHour(), ValueAverage.getInstance());
		// Permissions are fixed from isReadOnly at build time; a later read-only change reaches
		// the series only after clearCachedTimeSeries forces a rebuild.
		m_serviceLevelTimeSeries.setReadWritePermissions(isReadOnly() ? ReadWritePermissions.READ_ONLY : ReadWritePermissions.READ_WRITE);
		return m_serviceLevelTimeSeries;
	}

	public ITimeSeries getDeadlineGoalTimeSeries() throws BbmTimeSeriesException
	{
		if (m_deadlineGoalTimeSeries != null)
			return m_deadlineGoalTimeSeries;

		TraceCube serviceLevel = m_queueModel.getServiceGoals();
		boolean isCubeDirty = TraceUtil.isTraceCubeDirty(serviceLevel);
		if (!isCubeDirty)
			TraceUtil.clearDirtyTraceCube(serviceLevel);

		m_deadlineGoalTimeSeries = new TraceCubeTimeSeries(new TraceDataTypeIdentifier(TraceType.PERCENT_CALLS_ANSWERED, SourceType.REQUIRED), serviceLevel, (short) 20, m_timeIntervalFactory
				.getOneHour(), ValueAverage.getInstance());

		m_deadlineGoalTimeSeries.setReadWritePermissions(isReadOnly() ? ReadWritePermissions.READ_ONLY : ReadWritePermissions.READ_WRITE);
		return m_deadlineGoalTimeSeries;
	}

	public ITimeSeries getDeadlineTimeTimeSeries() throws BbmTimeSeriesException
	{
		if (m_deadlineTimeTimeSeries != null)
			return m_deadlineTimeTimeSeries;

		TraceCube serviceLevel = m_queueModel.getServiceGoals();
		boolean isCubeDirty = TraceUtil.isTraceCubeDirty(serviceLevel);

		TimeUnit timeUnitForQ = getTimeUnit();

		if (!isCubeDirty)
			TraceUtil.clearDirtyTraceCube(serviceLevel);

		// Unlike the other two series, this one uses index 22 with the average-speed-of-answer
		// identifier and also receives the time unit from getTimeUnit.
		m_deadlineTimeTimeSeries = new TraceCubeTimeSeries(new TraceDataTypeIdentifier(TraceType.AVERAGE_SPEED_OF_ANSWER, SourceType.REQUIRED), serviceLevel, (short) 22, m_timeIntervalFactory
				.getOneHour(), ValueAverage.getInstance(), timeUnitForQ);
		m_deadlineTimeTimeSeries.setReadWritePermissions(isReadOnly() ? ReadWritePermissions.READ_ONLY : ReadWritePermissions.READ_WRITE);
		return m_deadlineTimeTimeSeries;
	}

	protected void clearCachedTimeSeries()
	{
		// Disposes both models before the series they were built on, and nulls every field so the
		// next getter builds afresh. Each step checks for null, so a second call in a row does
		// nothing.
		if (m_serviceLevelTimeSeriesModel != null)
		{
			m_serviceLevelTimeSeriesModel.dispose();
			m_serviceLevelTimeSeriesModel = null;
		}

		if (m_deadlineTimeSeriesModel != null)
		{
			m_deadlineTimeSeriesModel.dispose();
			m_deadlineTimeSeriesModel = null;
		}

		if (m_deadlineTimeTimeSeries != null)
		{
			m_deadlineTimeTimeSeries.dispose();
			m_deadlineTimeTimeSeries = null;
		}

		if (m_deadlineGoalTimeSeries != null)
		{
			m_deadlineGoalTimeSeries.dispose();
			m_deadlineGoalTimeSeries = null;
		}

		if (m_serviceLevelTimeSeries != null)
		{
			m_serviceLevelTimeSeries.dispose();
			m_serviceLevelTimeSeries = null;
		}
	}

	/**
	 * Instance accessor for the deadline limit that setDeadlineTime checks against.
	 */
	public int getMaxDeadLineTime()
	{
		return MaxDeadlineTime;
	}

}
