/*
 * Wraps a combined queue's multi-queue model so that its forecast can be saved as active or as
 * base through a VolumeAndAHTForecastService. The superclass gets a new
 * VolumeAndAHTForecastCalculator, and the service given to the constructor does every save. There
 * are two kinds of save: one sends only the combined queue's own forecast, keyed by its SPQueue
 * ID, and the other passes this whole model to the service.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.ejb.bbm.forecast.ejb.calculator.VolumeAndAHTForecastCalculator;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.VolumeAndAHTForecastService;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastCombinedQueueModel;

import java.util.ArrayList;
import java.util.Collections;

public class ImmediateMediaForecastCombinedQueueModel extends ForecastCombinedQueueModel<ImmediateMediaForecastMultiQueueModel> {

    /**
     * Used by all four save methods and set once in the constructor.
     */
    private final VolumeAndAHTForecastService m_volumeAndAHTForecastService;

    public ImmediateMediaForecastCombinedQueueModel(ForecastProfileService fps, VolumeAndAHTForecastService fs, SchedulingPeriod sp, SPQueue combinedSPQueue,
        ImmediateMediaForecastMultiQueueModel constituentQueueModels, boolean useUnknownVolumeInForecast) {
        super(fps, sp, combinedSPQueue, constituentQueueModels, useUnknownVolumeInForecast, new VolumeAndAHTForecastCalculator());
        m_volumeAndAHTForecastService = fs;
    }

    @Override
    public void doSaveCombinedQueueForecastAsActive() throws BbmTimeSeriesException, BbmException {
        // Sends an empty first list, a one-entry map from the combined SPQueue's ID to the clone()
        // of the current forecast, and a one-element set holding that SPQueue, so only the
        // combined queue's forecast reaches the service.
        m_volumeAndAHTForecastService.saveForecastAsActive(new ArrayList(0), Collections.singletonMap(getSPQueue().getID(),
            (TraceCube) getForecast().clone()), Collections.singleton(getSPQueue()));
    }

    @Override
    public void doSaveCombinedQueueForecastAsBase() throws BbmTimeSeriesException, BbmException {
        // Same arguments as the active save, but sent to the base-save call.
        m_volumeAndAHTForecastService.saveForecastAsBase(new ArrayList(0), Collections.singletonMap(getSPQueue().getID(),
            (TraceCube) getForecast().clone()), Collections.singleton(getSPQueue()));
    }

    @Override
    public void doSaveForecastAsActive() throws BbmException {
        // Unlike the combined-only save, this hands the whole model to the service's model-level
        // overload.
        m_volumeAndAHTForecastService.saveForecastAsActive(this);
    }

    @Override
    public void doSaveForecastAsBase() throws BbmException {
        m_volumeAndAHTForecastService.saveForecastAsBase(this);
    }

}
