/*
 * Service that keeps a cache of optimization models, returns the model for a selection, tracks and
 * receives dirty state, and can revert the current model or list models to save for a scheduling
 * period.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

import java.util.Collection;

public interface IModelService extends IHaveDirtyState, IListenToDirtyState {

  void clearCache();

  Collection<? extends OptimizationModel<? extends IQueueModel>> getCachedModels();

  void addModelServiceListener(IListenToModelService listener);
  
  <T extends OptimizationModel<? extends IQueueModel>> T getModel(Selection selection);

  void revertCurrentModel(boolean showConfirmDialog);

  boolean isCurrentModelManuallyModified();

  Collection<? extends OptimizationModel<? extends IQueueModel>> getModelsToSave(SchedulingPeriod schedulingPeriod);

}
