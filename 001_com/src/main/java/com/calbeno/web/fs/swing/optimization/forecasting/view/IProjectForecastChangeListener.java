package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.calbeno.web.fs.swing.optimization.forecasting.model.ProfileProject;

import java.util.EventListener;

/**
 * Listener for a ProfileProjectForecastEditModel object's change events
 */
public interface IProjectForecastChangeListener extends EventListener
{
    /**
     * A forecast has been added
     * 
     * @param event The event to be processed
     */
    void forecastAdded(ProjectForecastEditChangeEvent event);

    /**
     * A forecast representation has been removed.
     * 
     * @param event The event to be processed
     */
    void forecastRemoved(ProjectForecastEditChangeEvent event);

    /**
     * An forecast representation has been changed.
     * 
     * @param event The event to be processed
     */
    
    void intervalChanged(ProjectForecastEditChangeEvent event);

    /**
     * The forecast of the given project has been modified
     * 
     * @param source the modified project
     */
    void forecastModified(ProfileProject source);
}
