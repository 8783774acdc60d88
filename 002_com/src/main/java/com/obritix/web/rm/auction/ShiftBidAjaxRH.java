/*
 * Handles an AJAX request to resynchronize an auction's schedules and returns the message from
 * AuctionMH through JsonHelper. processRequest stores the context in a field that
 * getShiftBidResyncMessage reads, so it must run before that method.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.web.rm.util.JsonHelper;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShiftBidAjaxRH extends RequestHandler {

  RequestContext context;

  @Override
  public void processRequest(RequestContext context) throws Exception {
    this.context = context;
    HttpServletResponse response = context.getResponse();
    response.setContentType("application/json; charset=UTF-8");
    HttpServletRequest request = context.getRequest();
    // -1 is the fallback handed to tryParseInt, and the result is passed on through ID.fromInt
    // even when it is -1.
    int auctionID = RmUtil.tryParseInt(request.getParameter("auctionId"), -1);

    String message = this.getShiftBidResyncMessage(ID.fromInt(auctionID));
    JsonHelper.putJsonObject(context, message);
  }

  private String getShiftBidResyncMessage(ID auctionID) {
    return AuctionMH.resynchronizeAuctionSchedules(this.context, auctionID, false);
  }
}
