/*
 * A single-queue forecast model for immediate media that passes its queue, scheduling period,
 * hours-of-operation assignments, history provider, forecast cube and profiles to the base model,
 * along with a newly created volume-and-AHT calculator. It keeps one extra service for
 * persistence. Each of the three save hooks hands the whole model to that service, to be saved as
 * active, as base, or under a given name.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.bbm.forecast.ejb.calculator.VolumeAndAHTForecastCalculator;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.provider.QueueHistoryTimeSeriesProvider;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastDataService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.VolumeAndAHTForecastService;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastSingleQueueModel;

import java.util.Collection;
import java.util.List;

public class ImmediateMediaForecastSingleQueueModel extends ForecastSingleQueueModel
{
  /**
   * Receives this model on every save. It is not passed to the superclass, which gets only
   * forecastService and forecastProfileService.
   */
  private final VolumeAndAHTForecastService m_volumeAndAHTForecastService;

  public ImmediateMediaForecastSingleQueueModel(Queue queue,
                                                SPQueue spQueue,
                                                SchedulingPeriod sp,
                                                Collection<? extends HOOAssignment> hoo,
                                                ForecastDataService forecastService,
                                                VolumeAndAHTForecastService volumeAndAHTForecastService,
                                                ForecastProfileService forecastProfileService,
                                                QueueHistoryTimeSeriesProvider historyProvider,
                                                TraceCube forecast,
                                                List<Profile> profiles,
                                                boolean useUnknownVolumeInForecast,
                                                TimeContext timeContext)
  {
    // A new VolumeAndAHTForecastCalculator is built for each model, so no two queue models share a
    // calculator instance.
    super(queue, spQueue, sp, hoo, forecastService, forecastProfileService, historyProvider, forecast, profiles, useUnknownVolumeInForecast, timeContext, new VolumeAndAHTForecastCalculator());
    m_volumeAndAHTForecastService = volumeAndAHTForecastService;
  }

  @Override
  protected void doSaveForecastAsActive() throws BbmException
  {
    // The model itself is passed, so the service reads whatever forecast state the model holds at
    // the moment of the call.
    m_volumeAndAHTForecastService.saveForecastAsActive(this);
  }

  @Override
  protected void doSaveForecastAsBase() throws BbmException
  {
    // Same hand-off as the active save, but through the service's base-forecast path.
    m_volumeAndAHTForecastService.saveForecastAsBase(this);
  }

  @Override
  protected void doSaveForecastAs(String name) throws BbmException
  {
    // The name is forwarded unchanged, and no null or empty check is made here.
    m_volumeAndAHTForecastService.saveForecastAs(name, this);
  }
}
