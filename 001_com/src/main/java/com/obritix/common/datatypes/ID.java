/*
 * Identifier that holds one of three forms: an int, a long or a string. The int field stays at
 * Integer.MIN_VALUE when another form is set. Factories and constructors choose the form.
 * hashCode, toString, equals and compareTo each inspect the forms in a fixed order, and toInt or
 * toLong throw IllegalStateException when the requested form is not held. Java serialization
 * writes a reserved int before the long form so readExternal can tell it apart from the
 * int-plus-string layout; XML binds only the int field.
 */
package com.obritix.common.datatypes;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public class ID implements Externalizable, Comparable
{
    static final long serialVersionUID = -5471968013290648158L;
    
    /**
     * The value SPLITTER_BASE + 1, written first in the stream, announces that a long follows.
     */
    static private final int SPLITTER_BASE = Integer.MIN_VALUE;
    
    /**
     * With access type NONE, JAXB binds only this field, so string and long values are not written
     * to XML.
     */
    @XmlElement
    protected int m_intValue = Integer.MIN_VALUE;
    protected String m_objValue = null;
    protected Long m_longValue = null;

    public ID()
    {
    }
    
    /**
     * Keeps numeric-looking text as a string ID. For example, fromString("42") does not equal new
     * ID((Object)"42"), because the latter parses to the int 42.
     */
    static public ID fromString(String val)
    {
    	if (val == null) {
            throw new IllegalArgumentException();
    	}
    	
        ID id = new ID();
        id.setStringValue(val);
        return id;
    }
    
	static public ID fromInt(int val)
	{
		ID id = new ID();
		id.m_intValue = val;
		return id;
	}

	static public ID fromIntStr(String intVal)
	{
	    return fromInt(Integer.parseInt(intVal));
	}

	static public ID fromLongStr(String longVal)
	{
	    return fromLong(Long.parseLong(longVal));
	}

	public ID(int val)
	{
		m_intValue = val;
	}

	static public ID fromLong(long val)
	{
		ID id = new ID();
		id.m_longValue = val;
		return id;
	}
	
	public ID(long val)
	{
		m_longValue = val;
	}

    /**
     * Picks the form from the argument's runtime type. A Long gives a long ID, and any other
     * Number is cut through intValue, so 3.9 gives 3. A String becomes an int if it parses and a
     * string ID otherwise. An ID is copied field by field. null or any other type throws
     * IllegalArgumentException naming the class.
     */
    public ID(Object val)
	{
		if (val instanceof Number) {
			if(val instanceof Long) {
				m_longValue = (Long)val;
			} else {
				m_intValue = ((Number)val).intValue();
			}
		}
		else if (val instanceof String) {
		    try {
		        m_intValue = Integer.parseInt((String) val);
		    }
		    catch (Exception e) {
		        setStringValue((String) val);
		    }
		}
		else if (val instanceof ID) {
		    this.m_intValue = ((ID)val).m_intValue;
		    this.m_objValue = ((ID)val).m_objValue;
		    this.m_longValue = ((ID)val).m_longValue;
		}
		else {
		    String paramClass = (val == null) ? "null" : val.getClass().getName();
		    throw new IllegalArgumentException(paramClass);
		}
	}

	private void setStringValue(String value)
	{
	    this.m_objValue = value;
	}

	/**
	 * Checks the forms in the same order as toString: string first, then long, then int. These are
	 * the same fields that equals compares.
	 */
	@Override
	public int hashCode()
	{
		if(m_objValue != null) {
			return m_objValue.hashCode();
		} else {
		    if(m_longValue != null) {
		        return m_longValue.hashCode();
		    } else {
		        return m_intValue;
		    }
		}
	}

	/**
	 * Only an ID holding neither a string nor a long converts; the others throw.
	 */
	public int toInt()
	{
		if ( null != m_objValue ) {
			throw new IllegalStateException();
		}
		else if ( null != m_longValue) {
		    throw new IllegalStateException();
		}
		
		return m_intValue;
	}
	
    public String toString()
    {
    	if (m_objValue != null) {
    		return m_objValue;
    	} else {
    	    if (m_longValue != null) {
    	        return m_longValue.toString();
    	    }
    	    return Integer.toString(m_intValue);
    	}
    }

    public long toLong()
    {
        if ( null == m_longValue ) {
            throw new IllegalStateException();
        }
        else if ( null != m_objValue) {
            throw new IllegalStateException();
        }
        return m_longValue;
    }

    /**
     * Orders first by the int field, so a string or long ID, whose int is Integer.MIN_VALUE, sorts
     * below any int ID above that value; for example ID(5) against fromLong(3) gives 1. When the
     * ints are equal, two strings compare lexically and a string sorts after a non-string. Two
     * longs compare numerically, and any other combination counts as equal. A non-ID argument,
     * including null, gives -1.
     */
    public int compareTo(Object o)
    {
		if (o instanceof ID) {
		    ID id = (ID) o;
		    if (m_intValue == id.m_intValue) {
		    	if(m_objValue != null && id.m_objValue != null) {
		    		return m_objValue.compareTo(id.m_objValue);
		    	}
		    	else if(m_objValue == null && id.m_objValue == null) {
                    if (m_longValue != null && id.m_longValue != null) {
                        return m_longValue.compareTo(id.m_longValue);
                    }
		    		return 0;
		    	} else {
		    		if(m_objValue != null) {
		    			return 1;
		    		} else {
		    			return -1;
		    		}
		    	}
		    } if (m_intValue > id.m_intValue) {
		        return 1;
		    } else {
		        return -1;
		    }
		}

	    return -1;
    }

    public boolean equals(Object o) 
    {
        if (this == o) return true;
        // Requires exactly the same class, so an instance of a subclass never equals a plain ID,
        // even with the same values.
        if (o == null || getClass() != o.getClass()) return false;

        ID id = (ID) o;

        if (m_intValue != id.m_intValue) return false;
        if (m_longValue != null ? !m_longValue.equals(id.m_longValue) : id.m_longValue != null)
            return false;
        if (m_objValue != null ? !m_objValue.equals(id.m_objValue) : id.m_objValue != null)
            return false;

        return true;
    }

    /**
     * Joins the IDs' toString values with commas and no spaces; an int 1 and a string "a" give
     * "1,a". An empty collection gives null, and an element that is not an ID throws
     * ClassCastException.
     */
    public static String createIDList(Collection coll)
	{
		StringBuffer strList = new StringBuffer();
		Iterator it = coll.iterator();
		if(it.hasNext())
		{
            ID id = (ID)it.next();			
			strList.append(id.toString());
			while(it.hasNext())
			{
				strList.append(",");
                ID id1 = (ID)it.next();				
				strList.append(id1.toString());
			}
			return new String(strList);
		}
		else
			return null;	
	}


    public void readExternal(ObjectInput in) throws java.io.IOException, ClassNotFoundException
    {
        m_intValue = in.readInt();
        // The long form is recognised by the marker followed by long data rather than an object.
        // An int ID equal to the marker is otherwise read back as an int followed by its string
        // object.
        if (m_intValue == (SPLITTER_BASE + 1) && in.available() >= 8) 
        {
            m_longValue = in.readLong();
            m_intValue = Integer.MIN_VALUE;
        }
        else
        {
            try
            {
                m_objValue = (String) in.readObject();
            }
            catch (java.io.OptionalDataException e)
            {
                if (m_intValue != (SPLITTER_BASE + 1))
                {
                    throw e;
                }
                m_longValue = in.readLong();
                m_intValue = Integer.MIN_VALUE;
            }
        }
        
        // A blank or whitespace-only string is read back as no string at all. So fromString(" ")
        // comes back from a round trip as an int ID holding Integer.MIN_VALUE.
        if (null != m_objValue && m_objValue.trim().equals(""))
        {
            m_objValue = null;
        }

    }

    /**
     * A long ID writes only the marker and its long value. Every other ID writes its int and then
     * its string object, which may be null.
     */
    public void writeExternal(ObjectOutput out) throws java.io.IOException
    {
        if (m_longValue != null) 
        {
            out.writeInt(SPLITTER_BASE + 1);
            out.writeLong(m_longValue);
        }
        else 
        {
            out.writeInt(m_intValue);
            out.writeObject(m_objValue);
        }
    }

    /**
     * True for an int ID, and also for a no-argument ID whose int is still Integer.MIN_VALUE.
     */
    public boolean isInt()
    {
		return (m_objValue == null && m_longValue == null);
	}
    public boolean isLong()
    {
        return m_longValue != null;
    }
   
	
}
