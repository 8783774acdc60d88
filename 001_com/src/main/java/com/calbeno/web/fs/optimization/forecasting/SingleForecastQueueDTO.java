/*
 * Extends SingleQueueDTO with a list of forecast profiles and an optional TraceCube forecast. The
 * four-argument constructor chains to the three-argument one, then sets the cube.
 */
package com.calbeno.web.fs.optimization.forecasting;

import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.web.fs.optimization.SingleQueueDTO;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class SingleForecastQueueDTO extends SingleQueueDTO implements Serializable 
{
    private static final long serialVersionUID = -6260243725486658336L;

    private final List<ForecastProfile> m_forecastProfiles;
    
    private TraceCube m_forecast;

    /**
     * A DTO built with this constructor has no forecast: getForecast returns null.
     */
    public SingleForecastQueueDTO( Queue queue, SPQueue spQueue, final List<ForecastProfile> forecastProfiles ) 
    {
        super( queue, spQueue );
        
        m_forecastProfiles = forecastProfiles;
    }
    
    public SingleForecastQueueDTO( Queue queue, SPQueue spQueue, final List<ForecastProfile> forecastProfiles, TraceCube forecast )
    {
        this( queue, spQueue, forecastProfiles );
        
        m_forecast = forecast;
    }

    public TraceCube getForecast()
    {
        return m_forecast;
    }
    
    /**
     * The result is a read-only view, not a copy. Writes through it throw
     * UnsupportedOperationException, while changes made to the list passed in still show through.
     * If a null list was passed in, this call throws NullPointerException.
     */
    public List<ForecastProfile> getForecastProfiles()
    {
        return Collections.unmodifiableList( m_forecastProfiles );
    }
}
