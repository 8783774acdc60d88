/*
 * Collects the UI colors in one place: hex strings that double as cache keys, decoded Color
 * constants for date pickers, buttons, tables, charts and curves, a palette for plot series, and a
 * small cache of decoded standard colors. getStandardColor looks a string up in the cache and
 * decodes it on a miss. getDefaultColorInSequence cycles the palette by index, and
 * convertToColorCode turns a Color back into hex digits. All constants and the cache are filled in
 * textual order while the class loads.
 */
package com.obritix.web.core.swing.util;

import java.awt.Color;
import java.util.HashMap;

/**
 * Color factory.
 */
public class ColorFactory {
  /**
   * These strings are used both as exact-match cache keys and as input to Color.decode, so each
   * must stay in a form Color.decode accepts.
   */
  public static final String SELECTED_ROW = "0xA0B8E5";
  public static final String UNSELECTED_ROW = "0xFFFFFF";
  public static final String REGULAR_TOOLBAR = "0xFFFFFF";
  public static final String POPUP_TOOLBAR = "0xFFFFFF";
  public static final String BODY = "0xFFFFFF";
  public static final String POPUP_BODY = "0xFFFFFF";
  public static final String POPUP_HEADER = "0xFFFFFF";
  public static final String FORM_GRID = "0xF6FBFF";
  public static final String FORM_LABEL = "0xFFFFFF";
  public static final String TEXT_TITLE = "0x263363";
  public static final String REGULAR_BORDER = "0x7386AD";
  public static final String FORM_BORDER = "0x708aa8";
  public static final String HEADER_TEXT = "0x091234";
  public static final String MULTI_EDIT_TEXT_BACKGROUND = "0xFFFFFF";
  // background of table cells that are not editable
  public static final String TABLE_CELL_UNEDITABLE = "0xE1E1E1";

  public static final String BUTTON_BGCOLOR = "0xFFFFFF";
  public static final String BUTTON_BGCOLOR_DISABLED = "0xBCCEE6";
  public static final String BUTTON_FGCOLOR = "0x263363";
  public static final String BUTTON_FGCOLOR_DISABLED = "0x62719A";

  // dialog button colors
  public static final String BUTTON_DIALOG_BGCOLOR = "0xFFFFFF";
  public static final String BUTTON_DIALOG_BGCOLOR_DISABLED = "0xF1F1F1";
  public static final String BUTTON_DIALOG_FGCOLOR = "0x263363";
  public static final String BUTTON_DIALOG_FGCOLOR_DISABLED = "0x62719A";

  public static final Color DATE_PICKER_DAYOFWEEK_HEADER_BGCOLOR = Color
      .decode("0xFFFFFF");

  public static final Color DATE_PICKER_DAY_SELECTED_FGCOLOR =
    Color.decode("0x000000");
  public static final Color DATE_PICKER_DAY_SELECTED_BGCOLOR =
    Color.decode("0xB5EBFF");
  public static final Color DATE_PICKER_DAY_UNSELECTED_BGCOLOR =
    Color.decode("0xFFFFFF");
  public static final Color DATE_PICKER_DAY_UNSELECTED_FGCOLOR =
    Color.decode("0x525152");

  public static final Color DATE_PICKER_BUTTON_TEXT_COLOR =
    Color.decode("0x263363");
  public static final Color DATE_PICKER_BUTTON_COLOR = Color
      .decode("0xFFFBFF");
  public static final Color DATE_PICKER_HEADER_BGCOLOR =
    Color.decode("0x089ACE");
  public static final Color DATE_PICKER_HEADER_TEXT_COLOR =
    Color.decode("0xFFFFFF");

  public static final Color BODY_COLOR = Color.decode("0xFFFFFF");
  public static final Color PAGE_TITLE_COLOR = Color.decode("0x263363");
  public static final Color CONTENT_BORDER = Color.decode("0x7386AD");
  public static final Color TITLE_ROW_COLOR = Color.decode("0xFFFFFF");
  /**
   * Holds the same Color instance as CONTENT_BORDER, which must be declared above it.
   */
  public static final Color BORDER_COLOR = ColorFactory.CONTENT_BORDER;
  public static final Color FORM_BORDER_COLOR = Color.decode("0x708aa8");
  public static final Color READ_TEXT_BORDER_COLOR = ColorFactory.CONTENT_BORDER;
  public static final Color READ_TEXT_COLOR = Color.decode("0xEEEEEE");
  public static final Color DISABLED_CHECKBOX_COLOR = Color.decode("0xF1F1F1");
  public static final Color HEADER_TEXT_COLOR = Color.decode("0x091234");
  /**
   * Holds the same instance as PAGE_TITLE_COLOR.
   */
  public static final Color MESSAGE_TEXT_COLOR = ColorFactory.PAGE_TITLE_COLOR;
  public static final Color TEXT_COLOR = Color.white;
  public static final Color DROPDOWN_COLOR = Color.decode("0xFFFFFF");
  public static final Color CONTENT_COLOR = Color.decode("0xFFFFFF");
  public static final Color FORM_LABEL_COLOR = Color.decode("0xFFFFFF");
  public static final Color POPUP_BODY_COLOR = Color.decode("0xFFFFFF");
  public static final Color LIST_TEXT_COLOR = Color.decode("0x285077");
  public static final Color LIST_SELECTION_BACKGROUND_COLOR = Color.decode("0xFFFFFF");
  public static final Color UPPERTOOLBAR_BACKGROUND_COLOR = Color.decode("0xFFFFFF");
  
