/*
 * Renders a table column header cell, optionally followed by a small square filled with the given
 * Paint, on the title-row background colour. The component is built on the first call and cached,
 * so every later call returns that same component, whatever value, column or state it is asked
 * for. With a null paint the superclass label is returned as is; otherwise the label and a swatch
 * sit side by side in a horizontal panel.
 */
package com.calbeno.web.core.swing.view.navigator;

import com.obritix.web.core.swing.util.ColorFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ColorCodedColumnHeaderCellRenderer
        extends DefaultTableCellRenderer
        implements TableCellRenderer {
    private final Paint m_paint;
    /**
     * Null until the first render; after that it holds the component returned for every call.
     */
    Component m_rendererComponent = null;
    
    public ColorCodedColumnHeaderCellRenderer(Paint paint) {
        m_paint = paint;
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The header component is built once and reused for every call
        if (m_rendererComponent == null) {
            // DefaultTableCellRenderer configures and returns itself, so the label text comes only
            // from the value passed on the first call.
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            c.setBackground(ColorFactory.TITLE_ROW_COLOR);
            if (m_paint == null) {
                m_rendererComponent = c;
            } else {
                JPanel headerComponent = new JPanel();
                headerComponent.setBackground(ColorFactory.TITLE_ROW_COLOR);
                
                // Glue before, between and after the two parts takes up spare width, centring the
                // label and swatch as a pair.
                headerComponent.setLayout(new BoxLayout(headerComponent, BoxLayout.X_AXIS));
                headerComponent.add(Box.createHorizontalGlue());
                headerComponent.add(c);
                headerComponent.add(Box.createHorizontalGlue());
                headerComponent.add(new PaintSwatch(m_paint));
                headerComponent.add(Box.createHorizontalGlue());
                
                m_rendererComponent = headerComponent;
            }
        }
        return m_rendererComponent;
    }
    
    private static class PaintSwatch extends JComponent {
        private final Paint m_paint;

        private static final int SWATCH_SIZE = 6;
        
        public PaintSwatch(Paint paint) {
            m_paint = paint;
            setPreferredSize(new Dimension(SWATCH_SIZE * 2, SWATCH_SIZE * 2));
        }
        
        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            // The previous paint is put back afterwards so later painting with the same Graphics
            // is not tinted.
            Paint oldPaint = g2d.getPaint();
            g2d.setPaint(m_paint);
            // Centres the square: in a 12 by 12 area, (12 - 6) / 2 = 3, so it fills pixels 3 to 8
            // on each axis.
            g2d.fillRect((getWidth() - SWATCH_SIZE) / 2, (getHeight() - SWATCH_SIZE) / 2, SWATCH_SIZE, SWATCH_SIZE);
            g2d.setPaint(oldPaint);
        }

    }
}
