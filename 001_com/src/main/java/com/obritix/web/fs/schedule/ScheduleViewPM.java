package com.obritix.web.fs.schedule;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOOPeriod;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;
import com.obritix.ejb.rm.setup.settings.ejb.OrganizationConfigManager;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.workresource.WorkResourceModelHandler;
import com.obritix.web.fs.keys.FsImageFileID;
import com.obritix.web.fs.keys.FsJavaScriptFileID;
import com.obritix.web.fs.schedule.summary.DailyScheduleSummary;
import com.obritix.web.fs.schedule.summary.ScheduleSummaryMH;
import com.obritix.web.fs.shift.ShiftUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.jsp.HtmlImage;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.pagecomponent.dialog.DialogLegendPC;
import com.fenlevo.web.uif.pagecomponent.dialog.DialogToolbarMenuPC;
import com.fenlevo.web.uif.pagecomponent.list.DualListPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagecomponent.selection.SelectableItems;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.WorkpaneListPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlLinkUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public abstract class ScheduleViewPM extends WorkpaneListPM {
	protected static final String VIEW_TYPE_FN = "viewType";

	protected static final String DATE_RANGE_FN = "dateRange";
	protected static final String VIEW_DATE_FN = "viewDate";

	// View type constants.
	public static final String VIEW_TYPE_MY_TEXT = "VIEW_TYPE_MY_TEXT";
	public static final String VIEW_TYPE_MY_GRAPH = "VIEW_TYPE_MY_GRAPH";
	public static final String VIEW_TYPE_MY_PRINT = "VIEW_TYPE_MY_PRINT";
	public static final String VIEW_TYPE_GROUP_TEXT = "VIEW_TYPE_GROUP_TEXT";
	public static final String VIEW_TYPE_GROUP_GRAPH = "VIEW_TYPE_GROUP_GRAPH";
	public static final String VIEW_TYPE_GROUP_PRINT = "VIEW_TYPE_GROUP_PRINT";
	public static final String VIEW_TYPE_GROUP_MULTI = "VIEW_TYPE_GROUP_MULTI";

	public static final int PREV_DAY_INDEX = -1;
	public static final int NEXT_DAY_INDEX = 1441;

	protected ResourceBundle m_bundle;
	protected ResourceBundle m_bbm_bundle;
	protected String m_formAction;
	protected String m_viewType;
	protected String m_noShiftLabel;
	protected ID m_myEmpID;
	protected Organization m_myOrganization = null;
	protected DialogToolbarMenuPC m_newSwapMenuPC;
	protected DialogToolbarMenuPC m_netStaffingDisambiguationMenuPC;

	protected static String POSTING_IMG = null;

	protected boolean m_bGroupView;
	protected boolean m_bGroupSelector;
	protected boolean m_bPagination;
	protected boolean m_bDateSelector;
	protected boolean m_bLegendButton;
	protected boolean m_bPrintButton;
	protected boolean m_isPageEnabled = true;
	protected boolean m_isFullPageMode = true;

	protected StringBuffer m_sbJS = new StringBuffer();

	// Dual list used by views with a separate left and right list
	protected DualListPC m_dualList = null;

	protected DateRangePickerPC m_dateRangePicker;
	protected DatePickerPC m_datePicker;
	protected DialogLegendPC m_legendPC = null;

	// m_timeRange contains the view period (m_timeRange.getStartDate() and m_timeRange.getEndDate()). It's an
	// inclusive period, so the default view period contains an end date of 23:59:59 for the last day of the
	// view period.
	protected TimeRange m_timeRange = null;
	protected TimeRange m_dayRange = null;

	protected static RmManagerFactory m_rmManagerFactory = RmManagerFactory.getInstance();
	protected OrganizationSetting m_orgSetting;

	protected boolean m_allowNewShifts = false;
	protected boolean m_allowShiftChanges = false;
	protected boolean m_csReqEnabled = false; // indicates whether custom shift request support
											   // is enabled in this organization
	protected boolean m_vtoReqEnabled = false; // indicates whether voluntary timeoff request support
												// is enabled in this organization
	protected boolean m_isNetStaffingRibbonEnabled = false;
	protected boolean m_isNetStaffingHalfHeight = true;
	protected String m_netStaffingShortageColor;
	protected String m_netStaffingSurplusColor;
	protected String m_netStaffingNeutralColor;
	protected String m_netStaffingCellSelectionColor;
	protected boolean m_hasNetStaffingShortageData = false;
	protected boolean m_hasNetStaffingNeutralData = false;
	protected boolean m_hasNetStaffingSurplusData = false;
	boolean m_isCSEnabled = false;
	boolean m_isTOEnabled = false;

	public enum dstTransitionMode
	{
		NEUTRAL, FALLBACK, SPRINGFORWARD
	}

	protected int m_scrollX = 0;
	protected Collection<WorkResourceAssignment> m_wrAssignmentsForNetStaffingEmp = null;
	protected Map<ID, Collection<TimePeriod>> m_orgOpenPeriodsForNetStaffingEmp = null;


	/*****
	* Constructor
	*****/
	public ScheduleViewPM(RequestContext context, String formAction, String viewType) {
		this(context, formAction, viewType, false);
	}

	public ScheduleViewPM(RequestContext context,
			String formAction, String viewType, boolean isDualListUsed)
	{
		super(context, 0);
		m_myEmpID = context.getUser().getEmployeeID();
		m_isPageEnabled = (m_myEmpID != null);
		m_viewType = (viewType);
		m_formAction = formAction;
		ScheduleViewUtil.cacheFormAction(context, formAction);
		// Flags must be set before the legend below is created, because m_bLegendButton decides
		// it.
		initFlags(viewType);
		// Placeholder range until initDateRange replaces it in loadData.
		m_timeRange = new TimeRange(new Date(), new Date());
		m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
		m_bbm_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		m_noShiftLabel = i18n(m_bundle, "SV_NO_SHIFT");
		addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
		setJSMediator(FsJavaScriptFileID.MEDIATOR_SCHEDULE_VIEW);

		m_dateRangePicker = new DateRangePickerPC(context, DATE_RANGE_FN);
		m_dateRangePicker.setIsAllDateButtonsEnabled(true);

		m_myOrganization = ScheduleViewMH.getOrganizationForEmp(m_context, m_myEmpID);
		int firstDayOfWeek = ScheduleViewMH.getWeekStartDayForEmp(m_context, m_myEmpID, m_myOrganization);
		m_dateRangePicker.setFirstDayOfWeek(firstDayOfWeek);

		addChildComponent(m_dateRangePicker);
		if (m_bLegendButton) {
			m_legendPC = new DialogLegendPC(context, m_toolbar);
			addChildComponent(m_legendPC);
		}

		if (isDualListUsed) {
			m_dualList = new DualListPC(context);
			addChildComponent(m_dualList);
			m_dualList.getRightListPC().setHasRowHeaders(false);
		}
		m_list.setIsZebra(true);
	}

	public boolean isGraphView() {
		return m_viewType.equals(VIEW_TYPE_GROUP_GRAPH)
				|| m_viewType.equals(VIEW_TYPE_MY_GRAPH);
	}

	protected static OrganizationConfigManager getOrgConfigManager()
		throws BbmCreateException
	{
		return m_rmManagerFactory.getOrganizationConfigManager();
	}

	public static OrganizationSetting getOrgSetting(ID orgID)
		throws RemoteException, BbmFinderException, BbmCreateException
	{
		return getOrgConfigManager().getConfiguration(orgID);
	}

	protected void readNetStaffingSettingsForUserAndOrg() throws Exception
	{
		if(m_myOrganization != null)
		{
			m_orgSetting = getOrgSetting(m_myOrganization.getID());
			m_allowNewShifts = m_orgSetting.getEnableCustomShiftRequests();
			m_allowShiftChanges = m_orgSetting.getAllowShiftChangeRequests();
			m_csReqEnabled = m_allowNewShifts || m_allowShiftChanges;

			// Agents use the agent time-off workflow, and the embedded manager view uses the
			// manager one.
			m_vtoReqEnabled = m_isFullPageMode ? m_orgSetting.getAgentTimeOffWorkflowActive() : m_orgSetting.getManagerTimeOffWorkflowActive();

			// Net staffing ribbons only show if request types are enabled (custom shift and/or
			// timeoffs) and NetStaffing RP parameter is set to TRUE.
			m_isNetStaffingRibbonEnabled = (m_csReqEnabled || m_vtoReqEnabled) && ScheduleViewMH.getShowNetStaffing(m_context);
			m_isNetStaffingHalfHeight = ScheduleViewMH.getNetStaffingHalfHeight(m_context);
			// We're stripping the hash off the colors because the rest of the
			// system likes to add '#'s to the beginning of them
			m_netStaffingShortageColor = removeHash(ScheduleViewMH.getNetStaffingShortageColor(m_context));
			m_netStaffingSurplusColor = removeHash(ScheduleViewMH.getNetStaffingSurplusColor(m_context));
			m_netStaffingNeutralColor = removeHash(ScheduleViewMH.getNetStaffingNeutralColor(m_context));
			m_netStaffingCellSelectionColor = ScheduleViewMH.getNetStaffingCellSelectionColor(m_context);
			addJSVariableAsString("CELL_SELECT_COLOR", m_netStaffingCellSelectionColor);
			addJSVariableAsString("INVALID_SELECTION", i18n(m_bundle, "NET_STAFFING_INVALID_SELECTION"));

			m_isCSEnabled = ScheduleViewMH.getCanCreateCustomShiftRequest(m_context, !m_isFullPageMode);
			m_isTOEnabled = ScheduleViewMH.getCanCreateTimeOffRequest(m_context, !m_isFullPageMode);
			addJSVariable("isCSEnabled", m_isCSEnabled + "");
			addJSVariable("isTOEnabled", m_isTOEnabled + "");
		}
	}

	protected boolean isVTOActivityRequestable()
		throws Exception
	{
		Activity vtoAct = ActivityModelHandler.getActivityByID(m_context,
				Activity.ACTIVITY_VOLUNTARY_TIMEOFF);
		return vtoAct.isRequestable();
	}


	/**
	 * Removes one leading '#'. Null and unprefixed values pass through unchanged.
	 */
	private String removeHash(String color)
	{
		if(color != null && color.startsWith("#"))
			color = color.substring(1);

		return color;
	}

	/****
	* Called right before the page is displayed; does nothing if already initialized for display.
	****/
	@Override
	public void initForDisplay() {
		// Guards against adding the swap menu and popup arguments twice.
		if (m_isInitializedForDisplay)
			return;

		super.initForDisplay();
		initNewSwapMenu();
		initShiftSwapPopupWindowArgs();
	}

	/*********
	* Registers the popup arguments for the shift swap posting and request forms.
	**********/
	protected void initShiftSwapPopupWindowArgs() {
		// Popup argument strings list the request parameters passed, then width, height and
		// centring; the button names in createShiftSwapMenu must match these action keys.
		addPopupArgs("POPUP_SWAPBOARD_POSTING_FORM_ACTION",
				"swapboard_posting_form", null,
				"postingID,shiftType,shiftDate",
				"550,400,ctr,ctr", true, 1);
		addPopupArgs("POPUP_SHIFTSWAP_REQUEST_FORM_ACTION",
				"shiftswap_request_form", null,
				"postingID,shiftType,requestDate1,requestDate2",
				"560,510,ctr,ctr", true, 1);
	}

	protected void initNewSwapMenu() {
		m_newSwapMenuPC = createShiftSwapMenu(m_context, m_toolbar, "NEW_SWAP_MENU");
		addChildComponent(m_newSwapMenuPC);
	}

	private DialogToolbarMenuPC createShiftSwapMenu(RequestContext context,
										   ToolbarPC toolbar,
										   String name) {
		DialogToolbarMenuPC newSwapMenuPC = new DialogToolbarMenuPC(context, toolbar);
		newSwapMenuPC.setName(name);
		Localizer localizer = context.getLocalizer();
		ResourceBundle bundle = localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
		String title = localizer.i18n(bundle, "REQUEST_TYPE_SHIFT_SWAP");
		newSwapMenuPC.setHeader(title);
		newSwapMenuPC.addPopupWindowButton("POPUP_SWAPBOARD_POSTING_FORM_ACTION",
				localizer.i18n(bundle, "CREATE_NEW_POSTING"), true);
		newSwapMenuPC.addPopupWindowButton("POPUP_SHIFTSWAP_REQUEST_FORM_ACTION",
				localizer.i18n(bundle, "CREATE_NEW_REQUEST"), true);

		return newSwapMenuPC;
	}

	private DialogToolbarMenuPC createNetStaffingDisambiguationMenu(RequestContext context,
										   ToolbarPC toolbar,
										   String name) {
		DialogToolbarMenuPC menuPC = new DialogToolbarMenuPC(context, toolbar);
		menuPC.setName(name);
		Localizer localizer = context.getLocalizer();
		ResourceBundle bundle = localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
		String title = localizer.i18n(bundle, "REQUEST_TYPE_LABEL");
		menuPC.setHeader(title);
		// These action keys must match the ones registered in initNetStaffingPopupWindowArgs, or
		// the menu buttons open nothing.
		menuPC.addPopupWindowButton("POPUP_CUSTSHIFT_REQUEST_FORM_ACTION",
				localizer.i18n(bundle, "REQUEST_TYPE_CUSTOM_SHIFT"), true);
		menuPC.addPopupWindowButton("POPUP_TIMEOFF_REQUEST_FORM_ACTION",
				localizer.i18n(bundle, "REQUEST_TYPE_VTO"), true);

		return menuPC;
	}

	protected void initNetStaffingPopupWindowArgs() {
		addPopupArgs("POPUP_TIMEOFF_REQUEST_FORM_ACTION",
				"timeoff_request_form", null,
				"requestedFor,pageMode,ribbonStartDate,ribbonEndDate,isFromNetStaffingRibbon",
				"800,655,ctr,ctr", true, 1);
		addPopupArgs("POPUP_CUSTSHIFT_REQUEST_FORM_ACTION",
				"custshift_request_form", null,
				"requestedFor,pageMode,ribbonStartDate,ribbonEndDate,reloadAction",
				"750,655,ctr,ctr", true, 1);
	}

	protected void initNetStaffingDisambiguationMenu() {
		m_netStaffingDisambiguationMenuPC = createNetStaffingDisambiguationMenu(m_context, m_toolbar, "NET_STAFFING_DISAMBIGUATION");
		addChildComponent(m_netStaffingDisambiguationMenuPC);
	}

	/**
	 * Group variants enable the group selector and pagination. All group variants except multi get
	 * a date selector, only graph views get a legend, and print is always off here.
	 */
	private void initFlags(String viewType) {
		m_bGroupView = (viewType.equals(VIEW_TYPE_GROUP_GRAPH)
							|| viewType.equals(VIEW_TYPE_GROUP_MULTI)
							|| viewType.equals(VIEW_TYPE_GROUP_PRINT)
							|| viewType.equals(VIEW_TYPE_GROUP_TEXT));
		m_bGroupSelector = m_bGroupView;
		m_bPagination = m_bGroupView;
		m_bDateSelector = (m_bGroupView && !viewType.equals(VIEW_TYPE_GROUP_MULTI));
		m_bLegendButton = (viewType.equals(VIEW_TYPE_GROUP_GRAPH)
							  || viewType.equals(VIEW_TYPE_MY_GRAPH));
		m_bPrintButton = false;
	}

	@Override
	protected void initializeModel() {
		if (m_isInitialized)
			return;

		// Type 0 is the full-page (agent) mode. It must be set before super.initializeModel,
		// because the net staffing settings and the requestedFor/pageMode attributes branch on it.
		m_isFullPageMode = (0 == getPageModelType());
		super.initializeModel();
	}

	/****
	 * Calls initDateRange() and loadAndInitData().
	 * @see com.fenlevo.web.uif.pagemodel.WorkpaneListPM#loadData()
	 */
	@Override
	protected void loadData() throws Exception {
		// Users without an employee ID get a message instead of data; the constructor also marks
		// the page disabled for them.
		if (m_myEmpID != null) {
			initDateRange();
			loadAndInitData();
		}
		else
			addPageMessage(0, "SCREEN_DISABLED_FOR_NON_EMP",
						   "com.fenlevo.web.uif.l10n.UIFWebBundle");
	}

	/**
	 * Widens the stored range to whole days in the current viewing zone. A zone change between
	 * requests then still yields midnight-to-end-of-day bounds. The widened range is stored back.
	 */
	protected void refreshTimeRangeFromSession() {
		m_timeRange = (TimeRange) m_context.getAttribute(2,
														 "UserScheduleViewPeriod");
		if (m_timeRange != null) {
			Date startDate = m_timeRange.getStartDate();
			Date endDate = m_timeRange.getEndDate();
			TimeZone tz = m_context.getViewingTimeZone();
			TimeRange startRange = DateTimeUtil.makeDayRange(startDate, tz);
			TimeRange endRange = DateTimeUtil.makeDayRange(endDate, tz);
			m_timeRange.setStartDate(startRange.getStartDate());
			m_timeRange.setEndDate(endRange.getEndDate());
			m_context.setAttribute(2, "UserScheduleViewPeriod", m_timeRange);
		}
	}

	protected void initDateRange() throws RemoteException, BbmException {
		// find out if the user pressed GO in the DateRange Selector
		Date fromDate = m_dateRangePicker.getStartDatePickerPC().getDate();
		Date toDate = m_dateRangePicker.getEndDatePickerPC().getDate();
		
		// The configured limit is in days and only shortens the range. Example: limit 7 from
		// midnight of day 1 with a later end caps the end at 23:59:59 of day 7, keeping the
		// inclusive end convention of m_timeRange.
		if (fromDate != null && toDate != null) {
			try {
				// Page model type 0 is the full-page (my group) view; every other type uses the
				// people limit key.
				String configKey = (0 == getPageModelType())
						? "obritix/Schedule/MyGroup/dateRangeLimit"
						: "obritix/Schedule/People/dateRangeLimit";

				String limit = BbmManagerFactory.getDBConfigManager()
							.getValue(configKey);

				if (limit != null) {
					// A non-numeric limit throws and is caught below, leaving the picked range as
					// is.
					int dateRangeLimit = Integer.parseInt(limit);

					Calendar cal = Calendar.getInstance();
					cal.setTime(fromDate);
					cal.add(Calendar.DATE, dateRangeLimit);

					if (cal.getTime().before(toDate)) {
						cal.add(Calendar.SECOND, -1);
						toDate = cal.getTime();
					}
				}

			} catch (Exception e) {
				// if the limit lookup fails, keep the selected range
				e.printStackTrace();
			}
		}
		// An inverted range is collapsed to the end day rather than rejected, and a warning is
		// shown.
		if (fromDate != null && toDate != null && fromDate.after(toDate)) {
			addPageMessage(2, "SV_WARN_START_AFTER_END",
					"com.obritix.web.fs.l10n.FsWebBundle");
			fromDate = toDate;
		}

		if (fromDate != null && toDate != null) {
			m_timeRange = new TimeRange(fromDate, toDate);
		} else {
			// this run is coming from a page re-load
			refreshTimeRangeFromSession();

			if (m_timeRange == null) {
				// nothing in the session yet, so default to this week
				m_timeRange = getThisWeekTimeRange();
			}
		}
		
		// Set it back to the session
		m_context.setAttribute(2, "UserScheduleViewPeriod", m_timeRange);
	}

	public TimeRange getThisWeekTimeRange() throws RemoteException, BbmException {
		HashMap theData = new HashMap();
		theData.put("VIEW_TYPE_KEY", m_viewType);
		ScheduleViewMH.putUserOrgID(m_context, theData);

		// find Start and End for "this week"
		Calendar startCal = ScheduleViewMH.getThisWeekStart(m_context, theData);
		Calendar endCal = ScheduleViewMH.getThisWeekEnd(m_context, startCal);

		return new TimeRange(startCal.getTime(), endCal.getTime());
	}

	protected void initToolbar() {
		if (m_bPrintButton) {
			m_toolbar.addToolbarElement(new ToolbarTextButton(m_toolbar,
															  "SCHEDULE_PRINT",
															  i18n(m_bundle, "PRINT"),
															  2));
		}
		if (m_bLegendButton) {
			// m_legendPC is only created when m_bLegendButton is set, so the flag guards the
			// dereference.
			m_toolbar.addToolbarElement(m_legendPC.getLegendButton());
		}

		m_toolbar.addSubmitTextButton("REFRESH_ACTION", i18n(m_bundle, "REFRESH"), true);
	}

	@Override
	protected abstract void initContentTitle();

	protected abstract Collection getViewSelectorOptions();

	/****
	 * Subclasses should override this method if there is more data to init
	 * that isn't exactly header-specific.
	 */
	protected void initHeader() {}

	/****
	 * This method is for subclasses to override, to intialize the SelectableItems on the page.
	 */
	protected void initSelectableItems() {}

	/****
	 * Implemented by subclasses to load the data for the page.
	 */
	protected abstract void loadAndInitData();

	/**
	 * Returns the current view type
	 */
	public static String getViewType(RequestContext context)
	{
		return context.getRequest().getParameter(VIEW_TYPE_FN);
	}

	protected String makeViewSelector() {
		Collection options = getViewSelectorOptions();
		String onChange =
			"this.form.action = this.value;" + getDropDownRefreshJS();
		String label = i18n(m_common_bundle,"VIEW");

		return makeSelector(VIEW_TYPE_FN, label, m_formAction, onChange, options);
	}

	protected String getDropDownRefreshJS(){
		return "pageMediator.refreshPageIgnoringChanges(true);";
	}

	protected String makeSelector(String fn, String label, String selected,
								   String onChange, Collection options) {
		StringBuffer sb = new StringBuffer(200);
		String[] selectedValue = {selected};
		String width = null;
		boolean useDefaultOnChange = false;
		boolean isMultiple = false;
		String sDD = HtmlUtil.makeSelectInput(fn, "0", selectedValue,
				onChange, options, width, useDefaultOnChange, isMultiple);
		label = HtmlUtil.createLabel(label, fn);
		sb.append(ContentTitlePC.formatLabel(label)).append(sDD);
		return (sb.toString());
	}

	/****
	 * Fill out the "Legend" values.
	 ****/
	protected void initLegend(HashMap theData) {
		if (m_bLegendButton) {
			m_legendPC.setHeader(i18n(m_bundle, "GRAPH_SCHEDULE_LEGEND_PAGETITLE"));
			addOvertimeLegendItem(theData);
			addNetStaffingLegendItems(theData);
			ArrayList legendData = (ArrayList) theData.get("LEGEND_ITEMS_KEY");
			m_legendPC.setItems(legendData);
		}
	}

	/**
	 * Adds the overtime legend entry once, at most, and only if some schedule item is overtime.
	 * Items must be SimpleEvents.
	 */
	private void addOvertimeLegendItem(HashMap theData) {
		// Only add the overtime item to the legend
		// if we actually have some shifts that have OT.
		// Get out all schedule items.
		Collection theScheduleItems = ScheduleViewMH.getAllScheduleItemsFromMap(theData);
		if (theScheduleItems != null && theScheduleItems.size() > 0) {
			ArrayList legendData = (ArrayList) theData.get("LEGEND_ITEMS_KEY");
			Iterator it = theScheduleItems.iterator();
			while (it.hasNext()) {
				SimpleEvent anEvent = (SimpleEvent) it.next();
				if (anEvent.isOvertime()) {
					// this means there's at least 1 overtime item in the schedule.
					// Add the list item, then get out of here.
					legendData.add(new StringsPair(FsImageFileID.OT_PATTERN,
							i18n(m_bundle, "SP_OVERTIME")));
					return;
				}
			}
		}
	}

	protected void addNetStaffingLegendItems(HashMap theData) {
		ArrayList legendData = (ArrayList) theData.get("LEGEND_ITEMS_KEY");

		if(m_hasNetStaffingShortageData)
			legendData.add(new StringsPair(m_netStaffingShortageColor, i18n(m_bundle, "STAFFING_SHORTAGE")));
		if(m_hasNetStaffingSurplusData)
			legendData.add(new StringsPair(m_netStaffingSurplusColor, i18n(m_bundle, "STAFFING_SURPLUS")));
		if(m_hasNetStaffingNeutralData)
			legendData.add(new StringsPair(m_netStaffingNeutralColor, i18n(m_bundle, "STAFFING_NEUTRAL")));
	}


	@Override
	public boolean extractParameters(HttpServletRequest request) {
		boolean isSuccess = super.extractParameters(request);

		String strViewDate = request.getParameter(VIEW_DATE_FN);
		if (!StringUtil.isEmpty(strViewDate)) {
			try {
				long timeValue = Long.parseLong(strViewDate);
				// viewDate is a millisecond timestamp. It selects the single day for the group
				// graph, which later reads m_dayRange. A bad value only adds a page message and
				// leaves m_dayRange unchanged.
				m_dayRange = DateTimeUtil.makeDayRange(new Date(timeValue), m_context.getViewingTimeZone());

				m_context.setAttribute(2, "UserScheduleViewDay", m_dayRange);
			} catch(Exception ex) {
				log.l7dError("UNABLE_TO_LOAD_DATA", ex);

				addPageMessage(3, "EXTRACT_PARAM_FAILED", "com.fenlevo.web.uif.l10n.UIFWebBundle");
			}
		}
		return isSuccess;
	}

	public SelectableItems getSelectableItems() {
		PageComponent component = null;
		if (m_dualList != null) {
			initDualListForDisplay();
			component = m_dualList;
		}
		else if (m_list != null)
			component = m_list;

		// Returns null when neither list exists; a dual list is prepared for display before being
		// returned.
		return (SelectableItems) component;
	}

	protected Date getFromDate() {
		return m_timeRange.getStartDate();
	}

	protected Date getToDate() {
		return m_timeRange.getEndDate();
	}

	protected void setFromDate(Date fromDate) {
		m_timeRange.setStartDate(fromDate);
	}

	protected void setToDate(Date toDate) {
		m_timeRange.setEndDate(toDate);
	}

	public String getViewType() {
		return m_viewType;
	}

	public String getFormAction() {
		return m_formAction;
	}

	/**
	 * Return whether or not to display unavailable events.
	 */
	protected boolean showUnavailable(HashMap theData) {
		return getBooleanFromMap(theData, "SHOW_UNAVAILABLE_KEY");
	}

	protected boolean showTimeoff(HashMap theData) {
		return getBooleanFromMap(theData, "SHOW_TIMEOFF_KEY");
	}

	protected boolean isSwapEnabled(HashMap theData) throws Exception {
		boolean hasRightsReadOrWriteSwapBoard = getBooleanFromMap(theData, "SWAP_FLAG_KEY");
		boolean isEnableSwapFromOrgSetting = false;
		if(m_myOrganization != null)
			isEnableSwapFromOrgSetting = getOrgSetting(m_myOrganization.getID()).getEnableShiftSwap();

		return hasRightsReadOrWriteSwapBoard && isEnableSwapFromOrgSetting;
	}

	/**
	 * Map has the getxxx methods put Boolean value. Need to first get the
	 * object, then don't barf if it's null.
	 */
	public static boolean getBooleanFromMap(Map theData, String key) {
		// Downstream code counts on this having a non-null value. So make sure
		// it does.
		Object obj = theData.get(key);
		boolean bVal = false;
		if (obj != null) {
			bVal = ((Boolean) obj).booleanValue();
		}

		return bVal;
	}

	/****
	* Get the range of hours in a day for which SchedItems are displayed
	* for the given collection of schedule events. This is so we can
	* calculate graph columns.
	* For group views the schedule is a collection of per-person collections.
	* Returns an array with 2 values: the first one is the first shown
	* hour, and the second one is the last shown hour. Note both values
	* are inclusive. Valid values are [0..23].
	****/
	protected int[] calculateShownHours(Collection schedule, HOOAssignment hoos, boolean bShowUnavailable,
			TimeRange scheduleRange) {
		// calculate the min and max for both the collection of events and hoos, then
		// combine them together so we hide the HOO periods that have no events.
		int[] hooHoursRange = getMinMaxHooHours(hoos);
		
		// When we have Net Staffing ribbons, only the HOO range is used
		if(m_isNetStaffingRibbonEnabled)
			return hooHoursRange;
		
		// Group schedules are collections of per-person collections and are flattened first.
		Collection scheduleEvents = m_bGroupView ? makeSingleEventsCollectionForGroup(schedule)
				: schedule;
		int[] eventHoursRange = getMinMaxEventHours(scheduleEvents, bShowUnavailable, scheduleRange);
		return combineMinMaxHours(eventHoursRange, hooHoursRange);
	}

	/****
	* This just takes the schedule of event, which is actually a collection of collections
	* (as received from a GroupSchedule), and makes a new big collection of all the events
	* in all the subcollections.
	****/
	protected Collection makeSingleEventsCollectionForGroup(Collection schedule) {
		if (schedule == null)
			return schedule;

		ArrayList scheduleEvents = new ArrayList();
		Iterator i = schedule.iterator();
		while(i.hasNext()) {
			Collection personSchedule = (Collection) i.next();
			if (personSchedule != null) {
				Iterator j = personSchedule.iterator();
				while(j.hasNext()) {
					scheduleEvents.add(j.next());
				}
			}
		}
		return scheduleEvents;
	}

	/****
	* Return the earliest and latest hour in which any shown event occurs within
	* the schedule range. Events spanning midnight can widen the range to 0 or 23.
	****/
	protected int[] getMinMaxEventHours(Collection schedule, boolean bShowUnavailable, TimeRange scheduleRange) {
		return getMinMaxEventHours(schedule, bShowUnavailable, scheduleRange, false);
	}

	/****
		* Allows excluding TIMEOFF activities from the calculation.
		****/
	protected int[] getMinMaxEventHours(Collection schedule,
			boolean bShowUnavailable, TimeRange scheduleRange, boolean bSkipTimeOffEvents) {
		// Starting with min 23 and max 0 means "nothing seen". If no event qualifies, min stays
		// above max and getHoursArray widens the result to the whole day.
		int minHour = 23;
		int maxHour = 0;
		TimeZone tz = m_context.getViewingTimeZone();

		if (schedule != null && schedule.size() > 0) {
			Iterator i = schedule.iterator();
			while(i.hasNext()) {
				Event event = (Event) i.next();
				if (event == null)
					continue;
				if (!bShowUnavailable && event.getEventType() == Event.EVENT_TYPE_UNAVAILABILITY)
					continue;
				if (bSkipTimeOffEvents && event.getEventType() == Event.EVENT_TYPE_TIME_OFF)
					continue;

				Calendar eventStartCal = Calendar.getInstance(tz, m_locale);
				eventStartCal.setTime(event.getStartTime());
				Calendar eventEndCal = Calendar.getInstance(tz, m_locale);
				eventEndCal.setTime(event.getEndTime());

				int eventStartHour = eventStartCal.get(Calendar.HOUR_OF_DAY);
				int eventEndHour = eventEndCal.get(Calendar.HOUR_OF_DAY);
				TimeRange eventRange = new TimeRange(event.getStartTime(), event.getEndTime());
				int overlapCode = eventRange.getRelativeLocationTo(scheduleRange);
				// Events crossing midnight in the viewing zone cannot be bounded by their own
				// hours. They widen the range to the day edge on whichever side they cross.
				if(eventStartCal.get(Calendar.DATE) != eventEndCal.get(Calendar.DATE))
				{
					// Overlap codes 4, 0 and 3 are treated as covering the schedule range, so the
					// full day is shown and scanning stops early.
					if (overlapCode == 4
							|| overlapCode == 0
							|| overlapCode == 3)
					{
						minHour = 0;
						maxHour = 23;
						break;
					}
					// event starts before the schedule range
					else if (overlapCode == -2)
					{
						minHour = 0;
						if (eventEndHour > maxHour)
							maxHour = eventEndHour;
					}
					// event ends after the schedule range
					else if (overlapCode == 2)
					{
						maxHour = 23;
						if(eventStartHour < minHour)
							minHour = eventStartHour;
					}
				}
				else
				{
					// Codes -1 and 1 mean the event lies wholly before or after the range and is
					// ignored.
					if(overlapCode != -1
							&& overlapCode != 1)
					{
						if (eventStartHour < minHour) {
							minHour = eventStartHour;
						}
						if (eventEndHour > maxHour) {
							maxHour = eventEndHour;
						}
					}
				}
			}
		}
		else {
			// With no events, min 1 and max 0 are inverted, so getHoursArray returns 0..23.
			// combineMinMaxHours then intersects that with the hours of operation.
			minHour = 1;
		}

		//adjust the max hour if its the day we fall back on.
		maxHour = adjustMaxHoursForDSTTransition(minHour, maxHour, tz);

		return getHoursArray(minHour, maxHour);
	}

	/**
	 * Returns {min, max} when ordered, otherwise the full day {0, 23}. That makes an inverted pair
	 * the "no data" signal.
	 */
	protected int[] getHoursArray(int minHour, int maxHour) {
		int[] hours = { 0, 23 };
		if (minHour <= maxHour) {
			hours[0] = minHour;
			hours[1] = maxHour;
		}
		return hours;
	}

	/****
	* Scan through the hoos for each day of the view period and return the
	* earliest opening hour and the latest closing hour.
	****/
	private int[] getMinMaxHooHours(HOOAssignment hoo) {
		int minHoo = 23;
		int maxHoo = 0;
		
		TimeZone tz = m_context.getViewingTimeZone();
		CalendarRange aDay = DateTimeUtil.makeDayRange(m_timeRange.getStartDate(), tz);
		boolean dstAdjustment = false;
		while(!aDay.isAfter(m_timeRange)) {
			int[] minMaxHoo = getDayMinMaxHoo(aDay, hoo);
			if (minMaxHoo[0] < minHoo) {
				minHoo = minMaxHoo[0];
			}
			if (minMaxHoo[1] > maxHoo) {
				maxHoo = minMaxHoo[1];
			}
			dstAdjustment = ScheduleViewUtil.nextDay(aDay, dstAdjustment);
		}

		//adjust the max hour if its the day we fall back on.
		maxHoo = adjustMaxHoursForDSTTransition(minHoo, maxHoo, tz);
		return getHoursArray(minHoo, maxHoo);
	}

	/**
	 * If the shown hours span the transition out of DST, add one more hour to the end.
	 */
	private int adjustMaxHoursForDSTTransition(int min, int max, TimeZone tz)
	{
		Calendar startCal = (getViewType().equals(VIEW_TYPE_GROUP_GRAPH))? m_dayRange.getStartCalendar(tz, m_locale)
				: findDSTTransitionDay(tz);

		startCal.set(Calendar.HOUR_OF_DAY, min);
		boolean startInDST = tz.inDaylightTime(startCal.getTime());

		startCal.set(Calendar.HOUR_OF_DAY, max);
		boolean endInDST = tz.inDaylightTime(startCal.getTime());

		if(startInDST && !endInDST)
			return ++max;

		return max;
	}

	private int[] getDayMinMaxHoo(CalendarRange aDay, HOOAssignment hoo) {
		int minHoo = 23;
		int maxHoo = 0;
		if (hoo != null) {
			// Both the start and end weekday of the day range are checked, since a range shifted
			// by DST can end on the following weekday.
			int startDayOfWeek = aDay.getStartCalendar().get(Calendar.DAY_OF_WEEK);
			minHoo = adjustMinHoo(minHoo, hoo, startDayOfWeek);
			maxHoo = adjustMaxHoo(maxHoo, hoo, startDayOfWeek);

			int endDayOfWeek = aDay.getEndCalendar().get(Calendar.DAY_OF_WEEK);
			minHoo = adjustMinHoo(minHoo, hoo, endDayOfWeek);
			maxHoo = adjustMaxHoo(maxHoo, hoo, endDayOfWeek);
		}
		return getHoursArray(minHoo, maxHoo);
	}

	/**
	 * Hours of operation are given in minutes from midnight; integer division truncates to the
	 * hour. Example: an opening at 510 gives hour 8, and a closing at 1050 gives hour 17, so a
	 * closing at 17:30 shows only through the 17:00 column.
	 */
	private int adjustMinHoo(int minHoo, HOOAssignment hoo, int weekDay) {
		Integer iTmp = new Integer(weekDay);
		short tmp = iTmp.shortValue();
		short hooOpenMinute = hoo.getDayOpen(tmp);
		int hooOpenHour = hooOpenMinute / 60;
		return (hooOpenHour < minHoo) ? hooOpenHour : minHoo;
	}

	private int adjustMaxHoo(int maxHoo, HOOAssignment hoo, int weekDay) {
		Integer iTmp = new Integer(weekDay);
		short tmp = iTmp.shortValue();
		short hooCloseMinute = hoo.getDayClose(tmp);
		int hooCloseHour = hooCloseMinute / 60;
		return (hooCloseHour > maxHoo) ? hooCloseHour : maxHoo;
	}

	/****
	* Removes HOO rows for hours where there are no events. The
	* combination is done in 2 steps, because the meaning of
	* 0,0 in the eventHoursRange is totally unlike the meaning
	* of 0,0 in the hoo range.
	****/
	private int[] combineMinMaxHours(int[] eventHoursRange, int[] hooHoursRange) {
		int minHour = 0;
		int maxHour = 0;
		// 0,0 from the hoo array means the hours range was totally uninitialized.
		if (hooHoursRange[0] == 0 && hooHoursRange[1] == 0 && eventHoursRange[0] == 0) {
			minHour = eventHoursRange[0];
			maxHour = eventHoursRange[1];
		}
		else {
			minHour = Math.max(eventHoursRange[0], hooHoursRange[0]);
			maxHour = Math.min(eventHoursRange[1], hooHoursRange[1]);
		}

		return getHoursArray(minHour, maxHour);
	}

	/**
	 * Check whether the data has a non-null, non-empty published
	 * periods list, and if not, raise a page message.
	 *
	 * This method adds a page message AND returns a boolean value for "is it
	 * OK?".
	 */
	protected boolean messageIfNotPublished(Map theData) {
		boolean havePublished = isPublished(theData);

		if (!havePublished) {
			addPageMessage(0,
					"MSG_SV_NONE_PUBLISHED",
					"com.obritix.web.fs.l10n.FsWebBundle");
		}
		return havePublished;
	}

	/**
	 * True as soon as one entry is a non-null non-collection or a non-empty collection. A missing,
	 * empty or all-empty/null list means nothing is published.
	 */
	public static boolean isPublished(Map theData) {
		boolean havePublished = false; // until proven otherwise
		Collection publishedPeriods = (Collection) theData.get("PUB_PERIODS_KEY");
		if (publishedPeriods == null || publishedPeriods.isEmpty()) {
			return havePublished;
		}
		Iterator i = publishedPeriods.iterator();
		while (i.hasNext()) {
			Object obj = i.next();
			if (obj != null) {
				if (!(obj instanceof Collection)) {
					// found a non-null non-Collection object, so must be OK
					havePublished = true;
					break;
				} else if (!((Collection) obj).isEmpty()) {
					// found a non-empty Collection, so must be OK
					havePublished = true;
					break;
				}
			}
		}
		return havePublished;
	}

	public String addTooltip(String html, String tooltip) {
		if (tooltip != null) {
			return "<span title=\"" + tooltip + "\">" + html + "</span>";
		}
		else {
			return "<span>" + html + "</span>";
		}
	}

	protected String makeSwappableLink(boolean bSwapEnabled,
			boolean isMyRow, boolean isTimeOff,
			CalendarRange aDay, Collection<ShiftSwapPosting> postings,
			ScheduleViewShiftDisplayInfo shiftDisplayInfo,  ID employeeId) {
		if (shiftDisplayInfo == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(512);
		sb.append(shiftDisplayInfo.getPreviousDayIcon());
		// Only days after the current time can be swapped (relative location -1 means now is
		// before the day), and only on the viewer's own row.
		boolean isSwappable =  bSwapEnabled && (aDay.getRelativeLocation(new Date()) == -1);
		if (isSwappable && isMyRow) {
			String shiftType = (isTimeOff) ? "time-off" : "shift";
			String dateStr = getDatePickerDateDsp(aDay.getStartDate());
			String onClickJS = "pageMediator.handleSwap('" + shiftType + "', '" + dateStr + "');";
			String swapLabel = i18n(m_bundle, "SV_SWAP_MY_SHIFT_LABEL") + " " + shiftDisplayInfo.getShiftString();
			sb.append(
				HtmlLinkUtil.createActiveLink(
					"#",
					shiftDisplayInfo.getShiftString(),
					swapLabel,
					swapLabel,
					null,
					onClickJS));
		} else {
			sb.append(shiftDisplayInfo.getShiftString());
		}
		if (!StringUtil.isEmpty(shiftDisplayInfo.getNextDayIcon())) {
			sb.append("&nbsp;");
			sb.append(shiftDisplayInfo.getNextDayIcon());
		}

		if (!StringUtil.isEmpty(shiftDisplayInfo.getPoolingActivityIcon())) {
			sb.append("&nbsp;");
			sb.append(shiftDisplayInfo.getPoolingActivityIcon());
		}
		
		if(!StringUtil.isEmpty(shiftDisplayInfo.getCalendarEventIcon()))
		{
			sb.append("&nbsp;");
			sb.append(shiftDisplayInfo.getCalendarEventIcon());
		}
		
		if(!StringUtil.isEmpty(shiftDisplayInfo.getOvertimeIcon()))
		{
			sb.append("&nbsp;");
			sb.append(shiftDisplayInfo.getOvertimeIcon());
		}
		
		if (bSwapEnabled) {
			appendPostingImg(aDay, postings, employeeId, sb, shiftDisplayInfo.getShiftString());
		}
		return sb.toString();
	}

	protected String makeSwappableLink(boolean bSwapEnabled,
			boolean isMyRow, boolean isTimeOff, CalendarRange aDay,
			Collection<ShiftSwapPosting> postings, String eventLabel,
			String tooltip, ID employeeId) {
		StringBuffer sb = new StringBuffer(512);
		boolean isSwappable =  bSwapEnabled &&
		(aDay.getRelativeLocation(new Date()) == -1);
		if (isSwappable && isMyRow) {
			String shiftType = (isTimeOff) ? "time-off" : "shift";
			String dateStr = getDatePickerDateDsp(aDay.getStartDate());
			String onClickJS = "pageMediator.handleSwap('" + shiftType + "', '" + dateStr + "');";
			sb.append(
				HtmlLinkUtil.createActiveLink(
					eventLabel,
					tooltip,
					(String) null,
					onClickJS));
		} else {
			sb.append(addTooltip(eventLabel, tooltip));
		}
		if (bSwapEnabled) {
			appendPostingImg(aDay, postings, employeeId, sb);
		}
		return sb.toString();
	}

	/**
	 * Synchronized lazy init of the shared image tag; the callers' null check skips the lock once
	 * it is built.
	 */
	private synchronized static void initPostingIMG() {
		if (POSTING_IMG == null) {
			POSTING_IMG = "<img border=\"0\" src=\"" + FsImageFileID.RED_FLAG
			+ "\" hspace=\"3\">";
		}
	}

	protected void appendPostingImg(CalendarRange aDay,
			Collection postings, ID eID, StringBuffer sb, String eventLabel) {
		// Shows one flag per live posting. A posting must belong to this employee, start within
		// the day and expire in the future. Postings without a swap item are skipped.
		if (aDay == null
				|| postings == null
				|| postings.size() <= 0) {
			return;
		}
		// Editing is offered for the viewer's own postings; others get a "swap with" link.
		boolean isMine = eID.equals(m_myEmpID);
		if (POSTING_IMG == null) {
			initPostingIMG();
		}
		Iterator it = postings.iterator();
		while (it.hasNext()) {
			ShiftSwapPosting posting = (ShiftSwapPosting) it.next();
			if (posting == null ||
					posting.getShiftSwapItem() == null ||
					!aDay.includes(posting.getStartDate()) ||
					!posting.getExpirationDate().after(new Date()) ||
					!posting.getEmployeeID().equals(eID)) {
				continue;
			}
			String postingID = posting.getID().toString();
			String onClickJS = "pageMediator.handlePosting('" + postingID + "', " + isMine + ");";
			String label = "";
			if (isMine) {
				label = i18n(m_bundle, "SV_EDIT_POSTING_LABEL") + " " + eventLabel;
			} else {
				label = i18n(m_bundle, "SV_SWAP_WITH_SHIFT_LABEL") + " " + eventLabel;
			}
			String hrefVal = "#";
			String activeLink =
				isAccessibilityComplianceMode()?
					HtmlLinkUtil.createActiveLink(
						hrefVal,
						POSTING_IMG,
						label,
						label,
						null,
						onClickJS,
						true,
						label) :
					HtmlLinkUtil.createActiveLink(
						hrefVal,
						POSTING_IMG,
						label,
						label,
						null,
						onClickJS);
			sb.append(activeLink);
		}
	}

	protected void appendPostingImg(CalendarRange aDay,
			Collection<ShiftSwapPosting> postings, ID eID, StringBuffer sb) {
		if (aDay == null
				|| postings == null
				|| postings.size() <= 0) {
			return;
		}
		boolean isMine = eID.equals(m_myEmpID);
		if (POSTING_IMG == null) {
			initPostingIMG();
		}
		Iterator<ShiftSwapPosting> it = postings.iterator();
		while (it.hasNext()) {
			ShiftSwapPosting posting = it.next();
			if (posting == null ||
					posting.getShiftSwapItem() == null ||
					!aDay.includes(posting.getStartDate()) ||
					!posting.getExpirationDate().after(new Date()) ||
					!posting.getEmployeeID().equals(eID)) {
				continue;
			}
			String postingID = posting.getID().toString();
			String onClickJS = "pageMediator.handlePosting('" + postingID + "', " + isMine + ");";
			sb.append(HtmlLinkUtil.createActiveLink(POSTING_IMG, (String)null, (String)null, onClickJS));
		}
	}

	private String getDatePickerDateDsp(Date date) {
		if (m_datePicker == null) {
			m_datePicker = new DatePickerPC(m_context, "");
		}
		m_datePicker.setDate(date);
		return m_datePicker.getDateDisplay();
	}

	protected StringsPair makeShiftString(CalendarRange aDay, Collection<ShiftAssignment> shifts,
			HashMap<ID, Activity> activities, Collection<ShiftSwapPosting> postings,
			Collection<DailyScheduleSummary> daySummaries, boolean bSwapEnabled, boolean isMy, ID empID,
			boolean bShowTimeoff, Map<ID, String> campaignNamesBySpID)
	{
		return makeShiftStringWithAccessibility(aDay, shifts, activities, postings,
				daySummaries, bSwapEnabled, isMy, empID, bShowTimeoff, campaignNamesBySpID, false);
	}

	protected StringsPair makeShiftStringWithAccessibility(CalendarRange aDay, Collection<ShiftAssignment> shifts,
			HashMap<ID, Activity> activities, Collection<ShiftSwapPosting> postings,
			Collection<DailyScheduleSummary> daySummaries, boolean bSwapEnabled, boolean isMy, ID empID,
			boolean bShowTimeoff, Map<ID, String> campaignNamesBySpID, boolean isAccessibility)
	{
		// Put out a SwappableLink for a shift, or No Shift
		StringBuilder sb = new StringBuilder();
		TimeZone tz = m_context.getViewingTimeZone();
		DailyScheduleSummary daySchedule = null;
		ScheduleViewShiftDisplayInfo shiftLabel = null;
		String tooltip = "";
		String campaignName = "";

		if(shifts != null)
		{
			// The matching summary is found by day start in the viewing zone. Unpublished, closed
			// and shown day-off days return early, before any shift lookup.
			Iterator<DailyScheduleSummary> it = daySummaries.iterator();
			while (it.hasNext()) {
				DailyScheduleSummary oneDaySchedule = it.next();

				CalendarRange daySummaryDay = oneDaySchedule.getDayRange();

				Calendar startOfDay = DateTimeUtil.getDayStart(aDay.getStartCalendar());
				if(startOfDay.getTime().equals(daySummaryDay.getStartDate()))
				{
					campaignName = ScheduleViewUtil.getCampaignName(campaignNamesBySpID, oneDaySchedule);
					campaignName = campaignName == null ? "" : campaignName;

					if (campaignName.length() > 0) {
						tooltip = verticalize(m_bundle, "FS_CAL_TITLEBAR_CAMPAIGN") + campaignName;
					}
					daySchedule = oneDaySchedule;

					if(!oneDaySchedule.isPublished()) {
						return new StringsPair(i18n(m_bundle, "SCHED_SUMMARY_UNPUBLISHED"), "");
					}

					if(oneDaySchedule.isClosed()) {
						return new StringsPair(i18n(m_bundle, "SCHED_SUMMARY_CLOSED"),
								campaignName);
					}

					// day off that may be shown: show the absent label
					if ((bShowTimeoff || isMy) && (oneDaySchedule.isDayOff())) {
						// Mark the shift label as Custom Time-off if applicable.
						String defaultAbsentString = i18n(m_bundle, "SCHED_SUMMARY_DAY_OFF");

						String absentStringOverride = ScheduleSummaryMH.getAbsentStringOverride();
						if ((absentStringOverride != null) && (absentStringOverride.equals("FS_CUSTOM_TIME_OFF"))) {
							absentStringOverride = i18n(m_bundle, "FS_CUSTOM_TIME_OFF");
						}
						String shiftLabel1 = (absentStringOverride == null) ? defaultAbsentString : absentStringOverride;
						sb.append(makeSwappableLink(bSwapEnabled, isMy, true, aDay, postings, shiftLabel1, tooltip, empID));
						return new StringsPair(sb.toString(), campaignName);
					}

					// no shift, or a hidden day off
					if ((!oneDaySchedule.hasShift()) || oneDaySchedule.isDayOff())
					{
						shiftLabel = new ScheduleViewShiftDisplayInfo("", m_noShiftLabel, "");
						sb.append(makeSwappableLink(bSwapEnabled, isMy, true, aDay, postings, shiftLabel, empID));
						return new StringsPair(sb.toString(), campaignName);
					}

					// use the day summary shift start/end for the label
					shiftLabel = getShiftDisplayInfoWithAccessibility(oneDaySchedule, m_localizer, tz, isAccessibility);
				}
			}

			boolean foundShift = false;
			for (ShiftAssignment event : shifts) {
				if (event == null) {
					continue;
				}

				TimeRange eventRange = new TimeRange(event.getStartTime(), event.getEndTime());
				int overlapType = aDay.getRelativeLocationTo(eventRange);
				// Only the first shift that overlaps the day with codes 3, 0 or -2 is shown, which
				// includes one started on the previous day. If no summary matched, its label stays
				// null and makeSwappableLink renders nothing for it.
				if (    (overlapType == 3)
						|| (overlapType == 0)
						|| (overlapType == -2)
					) {
					foundShift = true;
					Activity activity = activities.get(event.getActivityID());
					sb.append(addTooltip(isAccessibility ?
									ShiftUtil.makeFocusableActivityBox(activity, m_localizer)
									: ShiftUtil.makeActivityBox(activity), isAccessibility ? null : tooltip))
					  .append(" ")
					  .append(makeSwappableLink(bSwapEnabled, isMy, false, aDay, postings, shiftLabel, empID));
					sb.append(makeShiftOvertimeString(aDay, daySchedule, event, tz, m_localizer, true, false));
					break;
				}
			}
			if (!foundShift) {
				shiftLabel = new ScheduleViewShiftDisplayInfo("", m_noShiftLabel, "");
				sb.append(makeSwappableLink(bSwapEnabled, isMy, true, aDay, postings, shiftLabel, empID));
			}

		}
		else
		{
			// makeSwappableLink will handle the possibility that bSwapEnabled is false.
			shiftLabel = new ScheduleViewShiftDisplayInfo("", m_noShiftLabel, "");
			sb.append(makeSwappableLink(bSwapEnabled, isMy, true, aDay, postings, shiftLabel, empID));
		}
		return new StringsPair(sb.toString(), campaignName);
	}

	/**
	 * Return whether the requested empID is the same as the currently-logged-in myID.
	 */
	protected boolean isMyID(ID empID) {
		// Throws NullPointerException for users without an employee ID; such pages skip data
		// loading in loadData.
		return m_myEmpID.equals(empID);
	}

	/**
	 * @return: a string with overtime information suitable for adding to a daily
	 * schedule summary cell in schedule view. Will return an empty string
	 * if there is no overtime. String includes <br> for line break if includeHtmlMarkup is set.
	 */
	public static String makeShiftOvertimeString(CalendarRange aDayRange,
			DailyScheduleSummary daySchedule, ShiftAssignment shiftAssignment,
			TimeZone timeZone, Localizer localizer,
			boolean includeHtmlMarkup, boolean includeActivityNames) {
		StringBuffer sb = new StringBuffer();
        boolean overtimeDisplayed = false;
        TimeRange beforeExTimeRange = ScheduleViewUtil.getExtensionBeforeTimeRange(shiftAssignment);
        TimeRange afterExTimeRange = ScheduleViewUtil.getExtensionAfterTimeRange(shiftAssignment);
        
		if (beforeExTimeRange != null)
		{
			if (includeHtmlMarkup) {
				sb.append("<br>");
			}

			sb.append(localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "OVERTIME_PROMPT")).append(" ");
			String timeRangeStr = ShiftUtil.makeShiftDatesString(aDayRange, beforeExTimeRange.getStartDate(),
					beforeExTimeRange.getEndDate(), localizer, timeZone);
			if (includeActivityNames) {
				// Get out the overtime activity for this time range
				Activity activity = daySchedule.getOvertimeActivityForTimeRange(beforeExTimeRange);
				if (activity != null) {
					sb.append(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
							"SV_ACTIVITY_NAME_AND_TIME_RANGE", timeRangeStr, activity.getName()));
				}
				else {
					sb.append(timeRangeStr);
				}
			}
			else {
				sb.append(timeRangeStr);
			}

			overtimeDisplayed = true;
		}

		if (afterExTimeRange != null)
		{
			// Before and after extensions share one overtime prompt, joined by a comma.
			if (overtimeDisplayed) {
				sb.append(", ");
			}
			else {
				if (includeHtmlMarkup) {
					sb.append("<br>");
				}

				sb.append(localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "OVERTIME_PROMPT")).append(" ");
			}

			String timeRangeStr =
				ShiftUtil.makeShiftDatesString(aDayRange,
						afterExTimeRange.getStartDate(),
						afterExTimeRange.getEndDate(),
						localizer, timeZone);
			if (includeActivityNames) {
				// Get out the overtime activity for this time range
				Activity activity = daySchedule.getOvertimeActivityForTimeRange(afterExTimeRange);
				if (activity != null)
					sb.append(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "SV_ACTIVITY_NAME_AND_TIME_RANGE", timeRangeStr, activity.getName()));
				else
					sb.append(timeRangeStr);
			}
			else
				sb.append(timeRangeStr);
		}

		return sb.toString();
	}

	protected String makeEventsString(CalendarRange aDay, Collection<? extends Event> schedule, HashMap<ID, Activity> activities, boolean bShowUnavailable, boolean bShowTimeoff, boolean bShowNote, boolean isMy) {
		return makeEventsString(aDay, schedule, activities, bShowUnavailable, bShowTimeoff, bShowNote, isMy, true);
	}

	protected String makeEventsString(
			CalendarRange aDay, Collection<? extends Event> schedule,
			HashMap<ID, Activity> activities, boolean bShowUnavailable,
			boolean bShowTimeoff, boolean bShowNote, boolean isMy,
			boolean isShowAbsentReason) {
		return makeEventsString(aDay, schedule, activities, bShowUnavailable,
				bShowTimeoff, bShowNote, isMy, isShowAbsentReason, null);
	}

	/**
	 * Scan through the events and put together a list for a day. This may be
	 * empty, but won't be null.
	 */
	protected String makeEventsString(
			CalendarRange aDay, Collection<? extends Event> schedule,
			HashMap<ID, Activity> activities, boolean bShowUnavailable,
			boolean bShowTimeoff, boolean bShowNote, boolean isMy,
			boolean isShowAbsentReason, String additionalLabel) {
		String result = "";
		ArrayList<Event> dayEventList = selectDayEvents(aDay, schedule);

		if (dayEventList != null && !dayEventList.isEmpty()) {
			result = ShiftUtil.makeActivitiesString(aDay, dayEventList,
					bShowUnavailable, bShowTimeoff || isMy,
					bShowNote, activities, m_localizer,
					m_context.getViewingTimeZone(),
					isShowAbsentReason, additionalLabel);

		}

		return result;
	}

	/**
	 * For UI display.
	 */
	protected String makeCampaignActivityString(CalendarRange aDay,
			Collection<DailyScheduleSummary> daySummaries,
			Collection<ShiftAssignment> shifts,
			Collection<SimpleEvent> schedule, Map<ID, Activity> activities,
			Map<ID, String> campaignNamesBySpID, boolean bShowUnavailable,
			boolean bShowTimeoff) {
		ArrayList<Event> dayEvents = selectDayEvents(aDay, schedule);
		DailyScheduleSummary daySummary = selectDayScheduleSummary(aDay, daySummaries);
		return ShiftUtil.makeCampaignActivityString(aDay, daySummary, shifts,
				dayEvents, activities, campaignNamesBySpID,
				bShowUnavailable, bShowTimeoff);
	}

	/**
	 * Scan through the events and put together a list for a day. Returns null
	 * if the schedule is null or empty.
	 */
	public static ArrayList<Event> selectDayEvents(CalendarRange aDay, Collection<? extends Event> schedule) {
		if ((schedule == null) || (schedule.size() < 1)) {
			return null;
		} else {
			ArrayList<Event> daySchedule = new ArrayList<Event>();
			Iterator<? extends Event> i = schedule.iterator();
			while (i.hasNext()) {
				Event event = i.next();

				if (event != null) {
					TimeRange eventRange = new TimeRange(event.getStartTime(), event.getEndTime());
					int overlapType = aDay.getRelativeLocationTo(eventRange);
					// ignore events that lie entirely outside the day
					if ((overlapType != 1) &&
						(overlapType != -1)) {
						daySchedule.add(event);
					}
				}

			}

			return daySchedule;
		}
	}

	/**
	 * Scan through the summaries and return the one for the given day, or null.
	 */
	public static DailyScheduleSummary selectDayScheduleSummary(CalendarRange aDay,
			Collection<DailyScheduleSummary> daySummaries) {

		Iterator<DailyScheduleSummary> it = daySummaries.iterator();
		while (it.hasNext()) {
			DailyScheduleSummary oneDaySchedule = it.next();
			CalendarRange daySummaryDay = oneDaySchedule.getDayRange();

			// Matches on exact start instant; summaries built in another zone will not match.
			if(aDay.getStartDate().equals(daySummaryDay.getStartDate())) {
				return oneDaySchedule;
			}
		}

		return null;
	}

	protected DefaultMultiColumnNodeData makeLeftRowForGraph(CalendarRange aDay) {
		// each row gets the day of week.
		String strDate =
			m_localizer.formatDate(aDay.getStartCalendar().getTime(),
					m_context.getViewingTimeZone(),
					"DATE_DAYINWEEK_FORMAT");
		return makeLeftRowStringForGraph(strDate);
	}

	protected DefaultMultiColumnNodeData makeLeftRowStringForGraph(String text) {
		DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData();
		rowData.add(text,"white-space: nowrap;");
		rowData.setSelectable(false);
		return rowData;
	}

	protected DefaultMultiColumnNodeData makeRightRowForGraph(
			RequestContext context,
			StringBuffer sbJS,
			TimeRange aDay,
			int[] shownHours,
			Collection<SimpleEvent> schedule,
			HashMap<ID, Activity> activities,
			boolean bShowUnavailable,
			boolean bShowTimeoff,
			int rowIndex,
			boolean isMy,
			Collection<DailyScheduleSummary> empDaySummaries,
			Map<ID, String> campaignNamesBySpID,
			dstTransitionMode mode, int dstTransitionHour)
	{
		return makeRightRowForGraph(context, sbJS, aDay, shownHours, schedule, activities, bShowUnavailable,
				bShowTimeoff, rowIndex, isMy, empDaySummaries, campaignNamesBySpID, mode, dstTransitionHour, true);
	}

	protected DefaultMultiColumnNodeData makeRightRowForGraph(
			RequestContext context,
			StringBuffer sbJS,
			TimeRange aDay,
			int[] shownHours,
			Collection<SimpleEvent> schedule,
			HashMap<ID, Activity> activities,
			boolean bShowUnavailable,
			boolean bShowTimeoff,
			int rowIndex,
			boolean isMy,
			Collection<DailyScheduleSummary> empDaySummaries,
			Map<ID, String> campaignNamesBySpID,
			dstTransitionMode mode, int dstTransitionHour,
			boolean isShowAbsentReason)
	{
		DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData();

		TimeZone tz = context.getViewingTimeZone();
		// Grid columns are minutes. Example: shown hours 8..17 give firstShownIndex 480,
		// lastShownIndex 18 × 60 - 1 = 1079 and gridWidth 600.
		int firstShownIndex = shownHours[0] * 60;
		int lastShownIndex = (shownHours[1] + 1) * 60 - 1;
		int gridWidth = lastShownIndex - firstShownIndex + 1;

		rowData.add("&nbsp;");
		rowData.setNodeAttribute("style","line-height:0px");
		sbJS.append("\n calendarGrid.addRow(new GridRow(")
			.append(rowIndex)
			.append(",")
			.append(gridWidth)
			.append(",false));");

		// event vars for temporary storage
		int eventStartIndex , eventEndIndex
		,newEventStartIndex, newEventEndIndex;
		eventStartIndex = eventEndIndex = newEventStartIndex = newEventEndIndex = -1;

		String eventColor, eventPattern;
		eventColor = eventPattern = "";

		// need to determine what type of DST condition we have
		boolean isDayStartDST = tz.inDaylightTime(aDay.getStartDate());
		boolean isDayEndDST = tz.inDaylightTime(aDay.getEndDate());

		boolean dayIsDSTDay = (isDayStartDST != isDayEndDST);
		boolean isPeriodIncDST = tz.inDaylightTime(m_timeRange.getStartDate()) != tz.inDaylightTime(m_timeRange.getEndDate());

		Iterator<SimpleEvent> i = schedule.iterator();

		while(i.hasNext())
		{
			SimpleEvent scheduleEvent = i.next();
			if (scheduleEvent.getStartTime().after(aDay.getEndDate())
					|| scheduleEvent.getEndTime().before(aDay.getStartDate())) {
				continue;
			}
			if((scheduleEvent != null)&&
					(bShowUnavailable || scheduleEvent.getEventType() != Event.EVENT_TYPE_UNAVAILABILITY)&&
					(bShowTimeoff || isMy || scheduleEvent.getEventType() != Event.EVENT_TYPE_TIME_OFF))
			{
				TimeRange eventRange = ScheduleViewUtil.eventRange(scheduleEvent);

				// work out the minute indexes of these events
				Calendar eventStartCal = eventRange.getStartCalendar(tz, null);
				Calendar eventEndCal = eventRange.getEndCalendar(tz, null);

				eventStartIndex = makeMinuteIndex(aDay, eventStartCal, firstShownIndex, lastShownIndex,
								  mode, isDayStartDST, dstTransitionHour);
				eventEndIndex = makeMinuteIndex(aDay, eventEndCal, firstShownIndex, lastShownIndex,
								  mode, isDayStartDST, dstTransitionHour);

				// trim to space on either end
				if(eventStartIndex == -1)
					eventStartIndex = 0;

				// NEXT_DAY_INDEX or any overflow is clamped to the right edge.
				if(eventEndIndex > gridWidth)
					eventEndIndex = gridWidth;

				// Events wholly after the shown hours (start at NEXT_DAY_INDEX) or wholly before
				// them (end -1) draw nothing.
				if(eventStartIndex < (gridWidth + 1) && eventEndIndex != -1)
				{
					boolean eventStartIsDST = tz.inDaylightTime(eventStartCal.getTime());
					boolean eventEndIsDST = tz.inDaylightTime(eventEndCal.getTime());
					int dstSavings = (tz.getDSTSavings() / (60 * 1000));

					switch (mode)
					{
						// In the my-graph view a fall-back period adds an hour column. An event
						// crossing the transition is split at it, and its second half starts one
						// DST-savings later (usually 60 minutes).
						case FALLBACK:
							// if theres a DST day in this schedule, skip further processing
							if(dayIsDSTDay)
								break;

							if (isPeriodIncDST && getViewType().equals(VIEW_TYPE_MY_GRAPH))
								if(eventStartIndex < (dstTransitionHour * 60) && (eventEndIndex) >= (dstTransitionHour * 60))
								{
									// the event spans the transition hour, so split it
									// into two drawable parts
									newEventEndIndex = eventEndIndex;
									eventEndIndex = (dstTransitionHour * 60);

									newEventStartIndex = (eventEndIndex + dstSavings);
								}

							break;
						// On a spring-forward day, an event starting before and ending after the
						// transition is split. The gap between the parts equals the DST savings in
						// minutes.
						case SPRINGFORWARD:
							if(!dayIsDSTDay)
								break;

							// when you spring forward, the part after the transition is drawn separately

							if(eventEndIsDST && !eventStartIsDST)
							{
								// shelve endtime
								newEventEndIndex = eventEndIndex;

								// end the first part at the transition hour
								eventEndIndex = (dstTransitionHour * 60);

								// start time is currentevent + dstfactor
								newEventStartIndex = (eventEndIndex + dstSavings);
							}
							break;
						default:
							break;
					}

					// map activity to color
					Activity eventActivity = getEventActivity(scheduleEvent, activities);
					eventColor = eventActivity.getColor();

					if(scheduleEvent.isOvertime() && (scheduleEvent.getEventType() != Event.EVENT_TYPE_TIME_OFF))
						eventPattern = FsImageFileID.OT_PATTERN;
					else
						eventPattern = "null";

					String eventTooltip = getEventTooltip(aDay, scheduleEvent, eventActivity, eventPattern, eventRange, empDaySummaries,
							campaignNamesBySpID, tz);

					// add event object
					String nsValue = "SE";
					String nsID = "";

					// if the activity type is UNAVAILABLE or a hidden TIMEOFF, set color to blue and no string.
					if (ShiftUtil.isEventUnavailabilityType(eventActivity, scheduleEvent, bShowUnavailable)
							|| (eventActivity.isTimeoff() && !isShowAbsentReason)) {
						eventPattern = "";
						eventColor = "0000FF";
						eventTooltip = "";
					}
					sbJS.append("\n calendarGrid.rows[").append(rowIndex)
							.append("].addEvent(").append(eventStartIndex)
							.append(",").append(eventEndIndex)
							.append(",\"").append(eventColor)
							.append("\",\"").append(eventPattern)
							.append("\",\"").append(eventTooltip)
							.append("\",\"").append(rowIndex)
							.append("\",\"").append(eventRange.getStartDate().getTime())
							.append("\",\"").append(eventRange.getEndDate().getTime())
							.append("\",\"").append(nsValue)
							.append("\",\"").append(nsID)
							.append("\")");

					// we have a second drawable object
					if(newEventStartIndex != -1)
					{
						sbJS.append("\n calendarGrid.rows[").append(rowIndex)
								.append("].addEvent(").append(newEventStartIndex)
								.append(",").append(newEventEndIndex)
								.append(",\"").append(eventColor)
								.append("\",\"").append(eventPattern)
								.append("\",\"").append(eventTooltip)
								.append("\",\"").append(rowIndex)
								.append("\",\"").append(eventRange.getStartDate().getTime())
								.append("\",\"").append(eventRange.getEndDate().getTime())
								.append("\",\"").append(nsValue)
								.append("\",\"").append(nsID)
								.append("\")");
					}
				}
				// The split markers are reset per event so a split from one event never duplicates
				// into the next.
				newEventStartIndex = -1;
				newEventEndIndex = -1;
			}
		}

		rowData.setSelectable(false);
		return rowData;
	}

	public static TimeSeriesManager getTimeSeriesManager(RequestContext context)
		throws Exception
	{
		return WfmManagerFactory.getTimeSeriesManager(context.isInWhatIfMode());
	}

	/**
	 * Trace cube offsets count 15-minute steps from the cube's raw start. Example: offset 6 is 90
	 * minutes after it.
	 */
	protected Date getDateFromTraceCubeOffset(TraceCube tc, int offset)
	{
		// Used as boundary points around net staffing event blocks in the ribbon
		Calendar cal = Calendar.getInstance(m_context.getViewingTimeZone());
		cal.setTime(tc.getRawStartDate());
		cal.add(Calendar.MINUTE, offset * 15);
		return cal.getTime();
	}

	protected Calendar getCalendarFromTraceCubeOffset(TraceCube tc, int offset)
	{
		// Used as boundary points around net staffing event blocks in the ribbon
		Calendar cal = Calendar.getInstance(m_context.getViewingTimeZone());
		cal.setTime(tc.getRawStartDate());
		cal.add(Calendar.MINUTE, offset * 15);
		return cal;
	}
	
	/**
	 * Computes the staffing value (index 0) and the requestable flag (index 1)
	 * of a 15 minute net staffing cell for the employee.
	 */
	public static int[] getPersonalizedNetStaffingValue(NetStaffingCube nsCube,
														Calendar eventStartCal,
														Calendar eventEndCal,
														Collection schedule,
														boolean csReqEnabled,
														boolean vtoReqEnabled,
														boolean isPublished,
														HashMap activities,
														Map<ID,Collection<ID>> activityMedias,
														Map<ID,Collection<ID>> activityQueues,
														Collection<WorkResourceAssignment> wrAssignmentsForNetStaffingEmp,
														Map<ID, Collection<TimePeriod>> orgOpenPeriodsForNetStaffingEmp)
	{
		int[] value = new int[2];
		value[0] = 0;
		value[1] = 0;

		Date startIntervalDate = eventStartCal.getTime();
		Date endIntervalDate = eventEndCal.getTime();
		TimeRange intervalRange = new TimeRange(startIntervalDate, endIntervalDate);
		Date now = new Date();
		boolean cellIsNotRequestable = false;
        long totalWorkDurationMS = 0;
        long totalTimeoffDurationMS = 0;
        HashMap<Integer, Long> overUnderToDurationMap = new HashMap();

       	// Only future cells are evaluated; past cells fall through to the not-requestable branch
       	// and end as {0, 0}.
       	if(startIntervalDate.after(now))
       	{
	        for(Iterator it = schedule.iterator(); it.hasNext();)
	        {
	        	SimpleEvent curEvent = (SimpleEvent)it.next();
	        	if(curEvent == null)
	        		continue;

	        	// unavailability events don't factor into calculations
	        	if (curEvent.getEventType() == Event.EVENT_TYPE_UNAVAILABILITY)
	                continue;

	            TimeRange eventRange = ScheduleViewUtil.eventRange(curEvent);
	            long overlapDurationMS = eventRange.getOverlapDuration(intervalRange);
	            if(overlapDurationMS > 0)
	            {
	                int overUnderType = 0;
	                // Time off (event type 512) is always booked as neutral and counted
	                // separately, so it can veto the cell below.
	                if(curEvent.getEventType() == Event.EVENT_TYPE_TIME_OFF)
	                {
	                	totalTimeoffDurationMS += overlapDurationMS;
	                	overUnderType = 0;
	                }
	                else
	                {
	                	totalWorkDurationMS += overlapDurationMS;
	                	Activity eventActivity = getEventActivity(curEvent, activities);
		        		if (eventActivity != null)
	            		{
		        			Collection<ID> mediaIDs = activityMedias.get(eventActivity.getID());
		        			Collection<ID> qIDs = activityQueues.get(eventActivity.getID());
		        			// The over/under for working time depends on the activity's media and
		        			// queues. Activities missing from the map stay neutral (0) but still
		        			// count as work time.
		        			overUnderType = nsCube.getOverUnder(startIntervalDate, eventActivity, mediaIDs, qIDs);
	            		}
	                }
	                incrementDuration(overUnderToDurationMap, overUnderType, overlapDurationMS);
	            }
	            // The loop stops at the first event starting after the interval, which assumes the
	            // schedule is ordered by start time. An unordered schedule would drop later
	            // overlaps.
	            if(endIntervalDate.before(eventRange.getStartDate()))
	            	break;
	        }

            boolean isWorkingForMostOfInterval = false;
	        // 450000 ms is 7.5 minutes, half of the 15-minute cell. More than half in time off
	        // forces the cell neutral. Example: 8 minutes of time off = 480000 ms, which gives
	        // neutral.
	        if (totalTimeoffDurationMS > 450000L)
	        {
				value[0] = 0;
	        } else {
		        isWorkingForMostOfInterval = (totalWorkDurationMS > 450000L);

		        // 900000 ms is the full 15-minute cell. Example: 10 minutes of work with no time
		        // off leaves 300000 ms. That remainder is weighted by the cube's over/under for
		        // the interval without any activity.
		        long totalOffDurationMS = 900000L - totalTimeoffDurationMS - totalWorkDurationMS;
		        // there is unscheduled time left in this interval
		        if(totalOffDurationMS > 0)
		        {
		            int overUnderType = nsCube.getOverUnder(startIntervalDate, null, null, null);
		            incrementDuration(overUnderToDurationMap, overUnderType, totalOffDurationMS);
		        }

				// Uses greatest duration to decide between shortage and surplus
				int maxOverUnderType = 0;
				long maxDuration = 0;
				for(int curOverUnderType : overUnderToDurationMap.keySet())
				{
					long curDuration = overUnderToDurationMap.get(curOverUnderType);
					if(curDuration > maxDuration)
					{
						maxDuration = curDuration;
						maxOverUnderType = curOverUnderType;
					}
				}
				value[0] = maxOverUnderType;

	        	// To avoid "oscillation", force a shortage cell to neutral if it is mostly work time.
				if(value[0] == -1 && isWorkingForMostOfInterval)
		        {
					value[0] = 0;
		        }
	        }

	        // No data for this interval, return right away
	        if(value[0] == Integer.MIN_VALUE)
	        {
				return value;
			}

	        if(!cellIsNotRequestable)
	        {
		        // To avoid "oscillation", force a surplus cell to neutral if it is not mostly work time.
		        if ((value[0] == 1) && (!isWorkingForMostOfInterval))
		        {
		            value[0] = 0;
		        }

		        // If working for more than half of the interval, cell is TO requestable
		        if (isWorkingForMostOfInterval)
		        {
		            // however, if TORs are not enabled for this org, cell is not requestable
		            if (vtoReqEnabled)
		            {
		                value[1] = 1;
		            }
		            else
		            {
		            	cellIsNotRequestable = true;
		            }
		        }
	            else if(csReqEnabled)
	            {
	                // cell is requestable as CS
	        		value[1] = -1;
	            }

	            else
	            {
	            	cellIsNotRequestable = true;
	            }
	        }
        } else {
        	// The date for this event is the past, so it's not requestable
        	cellIsNotRequestable = true;
        }


		if(cellIsNotRequestable)
		{
			value[0] = 0;
			value[1] = 0;
		}

        // Unpublished schedules never show shortage or surplus, but keep the requestable flag.
        if(!isPublished)
        {
        	value[0] = 0;
        }

        // Shortage cells are only shown during an open period for the employee's org
        if(value[0] == -1 &&
        		!isOpenPeriodForNetStaffingEmp(startIntervalDate, wrAssignmentsForNetStaffingEmp,
        				orgOpenPeriodsForNetStaffingEmp))
        {
        	value[0] = 0;
        }

		return value;
	}
	/**
	 * Adds the duration to any existing total for that over/under type, starting a new entry on
	 * first use.
	 */
	private static void incrementDuration(HashMap<Integer, Long> overUnderToDurationMap,
											 int overUnderType,
											 long incrementAmountMS)
	{
		Long prevDurationMS = overUnderToDurationMap.get(overUnderType);
		if(prevDurationMS == null)
			overUnderToDurationMap.put(overUnderType, incrementAmountMS);
		else
			overUnderToDurationMap.put(overUnderType, prevDurationMS + incrementAmountMS);
	}

	protected void graphNetStaffingEvent(int realVal,
			int simpleVal,
			Calendar eventStartCal,
			Calendar eventEndCal,
			int eventStartCubeIndex,
			StringBuffer sbJS,
			TimeRange aDay,
			int firstShownIndex,
			int lastShownIndex,
			int gridWidth,
			int rowIndex,
			boolean isStartCalDST,
			dstTransitionMode mode,
			int dstTransitionHour)
	{
		// event vars for temporary storage
		int eventStartIndex , eventEndIndex
		,newEventStartIndex, newEventEndIndex;
		eventStartIndex = eventEndIndex = newEventStartIndex = newEventEndIndex = -1;

		String eventColor;
		String eventPattern = "null";

		TimeZone tz = m_context.getViewingTimeZone();

		// need to determine what type of DST condition we have
		boolean isDayStartDST = tz.inDaylightTime(aDay.getStartDate());
		boolean isDayEndDST = tz.inDaylightTime(aDay.getEndDate());

		boolean dayIsDSTDay = (isDayStartDST != isDayEndDST);
		boolean isPeriodIncDST = tz.inDaylightTime(m_timeRange.getStartDate()) != tz.inDaylightTime(m_timeRange.getEndDate());

		int dstTransitionIndex = (dstTransitionHour * 60);

		// work out the minute indexes of these events
		eventStartIndex = makeMinuteIndex(aDay, eventStartCal, firstShownIndex, lastShownIndex,
						  mode, isDayStartDST, dstTransitionHour);
		eventEndIndex = makeMinuteIndex(aDay, eventEndCal, firstShownIndex, lastShownIndex,
						  mode, isDayStartDST, dstTransitionHour);

		// Unlike the schedule rows, a start of -1 is not trimmed to 0 here. A cell starting before
		// the shown hours is still emitted with index -1 when its end falls inside them.
		if(eventEndIndex > gridWidth)
			eventEndIndex = gridWidth;

		if(eventStartIndex < (gridWidth + 1) && eventEndIndex != -1)
		{
			boolean eventStartIsDST = tz.inDaylightTime(eventStartCal.getTime());
			boolean eventEndIsDST = tz.inDaylightTime(eventEndCal.getTime());
			int dstSavings = (tz.getDSTSavings() / (60 * 1000));

			switch (mode)
			{
				case FALLBACK:
					// if theres a DST day in this schedule, skip further processing
					if(dayIsDSTDay)
						break;

					if (isPeriodIncDST && getViewType().equals(VIEW_TYPE_MY_GRAPH))
						if(eventStartIndex < (dstTransitionHour * 60) && (eventEndIndex) >= (dstTransitionHour * 60))
						{
						// the event spans the transition hour, so split it
						// into two drawable parts
						newEventEndIndex = eventEndIndex;
						eventEndIndex = (dstTransitionHour * 60);

						newEventStartIndex = (eventEndIndex + dstSavings);
					}

					break;
				case SPRINGFORWARD:
					if(!dayIsDSTDay)
						break;

					// when you spring forward, the part after the transition is drawn separately

					if(eventEndIsDST && !eventStartIsDST)
					{
						// shelve endtime
						newEventEndIndex = eventEndIndex;

						// end the first part at the transition hour
						eventEndIndex = (dstTransitionHour * 60);

						// start time is currentevent + dstfactor
						newEventStartIndex = (eventEndIndex + dstSavings);
					}
					break;
				default:
					break;
			}

			eventColor = getNetStaffingEventColor(realVal);
			String eventTooltip = getNetStaffingEventTooltip(realVal, simpleVal);
			String nsID = "NS_" + rowIndex + "_" + eventStartCubeIndex;
			// add event object
			sbJS.append("\n calendarGrid.rows[").append(rowIndex)
					.append("].addEvent(").append(eventStartIndex)
					.append(",").append(eventEndIndex)
					.append(",\"").append(eventColor)
					.append("\",\"").append(eventPattern)
					.append("\",\"").append(eventTooltip)
					.append("\",\"").append(rowIndex)
					.append("\",\"").append(eventStartCal.getTime().getTime())
					.append("\",\"").append(eventEndCal.getTime().getTime())
					.append("\",\"").append(simpleVal)
					.append("\",\"").append(nsID)
					.append("\")");
		}
	}

	/**
	 * Side effect: records which colors were used, so that addNetStaffingLegendItems can show only
	 * those. Net staffing cells must be graphed before initLegend runs.
	 */
	protected String getNetStaffingEventColor(int curVal)
	{
		if(curVal == -1)
		{
			m_hasNetStaffingShortageData = true;

			return m_netStaffingShortageColor;
		}
		if(curVal == 1)
		{
			m_hasNetStaffingSurplusData = true;

			return m_netStaffingSurplusColor;
		}

		m_hasNetStaffingNeutralData = true;

		return m_netStaffingNeutralColor;
	}

	/**
	 * A negative real value is a shortage and a positive one a surplus. For neutral cells,
	 * simpleVal carries the requestable flag, choosing the custom shift or time-off prompt; zero
	 * means past or non-requestable.
	 */
	protected String getNetStaffingEventTooltip(int realVal, int simpleVal) {
		if(realVal < 0) {
			if (m_isCSEnabled)
				return i18n(m_bundle, "STAFFING_SHORTAGE_TOOLTIP");
			// If Real value is shortage even though RPs are telling us the agent can't add a custom shift, then we've
			// got to be in TO mode
			if (m_isTOEnabled)
				return i18n(m_bundle, "STAFFING_SHORTAGE_CS_DISABLED_TOOLTIP");
			else
				return i18n(m_bundle, "STAFFING_SHORTAGE");
		} else if(realVal > 0) {
			if (m_isTOEnabled)
				return i18n(m_bundle, "STAFFING_SURPLUS_TOOLTIP");
			// If Real value is surplus even though RPs are telling us the agent can't request TO, then we've
			// got to be in CS mode
			else if (m_isCSEnabled)
				return i18n(m_bundle, "STAFFING_SURPLUS_TO_DISABLED_TOOLTIP");
			else
				return i18n(m_bundle, "STAFFING_SURPLUS");
		} else {
			if (simpleVal < 0) {  // Neutral zone -- remove CS prompt if custom shifts not enabled
				if (m_isCSEnabled)
					return i18n(m_bundle, "STAFFING_NEUTRAL_FOR_CSR_TOOLTIP");
				if (m_isTOEnabled)
					return i18n(m_bundle, "STAFFING_NEUTRAL_FOR_TOR_TOOLTIP");
				else
					return "";
			} else if (simpleVal > 0) { // Neutral zone -- remove TO prompt if TOs not enabled
				if (m_isTOEnabled)
					return i18n(m_bundle, "STAFFING_NEUTRAL_FOR_TOR_TOOLTIP");
				if (m_isCSEnabled)
					return i18n(m_bundle, "STAFFING_NEUTRAL_FOR_CSR_TOOLTIP");
				else
					return "";
			} else { // Past -- tooltip should be "neutral zone -- no action available"
				return i18n(m_bundle, "STAFFING_NEUTRAL_FOR_PAST_TOOLTIP");
			}
		}
	}

	public Date getNowSnappedTo15MinuteInterval()
	{
		return getNowSnappedTo15MinuteInterval(m_context.getViewingTimeZone());
	}

	/**
	 * Returns the current time rounded up to the next quarter hour.
	 */
	public static Date getNowSnappedTo15MinuteInterval(TimeZone viewingTimeZone)
	{
		// Rounds up to the next quarter hour in the viewing zone, after dropping seconds. Example:
		// 10:07 becomes 10:15, 10:50 becomes 11:00, and 10:00 stays 10:00.
		Calendar cal = Calendar.getInstance(viewingTimeZone);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		int mins = cal.get(Calendar.MINUTE);
		if (mins > 0 && mins <= 15)
			cal.set(Calendar.MINUTE, 15);
		else if (mins > 15 && mins <= 30)
			cal.set(Calendar.MINUTE, 30);
		else if (mins > 30 && mins <= 45)
			cal.set(Calendar.MINUTE, 45);
		else if (mins > 45)
		{
			cal.set(Calendar.MINUTE, 0);
			cal.add(Calendar.HOUR, 1);
		}
		return cal.getTime();
	}

	protected void loadOrgsAndOpenPeriodsForNetStaffingEmp(RequestContext context, ID empID, Date start, Date end)
		throws RemoteException, BbmException
	{
		Pair<Collection<WorkResourceAssignment>, Map<ID, Collection<TimePeriod>>> pair =
			getOrgsAndOpenPeriodsForNetStaffingEmp(context, empID, start, end);
		m_wrAssignmentsForNetStaffingEmp = pair.getFirst();
		m_orgOpenPeriodsForNetStaffingEmp = pair.getSecond();
	}

	/**
	 * Loads the employee's work resource assignments in the period and the open
	 * periods of the organizations they belong to.
	 */
	public static Pair<Collection<WorkResourceAssignment>, Map<ID, Collection<TimePeriod>>> getOrgsAndOpenPeriodsForNetStaffingEmp(
			RequestContext context, ID empID, Date start, Date end)
		throws RemoteException, BbmException
	{
		WorkResourceManager workResourceManager = WorkResourceModelHandler.getWorkResourceManager(context);
		Map<ID, Collection<TimePeriod>> orgOpenPeriodsForNetStaffingEmp = null;
		Collection<WorkResourceAssignment> wrAssignmentsForNetStaffingEmp =
			workResourceManager.getWorkResourceAssignments(empID, start, end, false);
		// With no assignments, the open-period map stays null, so isOpenPeriodForNetStaffingEmp
		// returns false for every date.
		if (wrAssignmentsForNetStaffingEmp != null && !wrAssignmentsForNetStaffingEmp.isEmpty())
		{
			List<ID> orgIDs = new ArrayList<ID>(wrAssignmentsForNetStaffingEmp.size());
			for (WorkResourceAssignment wra : wrAssignmentsForNetStaffingEmp)
			{
				ID orgID = wra.getOrganizationID();
				orgIDs.add(orgID);
			}
			HashMap<ID, OrganizationHOOPeriod> orgIdToHoopMap = workResourceManager.getHOOPeriod(orgIDs, start, end);
			if (orgIdToHoopMap != null && !orgIdToHoopMap.isEmpty())
			{
				orgOpenPeriodsForNetStaffingEmp = new HashMap<ID, Collection<TimePeriod>>(orgIdToHoopMap.size());
				for (ID orgID : orgIdToHoopMap.keySet())
				{
					OrganizationHOOPeriod ohoop = orgIdToHoopMap.get(orgID);
					Collection<TimePeriod> openPeriods = ohoop.getOpenPeriods(start, end);
					orgOpenPeriodsForNetStaffingEmp.put(orgID, openPeriods);
				}
			}
		}
		return new Pair<Collection<WorkResourceAssignment>, Map<ID, Collection<TimePeriod>>>(
				wrAssignmentsForNetStaffingEmp, orgOpenPeriodsForNetStaffingEmp);
	}

	/**
	 * @return true if the date falls in an open period of the organization the
	 * employee is assigned to at that date.
	 */
	protected static boolean isOpenPeriodForNetStaffingEmp(Date date,
			Collection<WorkResourceAssignment> wrAssignmentsForNetStaffingEmp,
			Map<ID, Collection<TimePeriod>> orgOpenPeriodsForNetStaffingEmp)
	{
		// The first assignment whose half-open [start, end) contains the date decides the
		// organization; a null end means open-ended. Open periods are half-open too. Missing data
		// in either map or list yields false, which hides shortages.
		if (wrAssignmentsForNetStaffingEmp != null && orgOpenPeriodsForNetStaffingEmp != null)
		{
			ID orgID = null;
			for (WorkResourceAssignment wra : wrAssignmentsForNetStaffingEmp)
			{
				// Assignments use [start, end); a null end means open-ended.
				if (!date.before(wra.getStartTime())
						&& (wra.getEndTime() == null || date.before(wra.getEndTime())))
				{
					orgID = wra.getOrganizationID();
					break;
				}
			}
			if (orgID != null)
			{
				Collection<TimePeriod> openPeriods = orgOpenPeriodsForNetStaffingEmp.get(orgID);
				if (openPeriods != null)
				{
					for (TimePeriod tp : openPeriods)
					{
						if (!date.before(tp.getStartTime()) && date.before(tp.getEndTime()))
							return true;
					}
					return false;
				}
			}
			return false;
		}
		return false;
	}

	public DefaultMultiColumnNodeData makeRightNetStaffingRowForGraph(RequestContext context,
			StringBuffer sbJS,
			TimeRange aDay,
			Date graphStart, Date graphEnd,
			int[] shownHours,
			Collection schedule,
			NetStaffingCube nsCube,
			int rowIndex,
			boolean isMy,
			Collection empDaySummaries,
			boolean isPublished,
			dstTransitionMode mode,
			int dstTransitionHour,
			HashMap activities,
			Map<ID,Collection<ID>> activityMedias,
			Map<ID,Collection<ID>> activityQueues)
	{
		DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData();

		TimeZone tz = context.getViewingTimeZone();
		int firstShownIndex = shownHours[0] * 60;
		int lastShownIndex = (shownHours[1] + 1) * 60 - 1;
		int gridWidth = lastShownIndex - firstShownIndex + 1;

		rowData.add("&nbsp;");
		rowData.setNodeAttribute("style","font-size:0px");
		sbJS.append("\n calendarGrid.addRow(new GridRow(").append(rowIndex)
			.append(",").append(gridWidth).append(",").append(m_isNetStaffingHalfHeight).append("));");

		if (nsCube != null)
		{
			Calendar eventStartCal = Calendar.getInstance(tz);
			eventStartCal.setTime(graphStart);
			boolean isStartCalDST = tz.inDaylightTime(graphStart);
			Calendar eventEndCal = Calendar.getInstance(tz);
			eventEndCal.setTime(eventStartCal.getTime());
			eventEndCal.add(Calendar.MINUTE, 15);
			// To keep track of the event's position in the cube, which is not dependent on DST.
			int cubeIndex = 0;
			Date now = new Date();
			// Walks the graph in 15-minute cells. cubeIndex only advances for cells actually
			// drawn, so the "NS_row_index" IDs are consecutive among drawn cells, not among all
			// cells.
			while(eventStartCal.getTime().before(graphEnd))
			{
				// Past cells are skipped entirely, so the ribbon starts at the first future
				// quarter hour.
				if(eventStartCal.getTime().after(now))
				{
					// staffing cell val: <staffing value>, <req button val>
					int[] curVal = getPersonalizedNetStaffingValue(nsCube, eventStartCal, eventEndCal,
							schedule, m_csReqEnabled, m_vtoReqEnabled, isPublished, activities, activityMedias,
							activityQueues, m_wrAssignmentsForNetStaffingEmp, m_orgOpenPeriodsForNetStaffingEmp);
					if(curVal[0] != Integer.MIN_VALUE)
					{
						graphNetStaffingEvent(curVal[0], curVal[1], eventStartCal, eventEndCal, cubeIndex++,
							sbJS, aDay,	firstShownIndex, lastShownIndex, gridWidth, rowIndex,
							isStartCalDST, mode,dstTransitionHour);
					}
				}
				eventStartCal.add(Calendar.MINUTE, 15);
				eventEndCal.add(Calendar.MINUTE, 15);
			}

			// If either TOs or CSs are enabled, change the cursor since that will let users click on any staffing cell
			if (m_isCSEnabled || m_isTOEnabled)
				rowData.setNodeAttribute("style","cursor: pointer; cursor: hand; font-size:0px");
		}

		rowData.setSelectable(false);
		return rowData;
	}

	public DefaultMultiColumnNodeData makeRightSpacerRowForGraph(StringBuffer sbJS,
																 int[] shownHours,
																 int rowIndex)
	{
		DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData();

		int firstShownIndex = shownHours[0] * 60;
		int lastShownIndex = (shownHours[1] + 1) * 60 - 1;
		int gridWidth = lastShownIndex - firstShownIndex + 1;

		rowData.add("&nbsp;");
		sbJS.append("\n calendarGrid.addRow(new GridRow(").append(rowIndex)
			.append(",").append(gridWidth).append(",false));");

		rowData.setSelectable(false);
		return rowData;
	}


	/****
	 * @return true if any one of the publication periods overlaps the date.
	 */
	public static boolean dayIsPublished(CalendarRange aDay,
									Collection personalTimeRanges) {
		boolean result = false;
		if (aDay != null && personalTimeRanges != null) {
			Iterator i = personalTimeRanges.iterator();
			while (i.hasNext()) {
				TimeRange tp = (TimeRange) i.next();
				if (tp != null && tp.getOverlapDuration(aDay) > 0) {
					result = true;
					break;
				}
			}
		}

		return result;
	}



	/****
	 * This returns the minute index for the graph. It adjusts for DST
	 * using the transition mode and the dstTransitionHour.
	 ****/
	public static int makeMinuteIndex(TimeRange theDay, Calendar theCal,
					int firstShownIndex, int lastShownIndex,
					dstTransitionMode mode, boolean dayStartIsDST, int dstTransitionHour) {
		int relLocOfTheCal = theDay.getRelativeLocation(theCal);
		if (relLocOfTheCal == -1) {
			return -1;
		}
		// A time after the day is pushed 60 minutes further in FALLBACK mode, because that day has
		// one extra hour of columns.
		if (relLocOfTheCal == 1) {
			boolean curHourIsDST = theCal.getTimeZone().inDaylightTime(
					   theCal.getTime());

			if(mode.equals(dstTransitionMode.FALLBACK))
				return NEXT_DAY_INDEX + 60;

			return NEXT_DAY_INDEX;
		}
		int hourOfDay = theCal.get(Calendar.HOUR_OF_DAY);

		boolean curDateIsDST = theCal.getTimeZone().inDaylightTime(theCal.getTime());

		//DST adjustment
		if(mode.equals(dstTransitionMode.FALLBACK) && ((dayStartIsDST && !curDateIsDST)
			|| (dstTransitionHour >= 0 && hourOfDay >= dstTransitionHour)))
		{
			hourOfDay++;
		}

		int minutesFromDayStart = (hourOfDay * 60) +  theCal.get(Calendar.MINUTE);

		if (minutesFromDayStart < firstShownIndex) {
			return -1;
		}
		if (minutesFromDayStart > lastShownIndex) {
			return NEXT_DAY_INDEX;
		}

		// If we've gotten here, the calendar time is somewhere in the shown hours.
		int mins = minutesFromDayStart - firstShownIndex;
		// This cannot trigger with a non-negative firstShownIndex, because minutesFromDayStart is
		// already at most lastShownIndex. It only caps the result at lastShownIndex.
		if (mins > lastShownIndex) {
			mins = lastShownIndex;
		}
		return mins;
	}

	public static Activity getEventActivity(Event event, HashMap activities) {

		Activity activity = null;
		if (event != null && activities != null) {
			activity = (Activity)activities.get(event.getActivityID());
		}

		return activity;

	}

	public String getEventTooltip(TimeRange dayRange, SimpleEvent event, Activity eventActivity, String eventPattern,
			TimeRange eventRange, Collection<DailyScheduleSummary> empDaySummaries,
			Map<ID, String> campaignNamesBySpID, TimeZone tz) {
		String lineBreak = " &#13;";
		StringBuilder tooltip = new StringBuilder();
		if(eventActivity != null)
		{
			tooltip.append(eventActivity.getName());
			CalendarRange calRange = DateTimeUtil.makeDayRange(dayRange.getStartDate(), tz);
			tooltip.append(lineBreak).append(ShiftUtil.makeEventPeriodString(calRange, event, false, m_localizer, tz));

			if (!eventPattern.equals("null")) {
				tooltip.append(lineBreak).append(i18n(m_bundle, "SP_OVERTIME"));
			}
		}
		// Campaign names are added only for events starting inside a summary's shift and not of
		// event type 64; the first non-blank name wins.
		if (eventRange != null && empDaySummaries != null) {
			// only show the campaign if the event starts within a shown shift
			Iterator<DailyScheduleSummary> it = empDaySummaries.iterator();
			while (it.hasNext()) {
				DailyScheduleSummary dailyScheduleSummary = it.next();
				if (!eventRange.getStartDate().before(dailyScheduleSummary.getShiftStartDate())
					&& eventRange.getStartDate().before(dailyScheduleSummary.getShiftEndDate())) {
					if (event.getEventType() != Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT) {
						String campaignName = ScheduleViewUtil.getCampaignName(campaignNamesBySpID, event);
						if (!StringUtil.isEmptyOrWhiteSpace(campaignName)) {
							if (tooltip.length() > 0) {
								tooltip.append(lineBreak);
							}
							tooltip.append(verticalize(m_bundle, "FS_CAL_TITLEBAR_CAMPAIGN"));
							tooltip.append(campaignName);
							break;
						}
					}
				}
			}
		}
		return tooltip.toString();
	}

	/**
	 * Stores pertinent display information for the shift, such as start and end times and whether shift has overtime.
	 */
	public static ScheduleViewShiftDisplayInfo getShiftDisplayInfo(
			DailyScheduleSummary daySchedule,
			Localizer localizer,
			TimeZone tz)
	{
		return getShiftDisplayInfoWithAccessibility(daySchedule, localizer, tz, false);
	}

	/**
	 * Stores pertinent display information for the shift, such as start and end times and whether shift has overtime.
	 */
	public static ScheduleViewShiftDisplayInfo getShiftDisplayInfoWithAccessibility(
			DailyScheduleSummary daySchedule,
			Localizer localizer,
			TimeZone tz,
			boolean isAccessibility)
	{
		CalendarRange aDay = daySchedule.getDayRange();

		Date firstEventStartDate = daySchedule.getShiftStartDate();
		Date firstEventEndDate = daySchedule.getShiftEndDate();

		// Without a second shift, the first shift's end is used for the next-day icon.
		Date secondEventStartDate = firstEventStartDate;
		Date secondEventEndDate = firstEventEndDate;

		// get out second shift info if there is one
		if (daySchedule.getSecondShift() != null) {
			secondEventStartDate = daySchedule.getSecondShift().getShiftStartDate();
			secondEventEndDate = daySchedule.getSecondShift().getShiftEndDate();
		}

		StringBuffer sb = new StringBuffer();
		ResourceBundle bundle = localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
		String prevIcon = "";
		// A shift that started before this day gets a previous-day icon, and one whose last part
		// ends after it gets a next-day icon.
		if(!aDay.includes(firstEventStartDate))
		{
			prevIcon = makeAdjacentDayIcon(aDay, firstEventStartDate,
					localizer.i18n(bundle, "SV_PREVIOUS_DAY"),
					localizer.i18n(bundle, "SV_NEXT_DAY"),
					isAccessibility);
		}

		// make the first shift string
		sb.append(localizer.formatDate(firstEventStartDate, tz, "TIME_FORMAT"))
				.append(" - ")
				.append(localizer.formatDate(firstEventEndDate, tz, "TIME_FORMAT"));

		// if there is a second pair of shift start and end, add it to the string
		if (daySchedule.getSecondShift() != null) {
			sb.append(", ")
					.append(localizer.formatDate(secondEventStartDate, tz, "TIME_FORMAT"))
					.append(" - ")
					.append(localizer.formatDate(secondEventEndDate, tz, "TIME_FORMAT"));
		}

		String nextIcon = "";
		if(!aDay.includes(secondEventEndDate))
		{
			nextIcon = makeAdjacentDayIcon(aDay, secondEventEndDate,
					localizer.i18n(bundle, "SV_PREVIOUS_DAY"),
					localizer.i18n(bundle, "SV_NEXT_DAY"),
					isAccessibility);
		}


		String poolingIcon = "";
		if(daySchedule.containsPoolingActivities())
		{
			poolingIcon = getShiftDisplayImage(ImageFileID.POOLER_ICON, "16", "15",
					localizer.i18n(bundle, "SV_SHIFT_CONTAINS_POOLING_ACTIVITIES"),
					isAccessibility);
		}

		String overTimeIcon = "";
		if(daySchedule.containsOvertime())
		{
			overTimeIcon = getShiftDisplayImage(FsImageFileID.OVERTIME_ICON, "14", "14",
					daySchedule.getOvertimeDescription(localizer),
					isAccessibility);
		}

		String calendarEventIcon = "";
		if(daySchedule.containsCalendarEvents())
		{
			calendarEventIcon = getShiftDisplayImage(FsImageFileID.CALENDAR_EVENT_ICON, "14", "14",
					localizer.i18n(bundle, "SV_CALENDAR_EVENTS_TOOLTIP",
							daySchedule.getCalendarEventsDescription(localizer)),
					isAccessibility);
		}

		return new ScheduleViewShiftDisplayInfo(prevIcon, sb.toString(), nextIcon, poolingIcon, overTimeIcon, calendarEventIcon);
	}

	static String getShiftDisplayIcon(String src, String width, String height, String alt)
	{
		HtmlImage img = new HtmlImage(src, width, height, alt);
		img.setStyle("vertical-align: middle");
		img.setTitle(alt);
		return img.toString();
	}

	private static String getShiftDisplayIconWithAccessibility(String src, String width, String height, String alt)
	{
		HtmlImage img = new HtmlImage(src, width, height, alt);
		img.setStyle("vertical-align: middle");
		img.setTitle(alt);
		img.setStyleClass("tabbable");
		img.appendAttribute("aria-label", alt);
		img.appendAttribute("aria-label-tooltip", "true");
		img.appendAttribute("tabindex", "0");
		return img.toString();
	}

	private static String getShiftDisplayImage(String src, String width, String height, String alt, boolean isAccessibility)
	{
		if(isAccessibility)
			return getShiftDisplayIconWithAccessibility(src, width, height, alt);

		return getShiftDisplayIcon(src, width, height, alt);
	}

	public static String makeAdjacentDayIcon(TimeRange aDay, Date date, String prevLabel, String nextLabel)
	{
		return makeAdjacentDayIcon(aDay, date, prevLabel, nextLabel, false);
	}

	/****
	 * This just gives a little gif appropriate for previous or next day,
	 * depending on whether the date comes before or after the range.
	 *
	 * @return gif, or "" (no gif) if date is within the TimeRange.
	 */
	public static String makeAdjacentDayIcon(TimeRange aDay, Date date,
											 String prevLabel, String nextLabel, boolean isAccessibility) {
		String dayIcon = "";
		// Returns the next-day icon when the date is after the range, the previous-day icon when
		// before, and "" when inside.
		if (aDay.getRelativeLocation(date) == 1) {
			dayIcon = getShiftDisplayImage(ImageFileID.NEXT_DAY, "7", "10", nextLabel, isAccessibility);
		} else {
			if (aDay.getRelativeLocation(date) == -1) {
				dayIcon = getShiftDisplayImage(ImageFileID.PREV_DAY, "7", "10", prevLabel, isAccessibility);
			}
		}
		return dayIcon;
	}

	protected void startGenerateJSData() {
		m_sbJS.append("\n\n// Graph View Data \n function afterMain(){\n var calendarGrid = new CalendarGrid();");
	}

	protected void finishGenerateJSData() {
		m_sbJS.append("\n calendarGrid.writeGrid();\n GraphViewSupport();\n }\n");
	}

	/**
	 * Limit the DateRangePickerPC to dates within 30 days before and after now.
	 */
	protected void limitDateRangePicker() {
		// Only the outer bounds are limited: the start picker from below, the end picker from
		// above.
		CalendarRange selectableRange = DateTimeUtil.makeTimeRangeAroundNow(1, 30, 30);

		m_dateRangePicker.getStartDatePickerPC().setLowerLimit(selectableRange.getStartDate());
		m_dateRangePicker.getEndDatePickerPC().setUpperLimit(selectableRange.getEndDate());
	}

	/**
	 * Determine whether we need adjustments, and if so, which direction
	 *
	 * @return: one of the members of the dstTransitionMode enum.
	 */
	protected dstTransitionMode getDstTransitionMode(TimeZone tz) {
		dstTransitionMode mode = dstTransitionMode.NEUTRAL;
		Date startDate = (getViewType().equals(VIEW_TYPE_GROUP_GRAPH))
			? m_dayRange.getStartDate()
			: m_timeRange.getStartDate();

		Date endDate = (getViewType().equals(VIEW_TYPE_GROUP_GRAPH))
			? m_dayRange.getEndDate()
			: m_timeRange.getEndDate();

		boolean startOfRangeInDST = tz.inDaylightTime(startDate);
		boolean endOfRangeInDST = tz.inDaylightTime(endDate);

		if (startOfRangeInDST && !endOfRangeInDST) {
			mode = dstTransitionMode.FALLBACK;
		} else if (!startOfRangeInDST && endOfRangeInDST) {
			mode = dstTransitionMode.SPRINGFORWARD;
		}

		return mode;
	}

	/**
	 * Returns the start of the first day whose start and end differ in DST, or the start of the
	 * view period if none does.
	 */
	protected Calendar findDSTTransitionDay(TimeZone tz)
	{
		boolean dstAdjustment = false;
		CalendarRange aDay = DateTimeUtil.makeDayRange(m_timeRange.getStartDate(), tz);
		while(!aDay.isAfter(m_timeRange))
		{
			// return the first day whose start and end differ in DST
			boolean dayStartInDST = tz.inDaylightTime(aDay.getStartDate());
			boolean dayEndInDST = tz.inDaylightTime(aDay.getEndDate());
			if(dayStartInDST != dayEndInDST)
				return aDay.getStartCalendar();

			dstAdjustment = ScheduleViewUtil.nextDay(aDay, dstAdjustment);
		}

		return m_timeRange.getStartCalendar(tz, m_locale);
	}

	/**
	 * @return: the index of the first hour at which the dst transition takes place
	 */
	protected int findDSTTransition(int[] shownHours, dstTransitionMode mode, TimeZone tz)
	{
		if (mode == dstTransitionMode.NEUTRAL) {
			return -1;
		}

		boolean dstAdjustment = false;
		CalendarRange aDay = DateTimeUtil.makeDayRange(m_timeRange.getStartDate(), tz);
		int prevHour = -1;

		while(!aDay.isAfter(m_timeRange)) {
			// find the day with the dst transition
			boolean dayStartInDST = tz.inDaylightTime(aDay.getStartDate());
			boolean dayEndInDST = tz.inDaylightTime(aDay.getEndDate());
			if(dayStartInDST != dayEndInDST) {
				Calendar cal = aDay.getStartCalendar();
				cal.set(Calendar.HOUR_OF_DAY, shownHours[0]);
				prevHour = cal.get(Calendar.HOUR_OF_DAY);
				cal.add(Calendar.HOUR_OF_DAY, 1);
				Date dateTime = cal.getTime();

				while(dateTime.before(aDay.getEndDate())) {
					int curHour = cal.get(Calendar.HOUR_OF_DAY);
					// the same hour twice in sequence: fall back
					if(prevHour == curHour) {
						return prevHour + 1;
					}
					// an hour skipped: spring forward
					if(curHour == (prevHour + 2)) {
						return prevHour + 1;
					}
					prevHour = curHour;
					cal.add(Calendar.HOUR_OF_DAY, 1);
					dateTime = cal.getTime();
				}
			}

			dstAdjustment = ScheduleViewUtil.nextDay(aDay, dstAdjustment);
		}

		return -1;
	}

	private void initDualListForDisplay() {
		MultiColListPC leftListPC = m_dualList.getLeftListPC();
		MultiColListPC rightListPC = m_dualList.getRightListPC();

		// Disable selection for graph views
		leftListPC.setRowSelectable(false);
		rightListPC.setRowSelectable(false);

		initRightListProperties();

		// An empty left list hides the border, and text views get zebra striping on both lists.
		if (leftListPC.getListModel().isEmpty()) {
			m_dualList.setIsBorderEnabled(false);
		}

		if(!isGraphView()) {
			m_dualList.getLeftListPC().setIsZebra(true);
			m_dualList.getRightListPC().setIsZebra(true);
		}
	}

	/***
	 * Function that initializes the properties of the Right List of the
	 * DualListPC.
	 */
	protected void initRightListProperties() {
		MultiColListPC rightListPC = m_dualList.getRightListPC();

		rightListPC.setCellClass("tblItemNoPaddn");
		rightListPC.setTableRowClass("tblRowNoPaddn");
		rightListPC.getHeader().setStyleClass("tableHeaderNoPaddn");
	}

	/***
	 * Function that initializes the properties of the Right List of the
	 * DualListPC.
	 */
	protected void initRightListPropertiesForGraph() {
		MultiColListPC rightListPC = m_dualList.getRightListPC();

		rightListPC.setTableAttribute("onselectstart","return false;");
		rightListPC.setTableAttribute("ondragstart","return false;");
		// The manager view passes the selected employee, so getSelectedID must be set before this
		// runs.
		rightListPC.setTableAttribute("requestedFor", m_isFullPageMode ? m_myEmpID.toString() : getSelectedID());
		rightListPC.setTableAttribute("pageMode", m_isFullPageMode ? "RP_MODE_AGENT" : "RP_MODE_MGR");

		MultiColListPC leftListPC = m_dualList.getLeftListPC();
		leftListPC.setCellClass("tblRow tblItemNoPaddn");
		leftListPC.setTableRowClass("tblRow");
	}

	/***
	 * Function that adds a left header for the left list of
	 * the DualListPC.
	 *
	 * @param title
	 */
	protected void makeLeftDualLIstHeader(String title) {
		MultiColListPC leftListPC = m_dualList.getLeftListPC();
		TableHeaderPC leftHeader = leftListPC.getHeader();
		leftHeader.addColumnHeaderData(null, title);
	}

	/***
	 * Function that adds a right header with the shown hours for the right list of
	 * the DualListPC.
	 */
	protected void makeRightDualListHeader(int[] shownHours) {
		MultiColListPC rightListPC = m_dualList.getRightListPC();
		TableHeaderPC rightHeader = rightListPC.getHeader();

		TimeZone tz = m_context.getViewingTimeZone();
		Calendar startCal = (getViewType().equals(VIEW_TYPE_GROUP_GRAPH))
			? m_dayRange.getStartCalendar(tz, m_locale)
			: m_timeRange.getStartCalendar(tz, m_locale);

		startCal.set(Calendar.HOUR_OF_DAY, shownHours[0]);
		boolean startInDST = tz.inDaylightTime(startCal.getTime());

		Calendar endCal = (getViewType().equals(VIEW_TYPE_GROUP_GRAPH))
				? m_dayRange.getEndCalendar(tz, m_locale)
				: m_timeRange.getEndCalendar(tz, m_locale);
		endCal.set(Calendar.HOUR_OF_DAY, shownHours[1]);
		boolean endInDST = tz.inDaylightTime(endCal.getTime());

		// On a fall back transition use the transition day; otherwise use a fixed
		// date so the hour labels are not affected by DST transitions.
		Calendar headerCal = (Calendar)startCal.clone();
		// For a fall-back range the labels come from the transition day, so the repeated hour
		// appears twice in the header.
		if(startInDST && !endInDST)
		{
			headerCal = findDSTTransitionDay(tz);
		}
		else
		{
			headerCal.set(Calendar.MONTH, Calendar.FEBRUARY);
			headerCal.set(Calendar.DAY_OF_MONTH, 1);
			headerCal.set(Calendar.MINUTE, 0);
			headerCal.set(Calendar.SECOND, 0);
			headerCal.set(Calendar.MILLISECOND, 0);
		}

		headerCal.set(Calendar.HOUR_OF_DAY, shownHours[0]);
		StringBuffer sb = new StringBuffer();
		// One label per shown hour, inclusive at both ends, matching the 60 columns per hour of
		// the grid rows.
		for(int i = shownHours[0]; i <= shownHours[1]; i++) {
			boolean curHourIsDST = tz.inDaylightTime(headerCal.getTime());
			sb.append("<span class=\"hour\">")
					.append(m_localizer.formatDate(headerCal.getTime(), tz, "TIME_FORMAT"))
					.append("</span>");
			headerCal.add(Calendar.HOUR_OF_DAY, 1);
		}
		rightHeader.addColumnHeaderData(null, sb.toString());
	}

	/***
	 * This sets the list models of the left and right lists of
	 * a DualListPC.
	 *
	 * @param rModel
	 */
	protected void setDualListModels(List lModel, List rModel) {
		m_dualList.getLeftListPC().setListModel(lModel);
		m_dualList.getRightListPC().setListModel(rModel);
	}

	/**
	 * Adds a customResize() function for the DualListPC, plus the work pane aria label script.
	 */
	@Override
	public String getCustomJavaScript() {
		StringBuilder js = new StringBuilder();
		if (m_dualList != null) {
			// Resizing forwards to the dual list so both halves stay aligned.
			js.append("\nfunction customResize() {" + m_dualList.getName() + ".onResize(); } \n");
		}
		String arialabel = m_localizer.i18n(
			   "com.fenlevo.web.uif.l10n.UIFWebBundle", "WORK_PANE_DESCRIPTION", m_contentTitlePC.getPageTitle(), "");
		js.append(getJSChangeWorkspaceAriaLabel(arialabel));
		return js.toString();
	}

	protected boolean isSupervisor(ID empID)
	{
		return ScheduleViewMH.isSupervisor(m_context, empID, m_myEmpID);
	}

	protected boolean isEnabledAbsentReasonToOnlySupervisor()
	{
		return ScheduleViewMH.enabledAbsentReasonToOnlySupervisor();
	}
}
