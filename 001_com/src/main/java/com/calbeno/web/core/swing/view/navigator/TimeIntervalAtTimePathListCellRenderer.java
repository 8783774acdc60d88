/*
 * Renders each navigator list entry as a localized label of its path's last interval, indented by
 * three spaces for every level below the first.
 */
package com.calbeno.web.core.swing.view.navigator;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.OptionListRenderer;
import com.calbeno.web.core.swing.model.Path;
import com.calbeno.web.core.swing.view.ViewUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;

/**
 * List cell renderer for a TimeIntervalAtTime path in the navigator.
 *
 */
public class TimeIntervalAtTimePathListCellRenderer extends OptionListRenderer
{
  /**
   * Source of the indentation; a path of size 3 takes its first 6 characters.
   */
  private static final String INDENT = "                                                                           ";
  private FormManager m_formManager;

  public TimeIntervalAtTimePathListCellRenderer(FormManager mgr)
  {
    m_formManager = mgr;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if(c instanceof JLabel)
    {
      // Values that are not paths are shown as empty text.
      if(value instanceof Path)
      {
        Path<TimeIntervalAtTime> path = (Path)value;
        ((JLabel)c).setText(getDisplayString(path));
      }
      else
      {
        ((JLabel)c).setText("");
      }
    }
    calcDimension();
    return c;
  }

  public void dispose()
  {
    // After dispose, getDisplayString returns an empty string for every path.
    m_formManager = null;
  }
  
  public String getDisplayString(Path<TimeIntervalAtTime> path)
  {
    if(m_formManager == null)
    {
      return "";
    }
    // Example: a path of size 1 gets no indent and a path of size 2 gets 3 spaces; the label
    // describes only the last interval of the path.
    return INDENT.substring(0, (path.size() - 1) * 3) +
           ViewUtils.getDisplayString(path.peek(), m_formManager.getLocalizer(), m_formManager.getTimeZone());
  }
}
