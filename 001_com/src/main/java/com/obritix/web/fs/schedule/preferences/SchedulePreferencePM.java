package com.obritix.web.fs.schedule.preferences;

import com.obritix.common.datatypes.ID;
import com.obritix.web.bbm.people.PeopleMH;
import com.obritix.web.fs.keys.FsJavaScriptFileID;
import com.obritix.web.fs.schedule.ScheduleViewMH;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.ContainersInRowsPM;
import com.fenlevo.web.uif.pagemodel.WorkpaneListPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.config.Screen;
import com.fenlevo.web.uif.util.ContainerList;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.Collection;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Provides an abstraction for the schedule preferences pages
 */
public abstract class SchedulePreferencePM extends WorkpaneListPM implements ContainersInRowsPM
{
    /**
     * viewType form name
     */
    protected static final String VIEW_TYPE_FN = "viewType";

    /**
     * prefsID form name
     */
    public static final String PREFS_ID_FN = "prefsID";

    /**
     * asOfChange form name
     */
    public static final String ASOF_CHANGE_FN = "asOfChange";

    /**
     * overTime form name
     */
    public static final String OVERTIME_FN = "overTime";

    /**
     * view the simple preferences
     */
    public static final String VIEW_TYPE_SIMPLE = "VIEW_TYPE_SIMPLE";

    /**
     * view the advanced preferences
     */
    public static final String VIEW_TYPE_ADVANCED = "VIEW_TYPE_ADVANCED";

    /**
     * view the print/out from the simple preferences
     */
    public static final String VIEW_TYPE_PRINT = "VIEW_TYPE_PRINT";

    /**
     * A string to get the simple preferences page
     */
    public static final String FORM_ACTION_MY_SIMPLE = "scheduleprefsimple";

    /**
     * A string to get the people simple preferences page
     */
    public static final String FORM_ACTION_PEOPLE_SIMPLE = "people_schedprefsimple";

    /**
     * A string to get the print preferences page
     */
    public static final String FORM_ACTION_MY_PRINT = "scheduleprefprint";

    /**
     * A string to get the people print preferences page
     */
    public static final String FORM_ACTION_PEOPLE_PRINT = "people_scheduleprefprint";

    /**
     * A string to get the advanced preferences page
     */
    public static final String FORM_ACTION_MY_ADVANCED = "scheduleprefadvanced";

    /**
     * A string to get the people advanced preferences page
     */
    public static final String FORM_ACTION_PEOPLE_ADVANCED = "people_scheduleprefadvanced";

    /**
     * The schedule preference history key
     */
    public static final String PREFS_HISTORY = "PREFS_HISTORY";

    /**
     * The resource bundle for localization
     */
    protected ResourceBundle m_bundle;

    /**
     * The form action for this page model
     */
    protected String m_formAction;

    /**
     * The view type (strings above)
     */
    protected String m_viewType;

    /**
     * The name of the employee whose schedule we are looking at
     */
    protected String m_employeeName = ""; //$NON-NLS-1$

    /**
     * The ID of the employee whose schedule is being displayed
     */
    protected ID m_employeeId;

    /**
     * Is this for the current user?
     */
    protected boolean m_isMy = isMyPage();

    /**
     * Do we have a print button?
     */
    private boolean m_bPrintButton;

    /**
     * Do we have a refresh button?
     */
    private boolean m_bRefreshButton;

    /**
     * Do we have a save button?
     */
    private boolean m_bSaveButton;

    /**
     * Do we have a revert button?
     */
    private boolean m_bRevertButton;

    /**
     * Holder for inner containers
     */
    protected ContainerList m_containerList;

    /**
     * Default constructor creates a new page model for the given request context
     * @param context The request context
     * @param viewType The view type (most likely from a derived class)
     */
    public SchedulePreferencePM(RequestContext context,
                                String viewType)
    {
        super(context, 0);

        // m_isMy is set by its field initializer before this body runs, so the people/my decision
        // is already made here; people pages switch to page model type 1.
        if (!m_isMy)
        {
            setPageModelType(1);
        }

        //set the details container
        m_containerList = new ContainerList(this, 5);

        // Form action and flags both depend on m_isMy and the view type, so they must be set after
        // the field initializers and before populateModel builds the toolbar.
        m_viewType = viewType;
        initFormAction(viewType);
        initFlags(viewType);
        m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");

        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
        setJSMediator(FsJavaScriptFileID.MEDIATOR_SCHEDULE_PREFS);
    }

