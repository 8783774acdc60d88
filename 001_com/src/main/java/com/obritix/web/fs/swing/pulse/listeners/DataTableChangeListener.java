package com.obritix.web.fs.swing.pulse.listeners;

/**
 * Listener for changes to the contents of the data table, as opposed to its layout.
 */
public interface DataTableChangeListener extends BaseListener{

    /**
     * This method is used to let others know that the data in the table has changed....
     */
    public void dataTableChanged();
}
