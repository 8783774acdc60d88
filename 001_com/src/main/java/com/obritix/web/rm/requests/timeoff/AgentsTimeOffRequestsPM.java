/*
 * Builds the page model for a manager's list of agents' time-off requests, layered on the shared
 * agents-requests page. The constructor turns on waitlist mode from the request type and the
 * filter flag, and in that mode adds a waitlist list-configuration selector. loadSpecifyData fills
 * the map of time-off type names for the employee, and initRequestCollection loads the requests
 * and adds names for types the map lacks. addCellData reads that map and each request's waitlist
 * and validation data to fill table cells, and passes fields it does not handle to the parent.
 * Setters hold date, organization, view and pool values that initSelectableItems writes back as
 * hidden form inputs.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.AgentsRequestsPM;
import com.obritix.web.rm.requests.RequestUtil;
import com.fenlevo.web.uif.data.wrapper.DateWrapper;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.listconfig.ListConfig;
import com.fenlevo.web.uif.listconfig.ListConfigFP;
import com.fenlevo.web.uif.listconfig.ListConfigSelectorPC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AgentsTimeOffRequestsPM extends AgentsRequestsPM {
    
    /**
     * Maps time-off type ID to display name and is read by getTOType. It starts empty and is
     * replaced in loadSpecifyData only when an employee ID is set; initRequestCollection adds
     * entries to whichever map is current at that point.
     */
    private Map m_toTypeMap = new HashMap();
    /**
     * True only when the request type is "waitlist" and the filter is shown. It selects the
     * waitlist list configuration and turns on the priority check in initRequestCollection.
     */
    public boolean m_isWaitListFilter = false;
    /**
     * Set to false when the first loaded waitlist request has priority order -1; the priority
     * column then shows the localized NA text for every row.
     */
    private boolean m_showPriority = true;
    /**
     * Logger for errors raised while reading a request's validation cache in addCellData.
     */
    private static Category m_log = Log.initCategory(AgentsTimeOffCalendarPM.class.getName());
    
    /**
     * These string values are echoed back as hidden inputs by initSelectableItems, so the next
     * form submission carries them again.
     */
    private String m_date;
    private String m_orgID;
    private String m_viewMode;
    private String m_isParentView;
    private String m_isPendingTOView;
    private String m_toPoolID;

    public AgentsTimeOffRequestsPM(RequestContext context) {
        this(context, true);
    }
    
    public AgentsTimeOffRequestsPM(RequestContext context, boolean showFilter) {
        super(context, "time-off", showFilter);
        String reqType = RequestUtil.getRequestType(context);
        // Both conditions are needed: with showFilter false, a "waitlist" request type still gives
        // the plain time-off list.
        if (reqType != null && reqType.equals("waitlist") && showFilter) {
            m_isWaitListFilter = true;
        }
        if (m_isWaitListFilter) {
            // createListConfigSelectorPC reads m_isWaitListFilter, which is already true here, so
            // the selector is built from the waitlist list configuration and then registered as a
            // child component.
            m_lcSelectorPC = createListConfigSelectorPC();
            addChildComponent(m_lcSelectorPC);
        }
    }
    
    protected void addPageNotEnabledMsg() {
        TimeOffRequestUtil.addTONotActiveMsg(this);
    }
    
    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, AgentsTimeOffRequestsPM.class);
    }
    
    protected void loadSpecifyData() throws Exception {
        // Without an employee ID, neither the type map nor the page-enabled flag is loaded, so the
        // map stays empty.
        if (m_empID != null) {
            m_toTypeMap = TimeOffRequestsMH.getTimeOffTypeMap(m_context, m_empID);
            if (m_orgSetting != null) {
                // The page counts as enabled only when the organization's manager time-off
                // workflow is active; addCreateRequestButton uses this to enable its button.
                m_isPageEnabled = m_orgSetting.getManagerTimeOffWorkflowActive();
            }
        }
    }
    
    /**
     * Loads the requests and resolves the names of time-off types missing from the type map.
     */
    protected void initRequestCollection() throws Exception {
        // Nothing is loaded when the user may not view time-off requests.
        if (isAuthToViewTORqts()) {
            super.initRequestCollection();
            if (m_isWaitListFilter && m_reqCollection != null && !m_reqCollection.isEmpty()) {
                // Only the first request is checked: if its priority order is -1, priorities are
                // treated as unavailable for the whole list, and a page message reports it.
                TORequest request = (TORequest) m_reqCollection.iterator().next();
                if (request.getTOWaitlistPriorityOrder() == -1) {
                    m_showPriority = false;
                    addPageMessage(0, "TIMEOFF_WL_NO_PRIORITY", "com.obritix.web.rm.l10n.RmWebBundle");
                }
            }
            // get all activities associated with requests
            if (m_reqCollection != null && !m_reqCollection.isEmpty()) {
                Collection<ID> missingActIds = new ArrayList<>();
                for (Iterator it = m_reqCollection.iterator(); it.hasNext(); ) {
                    TORequest loopRequest = (TORequest) it.next();
                    // Collects type IDs with no name in the map so that one lookup can fetch them
                    // all. Duplicates are kept, so a missing type used by three requests is added
                    // three times.
                    if (m_toTypeMap != null && !m_toTypeMap.containsKey(loopRequest.getTimeOffType())) {
                        missingActIds.add(loopRequest.getTimeOffType());
                    }
                }
                if (missingActIds != null && !missingActIds.isEmpty()) {
                    // Fetches the activities for the collected IDs; each activity's name then
                    // becomes the display name for its time-off type ID.
                    Collection<Activity> collActivity = ActivityModelHandler.getActivitiesByIDs(m_context, missingActIds);
                    for (Activity loopActivity : collActivity) {
                        // The map starts as an empty HashMap; loadSpecifyData replaces it with the
                        // employee's type map only when m_empID is set.
                        m_toTypeMap.put(loopActivity.getID(), loopActivity.getName());
                    }
                }
            }
        }
    }
    
    /**
     * Uses the waitlist list configuration when the flag is set and the regular time-off list
     * configuration otherwise.
     */
    protected ListConfigSelectorPC createListConfigSelectorPC() {
        if (m_isWaitListFilter) {
            return new ListConfigSelectorPC(m_context, AgentsTimeOffWaitlistRequestsListConfig.class);
        }
        return new ListConfigSelectorPC(m_context, AgentsTimeOffRequestsListConfig.class);
    }
    
    /**
     * Soft validation is on when the TIMEOFF_CHOICES field is among the selected list fields, or
     * when the parent enables it.
     */
    protected boolean isSoftValEanbled() {
        // soft val is enabled if user turn on tobid field
        ListConfig lc = m_lcSelectorPC.getListConfig();
        ListConfigFP fp = lc.getListConfigFP("TIMEOFF_CHOICES");
        boolean isSelected = lc.getSelectedFPs().contains(fp);
        return isSelected || super.isSoftValEanbled();
    }
    
    protected void addHeaderData(ListConfigFP fp, TableHeaderPC header) {
        // The TIMEOFF_CHOICES column gets a header built by TimeOffRequestUtil; every other field
        // uses its own default header.
        if (fp.hasFieldName("TIMEOFF_CHOICES")) {
            TimeOffRequestUtil.addTOChoiceHeader(m_common_bundle, m_bundle, m_localizer, header, false);
        } else { // use the default
            header.addColumnHeaderData(fp);
        }
    }
    
    /**
     * Picks a branch by the field's name or numeric field ID. The two branches that read the
     * validation cache add no value when the read throws, and only log the error.
     */
    protected void addCellData(String rowID, RequestAggregate request, ListConfigFP fp, DefaultMultiColumnNodeData row_data) {
        TORequest toRequest = (TORequest) request;
        if (fp.hasFieldName(9)) {
            row_data.add(getTOType(toRequest));
        } else if (fp.hasFieldName("ALERTS")) {
            // In accessibility mode, the four-argument overload is used with both flags set to
            // true.
            String alerts = ""; 
            if (!isAccessibilityComplianceMode()){
                alerts = RequestUtil.createUniqueAlertIcons(request, m_localizer); 
            } else {
                alerts = RequestUtil.createUniqueAlertIcons(request, m_localizer, true, true); 
            }          
            row_data.add(alerts);
        } else if (fp.hasFieldName("TIMEOFF_CHOICES")) {
            TimeOffRequestUtil.addTOChoiceInfo(toRequest, m_context, row_data, m_bundle, true); 
        } else if (fp.hasFieldName(22)) {
            Date date = toRequest.getEmployeeStartDate();
            row_data.add(new DateWrapper(date, m_localizer, m_view_tz, "DATE_FORMAT"));
        } else if (fp.hasFieldName("TIMEOFF_WL_EXPIRY_DATE")) {
            Date date = toRequest.getWaitlistInfo().getTOWaitlistExpiryDate();
            // The waitlist expiry date is formatted through createDataWrapper, as are the other
            // waitlist dates below.
            row_data.add(createDataWrapper(date));
        } else if (fp.hasFieldName(23)) {
            // With priorities available the order prints as a number, for example 3 becomes "3";
            // otherwise the localized NA text is shown.
            String priorityOrder = m_showPriority ? String.valueOf(toRequest.getTOWaitlistPriorityOrder()) : i18nCore("NA");
            row_data.add(priorityOrder);
        } else if (fp.hasFieldName(24)) {
            try {
                row_data.add(toRequest.getValidationCache().getOrgNameForMsg());
            } catch (Exception ex) {
                m_log.l7dError(ex.getMessage());
            }
        } else if (fp.hasFieldName(31)) {
            try {
                TOPool toPool = toRequest.getValidationCache().getTOPool();
                // A request with no pool in its validation cache gets an empty cell.
                row_data.add(toPool != null ? toPool.getName() : "");
            } catch (Exception ex) {
                m_log.l7dError(ex.getMessage());
            }
        } else if (fp.hasFieldName("TIMEOFF_ADDED_TO_WL")) {
            Date date = toRequest.getWaitlistInfo().getTOWaitlistCreationDate();
            row_data.add(createDataWrapper(date));
        } else if (fp.hasFieldName(26)) {
            // Total time spent in waitlist = Now - Original WL T/O Creation date 
            Date date = toRequest.getWaitlistInfo().getTOWaitlistCreationDate();
            // Elapsed time is truncated to whole minutes: a request put on the waitlist 90.5
            // minutes ago gives 90.
            long minuteLen = (new Date().getTime() - date.getTime()) / (60 * 1000);
            String lenStr = TimeOffRequestUtil.getLengthStrFromMinutes(minuteLen, m_localizer, m_bundle);
            row_data.add(lenStr);
        } else if (fp.hasFieldName(25)) {
            // Total time spent in waitlist = Now - Original WL T/O Creation date 
            Date date = toRequest.getWaitlistInfo().getTOWaitlistCreationDate();
            // Truncated to whole days: 47 hours on the waitlist gives 1.
            int numDays = new Long((new Date().getTime() - date.getTime()) / (24 * 60 * 60 * 1000)).intValue();
            row_data.add(String.valueOf(numDays));
        }  else if (fp.hasFieldName(11)) {
            // The resource key chooses the cell's content: the waitlist key shows the first
            // choice's date, and any other key uses the utility's start date.
            if (fp.getRbKey().equals("WAITLIST_REQUEST_START_DATE")) { // Earliest start dates chosen when waitlist request first submitted.
                // use the first choice by default
                Date date = toRequest.getFirstTOChoice().getStartDate();
                row_data.add(createDataWrapper(date));
            } else {
                TimeOffRequestUtil.addStartOrEndDateData(toRequest, m_context, row_data, true, true);
            }
        } else if (fp.hasFieldName(12)) {
            if (fp.getRbKey().equals("WAITLIST_REQUEST_END_DATE")) { // Latest end dates chosen when waitlist request first submitted.
                // use the first choice by default
                Date date = toRequest.getFirstTOChoice().getEndDate();
                row_data.add(createDataWrapper(date));
            } else {
                TimeOffRequestUtil.addStartOrEndDateData(toRequest, m_context, row_data, false, true);
            }
        } else if (fp.hasFieldName(28)) {
            // Milliseconds become whole minutes, for example 5,400,000 ms gives 90, before
            // formatting as a length string.
            long minuteLen = toRequest.getWaitlistTOChoiceActualDurationInMilliSecs()/(60*1000);
            String lenStr = TimeOffRequestUtil.getLengthStrFromMinutes(minuteLen, m_localizer, m_bundle);
            row_data.add(lenStr);
        } else if (fp.hasFieldName(29)) {
            float allocHours = toRequest.getWaitlistTOChoiceUsedAllocationHours();
            // round to 2 decimal places
            row_data.add(m_localizer.formatNumber(allocHours, 2));
        } else if (fp.hasFieldName(19)) {
            row_data.add(new NumberWrapper(toRequest.getEmployeeRank(), m_localizer));
        }
        else {
            // Fields not handled above are filled by the parent page model.
            super.addCellData(rowID, request, fp, row_data);
        }
    }
    
    /**
     * Returns null when the type ID has no entry, for example when the activity lookup returned
     * nothing for it.
     */
    private String getTOType(TORequest request) {
        ID toTypeID = request.getTimeOffType();
        return (String) m_toTypeMap.get(toTypeID);
    } 

    protected String getContentTitleItemName() { 
        return i18n(m_bundle, "REQUEST_TYPE_TIME_OFF");
    }
    
    protected void addCreateRequestButton() {
        // The button is always added, but it is enabled only when the page is enabled and the user
        // may edit time-off requests.
        boolean isBtnEnabled = m_isPageEnabled && isAuthToEditTORqts();
        String newRequestLabel = i18n(m_bundle, "CREATE_NEW_REQUEST");
        m_toolbar.addPopupWindowTextButton("POPUP_TIMEOFF_REQUEST_FORM_ACTION", newRequestLabel, isBtnEnabled);
    }
    
    public String getFormAction() {
        // Submits to the time-off requests action only for users allowed to view time-off
        // requests; otherwise it submits to the general agents requests action.
        if (isAuthToViewTORqts()) {
            return "agents_timeoff_requests";
        } else {
            return "agents_requests";
        }
    }
    
    public void setIsWaitListFilter(boolean isWaitListFilter) {
        this.m_isWaitListFilter = isWaitListFilter;
    }
    
    protected void initSelectableItems() {
        super.initSelectableItems();
        m_context.addGenericHTML(HtmlUtil.makeHiddenInput("date", m_date));
        m_context.addGenericHTML(HtmlUtil.makeHiddenInput("orgID", m_orgID));
        m_context.addGenericHTML(HtmlUtil.makeHiddenInput("viewMode", m_viewMode));
        m_context.addGenericHTML(HtmlUtil.makeHiddenInput("isParentView", m_isParentView));
        // With the blank filter selected, the pending-view flag and pool ID pass through
        // unchanged. Otherwise the pending view is forced to "false" and no pool ID is written, so
        // the request handler sends the next pending-path submission back to the parent handler.
        if (isBlankFilterSelected()) {
            m_context.addGenericHTML(HtmlUtil.makeHiddenInput("isPendingTOView", m_isPendingTOView));
            m_context.addGenericHTML(HtmlUtil.makeHiddenInput("TOPOOLID", m_toPoolID));
        } else {
            m_context.addGenericHTML(HtmlUtil.makeHiddenInput("isPendingTOView", "false"));
        }        
    }
    
    public String getDate() {
        return m_date;
    }
    
    public void setDate(String sDate) {
        m_date = sDate;        
    }  
    
    public String getOrgID() {
        return m_orgID;
    }
    
    public void setOrgID(String sOrgID) {
        m_orgID = sOrgID;
    }
    
    public String getIsParentView() {
        return m_isParentView;
    }
    
    public void setIsParentView(String sIsParentView) {
        m_isParentView = sIsParentView;
    }
    
    public String getViewMode() {
        return m_viewMode;
    }
    
    public void setViewMode(String sViewMode) {
        m_viewMode = sViewMode;
    }
       
    public void setIsPendingTOView(String sIsPendingTOView) {
        m_isPendingTOView = sIsPendingTOView;
    }
    
    public String getIsPendingTOView() {
        return m_isPendingTOView;
    }  
    
    /**
     * Reads the selected filter name from the filter box component.
     */
    public String getSelectedFilterName() {
        return m_rfilterBoxPC.getSelectedFilterName();
    }
    
    public void setTOPOOLID(String stoPoolID) {
        m_toPoolID = stoPoolID;
    }
    
    public String getTOPOOLID() {
        return m_toPoolID;
    }

    @Override
    protected boolean hasGroupActionForTimeOffChoice() {
        // True only when a request filter exists and has a value for the "tobid" key.
        boolean hasTOBidInTOView = m_requestFilter != null && m_requestFilter.getValueForKey("tobid") != null;
        return hasTOBidInTOView; 
    }
}
