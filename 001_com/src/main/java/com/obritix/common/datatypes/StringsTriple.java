/*
 * Adds a parent string to a key/value pair and serializes it after the key and value written by
 * the superclass. Equality, hashing and ordering are inherited and ignore the parent, so triples
 * that differ only in parent are equal.
 */
package com.obritix.common.datatypes;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class StringsTriple extends StringsPair
{
    static final long serialVersionUID = -59951713115420290L;
	String m_parent;
	
	public StringsTriple(){}

    public void readExternal (final ObjectInput in) throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        m_parent = (String) in.readObject();
    }
    
    public void writeExternal (final ObjectOutput out) throws IOException 
    {
        super.writeExternal(out);
        out.writeObject(m_parent);
    }
	
	public StringsTriple(final String key, final String value, final String parent)
	{
		super(key, value);
		m_parent = parent;
	}
	
    
    public String getParent() { return m_parent; }
	
	public void setParent(final String val) { m_parent = val; }
    
}
