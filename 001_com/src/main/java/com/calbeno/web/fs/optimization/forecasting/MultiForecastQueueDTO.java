/*
 * Holds a list of per-queue forecast DTOs through MultiQueueDTO, together with one separately
 * supplied TraceCube that getForecast returns.
 */
package com.calbeno.web.fs.optimization.forecasting;

import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.web.fs.optimization.MultiQueueDTO;

import java.io.Serializable;
import java.util.List;

public class MultiForecastQueueDTO<T extends SingleForecastQueueDTO> extends MultiQueueDTO<T> implements Serializable
{
    private static final long serialVersionUID = -8625104386613076377L;
    
    private TraceCube m_aggregatedForecast;

    public MultiForecastQueueDTO( final List<T> queueDtos, TraceCube aggregatedForecast )
    {
        super(queueDtos);
        
        m_aggregatedForecast = aggregatedForecast;
    }
    
    /**
     * This constructor never sets the cube, so getForecast returns null on objects built here.
     */
    public MultiForecastQueueDTO( final List<T> queueDtos )
    {
        super( queueDtos );
    }

    public TraceCube getForecast()
    {
        return m_aggregatedForecast;
    }
}
