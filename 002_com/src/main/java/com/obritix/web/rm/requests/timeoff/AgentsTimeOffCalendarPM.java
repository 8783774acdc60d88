package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.organization.OrgWorkpaneFormPageModel;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.RequestsMH;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.ResourceBundle;

import weblogic.wsee.util.StringUtil;

/**
 * PageModel showing the time off calendar of the agents of an organization or a time off pool
 */
public class AgentsTimeOffCalendarPM extends OrgWorkpaneFormPageModel {
    /**
     * for serialization
     */
    private static final long serialVersionUID = 1L;

    private static Category m_log = Log.initCategory(AgentsTimeOffCalendarPM.class.getName());
    private static final String FORM_ACTION = "agents_to_calendar";
    public static final String ALLOCATION_TYPE_FN = "allocationType";
    private static final String ALLOCATION_SESSION_KEY = "agentAllocationTypeSession";

    // Member variables
    ////////////////////////////////////////////////////////////////////////////////
    /**
     * The PC holding the Calendar component
     */
    private TimeOffCalendarPC m_timeOffCalPC;

    /**
     * The Bundle
     */
    private ResourceBundle m_bundle;

    /**
     * The setting for the currently selected org
     */
    private OrganizationSetting m_orgSetting;

    /**
     * Has Time Off Requests been enabled at the org level?
     */
    private boolean m_isTOActive = true;

    /**
     * The user viewing the calendar
     */
    private User m_user;

    /**
     * The empID
     */
    private ID m_empID;

    /**
     * The pool ID
     */
    private ID m_poolID;

    /**
     * The pool
     * This is the selected pool
     */
    private TOPool m_pool = null;

    //Indicates whether this page is in "detail for all" mode.
    private boolean m_isOrgMode = false;

    /**
     * Tells whether the user has the advanced RM license or not
     */
    private boolean hasAdvancedRMLicense = false;

    /**
     * The selected allocation type of the pool.
     * This is simply the default value saved in this PM. See getAllocationType()
     */
    private String timeOffAllocationType = TimeOffCalendarPC.DAILY_ALLOCATION_DROPDOWN_VALUE;

    // Constructor
    ///////////////////////////////////////////////////////////////////////////////

    public AgentsTimeOffCalendarPM(RequestContext context) {
        super(context);
        setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
        m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        //Get info from the Active User
        m_user = m_context.getUser();
        m_empID = m_user.getEmployeeID();
        // the calendar PC shares the page's toolbar
        m_timeOffCalPC = new TimeOffCalendarPC(context, 1, false, m_toolbar);
        m_timeOffCalPC.setNumOfCals(2);
        m_timeOffCalPC.setIsDetailEnabled(true);
        m_timeOffCalPC.setWrapperRegion(false);
        addChildComponent(m_timeOffCalPC);

        // The license is read once at construction and kept for the life of this page model.
        hasAdvancedRMLicense = LicenseUtil.isAdvancedRMLicense();
    }

    @Override
    protected void initializeModel() {
        if (!isViewAllMode()) {
            // if we will be using a pool let's grab it
            try {
                // The pool is loaded before super.initializeModel() so that getOrgID can derive
                // the org from it during the parent's initialization. A failure leaves m_pool null
                // and reports a load error instead of throwing.
                m_pool = RmManagerFactory.getInstance().getTimeOffDayFacade().getTOPool(m_poolID);
            } catch (Exception ex) {
                handleUnableToLoadDataError(m_log, ex);
            }
        }
        super.initializeModel();
    }

    //PUBLICS
    //////////////////////////////////////////////////////

