package com.obritix.web.core.swing.ui.renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders cells whose value is itself a JLabel by showing that label, coloured for the cell's
 * selection; other values are shown as text.
 */
public class LabelRenderer implements TableCellRenderer {

	/**
	 * One label is shared by all non-label values and is refilled for each cell painted.
	 */
	private final JLabel m_textLabel = new JLabel();

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		JLabel label;
		if (value instanceof JLabel) {
			label = (JLabel)value;
		} else {
			label = m_textLabel;
			label.setText(value == null ? "" : value.toString());
		}
		// These colours are set on a JLabel taken from the model as well, so it keeps them after
		// painting.
		label.setOpaque(true);
		label.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		return label;
	}
}
