/*
 * Home interface that clients look up first, then call create() on to get a WorkRuleManager remote
 * reference.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */

public interface WorkRuleManagerHome extends EJBHome {
	/**
	 * CreateException signals the bean could not be created; RemoteException covers transport
	 * failures.
	 */
	public WorkRuleManager create() throws RemoteException, CreateException;
}
