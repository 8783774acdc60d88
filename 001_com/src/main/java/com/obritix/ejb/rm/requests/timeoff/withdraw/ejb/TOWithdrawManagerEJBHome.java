package com.obritix.ejb.rm.requests.timeoff.withdraw.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for the TO Withdraw Manager class. This class provides the interface for accessing this session bean.
 */
public interface TOWithdrawManagerEJBHome extends EJBHome
{
  /**
   * Create a new TO Withdraw Manager.
   */
  TOWithdrawManager create() throws RemoteException, CreateException;
}
