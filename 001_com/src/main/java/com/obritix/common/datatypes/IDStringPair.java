/*
 * Serializable pairing of an ID with a string, sorted by the string.
 */
package com.obritix.common.datatypes;

import java.io.Serializable;

public class IDStringPair implements Serializable, Comparable
{
    static final long serialVersionUID = -3564199960389002950L;
	
	ID m_id;
    String m_string;
    
    public IDStringPair(ID id, String string)
    {
        m_id = id;
        m_string = string;
    }
    
    public ID getID()
    {
        return m_id;
    }
    
    public String getString()
    {
        return m_string;
    }
    
    /**
     * Ignores the ID, so pairs with the same text compare as 0; any other argument type throws
     * ClassCastException.
     */
    public int compareTo(Object o)
    {
        IDStringPair item2 = (IDStringPair) o;
        return m_string.compareTo(item2.m_string);
    }
}
