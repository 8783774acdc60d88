package com.obritix.web.core.swing.eventtable;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the text cells of a row header in the row header colours and font of the look and feel
 * ("RowHeader.*"), with the selection colours for selected rows.
 */
public class StringCellRenderer extends DefaultTableCellRenderer {

	public StringCellRenderer() {
		setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// hasFocus is passed as false so no focus border is drawn on row header cells.
		super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
		if (UIManager.getFont("RowHeader.font") != null) {
			setFont(UIManager.getFont("RowHeader.font"));
		}
		// When selected but the look and feel gives no row header selection colour, the selection
		// colours set by the superclass stay.
		if (isSelected && UIManager.getColor("RowHeader.selectionBackground") != null) {
			setBackground(UIManager.getColor("RowHeader.selectionBackground"));
			setForeground(UIManager.getColor("RowHeader.selectionForeground"));
		} else if (!isSelected) {
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}
		// The superclass replaces the border on each call, so the padding is set again.
		setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
		return this;
	}
}
