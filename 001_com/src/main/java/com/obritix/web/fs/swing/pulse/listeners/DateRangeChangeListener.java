package com.obritix.web.fs.swing.pulse.listeners;

/**
 * Describes a listener event interface for the Date Range of the Data Cache has changed.
 *
 */
public interface DateRangeChangeListener extends BaseListener{
    /**
     * This method is used to let others know that the date range of the data cache has changed
     */
   public void dateRangeChanged();
}
