/*
 * Serializable record that ties an ID to the parts of a person's name, read through the PersonName
 * accessors and ordered by last name.
 */
package com.obritix.common.datatypes;

import com.obritix.common.base.PersonName;

import java.io.Serializable;

public class IDPersonNamePair implements Serializable, Comparable, PersonName
{
    static final long serialVersionUID = -3618590324410539437L;
	
	ID m_id;
    String m_strLastName;
    String m_strFirstName;
    String m_strMiddleInitial;
    String m_strSurName;
    
    public IDPersonNamePair(ID id, String strLastName, String strFirstName, String strMiddleInitial)
    {
        m_id = id;
        m_strLastName = strLastName;
        m_strFirstName = strFirstName;
        m_strMiddleInitial = strMiddleInitial;
    }
    
    /**
     * Only this constructor sets the surname; the four-argument form leaves it null.
     */
    public IDPersonNamePair(ID id, String strLastName, String strFirstName, String strMiddleInitial, String strSurName)
    {
    	this(id, strLastName, strFirstName, strMiddleInitial);
        m_strSurName = strSurName;
    }
    
    public ID getID()
    {
        return m_id;
    }

    public String getLastName()
    {
        return m_strLastName;
    }

    public String getFirstName()
    {
        return m_strFirstName;
    }

    public String getMiddleInitial()
    {
        return m_strMiddleInitial;
    }

    public String getSurName()
    {
        return m_strSurName;
    }

    /**
     * Always returns an empty string, since no suffix is stored.
     */
    public String getSuffix()
    {
        return "";
    }

    /**
     * Orders by last name alone, so two people with the same last name compare as 0 whatever their
     * IDs. An argument that is not an IDPersonNamePair throws ClassCastException.
     */
    public int compareTo(Object o)
    {
        IDPersonNamePair item2 = (IDPersonNamePair) o;
        return m_strLastName.compareTo(item2.m_strLastName);
    }
}
