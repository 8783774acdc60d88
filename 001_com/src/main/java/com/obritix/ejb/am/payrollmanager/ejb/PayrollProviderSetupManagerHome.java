/*
 * EJB home interface whose create method returns a remote PayrollProviderSetupManager.
 */
package com.obritix.ejb.am.payrollmanager.ejb;

public interface PayrollProviderSetupManagerHome extends javax.ejb.EJBHome 
{
  PayrollProviderSetupManager create() throws java.rmi.RemoteException, javax.ejb.CreateException;
}
