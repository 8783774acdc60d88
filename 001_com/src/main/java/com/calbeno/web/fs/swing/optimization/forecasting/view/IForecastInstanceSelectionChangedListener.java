package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;

import java.util.EventListener;

/**
 * Listener for selection changes of Forecast instances
 */
public interface IForecastInstanceSelectionChangedListener extends EventListener
{
    /**
     * Called when a different forecast instance becomes selected.
     */
    void selectionChanged(ForecastInstance instance);
}
