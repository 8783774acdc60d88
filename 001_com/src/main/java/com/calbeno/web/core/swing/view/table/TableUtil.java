package com.calbeno.web.core.swing.view.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sizes table columns to their content.
 */
public final class TableUtil {

	private TableUtil() {
	}

	/**
	 * Sets the preferred width of every column to fit its header and cells, plus margin on each
	 * side.
	 */
	public static void packColumns(JTable table, int margin) {
		for (int i = 0; i < table.getColumnCount(); i++) {
			packColumn(table, i, margin);
		}
	}

	/**
	 * Sets the preferred width of the column at view index columnIndex to its widest header or
	 * cell plus margin on each side, and returns that width.
	 */
	public static int packColumn(JTable table, int columnIndex, int margin) {
		TableColumn column = table.getColumnModel().getColumn(columnIndex);
		int width = 0;

		TableCellRenderer renderer = column.getHeaderRenderer();
		// A column without its own header renderer uses the header's default. A table with no
		// header starts at width 0.
		if (renderer == null && table.getTableHeader() != null) {
			renderer = table.getTableHeader().getDefaultRenderer();
		}
		if (renderer != null) {
			Component comp = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, 0, 0);
			width = comp.getPreferredSize().width;
		}

		for (int row = 0; row < table.getRowCount(); row++) {
			// The renderer is fetched per cell because rows may render differently. Every row is
			// measured, so the cost grows with the row count.
			renderer = table.getCellRenderer(row, columnIndex);
			Component comp = renderer.getTableCellRendererComponent(table, table.getValueAt(row, columnIndex), false, false, row, columnIndex);
			width = Math.max(width, comp.getPreferredSize().width);
		}

		// For example, a widest cell of 80 with margin 5 gives 90.
		width += 2 * margin;
		column.setPreferredWidth(width);
		return width;
	}
}
