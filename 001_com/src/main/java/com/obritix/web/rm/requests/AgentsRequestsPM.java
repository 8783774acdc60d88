/*
 * Builds the manager's page that lists employees' requests (time-off, flex-time, shift-swap,
 * shift-bid and custom-shift) for the employee in m_empID, with a saved-filter box, a column
 * selector, an alerts checkbox and a date range picker. The constructor wires these components and
 * settles the alerts state from the request, the session or a database setting. loadData then runs
 * in a fixed order: column config, organization setting, request filter, date range, request
 * collection, and finally the employee-to-organization map. Rendering builds one row per request,
 * with one cell per selected column. Row actions are offered only when isValidAction (request
 * state) and isAllowedAction (privileges checked against each employee's organization scope in
 * m_eOrgMap) both hold, so that map must be loaded first.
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
 * Manager-mode request list page. It adds the filter, date and alerts controls and the per-request
 * privilege checks to RequestsPM.
 */
public class AgentsRequestsPM extends RequestsPM {

	protected static final String GROUP_ACTION_MENU_NAME = "DIALOG_GROUP_ACTIONS";
	/**
	 * JavaScript variable that carries the localized group-action warning text; initJSVariables
	 * defines it.
	 */
	protected static final String GROUP_ACTION_WARN_JS_VAR = "GRP_ACTION_WARN";
	private static final String DATE_CHOICE_FN = "dateChoice";
	/**
	 * Serves as the hidden input name, the request parameter name and the session attribute key
	 * for the alerts checkbox state.
	 */
	private static final String ALERTS_CHECKBOX_STATE = "isAlertsCheckedOnPage";
	/**
	 * Hidden input that the checkbox scripts set to 'true' when the user flips the checkbox;
	 * getRequestCollection reads it to keep the current page.
	 */
	private static final String ALERTS_TOGGLED_STATE = "isAlertsToggledOnPage";
	/**
	 * Hidden inputs always rendered as false; their posted values come back through
	 * setIsOnSamePage and setIsOnSamePageForEdit.
	 */
	public static final String IS_ON_SAME_PAGE_FN = "isOnSamePage";
	public static final String IS_ON_SAME_PAGE_FOR_EDIT_FN = "isOnSamePageForEdit";

	protected DialogToolbarMenuPC m_groupActionDialogMenuPC;
	protected DialogToolbarMenuPC m_newRequestMenuPC;
	protected RequestsFilterBoxPC m_rfilterBoxPC;
	protected ListConfigSelectorPC m_lcSelectorPC;
	protected RequestCollection m_reqCollection;
	/**
	 * Empty defaults, so lookups made before loadOrgMap or init run return null instead of failing
	 * on a null map.
	 */
	protected Map m_eOrgMap = Collections.emptyMap();
	protected Map m_eNameMap = Collections.emptyMap();
	/**
	 * Object version numbers posted back from the previous render, parsed by
	 * setPageRequestsObjVer.
	 */
	protected Collection m_pageRequestsObjVer = Collections.emptyList();
	/**
	 * Set by init so that initRequestCollection does not query a second time once a collection has
	 * been supplied.
	 */
	protected boolean m_isReqCollectionLoaded = false;
	protected boolean m_isBlankFilterSelected = false;
	/**
	 * Filled lazily by isValidAction, keyed by shift-bid auction ID; a TRUE value marks an auction
	 * that is not closed.
	 */
	private Map<ID, Boolean> m_auctionMap = new HashMap<ID, Boolean>();

	protected RequestFilter m_requestFilter;
	protected DateRangePickerPC m_dateRangePickerPC;
	protected CheckBoxPC m_checkBoxPC;
	/**
	 * True when the postback came from the date picker (its onchange script sets the isDPAction
	 * hidden input); initDateRangePickerPC then keeps the picker's own dates.
	 */
	private boolean m_isDPAction;
	/**
	 * Cleared only when the database setting reads "false"; see readNetStaffingValidationConfig.
	 */
	protected boolean m_isConfigNetStaffingValidationEnabled = true;
	/**
	 * Holds "true" or "false" as a string. It is resolved in the constructor and may be replaced
	 * later by the posted value through the setter.
	 */
	protected String m_alertsCheckedOnPage = "";
	protected boolean m_configuredCheckboxState = true;
	/**
	 * Becomes "true" for one request after the user toggles alerts, and is reset to "false" once
	 * getRequestCollection has used it.
	 */
	protected String m_alertsToggledOnPage = Boolean.FALSE.toString();
	/**
	 * Posted-back flags that make getRequestCollection reuse the current page IDs instead of
	 * running a fresh query; see checkIfShouldStandOnSamePage.
	 */
	private boolean shouldBeOnSamePage;
	private boolean shouldBeOnSamePageForEdit;
	/**
	 * onChange script assigned to the filter listbox and the column selector in accessibility
	 * mode.
	 */
	private static final String ONCHANGE_PAGE_REFRESH = "var refreshPage = true;";

	public AgentsRequestsPM(RequestContext context) {
		// Defaults to all request types with the filter shown.
		this(context, "all", true);
	}

	public AgentsRequestsPM(RequestContext context, String requestType) {
		this(context, requestType, true);
	}

