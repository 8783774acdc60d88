package com.calbeno.web.fs.swing.optimization.servicegoals.model;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.calbeno.web.core.swing.model.ITimeSeriesChangeListener;
import com.calbeno.web.fs.swing.optimization.IQueueModel;

/**
 * Service goal settings for one queue or a combination of queues; each value has an isXMultiValue
 * query for when the selected queues disagree on it.
 */
public interface IServiceGoalsQueueModel extends IQueueModel, ITimeSeriesChangeListener
{
	/**
	 * Get the ServiceGoals Type
	 * @return 
	 */
	public ServiceGoalsType getServiceGoalsType();
	
	/**
	 * Set the ServiceGoalsType TO the value specified
	 * @param type
	 */
	public void setServiceGoalsType(ServiceGoalsType type);
	
	/**
	 * Is the ServiceGoalType the same across all queue
	 * @return
	 */
	public boolean isServiceGoalTypeUniformAcrossQueues();

	/**
	 * Get the wait time
	 * @return
	 */
	public int getWaitTime();

	/**
	 * Set the WaitTime
	 * @param time
	 */
	public void setWaitTime(int time);
    
    /**
     * True when the selected queues hold different wait times, so getWaitTime alone does not
     * represent them all.
     */
    public boolean isWaitTimeMultiValue();

	
	/**
	 * Get the serviceGoals Data
	 * @return
	 * @throws BbmTimeSeriesException
	 */
	public TraceCube getServiceGoals() throws BbmTimeSeriesException;

	/**
	 * Get the forecast
	 * @return
	 * @throws BbmTimeSeriesException
	 */
	public TraceCube getForecast() throws BbmTimeSeriesException;

	/**
	 * Is the Quality goal across all queues given a percentage 
	 * @return
	 */
	public boolean isQualityGoalPercentageAcrossQueues();

	/**
	 * is the quality goal across all queues given in number of agents
	 * @return
	 */
	public boolean isQualityGoalNumberAcrossQueues();

	/**
	 * Get the quality goal value as a percentage
	 * @return
	 */
	public int getQualityGoalRequirementInPercentOfAgents();

	/**
	 * Set the quality goal to the percentage provided
	 * @param percentage
	 */
	public void setQualityGoalRequirementInPercentage(int percentage);
    
    /**
     * True when the selected queues hold different percentage quality goals.
     */
    public boolean isQualityGoalRequirementInPercentOfAgentsMultiValue();

	
	/**
	 * get the quality goal value as a number of agents
	 * @return
	 */
	public int getQualityGoalRequirementInNumberOfAgents();

	
	/**
	 * Set the quality goal requirement as a number 
	 * @param number
	 */
	public void setQualityGoalRequirementInNumber(int number);
    /**
     * True when the selected queues hold different agent-count quality goals.
     */
    public boolean isQualityGoalRequirementInNumberOfAgentsMultiValue();
	
	
	/**
	 * Get the minium quality goal score
	 * @return
	 */
	public int getMinimumQualityScore();
	
	/**
	 * Set the minium quality score to the value provided
	 * @param score
	 */
	public void setMinimumQualityGoalScore(int score);
	/**
	 * True when the selected queues hold different minimum quality scores.
	 */
	public boolean isMinimumQualityScoreMultiValue();

	
	/**
	 * Get the reserve Threshold 1
	 * @return
	 */
	public int getReserveThreshold1();
	
	/**
	 * Set the reserve threshold 1 to the value provided
	 * @param threshold
	 */
	public void setReserveThreshold1(int threshold);
	/**
	 * True when the selected queues hold different values for reserve threshold 1.
	 */
	public boolean isReserveThreshold1MultiValue();

	
	
	/**
	 * Get the reserve Threshold 2
	 * @return
	 */
	public int getReserveThreshold2();
	
	
	/**
	 * Set the reserve threshold 2 to the value provided
	 * @param threshold
	 */
	public void setReserveThreshold2(int threshold);
	/**
	 * True when the selected queues hold different values for reserve threshold 2.
	 */
	public boolean isReserveThreshold2MultiValue();

	

	/**
	 * Get the maximum abandons percentage
	 * @return
	 */
	public int getMaximumAbandonsPercentage();
	
	/**
	 * Set the maximum abandons percentage to the value provided
	 * @param percentage
	 */
	public void setMaximumAbandonsPercentage(int percentage);
    /**
     * True when the selected queues hold different maximum abandons percentages.
     */
    public boolean isMaximumAbandondsPercentageMultiValue();

	
	/**
	 * Get the patience
	 * @return
	 */
	public int getPatience();
	
	/**
	 * Set the patience to the value provided
	 * @param patience
	 */
	public void setPatience(int patience);
	/**
	 * True when the selected queues hold different patience values.
	 */
	public boolean isPatienceMultiValue();
	
	/**
	 * is the Patience used in the calculation for unskilled ASA
	 * @return
	 */
	public boolean isPatienceUsedInUnskilledASACalcs();
	
	
	/**
	 * Get the minumum threshold
	 * @return
	 */
	public int getMinThreshold();
	
	
	/**
	 * Set the minimum threshold to the value provided
	 * @param threshold
	 */
	public void setMinThreshold(int threshold);
	/**
	 * True when the selected queues hold different minimum thresholds.
	 */
	public boolean isMinThresholdMultiValue();
	
	/**
	 * get the priority level 
	 * @return
	 */
	public int getPriorityLevel();
	
	
	/**
	 * Set the priority level to the value provided
	 * @param value
	 */
	public void setPriorityLevel(int value);
	/**
	 * True when the selected queues hold different priority levels.
	 */
	public boolean isPriorityLevelMultiValue();
	
	
	/**
	 * Add the listener to this model
	 * @param listener
	 */
	public void addListener(IListenToServiceGoalsQueueModel listener);
	
	/**
	 * Remove the listener from this model
	 * @param listener
	 */
	public void removeListener(IListenToServiceGoalsQueueModel listener);
	
	
	/**
	 * Indicates if the data for the model has been loaded 
	 * @return
	 */
	public boolean hasServiceGoalsDataLoaded();
	
    /**
     * True if any queue covered by this model is a process queue.
     */
    public boolean doesModelContainAProcessQueue();
}
