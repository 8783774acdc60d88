package com.obritix.ejb.facade.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.model.UserRemote;

import java.io.Serializable;

/**
 * Flat copy of a UserRemote. Collections become arrays.
 */
public class CFUserRemote implements Serializable
{
	private static final long serialVersionUID = 1L;
	
    public 	ID			id;            	//!< Object ID
    public 	ID			employeeId;
    public 	String 			userName;      	//!< User name (login)
    /**
     * pwdChange holds getForcePasswordChange. version holds the per-user version and globalVersion
     * holds getVersion; the names are crossed on purpose to match this mapping.
     */
    public  int			pwdChange = 0;//forcePasswordChange
    public 	int				version = -1;     	//!< User version number
    public 	int				globalVersion = -1;    //!< Global version number
    public 	boolean			isSuperUser = false;

    /** 
    	Access rights for the user. Valid only if isSuperUser==false.
    */
    public 	CFAccessRight[] 	accessRights;
    
    /** 
    	Available roles for the user. Valid only if isSuperUser==false.
    */
    public 	CFRole[] 		roles;

    /** 
    	Available privileges for the user. Valid only if isSuperUser==false.
    */
    public 	CFPrivilege[] 		priviledges; 
    
    
	public static CFUserRemote convert(UserRemote from)
	{
	    CFUserRemote to = new CFUserRemote();
		to.id = from.getID();
		to.employeeId = from.getEmployeeID();
		to.userName = from.getUserName();
		to.pwdChange = from.getForcePasswordChange();
		to.version = from.getUserVersion();
		to.globalVersion = from.getVersion();
		to.isSuperUser = from.isSuperUser();
		// For a super user, accessRights, roles and priviledges are left null, not empty arrays.
		// Callers must check isSuperUser before reading them.
		if (!to.isSuperUser)
		{
		    to.accessRights = CFAccessRight.convert(from.getAccessRights());
		    to.roles = CFRole.convert(from.getAllRoles().values());
		    to.priviledges = CFPrivilege.convert(from.getAllPrivileges().values());
		}
		return to;
		
		}
}
