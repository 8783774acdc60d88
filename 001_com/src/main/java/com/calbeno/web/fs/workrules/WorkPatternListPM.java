/*
 * Builds the paged list page for shift patterns (work patterns), either for a selected
 * organization hierarchy or for a selected scheduling period. loadData fetches one page of
 * patterns and then resolves every organization, campaign, activity and employee type ID they
 * reference into lookup maps. initSelectableItems rebuilds the list component from those fields,
 * so it only shows resolved names when it runs after loadData. initToolbar adds find, import and
 * export controls whose popup arguments carry the current selection.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.obritix.web.bbm.organization.setup.employeetype.EmployeeTypeModelHandler;
import com.calbeno.web.fs.widgets.FindToolbarPageComponent;
import com.calbeno.web.fs.widgets.JumpToPagePaginationPC;
import com.calbeno.web.fs.widgets.ToggleVisiblePC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

public class WorkPatternListPM extends WorkRulesListPM {
    private static final long serialVersionUID = 1L;

    public static final String WORK_PATTERN_IMPORT_POPUP = "WORK_PATTERN_IMPORT_POPUP";
    public static final String WORK_PATTERN_EXPORT_POPUP = "WORK_PATTERN_EXPORT_POPUP";

    public static final String WORKPATTERN_LIST_SORTCOLUMN = "WORKPATTERN_LIST_SORTCOLUMN";
    public static final String WORKPATTERN_LIST_SORTORDER = "WORKPATTERN_LIST_SORTORDER";

    /**
     * Session attribute key whose value is the absolute index of the edited item, read in loadData
     * to choose the page to show.
     */
    public static final String WORKPATTERNLIST_ITEMINDEX = "WORKPATTERNLIST_ITEMINDEX";

    /**
     * Show/hide-all toggle, created and registered as a child in the constructor.
     */
    ToggleVisiblePC toggleAll;
    /**
     * Lookup maps filled at the end of loadData from the IDs the loaded patterns reference, and
     * handed to the list component when it is rebuilt.
     */
    private Map<ID, Organization> orgMap = null;
    private Map<ID, Campaign> campaignMap = null;
    private Map<ID, Activity> activityMap = null;
    private Map<ID, EmployeeType> empTypeMap = null;

    /**
     * Sort direction passed to the pattern queries; seeded from the list header in the
     * constructor.
     */
    private boolean isAscendingSort = true;

    public WorkPatternListPM(RequestContext context) {
        super(context, JumpToPagePaginationPC.USED_IN_WORKPATTERN_LIST_PAGE);

        this.option_showTimeZoneToggle = true;
        // Swaps the inherited list component for the work pattern list. Field initializers such as
        // the null maps and the empty shiftPatterns list run after the superclass constructor
        // returns, so this first list always starts with an empty list and null maps.
        this.removeChildComponent(m_list);
        m_list = new WorkPatternMasterDetailListPC(
                m_context,
                shiftPatterns,
                optimizationTargetTimeZone,
                timeZoneEffectiveDate,
                isByOrg,
                orgMap,
                campaignMap,
                activityMap,
                empTypeMap,
                0);
        // Takes the header's initial direction so the first query sorts the same way the header
        // shows.
        isAscendingSort = m_list.getHeader().isAscending();
        this.addChildComponent(m_list);
        this.setIsMultiRowSelectable(true);
        addRequiredJavaScriptFile(WorkRulesJSFileID.WORK_RULES_UTIL);

        this.toggleAll = new ToggleVisiblePC(m_context, "toggleAll");
        addChildComponent(toggleAll);
    }

    private ArrayList<ShiftPattern> shiftPatterns = new ArrayList<ShiftPattern>();

    protected void loadData()
            throws Exception {
        super.loadData();

        int pageIndex = getPagePaginationIndex();

        int itemIndex = getEditIndex();
        int pageSize = getPageIDSize();
        String pageAction = getPageAction();
        // 2 is the request scope
        String strItemIndex = (String) m_context.getAttribute(RequestContext.SESSION_SCOPE, WORKPATTERNLIST_ITEMINDEX);
        if ((pageAction != null)
                && ((pageAction.equals("CANCEL_ACTION")) || (pageAction.equals("SAVE_ACTION")) ||
                (pageAction.equals("TABLE_SORT")) || (pageAction.equals("CREATE_NEW_ACTION")))) {
            // Only for cancel, save, sort and create actions is the page recomputed from the
            // stored item index; an empty or missing value keeps the current page, and a
            // non-numeric value makes parseInt throw.
            if (!StringUtil.isEmpty(strItemIndex)) {
                itemIndex = Integer.parseInt(strItemIndex);
                // Rounds up the division: itemIndex 25 with pageSize 10 gives 2 + 1 = 3, while
                // itemIndex 20 gives exactly 2 and itemIndex 0 gives 0. A pageSize of 0 would
                // throw ArithmeticException here.
                pageIndex = itemIndex / pageSize + ((itemIndex % pageSize) > 0 ? 1 : 0);
            }
        }

        // When neither an organization (in org mode) nor a scheduling period (otherwise) is
        // selected, no query runs and shiftPatterns keeps its previous contents.
        if ((isByOrg) && (selectedOrg != null)) {
            // Page navigation reuses the stored page IDs and loads only those patterns; any other
            // request reruns the full query with sort, page size, page index and find text, then
            // resets the stored IDs.
            if (isPaginationNavPressed()) {
                shiftPatterns = new ArrayList<>(WorkRulesModelHandler.getShiftPatterns(m_context, getPageIDs()));
            } else {
                PaginationPair<ShiftPattern> shiftPatternData =
                        WorkRulesModelHandler.getShiftPatternsByOrgHierarchy(m_context,
                                getSelectedIDObject(),
                                isAscendingSort,
                                pageSize,
                                pageIndex,
                                m_list.getSortComparators(),
                                null,
                                getTextToFind(itemToFind));
                shiftPatterns = new ArrayList<>(shiftPatternData.getValues());
                initPaginationIDs(shiftPatternData.getIDs());
            }

        } else if ((!isByOrg) && (selectedSchedulingPeriod != null)) {
            if (isPaginationNavPressed()) {
                shiftPatterns = new ArrayList<>(WorkRulesModelHandler.getShiftPatterns(m_context, getPageIDs()));
            } else {
                PaginationPair<ShiftPattern> shiftPatternData =
                        WorkRulesModelHandler.getShiftPatternsBySchedulingPeriod(m_context,
                                selectedSchedulingPeriod,
                                isAscendingSort,
                                pageSize,
                                pageIndex,
                                m_list.getSortComparators(),
                                null,
                                getTextToFind(itemToFind));
                shiftPatterns = new ArrayList<>(shiftPatternData.getValues());
                initPaginationIDs(shiftPatternData.getIDs());
            }
        }
        // Reorders the patterns into the order of the current page IDs, so rows follow the query's
        // ordering even when the load-by-IDs path returns them in another order.
        Collections.sort(shiftPatterns, new ValueObjectIDListComparator(new ArrayList(getPageIDs())));

        // Sets collapse duplicate IDs so each referenced object is looked up once per load.
        Collection<ID> orgIDs = new HashSet<ID>();
        Collection<ID> campaignIDs = new HashSet<ID>();
        Collection<ID> activityIDs = new HashSet<ID>();
        Collection<ID> empTypeIDs = new HashSet<ID>();
        for (ShiftPattern sp : shiftPatterns) {
            if (sp.getOrganizationID() != null) {
                orgIDs.add(sp.getOrganizationID());
            }
            if (sp.getCampaignID() != null) {
                campaignIDs.add(sp.getCampaignID());
            }
            if (sp.getEmployeeTypeID() != null) {
                empTypeIDs.add(sp.getEmployeeTypeID());
            }

            // Walks the shifts, VTO events and overtime extensions attached to each pattern, plus
            // each shift's events, because all of them can name their own organization, campaign
            // or activity.
            for (Shift shift : sp.getShiftPatternShiftAttributes().keySet()) {
                if (shift.getOrganizationID() != null) {
                    orgIDs.add(shift.getOrganizationID());
                }
                if (shift.getCampaignID() != null) {
                    campaignIDs.add(shift.getCampaignID());
                }
                if (shift.getActivityID() != null) {
                    activityIDs.add(shift.getActivityID());
                }

                for (ShiftEvent se : shift.getShiftEvents()) {
                    if (se.getOrganizationID() != null) {
                        orgIDs.add(se.getOrganizationID());
                    }
                    if (se.getCampaignID() != null) {
                        campaignIDs.add(se.getCampaignID());
                    }
                    if (se.getActivityID() != null) {
                        activityIDs.add(se.getActivityID());
                    }
                }
            }

            for (VTOEvent vtoe : sp.getVTOEventStartTimes().keySet()) {
                if (vtoe.getOrganizationID() != null) {
                    orgIDs.add(vtoe.getOrganizationID());
                }
                if (vtoe.getCampaignID() != null) {
                    campaignIDs.add(vtoe.getCampaignID());
                }
                if (vtoe.getActivityID() != null) {
                    activityIDs.add(vtoe.getActivityID());
                }
            }

            for (ShiftOTExtension sote : sp.getOTExtensionStartTimes().keySet()) {
                if (sote.getOrganizationID() != null) {
                    orgIDs.add(sote.getOrganizationID());
                }
                if (sote.getCampaignID() != null) {
                    campaignIDs.add(sote.getCampaignID());
                }
                if (sote.getActivityID() != null) {
                    activityIDs.add(sote.getActivityID());
                }
            }
        }
        // Each map is replaced on every load, so it covers only the patterns on the current page.
        orgMap = WorkRulesModelHandler.getOrgs(m_context, orgIDs);
        // Campaigns are resolved only for scheduling-period mode; in org mode campaignMap keeps
        // its previous value, which is null until a scheduling-period load has run.
        if (!isByOrg) {
            campaignMap = WorkRulesModelHandler.getCampaigns(m_context, campaignIDs);
        }
        activityMap = WorkRulesModelHandler.getActivities(m_context, activityIDs);
        empTypeMap = EmployeeTypeModelHandler.getEmployeeTypesByIDs(m_context, empTypeIDs);
    }

    public void initForDisplay() {
        super.initForDisplay();
    }

    /**
     * Clamps the configured size: -1 or 50 both become 30, 12 stays 12, and 0 is passed through
     * unchanged.
     */
    protected int getMaximumPaginationSize() {
        int configuredMaxPageSize = retrieveConfiguredMaxPageSize();
        if ((configuredMaxPageSize < 0) || (configuredMaxPageSize > 30)) {
            configuredMaxPageSize = 30;
        }
        return configuredMaxPageSize;
    }

    /**
     * Left empty, so this page builds no header of its own here.
     */
    protected void initHeader() {
    }

    /**
     * Rebuilds the list from the fields loadData just filled, replacing the component the
     * constructor or a previous call added.
     */
    protected void initSelectableItems() {
        removeChildComponent(m_list);
        m_list = new WorkPatternMasterDetailListPC(
                m_context,
                shiftPatterns,
                optimizationTargetTimeZone,
                timeZoneEffectiveDate,
                isByOrg,
                orgMap,
                campaignMap,
                activityMap,
                empTypeMap,
                0) {
            // Routes row attribute setup to the page model, keyed by each pattern's organization
            // ID.
            @Override
            protected void setRowAttributes(DefaultMultiColumnNodeData rowData, ShiftPattern shiftPattern) {
                WorkPatternListPM.this.setRowAttributes(rowData, shiftPattern.getOrganizationID());
            }
        };
        this.addChildComponent(m_list);
    }

    protected void initContentTitle() {
        super.initContentTitle();
        // Replaces the inherited title with the localized work patterns title.
        m_contentTitlePC.setPageTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "WORK_PATTERNS"));
    }

    public static WorkPatternListPM getInstance(RequestContext context) {
        // Resolves the page model instance for this class through the shared PageModel lookup.
        return PageModel.getInstance(context, WorkPatternListPM.class);
    }

    protected void initToolbar() {

        // Find, import and export controls appear only when a campaign and scheduling period are
        // both selected, or an organization is.
        if (((selectedCampaign != null) && (selectedSchedulingPeriod != null)) || (selectedOrg != null)) {

            FindToolbarPageComponent findToolBar = new FindToolbarPageComponent(m_context,
                    getToolbar(),
                    "itemToFind",
                    "FIND_ACTION",
                    getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_FIND_WORKPATTERNS"));
            this.getToolbar().addToolbarComponent(findToolBar);
            this.getToolbar().addDivider();

            //IMPORT Button
            StringBuilder sbImportArgs = new StringBuilder();
            // Builds a query string such as
            // isByOrg=false&campaignId=..&schedulingPeriodId=..&optimizationTargetTimeZone=..&timezoneEffectiveDate=..,
            // naming the organization instead in org mode. Values are appended as they are, with
            // no encoding step.
            sbImportArgs.append("isByOrg").append("=").append(isByOrg);
            if (isByOrg == false) {
                sbImportArgs.append("&");
                sbImportArgs.append("campaignId").append("=").append(selectedCampaign.getID());
                sbImportArgs.append("&");
                sbImportArgs.append("schedulingPeriodId").append("=").append(selectedSchedulingPeriod.getID());
            } else {
                sbImportArgs.append("&");
                sbImportArgs.append("organizationId").append("=").append(selectedOrg.getID());
            }
            sbImportArgs.append("&");
            sbImportArgs.append("optimizationTargetTimeZone").append("=").append(optimizationTargetTimeZone.getID());
            sbImportArgs.append("&");
            // The effective date is sent in the GMT text form produced by Date.toGMTString.
            sbImportArgs.append("timezoneEffectiveDate").append("=").append(timeZoneEffectiveDate.toGMTString());
            this.addPopupArgs(WORK_PATTERN_IMPORT_POPUP,
                    "work_pattern_import",
                    sbImportArgs.toString(),
                    null,
                    "480,520,ctr,ctr",
                    true,
                    1);
            // The import button is created with the FS.EDITWORKRULES authorization result, but its
            // enabled state is set again from hasEditPrivilege below.
            ToolbarTextButton importButton =
                    m_toolbar.createPopupWindowButton(WORK_PATTERN_IMPORT_POPUP,
                            i18n(m_bundle, "TOOLBAR_IMPORT"),
                            m_context.getUser().isAuthorized("FS.EDITWORKRULES"));
            m_toolbar.addToolbarElement(importButton);

            //EXPORT Button
            StringBuilder sb = new StringBuilder();
            // Same arguments as for import, rebuilt separately for the export popup.
            sb.append("isByOrg").append("=").append(isByOrg);
            if (isByOrg == false) {
                sb.append("&");
                sb.append("campaignId").append("=").append(selectedCampaign.getID());
                sb.append("&");
                sb.append("schedulingPeriodId").append("=").append(selectedSchedulingPeriod.getID());
            } else {
                sb.append("&");
                sb.append("organizationId").append("=").append(selectedOrg.getID());
            }
            sb.append("&");
            sb.append("optimizationTargetTimeZone").append("=").append(optimizationTargetTimeZone.getID());
            sb.append("&");
            sb.append("timezoneEffectiveDate").append("=").append(timeZoneEffectiveDate.toGMTString());
            this.addPopupArgs(WORK_PATTERN_EXPORT_POPUP,
                    "work_pattern_export",
                    sb.toString(),
                    null,
                    "480,255,ctr,ctr",
                    true,
                    1);
            ToolbarTextButton exportButton =
                    m_toolbar.createPopupWindowButton(WORK_PATTERN_EXPORT_POPUP,
                            i18n(m_bundle, "TOOLBAR_EXPORT"),
                            true);
            m_toolbar.addToolbarElement(exportButton);
            // Both buttons end up enabled or disabled together, decided by hasEditPrivilege after
            // they are created.
            final boolean hasEditPrivilege = this.hasEditPrivilege();
            importButton.setEnabled(hasEditPrivilege);
            exportButton.setEnabled(hasEditPrivilege);

            m_toolbar.addDivider();
        }

        // The inherited toolbar setup runs after the controls above are added, and still runs when
        // the selection guard skips them.
        super.initToolbar();
    }

}
