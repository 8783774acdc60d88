package com.calbeno.web.fs.swing.optimization;

import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;

/**
 * A common interface for AppletPanels that are shown in the Global Optimization Applet.
 */
public interface IOptimizationAppletPanel {

  /**
   * A bookmark may be null for panels that cannot be navigated to.
   */
  HierarchicalTimeIntervalNavigationModel.Bookmark getBookmark();
  
  void setBookmark(HierarchicalTimeIntervalNavigationModel.Bookmark bookmark);

  void dispose();

}
