/*
 * Builds the work-rules page that lists shift events, either for a selected organization or for a
 * selected campaign and scheduling period. loadData picks the page to show and checks the view
 * privilege for the scope. It then fetches one page of shift events with their pagination IDs,
 * orders them by those IDs, and loads the organizations, campaigns and activities they reference
 * into lookup maps. initSelectableItems rebuilds the ShiftEventListPC table from those fields, so
 * it only shows loaded rows when it runs after loadData. initToolbar adds a find box plus import
 * and export popup buttons whose arguments carry the current scope and time zone.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.calbeno.web.fs.widgets.FindToolbarPageComponent;
import com.calbeno.web.fs.widgets.JumpToPagePaginationPC;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;

public class ShiftEventListPM extends WorkRulesListPM
{
    private static final long serialVersionUID = 1L;
    public static final String SHIFT_EVENT_IMPORT_POPUP = "SHIFT_EVENT_IMPORT_POPUP";
    public static final String SHIFT_EVENT_EXPORT_POPUP = "SHIFT_EVENT_EXPORT_POPUP";
    public static final String SHIFTEVENTLIST_SORTCOLUMN = "SHIFTEVENTLIST_SORTCOLUMN";
    public static final String SHIFTEVENTLIST_SORTORDER = "SHIFTEVENTLIST_SORTORDER";
    public static final String SHIFTEVENTLIST_ITEMINDEX = "SHIFTEVENTLIST_ITEMINDEX";
    
    /**
     * Rows of the current page, replaced with a new list by each load rather than filled in place.
     */
    ArrayList<ShiftEvent> shiftEvents = new ArrayList();
    /**
     * Time zone of the selected organization or campaign, set by loadData; it goes to the list
     * component and, by its ID, to the import and export popups.
     */
    TimeZone optimizationTargetTimeZone;
    /**
     * Lookup maps from IDs referenced by the shift events to their objects, filled by loadData;
     * campaignMap is only reloaded when the page is not by organization.
     */
    private Map<ID, Organization> orgMap = new HashMap<ID, Organization>();
    private Map<ID, Campaign> campaignMap = new HashMap<ID, Campaign>();
    private Map<ID, Activity> activityMap = new HashMap<ID, Activity>();
    /**
     * Sort direction passed to the paged queries, taken from the list header in the constructor.
     */
    private boolean isAscendingSort = true;      
    
    /**
     * Swaps the list component set up by the base class for a shift-event table, using the current
     * date as reference when no scheduling period is selected. It then reads the header's sort
     * direction and enables multi-row selection. The maps and time zone are not loaded yet at this
     * point, which is why initSelectableItems builds the table again.
     */
    public ShiftEventListPM(RequestContext context)
    {
        super(context, JumpToPagePaginationPC.USED_IN_SHIFTEVENT_LIST_PAGE);
        
        removeChildComponent(m_list);
        m_list = new ShiftEventListPC(getRequestContext(), "shiftEventTable", shiftEvents, optimizationTargetTimeZone, (selectedSchedulingPeriod == null) ? new Date() : selectedSchedulingPeriod.getStartTime(), orgMap, campaignMap, activityMap, true, false);
        isAscendingSort = m_list.getHeader().isAscending();
        addChildComponent(m_list);      
        setIsMultiRowSelectable(true);
        
    }
    
    /**
     * Returns the page model through the base class's per-class getInstance lookup.
     */
    public static ShiftEventListPM getInstance(RequestContext context)
    {
        return getInstance(context, ShiftEventListPM.class);
    }
    
    @Override
    protected void initContentTitle()
    {
        // The base title setup runs first and is then overridden with the shift events title from
        // the FS bundle.
        super.initContentTitle();
        String pageTitle = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","WORKRULES_SHIFT_EVENTS_TITLE");
        m_contentTitlePC.setPageTitle(pageTitle);
    }    
    
    @Override
    protected void loadData() throws Exception
    {
        super.loadData();
        
        // Defaults come from the pagination state; the session item index may override the page
        // below.
        int pageIndex = getPagePaginationIndex();
        int pageSize = getPageIDSize();
        int itemIndex = getEditIndex();
        String pageAction = getPageAction();
        String strItemIndex = (String)m_context.getAttribute(RequestContext.SESSION_SCOPE, SHIFTEVENTLIST_ITEMINDEX);

        // After cancel, save, sort or create, return to the page holding the row last reached by
        // paging, as stored in the session by ShiftEventRH's paging handlers.
        if((pageAction != null)
           && (pageAction.equals("CANCEL_ACTION") || pageAction.equals("SAVE_ACTION") || pageAction.equals("TABLE_SORT") || pageAction.equals("CREATE_NEW_ACTION"))
           && !StringUtil.isEmpty(strItemIndex))
        {                
            itemIndex = Integer.parseInt(strItemIndex);
            // Rounds the division up: itemIndex 25 with pageSize 10 gives 2 + 1 = 3, while
            // itemIndex 20 gives exactly 2. A non-numeric stored value makes parseInt throw, and a
            // pageSize of 0 makes the division throw.
            pageIndex = (itemIndex/pageSize) + ((itemIndex%pageSize > 0) ? 1 : 0);
        }
        
        if (isByOrg)
        {
            if (selectedOrg != null)
            {
                if (m_context.getUser().isAuthorized(PrivilegeKeys.FS_VIEWWORKRULES_ID, new ScopeID(selectedOrg.getID(), (short) 2)))
                {
                    // A page-navigation click only refetches the events for the already known IDs
                    // of the new page. Otherwise the query runs again with the sort comparators
                    // and the find text, and the pagination IDs are reset from its result.
                    if(isPaginationNavPressed())
                    {
                        shiftEvents = new ArrayList(WorkRulesModelHandler.getShiftEvents(m_context, getPageIDs()));
                    }
                    else
                    {                    
                        PaginationPair<ShiftEvent> shiftEventData = WorkRulesModelHandler.getShiftEventsByOrgHierarchy(m_context, getSelectedIDObject(), isAscendingSort, pageSize, pageIndex, m_list.getSortComparators(), null, getTextToFind(itemToFind));
                        shiftEvents = new ArrayList(shiftEventData.getValues());
                        initPaginationIDs(shiftEventData.getIDs());
                    }
                }
                else
                {
                    // Without the privilege for this organization scope no events are fetched, so
                    // shiftEvents keeps its earlier contents, and a message is added.
                    addPageMessage(0, "FS_NOT_AUTHORIZED_TO_VIEW_WORK_RULES_IN_THIS_SCOPE", "com.obritix.web.fs.l10n.FsWebBundle");
                }
                // The time zone is taken from the organization even when the user lacks the view
                // privilege.
                optimizationTargetTimeZone = selectedOrg.getTimeZone();
            }
        }
        else
        {
            if (selectedSchedulingPeriod != null)
            {
                // The scheduling-period view checks the privilege without a scope.
                if (m_context.getUser().isAuthorized(PrivilegeKeys.FS_VIEWWORKRULES_ID))
                {
                    if(isPaginationNavPressed())
                    {
                        shiftEvents = new ArrayList(WorkRulesModelHandler.getShiftEvents(m_context, getPageIDs()));                
                    }
                    else
                    {                    
                        PaginationPair<ShiftEvent> shiftEventData = WorkRulesModelHandler.getShiftEventsBySchedulingPeriod(m_context, selectedSchedulingPeriod, isAscendingSort, pageSize, pageIndex, m_list.getSortComparators(), null, getTextToFind(itemToFind));                    
                        shiftEvents = new ArrayList(shiftEventData.getValues());
                        initPaginationIDs(shiftEventData.getIDs());
                    }
                }
                else
                {
                    addPageMessage(0, "FS_NOT_AUTHORIZED_TO_VIEW_WORK_RULES_IN_THIS_SCOPE", "com.obritix.web.fs.l10n.FsWebBundle");
                }
            }
            // Outside org mode the time zone comes from the campaign, whether or not a scheduling
            // period is selected.
            if (selectedCampaign != null)
            {
                optimizationTargetTimeZone = selectedCampaign.getTimeZone();
            }
        }
        
        //sort the shift events with the order of the paginationIDs
        Collections.sort(shiftEvents, new ValueObjectIDListComparator(new ArrayList(getPageIDs())));
        
        //Load org, campaign and activity map
        Collection<ID> orgIDs = new HashSet<ID>();
        // Sets drop duplicate IDs, so each referenced organization, campaign or activity is
        // requested once.
        Collection<ID> campaignIDs = new HashSet<ID>();
        Collection<ID> activityIDs = new HashSet<ID>();
        for (ShiftEvent se : shiftEvents)
        {
            // Null IDs are skipped, so an event without an organization, campaign or activity adds
            // nothing to that lookup.
            if (se.getOrganizationID() != null)
            {
                orgIDs.add(se.getOrganizationID());
            }
            if (se.getCampaignID() != null)
            {
                campaignIDs.add(se.getCampaignID());
            }
            if (se.getActivityID() != null)
            {
                activityIDs.add(se.getActivityID());
            }
        }
          
        orgMap = WorkRulesModelHandler.getOrgs(m_context, orgIDs);

        // Campaigns are only looked up for the campaign view; in org mode campaignMap keeps its
        // earlier contents.
        if (!isByOrg)
        {
            campaignMap = WorkRulesModelHandler.getCampaigns(m_context, campaignIDs);
        }
        
        activityMap = WorkRulesModelHandler.getActivities(m_context, activityIDs);

    }    
    
    /**
     * Empty override: nothing is built for the header on this page.
     */
    protected void initHeader()
    {  
    }      
    
    /**
     * Rebuilds the table from the fields loadData filled; called before loadData, it gets the
     * initial empty list and maps.
     */
    protected void initSelectableItems()
    {
        removeChildComponent(m_list);

        m_list = new ShiftEventListPC(m_context, "shiftEventTable", shiftEvents, optimizationTargetTimeZone, (selectedSchedulingPeriod == null) ? new Date() : selectedSchedulingPeriod.getStartTime(), orgMap, campaignMap, activityMap, true, false) {

            // Keeps the table's own row attributes and adds those the page model sets for the
            // event's organization.
            @Override
            protected void setRowAttributes(DefaultMultiColumnNodeData mcnd,ShiftEvent shiftEvent)
            {
                super.setRowAttributes(mcnd, shiftEvent);
                ShiftEventListPM.this.setRowAttributes(mcnd, shiftEvent.getOrganizationID());
            }
            
        };
        
        addChildComponent(m_list); 
        
    }    
    
    @Override
    protected void initToolbar()
    {
        // Add toolbar components
        if (selectedCampaign != null && selectedSchedulingPeriod != null || selectedOrg != null)
        {
            FindToolbarPageComponent findToolBar = new FindToolbarPageComponent(m_context, getToolbar(), "itemToFind", "FIND_ACTION", getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_FIND_SHIFT_EVENTS_PROMPT"));
            getToolbar().addToolbarComponent(findToolBar);            
            getToolbar().addDivider();
            
            // Query arguments for the import popup: isByOrg, then either campaignId and
            // schedulingPeriodId or organizationId, then the time zone ID and the effective date
            // as a GMT string, all joined with '&'.
            StringBuilder sbImportArgs = new StringBuilder();
            
            sbImportArgs.append("isByOrg").append("=").append(isByOrg);
            

            if (isByOrg == false)
            {
                sbImportArgs.append("&");
                sbImportArgs.append("campaignId").append("=").append((selectedCampaign.getID()));
                sbImportArgs.append("&");
                sbImportArgs.append("schedulingPeriodId").append("=").append(selectedSchedulingPeriod.getID());
            }
            else 
            {
                sbImportArgs.append("&");
                sbImportArgs.append("organizationId").append("=").append(selectedOrg.getID());
            }
            sbImportArgs.append("&");
            sbImportArgs.append("optimizationTargetTimeZone").append("=").append(optimizationTargetTimeZone.getID());
            sbImportArgs.append("&");
            sbImportArgs.append("timezoneEffectiveDate").append("=").append(this.timeZoneEffectiveDate.toGMTString());
            // The popup arguments are registered under the same key that the button created next
            // refers to.
            this.addPopupArgs(SHIFT_EVENT_IMPORT_POPUP, "shift_event_import", sbImportArgs.toString(), null, "480,520,ctr,ctr", true, 1);
            
            ToolbarTextButton importButton = m_toolbar.createPopupWindowButton(SHIFT_EVENT_IMPORT_POPUP, this.i18n(m_bundle, "TOOLBAR_IMPORT"),
                                                                               m_context.getUser().isAuthorized("FS.EDITWORKRULES"));
            m_toolbar.addToolbarElement(importButton);
            
            
            // The export popup gets the same arguments, built again in the same order.
            StringBuilder sb = new StringBuilder();
            sb.append("isByOrg").append("=").append(isByOrg);
            if (isByOrg == false)
            {
                sb.append("&");
                sb.append("campaignId").append("=").append((selectedCampaign.getID()));
                sb.append("&");
                sb.append("schedulingPeriodId").append("=").append(selectedSchedulingPeriod.getID());
            }
            else 
            {
                sb.append("&");
                sb.append("organizationId").append("=").append(selectedOrg.getID());
            }
            sb.append("&");
            sb.append("optimizationTargetTimeZone").append("=").append(optimizationTargetTimeZone.getID());
            sb.append("&");
            sb.append("timezoneEffectiveDate").append("=").append(this.timeZoneEffectiveDate.toGMTString());
            this.addPopupArgs(SHIFT_EVENT_EXPORT_POPUP, "shift_event_export", sb.toString(), null, "480,255,ctr,ctr", true, 1);
            
            ToolbarTextButton exportButton = m_toolbar.createPopupWindowButton(SHIFT_EVENT_EXPORT_POPUP, this.i18n(m_bundle, "TOOLBAR_EXPORT"), true);            
            m_toolbar.addToolbarElement(exportButton);
            
            // Both buttons end up enabled only with the edit privilege, whatever flag was passed
            // when they were created.
            boolean hasEditPrivilege = hasEditPrivilege();
            importButton.setEnabled(hasEditPrivilege);
            exportButton.setEnabled(hasEditPrivilege);

            m_toolbar.addDivider();   
            
        }
        
        // The base toolbar setup runs after the shift-event elements are added; with no selection
        // it is the only toolbar setup done.
        super.initToolbar();
        
    }    

}
