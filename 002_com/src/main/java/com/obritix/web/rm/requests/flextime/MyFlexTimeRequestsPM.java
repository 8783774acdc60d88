/*
 * Page model for the employee's own flex-time request list. loadData asks FlexTimeRequestsMH for a
 * keyed map and takes the organization setting, the requests and the time-off type names from it.
 * initSelectableItems then uses the page-enabled flag set there, optionally reorders the requests
 * by a date column, and hands over to the superclass. createRowData fills each row's cells in the
 * same order that initHeader declares the columns.
 */
package com.obritix.web.rm.requests.flextime;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.flextime.validation.FTValidationCache;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.rm.requests.MyRequestsPM;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestUtil;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.data.wrapper.DateWrapper;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The class represents the PageModel for the my flex-time requests page. It extends the MyRequestsPM. 
 */
public class MyFlexTimeRequestsPM extends MyRequestsPM {
	private static final long serialVersionUID = 1L;
    
    /**
     * Starts as an empty map so that getTOType returns null, rather than failing, when loadData
     * never ran or never reached the assignment.
     */
    private Map<ID, String> m_toTypeMap = Collections.<ID, String>emptyMap();
    
    private FlexTimeRequestsMH flexTimeRequestMH = new FlexTimeRequestsMH();
    
    public MyFlexTimeRequestsPM(RequestContext pContext){
    	super(pContext, "flex-time");
    }
    
    @Override
    protected void addPageNotEnabledMsg(){
    	TimeOffRequestUtil.addFTNotActiveMsg(this);
    }
    
    public static PageModel getInstance(RequestContext context) throws Exception {
    	return getInstance(context,  MyFlexTimeRequestsPM.class);
    }
    
    @Override
    protected void loadData() throws Exception {
    	// Without view permission nothing is fetched and the list, setting and type map keep their
    	// previous values.
    	if(isAuthToViewFTRqts()){
    		try{
	    		Map<String, ?> dataMap = flexTimeRequestMH.getMyFlexRequestData(m_context, m_empID, m_isIncludeExpired);
	    		m_orgSetting = (OrganizationSetting) dataMap.get("DATA_MY_TO_ORG_SETTING");
	            // The flag comes from the agent time-off workflow setting; both
	            // initSelectableItems and addCreateRequestButton read it.
	            m_isPageEnabled = m_orgSetting.getAgentTimeOffWorkflowActive();
	    		m_requestList = (Collection) dataMap.get("DATA_MY_TO_REQUESTS");
	    		m_toTypeMap = (Map) dataMap.get("DATA_MY_TO_TYPES");
    		
    		} catch(RmHardValidationException ex){
    			// The hard validation exception is thrown by the data call, so none of the fields
    			// above are assigned. The error message gets the exception's text, localized in
    			// the viewing time zone, as its associated message.
    			Message msg = handleUnableToLoadDataError(log, ex);
    			msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
    		}
    	}
    }
    
    @Override
    protected void initSelectableItems() {
    	// Reset on every call, so a date sort from an earlier request does not stay flagged; only
    	// sortListByDateColumn sets it back to true.
    	isDateSort = false;
    	if(!isAuthToViewFTRqts()){
    		return;
    	}
    	if(!m_isPageEnabled){
    		return;
    	}
    	// The request list is reordered in place before the superclass call.
    	sortListByDateColumn();
    	super.initSelectableItems();
    	m_list.setIsBorderEnabled(true);
    }
    
