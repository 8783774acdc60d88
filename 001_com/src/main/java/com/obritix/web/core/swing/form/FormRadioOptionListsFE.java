/*
 * Places a check box, one or more option lists and optional labels in a single row, and reads or
 * writes them as one FormRadioOptionListValue. Both constructors end in init, which sets the
 * style, stores the check box and lists, then calls setupComponents. Those fields must be set
 * first because setupComponents reads them. Actions from the option lists come to actionPerformed,
 * which re-sends them to this element's own action listeners. setValue enables or disables each
 * list from the value's selected flag.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.plaf.UIFColors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class FormRadioOptionListsFE extends RowPanelFE implements ActionListener
{
    protected CheckBoxFE m_radioButton = null;

    protected OptionListFE[] m_optionLists;
    
    protected LabelFE[] m_labels;

    protected FormRadioOptionListsFE(
        String name, 
        CheckBoxFE radioButton, 
        OptionListFE leftList, 
        OptionListFE rightList, 
        String middleLabel)
    {
        super(name);
        this.setOpaque(false);

        // The label array runs parallel to the list array: the middle label follows the left list,
        // and nothing follows the right list.
        OptionListFE[] optionLists;
        String[] labels;

        if (rightList == null) {
            optionLists = new OptionListFE[]{leftList};
            labels = new String[]{middleLabel};
        } else {
            optionLists = new OptionListFE[]{leftList, rightList};
            labels = new String[]{middleLabel, null};
    }
        init(radioButton, optionLists, labels);
    }

    /**
     * Unlike the two-list constructor, this one does not call setOpaque(false).
     */
    protected FormRadioOptionListsFE(
        String name, 
        CheckBoxFE radioButton, 
        OptionListFE[] optionLists, 
        String[] labels)
    {
        super(name);
        init(radioButton, optionLists, labels);
    }

    protected void init(
        CheckBoxFE radioButton, 
        OptionListFE[] optionLists, 
        String[] labels)
    {
        m_defaultStyle = FormElementStyle.RADIOOPTIONLISTS_STYLE;
        setStyle(m_defaultStyle);

        m_radioButton = radioButton;

        m_optionLists = optionLists;

        setupComponents(labels);
    }
    
    /** Create the GUI components.
    * @param labels the label shown after each option list, or null for none.
    */
    protected void setupComponents(String[] labels)
    {
        // Counts the check box, every list and each non-empty label to size the column weights.
        // Example: a check box, two lists and one label give 4, so five weights of 1 are set, the
        // extra one for the filler added last.
        int componentCount = 0;

        if (m_radioButton != null) {
            componentCount++;
            m_radioButton.setModelKeyElement(this);
        }

        if (m_optionLists != null) {
            for (int i=0; i<m_optionLists.length; i++) {
                m_optionLists[i].setModelKeyElement(this);
            }
            componentCount += m_optionLists.length;
        }

        if (labels != null) {
            m_labels = new LabelFE[labels.length];
            for (int i=0; i<labels.length; i++) {
                if (labels[i] != null && !"".equals(labels[i])) {
                    componentCount++;
                }
            }
        }

        if (componentCount > 0) {
            int columnWeights[] = new int[componentCount+1];
            for (int i=0; i<componentCount+1; i++) {
                columnWeights[i] = 1;
            }
            setColumnWeights(columnWeights);
            FormElementConstraints constraints;

            if (m_radioButton != null)
            {
                // Each control gets a copy of its default constraints with weightx 0, so it keeps
                // its own width; the check box also gets 5 pixels of empty space on its right.
                constraints = m_radioButton.getDefaultCloneConstraints();
                constraints.weightx = 0;
                addElement(m_radioButton, constraints);
                m_radioButton.setBorder(BorderFactory.createEmptyBorder(0,0,0,5));
                m_radioButton.setBackground(UIFColors.RadioOptionBackground);
    }
    
            // The labels array is read at the same index as the lists, so label i is added
            // straight after list i, and each list reports its actions to this element.
            for (int i=0; i<m_optionLists.length; i++) {
                if (m_optionLists[i] != null) {
                    constraints = m_optionLists[i].getDefaultCloneConstraints();
                    constraints.weightx = 0;
                    addElement(m_optionLists[i], constraints);
                    m_optionLists[i].setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            m_optionLists[i].addActionListener(this);
                }
                if (labels != null && labels[i] != null) {
                    m_labels[i] = addLabel(
                        labels[i],
                        labels[i],
                        null);
                    m_labels[i].setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
                    m_labels[i].setBackground(getBackground());
                }
            }
        
        // The empty JLabel with weightx 1.0 goes last, after controls given weight 0, to take up
        // the remaining row width.
        constraints = getConstraints();
        constraints.weightx = 1.0;
            JLabel tmp = new JLabel("");
        add(tmp, constraints);
        }
    }

    /** Invoked when an action occurs. 
     * Ripple this action to our subscribers 
     */

    public void actionPerformed(ActionEvent e)
    {
        // Subscribers get a new event sourced from this element, with id 0 and an empty command,
        // not the list's own event.
        ActionEvent e2 = new ActionEvent(this, 0, "");

        Object[] listeners = listenerList.getListeners(java.awt.event.ActionListener.class);
        for (int i=0; i<listeners.length; i++) 
        {
            ((java.awt.event.ActionListener)listeners[i]).actionPerformed(e2);
        }
    }        
    
    
    /**
     * Value i goes to list i, and each list is enabled only while the selected flag is true; null
     * slots in the list array are skipped. Returns the value it was given.
     */
    public Object setValue(Object value)
    {
        FormRadioOptionListValue checkboxObjectValue = (FormRadioOptionListValue)value;
        boolean selected = checkboxObjectValue.isSelected();
        m_radioButton.setSelected(selected);
    
        for (int i=0; i<m_optionLists.length; i++) {
            if (m_optionLists[i] != null) {
                m_optionLists[i].setEnabled(selected);
                m_optionLists[i].setValue(checkboxObjectValue.getValue(i));
        }
        }
    
        return value;


    }

    public Object getValue()
    {
        boolean isSelected = m_radioButton.isSelected(); 
        // The values array has one slot per list, with null where the list slot is null, matching
        // the indexes setValue reads.
        Object[] values = new Object[m_optionLists.length];

        for (int i=0; i<m_optionLists.length; i++) {
            values[i] = (m_optionLists[i] == null ? null : m_optionLists[i].getValue());
        }
    
        FormRadioOptionListValue checkboxObjectValue = new FormRadioOptionListValue(isSelected, values);

       return checkboxObjectValue;
    }

    /**
     * Only the check box and the labels are switched; the option lists keep the enabled state that
     * setValue gave them.
     */
    public void setEnabled(boolean b)
    {
        m_radioButton.setEnabled(b);

        for (int i=0; i<m_labels.length; i++) {
            if (m_labels[i] != null) {
                m_labels[i].setEnabled(b);
            }
        }
    }

}
