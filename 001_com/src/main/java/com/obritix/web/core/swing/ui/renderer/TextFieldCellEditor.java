/*
 * Edits and renders a table cell as a text field with a given column count. The validator is
 * attached to the field, and the field is then registered through init.
 */
package com.obritix.web.core.swing.ui.renderer;

import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.util.Validator;

import javax.swing.BorderFactory;

public class TextFieldCellEditor extends FormElementCellEditor {
    private static final String COMPONENT_NAME = "textfield";
    
    public TextFieldCellEditor(FormManager formManager, Validator validator, int columns) {
        TextFieldFE textField = FormElementFactory.createTextField(COMPONENT_NAME, columns);
        textField.setValidator(validator);
        
        // The padding goes outside the field's existing border, so that border stays visible
        // inside the cell margins.
        textField.setBorder(BorderFactory.createCompoundBorder(BPDefaultTableCellRenderer.DEFAULT_TABLE_CELL_BORDER, textField.getBorder()));
        
        init(textField);
    }
}
