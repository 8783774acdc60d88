/*
 * Home interface through which clients obtain a PayrollStatusManager remote reference by calling
 * create().
 */
package com.obritix.ejb.am.payrollmanager.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * <p>Title: PayrollStatusManagerHome</p>
 * <p>Description: Home interface for PayrollStatusManager</p>
 */
public interface PayrollStatusManagerHome extends EJBHome {
    public PayrollStatusManager create() throws RemoteException, CreateException;
}