	/**
	 * Construction order matters here: readAlertsCheckboxConfig must run before the alerts state
	 * is resolved, because the configured default is used when neither the page nor the session
	 * supplies a value. The checkbox is then built from that resolved string.
	 */
	public AgentsRequestsPM(RequestContext context, String requestType, boolean showFilter) {
		super(context, requestType, showFilter);
		m_lcSelectorPC = createListConfigSelectorPC();
		if (showFilter) {
			m_rfilterBoxPC = new RequestsFilterBoxPC(context);
			// Points the base class's filter field at the request filter box, so the inherited
			// code works with the same component.
			m_filterBoxPC = m_rfilterBoxPC;
			if (isAccessibilityComplianceMode()) {
				m_rfilterBoxPC.setUseWrapper(true);
				m_rfilterBoxPC.setWrapperRegion(true);
				m_rfilterBoxPC.getListbox().setOnChange(ONCHANGE_PAGE_REFRESH);
				m_lcSelectorPC.setOnChange(ONCHANGE_PAGE_REFRESH);
				m_list.setUseWrapper(true);
			}
			addChildComponent(m_filterBoxPC);
			addChildComponent(m_lcSelectorPC);
		}
		readAlertsCheckboxConfig();
		String pageAlertCheckBoxAction = ParameterUtil.getParameter(context.getRequest(), ALERTS_CHECKBOX_STATE);
		String sessionAlertCheckBoxAction = (String) context.getAttribute(2, ALERTS_CHECKBOX_STATE);
		// Precedence is posted page value, then session value, then configured default. Example: a
		// first visit with no parameter and no session value and a default of true gives "true". A
		// posted "false" wins and is stored in the session for later requests.
		if (StringUtil.isEmpty(pageAlertCheckBoxAction) && StringUtil.isEmpty(sessionAlertCheckBoxAction)) {
			m_alertsCheckedOnPage = String.valueOf(m_configuredCheckboxState);
		} else if (StringUtil.isEmpty(pageAlertCheckBoxAction) && !StringUtil.isEmpty(sessionAlertCheckBoxAction)) {
			m_alertsCheckedOnPage = sessionAlertCheckBoxAction;
		} else {
			m_alertsCheckedOnPage = pageAlertCheckBoxAction;
			// Stored in the session so that later requests without the parameter keep the user's
			// last choice.
			context.setAttribute(2, ALERTS_CHECKBOX_STATE, pageAlertCheckBoxAction);
		}
		m_checkBoxPC = new CheckBoxPC(m_context, getName() + "_checkboxPC",
				Boolean.parseBoolean(m_alertsCheckedOnPage), getCheckboxCheckedJS(), getCheckboxUncheckedJS());
		for (String js : m_checkBoxPC.getRequireJavaScriptFiles()) {
			addRequiredJavaScriptFile(js);
		}
		String checkBoxLabel = m_context.getLocalizer().i18n(m_bundle, "ALERTS");
		m_checkBoxPC.setEnabled(true);
		m_checkBoxPC.setLabel(checkBoxLabel);
		if (!isAccessibilityComplianceMode()) {
			m_checkBoxPC.setTitle(checkBoxLabel);
		} else {
			// In accessibility mode the title also carries the localized caution message after the
			// label.
			m_checkBoxPC.setTitle(
					checkBoxLabel + ", " + i18n(m_common_bundle, "CHECKBOX_CHECK_CAUTION_MESSAGE"));
		}
		addChildComponent(m_checkBoxPC);
		m_dateRangePickerPC = new DateRangePickerPC(m_context, DATE_CHOICE_FN);
		// A placeholder handler; initDateRangePickerPC replaces it during loadData.
		m_dateRangePickerPC.setOnChangeJS("pageMediator.refreshPage();");
		addChildComponent(m_dateRangePickerPC);
		// Ten requests per page unless the base class or the user changes the size.
		setDefaultPageIDSize(10);
		readNetStaffingValidationConfig();
	}

	/**
	 * Renders the hidden inputs that carry page state back on the next postback. isDPAction and
	 * the two same-page flags always start as false, so only client-side scripts can post them as
	 * true.
	 */
	public void initJSVariables() {
		super.initJSVariables();
		addJSVariableAsString("pageMode", "RP_MODE_MGR");
		addJSVariable(GROUP_ACTION_WARN_JS_VAR, m_bundle, "GROUP_ACTION_WARNING");
		m_context.addGenericHTML(HtmlUtil.makeHiddenInput("isDPAction", "false"));
		m_context.addGenericHTML(HtmlUtil.makeHiddenInput(ALERTS_CHECKBOX_STATE, m_alertsCheckedOnPage));
		m_context.addGenericHTML(HtmlUtil.makeHiddenInput(ALERTS_TOGGLED_STATE, m_alertsToggledOnPage));
		m_context.addGenericHTML(HtmlUtil.makeHiddenInput(IS_ON_SAME_PAGE_FN, false));
		m_context.addGenericHTML(HtmlUtil.makeHiddenInput(IS_ON_SAME_PAGE_FOR_EDIT_FN, false));
	}

	public static PageModel getInstance(RequestContext context) throws Exception {
		return getInstance(context, AgentsRequestsPM.class);
	}

	/**
	 * Builds the grid with a localized title and switches on its ARIA attributes.
	 */
	protected MultiColListPC getMultiColListPC(RequestContext context) {
		MultiColListPC mListPC = MultiColPCFactory.getMultiColListPC(context,
				getLocalizer().i18n("com.obritix.web.rm.l10n.RmWebBundle", "EMPLOYEE_REQUESTS_GRID"), true, true);
		return MultiColPCFactory.addAriaToMultiColListPC(mListPC, context, true, true, true, true, true);
	}

	/**
	 * Order is required. The column config must be initialized before isSoftValEanbled reads it.
	 * The request filter must be loaded before the date picker reads its date range. The picker's
	 * dates feed the query. The org map is derived from the loaded requests. Without an employee
	 * the method stops early, which leaves the collection null so that isEmptyRequests is true.
	 */
	protected void loadData() throws Exception {
		m_lcSelectorPC.init();
		if (m_empID == null) {
			return;
		}
		m_orgSetting = RequestsMH.getOrgSettingForEmployee(m_context, m_empID);
		initRequestFilter();
		initDateRangePickerPC();
		loadSpecifyData();
		initRequestCollection();
		loadOrgMap();
	}

	/**
	 * Accepts a collection loaded here or supplied from outside. Pagination IDs are taken from it
	 * only when none exist yet, which preserves a page ID list that is already set.
	 */
	public void init(RequestCollection reqCollection) {
		m_reqCollection = reqCollection;
		m_eNameMap = reqCollection.getNameMap();
		m_isReqCollectionLoaded = true;
		if (getPageIDs().isEmpty()) {
			initPaginationIDs(reqCollection.getIds());
		}
	}

	/**
	 * Builds the onclick script for checking the box. It marks the toggle only when the previous
	 * value was not 'true', records 'true', clears the dirty flag and refreshes without asking for
	 * confirmation.
	 */
	private String getCheckboxCheckedJS() {
		StringBuilder sb = new StringBuilder();
		sb.append("var prevToggle = document.oFormMain.isAlertsCheckedOnPage.value;")
				.append("if (prevToggle != 'true') document.oFormMain.").append(ALERTS_TOGGLED_STATE)
				.append(".value = 'true';").append("document.oFormMain.").append(ALERTS_CHECKBOX_STATE)
				.append(".value = 'true';").append("setPageDirty(false);")
				.append("pageMediator.refreshPageIgnoringConfirmation();");
		return sb.toString();
	}

	/**
	 * Mirror of getCheckboxCheckedJS for unchecking; the toggle is marked only when the previous
	 * value was not 'false'.
	 */
	private String getCheckboxUncheckedJS() {
		StringBuilder sb = new StringBuilder();
		sb.append("var prevToggle = document.oFormMain.isAlertsCheckedOnPage.value;")
				.append("if (prevToggle != 'false') document.oFormMain.").append(ALERTS_TOGGLED_STATE)
				.append(".value = 'true';").append("document.oFormMain.").append(ALERTS_CHECKBOX_STATE)
				.append(".value = 'false';").append("setPageDirty(false);")
				.append("pageMediator.refreshPageIgnoringConfirmation();");
		return sb.toString();
	}

