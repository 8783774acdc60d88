/*
 * Supplies a Swing border that paints nothing and only reserves fixed insets around a form cell;
 * getLabelBorder hands out one shared instance with zero insets.
 */
package com.obritix.web.core.swing.form;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class FormCellBorder extends AbstractBorder {
  public static final String  m_tableMajorGridLines = "#708A99";
  private Insets m_insets;
  private static FormCellBorder m_labelBorder = new FormCellBorder(null, 0,0,0,0);
  private static FormCellBorder m_lineBorder;
  private Color  m_color;
  
  public static FormCellBorder getLabelBorder() {
  	return m_labelBorder;
  }
  
  public FormCellBorder(String lineColor, int top, int left, int bottom, int right)
  {
  	  m_insets = new Insets(top, left, bottom, right);
  }

  public void setColor(Color c) {
    m_color = c;
  }

  public Insets getBorderInsets(Component c)
  {
    return m_insets;
  }

  public Insets getBorderInsets(Component c, Insets insets)
  {
	// Fills the caller's Insets object instead of allocating a new one, copying all four sides
	// from m_insets.
	insets.left = m_insets.left;
	insets.top = m_insets.top;
	insets.right = m_insets.right;
	insets.bottom = m_insets.bottom;
	return insets;
  }
}
