/*
 * Cell renderer that can paint an event cell's pattern, and its contents when a pattern exists,
 * inside a padded rectangle instead of the full cell. setBounds records both rectangles, and
 * getTableCellRendererComponent remembers the current composite value. The paint methods swap the
 * bounds around the superclass painting, then put them back.
 */
package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.web.core.swing.eventtable.ui.eventcell.composite.EventCellComposite;
import com.obritix.web.core.swing.eventtable.ui.renderer.EventCellRenderer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTable;

public class CalendarEventCellRenderer extends EventCellRenderer
{
    private static final long serialVersionUID = 1L;

    private EventCellComposite  m_pvalue = null;
    /**
     * m_pbounds is the padded rectangle for patterns; m_obounds holds the cell bounds to restore
     * afterwards.
     */
    private Rectangle    m_pbounds = new Rectangle();
    private Rectangle    m_obounds = new Rectangle();
    /**
     * m_ypadding moves the padded top down and m_hpadding shortens its height; both start at 0 and
     * nothing in this class changes them, so the two rectangles currently match.
     */
    private int          m_ypadding = 0;
    private int          m_hpadding = 0;

    public CalendarEventCellRenderer()
    {

    }


    /**
     * Called with each cell's bounds, recomputing both rectangles.
     */
    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
        m_obounds = new Rectangle(x, y, width, height);
        m_pbounds = new Rectangle(x, y + m_ypadding, width, height - m_hpadding);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column)
    {
        if (value instanceof EventCellComposite)
        {
             // Kept so paintCellContents can check for a pattern; any other value clears it, so a
             // previous cell's composite is not reused.
             m_pvalue = (EventCellComposite) value;
        }
        else
        {
            m_pvalue = null;
        }
        return  super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

    /*
     * Paints the cell patterns within the padded pattern bounds, then
     * restores the original cell bounds.
     */
    public void paintCellPatterns(Graphics g)
    {
        // super.setBounds is used here so the stored rectangles are not recomputed while the
        // bounds are swapped.
        super.setBounds(m_pbounds.x, m_pbounds.y, m_pbounds.width, m_pbounds.height);
        super.paintCellPatterns(g);
        super.setBounds(m_obounds.x, m_obounds.y, m_obounds.width, m_obounds.height);
    }


    public void paintCellBorders(Graphics g)
    {
        super.paintCellBorders(g);
    }

    /*
     * If the EventCellComposite has a pattern then paint the contents within the
     * padded pattern bounds, else paint the contents at the cell bounds.
     */
    public void paintCellContents(Graphics g)
    {
        boolean hasPattern = m_pvalue != null && m_pvalue.getCellPattern() != null;
        if (hasPattern )
        {
            super.setBounds(m_pbounds.x, m_pbounds.y, m_pbounds.width, m_pbounds.height);
        }
        super.paintCellContents(g);
        if (hasPattern)
        {
            super.setBounds(m_obounds.x, m_obounds.y, m_obounds.width, m_obounds.height);
        }
    }
}
