package com.calbeno.web.fs.swing.optimization;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;

import java.util.Collection;

public interface IQueueModel extends IHaveDirtyState {

  /**
   * Sets the dirty flag that isDirty reports.
   */
  public abstract void setDirty(boolean dirty);

  int getQueueCount();

  boolean isDoingBatchEdit();

  /**
   * May throw CloneNotSupportedException, so the returned queues may be copies.
   */
  Collection<SPQueue> getSPQueues() throws CloneNotSupportedException;

  /**
   * Persists this model's queues.
   */
  void save();

  /**
   * Get a string which can be used for rendering the queue.
   * @param renderer
   * @return a string suitable for rendering the queue
   */
  String getRenderedBy(IRenderQueueModel renderer);
  
  /**
   * Returns the selection type of the queue model.
   * @return the selection type of the queue model.
   */
  SelectionType getSelectionType();
  
  /**
   * Cause the model to load all data about the underlying queues.
   * @throws BbmException 
   * @throws BbmTimeSeriesException 
   */
  void fullyLoad() throws BbmTimeSeriesException, BbmException;
  
  /**
   * Distribute the data within the model to the views necessary.
   */
  void distributeData();
  
}
