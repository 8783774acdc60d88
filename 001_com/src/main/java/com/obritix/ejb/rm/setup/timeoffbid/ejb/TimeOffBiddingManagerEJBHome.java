/*
 * Declares the EJB home interface that clients call to obtain remote TimeOffBiddingManager session
 * façade references.
 */
package com.obritix.ejb.rm.setup.timeoffbid.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for the TimeOffBiddingManager bean.
 */
public interface TimeOffBiddingManagerEJBHome extends EJBHome {
	/**
	 * Returns a new remote bean reference; creation failures surface as CreateException or
	 * RemoteException.
	 */
	public TimeOffBiddingManager create() throws RemoteException, CreateException;
}
