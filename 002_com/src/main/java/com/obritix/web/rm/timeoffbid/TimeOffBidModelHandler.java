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
import java.util.Collections;
import java.util.Map;

//-------------------------------------------------------
/**
 * A model handler for the time off bid
 * <p/>
 * This is the middleware for the web.
 * It delegates to the time off bidding and time off request managers
 * to fetch and persist the model objects.
 * 
 */
public class TimeOffBidModelHandler extends ModelHandler{
	
	/**Create a new TimeOffBid object
	 * @param timeOffBid
	 * @param orgIds Organization IDs
	 * @return the ID of the created time off bid
	 * @throws BbmCreateException
	 * @throws RmHardValidationException 
	 * @throws RemoteException
	 */
	public static ID createTimeOffBid(TimeOffBid timeOffBid, Collection<ID> orgIds) throws BbmCreateException, RmHardValidationException, RemoteException{
    	return RmManagerFactory.getInstance().getTimeOffBiddingManager().createTimeOffBid(timeOffBid, orgIds);
	}
	
	/**
	 * Update a TimeOffBid 
	 * @param timeOffBid
	 * @param orgIds Organization IDs
	 * @throws BbmUpdateException
	 * @throws BbmCreateException
	 * @throws RmHardValidationException
	 * @throws RemoteException
	 */
	public static void updateTimeOffBid(TimeOffBid timeOffBid, Collection<ID> orgIds) 
		throws BbmUpdateException, BbmCreateException, RmHardValidationException, RemoteException{
    	RmManagerFactory.getInstance().getTimeOffBiddingManager().updateTimeOffBid(timeOffBid, orgIds);
	}
	
	/**Delete time off bids.
	 * @param timeOffBidIds the time off bids to delete
	 * @throws BbmRemoveException 
	 * @throws RemoteException 
	 * @throws BbmCreateException 
	 */
	public static void deleteTimeOffBidsByIds(Collection<ID> timeOffBidIds) throws BbmRemoveException, RemoteException, BbmCreateException{
        RmManagerFactory.getInstance().getTimeOffBiddingManager().deleteTimeOffBidsByIds(timeOffBidIds);			
	}
	
	/**Delete a time off bid.
	 * @param timeOffBidId the time off bid to delete
	 */
	public static void deleteTimeOffBidById(ID timeOffBidId) throws BbmRemoveException, RemoteException, BbmCreateException{
		deleteTimeOffBidsByIds(Collections.singletonList(timeOffBidId));
	}

	/** Fetch a single time off bid object
	 * @param timeOffBidId
	 * @return TimeOffBid
	 * @throws BbmFinderException
	 * @throws RemoteException
	 * @throws BbmCreateException 
	 */
	public static TimeOffBid getTimeOffBidByID(ID timeOffBidId) throws BbmFinderException, RemoteException, BbmCreateException{
		return RmManagerFactory.getInstance().getTimeOffBiddingManager().getTimeOffBidByID(timeOffBidId);
	}

	/** Fetch all time off bid  items
	 * @param orgIds Organization IDs
	 * @return the time off bids
	 * @throws BbmFinderException
	 * @throws BbmCreateException 
	 * @throws RemoteException
	 */
	public static Collection<TimeOffBid> getTimeOffBidsForOrgIDs(Collection<ID> orgIds) throws BbmFinderException, BbmCreateException, RemoteException{
		return RmManagerFactory.getInstance().getTimeOffBiddingManager().getTimeOffBidsForOrgIDs(orgIds);
	}

	/** Fetch all time off  bid items
	 * @param orgIds Organization IDs
	 * @param needOrdered 
	 * @param isAscending 
	 * @return the time off bids
	 * @throws BbmFinderException
	 * @throws BbmCreateException 
	 * @throws RemoteException
	 */
	public static Collection<TimeOffBid> getTimeOffBidsForOrgIDs(Collection<ID> orgIds, boolean needOrdered, boolean isAscending) throws BbmFinderException, BbmCreateException, RemoteException{
		return RmManagerFactory.getInstance().getTimeOffBiddingManager().getTimeOffBidsForOrgIDs(orgIds, needOrdered, isAscending);
	}
	
