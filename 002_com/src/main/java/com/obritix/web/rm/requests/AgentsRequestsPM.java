/*
 * Builds the manager's page that lists the requests of the employees in the manager's scope,
 * covering time off, flex time, shift swap, shift bid and custom shift requests, with a filter
 * box, a column selector, an alerts checkbox and a date range picker. The constructor creates
 * these child components and works out the alerts checkbox state from the request parameter, the
 * session or the database configuration. loadData then loads, in a fixed order, the organization
 * setting, the selected filter, the date range, the request collection and the map from employee
 * to organization. Rendering builds the table header and rows from the selected list-config
 * fields, the toolbar and group-action menu, and the icons for each row. Each icon is gated by
 * isValidAction, which checks status, and by isAllowedAction, which checks privileges. Most
 * privilege checks resolve an employee's organization through m_eOrgMap, so they depend on
 * loadOrgMap having filled that map.
 */
package com.obritix.web.rm.requests;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.config.RequestManagementConfigKey;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestCollection;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.TORequestUtil;
import com.obritix.web.core.pagecomponent.CheckBoxPC;
import com.obritix.web.rm.requests.filter.RequestsFilterBoxPC;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.data.wrapper.DateWrapper;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.listconfig.ListConfig;
import com.fenlevo.web.uif.listconfig.ListConfigFP;
import com.fenlevo.web.uif.listconfig.ListConfigSelectorPC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.dialog.DialogToolbarMenuPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagecomponent.table.GenericHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.MultiColPCFactory;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fields such as m_list, m_toolbar, m_context, m_empID, m_user and m_bundle, and the pagination
 * helpers, are inherited rather than declared in this class.
 */
public class AgentsRequestsPM extends RequestsPM {

	// CONSTANTS
	protected static final String GROUP_ACTION_MENU_NAME = "DIALOG_GROUP_ACTIONS";
	/**
	 * Name of the JavaScript variable that holds the group-action warning text. initJSVariables
	 * picks the text with or without the VTO wording.
	 */
	protected static final String GROUP_ACTION_WARN_JS_VAR = "GRP_ACTION_WARN";
	/**
	 * This JavaScript variable always receives the plain warning text, whatever the loaded
	 * requests contain.
	 */
	protected static final String GROUP_ACTION_WARN_FOR_VTO_JS_VAR = "GRP_ACTION_WARN_FOR_VTO";
	/**
	 * Name handed to the DateRangePickerPC when the constructor creates it.
	 */
	private static final String DATE_CHOICE_FN = "dateChoice";
	/**
	 * The same key serves as the request parameter, the session attribute (scope 2) and the hidden
	 * input name. The checkbox JavaScript writes 'true' or 'false' into it before the page
	 * refreshes.
	 */
	private static final String ALERTS_CHECKBOX_STATE = "isAlertsCheckedOnPage";
	/**
	 * Name of the hidden input in which the checkbox JavaScript records that the user flipped the
	 * checkbox since the last load.
	 */
	private static final String ALERTS_TOGGLED_STATE = "isAlertsToggledOnPage";
	/**
	 * initJSVariables emits these two hidden inputs with the value false. The values the page
	 * reads back are kept in shouldBeOnSamePage and shouldBeOnSamePageForEdit.
	 */
	public static final String IS_ON_SAME_PAGE_FN = "isOnSamePage";
	public static final String IS_ON_SAME_PAGE_FOR_EDIT_FN = "isOnSamePageForEdit";

	// VARIABLES
	protected DialogToolbarMenuPC m_groupActionDialogMenuPC;
	/**
	 * Popup menu of the request types that can be created. The toolbar uses it only when at least
	 * two types are enabled.
	 */
	protected DialogToolbarMenuPC m_newRequestMenuPC;
	/**
	 * Stays null when the page is built without filters. getFindName, getRequestCollection and
	 * isFilterDependOnStatus check for that case.
	 */
	protected RequestsFilterBoxPC m_rfilterBoxPC;
	/**
	 * Created even when filters are hidden, because loadData and isSoftValEanbled use it on every
	 * request.
	 */
	protected ListConfigSelectorPC m_lcSelectorPC;

	/**
	 * Requests for the current page. It stays null until init runs, and isEmptyRequests treats
	 * null as empty.
	 */
	protected RequestCollection m_reqCollection;
	/**
	 * Maps employee ID to organization ID. It stays the immutable empty map until loadOrgMap
	 * replaces it, so org lookups return null before then.
	 */
	protected Map m_eOrgMap = Collections.emptyMap();
	/**
	 * Name map taken from the loaded collection. createAgentName looks names up through
	 * m_reqCollection.get instead.
	 */
	protected Map m_eNameMap = Collections.emptyMap();

	/**
	 * Object version numbers posted back from the hidden pageRequestsObjVer input, parsed from the
	 * comma list that initPageRequestObjVer writes.
	 */
	protected Collection m_pageRequestsObjVer = Collections.emptyList();
	/**
	 * Set by init so that initRequestCollection does not fetch a second time during the same page
	 * model's life.
	 */
	protected boolean m_isReqCollectionLoaded = false;
	protected boolean m_isBlankFilterSelected = false;
	/**
	 * Maps a shift-bid auction ID to whether the auction is open. isValidAction fills it lazily,
	 * and only while it is empty.
	 */
	private Map<ID,Boolean> m_auctionMap = new HashMap<ID,Boolean>();

	/**
	 * Loaded by initRequestFilter when a filter is selected. It stays at its previous value (null
	 * at first) if loading fails.
	 */
	protected RequestFilter m_requestFilter;
	
	protected DateRangePickerPC m_dateRangePickerPC;
	protected CheckBoxPC m_checkBoxPC;
	private boolean m_isDPAction;  // showing whether Date picker action or not
	protected boolean m_isConfigNetStaffingValidationEnabled = true; // read from DB configuration
	// showing whether alerts are checked or not
	protected String m_alertsCheckedOnPage = "";
	protected boolean m_configuredCheckboxState = true; // read from DB configuration
	protected String m_alertsToggledOnPage = Boolean.FALSE.toString();
	/**
	 * Set from the posted form through setIsOnSamePage. checkIfShouldStandOnSamePage uses it to
	 * decide whether to refetch the current page's IDs.
	 */
	private boolean shouldBeOnSamePage;
	private boolean shouldBeOnSamePageForEdit;
	/**
	 * In accessibility mode this snippet is the onChange of the filter listbox and of the column
	 * selector.
	 */
	private static final String ONCHANGE_PAGE_REFRESH = "var refreshPage = true;";
	/**
	 * The last result of a fresh search. It is not updated when the page is refetched by ID or by
	 * a single request ID.
	 */
	protected RequestCollection allReqCollection;
	/**
	 * Computed in init from the loaded requests. It decides which warning text initJSVariables
	 * emits.
	 */
	private boolean hasAdvancedVTORequest = false;

	/**
	 * Each of these keys is registered by the constructor as a JavaScript variable of the same
	 * name, holding the localized text of that key.
	 */
	private static final String APPROVE_ALL_REQUESTS_PROCESSING_MSG = "APPROVE_ALL_REQUESTS_PROCESSING_MSG";
	private static final String INTERUPT_APPROVE_ALL_REQUESTS_MSG = 	"INTERUPT_APPROVE_ALL_REQUESTS_MSG";
	private static final String APPROVE_ALL_REQUESTS_DONE_ALL_CONFIRMATION_MSG = "APPROVE_ALL_REQUESTS_DONE_ALL_CONFIRMATION_MSG";
	private static final String APPROVE_ALL_REQUESTS_DONE_NONE_CONFIRMATION_MSG = "APPROVE_ALL_REQUESTS_DONE_NONE_CONFIRMATION_MSG";
	private static final String APPROVE_ALL_REQUESTS_HAS_ERROR_MSG = "APPROVE_ALL_REQUESTS_HAS_ERROR_MSG";
	private static final String APPROVE_ALL_REQUESTS_MSG = "APPROVE_ALL_REQUESTS_MSG";
	private static final String APPROVE_ALL_REQUESTS_NO_PENDING_MSG = "APPROVE_ALL_REQUESTS_NO_PENDING_MSG";
	private static final String APPROVE_ALL_REQUESTS_CANCEL_CONFIRMATION_MSG = "APPROVE_ALL_REQUESTS_CANCEL_CONFIRMATION_MSG";
	private static final String INTERRUP_ALL_REQUESTS_INFO_MSG = "INTERRUP_ALL_REQUESTS_INFO_MSG";
	private static final String CANCELLING_ALL_REQUESTS_PROCESS = "CANCELLING_ALL_REQUESTS_PROCESS";	

	/**
	 * Shows every request type with filters by delegating to the three-argument constructor.
	 */
	public AgentsRequestsPM(RequestContext context) {
		this(context, "all", true); // default: show all types of requests
	}

	public AgentsRequestsPM(RequestContext context, String requestType) {
		this(context, requestType, true);  // default: show the filters
	}

