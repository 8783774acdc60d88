/*
 * Holds a key string and a value string, with null allowed on either side, and gives them
 * equality, hashing, ordering and a serialized form. compareTo calls equals first and falls back
 * to compareStrings only when the pairs differ, so equal pairs compare as 0.
 */
package com.obritix.common.datatypes;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class StringsPair implements Comparable, Externalizable
{
	static final long serialVersionUID = 4855967709466481357L;
	private String m_key;
	private String m_value;
	
	public int hashCode()
	{
		// Joins the key and value with a bar, each only when non-null: key a and value b hash as
		// a|b, while a null key with value b hashes as |b.
		StringBuffer sb = new StringBuffer();
		if (m_key != null)
		{
			sb.append(m_key);
		}
		if (m_value != null)
		{
			sb.append('|').append(m_value);
		}
		return sb.toString().hashCode();
	}

	public StringsPair()
	{
	}
	
	public StringsPair(final String key, final String value)
	{
		m_key = key;
		m_value = value;
	}
	
	public String getKey() { return m_key; }

	public void setKey(final String val) { m_key = val; }

	public String getValue() { return m_value; }

	public void setValue(final String val) { m_value = val; }
	
	public boolean equals(final Object obj)
	{
		if ( obj instanceof StringsPair )
		{
			StringsPair tmpSP = (StringsPair) obj;
            boolean isEmptyKeys = m_key == null && tmpSP.m_key == null;
            boolean isEmptyVals = m_value == null && tmpSP.m_value == null;
            boolean isSameKeys = (m_key != null && m_key.equals(tmpSP.m_key));
            boolean isSameVals = (m_value != null && m_value.equals(tmpSP.m_value));
            
            // Nulls match only nulls on each side, so (null, b) equals (null, b) but not (a, b).
            if ((isEmptyKeys && (isEmptyVals || isSameVals)) 
                || (isSameKeys && (isEmptyVals || isSameVals)) )
                return true;
		}
		return false;
	}
	
	public int compareTo(final Object obj)
	{
		StringsPair tmpSP = null;
		// Any object that is not a StringsPair ranks as greater. Other pairs are ordered by value,
		// then by key, with null first.
		int compRes = -1; 
		if ( obj instanceof StringsPair )
		{
			tmpSP = (StringsPair) obj;
			if ( equals(tmpSP) ) 
				compRes = 0;
			else
			{
				compRes = compareStrings(m_value, tmpSP.m_value);
				if ( compRes == 0 )
					compRes = compareStrings(m_key, tmpSP.m_key);
			}
		}
		return compRes;
	}

	private static int compareStrings(final String a, final String b)
	{
		// A null ranks before any string and two nulls tie: null against x gives 0 - 1 = -1.
		if ( a == null || b == null )
			return (a == null ? 0 : 1) - (b == null ? 0 : 1);
		int res = a.compareToIgnoreCase(b);
		// Case is ignored first and used only to break ties, so a against A gives a positive
		// result.
		return res != 0 ? res : a.compareTo(b);
	}

	public String toString()
	{
		return m_value + ":" + m_key;
	}
	
	public void readExternal (final ObjectInput in) throws IOException, ClassNotFoundException
	{
		m_key = (String) in.readObject();
		m_value = (String) in.readObject();
	}
	
	public void writeExternal (final ObjectOutput out) throws IOException 
	{
		out.writeObject(m_key);
		out.writeObject(m_value);
	}
		
}
