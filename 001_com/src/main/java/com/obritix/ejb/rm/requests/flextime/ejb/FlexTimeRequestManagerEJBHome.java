package com.obritix.ejb.rm.requests.flextime.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface used to create the remote flex-time manager; create throws CreateException when
 * the bean cannot be created.
 */
public interface FlexTimeRequestManagerEJBHome extends EJBHome {

    /**
     * Access to the EJB through its remote interface.
     */
    FlexTimeRequestManager create() throws RemoteException, CreateException;

}
