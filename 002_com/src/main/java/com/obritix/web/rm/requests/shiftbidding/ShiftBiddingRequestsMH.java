/*
 * Static message helpers that connect shift-bid web pages to the shift-bid request manager. Reads
 * and preference updates get the manager through RequestUtil, while approve, deny, withdraw and
 * approve-all go through RmManagerFactory. Each method delegates one call, and getRequestMapByIDs
 * also converts the result's value type.
 */
package com.obritix.web.rm.requests.shiftbidding;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidRequestManager;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.web.rm.requests.RequestsMH;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ShiftBiddingRequestsMH extends RequestsMH {
    /**
     * A manager is fetched again on every call and is not cached.
     */
    private static ShiftBidRequestManager getSBManager() throws BbmCreateException{
        RmManagerFactory rmf = RmManagerFactory.getInstance();
        return rmf.getShiftBidRequestManager();
    }
    
    /**
     * Called by MyShiftBiddingRequestsPM.loadData with the page's include-expired flag.
     */
    public static Collection getRequestsByEmployee(ID empID, boolean incExpired) throws Exception{
        ShiftBidRequestManager sbrMgr = RequestUtil.getShiftBidRequestManager(null, null);
        return sbrMgr.getRequestsByEmployee(empID, incExpired, true, 10L);
    }
    
    /**
     * Re-keys the manager's result by each aggregate's own ID and casts every value to
     * ShiftBidRequest, so a non-shift-bid aggregate would raise ClassCastException.
     */
    public static Map<ID, ShiftBidRequest> getRequestMapByIDs(Collection<ID> requestIDs) throws Exception {
        ShiftBidRequestManager sbrMgr = RequestUtil.getShiftBidRequestManager(null, null);
        Map<ID, RequestAggregate> reqAggs = sbrMgr.getRequestMapByIDs(requestIDs, 1L);
        
        // Using a new HashMap means that changes to the returned map do not affect the manager's
        // map.
        Map<ID, ShiftBidRequest> requests = new HashMap();
        for(RequestAggregate reqAgg : reqAggs.values()){
            requests.put(reqAgg.getID(), (ShiftBidRequest)reqAgg);
        }
        
        return requests; 
    }
    
    /**
     * The request version is passed with the ID, and a concurrent-change failure can surface as
     * MultiUserException.
     */
    public static void approveSBRequest(ID requestID, String requestVersion, String comment)
    throws RemoteException, MultiUserException, RmHardValidationException, BbmCreateException, RmException
    {
        getSBManager().approveRequestByID(requestID, null, requestVersion, comment);
    }
    
    public static void denySBRequest(ID requestID, String requestVersion, String comment)
    throws RemoteException, MultiUserException, RmHardValidationException, BbmCreateException, RmException
    {
        getSBManager().denyRequestByID(requestID, requestVersion, comment);
    }

    /**
     * Only an approved request goes through the manager's withdraw-approved path. Any other status
     * is changed to requestStatus by the generic helper, using the request's own object version
     * number.
     */
    public static void withdrawApprovedSBRequest(ID requestID, String requestType, ShiftBidRequest request,
            String requestStatus, String comment) throws RemoteException, BbmFinderException, Exception {
        if (request.getRequestStatus().equals("approved")) {
            getSBManager().withdrawApprovedBidRequest(request, comment);
        } else {
            RequestsMH.changeRequestStatus(requestID, requestType, request.getObjectVersionNumber(), requestStatus, comment);
        }
    }
    
    /**
     * Returns the manager's map, keyed by ID, of request counts for this employee across the given
     * auctions.
     */
    public static Map<ID, Integer> getRequestCountsForEmployeeAuctions(ID employeeID, Collection<ID> auctionIDs)throws BbmCreateException, RmException, RemoteException{
        ShiftBidRequestManager sbrMgr = RequestUtil.getShiftBidRequestManager(null, null);
        return sbrMgr.getRequestCountsForEmployeeAuctions(employeeID,auctionIDs);
    }
    
    /**
     * Writes the preferences of all given requests in a single manager call.
     */
    public static void updatePreferences(Collection<ShiftBidRequest> requests) throws Exception{
        ShiftBidRequestManager sbrMgr = RequestUtil.getShiftBidRequestManager(null, null);
        sbrMgr.updatePreferences(requests);        
    }

    /**
     * Uses one request ID, and the manager returns the resulting aggregate.
     */
    public static RequestAggregate approveAllShiftBidsWithoutViolations(ID reqID) throws Exception, RemoteException {
         return getSBManager().approveAllShiftBidsWithoutViolations(reqID);
    }

}
