/*
 * Builds the page model for the list of agents' time-off requests, adding time-off columns, a
 * waitlist list configuration and group-approval toolbar buttons to the generic agent-requests
 * page. The constructor reads request parameters, chooses the waitlist configuration when the
 * request type is "waitlist" and the filter is shown, and registers the page's JS file and
 * messages. loadSpecifyData fills the time-off type map, and initRequestCollection then adds
 * activity names for any types the map lacks, so addCellData can show each request's type.
 * initToolbar adds batch-approval buttons whose script calls carry the batch size, employee, date
 * range, filter, find name and request IDs.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.rm.config.RequestManagementConfigKey;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.obritix.web.rm.requests.AgentsRequestsPM;
import com.obritix.web.rm.requests.RequestUtil;
import com.fenlevo.web.uif.data.wrapper.DateWrapper;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.listconfig.ListConfig;
import com.fenlevo.web.uif.listconfig.ListConfigFP;
import com.fenlevo.web.uif.listconfig.ListConfigSelectorPC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AgentsTimeOffRequestsPM extends AgentsRequestsPM
{
    /**
     * Maps a time-off type ID to its display name. It is filled per employee in loadSpecifyData,
     * extended in initRequestCollection and read by getTOType.
     */
    private Map m_toTypeMap = new HashMap();
    /**
     * Set by the constructor when the request type is "waitlist" and the filter is shown, or
     * through setIsWaitListFilter. It chooses the waitlist list configuration and turns on the
     * priority check.
     */
    public boolean m_isWaitListFilter;
    /**
     * Cleared when the first waitlisted request has priority order -1. After that the priority
     * column shows the localized "NA" text instead of a number.
     */
    private boolean m_showPriority = true;
    private static Category m_log = Log.initCategory(AgentsTimeOffCalendarPM.class.getName());
    /**
     * This field and the ones below are written back as hidden form inputs in initSelectableItems,
     * so their values go out with the next submit.
     */
    private String m_date;
    private String m_orgID;
    private String m_viewMode;
    private String m_isParentView;
    private String m_isPendingTOView;
    private String m_toPoolID;

    // localized message keys exposed to the page's JS
    private static final String APPROVE_ALL_REQUESTS_TIME_OFF_BID_MSG = "APPROVE_ALL_REQUESTS_TIME_OFF_BID_MSG"; 
    private static final String APPROVE_ALL_REQUESTS_ADVANCED_VTO_MSG = "APPROVE_ALL_REQUESTS_ADVANCED_VTO_MSG"; 
    
    public AgentsTimeOffRequestsPM(RequestContext context)
    {
        // Defaults to showing the filter, so a waitlist request type turns on the waitlist
        // configuration.
        this(context,true);
    }

    public AgentsTimeOffRequestsPM(RequestContext context, boolean showFilter)
    {
        super(context, "time-off", showFilter);
        extractParameters(context.getRequest());

        // Select the default-all filter when that view mode is requested
        if (m_viewMode != null && m_viewMode.equals("DEFAULT_ALL")){
            // Records the filter choice as a user property in the request context rather than in a
            // field of this page.
            m_context.setUserProperty("REQUEST_FILTER_NAME", "DEFAULT_ALL");
        }
        
        String reqType = RequestUtil.getRequestType(context);
        // Both conditions must hold. A page built with showFilter false never uses the waitlist
        // view, even for a waitlist request.
        if (reqType != null && reqType.equals("waitlist") && showFilter){
            m_isWaitListFilter = true;
        }
        
        if(m_isWaitListFilter)
        {
            // The flag was set just above, so createListConfigSelectorPC returns the waitlist
            // configuration here.
            m_lcSelectorPC = createListConfigSelectorPC();
            addChildComponent(m_lcSelectorPC);
        }
        
        // associate JS file with page
        setJSMediator(RmJavaScriptFileID.AGENT_TIMEOFF_REQUESTS_JS);
        
        // localized messages made available to the JS file
        addJSVariable(APPROVE_ALL_REQUESTS_TIME_OFF_BID_MSG, m_bundle, APPROVE_ALL_REQUESTS_TIME_OFF_BID_MSG);
        // Each key is used both as the JS variable name and as the bundle key, so the script reads
        // each message under its own key string.
        addJSVariable(APPROVE_ALL_REQUESTS_ADVANCED_VTO_MSG, m_bundle, APPROVE_ALL_REQUESTS_ADVANCED_VTO_MSG);
        
    }
    
    
    @Override
    protected void addPageNotEnabledMsg(){
    	TimeOffRequestUtil.addTONotActiveMsg(this);
    }

    public static PageModel getInstance(RequestContext context) throws Exception
    {   return getInstance(context, AgentsTimeOffRequestsPM.class);
    }

    /**
     * Without an employee ID, the type map stays empty and the enabled flag is not touched. With
     * an ID and org settings, the page is enabled only when the manager time-off workflow setting
     * is active.
     */
    @Override
    protected void loadSpecifyData() throws Exception
    {
         if (m_empID != null){
             m_toTypeMap = TimeOffRequestsMH.getTimeOffTypeMap(m_context, m_empID);
             if(m_orgSetting != null)
             {
                 m_isPageEnabled = m_orgSetting.getManagerTimeOffWorkflowActive();
             }
         }
    }

    /**
     * Requests are loaded only when the user may view time-off requests. In that case type names
     * the map lacks are looked up afterwards.
     */
    @Override
    protected void initRequestCollection() throws Exception
    {
        if (isAuthToViewTORqts()){
            super.initRequestCollection();
            if(m_isWaitListFilter && m_reqCollection != null && !m_reqCollection.isEmpty()){
                TORequest request = (TORequest)m_reqCollection.iterator().next();
                // Only the first request is checked. A -1 priority order there hides the priority
                // values for every row and adds an info message.
                if(request.getTOWaitlistPriorityOrder() == -1){
                    m_showPriority = false;
                    addPageMessage(0, "TIMEOFF_WL_NO_PRIORITY", "com.obritix.web.rm.l10n.RmWebBundle");
                }
            }

            if(m_reqCollection != null && !m_reqCollection.isEmpty()){
                // Gathers type IDs that are not yet in the map. For example, requests of types A,
                // B, B with only A mapped give [B, B], and the duplicates are passed to the lookup
                // as they are.
                Collection<ID> missingActIds = new ArrayList<ID>();
                for (Iterator it  = m_reqCollection.iterator(); it.hasNext();)
                {
                    TORequest loopRequest = (TORequest)it.next();
                    // Collect time off types missing from the type map
                    if (m_toTypeMap != null && !m_toTypeMap.containsKey(loopRequest.getTimeOffType())){
                        missingActIds.add(loopRequest.getTimeOffType());
                    }
                }
                if (missingActIds != null && !missingActIds.isEmpty())
                {
                    // One batch lookup resolves every missing type. Each activity's name is stored
                    // under its ID, where getTOType finds it.
                    Collection<Activity> collActivity = ActivityModelHandler.getActivitiesByIDs(m_context, missingActIds);
                    for (Activity loopActivity : collActivity)
                    {
                        m_toTypeMap.put(loopActivity.getID(), loopActivity.getName());
                    }
                }
            }
        }
    }

    /**
     * Picks the column set: waitlist fields when the flag is set, regular time-off request fields
     * otherwise.
     */
    @Override
    protected ListConfigSelectorPC createListConfigSelectorPC()
    {
        if (m_isWaitListFilter){
            return new ListConfigSelectorPC(m_context, AgentsTimeOffWaitlistRequestsListConfig.class);
        }
        else{
            return new ListConfigSelectorPC(m_context, AgentsTimeOffRequestsListConfig.class);
        }
    }

    /**
     * Counts as enabled when the TIMEOFF_CHOICES column is selected, but only while the page's
     * alerts value parses as true. Otherwise that column is removed from the list config's
     * selected fields. For example, with the column selected and alerts "false", the column is
     * dropped and the result comes from the base check alone.
     */
    @Override
    protected boolean isSoftValEanbled()
    {
        ListConfig lc = m_lcSelectorPC.getListConfig();
        ListConfigFP fp = lc.getListConfigFP("TIMEOFF_CHOICES");
        boolean isSelected = lc.getSelectedFPs().contains(fp);
        if(isSelected && !Boolean.parseBoolean(super.getIsAlertsCheckedOnPage())){
            lc.getSelectedFPs().remove(fp);
            isSelected = false;
        }
        return isSelected || super.isSoftValEanbled();
    }

    /**
     * The choices column gets a header built by the time-off utility, and every other field gets
     * the standard column header.
     */
    @Override
    protected void addHeaderData(ListConfigFP fp, TableHeaderPC header)
    {
        if(fp.hasFieldName("TIMEOFF_CHOICES"))
        {
            TimeOffRequestUtil.addTOChoiceHeader(m_common_bundle, m_bundle, m_localizer, header, false);
        }
        else
        {
           header.addColumnHeaderData(fp);
        }
    }

    /**
     * Dispatches on each field's numeric or named ID, which match the IDs registered in the list
     * configurations. Any field not handled here goes to the base class. Fields 11 and 12 are
     * shared, and their resource key decides between the waitlist date and the regular start or
     * end date.
     */
    @Override
    protected void addCellData(String rowID, RequestAggregate request, ListConfigFP fp, DefaultMultiColumnNodeData row_data) {
        TORequest toRequest = (TORequest)request;
        if (fp.hasFieldName(9)){
            row_data.add(getTOType(toRequest));
        }  else if (fp.hasFieldName("ALERTS")) {
            String alerts = "";
            if (!isAccessibilityComplianceMode()) {
                alerts = RequestUtil.createUniqueAlertIcons(request, m_localizer);

            } else {
                // alert text description
                alerts = RequestUtil.createUniqueAlertIcons(request, m_localizer, true, true);
            }

            row_data.add(alerts);
        } else if(fp.hasFieldName("TIMEOFF_CHOICES")) {
            TimeOffRequestUtil.addTOChoiceInfo(toRequest, m_context, row_data, m_bundle, true);
        } else if (fp.hasFieldName(22)){
            Date date = toRequest.getEmployeeStartDate();
            row_data.add(new DateWrapper(date, m_localizer, m_view_tz, "DATE_FORMAT"));

        }else if (fp.hasFieldName("TIMEOFF_WL_EXPIRY_DATE")){
            Date date = toRequest.getWaitlistInfo().getTOWaitlistExpiryDate();
            row_data.add(this.createDataWrapper(date));
        }else if (fp.hasFieldName(23)){
            // Shows the stored order, or "NA" once the first request was found to have no
            // priority.
            String priorityOrder = m_showPriority ? String.valueOf(toRequest.getTOWaitlistPriorityOrder()) : i18nCore("NA");
            row_data.add(priorityOrder);
        }else if (fp.hasFieldName(24)){
            // If the lookup throws, the error is logged and no value is added for this field.
            try {
                row_data.add(toRequest.getValidationCache().getOrgNameForMsg());
            } catch (Exception ex) {
                m_log.l7dError(ex.getMessage());
            }
        }else if (fp.hasFieldName(31)){
            try {
                TOPool toPool = toRequest.getTOValidationCache().getTOPool();
                row_data.add(toPool != null? toPool.getName():"");
            } catch (Exception ex) {
                m_log.l7dError(ex.getMessage());
            }
        }else if (fp.hasFieldName("TIMEOFF_ADDED_TO_WL")){
            Date date = toRequest.getWaitlistInfo().getTOWaitlistCreationDate();
            row_data.add(this.createDataWrapper(date));
        }else if (fp.hasFieldName(26)){
            // Time pending since the request was waitlisted
            Date date = toRequest.getWaitlistInfo().getTOWaitlistCreationDate();
            // Whole minutes elapsed, truncated. For example, 2 h 30 min 5 s is 9,005,000 ms, which
            // gives 150.
            long minuteLen = ((new Date()).getTime() - date.getTime()) / (1000 * 60);
            String lenStr = TimeOffRequestUtil.getLengthStrFromMinutes(minuteLen, m_localizer, m_bundle);
            row_data.add(lenStr);
        }else if (fp.hasFieldName(25)){
            //Calculate days
            Date date = toRequest.getWaitlistInfo().getTOWaitlistCreationDate();
            // Whole days elapsed, truncated. For example, 36 hours is 129,600,000 ms, and
            // 129,600,000 / 86,400,000 = 1.5, which gives 1.
            int numDays = new Long(((new Date()).getTime() - date.getTime())/(1000*60*60*24)).intValue();
            row_data.add(String.valueOf(numDays));
        }else if (fp.hasFieldName(11)) {
            // The waitlist column shows the first choice's start date. Any other column with this
            // ID gets its start date from the utility.
            if(fp.getRbKey().equals("WAITLIST_REQUEST_START_DATE")){
                Date date = toRequest.getFirstTOChoice().getStartDate();
                row_data.add(this.createDataWrapper(date));

            }else{
                TimeOffRequestUtil.addStartOrEndDateData(toRequest, m_context, row_data, true, true);
            }
        }else if (fp.hasFieldName(12)) {
            if(fp.getRbKey().equals("WAITLIST_REQUEST_END_DATE")){
                Date date = toRequest.getFirstTOChoice().getEndDate();
                row_data.add(this.createDataWrapper(date));

            }else{
                TimeOffRequestUtil.addStartOrEndDateData(toRequest, m_context, row_data, false, true);
            }
        } else if(fp.hasFieldName(28)) {
            // Milliseconds are turned into whole minutes, for example 27,000,000 ms gives 450,
            // then formatted as a localized length.
            long minuteLen = toRequest.getWaitlistTOChoiceActualDurationInMilliSecs() / (1000 * 60);
            String lenStr = TimeOffRequestUtil.getLengthStrFromMinutes(minuteLen, m_localizer, m_bundle);
            row_data.add(lenStr);
        } else if(fp.hasFieldName(29)) {
            // time off accounted hours
            float allocHours = toRequest.getWaitlistTOChoiceUsedAllocationHours();
            // Formatted with two decimal places by the page's localizer.
            row_data.add(m_localizer.formatNumber(allocHours, 2));
        } else if (fp.hasFieldName(19)){
            row_data.add(new NumberWrapper(toRequest.getEmployeeRank(),m_localizer));
        } else{
            super.addCellData(rowID, request, fp, row_data);
        }
    }

    /**
     * Returns null when the type is not in the map, for example when the activity lookup did not
     * return it.
     */
    private String getTOType(TORequest request)
    {
        ID toTypeID = request.getTimeOffType();
        return (String)m_toTypeMap.get(toTypeID);
    }

    @Override
    protected String getContentTitleItemName()
    {   return i18n(m_bundle, "REQUEST_TYPE_TIME_OFF");
    }

    @Override
    protected void addCreateRequestButton()
    {
        // The button is always added, but it is enabled only when the page is enabled and the user
        // may edit time-off requests.
        boolean isBtnEnabled = m_isPageEnabled && isAuthToEditTORqts();

        String newRequestLabel = i18n("CREATE_NEW_REQUEST");
        ToolbarTextButton addButton = m_toolbar.createPopupWindowButton("POPUP_TIMEOFF_REQUEST_FORM_ACTION", newRequestLabel, isBtnEnabled);
        // The handler asks for confirmation if the page has unsaved changes, and checks that the
        // toolbar's JS object exists before calling its onSelect.
        String jsPrefix = " if (!pageMediator.isPageDirty()|| (pageMediator.isPageDirty()&&confirm(LOSE_CHANGES_WARNING)) )"  +
                          " if (typeof("+ m_toolbar.getName()+")!='undefined') " +
                          m_toolbar.getName();

        addButton.setAttribute("onClick",    jsPrefix + ".onSelect('"+ addButton.getActionName()+"', this)");
        // Double-click runs the same handler as click.
        addButton.setAttribute("onDblClick", jsPrefix + ".onSelect('"+ addButton.getActionName()+"', this)");
        m_toolbar.addToolbarElement(addButton);
    }

    @Override
    public String getFormAction()
    {
        // Users without view rights post to the general requests action instead.
        if (isAuthToViewTORqts()){
            return "agents_timeoff_requests";
        }
        else{
            return "agents_requests";
        }
    }
    public void setIsWaitListFilter(boolean isWaitListFilter) {
        m_isWaitListFilter = isWaitListFilter;
    }

    @Override
    protected void initSelectableItems()
    {
        super.initSelectableItems();
        m_context.addGenericHTML(HtmlUtil.makeHiddenInput("date",             m_date));
        m_context.addGenericHTML(HtmlUtil.makeHiddenInput("orgID",            m_orgID));
        m_context.addGenericHTML(HtmlUtil.makeHiddenInput("viewMode",         m_viewMode));
        m_context.addGenericHTML(HtmlUtil.makeHiddenInput("isParentView",     m_isParentView));
        // The pending-view flag and pool ID carry over only when the blank filter is selected. Any
        // other filter sends isPendingTOView as "false" and no pool ID.
        if(isBlankFilterSelected())
        {
            m_context.addGenericHTML(HtmlUtil.makeHiddenInput("isPendingTOView",  m_isPendingTOView));
            m_context.addGenericHTML(HtmlUtil.makeHiddenInput("TOPOOLID",         m_toPoolID));
        }
        else
        {
            m_context.addGenericHTML(HtmlUtil.makeHiddenInput("isPendingTOView",  "false"));
        }
    }

    public String getDate() 
    {
        return m_date;
    }

    public void setDate(String sDate)
    {
        this.m_date = sDate;
    }

    public String getOrgID()
    {
        return m_orgID;
    }

    public void setOrgID(String sOrgID)
    {
        this.m_orgID = sOrgID;
    }

    public String getIsParentView()
    {
        return m_isParentView;
    }

    public void setIsParentView(String sIsParentView)
    {
        this.m_isParentView = sIsParentView;
    }
    
    public String getViewMode() {
        return m_viewMode;
    }
    
    public void setViewMode(String sViewMode) {
        this.m_viewMode = sViewMode;
    }
    
    public void setIsPendingTOView(String sIsPendingTOView)
    {
        this.m_isPendingTOView = sIsPendingTOView;
    }
    
    public String getIsPendingTOView()
    {
        return m_isPendingTOView;
    }
    
    /**
     * Reads the selection straight from the filter box component.
     */
    @Override
    public String getSelectedFilterName() {
        return m_rfilterBoxPC.getSelectedFilterName();        
    }

    public void setTOPOOLID(String stoPoolID)
    {
        this.m_toPoolID = stoPoolID;
    }
    
    public String getTOPOOLID()
    {
        return m_toPoolID;
    }

    @Override
    protected boolean hasGroupActionForTimeOffChoice()
    {
        // True when the filter has a "tobid" value and a status that is unset or "pending". For
        // example, tobid set with status "approved" gives false.
        return m_requestFilter != null && (m_requestFilter.getValueForKey("tobid") != null)
                && (m_requestFilter.getValueForKey("status") == null || m_requestFilter.getValueForKey("status").equals("pending"));
    }

    @Override
    protected boolean hasGroupActionForAdvancedVTOOptions()
    {
        // With no filter, or no activities in it, the result stays false.
        boolean hasAdvancedVTOOptions = false, mayHavePendingRequests = false;
        ActivityProperties activityProperty = null;

        if(m_requestFilter != null)
        {
            mayHavePendingRequests = m_requestFilter.getValueForKey("status") == null
                    || m_requestFilter.getValueForKey("status").equals("pending");
            @SuppressWarnings("unchecked")
            Collection<ID> toActivityIds = (Collection<ID>)m_requestFilter.getValueForKey("to-Activities");
            if(toActivityIds != null && !toActivityIds.isEmpty())
            {
                // Every selected activity must use advanced VTO options, so the loop stops at the
                // first one that does not. A lookup that throws is logged and leaves the flag at
                // its previous value, and the loop goes on.
                for(ID toActivityId : toActivityIds)
                {
                    try
                    {
                        activityProperty = ActivityModelHandler.getActivityProperties(m_context, toActivityId);
                        hasAdvancedVTOOptions = activityProperty.isUseAdvancedVTOOptions();
                        if(!hasAdvancedVTOOptions)
                        {
                            break;
                        }
                    }
                    catch(RemoteException e)
                    {
                        m_log.l7dDebug("Failed to fetch activity property by activityid", e);
                    }
                    catch(BbmException e)
                    {
                        m_log.l7dDebug("Failed to fetch activity property by activityid", e);
                    }
                }
            }
        }
        // Also requires a status that is unset or "pending".
        return hasAdvancedVTOOptions && mayHavePendingRequests;
    }

    @Override
    protected void initToolbar()
    {   super.initToolbar();
        //Initialise the Process Time Off Bid button        
        ID reqFilterID = (m_rfilterBoxPC != null) ? m_rfilterBoxPC.getSelectedFilterID() : null;
        // Zero is used when there is no date range picker. The dates are passed to the script as
        // raw millisecond values.
        long sDate = (m_dateRangePickerPC != null) ? m_dateRangePickerPC.getStartDatePickerPC().getDate().getTime() : 0;
        long eDate = (m_dateRangePickerPC != null) ? m_dateRangePickerPC.getEndDatePickerPC().getDate().getTime() : 0;
        String findName = getFindName();
        String onClickJS = "";
        //Read property value for batch processing size
        int batchSize = RequestManagementConfigKey.getGroupApprovalBatchSize();

        // The button is added only when the group action applies and the current collection holds
        // at least one ID.
        if(hasGroupActionForTimeOffChoice() && m_reqCollection != null && m_reqCollection.getIds().size() > 0)
        {
            String label = "<span id=\"btnProcessTOBRequests\" value=\"0\">" + i18n("APPROVE_ALL_TOB_CHOICES_WO_VIOLATIONS_ACTION") +"</span>";
            // The IDs come from getAllReqCollection. A null list is written into the script as the
            // literal null, and otherwise as the list's text form.
            List requestIds = (getAllReqCollection() != null) ?getAllReqCollection().getIds() : null;

            // The find-name variant is used whenever a find name is present. The name goes through
            // toJSStringLiteral, so it is written into the script as a quoted string.
            if(StringUtil.isEmpty(findName))
                onClickJS = "pageMediator.proccessTimeOffBidRequests(" + batchSize + "," + m_empID + "," + sDate + "," + eDate + "," + reqFilterID
                        + "," + requestIds + ");";
            else
                onClickJS = "pageMediator.proccessTimeOffBidRequestsWithFindName(" + batchSize + "," + m_empID + "," + sDate + "," + eDate + "," + reqFilterID + ","
                        + toJSStringLiteral(findName) + "," + requestIds + ");";


            m_toolbar.addJSTextButton("APPROVE_ALL_TIMEOFF_BID_REQUESTS", label, true, onClickJS);
        }

        //Process Advanced VTO Requests
        if(hasGroupActionForAdvancedVTOOptions() && m_reqCollection != null && m_reqCollection.getIds().size() > 0)
        {
            String label = "<span id=\"btnProcessVTORequests\" value=\"0\">" + i18n("PROCESS_ALL_VTO_REQUESTS_WO_VIOLATIONS_ACTION") +"</span>";
            List requestIds = (getAllReqCollection() != null) ? getAllReqCollection().getIds() : null;

            if(StringUtil.isEmpty(findName))
                onClickJS = "pageMediator.proccessVTORequests(" + batchSize + "," + m_empID + "," + sDate + "," + eDate + "," + reqFilterID
                        + "," + requestIds + ");";
            else
                onClickJS = "pageMediator.proccessVTORequestsWithFindName(" + batchSize + "," + m_empID + "," + sDate + "," + eDate + "," + reqFilterID + ","
                        + toJSStringLiteral(findName) + "," + requestIds + ");";

            m_toolbar.addJSTextButton("PROCESS_ALL_ADVANCED_VTO_REQUESTS", label, true, onClickJS);
        }
    }

    private static String toJSStringLiteral(String value)
    {
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-' || c == '.' || c == ',')
            {
                sb.append(c);
            }
            else
            {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }


}
