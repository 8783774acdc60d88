package com.obritix.ejb.core.profile.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the UserProfileSync session bean.
 */
public interface UserProfileSync extends EJBObject
{
}
