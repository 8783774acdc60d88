/*
 * Renders a column header as text rotated 45 degrees upwards. Each call stores the text, taken
 * from a wrapped renderer's JLabel when there is one and otherwise from the value, together with
 * the header's font and colour. It returns this same component, which then paints itself. The
 * preferred width is one line of text, and the height fits the rotated text.
 */
package com.calbeno.web.core.swing.view.table.slantedheader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer that writes the column name slanted upwards at 45 degrees, so long names fit
 * over narrow columns. When it wraps another renderer, that renderer supplies the text.
 */
public class SlantedHeaderRenderer extends JComponent implements TableCellRenderer {

	/**
	 * Screen y grows downwards, so a negative angle makes the text rise to the right.
	 */
	private static final double ANGLE = -Math.PI / 4;

	private final Color m_background;
	private final TableCellRenderer m_wrapped;
	private String m_text = "";

	public SlantedHeaderRenderer(Color background) {
		this(background, null);
	}

	public SlantedHeaderRenderer(Color background, TableCellRenderer wrapped) {
		m_background = background;
		m_wrapped = wrapped;
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Object text = value;
		if (m_wrapped != null) {
			Component c = m_wrapped.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// When the wrapped component is not a label, the raw value is used as the text.
			if (c instanceof javax.swing.JLabel) {
				text = ((javax.swing.JLabel) c).getText();
			}
		}
		m_text = text == null ? "" : text.toString();
		if (table != null && table.getTableHeader() != null) {
			setFont(table.getTableHeader().getFont());
			setForeground(table.getTableHeader().getForeground());
		}
		return this;
	}

	/**
	 * Tall enough for the slanted text.
	 */
	@Override
	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		int textWidth = fm.stringWidth(m_text);
		// Example: text 100 px wide with a 16 px line gives ceil(70.7 + 16) = 87, plus the 4 px
		// margin for a height of 91. Because the width is only one line high, the slanted text
		// runs past the right edge.
		int height = (int) Math.ceil(textWidth * Math.sin(Math.PI / 4) + fm.getHeight());
		return new Dimension(fm.getHeight(), height + 4);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Drawing on a copy keeps the translate, rotation and hint out of the caller's Graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(m_background);
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setColor(Color.GRAY);
		g2.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1);
		g2.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setColor(getForeground());
		FontMetrics fm = g2.getFontMetrics(getFont());
		g2.setFont(getFont());
		// The baseline starts 4 px above the bottom edge, the margin added in getPreferredSize,
		// near the horizontal centre.
		g2.translate(getWidth() / 2 - fm.getDescent(), getHeight() - 4);
		g2.rotate(ANGLE);
		g2.drawString(m_text, 0, 0);
		g2.dispose();
	}
}
