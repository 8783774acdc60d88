/*
 * EJB home interface whose create method returns a remote PayrollExportManager.
 */
package com.obritix.ejb.am.payrollmanager.ejb;

public interface PayrollExportManagerHome extends javax.ejb.EJBHome
{
  PayrollExportManager create() throws java.rmi.RemoteException, javax.ejb.CreateException; 
}
