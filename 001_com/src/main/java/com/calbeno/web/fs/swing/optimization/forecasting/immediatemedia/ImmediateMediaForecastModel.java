/*
 * Forecast model for immediate media that leaves all setup to VolumeAndAHTForecastModel and only
 * supplies its own time-series factory. The model service wraps single, multi-queue and combined
 * queue models in it, since all of them are accepted as IForecastQueueModel.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia;

import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Media;
import com.calbeno.web.fs.swing.optimization.forecasting.TimeSeriesFactory;
import com.calbeno.web.fs.swing.optimization.forecasting.VolumeAndAHTForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.model.IForecastQueueModel;

import java.util.Collection;

public class ImmediateMediaForecastModel extends VolumeAndAHTForecastModel<IForecastQueueModel> {

    public ImmediateMediaForecastModel(Campaign parentCampaign, SchedulingPeriod parentOrCombinedSP, Media media, IForecastQueueModel spQueueModel,
        Collection<CampaignHOO> hoo, ForecastProfileService forecastProfileService) {
            
        super(parentCampaign, parentOrCombinedSP, media, spQueueModel, hoo, forecastProfileService);
    }


    @Override
    protected TimeSeriesFactory createTimeSeriesFactory() {
        // The history factory is built from the inherited m_timeIntervalFactory field, so that
        // field must already hold a value when this runs.
        return new ImmediateMediaHistoryTimeseriesFactory(m_timeIntervalFactory);
    }

}
