package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.SerializedAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.ejb.rm.util.RmFilterChain;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;

/**
 * Remote contract for shift-bid auctions, their serialization and their shift bidders. Each method
 * declares RemoteException because the bean's remote interface extends this one. The long
 * detailLevel arguments are bit masks that the DAOs test to decide which extra data is loaded.
 */
public interface IShiftBidAuctionManager {

    /**
     * Creates a new Auction.
     * @param auction Auction to create
     * @return ID of newly created auction
     * @throws com.obritix.ejb.bbm.base.BbmCreateException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     * @throws java.rmi.RemoteException
     */
    public ID createAuction(ShiftBidAuction auction) throws BbmCreateException, RmHardValidationException, RemoteException;

    /**
     * Closes the specified Auction.
     * @param auctionID
     * @param isCompleted
     * @throws com.obritix.ejb.bbm.base.BbmUpdateException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     * @throws java.rmi.RemoteException
     */
    public void closeAuction(ID auctionID, boolean isCompleted) throws BbmUpdateException, RmHardValidationException, RemoteException;

    /**
     * reOpen a completed Auction.
     * @param auctionID
     * @throws com.obritix.ejb.bbm.base.BbmUpdateException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     * @throws java.rmi.RemoteException
     */
    public void openAuction(ID auctionID) throws BbmUpdateException, RmHardValidationException, RemoteException;


    /**
     * Delete the specified auctions. Only delete those auctions whose status is unawarded.
     * @param auctionIDs
     * @throws com.obritix.ejb.bbm.base.BbmRemoveException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     * @throws java.rmi.RemoteException
     */
    public void deleteAuctions(Collection auctionIDs) throws BbmRemoveException, RmHardValidationException, RemoteException;

    /**
     * Find all auctions in a Collection of IDs that have a given detail level.
     * @param auctionIDs
     * @param detailLevel
     * @return Collection of ShiftBidAuctions.
     * @throws com.obritix.ejb.bbm.base.BbmFinderException
     * @throws java.rmi.RemoteException
     */
    public Collection getAuctionsByIDs(Collection auctionIDs, long detailLevel) throws BbmFinderException, RemoteException;

    /**
     * Find an auction with a given ID and detail level.
     * @param auctionID
     * @param detailLevel
     * @return ShiftBidAuction
     * @throws com.obritix.ejb.bbm.base.BbmFinderException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     * @throws java.rmi.RemoteException
     */
    public ShiftBidAuction getAuctionByID(ID auctionID, long detailLevel) throws BbmFinderException, RmHardValidationException, RemoteException;

    /**
     * @param empID
     * @param detailLevel
     * @throws com.obritix.ejb.rm.base.RmException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     * @throws java.rmi.RemoteException
     */
    public Collection getAuctionsForManagerEmpID(ID empID, long detailLevel) throws RmException, RmHardValidationException, RemoteException;

    /**
     * @param empID
     * @param detailLevel
     * @throws com.obritix.ejb.rm.base.RmException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     * @throws java.rmi.RemoteException
     */
    public Collection getAuctionsForBidderEmpID(ID empID, long detailLevel) throws RmException, RmHardValidationException, RemoteException;

    /**
     * Update the specified Auction. Only those auctions whose status is unawarded can be
     * concurrently updated. Otherwise MultiUserException is thrown.
     * @param auction
     * @throws com.obritix.ejb.core.base.MultiUserException
     * @throws com.obritix.ejb.bbm.base.BbmUpdateException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     * @throws java.rmi.RemoteException
     */
    public void updateAuction(ShiftBidAuction auction) throws MultiUserException, BbmUpdateException, RmHardValidationException, RemoteException;