	/**
	 * Chooses the date range. After a picker action the picker's dates are kept. Otherwise the
	 * filter's "request_date_range" entries come first, then the picker's dates, then the saved
	 * user properties, then a default range. Example: with no filter, no picker dates and no
	 * properties, the start is now and the end is the start advanced 30 days through TOCalcUtil.
	 * The result is saved back as user properties.
	 */
	private void initDateRangePickerPC() {
		DatePickerPC startDatePC = m_dateRangePickerPC.getStartDatePickerPC();
		DatePickerPC endDatePC = m_dateRangePickerPC.getEndDatePickerPC();
		Calendar cal = Calendar.getInstance(m_context.getViewingTimeZone());
		// Calendar months are zero-based, so this caps the end picker at the last second of the
		// last day of the year given here.
		cal.set(2078, 11, 31, 23, 59, 59);
		endDatePC.setUpperLimit(cal.getTime());
		addChildComponent(m_dateRangePickerPC);
		m_dateRangePickerPC.setOnChangeJS(
				"document.oFormMain.isDPAction.value = 'true';setPageDirty(false);pageMediator.refreshPageIgnoringConfirmation();");
		Date sDate = startDatePC.getDate() != null ? startDatePC.getDate() : null;
		Date eDate = endDatePC.getDate() != null ? endDatePC.getDate() : null;
		if (!m_isDPAction) {
			List dates = null;
			if (m_requestFilter != null) {
				dates = (List) m_requestFilter.getValueForKey("request_date_range");
				// A non-empty range is read as start at index 0 and end at index 1, so the list
				// must hold at least two entries.
				if (dates != null && !dates.isEmpty()) {
					sDate = (Date) dates.get(0);
					eDate = (Date) dates.get(1);
				}
			}
			// Saved user properties are consulted only when the start date is still null; the end
			// date is then also taken from the properties or defaulted.
			if (sDate == null) {
				String sDateDtr = m_context.getUserProperty("REQUEST_FILTER_START_DATE");
				String eDateDtr = m_context.getUserProperty("REQUEST_FILTER_END_DATE");
				if (sDateDtr != null) {
					// Saved values are epoch milliseconds; Long.valueOf throws
					// NumberFormatException on non-numeric text.
					sDate = new Date(Long.valueOf(sDateDtr));
				} else {
					sDate = new Date();
				}
				if (eDateDtr != null) {
					eDate = new Date(Long.valueOf(eDateDtr));
				} else {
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
		// Only non-null dates are persisted, in milliseconds, so the next visit can restore them.
		HashMap propMap = new HashMap(2);
		if (sDate != null) {
			propMap.put("REQUEST_FILTER_START_DATE", String.valueOf(sDate.getTime()));
		}
		if (eDate != null) {
			propMap.put("REQUEST_FILTER_END_DATE", String.valueOf(eDate.getTime()));
		}
		m_context.setUserProperties(propMap);
	}

	protected boolean isEmptyRequests() {
		// True before loading, when no employee is set, and when the query returned nothing.
		return m_reqCollection == null || m_reqCollection.isEmpty();
	}

	protected void initRequestCollection() throws Exception {
		// Queries only once per page, and only when an employee is set and the page is enabled.
		if (m_empID != null && !m_isReqCollectionLoaded && m_isPageEnabled) {
			RequestCollection reqCollection = getRequestCollection();
			if (reqCollection != null) {
				init(reqCollection);
			}
		}
	}

	/**
	 * Has three paths. A reqID parameter loads that single request with a drill-through message. A
	 * fresh query uses the filter, find text, sort, page size and dates and resets the pagination
	 * IDs. The continuation path refetches the current page IDs. On RmHardValidationException an
	 * error message is shown and null is returned, so init is not called.
	 */
	protected RequestCollection getRequestCollection() throws Exception {
		boolean isSoftValEnabled = isSoftValEanbled();
		boolean isNetStaffingSoftValEnabled = isNetStaffingSoftValEnabled();
		RequestCollection result = null;
		try {
			ID reqFilterID = m_rfilterBoxPC != null ? m_rfilterBoxPC.getSelectedFilterID() : null;
			// A fresh query runs only when no pagination button was pressed, the same-page rule
			// does not apply, and either alerts were not toggled or the edit index is 0 or less.
			// Example: toggling alerts while the edit index is 2 refetches the current page
			// instead.
			if (!isPaginationNavPressed() && (!isAlertsToggledOnPage() || getEditIndex() <= 0)
					&& !checkIfShouldStandOnSamePage()) {
				String requestIDStr = m_context.getRequest().getParameter("reqID");
				ID requestID = null;
				if (!(StringUtil.isEmpty(requestIDStr))) {
					requestID = new ID(requestIDStr);
				}
				String requestTypeStr = m_context.getRequest().getParameter("requestType");
				if (requestID != null) {
					result = RequestsMH.getRequestCollectionForRequest(requestID, requestTypeStr, m_context);
					// An empty result for the requested ID shows a not-found error instead of the
					// drill-through notice.
					if (result.isEmpty()) {
						addPageMessage(0, "REQUEST_NOT_FOUND_ERROR", "com.obritix.web.rm.l10n.RmWebBundle");
					} else {
						addPageMessage(0, "REQUEST_FROM_DRILLTHROUGH_VIEW",
								"com.obritix.web.rm.l10n.RmWebBundle");
					}
				} else {
					Date sDate = (m_dateRangePickerPC != null) ? m_dateRangePickerPC.getStartDatePickerPC().getDate()
							: null;
					Date eDate = (m_dateRangePickerPC != null) ? m_dateRangePickerPC.getEndDatePickerPC().getDate()
							: null;
					// With no filter selected, the saved REQUEST_FILTER_NAME user property is
					// passed on; with a filter selected, an empty name is passed.
					String allFilterName = (reqFilterID == null)
							? m_context.getUserProperty("REQUEST_FILTER_NAME")
							: "";
					result = RequestsMH.getRequestsForManager(m_empID, reqFilterID, getFindName(), getSortColumn(),
							isSortAscending(), getPageIDSize(),
							isSoftValEnabled, isNetStaffingSoftValEnabled, sDate, eDate,
							allFilterName);
					// A fresh query replaces the pagination IDs, so paging continues from the new
					// result.
					initPaginationIDs(result.getIds());
				}
			} else {
				result = RequestsMH.getNextRequestsForManager(m_empID, reqFilterID, getPageIDs(),
						isSoftValEnabled, isNetStaffingSoftValEnabled);
			}
			// The toggle is consumed once, so the hidden input renders "false" and the next plain
			// refresh runs normally.
			if (isAlertsToggledOnPage()) {
				m_alertsToggledOnPage = Boolean.FALSE.toString();
			}
		} catch (RmHardValidationException ex) {
			Message msg = handleUnableToLoadDataError(log, ex);
			msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
		}
		return result;
	}

	/**
	 * Soft validation needs both the alerts checkbox set to "true" and the ALERTS column selected.
	 * Example: the box is checked but the ALERTS column is hidden, so the result is false.
	 */
	protected boolean isSoftValEanbled() {
		ListConfig lc = m_lcSelectorPC.getListConfig();
		ListConfigFP fp = lc.getListConfigFP("ALERTS");
		boolean isSelected = lc.getSelectedFPs().contains(fp);
		return Boolean.parseBoolean(getIsAlertsCheckedOnPage()) && isSelected;
	}

	protected boolean isNetStaffingSoftValEnabled() {
		// Group actions always enable net-staffing validation; otherwise the database setting
		// decides.
		boolean netStaffingValEnabled = false;
		if (isPageActionGroupAction()) {
			netStaffingValEnabled = true;
		} else if (m_isConfigNetStaffingValidationEnabled) {
			netStaffingValEnabled = true;
		}
		return netStaffingValEnabled;
	}

	/**
	 * Only the exact value "false" disables the check; a null value, any other text or a failed
	 * lookup keeps the default of true.
	 */
	protected void readNetStaffingValidationConfig() {
		try {
			String config = BbmManagerFactory.getDBConfigManager()
					.getValue("obritix/rm/enableNetStaffingValidation");
			if (config != null && StringUtil.isEqual(config, "false")) {
				m_isConfigNetStaffingValidationEnabled = false;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same rule as the net-staffing setting: only "false" unchecks the alerts box by default.
	 */
	protected void readAlertsCheckboxConfig() {
		try {
			String config = BbmManagerFactory.getDBConfigManager()
					.getValue("obritix/rm/alertsCheckboxChecked");
			if (config != null && StringUtil.isEqual(config, "false")) {
				m_configuredCheckboxState = false;
			}
		} catch (Exception e) {
		}
	}

	private boolean isPageActionGroupAction() {
		// The six group-action names, matching the group action menu's submit buttons.
		if ((pageAction != null) && (pageAction.equals("APPROVE_ALL_WO_VIOLATIONS_ACTION")
				|| pageAction.equals("CONFIRM_ALL_TNTV_APPROVALS_ACTION")
				|| pageAction.equals("DENY_ANY_W_VIOLATIONS_ACTION")
				|| pageAction.equals("REMOVE_ALL_TNTV_APPROVALS_ACTION")
				|| pageAction.equals("TENTV_APPROVE_ALL_WO_VIOLATIONS_ACTION")
				|| pageAction.equals("APPROVE_TO_CHOICE_WO_VIOLATIONS_ACTION"))) {
			return true;
		}
		return false;
	}

	/**
	 * Collects the distinct employee IDs of the loaded requests and maps each to an organization;
	 * all the scoped privilege checks read this map.
	 */
	protected void loadOrgMap() throws Exception {
		if (isEmptyRequests()) {
			return;
		}
		Collection requests = m_reqCollection.getRequests();
		Collection empIDList = getUniqueEmpIDs(requests);
		m_eOrgMap = RequestsMH.getEmpOrgMap(m_context, empIDList);
	}

	protected Collection getUniqueEmpIDs(Collection requests) {
		return RequestsMH.getUniqueEmpIDs(requests);
	}

	/**
	 * Empty hook that runs after the date range is set and before the collection is loaded.
	 */
	protected void loadSpecifyData() throws Exception {
	}

	protected ListConfigSelectorPC createListConfigSelectorPC() {
		return new ListConfigSelectorPC(m_context, AgentsRequestsListConfig.class);
	}

	/**
	 * Loads the selected saved filter. If loading fails, the failure is logged and m_requestFilter
	 * keeps its previous value. The user's filter names are always fetched, but the box is filled
	 * only when the filter and active components are shown.
	 */
	protected void initRequestFilter() throws Exception {
		ID userID = m_context.getUser().getID();
		if (m_rfilterBoxPC != null && m_rfilterBoxPC.getSelectedFilterID() != null) {
			try {
				m_requestFilter = RequestsMH.getRequestFilterById(m_rfilterBoxPC.getSelectedFilterID());
			} catch (Exception e) {
				log.info("unable to load the request filter because filter has been deleted");
				e.printStackTrace();
			}
		}
		IDStringPair[] filterNames = RequestsMH.getRequestFilterNamesByUserID(userID);
		if (m_showFilterAndActiveComponent) {
			String selectedFilterName = getSelectedFilterName();
			m_rfilterBoxPC.initFilter(filterNames, selectedFilterName, m_isBlankFilterSelected);
		}
	}

	/**
	 * @return selected filter name
	 */
	public String getSelectedFilterName() {
		// Falls back to DEFAULT_ALL for an empty name. DEFAULT_ALL and ALL_FILTER pass through.
		// Any other saved filter is kept only when the loaded filter's request-type is "all".
		// Example: a saved filter with request-type "time-off" shows as DEFAULT_ALL here. The
		// result is also written back to the box.
		String filterName = m_rfilterBoxPC.getSelectedFilterName();
		if ((filterName == null) || (filterName.isEmpty())) {
			filterName = "DEFAULT_ALL";
		} else if (!(filterName.equals("DEFAULT_ALL")
				|| (filterName.equals("ALL_FILTER")))) {
			if ((m_requestFilter != null) && (m_requestFilter.getValueForKey("request-type") != null)) {
				if (!(m_requestFilter.getValueForKey("request-type").equals("all"))) {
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
	 * @return the pagination find name
	 */
	public String getFindName() {
		// Null when the page was built without a filter box.
		return (m_rfilterBoxPC != null) ? m_rfilterBoxPC.getFindName() : null;
	}

	protected void initContentTitle() {
		String title = i18n(m_bundle, "RM_AGENTS_REQUESTS");
		Object[] args = new Object[1];
		// The localized title takes the verticalized "WORKER" term as its {0} argument.
		args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context,
				"WORKER");
		String formatted = MessageFormat.format(title, args);
		m_contentTitlePC.setPageTitle(formatted);
		String itemName = getContentTitleItemName();
		m_contentTitlePC.setItemName(itemName);
		if (isAccessibilityComplianceMode()) {
			m_contentTitlePC.setAriaRegion(true);
		}
		if (m_showFilterAndActiveComponent) {
			// Syncs the checkbox with the alerts string, which a setter may have changed after
			// construction, before it is placed in the title bar.
			if (m_checkBoxPC.isChecked() != new Boolean(getIsAlertsCheckedOnPage()).booleanValue()) {
				m_checkBoxPC.setIsChecked(new Boolean(getIsAlertsCheckedOnPage()));
			}
			m_contentTitlePC.addActiveComponent(m_checkBoxPC.getLabel(), m_checkBoxPC, true);
			m_contentTitlePC.addActiveComponent(m_lcSelectorPC.getLabel(), m_lcSelectorPC, true);
			m_contentTitlePC.addActiveComponent(m_dateRangePickerPC.getLabel(), m_dateRangePickerPC, true);
			m_contentTitlePC.getHtmlDisplay();
		}
	}

	protected String getContentTitleItemName() {
		return i18n(m_bundle, "REQUEST_TYPE_ALL");
	}

	/**
	 * Skipped when there are no requests. The object version input and the group menu are built
	 * first. Each request then becomes one row whose cells follow the selected columns in order.
	 */
	protected void initSelectableItems() {
		if (isEmptyRequests()) {
			return;
		}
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
	 * Headers come from the same selected column list as the row cells, so columns and cells line
	 * up in the same order.
	 */
	protected void initHeader() {
		TableHeaderPC header = m_list.getHeader();
		header.setPartialSortable(true);
		List selectedFPs = m_lcSelectorPC.getListConfig().getSelectedFPs();
		Iterator it = selectedFPs.iterator();
		while (it.hasNext()) {
			ListConfigFP fp = (ListConfigFP) it.next();
			addHeaderData(fp, header);
		}
	}

	protected void addHeaderData(ListConfigFP fp, TableHeaderPC header) {
		GenericHeaderData hdrData = header.addColumnHeaderData(fp);
		if (hdrData.getSortable()) {
			String displayName = hdrData.getDisplayName();
			hdrData.setDisplayName(displayName);
		}
	}

	protected MultiColumnNodeData createRowData(RequestAggregate request, List selectedFPs) {
		// The request ID string serves as the row key and is passed on to the action builders.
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
	 * The first matching field adds exactly one cell, checking the numeric field IDs before the
	 * named ones.
	 */
	protected void addCellData(String rowID, RequestAggregate request, ListConfigFP fp,
			DefaultMultiColumnNodeData row_data) {
		if (fp.hasFieldName(1)) {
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
			Date date = null;
			// Time-off requests carry the employee start date; other types look the employee up,
			// and the current date is used when no employee is found.
			if (request.isTimeOffRequest()) {
				date = ((TORequest) request).getEmployeeStartDate();
			} else {
				Employee emp = getEmployee(request);
				date = (emp == null) ? new Date() : emp.getStartTime();
			}
			row_data.add(new DateWrapper(date, m_localizer, m_view_tz, "DATE_FORMAT"));
		} else if (fp.hasFieldName(19)) {
			// Rank defaults to 1 when no employee is found.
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
	 * Shift-bid requests carry their employee. Other types are looked up by ID, and any lookup
	 * exception is swallowed, returning null, which callers must handle.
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
			}
		}
		return emp;
	}

	/**
	 * Uses the collection's name lookup by employee ID and shows the raw ID when no name is found;
	 * returns an empty string when no requests are loaded.
	 */
	protected String createAgentName(RequestAggregate request) {
		String name = "";
		if (!isEmptyRequests()) {
			ID empID = request.getEmployeeID();
			EmployeeName eName = m_reqCollection.get(empID);
			name = (eName == null) ? empID.toString() : m_localizer.formatName(eName);
		}
		return name;
	}

	/**
	 * An enabled action gets its icon. A disabled non-waitlist action gets a blank spacer so the
	 * icon columns stay aligned. For a disabled waitlist action nothing is appended when the other
	 * waitlist action is enabled, so that one's icon fills the slot.
	 */
	protected void appendItemAction(RequestAggregate request, String action, String rowID, StringBuffer sb) {
		String itemAction = "";
		if (isItemActionEnabled(request, action)) {
			itemAction = createActionIcon(action, request, rowID);
		} else if (!"ADD_TO_WAITLIST_ACTION".equals(action) && !"ADD_TO_MAN_WAITLIST_ACTION".equals(action)) {
			itemAction = createIconButton(ImageFileID.BLANK_SPACER, null, null);
		} else if (!isItemActionEnabled(request, "ADD_TO_WAITLIST_ACTION")
				&& !isItemActionEnabled(request, "ADD_TO_MAN_WAITLIST_ACTION")) {
			// a single spacer stands in for both waitlist actions when neither is available
			itemAction = createIconButton(ImageFileID.BLANK_SPACER, null, null);
		}
		sb.append(itemAction);
	}

	/**
	 * Applies two early vetoes: no tentative approval for shift-bid, custom-shift or flex-time
	 * requests, and no withdrawal of an approved shift-bid whose auction is closed. Otherwise an
	 * action is valid if the base class allows it or a local rule allows it for a request that has
	 * not expired.
	 */
	protected boolean isValidAction(String action, RequestAggregate request) {
		String rType = request.getRequestType();
		String status = request.getRequestStatus();
		/*
		 * tentative approval is not offered for shift-bid, custom shift and
		 * flex-time requests
		 */
		if (("TENTATIVELY_APPROVE_ACTION".equals(action))
				&& (("shift-bid".equals(rType)) || ("cust-shift".equals(rType))
						|| ("flex-time".equals(rType)))) {
			return false;
		}
		/*
		 * Disabled Withdraw action for approved shift bid request if auction
		 * status is closed
		 */
		if ((request.getRequestType().equals("shift-bid"))
				&& (request.getRequestStatus().equals("approved"))) {
			// The auction map is fetched lazily, once per page, for all approved shift-bid
			// requests. If the fetch fails the map stays empty and the auction counts as closed.
			if ((m_auctionMap != null) && (m_auctionMap.size() == 0)) {
				try {
					m_auctionMap = RequestUtil.getAuctionmapForApprovedSBRequests(m_reqCollection.getRequests());
				} catch (Exception e) {
				}
			}
			// An auction counts as closed unless its ID maps to TRUE. Example: an auction missing
			// from the map, or a failed fetch, blocks WITHDRAW_ACTION.
			boolean isClosed = !Boolean.TRUE.equals(m_auctionMap.get(((ShiftBidRequest) request).getShiftBidAuctionID()));
			if ("approved".equals(status) && "WITHDRAW_ACTION".equals(action) && isClosed) {
				return false;
			}
		}
		// All the local alternatives require an unexpired request. Approve or deny needs waitlist,
		// pending, tentative or escalated status. Tentative approval needs waitlist, pending or
		// escalated status. The waitlist and withdraw-family actions apply only to non-flex
		// time-off and shift-swap requests, through each request's eligibility checks. Example: a
		// pending time-off request with APPROVE_ACTION is valid.
		return super.isValidAction(action, request)
				|| ((!(request.hasExpired()))
						&& ((("waitlist".equals(status)) || ("pending".equals(status))
								|| ("tentative".equals(status))
								|| ("escalated".equals(status)))
								&& (("APPROVE_ACTION".equals(action))
										|| ("DENY_ACTION".equals(action)))
						|| (("waitlist".equals(status)) || ("pending".equals(status))
								|| ("escalated".equals(status)))
								&& ("TENTATIVELY_APPROVE_ACTION".equals(action))
						|| ((request.isTimeOffRequest()) && (!request.isFlexTimeRequest()))
								&& ("ADD_TO_WAITLIST_ACTION".equals(action))
								&& (((TORequest) request).isEligibleForWaitlist())
						|| ((request.isTimeOffRequest()) && (!request.isFlexTimeRequest()))
								&& ("ADD_TO_MAN_WAITLIST_ACTION".equals(action))
								&& (((TORequest) request).isWaitlistEnabled())
								&& (RequestAuditTrail.WAITLIST_ELIGIBLE_STATES.contains(request.getRequestStatus()))
								&& (!(((TORequest) request).isEligibleForWaitlist()))
								&& (!TORequestUtil.isAnyTimeOffChoiceForPastDate((TORequest) request))
						|| ((request.isTimeOffRequest()) && (!request.isFlexTimeRequest()))
								&& ("REJECT_WITHDRAW_ACTION".equals(action))
								&& (((TORequest) request).isEligibleForRejectWithdrawAction())
						|| ((request.isTimeOffRequest()) && (!request.isFlexTimeRequest()))
								&& ("ACCEPT_WITHDRAW_ACTION".equals(action))
								&& (((TORequest) request).isEligibleForAcceptWithdrawAction())
						|| ((request.isTimeOffRequest()) && (!request.isFlexTimeRequest()))
								&& ("CANCEL_WITHDRAW_ACTION".equals(action))
								&& (((TORequest) request).isEligibleForCancelWithdrawAction())
						|| ((request.isTimeOffRequest()) && (!request.isFlexTimeRequest()))
								&& ("WITHDRAW_ACTION".equals(action))
								&& (((TORequest) request).isEligibleForWithdraw())
						|| (request.isShiftSwapRequest()) && ("REJECT_WITHDRAW_ACTION".equals(action))
								&& (((ShiftSwapRequest) request).isEligibleForRejectWithdrawAction())
						|| (request.isShiftSwapRequest()) && ("ACCEPT_WITHDRAW_ACTION".equals(action))
								&& (((ShiftSwapRequest) request).isEligibleForAcceptWithdrawAction())
						|| (request.isShiftSwapRequest()) && ("CANCEL_WITHDRAW_ACTION".equals(action))
								&& (((ShiftSwapRequest) request).isEligibleForCancelWithdrawAction())
						|| (request.isShiftSwapRequest()) && ("WITHDRAW_ACTION".equals(action))
								&& (((ShiftSwapRequest) request).isEligibleForWithdraw())));
	}

	protected void addRefreshToolbarButton() {
		String refreshLabel = i18n(m_common_bundle, "TOOLBAR_REFRESH");
		// Submits FORCE_REFRESH_ACTION and follows the common-button enabled state.
		m_toolbar.addSubmitTextButton("FORCE_REFRESH_ACTION", refreshLabel, isCommonButtonsEnabled());
	}

	protected void initToolbar() {
		// Group actions need the common buttons enabled, edit rights on some request type and at
		// least one loaded request.
		boolean isBtnEnabled = isCommonButtonsEnabled() && isAuthToEditAnyRqts() && !isEmptyRequests();
		String grpActionLabel = i18n(m_common_bundle, "TOOLBAR_GROUP_ACTIONS");
		m_toolbar.addPopupDialogTextButton(GROUP_ACTION_MENU_NAME, grpActionLabel, isBtnEnabled);
		addCommonToolbarButtons();
		enableToolbarPagination();
		m_toolbar.setLimitingPageSize(m_limitingPageSize);
	}

	/**
	 * Counts the request types the user may create. Two or more produce a dialog button named
	 * CREATE_NEW_REQUEST, which opens the menu built by initNewRequestMenu. Exactly one opens that
	 * form directly. None adds no button. Example: time-off plus custom-shift gives the dialog.
	 * Flex-time also needs the advanced license.
	 */
	protected void addCreateRequestButton() {
		boolean isTimeOffCreateEnabled = (m_orgSetting != null && (m_orgSetting.getManagerTimeOffWorkflowActive())
				&& (isAuthToEditTORqts()));
		boolean isFlexTimeCreateEnabled = ((LicenseUtil.isAdvancedRMLicense())
				&& m_orgSetting != null && (m_orgSetting.getManagerTimeOffWorkflowActive())
				&& (isAuthToEditFTRqts()));
		boolean isCustShiftCreateEnabled = (m_orgSetting != null && (isAuthToEditCSRqts()))
				&& ((m_orgSetting.getEnableCustomShiftRequests()) || (m_orgSetting.getAllowShiftChangeRequests()));
		String newRequestLabel = i18n(m_bundle, "CREATE_NEW_REQUEST");
		if ((isTimeOffCreateEnabled && isCustShiftCreateEnabled)
				|| (isTimeOffCreateEnabled && isFlexTimeCreateEnabled)
				|| (isCustShiftCreateEnabled && isFlexTimeCreateEnabled)) {
			m_toolbar.addPopupDialogTextButton("CREATE_NEW_REQUEST", newRequestLabel, isAuthToEditAnyRqts());
		} else if (isTimeOffCreateEnabled) {
			m_toolbar.addPopupWindowTextButton("POPUP_TIMEOFF_REQUEST_FORM_ACTION", newRequestLabel,
					isTimeOffCreateEnabled);
		} else if (isFlexTimeCreateEnabled) {
			m_toolbar.addPopupWindowTextButton("POPUP_FLEXTIME_REQUEST_FORM_ACTION", newRequestLabel,
					isFlexTimeCreateEnabled);
		} else if (isCustShiftCreateEnabled) {
			m_toolbar.addPopupWindowTextButton("POPUP_CUSTSHIFT_REQUEST_FORM_ACTION", newRequestLabel,
					isCustShiftCreateEnabled);
		}
	}

	/**
	 * Each button name matches one checked in isPageActionGroupAction. The tentative items depend
	 * on isTentativeActionEnabled, and the choice item depends on the advanced license plus
	 * hasGroupActionForTimeOffChoice.
	 */
	protected void initGroupActionMenu() {
		m_groupActionDialogMenuPC = new DialogToolbarMenuPC(m_context, m_toolbar);
		m_groupActionDialogMenuPC.setName(GROUP_ACTION_MENU_NAME);
		addChildComponent(m_groupActionDialogMenuPC);
		String title = i18n(m_common_bundle, "GROUP_ACTIONS");
		m_groupActionDialogMenuPC.setHeader(title);
		boolean isTentvActionEnabled = isTentativeActionEnabled();
		// approve all without violations
		m_groupActionDialogMenuPC.addSubmitButton("APPROVE_ALL_WO_VIOLATIONS_ACTION",
				i18n(m_bundle, "APPROVE_ALL_WO_VIOLATIONS"), true);
		if (isTentvActionEnabled) {
			// tentative approve all requests without violation
			m_groupActionDialogMenuPC.addSubmitButton("TENTV_APPROVE_ALL_WO_VIOLATIONS_ACTION",
					i18n(m_bundle, "TENTV_APPROVE_ALL_WO_VIOLATIONS"), true);
		}
		if (LicenseUtil.isAdvancedRMLicense() && hasGroupActionForTimeOffChoice()) {
			// approve all to choice without violations
			m_groupActionDialogMenuPC.addSubmitButton("APPROVE_TO_CHOICE_WO_VIOLATIONS_ACTION",
					i18n(m_bundle, "APPROVE_TO_CHOICE_WO_VIOLATIONS_ACTION"), true);
		}
		// deny any with violations
		m_groupActionDialogMenuPC.addSubmitButton("DENY_ANY_W_VIOLATIONS_ACTION",
				i18n(m_bundle, "DENY_ANY_W_VIOLATIONS"), true);
		if (isTentvActionEnabled) {
			// confirm all tentative approvals
			m_groupActionDialogMenuPC.addSubmitButton("CONFIRM_ALL_TNTV_APPROVALS_ACTION",
					i18n(m_bundle, "CONFIRM_ALL_TNTV_APPROVALS"), true);
			// remove all tentative approvals
			m_groupActionDialogMenuPC.addSubmitButton("REMOVE_ALL_TNTV_APPROVALS_ACTION",
					i18n(m_bundle, "REMOVE_ALL_TNTV_APPROVALS"), true);
		}
	}

	protected void initNewRequestMenu() {
		m_newRequestMenuPC = new DialogToolbarMenuPC(m_context, m_toolbar);
		// This name must match the dialog button action added in addCreateRequestButton.
		m_newRequestMenuPC.setName("CREATE_NEW_REQUEST");
		addChildComponent(m_newRequestMenuPC);
		String title = i18n(m_bundle, "CREATE_NEW_REQUEST");
		m_newRequestMenuPC.setHeader(title);
		m_newRequestMenuPC.addPopupWindowButton("POPUP_TIMEOFF_REQUEST_FORM_ACTION",
				i18n(m_bundle, "REQUEST_TYPE_TIME_OFF"), isAuthToEditTORqts());
		// account for flex time
		if (LicenseUtil.isAdvancedRMLicense()) {
			m_newRequestMenuPC.addPopupWindowButton("POPUP_FLEXTIME_REQUEST_FORM_ACTION",
					i18n(m_bundle, "REQUEST_TYPE_FLEX_TIME"), isAuthToEditFTRqts());
		}
		m_newRequestMenuPC.addPopupWindowButton("POPUP_CUSTSHIFT_REQUEST_FORM_ACTION",
				i18n(m_bundle, "REQUEST_TYPE_CUSTOM_SHIFT"), isAuthToEditCSRqts());
	}

	protected boolean isTentativeActionEnabled() {
		// Always true here; subclasses may override it to hide the tentative group items.
		return true;
	}

	public String getFormAction() {
		return "agents_requests";
	}

	/**
	 * Joins the object version numbers in collection order into the pageRequestsObjVer hidden
	 * input. Example: versions 3 and 7 give "3,7". setPageRequestsObjVer parses the posted value
	 * back.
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

	public void setPageRequestsObjVer(String ver) {
		m_pageRequestsObjVer = StringUtil.parseStringToCollection(ver, ",");
	}

	public Collection getPageRequestsObjVer() {
		return m_pageRequestsObjVer;
	}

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

	public boolean isAlertsToggledOnPage() {
		// Empty or null counts as not toggled; otherwise the value goes through
		// Boolean.parseBoolean.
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

	/**
	 * The privilege side of row actions, checked per request. Withdrawal of a non-approved request
	 * needs update rights. Withdraw or cancel-withdraw on an approved request needs
	 * withdraw-approved rights. Both waitlist actions need view and waitlist rights. Approve, deny
	 * and tentative approval need approve rights.
	 */
	protected boolean isAllowedAction(String action, RequestAggregate request) {
		String status = request.getRequestStatus();
		boolean isApproved = "approved".equals(status);
		return ("EDIT_ACTION".equals(action) && isAuthToUpdateRqt(request))
				|| ((!isApproved) && ("WITHDRAW_ACTION".equals(action)) && isAuthToUpdateRqt(request))
				|| ((isApproved) && ("WITHDRAW_ACTION".equals(action)
						|| "CANCEL_WITHDRAW_ACTION".equals(action)) && isAuthToWithdrawApprovedRequest(request))
				|| (("ADD_TO_WAITLIST_ACTION".equals(action))
						|| ("ADD_TO_MAN_WAITLIST_ACTION".equals(action))) && isAuthToViewRqt(request)
						&& isAuthToWaitlistRqt(request)
				|| ("VIEW_DETAIL_ACTION".equals(action) && isAuthToViewRqt(request))
				|| ((("DENY_ACTION".equals(action)) || ("APPROVE_ACTION".equals(action))
						|| ("TENTATIVELY_APPROVE_ACTION".equals(action))) && isAuthToApproveRqt(request))
				|| ("REJECT_WITHDRAW_ACTION".equals(action)
						&& isAuthToProcessRejectWithdrawRequest(request))
				|| ("ACCEPT_WITHDRAW_ACTION".equals(action)
						&& isAuthToProcessAcceptWithdrawRequest(request))
				|| ("CANCEL_WITHDRAW_ACTION".equals(action)
						&& isAuthToProcessCancelWithdrawRequest(request));
	}

	public boolean isAuthToViewTORqts() {
		// Each of these getters narrows the base check with the matching global "for employee"
		// privilege held by the user.
		return super.isAuthToViewTORqts() && m_user.isAuthorized(PrivilegeKeys.TOM_VIEWREQUESTSFOREMPLOYEE_ID);
	}

	public boolean isAuthToViewFTRqts() {
		return super.isAuthToViewFTRqts() && m_user.isAuthorized(PrivilegeKeys.FT_VIEWREQUESTSFOREMPLOYEE_ID);
	}

	public boolean isAuthToViewSSRqts() {
		return super.isAuthToViewSSRqts() && m_user.isAuthorized(PrivilegeKeys.SS_VIEWREQUESTSFOREMPLOYEE_ID);
	}

	public boolean isAuthToViewSBRqts() {
		return super.isAuthToViewSBRqts() && m_user.isAuthorized(PrivilegeKeys.SB_VIEWSHIFTBIDSFOREMP_ID);
	}

	public boolean isAuthToEditTORqts() {
		return super.isAuthToEditTORqts()
				&& m_user.isAuthorized(PrivilegeKeys.TOM_MODIFYREQUESTSFOREMPLOYEE_ID);
	}

	public boolean isAuthToEditFTRqts() {
		return super.isAuthToEditFTRqts() && m_user.isAuthorized(PrivilegeKeys.FT_MODIFYREQUESTSFOREMPLOYEE_ID);
	}

	public boolean isAuthToEditSSRqts() {
		return super.isAuthToEditSSRqts() && m_user.isAuthorized(PrivilegeKeys.SS_MODIFYREQUESTSFOREMPLOYEE_ID);
	}

	public boolean isAuthToEditSBRqts() {
		return super.isAuthToEditSBRqts() && m_user.isAuthorized(PrivilegeKeys.SB_MODIFYSHIFTBIDSFOREMP_ID);
	}

	public boolean isAuthToViewCSRqts() {
		return super.isAuthToViewCSRqts() && m_user.isAuthorized(PrivilegeKeys.CS_VIEWREQUESTSFOREMPLOYEE_ID);
	}

	public boolean isAuthToEditCSRqts() {
		return super.isAuthToEditCSRqts() && m_user.isAuthorized(PrivilegeKeys.CS_MODIFYREQUESTSFOREMPLOYEE_ID);
	}

	protected boolean isAuthToViewRqt(RequestAggregate request) {
		String rType = request.getRequestType();
		// Chooses the view privilege by request type; an unknown type yields false.
		boolean result = false;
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

	protected boolean isAuthToUpdateRqt(RequestAggregate request) {
		String rType = request.getRequestType();
		// Same dispatch as isAuthToViewRqt, but with the modify privileges.
		boolean result = false;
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

	/*
	 * approve access for pending and escalated requests
	 */
	protected boolean isAuthToApproveRqt(RequestAggregate request) {
		// Escalated requests need the escalated privilege, except flex-time, which has only the
		// pending privilege.
		String rType = request.getRequestType();
		String status = request.getRequestStatus();
		boolean isEscalated = "escalated".equals(status);
		boolean result = false;
		if ("time-off".equals(rType)) {
			ID privID = isEscalated ? PrivilegeKeys.TOM_APPROVEESCALATEDREQUESTS_ID
					: PrivilegeKeys.TOM_APPROVEPENDINGREQUESTS_ID;
			result = isTOAuthPriv(request, privID);
		} else if ("flex-time".equals(rType)) {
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
	 * Time-off needs eligibility plus the accept/reject-withdraw privilege. Shift-swap needs
	 * eligibility plus the approve-pending privilege. Other types give false.
	 */
	protected boolean isAuthToProcessAcceptWithdrawRequest(RequestAggregate request) {
		String rType = request.getRequestType();
		boolean result = false;
		if ("time-off".equals(rType) && ((TORequest) request).isEligibleForAcceptWithdrawAction()) {
			result = isTOAuthPriv(request, PrivilegeKeys.TOM_ACCEPT_REJECT_WITHDRAW_REQUESTS_ID);
		}
		if ("shift-swap".equals(rType) && ((ShiftSwapRequest) request).isEligibleForAcceptWithdrawAction()) {
			result = isSSAuthPriv(request, PrivilegeKeys.SS_APPROVEPENDINGREQUESTS_ID);
		}
		return result;
	}

	/**
	 * Same rules as isAuthToProcessAcceptWithdrawRequest, but with the reject-withdraw eligibility
	 * checks.
	 */
	protected boolean isAuthToProcessRejectWithdrawRequest(RequestAggregate request) {
		String rType = request.getRequestType();
		boolean result = false;
		if ("time-off".equals(rType) && ((TORequest) request).isEligibleForRejectWithdrawAction()) {
			result = isTOAuthPriv(request, PrivilegeKeys.TOM_ACCEPT_REJECT_WITHDRAW_REQUESTS_ID);
		}
		if ("shift-swap".equals(rType) && ((ShiftSwapRequest) request).isEligibleForRejectWithdrawAction()) {
			result = isSSAuthPriv(request, PrivilegeKeys.SS_APPROVEPENDINGREQUESTS_ID);
		}
		return result;
	}

	/**
	 * Checks the privilege in the organization scope of the request's employee, looked up in
	 * m_eOrgMap.
	 */
	protected boolean isTOAuthPriv(RequestAggregate request, ID privID) {
		TORequest toReq = (TORequest) request;
		ID orgID = (ID) m_eOrgMap.get(toReq.getEmployeeID());
		return m_user.isAuthorized(privID, OrganizationScopeManagerProxy.getScopeID(orgID));
	}

	protected boolean isFTAuthPriv(RequestAggregate request, ID privID) {
		// Flex-time requests are cast to TORequest and checked the same way as time-off.
		TORequest toReq = (TORequest) request;
		ID orgID = (ID) m_eOrgMap.get(toReq.getEmployeeID());
		return m_user.isAuthorized(privID, OrganizationScopeManagerProxy.getScopeID(orgID));
	}

	/**
	 * A swap is authorized when either of its first two employees' organizations grants the
	 * privilege, so the employee list must hold at least two entries.
	 */
	protected boolean isSSAuthPriv(RequestAggregate request, ID privID) {
		ShiftSwapRequest ssReq = (ShiftSwapRequest) request;
		List empIDList = ssReq.getEmployees();
		ID orgID1 = (ID) m_eOrgMap.get(empIDList.get(0));
		ID orgID2 = (ID) m_eOrgMap.get(empIDList.get(1));
		return m_user.isAuthorized(privID, OrganizationScopeManagerProxy.getScopeID(orgID1))
				|| m_user.isAuthorized(privID, OrganizationScopeManagerProxy.getScopeID(orgID2));
	}

	protected boolean isSBAuthPriv(RequestAggregate request, ID privID) {
		ShiftBidRequest sbReq = (ShiftBidRequest) request;
		ID orgID = (ID) m_eOrgMap.get(sbReq.getEmployeeID());
		return m_user.isAuthorized(privID, OrganizationScopeManagerProxy.getScopeID(orgID));
	}

	protected boolean isCSAuthPriv(RequestAggregate request, ID privID) {
		CustShiftReq csReq = (CustShiftReq) request;
		ID orgID = (ID) m_eOrgMap.get(csReq.getEmployeeID());
		return m_user.isAuthorized(privID, OrganizationScopeManagerProxy.getScopeID(orgID));
	}

	/**
	 * Approved swaps use the dedicated withdraw privilege; other types fall back to the update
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

	protected boolean hasGroupActionForTimeOffChoice() {
		// False here, which hides the approve-to-choice group item.
		return false;
	}

	/**
	 * && binds tighter than ||, so the edit flag alone is enough. The same-page flag or a group
	 * action counts only when the selected filter does not depend on status. Example: a group
	 * approval under a status-based filter gives false, so a fresh query runs.
	 */
	private boolean checkIfShouldStandOnSamePage() {
		final boolean result = shouldBeOnSamePageForEdit
				|| (shouldBeOnSamePage || isPageActionGroupAction()) && !isFilterDependOnStatus();
		return result;
	}

	/**
	 * False when no filter is selected; otherwise RequestsMH decides for the selected filter ID.
	 */
	protected boolean isFilterDependOnStatus() {
		boolean result = false;
		if (m_rfilterBoxPC != null && m_rfilterBoxPC.getSelectedFilterID() != null) {
			ID filerID = m_rfilterBoxPC.getSelectedFilterID();
			result = RequestsMH.filterDependOnStatus(filerID);
		}
		return result;
	}
}
