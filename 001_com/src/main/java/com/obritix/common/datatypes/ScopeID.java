/*
 * Pairs an ID with a short scope type, exposes a type_id text form, and compares, orders and
 * hashes by both. toUIString builds that text once and caches it together with its hash in
 * transient fields, which hashCode fills on first use. Because those fields are transient, a
 * deserialized instance rebuilds them lazily.
 */
package com.obritix.common.datatypes;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public class ScopeID implements Externalizable
{
	private static final String DELIMIT = "_";
	@XmlElement private ID m_ID;
	@XmlElement private short m_ScopeType;

	private transient String m_ScopeStr;
	private transient int m_Hash;

    public ScopeID()
    {}

    public ScopeID(final String scopeIDStr)
    {
        // Splits at the first underscore only: 3_a_b yields type 3 and an ID built from a_b. Text
        // with no underscore makes the type substring throw StringIndexOutOfBoundsException.
        m_ID = new ID(scopeIDStr.substring(scopeIDStr.indexOf(DELIMIT) + 1));
        String type = scopeIDStr.substring(0, scopeIDStr.indexOf(DELIMIT));
        m_ScopeType = Short.parseShort(type);
    }

	public ScopeID(final Object id, final short type)
	{
	    if(id instanceof ScopeID)
	    {
	        m_ID = new ID(((ScopeID)id).getID());
	    }
		m_ID = new ID(id);
		m_ScopeType = type;
	}

	public short getType(){
		return m_ScopeType;
	}

	public ID getID(){
		return m_ID;
	}

	public String toString()
	{
		return m_ID == null? "" : m_ID.toString();
	}

	public String toUIString()
	{
		if (m_ScopeStr == null)
		{
			StringBuffer sb = new StringBuffer();
			sb.append(m_ScopeType).append(DELIMIT);
			sb.append(m_ID == null? "" : m_ID.toString());
			m_ScopeStr = sb.toString();
			m_Hash = m_ScopeStr.hashCode();
		}
		return m_ScopeStr;
	}

	/**
	 * Scope types decide the order first, with lower types ranking lower, and the ID comparison
	 * breaks ties; any argument that is not a ScopeID gives -1.
	 */
	public int compareTo(final Object o)
	{
		if (o instanceof ScopeID)
		{
			if (((ScopeID)o).getType() == m_ScopeType )
				return m_ID.compareTo(((ScopeID)o).getID());
			if (((ScopeID)o).getType() < m_ScopeType )
				return 1;
		}
		return -1;
	}

	public boolean equals(final Object o)
	{
		if (o instanceof ScopeID && ((ScopeID)o).getType() == m_ScopeType )
		{
			return m_ID.equals(((ScopeID)o).getID());
		}
		return false;
	}

	public int hashCode()
	{
		if (m_ScopeStr == null)
		{
			toUIString();
		}
		return m_Hash;
	}

	public void readExternal (final ObjectInput in) throws IOException, ClassNotFoundException
	{
		m_ID = (ID) in.readObject();
		m_ScopeType = in.readShort();
	}

	public void writeExternal (final ObjectOutput out) throws IOException
	{
		out.writeObject(m_ID);
		out.writeShort(m_ScopeType);
	}

}