    /**
     * Start serialization of the specified Auction asynchronously.
     * This method loads the Auction and adjusted biddable schedules
     * and serializes the Auction. See com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.SerializedAuction
     * for a conceptual overview of the Auction serialization process.
     *
     * If there is already a SerializedAuction for this Auction, that SerializedAuction is deleted.
     *
     * @param auctionID
     * @param actualSchedSIDs adjusted biddable schedule IDs
     * @param barSync
     * @param barWait
     * @throws java.rmi.RemoteException
     * @throws com.obritix.ejb.rm.base.RmException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     */
    public void startAuctionSerialization
    (
        ID auctionID,
        Collection actualSchedSIDs,
        int barSync,
        int barWait
    ) throws RmException, RmHardValidationException, RemoteException;


    /**
     * Stop serialization of the specified Auction.
     * This will remove the SerializedAuction and all corresponding bidders
     * @param auctionID
     * @throws java.rmi.RemoteException
     * @throws com.obritix.ejb.rm.base.RmException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     */
    public void stopAuctionSerialization(ID auctionID) throws RmException, RmHardValidationException, RemoteException;


    /**
     * Returns the SerializedAuction kept for the given auction. It is the counterpart of
     * startAuctionSerialization, which deletes any earlier one before creating the next.
     */
    public SerializedAuction getSerializedAuction(ID auctionID) throws RmException, RmHardValidationException, RemoteException;

    /**
     * Polls for all SerializedAuctions with CurrBidderDeadline in the past.
     * @throws com.obritix.ejb.rm.base.RmException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     * @throws java.rmi.RemoteException
     */
    public void pollSerializedAuctions() throws RmException, RmHardValidationException, RemoteException;

    /**
     * @param scheduleIDs
     * @param shiftBidCampID
     * @param enabledOnly
     * @param detailLevel
     * @throws RmException
     * @throws RmHardValidationException
     * @throws RemoteException
     */
    public Collection getBiddableSchedulesByIDs(Collection scheduleIDs, ID shiftBidCampID, boolean enabledOnly, long detailLevel) throws RmException, RmHardValidationException, RemoteException;

    /**
     *
     * @param spID
     * @param empID
     * @param auctionID
     * @param startDayIndex
     * @param endDayIndex
     * @param doClosure
     * @param detailLevel
     * @param times
     * @throws com.obritix.ejb.rm.base.RmException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     * @throws java.rmi.RemoteException
     */
    public Pair getBiddableSchedulesForAuction(ID spID, ID empID, ID auctionID, int startDayIndex, int endDayIndex, int doClosure, long detailLevel, TimeRange[] times) throws RmException, RmHardValidationException, RemoteException;

    /**
     * Array form of the lookup above. It takes several start/end day index ranges plus an
     * RmFilterChain, where the other overload takes a single start/end pair.
     */
    public Pair getBiddableSchedulesForAuction(ID spID, ID empID, ID auctionID, int[] startDayIndexes, int[] endDayIndexes, int doClosure, long detailLevel, TimeRange[] times, RmFilterChain filterChain) throws RmException, RmHardValidationException, RemoteException;


    /**
     * Writes adjusted biddable schedules back for an auction. MultiUserException is declared, so a
     * concurrent change by another user can reject the update.
     */
    public void updateBiddableSchedulesForAuction(ID auctionID, Collection adjBiddedScheds) throws RmException, MultiUserException, RmHardValidationException, RemoteException;


    /**
     * Get ShiftBidders that bid on a schedule that falls between the given schedule day indexes
     * (inclusive).
     * @param spID
     * @param empID
     * @param doClosure
     * @param startDayIndex
     * @param endDayIndex
     * @param sortOrder
     * @param auctionID
     * @param detailLevel
     * @throws com.obritix.ejb.rm.base.RmException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     * @throws java.rmi.RemoteException
     */
    public Pair getShiftBiddersForAuction(ID spID, ID empID, boolean doClosure, int startDayIndex, int endDayIndex,int sortOrder, ID auctionID, long detailLevel) throws RmException, RmHardValidationException, RemoteException;


