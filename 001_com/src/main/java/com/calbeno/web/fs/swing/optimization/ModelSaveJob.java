/*
 * Saves each dirty model in the given collection in turn as a job. It exposes the model being
 * processed and reports percent progress before each model and 100 at the end.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.ejb.bbm.base.BbmException;
import com.calbeno.web.fs.swing.optimization.jobrunner.Job;

import java.util.Collection;

public class ModelSaveJob extends Job<ModelSaveJob> {
  
  private Collection<? extends OptimizationModel<?>> m_models;
  private OptimizationModel<?> m_currentModel;

  public ModelSaveJob(Collection<? extends OptimizationModel<?>> models) {
    m_models = models;
  }
  
  public OptimizationModel<?> getCurrentModel() {
    return m_currentModel;
  }
  
  @Override
  public void run() {
    double processed = 0;

    for (OptimizationModel<?> model : m_models) {
      m_currentModel = model;
      // Progress is reported before each save, so with 4 models the values are 0, 25, 50, 75, then
      // 100.
      reportProgress((processed / (double) m_models.size()) * 100.0);
      
      if (model.isDirty()) {
        try {
          model.save();
        } catch (BbmException e) {
          throw new RuntimeException(e);
        }
      }
      processed++;
    }
    
    reportProgress(100.0);
  }

}
