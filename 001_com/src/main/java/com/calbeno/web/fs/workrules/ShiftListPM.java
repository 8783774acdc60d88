/*
 * Builds the shift list page: it loads one page of shifts for the selected organization or
 * scheduling period and gathers the organization, campaign and activity IDs used by those shifts
 * and their events. It then resolves those IDs into lookup maps and hands shifts and maps to a
 * ShiftListPC table. initSelectableItems reads the shifts and maps that loadData fills, so the
 * table only shows current data once loadData has run. The content title reads campaignMap, and
 * the toolbar builds find, import and export controls whose popup arguments describe the current
 * owner and time zone.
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
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.calbeno.web.fs.widgets.FindToolbarPageComponent;
import com.calbeno.web.fs.widgets.JumpToPagePaginationPC;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * @see ShiftListPC
 */
public class ShiftListPM extends WorkRulesListPM {

    private static final long serialVersionUID = 1L;

    // popup id used to import Shift from xml file.
    public static final String SHIFT_IMPORT_POPUP = "SHIFT_IMPORT_POPUP";

    /** popup id used to export Shift to xml file. */
    public static final String SHIFT_EXPORT_POPUP = "SHIFT_EXPORT_POPUP";

    public static final String SHIFTLIST_SORTCOLUMN="SHIFT_LIST_SORTCOLUMN";
    public static final String SHIFTLIST_SORTORDER="SHIFT_LIST_SORTORDER";

    /**
     * Session attribute key whose value is read in loadData as the row index of the item being
     * edited, so the page holding it can be shown again after save, cancel, sort or create.
     */
    public static final String SHIFTLIST_ITEMINDEX="SHIFTLIST_ITEMINDEX";

    /**
     * Starts true, is then taken from the table header in the constructor, and is passed as the
     * sort direction to both paged shift queries.
     */
    private boolean isAscendingSort=true;

    /**
     * Field initializers run right after the super call, so the table built here gets empty shifts
     * and maps; real data arrives when initSelectableItems rebuilds it.
     */
    public ShiftListPM(RequestContext context) {
        super(context,JumpToPagePaginationPC.USED_IN_SHIFT_LIST_PAGE);

        // The superclass has already added its own list component; it is removed first so only
        // this shift table remains as a child.
        removeChildComponent(m_list);
        m_list = new ShiftListPC(m_context, "shiftTable", shifts, optimizationTargetTimeZone, selectedSchedulingPeriod==null?new Date(): selectedSchedulingPeriod.getStartTime(), orgMap, campaignMap, activityMap, true);

        // The sort direction is read once from the new table's header and used for later queries.
        isAscendingSort = m_list.getHeader().isAscending();

        addChildComponent(m_list);

        // allow multiple row selection
        setIsMultiRowSelectable(true);

    }

    /** stores Shifts loaded from db */
    private ArrayList<Shift> shifts = new ArrayList<Shift>();

    /** maps org ID to Organization objects */
    private Map<ID, Organization> orgMap = new HashMap<ID, Organization>();

    /** maps campaign ID to Campaign objects */
    private Map<ID, Campaign> campaignMap = new HashMap<ID, Campaign>();

    /** maps activity ID to Activity objects */
    private Map<ID, Activity> activityMap = new HashMap<ID, Activity>();

