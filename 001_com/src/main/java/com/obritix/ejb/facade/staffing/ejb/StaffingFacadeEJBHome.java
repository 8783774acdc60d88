/*
 * Home interface whose create method gives clients a StaffingFacade remote reference.
 */
package com.obritix.ejb.facade.staffing.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface StaffingFacadeEJBHome extends EJBHome {
   public StaffingFacade create() throws RemoteException, CreateException;
}
