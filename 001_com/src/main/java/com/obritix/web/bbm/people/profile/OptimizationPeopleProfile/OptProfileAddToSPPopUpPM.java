/*
 * Builds a popup that lists the employees who can still be added to the scheduling period named in
 * the request. initializeModel calls loadData first, because the title, toolbar, header and rows
 * all read what it leaves behind: the period, its campaign, the pooler IDs and the filtered
 * m_employeeList. loadData collects the employees already assigned and the campaign orgs the user
 * may act on, fetches the whole filtered people list, and then prunes it in place. The generated
 * JavaScript hides pooler rows on load and lets a checkbox show them again. The select-all button
 * writes the selection into the selectedID field, which the request handler parses on ADD_ACTION.
 */
package com.obritix.web.bbm.people.profile.OptimizationPeopleProfile;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignOrg;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeOrganizationDependFields;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.employee.EmployeeListConfig;
import com.obritix.web.bbm.employee.EmployeeListConfigFP;
import com.obritix.web.bbm.employee.EmployeeListModelHandler;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.people.filter.PeopleFilterParams;
import com.obritix.web.bbm.workload.queue.selection.QueueFilterUtil;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.listconfig.ListConfigSelectorPC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.PopupWindowListPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OptProfileAddToSPPopUpPM extends PopupWindowListPM {

    private static final long serialVersionUID = 1L;
    /**
     * Key of the name column, which initHeader also makes the default sort column.
     */
    private static final String NAME_HD_KEY = "NAME_HD_KEY";

    /**
     * The generated selectAllJS reaches the list through a script variable named tbl, so this name
     * and that script must change together.
     */
    public static final String TABLE_NAME = "tbl";

    public static final String SUCCESS = "SUCCESS";

    /**
     * Request attribute under which getInstance stores the model, so that later calls within the
     * same request reuse it.
     */
    public static final String MODEL_KEY = "OptProfileAddToSPPopUpPM_ModelKEY";

    protected MultiColListPC m_EmployeeDetailsPC;
    protected HashMap<ID, Employee> m_MapEmp;
    protected Campaign m_Campaign;
    protected SchedulingPeriod m_SP;
    /**
     * Empty until loadData finds a campaign; loadData uses it to exempt poolers from the org
     * check, and initSelectableItems uses it to mark rows with isPooler.
     */
    protected Collection<ID> m_poolers = Collections.emptyList();
    /**
     * Resolved in loadData from the user's filter properties and read by getFilterParams, so
     * getFilterParams must not run before loadData.
     */
    protected Filter m_Filter;
    /**
     * Supplies the extra columns, the column headers and the sort IDs that map a header key to a
     * back-end sort field.
     */
    private ListConfigSelectorPC m_lcSelectorPC;
    /** List of employees displayed in the page. */
    private Collection<Employee> m_employeeList = Collections.emptyList();

    /** Constructor. */
    public OptProfileAddToSPPopUpPM(RequestContext context) {
        super(context);
        addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
        m_lcSelectorPC = new ListConfigSelectorPC(m_context, EmployeeListConfig.class);
        addChildComponent(m_lcSelectorPC);
        m_EmployeeDetailsPC = new MultiColListPC(m_context);
        m_EmployeeDetailsPC.setName(TABLE_NAME);
        m_EmployeeDetailsPC.setIsBorderEnabled(true);
        addChildComponent(m_EmployeeDetailsPC);
        m_MapEmp = new HashMap<ID, Employee>();
        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_SELECTION);
        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_APPLICATION);

    }

    /**
     * Returns the sole(singleton) instance of this this model in this request scope.
     * 
     * @param context contains infos of current request
     * @return PageModel instance
     * @exception Exception if any
     */
    public static PageModel getInstance(RequestContext context) throws Exception {
        // If a model is already stored in the request, it becomes the context's page model before
        // the generic lookup, and the result is stored back under MODEL_KEY.
        PageModel model = (PageModel) context.getRequest().getAttribute(MODEL_KEY);
        if (model != null) {
            context.setPageModel(model);
        }

        model = getInstance(context, OptProfileAddToSPPopUpPM.class);
        context.getRequest().setAttribute(MODEL_KEY, model);
        return model;
    }

    /** @see PageModel#getCustomJavaScript() */
    @Override
    public String getCustomJavaScript() {
        // Emits the three functions that the init code, the pooler checkbox and the select-all
        // button call by name.
        return super.getCustomJavaScript() + getShowPoolerInitJS() + getOKClickForPoolerJS() + getSelectAllJS();
    }

    /**
     * Initialize page model.
     */
    @Override
    protected void initializeModel() {
        // The flag is set before any loading, so a repeated or re-entrant call returns at once
        // instead of loading the data twice.
        if (m_isInitialized) {
            return;
        }
        m_isInitialized = true;
        super.initializeModel();

        try {
            m_lcSelectorPC.init();
            // loadData must come before initSelectableItems, which builds rows from
            // m_employeeList; any exception in this block shows a level-3 page message instead of
            // the list.
            loadData();

            initContentTitle();
            initToolbar();
            initHeader();
            initSelectableItems();
        } catch (Exception e) {
            log.l7dError("UNABLE_TO_LOAD_DATA", e);
            addPageMessage(3, "UNABLE_TO_LOAD_DATA", "com.obritix.web.core.l10n.CoreWebBundle");
        }
    }

    /** Initialize toolbar. */
    protected void initToolbar() {
        super.initializeModel();
        String onClickJS = "selectAllJS();";
        // The select-all button only runs client script (see getSelectAllJS); the ADD_ACTION
        // button submits the form, which the request handler turns into an add.
        ToolbarTextButton allBtn = m_toolbar.addJSTextButton("SelectAllRows", m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
                "CAMPAIGN_EMPLOYEES_SELECT_ALL"), true, "");
        m_toolbar.addSubmitTextButton("ADD_ACTION", m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "ADD"), true);
        allBtn.setCustomJS(onClickJS);

        m_toolbar.addCloseWindowTextButton("cancel",
                m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_CANCEL"),
                true);
    }

    /**
     * @see PageModel#getJavaScriptInitCode()
     */
    @Override
    public String getJavaScriptInitCode() {
        StringBuilder jsInitCode = new StringBuilder(512);
        jsInitCode.append(super.getJavaScriptInitCode()).append("\n");
        // In the response to an add, the popup flags its opener to refresh, refreshes the opener's
        // selection pane and closes itself.
        if (getPageAction() != null && getPageAction().equals("ADD_ACTION")) {
            jsInitCode.append("// set values\n").append("window.notifyOpener=true;\n")
                    .append("window.refreshOpener = true;\n")
                    .append("window.opener.top.workpaneMediator.refreshSelectionPane(); ")
                    .append("window.close();\n");
        }
        // Runs on every load, so pooler rows always start hidden whatever the checkbox held
        // before.
        jsInitCode.append("poolingRuleInitJS(); \n");
        return jsInitCode.toString();
    }

    /** Initialize utility pane. */
    @Override
    protected void initUtilityPane() {
        getUtilityPane().setIsHelpEnabled(false);
    }

    /** Initialize content title. */
    @Override
    protected void initContentTitle() {

        Object[] args = new Object[1];
        // Fills placeholder {0} of the title pattern with the verticalized "WORKER" term.
        args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "WORKER");
        String formattedTitle = MessageFormat.format(m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
                "OPTIMIZATION_PEOPLE_POFILE_ADD_EMP_TO_SP"), args);
        m_contentTitlePC.setPageTitle(formattedTitle);
        String itemName = getContentTitleItemName();
        m_contentTitlePC.setItemName(itemName);
        // Places the list-config selector in the title bar next to the title and item name.
        m_contentTitlePC.addActiveComponent(m_lcSelectorPC.getLabel(), m_lcSelectorPC.getControl(), true);
    }

    /**
     * @return the title item name.
     */
    private String getContentTitleItemName() {
        StringBuilder sb = new StringBuilder();

        // extra space for pooling control
        sb.append("   ");
        String sLabel = i18n(m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle"), "CAMPAIGN_EMPLOYEES_SHOW_POOLER");
        // The show-pooler checkbox appears only with the CampaignPooling license, and it calls
        // getOKClickForPoolerJS() as its script; without it, pooler rows stay hidden.
        if (hasPoolingLicense()) {
            sb.append(HtmlChoiceInput.makeChkBoxInput("poolingRule__showPooler", "true", sLabel, false,
                    "getOKClickForPoolerJS()"));

        }
        return sb.toString();

    }

    /**
     * Returns the HTML display for this PM.
     * 
     * @return the html display
     */
    @Override
    public String getHtmlDisplay() {
        return m_EmployeeDetailsPC.getHtmlDisplay();
    }

    /**
     * @return true if client has pooling permission
     */
    private boolean hasPoolingLicense() {
        try {
            // A license lookup failure is reported as a load error and is treated as unlicensed.
            return CoreManagerFactory.getLicenseManager().isLicensed("CampaignPooling");
        } catch (Exception ex) {
            handleUnableToLoadDataError(log, ex);
        }
        return false;
    }

    /**
     * Load data from back-end.
     * 
     * @throws Exception if unable to load data
     */
    @Override
    protected void loadData() throws Exception {
        // Both lists stay empty when no period or campaign is found; an empty campaignSPOrgs makes
        // the pruning loop remove every non-pooler employee.
        ArrayList<ID> campaignSPEmployees = new ArrayList<ID>();
        ArrayList<ID> campaignSPOrgs = new ArrayList<ID>();
        try {
            // Get selected scheduling period from request params
            m_SP = CampaignModelHandler.getSchedulingPeriodByID(m_context,
                    QueueFilterUtil.retrieveSchedulingPeriodID(m_context));

            if (m_SP != null) {
                // Get campaign associated with selected scheduling period
                m_Campaign = CampaignModelHandler.getCampaign(m_context, m_SP.getCampaignID());
                if (m_Campaign != null) {
                    // Get campaign work resource assignments for the selected
                    // scheduling period
                    Collection<CampaignWorkResource> campaignEmployees = OptProfileAddToSPPopUpMH
                            .getCampaignWorkResourceAssignments(
                                    m_context, m_Campaign.getID(), m_SP.getStartTime(), m_SP.getEndTime());
                    for (CampaignWorkResource cwr : campaignEmployees) {
                        // Collects the IDs of employees already assigned in the period window; the
                        // pruning loop removes these employees.
                        campaignSPEmployees.add(cwr.getWorkResourceID());
                    }

                    // Get campaign pooler assignments for the selected
                    // scheduling period
                    m_poolers = OptProfileAddToSPPopUpMH.getCampaignPoolerAssignments(m_context, m_SP.getFieldValueID(0),
                            m_SP.getStartTime(),
                            m_SP.getEndTime());

                    // Get an array list of organization IDs for the campaign
                    Collection<CampaignOrg> campOrgs = CampaignModelHandler.getCampaignOrgAssignments(m_context,
                            m_Campaign.getID(), m_SP.getStartTime(), m_SP.getEndTime());
                    for (CampaignOrg campaignOrg : campOrgs) {
                        if (campaignOrg != null) {
                            // Null org entries are skipped so that only real organization IDs take
                            // part in the later contains checks.
                            campaignSPOrgs.add(campaignOrg.getOrganizationID());
                        }
                    }

                    // Retain only those campaign org IDs, for which user has
                    // "modify people" rights
                    campaignSPOrgs.retainAll(getOrgIDsThatUserHasModifyPeopleRights());
                }
            }

            // Clears any selection carried in from the request each time the data is loaded.
            setSelectedID("");
        } catch (RemoteException e) {
            e.printStackTrace();
            handleUnableToLoadDataError(log, e);
        } catch (BbmException e) {
            e.printStackTrace();
            handleUnableToLoadDataError(log, e);
        }

        // Get people filter name
        String filterName = "";
        // When the session-scoped isDFilterInit flag is true, the user's current EmpFilter is
        // used; otherwise the default filter name is used.
        Boolean isDefaultFilterInitialized = (Boolean) m_context.getAttribute(2, "isDFilterInit");
        if (isDefaultFilterInitialized != null && isDefaultFilterInitialized) {
            filterName = m_context.getUserProperty("EmpFilter");
        } else {
            filterName = m_context.getUserProperty("DefaultFilterNameProperty");
        }
        // If filter is "All People", return employees based on end user's
        // permissions. Otherwise, get filter from the back-end using filter
        // name
        if (EmployeeModelHandler.isAllFilter(filterName)) {
            User user = m_context.getUser();
            m_Filter = EmployeeModelHandler.createAllFilterWithID(user.getID(), filterName);
        } else {
            m_Filter = EmployeeModelHandler.getFilterByName(m_context, filterName);
        }

        int editIndex = 0;
        // A start index of 0 with a page size of Integer.MAX_VALUE makes the one returned page
        // hold the whole filtered list, limited to the allowed orgs and this period.
        int pageIDSize = Integer.MAX_VALUE;
        EmployeeListModelHandler.EmployeeCollection result = EmployeeListModelHandler.getEmployeeCollection(m_context,
                getFilterParams(), null, getSortFieldID(), isAscendingSort(), false, m_SP.getStartTime(), m_SP
                        .getEndTime(),
                editIndex, null, pageIDSize, true, true, campaignSPOrgs, m_SP.getID());
        m_employeeList = result.getPageEmployees();

        // Prunes m_employeeList in place, so the collection returned by the handler must support
        // Iterator.remove.
        Iterator it = m_employeeList.iterator();

        while (it.hasNext()) {
            Employee emp = (Employee) it.next();
            // Removes employees who start at or after the period end; for example, with the period
            // ending at 100, a start of 100 is removed and a start of 99 goes on to the next
            // checks.
            if (emp.getStartTime().getTime() >= m_SP.getEndTime().getTime()) {
                it.remove();
                continue;
            }
            boolean bContinue = false;
            // Removes an employee already assigned in the period; bContinue then skips the org
            // check for that employee.
            for (ID id : campaignSPEmployees) {
                if (emp.getID().equals(id)) {
                    it.remove();
                    bContinue = true;
                    break;
                }
            }
            // Poolers skip the org check and stay in the list, hidden client-side until the
            // checkbox is ticked; a pooler already assigned was removed above.
            if (m_poolers.contains(emp.getID())) {
                bContinue = true;
            }
            if (bContinue == false) {
                Collection<EmployeeOrganizationDependFields> orgHistory = emp.getOrganizationDependFieldsHistroy();
                EmployeeOrganizationDependFields wra = null;
                // Takes the first history segment that overlaps the period, meaning it starts
                // before the period end and ends after the period start or has no end; if a move
                // between orgs puts several segments in the period, their order in the history
                // decides.
                for (EmployeeOrganizationDependFields segment : orgHistory) {
                    if (segment.getStartTime().before(m_SP.getEndTime())
                            && (segment.getEndTime() == null || segment.getEndTime().after(
                                    m_SP.getStartTime()))) {
                        wra = segment;
                        break;
                    }
                }
                boolean bfoundOrg = false;
                if (wra != null) {
                    // If organizationID is in campaignSPOrgs, then turn
                    // bfoundOrg to true.
                    bfoundOrg = campaignSPOrgs.contains(wra.getOrganizationID());
                }
                // Employees with no overlapping segment, or whose segment org is not in the
                // allowed campaign orgs, are removed.
                if (bfoundOrg == false) {
                    // Remove employee if no matching org was found.
                    it.remove();
                }
            }
        }
    }

    /**
     * @return Collection of organization IDs that correspond to the
     *         organizations for which user has "modify people" rights.
     */
    protected Collection getOrgIDsThatUserHasModifyPeopleRights() {
        // Returns the user's authorized scopes for the FS.VIEWORGSCHEDULES permission at level 2;
        // loadData intersects the campaign orgs with these.
        return m_context.getUser().getAuthorizedScopes("FS.VIEWORGSCHEDULES",
                (short) 2);
    }

    /**
     * @return FilterParams composed of employee filter name and start and end
     *         time (if applicable).
     */
    public PeopleFilterParams getFilterParams() {
        // Only a filter with time-period type -17 is evaluated over the period's start and end;
        // any other type gets null bounds.
        if (m_Filter.getTimePeriodType() != -17) {
            return new PeopleFilterParams(m_Filter.getFilterName(), null, null);
        } else {
            return new PeopleFilterParams(m_Filter.getFilterName(), m_SP.getStartTime(), m_SP.getEndTime());
        }
    }

    /**
     * Get current employee list sorting field. See @link{EmployeeListConfigFP}
     */
    public int getSortFieldID() {
        // Falls back to sort field 2 when no column is sorted or the column key has no entry in
        // the list config's FP map.
        int id = 2; // default sort field
        String fpKey = m_EmployeeDetailsPC.getHeader().getSortColumn();
        if (!StringUtil.isEmpty(fpKey)) {
            Map fpMap = m_lcSelectorPC.getListConfig().getFPMap();
            EmployeeListConfigFP lcFP = (EmployeeListConfigFP) fpMap.get(fpKey);
            if (lcFP != null) {
                id = lcFP.getSortID();
            }
        }
        return id;
    }

    /**
     * Get current employee list sort order.
     */
    public boolean isAscendingSort() {
        return m_EmployeeDetailsPC.getHeader().isAscending();
    }

    /** Initialize MultiCol table header. */
    protected void initHeader() {
        TableHeaderPC header = m_EmployeeDetailsPC.getHeader();
        // With partial sorting on, the header's chosen column feeds getSortFieldID, which is
        // passed to the back-end in loadData.
        header.setPartialSortable(true);
        header.setDefaultSortColumn(NAME_HD_KEY);
        
        String sNameHdr = i18n(m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle"), "PEOPLE_NAME_HEADER");
        header.addColumnHeaderData(NAME_HD_KEY, sNameHdr, true);
        // The selector's columns follow the name column, which is why initSelectableItems uses a
        // col span of the selected field count plus one.
        header.addColumnHeaderData(m_lcSelectorPC);
    }

    /** Initialize MultiCol table model. */
    protected void initSelectableItems() {
        int index = 0;
        List listModel = new ArrayList(m_employeeList.size());
        List selectedFPs = m_lcSelectorPC.getListConfig().getSelectedFPs();
        // One extra column for the name; with three selected fields, an unviewable row's message
        // spans four columns.
        int colSpan = selectedFPs.size() + 1;
        String notViableMsg = i18n(m_common_bundle, "NOT_VIEWABLE");
        Iterator it = m_employeeList.iterator();

        while (it.hasNext()) {
            Employee emp = (Employee) it.next();
            if (emp != null && emp.isViewable()) // employee viewable
            {
                // index advances only for viewable rows, so row indexes stay consecutive even when
                // unviewable rows are mixed in.
                EmployeeSPListRow row = new EmployeeSPListRow(m_context, m_localizer
                        .getBundle("com.obritix.web.bbm.l10n.BbmWebBundle"), emp, index++, m_EmployeeDetailsPC.getName(), selectedFPs,
                        false, true);
                String rowID = emp.getID().toString();
                DefaultMultiColumnNodeData data = new DefaultMultiColumnNodeData(rowID, row.getValueList());

                // The isPooler attribute is what the jQuery selectors in the generated scripts
                // match to hide, show and select rows.
                if (m_poolers.contains(emp.getID())) {
                    data.setNodeAttribute("isPooler", Boolean.toString(true));
                } else {
                    data.setNodeAttribute("isPooler", Boolean.toString(false));
                }
                listModel.add(data);
            } else {
                // Employee is not viewable
                DefaultMultiColumnNodeData data = new DefaultMultiColumnNodeData();
                data.add(notViableMsg, null, colSpan);
                data.setSelectable(true);
                listModel.add(data);
            }
        }

        // Column 0, the name column, is the one the list search works on.
        m_EmployeeDetailsPC.setSearchableColNum(0);
        m_EmployeeDetailsPC.setListModel(listModel);
    }

    /**
     * @return pooling init js file
     */
    private String getShowPoolerInitJS() {
        StringBuilder js = new StringBuilder();
        js.append("function poolingRuleInitJS() {\n");
        js.append("jQuery('tr[isPooler=\"true\"]').hide();");
        js.append("}\n");

        return js.toString();
    }

    /**
     * @return js of OK click for pooler
     */
    private String getOKClickForPoolerJS() {
        StringBuilder js = new StringBuilder();
        js.append("function getOKClickForPoolerJS() {\n");
        // A checked box shows the pooler rows and an unchecked one hides them again.
        js.append("if(jQuery('input[name=poolingRule__showPooler]').is(':checked')) { \n");
        js.append("jQuery('tr[isPooler=\"true\"]').show(); \n");
        js.append("}else{ \n");
        js.append("jQuery('tr[isPooler=\"true\"]').hide(); } \n");
        js.append("}\n");

        return js.toString();
    }

    private String getSelectAllJS() {
        StringBuilder js = new StringBuilder();
        js.append("function selectAllJS() {\n");
        // Selects only the visible rows that carry isPooler, so hidden poolers and unviewable rows
        // are left out; each row's element id from its fourth character on is passed to
        // selectRowWithID, and after each row selectedID is set to the table's uid attribute.
        js.append("jQuery('tr:visible[isPooler]').each(\n");
        js.append("function(){var strID = this.id;\n");
        js.append("var str= strID.substring(3);\n");
        js.append("tbl.selectRowWithID(str);");
        js.append("document.getElementByIdOrName('selectedID').value=tbl.getMultiExpandoAttribute('uid');}\n");
        js.append(")\n");
        js.append("}\n");
        return js.toString();
    }
}
