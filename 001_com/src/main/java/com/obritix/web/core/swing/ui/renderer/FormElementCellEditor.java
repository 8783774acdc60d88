package com.obritix.web.core.swing.ui.renderer;

import com.obritix.web.core.swing.form.FormElement;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This class is for use as a cell editor and renderer of table/tree cells.
 * To subclass, you need only construct the UI component for the cell editor
 * wrap it inside a form element, and call init.  Constructor should be exposed
 * with appropriate parameters to construct the UI component.  The stop editing
 * and start editing behavior is primarily driven through the value changed
 * and state changed events on the form elements, and invoking editing canceled
 * and stopped methods when the edits are complete.
 */
abstract public class FormElementCellEditor extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {
    /**
     * The same element serves as renderer and editor, so rendering another cell replaces its
     * value.
     */
    protected FormElement m_element;
    protected EditorDelegate m_delegate;
    private int m_clickCountToStart = 1;
    
    protected void init(FormElement element) {
        m_element = element;
        // The delegate must exist before it is registered as a listener. Subclasses can override
        // initDelegate to supply their own.
        initDelegate();
        m_element.addStateChangeListener(m_delegate);
    }
    
    protected void initDelegate() {
        m_delegate = new EditorDelegate();
    }
    
    
    public Component getComponent() {
        // The cast assumes every FormElement passed to init is a Component.
        return (Component)this.m_element;
    }
    
    public void setClickCountToStart(int count) {
        m_clickCountToStart = count;
    }
    
    public int getClickCountToStart() {
        return m_clickCountToStart;
    }
    
    
    public Object getCellEditorValue() {
        return m_delegate.getCellEditorValue();
    }
    
    public boolean isCellEditable(EventObject anEvent) {
        return m_delegate.isCellEditable(anEvent);
    }
    
    public boolean shouldSelectCell(EventObject anEvent) {
        return m_delegate.shouldSelectCell(anEvent);
    }
    
    public boolean stopCellEditing() {
        return m_delegate.stopCellEditing();
    }
    
    public void cancelCellEditing() {
        m_delegate.cancelCellEditing();
    }
    
    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return getTableCellComponent(value);
    }
    
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (table != null && table.isEditing() && table.getCellEditor() == this) {
            return new JLabel(value == null ? "" : value.toString());
        }
        return getTableCellComponent(value);
    }
    
    protected Component getTableCellComponent(Object value) {
        if (value == null) {
            // A null value gets a new blank label, so null cells are never edited through the
            // element.
            return new JLabel("");
        } else {
            // Loads the value into the shared element before returning it; rendering uses a label
            // instead while this editor is active, so the cell being edited is not affected.
            m_delegate.setValue(value);
            return getComponent();
        }
    }
    
    
    protected class EditorDelegate implements ActionListener, ItemListener, Serializable {
        
        public void setValue(Object value) {
            m_element.setValue(value);
        }
        
        
        public Object getCellEditorValue() {
            return (m_element).getValue();
        }
        
        public boolean isCellEditable(EventObject anEvent) {
            if (anEvent instanceof MouseEvent) {
                // Mouse events must reach the configured click count, 1 by default. Other events,
                // such as key presses, always start editing.
                return ((MouseEvent)anEvent).getClickCount() >= m_clickCountToStart ? true : false;
            }
            return true;
        }
        
        
        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }
        
        public boolean startCellEditing(EventObject anEvent) {
            return true;
        }
        
        /**
         * Never rejects the value; it always ends editing and returns true.
         */
        public boolean stopCellEditing() {
            fireEditingStopped();
            return true;
        }
        
        public void cancelCellEditing() {
            fireEditingCanceled();
        }
        
        
        /**
         * An action or item change on the element commits the edit at once.
         */
        public void actionPerformed(ActionEvent e) {
            stopCellEditing();
        }
        
        public void itemStateChanged(ItemEvent e) {
            stopCellEditing();
        }
    }
}
