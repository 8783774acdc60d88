/*
 * Paints a fixed-size solid colour swatch for use as a Swing icon, with an optional one-pixel
 * border. The constructor fixes the colours and size, the two size getters report that size to the
 * layout, and paintIcon draws at the offset it is given.
 */
package com.obritix.web.fs.swing.calendar.toolbar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * icon for the solid swatch drawn on the menu checkbox
 */
public class ColorSwatchIcon implements Icon {

    Color m_swatchColor;
    Color m_borderColor;

    int m_width, m_height;

    public ColorSwatchIcon(Color swatchColor, Color borderColor, int width, int height) {
        m_swatchColor = swatchColor;
        m_borderColor = borderColor;
        m_width = width;
        m_height = height;
    }

    /**
     * @see Icon#getIconHeight()
     */
    public int getIconHeight() {
        return m_height;
    }

    /**
     * @see Icon#getIconWidth()
     */
    public int getIconWidth() {
        return m_width;
    }

    /**
     * @see Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Saves the caller's colour so it can be restored at the end; the same Graphics is shared
        // with the rest of the component's painting.
        Color oldColor = g.getColor();
        if (m_borderColor != null) {
            g.setColor(m_borderColor);
            g.drawRect(x, y, m_width - 1, m_height - 1);
        }
        g.setColor(m_swatchColor);
        // The fill is inset by one pixel on every side, whether or not a border is drawn. For
        // width 12, the border covers x to x+11 and the fill covers x+1 to x+10.
        g.fillRect(x + 1, y + 1, m_width - 2, m_height - 2);
        g.setColor(oldColor);
    }
}
