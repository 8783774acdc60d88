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

/**
 * TimeOffBiddingManager Session Façade pattern interface.
 * The Session Façade pattern is used to insulate business services from direct changes due to client modifications. 
 * This pattern results in a coarse-grained service to encapsulate each subsystem's details.
 */
@SuppressWarnings("unchecked")
public interface TimeOffBiddingManager extends EJBObject {
	/**
	 * Creates a time off bid.
	 *
	 * @param timeOffBid  time off bid 
	 * @param activities  activity IDs
	 * @return ID  time off bid ID
	 */
	public ID createTimeOffBid(TimeOffBid timeOffBid,Collection<ID> activities) 
		throws BbmCreateException,RmHardValidationException, RemoteException;
	
	/**
	 * Updates a time off bid.
	 *
	 * @param timeOffBid  time off bid 
	 * @param activities  activity IDs
	 * @throws BbmUpdateException
	 * @throws RmHardValidationException
	 * @throws RemoteException
	 */
	public void updateTimeOffBid(TimeOffBid timeOffBid,Collection<ID> activities) 
		throws BbmUpdateException,RmHardValidationException, RemoteException;
	
	/**
	 * Deletes a time off bid with the given ID. 
	 *
	 * @param timeOffBidID time off bid ID
	 * @throws BbmRemoveException
	 * @throws RemoteException
	 */
    public void deleteTimeOffBidById(ID timeOffBidID) 
    	throws BbmRemoveException, RemoteException;
    
	/**
     * Adds the given persons as time off bidders to the given time off bid.
	 * Persons (their employee objects) who's requests do not fall within the time off bid 
	 * period will not be added as time off bidders to the time off bid.
	 *
     * @param timeOffBidID  time off bid ID
     * @param timeOffBidders collection of time off bidders
     * @return Collection of time off bidder IDs for the new time off bidders 
     * @throws BbmCreateException
     * @throws BbmFinderException
     * @throws RemoteException
     */	
	public List<ID> createTimeOffBidders(ID timeOffBidID, Collection<TimeOffBidder> timeOffBidders) 
		throws BbmCreateException, BbmFinderException, RemoteException; 

	/**
     * Remove the given timeOffBiddders and the corresponding employees from the given time off bid.
     * As the time off bidders are removed so are the employees associated with the time off bidder.
     * The employee Ids that are passed in are of the persons to be removed from the bid.
     *
     * @param timeOffBidID  time off bid ID
     * @param employeeIDs collection of employee IDs
     * @throws BbmRemoveException
     * @throws BbmFinderException
     * @throws RemoteException
     */	
	public void deleteTimeOffBidders(ID timeOffBidID, Collection<ID> employeeIDs) 
		throws BbmRemoveException, BbmFinderException, RemoteException; 

