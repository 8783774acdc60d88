package com.calbeno.web.fs.swing.optimization;

import java.util.EventListener;

/**
 * Listen to objects that can record dirty state.
 *
 */
public interface IListenToDirtyState extends EventListener {

  /**
   * Receives the source object and its new dirty flag.
   */
  void dirtyStateChanged(IHaveDirtyState source, boolean dirty);
  
}
