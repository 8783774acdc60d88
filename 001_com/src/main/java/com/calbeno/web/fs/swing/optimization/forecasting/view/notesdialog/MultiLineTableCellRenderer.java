/*
 * Renders cell text in a word-wrapping text area and grows the row height so that the wrapped text
 * fits.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view.notesdialog;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a cell's text over as many lines as it needs, wrapping at words, and makes the row high
 * enough for it.
 */
public class MultiLineTableCellRenderer extends JTextArea implements TableCellRenderer {

  private static final long serialVersionUID = 1L;

  public MultiLineTableCellRenderer() {
    setLineWrap(true);
    setWrapStyleWord(true);
    setOpaque(true);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                 int row, int column) {
    setText(value == null ? "" : value.toString());
    setFont(table.getFont());
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
    // The width is fixed to the column's width and the height is left very large, so the preferred
    // height below counts the wrapped lines at that width.
    setSize(table.getColumnModel().getColumn(column).getWidth(), Short.MAX_VALUE);
    int height = Math.max(table.getRowHeight(), getPreferredSize().height);
    // Rows only ever grow, and a shorter text never shrinks one. Setting the height only when it
    // is too low keeps each render from starting another resize.
    if (table.getRowHeight(row) < height) {
      table.setRowHeight(row, height);
    }
    return this;
  }
}
