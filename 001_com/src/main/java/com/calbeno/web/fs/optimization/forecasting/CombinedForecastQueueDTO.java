/*
 * A serializable combined queue that pairs a scheduling-period queue with a multi forecast queue
 * DTO and takes its forecast from that DTO.
 */
package com.calbeno.web.fs.optimization.forecasting;

import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.web.fs.optimization.CombinedQueueDTO;

import java.io.Serializable;

/**
 * Combined queue DTO whose forecast is taken from its associated multi forecast queue DTO.
 */
public class CombinedForecastQueueDTO<TMulti extends MultiForecastQueueDTO<? extends SingleForecastQueueDTO>>
       extends CombinedQueueDTO<TMulti> implements Serializable
{
  private static final long serialVersionUID = 2899596693225188659L;

  public CombinedForecastQueueDTO(SPQueue spQueue, TMulti multiQueueDto)
  {
    super(spQueue, multiQueueDto);
  }
  
  public TraceCube getForecast()
  {
    // The forecast is read through the superclass field on every call, so this object stores no
    // forecast of its own.
    return m_multiQueueDto.getForecast();
  }
}
