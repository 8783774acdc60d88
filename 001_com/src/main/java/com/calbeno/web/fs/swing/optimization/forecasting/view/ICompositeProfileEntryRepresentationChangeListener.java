package com.calbeno.web.fs.swing.optimization.forecasting.view;

import java.util.EventListener;

/**
 * Receives changes to a single profile entry representation.
 */
public interface ICompositeProfileEntryRepresentationChangeListener extends EventListener
{

    /**
     * A profile entry representation has been changed.
     * 
     * @param event The event to be processed
     */
    void profileEntryRepresentationChanged(CompositeProfileEntryRepresentationChangeEvent event);
}
