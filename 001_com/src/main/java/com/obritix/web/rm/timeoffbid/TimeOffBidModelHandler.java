package com.obritix.web.rm.timeoffbid;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidEmployee;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidder;
import com.obritix.web.core.base.ModelHandler;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

public class TimeOffBidModelHandler extends ModelHandler
{
    /**
     * Creates a new time off bid
     * @param timeOffBid TimeOffBid object.
     * @param orgIds Collection of Organization Ids
     * @return  the ID of the created time off bid.
     * @throws BbmCreateException
     * @throws RmHardValidationException
     * @throws RemoteException
     */
    public static ID createTimeOffBid(TimeOffBid timeOffBid, Collection<ID> orgIds)
    throws BbmCreateException, RmHardValidationException, RemoteException
    {
        return RmManagerFactory.getInstance().getTimeOffBiddingManager().createTimeOffBid(timeOffBid, orgIds);
    }

    /**
     * Update a time off bid
     * @param timeOffBid TimeOff bid object
     * @param orgIds Collection of Organization Ids
     * @throws BbmUpdateException
     * @throws BbmCreateException
     * @throws RmHardValidationException
     * @throws RemoteException
     */
    public static void updateTimeOffBid(TimeOffBid timeOffBid, Collection<ID> orgIds)
    throws BbmUpdateException, BbmCreateException, RmHardValidationException, RemoteException
    {
        RmManagerFactory.getInstance().getTimeOffBiddingManager().updateTimeOffBid(timeOffBid, orgIds);
    }

    /**
     * Delete a time off bid
     * @param timeOffBidId Id of the time off bid to delete
     * @throws RemoteException
     * @throws BbmCreateException
     * @throws BbmRemoveException
     */
    public static void deleteTimeOffBidById(ID timeOffBidId)
    throws RemoteException, BbmCreateException, BbmRemoveException
    {
        RmManagerFactory.getInstance().getTimeOffBiddingManager().deleteTimeOffBidById(timeOffBidId);
    }

    /**
     * Get a time off bid
     * @param timeOffBidId Id of the Time Off Bid
     * @return the Time off Bid
     * @throws BbmFinderException
     * @throws RemoteException
     * @throws BbmCreateException
     */
    public static TimeOffBid getTimeOffBidByID(ID timeOffBidId)
    throws BbmFinderException, RemoteException, BbmCreateException
    {
        return RmManagerFactory.getInstance().getTimeOffBiddingManager().getTimeOffBidByID(timeOffBidId);
    }

    /**
     * Gets all time off bids for organizations
     * @param orgIds Collection of Organization IDs
     * @return Collection of Time off Bids
     * @throws BbmFinderException
     * @throws BbmCreateException
     * @throws RemoteException
     */
    public static Collection<TimeOffBid> getTimeOffBidsForOrgIDs(Collection<ID> orgIds)
    throws BbmFinderException, BbmCreateException, RemoteException
    {
        return RmManagerFactory.getInstance().getTimeOffBiddingManager().getTimeOffBidsForOrgIDs(orgIds);
    }

    /**
     * Gets all time off bids for organizations, optionally ordered
     * @param orgIds Collection of Organization IDs
     * @param needOrdered whether the result should be ordered
     * @param isAscending whether the order is ascending
     * @return Collection of Time off Bids
     * @throws BbmFinderException
     * @throws BbmCreateException
     * @throws RemoteException
     */
    public static Collection<TimeOffBid> getTimeOffBidsForOrgIDs(
        Collection<ID> orgIds, boolean needOrdered, boolean isAscending)
    throws BbmFinderException, BbmCreateException, RemoteException
    {
        return RmManagerFactory.getInstance().getTimeOffBiddingManager().getTimeOffBidsForOrgIDs(
            orgIds, needOrdered, isAscending);
    }

    /**
     * Gets the list of time off types for an organisation
     * @param orgID Id of the Organisation
     * @return Collection of Activities
     * @throws BbmFinderException
     * @throws BbmCreateException
     * @throws RemoteException
     * @throws BbmException
     */
    public static Collection<Activity> getTimeOffTypes(ID orgID)
    throws BbmFinderException, BbmCreateException, RemoteException, BbmException
    {
        return RmManagerFactory.getInstance().getTimeOffRequestManager().getTimeOffTypes(orgID);
    }

    /**
     * Asks the bidding manager whether this bid still has a pending request, and passes its answer
     * straight through.
     */
    public static boolean checkHaveTimeOffBidRequestPending(ID timeOffBidId)
    throws BbmFinderException, RemoteException, BbmCreateException
    {
        return RmManagerFactory.getInstance().getTimeOffBiddingManager().checkHaveTimeOffBidRequestPending(timeOffBidId);
    }

    /**
     * Gets bidders for a time off bid
     * @param bid Id of the Time Off Bid
     * @param orgIDs Collection of Organization Ids
     * @param sortColumn Column for sorting
     * @param isSortAscending Sort ascending or not
     * @param pageSize Page size for pagination
     * @return Pair (Collection of Bidder Ids, Collection of Time Off Bidders)
     * @throws BbmFinderException
     * @throws BbmCreateException
     * @throws RemoteException
     */
    public static Pair<Collection<ID>, Collection<TimeOffBidder>> getTimeOffBiddersForBidID(
        ID bid, Collection<ID> orgIDs, String sortColumn, boolean isSortAscending, int pageSize)
    throws BbmFinderException, BbmCreateException, RemoteException
    {
        // The manager expects numeric codes: sort order 0 is ascending and 1 is descending. When
        // no sort column is given, column 1 is used.
        int iSortOrder = isSortAscending ? 0 : 1;
        // A non-empty sortColumn must be an integer string; otherwise Integer.parseInt throws
        // NumberFormatException to the caller, which is not one of the declared checked
        // exceptions.
        int iSortColumn = StringUtil.isEmpty(sortColumn) ? 1 : Integer.parseInt(sortColumn);
        return RmManagerFactory.getInstance().getTimeOffBiddingManager().getTimeOffBiddersForBidID(
            bid, orgIDs, iSortColumn, iSortOrder, pageSize
        );
    }

