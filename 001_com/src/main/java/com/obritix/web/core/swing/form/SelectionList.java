/*
 * Shows a fixed set of items in a JList and treats the set of selected items as the field's value.
 * The constructor copies the items into its own DefaultListModel, then selects them by matching
 * against that model, and setValue reuses the same matching. User selection changes are turned
 * into a fresh list of selected items and sent to each registered SelectionListListener. The
 * m_updatingSelection flag silences that relay while the code itself changes the model or the
 * selection.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.Validator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list editor field that lets the user select any number of items.
 * The value of the field is the collection of selected items.
 */

public class SelectionList extends JList implements EditorField 
{

    static Border m_noFocusBorder  = LineBorder.createGrayLineBorder();
    static Border m_focusBorder    = LineBorder.createBlackLineBorder();
    
    DefaultListModel m_selectionListModel;
    int m_cellAlignment = SwingConstants.LEFT;
    boolean m_isEditable = true;
    /**
     * Starts as the shared static black line border and is replaced only by setTextCell;
     * getTextCellBorder is its only reader, and the list's own border is the EmptyBorder set in
     * the constructor.
     */
    Border m_textCellBorder  = m_focusBorder;
    FormCellEditor m_cellEditor;
    FormManager m_formManager;
    
    /**
     * True only while the code itself changes the model or selection; the selection listener
     * returns early then, so those changes never reach SelectionListListeners.
     */
    boolean m_updatingSelection = false;
    
    /**
     * Constructor
     * @param fieldName
     * This editor field must have a name
     * @param items
     * All possible selections in the list
     * @param selectedItems
     * A list of selected items.  These must also be in the list items
     * @param background
     * Background color, null if default
     * @param cellAlignment
     * Alignment value. It is stored but not applied to the list itself.
     */
    public SelectionList ( String fieldName, Collection items,
            Collection selectedItems,
            Color    background,
            int      cellAlignment,
            int      topMargin,
            int      leftMargin,
            int      bottomMargin,
            int      rightMargin )
    {
        setName  ( fieldName );
        
        // Populate list model
        m_selectionListModel = new DefaultListModel();
        // Items are added in the collection's iteration order, so model index i holds the i-th
        // item; a null collection throws NullPointerException here.
        Iterator itItems = items.iterator();
        while ( itItems.hasNext() )
        {
            Object nextItem = itItems.next();
            m_selectionListModel.addElement( nextItem );
        }
        // The model must be installed before the initial selection is applied, because selection
        // is matched against its elements.
        setModel( m_selectionListModel );
        
        // Set selections
        updateSelectedIndices ( selectedItems );
        
        // Add listeners
        addListSelectionListener ( new ListSelectionListener () {
            
            // Reports user changes with the selected values copied into a new ArrayList in index
            // order.
            public void valueChanged ( ListSelectionEvent e ) {
                if ( m_updatingSelection )
                    return;
                ArrayList selectedItems = 
                    new ArrayList ( Arrays.asList ( getSelectedValues() ));
                fireSelectionChanged ( selectedItems );
            }
            
        } );
        
        setCellAlignment ( cellAlignment );
        
        // A null background falls back to a standard color from ColorFactory.
        if ( background == null )
        {
            background = ColorFactory.getStandardColor ( "0xFFFFFF" );
        }
        setBackground ( background );
        
        // The margins become an empty border, replacing the list's look-and-feel border.
        setBorder ( new EmptyBorder ( topMargin, leftMargin, bottomMargin, rightMargin ));
    }

    
    /**
     * Replaces every item with the new ones in iteration order. The old selection disappears with
     * the removed items and none is reapplied; the flag keeps that clearing from reaching
     * listeners.
     */
    public void setSelectionListValues ( Collection items )
    {
        m_updatingSelection = true;
        m_selectionListModel.removeAllElements();
        // Populate list model
        Iterator itItems = items.iterator();
        while ( itItems.hasNext() )
        {
            Object nextItem = itItems.next();
            m_selectionListModel.addElement( nextItem );
        }
        m_updatingSelection = false;
    }
    
    
    /**
     * Matches each model element with contains, so wanted items absent from the model are skipped
     * and equal duplicates in the model are all selected. For example, model [A, B, C] with
     * selectedItems {C, A} gives indices [0, 2]. Unlisted items end up unselected, since
     * setSelectedIndices replaces the whole selection.
     */
    protected void updateSelectedIndices ( Collection selectedItems )
    {
        Enumeration enItems = m_selectionListModel.elements();
        int nextIndex = 0;
        ArrayList listToAddToSelection = new ArrayList();
        while ( enItems.hasMoreElements() )
        {
            Object nextItem = enItems.nextElement();
            if ( selectedItems.contains ( nextItem ))
            {
                listToAddToSelection.add ( new Integer ( nextIndex ));
            }
            nextIndex++;
        }
        updateSelectedIndices ( getSelectedIndices ( listToAddToSelection ));
    }
    
    
    /**
     * Raising the flag means neither construction nor setValue notifies SelectionListListeners.
     */
    protected void updateSelectedIndices ( int [] selectedIndices )
    {
        m_updatingSelection = true;
        setSelectedIndices ( selectedIndices );
        m_updatingSelection = false;
    }

    
    /**
     * Unboxes the Integer indices into an int array, keeping their order.
     */
    protected int [] getSelectedIndices ( ArrayList listToAddToSelection )
    {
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
        // Stored in the listener list inherited from JComponent, keyed by
        // SelectionListListener.class.
        listenerList.add ( SelectionListListener.class, l );
    }

    
    public void removeSelectionListListener ( SelectionListListener l )
    {
        listenerList.remove ( SelectionListListener.class, l );
    }
    
