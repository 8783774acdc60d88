package com.obritix.ejb.bbm.timerecord.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface TimeTrackingManagerEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the TimeTrackingManager bean.
     */
    public TimeTrackingManager create() throws RemoteException, CreateException;
}
