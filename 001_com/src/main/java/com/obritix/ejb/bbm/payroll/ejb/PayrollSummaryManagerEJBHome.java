package com.obritix.ejb.bbm.payroll.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface PayrollSummaryManagerEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the PayrollSummaryManager bean.
     */
    public PayrollSummaryManager create() throws RemoteException, CreateException;
}
