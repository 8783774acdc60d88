package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.IRequestType;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * This interface is the remote interface of the shift bid request manager
 * containing SHIFTBID specific operations.
 */
public interface ShiftBidRequestManager extends EJBObject, IRequestType
{
    
    /**
     * Validates a request aggregate before it is created.
     *
     * @param bidDateUpdateRequestAgg  request aggregate to validate.
     * @return the validated aggregate request, which can
     *         be different from the original aggregate request.
     * @exception RmException if there are logical unspecified errors
     * @exception RemoteException in case of problems with the ejb server.
     * @exception RmHardValidationException if there are user specified cases preventing the
     *      creation / processing to continue
     */
    RequestAggregate validateRequestBeforeCreate (
            RequestAggregate bidDateUpdateRequestAgg)
            throws RmException, RmHardValidationException, RemoteException;
    
   /**
     * Gets the ID of the (single) approved bid request for a given Bidder and Auction
     *
     * @param shiftBidderID ID of the ShiftBidder on whose behalf to get approved bid
     * @param auctionID ID of the auction where bid was submitted
     * 
     * @return ID of approved bid if any, else null
     * @exception throws Exception
     */
    ID getApprovedRequestID(ID shiftBidderID, ID auctionID)
            throws Exception, RemoteException;


    /**
     * Withdraws an approved ShiftBidRequest
     *
     * @param request ShiftBidRequest to be withdrawn
     * @param reason Reason for withdrawal.
     * @exception RemoteException in case of problems with the ejb server.
     * @exception RmHardValidationException if there are user specified cases preventing the
     *      processing to continue
     */
    void withdrawApprovedBidRequest(ShiftBidRequest request, String reason)
    throws RmHardValidationException, Exception, RemoteException;

    /**
     * Returns map in the form (AuctionID, # of requests)
     */

    public Map<ID,Integer> getRequestCountsForEmployeeAuctions(ID employeeID, Collection<ID> auctionIDs) throws RmException, RemoteException;

    /**
     * Updates the given shift bid requests with the preferences
     *
     * @param requests Requests to update
     * @exception RmException if there are logical unspecified errors
     * @exception RemoteException in case of problems with the ejb server.
     * @exception RmHardValidationException if there are user specified cases preventing the
     *      creation / processing to continue
     */
    void updatePreferences(Collection<ShiftBidRequest> requests) throws RmException, RmHardValidationException, RemoteException;
}
