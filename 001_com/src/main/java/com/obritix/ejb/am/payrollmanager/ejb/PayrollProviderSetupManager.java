/*
 * Remote EJB interface for reading and maintaining payroll providers, their data sources and their
 * export configurations; clients get it through PayrollProviderSetupManagerHome.create. Every
 * method can fail with AmException or, being remote, with java.rmi.RemoteException.
 */
package com.obritix.ejb.am.payrollmanager.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.am.payrollmanager.model.DataSourcePayrollProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public interface PayrollProviderSetupManager extends javax.ejb.EJBObject 
{
  Collection getAllPayrollProviders() throws com.obritix.ejb.am.base.AmException, java.rmi.RemoteException;
  /**
   * The config version is looked up by provider ID here, while
   * getPayrollExportConfigVersionFromXML takes an XML file name instead.
   */
  String getConfigVersionByPayrollProviderID( ID providerID ) throws com.obritix.ejb.am.base.AmException, java.rmi.RemoteException;
  /**
   * Gives the data sources as a HashMap, whereas findAllPayrollProviderDataSources gives them as a
   * plain Collection.
   */
  HashMap getAllPayrollProviderDataSources() throws com.obritix.ejb.am.base.AmException, java.rmi.RemoteException;
  Collection findAllPayrollProviderDataSources()throws com.obritix.ejb.am.base.AmException, java.rmi.RemoteException;
  DataSourcePayrollProvider getPayrollProviderDataSourceByID(ID id)throws com.obritix.ejb.am.base.AmException, java.rmi.RemoteException;
  void updatePayrollProviderDataSource(DataSourcePayrollProvider dsPayrollProvider, Collection setups)throws com.obritix.ejb.am.base.AmException, java.rmi.RemoteException;
  void removePayrollProviderDataSource(ID id)throws com.obritix.ejb.am.base.AmException, java.rmi.RemoteException;
  ID createPayrollProvider(DataSourcePayrollProvider dsPayrollProvider, Collection setups) throws com.obritix.ejb.am.base.AmException, java.rmi.RemoteException;
  String getPayrollExportConfigVersionFromXML(String xmlFileName)throws com.obritix.ejb.am.base.AmException, java.rmi.RemoteException;
  /**
   * Both this method and getPayrollExportConfigFromXML take the same kind of ID and return a List.
   */
  List getPayrollExportConfig(ID id)throws com.obritix.ejb.am.base.AmException, java.rmi.RemoteException;
  List getPayrollExportConfigFromXML(ID id)throws com.obritix.ejb.am.base.AmException, java.rmi.RemoteException;
  void setupPayrollProvider (Collection dsPayrollProvider) throws com.obritix.ejb.am.base.AmException, java.rmi.RemoteException;
  /**
   * Overload that takes a provider ID and version with the setups, rather than one collection.
   */
  void setupPayrollProvider(ID providerID, String version, Collection setups) throws com.obritix.ejb.am.base.AmException, java.rmi.RemoteException;
}
