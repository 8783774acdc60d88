package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * Flat, serializable copy of an IDStringPair with public fields, built for transfer across the
 * facade.
 */
public class CFIDStringPair implements Serializable 
{
    private static final long serialVersionUID = 1L;    // Version ID
    
    public ID id;
    public String name;
    
    // --------------------------------------------------------------------
    // CFIDStringPair.convert(IDStringPair from)
    //
    // Converts the input IDStringPair to a CFIDStringPair.
    // Returns:
    //   The CFIDStringPair
    // Parameters:
    //   from        - The input IDStringPair
    // --------------------------------------------------------------------
    public static CFIDStringPair convert(IDStringPair from)
    {
        // A null input gives a null result rather than an empty pair.
        if(from == null)
            return null;
        
        CFIDStringPair to = new CFIDStringPair();
        to.id = from.getID();
        to.name = from.getString();
        return(to);
    }//end convert()
    
    // --------------------------------------------------------------------
    // CFIDStringPair.convert(Collection from)
    //
    // Converts the input Collection of IDStringPairs to an array of CFIDStringPairs.
    // Returns:
    //   The array of CFIDStringPairs
    // Parameters:
    //   from        - The input Collection
    // --------------------------------------------------------------------
    public static CFIDStringPair[] convert(Collection from)
    {
        // A null collection returns null, while an empty one returns a zero-length array.
        if(from == null)
            return null;
        
        // The array is sized from the collection up front, so every element must be an
        // IDStringPair; any other type fails the cast below. A null element yields a null slot.
        CFIDStringPair[] to = new CFIDStringPair[from.size()];
        
        IDStringPair lItem = null;
        int ix = 0;
        Iterator i = from.iterator();
        while(i.hasNext())
        {
            lItem = (IDStringPair) i.next();
            to[ix] = convert(lItem);
            ix++;
        }
        return(to);
    }//end convert()
    
}//end class CFIDStringPair
