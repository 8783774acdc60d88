/*
 * Keeps list items in an ArrayList for a Swing list view, and its add and remove methods edit that
 * list in place; listener registration does nothing, so views showing this model get no change
 * events.
 */
package com.obritix.web.core.swing.form;

import java.util.ArrayList;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

/**
 * This class is an implementation of the <code>ListModel</code> interface.
 * List data listeners are not supported.
 *
 */
public class FormListModel implements ListModel {

    ArrayList m_list = new ArrayList();

    @Override
    public int getSize() {
        return m_list.size();
    }

    /**
     * Returns the live backing list, so callers' edits change this model directly.
     */
    public ArrayList getList() {
        return m_list;
    }

    @Override
    public Object getElementAt(int index) {
        return m_list.get(index);
    }

    /**
     * Replaces the backing list with the caller's own object; later edits through either reference
     * affect both.
     */
    public void setList( ArrayList list ) {
        m_list = list;
    }
    
    public void addElement( Object o ) {
        m_list.add( o );
    }
    
    public void addElementAt( Object o, int index ) {
        m_list.add( index, o );
    }
    
    /**
     * Removes only the first element equal to o, and does nothing if none matches.
     */
    public void removeElement( Object o ) {
        m_list.remove( o );
    }

    /**
     * Uses the int overload, removing by position and shifting later elements down.
     */
    public void removeElementAt( int index ) {
        m_list.remove( index );
    }
    
    @Override
    public void addListDataListener(ListDataListener l) {
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
    }


}
