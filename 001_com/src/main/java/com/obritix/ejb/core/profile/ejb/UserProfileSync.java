package com.obritix.ejb.core.profile.ejb;

import com.obritix.common.datatypes.ID;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the UserProfileSync session bean.
 */
public interface UserProfileSync extends EJBObject
{
	/**
	 * Returns the value the user's profile holds under the key, or null.
	 */
	public String load(ID userID, String key) throws RemoteException;
}
