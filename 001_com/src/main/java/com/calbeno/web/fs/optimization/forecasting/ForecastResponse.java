/*
 * Forecasting form of the generic Response; it passes media, campaign, scheduling period, queue
 * DTO and the CampaignHOO collection to the superclass and adds no state.
 */
package com.calbeno.web.fs.optimization.forecasting;

import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Media;
import com.calbeno.web.fs.optimization.Response;

import java.util.Collection;

public class ForecastResponse<T> extends Response<T>
{
  public ForecastResponse(Media media, Campaign campaign, SchedulingPeriod sp, T queueDto, Collection<CampaignHOO> hoo)
  {
    super(media, campaign, sp, queueDto, hoo);
  }
}
