/*
 * Edits a Color cell through a button painted in the cell's current color. Clicking it opens a
 * modal color chooser whose OK button reports back to this same listener. The chosen color is held
 * in a field that the table reads through getCellEditorValue once editing stops.
 */
package com.calbeno.web.core.swing.view.table;

import com.obritix.web.core.swing.form.FormManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * This class is a table cell editor designed to edit colors through a color chooser dialog
 * 
 */
public class ColorTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
    
    private FormManager m_formManager;

    private Color m_selectedColor;

    private JButton m_editButton;

    private JColorChooser m_colorChooser;

    /**
     * Creates a new {@link ColorTableCellEditor}.
     * 
     * @param formManager
     *            The form manager to provide access to form resources
     */
    public ColorTableCellEditor(FormManager formManager) {
        m_formManager = formManager;
        m_editButton = new JButton();
        m_editButton.addActionListener(this);
        m_colorChooser = new JColorChooser();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A null cell value yields no editor component, so a null color cannot be edited here.
        if (value == null) {
            return null;
        }

        m_selectedColor = (Color) value;
        m_editButton.setBackground(m_selectedColor);
        return m_editButton;
    }

    @Override
    public Object getCellEditorValue() {
        return m_selectedColor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == m_editButton) {
            m_colorChooser.setColor(m_selectedColor);
            String title = m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "CHOOSE_COLOR");
            // This editor is the chooser's OK listener, so pressing OK re-enters actionPerformed
            // with another source and takes the else branch; cancel has no listener and keeps the
            // old color.
            JDialog dialog = JColorChooser.createDialog(m_editButton, title, true, m_colorChooser, this, null);
            dialog.setVisible(true);
            // The modal dialog blocks until it is closed, so editing stops only after any OK
            // choice has been stored.
            fireEditingStopped();
        } else {
            m_selectedColor = m_colorChooser.getColor();
        }
    }
}
