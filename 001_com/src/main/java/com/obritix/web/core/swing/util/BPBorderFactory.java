/*
 * Builds shared Border constants for popup buttons and the date, date-time and date-range popups
 * from fixed colors. It also provides static helpers that wrap BPLineBorder and BPMatteBorder for
 * borders with a separate color on each side. The constants are created while the class loads, and
 * the same instances are handed out wherever they are referenced. The private constructor keeps
 * the class from being instantiated.
 */
package com.obritix.web.core.swing.util;

import com.obritix.web.core.swing.border.BPLineBorder;
import com.obritix.web.core.swing.border.BPMatteBorder;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Look-and-feel border factory.
 */
public class BPBorderFactory {

  /**
   * Static fields initialize in textual order, so these colors must stay above the border
   * constants that read them.
   */
  private static final Color COMPONENT_LIGHT_BORDER_COLOR =
    Color.decode("0xd4d8e8");
  private static final Color COMPONENT_POPUP_BORDER_COLOR =
    Color.decode("0x7085a8");

  private static final Color POPUP_BUTTON_TOP_LEFT_COLOR =
    Color.decode("0xb5cb84");
  private static final Color POPUP_BUTTON_RIGHT_BOTTOM_COLOR =
    Color.decode("0x7b9242");

  private static final Color DATEPOPUP_HEADER_BORDER_COLOR =
    Color.decode("0xD6D6D6");
  private static final Color DATEPOPUP_DAY_BORDER_COLOR =
    Color.decode("0xFFFFFF");
  /**
   * Aliases the header color, so the bottom edge of a last-row day cell matches the header lines.
   */
  private static final Color DATEPOPUP_DAY_LAST_ROW_BORDER_COLOR =
    DATEPOPUP_HEADER_BORDER_COLOR;
  private static final Color DATETIMEPOPUP_TIME_BORDER_COLOR =
    Color.decode("0xd2eda9");

  /**
   * Top and left edges take one color and bottom and right another, each 1 pixel wide, giving a
   * raised bevel.
   */
  public static final Border POPUP_BUTTON_BORDER =
    createLineBorder(POPUP_BUTTON_TOP_LEFT_COLOR, POPUP_BUTTON_TOP_LEFT_COLOR,
      POPUP_BUTTON_RIGHT_BOTTOM_COLOR, POPUP_BUTTON_RIGHT_BOTTOM_COLOR, 1);

  /**
   * Widths are top 1, left 0, bottom 1, right 1, so only the left side is left open.
   */
  public static final Border DATEPOPUP_SUBHEADER_BORDER =
    javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 1,
      DATEPOPUP_HEADER_BORDER_COLOR);

  public static final Border DATEPOPUP_DAY_BORDER =
    javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 1, DATEPOPUP_DAY_BORDER_COLOR);

  /**
   * Widths and colors both run top, left, bottom, right. The bottom edge therefore takes the
   * last-row color while the right edge keeps the day color, unlike DATEPOPUP_DAY_BORDER, which
   * uses one color for both edges.
   */
  public final static Border DATEPOPUP_DAY_LASTROW_BORDER =
    createMatteBorder(0, 0, 1, 1, DATEPOPUP_DAY_BORDER_COLOR,
      DATEPOPUP_DAY_BORDER_COLOR, DATEPOPUP_DAY_LAST_ROW_BORDER_COLOR,
      DATEPOPUP_DAY_BORDER_COLOR);

  public static final Border DATETIMEPOPUP_TIME_BORDER =
    javax.swing.BorderFactory.createMatteBorder(2, 0, 2, 0,
      DATETIMEPOPUP_TIME_BORDER_COLOR);
  
  /**
   * An outer 1-pixel line with inner empty padding of 2 pixels on the left and right only. The
   * color is decoded from the same hex string as COMPONENT_POPUP_BORDER_COLOR.
   */
  public static final Border DATETIMEPOPUP_TEXTFIELD_BORDER =
    javax.swing.BorderFactory.createCompoundBorder(
      javax.swing.BorderFactory.createLineBorder(Color.decode("0x7085A8")),
      javax.swing.BorderFactory.createEmptyBorder(0, 2, 0, 2));
  
  public static final Border DATERANGEPOPUP_HEADER_BORDER =
    javax.swing.BorderFactory.createMatteBorder(0,0,1,0,DATEPOPUP_HEADER_BORDER_COLOR);
  
  public static final Border DATERANGEPOPUP_TOOLBAR_BORDER =
    javax.swing.BorderFactory.createMatteBorder(1,0,0,0,DATEPOPUP_HEADER_BORDER_COLOR);
  
  /**
   * An outer 4-pixel line in the popup body color acts as a gap around an inner 1-pixel line in
   * the popup border color.
   */
  public final static Border DATERANGEPOPUP_PICKER_BORDER =
    javax.swing.BorderFactory.createCompoundBorder(
      javax.swing.BorderFactory.createLineBorder(ColorFactory.POPUP_BODY_COLOR,4),
      javax.swing.BorderFactory.createLineBorder(COMPONENT_POPUP_BORDER_COLOR));
      
  public final static Border DATERANGEPOPUP_BORDER =
    javax.swing.BorderFactory.createLineBorder(COMPONENT_POPUP_BORDER_COLOR);

  /**
   * The arguments follow the Insets order top, left, bottom, right, not a clockwise order.
   */
  public static Border createLineBorder(final Color topColor,
                                        final Color leftColor,
                                        final Color bottomColor,
                                        final Color rightColor,
                                        final int thickness) {
    return new BPLineBorder(topColor, leftColor, bottomColor, rightColor,
      thickness);
  }

  public static Border createMatteBorder(final Insets insets,
                                         final Color topColor,
                                         final Color leftColor,
                                         final Color bottomColor,
                                         final Color rightColor) {
    return new BPMatteBorder(insets, topColor, leftColor, bottomColor,
      rightColor);
  }

  /**
   * The four widths and then the four colors are both given in the order top, left, bottom, right.
   */
  public static Border createMatteBorder(int top,
                                         int left,
                                         int bottom,
                                         int right,
                                         final Color topColor,
                                         final Color leftColor,
                                         final Color bottomColor,
                                         final Color rightColor) {
    return new BPMatteBorder(top, left, bottom, right, topColor, leftColor,
      bottomColor, rightColor);
  }

  /**
   * Do not instantiate.
   */
  private BPBorderFactory() {
  }

}
