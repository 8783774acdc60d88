/*
 * Copies security AccessRight objects into serializable records with public fields, either one at
 * a time or a whole collection into an array. The scope is converted through CFScopeID, which
 * reads the ScopeID directly, so the source must have one.
 */
package com.obritix.ejb.facade.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.model.AccessRight;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class CFAccessRight implements Serializable
{
	private static final long serialVersionUID = 1L;
	
    public 	ID		id;
    public 	ID		roleId;
    public 	CFScopeID 	scopeId;
    
    public static CFAccessRight convert(AccessRight from)
	{
	    CFAccessRight to = new CFAccessRight();
		to.id = from.getID();
		to.roleId = from.getRoleID();
		to.scopeId = CFScopeID.convert(from.getScopeID());
		return to;
	}
    
	/**
	 * Returns an empty array, never null, for null or empty input; each element must be an
	 * AccessRight or the cast throws ClassCastException.
	 */
	public static CFAccessRight[] convert(Collection from)
	{
		if (from == null || from.isEmpty())
			return new CFAccessRight[0];
		
		CFAccessRight[] to = new CFAccessRight[from.size()];
		int ix = 0;
		Iterator i = from.iterator();
		while (i.hasNext())
		{
		    AccessRight fromObj = (AccessRight)i.next();
		    to[ix] = convert(fromObj);
		    ix++;
		}
		
		return to;
	}
}
