/*
 * Lists project rules either for one selected organization or for one selected scheduling period,
 * depending on isByOrg. The constructor builds a list component around empty data. loadData checks
 * the view privilege and fetches one page of rules. It sorts them into the pagination ID order,
 * then loads organization, campaign and activity lookup maps for the IDs the rules reference.
 * Because loadData replaces the list and map fields with new objects, initSelectableItems rebuilds
 * the component so the table sees the loaded data.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ProjectRules;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;

public class ProjectRulesListPM extends WorkRulesListPM {

    private static final long serialVersionUID = 1L;

    // Data
    private ArrayList<ProjectRules> projRules = new ArrayList<ProjectRules>();
    /**
     * Lookup maps from referenced IDs to objects, handed to the list component; loadData replaces
     * each with the handler's result, and campaignMap only in scheduling-period mode.
     */
    private Map<ID, Organization> orgMap = new HashMap<ID, Organization>();
    private Map<ID, Campaign> campaignMap = new HashMap<ID, Campaign>();
    private Map<ID, Activity> activityMap = new HashMap<ID, Activity>();

    public ProjectRulesListPM(RequestContext context) {
        super(context);
        removeChildComponent(m_list);
        // Built before any data is loaded, so it holds the still-empty list and maps; without a
        // selected scheduling period the current date is passed as the reference date.
        m_list = new ProjectRulesListPC(m_context, "projectTable", projRules,
                optimizationTargetTimeZone,
                selectedSchedulingPeriod == null ? new Date()
                        : selectedSchedulingPeriod.getStartTime(), orgMap,
                campaignMap, activityMap);
        // loadData later asks this component for its sort direction and comparators, so it must
        // read the request first.
        m_list.extractParameters(context.getRequest());
        addChildComponent(m_list);
        setIsMultiRowSelectable(true);
    }

    protected void loadData() throws Exception {
        super.loadData();

        // With nothing selected, the rules and maps keep the empty objects created with the
        // instance.
        if (!hasSelectedID())
            return;
        Collection<ID> orgIDs = new HashSet<ID>();
        Collection<ID> campaignIDs = new HashSet<ID>();
        Collection<ID> activityIDs = new HashSet<ID>();

        if (isByOrg) {
            if (selectedOrg != null) {
                // The organization check is scoped to the selected organization's ID, unlike the
                // scheduling-period branch, which checks the privilege without a scope.
                if (m_context.getUser().isAuthorized(
                        PrivilegeKeys.FS_VIEWWORKRULES_ID,
                        new ScopeID(selectedOrg.getID(),
                                (short) 2))) {
                    // Paging reuses the IDs already held for the current page and fetches only
                    // those rules; any other request runs the sorted, paged query, whose ID list
                    // then reseeds the pagination.
                    if (isPaginationNavPressed()) {
                        projRules = new ArrayList<ProjectRules>(
                                WorkRulesModelHandler.getProjectRulesByID(
                                        m_context, getPageIDs()));
                    } else {
                        PaginationPair<ProjectRules> projRulesDO = WorkRulesModelHandler
                                .getProjectRulesListByOrg(m_context,
                                        getSelectedIDObject(), m_list
                                                .getHeader().isAscending(),
                                        getPageIDSize(),
                                        getPagePaginationIndex(),
                                        m_list.getSortComparators(), null, null);
                        projRules = new ArrayList<ProjectRules>(projRulesDO
                                .getValues());
                        initPaginationIDs(projRulesDO.getIDs());
                    }
                } else {
                    // When the user is not authorized, projRules is left unchanged and the sorting
                    // and lookups below still run on it.
                    addPageMessage(
                            0,
                            "FS_NOT_AUTHORIZED_TO_VIEW_WORK_RULES_IN_THIS_SCOPE",
                            "com.obritix.web.fs.l10n.FsWebBundle");
                }
            }
        } else { // bySP
            if (selectedSchedulingPeriod != null) {
                if (m_context.getUser().isAuthorized(
                        PrivilegeKeys.FS_VIEWWORKRULES_ID)) {
                    if (isPaginationNavPressed()) {
                        projRules = new ArrayList<ProjectRules>(
                                WorkRulesModelHandler.getProjectRulesByID(
                                        m_context, getPageIDs()));
                    } else {
                        PaginationPair<ProjectRules> projRulesDO = WorkRulesModelHandler
                                .getProjectListBySchedulingPeriod(m_context,
                                        selectedSchedulingPeriod, m_list
                                                .getHeader().isAscending(),
                                        getPageIDSize(),
                                        getPagePaginationIndex(),
                                        m_list.getSortComparators(), null, null);
                        projRules = new ArrayList<ProjectRules>(projRulesDO
                                .getValues());
                        initPaginationIDs(projRulesDO.getIDs());
                    }
                } else {
                    addPageMessage(
                            0,
                            "FS_NOT_AUTHORIZED_TO_VIEW_WORK_RULES_IN_THIS_SCOPE",
                            "com.obritix.web.fs.l10n.FsWebBundle");
                }
            }
        }
        // order the rules to match the pagination IDs
        Collections.sort(projRules, new ValueObjectIDListComparator(
                new ArrayList<ID>(getPageIDs())));

        // HashSets drop duplicates, so ten rules in one organization add a single ID and the
        // organization is fetched once; null references are skipped.
        for (ProjectRules projRulesDO : projRules) {
            if (projRulesDO.getOrganizationID() != null)
                orgIDs.add(projRulesDO.getOrganizationID());
            if (projRulesDO.getCampaignID() != null)
                campaignIDs.add(projRulesDO.getCampaignID());
            if (projRulesDO.getActivityID() != null)
                activityIDs.add(projRulesDO.getActivityID());
        }

        // getOrgs and getActivities run even when no rules were loaded.
        orgMap = WorkRulesModelHandler.getOrgs(m_context, orgIDs);
        // In organization mode campaignMap is not reloaded, so it keeps whatever it already held.
        if (!isByOrg)
            campaignMap = WorkRulesModelHandler.getCampaigns(m_context,
                    campaignIDs);
        activityMap = WorkRulesModelHandler.getActivities(m_context,
                activityIDs);
    }

    /**
     * The items are built before the header so the header work runs against the new list
     * component.
     */
    protected void initScreenContent() {
        initSelectableItems();
        initHeader();
    }

    protected void initHeader() {

    }

    protected void initSelectableItems() {
        removeChildComponent(m_list);
        // The anonymous subclass keeps the default row attributes and then applies the page
        // model's own attributes for the rule's organization.
        m_list = new ProjectRulesListPC(m_context, "projectTable", projRules,
                optimizationTargetTimeZone,
                selectedSchedulingPeriod == null ? new Date()
                        : selectedSchedulingPeriod.getStartTime(), orgMap,
                campaignMap, activityMap) {
            @Override
            protected void setRowAttributes(DefaultMultiColumnNodeData mcnd,
                    ProjectRules projRulesDO) {
                super.setRowAttributes(mcnd, projRulesDO);
                ProjectRulesListPM.this.setRowAttributes(mcnd,
                        projRulesDO.getOrganizationID());
            }
        };
        // The replacement component must read the same request parameters as the one it replaces,
        // or it would lose its sort state.
        m_list.extractParameters(m_context.getRequest());
        addChildComponent(m_list);
    }

    /**
     * In scheduling-period mode the item name comes from campaignMap, so it shows only when the
     * selected ID is among the campaigns referenced by the loaded rules.
     */
    protected void initContentTitle() {
        super.initContentTitle();

        ID selectedID = getSelectedIDObject();
        if (selectedID != null) {
            if (isByOrg) {
                if (selectedOrg != null) {
                    m_contentTitlePC.setItemName(str(selectedOrg.getName()));
                }
            } else { // campaignPicker
                Campaign c = campaignMap.get(selectedID);
                if (c != null)
                    m_contentTitlePC.setItemName(str(c.getName()));
            }
        }
        ResourceBundle bundle = m_localizer
                .getBundle("com.obritix.web.fs.l10n.FsWebBundle");
        String pageTitle = verticalize(bundle, "PROJECT_RULES_TITLE");
        m_contentTitlePC.setPageTitle(pageTitle);
    }

    /**
     * Returns an empty string for null, so a missing name never prints "null" in the title.
     */
    private String str(Object v) {
        return v == null ? "" : v.toString();
    }

    /**
     * Reference to current page. The current instance of <code>ProjectRulesListPM</code> is referenced using this method.
     *
     * @param context
     *            request context.
     * @return instance of <code>ProjectRulesListPM</code>.
     *
     */
    public static ProjectRulesListPM getInstance(RequestContext context) {
        return PageModel.getInstance(context,
                ProjectRulesListPM.class);
    }

    protected void initToolbar() {
        super.initToolbar();
    }
}
