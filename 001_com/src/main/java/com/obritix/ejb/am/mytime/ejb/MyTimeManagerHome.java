/*
 * Remote home interface whose create method hands clients a MyTimeManager reference.
 */
package com.obritix.ejb.am.mytime.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MyTimeManagerHome extends EJBHome 
{
	public MyTimeManager create() throws java.rmi.RemoteException, CreateException;
}
