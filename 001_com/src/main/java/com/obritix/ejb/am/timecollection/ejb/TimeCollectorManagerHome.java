package com.obritix.ejb.am.timecollection.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface to an EJB that manages time collection for adherence manager
 *
 */
public interface TimeCollectorManagerHome extends EJBHome {

  /**
   * Creates a TimeCollectorManager bean as declared for an EJB home, failing with CreateException
   * if it cannot be created.
   */
  public TimeCollectorManager create() throws java.rmi.RemoteException, CreateException;
}
