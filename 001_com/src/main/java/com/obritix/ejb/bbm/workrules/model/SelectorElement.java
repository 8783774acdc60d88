package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

/**
 * One choice of a selector in a parsed work rule sentence: its ID, its display name, whether it
 * is the chosen one, and the parameter type it belongs to.
 */
public class SelectorElement implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * All fields are private and set only by the constructor, so an element is not changed after
	 * it is built.
	 */
	private ID m_id;
	private String m_sName;
	private boolean m_bSelected;
	/**
	 * The parameter type the choice belongs to. It is stored and returned as given.
	 */
	private int m_nType;

	public SelectorElement(ID id, String sName, boolean bSelected, int nType)
	{
		m_id = id;
		m_sName = sName;
		m_bSelected = bSelected;
		m_nType = nType;
	}

	public ID getID()
	{
		return m_id;
	}

	public String getName()
	{
		return m_sName;
	}

	public boolean getSelected()
	{
		return m_bSelected;
	}

	public int getType()
	{
		return m_nType;
	}
}
