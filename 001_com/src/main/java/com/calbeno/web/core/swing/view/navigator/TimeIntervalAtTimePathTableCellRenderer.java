/*
 * Renders a navigator table cell that holds an interval path as a localized label of its last
 * interval. The label is indented three spaces for every level below the first. It passes empty
 * borders and two UIFColors values to the base renderer.
 */
package com.calbeno.web.core.swing.view.navigator;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.table.BPSITableCellRenderer;
import com.calbeno.web.core.swing.model.Path;
import com.calbeno.web.core.swing.view.ViewUtils;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JTable;

/**
 *  Table cell renderer for a TimeIntervalAtTime path in the navigator.
 *
 */
public class TimeIntervalAtTimePathTableCellRenderer extends BPSITableCellRenderer
{
  protected static final String INDENT = "                                                                           ";
  protected final FormManager m_formManager;

  public TimeIntervalAtTimePathTableCellRenderer(FormManager mgr)
  {
    super(BorderFactory.createEmptyBorder(),
          BorderFactory.createEmptyBorder(),
          UIFColors.TableMajorGridLines,
          UIFColors.TableHeaderBackground);
    m_formManager = mgr;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // The base call prepares this component; its text is then replaced, and values that are not
    // paths show empty text.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    if(value instanceof Path)
    {
      Path<TimeIntervalAtTime> path = (Path)value;
      setValue(getDisplayString(path));
    }
    else
    {
      setValue("");
    }

    return this;
  }

  public String getDisplayString(Path<TimeIntervalAtTime> path)
  {
    // Example: a path of size 2 is prefixed with 3 spaces and a path of size 1 with none. Unlike
    // the list renderer, this has no null check on the form manager.
    return  INDENT.substring(0, (path.size() - 1) * 3) +
            ViewUtils.getDisplayString(path.peek(), m_formManager.getLocalizer(), m_formManager.getTimeZone());
  }

  /**
   * Cells that show paths are never edited through this renderer.
   */
  public boolean isCellEditable(EventObject anEvent)
  {
    return false;
  }
}
