package com.obritix.web.fs.swing.pulse.listeners;

/**
 * This callback takes no arguments, unlike the one in DataCacheChangeListener that passes a
 * readOnly flag.
 */
public interface EditingModeChangeListener extends BaseListener{

    /**
     * This method is used to let others know that the editing mode has changed.
     */
    public void editingModeChanged();
}
