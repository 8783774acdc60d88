/*
 * A toggle button UI that reads its UIManager defaults under the "ToolbarToggleButton." prefix, so
 * toolbar toggle buttons can be styled apart from ordinary toggle buttons.
 */
package com.obritix.web.fs.swing.calendar.ui.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToggleButtonUI;

public class ToolbarToggleButtonUI
    extends BasicToggleButtonUI {

  /**
   * The basic UI joins this with names such as "background" or "border" when it installs defaults.
   */
  private final static String m_propertyPrefix = "ToolbarToggleButton.";

  public ToolbarToggleButtonUI() {
  }

  public static ComponentUI createUI(JComponent c) {
    return new ToolbarToggleButtonUI();
  }

  // Overridden to return properties specific to ToolbarToggleButton.
  protected String getPropertyPrefix() {
    return m_propertyPrefix;
  }
}
