/*
 * Callbacks for DeferredMediaForecastModel changes: a new starting backlog, or backlog of a type
 * that is unavailable for the named configurations.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia;

import com.obritix.ejb.bbm.timeseries.model.BacklogType;

import java.util.Collection;

/**
 * Listener for changes to a DeferredMediaForecastModel.
 */
public interface IListenToDeferredMediaForecastModels {

    public void startingBacklogChanged(int startingBacklog);
    
    public void endingBacklogNotAvailable(BacklogType backlogType, Collection<String> relevantConfigNames);    
}
