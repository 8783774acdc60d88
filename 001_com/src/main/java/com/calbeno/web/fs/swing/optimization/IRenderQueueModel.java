package com.calbeno.web.fs.swing.optimization;

/**
 * Used to render a model using the most appropriate method.
 */
public interface IRenderQueueModel {

  
  <T extends SingleQueueModel> String render(T queueModel);

  <T extends MultiQueueModel<?>> String renderMulti(T queueModel);

  <T extends CombinedQueueModel<?>> String renderCombined(T queueModel);
}