    /**
     * Loads the current page of shifts and the entities they refer to; when nothing is selected or
     * the user lacks view rights, shifts and the maps keep their earlier contents.
     */
    @Override
    protected void loadData() throws Exception {
        super.loadData();

        // do not need to load if nothing is selected
        if (!hasSelectedID()) {
            return;
        }

        //get page size,page index and itemindex need for update
        int pageIndex=getPagePaginationIndex();
        int pageSize=getPageIDSize();
        int itemIndex=getEditIndex();

        String pageAction=getPageAction();
        // Item index left in session scope, as a string, by an earlier action.
        String strItemIndex = (String) m_context.getAttribute(RequestContext.SESSION_SCOPE, SHIFTLIST_ITEMINDEX);
        //if save/cancel/sort/create-->change page index
        if(pageAction!=null && (pageAction.equals("CANCEL_ACTION")||pageAction.equals("SAVE_ACTION") || pageAction.equals("TABLE_SORT")|| pageAction.equals("CREATE_NEW_ACTION"))&& !StringUtil.isEmpty(strItemIndex)){
        	// The stored index must be numeric, or Integer.parseInt throws NumberFormatException.
        	itemIndex=Integer.parseInt(strItemIndex);
        	// Page index is the rounded-up quotient, and pageSize must be nonzero: itemIndex 25
        	// with pageSize 10 gives 2 + 1 = 3, while itemIndex 20 gives 2 + 0 = 2.
        	pageIndex = itemIndex/pageSize+(itemIndex%pageSize>0?1:0);
        }

        // Hash sets collapse IDs shared by several shifts or events, so each entity is fetched
        // once.
        Collection<ID> orgIDs = new HashSet<ID>();
        Collection<ID> campaignIDs = new HashSet<ID>();
        Collection<ID> activityIDs = new HashSet<ID>();

        // In by-organization mode shifts are owned by the selected organization; otherwise they
        // belong to the selected scheduling period.
        if (isByOrg) {
            if (selectedOrg != null) {

                // The view privilege is checked against a scope built from the selected
                // organization's ID, not against the user as a whole.
                if (m_context.getUser().isAuthorized(PrivilegeKeys.FS_VIEWWORKRULES_ID, new ScopeID(selectedOrg.getID(),(short) 2))) {

                    // On a pagination click the page's shift IDs are already known, so only those
                    // shifts are fetched; otherwise the query returns one page of shifts plus the
                    // full ID list, which initPaginationIDs stores for later navigation.
                    if (isPaginationNavPressed()) {
                        shifts = new ArrayList<Shift>(WorkRulesModelHandler
                                .getShiftsByIDs(m_context, getPageIDs()));
                    } else {
                        PaginationPair<Shift> shiftData = WorkRulesModelHandler
                                .getShiftListByOrg(m_context,
                                        getSelectedIDObject(), isAscendingSort,
                                        pageSize, pageIndex, m_list
                                                .getSortComparators(), null,getTextToFind(itemToFind));
                        shifts = new ArrayList<Shift>(shiftData.getValues());
                        initPaginationIDs(shiftData.getIDs());
                    }
                } else {
                    // An unauthorized user only gets a page message; no shifts are loaded.
                    addPageMessage(0, "FS_NOT_AUTHORIZED_TO_VIEW_WORK_RULES_IN_THIS_SCOPE",
                            "com.obritix.web.fs.l10n.FsWebBundle");
                }
            }
        } else {
            if (selectedSchedulingPeriod != null) {

                // In scheduling-period mode the view privilege is checked without a scope.
                if (m_context.getUser().isAuthorized(PrivilegeKeys.FS_VIEWWORKRULES_ID)) {
                    if (isPaginationNavPressed()) {
                        shifts = new ArrayList<Shift>(WorkRulesModelHandler
                                .getShiftsByIDs(m_context, getPageIDs()));
                    } else {
                        PaginationPair<Shift> shiftData = WorkRulesModelHandler
                                .getShiftListBySchedulingPeriod(m_context,
                                        selectedSchedulingPeriod,
                                        isAscendingSort, pageSize, pageIndex,
                                        m_list.getSortComparators(), null,getTextToFind(itemToFind));
                        shifts = new ArrayList<Shift>(shiftData.getValues());
                        initPaginationIDs(shiftData.getIDs());
                    }
                } else {
                    addPageMessage(0, "FS_NOT_AUTHORIZED_TO_VIEW_WORK_RULES_IN_THIS_SCOPE",
                            "com.obritix.web.fs.l10n.FsWebBundle");
                }
            }
        }

        // Orders the loaded shifts by the page ID list so row order follows the pagination IDs
        // however the query returned them.
        Collections.sort(shifts, new ValueObjectIDListComparator(new ArrayList<ID>(getPageIDs())));
        // collect additional entity ID's
        for (Shift shift : shifts) {
            // Both the shift itself and each of its events can name an organization, campaign or
            // activity; null IDs are skipped.
            if (shift.getOrganizationID() != null)
                orgIDs.add(shift.getOrganizationID());
            if (shift.getCampaignID() != null)
                campaignIDs.add(shift.getCampaignID());
            if (shift.getActivityID() != null)
                activityIDs.add(shift.getActivityID());
            for (ShiftEvent se : shift.getShiftEvents()) {
                if (se.getOrganizationID() != null)
                    orgIDs.add(se.getOrganizationID());
                if (se.getCampaignID() != null)
                    campaignIDs.add(se.getCampaignID());
                if (se.getActivityID() != null)
                    activityIDs.add(se.getActivityID());
            }
        }

        // retrieve entities
        orgMap = WorkRulesModelHandler.getOrgs(m_context, orgIDs);

        // Campaigns are resolved only in scheduling-period mode, so in by-organization mode
        // campaignMap keeps its previous contents, which start empty.
        if (!isByOrg) {
            campaignMap = WorkRulesModelHandler.getCampaigns(m_context, campaignIDs);
        }

        activityMap = WorkRulesModelHandler.getActivities(m_context, activityIDs);
    }

