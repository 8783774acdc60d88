/*
 * Declares the remote calls a client makes on the HAA time entry session bean, each matching a
 * public method of HAATimeEntryManagerEJB by signature. HAA entries are keyed by a data source
 * failure ID and EL entries by a data source ID. Database failures arrive as AmException and
 * transport failures as RemoteException.
 */
package com.obritix.ejb.am.timecollection.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.am.base.AmException;
import com.obritix.ejb.am.timecollection.model.HAATimeEntry;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Remote interface for HAA time entry manager.
 *
 */
public interface HAATimeEntryManager extends EJBObject {

  public Collection createHAATimeEntries(ID dataSourceFailureID, Collection HAATimeEntries) throws AmException, RemoteException;

  public ID createHAATimeEntry(ID dataSourceFailureID, HAATimeEntry timeEntry) throws AmException, RemoteException;

  public void deleteHAATimeEntries(ID dataSourceFailureID) throws AmException, RemoteException;

  /**
   * The map's keys are employee IDs and its values are that employee's normalized entry lists.
   */
  public HashMap getHAATimeEntries(ID dataSourceFailureID) throws AmException, RemoteException;
  
  /**
   * Expects employee IDs as keys and collections of ELEntry as values.
   */
  public void createELEntries(ID dsID, Map ELEntries) throws AmException, RemoteException;

  public HashMap getELEntries(ID dsID) throws AmException, RemoteException;

}
