/*
 * Copies a ScopeID's identifier and numeric type into a serializable record with public fields; a
 * null ScopeID throws NullPointerException.
 */
package com.obritix.ejb.facade.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;

import java.io.Serializable;

public class CFScopeID implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public ID		id;
	public int		scopeType;
	
	public static CFScopeID convert(ScopeID from)
	{
	    CFScopeID to = new CFScopeID();
		to.id = from.getID();
		to.scopeType = from.getType();
		return to;
	}
}
