/*
 * EJB home interface whose create method gives clients a ShiftBidAuctionManager remote reference
 * for reaching the auction operations.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for Enterprise Bean: ShiftBidAuctionManager
 */
public interface ShiftBidAuctionManagerEJBHome extends EJBHome
{

    public ShiftBidAuctionManager create() throws RemoteException, CreateException;

}
