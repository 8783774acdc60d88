/*
 * Renders the header cells of column groups. With a wrapped renderer it uses that renderer's
 * component; otherwise it fills one shared label with the value's text and the header's font. In
 * both cases it then sets the fixed background, a grey line on the right and bottom edges, and
 * opacity on labels.
 */
package com.calbeno.web.core.swing.view.table.columngroup;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer for grouped headers: a centred label on the given background, or, when it wraps
 * another renderer, that renderer's component with the background applied.
 */
public class ColumnGroupRenderer implements TableCellRenderer {

	private final Color m_background;
	private final TableCellRenderer m_wrapped;
	/**
	 * This one label is reused on every call, so a returned label is only good until the next
	 * call; callers must paint it at once.
	 */
	private final DefaultTableCellRenderer m_label = new DefaultTableCellRenderer();

	public ColumnGroupRenderer(Color background) {
		this(background, null);
	}

	public ColumnGroupRenderer(Color background, TableCellRenderer wrapped) {
		m_background = background;
		m_wrapped = wrapped;
		m_label.setHorizontalAlignment(SwingConstants.CENTER);
		m_label.setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c;
		if (m_wrapped != null) {
			c = m_wrapped.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		} else {
			m_label.setText(value == null ? "" : value.toString());
			// Without a table or header the label keeps its previous font.
			if (table != null && table.getTableHeader() != null) {
				m_label.setFont(table.getTableHeader().getFont());
			}
			c = m_label;
		}
		// This runs after delegation, so it overwrites any background the wrapped renderer set.
		c.setBackground(m_background);
		if (c instanceof JComponent) {
			((JComponent) c).setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.GRAY));
		}
		if (c instanceof JLabel) {
			((JLabel) c).setOpaque(true);
		}
		return c;
	}
}
