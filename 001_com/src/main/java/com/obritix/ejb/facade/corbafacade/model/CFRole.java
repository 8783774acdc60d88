/*
 * Converts security Role objects into serializable records, including their privileges, which go
 * through CFRolePrivilege so each keeps its secure-field or scoped subtype tag.
 */
package com.obritix.ejb.facade.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.model.Role;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class CFRole implements Serializable
{
	private static final long serialVersionUID = 1L;
	
    public 	ID 			id;        
    public 	String 			name;      	/** Name */
    public 	String		 	description;    /** Description */
    public 	boolean			isDefault;
    public 	CFRolePrivilege[]	rolePrivileges;
    public 	int[]			privilegeScopeTypes;    
    
    public static CFRole convert(Role from)
	{
	    CFRole to = new CFRole();
		to.id = from.getID();
		to.name = from.getName();
		to.description = from.getDescription();
		to.isDefault = from.isDefault();
		// A null or empty privilege collection yields an empty array here, not null.
		to.rolePrivileges = CFRolePrivilege.convert(from.getPrivileges());
		return to;
	}
    
	/**
	 * Null or empty input yields an empty array, and every element must be a Role instance.
	 */
	public static CFRole[] convert(Collection from)
	{
		if (from == null || from.isEmpty())
			return new CFRole[0];
		
		CFRole[] to = new CFRole[from.size()];
		int ix = 0;
		Iterator i = from.iterator();
		while (i.hasNext())
		{
		    Role fromObj = (Role)i.next();
		    to[ix] = convert(fromObj);
		    ix++;
		}
		
		return to;
	}
}
