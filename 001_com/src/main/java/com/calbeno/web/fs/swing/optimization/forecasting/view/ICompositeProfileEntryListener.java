package com.calbeno.web.fs.swing.optimization.forecasting.view;

/**
 * Listener for events related to CompositeProfileEntry instances
 */
public interface ICompositeProfileEntryListener
{
    /**
     * Called when the weight of the given entry changes.
     */
    public void profileEntryWeightChanged(CompositeProfileEntry source);
}
