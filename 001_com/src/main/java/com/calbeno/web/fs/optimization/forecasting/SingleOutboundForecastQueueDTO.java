/*
 * Adds to SingleForecastQueueDTO a map from ID to collections of ForecastProfileList. Each
 * constructor passes queue, scheduling-period queue and profiles up to the matching superclass
 * constructor, with or without a forecast cube, and then stores the map as given.
 */
package com.calbeno.web.fs.optimization.forecasting;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileList;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SingleOutboundForecastQueueDTO extends SingleForecastQueueDTO
{

    private static final long serialVersionUID = -6260223725496658336L;

    /**
     * The map is stored by reference, so changes the caller later makes to it are visible here.
     */
    private Map<ID, Collection<ForecastProfileList>> m_forecastedListsByProfileId;

    public SingleOutboundForecastQueueDTO( Queue queue, SPQueue spQueue, List<ForecastProfile> forecastProfiles, Map<ID, Collection<ForecastProfileList>> forecastedLists ) 
    {
        super( queue, spQueue, forecastProfiles );
        
        m_forecastedListsByProfileId = forecastedLists;
    }

    public SingleOutboundForecastQueueDTO( Queue queue, SPQueue spQueue, List<ForecastProfile> forecastProfiles, TraceCube forecast, Map<ID, Collection<ForecastProfileList>> forecastedLists )
    {
        super( queue, spQueue, forecastProfiles, forecast );
        
        m_forecastedListsByProfileId = forecastedLists;
    }
    
    /**
     * Unlike getForecastProfiles, this returns the stored map itself rather than a read-only view,
     * so callers can change the DTO's contents through it.
     */
    public Map<ID, Collection<ForecastProfileList>> getForecastedListsByProfile()
    {
        return m_forecastedListsByProfileId;
    }
}
