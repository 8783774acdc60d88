/*
 * Adds a list of ForecastProfileProject entries to SingleForecastQueueDTO. The forecast passed in
 * is a ForecastTraceCube, which is handed to the superclass as its forecast, so getForecast
 * returns that cube.
 */
package com.calbeno.web.fs.optimization.forecasting;

import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileProject;

import java.io.Serializable;
import java.util.List;

public class SingleProjectForecastQueueDTO extends SingleForecastQueueDTO implements Serializable 
{
    private static final long serialVersionUID = -6260243725486658336L;

    /**
     * This field holds the same list reference that the superclass keeps in its own private field.
     * getForecastProfiles reads the superclass copy, not this one.
     */
    private final List<ForecastProfile> m_forecastProfiles;
    
    private List<ForecastProfileProject> m_projectForecasts;

    public SingleProjectForecastQueueDTO( Queue queue, SPQueue spQueue, final List<ForecastProfile> forecastProfiles, ForecastTraceCube timeSeriesTraceCube ) 
    {
        super( queue, spQueue, forecastProfiles, timeSeriesTraceCube );
        
        m_forecastProfiles = forecastProfiles;
    }
    
    /**
     * Chains to the four-argument constructor and then sets the project list. When that
     * four-argument constructor is called directly, the project list stays null.
     */
    public SingleProjectForecastQueueDTO( Queue queue, SPQueue spQueue, final List<ForecastProfile> forecastProfiles, List<ForecastProfileProject> forecast, ForecastTraceCube timeSeriesTraceCube )
    {
        this( queue, spQueue, forecastProfiles, timeSeriesTraceCube );
        
        m_projectForecasts = forecast;
    }

    /**
     * Returns the stored list directly, or null if the four-argument constructor was used.
     */
    public List<ForecastProfileProject> getProjectForecast() {
        return m_projectForecasts;
    }
}
