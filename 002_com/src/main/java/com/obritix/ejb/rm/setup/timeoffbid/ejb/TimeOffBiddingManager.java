/*
 * Declares the remote operations a client uses to manage time-off bids: creating, updating and
 * deleting bids, adding and removing bidders, and reading bids, bidders and bid activities.
 * Because it extends EJBObject it is an EJB remote interface, and every method declares
 * RemoteException; most also declare a finder, create, update or remove exception. The bidder
 * retrieval methods take organization lists, a sort column and a direction, shaped like the
 * parameters of the TimeOffBidderDAO finders.
 */
package com.obritix.ejb.rm.setup.timeoffbid.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidEmployee;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidder;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

public interface TimeOffBiddingManager extends EJBObject {
  /** Time off bid crud operations */
    public ID createTimeOffBid(TimeOffBid aq, Collection<ID> orgIDs)
    throws BbmCreateException, RmHardValidationException, RemoteException;

    /**
     * Takes the same organization list as createTimeOffBid alongside the bid.
     */
    public void updateTimeOffBid(TimeOffBid aq, Collection<ID> orgIDs)
    throws BbmUpdateException, RmHardValidationException, RemoteException;

    public void deleteTimeOffBidsByIds(Collection<ID> aqids)
    throws BbmRemoveException, RemoteException;

    /**
     * Returns a List of IDs for a Collection of bidders and may also throw BbmFinderException, not
     * only a create failure.
     */
    public List<ID> createTimeOffBidders(ID aqid, Collection<TimeOffBidder> bidders)
    throws BbmCreateException, BbmFinderException, RemoteException;

    public void deleteTimeOffBidders(ID aqid, Collection<ID> employeeIds)
    throws BbmRemoveException, BbmFinderException, RemoteException;

    public boolean checkHaveTimeOffBidRequestPending(ID aqid)
    throws BbmFinderException, RemoteException;

    public TimeOffBid getTimeOffBidByID(ID aqid)
    throws BbmFinderException, RemoteException;

    /** Time off bid retrieval methods */
    public Collection<TimeOffBid> getTimeOffBidsForOrgIDs(Collection<ID> orgIDs) 
    throws BbmFinderException, RemoteException;

    /**
     * This overload adds activesOnly and includeClosed flags to the organization filter.
     */
    public Collection<TimeOffBid> getTimeOffBidsForOrgIDs(Collection<ID> orgIDs, boolean activesOnly, boolean includeClosed)
    throws BbmFinderException, RemoteException;

    /** Bidder retrieval methods */
    public Pair<Collection<ID>, Collection<TimeOffBidder>> getTimeOffBiddersForBidID(ID aqid,
        Collection<ID> orgIDs, int colSort, int ascending, int numRowsPerPage)
        throws BbmFinderException, RemoteException;

    /**
     * Shaped like the DAO's getNextTimeOffBiddersForBidIDAndEmployeeIDs: bid, employee ids,
     * organization ids, sort column and direction.
     */
    public Collection<TimeOffBidder> getNextTimeOffBidders(ID tob, Collection<ID> employeeIds,
                                   Collection<ID> orgIds, int colSort, int ascending)
                                   throws BbmFinderException, RemoteException;

    public Collection<TimeOffBidder> getWaitingTimeOffBiddersForBid(ID tob, Collection<ID> orgIds)
            throws BbmFinderException, RemoteException;

    public Collection<TimeOffBidder> getWaitingTimeOffBiddersForBidIDAndEmployeeIDs(ID aqid, Collection<ID> employeeIds,
                                            Collection<ID> orgIds)
      throws BbmFinderException, RemoteException;

    /**
     * Like getTimeOffBiddersForBidID but with an employee id list added; both return a Pair of an
     * ID collection and a bidder collection and take a rows-per-page count.
     */
    public Pair<Collection<ID>, Collection<TimeOffBidder>> getTimeOffBiddersForBidIDAndEmployeeIDs(ID tob,
                   Collection<ID> employeeIds, Collection<ID> orgIds,
                   int colSort, int ascending, int numRowsPerPage)
      throws BbmFinderException, RemoteException;

    //Actions
    public Collection<TimeOffBidder> addToBid(ID aqid, Collection<ID> employeeIds)
    throws BbmFinderException, RemoteException;

    /**
     * Declares no checked exception other than RemoteException, and returns TimeOffBidEmployee
     * objects, the same type it receives.
     */
    public Collection<TimeOffBidEmployee> assignMaxApprovedTimeToBidder(Collection<TimeOffBidEmployee>  bidders)
    throws RemoteException;

    /**
     * Takes the same bid id and employee ids as deleteTimeOffBidders, but declares only
     * BbmRemoveException besides RemoteException.
     */
    public void removeFromBid(ID aqid, Collection<ID> employeeIds)
    throws BbmRemoveException, RemoteException;

    //Bid Helper methods
    public Collection<ID> getActivityIDsByBidId(ID aqid) 
    throws BbmFinderException, RemoteException;

    /**
     * Returns a map keyed by activity ID with a String value for each.
     */
    public Map<ID, String> getActivityIDNamesInBidsByOrgIds(Collection<ID> orgIDs)
    throws BbmFinderException, RemoteException;

    public Collection<TimeOffBid> getTimeOffBidsEmpIdAssigned(ID employeeid)
    throws BbmFinderException, RemoteException;

    public Collection<ID> getBidActivityIds(ID aqid)
    throws BbmFinderException, RemoteException;
}
