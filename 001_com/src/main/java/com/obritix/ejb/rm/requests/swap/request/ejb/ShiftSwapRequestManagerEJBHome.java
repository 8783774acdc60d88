/*
 * Home interface whose create() gives a remote ShiftSwapRequestManager.
 */
package com.obritix.ejb.rm.requests.swap.request.ejb;

public interface ShiftSwapRequestManagerEJBHome extends javax.ejb.EJBHome {
    public ShiftSwapRequestManager create() throws java.rmi.RemoteException, javax.ejb.CreateException;
}
