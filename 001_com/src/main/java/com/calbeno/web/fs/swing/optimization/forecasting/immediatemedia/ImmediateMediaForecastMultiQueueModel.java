/*
 * Groups several single-queue immediate-media models into one multi-queue model. It hands the
 * list, an aggregated forecast (which the model service leaves null when isMultiPartiallyLoaded
 * reports true), the time context and unit, and a combined history provider to
 * ForecastMultiQueueModel, together with a new VolumeAndAHTForecastCalculator. Saving as active
 * passes this whole model to the service given at construction.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.ejb.bbm.forecast.ejb.calculator.VolumeAndAHTForecastCalculator;
import com.calbeno.ejb.bbm.forecast.model.history.provider.MultiQueueHistoryTimeSeriesProvider;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.VolumeAndAHTForecastService;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastMultiQueueModel;

import java.util.List;

public class ImmediateMediaForecastMultiQueueModel extends ForecastMultiQueueModel<ImmediateMediaForecastSingleQueueModel> {

    /**
     * Only doSaveForecastAsActive uses this field; no base-save override is declared in this
     * class.
     */
    private final VolumeAndAHTForecastService m_volumeAndAHTForecastService;

    public ImmediateMediaForecastMultiQueueModel(List<ImmediateMediaForecastSingleQueueModel> constituentQueueModels, SchedulingPeriod sp,
        ForecastProfileService fps, VolumeAndAHTForecastService fs, boolean useUnknownVolumeInForecast, TraceCube aggregatedForecast, TimeContext timeContext,
        TimeUnit timeUnit, MultiQueueHistoryTimeSeriesProvider historyProvider) {

        super(constituentQueueModels, sp, fps, useUnknownVolumeInForecast, aggregatedForecast, timeContext, timeUnit, new VolumeAndAHTForecastCalculator(), historyProvider);
        m_volumeAndAHTForecastService = fs;
    }

    @Override
    protected void doSaveForecastAsActive() throws BbmException {
        // Passes the whole multi-queue model to the service's model-level overload, not the
        // individual constituent forecasts.
        m_volumeAndAHTForecastService.saveForecastAsActive(this);
    }

}
