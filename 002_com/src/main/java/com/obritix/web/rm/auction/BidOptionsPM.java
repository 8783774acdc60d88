/*
 * Page model for the bid options of the selected auction. loadData loads the auction's bidders,
 * maps the chosen bidder ID to an employee and that employee's organization, and then either loads
 * that bidder's data with a filter component or posts an informational message. initContentTitle
 * puts the filter and a bidder drop-down into the title bar. The campaign and organization IDs
 * found during loading decide isAuthorizedToConfigure. getEmployeeID can resolve the employee on
 * its own when loadData has not run.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.campaign.CampaignScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.web.rm.auction.filter.BidOptionsFilterPC;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;

public class BidOptionsPM extends BaseBidOptionsPM {
    private static String FORM_ACTION = "rm_sa_bid_options";

    /**
     * The empty list means "not loaded". As a result, an auction with no bidders is queried again
     * on every loadBiddersList call.
     */
    private Collection m_bidderList = Collections.emptyList();
    private ID m_campaignID;
    private ID m_empOrgID;

    public BidOptionsPM(RequestContext context) {
        super(context, 1, FORM_ACTION);
    }

    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, BidOptionsPM.class);
    }

    protected void loadData() throws Exception {
        try {
            if(hasSelectedID()) {
                ID auctionID = getSelectedIDObject();
                loadBiddersList(auctionID);
                // findEmpID gives null when no bidder is chosen or the chosen bidder is not in
                // this auction's list.
                m_empID = findEmpID(m_bidderID, m_bidderList);
                m_empOrgID =AuctionMH.getOrgIDForEmp(m_context, m_empID);
                // With no bidders on an enabled page, the message is level 2. When no bidder
                // resolves to an employee, including an empty list on a disabled page, the message
                // is level 1.
                if(m_bidderList.isEmpty() && m_isPageEnabled) {
                    addPageMessage(
                        2,
                        "NO_EMP_AVAILABLE_FOR_BIDDING",
                        "com.obritix.web.rm.l10n.RmWebBundle");
                } else if(m_bidderID != null && m_empID != null) {
                    loadDataForBidder(auctionID, m_bidderID, m_empID, true);
                    // The campaign ID is only set in this branch, after the bidder data has loaded
                    // the auction.
                    m_campaignID = m_auction.getOptMethods().getCampaignID();
                    
                    m_filterPC= new BidOptionsFilterPC(m_context,auctionID, m_bidderID);
                    m_filterPC.setSummaryString(getSortString());                    
                    addChildComponent(m_filterPC);
                } else {
                    addPageMessage(
                        1,
                        "SELECT_EMP_FOR_BIDDING",
                        "com.obritix.web.rm.l10n.RmWebBundle");
                }
            } else {
                addPageMessage(
                    1,
                    "AUCTION_SELECT_MSG",
                    "com.obritix.web.rm.l10n.RmWebBundle");
            }
        } catch(RmHardValidationException ex) {
            // Hard validation adds an unable-to-load message with the localized detail attached.
            // Any other exception propagates out of loadData.
            Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
            msg.setAssociatedMessage(
                ex.getLocalizedMessage(
                    m_localizer,
                    m_context.getViewingTimeZone()
                )
            );
        }
    }

    private void loadBiddersList(ID auctionID) throws Exception {
        if(m_bidderList.isEmpty())
            m_bidderList = AuctionMH.getBiddersAddedToAuction(auctionID);
    }

    /**
     * Returns the cached employee ID when it exists. Otherwise it loads the bidders and resolves
     * the ID. Checked exceptions are rethrown as runtime exceptions. Without a selected auction it
     * returns null.
     */
    public ID getEmployeeID() {
        if(m_empID != null)
            return m_empID;

        if(hasSelectedID()) {
            ID auctionID = getSelectedIDObject();
            try {
                loadBiddersList(auctionID);
            } catch(Exception e) {
                throw RmRuntimeException.toRuntimeException(e);
            }
            m_empID = findEmpID(m_bidderID, m_bidderList);
        }

        return m_empID;
    }

    /**
     * The filter appears only when loadData created it, which happens only for a resolved bidder.
     */
    protected void initContentTitle() {
        super.initContentTitle();

        //no controls without a selected auction or when the page is disabled
        if(!hasSelectedID() || !m_isPageEnabled)
            return;

        if(!m_bidderList.isEmpty()) {
            if(m_filterPC != null)
                m_contentTitlePC.addActiveComponent(m_filterPC);
            
            ResourceBundle bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
            String bidderLbl = HtmlUtil.createLabel(i18n(bbmBundle, "EmployeeForm.Employee"), "bidderID");
            String bidderSelector = getBidderSelector();

            m_contentTitlePC.addActiveComponent(bidderLbl, bidderSelector, true);
        }
    }

    protected String getAuctionNameUI() {
        return m_auction == null ? "" : m_auction.getName();
    }

    protected Date getDeadline() {
        return m_auction.getAuctionDeadLine();
    }

    /**
     * True only when the auction has bidders and the user holds at least one of two rights:
     * modifying auctions in the campaign's scope, or modifying shift bids in the employee
     * organization's scope.
     */
    protected boolean isAuthorizedToConfigure() {
        User user = m_context.getUser();
        return !m_bidderList.isEmpty() && (
            user.isAuthorized(
                "SB.MODIFYAUCTIONS",
                CampaignScopeManagerProxy.getScopeID(m_campaignID)
            ) ||
            user.isAuthorized(
                "SB.MODIFYSHIFTBIDSFOREMP",
                OrganizationScopeManagerProxy.getScopeID(m_empOrgID)
            )
        );
    }

    /**
     * A linear scan that takes the first bidder whose ID equals bidderID. It returns null for a
     * null bidder ID, an empty list or no match.
     */
    private static ID findEmpID(ID bidderID, Collection bidderList) {
        ID empID = null;
        if(bidderID != null && !bidderList.isEmpty()) {
            for(Iterator it = bidderList.iterator(); it.hasNext(); ) {
                ShiftBidder bidder = (ShiftBidder)it.next();
                if(bidder.getID().equals(bidderID)) {
                    empID = bidder.getEmployeeID();
                    break;
                }
            }
        }
        return empID;
    }

    /**
     * The options are a blank entry followed by each bidder in list order, keyed by the bidder ID
     * string and labelled with the formatted employee name. Changing the selection calls
     * pageMediator.refreshPage(), so the page reloads for the new bidder.
     */
    private String getBidderSelector() {
        ArrayList options = new ArrayList(m_bidderList.size());
        //first option empty
        options.add(new StringsPair("",""));
        for(Iterator it = m_bidderList.iterator(); it.hasNext(); ) {
            ShiftBidder shiftBidder = (ShiftBidder)it.next();
            String key = shiftBidder.getID().toString();
            String value = m_localizer.formatName(shiftBidder.getOptMethods().getEmployeeBasic());
            options.add(new StringsPair(key, value));
        }

        // With no bidder chosen, a null selection is passed to makeSelectInput.
        String selectedID = m_bidderID == null ? null : m_bidderID.toString();
        return HtmlUtil.makeSelectInput(
            "bidderID",
            selectedID,
            "pageMediator.refreshPage();",
            options
        );
    }
}
