package com.fenlevo.ejb.bbm.delete.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The outcome of a delete. The result code tells what was done: 0 the object was deleted,
 * 1 it was only marked as deleted, 3 and 4 it was kept because other objects are linked to it
 * (those are in getLinkedObjects()).
 */
public class DeletionResult implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0, deleted, until a plugin sets another code.
	 */
	private int m_ResultCode;
	/**
	 * Starts empty, so a result whose linked objects were never set has none rather than null.
	 */
	private Collection m_LinkedObjects = new ArrayList();

	public int getResultCode()
	{
		return m_ResultCode;
	}

	public void setResultCode(int resultCode)
	{
		m_ResultCode = resultCode;
	}

	/**
	 * @return the LinkedObjects that keep the object from being deleted; empty when none
	 */
	public Collection getLinkedObjects()
	{
		return m_LinkedObjects;
	}

	public void setLinkedObjects(Collection linkedObjects)
	{
		// Kept as given; null would replace the empty default.
		m_LinkedObjects = linkedObjects;
	}

	public String toString()
	{
		return "DeletionResult[" + m_ResultCode + ", " + m_LinkedObjects + "]";
	}
}
