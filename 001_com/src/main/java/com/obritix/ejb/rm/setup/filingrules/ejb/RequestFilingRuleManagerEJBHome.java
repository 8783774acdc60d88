package com.obritix.ejb.rm.setup.filingrules.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home definition for the RequestFilingRuleManager session bean. 
 *
 */
public interface RequestFilingRuleManagerEJBHome extends EJBHome {

	/**
	 * Returns a new RequestFilingRuleManager session reference.
	 */
	public RequestFilingRuleManager create() throws RemoteException, CreateException;
}
