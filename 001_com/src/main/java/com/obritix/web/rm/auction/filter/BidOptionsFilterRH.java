package com.obritix.web.rm.auction.filter;

import com.obritix.common.logging.Category;
import com.obritix.web.core.base.RequestHandler;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.system.RequestContext;

/** Request handler for filtered View the set of shift bids and/ or alternate schedules
 which were submitted against an individual auction. This page lets you define
 which shift bids/ schedules you want to view by setting various filters & sorting
 criteria.
 */ 
public class BidOptionsFilterRH extends RequestHandler
{
 private static final Category log = Log.initCategory(BidOptionsFilterRH.class.getName());

  public void processRequest(RequestContext context) throws Exception
  {
    if (isAction(context, "SAVE_ACTION"))
    {
      processSave(context);
    }
    else if(isAction(context, "CLEAR_ACTION"))
    {
      processClearForm(context);
    }
  }

  
  public void processSave(RequestContext context)
  {
    BidOptionsFilterPopupPM model = new BidOptionsFilterPopupPM(context);
    model.extractParameters(context.getRequest());

    model.validate();
    // The filter is stored only when validation passes; otherwise the popup stays open with its
    // errors.
    if (!model.hasError())
    {
      try
      {
        // construct a new filter object
        BidOptionsFilter filter = model.getFilter();
        if (filter != null)
        {
          // Stored under the key and scope that BidOptionsFilterPC.getFilter reads.
          context.setAttribute(2, 
              "BID_OPTIONS_FILTER", filter);
        }
      }
      catch (Exception ex)
      {
        model.handleUnableToUpdateInfo(m_log, ex);
      }
    }
    model.setPageDirty(false);
    model.setIsRefreshOpenerOnClose(true);
    // Closes the popup only on success, and the opener is refreshed so the summary picks up the
    // new filter.
    model.setCloseAfterLoadCustomize(!model.hasError());
    context.setPageModel(model);
  }

  public void processClearForm(RequestContext context)
  {
    BidOptionsFilterPopupPM model = new BidOptionsFilterPopupPM(context);
    model.extractParameters(context.getRequest());
    // pull out certain values that want to preserve for next setup..
    int auctionID = model.getAuctionID();
    int bidderID = model.getBidderID();
    // create a filter with the defaults settings...
    model = new BidOptionsFilterPopupPM(context);
    // restore the values that want to continue to survive...
    model.setAuctionID(auctionID);
    model.setBidderID(bidderID);

    model.setPageDirty(false);
    model.setIsRefreshOpenerOnClose(true);
    // Keeps the popup open so the user sees the cleared form; the stored filter is not changed
    // until a save.
    model.setIsCloseAfterLoad(false);
    context.setPageModel(model);
  }
  

}
