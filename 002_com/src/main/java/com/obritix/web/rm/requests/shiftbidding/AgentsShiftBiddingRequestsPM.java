/*
 * Page model for managers viewing agents' shift-bid requests, layered on the generic agents'
 * requests page. It loads the request collection only for users authorised to view shift-bid
 * requests and fills shift-bid columns from the request, its employee or its bidder, passing every
 * other column to the parent. When the filter selects pending shift bids and requests are loaded,
 * it adds a toolbar button whose inline script passes the batch size, employee, date range,
 * filter, optional find name and request IDs to the page mediator.
 */
package com.obritix.web.rm.requests.shiftbidding;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.config.RequestManagementConfigKey;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.obritix.web.rm.requests.AgentsRequestsPM;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.listconfig.ListConfigFP;
import com.fenlevo.web.uif.listconfig.ListConfigSelectorPC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.List;

public class AgentsShiftBiddingRequestsPM extends AgentsRequestsPM{
    /**
     * Used both as the script variable name and as the bundle key for its text.
     */
    private static final String APPROVE_ALL_REQUESTS_SHIFT_BID_MSG = "APPROVE_ALL_REQUESTS_SHIFT_BID_MSG";
    
    public AgentsShiftBiddingRequestsPM(RequestContext context) {
        super(context,"shift-bid");
        setJSMediator(RmJavaScriptFileID.AGENT_SHIFT_BID_REQUESTS_JS);
        addJSVariable(APPROVE_ALL_REQUESTS_SHIFT_BID_MSG,m_bundle,APPROVE_ALL_REQUESTS_SHIFT_BID_MSG);
    }
    
    public static PageModel getInstance(RequestContext context) throws Exception{
        return getInstance(context, AgentsShiftBiddingRequestsPM.class);
    }

    /**
     * Intentionally empty, so no extra data is loaded for this page.
     */
    protected void loadSpecifyData()  throws Exception{
     }
    
    /**
     * Without view authorisation the collection is not initialised, and the group action button
     * below also stays hidden.
     */
    protected void initRequestCollection() throws Exception {
        if (isAuthToViewSBRqts()){
            super.initRequestCollection();
        }    
    }
    /**
     * Ties the list selector to the shift-bid column set, whose numeric IDs the switch in
     * addCellData relies on.
     */
    protected ListConfigSelectorPC createListConfigSelectorPC(){
        return new ListConfigSelectorPC(m_context,AgentsShiftBiddingRequestsListConfig.class);
    }
    
    /**
     * Each branch casts to ShiftBidRequest, so this page expects only shift-bid requests in its
     * collection.
     */
    protected void addCellData(String rowID, RequestAggregate request, ListConfigFP fp, DefaultMultiColumnNodeData row_data){
        if (fp.hasFieldName("BID_NAME")){
            ShiftBidRequest sbRequest = (ShiftBidRequest)request;
            row_data.add(sbRequest.getName());
        }
        else if (fp.hasFieldName(18)){
            ShiftBidRequest sbRequest = (ShiftBidRequest)request;
            Employee emp = sbRequest.getOptMethods().getEmployee();
            row_data.add(ShiftBidUtil.getSeniority(emp,m_view_tz,m_localizer));
        }
        else if (fp.hasFieldName(19)){
            ShiftBidRequest sbRequest = (ShiftBidRequest)request;
            Employee emp = sbRequest.getOptMethods().getEmployee();
            row_data.add(new NumberWrapper(emp.getRank(), m_localizer));
        }
        else if (fp.hasFieldName(20)){
            ShiftBidRequest sbRequest = (ShiftBidRequest)request;
            ShiftBidder bidder = sbRequest.getOptMethods().getShiftBidder();
            row_data.add(new NumberWrapper(bidder.getOptMethods().getAccumulatedBonus(), m_localizer));
        }
        else if (fp.hasFieldName(21)){
            ShiftBidRequest sbRequest = (ShiftBidRequest)request;
            ShiftBidder bidder = sbRequest.getOptMethods().getShiftBidder();
            row_data.add(new NumberWrapper(bidder.getBonusThisAuction(), m_localizer));
        }
        else if (fp.hasFieldName(22)){
            ShiftBidRequest sbRequest = (ShiftBidRequest)request;
            row_data.add(new NumberWrapper(sbRequest.getScore(), m_localizer));
        }
        else if (fp.hasFieldName(16)){
            ShiftBidRequest sbRequest = (ShiftBidRequest)request;
            row_data.add(new NumberWrapper(sbRequest.getPreference(), m_localizer));
        }
        else if (fp.hasFieldName(17)){
            ShiftBidRequest sbRequest = (ShiftBidRequest)request;    
            String isBonusUsed =  m_localizer.formatYesNo(sbRequest.getIsBonusUsed());
            row_data.add(isBonusUsed);
        }        
        else{
            super.addCellData(rowID,request,fp,row_data);
        }
    }