    protected void sortListByDateColumn() {
    	// Only the first sort column is checked. Indexes 3, 4, 7 and 8 are sorted here in memory;
    	// any other index leaves the list and isDateSort unchanged.
    	int[] sortColumnIndexes = m_list.getHeader().getSortColumnIndexes();
		if ((sortColumnIndexes != null) && (sortColumnIndexes.length > 0)){
			if ( (sortColumnIndexes[0] == 3) || (sortColumnIndexes[0] == 4)
					|| (sortColumnIndexes[0] == 7) || (sortColumnIndexes[0] == 8)) {
				
				if (sortColumnIndexes[0] == 3) {
					//sort start date
					Collections.sort((List<TORequest>) m_requestList, new Comparator<TORequest>() {
						@Override
						public int compare(TORequest req1, TORequest req2) {
							// Only the first employee/time-range pair of each request is compared,
							// so every request must have at least one pair.
							Pair<ID, TimeRange> pair1 = (Pair) req1.getEmpIDTimeRangePairs().iterator().next();
							Pair<ID, TimeRange> pair2 = (Pair) req2.getEmpIDTimeRangePairs().iterator().next();
							return pair1.getSecond().getStartDate().compareTo(pair2.getSecond().getStartDate());
						}
					});
				}
				if (sortColumnIndexes[0] == 4) {
					//sort end date
					Collections.sort((List<TORequest>) m_requestList, new Comparator<TORequest>() {
						@Override
						public int compare(TORequest req1, TORequest req2) {
							Pair<ID, TimeRange> pair1 = (Pair) req1.getEmpIDTimeRangePairs().iterator().next();
							Pair<ID, TimeRange> pair2 = (Pair) req2.getEmpIDTimeRangePairs().iterator().next();
							return pair1.getSecond().getEndDate().compareTo(pair2.getSecond().getEndDate());
						}
					});
				}
				
				if (sortColumnIndexes[0] == 7) {
					//sort by earliest makeup start date
					Collections.sort((List<TORequest>) m_requestList, new Comparator<TORequest>() {
						@Override
						public int compare(TORequest req1, TORequest req2) {
							try{
								// The earliest makeup is the minimum of the makeup durations in
								// their natural order, and its start date is compared. Checked
								// exceptions, and the NoSuchElementException from an empty
								// collection, are wrapped in IllegalArgumentException because
								// compare cannot throw checked exceptions.
								Date d1 = Collections.min(new FTValidationCache(req1).getMakeupDurations()).getStartDate();
								Date d2 = Collections.min(new FTValidationCache(req2).getMakeupDurations()).getStartDate();
								return d1.compareTo(d2);
							} catch(Exception e) {
								throw new IllegalArgumentException(e);
							}
						}
					});
				}
				
				if (sortColumnIndexes[0] == 8) {
					//sort by latest makeup end date
					Collections.sort((List<TORequest>) m_requestList, new Comparator<TORequest>() {
						@Override
						public int compare(TORequest req1, TORequest req2) {
							try{
								// The latest makeup is the maximum of the durations in their
								// natural order, and its end date is compared.
								Date d1 = Collections.max(new FTValidationCache(req1).getMakeupDurations()).getEndDate();
								Date d2 = Collections.max(new FTValidationCache(req2).getMakeupDurations()).getEndDate();
								return d1.compareTo(d2);
							} catch(Exception e) {
								throw new IllegalArgumentException(e);
							}
						}
					});
				}
				
		    	// Every comparator above sorts ascending, so a descending header just reverses the
		    	// result. For example, starts on day 1 and day 5 become day 5 then day 1.
		    	if (!m_list.getHeader().isAscending()) {
		    		Collections.reverse((List<TORequest>)m_requestList);
		    	}
		    	isDateSort = true;
			}
		}

    }
    
    @Override
    protected void initHeader() {
        TableHeaderPC header = m_list.getHeader();
        header.setPartialSortable(true);

        addHeaderData(header, m_common_bundle, "STATUS", true);
        addHeaderData(header, m_common_bundle, "TYPE", true);
        addHeaderData(header, m_common_bundle, "SUBMITTED", true);
        // The header order is three common columns, then the flex-time choice columns, then the
        // shared columns. It must match the cell order in createRowData, which the sort indexes 3,
        // 4, 7 and 8 depend on.
        TimeOffRequestUtil.addFTChoiceHeader(m_bundle, m_localizer, header, true);
        
        addCommonHeaderData();
    }
    
    @Override
    protected MultiColumnNodeData createRowData(RequestAggregate request) {
    	TORequest toRequest = (TORequest)request;
        String rowID = request.getID().toString();
        DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData(rowID);
        String status = createStatusIcon(request);
        row_data.add(status);
        // The name is looked up in the type map loaded by loadData; a type ID not in the map gives
        // null.
        String toType = getTOType(toRequest);
        row_data.add(toType);
        DateWrapper submittedDT = createDataWrapper(request.getSubmittedOn());
        row_data.add(submittedDT);
        
        TimeOffRequestUtil.addTOChoiceInfo(toRequest, m_context, row_data, m_bundle, true, false, true);
        TimeOffRequestUtil.addMakeupInfo(toRequest, m_context, row_data);
        addCommonListData(request, row_data);
        return row_data;
    }
    
    @Override
    protected Collection getValidationResults(RequestAggregate request) {
        return request.getValidationResults(false);
    }
    
    private String getTOType(TORequest request) {
        ID toTypeID = request.getTimeOffType();
        return m_toTypeMap.get(toTypeID);
    }
    
    @Override
    protected void addCreateRequestButton(){
     	// The button is always added, but it is enabled only when the page is enabled and the user
     	// may edit flex-time requests.
     	boolean isBtnEnabled = m_isPageEnabled && isAuthToEditFTRqts();
        String newRequestLabel = i18n(m_bundle, "CREATE_NEW_REQUEST");
        m_toolbar.addPopupWindowTextButton("POPUP_FLEXTIME_REQUEST_FORM_ACTION", newRequestLabel, isBtnEnabled);
    }

}