    /**
     * Rebuilds the table first, then the header.
     */
    protected void initScreenContent() {
        initSelectableItems();
        initHeader();
    }

    /**
     * Empty hook; no header content is added here.
     */
    protected void initHeader() {

    }

    /**
     * Replaces the table with one built from the latest shifts and maps; when no scheduling period
     * is selected, the current date is passed in place of its start time.
     */
    protected void initSelectableItems() {
        removeChildComponent(m_list);

        m_list = new ShiftListPC(m_context, "shiftTable", shifts, optimizationTargetTimeZone, selectedSchedulingPeriod==null?new Date(): selectedSchedulingPeriod.getStartTime(), orgMap, campaignMap, activityMap, true) {
            // also apply the page model's row attributes for the shift's organization
            @Override
            protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, Shift shift) {
                super.setRowAttributes(mcnd, shift);
                ShiftListPM.this.setRowAttributes(mcnd, shift.getOrganizationID());
            }

            // also apply the page model's detail row attributes for the shift's organization
            @Override
            protected void setDetailRowAttributes(DefaultMultiColumnNodeData mcnd, DefaultMultiColumnNodeData mcndDetail, Shift shift) {
                super.setDetailRowAttributes(mcnd, mcndDetail, shift);
                ShiftListPM.this.setDetailRowAttributes(mcnd, mcndDetail, shift.getOrganizationID());
            }
        };

