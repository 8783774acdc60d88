package com.obritix.ejb.bpx.balance.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the BalanceManager session bean.
 */
public interface BalanceManagerHome extends EJBHome
{
    /**
     * EJBManagerFactory calls this for every BalanceManager reference it hands out.
     */
    BalanceManager create() throws CreateException, RemoteException;
}
