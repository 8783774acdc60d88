/*
 * Home interface through which remote clients obtain an ActivityManager by calling create().
 */
package com.obritix.ejb.bbm.activity.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ActivityManagerHome extends EJBHome {
    ActivityManager create() throws RemoteException, CreateException;
}
