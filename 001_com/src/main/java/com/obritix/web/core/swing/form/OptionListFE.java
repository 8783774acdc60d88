package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.plaf.OptionListUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.border.Border;

/**
 * A Form Element Renderer/Editor component. A new OptionListFE should never be created
 * using the new operator. The FormElementFactory should always be used.
 *
 * @see com.obritix.web.core.swing.form.OptionListRenderer
 */
public class OptionListFE extends JComboBox implements FormElement
{
    //======================================================
    //  member variables
    //======================================================    
    protected static final FormElementStyle DEFAULT_STYLE = FormElementStyle.OPTIONLIST_STYLE;
    
    private static final Border OUTSIDE_BORDER = BorderFactory.createLineBorder(Color.decode("0x7386ad"));

    /** The name of this component */
    protected String m_name;
    
    /** The current cell alignmnet */
    protected int m_cellAlignment;  

    /** The cell border of the view */
    protected Border m_textCellBorder = OUTSIDE_BORDER;

    /** The flag thate indicates whether or not this cell is editable */
    protected boolean m_isEditable = true;

    /** The parent CompositeFormElement */
    protected CompositeFormElement m_parent;
    
    private FormElement m_modelKeyElement;
    
    private FormElementStyle m_style;

    //======================================================
    // Setup Methods
    //======================================================
    /**
     * Constructs a OptionListFE with a data list
     *
     * @param name the name of this component
     * @param list the list of values
     */
    protected OptionListFE(
        String name,
        Object[] list)
    {
        super(list);
        init(name);
    }

    /**
     * Constructs a OptionListFE with a combo data model 
     *
     * @param name the name of this component
     * @param model the data model
     */
    protected OptionListFE(
        String name,
        ComboBoxModel model)
    {
        super(model);
        init(name);
    }

    /**
     * Init all fields
     *
     */
    private void init(String name)
    {
        // The UI is installed before the renderer, so the renderer can take its size from the
        // arrow icon that OptionListUI provides.
        setUI(OptionListUI.createUI(this));
        setBorder(null);
        // Rows wider than 400 pixels are clipped to 400 by the renderer's calcDimension.
        setRenderer(new OptionListRenderer(OptionListUI.m_arrow, 400));
        
        m_name = name;
        // By default this element is its own model key, until setModelKeyElement replaces it.
        m_modelKeyElement = this;
    }


    //======================================================
    // FormElement Interface Required Methods
    //======================================================
    /**
     * Return the name of this component
     *
     * @return String, the name of this component
     */
    public String getName()
    {
        return m_name;
    }


    /**
     * Return the current value
     *
     * @return Object, the current value
     */
    public Object getValue()
    {
        return getSelectedItem();
    }


    /**
     * Set the component value
     *
     * @param value the value to set
     */
    public Object setValue(Object value)
    {
    	// If the value is not in the combo model, JComboBox may leave the selection unchanged, so
    	// the argument is returned even when it was not selected.
    	this.setSelectedItem(value);
        return value;
    }

    public void setFormElementParent(CompositeFormElement parent)
    {
        m_parent = parent;
    }


    public CompositeFormElement getFormElementParent()
    {
        return m_parent;
    }


    public void addStateChangeListener(Object listener)
    {
        // Only ActionListener instances are registered; any other listener is silently ignored.
        if (listener instanceof ActionListener)
        {
            this.addActionListener((ActionListener)listener);
        }
    }
    

    public void resetToModelValue()
    {
        FormElementUtil.resetToModelValue(this);
    }


    public void updateModelValue()
    {
        FormElementUtil.updateModelValue(this);
    }
    
    public void setModelKeyElement(FormElement element)
    {
        m_modelKeyElement = element;
    }


    public FormElement getModelKeyElement()
    {
        return m_modelKeyElement;
    }

    
    public RootFormElement getRoot()
    {
        return FormElementUtil.getRoot(this);
    }

    
    public void setStyle(FormElementStyle style)
    {
        // A null style falls back to the option list default, so the renderer never receives null.
        if(style == null){
            m_style = DEFAULT_STYLE;
        }
        else{
            m_style = style;
        }
        
        // This cast requires the renderer set in init; installing a different renderer with
        // setRenderer makes this throw ClassCastException.
        OptionListRenderer renderer = (OptionListRenderer)getRenderer();
        renderer.setListStyle(m_style);
        renderer.setComboStyle(m_style);
    }
    
    /**
     * @see com.obritix.web.core.swing.form.FormElement#getDefaultConstraints()
     */
    public FormElementConstraints getDefaultConstraints()
    {
        return FormElementConstraints.OPTIONLIST_CONSTRAINTS;
    }
    
    /**
     * @see com.obritix.web.core.swing.form.FormElement#getDefaultCloneConstraints()
     */
    public FormElementConstraints getDefaultCloneConstraints()
    {
        // The shared constant is cloned so that callers can change the returned constraints
        // without affecting other option lists.
        return (FormElementConstraints) getDefaultConstraints().clone();
    }


    //======================================================
    // Public API Methods 
    //======================================================
    /**
     * Set the cell to editable
     *
     * @param editable boolean true to make editable, false otherwise
     */
    public void setCellEditable(boolean editable)
    {
        m_isEditable = editable;
        // Disabling the combo box is what actually blocks edits; m_isEditable only records the
        // state.
        setEnabled(editable);
    }


    /**
     * Return the current cell editable state
     *
     * @return boolean true to make editable, false otherwise
     */
    public boolean isCellEditable()
    {
        return m_isEditable;
    }


    /**
     * Set the list values
     *
     * @param list, list of values
     */
    void setListValues(Object[] list)
    {
        // A new model replaces the old one, so listeners on the old model and the current
        // selection are dropped.
        setModel(new DefaultComboBoxModel(list));
    }


    /**
     * Sets the border of the cell table whemn the item is editable
     *
     * @param cellBorder the border of the cell
     */
    public void setTextCellBorder(Border cellBorder)
    {
        m_textCellBorder = cellBorder;
    }


    /**
     * Returns the border of the cell table whemn the item is editable
     *
     * @return cellBorder the border of the cell
     */
    public Border getTextCellBorder()
    {
        return m_textCellBorder;
    }
    
    public Dimension getMaximumSize()
    {
    	// Capping the maximum at the preferred size keeps layouts from stretching the combo box
    	// wider than its content.
    	return getPreferredSize();
    }
}
