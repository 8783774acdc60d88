package com.obritix.ejb.rm.requests.swap.posting.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * The home interface used to create and access the shift swap posting manager
 * EJB.
 *  
 */
public interface ShiftSwapPostingManagerEJBHome extends EJBHome {
	/**
	 * Returns the remote manager bean; failures surface as RemoteException or CreateException.
	 */
	public ShiftSwapPostingManager create()
			throws RemoteException, CreateException;
}
