/*
 * EJB home interface through which clients obtain a remote TORequestManager by calling create.
 */
package com.obritix.ejb.rm.requests.timeoff.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TORequestManagerEJBHome extends EJBHome {
  /**
   * Per the EJB contract, CreateException signals the container could not create the bean
   * instance.
   */
  public TORequestManager create() throws RemoteException, CreateException;
}
