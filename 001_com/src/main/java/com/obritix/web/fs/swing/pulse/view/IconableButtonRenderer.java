/*
 * A table cell renderer that shows each value as the text of a flat button, with a one-pixel
 * grid-coloured line on its right and bottom edges. One constructor shows text only, centred. The
 * other two add a small two-stripe colour swatch beside the text, in one colour or in two. The
 * same button instance is returned for every cell with only its text changed, and its preferred
 * height is capped at MAX_ROW_HEIGHT.
 */
package com.obritix.web.fs.swing.pulse.view;

import com.obritix.web.core.swing.util.ColorFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class IconableButtonRenderer extends JButton 
    implements TableCellRenderer {
    /**
     * This is public and mutable, and getPreferredSize reads it on each call. Changing it changes
     * the height cap of every instance.
     */
    public static int MAX_ROW_HEIGHT = 14;
	public static int MIN_ROW_HEIGHT = 14;
	private int m_height = IconableButtonRenderer.MAX_ROW_HEIGHT;
	private int m_width = 0;
	
    public IconableButtonRenderer(Color background) {
        setMargin(new Insets(0, 0, 0, 0));
        // 0 is SwingConstants.CENTER. In the other constructors, 2 is SwingConstants.LEFT, which
        // puts the text left of the icon.
        setHorizontalTextPosition(0);
        setBackground(background);
        setStyle();
    }

    public void setStyle() {
        // Turning off the filled content area stops the button from painting its own face, so only
        // the text, the icon and the matte border show.
        setContentAreaFilled(false);    	
        setBorder(BorderFactory.createMatteBorder(0,0,1,1,ColorFactory.TABLE_GRID_COLOR));
    }
    
    public IconableButtonRenderer(Color background, Color color) {
        setMargin(new Insets(0, 0, 0, 0));
        setHorizontalTextPosition(2);        
        setBackground(background);
        MyIcon icon = new MyIcon();
		icon.setColor(color);
        setIcon(icon);
        setStyle();
    }

    public IconableButtonRenderer(
        Color background, Color leftColor, Color rightColor) {
        setMargin(new Insets(0, 0, 0, 0));
        setHorizontalTextPosition(2);
        setBackground(background);
        MyIcon icon = new MyIcon();
		icon.setColors(leftColor, rightColor);
        setIcon(icon);
        setStyle();
    }
                
    public Component getTableCellRendererComponent(
        final JTable table, final Object value, final boolean isSelected,
        final boolean hasFocus, final int row, final int column) {
		// Selection, focus, row and column are not used. A null value shows as empty text.
		JButton button = (JButton)this;
        button.setText((value == null) ? "" : value.toString());
        return button;
    }
    
    public void setBackground(Color color) {
        super.setBackground(color);
    }
        
    public Dimension getPreferredSize() {
        // The width is the largest of the current width, the natural width and m_width when
        // m_width is positive. For example, current 0, natural 40 and m_width 55 give 55.
        int width = Math.max(super.getWidth(), super.getPreferredSize().width);
        if (m_width > 0)
	    	width = Math.max(width, m_width);
        // The height never exceeds MAX_ROW_HEIGHT, so a natural height of 18 becomes 14.
        int height = Math.min(super.getPreferredSize().height, IconableButtonRenderer.MAX_ROW_HEIGHT);
        return new Dimension(width, height);
    }
	
	public void setWidth(int width) {
		m_width = width;
	}
        
    public void setHeight(int h) {
        m_height = h;
    }

    /**
     * Two stripes, each 3 pixels wide, sit side by side in a 6x6 icon. setColor gives both stripes
     * the same colour.
     */
    static class MyIcon implements Icon {
		Color m_color1;
		Color m_color2;
		
		public void setColor(Color color) {
			m_color1 = color;
			m_color2 = color;
		}
		
		public void setColors(Color color1, Color color2) {
			m_color1 = color1;
			m_color2 = color2;
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
			int width = 3;
			// Nothing is painted until both colours are set, but the icon still takes its 6x6
			// space.
			if (m_color1 != null && m_color2 != null) {				
				g.setColor(m_color1);
				g.fillRect(x, y, width, getIconHeight());
				g.setColor(m_color2);
				g.fillRect(x+width, y, width, getIconHeight());				
			}		
		}
		
		public int getIconWidth() {
			return 6;
		}
	
		public int getIconHeight() {
			return 6;
		}
	}
        
}
