/*
 * Maps security users to a serializable form and back, keeping only the fields sent across the
 * wire.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.ejb.core.security.model.UserRemote;

import java.io.Serializable;
import java.util.Collection;

public class CFUser implements Serializable
{
	private static final long serialVersionUID = 1L;

	public ID id;
	public String name;
	public ID employeeId;
	public boolean forcePasswordChange;
	public int version;
	Collection accessRights;


	//Convert User to CORBA User sent over the wire
    public static CFUser convert(User user)
    {
           CFUser cfUser = new CFUser();
           ID empId  =  user.getEmployeeID();
           cfUser.id = user.getID();
           cfUser.name = user.getUserName();
           cfUser.employeeId = empId;
           // Both forced-change codes, FORCE_PASSWORD_CHANGE and
           // FORCE_PASSWORD_CHANGE_WITH_SELFID, collapse to true and any other value gives false,
           // so the receiver cannot tell which kind applied.
           cfUser.forcePasswordChange = user.getForcePasswordChange() == User.FORCE_PASSWORD_CHANGE || user.getForcePasswordChange() == User.FORCE_PASSWORD_CHANGE_WITH_SELFID;
           cfUser.version = user.getVersion();
           return  cfUser;
    }
	
     //Convert CORBA User, received over the wire, to UserRemote
	public static UserRemote convert(CFUser cfUser)
    {
          // Only the user name and employee ID are copied back; the ID, version and password flag
          // are not set on the result.
          UserRemote user = new UserRemote();
          user.setUserName(cfUser.name);
          user.setEmployeeID(cfUser.employeeId);
          return  user;

    }
	
}
