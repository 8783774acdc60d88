/*
 * Check box form field that works in one of three modes set at construction: a popup picker when a
 * popup key is given, a plain text button when built with a label, and otherwise a selectable box
 * whose value is a Boolean. setValue and getValue test the modes in the same order, popup first,
 * so the value type depends on how the field was built. For a picker, activatePicker asks the
 * FormManager for the keyed popup, hands it either the table cell editor or this field, and places
 * it in root-pane coordinates kept inside the pane. State changes reach listeners as action events
 * that carry the field name.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.form.picker.Popup;
import com.obritix.web.core.swing.plaf.ToggleUI;
import com.obritix.web.core.swing.util.BorderFactory;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.DateRangeValidator;
import com.obritix.web.core.swing.util.ImageFactory;
import com.obritix.web.core.swing.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.EventObject;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class CheckBox extends JCheckBox implements EditorField
{
  static Border m_noFocusBorder = BorderFactory.getFormBorder();
  static Border m_focusBorder = BorderFactory.getFormBorder();
  Color m_textCellBackground;
  /**
   * Starts as the shared focus border. setTextCell replaces it, and getTextCellBorder hides it for
   * text buttons.
   */
  Border m_textCellBorder = m_focusBorder;
  int m_cellAlignment = 2;
  boolean m_restrictSelectToIcon = false;

  String m_name;
  String m_popupKey;

  FormManager m_formManager;
  Validator m_validator;

  Object m_pickerValue;


  FormCellEditor m_cellEditor;
  boolean m_isTextButton = false;

  String m_sampleText;
  boolean m_isEditable = true;


  /**
   * Icon-only box. A null background becomes the standard color looked up by that hex string, and
   * the four margins form an empty border around the content.
   */
  public CheckBox(FormManager mgr, String name, Icon icon, int alignment, boolean restrictSelectToIcon, Color background,
                  int topMargin, int leftMargin, int bottomMargin, int rightMargin)
  {
    super(icon);
    setUI(ToggleUI.createUI(this));
    setContentAreaFilled(false);
    setRolloverEnabled(true);
    setCellAlignment(alignment);
    m_restrictSelectToIcon = restrictSelectToIcon;
    m_name = name;

    m_formManager = mgr;
    setBorder(new EmptyBorder(topMargin, leftMargin, bottomMargin, rightMargin));
    if (background == null)
      background = ColorFactory.getStandardColor("0xFFFFFF");

    setBackground(background);

  }

  /**
   * Text button: value calls set the label text rather than a selection. A spacer image is used
   * when no icon is given, so the button still keeps an icon slot, and the button is opaque so its
   * background is painted.
   */
  public CheckBox(FormManager mgr, String name, String label, Icon icon, int alignment, Color background,
                  int topMargin, int leftMargin, int bottomMargin, int rightMargin)
  {
    super(label, (icon != null) ? icon : ImageFactory.getIcon("uif/images/spacer.gif"));
    setUI(ToggleUI.createUI(this));
    setContentAreaFilled(false);
    setRolloverEnabled(true);
    setCellAlignment(alignment);
    setOpaque(true);
    m_isTextButton = true;

    m_name = name;

    m_formManager = mgr;
    if (background == null)
      background = ColorFactory.getStandardColor("0xFFFFFF");

    setBackground(background);
    setBorder(new EmptyBorder(topMargin, leftMargin, bottomMargin, rightMargin));

  }


  /**
   * Box with neither icon nor label at construction; any text set later sits before the box.
   */
  public CheckBox(FormManager mgr, String name, int alignment, boolean restrictSelectToIcon, Color background,
                  int topMargin, int leftMargin, int bottomMargin, int rightMargin)
  {
    setUI(ToggleUI.createUI(this));
    setContentAreaFilled(false);
    setRolloverEnabled(true);
    setCellAlignment(alignment);
    setHorizontalTextPosition(SwingConstants.LEADING);
    m_restrictSelectToIcon = restrictSelectToIcon;
    m_name = name;

    m_formManager = mgr;
    if (background == null)
      background = ColorFactory.getStandardColor("0xFFFFFF");

    setBackground(background);

    setBorder(new EmptyBorder(topMargin, leftMargin, bottomMargin, rightMargin));

  }


  /**
   * Same as the plain box, but installs a RadioButtonIcon when radioButton is true.
   */
  public CheckBox(FormManager mgr, String name, int alignment, boolean restrictSelectToIcon, boolean radioButton, Color
      background,
                  int topMargin, int leftMargin, int bottomMargin, int rightMargin)
  {
    this(mgr, name, alignment, restrictSelectToIcon, background, topMargin, leftMargin, bottomMargin, rightMargin);
    if (radioButton)
      setIcon(new RadioButtonIcon());
  }


  /**
   * Picker variant: selection is always restricted to the icon, and size becomes the value
   * getTextSize reports. The validator's sample text is copied only when a popup key is present,
   * and the key "colorpicker" switches setValue to color mode.
   */
  public CheckBox(FormManager mgr, String name, Icon icon, String popup, int size, int alignment, Validator validator, Color background,
                  int topMargin, int leftMargin, int bottomMargin, int rightMargin)

  {
    super(icon);
    setUI(ToggleUI.createUI(this));
    setRolloverEnabled(true);
    setCellAlignment(alignment);
    setHorizontalTextPosition(SwingConstants.LEADING);
    m_restrictSelectToIcon = true;
    m_name = name;
    m_maxLen = size;
    m_formManager = mgr;
    if (popup != null) {
      if (validator != null) {
        setSampleText(validator.getSampleText());
      }
      m_popupKey = popup;

      if ("colorpicker".equals(popup))
        m_isColorPicker = true;
    }
    m_validator = validator;
    if (background == null)
      background = ColorFactory.getStandardColor("0xFFFFFF");

    setBackground(background);

    setBorder(new EmptyBorder(topMargin, leftMargin, bottomMargin, rightMargin));
  }

  public boolean restrictSelectToIcon()
  {
    return m_restrictSelectToIcon;
  }

  public boolean isPopup()
  {
    return m_popupKey != null;
  }

  public String getSampleText()
  {
    return m_sampleText;
  }

  public void setSampleText(String text)
  {
    m_sampleText = text;
  }


  public void setTextCell(Color background, Border cellBorder)
  {
    m_textCellBorder = cellBorder;
  }

  boolean m_isColorPicker = false;

  /**
   * Returns true whatever the editable flag holds; the no-argument overload reports m_isEditable.
   */
  public boolean isCellEditable(EventObject anEvent)
  {
    return true;
  }

  public boolean isCellEditable()
  {
    return m_isEditable;
  }

  /**
   * Registers only ActionListener instances; any other object is ignored without error.
   */
  public void addStateChangeListener(Object listener)
  {
    if (listener instanceof ActionListener)
      addActionListener((ActionListener)listener);
  }

  public void setCellEditable(boolean isEditable)
  {
    m_isEditable = isEditable;
  }

  public Color getTextCellBackground()
  {
    return m_textCellBackground;
  }

  /**
   * Text buttons report no cell border; every other mode returns the border from setTextCell or
   * the initial focus border.
   */
  public Border getTextCellBorder()
  {
    return (m_isTextButton) ? null : m_textCellBorder;
  }

  /**
   * Stays -1 unless the picker constructor supplied a size.
   */
  int m_maxLen = -1;

  public int getTextSize()
  {
    return m_maxLen;
  }

  public int getTextIconGap()
  {
    return 0;
  }


  /**
   * Popup mode stores the raw value. In color mode it also becomes the cell background, so
   * "00FF00" is decoded from "0x00FF00", and null is stored as "FFFFFF", which getValue then
   * returns. Text-button mode sets the label only for non-null values, which must be Strings. Box
   * mode expects a Boolean or null, with null clearing the selection. The result is always null.
   */
  public Object setValue(Object value)
  {
    if (isPopup()) {
      m_pickerValue = value;
      if (m_isColorPicker) {
        if (value == null)
          m_pickerValue = "FFFFFF";
        // Color.decode throws NumberFormatException if the value's text is not a valid hex number.
        m_textCellBackground = Color.decode("0x" + m_pickerValue.toString());
      } else {
        if (m_validator != null)
          setText(m_validator.convertToString(value));
        else
          setText((value != null) ? value.toString() : "");
      }
    } else if (m_isTextButton) {
      if (value != null)
        setText((String)value);
    } else {
      ButtonModel model = getModel();
      model.setSelected((value != null) ? ((Boolean)value).booleanValue() : false);
    }

    return null;
  }

  /**
   * Mirrors setValue: the stored picker object, null for text buttons, or a new Boolean built from
   * the current selection.
   */
  public Object getValue()
  {
    if (isPopup())
      return m_pickerValue;
    else if (m_isTextButton) // no value
      return null;
    else {
      ButtonModel model = getModel();
      return new Boolean(model.isSelected());
    }
  }

  public boolean validateData()
  {
    return true;
  }

  public Validator getValidator()
  {
    return m_validator;
  }

  public void setCellAlignment(int alignment)
  {
    m_cellAlignment = alignment;
  }

  public int getCellAlignment()
  {
    return m_cellAlignment;
  }

  public String getName()
  {
    return m_name;
  }

  /**
   * Fires an action event whose command is the field name, so it reaches listeners added through
   * addStateChangeListener.
   */
  public void valueChanged()
  {
    fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, m_name));
  }

  // -----  picker stuff starts here
  public void setTableCellEditor(FormCellEditor cellEditor)
  {
    m_cellEditor = cellEditor;
  }

  public FormCellEditor getTableCellEditor()
  {
    return m_cellEditor;
  }

  public void setManager(FormManager mgr)
  {
    m_formManager = mgr;
  }

  /**
   * Does nothing without a manager or a popup key, and shows nothing if the manager has no popup
   * under the key. Any exception while the popup is set up or placed is printed, and the popup is
   * then not activated.
   */
  public void activatePicker(int x, int y)
  {
    if (m_formManager != null && isPopup()) {
      try {

        Popup popup = m_formManager.getPopup(m_popupKey);
        if (popup != null) {
          popup.setManager(m_formManager);
          if (m_cellEditor != null) {
            popup.setCellEditor(m_cellEditor);
          } else {

            popup.setEditorField(this);
            // For date ranges the popup's default range uses the validator's start minimum and
            // maximum dates, and the current time fills in whichever bound is null.
            if (m_validator != null && (m_validator instanceof DateRangeValidator)) {
              Date start = ((DateRangeValidator)m_validator).getStartMinimumDate();
              Date end = ((DateRangeValidator)m_validator).getStartMaximumDate();
              Date cur = new Date();
              DateRangeValuePair value = new DateRangeValuePair(m_formManager, (start == null) ? cur : start,
                  (end == null) ? cur : end);
              popup.setDefaultRange(value);
            }

          }
          // Turns the click offset into root-pane coordinates by adding this field's position and
          // then each ancestor's position until a JRootPane is reached.
          x += this.getX();
          y += this.getY();

          // convert to coordinates relative to the root pane
          Component parent = getParent();
          while (parent != null && (!(parent instanceof JRootPane))) {
            int px = parent.getX();
            int py = parent.getY();
            x += px;
            y += py;
            parent = parent.getParent();
          }
          // Moves the popup left or up so it fits inside the root pane, then clamps at zero. For
          // example, with x 250, popup width 200 and pane width 400, x becomes 200, and a negative
          // result becomes 0.
          int popupWidth = popup.getPreferredSize().width;
          int popupHeight = popup.getPreferredSize().height;

          if (popupWidth + x > parent.getWidth())
            x = parent.getWidth() - popupWidth;
          if (popupHeight + y > parent.getHeight())
            y = parent.getHeight() - popupHeight;

          m_formManager.activate(popup, x < 0 ? 0 : x, y < 0 ? 0 : y);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }

    }
  }

  // ------ picker stuff ends here
}
