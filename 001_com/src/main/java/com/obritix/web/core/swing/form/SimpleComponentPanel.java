package com.obritix.web.core.swing.form;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SimpleComponentPanel extends JPanel
implements ComponentPanel
{

    protected Collection m_editorFields;
    protected Collection m_formButtons;
    protected Collection m_mutableLabels;
    protected int m_componentBuffer;
    protected int m_labelBuffer;
    protected int m_edgeBuffer;
    protected Component m_horizontalGlue;
    private String  m_name;

    
    /**
     * Constructor for the panel with default offsets
     */
    public SimpleComponentPanel ( String panelName )
    {
        // The defaults are a 9 component gap, a 5 label gap and a 9 edge gap.
        this ( panelName, 9, 5, 9 );
    }

    
    /**
     * Constructor for the panel with specified offsets
     */
    public SimpleComponentPanel ( String panelName, int componentBuffer, int labelBuffer, int edgeBuffer )
    {
        setLayout ( new BoxLayout ( this, BoxLayout.X_AXIS ) );
        m_name = panelName;
        m_componentBuffer = componentBuffer;
        m_labelBuffer = labelBuffer;
        m_edgeBuffer = edgeBuffer;
        m_editorFields = new ArrayList();
        m_formButtons = new ArrayList();
        m_mutableLabels = new ArrayList();
        m_horizontalGlue = Box.createHorizontalGlue();
    }

    
    public String getName()
    {
        return ( m_name );
    }

    
    protected void addImpl(Component comp, Object constraints, int index)
    {
        // The glue is taken out and added again at the end after each add, so it always stays the
        // last child and pushes the components to the left.
        remove ( m_horizontalGlue );
       // The first component, or one inserted at index 0, gets the edge strut; the others get a
       // label or component gap in front.
       if ( ( getComponentCount() == 0 ) || ( index == 0 ))
        {
           // If the first component, add edge setting
            super.addImpl ( Box.createHorizontalStrut ( m_edgeBuffer ), null, index );
        }
        else
        {
        	// If not first component, use normal component insetting
        	if ( (comp instanceof MutableLabel) || (comp instanceof JLabel) )
        	{
            	// If this component is a label, use label spacing
                super.addImpl ( Box.createHorizontalStrut ( m_labelBuffer ), null, index );
        	}
        	else
        	{
        		// If this component is a field, use component spacing
                super.addImpl ( Box.createHorizontalStrut ( m_componentBuffer ), null, index );
        	}
        }
       // The strut now sits at index, so the component goes one slot after it. With -1 (append)
       // both are simply appended in order.
       if ( index != -1 )
       {
           // Make sure that the post-strut component is the component
           // being added.
           index++;
       }
       // Now insert the component.
       super.addImpl( comp, constraints, index );
       
       // Add horizontal glue to the right of all components
       super.addImpl( m_horizontalGlue, constraints, -1 );
       // Keep up with components for utility purposes
       fileComponent ( comp );
    }


    /**
     * fileComponent files this component with this panel for quick access
     * All editor fields, mutable labels and form buttons are
     * tracked for easy access.
     * Since this hierarchy is not a composite, we can only track a single level
     */
    protected void fileComponent ( Component comp )
    {
        // A component that is more than one of these types is filed in each matching collection.
        if ( comp instanceof EditorField )
        {
            m_editorFields.add ( comp );
        }

        if ( comp instanceof MutableLabel )
        {
            m_mutableLabels.add ( comp );
        }

        if ( comp instanceof FormButton )
        {
            m_formButtons.add ( comp );
        }
    }
    
    
    
    /**
     * getComponent answers the Swing component whose behavior this object
     * represents in a form.
     * @return Component
     */
    public Component getComponent()
    {
        return ( this );
    }

    /**
     * getAllEditorFields -
     * answers all of the editor fields tracked for this object
     */
    public Collection getAllEditorFields() {
        // Returns the live collection, so changes made by callers affect what this panel tracks.
        return m_editorFields;
    }

    /**
     * getAllButtons -
     * answers all of the buttons tracked for this object
     */
    public Collection getAllButtons() {
        return m_formButtons;
    }

    /**
     * getAllMutableLabels -
     * answers all of the labels tracked for this object
     */
    public Collection getAllMutableLabels() {
        return m_mutableLabels;
    }

}
