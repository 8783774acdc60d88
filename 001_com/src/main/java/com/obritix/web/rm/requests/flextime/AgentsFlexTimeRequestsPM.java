/*
 * Page model for the agents' flex-time request list. loadSpecifyData loads a map from time-off
 * type IDs to names for the current employee and reads whether the page is enabled from the org
 * setting. initRequestCollection then collects the type and makeup activity IDs missing from that
 * map and fetches their names in one batch. addCellData switches on the numeric field IDs declared
 * in AgentsFlexTimeRequestsListConfig and reads names from the same map. Fields it does not handle
 * go to the parent class.
 */
package com.obritix.web.rm.requests.flextime;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.util.TORequestUtil;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.AgentsRequestsPM;
import com.obritix.web.rm.requests.RequestUtil;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestUtil;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestsMH;
import com.fenlevo.web.uif.data.wrapper.DateWrapper;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.listconfig.ListConfigFP;
import com.fenlevo.web.uif.listconfig.ListConfigSelectorPC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class AgentsFlexTimeRequestsPM extends AgentsRequestsPM {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as the immutable empty map and is replaced in loadSpecifyData when an employee ID is
     * set.
     */
    private Map m_toTypeMap = Collections.emptyMap();
    
    private boolean m_showPriority = true;
    
    private static Category m_log = Log.initCategory(AgentsFlexTimeRequestsPM.class.getName());
    private String m_toPoolID;
    
    public AgentsFlexTimeRequestsPM(RequestContext context) {
        this(context, true);
    }
    
    public AgentsFlexTimeRequestsPM(RequestContext context, boolean showFilter) {
        super(context, "flex-time", showFilter);
    }
    
    @Override
    protected void addPageNotEnabledMsg() {
        TimeOffRequestUtil.addFTNotActiveMsg(this);
    }
    
    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, AgentsFlexTimeRequestsPM.class);
    }

    @Override
    protected void loadSpecifyData() throws Exception {
        // Without an employee ID, both the type map and the page-enabled flag stay unchanged.
        if (m_empID != null) {
            m_toTypeMap = TimeOffRequestsMH.getTimeOffTypeMap(m_context, m_empID);
            if (m_orgSetting != null) {
                // The page is enabled only if the org's manager time-off workflow is active.
                m_isPageEnabled = m_orgSetting.getManagerTimeOffWorkflowActive();
            }
        }
    }
    
    @Override
    protected void initRequestCollection() throws Exception {
        // Without view rights for flex-time requests, no collection is loaded and no names are
        // fetched.
        if (isAuthToViewFTRqts()) {
            super.initRequestCollection();
            if ((m_reqCollection == null) || m_reqCollection.isEmpty()) {
                return;
            }
            // Collect activity IDs whose names are not yet known
            Collection<ID> missingActIds = new ArrayList<ID>();
            Iterator it = m_reqCollection.iterator();
            while (it.hasNext()) {
                TORequest loopRequest = (TORequest) it.next();
                // Type IDs are added without a duplicate check, unlike the makeup activity IDs
                // below.
                if ((m_toTypeMap != null) && !m_toTypeMap.containsKey(loopRequest.getTimeOffType())) {
                    missingActIds.add(loopRequest.getTimeOffType());
                }
                // Each makeup may carry a before and an after activity ID, and either may be null.
                // For example, type A already in the map plus a makeup with before B and after B
                // gives a missing list of [B], added once.
                Collection<FlexRequestMakeup> makeups = loopRequest.getFlexRequestMakeupList();
                for (FlexRequestMakeup makeup : makeups) {
                    ID beforeActivityId = makeup.getExtBeforeActivityID();
                    if (beforeActivityId != null && m_toTypeMap != null && !m_toTypeMap.containsKey(beforeActivityId)
                            && !missingActIds.contains(beforeActivityId))
                    	missingActIds.add(beforeActivityId);
                    
                    ID afterActivityId = makeup.getExtAfterActivityID();
                    if (afterActivityId != null && m_toTypeMap != null && !m_toTypeMap.containsKey(afterActivityId)
                            && !missingActIds.contains(afterActivityId))
                    	missingActIds.add(afterActivityId);
                }
            }
            // One batched lookup covers all missing IDs, instead of one call per request.
            if (missingActIds != null && !missingActIds.isEmpty()) {
                Collection<Activity> collActivity = 
                    ActivityModelHandler.getActivitiesByIDs(m_context, missingActIds);
                for (Activity loopActivity : collActivity) {
                    // Names are keyed by activity ID, so getTOType and addMakeupActivityData can
                    // resolve both types and makeup activities.
                    m_toTypeMap.put(loopActivity.getID(), loopActivity.getName());
                }
            }
        }
    }

    @Override
    protected ListConfigSelectorPC createListConfigSelectorPC() {
        // The selector gets the list config class, so the column IDs checked in addCellData come
        // from that class.
        return new ListConfigSelectorPC(m_context, AgentsFlexTimeRequestsListConfig.class);
    }
    
    @Override
    protected void addHeaderData(ListConfigFP fp, TableHeaderPC header) {
        // The choices column has a dedicated header; every other field uses its own descriptor.
        if (fp.hasFieldName("TIMEOFF_CHOICES")) {
            TimeOffRequestUtil.addTOChoiceHeader(m_common_bundle, m_bundle, m_localizer, header, false);
        } else {
            header.addColumnHeaderData(fp);
        }
    }

    @Override
    protected void addCellData(String rowID, RequestAggregate request, ListConfigFP fp, DefaultMultiColumnNodeData row_data) {
        TORequest toRequest = (TORequest) request;

        // The numbers are the descriptor IDs from AgentsFlexTimeRequestsListConfig: 9 is TYPE, 22
        // SENIORITY, 31 TIME_OFF_POOL, 11 and 12 the start and end dates, 19 RANK, 35 and 36 the
        // makeup dates, 34 the makeup activity, 28 the length and 29 the hours accounted.
        if (fp.hasFieldName(9)) {
            row_data.add(getTOType(toRequest));
        } else if (fp.hasFieldName("ALERTS")) {
            String alerts = RequestUtil.createUniqueAlertIcons(request, m_localizer);
            row_data.add(alerts);
        } else if (fp.hasFieldName("TIMEOFF_CHOICES")) {
            TimeOffRequestUtil.addTOChoiceInfo(toRequest, m_context, row_data, m_bundle);
        } else if (fp.hasFieldName(22)) {
            Date date = toRequest.getEmployeeStartDate();
            row_data.add(new DateWrapper(date, m_localizer, m_view_tz, "DATE_FORMAT"));
        } else if (fp.hasFieldName(31)) {
            try {
            	TOPool toPool = toRequest.getValidationCache().getTOPool();
            	// A request with no pool gets an empty string in this column.
            	row_data.add(toPool != null ? toPool.getName() : "");
            }catch(Exception e){
            	
            }
        } else if (fp.hasFieldName(11)) {
            TimeOffRequestUtil.addStartOrEndDateData(toRequest, m_context, row_data, true);
        } else if (fp.hasFieldName(12)) {
            TimeOffRequestUtil.addStartOrEndDateData(toRequest, m_context, row_data, false);
        }else if (fp.hasFieldName(19)) {
            row_data.add(new NumberWrapper(toRequest.getEmployeeRank(),
                    m_localizer));
        } else if (fp.hasFieldName(35)) {
            TimeOffRequestUtil.addMakeupStartOrEndDateData(toRequest, m_context, row_data, true);
        } else if (fp.hasFieldName(36)) {
            TimeOffRequestUtil.addMakeupStartOrEndDateData(toRequest, m_context, row_data, false);
        } else if (fp.hasFieldName(34)) {
            TimeOffRequestUtil.addMakeupActivityData(toRequest, m_context, row_data, m_toTypeMap);
        } else if (fp.hasFieldName(28)) {
            // The length shown is that of the first time-off choice only.
            row_data.add(TimeOffRequestUtil.getTOChoiceLen(toRequest.getFirstTOChoice(), m_localizer, m_bundle));
        } else if (fp.hasFieldName(29)) {
        	try {
        		// Choice lengths are filled in before the hours are read; if that throws, the
        		// error is logged and the hours are still read.
        		TORequestUtil.fillTOChoicesLengthIfNecess(toRequest, false);
        	}
        	catch(Exception ex) {
        		log.error("Could not calculate choise length for flex time request", ex);
        	}
            row_data.add(TimeOffRequestUtil.getHoursAccountedForTOChoice(toRequest.getFirstTOChoice(), m_localizer,
                    toRequest.isApproved(), true));
        } else {
            // All other fields, such as NAME (1) and STATUS (5), are rendered by the parent.
            super.addCellData(rowID, request, fp, row_data);
        }
    }

    /**
     * get the name of the request's time off type
     * 
     * @param request
     *            the time off request
     * @return the time off type name
     */
    private String getTOType(TORequest request) {
        ID toTypeID = request.getTimeOffType();
        // Returns null when the type ID is not in the map, for example when the name lookup did
        // not return it.
        return (String) m_toTypeMap.get(toTypeID);
    }

    @Override
    protected String getContentTitleItemName() {
        return i18n(m_bundle, "REQUEST_TYPE_FLEX_TIME");
    }

    @Override
    protected void addCreateRequestButton() {
    	// The create button shows in every case but is enabled only when the page is enabled and
    	// the user may edit flex-time requests.
    	boolean isBtnEnabled = m_isPageEnabled && isAuthToEditFTRqts();
        String newRequestLabel = i18n(m_bundle, "CREATE_NEW_REQUEST");
        m_toolbar.addPopupWindowTextButton("POPUP_FLEXTIME_REQUEST_FORM_ACTION", newRequestLabel, isBtnEnabled);
    }

    @Override
    public String getFormAction() {
    	// Users without flex-time view rights are sent to the general agents requests action.
    	String fa = isAuthToViewFTRqts() ? "agents_flextime_requests" : "agents_requests";
        return fa;
    }
    
    @Override
    public String getSelectedFilterName() {
        return m_rfilterBoxPC.getSelectedFilterName();
    }
    
    public void setTOPOOLID(String stoPoolID){
    	this.m_toPoolID = stoPoolID;
    }
    
    public String getTOPOOLID(){
    	return this.m_toPoolID;
    }

    @Override
    protected boolean isTentativeActionEnabled() {
        // This page never enables the tentative action.
        return false;
    }
}
