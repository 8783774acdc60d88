package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Row header of the statistics (service levels) table. Rows whose header value is a component
 * (the project ribbon's panel with its buttons) show that component; in the fish eye view the
 * header is as wide as the widest row header of the fish eye tables, kept in the cache, so the
 * statistics rows line up with the day tables below them.
 */
public class StatisticsRowHeader extends CalendarRowHeader
{
    private static final long serialVersionUID = 1L;

    private final CalendarViewCache m_cache;

    public StatisticsRowHeader(ServiceLevelsTable serviceLevelsTable, CalendarViewCache cache)
    {
        super(serviceLevelsTable);
        m_cache = cache;
    }

    protected void setupRenderers()
    {
        super.setupRenderers();
        // Fetched after super.setupRenderers, so the wrapper falls back to the calendar's renderer
        // rather than the table's default.
        final TableCellRenderer calendarRenderer = getDefaultRenderer(Object.class);
        setDefaultRenderer(Object.class, new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                           boolean hasFocus, int row, int column)
            {
                if (value instanceof Component) {
                    // A component value is its own renderer. Like any renderer component it is
                    // only painted; the table does not pass it mouse events.
                    return (Component)value;
                }
                return calendarRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        });
    }

    public Dimension getPreferredSize()
    {
        Dimension size = super.getPreferredSize();
        // The cache is still null while the base constructor sizes the columns.
        if (m_cache != null && m_cache.isFishEyeView()) {
            // This header's own width is reported to the cache first, and then the cache's shared
            // width is taken, so all fish eye row headers end up equally wide.
            m_cache.ratchetFishEyeRowHeaderWidth(size.width);
            size.width = m_cache.getFishEyeRowHeaderWidth();
        }
        return size;
    }
}
