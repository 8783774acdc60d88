package com.obritix.web.core.swing.eventtable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.border.Border;

/**
 * A viewport for a non-scrolling row header. The main component is placed in the
 * center of an inner panel and an optional secondary component at its top; the
 * viewport always sizes itself to the panel's preferred size, and re-sizes whenever
 * either component's preferred size changes.
 */
public class RowHeaderViewport extends JViewport implements PropertyChangeListener 
{
  Component m_componentMain;
  Component m_componentSecondary;
  JPanel m_viewportPanel = new JPanel(new BorderLayout());

  public RowHeaderViewport(Component componentMain) 
  {
    m_componentMain = componentMain;
    m_viewportPanel.add(componentMain,BorderLayout.CENTER);
    setView(m_viewportPanel);
    // This is the first sizing, from the main component alone. Later sizing goes through
    // resetSize.
    setPreferredSize(m_componentMain.getPreferredSize());
    setSize(m_componentMain.getSize());

    // Listens for the preferredSize events that GraphicalRowHeader fires after it sizes its
    // columns.
    m_componentMain.addPropertyChangeListener("preferredSize",this);
  }

  public void setSecondaryComponent(Component componentSecondary) {
      m_componentSecondary = componentSecondary;
      m_componentSecondary.addPropertyChangeListener("preferredSize",this);

      m_viewportPanel.add(m_componentSecondary,BorderLayout.NORTH);

      resetSize();
  }

  public void propertyChange(PropertyChangeEvent evt) {
      resetSize();
  }

  /**
   * Sizing again on every query keeps the viewport in step even when no property change was fired.
   */
  public Dimension getPreferredSize() {
    resetSize();
    return(super.getPreferredSize());
  }

  private void resetSize() {
      Dimension newPrefSize = m_viewportPanel.getPreferredSize();

      setPreferredSize(newPrefSize);
      // The size is set as well as the preferred size, so the viewport matches the panel before
      // the next layout pass.
      setSize(newPrefSize);
  }

  public void setViewportPanelBorder(Border border) {
      m_viewportPanel.setBorder(border);
  }
}
