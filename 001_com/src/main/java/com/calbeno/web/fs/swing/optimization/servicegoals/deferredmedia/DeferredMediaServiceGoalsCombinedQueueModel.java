package com.calbeno.web.fs.swing.optimization.servicegoals.deferredmedia;

import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsDataService;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsCombinedQueueModel;

/**
 * This is a class describing the combined queue model for service goal configuration in the deferred media UI.
 * 
 */
public class DeferredMediaServiceGoalsCombinedQueueModel extends
    ServiceGoalsCombinedQueueModel<DeferredMediaServiceGoalsMultiQueueModel> implements
    IDeferredMediaServiceGoalsQueueModel
{

  /**
   * Create the combined queue model for service goal configuration in the deferred media data model.
   * 
   * @param combinedSPQueue
   * @param constituentQueueModels
   * @param serviceGoals
   * @param forecast
   * @param dataService
   */
  public DeferredMediaServiceGoalsCombinedQueueModel(
      SPQueue combinedSPQueue, DeferredMediaServiceGoalsMultiQueueModel constituentQueueModels,
      ClientServiceGoalTraceCube serviceGoals, ForecastTraceCube forecast,
      ServiceGoalsDataService dataService)
  {
    super(combinedSPQueue, constituentQueueModels, serviceGoals, forecast, dataService);
  }

  @Override
  public boolean isBasedOnActualHours()
  {
    // Skill-based combined queues defer to the constituent queue models; otherwise the flag lives
    // on the combined SPQueue itself.
    if (m_isSkillBased)
      return m_queueModels.isBasedOnActualHours();
    return m_spQueue.getActualOrWorkingHour();
  }

  @Override
  public void setIsBasedOnActualHours(boolean value)
  {
    // Compares against the same source that isBasedOnActualHours reads, so setting an unchanged
    // value leaves the dirty flag and listeners untouched.
    boolean changed = m_isSkillBased ? m_queueModels.isBasedOnActualHours() != value : value != m_spQueue
        .getActualOrWorkingHour();
    if (changed)
    {
      if (m_isSkillBased)
        m_queueModels.setIsBasedOnActualHours(value);
      else
        m_spQueue.setActualOrWorkingHour(value);
      // The dirty flag is set and announced only after the new value is stored.
      m_isDirty = true;
      fireDirtyChanged(m_isDirty);
    }
  }

  @Override
  public boolean isBasedOnActualHoursMultiValue()
  {
    // Only skill-based combined queues ask the constituent models; otherwise the flag is a single
    // value on the combined SPQueue.
    if (m_isSkillBased)
      return m_queueModels.isBasedOnActualHoursMultiValue();
    return false;
  }

}
