/*
 * Drives the popup form in which an employee creates or edits a shift swap request, working in one
 * of three modes: from scratch, from a swap board posting, or on an existing request. The mode is
 * set by whether shiftSwapPostingID is present and whether isNew() holds. The constructor seeds a
 * new two-way request in negotiation status and builds two date range pickers, one for the partial
 * swap-out range and one for the partial pickup range. extractParameters reads the posted fields
 * and the posting, and fills in default picker dates. loadSpecificData loads the eligible agents
 * and org settings, the posting, or the saved request into the shared agent, date, expiry and flag
 * fields. addListContent then renders those fields as HTML sentence rows, and getCustomJavaScript
 * and getRequiredHTML emit the script and hidden inputs that carry the state into the next post.
 */
package com.obritix.web.rm.requests.shiftswap;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.BPMessageFormat;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.common.util.PersonNameUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.requests.RequestUtil;
import com.obritix.web.rm.requests.RequestsMH;
import com.obritix.web.rm.requests.SwapFormPopupPM;
import com.obritix.web.rm.requests.SwapUtil;
import com.obritix.web.rm.requests.swapboard.RequestsSwapBoardMH;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.pagecomponent.message.MessagePC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.validator.InLengthRangeFieldValidator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class ShiftSwapRequestFormPopupPM extends SwapFormPopupPM
{
	/**
	 * Closes the class attribute of an opening tr tag and opens its first cell, so it always
	 * follows CUSTOM_DYNAMIC_ROW_CLASS when the option tables are built.
	 */
	private final static String TD_CLOSE_TAG = "\"><td>";

	//maximum length of negotiation comment field
	private static final int NEG_COMMENT_MAX_LEN = 500;

	/**
	 * Hidden field written by getRequiredHTML so that the posting ID survives each round trip.
	 */
	public static final String POSTING_ID_FN = "postingID";
	/**
	 * Name of the agent select built by createAgentDD, and of the hidden input that getAgent2Name
	 * adds when the agent is fixed; getCustomJavaScript reads it as document.oFormMain.agentID.
	 */
	public static final String AGENT_ID_FN = "agentID";

	/**
	 * Date picker field for the requester's own shift date, read back into swapOutDate.
	 */
	public static final String REQUEST_DATE_1_FN = "requestDate1";
	/**
	 * Date field for the other employee's shift date, read back into swapInDate.
	 */
	public static final String REQUEST_DATE_2_FN = "requestDate2";

	/**
	 * Hidden field holding swapOutDate as epoch milliseconds; extractParameters falls back to it
	 * when REQUEST_DATE_1_FN cannot be parsed or is absent.
	 */
	public static final String REQUEST_DATE_3_FN = "rawOutDate";
	/**
	 * Hidden counterpart of REQUEST_DATE_3_FN for swapInDate.
	 */
	public static final String REQUEST_DATE_4_FN = "rawInDate";

	/**
	 * Checkbox shown by addSubmitToMgrRow; it posts the value "true" when checked.
	 */
	public static final String SUBMIT2MGR_FN = "isSubmitToMgr";
	/**
	 * Text area whose length is limited to NEG_COMMENT_MAX_LEN both by the validator added in the
	 * constructor and by createTextArea.
	 */
	public static final String NEGOTIATION_CMT_FN = "negotiationComment";

	/**
	 * Hidden flag that carries m_showSubmitToManagerOnly through each post.
	 */
	public static final String SUBMIT_TO_MANAGER_ONLY_FN = "showSubmitToManagerOnly";

	/**
	 * Radio pair in addPartialSwapOptionRow; the value "false" selects the entire shift and "true"
	 * selects a partial range. The name matches the isSwapPartial property accessors.
	 */
	public static final String PARTIAL_SWAP_FN = "isSwapPartial";
	/**
	 * Radio pair in addPartialPickupOptionRow, with the same "false"/"true" meaning; the name
	 * matches the isPickupPartial property accessors.
	 */
	public static final String PARTIAL_PICKUP_FN = "isPickupPartial";

	/**
	 * Base name of the swap-out range picker; the generated script addresses its inputs as this
	 * name plus _START and _END.
	 */
	private static final String TIMERANGE_SWAP_FN = "timeRangeSwap";
	/**
	 * Base name of the pickup range picker, addressed in the same way with _START and _END.
	 */
	private static final String TIMERANGE_PICKUP_FN = "timeRangePickup";

	/**
	 * JavaScript variable that, in accessibility mode, tells initSwapPopup which CSS class marks
	 * the dynamic option rows.
	 */
	private static final String CUSTOM_DYNAMIC_ROW_CLASS_VARIABLE = "customDynamicRowClass";
	/**
	 * CSS class stamped on every tr of the partial swap and pickup tables.
	 */
	private static final String CUSTOM_DYNAMIC_ROW_CLASS = "customDynamicRow";

	// the request we are creating/updating
	private ShiftSwapRequest m_ssRequest;

	/**
	 * Loaded from RequestsSwapBoardMH in extractParameters and again in loadSpecificData when a
	 * posting ID is present; otherwise it stays null.
	 */
	private ShiftSwapPosting shiftSwapPosting;

	/**
	 * Any non-null value puts the form in from-posting mode through isCreateRequestFromPosting;
	 * setSavedRequestID clears it.
	 */
	private ID shiftSwapPostingID;

	// list of eligible employees to swap shift with
	private Collection m_eNames = Collections.emptyList();
	/**
	 * Employee names for the agents of the current request or posting, used by getEmployeeName; it
	 * stays empty in from-scratch mode, where the names come from m_eNames.
	 */
	private Map<ID, EmployeeName> idNameMap = Collections.emptyMap();

	// key is org ID and the value is org setting
	private HashMap m_orgSettingMap = new HashMap();
	// key is employee ID and the value is org ID
	private Map<ID, ID> empOrgIDMap = Collections.emptyMap();

	//  shift type (shift vs. time-off)
	private String m_shiftType;

	// employee IDs of requester and destination employee
	private ID m_agentID1;
	/**
	 * The other employee, taken from the agent select, the posting's item or item 2 of a loaded
	 * request.
	 */
	private ID m_agentID2;

	// expiration times for both ends
	private Date m_expireTime1;
	/**
	 * The other side's expiry, shown read-only in the negotiation expire sentence.
	 */
	private Date m_expireTime2;

	// is this request set to be submitted to manager?
	private boolean m_isSubmitToMgr = false;

	// does the employee specify the shift as negotiable
	private boolean m_isNegotiable1 = true;
	/**
	 * When false for a request in negotiation, addSubmitToMgrRow offers the submit-to-manager
	 * checkbox.
	 */
	private boolean m_isNegotiable2 = true;

	// indicates if the request has been saved
	private boolean m_isRequestSaved = false;

	// indicates if the withdraw confirmation has been confirmed.
	// the default for this is false, if it is true, then it was entered by the user
	private boolean m_isWithdrawConfirmed = false;

	//  items done with this request
	private ShiftSwapItem m_ssItem1 = null;
	/**
	 * Both items are set only by processShiftSwapRequest; addSwapSentence reads them only for
	 * requests that are not new.
	 */
	private ShiftSwapItem m_ssItem2 = null;

	// indicate whether the posting allows partial swap
	private boolean m_allowPartial = true;

	/**
	 * End of the posted shift, shown as the end of the read-only pickup range when a partial
	 * pickup cannot be chosen.
	 */
	private Date m_requestEndDate;

	// date range pickers for partial swap and partial pickup
	private DateRangePickerPC swapDateRangePickerPC;
	/**
	 * Created in the constructor; its dates are copied into partialSwapInStartDate and
	 * partialSwapInEndDate on each extraction.
	 */
	private DateRangePickerPC pickupDateRangePickerPC;

	/**
	 * The requester's shift date, from REQUEST_DATE_1_FN, or from the posting's start in one-way
	 * mode.
	 */
	Date swapOutDate;
	/**
	 * The other employee's shift date, from REQUEST_DATE_2_FN or the posting;
	 * addPartialPickupOptionRow sets it to now when it is null.
	 */
	Date swapInDate;
	/**
	 * Copied from swapDateRangePickerPC in extractParameters; processShiftSwapPosting fills it
	 * from the posting only while it is still null.
	 */
	Date partialSwapOutStartDate;
	/**
	 * End of the swap-out range, with the same sources as its start.
	 */
	Date partialSwapOutEndDate;
	/**
	 * Start of the pickup range, copied from pickupDateRangePickerPC.
	 */
	Date partialSwapInStartDate;
	/**
	 * End of the pickup range, copied from pickupDateRangePickerPC.
	 */
	Date partialSwapInEndDate;
	/**
	 * True only when the posted PARTIAL_SWAP_FN value is "true", or, if that value is missing,
	 * when the posting is partial.
	 */
	boolean swapOutPartial;
	/**
	 * True only when the posted PARTIAL_PICKUP_FN value is "true".
	 */
	boolean swapInPartial;
	/**
	 * Copy of the constructor's context; the other methods use the inherited m_context.
	 */
	RequestContext context;

	// check if this request renewed only for submitted negotiated request
	private boolean m_showSubmitToManagerOnly = false;

	/**
	 * The constructor prepares the request before building the pickers. The pickers are built
	 * before any posting ID is extracted, so they get the refresh-page change handlers;
	 * processShiftSwapPosting later replaces those handlers.
	 */
	public ShiftSwapRequestFormPopupPM(RequestContext context)
	{
		super(context, "shiftswap_request_form");
		this.context = context;
		initNewShiftSwapRequest(context);
		// Limits the submit-to-manager comment to 0 to 200 characters and the negotiation comment
		// to 0 to 500 characters.
		addValidator(new InLengthRangeFieldValidator(this, "comment", "SWAP_REQUEST_SUBMIT_TO_MGR_COMMENT", "com.obritix.web.rm.l10n.RmWebBundle", 0, 200));
		addValidator(new InLengthRangeFieldValidator(this, "negotiationComment", "SWAP_REQUEST_NEGOTIATION_COMMENT", "com.obritix.web.rm.l10n.RmWebBundle", 0, NEG_COMMENT_MAX_LEN));
		initDateRangePickers();
		// In accessibility mode the page script gets the dynamic row class and calls initSwapPopup
		// on load.
		if (isAccessibilityComplianceMode()) {
			addJSVariableAsString(CUSTOM_DYNAMIC_ROW_CLASS_VARIABLE, CUSTOM_DYNAMIC_ROW_CLASS);
			appendJSToJSMain("initSwapPopup();");
		}
	}

	/* we append special word in the main content area attribute "aria-labelledby"*/
	@Override
	protected void setMainPCAriaTitle(String mainPCAriaTitle){
		// Appends the localized region description as hidden, screen-readable text, so the
		// aria-labelledby title also announces it.
		String selectionDependentContentMsg = HtmlUtil.makeHiddenReadableText(i18n(m_bundle,"RM_SA_FILTER_REGION_DESC"));
		super.setMainPCAriaTitle(mainPCAriaTitle + selectionDependentContentMsg);
	}

	/**
	 * Both pickers exist from the constructor onward, so the org's week start day can be applied
	 * to them at any later point.
	 */
	@Override
	protected void initDataPickersWithOrgWeekStartDay(int weekStartDay)
	{
		// For example, a weekStartDay of 2 makes both calendars start their weeks on that same
		// day.
		swapDateRangePickerPC.setFirstDayOfWeek(weekStartDay);
		pickupDateRangePickerPC.setFirstDayOfWeek(weekStartDay);
	}

	/**
	 * Builds a fresh request so that isInNegotiation is true for a new form; this is why new forms
	 * show the negotiation rows rather than the comment history.
	 */
	private void initNewShiftSwapRequest(RequestContext context)
	{
		// The request is built with the id 1L, set to two-way, and put in the "negotiation"
		// status.
		setShiftSwapRequest(new ShiftSwapRequest(1L));
		m_ssRequest.setSwapType("two-way");
		m_ssRequest.setRequestStatus("negotiation");

		// ID of employee 1 is always same as requester ID
		m_agentID1 = m_empID;

		// check if this request renewed only for submitted negotiated request
		String showSubmitToManagerOnly = (String)context.getAttribute(3, "SHIFT_SWAP_FORM_SHOW_SUBMIT_ONLY");
		// Only the exact string "true" turns on submit-only mode, and that mode also forces
		// m_isSubmitToMgr; a missing attribute or any other value leaves both flags false.
		if (showSubmitToManagerOnly != null)
		{ 
			m_showSubmitToManagerOnly = showSubmitToManagerOnly.equals("true");
			if (m_showSubmitToManagerOnly)
			{
				m_isSubmitToMgr = true;
			}
		}
	}
	
	/**
	 * The pickup picker is built first, then the swap picker; both are added as child components
	 * so that they render and extract with the page.
	 */
	private void initDateRangePickers(){
		initPickupDateRangePicker();
		initSwapDateRangePicker();
	}

	/**
	 * Both pickers use 15 as the time step for their start and end, and take the moment of
	 * construction as their lower limit, so no earlier time can be picked.
	 */
	private void initPickupDateRangePicker(){
		Date nowDate = new Date();
		pickupDateRangePickerPC = new DateRangePickerPC(m_context, TIMERANGE_PICKUP_FN);
		pickupDateRangePickerPC.setIsTimeEnabled(true);
		setDateRangePickerStartAndEnd(pickupDateRangePickerPC);
		pickupDateRangePickerPC.getStartDatePickerPC().setTimeInterval(15);
		pickupDateRangePickerPC.getEndDatePickerPC().setTimeInterval(15);
		pickupDateRangePickerPC.getStartDatePickerPC().setLowerLimit(nowDate);
		pickupDateRangePickerPC.getEndDatePickerPC().setLowerLimit(nowDate);

		// Outside from-posting mode a change to either date reloads the page, so that the agent
		// list and org settings can follow the new date.
		if (!isCreateRequestFromPosting())
		{
			pickupDateRangePickerPC.getStartDatePickerPC().setOnChangeJS("pageMediator.refreshPageIgnoringConfirmation();");
			pickupDateRangePickerPC.getEndDatePickerPC().setOnChangeJS("pageMediator.refreshPageIgnoringConfirmation();");
		}
		// The aria label becomes the PARTIAL_SHIFT text followed by START_DATE or END_DATE.
		addAriaLabelToDatePicker(pickupDateRangePickerPC, i18n(m_bundle, "PARTIAL_SHIFT"));
		addChildComponent(pickupDateRangePickerPC);
	}

	/**
	 * Mirror of initPickupDateRangePicker for the swap-out range.
	 */
	private void initSwapDateRangePicker(){
		Date nowDate = new Date();
		swapDateRangePickerPC = new DateRangePickerPC(m_context, TIMERANGE_SWAP_FN);
		swapDateRangePickerPC.setIsTimeEnabled(true);
		setDateRangePickerStartAndEnd(swapDateRangePickerPC);
		swapDateRangePickerPC.getStartDatePickerPC().setTimeInterval(15);
		swapDateRangePickerPC.getEndDatePickerPC().setTimeInterval(15);
		swapDateRangePickerPC.getStartDatePickerPC().setLowerLimit(nowDate);
		swapDateRangePickerPC.getEndDatePickerPC().setLowerLimit(nowDate);

		if (!isCreateRequestFromPosting())
		{
			swapDateRangePickerPC.getStartDatePickerPC().setOnChangeJS("pageMediator.refreshPageIgnoringConfirmation();");
			swapDateRangePickerPC.getEndDatePickerPC().setOnChangeJS("pageMediator.refreshPageIgnoringConfirmation();");
		}
		addAriaLabelToDatePicker(swapDateRangePickerPC, i18n(m_bundle, "PARTIAL_SHIFT"));
		addChildComponent(swapDateRangePickerPC);
	}

	/**
	 * Does nothing outside accessibility mode, and a missing sub-picker is skipped rather than
	 * labelled.
	 */
	protected void addAriaLabelToDatePicker(DateRangePickerPC dateRangePicker, String text){
		if (isAccessibilityComplianceMode()){
			DatePickerPC startDatePicker = dateRangePicker.getStartDatePickerPC();
			DatePickerPC endDatePicker = dateRangePicker.getEndDatePickerPC();
			if (startDatePicker != null){
				startDatePicker.setAriaLabel(text + " "+i18n(m_common_bundle, "START_DATE"));
			}
			if (endDatePicker != null){
				endDatePicker.setAriaLabel(text + " "+i18n(m_common_bundle, "END_DATE"));
			}
		}
	}

	/**
	 * Delegates to the base factory, passing this class so that the page model for this form is
	 * created or reused.
	 */
	public static PageModel getInstance(RequestContext context) throws Exception
	{
		return getInstance(context, ShiftSwapRequestFormPopupPM.class);
	}

	/**
	 * The three branches match the three modes, checked in order: from scratch, from a posting,
	 * then an existing request looked up by its request ID.
	 */
	@Override
	protected void loadSpecificData() throws Exception
	{
		if (isCreateNewFromScratch())
		{
			// The earliest chosen date decides which employees are eligible and also serves as the
			// effective date for their org lookup.
			Date earliestDate =  getEarliestDate();
			// when creating a new request from scratch, we need to load/process the list of agents
			m_eNames = ShiftSwapRequestsMH.getEmpNamesOneCanSwapShiftWith(m_context, m_empID, earliestDate);
			// get organization setting
			fillOrgSettingMap(earliestDate);
		}
		else if (isCreateRequestFromPosting())
		{
			ID postingID = getPostingID();
			// The posting's employee name map feeds getAgent2Name, and processShiftSwapPosting
			// copies the posting into the shared fields.
			shiftSwapPosting = RequestsSwapBoardMH.getPostingByID(postingID);
			this.idNameMap = RequestsSwapBoardMH.getEmployeeNameMap(m_context, shiftSwapPosting);
			processShiftSwapPosting(shiftSwapPosting);
		}
		else
		{
			ID requestID = getRequestID();
			ShiftSwapRequest request = ShiftSwapRequestsMH.getRequestByID(requestID);
			// For an unknown request ID the page shows an error message and the toolbar is built
			// with false.
			if (request == null)
			{
				addPageMessage(3, i18n(m_bundle, "REQUEST_NOT_FOUND_ERROR"));
				initToolbar(false);
			}
			else
			{
				// An unauthorized user gets no data filled in, so the default negotiation request
				// from the constructor stays in place.
				m_isAuthorized = RequestUtil.isAuthToUpdate(m_context, request);
				if (m_isAuthorized)
				{
					this.idNameMap = ShiftSwapRequestsMH.getEmpNameMapForRequest(m_context, request);
					processShiftSwapRequest(request);
				}
			}
		}
	}

	/**
	 * In two-way mode both sides' dates and partial flags take part. In one-way mode only the
	 * swap-out partial flag and range start are passed, and the full-shift date is swapOutDate for
	 * the "shift" type and swapInDate for any other type.
	 */
	Date getEarliestDate(){
		if (getSwapType().equals("two-way"))
		{
			return SwapUtil.getEarliestDateTwoWay(getIsSwapOutPartial(),getIsSwapInPartial(),partialSwapOutStartDate, partialSwapInStartDate, swapOutDate, swapInDate);
		}
		else
		{
			Date fullSwapDate = swapOutDate;
			if (!getShiftType().equals("shift"))
			{
				fullSwapDate = swapInDate;
			}
			return SwapUtil.getEarliestDateOneWay(getIsSwapOutPartial(),partialSwapOutStartDate, fullSwapDate);
		}
	}
	/**
	 * generate a map between org ID and org setting for each employee in m_eNames.
	 * because some employee may belong to the same organization, therefore the
	 * whole list won't be fully loaded.
	 */
	private void fillOrgSettingMap(Date effectiveDate)
	{
		// The sorting only orders the ID list passed to getEmployeeOrgMap; the maps filled here
		// are keyed by ID.
		List<EmployeeName> sortedEmpNames = new ArrayList<EmployeeName>(m_eNames);
		PersonNameUtil.sort(sortedEmpNames, true, m_localeContext);
		ArrayList<ID> empList = new ArrayList<ID>();
		for(EmployeeName eName: sortedEmpNames)
		{
			empList.add(eName.getID());
		}

		// The set removes duplicate org IDs, so each org setting is fetched once: five employees
		// spread over two orgs cause two getOrgSetting calls.
		HashSet orgIDSet = new HashSet();

		OrganizationSetting orgSetting = null;
		try
		{
			empOrgIDMap = OrganizationModelHandler.getEmployeeOrgMap(m_context, empList, effectiveDate);
			for (Iterator it =(empOrgIDMap.values()).iterator(); it.hasNext();)
			{
				orgIDSet.add(it.next());
			}
			for (Iterator<ID> orgIDSetIter = orgIDSet.iterator(); orgIDSetIter.hasNext();)
			{
				ID orgID = orgIDSetIter.next();
				// m_orgSettingMap is never cleared, so settings from earlier calls remain and are
				// overwritten for orgs that appear again.
				orgSetting = RequestsMH.getOrgSetting(orgID);
				m_orgSettingMap.put(orgID, orgSetting);
			}
		}
		catch (Exception ex)
		{
			// On failure the error is only logged. If getEmployeeOrgMap threw, empOrgIDMap keeps
			// its earlier value, and getCustomJavaScript skips every employee without a setting.
			log.error(ex.getMessage(), ex);
		}
	}

	/**
	 * Expects the request to hold at least two shift swap items; index 0 and index 1 become the
	 * two sides.
	 */
	private void processShiftSwapRequest(ShiftSwapRequest request)
	{
		setShiftSwapRequest(request);

		List ssItems = request.getShiftSwapItems();
		m_ssItem1 = (ShiftSwapItem) ssItems.get(0);
		m_ssItem2 = (ShiftSwapItem) ssItems.get(1);

		// if we received an already ready request from DAO, we want to make
		// sure that m_ssItem1 is supposed to be the payload for this class
		if (!m_empID.equals(m_ssItem1.getEmployeeID()) && m_empID.equals(m_ssItem2.getEmployeeID()))
		{
			ShiftSwapItem tmpItem = m_ssItem1;
			m_ssItem1 = m_ssItem2;
			m_ssItem2 = tmpItem;
		}
		// Side 1 fills the requester fields and side 2 fills the other employee's fields. Both
		// start dates come from the items, so any extracted dates are replaced.
		m_agentID1 = m_ssItem1.getEmployeeID();
		m_shiftType = m_ssItem1.getShiftType();
		swapOutDate = m_ssItem1.getStartDate();
		m_expireTime1 = m_ssItem1.getExpirationDate();
		m_isNegotiable1 = m_ssItem1.getNegotiation();
		m_agentID2 = m_ssItem2.getEmployeeID();
		swapInDate = m_ssItem2.getStartDate();
		m_expireTime2 = m_ssItem2.getExpirationDate();
		m_isNegotiable2 = m_ssItem2.getNegotiation();

		// m_isRequestSaved is set only by setSavedRequestID. The message follows the withdraw
		// status when the withdraw was confirmed, and follows the request otherwise.
		if (m_isRequestSaved)
		{
			// a request was already saved
			if (isWithdrawConfirmed())
			{
				// a withdraw request was confirmed, display appropriate message
				RequestUtil.addSavedRequestMsg(request.getWithdrawInfo().getRequestStatus(), this);
			}
			else
			{
				// a typical update request was saved
				RequestUtil.addSavedRequestMsg(request, this);
			}
		}
	}

	/**
	 * Fields that extraction has already filled are kept wherever a null check guards them, so the
	 * user's edits survive each post. Only the empty ones take the posting's values.
	 */
	private void processShiftSwapPosting(ShiftSwapPosting posting)
	{
		setSwapType(posting.getSwapType());

		ShiftSwapItem item = posting.getShiftSwapItem();
		Date shiftDate = item.getStartDate();
		Date shiftEndDate = item.getEndDate();
		String shiftType = item.getShiftType();
		// The requester's expiry is defaulted only once; after that the posted "expiration" value
		// is kept.
		if (m_expireTime1 == null)
		{
			// set default exp date of item 1
			m_expireTime1 = createNewOfferExpDate();
		}
		String nComment = getNegotiationComment();
		// The posting's comment is offered as the negotiation comment only while the user has not
		// entered one.
		if (StringUtil.isEmpty(nComment))
		{
			setNegotiationComment(posting.getComment());
		}
		
		// In two-way mode the requester offers the same shift type as the posting and defaults to
		// its date. In one-way mode the type is the opposite of the posted item's, a time-off item
		// giving "shift", and swapOutDate is always reset to the posting date.
		if (isTwoWaySwap())
		{
			m_shiftType = shiftType;
			if (swapOutDate == null)
			{
				swapOutDate = shiftDate;
			}
		}
		else
		{
			m_shiftType = SwapUtil.isTimeOffShift(shiftType) ? "shift" : "time-off";
			swapOutDate = shiftDate;
		}

		m_requestEndDate = shiftEndDate;
		
		// Side 2 always comes from the posting's item, including whether it may be taken in part.
		m_agentID2 = item.getEmployeeID();
		swapInDate = shiftDate;
		m_expireTime2 = item.getExpirationDate();
		m_isNegotiable2 = item.getNegotiation();
		m_allowPartial = item.getAllowPartial();

		// Both partial ranges default to the whole posted shift.
		if(partialSwapOutStartDate == null)
			partialSwapOutStartDate = shiftDate;
		if (partialSwapOutEndDate == null)
			partialSwapOutEndDate = shiftEndDate;
		if(partialSwapInStartDate == null)
			partialSwapInStartDate = shiftDate;
		if (partialSwapInEndDate == null)
			partialSwapInEndDate = shiftEndDate;	
		// From-posting mode replaces the refresh-page handlers set at construction with
		// onFormChange, so the posted data is not reloaded on every date change.
		pickupDateRangePickerPC.getStartDatePickerPC().setOnChangeJS("onFormChange(this);");
		pickupDateRangePickerPC.getEndDatePickerPC().setOnChangeJS("onFormChange(this);");
		swapDateRangePickerPC.getStartDatePickerPC().setOnChangeJS("onFormChange(this);");
		swapDateRangePickerPC.getEndDatePickerPC().setOnChangeJS("onFormChange(this);");
		pickupDateRangePickerPC.getStartDatePickerPC().setDate(partialSwapInStartDate);
		pickupDateRangePickerPC.getEndDatePickerPC().setDate(partialSwapInEndDate);
		swapDateRangePickerPC.getStartDatePickerPC().setDate(partialSwapOutStartDate);
		swapDateRangePickerPC.getEndDatePickerPC().setDate(partialSwapOutEndDate);
	}

	/**
	 * The title key depends on whether the request is new and on the mode: from posting or from
	 * scratch when new, and submit-only or plain edit otherwise.
	 */
	@Override
	protected void initContentTitle()
	{
		String rbKey = "";
		if (isNew())
		{
			rbKey = isCreateRequestFromPosting() ? "CREATE_NEW_REQUEST_FROM_POSTING" : "CREATE_NEW_REQUEST";
		}
		else
		{
			rbKey = m_showSubmitToManagerOnly ? "SWAP_REQUEST_SUBMIT_TO_MGR_COMMENT" : "EDIT_REQUEST";
		}

		String pageTitle = i18n(m_bundle, rbKey);
		String itemName = i18n(m_bundle, "REQUEST_TYPE_SHIFT_SWAP");

		m_contentTitlePC.setPageTitle(pageTitle);
		m_contentTitlePC.setItemName(itemName);
	}

	/**
	 * Rows are added in a fixed order: the main sentence, then the optional partial options,
	 * expiry, negotiation and history rows, and finally the comment and submit-to-manager rows.
	 */
	@Override
	protected void addListContent(List listModel)
	{

		resetAriaTitleArgs();
		if (this.isWithdrawConfirmation())
		{
			addWithdrawApproveSentance(listModel);
		}
		else if (canSwapPartial() && (shiftSwapPosting != null && 
				shiftSwapPosting.getShiftSwapItem().getShiftType().equals("shift")
				|| isCreateNewFromScratch() && getShiftType().equals("shift")))
		{
			addPartialSwapSentence(listModel);
		}
		else
		{
			addSwapSentence(listModel);
		}

		// Submit-only mode shows only the sentence, the comment row and the submit-to-manager row.
		if (!m_showSubmitToManagerOnly)
		{
			// The partial option rows appear only before the request has an ID, since the choices
			// can be edited only while creating.
			if ( canSwapPartial() &&(shiftSwapPosting != null 
					&& shiftSwapPosting.getShiftSwapItem().getShiftType().equals("shift")
					|| isCreateNewFromScratch() && getShiftType().equals("shift")) && getRequestID() == null)
			{
				// For shift swap, offer partial/entire shift or not
				// For shift swap, offer partial/entire shift pickup
				// The options can be editable only when creating a new request
				if (isTwoWaySwap() || isCreateNewFromScratch())
				{
					addPartialSwapOptionRow(listModel);
				}

				if (isCreateRequestFromPosting() || isTwoWaySwap())
				{
					addPartialPickupOptionRow(listModel);
				}
			}
			addExpireSentence(listModel);
			addNegotiationOptionRow(listModel);
			addNegotiatioCommentRow(listModel);
			addCommentHistory(listModel);
		}
		addCommentRow(listModel);
		addSubmitToMgrRow(listModel);
	}

	/**
	 * The sentence key depends on the swap direction, and one-way time-off requests made by the
	 * requester use the day-off wording.
	 */
	private void addSwapSentence(List listModel)
	{
		String rbKey = isTwoWaySwap() ? "SWAP_REQUEST_TWOWAY_SENTENCE" : "SWAP_REQUEST_ONEWAY_SENTENCE";
		// If it is one-way time-off shift swap, remove the requester shift
		if (!isTwoWaySwap()&& m_empID.equals(m_agentID1) && getShiftType().equals("time-off"))
		{
			rbKey = "SWAP_REQUEST_ONEWAY_DAYOFF_SENTENCE";
		}
		String sentence_template = i18n(m_bundle, rbKey);

		Object[] args = null;
		// A new request gets editable widgets. An existing one-way time-off request whose item 2
		// is partial gets the partial day-off sentence with three arguments. Any other case gets
		// six read-only arguments in the order: name, type, date, name, date, swap type.
		if (isNew())
		{
			args = createArgsForNewSwapSentence();
		}
		else if ((m_ssItem1.getShiftType().equals("time-off"))&& m_empID.equals(m_agentID1) &&
				!isTwoWaySwap()	&&  (m_ssItem2.getIsPartial() )
				&& !isCreateNewFromScratch())
		{
			sentence_template = i18n(m_bundle, "SWAP_REQUEST_ONEWAY_DAYOFF_PARTIAL_SENTENCE");
			args = new Object[] { getAgent2Name(), SwapUtil.formatShiftDate(m_ssItem2, m_localizer,m_view_tz), getShiftSwapTypeDisplayWithHiddenInput() } ;
		}
		else
		{
			args = new Object[] { getAgent1Name(), getShiftTypeDisplay(), SwapUtil.formatShiftDate(m_ssItem1, m_localizer,m_view_tz),
					getAgent2Name(), SwapUtil.formatShiftDate(m_ssItem2,m_localizer,m_view_tz), getShiftSwapTypeDisplay()};
			initAriaTitleArgs(args);
		}

		// The visible sentence embeds HTML widgets, while the aria title is formatted from the
		// plain-text arguments collected through addAriaTitleArg.
		String sentence = BPMessageFormat.format(sentence_template, args);
		setMainPCAriaTitle(BPMessageFormat.format(sentence_template, getAriaTitleArgs().toArray()));

		addDataRow(sentence, listModel);
	}

	/**
	 * An existing request falls back to the full swap sentence.
	 */
	private void addPartialSwapSentence(List listModel)
	{
		if (this.getRequestID() != null)
		{
			addSwapSentence(listModel);
		}
		else
		{
			String sentence_template = i18n(m_bundle, "SWAP_POSTING_TWOWAY_PARTIAL_SENTENCE");
			Object[] args = null;

			// This is reached only when a posting exists or the chosen shift type is "shift". The
			// type check therefore fails before getIsPartial is called whenever shiftSwapPosting
			// is null.
			if ((getShiftType().equals("time-off")) && m_empID.equals(m_agentID1)
					&& (shiftSwapPosting.getIsPartial()) && !isCreateNewFromScratch())
			{
				sentence_template = i18n(m_bundle, "SWAP_POSTING_ONEWAY_DAYOFF_PARTIAL_SENTENCE");
			}

			if (isNew())
			{
				args = createArgsForNewPartialSwapSentence();
			}
			else
			{
				// These four arguments match the two-way partial template: requester, type, agent,
				// swap type.
				args = new Object[] { getAgent1Name(), getShiftTypeDisplay(), getAgent2Name(),getShiftSwapTypeDisplay() };
			}

			String sentence = BPMessageFormat.format(sentence_template, args);
			setMainPCAriaTitle(BPMessageFormat.format(sentence_template,getAriaTitleArgs().toArray()));
			addDataRow(sentence, listModel);
		}
	}

	/**
	 * The other employee's name is HTML-escaped before it goes into the sentence. If the lookup
	 * fails, the error is logged and no row is added.
	 */
	private void addWithdrawApproveSentance(List listModel)
	{
		try
		{
			String swapEmployee = HtmlUtil.escapeHtml(RequestUtil.getSwapEmployeeName(m_request, m_context));
			String simpleText = m_localizer.i18n(m_bundle, "SHIFTSWAP_WITHDRAW_REQUESTED_NEEDS_CONFIRMATION", swapEmployee);
			addDataRow(simpleText, listModel);
		}
		catch (Exception ex)
		{
			log.l7dError("UNABLE_TO_LOAD_PERSON_INFO_FOR_EMPLOYEE", ex);
		}
	}

	/**
	 * this method creates the following sentence: "$1 would like to swap my [$2
	 * <date>] with $4's [$5 <date>] from the [$6 Open board | shift pick up
	 * board]"
	 *
	 * @return args
	 */
	private Object[] createArgsForNewSwapSentence()
	{
		Object[] args = null;
		String agent1Name = i18n(m_common_bundle, "MY");
		addAriaTitleArg(agent1Name);	
		String myDateAriaLabel = i18n(m_bbm_bundle, "MY_DATE");
		String personDateAriaLabel = i18n(m_bbm_bundle, "PERSON_DATE");
		// From scratch, every part can be edited: the shift type select, both date pickers, the
		// agent select and the swap type select.
		if (isCreateNewFromScratch())
		{
			args = new Object[] { agent1Name,
					createShiftTypeDD(),
					getDatePickerHTML(REQUEST_DATE_1_FN, swapOutDate, false, myDateAriaLabel,true), // disabled = false, with label
					createAgentDD(),
					getDatePickerHTML(REQUEST_DATE_2_FN, swapInDate, false, personDateAriaLabel,true), // disabled = false, with label
					createShiftSwapTypeDD(true) };
		}
		else
		{
			// if we are creating a new request from a posting, then the dates should be disabled.
			// if a posting has requestDate1 with an empty list, then, it is empty and we should
			// NOT let the employee populate this (this also applies to requestDate2)
			boolean isFromPosting = isCreateRequestFromPosting();
			String datePicker = isTwoWaySwap() ?
					getDatePickerHTML(REQUEST_DATE_1_FN, swapOutDate, false, myDateAriaLabel, !isFromPosting) :
						getReadOnlyDate(REQUEST_DATE_1_FN, swapOutDate, false); // disabled = false, without label

			// From a posting, the agent and the other date are fixed, and hidden inputs carry the
			// shift type and swap type.
			args = new Object[] { agent1Name,
					getShiftTypeDisplayWithHiddenInput(),
					datePicker,
					getAgent2Name(),
					getReadOnlyDate(REQUEST_DATE_2_FN, swapInDate, false,personDateAriaLabel), // disabled = false, with label
					getShiftSwapTypeDisplayWithHiddenInput() };
		}
		return args;
	}

	/** Creates the arguments of the partial swap sentence for a new request. */
	private Object[] createArgsForNewPartialSwapSentence()
	{
		Object[] args = null;
		String agent1Name = i18n(m_common_bundle, "MY");
		addAriaTitleArg(agent1Name);
		// The branch order matches addPartialSwapSentence, so the day-off template gets its two
		// arguments and the other templates get four.
		if (isCreateNewFromScratch())
		{
			args = new Object[] { agent1Name, createShiftTypeDD(), createAgentDD(), createShiftSwapTypeDD(true) };
		}
		else if (getShiftType().equals("time-off") && m_empID.equals(m_agentID1)
				&& shiftSwapPosting.getIsPartial() && !isCreateNewFromScratch())
		{
			// The shift type travels as a hidden input next to the agent's name, because this
			// template has no argument for it.
			args = new Object[] { getAgent2Name() + HtmlUtil.makeHiddenInput("shiftType", getShiftType()), getShiftSwapTypeDisplayWithHiddenInput() };
		}
		else
		{
			args = new Object[] { agent1Name, getShiftTypeDisplayWithHiddenInput(), getAgent2Name(),
					getShiftSwapTypeDisplayWithHiddenInput() };
		}
		return args;
	}

	/**
	 * The current employee is shown as the localized "MY" rather than by name.
	 */
	private String getAgent1Name()
	{
		if (m_empID.equals(m_agentID1))
		{
			return i18n(m_common_bundle, "MY");
		}
		return getEmployeeName(m_agentID1,idNameMap);
	}

	/**
	 * Besides returning the name, this records the name as an aria title argument and adds a
	 * hidden agentID input, so a fixed agent still posts back.
	 */
	private String getAgent2Name(){
		String employeeName = getEmployeeName(m_agentID2,idNameMap);
		addAriaTitleArg(employeeName);
		return employeeName + HtmlUtil.makeHiddenInput(AGENT_ID_FN, m_agentID2);
	}

	/**
	 *  This method is to create a row for partial shift swap option.
	 *  it is displayed when shift type is shift.
	 */
	protected void addPartialSwapOptionRow(List listModel)
	{

		// The radio handlers always switch the enabled cell, and reload the page only outside
		// from-posting mode. The "false" radio is created first, so the generated script reaches
		// the partial choice as index 1.
		boolean isFromPosting = isCreateRequestFromPosting();
		String label_toAgt = i18n(m_bundle, "ENTIRE_SHIFT"); 
		String input_toAgt = HtmlChoiceInput.makeRadioInput(PARTIAL_SWAP_FN, "false", label_toAgt, !swapOutPartial,
		"disableTab('partialSwapTab');enableTab('entireSwapTab');" + (isFromPosting ? "" : "pageMediator.refreshPageIgnoringConfirmation();"));
		String label_toMgr = i18n(m_bundle, "PARTIAL_SHIFT");
		String input_toMgr = HtmlChoiceInput.makeRadioInput(PARTIAL_SWAP_FN, "true", label_toMgr, swapOutPartial,
		"disableTab('entireSwapTab');enableTab('partialSwapTab');" +(isFromPosting ? "" : "pageMediator.refreshPageIgnoringConfirmation();"));

		StringBuffer sb = new StringBuffer(100);
		sb.append("<table id=\"partialTable\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr class=\"");
		sb.append(CUSTOM_DYNAMIC_ROW_CLASS);
		// A cell gets the disabled attribute only outside accessibility mode, where the tabs are
		// switched by script instead.
		sb.append(TD_CLOSE_TAG).append(input_toAgt). append("</td><td id=\"entireSwapTab\"").append(
				getIsSwapOutPartial() && !isAccessibilityComplianceMode() ? " disabled" : "").append(">");
		String ariaLabel = "";
		if (isAccessibilityComplianceMode())
		{
			ariaLabel = getEntireShiftDateLabel();
		}
		sb.append(getDatePickerHTML(REQUEST_DATE_1_FN, swapOutDate, false, ariaLabel,!isFromPosting));
		sb.append("</td></tr><tr class=\"");
		sb.append(CUSTOM_DYNAMIC_ROW_CLASS);
		sb.append(TD_CLOSE_TAG)
		.append(input_toMgr)
		.append("</td><td  id=\"partialSwapTab\"")
		.append((!getIsSwapOutPartial() && !isAccessibilityComplianceMode()) ? " disabled" : "" )
		.append(">")
		.append(swapDateRangePickerPC.toString())
		.append("</td></tr></table>");
		addDataRow(sb.toString(), listModel);
	}

	/** Creates the row for the partial/entire shift pickup option. */
	protected void addPartialPickupOptionRow(List listModel)
	{
		// A partial pickup can be chosen from scratch, or from a posting that allows partial
		// pickup.
		boolean canPickPartial = (shiftSwapPostingID != null && m_allowPartial) || isCreateNewFromScratch() ;
		boolean isFromPosting = isCreateRequestFromPosting();
		String additionalPickupHiddenText = HtmlUtil.makeHiddenReadableText(i18n(m_bundle, "PICKUP_SENTENCE"));
		String label_toAgt = additionalPickupHiddenText + i18n(m_bundle, "ENTIRE_SHIFT");
		String input_toAgt = HtmlChoiceInput.makeRadioInput(PARTIAL_PICKUP_FN, "false", label_toAgt, !swapInPartial,
		"disableTab('partialPickupTab');enableTab('entirePickupTab');" 
		+(isFromPosting ? "" : "pageMediator.refreshPageIgnoringConfirmation();"));
		// This reduces to: true whenever a posting ID is present, a partial pickup was chosen, or
		// partial is not allowed.
		boolean isSelected = ((shiftSwapPostingID != null && !m_allowPartial) ||swapInPartial || shiftSwapPostingID != null || !m_allowPartial) ;
		String label_toMgr = additionalPickupHiddenText + i18n(m_bundle, "PARTIAL_SHIFT");
		String input_toMgr = HtmlChoiceInput.makeRadioInput(PARTIAL_PICKUP_FN, "true", label_toMgr, isSelected, !canPickPartial,
		"disableTab('entirePickupTab');enableTab('partialPickupTab');" 
		+(isFromPosting ? "" : "pageMediator.refreshPageIgnoringConfirmation();"));

		if (shiftSwapPostingID != null && shiftSwapPosting != null && !shiftSwapPosting.getAllowPartial())
		{
			label_toMgr = i18n(m_bundle, "ENTIRE_SHIFT");
		}

		StringBuffer sb = new StringBuffer(100);
		sb.append(i18n(m_bundle, "PICKUP_SENTENCE")).append("<br>");
		sb.append("<table id=\"pickupTable\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
		// The entire-shift row is shown only when no posting is involved and partial is allowed.
		if(shiftSwapPostingID == null && m_allowPartial ) // entire shift row only when not created from a posting
		{  
			String requestDateStr = "";
			// A missing pickup date becomes now, and since this is stored in the field it is also
			// posted back through REQUEST_DATE_4_FN.
			if (swapInDate == null){
				swapInDate = new Date();
			}
			if (isCreateNewFromScratch())
			{
				String ariaLabel = ""; 
				if (isAccessibilityComplianceMode())
	            {
					ariaLabel = getEntireShiftDateLabel();
	            }	
				requestDateStr = getDatePickerHTML(REQUEST_DATE_2_FN, swapInDate, false, ariaLabel,!isFromPosting);
			}
			else if (shiftSwapPostingID != null){
				requestDateStr =	formatDateTime(shiftSwapPosting.getStartDate()) + " - " +formatDateTime(shiftSwapPosting.getEndDate())	;	
			} else {
				requestDateStr = getReadOnlyDate(REQUEST_DATE_2_FN, swapInDate, false);   
			}

			sb.append("<tr class=\"");
			sb.append(CUSTOM_DYNAMIC_ROW_CLASS);
			sb.append(TD_CLOSE_TAG)
			.append(input_toAgt)
			.append("</td><td  id=\"entirePickupTab\"")
			.append(getIsSwapInPartial() && !isAccessibilityComplianceMode() ? "disabled=\"\" >" : ">")
			.append(requestDateStr)
			.append("</td></tr>");
		}

		sb.append("<tr class=\"");
		sb.append(CUSTOM_DYNAMIC_ROW_CLASS);
		sb.append(TD_CLOSE_TAG)
		.append(input_toMgr)
		.append("</td>");

		String pickupDateRangeStr = "";
		sb.append("<td  id=\"partialPickupTab\" ");
		// When a posting is present, the range picker is limited to the posted shift's start and
		// end. Otherwise the read-only range runs from the posting's display start to
		// m_requestEndDate.
		if(isCreateNewFromScratch()  || canPickPartial ){
			if(shiftSwapPostingID != null){
				pickupDateRangePickerPC.getStartDatePickerPC().setDate(shiftSwapPosting.getStartDate());
				pickupDateRangePickerPC.getEndDatePickerPC().setDate(shiftSwapPosting.getEndDate());
				pickupDateRangePickerPC.getStartDatePickerPC().setLowerLimit(shiftSwapPosting.getStartDate());
				pickupDateRangePickerPC.getEndDatePickerPC().setUpperLimit(shiftSwapPosting.getEndDate());
			}	
			pickupDateRangeStr = pickupDateRangePickerPC.toString();
		} 
		else{
			pickupDateRangeStr = "&nbsp;" + formatDateTime(shiftSwapPosting.getDisplayStartDate()) + " - "
			+ formatDateTime(m_requestEndDate);
		}


		sb.append(" >").append(pickupDateRangeStr)
		.append("</td></tr></table>");
		addDataRow(sb.toString(), listModel);
	}

	private String getEntireShiftDateLabel()
	{
		return i18n(m_bundle,"ENTIRE_SHIFT") + " " + i18n(m_common_bundle, "DATE");
	}

	/**
	 * From scratch, only my new offer expiry is shown, and it can be edited. In negotiation, the
	 * other side's expiry is shown read-only above my own editable expiry. In every other status,
	 * the request-level expiration sentence is shown.
	 */
	private void addExpireSentence(List listModel)
	{
		String sentence = "";
		if (isCreateNewFromScratch())
		{
			String name = i18n(m_common_bundle, "I");
			Date expDate = createNewOfferExpDate();
			sentence = createOfferExpireSentence(name, expDate, true);
		}
		else if (isInNegotiation())
		{
			String agent1Name = i18n(m_common_bundle, "I");
			String agent2Name = getEmployeeName(m_agentID2, idNameMap);
			String personExpireSentence = createOfferExpireSentence(agent2Name, m_expireTime2, false);
			if (isAccessibilityComplianceMode()){
				personExpireSentence = HtmlUtil.getTabbableLabel(personExpireSentence,null);
			}

			sentence = personExpireSentence + "<br>" + createOfferExpireSentence(agent1Name, m_expireTime1, true);
		}
		else
		{
			sentence = createExpirationSentence();
		}
		addDataRow(sentence, listModel);
	}

	/**
	 * The aria label is the template formatted with an empty date. The editable picker posts as
	 * "expiration", which extractParameters reads into m_expireTime1.
	 */
	private String createOfferExpireSentence(String agentName, Date date, boolean isEditable)
	{
		String sentence_template = i18n(m_bundle, "SWAP_OFFER_EXPIRE_SENTENCE");
		String ariaLabel = BPMessageFormat.format(sentence_template, new Object[]{agentName,""});
		Object dateArg = isEditable ? 
				getDatePickerHTML("expiration", date, true, ariaLabel,false) : formatDateTime(date);
				Object[] args = { agentName,  dateArg };
				return BPMessageFormat.format(sentence_template, args);
	}


	/**
	 * Managers see the expiration as text; everyone else gets an "expiration" picker.
	 */
	private String createExpirationSentence()
	{
		String sentence_template = i18n(m_bundle, "SWAP_REQUEST_EXPIRE_SENTENCE");
		String myDateAriaLabel = i18n(m_bbm_bundle, "MY_DATE");
		Date date = m_ssRequest.getExpirationDate();
		Object dateArg = isManagerMode() ? 
				formatDateTime(date) : getDatePickerHTML("expiration", date, true, myDateAriaLabel,false);
				Object[] args = {dateArg};
				return BPMessageFormat.format(sentence_template, args);
	}

	private void addNegotiationOptionRow(List listModel)
	{

		if(!isInNegotiation()) return;
		super.addNegotiationOptionRow(listModel, isNegotiable(),
				"SWAP_REQUEST_ALLOW_FEEDBACK_FROM_AGENT", "SWAP_REQUEST_ALLOW_SUBMIT_TO_MGR");
	}

	/**
	 * The comment becomes read-only once the current employee has made at least as many updates as
	 * allowed. With a limit of 3 and two audit notes equal to the localized UPDATED text by this
	 * user, the comment is still editable; a third such note locks it.
	 */
	private void addNegotiatioCommentRow(List listModel)
	{
		if(!isInNegotiation()) return;
		boolean isReadOnly = false;

		try
		{
			Collection auditTrails = m_ssRequest.getAuditTrail();
			if (!isManagerMode() && auditTrails != null && !auditTrails.isEmpty())
			{
				//Get the User Map
				Map userMap = null;
				userMap = RequestsMH.getUserMapForRequest(m_ssRequest);

				// get Org setting
				fillOrgSettingMap(new Date());

				if (userMap != null)
				{
					Organization org = OrganizationModelHandler.getEmployeeOrg(m_context, m_empID);
					OrganizationSetting orgSetting = RequestsMH.getOrgSetting(org.getID());
					int maxNumUpdates = orgSetting.getShiftSwapMaxNegotiationUpdates();

					int numUpdatesByCurAgent = 0;

					ResourceBundle rmEjbBundle = m_localizer.getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");
					String sUpdatedNote = i18n(rmEjbBundle, "UPDATED");

					for (Iterator it =auditTrails.iterator(); it.hasNext(); )
					{
						RequestAuditTrail rat = (RequestAuditTrail) it.next();
						User user = (User) userMap.get(rat.getBpUserId());

						if (rat.getNote().equals(sUpdatedNote) && user != null && user.getEmployeeID().equals(m_empID))
						{
							// only count the updated by the current agent
							numUpdatesByCurAgent++;
						}
					}
					// An exception anywhere in the count leaves the comment editable.
					if (numUpdatesByCurAgent >= maxNumUpdates)
					{
						// the current agent is not allowed to add comment any more
						isReadOnly = true;
					}
				}
			}
		}
		catch (Exception e)
		{
			// just add any text to the negotiation comment box if the department
			// or organization is not found or the comments were not retrieved.
			// This is because the purpose of this warning is to inform the user
			// that they cannot enter any text in the field when necessary.
		}

		String label = null;
		if (!isReadOnly)
		{
			label = i18n(m_bundle,"SWAP_REQUEST_NEGOTIATION_COMMENT");
		}
		else
		{
			label = i18n(m_bundle,"SWAP_REQUEST_NEGOTIATION_COMMENT_NONEDITABLE");

			// also add a message to the page
			String warning = i18n(m_bundle,"SWAP_REQUEST_NEGOTIATION_COMMENT_NONEDITABLE_WARNING");
			addPageMessage(2, warning);
		}
		// The label passed last is always the editable caption, even when the visible label says
		// the field cannot be edited.
		String input = RequestUtil.createTextArea(NEGOTIATION_CMT_FN, getNegotiationComment(), 95, 5, NEG_COMMENT_MAX_LEN, this,
				"SWAP_REQUEST_NEGOTIATION_COMMENT", "com.obritix.web.rm.l10n.RmWebBundle", isReadOnly, i18n(m_bundle,"SWAP_REQUEST_NEGOTIATION_COMMENT") );

		StringBuffer sb = new StringBuffer(100);
		sb.append(label).append("<br>").append(input);
		addDataRow(sb.toString(), listModel);
	}

	/**
	 * The comment history is read from the request's comments and shown in a fixed-size message
	 * box.
	 */
	private void addCommentHistory(List listModel)
	{
		// comment history doesn't apply to the negotiation state
		if(isInNegotiation()) return;

		MessagePC msgPC = RequestUtil.createCmntMsgPC(m_context, "490px", "70px", "");
		Collection msgs = RequestUtil.getCommentsAsMessages(m_ssRequest);
		msgPC.addMessage(msgs);
		String label = i18n(m_common_bundle,"COMMENT_HISTORY");

		StringBuffer sb = new StringBuffer(100);
		sb.append(label).append("<br>").append(msgPC);
		addDataRow(sb.toString(), listModel);
	}

	private boolean isInNegotiation()
	{
		return "negotiation".equals(m_ssRequest.getRequestStatus());
	}

	/**
	 * Outside manager mode, a withdraw status of "withdraw-request" makes the comment read-only.
	 */
	private void addCommentRow(List listModel)
	{
		// comment row only applies to work board state
		if(isInNegotiation()) return;
		boolean isReadOnly = false;

		if (!isManagerMode() && m_ssRequest != null && m_ssRequest.getWithdrawInfo() != null)
			if ("withdraw-request".equals(m_ssRequest.getWithdrawInfo().getRequestStatus()))
				isReadOnly = true;

		addCommentRow(listModel, m_common_bundle, "ADD_COMMENT", isReadOnly);
	}

	private void addSubmitToMgrRow(List listModel)
	{
		// The checkbox is offered only to employees on an existing request in negotiation whose
		// other side is not negotiable.
		if (!isManagerMode() && !isCreateNewFromScratch() && isInNegotiation() && !m_isNegotiable2)
		{
			String label = i18n(m_bundle, "SWAP_REQUEST_SUBMIT_TO_MGR");
			String checkBox = HtmlChoiceInput.makeChkBoxInput(SUBMIT2MGR_FN, "true", label, m_isSubmitToMgr, "onFormChange(this);");
			String input = RequestUtil.createCommentUI("comment", getComment(), 95, 5, this, i18n(m_bundle, "SWAP_REQUEST_SUBMIT_TO_MGR_COMMENT"));

			StringBuffer sb = new StringBuffer(100);
			sb.append(checkBox).append("<br>").append(input);
			addDataRow(sb.toString(), listModel);
		}
	}

	/**
	 * The options are sorted by name with ID string keys. The aria argument is the name of the
	 * selected agent, or of the first option when m_agentID2 does not match any option. Changing
	 * the agent runs validateOrgSetting from getCustomJavaScript.
	 */
	private String createAgentDD()
	{
		List options = Collections.emptyList();
		String selectedAgent = "";
		if(!m_eNames.isEmpty())
		{
			options = new ArrayList(m_eNames.size());
			
			List sortedENames = new ArrayList(m_eNames);
			// sort by person name
			PersonNameUtil.sort(sortedENames, true, m_localeContext);
			for(Iterator it=sortedENames.iterator(); it.hasNext();)
			{
				EmployeeName eName = (EmployeeName) it.next();
				String key= eName.getID().toString();
				String display = m_localizer.formatName(eName);
				options.add(new StringsPair(key,display));
				if(m_agentID2 != null && m_agentID2.equals(eName.getID()))
					selectedAgent = display;
			}
		}
		if(StringUtil.isEmpty(selectedAgent) && !options.isEmpty())
			selectedAgent = ((StringsPair)options.get(0)).getValue();
		addAriaTitleArg(selectedAgent);

		String selectedOption = m_agentID2 != null ? m_agentID2.toString() : "";
		String agentNameLabel = i18n(m_bundle,"AGENT_NAME");
		return HtmlUtil.makeSelectInput(AGENT_ID_FN, options, null, selectedOption, agentNameLabel, "validateOrgSetting();", true);
	}

	@Override
	protected boolean isSaveButtonEnabled()
	{
		// Confirming a withdraw is always allowed; in any other case the request's state decides.
		return isWithdrawConfirmation() || RequestUtil.isRequestFormSaveBtnEnabled(m_request);
	}

	// extract parameter from HTTP request
	@Override
	public boolean extractParameters(HttpServletRequest request)
	{
		// set ID of shift posting first because we need it in the following code
		boolean success = super.extractParameters(request);

		if (isCreateRequestFromPosting())
		{
			ID postingID = getPostingID();
			try {
				// Any load failure ends the extraction unsuccessfully, since the code below reads
				// the posting.
				shiftSwapPosting = RequestsSwapBoardMH.getPostingByID(postingID);
			} catch (Exception e)
			{
				log.l7dError("EXTRACT_PARAM_FAILED",e);
				// Without the posting the rest of the extraction cannot run, so it stops here and
				// reports failure.
				return false;
			}
		}

		/* set default date from shift date */
		if(swapDateRangePickerPC.getStartDatePickerPC().getDate() == null || pickupDateRangePickerPC.getStartDatePickerPC().getDate() == null)
		{
			Date shiftStart = null;
			Date shiftEnd = null;
			// Without a posting, the shift comes from the current employee's published schedule on
			// the day chosen in REQUEST_DATE_1_FN: the first non-empty inner list supplies its
			// first assignment. A lookup error is logged and leaves both times null.
			if (shiftSwapPostingID == null)
			{
				ArrayList empList = new ArrayList();
				empList.add(m_empID);
				Date date = extractDate(REQUEST_DATE_1_FN, false);
				if (date != null)
				{
					Date endDate = DateTimeUtil.getDayEnd(date);
					try {
						Collection saColl = WfmManagerFactory.getScheduleAccessManager().getPublishedEventsForWorkResourcesByType(128, empList,date, endDate);
						for (Iterator it = saColl.iterator();it.hasNext();)
						{
							ArrayList saList = (ArrayList)it.next();
							if (! saList.isEmpty())
							{
								ShiftAssignment sa = (ShiftAssignment)saList.get(0);
								shiftStart = sa.getStartTime();
								shiftEnd = sa.getEndTime();
								break;
							}
						}
					} catch (Exception ex)
					{
						log.l7dError("EXTRACT_PARAM_FAILED",ex);
					}
				}
			}
			else
			{
				shiftStart = shiftSwapPosting.getStartDate();
				shiftEnd = shiftSwapPosting.getEndDate();
			}

			// With a known shift, the picker spans it exactly and both ends are limited from the
			// shift start; with no known shift, the base defaults are used.
			if (swapDateRangePickerPC.getStartDatePickerPC().getDate() == null)
			{
				if (shiftStart != null && shiftEnd != null)
				{
					swapDateRangePickerPC.getStartDatePickerPC().setDate(shiftStart);
					swapDateRangePickerPC.getEndDatePickerPC().setDate(shiftEnd);;
					swapDateRangePickerPC.getStartDatePickerPC().setLowerLimit(shiftStart);
					swapDateRangePickerPC.getEndDatePickerPC().setLowerLimit(shiftStart);
				}
				else
				{
					setDateRangePickerStartAndEnd(swapDateRangePickerPC);
				}
			}

			if (pickupDateRangePickerPC.getStartDatePickerPC().getDate() == null)
			{
				if (shiftStart != null && shiftEnd != null)
				{
					pickupDateRangePickerPC.getStartDatePickerPC().setDate(shiftStart);
					pickupDateRangePickerPC.getEndDatePickerPC().setDate(shiftEnd);;
					pickupDateRangePickerPC.getStartDatePickerPC().setLowerLimit(shiftStart);
					pickupDateRangePickerPC.getEndDatePickerPC().setLowerLimit(shiftStart);
				}
				else
			{
					setDateRangePickerStartAndEnd(pickupDateRangePickerPC);
				}
			}
		}

		try
		{
			// The expiry is the only date extracted with true as the second argument of
			// extractDate.
			swapOutDate = extractDate(REQUEST_DATE_1_FN,false);
			swapInDate = extractDate(REQUEST_DATE_2_FN, false);
			m_expireTime1 = extractDate("expiration", true);

			partialSwapOutStartDate = swapDateRangePickerPC.getStartDatePickerPC().getDate();
			partialSwapOutEndDate = swapDateRangePickerPC.getEndDatePickerPC().getDate();
			partialSwapInStartDate = pickupDateRangePickerPC.getStartDatePickerPC().getDate();
			partialSwapInEndDate = pickupDateRangePickerPC.getEndDatePickerPC().getDate();

			String partialSwapIn = request.getParameter(PARTIAL_PICKUP_FN);
			String partialSwapOut = request.getParameter(PARTIAL_SWAP_FN);

			// Only the string "true" counts; a missing radio gives false.
			swapOutPartial = "true".equals(partialSwapOut);
			swapInPartial = "true".equals(partialSwapIn);
			// if no set parameter and request comes from a posting 
			if (partialSwapOut == null && shiftSwapPosting != null && isCreateRequestFromPosting())
			{
				swapOutPartial = shiftSwapPosting.getIsPartial();
			}

			// Format the raw date value sent only if the datepicker is disabled.
			// If the datepicker (PC) is editable, the raw date is only used when
			// the parsing of the date from the PC fails.
			if(swapOutDate == null)
			{
				String value =  request.getParameter(REQUEST_DATE_3_FN);
				if (value != null)
				{
					// The hidden value is the getTime() millis written by getRequiredHTML, so the
					// instant comes back unchanged whatever zone the Calendar uses. A value that
					// is not a number throws, and the catch below turns that into failure.
					Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
					cal.setTimeInMillis(Long.parseLong(value));
					swapOutDate = cal.getTime();
				}
			}
			if(swapInDate == null)
			{
				String value =  request.getParameter(REQUEST_DATE_4_FN);
				if (value != null)
				{
					Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
					cal.setTimeInMillis(Long.parseLong(value));
					swapInDate = cal.getTime();
				}
			}
		}
		catch (Exception ex)
		{
			success = false;
			log.l7dError("EXTRACT_PARAM_FAILED",ex);
		}
		return success;
	}

	/**
	 * Keeps the typed and the inherited request references pointing at the same object.
	 */
	public void setShiftSwapRequest(ShiftSwapRequest request)
	{
		m_ssRequest = request;
		m_request = request;
	}

	public ShiftSwapRequest getShiftSwapRequest()
	{
		return m_ssRequest;
	}

	/**
	 * Both the swap type and the negotiation comment are stored on the request itself, so they
	 * follow whichever request setShiftSwapRequest last set.
	 */
	@Override
	public void setSwapType(String type)
	{
		m_ssRequest.setSwapType(type);
	}

	@Override
	public String getSwapType()
	{
		return m_ssRequest.getSwapType();
	}

	@Override
	public void setShiftType(String type)
	{
		m_shiftType = type;
	}

	/**
	 * A missing shift type is stored as "shift" on first read, so later reads and the from-scratch
	 * checks agree.
	 */
	@Override
	public String getShiftType()
	{
		if (m_shiftType == null)
		{
			m_shiftType = "shift";
		}
		return m_shiftType;
	}

	/**
	 * The negotiable flag and the expiration accessors below work only on side 1, the requester.
	 */
	@Override
	public boolean isNegotiable()
	{
		return m_isNegotiable1;
	}

	@Override
	public void setIsNegotiable(boolean bSwitch)
	{
		m_isNegotiable1 = bSwitch;
	}

	/**
	 * Alias kept for REQUEST_DATE_1_FN; it reads the same field as getSwapOutDate.
	 */
	public Date getRequestDate1()
	{
		return getSwapOutDate();
	}

	public Date getSwapOutDate()
	{
		return swapOutDate;
	}

	public void setSwapOutDate(Date swapOutDate)
	{
		this.swapOutDate = swapOutDate;
	}

	/**
	 * Alias kept for REQUEST_DATE_2_FN; it reads the same field as getSwapInDate.
	 */
	public Date getRequestDate2()
	{
		return getSwapInDate();
	}

	public Date getSwapInDate()
	{
		return swapInDate;
	}

	public void setSwapInDate(Date swapInDate)
	{
		this.swapInDate = swapInDate;
	}

	@Override
	public void setExpiration(Date date)
	{
		m_expireTime1 = date;
	}

	@Override
	public Date getExpiration()
	{
		return m_expireTime1;
	}

	/**
	 * The agent ID always refers to side 2, the other employee.
	 */
	public ID getAgentID()
	{
		return m_agentID2;
	}

	public void setAgentID(ID agentID)
	{
		m_agentID2 = agentID;
	}

	public void setNegotiationComment(String comment)
	{
		m_ssRequest.setNegotiationComment(comment);
	}

	public String getNegotiationComment()
	{
		return m_ssRequest.getNegotiationComment();
	}

	public void setIsSubmitToMgr(boolean bSwitch)
	{
		m_isSubmitToMgr = bSwitch;
	}

	public boolean isSubmitToMgr()
	{
		return m_isSubmitToMgr;
	}

	/**
	 * True only when the request carries withdraw info in the "withdraw-negotiation" status.
	 */
	public boolean isWithdrawConfirmation()
	{
		boolean ret = false;
		if (m_request != null && ((ShiftSwapRequest)m_request).getWithdrawInfo() != null)
		{
			ret = ((ShiftSwapRequest)m_request).getWithdrawInfo().getRequestStatus().equals("withdraw-negotiation");
		}
		return ret;
	}

	/**
	 * set the showSubmitToManagerOnly flag based on the argument;
	 * if true, the request will only display the option of submitting to the manager;
	 * @param bSwitch
	 */
	public void setShowSubmitToManagerOnly(boolean bSwitch)
	{
		m_showSubmitToManagerOnly = bSwitch;
	}

	public boolean getShowSubmitToManagerOnly()
	{
		return m_showSubmitToManagerOnly;
	}

	/**
	 * set the shift swap posting ID which can be used to create a brand new
	 * request if there isn't any existing request for the involved employees
	 * @param id
	 */
	public void setPostingID(ID id)
	{
		shiftSwapPostingID = id;
	}

	public ID getPostingID()
	{
		return shiftSwapPostingID;
	}

	/**
	 * Any non-null posting ID means from-posting mode, whether or not the request is new.
	 */
	public boolean isCreateRequestFromPosting()
	{
		return shiftSwapPostingID != null;
	}

	/**
	 * New requests without a posting ID count as built from scratch.
	 */
	public boolean isCreateNewFromScratch(){
		return isNew() && !isCreateRequestFromPosting();
	}

	/**
	 * These aliases map the isSwapPartial and isPickupPartial names onto the swap-out and swap-in
	 * flags.
	 */
	public void setIsSwapPartial(boolean bSwitch){
		setIsSwapOutPartial(bSwitch);
	}

	public boolean getIsSwapPartial(){
		return getIsSwapOutPartial();
	}

	public void setIsSwapOutPartial(boolean bSwitch){
		this.swapOutPartial = bSwitch;
	}

	public void setIsPickupPartial(boolean bSwitch){
		setIsSwapInPartial(bSwitch);
	}

	public boolean getIsPickupPartial(){
		return getIsSwapInPartial();
	}

	public boolean getIsSwapOutPartial(){
		return swapOutPartial;
	}

	public void setIsSwapInPartial(boolean bSwitch){
		this.swapInPartial = bSwitch;
	}	

	public boolean getIsSwapInPartial(){
		return swapInPartial;
	}

	/**
	 * @see com.obritix.web.rm.requests.SwapFormPopupPM#setSavedRequestID(com.obritix.common.datatypes.ID)
	 */
	@Override
	public void setSavedRequestID(ID requsetID)
	{
		// Clearing the posting ID moves the form out of from-posting mode, so the next load
		// fetches the saved request by its ID.
		m_isRequestSaved = true;
		setPostingID(null);		// since we want the updated copy, this savepoint is not by postingID anymore
		super.setSavedRequestID(requsetID);
	}

	/**
	 * this method is designed to set a boolean variable to indicate
	 * if the withdraw confirmation has been confirmed.
	 * @param bSwitch
	 */
	public void setWithdrawConfirmed(boolean bSwitch)
	{
		m_isWithdrawConfirmed = bSwitch;
	}

	public boolean isWithdrawConfirmed()
	{
		return m_isWithdrawConfirmed;
	}

	public DateRangePickerPC getSwapDateRangePicker()
	{
		return this.swapDateRangePickerPC;
	}

	public DateRangePickerPC  getPickupDateRangePicker()
	{
		return this.pickupDateRangePickerPC;
	}

	public ShiftSwapPosting getPosting()
	{
		return shiftSwapPosting;
	}

	public boolean isPartialSwapAllowed()
	{
		return m_allowPartial;
	}

	/**
	 * builds the employee index and org setting arrays used by
	 * validateOrgSetting() to enable and disable the partial options
	 */
	@Override
	public String getCustomJavaScript()
	{
		StringBuffer jsInitCode = new StringBuffer(512);
		
		// Uses the same name sort as createAgentDD, so that each position in empIDIndex matches
		// the order of the options.
		List sortedENames = new ArrayList(m_eNames);
		PersonNameUtil.sort(sortedENames, true, m_localeContext);
		jsInitCode.append("var empIDIndex = new Array();\n");
		int num = 0;
		for(Iterator it=sortedENames.iterator(); it.hasNext();)
		{
			EmployeeName eName = (EmployeeName) it.next();
			String key= eName.getID().toString();
			// IDs are written unquoted, and getEmpIndex compares them with == against the string
			// value of the select.
			jsInitCode.append("empIDIndex[" + num + "] = "+ key +";\n");
			num++;
		}

		jsInitCode.append("var swapArr = new Array();\n");
		jsInitCode.append("var pickupArr = new Array();\n");

		OrganizationSetting setting = null;
		num = 0;
		for(Iterator it=sortedENames.iterator(); it.hasNext();)
		{
			EmployeeName eName = (EmployeeName) it.next();
			// The lookup goes from employee to org to setting. Employees with no known setting get
			// no entry, and num advances only for those that have one.
			setting = (OrganizationSetting)m_orgSettingMap.get(empOrgIDMap.get(eName.getID()));
			if (setting != null)
			{
				jsInitCode.append("swapArr[" + num + "] = "+ setting.getAllowPartialShiftSwap() +";\n");
				jsInitCode.append("pickupArr[" + num + "] = "+ setting.getAllowPartialShiftPickup() +";\n");
				num++;
			}

		}
		jsInitCode.append("\nfunction validateOrgSetting(){");
		// validateOrgSetting is empty unless a partial swap is possible and the shift type is
		// "shift". Index 1 of each radio pair is the partial choice and index 0 the entire choice.
		if (canSwapPartial() && getShiftType().equals("shift"))
		{
			jsInitCode.append("var index = getEmpIndex(document.oFormMain.agentID.value);")
			.append("var swap = swapArr[index];")
			.append("var pickup = pickupArr[index];")
			.append("if (swap == false){")
			.append( "\n	document.oFormMain.")
			.append(PARTIAL_SWAP_FN)
			.append("[1].disabled=true;\n")
			.append( "\n	document.oFormMain.")
			.append(PARTIAL_SWAP_FN)
			.append("[0].checked=true;\n")
			.append( "\n	document.oFormMain.")
			.append(TIMERANGE_SWAP_FN)
			.append("_START.disabled=true;\n")
			.append( "\n	document.oFormMain.")
			.append(TIMERANGE_SWAP_FN)
			.append("_END.disabled=true;\n")
			.append("} else {\n")
			.append( "\n	document.oFormMain.")
			.append(PARTIAL_SWAP_FN)
			.append("[1].disabled=false;\n")
			.append( "\n	document.oFormMain.")
			.append(TIMERANGE_SWAP_FN)
			.append("_START.disabled=false;\n")
			.append( "\n	document.oFormMain.")
			.append(TIMERANGE_SWAP_FN)
			.append("_END.disabled=false;\n")
			.append("}\n");
			// The pickup checks apply only to two-way swaps, the only mode in which the pickup row
			// is built for new requests from scratch.
			if (isTwoWaySwap())
			{
				jsInitCode.append("if (pickup == false){")
				.append( "\n	document.oFormMain.")
				.append(PARTIAL_PICKUP_FN)
				.append("[1].disabled=true;\n")
				.append( "\n	document.oFormMain.")
				.append(TIMERANGE_PICKUP_FN)
				.append("_START.disabled=true;\n")
				.append( "\n	document.oFormMain.")
				.append(TIMERANGE_PICKUP_FN)
				.append("_END.disabled=true;\n")
				.append( "\n	document.oFormMain.")
				.append(PARTIAL_PICKUP_FN)
				.append("[0].checked=true;\n")
				.append("} else {\n")
				.append( "\n	document.oFormMain.")
				.append(PARTIAL_PICKUP_FN)
				.append("[1].disabled=false;\n")
				.append( "\n	document.oFormMain.")
				.append(TIMERANGE_PICKUP_FN)
				.append("_START.disabled=false;\n")
				.append( "\n	document.oFormMain.")
				.append(TIMERANGE_PICKUP_FN)
				.append("_END.disabled=false;\n")
				.append("}\n");
			}
		} 
		jsInitCode.append("}\n");

		// An ID that is not found returns undefined, so swapArr[index] is undefined, and undefined
		// == false is false in JavaScript, which takes the enabling branch.
		jsInitCode.append("\nfunction getEmpIndex(empID){\n")
		.append("\n	for (var i =0; i< empIDIndex.length; i++){\n")
		.append("\n	if (empIDIndex[i] == empID){\n")
		.append("\n	return i;}\n")
		.append("}\n")
		.append("}\n");
		return jsInitCode.toString();

	}

	/**
	 * Besides the base fields, the posting ID, the submit-only flag and both swap dates as epoch
	 * millis are carried through each post.
	 */
	@Override
	public String getRequiredHTML()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(super.getRequiredHTML())
		.append(HtmlUtil.makeHiddenInput(POSTING_ID_FN, shiftSwapPostingID))
		.append(HtmlUtil.makeHiddenInput(SUBMIT_TO_MANAGER_ONLY_FN, m_showSubmitToManagerOnly));
		if (swapOutDate != null)
		{
			buf.append(HtmlUtil.makeHiddenInput(REQUEST_DATE_3_FN, swapOutDate.getTime()));
		}
		if (swapInDate != null)
		{
			buf.append(HtmlUtil.makeHiddenInput(REQUEST_DATE_4_FN, swapInDate.getTime()));
		}
		return buf.toString();
	}
	
	@Override
	public boolean validate()
	{
		// Only from-scratch requests are checked against the chosen agent as of the earliest date;
		// on refusal the agent's name is shown and base validation is skipped.
		if (isCreateNewFromScratch())
		{
			Date earliestDate = getEarliestDate();
			if (!SwapUtil.canSwapWith(m_empID, m_agentID2, earliestDate))
			{
				ResourceBundle rmEjbBundle = m_localizer.getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");
				String name = getName(m_agentID2);
				addPageMessage(3, m_localizer.i18n(rmEjbBundle, "CANNOT_SWAP_WITH_EMPLOYEE", name));
				return false;
			}
		}
		return super.validate();
	}

	/**
	 * Any lookup failure yields an empty name rather than an error.
	 */
	private String getName(ID id)
	{
		try
		{
			WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
			EmployeeName empName = wrm.getEmployeeNameByID(id);
			return empName.getDisplayName(m_localizer);
		}
		catch (Exception e)
		{
			return "";
		}
	}

}
