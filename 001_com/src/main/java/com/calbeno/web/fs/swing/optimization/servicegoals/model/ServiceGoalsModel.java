/*
 * Holds the service-goal settings for a campaign's scheduling period and media, and works on top
 * of a queue model. Reads go straight to that queue model. Each range-checked setter rejects
 * out-of-range values, writes accepted ones through to the queue model, then notifies listeners.
 * The constructor subscribes to the queue model's dirty-state and change events, and the class
 * also handles time-series changes. Each of these becomes the same dirty-state notification. Two
 * listener sets receive typed change events.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.model;

import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.calbeno.web.core.swing.model.ITimeSeriesChangeListener;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.fs.swing.optimization.IHaveDirtyState;
import com.calbeno.web.fs.swing.optimization.IListenToDirtyState;
import com.calbeno.web.fs.swing.optimization.InvalidValueException;
import com.calbeno.web.fs.swing.optimization.OptimizationModel;
import com.calbeno.web.fs.swing.optimization.ValueOutOfBoundsException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class ServiceGoalsModel<T extends IServiceGoalsQueueModel> 
	extends OptimizationModel<T>
	implements IListenToDirtyState, IListenToServiceGoalsQueueModel, ITimeSeriesChangeListener {
	/**
	 * A HashSet keeps one entry for a listener added twice, and the order of notification is not
	 * fixed. Add and remove lock on the set itself.
	 */
	private Set<IListenToServiceGoalChanges> m_serviceGoalListeners = new HashSet<IListenToServiceGoalChanges>();
	private Set<IListenToServiceGoalsModel> m_modelListeners = new HashSet<IListenToServiceGoalsModel>();
		
	/**
	 * These are the bounds used by the setters below. Checks include both ends, except patience
	 * and reserve thresholds, whose upper bound is excluded. These are instance constants, unlike
	 * the static MaxAsa and MinAsa.
	 */
	public final int MaxQualityGoalNumber = 100;
	public final int MinQualityGoalNumber = 0;

	public final int MaxQualityGoalPercentage = 100;
	public final int MinQualityGoalPercentage = 0;

	public final int MaxMinThreshold = 100;
	public final int MinMinThreshold = 0;

	public final int MaxMinimumQualityScore = 100;
	public final int MinMinimumQualityScore = 0;

	public final int MaxMaximumAbandonsPercentage = 99;
	public final int MinMaximumAbandonsPercentage = 0;

	/**
	 * This equals Integer.MAX_VALUE. Because setPatience compares with a strict less-than, the
	 * largest patience accepted is 2147483646.
	 */
	public final int MaxPatience = 2147483647;
	public final int MinPatience = 0;

	public static final int MaxAsa = 1000000;
	public static final int MinAsa = 0;
	
	public final int MaxReserveThreshold = Integer.MAX_VALUE;
	public final int MinReserveThreshold = 0;

	private boolean m_isDirty;
	
	public ServiceGoalsModel(Campaign campaign, SchedulingPeriod sp, Media media, T queueModel,
			Collection<CampaignHOO> hoo) {
		
		super(
				campaign,
				sp,
				media,
				queueModel,
				hoo);
		
		// With both registrations in place, edits made directly on the queue model still reach
		// this model's listeners as dirty-state notifications.
		queueModel.addDirtyStateListener(this);
		queueModel.addListener(this);
	}
	
	/**
	 * Reports dirty when either the local flag or the queue model says so.
	 */
	public boolean isDirty()
	{
		return m_isDirty || m_queueModel.isDirty();
	}
	
	
	public void addServiceGoalChangeListener(final IListenToServiceGoalChanges listener)
	{
		synchronized(m_serviceGoalListeners)
		{
			m_serviceGoalListeners.add(listener);
		}
	}
	
	public void removeServiceGoalChangeListener(final IListenToServiceGoalChanges listener)
	{
		synchronized(m_serviceGoalListeners)
		{
			m_serviceGoalListeners.remove(listener);
		}		
	}
	
	public void addModelChangeListener(final IListenToServiceGoalsModel listener)
	{
		synchronized(m_modelListeners)
		{
			m_modelListeners.add(listener);
		}		
	}

	public void removeModelChangeListener(final IListenToServiceGoalsModel listener)
	{
		synchronized(m_modelListeners)
		{
			m_modelListeners.remove(listener);
		}		
	}

	/**
	 * These getters keep no copy of their own and return whatever the queue model currently
	 * reports.
	 */
	public boolean isServiceGoalTypeUniformAcrossQueues()
	{
		return m_queueModel.isServiceGoalTypeUniformAcrossQueues();
	}

	public boolean isQualityGoalPercentageAcrossQueues()
	{
		return m_queueModel.isQualityGoalPercentageAcrossQueues();
	}

	public boolean isQualityGoalNumberAcrossQueues()
	{
		return m_queueModel.isQualityGoalNumberAcrossQueues();
	}

	public ServiceGoalsType getServiceGoalsType()
	{
		return m_queueModel.getServiceGoalsType();
	}
		
	public int getWaitTime()
	{
		return m_queueModel.getWaitTime(); 
	}

	public int getQualityGoalRequirementInPercentOfAgents()
	{
		return m_queueModel.getQualityGoalRequirementInPercentOfAgents();
	}

	public int getReserveThreshold1()
	{
		return m_queueModel.getReserveThreshold1();
	}

	public int getReserveThreshold2()
	{
		return m_queueModel.getReserveThreshold2();
	}

	public int getQualityGoalRequirementInNumberOfAgents()
	{
		return m_queueModel.getQualityGoalRequirementInNumberOfAgents();
	}

	public int getMinimumQualityScore()
	{
		return m_queueModel.getMinimumQualityScore();
	}

	public int getMaximumAbandonsPercentage()
	{
		return m_queueModel.getMaximumAbandonsPercentage();
	}

	public int getPatience()
	{
		return m_queueModel.getPatience();
	}

	public boolean isPatienceUsedInUnskilledASACalcs()
	{
		return m_queueModel.isPatienceUsedInUnskilledASACalcs();
	}

	public int getPriorityLevel()
	{
		return m_queueModel.getPriorityLevel();
	}

	public int getMinThreshold()
	{
		return m_queueModel.getMinThreshold();
	}

	/**
	 * The type is read back from the queue model rather than taken from the argument, so listeners
	 * see the value that was actually stored. The type-change event fires before the dirty-state
	 * notification.
	 */
	public void setServiceGoalsType(final ServiceGoalsType type)
	{
		m_queueModel.setServiceGoalsType(type);
		fireServiceGoalsTypeChangedEvent(m_queueModel.getServiceGoalsType());
		fireModelDirtyStateChanged();
	}

	
	/**
	 * For example, 100 is stored, while 101 throws ValueOutOfBoundsException carrying the bounds 0
	 * and 100. On success, model listeners get a QualityGoalTypeChanged event and then the
	 * dirty-state notification.
	 */
	public void setQualityGoalRequirementInNumber(int value) throws InvalidValueException
	{
		if ((value >= MinQualityGoalNumber) && (value <= MaxQualityGoalNumber))
		{
			m_queueModel.setQualityGoalRequirementInNumber(value);
			fireQualityGoalTypeChangedEvent(false);
			fireModelDirtyStateChanged();
		}
		else
		{
			throw new ValueOutOfBoundsException("Quality goal requirement number is invalid.", MinQualityGoalNumber, MaxQualityGoalNumber);
		}
	}

	/**
	 * Same pattern as the number variant, with 0 to 100 inclusive treated as a percentage.
	 */
	public void setQualityGoalRequirementInPercentage(int value)  
		throws InvalidValueException
	{
		if ((value >= MinQualityGoalPercentage) && (value <= MaxQualityGoalPercentage))
		{
			m_queueModel.setQualityGoalRequirementInPercentage(value);
			fireQualityGoalTypeChangedEvent(true);
			fireModelDirtyStateChanged();
		}
		else
		{
			throw new ValueOutOfBoundsException("Quality goal requirement percentage is invalid.", MinQualityGoalPercentage, MaxQualityGoalPercentage);
		}
	}

	/**
	 * There is no range check here, so any int is passed to the queue model.
	 */
	public void setWaitTime(int time)
	{
		m_queueModel.setWaitTime(time);
		fireModelDirtyStateChanged();
	}
	
	public void setMinimumQualityGoalScore(int value)
	{
		if ((value >= MinMinimumQualityScore) && (value <= MaxMinimumQualityScore))
		{
			m_queueModel.setMinimumQualityGoalScore(value);
			fireModelDirtyStateChanged();
		}
		else
		{
			throw new ValueOutOfBoundsException("Minimum Quality Score is invalid.", MinMinimumQualityScore, MaxMinimumQualityScore);
		}
	}
	/**
	 * The upper bound is 99, not 100. So 99 is stored, and 100 throws.
	 */
	public void setMaximumAbandonsPercentage(int value)
	{
		if ((value >= MinMaximumAbandonsPercentage) && (value <= MaxMaximumAbandonsPercentage))
		{
			m_queueModel.setMaximumAbandonsPercentage(value);
			fireModelDirtyStateChanged();
		}
		else
		{
			throw new ValueOutOfBoundsException("Maximum Abandons Percentage is invalid.", MinMaximumAbandonsPercentage, MaxMaximumAbandonsPercentage);
		}
	}
	
	/**
	 * The strict less-than means MaxPatience itself is rejected even though the exception reports
	 * it as the bound.
	 */
	public void setPatience(int value)
	{
		if ((value >= MinPatience) && (value < MaxPatience))
		{
			m_queueModel.setPatience(value);
			fireModelDirtyStateChanged();
		}
		else
		{
			throw new ValueOutOfBoundsException("Patience is invalid.", MinPatience, MaxPatience);
		}		
	}

	public void setMinThreshold(int value)
	{
		if ((value >= MinMinThreshold) && (value <= MaxMinThreshold))
		{
			m_queueModel.setMinThreshold(value);
			fireModelDirtyStateChanged();
		}
		else
		{
			throw new ValueOutOfBoundsException("Min Threshold is invalid.", MinMinThreshold, MaxMinThreshold);
		}		
	}

	public void setPriorityLevel(int value)
	{
		m_queueModel.setPriorityLevel(value);		
	}
	
	/**
	 * Integer.MAX_VALUE is rejected because the comparison is strict. Every value from 0 to
	 * 2147483646 is stored.
	 */
	public void setReserveThreshold1(int value)
	{
		if ((value >= MinReserveThreshold) && (value < MaxReserveThreshold))
		{
			m_queueModel.setReserveThreshold1(value);
			fireModelDirtyStateChanged();
		}
		else
		{
			throw new ValueOutOfBoundsException("Reserve Threshold is invalid.", MinReserveThreshold, MaxReserveThreshold);
		}		
	}

	/**
	 * Uses the same bounds and strict upper check as the first reserve threshold.
	 */
	public void setReserveThreshold2(int value)
	{
		if ((value >= MinReserveThreshold) && (value < MaxReserveThreshold))
		{
			m_queueModel.setReserveThreshold2(value);
			fireModelDirtyStateChanged();
		}
		else
		{
			throw new ValueOutOfBoundsException("Reserve Threshold is invalid.", MinReserveThreshold, MaxReserveThreshold);
		}		
	}
	
	/**
	 * This callback and the two that follow ignore what they receive, including the isDirty flag,
	 * and only trigger the dirty-state notification.
	 */
	public void dirtyStateChanged(IHaveDirtyState source, boolean isDirty)
	{
		fireModelDirtyStateChanged();
	}
	
	public void serviceGoalsQueueModelChanged(final ServiceGoalsQueueModelChangedEvent event)
	{
		fireModelDirtyStateChanged();
	}
	
	public void timeSeriesChanged(final TimeSeriesChangeEvent e)
	{
		fireModelDirtyStateChanged();
	}
	
	/**
	 * Goal-change listeners are notified first, then model listeners, each with a fresh event
	 * object.
	 */
	private void fireServiceGoalsTypeChangedEvent(final ServiceGoalsType newType)
	{
		for (IListenToServiceGoalChanges listener : m_serviceGoalListeners)
		{
			listener.serviceGoalTypeChanged(new ServiceGoalTypeChangedEvent(this, newType));
		}

		for (IListenToServiceGoalsModel listener : m_modelListeners)
		{
			listener.serviceGoalsModelChanged(new ServiceGoalsModelChangedEvent(this, ServiceGoalsModelChangeReason.ServiceGoalsTypeChanged));
		}
	}
	
	/**
	 * Only model listeners are notified here. Goal-change listeners receive nothing for quality
	 * goal changes.
	 */
	private void fireQualityGoalTypeChangedEvent(final boolean isPercentage)
	{
		for (IListenToServiceGoalsModel listener : m_modelListeners)
		{
			listener.serviceGoalsModelChanged(new ServiceGoalsModelChangedEvent(this, ServiceGoalsModelChangeReason.QualityGoalTypeChanged));
		}
	}
	
	/**
	 * The multi-value queries below are answered by the queue model, not by this class.
	 */
	public boolean isWaitTimeMultiValue()
	{
		return m_queueModel.isWaitTimeMultiValue();
	}
	
	public boolean isQualityGoalRequirementInPercentOfAgentsMultiValue()
	{
		return m_queueModel.isQualityGoalRequirementInPercentOfAgentsMultiValue();
	}
	
	public boolean isQualityGoalRequirementInNumberOfAgentsMultiValue()
	{
		return m_queueModel.isQualityGoalRequirementInNumberOfAgentsMultiValue();
	}
	
	public boolean isMinimumQualityScoreMultiValue()
	{
		return m_queueModel.isMinimumQualityScoreMultiValue();
	}
	
	public boolean isReserveThreshold1MultiValue()
	{
		return m_queueModel.isReserveThreshold1MultiValue();
	}
	
	public boolean isReserveThreshold2MultiValue()
	{
		return m_queueModel.isReserveThreshold2MultiValue();
	}
	
	public boolean isMaximumAbandondsPercentageMultiValue()
	{
		return m_queueModel.isMaximumAbandondsPercentageMultiValue();
	}
	
	public boolean isPatienceMultiValue()
	{
		return m_queueModel.isPatienceMultiValue();
	}
	
	public boolean isMinThresholdMultiValue()
	{
		return m_queueModel.isMinThresholdMultiValue();
	}
	
	public boolean isPriorityLevelMultiValue()
	{
		return m_queueModel.isPriorityLevelMultiValue();
	}
	
	public boolean doesModelContainAProcessQueue()
	{
		return m_queueModel.doesModelContainAProcessQueue();
	}
	}
