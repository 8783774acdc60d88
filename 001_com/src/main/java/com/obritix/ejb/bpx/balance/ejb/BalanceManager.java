package com.obritix.ejb.bpx.balance.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the BalanceManager session bean.
 */
public interface BalanceManager extends EJBObject
{
}
