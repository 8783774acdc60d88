package com.calbeno.web.fs.swing.optimization;

/**
 * For objects that can be in different states, read-only and editable, by the user.
 *
 */
public interface IReadOnlyStateProvider {

  void addReadOnlyStateListener(IReadOnlyStateListener changeListener);

  void removeReadOnlyStateListener(IReadOnlyStateListener changeListener);

  /**
   * True while the object must not be edited by the user.
   */
  boolean isReadOnly();

}
