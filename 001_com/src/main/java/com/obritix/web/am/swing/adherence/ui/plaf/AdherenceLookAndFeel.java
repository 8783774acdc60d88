/*
 * Swing look and feel for the adherence screens that keeps the base look and feel's defaults, then
 * overrides or adds colors, borders and insets for the event table, its row header and table
 * headers. The constants are UIResource instances, so Swing treats them as values installed by the
 * look and feel. AdherenceRowHeaderRenderer reads the RowHeader keys through UIManager in its
 * constructor, so this look and feel must be installed before that renderer is created.
 */
package com.obritix.web.am.swing.adherence.ui.plaf;

import com.obritix.web.core.swing.plaf.BPLookAndFeel;
import com.obritix.web.core.swing.plaf.UIFColors;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.InsetsUIResource;

public class AdherenceLookAndFeel extends BPLookAndFeel
{
    public static final ColorUIResource COLOR_RED = new ColorUIResource(255,0,0);
    public static final ColorUIResource COLOR_BLACK = new ColorUIResource(0,0,0);

    /**
     * Hex values are packed as 0xRRGGBB, so 0x333333 is a dark grey with each channel at 51.
     */
    public static final ColorUIResource COLOR_LT_GREY = new ColorUIResource(0xf7f3f7);
    public static final ColorUIResource COLOR_DK_GREY = new ColorUIResource(0x333333);

    public static final ColorUIResource COLOR_GREY_BLUE = new ColorUIResource(0x738A9C);
    public static final ColorUIResource COLOR_GREY_COL_HEADER = new ColorUIResource(0xcfcecf);

    /**
     * createEmptyBorder takes top, left, bottom, right. Title rows get 5 pixels of padding on each
     * side, and event rows get 15 on the left, so indented rows sit further right than their
     * title.
     */
    public static final javax.swing.plaf.BorderUIResource BORDER_ROWHEADER_INSIDE_TITLE = new javax.swing.plaf.BorderUIResource(javax.swing.BorderFactory.createEmptyBorder(0,5,0, 5));
    public static final javax.swing.plaf.BorderUIResource BORDER_ROWHEADER_INSIDE_EVENT = new javax.swing.plaf.BorderUIResource(javax.swing.BorderFactory.createEmptyBorder(0,15,0, 5));

    /**
     * Icon rows fall between the two, with 10 pixels on the left.
     */
    public static final javax.swing.plaf.BorderUIResource BORDER_ROWHEADER_INSIDE_ICON = new javax.swing.plaf.BorderUIResource(javax.swing.BorderFactory.createEmptyBorder(0,10,0, 5));

    /**
     * The renderer turns these insets into a matte border, so each row header cell draws only a
     * 1-pixel line along its bottom edge.
     */
    public static final InsetsUIResource INSETS_ROWHEADER_GRID = new InsetsUIResource(0,0,1,0);
   


    /* (non-Javadoc)
     * @see javax.swing.LookAndFeel#getName()
     */
    @Override
    public String getName()
    {
        return "Blue Pumpkin Adherence Look and Feel";
    }

    /* (non-Javadoc)
     * @see javax.swing.LookAndFeel#getID()
     */
    @Override
    public String getID()
    {
        return "Blue Pumpkin Adherence";
    }

    /* (non-Javadoc)
     * @see javax.swing.LookAndFeel#getDescription()
     */
    @Override
    public String getDescription()
    {
        return "The Blue Pumpkin Adherence Look and Feel";
    }

    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicLookAndFeel#initComponentDefaults(javax.swing.UIDefaults)
     */
    @Override
    protected void initComponentDefaults(UIDefaults table) {
        // The base defaults go in first so that the entries below replace any base value stored
        // under the same key.
        super.initComponentDefaults(table);
        // The array alternates key and value, so adding an entry needs both.
        // BORDER_TABLE_HEADER_CELL and BORDER_GROUPABLETABLEHEADER come from the base look and
        // feel.
        Object[] defaults = {
                "EventTable.gridColor", COLOR_RED,
                "EventTable.gridMinorColor", COLOR_RED,
                "EventTable.gridSectionColor" , COLOR_BLACK,
                "RowHeader.gridSectionColor", COLOR_BLACK, 
                "RowHeader.gridColor", COLOR_GREY_BLUE,
                "RowHeader.gridInsets", INSETS_ROWHEADER_GRID,
                "RowHeader.titleTextColor", COLOR_BLACK,
                "RowHeader.eventTextColor", COLOR_DK_GREY,
                "RowHeader.titleInsideBorder", BORDER_ROWHEADER_INSIDE_TITLE,
                "RowHeader.eventInsideBorder", BORDER_ROWHEADER_INSIDE_EVENT,
                "RowHeader.iconInsideBorder", BORDER_ROWHEADER_INSIDE_ICON,
                "EventTable.eventBorderColor", Color.RED,
                "Table.gridMinorColor", COLOR_BLACK,
                "Table.background", COLOR_LT_GREY,
                "Table.gridColor", COLOR_BLACK, 
                "Table.selectionBackground", UIFColors.TableHeaderSelectionBackground,
                "TableHeader.cellBorder", BORDER_TABLE_HEADER_CELL,
                "GroupableTableHeader.cellBorder", BORDER_GROUPABLETABLEHEADER,
                "RowHeader.border", BORDER_GROUPABLETABLEHEADER,
                "RowHeader.cellBorder", COLOR_DK_GREY,
                "RowHeader.background", COLOR_LT_GREY,
                "RowHeader.selectionForeground", COLOR_BLACK,
                "RowHeader.selectionBackground", UIFColors.TableHeaderSelectionBackground,

        };
        table.putDefaults(defaults);
    }    
}
