/*
 * Panel that lays out a center component and a bottom component with BorderLayout. Each add method
 * places the component, records it, subscribes this panel to its "preferredSize" and "size"
 * property changes, and calls resetSize. After that, any such change on either component calls
 * resetSize again through propertyChange.
 */
package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Header for calendar columns.
 */
public class ColumnHeaderViewport extends JPanel implements PropertyChangeListener
{
  protected Component m_componentCenter = null;
  protected Component m_componentBottom = null;

  public ColumnHeaderViewport()
  {
    super(new BorderLayout());
  }

  public void addCenterComponent(Component component)
  {
    add(component, BorderLayout.CENTER);
    m_componentCenter = component;
    m_componentCenter.addPropertyChangeListener("preferredSize", this);
    m_componentCenter.addPropertyChangeListener("size", this);
    resetSize();
  }

  public void addBottomComponent(Component component)
  {
    add(component, BorderLayout.SOUTH);
    m_componentBottom = component;
    m_componentBottom.addPropertyChangeListener("preferredSize", this);
    m_componentBottom.addPropertyChangeListener("size", this);
    resetSize();
  }

  /**
   * Reached for both registered property names on either stored component, whatever the old and
   * new values are.
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
    resetSize();
  }

  private void resetSize()
  {
  }

}