        addChildComponent(m_list);
    }

    /**
     * The item name comes from the selected organization in by-organization mode; otherwise the
     * selected ID is looked up in campaignMap, which loadData fills only with campaigns used by
     * loaded shifts, so the name stays unset when no match exists.
     */
    @Override
    protected void initContentTitle() {
        super.initContentTitle();

        ID selectedID = getSelectedIDObject();

        if (selectedID != null) {
            if (isByOrg) {

                if (selectedOrg != null) {
                    m_contentTitlePC.setItemName(str(selectedOrg.getName()));
                }
            } else {

                Campaign c = campaignMap.get(selectedID);

                if (c != null) {
                    m_contentTitlePC.setItemName(str(c.getName()));
                }
            }
        }

        String pageTitle = str(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "WORKRULES_SHIFTS_TITLE"));
        m_contentTitlePC.setPageTitle(pageTitle);
    }

    /**
     * Null-safe conversion so title setters receive an empty string instead of null.
     */
    private String str(Object v) {
        return (v == null ? "" : v.toString());
    }

    /**
     * Returns the page model instance the framework holds for this request context.
     */
    public static ShiftListPM getInstance(RequestContext context) {
        return PageModel.getInstance(context, ShiftListPM.class);
    }

    @Override
    protected void initToolbar() {
        // && binds tighter than ||, so the toolbar is built when both campaign and scheduling
        // period are selected, or when an organization is selected; otherwise nothing is added,
        // not even the superclass toolbar.
        if (selectedCampaign != null && selectedSchedulingPeriod != null || selectedOrg != null) {
            FindToolbarPageComponent findToolBar = new FindToolbarPageComponent(m_context,
                    getToolbar(), "itemToFind", "FIND_ACTION", getLocalizer().i18n(
                            "com.obritix.web.fs.l10n.FsWebBundle", "FS_FIND_SHIFTS_PROMPT") );
            getToolbar().addToolbarComponent(findToolBar);

            getToolbar().addDivider();

            // import button
            StringBuilder sbImportArgs = new StringBuilder();
            // Popup arguments form a query string: the mode flag, then the owner IDs for that
            // mode, then the time zone and its effective date.
            sbImportArgs.append("isByOrg").append("=").append(isByOrg);

            if (!isByOrg) {
                sbImportArgs.append("&").append("campaignId").append("=").append(selectedCampaign.getID());
                sbImportArgs.append("&").append("schedulingPeriodId").append("=").append(selectedSchedulingPeriod.getID());
            } else {
                sbImportArgs.append("&").append("organizationId").append("=").append(selectedOrg.getID());
            }

            sbImportArgs.append("&").append("optimizationTargetTimeZone").append("=").append(optimizationTargetTimeZone.getID());
            // The effective date is written in its GMT string form.
            sbImportArgs.append("&").append("timezoneEffectiveDate").append("=").append(timeZoneEffectiveDate.toGMTString());

            // Registers the import popup under SHIFT_IMPORT_POPUP with its form action and
            // arguments, so the button created next can open it.
            addPopupArgs(SHIFT_IMPORT_POPUP, "shift_import", sbImportArgs.toString(),
                    null, "480,520,ctr,ctr", true, 1);

            // The enabled flag given here is replaced below by hasEditPrivilege.
            ToolbarTextButton importButton = m_toolbar.createPopupWindowButton(SHIFT_IMPORT_POPUP, i18n(m_bundle, "TOOLBAR_IMPORT"),
                    m_context.getUser().isAuthorized("FS.EDITWORKRULES"));
            m_toolbar.addToolbarElement(importButton);

            // export button
            StringBuilder sb = new StringBuilder();
            // Export arguments are built the same way as the import arguments.
            sb.append("isByOrg").append("=").append(isByOrg);

            if (!isByOrg) {
                sb.append("&").append("campaignId").append("=").append(
                        selectedCampaign.getID());
                sb.append("&").append("schedulingPeriodId").append("=").append(
                        selectedSchedulingPeriod.getID());
            } else {
                sb.append("&").append("organizationId").append("=").append(selectedOrg.getID());
            }

            sb.append("&").append("optimizationTargetTimeZone").append("=").append(optimizationTargetTimeZone.getID());
            sb.append("&").append("timezoneEffectiveDate").append("=").append(timeZoneEffectiveDate.toGMTString());

            addPopupArgs(SHIFT_EXPORT_POPUP, "shift_export", sb.toString(), null, "480,255,ctr,ctr",
                true, 1);

            ToolbarTextButton exportButton = m_toolbar.createPopupWindowButton(SHIFT_EXPORT_POPUP, i18n(m_bundle, "TOOLBAR_EXPORT"), true);
            m_toolbar.addToolbarElement(exportButton);

            boolean hasEditPrivilege = hasEditPrivilege();
            // Both buttons follow the edit privilege, so the flags passed at creation do not
            // decide the final state.
            importButton.setEnabled(hasEditPrivilege);
            exportButton.setEnabled(hasEditPrivilege);

            m_toolbar.addDivider();


            // Superclass toolbar elements are appended after the find, import and export controls.
            super.initToolbar();
        }
    }
}
