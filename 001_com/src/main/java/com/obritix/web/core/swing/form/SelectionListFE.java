package com.obritix.web.core.swing.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *
 * The value of this form element is a collection of the selected items.
 * Each item in the selection list is held in the list model; the selected
 * ones are returned in a new collection.
 * 
 * The model is expected to hand us a non-null collection object.  
 * Otherwise a null pointer exception will be thrown.
 */
public class SelectionListFE extends JList implements 
FormElement
{

    /**
     * Used whenever setStyle is given null.
     */
    protected static final FormElementStyle DEFAULT_STYLE =
    	FormElementStyle.SELECTIONLIST_STYLE;

	/**
     * m_selectionListModel stores all of the elements of the selection list.
     * The data is a set of objects provided by the model.
     * 
     */
    protected DefaultListModel m_selectionListModel;

    
    /**
     * Whether the field can support changes to the underlying data
     *
     */
    protected boolean m_isEditable = true;

    
    /**
     * m_updatingSelection is a state variables that indicates that the
     * data model is actively being modified.  It keeps the component
     * from notifying listeners, kind of a locking mechanism
     *
     */
    private boolean m_updatingSelection = false;
    
    
    protected CompositeFormElement m_parent;
    
    private FormElement m_modelKeyElement;
    
    private FormElementStyle m_style;




    /**
     * Constructor for the selection list
     * @param name The key value name to be tied to the underlying model
     * that this field will represent
     * @param items the collection of data objects that this list will contain
     * @param selectedItems the objects of items that represent the selected items
     */
    protected SelectionListFE ( String name, 
            Collection items,
            Collection selectedItems)
    {
        setName  ( name );
        // By default the element is its own model key; setModelKeyElement can point it to another
        // element.
        m_modelKeyElement = this;
                
        // Populate list model
        m_selectionListModel = new DefaultListModel();
        // Items keep the collection's iteration order; a null collection throws here.
        addItemsToModel ( items );
        setModel( m_selectionListModel );
        
        // Set selections
        updateSelectedIndices ( selectedItems );
        
        // Add listeners
        addListSelectionListener ( new ListSelectionListener () {
            
            public void valueChanged ( ListSelectionEvent e ) {
                // Selection changes made in code are not reported to listeners.
                if ( m_updatingSelection )
                    return;
                // Listeners get a new ArrayList from getValue, so changing it does not touch the
                // list.
                fireSelectionChanged ((Collection )getValue());
            }
            
        } );        
        
        setStyle ( DEFAULT_STYLE );
    }

    
    /**
     * setValue
     * Call to set the values of the collection in the list.
     * Note that a cast to Collection is expected.
     */
    public Object setValue ( Object value )
    {
        // The value must be a Collection; it selects the model items it contains and ignores the
        // rest. The argument is returned unchanged, not what was actually selected.
        updateSelectedIndices ((Collection )value);
        return ( value );
    }
    
    
    /**
     * getValue
     * returns a collection of the objects that have been selected
     */
    public Object getValue()
    {
        // A new ArrayList of the selected items in index order; it is empty when nothing is
        // selected.
        return ( new ArrayList ( Arrays.asList ( getSelectedValues())));
    }

    
    public void setFormElementParent(CompositeFormElement parent) 
    {
    	m_parent = parent;
    }

    
    public CompositeFormElement getFormElementParent() 
    {
    	return m_parent;
    }

    
    public void addStateChangeListener ( Object listener )
    {
        // Only SelectionListListener objects are registered; any other listener type is silently
        // ignored.
        if ( listener instanceof SelectionListListener )
        {
            addSelectionListListener ( (SelectionListListener )listener );
        }
    }
    
    
	/**
	 * resetToModelValue -
	 * Convenience method within the FormElement 
	 */
	public void resetToModelValue()
	{
		FormElementUtil.resetToModelValue ( this );
	}
	
	/**
	 * updateModelValue -
	 * Convenience method within the FormElement 
	 */
	public void updateModelValue()
	{
		FormElementUtil.updateModelValue ( this );
	}

	/**
	 * setModelKeyElement sets the element that the model has as a key
	 * to the elements value
	 */
	public void setModelKeyElement ( FormElement element )
	{
		m_modelKeyElement = element;
	}


	/**
	 * getModelKeyElement answers the FormElement that this FormElement
	 * corresponds to with the model.
	 * @return FormElement
	 */
	public FormElement getModelKeyElement()
	{
		return m_modelKeyElement;
	}


    public RootFormElement getRoot () {
    	return FormElementUtil.getRoot ( this );
    }
    
    
    /**
     * setStyle sets a style to the form element
     * If null, uses the DEFAULT_STYLE
     */
    public void setStyle ( FormElementStyle style )
    {
    	if ( style == null )
    	{
    		m_style = DEFAULT_STYLE;
    	}
    	else
    	{
    		m_style = style;
    	}
    	// The chosen style is applied at once, so calling setStyle again re-applies it.
    	FormElementUtil.setStyle ( this, m_style );
    	
    }


	/**
	 * getDefaultConstraints answers what would be the best constraints to use
	 * for this item in a layout format
	 */
	public FormElementConstraints getDefaultConstraints()
	{
		return FormElementConstraints.SELECTIONLIST_CONSTRAINTS;
	}

	/**
	 * getDefaultCloneConstraints answers a copy of the default constraints
	 * for this item in a layout format
	 */
	public FormElementConstraints getDefaultCloneConstraints()
	{
		// Returns a copy, so callers can change the constraints without altering the shared
		// SELECTIONLIST_CONSTRAINTS.
		return ( (FormElementConstraints )getDefaultConstraints().clone() );
	}
	
    
	///////////////////////////////////////////////////////////////////////////
	// Other interface methods
    
    public void setAlignment ( int alignment ) {}
    
    
    public void setCellEditable ( boolean editable )
    {
        m_isEditable = editable;
    }

	///////////////////////////////////////////////////////////////////////////
    // Helper Methods
    
    private void addItemsToModel ( Collection items )
    {
        Iterator itItems = items.iterator();
        while ( itItems.hasNext() )
        {
            Object nextItem = itItems.next();
            m_selectionListModel.addElement( nextItem );
        }
    }
    
    
    /**
     * setSelectionListValues sets the values for the selections list
     * Note that this will wipe out all values and replace them
     * with the new values
     * @param items
     *
     */
    void setSelectionListValues ( Collection items )
    {
        // Clearing the model drops the selection; the flag keeps that from being reported. The
        // selection is not restored afterwards.
        m_updatingSelection = true;
        m_selectionListModel.removeAllElements();
        // Populate list model
        addItemsToModel ( items );
        m_updatingSelection = false;
    }
    
    
    public void updateSelectedIndices ( Collection selectedItems )
    {
        Enumeration enItems = m_selectionListModel.elements();
        int nextIndex = 0;
        ArrayList listToAddToSelection = new ArrayList();
        while ( enItems.hasMoreElements() )
        {
            Object nextItem = enItems.nextElement();
            // Matching uses equals; with model [a, b, c] and selection {c} the result is index
            // [2].
            if ( selectedItems.contains ( nextItem ))
            {
                listToAddToSelection.add ( new Integer ( nextIndex ));
            }
            nextIndex++;
        }
        updateSelectedIndices ( getSelectedIndices ( listToAddToSelection ));
    }
    
    
    protected void updateSelectedIndices ( int [] selectedIndices )
    {
        // Keeps a selection made in code from reaching SelectionListListeners.
        m_updatingSelection = true;
        setSelectedIndices ( selectedIndices );
        m_updatingSelection = false;
    }

    
    protected int [] getSelectedIndices ( ArrayList listToAddToSelection )
    {
        // The array keeps the list order, so [1, 3] becomes {1, 3}.
        int [] selectedIndices = new int [ listToAddToSelection.size() ];
        int nextIndex = 0;
        Iterator itSelectedIndices = listToAddToSelection.iterator();
        while ( itSelectedIndices.hasNext() )
        {
            int nextIndexToAdd = ((Integer )itSelectedIndices.next()).intValue();
            selectedIndices [nextIndex] = nextIndexToAdd;
            nextIndex++;
        }
        
        return ( selectedIndices );
    }
    
    
    public void addSelectionListListener ( SelectionListListener l )
    {
        listenerList.add ( SelectionListListener.class, l );
    }

    
    public void removeSelectionListListener ( SelectionListListener l )
    {
        listenerList.remove ( SelectionListListener.class, l );
    }
    
    protected void fireSelectionChanged ( Collection selectedItems )
    {
        // Guaranteed to return a non-null array  
        EventListener[] listeners = 
            listenerList.getListeners ( SelectionListListener.class );
        
        // Notify the listeners first to last
        for ( int i = 0; i < listeners.length; i++ ) 
        {  
            ((SelectionListListener) listeners[i]).selectedItemsChanged (
            	this, selectedItems );
        }            
    }


}
