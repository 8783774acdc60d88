/*
 * Holds the page format and print options chosen in the print setup dialog as a plain value object
 * filled in once by its constructor and read through getters.
 */
package com.obritix.web.fs.swing.calendar.printing;

import com.obritix.common.datatypes.ID;

import java.awt.print.PageFormat;

/**
 * The PageFormat and print options set by the user
 */
public class PrintSetupReturn {
    /* All constants are negative prims */
    public static final int STYLE_GRAPHICAL = -1;
    /**
     * Style, layout and range constants share one sequence of distinct negative values, so a value
     * from one group never equals a constant from another.
     */
    public static final int STYLE_TEXTUAL = -2;
    public static final int LAYOUT_COMBINED = -3;
    public static final int LAYOUT_ALLINDIVIDUAL = -4;
    public static final int LAYOUT_SELECTEDINDIVIDUAL = -5;
    public static final int RANGE_TODAY_ZOOMIN = -6;
    public static final int RANGE_PERIOD_ZOOMIN = -7;
    public static final int RANGE_CURWEEK = -8;
    public static final int RANGE_PERIOD = -9;

    protected PageFormat m_pageFormat;
    protected int m_style = PrintSetupReturn.STYLE_GRAPHICAL;
    protected int m_layout = PrintSetupReturn.LAYOUT_COMBINED;
    /**
     * These defaults are always overwritten by the constructor, which sets every field.
     */
    protected int m_days = PrintSetupReturn.RANGE_TODAY_ZOOMIN;
    protected boolean m_bPrintShiftComments = false;
    protected boolean m_bFitToPage = false;
    // Might be null
    protected ID m_selectedAgentID;

    /**
     * The caller passes one STYLE_, LAYOUT_ and RANGE_ constant, and selectedAgentID may be null
     * when no agent was chosen.
     */
    public PrintSetupReturn(PageFormat pageFormat, int style, int layout, int days, boolean bPrintShiftComments,
                                boolean bFitToPage,
                                ID selectedAgentID) {
        m_pageFormat = pageFormat;
        m_style = style;
        m_layout = layout;
        m_days = days;
        m_bPrintShiftComments = bPrintShiftComments;
        m_bFitToPage = bFitToPage;
        m_selectedAgentID = selectedAgentID;
    }

    public PageFormat getPageFormat() {
        return m_pageFormat;
    }
    public int getStyle() {
        return m_style;
    }
    public int getLayout() {
        return m_layout;
    }
    public int getDays() {
        return m_days;
    }
    public boolean isPrintShiftComments() {
        return m_bPrintShiftComments;
    }
    public boolean isFitToPage() {
        return m_bFitToPage;
    }
    public ID getSelectedAgentID() {
        return m_selectedAgentID;
    }
}
