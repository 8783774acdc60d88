/*
 * Home interface whose no-argument create returns a ShiftBidFacade reference or throws
 * CreateException.
 */
package com.obritix.ejb.rm.shiftbidfacade.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ShiftBidFacadeHome extends EJBHome
{
	public ShiftBidFacade create() throws RemoteException, CreateException;
    }