	/**Fetch the time off types for the specified organization.
 	 * @param orgID  specified organization's Id
	 * @return Collection Activity
	 * @throws BbmFinderException
	 * @throws BbmCreateException
	 * @throws RemoteException
	 * @throws BbmException 
	 */	
	public static Collection<Activity> getTimeOffTypes(ID orgID) throws BbmFinderException, BbmCreateException, RemoteException, BbmException{
		return RmManagerFactory.getInstance().getTimeOffRequestManager().getTimeOffTypes(orgID);
	}
	
	/**
	 * Asks the bidding manager whether the bid has a time off request pending.
	 */
	public static boolean checkHaveTimeOffBidRequestPending(ID timeOffBidId) throws BbmFinderException, RemoteException, BbmCreateException{
		    return RmManagerFactory.getInstance().getTimeOffBiddingManager().checkHaveTimeOffBidRequestPending(timeOffBidId);
	}

	/**
	 * @param bid time off bid id
	 * @param orgIDs Organization IDs
	 * @param sortColumn sort attribute
	 * @param isSortAscending sort order
	 * @param pageSize page size
	 * @return pair of employee IDs and time off bidders
	 * @throws BbmFinderException
	 * @throws RemoteException
	 * @throws BbmCreateException 
	 */
	public static  Pair<Collection<ID>,Collection<TimeOffBidder>> getTimeOffBiddersForBidID(ID bid, Collection<ID> orgIDs, String sortColumn, boolean isSortAscending, int pageSize) 
																							throws BbmFinderException, BbmCreateException, RemoteException
	{
		// Sort order code is 0 for ascending and 1 for descending.
		int iSortOrder = isSortAscending ? 0 : 1;

		int iSortColumn; 
		// An empty sort column defaults to column 1. Any other value must be a decimal integer, or
		// parseInt throws NumberFormatException before the manager is called.
		if (StringUtil.isEmpty(sortColumn)){
			   iSortColumn = 1;
		}else{
			   iSortColumn = Integer.parseInt(sortColumn);
		}
		
		
		// Delegates to the bidding manager, which returns the employee IDs paired with one page of
		// bidders, limited by pageSize.
		return RmManagerFactory.getInstance().getTimeOffBiddingManager().getTimeOffBiddersForBidID(bid, orgIDs, iSortColumn, iSortOrder, pageSize);
	}
	
	/**
	 * @param bid time off bid id
	 * @param employeeIDs employee IDs
	 * @param orgIDs organization IDs
	 * @param sortColumn sort attribute
	 * @param isSortAscending sort order
	 * @param pageSize page size
	 * @return pair of employee IDs and time off bidders
	 * @throws BbmFinderException
	 * @throws BbmCreateException
	 * @throws RemoteException
	 */
	public static  Pair<Collection<ID>,Collection<TimeOffBidder>> getTimeOffBiddersForBidIDAndEmployeeIDs(ID bid, 
			                                                             Collection<ID> employeeIDs, Collection<ID> orgIDs, 
			                                                             String sortColumn, boolean isSortAscending, int pageSize) 
																			throws BbmFinderException, BbmCreateException, RemoteException
	{
		// Same sort mapping as the bid-only query: ascending is 0 and descending is 1, with an
		// empty column defaulting to 1.
		int iSortOrder = isSortAscending ? 0 : 1;
		
		int iSortColumn; 
		if (StringUtil.isEmpty(sortColumn)){
			   iSortColumn = 1;
		}else{
			   iSortColumn = Integer.parseInt(sortColumn);
		}
		
		
		// Same as the bid-only query, further restricted to the given employee IDs.
		return RmManagerFactory.getInstance().getTimeOffBiddingManager().
			   getTimeOffBiddersForBidIDAndEmployeeIDs(bid,employeeIDs, orgIDs, iSortColumn, iSortOrder, pageSize);
	}
	
	/**
	 * @param bid
	 * @param bidders
	 * @param orgIDs
	 * @param sortColumn
	 * @param isSortAscending
	 * @return the next Time Off Bidders in the bid.
	 * @throws BbmFinderException
	 * @throws BbmCreateException
	 * @throws RemoteException
	 */
	public static Collection<TimeOffBidder> getNextTimeOffBidders(ID bid, Collection<ID> bidders, 
			                                                      Collection<ID> orgIDs, String sortColumn, boolean isSortAscending) 
			throws BbmFinderException, BbmCreateException, RemoteException{
		// Same sort mapping as the paged queries; this call has no page size.
		int iSortOrder = isSortAscending ? 0 : 1;
		
		int iSortColumn; 
		if (StringUtil.isEmpty(sortColumn)){
			   iSortColumn = 1;
		}else{
			   iSortColumn = Integer.parseInt(sortColumn);
		}
		
		// The manager picks the next bidders from the given bidder IDs and orgs, in the order
		// given by the column and direction codes.
		return RmManagerFactory.getInstance().getTimeOffBiddingManager().getNextTimeOffBidders(bid,bidders, orgIDs, iSortColumn, iSortOrder);
	}
	
