package com.obritix.ejb.bbm.paypolicy.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface EarningTypeSyncHome extends EJBHome
{
    /**
     * Returns a new remote reference to the EarningTypeSync bean.
     */
    public EarningTypeSync create() throws RemoteException, CreateException;
}
