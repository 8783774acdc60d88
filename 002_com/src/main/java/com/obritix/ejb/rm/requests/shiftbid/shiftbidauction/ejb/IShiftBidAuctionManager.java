package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.SerializedAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BidOptionRow;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleRow;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.ejb.rm.util.RmFilterChain;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The shift Bidding Manager.
 * 
 * The API for creating and managing auctions.
 */

public interface IShiftBidAuctionManager {

	/**
	 * Create a ShiftBidAuction.
	 * 
	 * Methods for creating auctions
	 * 
	 * @param auction
	 *            - auction to create
	 * @return The ID of the new auction.
	 */
	public ID createAuction(ShiftBidAuction auction) throws BbmCreateException, RmHardValidationException,
			RemoteException;

	/**
	 * The closed flag is passed through; its effect is decided by the implementation.
	 */
	public void closeAuction(ID auctionID, boolean closed) throws BbmUpdateException, RmHardValidationException,
			RemoteException;

	public void openAuction(ID auctionID) throws BbmUpdateException, RmHardValidationException, RemoteException;

	/**
	 * Methods for managing auctions
	 */

	/**
	 * Delete a Set of auctions.
	 * 
	 * @param auctionIDs
	 *            - IDs of the auctions to delete.
	 */
	public void deleteAuctions(Collection auctionIDs) throws BbmRemoveException, RmHardValidationException,
			RemoteException;

	/**
	 * Get the ShiftBidAuctions for the given IDs.
	 * 
	 * @param auctionIDs
	 * @param asOfTime
	 *            - The time this call was initiated.
	 * 
	 * @return Collection (of ShiftBidAuctions)
	 */
	public Collection getAuctionsByIDs(Collection auctionIDs, long asOfTime) throws BbmFinderException, RemoteException;

	public ShiftBidAuction getAuctionByID(ID auctionID, long asOfTime) throws BbmFinderException,
			RmHardValidationException, RemoteException;

	/**
	 * Get all ShiftBidAuctions for a given managerEmpID
	 */
	public Collection getAuctionsForManagerEmpID(ID managerEmpID, long asOfTime) throws RmException,
			RmHardValidationException, RemoteException;

	/**
	 * Get all ShiftBidAuctions for a given bidderEmpID
	 */
	public Collection getAuctionsForBidderEmpID(ID bidderEmpID, long asOfTime) throws RmException,
			RmHardValidationException, RemoteException;

	/**
	 * Update the stored auction with the incoming auction.
	 * 
	 * @param auction
	 */
	public void updateAuction(ShiftBidAuction auction) throws MultiUserException, BbmUpdateException,
			RmHardValidationException, RemoteException;

	/**
	 * Serialized auctions run bidders in turn; both time arguments are in minutes.
	 */
	public void startAuctionSerialization(ID activeAuctionID, Collection shiftBiddersIDs, int auctionTimeoutMinutes,
			int minutesToTimeout) throws RmException, RmHardValidationException, RemoteException;

	public void stopAuctionSerialization(ID activeAuctionID) throws RmException, RmHardValidationException,
			RemoteException;

	public SerializedAuction getSerializedAuction(ID activeAuctionID) throws RmException, RmHardValidationException,
			RemoteException;

	/**
	 * Checks running serialized auctions; no arguments, so it acts on every one.
	 */
	public void pollSerializedAuctions() throws RmException, RmHardValidationException, RemoteException;

	/**
	 * Returns template names for the given IDs, read per employee type when byEmployeeType is set.
	 */
	public List<String> getTemplateNames(ID employeeID, Collection<ID> ids, ID empLoginID, boolean byEmployeeType)
			throws RemoteException;

	/**
	 * The first list holds every ID that passed the filter, in sort order; the second holds only
	 * the first page of rows.
	 */
	public Pair<List<ID>, List<BidOptionRow>> getBidOptionsForBidder(
			BiddableSchedulesForAuctionParameter param) throws RemoteException;

	/**
	 * Same pairing as above, with rows limited to what the given main employee can see.
	 */
	public Pair<List<ID>, List<BiddableScheduleRow>> getBiddableScheduleRowsForAuction(
			BiddableSchedulesForAuctionParameter param, ID mainEmployeeID) throws RemoteException;

	/**
	 * Loads rows for IDs taken from an earlier paged call, to fill later pages.
	 */
	public List<BiddableScheduleRow> getBiddableScheduleRows(Collection<ID> biddableScheduleIDs)
			throws RemoteException;

