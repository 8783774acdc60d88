/*
 * Picker form element whose value is any object shown as the check box text rather than a
 * selection state. activatePicker finds the FormManager of the nearest FormGroupFE ancestor,
 * fetches the popup for the key, links it to the cell editor or to this element, and places it
 * inside the root pane. valueChanged stores a picked value and then notifies action listeners.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.form.picker.Popup;
import com.obritix.web.core.swing.util.Validator;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JRootPane;

public class CheckBoxPickerFE extends CheckBoxFE implements Pickerable
{
  private int m_maxTextSize = -1;
  protected Object m_pickerValue;

  protected String m_sampleText;
  protected String m_popupKey;

  /**
   * Passes null text, which keeps the parent's combo item mode off; unlike the parent, the content
   * area is filled.
   */
  protected CheckBoxPickerFE(String name, Icon icon, String popupKey)
  {
    super(name, null, false);
    setContentAreaFilled(true);
    setIcon(icon);
    m_popupKey = popupKey;
  }

  /**
   * Also copies the validator's sample text; a null validator leaves the previous sample text.
   */
  public void setValidator(Validator validator)
  {
    super.setValidator(validator);
    if (validator != null) {
      setSampleText(validator.getSampleText());
    }
  }

  public Object getValue()
  {
    return m_pickerValue;
  }

  /**
   * Text comes from the validator when one is set, else from toString, with null shown as empty
   * text. The value is returned unchanged.
   */
  public Object setValue(Object value)
  {
    m_pickerValue = value;
    if (m_validator != null)
      setText(m_validator.convertToString(value));
    else
      setText((value != null) ? value.toString() : "");

    return value;
  }

  public String getSampleText()
  {
    return m_sampleText;
  }

  public void setSampleText(String text)
  {
    m_sampleText = text;
  }

  public int getMaxTextSize()
  {
    return m_maxTextSize;
  }

  public void setMaxTextSize(int size)
  {
    m_maxTextSize = size;
  }

  /**
   * Checks ancestors only, starting with the parent, and returns null when none is a FormGroupFE;
   * activatePicker then does nothing.
   */
  protected FormManager getFormManager()
  {
    FormElement element = this;
    while (element.getFormElementParent() != null) {
      element = element.getFormElementParent();
      if (element instanceof FormGroupFE)
        return ((FormGroupFE)element).getFormManager();
    }
    return null;
  }

  public void valueChanged(Object newValue)
  {
    setValue(newValue);
    fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, m_name));
  }

  public void activatePicker(int x, int y)
  {
    FormManager manager = getFormManager();
    if (manager != null) {
      try {

        Popup popup = manager.getPopup(m_popupKey);

        if (popup != null) {
          if (m_cellEditor != null) {
            popup.setCellEditor(m_cellEditor);
          } else {

            popup.setPickerSource(this);
          }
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

          // Keeps the popup inside the root pane using its current size rather than its preferred
          // size, then clamps both coordinates at zero.
          if (popup.getWidth() + x > parent.getWidth())
            x = parent.getWidth() - popup.getWidth();
          if (popup.getHeight() + y > parent.getHeight())
            y = parent.getHeight() - popup.getHeight();

          popup.activate(x < 0 ? 0 : x, y < 0 ? 0 : y);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }

    }
  }
}