    /**
     * Perform post-initialization tasks
     */
    @Override
    public void initForDisplay() {
        // Check if the page has already been initialized. If so, this is a re-display of the page and we don't want
        // to re-init. Simply return.
        if (m_isInitializedForDisplay) return;
        // The guard above makes repeated calls no-ops, so these messages are added only once per
        // page model.
        super.initForDisplay();

        // need to be sure the user is an employee or we should tune this page out completely
        if (!isValidEmployee()) {
            addPageMessage(0, "SCREEN_DISABLED_FOR_NON_EMP", "com.fenlevo.web.uif.l10n.UIFWebBundle");
        }

        // no need to complain about still needing to pick an org if there's already an error
        if (!hasError() && isValidSelectedOrg()) {
            // Need to verify that the user has permission to view that org
            if (!isAuthorized()) {
                addPageMessage(3, "AGENTS_TO_CALENDAR_UNAUTH_TO_VIEW_ORG",
                        "com.obritix.web.rm.l10n.RmWebBundle");
            }
        }

        if (isViewAllMode()) {
            addPageMessage(0, "AGENTS_TO_CALENDAR_ALLOCATIONS_SHARED",
                    "com.obritix.web.rm.l10n.RmWebBundle");
        }

        if (!m_isTOActive) {
            TimeOffRequestUtil.addTONotActiveMsg(this);
        }
    }

    public boolean isViewAllMode() {
        // View-all mode is entered either by the detail action or by the orgMode flag. The flag is
        // echoed back as a hidden input in getRequiredHTML so a refresh stays in the same mode.
        return pageAction.equals("VIEW_DETAIL_ACTION") || m_isOrgMode;
    }

    //Static to get or create an AgentsTimeOffCalendarPM from the access cache.
    public static PageModel getInstance(RequestContext context) {
        return getInstance(context, AgentsTimeOffCalendarPM.class);
    }

    public String getPageTitle() {
        return i18n(m_bundle, "AGENTS_TO_CALENDAR");
    }

    protected void createFormModel() {
        try {
            //the PC handles the display if not enabled/permissioned. we just need data if the PC will be displaying it
            if (isAuthorized()
                    && isValidSelectedOrg()) {

                ID orgID = getOrgID();

                //get the setting info for the selected org
                m_orgSetting = RequestsMH.getOrgSetting(orgID);
                // This replaces the default of true. It is only refreshed when the user is
                // authorized and the org is valid, so otherwise the page treats time off as
                // active.
                m_isTOActive = m_orgSetting.getManagerTimeOffWorkflowActive();
                //tell the PC what setting it is dealing with
                m_timeOffCalPC.setOrgSetting(m_orgSetting);
                m_timeOffCalPC.setIsAgentCal(false);

                boolean intervalAllocationSelected = false;
                String allocationType = getAllocationType();
                // Without the advanced license the selected type is not pushed to the PC and
                // interval mode is never enabled, though the stored type is still used for the
                // fetch below.
                if (hasAdvancedRMLicense) {
                    //tell the PC which allocation type is selected
                    m_timeOffCalPC.setTimeOffAllocationType(allocationType);
                    intervalAllocationSelected = TimeOffCalendarPC.INTERVAL_ALLOCATION_DROPDOWN_VALUE.equals(allocationType);
                }

                // Interval allocations render without the wrapper. Daily keeps it with a small
                // margin, and any other value leaves the wrapper settings unchanged.
                if (intervalAllocationSelected) {
                    m_timeOffCalPC.setUseWrapper(false);
                } else {
                    // Daily
                    if (TimeOffCalendarPC.DAILY_ALLOCATION_DROPDOWN_VALUE.equals(allocationType)) {
                        m_timeOffCalPC.setWrapperStyle("margin: 2px");
                    }
                }
                // Only getAllocationType() is parsed here, so it must hold a numeric string: the
                // session value or the daily default. A non-numeric value throws
                // NumberFormatException, which the catch below reports as a load error. In
                // view-all mode the pool ID is passed as null so the fetch covers the whole org
                // rather than one pool.
                m_timeOffCalPC.fetchDataForManager(m_empID, orgID, isViewAllMode() ? null : m_poolID, Integer.parseInt(getAllocationType()));
            }
        } catch (Exception ex) {
            handleUnableToLoadDataError(m_log, ex);
        }
    }

