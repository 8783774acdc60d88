/*
 * Pairs a numeric field ID with one value held as an Object; the int constructor boxes its value
 * to Integer.
 */
package com.obritix.ejb.rm.requests.common.model;

import com.obritix.common.datatypes.ID;

public class FieldDescriptor {
    
    private int m_fieldID;
    private Object m_valObj;
    
    public FieldDescriptor(int fieldID, int value) {
        m_fieldID = fieldID;
        m_valObj = new Integer(value);
    }

    public FieldDescriptor(int fieldID, String value) {
        m_fieldID = fieldID;
        m_valObj = value;
    }

    public FieldDescriptor(int fieldID, ID value) {
        m_fieldID = fieldID;
        m_valObj = value;
    }

    public int getFieldID() {
        return m_fieldID;
    }

    /**
     * Each typed getter casts without checking, so reading under the wrong type throws
     * ClassCastException, e.g. getValID on an int value. Only getValInt rejects null.
     */
    public ID getValID() {
        return (ID)m_valObj;
    }

    public int getValInt() {
        if( m_valObj == null ){
            throw new IllegalArgumentException();
        }
        return ((Integer)m_valObj).intValue();
    }
    
    public String getValString() {
        return (String)m_valObj;
    }
}