	/**
	 * Sets up every child component and resolves the alerts checkbox state; no data is loaded
	 * here, that waits for loadData.
	 */
	public AgentsRequestsPM(RequestContext context, String requestType, boolean showFilter) {
		super(context, requestType, showFilter);

		// The column selector must exist before the filter branch, because in accessibility mode
		// its onChange is set there.
		m_lcSelectorPC = createListConfigSelectorPC();
		if (showFilter) {
			// the filterBox
			m_rfilterBoxPC = new RequestsFilterBoxPC(context);
			// Also stored in the inherited m_filterBoxPC field, so base-class code can reach the
			// same component.
			m_filterBoxPC = m_rfilterBoxPC;
			if (isAccessibilityComplianceMode()) {
				m_rfilterBoxPC.setUseWrapper(true);
				m_rfilterBoxPC.setWrapperRegion(true);
				// refresh the page after selecting an option
				m_rfilterBoxPC.getListbox().setOnChange(ONCHANGE_PAGE_REFRESH);
				m_lcSelectorPC.setOnChange(ONCHANGE_PAGE_REFRESH);
				m_list.setUseWrapper(true);
			}
			addChildComponent(m_filterBoxPC);
			addChildComponent(m_lcSelectorPC);
		}	
		// Must run before the state resolution below, because the first-visit branch uses
		// m_configuredCheckboxState.
		readAlertsCheckboxConfig();
		// Precedence is request parameter, then session, then configuration. For example,
		// parameter "false" with session "true" gives "false" and overwrites the session. No
		// parameter with session "false" gives "false". Neither present gives the configured
		// default.
		String pageAlertCheckBoxAction = ParameterUtil.getParameter(context.getRequest(), ALERTS_CHECKBOX_STATE);
		String sessionAlertCheckBoxAction = (String) context.getAttribute(2, ALERTS_CHECKBOX_STATE);

		// if no param and no session, it means the initiated time for the page
		// then it is using the configured value.
		if (StringUtil.isEmpty(pageAlertCheckBoxAction) && StringUtil.isEmpty(sessionAlertCheckBoxAction)) {
			m_alertsCheckedOnPage = String.valueOf(m_configuredCheckboxState);
		} else if (StringUtil.isEmpty(pageAlertCheckBoxAction) && !StringUtil.isEmpty(sessionAlertCheckBoxAction)) { // otherwise if
			// there is no param but a session, it means the navigation (goto,
			// back, next and etc.)
			// then it is using the session value.
			m_alertsCheckedOnPage = sessionAlertCheckBoxAction;
		} else {
			// using the pageAlertCheckBoxAction
			m_alertsCheckedOnPage = pageAlertCheckBoxAction;
			// Only a posted value is written to the session, so later navigations without the
			// parameter keep the last value the user chose.
			context.setAttribute(2, ALERTS_CHECKBOX_STATE, pageAlertCheckBoxAction);

		}
		// Boolean.parseBoolean treats only "true" (ignoring case) as checked, so an empty or
		// unknown state renders unchecked.
		m_checkBoxPC = new CheckBoxPC(m_context, getName() + "_checkboxPC", Boolean.parseBoolean(m_alertsCheckedOnPage),
				getCheckboxCheckedJS(), getCheckboxUncheckedJS());
		// Registers the checkbox's own scripts with the page before jQuery, which the generated
		// checkbox JavaScript does not add by itself.
		for (String js : m_checkBoxPC.getRequireJavaScriptFiles()) {
			addRequiredJavaScriptFile(js);
		}
		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
		// check box label for accessibility
		String checkBoxLabel = m_context.getLocalizer().i18n(m_bundle, "ALERTS");
		m_checkBoxPC.setEnabled(true);
		m_checkBoxPC.setLabel(checkBoxLabel);
		// if out of accessibility compliance mode, keep the old behavior
		if (!isAccessibilityComplianceMode()) {
			m_checkBoxPC.setTitle(checkBoxLabel); 
		} else {
			// in accessibility mode the title also carries the caution message
			m_checkBoxPC.setTitle(checkBoxLabel + ", " + i18n(m_common_bundle, "CHECKBOX_CHECK_CAUTION_MESSAGE"));
		}
		addChildComponent(m_checkBoxPC);

		// This onChange is replaced in initDateRangePickerPC by one that also marks the change as
		// a picker action.
		m_dateRangePickerPC = new DateRangePickerPC(m_context, DATE_CHOICE_FN);
		m_dateRangePickerPC.setOnChangeJS("pageMediator.refreshPage();");
		addChildComponent(m_dateRangePickerPC);

		// Ten rows per page by default. getRequestCollection passes this size to the manager
		// search.
		setDefaultPageIDSize(10);

		// Reads the net-staffing flag once per page model; isNetStaffingSoftValEnabled uses it for
		// every load.
		readNetStaffingValidationConfig();

		// initialize JS
		addJSVariable(APPROVE_ALL_REQUESTS_MSG, m_bundle, APPROVE_ALL_REQUESTS_MSG);
		addJSVariable(APPROVE_ALL_REQUESTS_PROCESSING_MSG,m_bundle, APPROVE_ALL_REQUESTS_PROCESSING_MSG);
		addJSVariable(INTERUPT_APPROVE_ALL_REQUESTS_MSG,m_bundle, INTERUPT_APPROVE_ALL_REQUESTS_MSG);
		addJSVariable(APPROVE_ALL_REQUESTS_DONE_ALL_CONFIRMATION_MSG,m_bundle, APPROVE_ALL_REQUESTS_DONE_ALL_CONFIRMATION_MSG);
		addJSVariable(APPROVE_ALL_REQUESTS_DONE_NONE_CONFIRMATION_MSG,m_bundle, APPROVE_ALL_REQUESTS_DONE_NONE_CONFIRMATION_MSG);
		addJSVariable(APPROVE_ALL_REQUESTS_HAS_ERROR_MSG,m_bundle, APPROVE_ALL_REQUESTS_HAS_ERROR_MSG);
		addJSVariable(APPROVE_ALL_REQUESTS_MSG, m_bundle, APPROVE_ALL_REQUESTS_MSG);
		addJSVariable(APPROVE_ALL_REQUESTS_NO_PENDING_MSG, m_bundle, APPROVE_ALL_REQUESTS_NO_PENDING_MSG);
		addJSVariable(APPROVE_ALL_REQUESTS_CANCEL_CONFIRMATION_MSG, m_bundle, APPROVE_ALL_REQUESTS_CANCEL_CONFIRMATION_MSG);
		addJSVariable(INTERRUP_ALL_REQUESTS_INFO_MSG, m_bundle, INTERRUP_ALL_REQUESTS_INFO_MSG);
		addJSVariable(CANCELLING_ALL_REQUESTS_PROCESS, m_bundle, CANCELLING_ALL_REQUESTS_PROCESS);
	

	}

	/**
	 * Emits page-level JavaScript state. The warning choice reflects hasAdvancedVTORequest, which
	 * is false unless init has already run with a collection holding an advanced VTO request.
	 */
	@Override
	public void initJSVariables() {
		super.initJSVariables();
		addJSVariableAsString("pageMode", "RP_MODE_MGR");

		if (hasAdvancedVTORequest) {
			addJSVariable(GROUP_ACTION_WARN_JS_VAR, m_bundle, "GROUP_ACTION_WARNING_WITH_VTO");
		} else {
			addJSVariable(GROUP_ACTION_WARN_JS_VAR, m_bundle, "GROUP_ACTION_WARNING");
		}
		addJSVariable(GROUP_ACTION_WARN_FOR_VTO_JS_VAR, m_bundle, "GROUP_ACTION_WARNING");

		// isDPAction starts as 'false' on every render. Only the date picker's onChange sets it to
		// 'true' before the refresh.
		m_context.addGenericHTML(HtmlUtil.makeHiddenInput("isDPAction", "false"));
		//add the default value of aletsChecked and alertsToggled from page to hidden fields
		m_context.addGenericHTML(HtmlUtil.makeHiddenInput(ALERTS_CHECKBOX_STATE, m_alertsCheckedOnPage));
		m_context.addGenericHTML(HtmlUtil.makeHiddenInput(ALERTS_TOGGLED_STATE, m_alertsToggledOnPage));
		m_context.addGenericHTML(HtmlUtil.makeHiddenInput(IS_ON_SAME_PAGE_FN, false));
		m_context.addGenericHTML(HtmlUtil.makeHiddenInput(IS_ON_SAME_PAGE_FOR_EDIT_FN, false));
	}

	public static PageModel getInstance(RequestContext context) throws Exception {
		// Delegates to the inherited generic factory, passing this class so it creates an
		// AgentsRequestsPM.
		return getInstance(context, AgentsRequestsPM.class);
	}

	/**
	 * Builds the multi-column list with the localized grid caption, then adds the ARIA attributes
	 * the factory supports.
	 */
	protected MultiColListPC getMultiColListPC(RequestContext context) {
		MultiColListPC mListPC = MultiColPCFactory.getMultiColListPC(context,
				(getLocalizer().i18n("com.obritix.web.rm.l10n.RmWebBundle", "EMPLOYEE_REQUESTS_GRID")), true, true);
		return MultiColPCFactory.addAriaToMultiColListPC(mListPC, context, true, true, true, true, true);
	}

	/**
	 * The order matters. The filter is loaded before the date range, because the range can come
	 * from the filter. The subclass hook runs before the collection is fetched. The org map comes
	 * last, because it needs the employees of the loaded requests.
	 */
	@Override
	protected void loadData() throws Exception {

		// Runs even without an employee, so the column configuration is always ready for the
		// header and for the soft-validation check.
		m_lcSelectorPC.init();

		// Without an employee nothing is loaded; m_reqCollection stays null and the page renders
		// as empty.
		if (m_empID == null) {
			return;
		}

		// The organization setting drives which create-request buttons addCreateRequestButton
		// offers.
		m_orgSetting = RequestsMH.getOrgSettingForEmployee(m_context, m_empID);

		initRequestFilter();
		initDateRangePickerPC();
		
		// This method would be overridden by the subclass that wants to load data.
		loadSpecifyData();

		initRequestCollection();
		loadOrgMap();
	}

