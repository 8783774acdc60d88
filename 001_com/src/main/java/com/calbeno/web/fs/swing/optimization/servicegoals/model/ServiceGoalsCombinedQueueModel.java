/*
 * Presents a combined queue as one IServiceGoalsQueueModel, routing each read and write either to
 * the combined SPQueue or to the constituent queue models. The choice is fixed once in the
 * constructor through m_isSkillBased: when true, the service goal getters and setters delegate to
 * m_queueModels; when false, they use m_spQueue directly, clamping several negative stored values
 * to zero on read. Each setter that applies a change marks the model dirty and fires a dirty
 * change, and save persists through the data service or the constituents accordingly. Time series
 * changes flag redistribution and reach listeners through a ServiceGoalsQueueModelChangeNotifier.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.model;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.fs.swing.optimization.CombinedQueueModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsDataService;

public class ServiceGoalsCombinedQueueModel<T extends ServiceGoalsMultiQueueModel<? extends IServiceGoalsQueueModel>> extends CombinedQueueModel<T> implements IServiceGoalsQueueModel
{
	/**
	 * Quality goal as an agent count, seeded in the constructor; the getter returns it only when
	 * not skill based.
	 */
	protected int m_qualityGoalInNumber;
	/**
	 * Quality goal as a percentage, seeded in the constructor; the getter returns it only when not
	 * skill based.
	 */
	protected int m_qualityGoalInPercentage;
	/**
	 * Goal traces belonging to the combined queue itself; null at construction makes the model
	 * skill based.
	 */
	protected ClientServiceGoalTraceCube m_serviceGoals;
	/**
	 * Forecast for the combined queue, returned by getForecast only when not skill based.
	 */
	protected ForecastTraceCube m_forecast;
	/**
	 * Used only by save on the non skill based path.
	 */
	private ServiceGoalsDataService m_dataService;
	
	/**
	 * Fixed at construction; selects whether m_queueModels or m_spQueue is the source of truth for
	 * goal values.
	 */
	protected boolean m_isSkillBased;
	
	/**
	 * Holds listeners added through addListener and notifies them from timeSeriesChanged.
	 */
	private ServiceGoalsQueueModelChangeNotifier m_notifier;
	
	public ServiceGoalsCombinedQueueModel(
					SPQueue combinedSPQueue, 
					T constituentQueueModels,
					ClientServiceGoalTraceCube serviceGoals,
					ForecastTraceCube forecast, 
					ServiceGoalsDataService dataService
	){
		super(combinedSPQueue, constituentQueueModels);
		
		m_serviceGoals = serviceGoals;
		m_forecast = forecast;
		
		// Without its own service goals the combined queue defers to its constituent queues
		m_isSkillBased = (serviceGoals == null);
		
		if (m_isSkillBased)
		{
			// Skill based: the quality goal is copied only in each form the constituents report as
			// uniform across queues, so a non-uniform form keeps its default of zero.
			if(m_queueModels.isQualityGoalNumberAcrossQueues())
			{
				m_qualityGoalInNumber = m_queueModels.getQualityGoalRequirementInNumberOfAgents();
			}
			
			if(m_queueModels.isQualityGoalPercentageAcrossQueues())
			{
	 			m_qualityGoalInPercentage =  m_queueModels.getQualityGoalRequirementInPercentOfAgents();
			}
			
		}
		else
		{
			// The SPQueue holds one requirement plus a percentage flag, so only one field is
			// filled; e.g. flag true with requirement 80 gives m_qualityGoalInPercentage 80 and
			// m_qualityGoalInNumber 0.
			if (m_spQueue.isQualityGoalPercentage())
			{
				m_qualityGoalInPercentage = m_spQueue.getQualityGoalRequirement();
			}
			else
			{
				m_qualityGoalInNumber = m_spQueue.getQualityGoalRequirement();
			}
		}
		
		
		m_notifier = new ServiceGoalsQueueModelChangeNotifier(this);
		m_dataService = dataService;
		
		ServiceGoalsType sgType = getServiceGoalsType();
		
		// Passes the goal traces to TraceUtil.convertSeconds only when the time unit is not
		// Seconds, goals were supplied (never on the skill based path) and the goal type requires
		// conversion.
		if (!getTimeUnit().equals(TimeUnit.Seconds) && m_serviceGoals != null && sgType.isTimeConversionRequired())
		{
			TraceUtil.convertSeconds(m_serviceGoals, sgType.getTraceTypesSupported(), getTimeUnit());
		}
		
	}
	
	/**
	 * Loading status always comes from the constituents, even when the combined queue has its own
	 * goals.
	 */
	@Override
	public boolean hasServiceGoalsDataLoaded()
	{
		return m_queueModels.hasServiceGoalsDataLoaded();
	}

	/**
	 * Returns the combined queue's own traces when it has them; otherwise the constituents supply
	 * the goals.
	 */
	@Override
	public TraceCube getServiceGoals() throws BbmTimeSeriesException
	{
		if (!m_isSkillBased )
		{
			return m_serviceGoals;
		}
		
		return m_queueModels.getServiceGoals();
	}

	@Override
	public TraceCube getForecast() throws BbmTimeSeriesException
	{
		if (!m_isSkillBased)
		{
			return m_forecast;
		}
		
		return m_queueModels.getForecast();
	}

	@Override
	public int getMinimumQualityScore() 
	{
		if (m_isSkillBased)
		{
			return m_queueModels.getMinimumQualityScore();
		}
		
		// Returned as stored, without the negative clamp that several other SPQueue reads apply.
		return m_spQueue.getMinimumQualityScore();
	}

	@Override
	public int getQualityGoalRequirementInNumberOfAgents() 
	{
		if (m_isSkillBased)
		{
			return m_queueModels.getQualityGoalRequirementInNumberOfAgents();
		}
		
		return m_qualityGoalInNumber;
	}

	@Override
	public int getQualityGoalRequirementInPercentOfAgents()
	{
		if (m_isSkillBased)
		{
			return m_queueModels.getQualityGoalRequirementInPercentOfAgents();
		}
		
		return m_qualityGoalInPercentage;
	}

	@Override
	public int getMaximumAbandonsPercentage()
	{
		if (m_isSkillBased)
		{
			return m_queueModels.getMaximumAbandonsPercentage();
		}
		
		// A negative stored value such as -1 reads as 0; otherwise the value is narrowed with an
		// int cast.
		return (m_spQueue.getMaxAbandonsPercent() >= 0 ? (int)m_spQueue.getMaxAbandonsPercent() : 0);
	}

	@Override
	public int getPatience()
	{
		if (m_isSkillBased)
		{
			return m_queueModels.getPatience();
		}
		
		
		// Same clamp as the other SPQueue reads: a stored patience of -1 is reported as 0.
		return (m_spQueue.getPatience() >= 0 ? m_spQueue.getPatience() : 0);
	}

	@Override
	public boolean isPatienceUsedInUnskilledASACalcs()
	{
		if (m_isSkillBased)
		{
			return m_queueModels.isPatienceUsedInUnskilledASACalcs();
		}
		
		return m_spQueue.isPatienceUsedInUnskilledASACalcs();
	}

	@Override
	public int getMinThreshold()
	{
		if (m_isSkillBased)
		{
			return m_queueModels.getMinThreshold();
		}
		
		return (m_spQueue.getQPGThreshold() >= 0 ? m_spQueue.getQPGThreshold() : 0 );
	}

	@Override
	public int getPriorityLevel()
	{
		if (m_isSkillBased)
		{
			return m_queueModels.getPriorityLevel();
		}
		
		// The priority group is returned as stored, with no negative clamp.
		return m_spQueue.getQueuePriorityGroup();
	}

	@Override
	public int getReserveThreshold1()
	{
		if (m_isSkillBased)
		{
			return m_queueModels.getReserveThreshold1();
		}
		
		return (m_spQueue.getOverloadThreshold1() >= 0 ? m_spQueue.getOverloadThreshold1() : 0 );
	}

	@Override
	public int getReserveThreshold2()
	{
		if (m_isSkillBased)
		{
			return m_queueModels.getReserveThreshold2();
		}
		
		return (m_spQueue.getOverloadThreshold2() >= 0 ? m_spQueue.getOverloadThreshold2() : 0);
	}

	@Override
	public int getWaitTime()
	{
		if (m_isSkillBased)
		{
			return m_queueModels.getWaitTime();
		}
		
		return (m_spQueue.getSlAnswerWaitingTime() >= 0 ? m_spQueue.getSlAnswerWaitingTime() : 0);
	}

	

	/**
	 * Batch edit is reported exactly when the model is skill based, i.e. when setters forward
	 * values to m_queueModels.
	 */
	@Override
	public boolean isDoingBatchEdit()
	{
		if (m_isSkillBased)
		{
			return true;
		}
		
		return false;
	}

	@Override
	public ServiceGoalsType getServiceGoalsType()
	{
		if(!m_isSkillBased)
		{
			// Not skill based: the type is derived from the queue's media type together with the
			// SPQueue itself.
			MediaType mediaType = MediaType.get(m_spQueue.getMediaID());
			return ServiceGoalsType.get(mediaType, m_spQueue);
		}
		
		return m_queueModels.getServiceGoalsType();
	}

	

	@Override
	public boolean isQualityGoalNumberAcrossQueues() 
	{
		if(!m_isSkillBased)
		{
			// Follows the SPQueue percentage flag, so for a queue with its own goals exactly one
			// of this method and isQualityGoalPercentageAcrossQueues returns true.
			if (!m_spQueue.isQualityGoalPercentage())
			{
				return true;
			}
			
			return false;
		}
		
		return m_queueModels.isQualityGoalNumberAcrossQueues();
		
	}

	@Override
	public boolean isQualityGoalPercentageAcrossQueues()
	{
		if(!m_isSkillBased)
		{
			if (m_spQueue.isQualityGoalPercentage())
			{
				return true;
			}
			
			return false;
		}
		
		return m_queueModels.isQualityGoalPercentageAcrossQueues();
	}

	/**
	 * A combined queue with its own goals has one type, so it reports uniform without checking
	 * constituents.
	 */
	@Override
	public boolean isServiceGoalTypeUniformAcrossQueues()
	{
		if(m_isSkillBased)
		{
			return m_queueModels.isServiceGoalTypeUniformAcrossQueues();
		}
		
		return true;
	}

	@Override
	public void setQualityGoalRequirementInNumber(int number)
	{
		// Always treated as a change, so a dirty notification fires even when the number equals
		// the current value.
		boolean changed = true;
		
		if (changed)
		{
			// The cached number is updated in both modes, although its getter reads it only when
			// not skill based.
			m_qualityGoalInNumber = number;
			if (m_isSkillBased)
			{
				m_queueModels.setQualityGoalRequirementInNumber(number);
			}
			else
			{
				// Writing the requirement and clearing the percentage flag together switches the
				// SPQueue to number form.
				m_spQueue.setQualityGoalRequirement(number);
				m_spQueue.setIsQualityGoalPercentage(false);
			}
			
			m_isDirty = true;
			fireDirtyChanged(m_isDirty);
		}
	}

	@Override
	public void setQualityGoalRequirementInPercentage(int percentage)
	{
		boolean changed = true;
		
		if (changed)
		{
			m_qualityGoalInPercentage = percentage;
			if (m_isSkillBased)
			{
				m_queueModels.setQualityGoalRequirementInPercentage(percentage);
			}
			else
			{
				// Setting the flag to true switches the SPQueue to percentage form, mirroring
				// setQualityGoalRequirementInNumber.
				m_spQueue.setQualityGoalRequirement(percentage);
				m_spQueue.setIsQualityGoalPercentage(true);
			}
			
			m_isDirty = true;
			fireDirtyChanged(m_isDirty);
		}
		
	}

	@Override
	public void setMinimumQualityGoalScore(int score)
	{
		// Compares against the active store, so an unchanged score is a no-op: with a stored 5,
		// setMinimumQualityGoalScore(5) fires no dirty event.
		boolean changed = (m_isSkillBased ? m_queueModels.getMinimumQualityScore() != score : score != m_spQueue.getMinimumQualityScore());
		
		if (changed)
		{
			if (m_isSkillBased)
			{
				m_queueModels.setMinimumQualityGoalScore(score);
			}
			else
			{
				m_spQueue.setMinimumQualityScore(score);
			}
			
			m_isDirty = true;
			fireDirtyChanged(m_isDirty);
		}
	}

	@Override
	public void setServiceGoalsType(ServiceGoalsType type)
	{
		boolean changed = true;
		
		if (changed)
		{
			if (m_isSkillBased)
			{
				m_queueModels.setServiceGoalsType(type);
			}
			else
			{
				// The SPQueue stores the type's numeric value; a null type throws
				// NullPointerException here, while the skill based path passes it on unchanged.
				m_spQueue.setServiceLevelGoalType(type.value());
			}
			
			m_isDirty = true;
			fireDirtyChanged(m_isDirty);
		}
	}

	@Override
	public void setWaitTime(int time)
	{
		// Compares against the raw SPQueue value rather than the clamped getWaitTime result, so
		// with a stored -1 setting 0 counts as a change.
		boolean changed = (m_isSkillBased ? m_queueModels.getWaitTime() != time : time != m_spQueue.getSlAnswerWaitingTime());
		
		if (changed)
		{
			if (m_isSkillBased)
			{
				m_queueModels.setWaitTime(time);
				
			}
			else
			{
				m_spQueue.setSlAnswerWaitingTime(time);
			}
			
			m_isDirty = true;
			fireDirtyChanged(m_isDirty);
		}
		
	}

	@Override
	public void setMaximumAbandonsPercentage(int percentage)
	{
		// With a stored -1 getMaximumAbandonsPercentage reports 0, yet setting 0 still differs
		// from the raw value and is applied and marked dirty.
		boolean changed = (m_isSkillBased ? m_queueModels.getMaximumAbandonsPercentage() != percentage : percentage != m_spQueue.getMaxAbandonsPercent());
		
		if (changed)
		{
			if (m_isSkillBased)
			{
				m_queueModels.setMaximumAbandonsPercentage(percentage);
			}
			else
			{
				m_spQueue.setMaxAbandonsPercent(percentage);
			}
			
			m_isDirty = true;
			fireDirtyChanged(m_isDirty);
		}
	}

	@Override
	public void setPatience(int patience)
	{
		// Unchanged patience in the active store leaves the model untouched and fires no event.
		boolean changed = (m_isSkillBased ? m_queueModels.getPatience() != patience : patience != m_spQueue.getPatience());
		
		if (changed)
		{
			if (m_isSkillBased)
			{
				m_queueModels.setPatience(patience);
			}
			else
			{
				m_spQueue.setPatience(patience);
			}
			
			m_isDirty = true;
			fireDirtyChanged(m_isDirty);
		}
		
	}

	@Override
	public void setMinThreshold(int threshold)
	{
		// The check uses the raw QPG threshold, so it can differ from what getMinThreshold showed
		// when the stored value is negative.
		boolean changed = (m_isSkillBased ? m_queueModels.getMinThreshold() != threshold : threshold != m_spQueue.getQPGThreshold());
		
		if (changed)
		{
			if (m_isSkillBased)
			{
				m_queueModels.setMinThreshold(threshold);
			}
			else
			{
				m_spQueue.setQPGThreshold(threshold);
			}
			
			m_isDirty = true;
			fireDirtyChanged(m_isDirty);
		}
		
	}

	@Override
	public void setPriorityLevel(int value)
	{
		// Priority group has no clamp, so this check matches exactly what getPriorityLevel
		// returns.
		boolean changed = (m_isSkillBased ? m_queueModels.getPriorityLevel() != value : value != m_spQueue.getQueuePriorityGroup());
		
		if (changed)
		{
			if (m_isSkillBased)
			{
				m_queueModels.setPriorityLevel(value);
			}
			else
			{
				m_spQueue.setQueuePriorityGroup(value);
			}
			
			m_isDirty = true;
			fireDirtyChanged(m_isDirty);
		}
		
	}

	@Override
	public void setReserveThreshold1(int threshold)
	{
		// Compared against the raw overload threshold; a stored negative value means setting 0 is
		// treated as a change.
		boolean changed = (m_isSkillBased ? m_queueModels.getReserveThreshold1() != threshold : threshold != m_spQueue.getOverloadThreshold1());
		
		if (changed)
		{
			if (m_isSkillBased)
			{
				m_queueModels.setReserveThreshold1(threshold);
			}
			else
			{
				m_spQueue.setOverloadThreshold1(threshold);
			}
			
			m_isDirty = true;
			fireDirtyChanged(m_isDirty);
		}
	}

	@Override
	public void setReserveThreshold2(int threshold)
	{
		boolean changed = (m_isSkillBased ? m_queueModels.getReserveThreshold2() != threshold : threshold != m_spQueue.getOverloadThreshold2());
		
		if (changed)
		{
			if (m_isSkillBased)
			{
				m_queueModels.setReserveThreshold2(threshold);
			}
			else
			{
				m_spQueue.setOverloadThreshold2(threshold);
			}
			
			m_isDirty = true;
			fireDirtyChanged(m_isDirty);
		}
		
	}
	
	
	@Override
	public void timeSeriesChanged(TimeSeriesChangeEvent e)
	{
		// Any goal time series change requires redistribution; the parent setDirty is called
		// directly, bypassing this class's override, before listeners receive the
		// ServiceGoalsTimeSeriesChanged reason.
		super.m_distributionRequired = true;
		super.setDirty(true);
		m_notifier.notify(ServiceGoalsQueueModelChangeReason.ServiceGoalsTimeSeriesChanged);
	}

	@Override
	public void addListener(IListenToServiceGoalsQueueModel listener) 
	{
		m_notifier.addListener(listener);
	}

	@Override
	public void removeListener(IListenToServiceGoalsQueueModel listener) 
	{
		m_notifier.removeListener(listener);
	}
	
	
	/**
	 * The time unit always comes from the constituents; the constructor uses it for seconds
	 * conversion and save passes it to the data service.
	 */
	public TimeUnit getTimeUnit()
	{
		return m_queueModels.getTimeUnit();
	}
	

	@Override
	public void save() 
	{
		if (m_isSkillBased)
		{
			// Skill based: the constituents persist themselves and this model is then marked
			// clean.
			m_queueModels.save();
			super.m_isDirty = false;
			fireDirtyChanged(m_isDirty);
		}
		else
		{
			try 
			{
				// The combined SPQueue and its goal traces are saved before the constituents; a
				// BbmTimeSeriesException from this call or getServiceGoals is rethrown unchecked
				// and leaves the dirty flag set with no event fired.
				m_dataService.save(m_spQueue, getServiceGoals(), getTimeContext(), getTimeUnit());
				m_isDirty = false;
                m_queueModels.save();
				fireDirtyChanged(m_isDirty);
			} 
			catch (BbmTimeSeriesException e) 
			{
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void setDirty(boolean isDirty)
	{
		// The flag is stored on this object in both cases and also on the constituents when not
		// skill based; listeners are notified in both cases.
		if (m_isSkillBased)
		{
			super.m_isDirty = isDirty;
		}
		else
		{
			super.m_isDirty = isDirty;
			m_queueModels.setDirty(isDirty);
		}
		 
		fireDirtyChanged(isDirty);
	}
	
	
    /**
     * Process queue detection always comes from the constituents.
     */
    @Override
    public boolean doesModelContainAProcessQueue() 
    {
        return m_queueModels.doesModelContainAProcessQueue();
    }


    /**
     * Multi-value flags always come from the constituents, regardless of m_isSkillBased.
     */
    @Override
    public boolean isMinimumQualityScoreMultiValue() 
    {
        return m_queueModels.isMinimumQualityScoreMultiValue();
    }

    @Override
    public boolean isReserveThreshold1MultiValue() 
    {
        return m_queueModels.isReserveThreshold1MultiValue();
    }

    @Override
    public boolean isReserveThreshold2MultiValue() 
    {
        return m_queueModels.isReserveThreshold2MultiValue();
    }

    @Override
    public boolean isQualityGoalRequirementInNumberOfAgentsMultiValue() 
    {
        return m_queueModels.isQualityGoalRequirementInNumberOfAgentsMultiValue();
    }

    @Override
    public boolean isMaximumAbandondsPercentageMultiValue() 
    {
        return m_queueModels.isMaximumAbandondsPercentageMultiValue();
    }

    @Override
    public boolean isPatienceMultiValue() 
    {
        return m_queueModels.isPatienceMultiValue();
    }

    @Override
    public boolean isPriorityLevelMultiValue() 
    {
        return m_queueModels.isPriorityLevelMultiValue();
    }

    @Override
    public boolean isQualityGoalRequirementInPercentOfAgentsMultiValue() 
    {
        return m_queueModels.isQualityGoalRequirementInPercentOfAgentsMultiValue();
    }

    @Override
    public boolean isMinThresholdMultiValue() 
    {
        return m_queueModels.isMinThresholdMultiValue();
    }

    /**
     * Multi selection is decided by the constituent model collection.
     */
    public boolean isMultiSelection()
    {
        return m_queueModels.isMultiSelection();
    }


    @Override
    public boolean isWaitTimeMultiValue() 
    {
        return m_queueModels.isWaitTimeMultiValue();
    }

}
