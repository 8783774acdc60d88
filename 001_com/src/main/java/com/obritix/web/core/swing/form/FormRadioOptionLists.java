/*
 * Lays out a check box, an option list, an optional text label and an optional second option list
 * in one horizontal row, and exposes their combined state as one FormRadioOptionListValue. The
 * constructor stores margins and alignment before setupComponents builds the children, because the
 * struts and lists read those fields. The check box and both lists all subscribe this panel. Its
 * actionPerformed sends one new ActionEvent to the listeners added through addActionListener or
 * addStateChangeListener. setValue pushes a value's selected flag into the check box and uses it
 * to enable or disable the lists; getValue reads the current state back into a new value object.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.util.ColorFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class FormRadioOptionLists extends JPanel implements EditorField, ActionListener
{
    int m_cellAlignment = 2;
    /**
     * Both border constants are static, so every instance shares them; each new instance starts
     * with the focus border as its text cell border.
     */
    static Border m_noFocusBorder = LineBorder.createGrayLineBorder();
    static Border m_focusBorder = LineBorder.createBlackLineBorder();
    Border m_textCellBorder = m_focusBorder;
    FormCellEditor m_cellEditor;
    FormManager m_formManager;
    boolean m_isEditable = true;
    private CheckBox m_radioButton;
    private JLabel m_middleLabel;
    private int m_marginBetweenControls;
    

    protected OptionList m_leftList;
    protected OptionList m_rightList;

    public FormRadioOptionLists(String name,
        Object[] leftOptions,
        Object[] rightOptions, 
        String leftLabel,
        String rightLabel,
        Color   background,
        int alignment,
        int topMargin,
        int leftMargin,
        int bottomMargin,
        int rightMargin,
        int marginBetweenControls)
    {
        setName(name);
        // The gap width must be stored before setupComponents runs, since every horizontal strut
        // between controls is created from it.
        m_marginBetweenControls = marginBetweenControls;
        setCellAlignment(alignment);
        
        // A null background falls back to a colour from ColorFactory; the check box built in
        // setupComponents copies this panel's background.
        if (background == null)
        {
            background = ColorFactory.getStandardColor("0xFFFFFF");
        }
        setBackground(background);
        setBorder(new EmptyBorder(topMargin,leftMargin,bottomMargin,rightMargin));

        setupComponents(leftOptions, rightOptions, leftLabel, rightLabel);
    }
    
    protected void setupComponents(Object[] leftOptions, Object[] rightOptions, String leftLabel, String middleLabel)
    {
        // Children are added left to right: check box, strut, left list, then optionally strut and
        // label, then optionally strut and right list, and finally horizontal glue.
        this.setLayout(new BoxLayout(this, javax.swing.BoxLayout.X_AXIS));
        
        m_radioButton = new CheckBox(m_formManager,
            getName(),2,
            true,
            true,
            this.getBackground(),
            0,0,0,0)
        {
            // Capping the maximum at the preferred size keeps BoxLayout from stretching the check
            // box, so the glue added last takes the leftover width.
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
    };
        // Only when a label is given is text set on the check box, its text cell cleared with
        // setTextCell(null, null) and the text placed after the box.
        if (leftLabel != null) {
            m_radioButton.setText(leftLabel);
            m_radioButton.setTextCell(null,null);
            m_radioButton.setOpaque(true);
            m_radioButton.setHorizontalTextPosition(javax.swing.SwingConstants.TRAILING);
    }
        // The check box and the right list subscribe this panel as a state-change listener, while
        // the left list uses addActionListener; all of them end up notifying this panel.
        m_radioButton.addStateChangeListener(this);
        this.add(m_radioButton);
        
        this.add(Box.createHorizontalStrut(this.m_marginBetweenControls));
        
        m_leftList = new OptionList(
            "list1",
            leftOptions,
            null,
            this.getCellAlignment(),
            0,
            1,
            0,
            0);
            
        m_leftList.addActionListener(this);
        this.add(m_leftList);
        
        // A null or empty label skips both the strut and the label, so no extra gap is left before
        // the right list.
        if ((middleLabel != null) && (middleLabel.length() > 0))
        {
            this.add(Box.createHorizontalStrut(this.m_marginBetweenControls));
            m_middleLabel = new JLabel(middleLabel);
            this.add(m_middleLabel);
        }

        // With no right options m_rightList stays null; setValue skips it and getValue reports
        // null for its item.
        if (rightOptions != null)
        {
            this.add(Box.createHorizontalStrut(this.m_marginBetweenControls));
            m_rightList  = new OptionList(
                "list2",
                rightOptions,
                null,
                this.getCellAlignment(),
                0,
                1,
                0,
                0);
            m_rightList.addStateChangeListener(this);
            this.add(m_rightList);
}
        
        this.add(Box.createHorizontalGlue());
    }

    public void addActionListener (java.awt.event.ActionListener list)
    {
        listenerList.add(java.awt.event.ActionListener.class, list);
    }

    public void removeActionListener (java.awt.event.ActionListener list)
    {
        listenerList.remove(java.awt.event.ActionListener.class, list);
    }

    /** Invoked when an action occurs. 
     * Ripple this action to our subscribers 
     */
    public void actionPerformed(ActionEvent e)
    {
        // The incoming event is not forwarded: each subscriber gets a fresh event whose source is
        // this panel, with id 0 and an empty command, whichever child fired.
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
    public void setTextCell(Color background, Border border){
        m_textCellBorder = border;
    }
    /** No event starts editing of this field.
    */
    public boolean isCellEditable(EventObject anEvent){
        return false;
    }
    /** Property that describes whether or not the value is editable.
    */
    public boolean isCellEditable(){
        return m_isEditable;
    }
    /** Property that describes whether or not the value is editable.
    * @param isEditable indicates if editable.
    */
    public void setCellEditable(boolean isEditable){
        m_isEditable = isEditable;
    }

    /**
     * Objects that are not ActionListeners are ignored without error.
     */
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
     * The value must be a FormRadioOptionListValue; any other type throws ClassCastException and
     * null fails at isSelected. Example: a value with selected false clears the check box and
     * disables both lists, but their selected items are still set. Returns null rather than the
     * value.
     */
    public Object setValue(Object value)
    {
        FormRadioOptionListValue checkboxObjectValue = (FormRadioOptionListValue)value;
        boolean selected = checkboxObjectValue.isSelected();
        m_radioButton.setSelected(selected);
        
        if (m_leftList != null)
        {
            m_leftList.setEnabled(selected);
            m_leftList.setSelectedItem(checkboxObjectValue.getLeftValue());
        }
        
        if (m_rightList != null)
        {
            m_rightList.setEnabled(selected);
            m_rightList.setSelectedItem(checkboxObjectValue.getRightValue());
        }
        
        return null;
    }
    /**
     * Builds a new value on every call from the check box and the items currently selected in the
     * lists, with null for a list that was not created.
     */
    public Object getValue()
    {
        boolean isSelected = m_radioButton.isSelected(); 
        Object leftObject = (m_leftList == null ? null : m_leftList.getSelectedItem());
        Object rightObject = (m_rightList == null ? null : m_rightList.getSelectedItem());

        FormRadioOptionListValue checkboxObjectValue = new FormRadioOptionListValue(isSelected, leftObject, rightObject);

       return checkboxObjectValue;
    }
    public boolean validateData()
    {
        return true;
    }
    
    public com.obritix.web.core.swing.util.Validator getValidator()
    {
        return null;
    }

    public void setCellAlignment(int alignment)
    {
        m_cellAlignment = alignment;
    }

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
     * Only the check box and the middle label follow this flag; the lists keep the enabled state
     * that setValue gave them, and super.setEnabled is not called.
     */
    public void setEnabled(boolean b)
    {
        m_radioButton.setEnabled(b);
        if (m_middleLabel != null)
        {
            m_middleLabel.setEnabled(b);
        }
    }
}
