/*
 * A serializable combined queue that pairs a scheduling-period queue with a multi project forecast
 * queue DTO and adds nothing beyond the superclass constructor.
 */
package com.calbeno.web.fs.optimization.forecasting;

import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.calbeno.web.fs.optimization.CombinedQueueDTO;

import java.io.Serializable;

public class CombinedProjectForecastQueueDTO extends CombinedQueueDTO<MultiProjectForecastQueueDTO>
 implements Serializable
{
  private static final long serialVersionUID = 2899596693225188659L;

  public CombinedProjectForecastQueueDTO(SPQueue spQueue, MultiProjectForecastQueueDTO multiQueueDto)
  {
    super(spQueue, multiQueueDto);
  }
}
