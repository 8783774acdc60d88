package com.obritix.ejb.bbm.payroll.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface PayrollLockManagerEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the PayrollLockManager bean.
     */
    public PayrollLockManager create() throws RemoteException, CreateException;
}
