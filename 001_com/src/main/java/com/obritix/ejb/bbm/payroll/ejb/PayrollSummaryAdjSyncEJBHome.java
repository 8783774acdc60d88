package com.obritix.ejb.bbm.payroll.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface PayrollSummaryAdjSyncEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the PayrollSummaryAdjSync bean.
     */
    public PayrollSummaryAdjSync create() throws RemoteException, CreateException;
}
