/*
 * Check box form element whose value is a Boolean, or a BooleanComboItem that pairs the selection
 * with its label when the box is built with text and is not a radio button. It joins a tree of
 * form elements through a CompositeFormElement parent, and model sync, root lookup and styling are
 * passed to FormElementUtil along with this element. A null style falls back to the default style,
 * and a null background leaves the current background in place.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.form.combo.BooleanComboItem;
import com.obritix.web.core.swing.util.BorderFactory;
import com.obritix.web.core.swing.util.Validator;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class CheckBoxFE extends JCheckBox implements FormElement
{
  protected static final FormElementStyle DEFAULT_STYLE = FormElementStyle.CHECKBOX_STYLE;
  protected static Border m_focusBorder = BorderFactory.getFormBorder();
  protected String m_name;
  protected Color m_textCellBackground;
  /**
   * Starts as the shared form border.
   */
  private Border m_textCellBorder = m_focusBorder;
  protected FormCellEditor m_cellEditor;
  private int m_cellAlignment = 2;
  private boolean m_restrictSelectToIcon = false;
  protected Validator m_validator;
  private boolean m_isTextButton = false;
  private boolean m_useComboItem = false;
  private boolean m_isEditable = true;
  protected CompositeFormElement m_parent;
  /**
   * Set to this element by init until setModelKeyElement replaces it.
   */
  private FormElement m_modelKeyElement;
  private FormElementStyle m_style;

  /**
   * Always restricts selection to the icon. With text, the text moves after the box, the text cell
   * gets a 10-pixel top border and the component becomes non-opaque. A non-radio box with text
   * also switches value handling to BooleanComboItem, and radio buttons get a RadioButtonIconFE.
   */
  protected CheckBoxFE(String name, String checkBoxText, boolean radioButton)
  {
    init(name);
    setHorizontalTextPosition(SwingConstants.LEADING);
    m_restrictSelectToIcon = true;
    if (checkBoxText != null) {
      if (!radioButton)
        m_useComboItem = true;
      setText(checkBoxText);
      setTextCellBorder(new EmptyBorder(10, 0, 0, 0));
      setOpaque(false);
      setHorizontalTextPosition(SwingConstants.TRAILING);
    }
    if (radioButton) {
      setIcon(new RadioButtonIconFE());
    }
  }

  /**
   * Shared setup: stores the name, makes this element its own model key element and applies
   * DEFAULT_STYLE through setStyle.
   */
  private void init(String name)
  {
    m_name = name;
    m_modelKeyElement = this;
    setContentAreaFilled(false);
    setRolloverEnabled(true);
    setStyle(DEFAULT_STYLE);
  }

  public String getName()
  {
    return m_name;
  }

  /**
   * For example, a selected box labelled "Yes" returns a BooleanComboItem of TRUE and "Yes" in
   * combo mode, and Boolean.TRUE otherwise.
   */
  public Object getValue()
  {
    if (m_isTextButton) // no value
      return null;
    Boolean bool = (getModel().isSelected()) ? Boolean.TRUE : Boolean.FALSE;
    if (m_useComboItem)
      return new BooleanComboItem(bool, getText());
    return bool;
  }

  /**
   * A BooleanComboItem sets the selection from its boolean and is returned as it came, leaving the
   * label unchanged. Any other value must be a Boolean or null, and null clears the selection.
   */
  public Object setValue(Object value)
  {
    if (m_isTextButton) {
      if (value != null)
        setText((String)value);
    } else {
      ButtonModel model = getModel();
      if (value instanceof BooleanComboItem) {
        boolean bool = ((BooleanComboItem)value).getBoolValue();
        model.setSelected(bool);
        return value;
      }
      model.setSelected((value != null) ? ((Boolean)value).booleanValue() : false);
    }
    return value;
  }

  public void setFormElementParent(CompositeFormElement parent)
  {
    m_parent = parent;
  }

  public CompositeFormElement getFormElementParent()
  {
    return m_parent;
  }

  public void addStateChangeListener(Object listener)
  {
    if (listener instanceof ActionListener)
      addActionListener((ActionListener)listener);
  }

  public void resetToModelValue()
  {
    FormElementUtil.resetToModelValue(this);
  }

  public void updateModelValue()
  {
    FormElementUtil.updateModelValue(this);
  }

  public void setModelKeyElement(FormElement element)
  {
    m_modelKeyElement = element;
  }

  public FormElement getModelKeyElement()
  {
    return m_modelKeyElement;
  }

  public RootFormElement getRoot()
  {
    return FormElementUtil.getRoot(this);
  }

  /**
   * Null selects DEFAULT_STYLE, and the chosen style is applied to this component at once.
   */
  public void setStyle(FormElementStyle style)
  {
    if (style == null)
      m_style = DEFAULT_STYLE;
    else
      m_style = style;
    FormElementUtil.setStyle(this, m_style);
  }

  public FormElementConstraints getDefaultConstraints()
  {
    return FormElementConstraints.CHECKBOX_CONSTRAINTS;
  }

  /**
   * Returns the result of clone() on the shared checkbox constraints rather than the shared
   * instance itself.
   */
  public FormElementConstraints getDefaultCloneConstraints()
  {
    return (FormElementConstraints)getDefaultConstraints().clone();
  }


  public void setAlignment(int alignment)
  {
    m_cellAlignment = alignment;
  }

  public void setCellEditable(boolean isEditable)
  {
    m_isEditable = isEditable;
  }

  /**
   * Skips null so the current background stays in place.
   */
  public void setBackground(Color bgColor)
  {
    if (bgColor == null) {
      return;
    }
    super.setBackground(bgColor);
  }

  public boolean isRestrictSelectToIcon()
  {
    return m_restrictSelectToIcon;
  }

  public void setRestrictSelectToIcon(boolean restrictToIcon)
  {
    m_restrictSelectToIcon = restrictToIcon;
  }

  public void setTextCellBorder(Border cellBorder)
  {
    m_textCellBorder = cellBorder;
  }

  public boolean isCellEditable()
  {
    return m_isEditable;
  }

  public Color getTextCellBackground()
  {
    return m_textCellBackground;
  }

  public Border getTextCellBorder()
  {
    return (m_isTextButton) ? null : m_textCellBorder;
  }

  public void setTableCellEditor(FormCellEditor cellEditor)
  {
    m_cellEditor = cellEditor;
  }

  public FormCellEditor getTableCellEditor()
  {
    return m_cellEditor;
  }

  public Validator getValidator()
  {
    return m_validator;
  }

  public void setValidator(Validator validator)
  {
    m_validator = validator;
  }

  public int getAlignment()
  {
    return m_cellAlignment;
  }
}