	/**
	 * Public so a caller can hand in a preloaded collection. The loaded flag then makes
	 * initRequestCollection skip its own fetch. Pagination IDs are reset only when none exist yet,
	 * which keeps IDs that were already set up for navigation.
	 */
	public void init(RequestCollection reqCollection) {
		m_reqCollection = reqCollection;
		m_eNameMap = reqCollection.getNameMap();
		m_isReqCollectionLoaded = true;
		hasAdvancedVTORequest =  checkIfListRequestHasVTORequests();

		if (getPageIDs().isEmpty()) {
			initPaginationIDs(reqCollection.getIds());
		}
	}

	/**
	 * The generated JavaScript marks the toggle flag only when the checkbox was not already
	 * 'true'. It then stores 'true', clears the dirty flag so no unsaved-changes prompt appears,
	 * and refreshes the page.
	 */
	private String getCheckboxCheckedJS() {
		StringBuilder sb = new StringBuilder();
		sb.append("var prevToggle = document.oFormMain.isAlertsCheckedOnPage.value;")
			.append("if (prevToggle != 'true') document.oFormMain.").append(ALERTS_TOGGLED_STATE).append(".value = 'true';")
			.append("document.oFormMain.").append(ALERTS_CHECKBOX_STATE).append(".value = 'true';")
			.append("setPageDirty(false);")
			.append("pageMediator.refreshPageWithPageDirtyReset();");

		return sb.toString();
	}

	/**
	 * Mirror of the checked script. It flags a toggle only when the previous value was not
	 * 'false', then stores 'false' and refreshes.
	 */
	private String getCheckboxUncheckedJS() {
		StringBuilder sb = new StringBuilder();
		sb.append("var prevToggle = document.oFormMain.isAlertsCheckedOnPage.value;")
			.append("if (prevToggle != 'false') document.oFormMain.").append(ALERTS_TOGGLED_STATE).append(".value = 'true';")
			.append("document.oFormMain.").append(ALERTS_CHECKBOX_STATE).append(".value = 'false';")
			.append("setPageDirty(false);")
			.append("pageMediator.refreshPageWithPageDirtyReset();");
		return sb.toString();
	}

	/**
	 * Works out the date range for the search. Dates chosen in the picker win when the change came
	 * from the picker. Otherwise a range stored in the filter wins, then saved user properties,
	 * then today through 30 days later. The result is saved back as user properties.
	 */
	private void initDateRangePickerPC() {
		DatePickerPC startDatePC = m_dateRangePickerPC.getStartDatePickerPC();
		DatePickerPC endDatePC = m_dateRangePickerPC.getEndDatePickerPC();

		// Calendar months are zero-based, so month 11 with these fields caps the end picker at the
		// last second of 31 December 2078 in the viewer's time zone.
		Calendar cal = Calendar.getInstance(m_context.getViewingTimeZone());
		cal.set(2078, 11, 31, 23, 59, 59);
		endDatePC.setUpperLimit(cal.getTime());

		addChildComponent(m_dateRangePickerPC);
		// Replaces the constructor's onChange. Setting isDPAction to 'true' tells the next request
		// that the dates came from the picker and must not be overridden.
		m_dateRangePickerPC.setOnChangeJS("document.oFormMain.isDPAction.value = 'true';"
				                               + "setPageDirty(false);"
				                               + "pageMediator.refreshPageWithPageDirtyReset();");

		Date sDate = (startDatePC.getDate() != null) ? startDatePC.getDate() : null;
		Date eDate = (endDatePC.getDate() != null) ? endDatePC.getDate() : null;

		// When the change did not come from the picker, the filter's stored range overrides the
		// picker. Index 0 is taken as the start and index 1 as the end of the list.
		if (!m_isDPAction) {
			List dates = null;
			if (m_requestFilter != null) {
				dates = (List) m_requestFilter.getValueForKey("request_date_range");
				if (dates != null && !dates.isEmpty()) {
					sDate = (Date) dates.get(0);
					eDate = (Date) dates.get(1);
				}
			}
			// no date range yet, take the startDate and endDate from the user properties, default: today to 30 days later
			if (sDate == null) {
				String sDateDtr = m_context.getUserProperty("REQUEST_FILTER_START_DATE");
				String eDateDtr = m_context.getUserProperty("REQUEST_FILTER_END_DATE");
				if (sDateDtr != null) {
					// The user properties store milliseconds since the epoch as decimal strings,
					// written at the end of this method.
					sDate = new Date(Long.valueOf(sDateDtr));
				} else {
					sDate = new Date();
				}
				if (eDateDtr != null) {
					eDate = new Date(Long.valueOf(eDateDtr));
				} else {
					// For example, a start on day 1 gives an end on day 31. The calendar uses the
					// JVM default time zone, unlike the limit calendar above.
					eDate = new Date();
					Calendar aCal = Calendar.getInstance();
					aCal.setTime(sDate);
					TOCalcUtil.addDaysToCalendar(aCal, 30);
					eDate.setTime(aCal.getTime().getTime());
				}
			}
		}

		m_dateRangePickerPC.getStartDatePickerPC().setDate(sDate);
		m_dateRangePickerPC.getEndDatePickerPC().setDate(eDate);

		// need to store the start date and end date in user property
		Map propMap = new HashMap(2);

		if (sDate != null) {
			propMap.put("REQUEST_FILTER_START_DATE", String.valueOf(sDate.getTime()));
		}

		if (eDate != null) {
			propMap.put("REQUEST_FILTER_END_DATE", String.valueOf(eDate.getTime()));
		}
		m_context.setUserProperties(propMap);
	}

	/**
	 * Treats an unloaded collection the same as one with no requests.
	 */
	protected boolean isEmptyRequests() {
		return (m_reqCollection == null || m_reqCollection.isEmpty());
	}

	/**
	 * Fetches at most once per page model, and only when an employee is known and the page is
	 * enabled. A null result leaves the loaded flag false.
	 */
	protected void initRequestCollection() throws Exception {
		if ((m_empID != null) 
				&& !m_isReqCollectionLoaded 
				&& m_isPageEnabled) {
			RequestCollection reqCollection = getRequestCollection();
			if (reqCollection != null) {
				init(reqCollection);
			}
		}
	}

	/**
	 * Chooses one of three ways to load. It refetches the current page's IDs on pagination, on an
	 * alerts toggle during an edit, or when the page must stay put. It loads a single request when
	 * a reqID parameter is present. Otherwise it runs a new filtered, sorted and paged search,
	 * which also resets the pagination IDs. A hard validation failure becomes a page message and
	 * the method returns null.
	 */
	protected RequestCollection getRequestCollection() throws Exception {
		boolean isSoftValEnabled = isSoftValEanbled();
		boolean isNetStaffingSoftValEnabled = isNetStaffingSoftValEnabled();

		RequestCollection result = null;
		try {
			ID reqFilterID = (m_rfilterBoxPC != null) ? m_rfilterBoxPC.getSelectedFilterID() : null;
			// For example, with the alerts just toggled and an edit index of 2, the same page IDs
			// are reloaded instead of running a new search.
			if (isPaginationNavPressed() ||
					((isAlertsToggledOnPage() && ( getEditIndex() > 0)) 
							|| checkIfShouldStandOnSamePage())) {
				result = RequestsMH.getNextRequestsForManager(m_empID, reqFilterID, getPageIDs(), isSoftValEnabled,
						isNetStaffingSoftValEnabled);
			} else {
				String requestIDStr = m_context.getRequest().getParameter("reqID");
				ID requestID = null;
				if (!StringUtil.isEmpty(requestIDStr)) {
					requestID = new ID(requestIDStr);
				}
				String requestTypeStr = m_context.getRequest().getParameter("requestType");
				if (requestID != null) {
					// The single-request path expects a non-null collection here and reports
					// whether the request was found.
					result = RequestsMH.getRequestCollectionForRequest(requestID, requestTypeStr, m_context);
					if (result.isEmpty()) {
						// if the request is not found in the collection, show warning message
						addPageMessage(0, "REQUEST_NOT_FOUND_ERROR", "com.obritix.web.rm.l10n.RmWebBundle");
					} else {
						// the request comes from the drill-through view, show message
						addPageMessage(0, "REQUEST_FROM_DRILLTHROUGH_VIEW", "com.obritix.web.rm.l10n.RmWebBundle");
					}
				} else {
					Date sDate = (m_dateRangePickerPC != null) ? m_dateRangePickerPC.getStartDatePickerPC().getDate() : null;
					Date eDate = (m_dateRangePickerPC != null) ? m_dateRangePickerPC.getEndDatePickerPC().getDate() : null;

					// The saved filter name from the user properties is passed only when no filter
					// is selected; with a selected filter it is empty.
					String allFilterName = (reqFilterID == null) ? m_context.getUserProperty("REQUEST_FILTER_NAME") : "";
					result = RequestsMH.getRequestsForManager(m_empID, reqFilterID, getFindName(), getSortColumn(), isSortAscending(),
							getPageIDSize(), isSoftValEnabled, isNetStaffingSoftValEnabled, sDate, eDate, allFilterName);
					setAllReqCollection(result);
					initPaginationIDs(result.getIds());
				}
			}
			
			// The toggle flag is consumed by this load, so the next request does not take the
			// same-page branch again.
			if  (isAlertsToggledOnPage()) {
				m_alertsToggledOnPage = Boolean.FALSE.toString();
			}
		} catch (RmHardValidationException ex) {
			// The exception's localized text is attached to the unable-to-load message, formatted
			// in the viewer's time zone.
			Message msg = handleUnableToLoadDataError(log, ex);
			msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
		}

		return result;
	}