    /**
     * Initializes the print and save/revert button flags
     * @param viewType The view type to use to figure out the correct page to go to.
     */
    private void initFlags(String viewType)
    {
        //init the different possible view types
        if (viewType == null) {viewType = "";} //$NON-NLS-1$

        // Print and refresh buttons appear only for VIEW_TYPE_PRINT; save and revert appear for
        // every other view type, so the two pairs are never shown together.
        m_bPrintButton   = m_bRefreshButton = viewType.equals(VIEW_TYPE_PRINT);
        m_bSaveButton    = m_bRevertButton  = !viewType.equals(VIEW_TYPE_PRINT);
    }

    /**
     * Make sure we are looking at the correct page and not the people one.
     * The screen name is checked first; without a screen the request path is used.
     *
     * @return true if we are in "my page" mode
     */
    private boolean isMyPage()
    {
        // Defaults to "my page" when neither the screen name nor the path info mentions "people",
        // including when the path info is null.
        boolean isMy = true;

        // Runs from a field initializer, so it can only rely on m_context, which the superclass
        // constructor has already set; fields of this class are not yet assigned.
        Screen screen = m_context.getScreen();

        if (screen != null)
        {
            // Matching is case-insensitive on the screen name, whereas the path-info fallback
            // below is case-sensitive.
            if ((screen.getName().toLowerCase()).indexOf("people") != -1) //$NON-NLS-1$
            {
                isMy = false;
            }
        }
        else
        {
            HttpServletRequest aRequest = m_context.getRequest();
            String pathInfo = aRequest.getPathInfo();

            if (pathInfo != null)
            {
                if (pathInfo.indexOf("people") != -1) //$NON-NLS-1$
                {
                    isMy = false;
                }
            }
        }

        return isMy;
    }

    /**
     * Initialize the form action used for submitting display actions
     * */
    private void initFormAction(String viewType)
    {
        if (VIEW_TYPE_PRINT.equals(viewType))
        {
            m_formAction = m_isMy ? FORM_ACTION_MY_PRINT : FORM_ACTION_PEOPLE_PRINT;
        }
        else if (VIEW_TYPE_ADVANCED.equals(viewType))
        {
            m_formAction = m_isMy ? FORM_ACTION_MY_ADVANCED : FORM_ACTION_PEOPLE_ADVANCED;
        }
        else if (m_isMy)
        {
            m_formAction = FORM_ACTION_MY_SIMPLE;
        }
        else
        {
            // People pages in any other view type submit to this one action.
            m_formAction = "people_schedpredorgmode";
        }
    }

    /**
     * Populates the data model object.
     * @param context The RequestContext
     */
    public void populateModel(RequestContext context)
    {
        //check if we need to populate the model
        if (m_isInitialized)
        {
            return;
        }

        // Set before loading so a repeated call, or a later initSelectableItems, does nothing even
        // when loading failed.
        m_isInitialized = true;

        // find out who we're working with
        m_employeeId = getEmployeeID();

        try
        {
            // Edit permission is checked before the employee is known to exist; in people mode it
            // looks at the selected IDs, not at m_employeeId.
            if (!isEditEnabled())
            {
                if (m_isMy)
                {
                    addPageMessage(2,
                                   "FS_MY_SCHEDULE_PREFS_NOT_EDITABLE",
                                   "com.obritix.web.fs.l10n.FsWebBundle");
                }
                else
                {
                    addPageMessage(2,
                            		"FS_MY_SCHEDULE_PREFS_NOT_ALL_EMPLOYEES_EDITABLE",
                            		"com.obritix.web.fs.l10n.FsWebBundle");
                }
            }

            // With no employee, the containers are emptied so that nothing from another person is
            // shown, and loadAndInitData is skipped.
            if (m_employeeId == null)
            {
                addNoPersonMessage();
                clearInnerContainers();
            }
            else  // ok to populate the model
            {
                m_employeeName = ScheduleViewMH.getEmployeeDisplayName(m_context,
                                                                       m_employeeId,
                                                                       m_localizer);
                loadAndInitData();
            }
        }
        catch (Exception ex)
        {
            handleUnableToLoadDataError(log, ex);
            // The finally block still runs after this return, so the title and toolbar are always
            // built, using whatever name and ID were set before the failure.
            return;
        }
        finally
        {
            // always initialize these regardless of any error
            initContentTitle();
            // The toolbar needs m_employeeId, so it must come after getEmployeeID; with a null ID,
            // every enabled button is disabled.
            initToolbar();
        }
    }