    /**
     * Overridden to add additional information to the form's title and to add the allocation type dropdown
     */
    @Override
    public ContentTitlePC getContentTitle() {
        m_contentTitlePC.setPageTitle(getPageTitle());

        String orgName = getOrganizationName();
        String poolName;
        String itemName = orgName;

        if (isDisplayEnabled()) {
            String calendarNav = m_timeOffCalPC.getNavigationControl();
            // When the calendar is displayed, the navigation control replaces the org name as the
            // item name, and the org or pool label is appended after it.
            itemName = calendarNav;

            //NOTE: even if the calendar is on the console we still need the title because the calendar nav is no longer
            //in the first line and we should list all the information just as the pool summary screen does
            String tabbableTitleLabel = "";
            if (isViewAllMode()) {
                tabbableTitleLabel = HtmlUtil.getTabbableLabel(i18n(m_bundle, "ORGANIZATION_TITLE") + " " + orgName, null);
                itemName += " " + tabbableTitleLabel;
            } else {
                poolName = "";
                if (m_pool != null) {
                    poolName = m_pool.getName();
                }
                // The hidden readable space separates the calendar navigation from the pool label
                // for screen readers. A missing pool yields an empty pool name.
                tabbableTitleLabel = HtmlUtil.makeHiddenReadableText("&nbsp;") + HtmlUtil.getTabbableLabel(i18n(m_bundle, "TIME_OFF_POOL_TITLE") + " " + poolName, null);
                itemName += " " + tabbableTitleLabel;
            }
        }
        m_contentTitlePC.setItemName(itemName);
        String viewLabel = i18n(m_common_bundle, "VIEW");

        // The dropdown is passed along with the license flag, so it is only active for
        // advanced-license users.
        m_contentTitlePC.setActiveComponent(viewLabel, "&nbsp;" + createAllocationDropdownList(viewLabel),
                hasAdvancedRMLicense);
        if (isAccessibilityComplianceMode()) {
            m_contentTitlePC.setAriaRegion(true);
        }
        return m_contentTitlePC;
    }

    /**
     * @return a dropdown to choose the allocation type for the timeoff pools.
     */
    private String createAllocationDropdownList(String ariaLabel) {
        ArrayList<StringsPair> options = new ArrayList<StringsPair>();
        options.add(new StringsPair(TimeOffCalendarPC.DAILY_ALLOCATION_DROPDOWN_VALUE, i18n("TIMEOFF_POOL_DAILY_ALLOCATIONS")));
        options.add(new StringsPair(TimeOffCalendarPC.INTERVAL_ALLOCATION_DROPDOWN_VALUE, i18n("TIMEOFF_POOL_INTERVAL_ALLOCATIONS")));
        String pageAction = "TIMEOFF_ALLOCATION_TYPE_CHANGE_ACTION";
        StringBuilder onChangeJS = new StringBuilder();
        // Builds pageMediator.refreshPageWithAction('TIMEOFF_ALLOCATION_TYPE_CHANGE_ACTION'), so
        // changing the dropdown refreshes the page with that action.
        onChangeJS.append("pageMediator.refreshPageWithAction").append("('").append(pageAction).append("')");

        // The current allocation type is preselected, so the dropdown reflects the session choice.
        return HtmlUtil.makeSelectInput(ALLOCATION_TYPE_FN, "", new String[]{getAllocationType()}, onChangeJS.toString(), options, null, false,
                false, true, false, null, null, true, ariaLabel, null);
    }

    /**
     * Add the necessary buttons specific to this page on the page's toolbar
     */
    protected void initToolbar() {
        String refreshLabel = i18n(m_common_bundle, "TOOLBAR_REFRESH");
        m_toolbar.addSubmitTextButton("REFRESH_ACTION", refreshLabel, isDisplayEnabled());
    }

    public String getFormAction() {
        return FORM_ACTION;
    }

    // PROTECTED AND PRIVATES
    ///////////////////////////////////////////////////////////////////////

