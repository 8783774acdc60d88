/*
 * Home interface whose no-argument create returns a remote CustShiftReqMgr for clients.
 */
package com.obritix.ejb.rm.requests.custshift.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CustShiftReqMgrEJBHome extends EJBHome {
	CustShiftReqMgr create() throws RemoteException, CreateException;
}
