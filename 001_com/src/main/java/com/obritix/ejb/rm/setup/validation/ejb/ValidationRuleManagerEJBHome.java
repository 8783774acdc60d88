/*
 * Home interface that clients use to create a ValidationRuleManager remote object.
 */
package com.obritix.ejb.rm.setup.validation.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ValidationRuleManagerEJBHome extends EJBHome {
  public ValidationRuleManager create() throws RemoteException, CreateException;
}
