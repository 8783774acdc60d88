/*
 * Converts role-privilege assignments into serializable records that carry a type tag, so the
 * receiver can tell plain, secure-field and scoped privileges apart. The single-object convert
 * fills only the shared IDs, and the collection convert then adds the subtype-specific fields.
 */
package com.obritix.ejb.facade.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.model.RolePrivilege;
import com.fenlevo.ejb.core.security.model.RoleScopedPrivilege;
import com.fenlevo.ejb.core.security.model.RoleSecureFieldPrivilege;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class CFRolePrivilege implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays -1 for a plain RolePrivilege; only the collection convert sets it to SECUREFIELD_TYPE
	 * or SCOPED_TYPE.
	 */
	public int			type = -1;
	public static final int SECUREFIELD_TYPE = 1;
	public static final int SCOPED_TYPE = 2;
	/**
	 * Meaningful only when type is SECUREFIELD_TYPE; otherwise it stays -1.
	 */
	public int 			fieldKey = -1;     	  ///< field key
	public  CFScopeID 	scopeId;
	
    public 	ID 			id;
    public 	ID 			roleId;
    public 	ID 			privilegeId;
    
    
    /** Converts a RolePrivilege to a CFRolePrivilege.
	@param from the RolePrivilege to convert
	*/
    public static CFRolePrivilege convert(RolePrivilege from)
	{
	    CFRolePrivilege to = new CFRolePrivilege();
		to.id = from.getID();
		to.roleId = from.getRoleID();
		to.privilegeId = from.getPrivilegeID();
		return to;
	}
    
	public static CFRolePrivilege[] convert(Collection from)
	{
		if (from == null || from.isEmpty())
			return new CFRolePrivilege[0];
		
		CFRolePrivilege[] to = new CFRolePrivilege[from.size()];
		int ix = 0;
		Iterator i = from.iterator();
		while (i.hasNext())
		{
		    Object fromObj = i.next();
		    
		    // The secure-field test runs first, so an object that was an instance of both subtypes
		    // would be tagged SECUREFIELD_TYPE and get no scopeId.
		    if (fromObj instanceof RoleSecureFieldPrivilege)
		    {
		        RoleSecureFieldPrivilege pri = (RoleSecureFieldPrivilege)fromObj;
		        to[ix] = convert(pri);
		        to[ix].type = SECUREFIELD_TYPE;
		        to[ix].fieldKey = pri.getSecureFieldKey();
		    }
		    else if (fromObj instanceof RoleScopedPrivilege)
		    {
		        RoleScopedPrivilege scopedPri = (RoleScopedPrivilege)fromObj;
		        to[ix] = convert(scopedPri);
		        to[ix].type = SCOPED_TYPE;
		        to[ix].scopeId = CFScopeID.convert(scopedPri.getScopeID());
		    }
		    else
		    {
		        // Any other element must be a RolePrivilege or the cast throws ClassCastException;
		        // it keeps type -1 and fieldKey -1.
		        to[ix] = convert((RolePrivilege)fromObj);
		    }
		    
		    ix++;
		}
		
		return to;
	}
}
