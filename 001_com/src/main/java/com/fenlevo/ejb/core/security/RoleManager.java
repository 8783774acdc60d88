package com.fenlevo.ejb.core.security;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.model.Role;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote interface of the RoleManager session bean.
 */
public interface RoleManager extends EJBObject
{
	/**
	 * Returns the role of that ID; the bean answers null when there is none.
	 */
	public Role getRoleByID(ID roleID) throws RemoteException;

	/**
	 * Returns all roles (Collection of Role).
	 */
	public Collection getRoles() throws RemoteException;

	/**
	 * Copies the role to the organization under the new name.
	 */
	public void copyRoleToOrganization(ID roleID, ID organizationID, String newName) throws RemoteException;
}
