/*
 * Remote EJB interface for shift-bid requests, also typed as an IRequestType, through which
 * clients reach the shift-bid request bean. It covers validating a request while computing its
 * rank, finding and withdrawing a bidder's approved request in an auction, and reading and
 * updating unsubmitted schedule preferences. It can also turn those preferences into requests,
 * count available shifts and per-auction requests, update preferences, and approve every bid in an
 * auction that has no violations. Every method declares RemoteException, as EJBObject interfaces
 * require, and several add RmException, RmHardValidationException or Exception.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.IRequestType;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidPreference;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.UnsubmittedShiftBidPreference;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

import javax.ejb.EJBObject;

public abstract interface ShiftBidRequestManager extends EJBObject, IRequestType
{
  public abstract RequestAggregate validateRequestAndComputeRank(RequestAggregate request)
    throws RmException, RmHardValidationException, RemoteException;

  public abstract ID getApprovedRequestID(ID shiftBidderID, ID auctionID)
    throws Exception, RemoteException;

  /**
   * Takes the whole request object and a comment rather than an ID, and may fail with a hard
   * validation error as well as general exceptions.
   */
  public abstract void withdrawApprovedBidRequest(ShiftBidRequest request, String comment)
    throws RmHardValidationException, Exception, RemoteException;

  public abstract Map<ID, ShiftBidPreference> getUnsubmittedSchedulePreference(ID bidderID, ID auctionID)
    throws RemoteException;

  public abstract void updateUnsubmittedSchedulePreference(Collection<UnsubmittedShiftBidPreference> preferences)
    throws RemoteException;

  public abstract void createRequestsFromUnsubmittedPreferences(ShiftBidAuction auction, ID bidderID, int number, boolean option)
    throws RemoteException;

  public abstract int getAvailableShiftsForSubmittedBids(ID bidderID, ID auctionID)
    throws RemoteException;

  public abstract Map<ID, Integer> getRequestCountsForEmployeeAuctions(ID employeeID, Collection<ID> auctionIDs)
    throws RmException, RemoteException;

  public abstract void updatePreferences(Collection<ShiftBidRequest> requests)
    throws RmException, RmHardValidationException, RemoteException;

  public abstract RequestAggregate approveAllShiftBidsWithoutViolations(ID auctionID)
    throws Exception, RemoteException;
}