	/**
	 * Both conditions are needed. For example, with the ALERTS column hidden, soft validation is
	 * off even when the checkbox is checked.
	 */
	protected boolean isSoftValEanbled() {
		// soft validation is enabled when the ALERTS column is selected and the alerts checkbox is checked
		ListConfig lc = m_lcSelectorPC.getListConfig();
		ListConfigFP fp = lc.getListConfigFP("ALERTS");
		boolean isSelected = lc.getSelectedFPs().contains(fp);
		return (Boolean.parseBoolean(getIsAlertsCheckedOnPage()) && isSelected);
	}

	/**
	 * Net-staffing validation is on for any group action, and otherwise follows the configuration
	 * flag, which defaults to true.
	 */
	protected boolean isNetStaffingSoftValEnabled() {
		boolean netStaffingValEnabled = false;

		if (isPageActionGroupAction()) {
			netStaffingValEnabled = true;
		} else if (m_isConfigNetStaffingValidationEnabled) {
			netStaffingValEnabled = true;
		}
		return netStaffingValEnabled;
	}

	/**
	 * A missing key or any lookup exception leaves validation enabled; only the exact value
	 * "false" turns it off.
	 */
	protected void readNetStaffingValidationConfig() {
		try {
			// only an explicit "false" disables the validation
			String config = BbmManagerFactory.getDBConfigManager().getValue("obritix/rm/enableNetStaffingValidation");
			if (config != null && StringUtil.isEqual(config, "false")) {
				m_isConfigNetStaffingValidationEnabled = false;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The same rule as the net-staffing flag: only the exact value "false" makes the checkbox
	 * start unchecked, and errors keep the default.
	 */
	protected void readAlertsCheckboxConfig() {
		try {
			String config = BbmManagerFactory.getDBConfigManager().getValue("obritix/rm/alertsCheckboxChecked");
			if (config != null && StringUtil.isEqual(config, "false")) {
				m_configuredCheckboxState = false;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Recognizes the seven group-action names posted by the group-action menu. A null action is
	 * not a group action.
	 */
	private boolean isPageActionGroupAction() {
		if (pageAction == null) {
			return false;
		}
		if (pageAction.equals("APPROVE_ALL_WO_VIOLATIONS_ACTION") || pageAction.equals("CONFIRM_ALL_TNTV_APPROVALS_ACTION")
				|| pageAction.equals("DENY_ANY_W_VIOLATIONS_ACTION") || pageAction.equals("REMOVE_ALL_TNTV_APPROVALS_ACTION")
				|| pageAction.equals("TENTV_APPROVE_ALL_WO_VIOLATIONS_ACTION")
				|| pageAction.equals("APPROVE_TO_CHOICE_WO_VIOLATIONS_ACTION")
				|| pageAction.equals("PROCESS_VTO_OPTIONS_REQUESTS_ACTION")) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the org map from the distinct employees of the loaded requests. When there are no
	 * requests the map stays empty.
	 */
	protected void loadOrgMap() throws Exception {
		if (isEmptyRequests()) {
			return;
		}

		Collection requests = m_reqCollection.getRequests();
		Collection empIDList = getUniqueEmpIDs(requests);
		m_eOrgMap = RequestsMH.getEmpOrgMap(m_context, empIDList);
	}

	/**
	 * Overridable hook; here it delegates to RequestsMH.
	 */
	protected Collection getUniqueEmpIDs(Collection requests) {
		return RequestsMH.getUniqueEmpIDs(requests);
	}
	
	/**
	 * Empty hook that loadData calls before the collection is fetched; subclasses load their extra
	 * data here.
	 */
	protected void loadSpecifyData() throws Exception {	}

	/**
	 * Overridable so subclasses can supply their own list configuration class.
	 */
	protected ListConfigSelectorPC createListConfigSelectorPC() {
		return new ListConfigSelectorPC(m_context, AgentsRequestsListConfig.class);
	}

	/**
	 * Loads the selected request filter and initializes the filter box.
	 * 
	 * @throws Exception
	 */
	protected void initRequestFilter() throws Exception {
		// The list of filter names is fetched for the signed-in user, not for the employee whose
		// requests are listed.
		ID userID = m_context.getUser().getID();
		
		if ((m_rfilterBoxPC != null) && (m_rfilterBoxPC.getSelectedFilterID() != null)) {
			try {
				m_requestFilter = RequestsMH.getRequestFilterById(m_rfilterBoxPC.getSelectedFilterID());
			} catch (Exception e) {
				// if err happens, means request filter has been deleted.
				log.info("unable to load the request filter because filter has been deleted");
			}
		}

		IDStringPair[] filterNames = RequestsMH.getRequestFilterNamesByUserID(userID);

		// The filter box is filled only when filters and active components are shown.
		if (m_showFilterAndActiveComponent) {
			String selectedFilterName = getSelectedFilterName();
			m_rfilterBoxPC.initFilter(filterNames, selectedFilterName, m_isBlankFilterSelected);
		}
	}

	/**
	 * Normalizes the selected filter name and writes it back to the filter box. An empty name
	 * becomes DEFAULT_ALL. A named filter is kept only if the loaded filter's request-type is
	 * "all". For example, a filter whose request-type is "time-off", or one that failed to load,
	 * falls back to DEFAULT_ALL.
	 */
	public String getSelectedFilterName() {
		String filterName = m_rfilterBoxPC.getSelectedFilterName();
		
		if ((filterName == null) || (filterName.isEmpty())) {
			filterName = "DEFAULT_ALL";
		} else if (!filterName.equals("DEFAULT_ALL") &&
						!filterName.equals("ALL_FILTER")) {
			// we verify that request is either of type all, or we change
		    // the filter to DEFAULT_ALL
			if ((m_requestFilter != null) 
					&& (m_requestFilter.getValueForKey("request-type") != null)) {
				// if not ALL request, then set the DEFAULT_ALL filter
				if (!m_requestFilter.getValueForKey("request-type").equals("all")) {
					filterName = "DEFAULT_ALL";
				}
			} else {
				filterName = "DEFAULT_ALL";
			}
		}
		m_rfilterBoxPC.setSelectedFilterName(filterName);
		
		return filterName;
	}

	public void setIsBlankFilterSelected(boolean bSwitch) {
		m_isBlankFilterSelected = bSwitch;
	}

	public boolean isBlankFilterSelected() {
		return m_isBlankFilterSelected;
	}

	/**
	 * Returns null when filters are hidden, which the manager search receives as the find name.
	 */
	public String getFindName() {
		return (m_rfilterBoxPC != null) ? m_rfilterBoxPC.getFindName() : null;
	}
	
	// Page title
	@Override
	protected void initContentTitle() {
		String title = getPreparedContentTitleName();
		m_contentTitlePC.setPageTitle(title);

		String itemName = getContentTitleItemName();
		m_contentTitlePC.setItemNameHtml(itemName);
		
		m_contentTitlePC.setAriaRegion(true);

		if (m_showFilterAndActiveComponent) {
			// Syncs the checkbox with the resolved state, which a setter may have changed after
			// the constructor built the checkbox.
			if (m_checkBoxPC.isChecked() != new Boolean(getIsAlertsCheckedOnPage()).booleanValue()) {
				m_checkBoxPC.setIsChecked(new Boolean(getIsAlertsCheckedOnPage()));
			}
			m_contentTitlePC.addActiveComponent(m_checkBoxPC.getLabel(), m_checkBoxPC, true);
			m_contentTitlePC.addActiveComponent(m_lcSelectorPC.getLabel(), m_lcSelectorPC, true);
			m_contentTitlePC.addActiveComponent(m_dateRangePickerPC.getLabel(), m_dateRangePickerPC, true);
			m_contentTitlePC.getHtmlDisplay();
		}
	}

	/**
	 * The localized title is a MessageFormat pattern; its first argument is the verticalized term
	 * for "WORKER".
	 */
	private String getPreparedContentTitleName() {
		String title = i18n(m_bundle, "RM_AGENTS_REQUESTS");
		Object[] args = new Object[] {
				m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "WORKER") };
		return MessageFormat.format(title, args);
	}

	/**
	 * Overridable item name shown next to the title; here it is the all-request-types label.
	 */
	protected String getContentTitleItemName() {
		return i18n(m_bundle, "REQUEST_TYPE_ALL");
	}

	/**
	 * Emits the version list and the group-action menu before the rows. With no requests, neither
	 * is created and no list model is set.
	 */
	protected void initSelectableItems() {
		if (isEmptyRequests()) {
			return;
		}
		
		//init a property which contains all request's objVer
		initPageRequestObjVer();
		initGroupActionMenu();
		ArrayList listModel = new ArrayList();
		List selectedFPs = m_lcSelectorPC.getListConfig().getSelectedFPs();

		Iterator it = m_reqCollection.iterator();
		while (it.hasNext()) {
			RequestAggregate request = (RequestAggregate) it.next();
			MultiColumnNodeData row_data = createRowData(request, selectedFPs);
			listModel.add(row_data);
		}

		m_list.setListModel(listModel);
	}

	/**
	 * Adds one header column per selected field, in the order of the list configuration, so the
	 * columns line up with the cells from createRowData.
	 */
	protected void initHeader() {
		TableHeaderPC header = m_list.getHeader();
		header.setPartialSortable(true);

		if (m_lcSelectorPC.getListConfig() != null) {
			List<ListConfigFP> selectedFPs = m_lcSelectorPC.getListConfig().getSelectedFPs();
			for (ListConfigFP fp : selectedFPs) {
				addHeaderData(fp, header);
			}
		}
	
	}

	/**
	 * Adds the column for one field. The sortable branch sets the display name to the value it
	 * already holds.
	 */
	protected void addHeaderData(ListConfigFP fp, TableHeaderPC header) {
		GenericHeaderData hdrData = header.addColumnHeaderData(fp);
		if (hdrData.getSortable()) {
			String displayName = hdrData.getDisplayName();
			hdrData.setDisplayName(displayName);
		}
	}

	/**
	 * The row ID is the request ID's string form. It is also used by the row's action icons, and
	 * cells are added in the selected-field order.
	 */
	protected MultiColumnNodeData createRowData(RequestAggregate request, List selectedFPs) {
		String rowID = request.getID().toString();
		DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData(rowID);

		Iterator it = selectedFPs.iterator();
		while (it.hasNext()) {
			ListConfigFP fp = (ListConfigFP) it.next();
			addCellData(rowID, request, fp, row_data);
		}
		return row_data;
	}

	/**
	 * Picks a cell renderer by field. Only the first matching branch adds a cell, and a field that
	 * matches no branch adds no cell.
	 */
	protected void addCellData(String rowID, RequestAggregate request, ListConfigFP fp, DefaultMultiColumnNodeData row_data) {
		if (fp.hasFieldName(1)) {
			// replaced with requester name
			row_data.add(createAgentName(request));
		} else if (fp.hasFieldName(5)) {
			row_data.add(createStatusIcon(request, false));
		} else if (fp.hasFieldName(6)) {
			row_data.add(getLocalizedRequestType(request));
		} else if (fp.hasFieldName(7)) {
			row_data.add(createDataWrapper(request.getSubmittedOn()));
		} else if (fp.hasFieldName(8)) {
			row_data.add(createDataWrapper(request.getLastModifiedAt()));
		} else if (fp.hasFieldName(22)) {
			// Time-off requests carry the employee start date themselves. Other types look up the
			// employee and show the current time when the lookup fails.
			Date date = null;
			if (request.isTimeOffRequest()) {
				date = ((TORequest) request).getEmployeeStartDate();
			} else {
				// other request types
				Employee emp = getEmployee(request);
				date = (emp == null) ? new Date() : emp.getStartTime();
			}
			row_data.add(new DateWrapper(date, m_localizer, m_view_tz, "DATE_FORMAT"));
		} else if (fp.hasFieldName(19)) {
			// A rank of 1 is shown when the employee cannot be found.
			int rank = 1;
			if (request.isTimeOffRequest()) {
				rank = ((TORequest) request).getEmployeeRank();
			} else {
				Employee emp = getEmployee(request);
				rank = (emp == null) ? rank : emp.getRank();
			}

			row_data.add(new NumberWrapper(rank, m_localizer));
		} else if (fp.hasFieldName("EXPIRED")) {
			row_data.add(m_localizer.formatYesNo(request.hasExpired()));
		} else if (fp.hasFieldName("COMMENTS")) {
			row_data.add(renderComments(request));
		} else if (fp.hasFieldName("ALERTS")) {
			String alerts = RequestUtil.createUniqueAlertIcons(request, m_localizer, true, true);
			row_data.add(alerts);
		} else if (fp.hasFieldName("ACTIONS")) {
			row_data.add(createItemActions(request, rowID));
		}
	}

	/**
	 * Shift-bid requests carry the employee through their option methods. Other types look the
	 * employee up by ID, and any lookup failure yields null, which callers handle.
	 */
	protected Employee getEmployee(RequestAggregate request) {
		Employee emp = null;
		if (request.isShiftBidRequest()) {
			ShiftBidRequest sbRequest = (ShiftBidRequest) request;
			emp = sbRequest.getOptMethods().getEmployee();
		} else {
			ID empID = request.getEmployeeID();
			try {
				emp = ValidationUtil.getEmployeeByID(empID, null, 2L);
			} catch (Exception e) {
				// allow emp == null
			}
		}
		return emp;
	}

	/**
	 * Uses the collection's name lookup, falling back to the employee ID string. It returns an
	 * empty string when no requests are loaded.
	 */
	protected String createAgentName(RequestAggregate request) {
		String name = "";
		if (!isEmptyRequests()) {
			ID empID = request.getEmployeeID();
			EmployeeName eName = m_reqCollection.get(empID);
			name = (eName != null) ? m_localizer.formatName(eName) : empID.toString();
		}
		return name;
	}

	@Override
	protected void appendItemAction(RequestAggregate request, String action, String rowID, StringBuffer sb) {
		String itemAction = "";
		if (isItemActionEnabled(request, action)) {
			itemAction = createActionIcon(action, request, rowID);
		} else {
			if ("ADD_TO_WAITLIST_ACTION".equals(action) || "ADD_TO_MAN_WAITLIST_ACTION".equals(action)) {
				// only one spacer for both waitlist actions when neither of them is shown
				if (!isItemActionEnabled(request, "ADD_TO_WAITLIST_ACTION") && !isItemActionEnabled(request, "ADD_TO_MAN_WAITLIST_ACTION")) {
					itemAction = createIconButton(ImageFileID.BLANK_SPACER, null, null);
				}
			} else {
				itemAction = createIconButton(ImageFileID.BLANK_SPACER, null, null);
			}
		}
		sb.append(itemAction);
	}

	@Override
	protected boolean isValidAction(String action, RequestAggregate request) {
		String rType = request.getRequestType();
		String status = request.getRequestStatus();

		if ("TENTATIVELY_APPROVE_ACTION".equals(action) &&
				("shift-bid".equals(rType) || "cust-shift".equals(rType) || "flex-time".equals(rType))) {
			return false;
		}

		if (request.getRequestType().equals("shift-bid")
				&& 	request.getRequestStatus().equals("approved") ) {
			// The auction map is loaded on the first approved shift bid. A failed or empty load
			// leaves it empty, so the next call tries again.
			if (m_auctionMap != null && m_auctionMap.size() == 0){
				try {
					m_auctionMap = RequestUtil.getAuctionmapForApprovedSBRequests(m_reqCollection.getRequests());
				} catch (Exception e) {
					// keep the current auction map
				}
			}
			// An auction ID that is missing from the map counts as closed.
			boolean isClosed = !Boolean.TRUE.equals(m_auctionMap.get(((ShiftBidRequest) request).getShiftBidAuctionID()));
			if ("approved".equals(status) && "WITHDRAW_ACTION".equals(action) && isClosed ){
				return false;
			}
		}
		// For example, a pending, unexpired request with APPROVE_ACTION is valid even when the
		// base rule says no. An expired one relies on the base rule alone.
		return super.isValidAction(action, request)
       || (!request.hasExpired() &&
            ( ("waitlist".equals(status)
                 || "pending".equals(status)
                 || "tentative".equals(status)
                 || "escalated".equals(status))
            && ("APPROVE_ACTION".equals(action) || "DENY_ACTION".equals(action))
          || (("waitlist".equals(status)
                 || "pending".equals(status)
                 || "escalated".equals(status))
            && "TENTATIVELY_APPROVE_ACTION".equals(action))
		  || (request.isTimeOffRequest()
				 && !request.isFlexTimeRequest()
                 && "ADD_TO_WAITLIST_ACTION".equals(action)
                 && ((TORequest) request).isEligibleForWaitlist())
		  || (request.isTimeOffRequest()
				 && !request.isFlexTimeRequest()
				 && !request.isAdvancedVTORequest() // allow "waitlist" only for basic type TOR's
				 && "ADD_TO_MAN_WAITLIST_ACTION".equals(action)
                 && ((TORequest) request).isWaitlistEnabled() 
				 && RequestAuditTrail.WAITLIST_ELIGIBLE_STATES.contains(request.getRequestStatus())
                 && !((TORequest) request).isEligibleForWaitlist()
                 && !TORequestUtil.isAnyTimeOffChoiceForPastDate((TORequest) request))
          ||  (request.isTimeOffRequest()
				  && !request.isFlexTimeRequest()
                  && "REJECT_WITHDRAW_ACTION".equals(action) 
                  && ((TORequest) request).isEligibleForRejectWithdrawAction())
          ||  (request.isTimeOffRequest()
				  && !request.isFlexTimeRequest()
                  && "ACCEPT_WITHDRAW_ACTION".equals(action) 
                  && ((TORequest) request).isEligibleForAcceptWithdrawAction())
          ||  (request.isTimeOffRequest()
				  && !request.isFlexTimeRequest()
                  && "CANCEL_WITHDRAW_ACTION".equals(action) 
                  && ((TORequest) request).isEligibleForCancelWithdrawAction())
		  ||  (request.isTimeOffRequest()
				  && !request.isFlexTimeRequest()
                  && "WITHDRAW_ACTION".equals(action)
                  && ((TORequest) request).isEligibleForWithdraw())
          ||  (request.isShiftSwapRequest()
                  && "REJECT_WITHDRAW_ACTION".equals(action)
                  && ((ShiftSwapRequest) request).isEligibleForRejectWithdrawAction())
          ||  (request.isShiftSwapRequest()
                  && "ACCEPT_WITHDRAW_ACTION".equals(action) 
                  && ((ShiftSwapRequest) request).isEligibleForAcceptWithdrawAction())
          ||  (request.isShiftSwapRequest()
                  && "CANCEL_WITHDRAW_ACTION".equals(action) 
                  && ((ShiftSwapRequest) request).isEligibleForCancelWithdrawAction())
		  ||  (request.isShiftSwapRequest()
                  && "WITHDRAW_ACTION".equals(action)
                  && ((ShiftSwapRequest) request).isEligibleForWithdraw())));
	}

	/**
	 * The refresh button submits FORCE_REFRESH_ACTION and is enabled together with the other
	 * common buttons.
	 */
	protected void addRefreshToolbarButton() {
		String refreshLabel = i18n(m_common_bundle, "TOOLBAR_REFRESH");
		m_toolbar.addSubmitTextButton("FORCE_REFRESH_ACTION", refreshLabel, isCommonButtonsEnabled());
	}

	// Toolbar
	protected void initToolbar() {
		boolean isBtnEnabled = isCommonButtonsEnabled() && isAuthToEditAnyRqts() && !isEmptyRequests();

		// designate the toolbar name as the DialogGroupMenuPC's name
		String grpActionLabel = i18n(m_common_bundle, "TOOLBAR_GROUP_ACTIONS");
		ToolbarTextButton groupButton = m_toolbar.createPopupDialogButton(GROUP_ACTION_MENU_NAME, grpActionLabel, isBtnEnabled);
		// The click handler asks for confirmation when the page has unsaved changes. It calls the
		// toolbar's onSelect only if the toolbar's JavaScript object exists.
		String jsPrefix = " if (!pageMediator.isPageDirty()|| (pageMediator.isPageDirty()&&confirm(LOSE_CHANGES_WARNING)) ) "
				+ "if (typeof(" + m_toolbar.getName() + ")!='undefined') " + m_toolbar.getName();
		groupButton.setAttribute("onClick", jsPrefix + ".onSelect('" + groupButton.getActionName() + "', this)");
		groupButton.setAttribute("onDblClick", jsPrefix + ".onSelect('" + groupButton.getActionName() + "', this)");
		m_toolbar.addToolbarElement(groupButton);

		addCommonToolbarButtons();
		enableToolbarPagination();
		m_toolbar.setLimitingPageSize(m_limitingPageSize);
	}

	@Override
	// overridden, created submenu
	protected void addCreateRequestButton() {
		boolean isTimeOffCreateEnabled = (m_orgSetting != null) && m_orgSetting.getManagerTimeOffWorkflowActive() && isAuthToEditTORqts();
		boolean isFlexTimeCreateEnabled = LicenseUtil.isAdvancedRMLicense() && (m_orgSetting != null) && m_orgSetting.getManagerTimeOffWorkflowActive() && isAuthToEditFTRqts();
		boolean isCustShiftCreateEnabled = (m_orgSetting != null) && isAuthToEditCSRqts()
				&& (m_orgSetting.getEnableCustomShiftRequests() || m_orgSetting.getAllowShiftChangeRequests());
		String newRequestLabel = i18n(m_bundle, "CREATE_NEW_REQUEST");
		if ((isTimeOffCreateEnabled && isCustShiftCreateEnabled) || (isTimeOffCreateEnabled && isFlexTimeCreateEnabled) || 
				(isCustShiftCreateEnabled && isFlexTimeCreateEnabled)) {
			m_toolbar.addPopupDialogTextButton("CREATE_NEW_REQUEST", newRequestLabel, isAuthToEditAnyRqts());
		} else if (isTimeOffCreateEnabled) {
			m_toolbar.addPopupWindowTextButton("POPUP_TIMEOFF_REQUEST_FORM_ACTION", newRequestLabel, isTimeOffCreateEnabled);
		} else if (isFlexTimeCreateEnabled) {
			m_toolbar.addPopupWindowTextButton("POPUP_FLEXTIME_REQUEST_FORM_ACTION", newRequestLabel, isFlexTimeCreateEnabled);
		} else if (isCustShiftCreateEnabled) {
			m_toolbar.addPopupWindowTextButton("POPUP_CUSTSHIFT_REQUEST_FORM_ACTION", newRequestLabel, isCustShiftCreateEnabled);
		}
	}

	/**
	 * The menu shares its name with the toolbar button, which ties the two together. It is built
	 * from initSelectableItems, so it exists only when requests are loaded.
	 */
	protected void initGroupActionMenu() {
		m_groupActionDialogMenuPC = new DialogToolbarMenuPC(m_context, m_toolbar);
		m_groupActionDialogMenuPC.setName(GROUP_ACTION_MENU_NAME);
		addChildComponent(m_groupActionDialogMenuPC);

		// the title of the sub popup window
		String title = i18n(m_common_bundle, "GROUP_ACTIONS");
		m_groupActionDialogMenuPC.setHeader(title);

		// Always true here; subclasses can override isTentativeActionEnabled to hide the tentative
		// actions.
		boolean isTentvActionEnabled = isTentativeActionEnabled();

		// approve all requests without violations
		m_groupActionDialogMenuPC.addSubmitButton("APPROVE_ALL_WO_VIOLATIONS_ACTION", i18n(m_bundle, "APPROVE_ALL_WO_VIOLATIONS"), true);
		if (isTentvActionEnabled) {
			// tentatively approve all requests without violations
			m_groupActionDialogMenuPC.addSubmitButton("TENTV_APPROVE_ALL_WO_VIOLATIONS_ACTION", i18n(m_bundle, "TENTV_APPROVE_ALL_WO_VIOLATIONS"),
					true);
		}

		// group action for TO Choice
		if (LicenseUtil.isAdvancedRMLicense() && hasGroupActionForTimeOffChoice()) {
			m_groupActionDialogMenuPC.addSubmitButton("APPROVE_TO_CHOICE_WO_VIOLATIONS_ACTION", 
					i18n(m_bundle, "APPROVE_TO_CHOICE_WO_VIOLATIONS_ACTION"), true);
		}

		// group action for Advanced TO Options
		if (LicenseUtil.isAdvancedRMLicense() && hasGroupActionForAdvancedVTOOptions()) {
			m_groupActionDialogMenuPC.addSubmitButton("PROCESS_VTO_OPTIONS_REQUESTS_ACTION", 
					i18n(m_bundle, "PROCESS_VTO_OPTIONS_REQUESTS_ACTION"), true);
		}

		// deny all requests
		m_groupActionDialogMenuPC.addSubmitButton("DENY_ANY_W_VIOLATIONS_ACTION", i18n(m_bundle, "DENY_ANY_W_VIOLATIONS"), true);

		if (isTentvActionEnabled) {
			// confirm all tentatively approved requests to approve
			m_groupActionDialogMenuPC.addSubmitButton("CONFIRM_ALL_TNTV_APPROVALS_ACTION", i18n(m_bundle, "CONFIRM_ALL_TNTV_APPROVALS"), true);
			// removal all tentatively approved requests & set to pending
			m_groupActionDialogMenuPC.addSubmitButton("REMOVE_ALL_TNTV_APPROVALS_ACTION", i18n(m_bundle, "REMOVE_ALL_TNTV_APPROVALS"), true);
		}
	}

	@Override
	protected void initNewRequestMenu() {
		m_newRequestMenuPC = new DialogToolbarMenuPC(m_context, m_toolbar);
		m_newRequestMenuPC.setName("CREATE_NEW_REQUEST");
		addChildComponent(m_newRequestMenuPC);

		// the title of the sub popup window
		String title = i18n(m_bundle, "CREATE_NEW_REQUEST");
		m_newRequestMenuPC.setHeader(title);
		m_newRequestMenuPC.addPopupWindowButton("POPUP_TIMEOFF_REQUEST_FORM_ACTION", i18n(m_bundle, "REQUEST_TYPE_TIME_OFF"),
				isAuthToEditTORqts());
		if (LicenseUtil.isAdvancedRMLicense()) {
			m_newRequestMenuPC.addPopupWindowButton("POPUP_FLEXTIME_REQUEST_FORM_ACTION", i18n(m_bundle, "REQUEST_TYPE_FLEX_TIME"),
					isAuthToEditFTRqts());
		}
		m_newRequestMenuPC.addPopupWindowButton("POPUP_CUSTSHIFT_REQUEST_FORM_ACTION", i18n(m_bundle, "REQUEST_TYPE_CUSTOM_SHIFT"),
				isAuthToEditCSRqts());
	}

	/**
	 * Overridable hook that controls the tentative group actions.
	 */
	protected boolean isTentativeActionEnabled() {
		return true;
	}

	public String getFormAction() {
		return "agents_requests";
	}

	/**
	 * Writes the requests' version numbers in collection order as a comma list, for example
	 * "3,7,1". setPageRequestsObjVer parses the same format when the form is posted.
	 */
	private void initPageRequestObjVer() {
		StringBuffer objVerSB = new StringBuffer(100);
		Iterator it = m_reqCollection.getRequests().iterator();
		while (it.hasNext()) {
			RequestAggregate request = (RequestAggregate) it.next();
			if (objVerSB.length() != 0) {
				objVerSB.append(",");
			}
			objVerSB.append(request.getObjectVersionNumber());
		}
		m_context.addGenericHTML(HtmlUtil.makeHiddenInput("pageRequestsObjVer", objVerSB.toString()));

	}

	/**
	 * Splits the posted comma list into a collection of strings, the reverse of
	 * initPageRequestObjVer.
	 */
	public void setPageRequestsObjVer(String ver) {
		m_pageRequestsObjVer = StringUtil.parseStringToCollection(ver, ",");
	}

	public Collection getPageRequestsObjVer() {
		return m_pageRequestsObjVer;
	}

	/**
	 * Set from the posted isDPAction field; initDateRangePickerPC reads it to keep the dates the
	 * user chose in the picker.
	 */
	public void setIsDPAction(boolean isDPAction) {
		m_isDPAction = isDPAction;
	}

	public boolean getIsDPActionr() {
		return m_isDPAction;
	}

	public void setIsAlertsCheckedOnPage(String isAlertsCheckedOnPage) {
		m_alertsCheckedOnPage = isAlertsCheckedOnPage;
	}

	public String getIsAlertsCheckedOnPage() {
		return m_alertsCheckedOnPage;
	}
	
	public void setIsAlertsToggledOnPage(String isAlertsToggledOnPage) {
		m_alertsToggledOnPage = isAlertsToggledOnPage;
	}
	
	public String getIsAlertsToggledOnPage() {
		return m_alertsToggledOnPage;
	}
	
	/**
	 * An empty or null value counts as not toggled. Otherwise only "true", ignoring case, counts
	 * as toggled.
	 */
	public boolean isAlertsToggledOnPage() {
		if (!StringUtil.isEmpty(getIsAlertsToggledOnPage())) {
			return Boolean.parseBoolean(getIsAlertsToggledOnPage());
		}
		return false;
	}
	
	public void setIsOnSamePage(boolean value) {
		this.shouldBeOnSamePage = value;
	}
	
	public void setIsOnSamePageForEdit(boolean value) {
		this.shouldBeOnSamePageForEdit = value;
	}
	@Override
	protected boolean isAllowedAction(String action, RequestAggregate request) {
		String status = request.getRequestStatus();
		boolean isApproved = "approved".equals(status);

		return ("EDIT_ACTION".equals(action) && isAuthToUpdateRqt(request))
				|| (!isApproved && "WITHDRAW_ACTION".equals(action) && isAuthToUpdateRqt(request))
				|| (isApproved && ("WITHDRAW_ACTION".equals(action) || "CANCEL_WITHDRAW_ACTION".equals(action))
						   && isAuthToWithdrawApprovedRequest(request))
				|| (("ADD_TO_WAITLIST_ACTION".equals(action) || "ADD_TO_MAN_WAITLIST_ACTION".equals(action))
						&& isAuthToViewRqt(request)
						&& isAuthToWaitlistRqt(request))
				|| ("VIEW_DETAIL_ACTION".equals(action) && isAuthToViewRqt(request))
				|| handleDenyAndApproval(action, request)
				|| ("REJECT_WITHDRAW_ACTION".equals(action) && isAuthToProcessRejectWithdrawRequest(request))
				|| ("ACCEPT_WITHDRAW_ACTION".equals(action) && isAuthToProcessAcceptWithdrawRequest(request))
				|| (!isApproved && "CANCEL_WITHDRAW_ACTION".equals(action) && isAuthToProcessCancelWithdrawRequest(request));
	}

	/**
	 * For a time-off request the advanced VTO rule is applied first. The approve privilege for the
	 * request's type and escalation state then decides.
	 */
	private boolean handleDenyAndApproval(String action, RequestAggregate request) {
		if ("DENY_ACTION".equals(action) || "APPROVE_ACTION".equals(action) || "TENTATIVELY_APPROVE_ACTION".equals(action)) {
			if ("time-off".equals(request.getRequestType())) {
				TORequest toReq = (TORequest) request;
				if (!handleAdvancedVto(action, toReq)) {
					return false;
				}
			}
			return isAuthToApproveRqt(request);
		}
		return false;
	}

	/**
	 * For an advanced VTO request, deny is always allowed and tentative approval never is.
	 * Approval depends on the configured manual-approval key. Any other time-off request passes
	 * this check.
	 */
	private boolean handleAdvancedVto(String action, TORequest toReq) {
		if (toReq.isAdvancedVTORequest()) {
			if (!"DENY_ACTION".equals(action)) {
				// for VTO WF, tentative approve is not an action
				if ("TENTATIVELY_APPROVE_ACTION".equals(action)) {
					return false;
				}
				// for VTO WF, direct process option is not allowed
				//	unless Allow Direct Approval for Options is enabled
				return RequestManagementConfigKey.getAllowManualApprovalForAdvancedVto();
			}
		}
		return true;
	}

	/**
	 * Each of these overrides requires the base check and the named privilege without an
	 * organization scope. The per-request checks further down add the scope of the employee's
	 * organization.
	 */
	@Override
	public boolean isAuthToViewTORqts() {
		return super.isAuthToViewTORqts() && m_user.isAuthorized(PrivilegeKeys.TOM_VIEWREQUESTSFOREMPLOYEE_ID);
	}

	@Override
	public boolean isAuthToViewFTRqts() {
		return super.isAuthToViewFTRqts() && m_user.isAuthorized(PrivilegeKeys.FT_VIEWREQUESTSFOREMPLOYEE_ID);
	}

	@Override
	public boolean isAuthToViewSSRqts() {
		return super.isAuthToViewSSRqts() && m_user.isAuthorized(PrivilegeKeys.SS_VIEWREQUESTSFOREMPLOYEE_ID);
	}

	@Override
	public boolean isAuthToViewSBRqts() {
		return super.isAuthToViewSBRqts() && m_user.isAuthorized(PrivilegeKeys.SB_VIEWSHIFTBIDSFOREMP_ID);
	}

	@Override
	public boolean isAuthToEditTORqts() {
		return super.isAuthToEditTORqts() && m_user.isAuthorized(PrivilegeKeys.TOM_MODIFYREQUESTSFOREMPLOYEE_ID);
	}

	@Override
	public boolean isAuthToEditFTRqts() {
		return super.isAuthToEditFTRqts() && m_user.isAuthorized(PrivilegeKeys.FT_MODIFYREQUESTSFOREMPLOYEE_ID);
	}

	@Override
	public boolean isAuthToEditSSRqts() {
		return super.isAuthToEditSSRqts() && m_user.isAuthorized(PrivilegeKeys.SS_MODIFYREQUESTSFOREMPLOYEE_ID);
	}

	@Override
	public boolean isAuthToEditSBRqts() {
		return super.isAuthToEditSBRqts() && m_user.isAuthorized(PrivilegeKeys.SB_MODIFYSHIFTBIDSFOREMP_ID);
	}

	@Override
	public boolean isAuthToViewCSRqts() {
		return super.isAuthToViewCSRqts() && m_user.isAuthorized(PrivilegeKeys.CS_VIEWREQUESTSFOREMPLOYEE_ID);
	}

	@Override
	public boolean isAuthToEditCSRqts() {
		return super.isAuthToEditCSRqts() && m_user.isAuthorized(PrivilegeKeys.CS_MODIFYREQUESTSFOREMPLOYEE_ID);
	}

	/**
	 * Picks the view privilege for the request's type. An unrecognized type is denied.
	 */
	protected boolean isAuthToViewRqt(RequestAggregate request) {
		String rType = request.getRequestType();
		boolean result = false;

		// privileges for viewing are associated with the employees of the requests
		if ("time-off".equals(rType)) {
			ID privID = PrivilegeKeys.TOM_VIEWREQUESTSFOREMPLOYEE_ID;
			result = isTOAuthPriv(request, privID);
		} else if ("flex-time".equals(rType)) {
			ID privID = PrivilegeKeys.FT_VIEWREQUESTSFOREMPLOYEE_ID;
			result = isFTAuthPriv(request, privID);
		} else if ("shift-swap".equals(rType)) {
			ID privID = PrivilegeKeys.SS_VIEWREQUESTSFOREMPLOYEE_ID;
			result = isSSAuthPriv(request, privID);
		} else if ("shift-bid".equals(rType)) {
			ID privID = PrivilegeKeys.SB_VIEWSHIFTBIDSFOREMP_ID;
			result = isSBAuthPriv(request, privID);
		} else if ("cust-shift".equals(rType)) {
			ID privID = PrivilegeKeys.CS_VIEWREQUESTSFOREMPLOYEE_ID;
			result = isCSAuthPriv(request, privID);
		}

		return result;
	}

	@Override
	protected boolean isAuthToUpdateRqt(RequestAggregate request) {
		String rType = request.getRequestType();
		boolean result = false;

		// privileges for updating are associated with the employees of the requests
		if ("time-off".equals(rType)) {
			ID privID = PrivilegeKeys.TOM_MODIFYREQUESTSFOREMPLOYEE_ID;
			result = isTOAuthPriv(request, privID);
		} else if ("flex-time".equals(rType)) {
			ID privID = PrivilegeKeys.FT_MODIFYREQUESTSFOREMPLOYEE_ID;
			result = isFTAuthPriv(request, privID);
		} else if ("shift-swap".equals(rType)) {
			ID privID = PrivilegeKeys.SS_MODIFYREQUESTSFOREMPLOYEE_ID;
			result = isSSAuthPriv(request, privID);
		} else if ("shift-bid".equals(rType)) {
			ID privID = PrivilegeKeys.SB_MODIFYSHIFTBIDSFOREMP_ID;
			result = isSBAuthPriv(request, privID);
		} else if ("cust-shift".equals(rType)) {
			ID privID = PrivilegeKeys.CS_MODIFYREQUESTSFOREMPLOYEE_ID;
			result = isCSAuthPriv(request, privID);
		}

		return result;
	}

	/**
	 * Escalated requests need the escalated-approval privilege. For example, an escalated shift
	 * swap is checked against the shift-swap escalated-approval privilege. Flex time always uses
	 * its pending-approval privilege.
	 */
	protected boolean isAuthToApproveRqt(RequestAggregate request) {
		String rType = request.getRequestType();
		String status = request.getRequestStatus();
		boolean isEscalated = "escalated".equals(status);
		boolean result = false;

		// privileges for approving
		if ("time-off".equals(rType)) {
			ID privID = isEscalated ? PrivilegeKeys.TOM_APPROVEESCALATEDREQUESTS_ID
					: PrivilegeKeys.TOM_APPROVEPENDINGREQUESTS_ID;
			result = isTOAuthPriv(request, privID);
		} else if ("flex-time".equals(rType)) {
			// no escalation check for flex time
			ID privID = PrivilegeKeys.FT_APPROVEPENDINGREQUESTS_ID;
			result = isFTAuthPriv(request, privID);
		} else if ("shift-swap".equals(rType)) {
			ID privID = isEscalated ? PrivilegeKeys.SS_APPROVEESCALATEDREQUESTS_ID
					: PrivilegeKeys.SS_APPROVEPENDINGREQUESTS_ID;
			result = isSSAuthPriv(request, privID);
		} else if ("shift-bid".equals(rType)) {
			ID privID = isEscalated ? PrivilegeKeys.SB_APPROVEESCALATEDBIDS_ID
					: PrivilegeKeys.SB_APPROVEPENDINGBIDS_ID;
			result = isSBAuthPriv(request, privID);
		} else if ("cust-shift".equals(rType)) {
			ID privID = isEscalated ? PrivilegeKeys.CS_APPROVEESCALATEDREQUESTS_ID
					: PrivilegeKeys.CS_APPROVEPENDINGREQUESTS_ID;
			result = isCSAuthPriv(request, privID);
		}

		return result;
	}

	/**
	 * A shift swap is checked against the swap pending-approval privilege. A type or eligibility
	 * that matches neither branch is denied.
	 */
	protected boolean isAuthToProcessAcceptWithdrawRequest(RequestAggregate request) {
		String rType = request.getRequestType();
		boolean result = false;
		if ("time-off".equals(rType)
				&& ((TORequest) request).isEligibleForAcceptWithdrawAction()) {
			result = isTOAuthPriv(request, PrivilegeKeys.TOM_ACCEPT_REJECT_WITHDRAW_REQUESTS_ID);
		}

		if ("shift-swap".equals(rType)
				&& ((ShiftSwapRequest) request).isEligibleForAcceptWithdrawAction()) {
			result = isSSAuthPriv(request, PrivilegeKeys.SS_APPROVEPENDINGREQUESTS_ID);
		}
		return result;
	}

	/**
	 * Mirrors the accept-withdraw check, with the same privileges and eligibility tests.
	 */
	protected boolean isAuthToProcessRejectWithdrawRequest(RequestAggregate request) {
		String rType = request.getRequestType();
		boolean result = false;
		if ("time-off".equals(rType)
				&& ((TORequest) request).isEligibleForRejectWithdrawAction()) {
			result = isTOAuthPriv(request, PrivilegeKeys.TOM_ACCEPT_REJECT_WITHDRAW_REQUESTS_ID);
		}

		if ("shift-swap".equals(rType)
				&& ((ShiftSwapRequest) request).isEligibleForRejectWithdrawAction()) {
			result = isSSAuthPriv(request, PrivilegeKeys.SS_APPROVEPENDINGREQUESTS_ID);
		}
		return result;
	}

	@Override
	protected boolean isTOAuthPriv(RequestAggregate request, ID privID) {
		TORequest toReq = (TORequest) request;
		ID orgID = (ID) m_eOrgMap.get(toReq.getEmployeeID());
		return m_user.isAuthorized(privID, OrganizationScopeManagerProxy.getScopeID(orgID));
	}

	@Override
	protected boolean isFTAuthPriv(RequestAggregate request, ID privID) {
		TORequest toReq = (TORequest) request;
		ID orgID = (ID) m_eOrgMap.get(toReq.getEmployeeID());
		return m_user.isAuthorized(privID, OrganizationScopeManagerProxy.getScopeID(orgID));
	}

	/**
	 * A swap involves two employees, taken from the first two entries of its employee list. The
	 * privilege in either employee's organization scope is enough.
	 */
	protected boolean isSSAuthPriv(RequestAggregate request, ID privID) {
		ShiftSwapRequest ssReq = (ShiftSwapRequest) request;
		List empIDList = ssReq.getEmployees();

		ID orgID1 = (ID) m_eOrgMap.get(empIDList.get(0));
		ID orgID2 = (ID) m_eOrgMap.get(empIDList.get(1));

		return (m_user.isAuthorized(privID, OrganizationScopeManagerProxy.getScopeID(orgID1)) || m_user.isAuthorized(privID, OrganizationScopeManagerProxy
				.getScopeID(orgID2)));
	}

	/**
	 * Scopes the privilege to the organization of the bidding employee.
	 */
	protected boolean isSBAuthPriv(RequestAggregate request, ID privID) {
		ShiftBidRequest sbReq = (ShiftBidRequest) request;
		ID orgID = (ID) m_eOrgMap.get(sbReq.getEmployeeID());
		return m_user.isAuthorized(privID, OrganizationScopeManagerProxy.getScopeID(orgID));
	}

	/**
	 * Scopes the privilege to the organization of the requesting employee.
	 */
	protected boolean isCSAuthPriv(RequestAggregate request, ID privID) {
		CustShiftReq csReq = (CustShiftReq) request;
		ID orgID = (ID) m_eOrgMap.get(csReq.getEmployeeID());
		return m_user.isAuthorized(privID, OrganizationScopeManagerProxy.getScopeID(orgID));
	}
	
	/**
	 * Shift swaps need the dedicated withdraw privilege. Every other type falls back on the update
	 * check.
	 */
	protected boolean isAuthToWithdrawApprovedRequest(RequestAggregate request) {
		String rType = request.getRequestType();
		boolean result = false;
		
		if ("shift-swap".equals(rType)) {
			result = isSSAuthPriv(request, PrivilegeKeys.SS_WITHDRAWREQUESTS_ID);
		} else {
			result = isAuthToUpdateRqt(request);
		}
		
		return result;
	}

	/**
	 * Hooks that return false here; subclasses enable the matching group-action buttons by
	 * overriding them.
	 */
	protected boolean hasGroupActionForTimeOffChoice() {
		return false;
	}

	protected boolean hasGroupActionForAdvancedVTOOptions() {
		return false;
	}

	protected boolean hasGroupActionForShiftBid() {
		return false;
	}

	/**
	 * An edit on the same page always keeps the current page. A same-page request or a group
	 * action keeps it only when the selected filter does not depend on request status.
	 */
	private boolean checkIfShouldStandOnSamePage() {
		return shouldBeOnSamePageForEdit 
				|| (shouldBeOnSamePage || isPageActionGroupAction()) && !isFilterDependOnStatus();
	}
	
	/**
	 * True as soon as any loaded request is an advanced VTO request; an empty or unloaded
	 * collection gives false.
	 */
	private boolean checkIfListRequestHasVTORequests() {
		if (!isEmptyRequests()) {
			List<RequestAggregate> requests = m_reqCollection.getRequests();
			for (RequestAggregate request : requests) {
				if (request.isAdvancedVTORequest()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * With no filter box or no selected filter, the filter is treated as not status-dependent.
	 */
	protected boolean isFilterDependOnStatus() {
		boolean result = false;
		if ((m_rfilterBoxPC != null) && (m_rfilterBoxPC.getSelectedFilterID() != null)) {
			ID filerID = m_rfilterBoxPC.getSelectedFilterID();
			result = RequestsMH.filterDependOnStatus(filerID);
		}
		return result;
	}
	
	public RequestCollection getAllReqCollection() {
		return allReqCollection;
	}
	
	public void setAllReqCollection(RequestCollection allReqCollection) {
		this.allReqCollection = allReqCollection;
	}
	
	@Override
	public String getCustomJavaScript() {
		return new StringBuilder(super.getCustomJavaScript()).append(getJSChangeWorkspaceAriaLabel(
				m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "WORK_PANE_DESCRIPTION",
						getPreparedContentTitleName(), ""))).toString();
	}
}