    /**
     * Get bidders for a time off bid and a collection of employee ids
     * @param bid Id of the Time Off Bid
     * @param employeeIDs Collection of Employee Ids
     * @param orgIDs Collection of Organization Ids
     * @param sortColumn Column for sorting
     * @param isSortAscending Sort ascending or not
     * @param pageSize Page size for pagination
     * @return Pair (Collection of Bidder Ids, Collection of Time Off Bidders)
     * @throws BbmFinderException
     * @throws BbmCreateException
     * @throws RemoteException
     */
    public static Pair<Collection<ID>, Collection<TimeOffBidder>> getTimeOffBiddersForBidIDAndEmployeeIDs(
        ID bid, Collection<ID> employeeIDs, Collection<ID> orgIDs,
        String sortColumn, boolean isSortAscending, int pageSize)
    throws BbmFinderException, BbmCreateException, RemoteException
    {
        // Uses the same conversion as getTimeOffBiddersForBidID: order 0 or 1, default column 1,
        // and a non-numeric column throws NumberFormatException.
        int iSortOrder = isSortAscending ? 0 : 1;
        int iSortColumn = StringUtil.isEmpty(sortColumn) ? 1 : Integer.parseInt(sortColumn);

        return RmManagerFactory.getInstance().getTimeOffBiddingManager().getTimeOffBiddersForBidIDAndEmployeeIDs(
            bid, employeeIDs, orgIDs, iSortColumn, iSortOrder, pageSize
        );
    }

    /**
     * Fetches the bidders that come after the given ones, sorted the same way as the paged lists.
     * Sort arguments are converted exactly as in the other list methods.
     */
    public static Collection<TimeOffBidder> getNextTimeOffBidders(
        ID bid, Collection<ID> bidders, Collection<ID> orgIDs,
        String sortColumn, boolean isSortAscending)
    throws BbmFinderException, BbmCreateException, RemoteException
    {
        // Order 0 is ascending and 1 is descending; an empty column defaults to 1.
        int iSortOrder = isSortAscending ? 0 : 1;
        int iSortColumn = StringUtil.isEmpty(sortColumn) ? 1 : Integer.parseInt(sortColumn);
        return RmManagerFactory.getInstance().getTimeOffBiddingManager().getNextTimeOffBidders(
            bid, bidders, orgIDs, iSortColumn, iSortOrder
        );
    }

    /**
     * Returns only the waiting bidders in the bid within the given organizations. The add-to-bid
     * action draws its candidates from this list.
     */
    public static Collection<TimeOffBidder> getWaitingTimeOffBiddersForBid(
        ID bid, Collection<ID> orgIDs)
    throws BbmFinderException, BbmCreateException, RemoteException
    {
        return RmManagerFactory.getInstance().getTimeOffBiddingManager().getWaitingTimeOffBiddersForBid(bid, orgIDs);
    }

    public static Collection<TimeOffBidder> getWaitingTimeOffBiddersForBidIDAndEmployeeIDs(
        ID bid, Collection<ID> employeeIDs, Collection<ID> orgIDs)
    throws BbmFinderException, BbmCreateException, RemoteException
    {
        return RmManagerFactory.getInstance().getTimeOffBiddingManager().getWaitingTimeOffBiddersForBidIDAndEmployeeIDs(
            bid, employeeIDs, orgIDs
        );
    }

    /**
     * Returns the manager's result unchanged; the add-to-bid action shows a false result as the
     * employee already being in the bid.
     */
    public static boolean addToBid(ID bidID, Collection<ID> bidders)
    throws BbmCreateException, BbmFinderException, RemoteException
    {
        return RmManagerFactory.getInstance().getTimeOffBiddingManager().addToBid(bidID, bidders);
    }

    public static void removeFromBid(ID bidID, Collection<ID> bidders)
    throws BbmCreateException, BbmRemoveException, BbmFinderException, RemoteException
    {
        RmManagerFactory.getInstance().getTimeOffBiddingManager().removeFromBid(bidID, bidders);
    }

    /**
     * Passes the employees to the manager and returns the collection it gives back.
     */
    public static Collection<TimeOffBidEmployee> assignMaxApprovedTimeToBidder(
        Collection<TimeOffBidEmployee> employees) throws BbmCreateException, RemoteException
    {
        return RmManagerFactory.getInstance().getTimeOffBiddingManager().assignMaxApprovedTimeToBidder(employees);
    }

    public static Collection<ID> getActivityIDsByBidId(ID bidId)
    throws BbmException, BbmFinderException, RemoteException
    {
        return RmManagerFactory.getInstance().getTimeOffBiddingManager().getActivityIDsByBidId(bidId);
    }

    public static Map<ID, String> getActivityIDNamesInBidsByOrgIds(Collection<ID> orgIds)
    throws BbmFinderException, BbmCreateException, RemoteException
    {
        return RmManagerFactory.getInstance().getTimeOffBiddingManager().getActivityIDNamesInBidsByOrgIds(orgIds);
    }
}
