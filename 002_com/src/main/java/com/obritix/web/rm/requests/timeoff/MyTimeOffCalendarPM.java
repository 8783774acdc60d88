/*
 * Page model for an employee's own time-off calendar, which wraps a TimeOffCalendarPC and fills
 * the content title with view, hours and, under the advanced license, time-off type drop-downs.
 * The constructor resolves the employee and the view permission, then restores the saved view,
 * hours and activity choices from the context. getInstance reuses a model of this type already on
 * the context or builds a new one, and populateModel then fetches data once per instance.
 * populateModel reads the employee's organization settings, configures the calendar for the chosen
 * view and fetches either pool data or the personal view.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.activity.ActivityModelHandler;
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
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class MyTimeOffCalendarPM extends WorkpanePageModel
{
	private static final long serialVersionUID = 6548090037151131781L;
	private static Category log = Log.initCategory(MyTimeOffCalendarPM.class.getName());

	/**
	 * The *_KEY constants are context attribute keys for the saved choices; the *_FN constants are
	 * the names given to the matching drop-downs.
	 */
	private static final String VIEW_MODE_KEY = "MyTOCalViewMode";

	private static final String FORM_ACTION = "my_timeoff_calendar";
	private static final String VIEW_MODE_FN = "viewMode";
	private static final String HOURS_MODE_KEY = "MyTOCalHoursMode";
	private static final String HOURS_MODE_FN = "hoursMode";
	private static final String TOACTIVITY_SELECTION_KEY = "MyTOCalActivitySelection";
	private static final String TOACTIVITY_SELECTION_FN = "activitySelection";
	/**
	 * Values of the view drop-down. TWO_MONTH_VIEW is the default, and INTERVAL_VIEW is offered
	 * only with the advanced license and interval permission.
	 */
	public static final String TWO_MONTH_VIEW = "TWO_MONTH_VIEW";
	public static final String YEAR_VIEW = "YEAR_VIEW";
	public static final String INTERVAL_VIEW = "INTERVAL_VIEW"; 
	/**
	 * Values of the hours drop-down; SHOW_PERSONAL_VIEW is the default.
	 */
	public static final String SHOW_TIME_OFF_POOL_VIEW = "SHOW_TIME_OFF_POOL_VIEW";
	public static final String SHOW_PERSONAL_VIEW = "SHOW_PERSONAL_VIEW";

	private final TimeOffCalendarPC timeOffCalendarPC;
	private ContainerPC interDayPC;

	private final ResourceBundle bundle;
	private String viewRangeMode;
	private String hoursMode;
	private String activitySelection;
	private OrganizationSetting orgSetting;
	private final User user;
	private final ID empID;
	/**
	 * Computed once in the constructor. Together with isTOActive it decides whether the calendar
	 * is shown and the new-request button is enabled.
	 */
	private boolean isAuthorizedToView = false;
	/**
	 * Starts true and is replaced from the organization setting in populateModel, so display stays
	 * enabled until the settings are read.
	 */
	private boolean isTOActive = true;
	
	private boolean hasAdvancedRMLicense = false;
	/**
	 * Replaced by loadActivities. It stays empty without the advanced license or when loading
	 * throws.
	 */
	private List<Activity> listTOActivities = new ArrayList<Activity>();
	/**
	 * Sorted id/name pairs built from listTOActivities. They feed the activity drop-down and the
	 * default activity choice.
	 */
	private final List<StringsPair> stringPairlistTOActivities = new ArrayList<StringsPair>();

	public MyTimeOffCalendarPM(RequestContext context)
	{
		super(context, 0);

		this.bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		this.user = context.getUser();
		// A null empID makes isValidEmployee false, and with it both permission checks.
		this.empID = RequestUtil.getEmpIDAndAddMsgIfNotAvailable(context, this);
		setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);

		timeOffCalendarPC = new TimeOffCalendarPC(m_context, m_toolbar);
		addChildComponent(timeOffCalendarPC);

		/*
		 * check if the advanced licence is enabled and has activities defined
		 * if yes, populate the selector.
		 */
		this.hasAdvancedRMLicense = LicenseUtil.isAdvancedRMLicense();
		this.isAuthorizedToView = isAuthToView();
		initViewMode();
		initHoursMode();
		// hasAdvancedRMLicense is already set here, which matters because initActivitySelector
		// loads activities only when it is true.
		initActivitySelector();
	}
	
	/*
	 * initiate the comboBox
	 */
	private void initActivitySelector() 
	{
		if(hasAdvancedRMLicense) {
			loadActivities();
			if(listTOActivities != null) {
				for (Activity act :listTOActivities) {
					StringsPair pair = new StringsPair(act.getID().toString(), act.getName());
					stringPairlistTOActivities.add(pair);
				}
				// The list is sorted before initActivitySelection, so the default choice is the
				// first pair in sorted order.
				Collections.sort((ArrayList)stringPairlistTOActivities);
			}
			initActivitySelection();
		}		
	}

	private void initViewMode()
	{
		// A choice saved in the context by setViewMode wins; otherwise the two-month view is used.
		viewRangeMode = (String) m_context.getAttribute(2, VIEW_MODE_KEY);
		if (viewRangeMode == null)
			viewRangeMode = TWO_MONTH_VIEW;
	}

	private void initHoursMode()
	{
		hoursMode = (String) m_context.getAttribute(2, HOURS_MODE_KEY);
		if (hoursMode == null)
			hoursMode = SHOW_PERSONAL_VIEW;
	}
	
	private void initActivitySelection() 
	{
		activitySelection = (String) m_context.getAttribute(2, TOACTIVITY_SELECTION_KEY);
		// With no saved choice this defaults to the first sorted activity id. With no activities
		// it stays null.
		if(activitySelection == null) {
			if(!stringPairlistTOActivities.isEmpty()) {
		    	StringsPair pair= stringPairlistTOActivities.get(0);
		    	activitySelection = pair.getKey();
			}
		}
	}

	@Override
	public void initForDisplay()
	{
		// Stops setup from repeating when a cached model is displayed again.
		if (m_isInitializedForDisplay)
			return;
		super.initForDisplay();
		
		// isTOActive changes only in populateModel, so this message reflects the organization
		// setting only once populateModel has run.
		if (!isTOActive)
			TimeOffRequestUtil.addTONotActiveMsg(this);

		// Registers the popup that the toolbar button added in initToolbar opens under the same
		// action name.
		addPopupArgs("POPUP_TIMEOFF_REQUEST_FORM_ACTION", "timeoff_request_form", null, 
				null, "800,600,ctr,ctr", true, 1);
	}

	public static PageModel getInstance(RequestContext context)
	{
		MyTimeOffCalendarPM model = null;
		// A model of this type already on the context is reused with its current state;
		// extractParameters runs only for a newly built model.
		PageModel cachedModel = context.getPageModel();
		if (cachedModel instanceof MyTimeOffCalendarPM)
			model = (MyTimeOffCalendarPM) cachedModel;
		else
		{
			model = new MyTimeOffCalendarPM(context);
			model.extractParameters(context.getRequest());
			context.setPageModel(model);
		}
		// Called on every request, but populateModel returns early once m_isInitialized is set, so
		// data is fetched once per model.
		model.populateModel();

		return model;
	}
	
	private void populateModel() {
		if (m_isInitialized)
			return;
		
		// Set before any work, so an unauthorized user or a thrown exception still marks the model
		// initialized. The finally block builds the toolbar even after the early return.
		m_isInitialized = true;
		
		try
		{
			if (!isAuthorizedToView)
				return;
				
			ID orgID = OrganizationModelHandler.getEmployeeOrgID(m_context, empID);
			this.orgSetting = RequestsMH.getOrgSetting(orgID);

			if (orgSetting != null)
			{
				this.isTOActive = orgSetting.getAgentTimeOffWorkflowActive();
				// Worked out before initCalendarForDataFetch and passed to fetchData on both
				// paths.
				boolean isTimeOffPoolView = hoursMode.equals(SHOW_TIME_OFF_POOL_VIEW);
				// Must run before shouldGetPool, which reads the detail flag this call may set.
				initCalendarForDataFetch();
				timeOffCalendarPC.setOrgSetting(orgSetting);
				timeOffCalendarPC.setIsAgentCal(true);

				if (shouldGetPool())
				{
					ID toPoolID = null;
					// If the employee has no pool, the fetch still runs with a null pool id.
					TOPool toPool = TimeOffRequestsMH.getEmpPool(this.empID, null);
					toPoolID = toPool == null ? null : toPool.getID();
					timeOffCalendarPC.fetchData(this.empID, isTimeOffPoolView, toPoolID, getAllocationType(), null);
				}
				else {
					/*
					 * fetch Personal View
					 */
					ID activityID = null;
					if(isActivitySelectorEnabled()) {
						if (!listTOActivities.isEmpty() && activitySelection != null) {
						    // activitySelection must parse as an int. A NumberFormatException is
						    // caught below and handled as a load error.
						    activityID = ID.fromInt(Integer.parseInt(activitySelection));
						}						
					}

					timeOffCalendarPC.fetchData(this.empID, isTimeOffPoolView, null, getAllocationType(), activityID);											
				}
			}
			else
				addPageMessage(3, "EMP_NO_ORG", "com.obritix.web.rm.l10n.RmWebBundle");									
		}
		catch (Exception ex)
		{
			handleUnableToLoadDataError(log, ex);
		}
		finally
		{
			initToolbar();
		}
	}
	
	private boolean isActivitySelectorEnabled() 
	{
		return (this.hasAdvancedRMLicense);
	}

	private boolean shouldGetPool()
	{
		// With the advanced license and at least one activity, the personal path is always taken.
		// Otherwise pool data is fetched only in pool hours mode with detail enabled or allocation
		// type 1. For example, pool hours in TWO_MONTH_VIEW gives true, because
		// initCalendarForDataFetch enables detail.
		if (isActivitySelectorEnabled() && !listTOActivities.isEmpty()) {
			return false;
		}
		else if (hoursMode != null && hoursMode.equals(SHOW_TIME_OFF_POOL_VIEW))
			return timeOffCalendarPC.isDetailEnabled() || getAllocationType() == 1 ;
		else
			return false;
	}

	private int getAllocationType()
	{
		// Returns 1 only for INTERVAL_VIEW with the advanced license. Any other case returns 0,
		// including INTERVAL_VIEW saved in the context while the license is absent.
		if(INTERVAL_VIEW.equals(viewRangeMode)
				&& this.hasAdvancedRMLicense) 
			return 1;
		else 
			return 0;
	}

	@Override
	public ContentTitlePC getContentTitle()
	{
		String pageTitle = i18n(bundle, "RM_MYSCHEDULE_TIMEOFFCAL");
		m_contentTitlePC.setPageTitle(pageTitle);
		
		if (isAccessibilityComplianceMode())
			m_contentTitlePC.setAriaRegion(true);
		
		// Navigation and the drop-downs are added only when display is enabled; the page title is
		// set in every case.
		if (isDisplayEnabled())
		{
			String calendarNav = timeOffCalendarPC.getNavigationControl();
			m_contentTitlePC.setItemName(calendarNav);
			
			if(isActivitySelectorEnabled())  {
		    	String timeoffPoolLabel = i18n(bundle, "TIMEOFF_TYPE_LABEL");
		    	m_contentTitlePC.addActiveComponent(timeoffPoolLabel, makeActivitiesDropDown(timeoffPoolLabel) + "&nbsp;&nbsp;&nbsp;", true);
			}

			String viewLabel = i18n(m_common_bundle, "VIEW");
			m_contentTitlePC.addActiveComponent(viewLabel, makeViewDropDown(viewLabel), true);
			// The hours drop-down is left out in year view.
			if (!YEAR_VIEW.equals(viewRangeMode))
			{
				String hoursLabel = i18n(bundle, "HOURS_TYPE");
				m_contentTitlePC.addActiveComponent("&nbsp;&nbsp;" + hoursLabel, makeHoursDropDown(hoursLabel) + "&nbsp;&nbsp;&nbsp;", true);
			}
		}

		return m_contentTitlePC;
	}
	
	private void initCalendarForDataFetch() 
	{
		// INTERVAL_VIEW without the advanced license falls through to the two-month setup. The
		// interval branch sets no calendar count, so the component keeps its own value.
		if (YEAR_VIEW.equals(viewRangeMode)) {
			timeOffCalendarPC.setNumOfCals(12);
		}
		else if(INTERVAL_VIEW.equals(viewRangeMode) && hasAdvancedRMLicense) {
			// show the tooltip
			timeOffCalendarPC.setTimeOffAllocationType(TimeOffCalendarPC.INTERVAL_ALLOCATION_DROPDOWN_VALUE);
			timeOffCalendarPC.setShowTOPoolsToolTip(true);
		}
		else 
		{
			timeOffCalendarPC.setNumOfCals(2);
			timeOffCalendarPC.setIsDetailEnabled(true);
			// Available hours are shown only in the personal hours mode.
			timeOffCalendarPC.setShowAvailableHours(SHOW_PERSONAL_VIEW.equals(hoursMode));
			timeOffCalendarPC.setShowTOPoolsToolTip(true);
		}
	}

	@Override
	protected void initToolbar()
	{
		// When display is off the button is still added, but disabled.
		boolean isBtnEnabled = isDisplayEnabled();
		String newRequestLabel = i18n(bundle, "CREATE_NEW_REQUEST");
		m_toolbar.addPopupWindowTextButton("POPUP_TIMEOFF_REQUEST_FORM_ACTION", newRequestLabel, isBtnEnabled);
	}

	@Override
	public String getFormAction()
	{
		return FORM_ACTION;
	}

	private StringsPair createDDOption(String value, String rbKey)
	{
		return new StringsPair(value, i18n(bundle, rbKey));
	}

	private String makeViewDropDown(String viewLabel)
	{
		// Changing the selection refreshes the page through the page mediator; the current mode is
		// passed as the selected value.
		String onChangeJS = "pageMediator.refreshPage();";
		ArrayList options = new ArrayList();
		options.add(createDDOption(YEAR_VIEW, "VIEW_YEAR_AT_A_GLANCE"));
		options.add(createDDOption(TWO_MONTH_VIEW, "VIEW_TWO_MONTHS"));
		if(hasAdvancedRMLicense && isAuthToViewInterval()) {
			options.add(createDDOption(INTERVAL_VIEW, "TIMEOFF_POOL_INTERVAL_VIEW"));
		}		
		return HtmlUtil.makeSelectInput(VIEW_MODE_FN, null, new String[] { viewRangeMode }, onChangeJS, options, null, false, false, true,
				false, null, null, true, viewLabel, null);
	}

	private String makeHoursDropDown(String hoursLabel)
	{
		String onChangeJS = "pageMediator.refreshPage();";
		ArrayList options = new ArrayList();
		options.add(createDDOption(SHOW_TIME_OFF_POOL_VIEW, "MY_TOPOOL_VIEW"));
		options.add(createDDOption(SHOW_PERSONAL_VIEW, "PERSONAL_VIEW"));
		
		return HtmlUtil.makeSelectInput(HOURS_MODE_FN, null, new String[] { hoursMode }, onChangeJS, options, null, false, false, true,
				false, null, null, true, hoursLabel, null);
	}
		
	private String makeActivitiesDropDown(String activitiesLabel) {
		String onChangeJS = "pageMediator.refreshPage();";
		List<StringsPair> options = new ArrayList<StringsPair>();
		// Each pair is copied into a fresh list, so the helper never receives the model's own
		// list.
		for (Iterator<StringsPair> iter = this.stringPairlistTOActivities.iterator(); iter.hasNext();)
		{
			StringsPair entry = iter.next();
			options.add(new StringsPair(entry.getKey(), entry.getValue()));
		}	

		return HtmlUtil.makeSelectInput(TOACTIVITY_SELECTION_FN, null, new String[] { activitySelection}, onChangeJS, options, 
				null, false, false, true, false, null, null, true, activitiesLabel, null);
	}

	public void setActivitySelection(String activitySelection) {
		this.activitySelection = activitySelection;
		// Each setter also saves the value in the context under its key, where the matching init
		// method reads it back when a new model is built.
		m_context.setAttribute(2, TOACTIVITY_SELECTION_KEY, activitySelection);
	}

	public String getActivitySelection() {
		return this.activitySelection;
	}

	public void setViewMode(String viewRangeMode)
	{
		this.viewRangeMode = viewRangeMode;
		m_context.setAttribute(2, VIEW_MODE_KEY, viewRangeMode);
	}

	public String getViewMode()
	{
		return this.viewRangeMode;
	}

	public void setHoursMode(String hoursMode)
	{
		this.hoursMode = hoursMode;
		m_context.setAttribute(2, HOURS_MODE_KEY, hoursMode);
	}

	public String getHoursMode()
	{
		return this.hoursMode;
	}

	protected boolean isValidEmployee()
	{
		return empID != null;
	}

	public boolean isAuthToView()
	{
		// Requires a resolved employee id as well as the personal calendar permission.
		return isValidEmployee() && user.isAuthorized("TOM.VIEWPERSONALCALENDAR");
	}

	public boolean isAuthToViewInterval()
	{
		return isValidEmployee() && user.isAuthorized("TOM.VIEWPERSONALINTERVALCALENDAR");
	}

	@Override
	public String getHtmlDisplay()
	{
		if (isDisplayEnabled())
			return timeOffCalendarPC.getHtmlDisplay();
		else
			return "";
	}

	private boolean isDisplayEnabled()
	{
		// Both conditions must hold. A user without permission, or an organization with time-off
		// inactive, gets empty HTML and no drop-downs.
		return isTOActive && isAuthorizedToView;
	}

	/**
	 * load the time-off activities (with time-off pools) of the employee
	 */
	private void loadActivities() 
	{
		try
		{
			ID orgID = OrganizationModelHandler.getEmployeeOrgID(m_context, empID);
			final RmManagerFactory managerFactory = RmManagerFactory.getInstance();
		    List<Activity> activityList = managerFactory.getTimeOffRequestManager()
		    		.getTOActivitiesForEmp(this.empID, orgID, true, false);
			// Only activities that have time-off pools are kept. A failure is reported as a load
			// error and leaves the list as it was.
			listTOActivities = ActivityModelHandler.getActivitiesWithTOPools(this.m_context, activityList);			
		}
		catch (Exception ex)
		{
			handleUnableToLoadDataError(log, ex);
		}	
	}

}
