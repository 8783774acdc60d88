package com.obritix.web.fs.swing.pulse.listeners;

/**
 * Describes a listener event interface for the Time Zone of the Data Cache.
 *
 */
public interface TimeZoneChangeListener extends BaseListener{
   /**
    * This method is used to let others know that the time zone of the data cache has changed
    */
   public void timeZoneChanged();
}