    /**
     * Header initialization hook; nothing to do here.
     */
    protected void initHeader()
    {
    }

    /**
     * Loads the data for the employee being worked with, unless the model
     * has already been initialized.
     *
     */
    protected void initSelectableItems()
    {
        //check if we need to populate the model
        if (m_isInitialized)
        {
            return;
        }

        // Shares m_isInitialized with populateModel, so whichever runs first does the loading and
        // the other returns at once. Unlike populateModel, no not-editable message is added here.
        m_isInitialized = true;

        // find out who we're working with
        m_employeeId = getEmployeeID();

        try
        {
            if (m_employeeId == null)
            {
                addNoPersonMessage();
                clearInnerContainers();
            }
            else  // ok to populate the model
            {
                m_employeeName = ScheduleViewMH.getEmployeeDisplayName(m_context,
                                                                       m_employeeId,
                                                                       m_localizer);
                loadAndInitData();
            }
        }
        catch (Exception ex)
        {
            handleUnableToLoadDataError(log, ex);
            return;
        }
        finally
        {
            // always initialize these regardless of any error
            initContentTitle();
            initToolbar();
        }
    }

    /**
     * Do all of your actual model data loading and initialization here
     */

    abstract protected void loadAndInitData();

    /**
     * Clear all the containers
     */
    protected void clearInnerContainers()
    {
        m_containerList.clear();
    }

    /**
     * Adds the correct type of no person message based on m_isMy
     */
    private void addNoPersonMessage()
    {
        if (m_isMy)
        {
            addPageMessage(0,
                           "NO_PERSON_INFO",
                           "com.obritix.web.bbm.l10n.BbmWebBundle");
        }
        else
        {
            addPageMessage(1,
                           "SELECT_EMPLOYEE",
                           "com.obritix.web.bbm.l10n.BbmWebBundle");
        }
    }

    /**
     * Initializes the content title.
     */
    @Override
    protected void initContentTitle()
    {
        // The title key depends only on my/people mode, so the print and advanced views show the
        // simple page title on my pages.
        String bundleKey = (m_isMy ?
                            "MYPROFILE_SCHEDPREF_SIMPLE_PAGETITLE" :
                            "PEOPLE_SCHEDPREF_PAGE_TITLE");

        String pageTitle = i18n(m_bundle, bundleKey);

        //set up the parameters for the content title
        m_contentTitlePC.setProperties(pageTitle, m_employeeName);
    }

    /**
     * Initializes the toolbar
     */
    protected void initToolbar()
    {
        // determine if the toolbar items that depend on service-related authorization are enabled
        boolean bDisableAllButton = m_employeeId == null ? true : false;
        // Evaluated again on every toolbar build; in people mode a failure here logs a load error
        // and yields false, which disables save and revert.
        boolean bEditEnabled = isEditEnabled();

        m_toolbar.setAlignment(3);

        if (m_bPrintButton)
        {
            // The print button is added without the employee check, so it stays available even
            // when no person is selected.
            m_toolbar.addToolbarElement(new ToolbarTextButton(m_toolbar,
                                                              "SCHEDULE_PREFERENCE_PRINT",
                                                              i18n(m_bundle, "PRINT"),
                                                              2));
        }
        if (m_bRefreshButton)
        {
            // REFRESH button
            m_toolbar.addSubmitTextButton("REFRESH_ACTION",
                                          i18n(m_bundle, "REFRESH"),
                                          !bDisableAllButton);
        }

        if (m_bSaveButton)
        {
            // SAVE button
            m_toolbar.addValidateSubmitTextButton("SAVE_ACTION",
                                                  i18n(m_bundle, "SAVE"),
                                                  !bDisableAllButton && bEditEnabled);
        }
        if (m_bRevertButton)
        {
            // REVERT button
            m_toolbar.addConfirmSubmitTextButton("RESET_ACTION",
                                                 i18n(m_bundle, "REVERT"),
                                                 !bDisableAllButton && bEditEnabled);
        }
    }

