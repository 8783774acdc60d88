package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb;

import javax.ejb.EJBObject;

/**
 * Remote interface for Enterprise Bean: ShiftBidAuctionManager
 */
public interface ShiftBidAuctionManager extends EJBObject, IShiftBidAuctionManager
{
}
