package com.obritix.ejb.bbm.timezone.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface TimeZoneManagerEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the TimeZoneManager bean.
     */
    public TimeZoneManager create() throws RemoteException, CreateException;
}
