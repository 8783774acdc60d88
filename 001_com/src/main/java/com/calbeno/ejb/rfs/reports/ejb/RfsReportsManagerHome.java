/*
 * Remote EJB home whose create method returns a new RfsReportsManager reference, or throws
 * RemoteException or CreateException.
 */
package com.calbeno.ejb.rfs.reports.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RfsReportsManagerHome extends EJBHome {
    public RfsReportsManager create() throws RemoteException, CreateException;
}
