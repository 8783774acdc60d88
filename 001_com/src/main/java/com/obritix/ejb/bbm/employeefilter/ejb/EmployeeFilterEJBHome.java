package com.obritix.ejb.bbm.employeefilter.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface EmployeeFilterEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the EmployeeFilter bean.
     */
    public EmployeeFilter create() throws RemoteException, CreateException;
}
