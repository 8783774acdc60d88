package com.calbeno.web.core.swing.view.table;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This class is a table cell renderer designed to simply render a color in the form of a line in
 * the cell. This is useful when displaying a legend or a SingleLineCellRenderer for graphing data.
 *
 * 
 */
public class LegendLineTableCellRenderer extends JComponent implements TableCellRenderer  {

    /** UID for serialization */
    private static final long serialVersionUID = 1L;

    /** The size of the border around the legend line. */
    private static final int CELL_BORDER = 5;

    /** The stroke used to draw the line when this cell renderer is used as a legend. */
    private static final Stroke STROKE = new BasicStroke(3.0f);

    /** The color of the legend line. This is set to different values as the color of the cell is determined */
    private Color m_currentColor;

    /** The background color of the cell being rendered, used to draw the background of this component */
    private Color m_cellBackgroundColor;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
        int column) {
        // A null value is allowed and paints only the background; a non-Color value fails the
        // cast.
        m_currentColor = (Color) value;

        /* Set the background to the default selection background color if the cell is selected. If not, set it to
         * the background color for the table. This looks better, especially when special background colors are used
         * to label certain rows in the table. */
        if (isSelected) {
            m_cellBackgroundColor = table.getSelectionBackground();
        } else {
            m_cellBackgroundColor = table.getBackground();
        }

        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paintComponent(Graphics g) {
        final Graphics2D g2d = (Graphics2D) g;

        /* Preserve whatever was set to the graphics context outside this renderer, 
         * and restore when we are done. */
        final Stroke oldstroke = g2d.getStroke();
        final Paint oldpaint = g2d.getPaint();

        g2d.setStroke(STROKE);
        final Rectangle bounds = getBounds();
        // The line sits vertically centered, e.g. y 7 in a 14-pixel row, and inset 5 pixels from
        // each side.
        final int center = bounds.height / 2;

        g2d.setColor(m_cellBackgroundColor);
        // The whole cell is filled first since this component paints its own background.
        g2d.fillRect(0, 0, bounds.width, bounds.height);

        if (m_currentColor != null) {
            g2d.setColor(m_currentColor);
            g2d.drawLine(CELL_BORDER, center, (bounds.width - CELL_BORDER), center);
        }

        g2d.setStroke(oldstroke);
        g2d.setPaint(oldpaint);
    }
}
