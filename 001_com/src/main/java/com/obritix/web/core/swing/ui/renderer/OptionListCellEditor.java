/*
 * Edits and renders a table cell as an option list form element chosen from a fixed array or a
 * ComboBoxModel. Each constructor builds the list, sets its border and hands it to init, which
 * connects the base class delegate. setModel can later swap the choices on that same list.
 */
package com.obritix.web.core.swing.ui.renderer;

import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.OptionListFE;
import com.obritix.web.core.swing.plaf.UIFColors;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class OptionListCellEditor extends FormElementCellEditor {
    private static final String COMPONENT_NAME = "optionList";
    
    public OptionListCellEditor(FormManager formManager, Object[] options) {
        OptionListFE optionList = FormElementFactory.createOptionList(COMPONENT_NAME, options);
        optionList.setBorder(BPDefaultTableCellRenderer.DEFAULT_TABLE_CELL_BORDER);
        init(optionList);
    }
    
    public OptionListCellEditor(FormManager formManager, ComboBoxModel model) {
        OptionListFE optionList = FormElementFactory.createOptionList(COMPONENT_NAME, model);
        
        // A one-pixel right edge in the table's grid line colour sits outside the padding, so the
        // list keeps a column divider.
        Border outside = BorderFactory.createMatteBorder(0,0,0,1, UIFColors.TableMajorGridLines);
        CompoundBorder comp = BorderFactory.createCompoundBorder(outside, BPDefaultTableCellRenderer.DEFAULT_TABLE_CELL_BORDER);
        optionList.setBorder(comp);
        
        init(optionList);
    }
    
    /**
     * Casts the shared element, which every constructor creates as an OptionListFE, and replaces
     * its choices in place.
     */
    public void setModel(ComboBoxModel model) {
        ((OptionListFE)m_element).setModel(model);
    }
}
