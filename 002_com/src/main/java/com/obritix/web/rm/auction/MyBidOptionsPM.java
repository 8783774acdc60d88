/*
 * Page model for an employee's own shift bid options. It lists the auctions the current user bids
 * in and selects one of them. It then finds the user's bidder record for that auction and passes
 * the auction, bidder and employee IDs to the shared bid options loader. After loading, it adds a
 * filter component. The content title combines an auction selector drop-down and the bidder's
 * deadline. With the advanced license, the title also shows an approval-order message. The bidder
 * and employee are cached in fields after their first lookup, and later getters reuse them.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.ShiftBidAuctionUtil;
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

public class MyBidOptionsPM extends BaseBidOptionsPM {
    
    /**
     * Also passed to the superclass constructor as the form action.
     */
    private static String FORM_ACTION = "my_requests_bids";
    
    /**
     * Starts as an immutable empty list, so the selector renders without options until
     * initAuctionData replaces it.
     */
    private List<StringsPair> auctionOptionList = Collections.emptyList();
    private ShiftBidder shiftBidder;
    
    public MyBidOptionsPM(RequestContext context) {
        super(context, 0, FORM_ACTION);
        // Exposes the localized DIALOG_IS_OPENED text to page scripts as a JavaScript string
        // variable.
        addJSVariableAsString("DIALOG_IS_OPENED", i18n(m_bundle, "DIALOG_IS_OPENED"));
        setContentTitleItemClass("");
    }
    
    public static PageModel getInstance(RequestContext context) {
        return getInstance(context, MyBidOptionsPM.class);
    }
    
    @Override
    protected void loadData() throws Exception {
        try {
            Collection auctionList =
                    AuctionMH.getAuctionsForBidder(m_context.getUser());
            
            // With no auctions, the page shows a message and returns before any selection, bidder
            // lookup or filter is set up.
            if (auctionList.isEmpty()) {
                addPageMessage(0,
                                "NOT_ADDED_TO_AUCTIONS",
                                "com.obritix.web.rm.l10n.RmWebBundle");
                
                return;
            }
            
            // Must run before hasSelectedID, because it replaces the selection with an auction
            // that is actually in the list.
            initAuctionData(auctionList);
            if (hasSelectedID()) {
                ID auctionID = getSelectedIDObject();
                
                m_empID = m_context.getUser().getEmployeeID();
                
                // A bidder already found, for example by getBidderID, is reused instead of fetched
                // again.
                if (shiftBidder == null) {
                    shiftBidder = AuctionMH.getShiftBidder(auctionID, m_empID);
                }
                
                // A user who is not a bidder in the selected auction gets no bid options and no
                // filter component.
                if (shiftBidder != null) {
                    m_bidderID = shiftBidder.getID();
                    
                    super.loadDataForBidder(auctionID, m_bidderID, m_empID, false);
                    
                    m_filterPC = new BidOptionsFilterPC(m_context, auctionID, m_bidderID);
                    m_filterPC.setSummaryString(getSortString());
                    addChildComponent(m_filterPC);
                }
            }
        }
        catch (RmHardValidationException ex) {
            // Validation failures are logged at debug level, and the exception's localized text,
            // in the viewing time zone, is attached to the page message.
            Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
            msg.setAssociatedMessage(
                    ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
        }
    }
    
    @Override
    public ID getBidderID() {
        
        // Returns the ID cached by loadData. Otherwise it looks up the bidder for the selected
        // auction and current employee, caching the bidder but not m_bidderID.
        if (m_bidderID != null) {
            return m_bidderID;
        }
        
        ID auctionID = getSelectedIDObject();
        m_empID = m_context.getUser().getEmployeeID();
        
        try {
            shiftBidder = AuctionMH.getShiftBidder(auctionID, m_empID);
        }
        catch (Exception e) {
            // Checked lookup failures are rethrown unchecked, since this override declares no
            // exceptions.
            throw new RmRuntimeException(e);
        }
        
        return shiftBidder.getID();
    }
    
    @Override
    public ID getEmployeeID() {
        
        if (m_empID != null) {
            return m_empID;
        }
        
        // Cached, so later calls and loadData share the same employee ID.
        m_empID = m_context.getUser().getEmployeeID();
        
        return m_empID;
    }
    
    private void initAuctionData(Collection auctionList) {
        
        // Rebuilt on every load, so the options always match the latest auction list.
        auctionOptionList = new ArrayList<StringsPair>(auctionList.size());
        
        String selectedID = getSelectedID();
        String matchedID = null;
        
        // Keep the selected auction if present, otherwise fall back to the first one
        Iterator it = auctionList.iterator();
        while (it.hasNext()) {
            ShiftBidAuction auction = (ShiftBidAuction) it.next();
            
            String key = auction.getID().toString();
            
            // The first auction is taken and is replaced only by one matching the selection.
            // Example: with auctions 3, 7, 9 and selection 7, 3 is taken, 7 replaces it, and 9
            // does not; with selection 5 the result stays 3.
            if (matchedID==null || selectedID.equals(key)) {
                matchedID = key;
            }
            
            String value = auction.getName();
            auctionOptionList.add(new StringsPair(key, value));
        }
        
        // A stale or missing selection falls back to the first auction, so later lookups always
        // use a listed auction.
        setSelectedID(matchedID);
    }
    
    @Override
    protected String getAuctionNameUI() {
        
        String selectedID = getSelectedID();
        
        // Dropdown for auction selector
        String title = HtmlUtil.createHiddenLabel(i18n(m_bundle,"AUCTION"),
                                                    "selectedID");
        
        // Changing the choice runs pageMediator.refreshPage() in the browser; the hidden label
        // ties the localized AUCTION text to the selectedID input.
        return title + " " +
        HtmlUtil.makeSelectInput("selectedID",
                                    auctionOptionList,
                                    null,
                                    selectedID,
                                    "",
                                    "pageMediator.refreshPage();",
                                    true);
    }
    
    @Override
    protected Date getDeadline() {
        // Null until loadData or getBidderID has found a bidder.
        if (shiftBidder != null) {
            return shiftBidder.getDeadlineDate();
        }
        
        return null;
    }
    
    @Override
    protected void initContentTitle() {
        super.initContentTitle();
        String name = getAuctionNameUI();
        Date deadline = getDeadline();
        String bidApprovalOrder = getBidApprovalOrderString();
        AuctionUtil.initContentTitle(m_context,
                                    m_isPageEnabled,
                                    name,
                                    deadline,
                                    m_contentTitlePC,
                                    m_filterPC,
                                    bidApprovalOrder);
    }
    
    private String getBidApprovalOrderString() {
        String bidApprovalOrder = "";
        
        // The message needs the advanced license, a loaded auction and its display-based-on flag;
        // otherwise the title gets an empty string.
        if (LicenseUtil.isAdvancedRMLicense() && m_auction!=null && m_auction.getIsDisplayBasedOn()) {
            int bidOrderBasis = m_auction.getValueDisplayBasedOn();
            // The pair's first and second values fill the BID_APPROVAL_MSG placeholders in that
            // order.
            Pair<Integer, Integer> order = ShiftBidAuctionUtil.getShiftBidderApprovalOrder(m_auction.getID(),
                                                                                            shiftBidder.getID(),
                                                                                            bidOrderBasis);
            if (order != null) {
                Object[] params = {order.getFirst(),
                                    order.getSecond()};
                
                bidApprovalOrder = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "BID_APPROVAL_MSG", params);
            }
        }
        return bidApprovalOrder;
    }
    
    @Override
    protected String getMinimumBidCountStringForEmployee(){
        String minBidString = "";
        
        // Without the advanced license or the required-bids flag, the employee sees no minimum bid
        // text.
        if(LicenseUtil.isAdvancedRMLicense() && m_auction.getIsRequiredBids()) {
            Integer numBidsRequired= getMinimumNumberOfBids();
            // The count is converted to text before it fills the MINIMUM_BID_MSG_EMPLOYEE
            // placeholder.
            String numBidsString = numBidsRequired.toString();
            
            Object[] params = {numBidsString};
            minBidString = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "MINIMUM_BID_MSG_EMPLOYEE", params);
        }
        
        return minBidString;
    }
    
    @Override
    protected boolean isAuthorizedToConfigure() {
        // Configuring is allowed only with the privilege to modify personal bids.
        return m_context.getUser().isAuthorized(PrivilegeKeys.SB_MODIFYPERSONALBIDS_ID);
    }
}
