/*
 * Remote EJB interface for shift bid auctions. Clients can create an auction and get back its ID,
 * fetch an auction by ID, update an auction, or delete a collection of IDs in one call. Every
 * method can throw RemoteException, and an update can also throw MultiUserException.
 */
package com.obritix.ejb.rm.shiftbidfacade.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

public interface ShiftBidFacade extends EJBObject
{
    public ID createShiftBidAuction(ShiftBidAuction shiftbidauction) throws BbmCreateException, RemoteException;
	/**
	 * ids is a raw Collection, so the signature does not fix its element type.
	 */
	public void deleteShiftBidAuctions(Collection ids) throws BbmRemoveException, RemoteException;
    public ShiftBidAuction findShiftBidAuctionById(ID shiftbidauctionId) throws BbmFinderException, RemoteException;
	public void updateShiftBidAuction(ShiftBidAuction objValue) throws MultiUserException, BbmUpdateException, RemoteException;

}
