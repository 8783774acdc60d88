package com.fenlevo.ejb.bbm.copy.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The outcome of a copy. Result code 0: the object was copied; any other code: it was not, and
 * getLinkedObjects() holds the LinkedObjects that kept it from being copied.
 */
public class CopyResult implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int m_ResultCode;
	private Collection m_LinkedObjects;

	/**
	 * A successful copy.
	 */
	public CopyResult()
	{
		// A successful copy gets an empty, mutable list, so getLinkedObjects() never returns null
		// for it.
		this(0, new ArrayList());
	}

	public CopyResult(int resultCode, Collection linkedObjects)
	{
		m_ResultCode = resultCode;
		// The collection is kept as given, not copied; a null collection is kept as null.
		m_LinkedObjects = linkedObjects;
	}

	public int getResultCode()
	{
		return m_ResultCode;
	}

	public Collection getLinkedObjects()
	{
		return m_LinkedObjects;
	}

	public String toString()
	{
		return "CopyResult[" + m_ResultCode + ", " + m_LinkedObjects + "]";
	}
}
