/*
 * Edits and renders a boolean table cell as a checkbox form element padded with the shared table
 * cell border. The constructors build the checkbox and pass it to init, which makes the editor's
 * delegate a listener on the element. Values arriving as BooleanComboItem are unpacked into a
 * label and a plain boolean before the base class loads them into the checkbox.
 */
package com.obritix.web.core.swing.ui.renderer;

import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.combo.BooleanComboItem;

import java.awt.Component;

public class CheckBoxCellEditor extends FormElementCellEditor {
    private static final String COMPONENT_NAME = "checkbox";
    
    public CheckBoxCellEditor(FormManager formManager, String checkBoxText) {
        CheckBoxFE checkbox = FormElementFactory.createCheckBox(COMPONENT_NAME, checkBoxText);
        checkbox.setBorder(BPDefaultTableCellRenderer.DEFAULT_TABLE_CELL_BORDER);
        init(checkbox);
    }
    
    /**
     * Same as the two-argument form, but disabling the checkbox leaves it drawn in the cell while
     * the user cannot toggle it.
     */
    public CheckBoxCellEditor(FormManager formManager, String checkBoxText, boolean enabled) {
        CheckBoxFE checkbox = FormElementFactory.createCheckBox(COMPONENT_NAME, checkBoxText);
        checkbox.setBorder(BPDefaultTableCellRenderer.DEFAULT_TABLE_CELL_BORDER);
        checkbox.setEnabled(enabled);
        init(checkbox);
    }
    
    protected Component getTableCellComponent(Object value) {
        // The item's display string becomes the checkbox text, and its boolean replaces the value,
        // so the element gets a boolean.
        if (value instanceof BooleanComboItem) {
            ((CheckBoxFE)m_element).setText(((BooleanComboItem)value).getDisplayString());
            value = ((BooleanComboItem)value).getBoolValue();
        }
        return super.getTableCellComponent(value);
    }
}
