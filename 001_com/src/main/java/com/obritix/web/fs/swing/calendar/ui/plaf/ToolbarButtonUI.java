/*
 * A Metal button UI that looks up its defaults under the "ToolbarButton." key prefix instead of
 * the standard button prefix, so toolbar buttons can get their own colours, border and other
 * UIManager entries.
 */
package com.obritix.web.fs.swing.calendar.ui.plaf;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

public class ToolbarButtonUI
    extends MetalButtonUI {

  private final static String m_propertyPrefix = "ToolbarButton.";

  public ToolbarButtonUI() {
  }

  public static ComponentUI createUI(JComponent c) {
    return new ToolbarButtonUI();
  }

  // Overridden to return properties specific to ToolbarButton.
  protected String getPropertyPrefix() {
    return m_propertyPrefix;
  }

  public void installDefaults(AbstractButton b) {
    super.installDefaults(b);

    {
      Border b1 = b.getBorder();
      // Installs the border from the "ToolbarButton.border" default; LookAndFeel.installBorder
      // only replaces a border that is null or a UIResource, so a border the application set
      // itself is kept.
      LookAndFeel.installBorder(b, getPropertyPrefix() + "border");
      Border b2 = b.getBorder();
      int dummy = 0;
    }
  }

  public void paint(Graphics g, JComponent c) {
    super.paint(g, c);
  }
}
