/*
 * Holds a selected flag and an array of values, where the three-argument constructor fills indexes
 * 0 and 1 as left and right.
 */
package com.obritix.web.core.swing.form;

public class FormRadioOptionListValue
{
  protected boolean m_selected;
  protected Object[] m_values;

  public FormRadioOptionListValue(
    boolean selected
    , Object leftValue
    , Object rightValue)
  {
    m_selected = selected;
    m_values = new Object[2];
    m_values[0] = leftValue;
    m_values[1] = rightValue;
  }

  public FormRadioOptionListValue(
    boolean selected
    , Object[] values)
  {
    m_selected = selected;
    // The given array is stored as is, not copied, so later changes to it show through getValue.
    m_values = values;
  }

  public boolean isSelected()
  {
    return m_selected;
  }

  public Object getLeftValue()
  {
    return getValue(0);
  }

  public Object getRightValue()
  {
    return getValue(1);
  }

  public Object getValue(int index)
  {
    // An out-of-range index gives null, so getRightValue on a one-element array returns null.
    return (index >= 0 && index < m_values.length)?
        m_values[index] : null;
  }

  public String toString()
  {
    // Writes the flag and then each value after a comma, for example true,a,b for a left value a
    // and a right value b.
    StringBuffer sb = new StringBuffer(128);
    sb.append(m_selected? "true" : "false");
    for (int i = 0; i < m_values.length; i++)
    {
      sb.append(",");
      sb.append(m_values[i]);
    }
    return sb.toString();
  }
}
