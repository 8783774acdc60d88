package com.obritix.ejb.bbm.audit.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface EventAuditTrailManagerEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the EventAuditTrailManager bean.
     */
    public EventAuditTrailManager create() throws RemoteException, CreateException;
}
