/*
 * Serializable holder of an int and a string that prints both in readable form.
 */
package com.obritix.common.datatypes;

import java.io.Serializable;

public class IntStringPair implements Serializable
{
    static final long serialVersionUID = -4364535292503211691L;
	
	int m_n;
    String m_string;
    
    public IntStringPair(int n, String string)
    {
        m_n = n;
        m_string = string;
    }
    
    public int getInt()
    {
        return m_n;
    }
    
    public String getString()
    {
        return m_string;
    }
    
    /**
     * Leaves out the string part when it is null: (3, null) prints as "Integer: 3" and (3, "a") as
     * "Integer: 3, String: a".
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Integer: ").append(m_n);
        if (m_string != null) {
            sb.append(", String: ").append(m_string);
        }
        return sb.toString();
    }
}
