/*
 * Holds the colors, font, height and borders for buttons in two looks, a default toolbar look and
 * a smaller dialog look, each built once as a static instance. Callers get a shared instance
 * through the static getters, so a setter call on it changes the style for every later user of
 * that instance.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.util.BorderFactory;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.FontFactory;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;

public class ButtonStyle
{
  /**
   * Style type codes read by the constructor and getButtonStyle; any other code falls back to the
   * default look.
   */
  public final static short STYLE_TYPE_DEFAULT = 1;
  public final static short STYLE_TYPE_DIALOG = 2;
  private static final int BUTTON_HEIGHT = 18;
  private static final int BUTTON_DIALOG_HEIGHT = 15;

  private Color m_bgColor;
  private Color m_fgColor;
  private Color m_bgColorDisabled;
  private Color m_fgColorDisabled;
  private Font m_font;
  private int m_height;
  private Border m_border;
  private Border m_borderDisabled;

  /**
   * Takes every property from the shared color, font and border factories. Only STYLE_TYPE_DIALOG
   * selects the dialog set; any other value, STYLE_TYPE_DEFAULT included, goes to the default
   * branch.
   */
  private ButtonStyle(int styleType)
  {
    switch (styleType) {
      case STYLE_TYPE_DIALOG:
        m_bgColor = ColorFactory.BUTTON_DIALOG_BGCOLOR_COLOR;
        m_fgColor = ColorFactory.BUTTON_DIALOG_FGCOLOR_COLOR;
        m_bgColorDisabled = ColorFactory.BUTTON_DIALOG_BGCOLOR_DISABLED_COLOR;
        m_fgColorDisabled = ColorFactory.BUTTON_DIALOG_FGCOLOR_DISABLED_COLOR;
        m_height = BUTTON_DIALOG_HEIGHT;
        m_font = FontFactory.BUTTON_DIALOG_FONT;
        m_border = BorderFactory.getPopupToolbarButtonEnabledBorder();
        m_borderDisabled = BorderFactory.getPopupToolbarButtonDisabledBorder();
        break;
      default:
        m_bgColor = ColorFactory.BUTTON_BGCOLOR_COLOR;
        m_fgColor = ColorFactory.BUTTON_FGCOLOR_COLOR;
        m_bgColorDisabled = ColorFactory.BUTTON_BGCOLOR_DISABLED_COLOR;
        m_fgColorDisabled = ColorFactory.BUTTON_FGCOLOR_DISABLED_COLOR;
        m_height = BUTTON_HEIGHT;
        m_font = FontFactory.BUTTON_FONT;
        m_border = BorderFactory.getToolbarButtonEnabledBorder();
        m_borderDisabled = BorderFactory.getToolbarButtonDisabledBorder();
    }
  }

  /**
   * Both instances are created once when the class loads and are shared by all callers. They are
   * declared after the constructor, but building them only reads constants that are compile-time
   * values.
   */
  private static ButtonStyle m_defaultButtonStyle = new ButtonStyle(STYLE_TYPE_DEFAULT);
  private static ButtonStyle m_dialogButtonStyle = new ButtonStyle(STYLE_TYPE_DIALOG);

  /**
   * Maps a type code to its shared instance; for example, getButtonStyle((short) 2) returns the
   * dialog style and getButtonStyle((short) 7) returns the default style.
   */
  public static ButtonStyle getButtonStyle(short styleType)
  {
    switch (styleType) {
      case STYLE_TYPE_DIALOG:
        return m_dialogButtonStyle;
      default:
        return m_defaultButtonStyle;
    }
  }

  public static ButtonStyle getDefaultButtonStyle()
  {
    return m_defaultButtonStyle;
  }

  public static ButtonStyle getDialogButtonStyle()
  {
    return m_dialogButtonStyle;
  }

  public Color getBGColor()
  {
    return m_bgColor;
  }

  /**
   * Setters change the shared instance in place, so every button that later reads this style sees
   * the new value.
   */
  public void setBGColor(Color bgColor)
  {
    m_bgColor = bgColor;
  }

  public Color getFGColor()
  {
    return m_fgColor;
  }

  public void setFGColor(Color fgColor)
  {
    m_fgColor = fgColor;
  }

  public Color getBGColorDisabled()
  {
    return m_bgColorDisabled;
  }

  public void setBGColorDisabled(Color bgColorDisabled)
  {
    m_bgColorDisabled = bgColorDisabled;
  }

  public Color getFGColorDisabled()
  {
    return m_fgColorDisabled;
  }

  public void setFGColorDisabled(Color fgColorDisabled)
  {
    m_fgColorDisabled = fgColorDisabled;
  }

  public Font getFont()
  {
    return m_font;
  }

  public void setFont(Font font)
  {
    m_font = font;
  }

  public int getHeight()
  {
    return m_height;
  }

  public void setHeight(int height)
  {
    m_height = height;
  }

  public Border getBorder()
  {
    return m_border;
  }

  public void setBorder(Border border)
  {
  }

  public Border getBorderDisabled()
  {
    return m_borderDisabled;
  }

  public void setBorderDisabled(Border borderDisabled)
  {
    m_borderDisabled = borderDisabled;
  }
}
