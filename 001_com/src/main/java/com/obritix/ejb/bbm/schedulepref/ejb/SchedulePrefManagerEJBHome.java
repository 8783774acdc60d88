/*
 * Remote home interface; create returns a new SchedulePrefManager bean reference.
 */
package com.obritix.ejb.bbm.schedulepref.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SchedulePrefManagerEJBHome extends EJBHome
{
  public SchedulePrefManager create() throws RemoteException, CreateException;
}
