package com.obritix.web.fs.swing.pulse.listeners;

/**
 * Describes a listener event interface for DataCache and LiveDataCache.
 * Recipients should register for the event here if they need to know when the data have been
 * changed in some way
 */
public interface DataChangeListener extends BaseListener{
   /**
    * Same flag pair as DataCacheChangeListener.dataChanged, but without the recalculate option.
    */
   public void traceDataChanged( boolean deviceChanged, boolean daySelectionChanged );

   /**
    * Narrows the change to one domain and kind.
    */
   public void traceDataChanged(short domain, short kind);
}
