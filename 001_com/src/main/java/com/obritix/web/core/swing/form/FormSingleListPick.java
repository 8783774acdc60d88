package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.table.Crosstab;
import com.obritix.web.core.swing.util.ColorFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
* A form field that shows a list of rows in a crosstab for picking.
*/

public class FormSingleListPick extends JPanel implements EditorField, ActionListener
{
    int m_cellAlignment = 2;
    static Border m_noFocusBorder = LineBorder.createGrayLineBorder();
    static Border m_focusBorder = LineBorder.createBlackLineBorder();
    Border m_textCellBorder = m_focusBorder;
    FormCellEditor m_cellEditor;
    FormManager m_formManager;
    boolean m_isEditable = true;
    protected FormSingleListPickModel m_formSingleListPickModel;
    protected Crosstab m_crossTab;

    public FormSingleListPick(
        String name,
        FormSingleListPickModel formSingleListPickModel,
        Color   background,
        int alignment,
        int topMargin,
        int leftMargin,
        int bottomMargin,
        int rightMargin)
    {
        setName(name);
        setCellAlignment(alignment);
        
        if (background == null)
        {
            background = ColorFactory.getStandardColor("0xFFFFFF");
        }
        setBackground(background);
        setBorder(new EmptyBorder(topMargin,leftMargin,bottomMargin,rightMargin));

        m_formSingleListPickModel = formSingleListPickModel;

        setupComponents();
    }

    protected void setupComponents()
    {
        this.setLayout(new BoxLayout(this, javax.swing.BoxLayout.X_AXIS));
        // m_formManager is still null during construction, so the crosstab is built without a form
        // manager.
        m_crossTab = new Crosstab(m_formManager, m_formSingleListPickModel, null, null, false);
        m_crossTab.setCellSelectionEnabled(false);
        // Whole rows are picked, not single cells.
        m_crossTab.setRowSelectionAllowed(true);
        JPanel panelLeft = new JPanel(new BorderLayout());
        
        panelLeft.add(m_crossTab, BorderLayout.CENTER);

        add(panelLeft);
    }

    public void addActionListener(java.awt.event.ActionListener list)
    {
        listenerList.add(java.awt.event.ActionListener.class, list);
    }

    public void removeActionListener(java.awt.event.ActionListener list)
    {
        listenerList.remove(java.awt.event.ActionListener.class, list);
    }

    /** Invoked when an action occurs. 
     * Ripple this action to our subscribers 
     */
    public void actionPerformed(ActionEvent e)
    {
        ActionEvent e2 = new ActionEvent(this, 0, "");

        // Guaranteed to return a non-null array 
        Object[] listeners = listenerList.getListeners(java.awt.event.ActionListener.class);
        for (int i=0; i<listeners.length; i++) 
        {
            ((java.awt.event.ActionListener)listeners[i]).actionPerformed(e2);
        }
    }        

    /**
    * Stores the border for the text cell; the background is ignored.
    */
    public void setTextCell(Color background, Border border)
    {
        m_textCellBorder = border;
    }
    /** No event starts editing of this field.
    */
    public boolean isCellEditable(EventObject anEvent)
    {
        return false;
    }

    /** Property that describes whether or not the value is editable.
    */
    public boolean isCellEditable()
    {
        return m_isEditable;
    }
    /** Property that describes whether or not the value is editable.
    * @param isEditable indicates if editable.
    */
    public void setCellEditable(boolean isEditable)
    {
        m_isEditable = isEditable;
    }
    public void addStateChangeListener(Object list)
    {
        if (list instanceof ActionListener)
        {
            addActionListener((ActionListener)list);
    }
    }

    /**
    * This field has no text cell background of its own.
    */
    public java.awt.Color getTextCellBackground()
    {
        return null;
    }
    
    /**
    * Returns the border stored for the text cell.
    */
    public javax.swing.border.Border getTextCellBorder()
    {
        return m_textCellBorder;
    }

    public int getTextSize()
    {
        return 0;
    }

    public int getTextIconGap()
    {
        return 0;
    }

    /**
    * Set the data for this editor.
    * @param newValue the model to show in the table.
    */
    public Object setValue(Object newValue)
    {
        // The given model replaces the table model; a value of another type throws
        // ClassCastException.
        m_formSingleListPickModel = (FormSingleListPickModel)newValue;
        m_crossTab.getContentTable().setModel(m_formSingleListPickModel);
        m_crossTab.getContentTable().invalidate();
        m_crossTab.getContentTable().repaint();

        // Always returns null, unlike FormSingleListPickFE.setValue, which returns the new model.
        return null;

    }

    /**
    * Get the data from this editor.
    * @return the model shown in the table.
    */
    public Object getValue()
    {
        return m_formSingleListPickModel;
    }

    /**
    * Check the validity of the data in this editor.
    * @return true if the data is valid, false otherwise.
    */
    public boolean validateData()
    {
        return true;
    }

    /**
    * Return a reference to the validator for this field.
    * @return a reference to the validator for this field.
    */
    public com.obritix.web.core.swing.util.Validator getValidator()
    {
        return null;
    }

    /**
    * Set the desired alignment for displaying the text in the cell.
    * @param alignment the desired alignment for displaying the text in the cell.
    */
    public void setCellAlignment(int alignment)
    {
        m_cellAlignment = alignment;
    }

    /**
    * Get the desired alignment for displaying the text in the cell.
    * @return the desired alignment for displaying the text in the cell.
    */
    public int getCellAlignment()
    {
        return m_cellAlignment;
    }
    
    public void valueChanged()
    {
    }

    /**
    * Install the handler for this cell editor.
    */
    public void setTableCellEditor(FormCellEditor cellEditor)
    {
        m_cellEditor = cellEditor;
    }

    /**
    * Get the value of the handler for this cell editor.
    */
    public FormCellEditor getTableCellEditor()
    {
        return m_cellEditor;
    }

    /**
    * Sets the form manager for this field.
    */
    public void setManager(FormManager formManager)
    {
        m_formManager = formManager;
    }


    /**
     * Only the scroll bars and the viewport view are switched; the panel itself keeps its enabled
     * state.
     */
    public void setEnabled(boolean enable)
    {
        m_crossTab.getHorizontalScrollBar().setEnabled(enable);
        m_crossTab.getVerticalScrollBar().setEnabled(enable);
        m_crossTab.getViewport().getView().setEnabled(enable);
    }
    
    public JTable getTable()
    {
        return m_crossTab.getContentTable();
    }
    
}
