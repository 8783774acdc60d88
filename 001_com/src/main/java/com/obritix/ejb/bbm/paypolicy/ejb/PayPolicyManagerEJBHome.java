package com.obritix.ejb.bbm.paypolicy.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface PayPolicyManagerEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the PayPolicyManager bean.
     */
    public PayPolicyManager create() throws RemoteException, CreateException;
}
