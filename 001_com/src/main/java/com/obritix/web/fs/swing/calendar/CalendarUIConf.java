/*
 * Shared calendar layout constants: row heights, header spacing strings and the header cell font,
 * read from UIManager under "CalendarTableHeader.font" when the class is initialised.
 */
package com.obritix.web.fs.swing.calendar;

import java.awt.Font;

import javax.swing.UIManager;

public class CalendarUIConf {
    public static final int CALENDAR_ROW_HEIGHT = 20;
    public static final int CALENDAR_GRAPH_EVENT_PADDING = 0;
    public static final int CALENDAR_GRAPH_ROW_HEIGHT = 21;
    public static final String HEADER_SUFFIX_SPACE = "  ";
    public static final String HEADER_PREFIX_SPACE = " ";

    public static Font HEADER_CELL_FONT = UIManager.getFont("CalendarTableHeader.font");
}