    /**
     * Returns the next lowest (seniority) ShiftBidder after the current lowest seniority is reached
     * based on the specified current ShiftBidder list. If null is passed in as the current ShiftBidders
     * the lowest shiftbidder is returned. If all lower bidders have bid, a shiftBidder whose status not equal to NOTBID is returned.
     * If all shiftBidders have bid, an empty list is returned.
     * @param auctionID
     * @param currShiftBidders
     * @param detailLevel
     * @throws com.obritix.ejb.rm.base.RmException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     * @throws java.rmi.RemoteException
     */
    public Collection getNextShiftBidders(ID auctionID, Collection currShiftBidders, long detailLevel) throws RmException, RmHardValidationException, RemoteException;


    /**
     * Returns the ShiftBidder of the given employee in the given auction.
     * @param auctionID
     * @param empID
     * @param detailLevel
     * @throws com.obritix.ejb.rm.base.RmException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     * @throws java.rmi.RemoteException
     */
    public ShiftBidder getShiftBidderForEmpID(ID auctionID, ID empID, long detailLevel) throws RmException, RmHardValidationException, RemoteException;

    /**
     * Returns the basic ShiftBidders of the given employee in the given auctions.
     * @param empID
     * @param auctionIDs
     * @throws RmException
     * @throws RemoteException
     */
    public Collection<ShiftBidder> getBasicShiftBidderForEmpAndAuctions(ID empID, Collection<ID> auctionIDs)throws RmException, RemoteException;

    /**
     * Returns the ShiftBidder with the given ID.
     * @param shiftBidderID
     * @param detailLevel
     * @throws com.obritix.ejb.rm.base.RmException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     * @throws java.rmi.RemoteException
     */
    public ShiftBidder getShiftBidderByID(ID shiftBidderID, long detailLevel) throws RmException, RmHardValidationException, RemoteException;

    /**
     * Updates the specified ShiftBidders.
     * @param auctionID
     * @param shiftBidders
     * @throws com.obritix.ejb.rm.base.RmException
     * @throws com.obritix.ejb.core.base.MultiUserException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     * @throws java.rmi.RemoteException
     */
    public void updateShiftBiddersForAuction(ID auctionID, Collection shiftBidders) throws RmException, MultiUserException, RmHardValidationException, RemoteException;


    /**
     * Adding shiftbidders to an auction.
     * @param auctionID
     * @param shiftBidders
     * @param auditTrailUpdateOfSchedsTime
     * @throws com.obritix.ejb.rm.base.RmException
     * @throws com.obritix.ejb.core.base.MultiUserException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     * @throws java.rmi.RemoteException
     */
    public void addShiftBiddersToAuction(ID auctionID, Collection shiftBidders, Date auditTrailUpdateOfSchedsTime) throws RmException, MultiUserException, RmHardValidationException, RemoteException;

    /**
     * Remove shiftbidders from auction.
     *
     * @param auctionID
     * @param shiftBidders
     * @throws com.obritix.ejb.rm.base.RmException
     * @throws com.obritix.ejb.core.base.MultiUserException
     * @throws com.obritix.ejb.rm.base.RmHardValidationException
     * @throws java.rmi.RemoteException
     */
    public void removeShiftBiddersFromAuction(ID auctionID, Collection shiftBidders) throws RmException, MultiUserException, RmHardValidationException, RemoteException;

    //---------------------------------------------------------------------------------
    // SYNCHRONIZING AUCTIONS WITH SCHEDULE CHANGES MADE OUTSIDE THE AUCTION
    //---------------------------------------------------------------------------------
    public void scanForPhantomSchedChangesAndSynchWithAuction(ID auctionID) throws RmException, RmHardValidationException, RemoteException;
    /**
     * Campaign-wide form of the phantom-change scan: it takes a campaign ID, not an auction ID,
     * and works from the audit trail.
     */
    public void scanAuditTrailForPhantomSchedChangesAndSynchWithAuction(ID campaignID) throws RmHardValidationException, RmException, RemoteException;
    //---------------------------------------------------------------------------------
    //   Adding and removing shiftbidders
    //---------------------------------------------------------------------------------
    public void checkForAddedOrDeletedShiftBidders(ID shiftBidAuctionID) throws RmHardValidationException, RmException, RemoteException;

}
