package com.calbeno.web.fs.swing.optimization.forecasting.view;

import java.util.EventListener;
import java.util.List;

/**
 * Listener for a ForecastProfileEditModel object's change events
 */
public interface IForecastProfileEditModelChangeListener extends EventListener
{
    /**
     * An interval has been added.
     * 
     * @param event The event to be processed
     * @param recalc the recalculation flag of the event
     */
    void intervalAdded(ForecastProfileEditModelChangeEvent event, boolean recalc);

    /**
     * An interval has been removed.
     * 
     * @param event The event to be processed
     * @param recalc the recalculation flag of the event
     */
    void intervalRemoved(ForecastProfileEditModelChangeEvent event, boolean recalc);

    /**
     * An interval has been changed.
     * 
     * @param event The event to be processed
     */
    void intervalChanged(ForecastProfileEditModelChangeEvent event);

    /**
     * We have just initialized the forecast profile edit model
     * 
     * @param entries the profile entry representations of the model
     */
    void modelInitialized(List<CompositeProfileEntryRepresentation> entries);

    /**
     * Called when the given composite profile has been modified; the profile view disables itself
     * in response.
     */
    void profileModified(CompositeProfile source);
}
