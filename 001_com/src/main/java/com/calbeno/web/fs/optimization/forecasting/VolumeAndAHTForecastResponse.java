/*
 * Extends ForecastResponse with a boolean that is set once in the constructor and then only read.
 * Its constructor and flag match ProjectForecastingResponse, but the superclass is different.
 */
package com.calbeno.web.fs.optimization.forecasting;

import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Media;

import java.util.Collection;

public class VolumeAndAHTForecastResponse<T> extends ForecastResponse<T>
{
    private boolean useUnknownVolumeInForecast;
    
    public VolumeAndAHTForecastResponse( Media media, Campaign campaign, SchedulingPeriod sp,  T queueDto, Collection<CampaignHOO> hoo, final boolean useUnknownVolumeInForecast )
    {
        super( media, campaign, sp, queueDto, hoo );
        
        this.useUnknownVolumeInForecast = useUnknownVolumeInForecast; 
    }
    
    public boolean isUseUnknownVolumeInForecast()
    {
        return useUnknownVolumeInForecast;
    }
}
