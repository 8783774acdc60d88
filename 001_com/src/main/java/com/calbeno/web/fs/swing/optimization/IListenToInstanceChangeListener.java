package com.calbeno.web.fs.swing.optimization;

import com.obritix.common.datatypes.ID;

/**
 * Listener used to listen for forecast instance changes in the tree.
 * 
 */
public interface IListenToInstanceChangeListener {

  /**
   * Receives the change event along with the ID of the newly selected instance.
   */
  void forecastInstanceChanged(ForecastInstanceChangedEvent e, ID newInstanceID);  
  
}
