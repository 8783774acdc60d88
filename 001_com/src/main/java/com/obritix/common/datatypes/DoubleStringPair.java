/*
 * Serializable holder that pairs a double with a string, both set in the constructor and read back
 * through getters.
 */
package com.obritix.common.datatypes;

import java.io.Serializable;

public class DoubleStringPair implements Serializable
{
    static final long serialVersionUID = 7629736717489743018L;
	
	double m_n;
    String m_string;
    
    public DoubleStringPair(double n, String string)
    {
        m_n = n;
        m_string = string;
    }
    
    public double getDouble()
    {
        return m_n;
    }
    
    public String getString()
    {
        return m_string;
    }
}
