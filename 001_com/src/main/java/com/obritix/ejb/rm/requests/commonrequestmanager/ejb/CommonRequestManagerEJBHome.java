/*
 * EJB home whose create call gives clients a CommonRequestManager remote reference, or throws
 * CreateException or RemoteException.
 */
package com.obritix.ejb.rm.requests.commonrequestmanager.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CommonRequestManagerEJBHome extends EJBHome {
    public CommonRequestManager create () throws RemoteException, CreateException;
}
