/*
 * Static gateway from the web tier to the shift-bid request manager, used to read, approve, deny,
 * withdraw and reprioritize requests. Each method gets a ShiftBidRequestManager and makes one call
 * to it. Some get the manager from RmManagerFactory through getSBManager, others from
 * RequestUtil.getShiftBidRequestManager with two null arguments. Checked exceptions pass straight
 * through. getRequestMapByIDs is the only method that reshapes the result, and withdrawal first
 * reloads the request to choose its path.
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

public class ShiftBiddingRequestsMH
    extends RequestsMH
{
    private static ShiftBidRequestManager getSBManager()
            throws BbmCreateException
    {
        // Each call fetches the manager from the factory, and nothing is cached here.
        RmManagerFactory rmf = RmManagerFactory.getInstance();
        return rmf.getShiftBidRequestManager();
    }

    public static Collection getRequestsByEmployee(
                ID empID,
                boolean incExpired)
            throws Exception
    {
        ShiftBidRequestManager sbrMgr = (ShiftBidRequestManager)
                RequestUtil.getShiftBidRequestManager(null, null);
        
        // The manager's collection is returned as is. incExpired is forwarded, and the other two
        // arguments are fixed.
        return sbrMgr.getRequestsByEmployee(
                empID, 
                incExpired,
                true,
                10L);
    }

    public static Map<ID, ShiftBidRequest> getRequestMapByIDs(
            Collection<ID> requestIDs)
                throws Exception
    {
        ShiftBidRequestManager sbrMgr = (ShiftBidRequestManager)
                RequestUtil.getShiftBidRequestManager(null, null);

        Map<ID, RequestAggregate> reqAggs = sbrMgr.getRequestMapByIDs(requestIDs, 1L);
        // Re-keys each aggregate by its own ID and narrows it to ShiftBidRequest, so an aggregate
        // of another type would fail the cast.
        Map<ID, ShiftBidRequest> requests = new HashMap<ID, ShiftBidRequest>();
        for (RequestAggregate reqAgg : reqAggs.values())
        {
            requests.put(reqAgg.getID(), (ShiftBidRequest) reqAgg);
        }
        return requests;
    }

    public static void approveSBRequest(
            ID requestID, 
            String requestVersion,
            String comment)
        throws RemoteException,
               MultiUserException,
               RmHardValidationException,
               BbmCreateException,
               RmException
    {
        // Approval and denial both forward the request version and comment unchanged. Approval
        // alone takes an extra argument, passed here as null.
        getSBManager().approveRequestByID(
                requestID, 
                null, 
                requestVersion,
                comment);
    }
    
    public static void denySBRequest(
            ID requestID, 
            String requestVersion, 
            String comment)
        throws RemoteException,
               MultiUserException,
               RmHardValidationException,
               BbmCreateException,
               RmException
    {
        getSBManager().denyRequestByID(
                requestID, 
                requestVersion, 
                comment);
    }

    public static void withdrawApprovedSBRequest(
            ID requestID,
            String requestType,
            String requestVersion,
            String requestStatus,
            String comment)
        throws RemoteException,
               BbmFinderException,
               Exception
    {
        /*
         * Approved bid requests are withdrawn through the shift bid manager;
         * any other status goes through the normal status change.
         */
        ShiftBidRequest request = (ShiftBidRequest)RmManagerFactory.getInstance().getShiftBidRequestManager().getRequestByID(requestID, 
                false, false, 655365L);
        // The branch follows the status stored on the reloaded request, not the requestStatus
        // argument. The approved branch passes on only that request and the comment.
        if(request.getRequestStatus().equals("approved"))
        {
            getSBManager().withdrawApprovedBidRequest(request,comment);
        }
        else {
        // Any other status goes through the generic change path with all of the caller's
        // arguments.
        RequestsMH.changeRequestStatus(requestID, requestType, requestVersion, requestStatus,comment);
        }
    }    

    /**
     * Returns the number of requests by the employee for each of the given
     * auctions, keyed by auction ID.
     */
    public static Map<ID, Integer> getRequestCountsForEmployeeAuctions(
        ID employeeID,
        Collection<ID> auctionIDs)
            throws BbmCreateException, RmException, RemoteException
    {
        ShiftBidRequestManager sbrMgr = (ShiftBidRequestManager) RequestUtil
            .getShiftBidRequestManager(null, null);

        return sbrMgr.getRequestCountsForEmployeeAuctions(employeeID, auctionIDs);
    }
    
    public static void updatePreferences(Collection<ShiftBidRequest> requests) 
            throws Exception
    {
        ShiftBidRequestManager sbrMgr = (ShiftBidRequestManager) RequestUtil
            .getShiftBidRequestManager(null, null);

        // All requests are handed over in a single call, not one call per request.
        sbrMgr.updatePreferences(requests);    
    }
    
}
