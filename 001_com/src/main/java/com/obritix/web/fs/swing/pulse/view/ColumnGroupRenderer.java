package com.obritix.web.fs.swing.pulse.view;

import com.obritix.web.core.swing.table.BlankIcon;
import com.obritix.web.core.swing.util.ColorFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer for the column group header.
 */

public class ColumnGroupRenderer extends DefaultTableCellRenderer {
	
	/**
	 * -1 until the first render, in which case the default preferred size is used.
	 */
	int m_width = -1;
	
	public ColumnGroupRenderer(Color background) {
		super();
		setBackground(background);
		setIcon(new BlankIcon());
		// bottom and right grid lines only
		setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, ColorFactory.TABLE_GRID_COLOR));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, 
	boolean isSelected, boolean hasFocus, int row, int column) {
		setText(value == null ? "" : value.toString());
		FontMetrics fontMetrics = getFontMetrics(getFont());
		// Width of the current text in pixels, used to cap the preferred size.
		m_width = fontMetrics.stringWidth(getText());
		return this;
	}
	
	public void setBackground(Color color) {
		super.setBackground(color);
	}
	
	// preferred size limited by the width of the rendered text
	public Dimension getPreferredSize() {
		if (m_width == -1) {
			return super.getPreferredSize();
		} else {
			int h = super.getPreferredSize().height;
			int w = super.getPreferredSize().width;
			// Dimension takes width then height, so the capped width is passed first and the
			// height second.
			return new Dimension(Math.min(w, m_width), h);
		}
	}
	
}