    /**
     * Checks if the user is an employee. If not, time off will not be
     * available for them
     */
    protected boolean isValidEmployee() {
        return m_empID != null;
    }

    protected boolean isAuthorized() {
        ID orgID = getOrgID();
        // Non-employees are never authorized, whatever privileges they hold. The privilege is
        // checked against the scope of the current org.
        return (isValidEmployee()
                && m_context.getUser()
                .isAuthorized(PrivilegeKeys.TOM_VIEWTIMEOFFCALENDAR_ID, OrganizationScopeManagerProxy.getScopeID(orgID)));
    }

    /**
     * Get the generated html with info from all the PCs.
     */
    @Override
    public String getHtmlDisplay() {
        if (isDisplayEnabled()) {
            return m_timeOffCalPC.getHtmlDisplay();
        } else return "";
    }

    /**
     * Adds more required fields to the form
     */
    @Override
    public String getRequiredHTML() {
        StringBuffer sb = new StringBuffer(super.getRequiredHTML())
                .append(HtmlUtil.makeHiddenInput("selectedID", getSelectedID()))
                .append(HtmlUtil.makeHiddenInput("performActionOnID", m_poolID));

        //tell it to refresh in the same mode
        if (isViewAllMode()) {
            sb.append(HtmlUtil.makeHiddenInput("orgMode", "true"));
        }
        if (isAccessibilityComplianceMode()) {
            sb.append(HtmlUtil.makeHiddenSpanWithId(i18n(m_bundle, getPageTitle()), "alternativeRightDivTitle"));
        }
        return sb.toString();
    }

    private boolean isDisplayEnabled() {
        // All three must hold. m_isTOActive is only meaningful after createFormModel has read the
        // org setting.
        return (m_isTOActive && isAuthorized() && isValidSelectedOrg());
    }

    /*************************************************************************
     * Methods that are overridden to prevent any of parents generated html from displaying on the page
     *************************************************************************/

    /**
     * Returns name of this entity
     */
    protected String getEntityName() {
        return "";
    }

    /**
     * Returns title of form
     */
    public String getFormTitle() {
        return "";
    }

    protected String getTitleEntityType() {
        return "";
    }

    /**
     * Required, but we do not need any validation
     */
    protected void initFieldValidators() {
    }

    /**********************************************************************
     * SETTERS/GETTERS
     **********************************************************************/
    public void setPerformActionOnID(ID poolID) {
        m_poolID = poolID;
    }

    public ID getPoolID() {
        return m_poolID;
    }

    public ID getOrgID() {
        if (isViewAllMode()) {
            // In view-all mode the selected ID is the org itself. Otherwise the org comes from the
            // loaded pool, and is null when no pool was loaded, so isAuthorized and
            // createFormModel get no org.
            return getSelectedIDObject();
        } else {
            if (m_pool != null) {
                return m_pool.getOrganizationId();
            } else {
                return null;
            }
        }
    }

    public boolean getOrgMode() {
        return m_isOrgMode;
    }

    public boolean setOrgMode(boolean isOrgMode) {
        m_isOrgMode = isOrgMode;
        return m_isOrgMode;
    }

    public String getAllocationType() {
        // session scope
        String allocationTypeSession = (String) m_context.getAttribute(2, ALLOCATION_SESSION_KEY);
        // An empty or missing session value falls back to the field, which starts as the daily
        // value. The session entry therefore outlives this page model and is reused by later
        // instances in the same session.
        return (StringUtil.isEmpty(allocationTypeSession)) ? this.timeOffAllocationType : allocationTypeSession;
    }

    public void setAllocationType(String type) {
        this.timeOffAllocationType = type;
        // The choice is written to session scope (scope 2) as well as the field, so it persists
        // across page models. A null type makes getAllocationType fall back to the field, which is
        // then also null.
        m_context.setAttribute(2, ALLOCATION_SESSION_KEY, type);
    }

    private String i18n(String key) {
        return i18n(m_bundle, key);
    }
}
