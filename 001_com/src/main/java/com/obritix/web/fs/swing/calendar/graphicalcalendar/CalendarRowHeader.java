/*
 * Row header for the graphical calendar table. Its cells are drawn by one renderer that chooses by
 * value type: lists go to a shared legend renderer, JLabel values are returned as the component,
 * and anything else becomes padded text whose background depends on selection.
 */
package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.web.core.swing.eventtable.GraphicalRowHeader;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.fs.swing.calendar.CalendarUIConf;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Represents the row header for the graphical calendar.
 */
public class CalendarRowHeader extends GraphicalRowHeader
{
    private static final long serialVersionUID = 1L;

    /**
     * One static legend renderer is shared by every instance of this header.
     */
    private static final ChartLegendTableCellRenderer LEGEND_RENDERER = new ChartLegendTableCellRenderer();

    public CalendarRowHeader(JTable graphicalTable)
    {
        super(graphicalTable);
        // Grid lines use the table's major grid colour.
        setGridColor(UIFColors.TableMajorGridLines);
    }

    /**
     * @see com.obritix.web.core.swing.eventtable.GraphicalRowHeader#setupRenderers()
     */
    protected void setupRenderers()
    {
        super.setupRenderers();
        // String and Object cells each get their own renderer instance, installed after the
        // superclass defaults so these take their place.
        setDefaultRenderer(String.class, new CalendarRowHeaderRenderer());
        setDefaultRenderer(Object.class, new CalendarRowHeaderRenderer());
    }


    public class CalendarRowHeaderRenderer extends DefaultTableCellRenderer
    {
        private static final long serialVersionUID = 1L;

        public CalendarRowHeaderRenderer()
        {
            setBackground(UIFColors.TableHeaderBackground);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            if( value instanceof List )
                return LEGEND_RENDERER.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column );
            else if (value instanceof JLabel) //Used to render the row header label
            {
                // This sets the renderer's own background, not the label's; the label itself is
                // returned with the header font.
                super.setBackground(table.getBackground());
                ((JLabel)value).setFont(CalendarUIConf.HEADER_CELL_FONT);
                return (JLabel)value;
            }
            else {
                // A null value clears the text from the previous cell, since this renderer is
                // shared.
                if (value != null) {
                    // Text is padded with one space before it and two after.
                    setValue(" " + value.toString() + "  ");
                } else {
                    setValue(null);
                }

                // Selected rows use the selection background and others the header background;
                // selected cells also have their border cleared.
                if ( isSelected) {
                    super.setBackground( UIFColors.TableRowSelectionBackground );
                }
                else {
                    super.setBackground( UIFColors.TableHeaderBackground );
                }

                if ( isSelected) {
                    setBorder( null );
                }

                setFont(CalendarUIConf.HEADER_CELL_FONT);
                return this;
            }
        }
    }
}
