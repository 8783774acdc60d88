/*
 * EJB home interface; its create() returns TOWaitlistManager remote references.
 */
package com.obritix.ejb.rm.requests.timeoff.waitlist.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TOWaitlistManagerEJBHome extends EJBHome {
	  public TOWaitlistManager create() throws RemoteException, CreateException;
}
