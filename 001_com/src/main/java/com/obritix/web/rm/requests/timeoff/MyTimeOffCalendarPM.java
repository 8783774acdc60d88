/*
 * Page model for the signed-in employee's own time-off calendar, drawn by a TimeOffCalendarPC
 * child component. The constructor resolves the employee, the permissions, and the view and hours
 * modes, which it reads from context attributes written by setViewMode and setHoursMode.
 * getInstance reuses the cached page model or creates one, then calls populateModel. populateModel
 * runs once per model: it loads the organization setting, configures the calendar for the chosen
 * mode, fetches its data and always builds the toolbar. Display, the title controls and the
 * new-request button all depend on the permission result and the organization's time-off-active
 * flag.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.RequestUtil;
import com.obritix.web.rm.requests.RequestsMH;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.container.ContainerPC;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.ResourceBundle;

public class MyTimeOffCalendarPM extends WorkpanePageModel {

    private static Category m_log = Log.initCategory(MyTimeOffCalendarPM.class.getName());

    private static final String VIEW_MODE_KEY = "MyTOCalViewMode";
    private static final String FORM_ACTION = "my_timeoff_calendar";
    private static final String VIEW_MODE_FN = "viewMode";
    private static final String HOURS_MODE_KEY = "MyTOCalHoursMode";
    private static final String HOURS_MODE_FN = "hoursMode";
    public static final String TWO_MONTH_VIEW = "TWO_MONTH_VIEW";
    public static final String YEAR_VIEW = "YEAR_VIEW";
    public static final String INTERVAL_VIEW = "INTERVAL_VIEW";
    public static final String SHOW_TIME_OFF_POOL_VIEW = "SHOW_TIME_OFF_POOL_VIEW";
    public static final String SHOW_PERSONAL_VIEW = "SHOW_PERSONAL_VIEW";

    private final TimeOffCalendarPC m_timeOffCalPC;
    private ContainerPC m_interDayPC;
    private final ResourceBundle m_bundle;
    private String m_viewRangeMode;
    private String m_hoursMode;
    private OrganizationSetting m_orgSetting;
    private final User m_user;
    private final ID m_empID;
    /**
     * Computed once in the constructor; false also when no employee ID was found.
     */
    private boolean m_isAuthToView = false;
    /**
     * Starts true and is only replaced in populateModel from the organization setting, so a
     * missing setting leaves the page counted as active.
     */
    private boolean m_isTOActive = true;
    private boolean hasAdvancedRMLicense = false;

    public MyTimeOffCalendarPM(RequestContext context) {
        super(context, 0);
        m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        m_user = context.getUser();
        // Must run before isAuthToView below, which reads m_empID through isValidEmployee.
        m_empID = RequestUtil.getEmpIDAndAddMsgIfNotAvailable(context, this);
        setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
        m_timeOffCalPC = new TimeOffCalendarPC(m_context, m_toolbar);
        this.addChildComponent(m_timeOffCalPC);
        m_isAuthToView = isAuthToView();
        initViewMode();
        initHoursMode();
        hasAdvancedRMLicense = LicenseUtil.isAdvancedRMLicense();
    }

    private void initViewMode() {
        // Reads the value saved by setViewMode under scope 2, so the chosen view survives new
        // model instances; it falls back to the two-month view.
        m_viewRangeMode = (String) m_context.getAttribute(2, VIEW_MODE_KEY);
        if (m_viewRangeMode == null) {
            m_viewRangeMode = TWO_MONTH_VIEW;
        }
    }

    private void initHoursMode() {
        m_hoursMode = (String) m_context.getAttribute(2, HOURS_MODE_KEY);
        if (m_hoursMode == null) {
            m_hoursMode = SHOW_PERSONAL_VIEW;
        }
    }

    @Override
    public void initForDisplay() {
        // Guards against repeat calls; the superclass presumably sets the flag.
        if (m_isInitializedForDisplay) {
            return;
        }
        super.initForDisplay();
        // Relies on populateModel having already run, since only it can set m_isTOActive to false.
        if (!m_isTOActive) {
            TimeOffRequestUtil.addTONotActiveMsg(this);
        }
        // Registers the popup under the same action key that initToolbar's button uses to open the
        // request form.
        addPopupArgs("POPUP_TIMEOFF_REQUEST_FORM_ACTION",
                "timeoff_request_form",
                null,
                null,
                "800,600,ctr,ctr", true, 1);
    }

    /**
     * A new model gets the request parameters extracted before population. A cached one skips that
     * step, and its populateModel call returns at once because m_isInitialized is already set.
     */
    public static PageModel getInstance(RequestContext context) {
        MyTimeOffCalendarPM model = null;
        PageModel cachedModel = context.getPageModel();
        if (cachedModel instanceof MyTimeOffCalendarPM) {
            model = (MyTimeOffCalendarPM) cachedModel;
        } else {
            model = new MyTimeOffCalendarPM(context);
            model.extractParameters(context.getRequest());
            context.setPageModel(model);
        }
        model.populateModel();
        return model;
    }

    private void populateModel() {
        if (m_isInitialized) {
            return;
        }
        // Set before the try, so a failed load is not retried on the same model.
        m_isInitialized = true;
        try {
            // For an unauthorized user nothing is loaded, but the finally block still adds the
            // toolbar button, disabled.
            if (!m_isAuthToView) {
                return;
            }

            ID orgID = OrganizationModelHandler.getEmployeeOrgID(m_context, m_empID);
            m_orgSetting = RequestsMH.getOrgSetting(orgID);
            if (m_orgSetting != null) {
                m_isTOActive = m_orgSetting.getAgentTimeOffWorkflowActive();
                // Must precede shouldGetPool, because in two-month view it turns on detail mode,
                // which shouldGetPool checks.
                initCalendarForDataFetch();
                m_timeOffCalPC.setOrgSetting(m_orgSetting);
                m_timeOffCalPC.setIsAgentCal(true);
                if (shouldGetPool()) {
                    TOPool toPool = TimeOffRequestsMH.getEmpPool(m_context, m_empID);
                    // If the employee has no pool, the call below passes false and a null pool ID,
                    // the same as not fetching a pool.
                    ID toPoolID = toPool == null ? null : toPool.getID();
                    m_timeOffCalPC.fetchData(m_empID, toPoolID != null, toPoolID, getAllocationType());
                } else {
                    m_timeOffCalPC.fetchData(m_empID, false, null, getAllocationType());
                }
            } else {
                addPageMessage(3,
                        "EMP_NO_ORG",
                        "com.obritix.web.rm.l10n.RmWebBundle");
            }
        } catch (Exception ex) {
            // Any failure is reported through the page, and the finally block still builds the
            // toolbar.
            handleUnableToLoadDataError(m_log, ex);
        } finally {
            initToolbar();
        }
    }

    /**
     * The pool is fetched only when the hours mode is "pool" and either the calendar shows detail
     * or interval allocation is in effect. Example: pool hours plus two-month view gives true,
     * because initCalendarForDataFetch enabled detail.
     */
    private boolean shouldGetPool() {
        if (m_hoursMode != null && m_hoursMode.equals(MyTimeOffCalendarPM.SHOW_TIME_OFF_POOL_VIEW)) {
            return m_timeOffCalPC.isDetailEnabled() || getAllocationType() == 1;
        }
        return false;
    }
    
    /**
     * Returns 1 only for interval view with the advanced license. A saved interval view without
     * the license gives 0 and is drawn as two-month.
     */
    private int getAllocationType(){
    	if (INTERVAL_VIEW.equals(m_viewRangeMode) && hasAdvancedRMLicense) {
    		return 1;
    	} else {
    		return 0;
    	}
    }

    @Override
    public ContentTitlePC getContentTitle() {
        String pageTitle = i18n(m_bundle, "RM_MYSCHEDULE_TIMEOFFCAL");
        m_contentTitlePC.setPageTitle(pageTitle);
        if (isAccessibilityComplianceMode()) {
            m_contentTitlePC.setAriaRegion(true);
        }
        // The navigation and dropdowns are left off when the page is inactive or unauthorized; the
        // title is still set.
        if (isDisplayEnabled()) {

            String calendarNav = m_timeOffCalPC.getNavigationControl();
            m_contentTitlePC.setItemName(calendarNav);

            String viewLabel = i18n(m_common_bundle, "VIEW");
            m_contentTitlePC.addActiveComponent(viewLabel, makeViewDropDown(viewLabel), true);

            // The hours dropdown is not offered in year view, where initCalendarForDataFetch never
            // sets the available-hours option.
            if (!YEAR_VIEW.equals(m_viewRangeMode)) {

                String hoursLabel = i18n(m_bundle, "HOURS_TYPE");
                m_contentTitlePC.addActiveComponent("&nbsp;&nbsp;" + hoursLabel,
                        makeHoursDropDown(hoursLabel) + "&nbsp;&nbsp;&nbsp;", true);
            }
        }
        return m_contentTitlePC;
    }

    private void initCalendarForDataFetch(){
    	// Year view shows 12 calendars, and licensed interval view only sets the allocation type.
    	// Every other case, including interval view without the license, gets two calendars with
    	// detail, showing available hours only in the personal hours mode.
    	if (YEAR_VIEW.equals(m_viewRangeMode)) {
            m_timeOffCalPC.setNumOfCals(12);
        } else if (INTERVAL_VIEW.equals(m_viewRangeMode) && hasAdvancedRMLicense) {
        	m_timeOffCalPC.setTimeOffAllocationType(TimeOffCalendarPC.INTERVAL_ALLOCATION_DROPDOWN_VALUE);
        }
        else {
            m_timeOffCalPC.setNumOfCals(2);
            m_timeOffCalPC.setIsDetailEnabled(true);
            m_timeOffCalPC.setShowAvailableHours(SHOW_PERSONAL_VIEW.equals(m_hoursMode));
        }
    }

    protected void initToolbar() {
        // Disabled under the same rule that hides the calendar: the time-off workflow is inactive
        // or the user lacks view rights.
        boolean isBtnEnabled = isDisplayEnabled();
        String newRequestLabel = i18n(m_bundle, "CREATE_NEW_REQUEST");
        m_toolbar.addPopupWindowTextButton("POPUP_TIMEOFF_REQUEST_FORM_ACTION", newRequestLabel, isBtnEnabled);

    }

    public String getFormAction() {
        return FORM_ACTION;
    }

    private StringsPair createDDOption(String value, String rbKey) {
        return new StringsPair(value, i18n(m_bundle, rbKey));
    }

    private String makeViewDropDown(String viewLabel) {
        // Changing the selection refreshes the page; the choice is sent in the viewMode select,
        // preselected with the current mode.
        String onChangeJS = "pageMediator.refreshPage();";
        ArrayList options = new ArrayList();
        options.add(createDDOption(YEAR_VIEW, "VIEW_YEAR_AT_A_GLANCE"));
        options.add(createDDOption(TWO_MONTH_VIEW, "VIEW_TWO_MONTHS"));

        // The interval option needs both the advanced license and the separate interval-view
        // permission.
        if (hasAdvancedRMLicense && isAuthToViewInterval()) {
            options.add(createDDOption(INTERVAL_VIEW, "TIMEOFF_POOL_INTERVAL_VIEW"));
        }

        return HtmlUtil.makeSelectInput(VIEW_MODE_FN, null, new String[]{m_viewRangeMode},
                onChangeJS, options, null, false, false, true, false, null, null, true, viewLabel, null);
    }

    private String makeHoursDropDown(String hoursLabel) {
        String onChangeJS = "pageMediator.refreshPage();";
        ArrayList options = new ArrayList();
        options.add(createDDOption(SHOW_TIME_OFF_POOL_VIEW, "MY_TOPOOL_VIEW"));
        options.add(createDDOption(SHOW_PERSONAL_VIEW, "PERSONAL_VIEW"));

        return HtmlUtil.makeSelectInput(HOURS_MODE_FN, null, new String[]{m_hoursMode},
                onChangeJS, options, null, false, false, true, false, null, null, true, hoursLabel, null);
    }

    public void setViewMode(String mode) {
        m_viewRangeMode = mode;
        // Saved under the same key that initViewMode reads, so a freshly built model restores this
        // mode.
        m_context.setAttribute(2, VIEW_MODE_KEY, mode);
    }

    public String getViewMode() {
        return m_viewRangeMode;
    }

    public void setHoursMode(String mode) {
        m_hoursMode = mode;
        // Saved under the same key that initHoursMode reads.
        m_context.setAttribute(2, HOURS_MODE_KEY, mode);
    }

    public String getHoursMode() {
        return m_hoursMode;
    }

    protected boolean isValidEmployee() {
        // A null ID means RequestUtil could not find the employee; that call has already added a
        // page message.
        return m_empID != null;
    }

    public boolean isAuthToView() {
        return isValidEmployee() && m_user.isAuthorized("TOM.VIEWPERSONALCALENDAR");
    }

    public boolean isAuthToViewInterval() {
        return isValidEmployee() && m_user.isAuthorized("TOM.VIEWPERSONALINTERVALCALENDAR");
    }
    
    @Override
    public String getHtmlDisplay() {
        if (!isDisplayEnabled()) {
            // An inactive or unauthorized page renders no calendar markup, only its messages and
            // title.
            return "";
        }

        return m_timeOffCalPC.getHtmlDisplay();
    }

    private boolean isDisplayEnabled() {
        return m_isTOActive && m_isAuthToView;
    }

}
