/*
 * Fixes the MultiQueueDTO element type to SingleProjectForecastQueueDTO and adds no state or
 * behaviour of its own.
 */
package com.calbeno.web.fs.optimization.forecasting;

import com.calbeno.web.fs.optimization.MultiQueueDTO;

import java.io.Serializable;
import java.util.List;

public class MultiProjectForecastQueueDTO extends MultiQueueDTO<SingleProjectForecastQueueDTO> implements Serializable {

    private static final long serialVersionUID = -8625104386613076377L;
    
    public MultiProjectForecastQueueDTO( final List<SingleProjectForecastQueueDTO> queueDtos )
    {
        super( queueDtos );
        
    }

}
