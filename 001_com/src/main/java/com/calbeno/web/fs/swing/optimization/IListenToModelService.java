/*
 * Callback notified when the model service reverts its current model.
 */
package com.calbeno.web.fs.swing.optimization;

public interface IListenToModelService {

  void currentModelReverted(CurrentModelRevertedEvent e);

}
