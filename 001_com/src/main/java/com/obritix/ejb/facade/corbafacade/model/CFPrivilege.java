/*
 * Flattens a security Privilege into a serializable record of public fields, and converts a
 * collection of them into an array in iteration order.
 */
package com.obritix.ejb.facade.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.model.Privilege;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class CFPrivilege implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public 	ID 			id;
	public 	ID			parentId;
	public 	String 			name;
	public 	String			licenseCategory;
	public 	String			applicationName;
	public 	String			moduleName;
	public  int[]			scopeType;
	public 	boolean			isScopeRequired;
      
    
    public static CFPrivilege convert(Privilege from)
	{
	    CFPrivilege to = new CFPrivilege();
		to.id = from.getID();
		to.parentId = from.getParentID();
		to.name = from.getName();
		to.licenseCategory = from.getLicenseCategory();
		to.applicationName = from.getApplication();
		to.moduleName = from.getModule();
		// The short scope types are widened one by one into a new int array, so {2, 5} becomes {2,
		// 5}; getScopeType must not return null, since its length is read.
		short[] types = from.getScopeType();
		to.scopeType = new int[types.length];
		for (int i=0; i<types.length; i++)
		    to.scopeType[i] = types[i];
		to.isScopeRequired = from.isScopedAssignmentRequired();
		return to;
	}
    
	/**
	 * Returns an empty array rather than null for null or empty input; each element is cast to
	 * Privilege, so any other type throws ClassCastException.
	 */
	public static CFPrivilege[] convert(Collection from)
	{
		if (from == null || from.isEmpty())
			return new CFPrivilege[0];
		
		CFPrivilege[] to = new CFPrivilege[from.size()];
		int ix = 0;
		Iterator i = from.iterator();
		while (i.hasNext())
		{
		    Privilege fromObj = (Privilege)i.next();
		    to[ix] = convert(fromObj);
		    ix++;
		}
		
		return to;
	}
}
