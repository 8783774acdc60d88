/*
 * Extends the base Response with a single boolean that is supplied at construction and can then
 * only be read.
 */
package com.calbeno.web.fs.optimization.forecasting;

import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Media;
import com.calbeno.web.fs.optimization.Response;

import java.util.Collection;

public class ProjectForecastingResponse<T> extends Response<T>
{
    /**
     * There is no setter, so the value passed to the constructor holds for the life of the
     * response.
     */
    private boolean useUnknownVolumeInForecast;
    
    public ProjectForecastingResponse( Media media, Campaign campaign, SchedulingPeriod sp,  T queueDto, Collection<CampaignHOO> hoo, final boolean useUnknownVolumeInForecast )
    {
        super( media, campaign, sp, queueDto, hoo );
        
        this.useUnknownVolumeInForecast = useUnknownVolumeInForecast; 
    }
    
    public boolean isUseUnknownVolumeInForecast()
    {
        return useUnknownVolumeInForecast;
    }
}
