/*
 * EJB home whose create returns a TrackingManager remote object.
 */
package com.obritix.ejb.bbm.pulse.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TrackingManagerHome extends EJBHome {
    public TrackingManager create() throws RemoteException, CreateException;
}