    /**
     * Every listener receives the same collection instance, so a change one listener makes to it
     * is seen by the later ones.
     */
    protected void fireSelectionChanged ( Collection selectedItems )
    {
        // Guaranteed to return a non-null array  
        EventListener[] listeners = 
            listenerList.getListeners ( SelectionListListener.class );
        
        // Notify the listeners first to last
        for ( int i = 0; i < listeners.length; i++ ) 
        {  
            ((SelectionListListener) listeners[i]).selectedItemsChanged ( this, selectedItems );
        }            
    }

    
    /**
     * setTextCell stores the border for the text cell.
     * The background is ignored.
     */
    public void setTextCell ( Color textCellBackground, Border textCellBorder )
    {
        m_textCellBorder = textCellBorder;
    }
    
    
    /**
     * isCellEditable returns false.
     */
    public boolean isCellEditable ( EventObject anEvent )
    {
        // Returns false whatever m_isEditable holds; that flag is only reported by
        // isCellEditable() and is not applied to the list.
        return ( false );
    }

    public boolean isCellEditable()
    {
        return ( m_isEditable );
    }
    
    public void setCellEditable ( boolean isEditable )
    {
        m_isEditable = isEditable;
    }

    public void addStateChangeListener ( Object listener )
    {
        // Listeners of other types are ignored without error.
        if ( listener instanceof SelectionListListener )
        {
            addSelectionListListener ( (SelectionListListener )listener );
        }
    }
    
    
    public Color getTextCellBackground() 
    {
        return ( null );
    }
    
    
    public Border getTextCellBorder()
    {
        return ( m_textCellBorder );
    }
    
    
    public int getTextSize () {
        return ( 0 );
    }

    
    public int getTextIconGap () {
        return ( 0 );
    }

    
    
    public Object setValue ( Object value )
    {
        // A non-Collection value throws ClassCastException, and null throws NullPointerException
        // once the model has items; the method returns null rather than the value set.
        updateSelectedIndices ((Collection )value);
        return ( null );
    }
    
    
    public Object getValue()
    {
        // A new list on each call, so callers can change it without touching the selection.
        return ( new ArrayList ( Arrays.asList ( getSelectedValues())));
    }
    
    
    public boolean validateData()
    {
        return ( true );
    }

    
    public Validator getValidator () 
    {
        return ( null );
    }
    
    
    public void setCellAlignment ( int cellAlignment ) 
    {
        m_cellAlignment = cellAlignment;
    }

    
    public int  getCellAlignment ()
    {
        return ( m_cellAlignment );
    }

    
    /**
     * Called when the value in the cell has changed.
     */
    public void valueChanged()
    {
        // Do nothing at this point
    }
    
    
    public void setTableCellEditor ( FormCellEditor cellEditor ) 
    {
        m_cellEditor = cellEditor;
    }

    
    public FormCellEditor  getTableCellEditor ()
    {
        return ( m_cellEditor );
    }


	public void setManager(FormManager manager) {
		m_formManager = manager;
	}

}
