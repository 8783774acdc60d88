/*
 * Draws a solid colour rectangle of fixed size, with an optional one-pixel outline, for use as a
 * label icon. The swatch colour can be changed between paints so that one icon can be shared
 * across table cells.
 */
package com.obritix.web.core.swing.ui.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorSwatchIcon implements Icon {
    
    Color m_swatchColor;
    Color m_borderColor;
    int m_width;
    int m_height;
    
    public ColorSwatchIcon( Color swatchColor, Color borderColor, int width, int height ) {
        m_swatchColor = swatchColor;
        m_borderColor = borderColor;
        m_width = width;
        m_height = height;
    }
    
    public int getIconHeight() {
        return m_height;
    }
    
    public int getIconWidth() {
        return m_width;
    }
    
    public void setSwatchColor( Color swatchColor ) {
        m_swatchColor = swatchColor;
    }
    
    /**
     * Saves and restores the Graphics colour so that later painting by the caller is not tinted.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color oldColor = g.getColor();
        // A little Paranoia. But someone will forget to set these.
        if (m_borderColor != null ) {
            g.setColor( m_borderColor );                         
            // The outline spans width-1 by height-1 because drawRect covers one extra pixel. For
            // 20 by 10, it touches x through x+19.
            g.drawRect( x, y, m_width-1, m_height-1 );
        }
        g.setColor( m_swatchColor );
        // The fill is inset by one pixel on each side, so for 20 by 10 it is 18 by 8. Without a
        // border colour, that ring stays unpainted.
        g.fillRect( x+1, y+1, m_width-2, m_height-2 );
        g.setColor( oldColor );
    }

}