	/**
	 * @param bid
	 * @param orgIds
	 * @return all waiting
	 * bidders for the Bid
	 * @throws BbmFinderException
	 * @throws BbmCreateException
	 * @throws RemoteException
	 */
	public static Collection<TimeOffBidder> getWaitingTimeOffBiddersForBid(ID bid, Collection<ID> orgIds) 
	                                                    throws BbmFinderException, BbmCreateException, RemoteException{
		return RmManagerFactory.getInstance().getTimeOffBiddingManager().getWaitingTimeOffBiddersForBid(bid, orgIds);
	}
	
	/**
	 * @param bidId
	 * @param employeeIDs
	 * @param orgIds
	 * @return all matching waiting
	 * bidders for the Bid
	 * @throws BbmFinderException
	 * @throws BbmCreateException
	 * @throws RemoteException
	 */
	public static Collection<TimeOffBidder> getWaitingTimeOffBiddersForBidIDAndEmployeeIDs(ID bidId, Collection<ID> employeeIDs, Collection<ID> orgIds) 
	                                                throws BbmFinderException, BbmCreateException, RemoteException{
		return RmManagerFactory.getInstance().getTimeOffBiddingManager().getWaitingTimeOffBiddersForBidIDAndEmployeeIDs(bidId,employeeIDs,orgIds);
	}
	
	/**
	 * @param bidID
	 * @param bidders
	 * @return the Bidders returned by the bidding manager
	 * @throws BbmFinderException 
	 * @throws BbmCreateException
	 * @throws RemoteException
	 */
    public static Collection<TimeOffBidder> addToBid(ID bidID, Collection<ID> bidders) throws BbmCreateException,BbmFinderException, RemoteException{
    	// The caller treats the returned bidders as the ones that could not be added because they
    	// already belong to another bid.
    	return RmManagerFactory.getInstance().getTimeOffBiddingManager().addToBid(bidID, bidders);
    }

    /**
	 * @param bidID
	 * @param bidders
	 * @throws BbmCreateException
	 * @throws BbmRemoveException 
	 * @throws BbmFinderException 
	 * @throws RemoteException
	 */
    public static void removeFromBid(ID bidID, Collection<ID> bidders) throws BbmCreateException,BbmRemoveException,BbmFinderException, RemoteException{
    	RmManagerFactory.getInstance().getTimeOffBiddingManager().removeFromBid(bidID, bidders);
    }
    
    /**
     * Delegates to the bidding manager, which assigns the maximum approved time to each employee
     * and returns the resulting collection.
     */
    public static Collection<TimeOffBidEmployee> assignMaxApprovedTimeToBidder(Collection<TimeOffBidEmployee> employees) throws BbmCreateException, RemoteException{
    	return RmManagerFactory.getInstance().getTimeOffBiddingManager().assignMaxApprovedTimeToBidder(employees);
    }
    
    public static Collection<ID> getActivityIDsByBidId(ID bidId) throws BbmException, BbmFinderException, RemoteException{
    	return RmManagerFactory.getInstance().getTimeOffBiddingManager().getActivityIDsByBidId(bidId);
    }
    
    public static Map<ID,String> getActivityIDNamesInBidsByOrgIds(Collection<ID> orgIds) throws BbmFinderException, BbmCreateException, RemoteException{
    	return RmManagerFactory.getInstance().getTimeOffBiddingManager().getActivityIDNamesInBidsByOrgIds(orgIds);
    }
    
    public static Collection<TimeOffBid> getTimeOffBidsOfEmployeId(ID employeeId) throws BbmFinderException, RemoteException, BbmCreateException{
    	// The manager method name differs from this one; it returns the bids to which the employee
    	// is assigned.
    	return RmManagerFactory.getInstance().getTimeOffBiddingManager().getTimeOffBidsEmpIdAssigned(employeeId);
    }
	
}
