/*
 * Square icon m_size pixels on a side; the no-argument constructor gives an 11-pixel square with
 * no fill.
 */
package com.obritix.web.core.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon that takes room but paints nothing, optionally filled with a colour.
 */
public class BlankIcon implements Icon {

	private final Color m_fillColor;
	private final int m_size;

	public BlankIcon() {
		this(null, 11);
	}

	public BlankIcon(Color color, int size) {
		m_fillColor = color;
		m_size = size;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Without a fill colour nothing is drawn, so whatever lies under the icon shows through.
		if (m_fillColor != null) {
			g.setColor(m_fillColor);
			g.fillRect(x, y, m_size, m_size);
		}
	}

	public int getIconWidth() {
		return m_size;
	}

	public int getIconHeight() {
		return m_size;
	}
}
