/*
 * Home interface through which clients obtain a TimeOffIntervalAllocationManager by calling
 * create.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TimeOffIntervalAllocationManagerEJBHome extends EJBHome
{

  public TimeOffIntervalAllocationManager create() throws RemoteException,
      CreateException;

}
