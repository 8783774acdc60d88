/*
 * Page model for an employee's own shift-bid requests. If an employee is set, loadData reads that
 * employee's organisation setting and, with view authorisation, fetches their shift-bid requests.
 * These requests fill a table whose header columns and row cells are added in the same order.
 */
package com.obritix.web.rm.requests.shiftbidding;

import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.web.rm.requests.MyRequestsPM;
import com.obritix.web.rm.requests.RequestsMH;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class MyShiftBiddingRequestsPM extends MyRequestsPM{
    /**
     * Also returned by getFormAction.
     */
    public static final String FORM_ACTION = "my_shiftbidding_requests";
    
    public MyShiftBiddingRequestsPM(RequestContext context) {
        super(context,"shift-bid");
    }
    
    public static PageModel getInstance(RequestContext context) throws Exception{
        return getInstance(context, MyShiftBiddingRequestsPM.class);
    }

    /**
     * Without an employee ID nothing is loaded, and without view authorisation the request list
     * keeps its previous value.
     */
    protected void loadData() throws Exception {
        if (m_empID != null){
            m_orgSetting = RequestsMH.getOrgSettingForEmployee(m_context,m_empID);
            if (isAuthToViewSBRqts()){
                m_requestList = ShiftBiddingRequestsMH.getRequestsByEmployee(m_empID, m_isIncludeExpired); 
            }
        }
    }
    
    /**
     * The column order here must match the order of cells added in createRowData.
     */
    protected void initHeader(){
        TableHeaderPC header = m_list.getHeader();
        header.setPartialSortable(true);

        addHeaderData(header, m_bundle,        "BID_NAME", true);
        addHeaderData(header, m_common_bundle, "STATUS",   true);
        addHeaderData(header, m_common_bundle, "PREFERENCE", true);
        addHeaderData(header, m_bundle,        "USE_POINTS",true); 
        addHeaderData(header, m_common_bundle, "SUBMITTED",true);
        
        addCommonHeaderData();
    }
    
    /**
     * The cast assumes that every loaded request is a ShiftBidRequest, which holds for the list
     * fetched in loadData.
     */
    protected MultiColumnNodeData createRowData( RequestAggregate request ){
        ShiftBidRequest sbRequest = (ShiftBidRequest)request;
        String rowID = request.getID().toString();
        DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData(rowID);
        row_data.add(sbRequest.getName());
        String status = createStatusIcon(request);
            
        row_data.add(status);
        row_data.add(new NumberWrapper(sbRequest.getPreference(), m_localizer));
        row_data.add(m_localizer.formatYesNo(sbRequest.getIsBonusUsed()));
        row_data.add(createDataWrapper(sbRequest.getSubmittedOn()));  
        
        addCommonListData(request,row_data);
        return row_data;
    }
    
    /**
     * Replaces the parent's toolbar with a single button whose flag comes from edit authorisation.
     */
    protected void initToolbar(){
        String viewLbl = i18n(m_bundle, "VIEW_BIDDING_OPTIONS");
        m_toolbar.addSubmitTextButton("GO_TO_BID_OPTION_ACTION", viewLbl, isAuthToEditSBRqts());
    }
    
    public String getFormAction(){
        return FORM_ACTION;
    }
    
    /**
     * A sort column that is not an integer is ignored, so the previous sort stays in effect.
     */
    public void setSortColumn(String column){
        if (RmUtil.isInt(column)){
            super.setSortColumn(column);
        }
    }
}
