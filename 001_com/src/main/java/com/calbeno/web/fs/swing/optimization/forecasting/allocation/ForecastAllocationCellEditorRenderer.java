/*
 * Edits and draws numeric cells of the allocation table, taking its edit values and lock state
 * from ForecastAllocationTableModelAdapter. When an edit is applied, the values for every row the
 * adapter marks as being edited are written back, column by column, so dependent cells change too.
 * Cells that are both locked and editable are drawn with their own text and background colors and
 * an extra line border.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.view.table.NumberCellEditorRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;

public class ForecastAllocationCellEditorRenderer extends NumberCellEditorRenderer {
  protected final ForecastAllocationTableModelAdapter m_tableModel;
  private final Color m_lockedCellTextColor;
  private final Color m_lockedCellBorderColor;
  private final Color m_lockedCellBackgroundColor;

  public ForecastAllocationCellEditorRenderer(FormManager mgr, int length, boolean required, DataValueConstraints constraints,
                                              ForecastAllocationTableModelAdapter tableModel, Color lockedCellTextColor, Color lockedCellBorderColor, Color lockedCellBackgroundColor) {
    super(mgr, length, required, constraints);
    m_tableModel = tableModel;
    m_lockedCellTextColor = lockedCellTextColor;
    m_lockedCellBorderColor = lockedCellBorderColor;
    m_lockedCellBackgroundColor = lockedCellBackgroundColor;
  }

  @Override
  protected void applyValueToSelection(JTable table, Object value, int[] rowIndices, int[] columnIndices) {
    // The value and index arguments are not used; each editable cell in the adapter's rows being
    // edited gets the adapter's value for that cell, which can differ from the typed value.
    for (int rowIndex : m_tableModel.getRowsBeingEdited()) {
      for (int columnIndex = 0; columnIndex < table.getColumnCount(); columnIndex++) {
          if (table.isCellEditable(rowIndex, columnIndex))
            table.setValueAt(m_tableModel.getValueForRowBeingEdited(rowIndex, columnIndex), rowIndex, columnIndex);
      }
    }
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    final Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // Only cells that are locked and still editable get the highlight, and only when the adapter
    // is present.
    if (m_tableModel != null && m_tableModel.isCellLocked(row, column) && m_tableModel.isCellEditable(row, column)) {
      if (c instanceof JLabel) {
        final JLabel label = (JLabel) c;
        // Opaque is required, otherwise the label doesn't paint the background color.
        label.setOpaque(true);
        label.setForeground(m_lockedCellTextColor);
        label.setBackground(m_lockedCellBackgroundColor);
        final Border oldBorder = label.getBorder();
        // The line border wraps the existing border, so the inner padding and focus border drawn
        // by the superclass stay visible.
        label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(m_lockedCellBorderColor), oldBorder));
      }
    }
    return c;
  }

  boolean isValueChanged() {
    // Reports the superclass flag, so callers can tell whether an edit changed the value.
    return m_valueHasChanged;
  }
}
