/*
 * Page model for the agents' view of shift-bid requests, built on AgentsRequestsPM with the
 * "shift-bid" request type. Requests are loaded only when isAuthToViewSBRqts() allows it. The
 * column set comes from AgentsShiftBiddingRequestsListConfig through the list config selector.
 * addCellData builds each row by matching the shift-bid field codes and leaves every other column
 * to the superclass. The create-request button and tentative actions are switched off, and the
 * same view authority picks the form action.
 */
package com.obritix.web.rm.requests.shiftbidding;

import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.web.rm.requests.AgentsRequestsPM;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.listconfig.ListConfigFP;
import com.fenlevo.web.uif.listconfig.ListConfigSelectorPC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class AgentsShiftBiddingRequestsPM
    extends AgentsRequestsPM
{
    public AgentsShiftBiddingRequestsPM(RequestContext context)
    {
        super(
                context,
                "shift-bid");
    }

    public static PageModel getInstance(RequestContext context)
        throws Exception
    {
        return getInstance(
                context,
                AgentsShiftBiddingRequestsPM.class);
    }

    protected void loadSpecifyData()
        throws Exception
    {
        //no op
    }
    
    protected void initRequestCollection()
        throws Exception
    {
        // Without view authority the superclass collection step is skipped entirely.
        if (isAuthToViewSBRqts())
        {
            super.initRequestCollection();
        }
    }    

    protected ListConfigSelectorPC createListConfigSelectorPC()
    {
        // Passing the config class ties this page's columns to the entries that
        // AgentsShiftBiddingRequestsListConfig registers.
        return new ListConfigSelectorPC(
                m_context,
                AgentsShiftBiddingRequestsListConfig.class);
    }

    protected void addCellData(
            String rowID,
            RequestAggregate request,
            ListConfigFP fp,
            DefaultMultiColumnNodeData row_data)
    {
        // Each branch casts the request to ShiftBidRequest, so every row on this page must be one.
        // The numeric codes match the list config: 20 is labelled POINTS and shows the bidder's
        // accumulated bonus, 21 (BONUS) shows the bonus for this auction, and 22 (SCORE) shows the
        // score with bonus.
        if (fp.hasFieldName("BID_NAME"))
        {
            ShiftBidRequest sbRequest = (ShiftBidRequest)request;
            row_data.add(sbRequest.getName());
        }
        else if (fp.hasFieldName(18))
        {
            ShiftBidRequest sbRequest = (ShiftBidRequest)request;
            Employee emp = sbRequest.getOptMethods().getEmployee();
            // Seniority is the employee's start time, formatted as a date in m_view_tz.
            row_data.add(ShiftBidUtil.getSeniority(emp, m_view_tz, m_localizer));
        }
        else if (fp.hasFieldName(19))
        {
            ShiftBidRequest sbRequest = (ShiftBidRequest)request;
            Employee emp = sbRequest.getOptMethods().getEmployee();
            row_data.add(new NumberWrapper(emp.getRank(), m_localizer));
        }
        else if (fp.hasFieldName(20))
        {
            ShiftBidRequest sbRequest = (ShiftBidRequest)request;
            ShiftBidder bidder = sbRequest.getOptMethods().getShiftBidder();
            row_data.add(new NumberWrapper(bidder.getOptMethods().getAccumulatedBonus(), m_localizer));
        }
        else if (fp.hasFieldName(21))
        {
            ShiftBidRequest sbRequest = (ShiftBidRequest)request;            
            ShiftBidder bidder = sbRequest.getOptMethods().getShiftBidder();
            row_data.add(new NumberWrapper(bidder.getBonusThisAuction(), m_localizer));
        }
        else if (fp.hasFieldName(22))
        {
            ShiftBidRequest sbRequest = (ShiftBidRequest)request;          
            ShiftBidder bidder = sbRequest.getOptMethods().getShiftBidder();
            row_data.add(new NumberWrapper(bidder.getOptMethods().getScoreWithBonus(), m_localizer));
        }
        else if (fp.hasFieldName(16))
        {
            ShiftBidRequest sbRequest = (ShiftBidRequest)request;
            row_data.add(new NumberWrapper(sbRequest.getPreference(), m_localizer));
        }
        else if (fp.hasFieldName(17))
        {
            ShiftBidRequest sbRequest = (ShiftBidRequest)request;
            // Code 17 is the USE_POINTS column, showing the request's is-bonus-used flag as a
            // localized yes or no.
            String isBonusUsed = m_localizer.formatYesNo(sbRequest.getIsBonusUsed());
            row_data.add(isBonusUsed);
        }
        else
        {
            // Any column not matched above, such as codes 1, 5, 7 and 8 and the common entries, is
            // filled by the superclass.
            super.addCellData(
                    rowID,
                    request,
                    fp,
                    row_data);
        }
    }

    protected String getContentTitleItemName()
    {
        return i18n(
                m_bundle,
                "REQUEST_TYPE_SHIFT_BIDDING");
    }

    protected void addCreateRequestButton()
    {
        //no op
    }
    protected boolean isTentativeActionEnabled()
    {
        return false;
    }
    public String getFormAction()
    {
        // Uses the same view check as initRequestCollection, so users without that authority post
        // to the general agents requests action.
        if (isAuthToViewSBRqts())
        {
            return "agents_shiftbid_requests"; 
        }
        else
        {
            return "agents_requests";
        }
    }

    public String getSelectedFilterName()
    {
        return m_rfilterBoxPC.getSelectedFilterName();
    }
}
