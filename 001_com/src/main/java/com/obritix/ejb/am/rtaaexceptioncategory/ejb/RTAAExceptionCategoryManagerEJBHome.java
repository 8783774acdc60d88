/*
 * Home interface whose create method gives clients a remote RTAAExceptionCategoryManager.
 */
package com.obritix.ejb.am.rtaaexceptioncategory.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RTAAExceptionCategoryManagerEJBHome extends EJBHome
{
	public RTAAExceptionCategoryManager create() 
		throws RemoteException, CreateException;
}
