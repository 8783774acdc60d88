package com.obritix.ejb.bbm.payroll.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface PayrollSummarySyncEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the PayrollSummarySync bean.
     */
    public PayrollSummarySync create() throws RemoteException, CreateException;
}
