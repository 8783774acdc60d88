package com.calbeno.web.fs.swing.optimization;

/**
 * Classes that records changes to datas that, could be out of sync with the server data.
 */
public interface IHaveDirtyState {

  /**
   * Listeners are told through dirtyStateChanged when isDirty changes.
   */
  void addDirtyStateListener(IListenToDirtyState dirtyStateListener);

  void removeDirtyStateListener(IListenToDirtyState dirtyStateListener);

  boolean isDirty();
  
}
