package com.obritix.web.core.swing.table;

import com.obritix.web.core.swing.util.ColorFactory;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer with fixed colours and borders: one border for ordinary cells and one for the
 * cell that has the focus.
 */
public class BPSITableCellRenderer extends DefaultTableCellRenderer {

	/**
	 * A single renderer component is shared by every table that asks for the label field renderer.
	 */
	private static BPSITableCellRenderer s_labelFieldRenderer;

	protected Border m_border;
	protected Border m_focusBorder;
	protected Color m_foreground;
	protected Color m_background;

	public BPSITableCellRenderer(Border border, Border focusBorder, Color foreground, Color background) {
		m_border = border;
		m_focusBorder = focusBorder;
		m_foreground = foreground;
		m_background = background;
		// Opaque, so the fixed background fills the whole cell.
		setOpaque(true);
	}

	/**
	 * The shared renderer for the label column of a form.
	 */
	public static synchronized BPSITableCellRenderer getLabelFieldRenderer() {
		// Created lazily; synchronized so that concurrent first calls make only one instance.
		if (s_labelFieldRenderer == null) {
			s_labelFieldRenderer = new BPSITableCellRenderer(BorderFactory.createEmptyBorder(0, 4, 0, 4),
					BorderFactory.createEmptyBorder(0, 4, 0, 4), Color.black, ColorFactory.TITLE_ROW_COLOR);
		}
		return s_labelFieldRenderer;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// super sets the value first. The fixed colours then replace its selection colours, so
		// selection does not change how a cell looks.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setForeground(m_foreground);
		setBackground(m_background);
		setBorder(hasFocus ? m_focusBorder : m_border);
		return this;
	}
}
