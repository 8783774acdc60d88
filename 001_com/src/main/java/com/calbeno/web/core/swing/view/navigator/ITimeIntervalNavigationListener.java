/*
 * Callback that receives the path the navigation model has just selected.
 */
package com.calbeno.web.core.swing.view.navigator;

import java.util.EventListener;

public interface ITimeIntervalNavigationListener extends EventListener
{
  void timeIntervalPathSelected(TimeIntervalNavigationEvent tie);
}
