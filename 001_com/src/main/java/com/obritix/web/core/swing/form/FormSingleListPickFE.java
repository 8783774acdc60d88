/*
 * Shows a FormSingleListPickModel in a Crosstab with whole-row selection and uses the model itself
 * as its value. The constructor sets the style and stores the model before setupComponents builds
 * the table from it.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.table.Crosstab;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class FormSingleListPickFE extends RowPanelFE
{
    private int m_cellAlignment = 2;
    protected FormSingleListPickModel m_formSingleListPickModel;
    protected Crosstab m_crossTab;

    protected FormSingleListPickFE(
        String name, 
        FormSingleListPickModel formSingleListPickModel)
    {
        super(name);

        m_defaultStyle = FormElementStyle.SINGLELISTPICK_STYLE;
        setStyle(m_defaultStyle);
        
        m_formSingleListPickModel = formSingleListPickModel;
        setupComponents();
    }

    protected void setupComponents()
    {
        // A single column weight of 1 gives the one panel the whole row.
        int columnWeights[] = {1};

        this.setColumnWeights(columnWeights);
        // No form manager is passed to the Crosstab here.
        m_crossTab = new Crosstab(null, m_formSingleListPickModel, null, null, false);
        m_crossTab.setCellSelectionEnabled(false);
        m_crossTab.setRowSelectionAllowed(true);
        JPanel panelLeft = new JPanel(new BorderLayout());
        
        panelLeft.add(m_crossTab, BorderLayout.CENTER);
        add(panelLeft, null);

    }



    /**
    * Set the data for this editor.
    * @param newValue the model to show in the table.
    */
    public Object setValue(Object newValue)
    {
        // The new model replaces the table's model, then the table is invalidated and repainted; a
        // value of another type throws ClassCastException. The value passed in is returned.
        m_formSingleListPickModel = (FormSingleListPickModel)newValue;
        m_crossTab.getContentTable().setModel(m_formSingleListPickModel);
        m_crossTab.getContentTable().invalidate();
        m_crossTab.getContentTable().repaint();

        return newValue;
    }

    /**
     * Returns the model object itself, so sorting or setValueAt calls on it show up in what this
     * returns.
     */
    public Object getValue()
    {
        return m_formSingleListPickModel;
    }

    /**
     * The alignment is only stored and read back; nothing here applies it to the table.
     */
    public void setCellAlignment(int alignment)
    {
        m_cellAlignment = alignment;
    }

    public int getCellAlignment()
    {
        return m_cellAlignment;
    }


}