    /**
     * Indicates whether operations that can edit the schedule preferences
     * for the employee this page model is working with are allowed.
     * The authorization call depends on if we are in "MyPage" or an HR Employee's page
     * @return True when the operation is allowed; false otherwise.
     */
    protected boolean isEditEnabled()
    {
        boolean bRet = false;

        try
        {
            if (m_isMy)
            {
                bRet = m_context.getUser().isAuthorized("FS.EDITSCHEDULEPREFSSIMPLE");
            }
            else
            {
                // Every selected ID must be authorized, not just the one at the edit index, so one
                // unauthorized selection disables editing for all.
                bRet = PeopleMH.isAuthToOrgForAll(m_context,
                                                  m_context.getUser(),
                                                  getSelectedIDsAsCollection(),
                                                  PrivilegeKeys.CORE_MODIFYPEOPLE_ID);
            }

            return bRet;
        }
        catch (Exception ex)
        {
            handleUnableToLoadDataError(log, ex);
            return false;
        }
    }

    /**
     * Pull our information out of the request
     * @param request The HttpServletRequest object to use to extract the parameters from
     * @return Indicates if at least one of the expected arguments were found
     */
    @Override
    public boolean extractParameters(HttpServletRequest request)
    {
        return super.extractParameters(request);
    }

    /**
     * Gets the Employee ID being worked with: the current user's employee in
     * "my page" mode, otherwise the selected employee at the edit index.
     * @return The employee ID
     */
    protected ID getEmployeeID()
    {
        ID eId = null;

        if (m_isMy)
        {
            eId = m_context.getUser().getEmployeeID();
        }
        else
        {
           // Assumes getEditIndex is within the bounds of the selected ID array whenever
           // hasSelectedID is true.
           eId = (hasSelectedID() ? getSelectedIDs()[getEditIndex()] : null);
        }

        return eId;
    }

    /**
     * Generates the hidden params needed for the people workpane to
     * know what record to take action upon.
     * @return The generated pane html
     */
    @Override
    public String getRequiredHTML()
    {
        // asOfChange is always written out empty; only the changeAsOf script below sets it to
        // TRUE, so the server can tell whether the as-of value was changed.
        return super.getRequiredHTML() +
               HtmlUtil.makeHiddenInput("selectedID", getSelectedID()) +
               HtmlUtil.makeHiddenInput("performActionOnID", getPerformActionOnID()) +
               HtmlUtil.makeHiddenInput("editIndex", getEditIndex()) +
               HtmlUtil.makeHiddenInput(ASOF_CHANGE_FN, ""); //$NON-NLS-1$
    }

    /**
     * Generates any custom java script needed by the Page Model and
     * Page Models components.
     * Can also be used to insert special logic used within event
     * handling methods.
     * @return the custom java script text
     */
    @Override
    public String getCustomJavaScript()
    {
        StringBuffer sb = new StringBuffer(100);

        // The hidden input name is taken from ASOF_CHANGE_FN, so the script and getRequiredHTML
        // always stay in step.
        sb.append("\n function changeAsOf() { \n") //$NON-NLS-1$
          .append("   var element = DOM2.getElementsByName(\"") //$NON-NLS-1$
          .append(SchedulePreferencePM.ASOF_CHANGE_FN)
          .append("\")[0];\n") //$NON-NLS-1$
          .append("   element.value=\"TRUE\"").append("   }\n"); //$NON-NLS-1$ //$NON-NLS-2$
        return sb.toString();
    }

    /**
     * @return Returns the formAction.
     */
    public String getFormAction()
    {
        return m_formAction;
    }

    /**
     * @return Collection of all Details Containers in this page model
     *
     * @see com.fenlevo.web.uif.pagemodel.ContainersInRowsPM#getContainers()
     */
    public Collection getContainers()
    {
        // Returns the live list, so callers see the result of clearInnerContainers and of any
        // later additions.
        return m_containerList;
    }
}
