package com.obritix.web.fs.swing.pulse.listeners;

/**
 * Describes a listener event interface for the Zoom of the Data Cache.
 *
 */
public interface ZoomChangeListener extends BaseListener{
     /**
      * This method is used to let others know that the zoom of the data cache has changed
      */
    public void zoomChanged();
}