	/**
	 * Checks to see if the given time off bid has any pending time off requests.
	 *
	 * @param timeOffBidID time off bid ID
	 * @return boolean true if pending requests exist for the time off bid, false otherwise.
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public boolean checkHaveTimeOffBidRequestPending(ID timeOffBidID) 
		throws BbmFinderException, RemoteException;

	/**
	 * Returns the Time Off Bid with the given ID. 
	 *
	 * @param timeOffBidID time off bid ID.
	 * @return TimeOffBid the time off bid
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public TimeOffBid getTimeOffBidByID(ID timeOffBidID) 
		throws BbmFinderException, RemoteException;

	/**
	 * Returns a collection of time off bid objects for the given organizations. 
	 * Specifically, we are given org IDs and for each org retrieve the parent dept ID. We then retrieve all the time off 
	 * bids associated with each parent dept ID.
	 *
	 * @param orgIDs  Collection of organization IDs.
	 * @return Collection<TimeOffBid> Collection of time off bids
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection<TimeOffBid> getTimeOffBidsForOrgIDs(Collection<ID> orgIDs) 
		throws BbmFinderException, RemoteException;
	
	/**
	 * Returns a collection of time off bid objects for the given organizations.
	 *
	 * @param orgIDs Collection of organization IDs.
	 * @param forDepts If true, then get bids owned by given organizations rather than parent depts.
	 * @param hideLocked If true, hides locked bids.
	 * @return Collection<TimeOffBid> Collection of time off bids
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection<TimeOffBid> getTimeOffBidsForOrgIDs(Collection<ID> orgIDs, boolean forDepts, 
			boolean hideLocked) throws BbmFinderException, RemoteException;

	/**
     * Returns the pair collection of IDs and time off bidders in the given time off bid.
     * The ID Collection is used to determine correct row for finding time of bidder on page (if applicable) 
	 *
     * @param timeOffBidId  time off bid ID.
     * @param orgIds  organization IDs.
     * @param sortColumn time off bidder sorting column
     * @param sortDirection time off bidder sorting direction
	 * @param lxyToFind the time off bidder ID on the page
     * @return Pair<Collection<ID>,Collection<TimeOffBidder>> the pair collection.
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Pair<Collection<ID>,Collection<TimeOffBidder>> getTimeOffBiddersForBidID(ID timeOffBidId, 
				Collection<ID> orgIds, int sortColumn, int sortDirection, int lxyToFind) 
		throws BbmFinderException, RemoteException;
	
	/**
     * Returns the pair collection of IDs and time off bidders of a subset of employees in the given time off bid.
     * The ID Collection is used to determine correct row for finding time of bidder on page (if applicable)
	 *
     * @param timeOffBidId  time off bid ID.
     * @param employeeIDs  the employeeIds to retrieve
     * @param orgIds  organization IDs.
     * @param sortColumn time off bidder sorting column
     * @param sortDirection time off bidder sorting direction
	 * @param lxyToFind the time off bidder ID on the page
	 * @return Pair<Collection<ID>,Collection<TimeOffBidder>> the pair collection.
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Pair<Collection<ID>,Collection<TimeOffBidder>> getTimeOffBiddersForBidIDAndEmployeeIDs(ID timeOffBidId, 
			Collection<ID> employeeIDs, Collection<ID> orgIds, int sortColumn, int sortDirection, int lxyToFind) 
		throws BbmFinderException, RemoteException;
	
	/**
     * Returns the next time off bidders among the given time off bidders in the time off bid.
	 *
     * @param timeOffBidId  time off bid ID.
     * @param bidders time off bidders
	 * @param orgIds organization IDs
	 * @param sortColumn time off bidder sorting column
	 * @param sortDir time off bidder sorting direction
     * @return Collection<TimeOffBidder> Collection of time off bidders.
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection<TimeOffBidder> getNextTimeOffBidders(ID timeOffBidId, 
				Collection<ID> bidders, Collection<ID> orgIds, int sortColumn, int sortDir) 
		throws BbmFinderException, RemoteException;
	
	/**
     * Returns the the waiting list of time off bidders  in the given time off bid.
	 *
     * @param timeOffBidId  time off bid ID.
	 * @param orgIds Organization IDs
     * @return Collection<TimeOffBidder> Collection of time off bidders.
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection<TimeOffBidder> getWaitingTimeOffBiddersForBid(ID timeOffBidId, 
				Collection<ID> orgIds) 
		throws BbmFinderException, RemoteException;
	
	/**
     * Returns the the waiting list of time off bidders of a subset of employees in the given time off bid.
	 *
     * @param timeOffBidId  time off bid ID.
     * @param employeeIDs  the employeeIds to retrieve
	 * @param orgIds Organization IDs
     * @return Collection<TimeOffBidder> Collection of time off bidders.
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection<TimeOffBidder> getWaitingTimeOffBiddersForBidIDAndEmployeeIDs(ID timeOffBidId, 
			Collection<ID> employeeIDs, Collection<ID> orgIds) 
		throws BbmFinderException, RemoteException;

	/**
     * Adds the employees in the given time off bidders to the time off bid.
	 *
     * @param timeOffBidId  time off bid ID.
     * @param employeeIDs collection of employee IDs
     * @return boolean true if all time off requests submitted within the bidders employment 
	 * 				   period are approved, false if not.
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public boolean addToBid(ID timeOffBidId, Collection<ID> employeeIDs) 
		throws BbmFinderException, RemoteException; 
	
	/**
	 * Look for the time off bidders approved time and assigns it to the 
	 * time off bidder.  Total approved time is capped at the bid limit.
	 * 
	 * @throws RemoteException
	 */
	public Collection<TimeOffBidEmployee> assignMaxApprovedTimeToBidder(
			Collection<TimeOffBidEmployee> timeOffBiddersEmployees)
			throws RemoteException 
			;

	/**
	 * Remove the employees in the given period and employees and remove from the time off bidder entity.
	 *
     * @param timeOffBidId  time off bid ID.
     * @param employeeIDs collection of employee IDs
	 * @throws BbmRemoveException
	 * @throws RemoteException
	 */
	public void removeFromBid(ID timeOffBidId, Collection<ID> employeeIDs) 
		throws BbmRemoveException, RemoteException; 
	
	/**
	 * Returns a collection of activity ids associated with the given time off bid.
	 *
	 * @param timeOffBidId  time off bid ID.
	 * @return Collection<ID> collection of activity IDs
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection<ID> getActivityIDsByBidId(ID timeOffBidId) 
		throws BbmFinderException, RemoteException; 
	
	/**
     * Returns the Ids and Names of time off bid activities.
	 *
     * @param orgIds  Organization IDs.
     * @return Map<ID, String> activity IDs mapped to their names.
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Map<ID, String> getActivityIDNamesInBidsByOrgIds(Collection<ID> orgIds) 
		throws BbmFinderException, RemoteException; 
}
