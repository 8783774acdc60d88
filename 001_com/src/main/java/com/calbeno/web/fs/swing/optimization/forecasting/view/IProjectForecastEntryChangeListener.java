package com.calbeno.web.fs.swing.optimization.forecasting.view;

import java.util.EventListener;

/**
 * Receives changes to individual project forecast entries.
 */
public interface IProjectForecastEntryChangeListener extends EventListener
{

    /**
     * A project forecast entry has been changed.
     * 
     * @param event The event to be processed
     */
    void profileEntryRepresentationChanged(ProjectForecastEntryChangeEvent event);
}