  public static final Color TABLE_BACKGROUND = BODY_COLOR;
  public static final Color TABLE_OUTOFBOUNDS_BACKGROUND = CONTENT_COLOR;
  /**
   * Uses a # prefix instead of 0x; Color.decode accepts both forms.
   */
  public static final Color TABLE_GRID_COLOR = Color.decode("#708A99");
  public static final Color COLUMNHEADER_BACKGROUND = TITLE_ROW_COLOR;

  public static final Color FORM_GRID_COLOR = Color.decode("0xFFFFFF");
  public static final Color UTILITY_PANE_TEXT_COLOR = Color.decode("0x7085A8");

  public static final Color BUTTON_BGCOLOR_COLOR = Color.decode("0xFFFFFF");
  public static final Color BUTTON_FGCOLOR_COLOR = Color.decode("0x263363");
  public static final Color BUTTON_BGCOLOR_DISABLED_COLOR = Color.decode("0xF1F1F1");
  public static final Color BUTTON_FGCOLOR_DISABLED_COLOR = Color.decode("0x62719A");

  // dialog button colors
  public static final Color BUTTON_DIALOG_BGCOLOR_COLOR = Color.decode("0xF1F1F1");
  public static final Color BUTTON_DIALOG_FGCOLOR_COLOR = Color.decode("0x263363");
  public static final Color BUTTON_DIALOG_BGCOLOR_DISABLED_COLOR = Color.decode("0xF1F1F1");
  public static final Color BUTTON_DIALOG_FGCOLOR_DISABLED_COLOR = Color.decode("0x62719A");

  public static final Color MULTI_EDIT_TEXT_BACKGROUND_COLOR = Color.decode("0xFFFFFF");
  // background of table cells that are not editable
  public static final Color TABLE_CELL_UNEDITABLE_COLOR = Color.decode("0xE1E1E1");
  // uneditable area of a chart
  public static final Color CHART_UNEDITABLE_COLOR = Color.decode("0xF1F1F1");
  // editable but off-hour area of a chart
  public static final Color CHART_EDITABLE_OFF_HOUR_COLOR = Color.decode("0xFDFEE0");
  
  /**
   * The palette has 16 entries that getDefaultColorInSequence reuses cyclically.
   */
  private static final Color[] PLOT_COLORS = { Color.MAGENTA, Color.BLUE,
                       Color.decode("0x00ff33"), Color.decode("0x9966ff"),
                       Color.decode("0x660000"), Color.decode("0x669900"), Color.decode("0xff6600"),
                       Color.decode("0x006600"), Color.decode("0x8000cc"), Color.decode("0x3380ff"),
                       Color.decode("0xff0080"), Color.decode("0x99ff99"), Color.YELLOW, Color.CYAN,
                       Color.decode("0xcc0000"), Color.decode("0x000066") };
  /**
   * Only the static block writes to this map. UNSELECTED_ROW, REGULAR_TOOLBAR, POPUP_TOOLBAR and
   * BODY are equal strings, so their puts replace one another and the map ends with two entries.
   */
  private static HashMap<String, Color> m_colors = new HashMap<String, Color>(10);

  /**
   * Adds some standard colors on class loading.
   */
  static {
    // The block runs after the field initializers above it, so m_colors already exists; it must
    // stay below that declaration.
    m_colors.put(SELECTED_ROW, Color.decode(SELECTED_ROW));
    m_colors.put(UNSELECTED_ROW, Color.decode(UNSELECTED_ROW));
    m_colors.put(REGULAR_TOOLBAR, Color.decode(REGULAR_TOOLBAR));
    m_colors.put(POPUP_TOOLBAR, Color.decode(POPUP_TOOLBAR));
    m_colors.put(BODY, Color.decode(BODY));
  }

  /** Colors for CalendarView ***********************/
  public static final Color CALENDARVIEW_UPPERTOOLBAR_BACKGROUND_COLOR = new Color(0xFFFFFF);
  public static final Color CALENDARVIEW_TABLE_BACKGROUND = Color.decode("0xFFFFFF");
  public static final Color CALENDARVIEW_TABLE_NONOPEN_BACKGROUND = Color.decode("0xE1E1E1");
  public static final Color CALENDARVIEW_TABLE_OUTOFBOUNDS_BACKGROUND = Color.decode("0xE6EDF6");
  public static final Color CALENDARVIEW_COLUMNHEADER_BACKGROUND = Color.decode("0xA0B8E5");
  
  public static final Color FORECAST_CURVE = Color.decode("0x008000");
  public static final Color FORECAST_CURVE2 = Color.decode("0x6b8e23");
  public static final Color SERVICE_GOALS_CURVE = Color.decode("0x0000FF");
  public static final Color FTE_REQUIREMENTS_CURVE = Color.decode("0x0000FF");

  /**
   * Matches the exact key text, so a key such as "0xa0b8e5" in lower case misses the cache. Any
   * miss decodes a new Color on every call, and a string Color.decode cannot parse throws
   * NumberFormatException.
   */
  public static Color getStandardColor(String key) {
    Color color = m_colors.get(key);

    if (color == null) {
      color = Color.decode(key);
    }

    return color;
  }

  public static Color getDefaultColorInSequence(int index) {
    // The index wraps modulo 16, so 17 selects entry 1 (BLUE). Java's % keeps the sign, so a
    // negative index throws ArrayIndexOutOfBoundsException.
    return PLOT_COLORS[index % PLOT_COLORS.length];
  }

  /**
   * Converts specified color to "RGB" hex string value.
   *
   * @param color color to convert
   * @return String value of specified Color
   */
  public static String convertToColorCode(final Color color) {
    // Masking drops the alpha byte, and base-16 output is lower case with no prefix or zero
    // padding. For example, RGB 0x0012AB yields "12ab".
    return Integer.toString(0x00FFFFFF & color.getRGB(), 16);
  }
}
