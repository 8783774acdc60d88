/*
 * Renders a Boolean table cell as a check box. Each call sets up this one check box for the cell
 * and returns it, so every cell in the column is painted by the same component.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a Boolean cell as a check box, in the table's selection colours.
 */
public class CheckBoxTableCellRenderer extends JCheckBox implements TableCellRenderer {

  private static final long serialVersionUID = 1L;

  public CheckBoxTableCellRenderer() {
    // This makes the per-cell background actually paint instead of letting what lies beneath show
    // through.
    setOpaque(true);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                 int row, int column) {
    // A null value or any non-Boolean value shows an unticked box.
    setSelected(Boolean.TRUE.equals(value));
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
    setEnabled(table.isEnabled() && table.isCellEditable(row, column));
    return this;
  }
}