    protected String getContentTitleItemName(){
        return i18n(m_bundle, "REQUEST_TYPE_SHIFT_BIDDING");
    }
    
    /**
     * Left empty so that no create button is added.
     */
    protected void addCreateRequestButton(){
    }
    protected boolean isTentativeActionEnabled(){
        return false;
    }
    
    /**
     * Unauthorised users are sent to the generic agents' requests action.
     */
    public String getFormAction(){
         if (isAuthToViewSBRqts()){
            return "agents_shiftbid_requests";
        }
        return "agents_requests";
    }  
    
    public String getSelectedFilterName(){
        return m_rfilterBoxPC.getSelectedFilterName();
    }
    
    /**
     * Shift Bid Admin will see the group approval button only when the filter 
     * is Shift Bid > Pending
     */
    protected boolean hasGroupActionForShiftBid(){
        // A missing status value counts as pending, so a shift-bid filter with no status also
        // shows the button.
        return m_requestFilter != null &&
                                     m_requestFilter.getValueForKey("request-type").equals("shift-bid") && 
                                    (m_requestFilter.getValueForKey("status") == null || 
                                     m_requestFilter.getValueForKey("status").equals("pending")) ;
    }
    
    /**
     * Overrode to add in group actions to the toolbar  
     */
    protected void initToolbar(){
        super.initToolbar();

        // Each missing component falls back to null or 0, and these values are written into the
        // script as they are.
        ID reqFilterID = m_rfilterBoxPC != null ? m_rfilterBoxPC.getSelectedFilterID() : null;
        long sDate     = m_dateRangePickerPC != null ? m_dateRangePickerPC.getStartDatePickerPC().getDate().getTime() : 0;
        long eDate     = m_dateRangePickerPC != null ? m_dateRangePickerPC.getEndDatePickerPC().getDate().getTime() : 0;
        String findName = getFindName();
        String onClickJS = "";
                                            
        // The button is added only when the current collection holds at least one request.
        if (hasGroupActionForShiftBid() && m_reqCollection != null && m_reqCollection.getIds().size() > 0){
            int  batchSize = RequestManagementConfigKey.getGroupApprovalBatchSize();
            String label = "<span id=\"btnProcessAllRequests\" value=\"0\">"+i18n("APPROVE_ALL_SB_WO_VIOLATIONS")+"</span>";
            List requestIds = null;
            // The IDs come from the full collection rather than the current page and stay null
            // when there is none; concatenation writes them using the list's toString, or as the
            // text null.
            if (getAllReqCollection() != null){
                requestIds = getAllReqCollection().getIds();
            }
            // An empty find name chooses the mediator function without a name argument.
            if(StringUtil.isEmpty(findName) ){
                onClickJS = "pageMediator.proccessAllRequests("+batchSize+","+m_empID+","+sDate+","+ eDate+","+ reqFilterID+","+requestIds+");";
            } else {
                onClickJS = "pageMediator.proccessAllRequestsWithFindName("+batchSize+","+m_empID+","+sDate+","+ eDate+","+ reqFilterID + ","+toJSStringLiteral(findName)+","+requestIds+");";
            }
            
            m_toolbar.addJSTextButton("APPROVE_ALL_SB_WO_VIOLATIONS_ACTION", label, true, onClickJS);
        }
    }

    private static String toJSStringLiteral(String value){
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('\'');
        for (int i = 0; i < value.length(); i++){
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')){
                sb.append(c);
            } else {
                // Characters outside the BMP arrive as two surrogate chars, and each half is
                // escaped separately.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }
}
