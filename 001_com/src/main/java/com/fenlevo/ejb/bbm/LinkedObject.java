package com.fenlevo.ejb.bbm;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;

import java.io.Serializable;

/**
 * An object that is linked to another one and keeps it from being deleted or copied, e.g. a work
 * rule that uses the activity to delete. The type of the object is named by a resource bundle key.
 */
public class LinkedObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private ID m_ID;
	private String m_Name;
	private int m_Type;
	private String m_TypeBundle;
	private String m_TypeKey;

	/**
	 * @param id the ID of the linked object
	 * @param name the name of the linked object
	 * @param type the object type code of the linked object
	 * @param typeBundle the resource bundle that names the object type
	 * @param typeKey the key of the object type's name in that bundle
	 */
	public LinkedObject(ID id, String name, int type, String typeBundle, String typeKey)
	{
		m_ID = id;
		m_Name = name;
		m_Type = type;
		m_TypeBundle = typeBundle;
		m_TypeKey = typeKey;
	}

	public ID getID()
	{
		return m_ID;
	}

	public String getName()
	{
		return m_Name;
	}

	/**
	 * The name is the only field that can change after construction.
	 */
	public void setName(String name)
	{
		m_Name = name;
	}

	public int getType()
	{
		return m_Type;
	}

	public String getTypeBundle()
	{
		return m_TypeBundle;
	}

	public String getTypeKey()
	{
		return m_TypeKey;
	}

	/**
	 * @return the localized name of the object type
	 */
	public String getTypeName(Localizer localizer)
	{
		// Looked up on every call, so the text follows the localizer passed in.
		return localizer.i18n(m_TypeBundle, m_TypeKey);
	}

	/**
	 * @return the localized name of the object type followed by the name of the object, e.g.
	 *         "Work rule: Overtime"; the type name alone when the object has no name
	 */
	public String getDisplayName(Localizer localizer)
	{
		String typeName = getTypeName(localizer);
		// Only null drops the separator. An empty name gives the type name followed by ": ".
		return m_Name == null ? typeName : typeName + ": " + m_Name;
	}

	public String toString()
	{
		// Uses the bundle key rather than the localized type name, so it needs no localizer.
		return m_TypeKey + ":" + m_ID + ":" + m_Name;
	}
}
