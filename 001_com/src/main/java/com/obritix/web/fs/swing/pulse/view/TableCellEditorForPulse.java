/*
 * A cell editor, also used as a renderer, that wraps one text field from FormElementFactory and
 * passes Color.YELLOW to FormCellEditor. Each constructor stores the font style, colour and size
 * it is given before calling init, because init derives the field's font from those fields. Values
 * that are not given keep their defaults: plain, black, and one point under the form text-field
 * font. Rendering reuses the same field and re-applies the colour and a right-edge grid border for
 * each cell.
 */
package com.obritix.web.fs.swing.pulse.view;

import com.obritix.web.core.swing.form.FormCellEditor;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;

public class TableCellEditorForPulse extends FormCellEditor {

    /**
     * A single shared border: a one-pixel line on the right edge only, in the table grid colour.
     */
    private static final Border SMALL_BORDER = BorderFactory.createMatteBorder(0, 0, 0, 1, ColorFactory.TABLE_GRID_COLOR);
    private int m_fontStyle = Font.PLAIN;
    private Color m_fontColor = Color.BLACK;
    /**
     * For example, a 12-point form text-field font gives a default size of 11.
     */
    private int m_fontSize = FormElementStyle.TF_FONT.getSize() - 1;
    
    // Creates a small (short) edit field suitable for use in tables
    // useDefaultTextFieldUI is not used.
    TableCellEditorForPulse(int len, 
	Validator validator,
	      	int alignment, 
	      	boolean useDefaultTextFieldUI, int fontStyle, Color fontColor, int fontSize) {
	      super(FormElementFactory.createTextField("test", len), Color.YELLOW);
	      // These assignments must come before init, which reads them to build the font.
	      m_fontStyle = fontStyle;
	      m_fontColor = fontColor;
	      m_fontSize = fontSize;
	      init(validator, alignment);
	   }
    TableCellEditorForPulse(int len, 
	Validator validator,
	      	int alignment, 
	      	boolean useDefaultTextFieldUI, int fontStyle, Color fontColor) {
	      super(FormElementFactory.createTextField("test", len), Color.YELLOW);
	      m_fontStyle = fontStyle;
	      m_fontColor = fontColor;
	      init(validator, alignment);
	   }

    
    TableCellEditorForPulse(int len, 
	Validator validator,
	      	int alignment, 
	      	boolean useDefaultTextFieldUI) {
	      super(FormElementFactory.createTextField("test", len), Color.YELLOW);
	      init(validator, alignment);
	   }

    private void init(Validator validator, int alignment) {
	      TextFieldFE textField = (TextFieldFE)getComponent();
	      textField.setValidator(validator);
	      textField.setAlignment(alignment);
	      // The int size is widened to float, so this sets both style and size, for example plain
	      // at 11.
	      Font font = FormElementStyle.TF_FONT.deriveFont(m_fontStyle, m_fontSize);
	      textField.setFont(font);
	      // The field is made highlightable and given a tab accessible token.
	      textField.setAccessibleToken("\t");
	      textField.setHighlightable(true);
	   }

    public Component getTableCellRendererComponent(JTable table, Object value,
       	boolean isSelected, boolean hasFocus, int row, int column) {
	      // The superclass runs first, so the colour and border set below override whatever it
	      // applied.
	      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	      TextFieldFE textField = (TextFieldFE)getComponent();
		  	textField.setForeground(m_fontColor);
		  	textField.setBorder(SMALL_BORDER);
      	// Only a cell that is both focused and selected is flagged. The explicit false matters
      	// because the one field is reused for every cell.
      	if(hasFocus && isSelected)
      	{
      	  textField.setIsInSelectedTableCell(true);
      	}
      	else
      	{
      	  textField.setIsInSelectedTableCell(false);
      	}  
	  return textField;
	}
          
}
