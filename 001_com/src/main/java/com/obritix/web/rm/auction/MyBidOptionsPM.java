/*
 * Shows the current employee's own bid options for one shift-bid auction, chosen from a drop-down
 * of the auctions they can bid in. loadData fetches those auctions, builds the drop-down options
 * and settles the selected auction ID. It then looks up the employee's bidder record for that
 * auction. Only when that record exists does it load the bidder's data through the base class and
 * attach a filter component. The title, deadline and auction selector read the option list and
 * bidder record that loadData leaves behind.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.web.rm.auction.filter.BidOptionsFilterPC;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MyBidOptionsPM extends BaseBidOptionsPM
{ 
  private static String FORM_ACTION = "my_requests_bids";

  private List<StringsPair> auctionOptionList;
  private ShiftBidder shiftBidder;

  public MyBidOptionsPM(RequestContext context)
  {
    super(context, 0, FORM_ACTION);
    // Starts as an empty list so getAuctionNameUI can still render the selector when loadData
    // returns early. initAuctionData replaces this list rather than adding to it.
    auctionOptionList = Collections.emptyList();
    addJSVariableAsString("DIALOG_IS_OPENED", i18n(bundle, "DIALOG_IS_OPENED"));
  }
  
  public static PageModel getInstance(RequestContext context)
  {
    return (PageModel) getInstance(context, MyBidOptionsPM.class);
  }


  @SuppressWarnings({"unchecked"})
  @Override
  protected void loadData() throws Exception
  {
    try
    {
      // get the current biddable auction for this employee
      Collection auctionList = AuctionMH.getAuctionsForBidder(m_context.getUser());
      // With no auctions the method stops after the page message, so shiftBidder, bidderID and
      // filterPC keep their initial values.
      if (auctionList.isEmpty())
      {
        addPageMessage(0, "NOT_ADDED_TO_AUCTIONS", "com.obritix.web.rm.l10n.RmWebBundle");
        return;
      }
      
      initAuctionData(auctionList);
      
      if (hasSelectedID())
      {
        ID auctionID = getSelectedIDObject();
        empID = m_context.getUser().getEmployeeID(); 
        shiftBidder = AuctionMH.getShiftBidder(auctionID, empID);
        // A missing bidder record means no bidder data and no filter component are loaded, and
        // getDeadline then returns null.
        if (shiftBidder != null)
        {
          bidderID = shiftBidder.getID(); // set to the shiftBidderID
          super.loadDataForBidder(auctionID, bidderID, empID, false);
          filterPC = new BidOptionsFilterPC(m_context, auctionID, bidderID);
          filterPC.setSummaryString(getSortString());
          addChildComponent(filterPC);
        }
      }
    }
    catch (RmHardValidationException ex)
    {
      Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
      msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
    }
  }
  
  @SuppressWarnings({"unchecked"})
  private void initAuctionData(Collection auctionList)
  {
    auctionOptionList = new ArrayList<StringsPair>(auctionList.size());
    // get & set current selectedID
    String selectedID = getSelectedID();
    String matchedID = null;
    for (Iterator it = auctionList.iterator(); it.hasNext();)
    {
      ShiftBidAuction auction = (ShiftBidAuction) it.next();
      String key = auction.getID().toString();
      // The first auction always becomes the fallback, and a later key overrides it only if it
      // equals the incoming selectedID. For auctions A, B, C with selectedID "B": A is taken, B
      // replaces it, C is skipped, so B is selected. With selectedID "X" the result stays A.
      if (matchedID == null || selectedID.equals(key))
        matchedID = key; // set to first auction if not previously selected
      String value = auction.getName();
      auctionOptionList.add(new StringsPair(key, value));
    }
    setSelectedID(matchedID);
  }

  @Override
  protected String getAuctionNameUI()
  {
    String selectedID = getSelectedID();
    String title = HtmlUtil.createHiddenLabel(i18n(bundle, "AUCTION"), "selectedID");
    // The select is bound to the same "selectedID" field and calls pageMediator.refreshPage() on
    // change, so choosing another auction reloads the page with that ID selected.
    return title + " " + HtmlUtil.makeSelectInput("selectedID", auctionOptionList, null, selectedID, "", "pageMediator.refreshPage();", true);
  }

  @Override
  protected Date getDeadline()
  {
    // This is null until loadData has found a bidder record for the selected auction.
    if (shiftBidder != null) return shiftBidder.getDeadlineDate();
    return null;
  }

  @Override
  protected void initContentTitle()
  {
    super.initContentTitle();
    String name = getAuctionNameUI();
    Date deadline = getDeadline();
    AuctionUtil.initContentTitle(m_context, isPageEnabled, name, deadline, m_contentTitlePC, filterPC);
  }
  
  @Override
  protected boolean isAuthorizedToConfigure()
  {
    return m_context.getUser().isAuthorized(PrivilegeKeys.SB_MODIFYPERSONALBIDS_ID);
  }

}
