/*
 * Renders a filter bar for bid options: one table row holding a message box that summarizes the
 * current filter, a spacer, and an update button that opens the filter popup. The constructor
 * builds the toolbar and message box, and initForDisplay then registers the popup arguments and
 * fills the message box, once per component. The filter is read lazily from the request context
 * under scope 2 and key "BID_OPTIONS_FILTER", the same slot that BidOptionsFilterRH.processSave
 * writes after a valid save.
 */
package com.obritix.web.rm.auction.filter;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.web.rm.auction.AuctionMH;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.jsp.HtmlTable;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.jsp.HtmlTableRow;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.ResourceBundle;

public class BidOptionsFilterPC extends CompositePC
{
  private static final String FILTER_POPUP_SIZE = "800,655,ctr,ctr";
  private static final String FILTER_RH = "bid_options_filter_config";
  private static final String FILTER_NAME = "bidOptionsFilter";
  protected ResourceBundle     m_bundle;
  private ToolbarPC            m_toolbar;
  protected BidOptionsMessagePC  m_messageBox;
  private BidOptionsFilter       m_filter;
  private String               m_summaryString;
  private ID                   m_auctionID;
  private ID                   m_bidderID;


  // CONSTRUCTOR
  public BidOptionsFilterPC(RequestContext context, ID auctionID, ID bidderID)
  {
    super(context);
    m_auctionID = auctionID;
    m_bidderID = bidderID;

    // Loaded before anything else, because every i18n lookup here (message header, button label)
    // reads this bundle.
    m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
    m_messageBox = createMessageBox();
    m_toolbar = new ToolbarPC(context);
    setName(FILTER_NAME);
    addChildComponent(m_toolbar);
    addChildComponent(m_messageBox);
    // With the wrapper off, getHtmlDisplay emits the bare table and skips the margin div unless a
    // caller turns it back on.
    setUseWrapper(false);
  }
  private BidOptionsMessagePC createMessageBox()
  {
    // The name matters: BidOptionsMessagePC.appendButton puts getName() into its expand script, so
    // "filterDescriptor" is what that script receives.
    BidOptionsMessagePC msgPC = new BidOptionsMessagePC(m_context, "filterDescriptor");
    msgPC.setWidth("100%");
    msgPC.setHeight("22px");
    msgPC.setMessageStyle("font-size:9px;");
    msgPC.setMsgPreFmtEnabled(false);
    msgPC.setIsButtonEnabled(true);
    return msgPC;
  }



  @Override
  public void initForDisplay()
  {
   // Returns early once the display flag is set, so the popup arguments and messages are never
   // registered a second time and the message box does not grow duplicate entries.
   if (m_isInitializedForDisplay) {
      return;
    }
    super.initForDisplay();

     // "UPDATE_ACTION" must match the action name of the toolbar button built in createTableRow;
     // that match is what ties the button to this popup, its argument string and its size.
     addPopupArgs("UPDATE_ACTION", FILTER_RH,
                  getPopupArgString(),
                  null, FILTER_POPUP_SIZE, true, 1);
     initMessageBox();
  }  

  /** Initialize the content of the filter summary message box. */
  private void initMessageBox()
  {
    // Messages are added in a fixed order: the header first, then the filter description if any,
    // then the custom summary if any. At most three entries, so an initial capacity of 2 can grow
    // once.
    ArrayList msgList = new ArrayList(2);
    String filterHeader = i18n(m_bundle,"RM_SA_FILTER_FILTER_SETTINGS") + ":";
    Message msg1 = new Message(0, filterHeader);
    msg1.setIsHtmlCodeAllowed(true);
    msgList.add(msg1);
    try
    {
      // add filter settings message
      BidOptionsFilter filter = getFilter();
      // When no filter has been saved yet, only the header and summary appear; an empty
      // description string is also left out.
      if (filter != null)
      {
        String filterString = BidOptionsFilterUtil.getFilterString(filter, getAuction(), m_context, m_localizer, m_localeContext);
        if (filterString.length() > 0)
        {
          Message msg2 = new Message(0, filterString);
          msg2.setIsHtmlCodeAllowed(true);
          msgList.add(msg2);
        }
      }
      if (m_summaryString != null && m_summaryString.length() > 0)
      {
        Message msg3 = new Message(0, m_summaryString);
        msg3.setIsHtmlCodeAllowed(true);
        msgList.add(msg3);
      }
      // The whole list goes in with one call at the end, so an exception anywhere above leaves the
      // box empty, without even the header, and only the error handler runs.
      m_messageBox.addMessage(msgList);
    }
    catch (Exception ex)
    {
      handleUnableToLoadDataError(log, ex);
    }
  }
  private boolean getIsWeeklyAuction()
  {
    boolean isWeeklyAuction = true;
    try
    {
      ShiftBidAuction auction = AuctionMH.getAuction(m_auctionID);
      isWeeklyAuction = auction.getIsFullPeriodSchedule();
    }
    catch (RmHardValidationException ex)
    {
      Message msg = handleUnableToLoadDataError(log, ex);
      msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
    }
    catch (Exception ex)
    {
      handleUnableToLoadDataError(log, ex);
    }
    return isWeeklyAuction;
  }

 

