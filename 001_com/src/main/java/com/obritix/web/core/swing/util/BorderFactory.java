/*
 * Supplies shared toolbar, popup-toolbar, form and applet-toolbar borders, and a new form-group
 * border on each request, most of them built on the nested FormBorder. FormBorder paints up to
 * three layers from the outside in: an outer fill of the whole inset band, a 1-pixel frame line,
 * and a top/left plus right/bottom bevel pair. Any layer whose color is null is skipped. Its
 * insets are the requested padding plus the frame width, so content is laid out clear of the drawn
 * lines.
 */
package com.obritix.web.core.swing.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Border factory.
 */
public class BorderFactory {

  private static final Color m_buttonPopupToolbarTopLeftColor =
    Color.decode("0xb5cb84");
  private static final Color m_buttonPopupToolbarRightBottomColor =
    Color.decode("0x7b9242");
  private static final Color m_buttonTopLeftColor = Color.decode("0xFFFFFF");
  private static final Color m_buttonRightBottomColor =
    Color.decode("0xA0B8E5");
  private static final Color m_buttonBorderColor = Color.decode("0x728BBF");
  private static final Color m_buttonRightBottomBorder =
    Color.decode("0x728BBF");

  /**
   * The bevel width is 1, so padding of 2, 10, 3, 10 gives insets of 3, 11, 4, 11.
   */
  private static Border m_popupButtonBorder =
    new FormBorder(m_buttonPopupToolbarTopLeftColor,
      m_buttonPopupToolbarRightBottomColor, 2, 10, 3, 10);

  private static Border m_buttonBorder = new FormBorder(m_buttonTopLeftColor,
    m_buttonRightBottomColor, 1, 1, 1, 1);

  private static Border m_toolbarButtonBorder =
    new FormBorder(m_buttonRightBottomColor, m_buttonRightBottomColor, 1, 1, 1,
      1);

  private static Border m_formBorder = new LineBorder(ColorFactory.FORM_BORDER_COLOR, 1);
  private static Border m_appletToolbarBorder = new EmptyBorder(0, 0, 0, 0);

  public static Border getPopupToolbarButtonEnabledBorder() {
    return (m_popupButtonBorder);
  }

  /**
   * Returns the same instance as the enabled variant, so enabled and disabled popup buttons are
   * drawn alike.
   */
  public static Border getPopupToolbarButtonDisabledBorder() {
    return (m_popupButtonBorder);
  }

  public static Border getToolbarButtonEnabledBorder() {
    return m_toolbarButtonBorder;
  }

  /**
   * Returns the same instance as getToolbarButtonEnabledBorder.
   */
  public static Border getToolbarButtonDisabledBorder() {
    return m_toolbarButtonBorder;
  }

  public static Border getFormGroupBorder(int top, int left, int bottom,
                                          int right) {
    // Builds a new instance on each call: a frame in the form border color over an outer fill in
    // the content color. For example, (4, 4, 4, 4) gives insets of 5 on every side.
    return (new FormBorder(ColorFactory.FORM_BORDER_COLOR, top, left, bottom, right,
      ColorFactory.CONTENT_COLOR));
  }

  public static Border getFormBorder() {
    return (m_formBorder);
  }

  public static Border getAppletToolbarBorder() {
    return (m_appletToolbarBorder);
  }

  /**
   * Creates a form border from optional top/left, right/bottom, inner and outer
   * colors plus the given insets.
   */
  public static class FormBorder extends AbstractBorder {
    private Insets m_insets;
    private Color m_topAndLeftColor;
    private Color m_rightAndBottomColor;
    private Color m_border;
    private int m_borderWidth;
    private Color m_outerBorder;

    /**
     * Bevel only, with no frame color. A width of 1 is still added to every inset.
     */
    public FormBorder(Color topLeft, Color rightBottom, int top, int left,
                      int bottom, int right) {
      m_topAndLeftColor = topLeft;
      m_rightAndBottomColor = rightBottom;
      m_borderWidth = 1;
      m_insets =
          new Insets(top + m_borderWidth, left + m_borderWidth, bottom + m_borderWidth, right
          + m_borderWidth);
    }

