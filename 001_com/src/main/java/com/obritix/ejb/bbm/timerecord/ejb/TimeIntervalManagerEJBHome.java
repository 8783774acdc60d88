package com.obritix.ejb.bbm.timerecord.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface TimeIntervalManagerEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the TimeIntervalManager bean.
     */
    public TimeIntervalManager create() throws RemoteException, CreateException;
}
