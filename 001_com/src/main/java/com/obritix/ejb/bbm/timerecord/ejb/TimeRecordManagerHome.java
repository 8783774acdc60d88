/*
 * Home interface through which clients obtain a TimeRecordManager remote bean with the no-argument
 * create method.
 */
package com.obritix.ejb.bbm.timerecord.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TimeRecordManagerHome extends EJBHome {
    public TimeRecordManager create() throws RemoteException,CreateException;
}
