package com.obritix.ejb.am.timecollection.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for HAA time entry manager.
 *
 */
public interface HAATimeEntryManagerHome extends EJBHome {

  /**
   * Standard EJB factory for obtaining the remote manager.
   */
  public HAATimeEntryManager create()  throws RemoteException, CreateException;

}
