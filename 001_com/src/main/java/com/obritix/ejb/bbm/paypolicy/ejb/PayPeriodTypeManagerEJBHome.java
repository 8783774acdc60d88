package com.obritix.ejb.bbm.paypolicy.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface PayPeriodTypeManagerEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the PayPeriodTypeManager bean.
     */
    public PayPeriodTypeManager create() throws RemoteException, CreateException;
}
