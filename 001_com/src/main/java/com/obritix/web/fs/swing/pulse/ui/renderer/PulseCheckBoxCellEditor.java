/*
 * Renders and edits boolean table cells as a check box that is enabled only when TraceChart
 * reports that the row's trace type supports the pair of values tied to that column. The renderer
 * and editor entry points both go through one method. That method reads the trace type from column
 * 0 of the same row, picks a pair of short arguments by column, and enables the shared element to
 * match. When the pair is unsupported, a true cell value is forced to false in the table before
 * the component is returned.
 */
package com.obritix.web.fs.swing.pulse.ui.renderer;

import com.obritix.ejb.bbm.pulse.model.TraceChart;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.ui.renderer.CheckBoxCellEditor;

import java.awt.Component;

import javax.swing.JTable;

public class PulseCheckBoxCellEditor
  extends CheckBoxCellEditor {
  private static final String COMPONENT_NAME = "PulseCheckBox";

  public PulseCheckBoxCellEditor(FormManager formManager) {
    super(formManager, null);
  }
  
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    return getTableCellComponent(table, value, row, column);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    return getTableCellComponent(table, value, row, column);
  }
  
  protected Component getTableCellComponent(JTable table, Object value, int row, int column) {
    // Column 0 must hold an IntegerComboItem. Its int value is narrowed to short, so a value
    // outside the short range wraps.
    short traceType = (short)((IntegerComboItem)table.getValueAt(row, 0)).getIntValue();
    boolean enabled = true;
    switch (column) {
      case 1: {
        // Columns 1 to 7 pass the pairs (0,0), (0,1), (0,2), (1,1), (1,2), (2,1) and (2,2) after
        // the trace type.
        enabled = TraceChart.isSupported(traceType, (short) 0, (short) 0);
        break;
      }
      case 2: {
        enabled = TraceChart.isSupported(traceType, (short) 0, (short) 1);
        break;
      }
      case 3: {
        enabled = TraceChart.isSupported(traceType, (short) 0, (short) 2);
        break;
      }
      case 4: {
        enabled = TraceChart.isSupported(traceType, (short) 1, (short) 1);
        break;
      }
      case 5: {
        enabled = TraceChart.isSupported(traceType, (short) 1, (short) 2);
        break;
      }
      case 6: {
        enabled = TraceChart.isSupported(traceType, (short) 2, (short) 1);
        break;
      }
      case 7: {
        enabled = TraceChart.isSupported(traceType, (short) 2, (short) 2);
        break;
      }
      // Column 0 and any column above 7 keep enabled at true.
      default: {
      }
    }
    m_element.setEnabled(enabled);
    if (!enabled) {
      if (value == Boolean.TRUE) {
        value = Boolean.FALSE;
        // Writing false back means a disabled box never leaves a checked value in the table.
        table.setValueAt(value, row, column);
      }
    }
    return getTableCellComponent(value);
  }
}
