/*
 * Declares the shift bidding operations: create, edit, fetch and process a bid request, list the
 * caller's auctions, list the schedules an employee can bid on in an auction, and update bid
 * preferences. Every method takes the request context and declares WFOException.
 */
package com.calbeno.web.rm.rest.facade.shiftbidding;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.StatusEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.AuctionListEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.BiddableScheduleListEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.ShiftBidRequestResponseEntity;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.List;

public interface IShiftBiddingFacade {

  /**
   * Create and edit share one signature, a ShiftBidRequest model plus a free-text additionalInfo
   * string, and both return a ShiftBidRequestResponseEntity.
   */
  ShiftBidRequestResponseEntity createRequest(RequestContext context, ShiftBidRequest requestEntity, String additionalInfo) throws WFOException;

  ShiftBidRequestResponseEntity editRequest(RequestContext context, ShiftBidRequest requestEntity, String additionalInfo) throws WFOException;

  AuctionListEntity getMyAuctions(RequestContext context) throws WFOException;

  BiddableScheduleListEntity getBiddableSchedules(RequestContext context, ID auctionId, ID employeeId) throws WFOException;

  ShiftBidRequestResponseEntity getRequest(RequestContext context, ID requestId) throws WFOException;

  /**
   * The action is passed as a plain int, together with optional additional text.
   */
  ShiftBidRequestResponseEntity processRequest(RequestContext context, ID requestId, int action, String additionalInfo) throws WFOException;

  /**
   * Takes the whole list of ShiftBidRequest preferences and returns only a StatusEntity, not the
   * updated requests.
   */
  StatusEntity updatePreferences(RequestContext context, List<ShiftBidRequest> preferences) throws WFOException;

}