    /**
     * The frame is 2 wide. When painted, the frame takes the outermost pixel and the bevel sits
     * one pixel inside it.
     */
    public FormBorder(Color topLeft, Color rightBottom, Color border, int top,
                      int left, int bottom, int right) {
      m_topAndLeftColor = topLeft;
      m_rightAndBottomColor = rightBottom;
      m_border = border;
      m_borderWidth = 2;
      m_insets =
          new Insets(top + m_borderWidth, left + m_borderWidth, bottom + m_borderWidth, right
          + m_borderWidth);
    }

    /**
     * Frame plus outer fill, with no bevel colors.
     */
    public FormBorder(Color border, int top, int left, int bottom, int right,
                      Color outerBorder) {
      m_border = border;
      m_borderWidth = 1;
      m_insets =
          new Insets(top + m_borderWidth, left + m_borderWidth, bottom + m_borderWidth, right
          + m_borderWidth);
      m_outerBorder = outerBorder;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width,
                            int height) {
      Color oldColor = g.getColor();
      // Fills the four strips of the inset band, with corners painted twice, before the frame is
      // drawn over them.
      if (m_outerBorder != null) {
        g.setColor(m_outerBorder);
        g.fillRect(x, y, m_insets.left, height);
        g.fillRect(x, y, width, m_insets.top);
        g.fillRect(x + width - m_insets.right, y, m_insets.right, height);
        g.fillRect(x, y + height - m_insets.bottom, width, m_insets.bottom);

      }

      if (m_border != null) {
        g.setColor(m_border);
        // Only a width-2 frame without an outer fill is drawn on the component's outermost pixels.
        // Otherwise the frame sits on the last inset pixel next to the content; for example, a
        // left inset of 5 puts the line at x + 4.
        if (m_outerBorder == null && m_borderWidth != 1) {
          g.fillRect(x, y, 1, height - 1);
          g.fillRect(x, y, width - 1, 1);
          g.fillRect(x + width - 1, y, 1, height - 1);
          g.fillRect(x, y + height - 1, width - 1, 1);
        }
        else {
          // The added 2 stretches the line from the row just above the content to the row just
          // below it.
          g.fillRect(x + m_insets.left - 1, y + m_insets.top - 1, 1,
            height - m_insets.top - m_insets.bottom + 2);
          g.fillRect(x + m_insets.left - 1, y + m_insets.top - 1,
            width - m_insets.left - m_insets.right + 2, 1);
          g.fillRect(x + width - m_insets.right, y + m_insets.top - 1, 1,
            height - m_insets.top - m_insets.bottom + 1);
          g.fillRect(x + m_insets.left - 1, y + height - m_insets.bottom,
            width - m_insets.left - m_insets.right + 2, 1);
        }
        // Moves the bevel inside the frame. With width 2 and a component 100 wide, the bevel runs
        // from x+1 to x+98 and the frame's right line sits at x+99.
        x++;
        y++;
        width -= m_borderWidth;
        height -= m_borderWidth;
      }

      if (m_topAndLeftColor != null) {
        g.setColor(m_topAndLeftColor);
        g.fillRect(x, y, 1, height);
        g.fillRect(x, y, width, 1);
      }

      // These lines are drawn after the top/left pair, so the top-right and bottom-left corner
      // pixels end up in this color.
      if (m_rightAndBottomColor != null) {
        g.setColor(m_rightAndBottomColor);
        g.fillRect(x + width - 1, y, 1, height);
        g.fillRect(x, y + height - 1, width, 1);
      }

      // Restores the caller's color, because the same Graphics is used for later painting.
      g.setColor(oldColor);
    }

    /**
     * Returns the internal Insets object itself, so any change made to it changes this border's
     * layout.
     */
    public Insets getBorderInsets(Component c) {
      return (m_insets);
    }
  }
}
