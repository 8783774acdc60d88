package com.obritix.ejb.bbm.schedulelock.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the schedule lock manager bean. Provides the method for
 * creating the bean.
 */

public interface ScheduleLockManagerEJBHome extends EJBHome {
	/**
	 * Creates a remote schedule lock manager; the bean keeps no state between calls.
	 */
	public ScheduleLockManager create() throws RemoteException,
			CreateException;
}