	/**
	 * Loads bid option rows for IDs taken from an earlier paged call, scoped to one auction and
	 * bidder.
	 */
	public List<BidOptionRow> getBidOptionsRows(ID auctionID, ID bidderID, Collection<ID> bidOptionIDs)
			throws RemoteException;

	public Collection<ShiftAssignment> getShiftAssignments(Collection<ID> shiftAssignmentIDs) throws RemoteException;

	/**
	 * Only the description types named in descrTypesEdited are meant to be written, together with
	 * the bonus.
	 */
	public void updateBonusAndDescriptions(Collection<BiddableSchedule> biddableSchedules, Set<ID> descrTypesEdited)
			throws RemoteException;

	/**
	 * Used to get ShiftBidder's for an Auction/Organization pair.
	 * 
	 * @param auctionID
	 * @param organizationID
	 * @param includeAll
	 * @param startIndex
	 * @param maxRows
	 * @param sortBy
	 * @param asOfTime
	 */
	public Pair getShiftBiddersForAuction(ID auctionID, ID organizationID, boolean includeAll, int startIndex,
			int maxRows, int sortBy, ID mainEmployeeID, long asOfTime) throws RmException, RmHardValidationException,
			RemoteException;

	/**
	 * Used to get ShiftBidder's for an Auction/Organization pair.
	 * 
	 * @param auctionID
	 * @param organizationID
	 * @param includeAll
	 * @param startIndex
	 * @param maxRows
	 * @param sortBy
	 * @param asOfTime
	 */
	public Pair<List<ID>, List<ShiftBidder>> getShiftBiddersForAuction(ID auctionID, ID organizationID,
			boolean includeAll, int startIndex, int maxRows, int sortBy, ID mainEmployeeID, long asOfTime,
			boolean bReportMode) throws RmException, RmHardValidationException, RemoteException;

	/**
	 * This returns the next level of ShiftBidders for each ShiftBidder passed
	 * in.
	 */
	public Collection getNextShiftBidders(ID auctionID, Collection shiftBidderIDs, long asOfTime) throws RmException,
			RmHardValidationException, RemoteException;

	/**
	 * Looks up the bidder of one employee in one auction at the given time.
	 */
	public ShiftBidder getShiftBidderForEmpID(ID auctionID, ID employeeID, long asOfTime) throws RmException,
			RmHardValidationException, RemoteException;

	/**
	 * Returns a basic bidder per listed auction for one employee, with no as-of time.
	 */
	public Collection<ShiftBidder> getBasicShiftBidderForEmpAndAuctions(ID employeeID, Collection<ID> auctionIds)
			throws RmException, RemoteException;

	/**
	 * Get the ShiftBidder with the given ID.
	 * 
	 * @param shiftBidderID
	 * @param asOfTime
	 */
	public ShiftBidder getShiftBidderByID(ID shiftBidderID, long asOfTime) throws RmException,
			RmHardValidationException, RemoteException;

	/**
	 * Writes changes to bidders already in the auction; concurrent edits can raise
	 * MultiUserException.
	 */
	public void updateShiftBiddersForAuction(ID auctionID, Collection shiftBidders) throws RmException,
			MultiUserException, RmHardValidationException, RemoteException;

	/**
	 * asOfDate is the date the new bidders are read as of.
	 */
	public void addShiftBiddersToAuction(ID auctionID, Collection shiftBiddersData, Date asOfDate) throws RmException,
			MultiUserException, RmHardValidationException, RemoteException;

	public void removeShiftBiddersFromAuction(ID auctionID, Collection shiftBidderIDs) throws RmException,
			MultiUserException, RmHardValidationException, RemoteException;

	/**
	 * Declared to throw Exception, so callers must handle any checked exception.
	 */
	public Collection<EmployeeType> getEmployeeTypeForSPBySID(ID sid) throws Exception, BbmFinderException,
			RemoteException;

	public Collection<StringsPair> getAuctionNamesInGiveOrgIds(Collection<ID> orgIDs) throws BbmFinderException,
			RemoteException;

	public ShiftAssignment getBiddableShiftAssignment(ID biddableScheduleID) throws RemoteException;

	public List<ID> getSkillIdsForBiddableSchedule(ID biddableScheduleID) throws RemoteException;

	/**
	 * Returns a map of string results; with updateAutomatically false the schedules are only
	 * compared, as the flag's name implies.
	 */
	public Map<String, String> resynchronizeAuctionSchedules(ID auctionID, boolean updateAutomatically)
			throws RemoteException;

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
