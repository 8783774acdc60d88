package com.obritix.web.fs.swing.pulse.listeners;

/**
 * Describes a listener event interface for the Display Mode of the Data Cache has changed.
 *
 */
public interface DisplayModeChangeListener extends BaseListener{
    /**
     * This method is used to let others know that the display mode of the data cache has changed.
     */
   public void displayModeChanged();
}