  private ShiftBidAuction getAuction()
  {
    // Returns null when loading fails after the error has been reported; initMessageBox passes
    // that null on to getFilterString.
    ShiftBidAuction auction = null;
    try
    {
      auction = AuctionMH.getAuction(m_auctionID);
    }
    catch (RmHardValidationException ex)
    {
      Message msg = handleUnableToLoadDataError(log, ex);
      msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
    }
    catch (Exception ex)
    {
      handleUnableToLoadDataError(log, ex);
    }
    return auction;
  }

  private String getPopupArgString()
  {
    StringBuffer sb = new StringBuffer(100);
    // Both IDs must be non-null, since toInt is called on each. For auction 12 and bidder 7 this
    // yields "auctionID=12&bidderID=7&", trailing ampersand included.
    sb.append("auctionID").append("=")
      .append(m_auctionID.toInt()).append("&");
    sb.append("bidderID").append("=")
      .append(m_bidderID.toInt()).append("&");
    return sb.toString();
  }


  // API

  /**
   * Get the set of filter criteria that was last specified by the Bidder.
   */
  public BidOptionsFilter getFilter()
  {
    // Caches the first non-null result; while nothing is stored, the context is read again on
    // every call.
    if (m_filter == null)
    {
      m_filter = (BidOptionsFilter)m_context.getAttribute(2,
          "BID_OPTIONS_FILTER");
    }
    return m_filter;
  }

  @Override
  public String getHtmlDisplay()
  {
    StringBuffer buff = new StringBuffer(1024);
    if (useWrapper())
    {
      buff.append("\n<div style=\"margin-top:")
        .append("12")
        .append("px; margin-bottom:")
        .append("7")
        .append("px\">");
    }
    HtmlTable table = new HtmlTable("0", "0", "0");
    table.setWidth("400");
    table.add(createTableRow());
    buff.append(table);
    if (useWrapper())
    {
      buff.append("\n</div>");
    }
    return buff.toString();
  }

  /** Generate the contents for a single table row */
  protected HtmlTableRow createTableRow()
  {
    ArrayList rowcells = new ArrayList();
    HtmlTableCell cell;

    // column 1 is the message box, which contains the current settings summary:
    cell = new HtmlTableCell(m_messageBox);
    cell.setAlign("left");
    rowcells.add(cell);

    // column 2 is just a spacer cell:
    cell = new HtmlTableCell("&nbsp;");
    rowcells.add(cell);


    // column 3 is the update button:
    String btnLabel = i18n(m_bundle,"RM_SA_FILTER");
    // The action name matches the popup registered in initForDisplay, so clicking opens the filter
    // request handler popup.
    ToolbarTextButton updateButton = new ToolbarTextButton(m_toolbar,
        "UPDATE_ACTION",
        btnLabel,
        "POPUP_WINDOW_TYPE",
        3,
        true);
    cell = new HtmlTableCell(updateButton);
    cell.setAlign("left");
    cell.setValign("top");
    rowcells.add(cell);
    // second spacer cell: very hard-fixed width
    cell = new HtmlTableCell("&nbsp;");
    cell.setWidth("20px");
    rowcells.add(cell);         
    return new HtmlTableRow(rowcells);
  }


  /** 
   * Set a custom string to append to the filter summary message box display.
   */
  public void setSummaryString(String summaryString)
  {
    // Takes effect only if set before initForDisplay, because the message box is filled there once
    // and this string is read only at that time.
    m_summaryString = summaryString;
  }

  

}
