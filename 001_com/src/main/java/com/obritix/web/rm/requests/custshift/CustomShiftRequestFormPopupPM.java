/*
 * Drives the popup form for creating or editing a custom shift request: either a brand new shift
 * on a chosen day, or a change to an employee's existing shift assignment through extensions
 * before or after it and overtime flags. Each browser change posts the form back with a reload
 * action, and initializeModel uses that action to decide whether to rebuild the request from the
 * assignment, a saved request or ribbon defaults, or to keep what the user entered. Loaded data
 * lands in member lists, setCurrentObjects resolves the selected shift and extension types, and
 * the start and end times are recomputed before the collapsible sections are built. Editability
 * rules come from organization settings, the presence of an assignment and the ribbon selection,
 * and they gate every control. For saving, initializeModelForSaving reloads the same data, and
 * getCustShiftRequestForSaving validates a clone that keeps only the values that differ from the
 * assignment.
 */
package com.obritix.web.rm.requests.custshift;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.util.PersonNameUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.rm.base.RmBaseException;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.obritix.web.rm.requests.RequestFormPopupPM;
import com.obritix.web.rm.requests.RequestUtil;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.container.Collapsible2ColFormPC;
import com.fenlevo.web.uif.pagecomponent.container.MultiColCollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.message.MessagePC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.DurationSpinnerPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.TimePickerPC;
import com.fenlevo.web.uif.pagemodel.ContainersInRowsPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ContainerList;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import weblogic.wsee.util.StringUtil;

/**
 * Page model whose getContainers result lists, in order, the shift section, the two extension
 * sections and the alerts list that this class builds.
 */
public class CustomShiftRequestFormPopupPM
extends RequestFormPopupPM
implements ContainersInRowsPM {

	/**
	 * Step of the start time picker, so the offered times run 08:00, 08:15, 08:30 and so on.
	 */
	private static final int TIME_INTERVAL = 15; //minutes

	/**
	 * Id of the hidden span that holds the date picker's accessible description in accessibility
	 * compliance mode.
	 */
	private static final String DATE_PICKER_HIDDEN_SPAN_ID = "startdatepickerid";
	/**
	 * Appended to onchange handlers in accessibility compliance mode so that the client script
	 * refreshes the page after the reload call.
	 */
	private static final String ONCHANGE_PAGE_REFRESH = "var refreshPage = true;";

	/**
	 * Names of hidden or select fields that round-trip state through the form; getRequiredHTML
	 * writes them and the posted values come back through the matching setters.
	 */
	private static final String REQUESTED_FOR_FN  = "requestedFor";
	private static final String REQUEST_STATUS_FN = "requestStatus";
	private static final String RELOAD_ACTION_FN  = "reloadAction";

	/**
	 * Input names of the shift section controls; the posted values are bound back through setters
	 * such as setShiftID and setOvertime.
	 */
	private static final String SHIFT_START_DATE = "shiftStartDate";
	private static final String SHIFT_START_TIME = "shiftStartTime";
	private static final String SHIFTID  = "shiftID";
	private static final String ACTIVITYID = "activityID";
	private static final String OVERTIME = "overtime";

	/**
	 * Field names for the extension-before section. The gap name is also the name of
	 * gapBeforeDurationPC, whose value extractParameters copies into the request.
	 */
	private static final String EXT_BEFORE_ID          = "extBeforeID";
	private static final String EXT_BEFORE_ACTIVITY_ID = "extBeforeActivityID";
	private static final String EXT_BEFORE_DURATION    = "extBeforeDuration";
	private static final String EXT_BEFORE_GAP         = "extBeforeGap";
	private static final String EXT_BEFORE_OVERTIME    = "extBeforeOvertime";

	/**
	 * Same set of field names as above, for the extension after the shift.
	 */
	private static final String EXT_AFTER_ID           = "extAfterID";
	private static final String EXT_AFTER_ACTIVITY_ID  = "extAfterActivityID";
	private static final String EXT_AFTER_DURATION     = "extAfterDuration";
	private static final String EXT_AFTER_GAP          = "extAfterGap";
	private static final String EXT_AFTER_OVERTIME     = "extAfterOvertime";

	/**
	 * Values of the reloadAction field. reloadWithAction wraps them in an onchange call, and
	 * initializeModel compares them to decide whether the request is reseeded or the user's input
	 * is kept.
	 */
	public static final String RELOAD_ACTION_DATE       = "DATE";
	public static final String RELOAD_ACTION_TIME       = "TIME";
	public static final String RELOAD_ACTION_EMPLOYEE   = "EMPLOYEE";
	public static final String RELOAD_ACTION_SHIFT      = "SHIFT";
	public static final String RELOAD_ACTION_EXT_BEFORE = "EXT_BEFORE";
	public static final String RELOAD_ACTION_EXT_AFTER  = "EXT_AFTER";
	public static final String RELOAD_ACTION_SAVE       = "SAVE";
	public static final String RELOAD_ACTION_RIBBON     = "RIBBON";
	public static final String RELOAD_ACTION_NONE       = ""; //initial call to this page

	/**
	 * Client function called by every reload handler, for example reloadWithAction('SHIFT');
	 */
	private static final String JS_FUNC_RELOAD_WITH_ACTION = "reloadWithAction";

	/**
	 * Onclick script of the entire-shift overtime checkbox; it calls the client toggle before the
	 * generic form-change handler.
	 */
	private static final String JS_FUNC_TOGGLE_SHIFT_OT = "toggleShiftOTCheckbox(this); onFormChange(this);";

	/**
	 * Both sentinel IDs count as empty in isNull, and prepareRequestForSaving turns them into null
	 * before the request is stored.
	 */
	public static final ID CUSTOM_ID = new ID(-1); //used in combobox options when shift assignment has custom settings
	public static final ID NONE_ID   = new ID(-2); //used in combobox options when shift assignment has none selected for a particular extension

	private static final int NO_MINUTES_IN_HOUR = 60;

	/**
	 * Request being edited. setCustomShiftRequest keeps this field and the inherited m_request
	 * pointing at the same object.
	 */
	protected CustShiftReq m_customShiftRequest;

	/**
	 * Employee names for the manager's employee dropdown; the empty default lets isEmpty checks
	 * run before any data is loaded.
	 */
	private Collection m_empNames = Collections.emptyList();
	/**
	 * Set from the posted reloadAction field; RELOAD_ACTION_NONE marks the first load of the page.
	 */
	private String m_reloadAction = RELOAD_ACTION_NONE;

	//////////////////////////////////////// required variables ///////////////////////////////////
	protected ID spID;
	/**
	 * Maps each spID to a pair of start and end dates; findSPIdPostAdjustingRequestDates searches
	 * it for the entry that covers a request's start.
	 */
	private Map<ID,Pair<Date,Date>> spIDMap;
	/**
	 * Allow flags default to true and are overwritten by readOrgSettings only when the loaded data
	 * includes an organization setting.
	 */
	protected OrganizationSetting m_orgSetting;
	protected boolean m_allowNewShifts = true;
	protected boolean m_allowShiftChanges = true;
	protected boolean m_allowRegularShifts = true;
	protected boolean m_allowOTShifts = true;
	protected boolean m_allowRegularExtBeforeShifts = true;
	protected boolean m_allowRegularExtAfterShifts = true;
	protected boolean m_allowOTExtBeforeShifts = true;
	protected boolean m_allowOTExtAfterShifts = true;

	// shiftAssignment is used only when a request is being submitted for a shift change
	protected ShiftAssignment m_shiftAssignment = null;
	/**
	 * Main shift bounds of the assignment without its extensions, plus the gap minutes inside its
	 * extensions; keepOnlyRequestDeltas compares against them and setCurrentObjects subtracts the
	 * gaps from the extension lengths.
	 */
	protected Date m_saMainShiftStartTime;
	protected Date m_saMainShiftEndTime;
	protected int m_saGapBeforeDuration = 0;
	protected int m_saGapAfterDuration = 0;

	/**
	 * Option lists start as immutable empty lists. storeCSDataInMemberVars replaces them with
	 * ArrayList copies, which lets the dropdown builders sort them in place and lets
	 * initContentAnalyzeState clear m_shifts.
	 */
	protected List<Shift> m_shifts=Collections.emptyList();
	protected List<Activity> m_activities=Collections.emptyList();
	protected List<ShiftOTExtension> m_extBeforeTypes=Collections.emptyList();
	protected List<Activity> m_extBeforeActivities=Collections.emptyList();
	protected List<ShiftOTExtension> m_extAfterTypes=Collections.emptyList();
	protected List<Activity> m_extAfterActivities=Collections.emptyList();

	/**
	 * Objects that match the IDs selected in the request, resolved by setCurrentObjects; they stay
	 * null when no option matches.
	 */
	protected Shift m_shift = null;
	protected ShiftOTExtension m_extBeforeType = null;
	protected ShiftOTExtension m_extAfterType = null;


	/**
	 * Spinners for the gap minutes of each extension; they are child components, so their values
	 * are parsed with the rest of the request.
	 */
	DurationSpinnerPC gapBeforeDurationPC;
	DurationSpinnerPC gapAfterDurationPC;

	/////////////////////   page-related variables   /////////////////////////

	private String m_shiftSectionCollapsed      = null;
	/**
	 * Collapse state of each section as "true" or "false", kept across reloads through hidden
	 * inputs; null counts as expanded.
	 */
	private String m_extBeforeSectionCollapsed  = null;
	private String m_extAfterSectionCollapsed   = null;
	private String m_alertsSectionCollapsed     = null;

	/**
	 * Sections are appended in build order, and getContainers hands this list to the page.
	 */
	private ContainerList m_containerList;
	private Collapsible2ColFormPC m_shiftContainerPC;
	private Collapsible2ColFormPC m_extBeforeContainerPC;
	private Collapsible2ColFormPC m_extAfterContainerPC;


	protected DatePickerPC m_datePickerPC;
	protected TimePickerPC m_timePickerPC;

	/**
	 * Cleared when the user lacks the privilege or may not update the saved request; the detail
	 * sections are then not built and the toolbar is disabled.
	 */
	private boolean m_isAuthorized = true;
	/**
	 * Set by setSavedRequestID so that initContent adds the saved-request message.
	 */
	private boolean m_isRequestSaved = false;
	/**
	 * Bounds of the ribbon selection, parsed from millisecond strings; a non-null start is what
	 * makes isRibbonMode true.
	 */
	private Date m_ribbonStartDate;
	private Date m_ribbonEndDate;
	/**
	 * True when the ribbon start lies within the selected day, inclusive at both ends.
	 */
	private boolean m_selectedDayIncludesRibbonSelection = false;
	/**
	 * True when the employee selected now is the one the ribbon was opened for.
	 */
	private boolean m_selectedAgentIsForRibbonSelection = false;
	/**
	 * Employee the ribbon was opened for, posted back as origRequestedFor in ribbon mode.
	 */
	private ID m_origReuestedFor = null;
	/**
	 * True when the saved request's shift start lies within the selected day; isRequestDefaultMode
	 * depends on it.
	 */
	private boolean m_selectedDateIsForSavedRequest = false;

	/**
	 * Activities returned by the data load. Ribbon optimization uses them to seed the activity of
	 * a new shift and of each extension.
	 */
	protected Activity m_mostDeficientActivity1 = null;
	protected Activity m_mostDeficientActivity2 = null;

	/**
	 * Builds the date and time pickers and both gap spinners as child components, seeds an empty
	 * request, and exposes localized strings to the client script. No data is loaded here; that
	 * happens in initializeModel.
	 */
	public CustomShiftRequestFormPopupPM( RequestContext context ) {

		super( context, "custshift_request_form" );

		m_containerList = new ContainerList( this, 3 );

		setCustomShiftRequest(new CustShiftReq(3L));

		initDateAndTimePickers();
		gapBeforeDurationPC = new DurationSpinnerPC(m_context, EXT_BEFORE_GAP);
		this.addChildComponent(gapBeforeDurationPC);
		gapAfterDurationPC = new DurationSpinnerPC(m_context, EXT_AFTER_GAP);
		this.addChildComponent(gapAfterDurationPC);

		addRequiredJavaScriptFile(RmJavaScriptFileID.CUSTOM_SHIFT_REQUEST_DIALOG_JS);

		// Messages the client script shows when the extension type and the assignment conflict.
		this.addJSVariableAsString("INVALID_COMBINATION_FOR_EXT_BEFORE", i18n(m_bundle, "INVALID_COMBINATION_FOR_EXT_BEFORE"));
		this.addJSVariableAsString("INVALID_COMBINATION_FOR_EXT_AFTER", i18n(m_bundle, "INVALID_COMBINATION_FOR_EXT_AFTER"));
		// Formatted text for a zero duration, given to the client script as a ready-made string.
		this.addJSVariableAsString("ZERO_DURATION_VALUE", CustomShiftUtil.getDurationString(m_localizer, 0));
		// Text for the none option, wrapped in angle brackets and passed to the client script.
		String none = "<" + context.getLocalizer().i18n(m_bundle, "CSR_NONE") + ">";
		this.addJSVariableAsString("NONE_VALUE", none);

	}

	/**
	 * Factory used by the page framework; it defers to the base getInstance with this class.
	 */
	public static PageModel getInstance( RequestContext context ) throws Exception {
		return getInstance( context, CustomShiftRequestFormPopupPM.class );
	}

	/**
	 * The base class binds the posted fields into the request first. The gap values are then taken
	 * from the spinners in minutes, so the spinner input wins over any bound gap value.
	 */
	@Override
	public boolean extractParameters( HttpServletRequest request ) {

		boolean success = super.extractParameters( request );
		// a denied request is reopened as pending
		if (m_customShiftRequest.getRequestStatus().equals("denied")) {
			// The status change happens on the in-memory request at parameter extraction, so the
			// reopened request is what gets displayed and saved.
			m_customShiftRequest.setRequestStatus("pending");
		}

		// getDurationInMinutes turns the spinner value into whole minutes, for example 1:15
		// becomes 75.
		setExtBeforeGap(gapBeforeDurationPC.getDuration().getDurationInMinutes());
		setExtAfterGap(gapAfterDurationPC.getDuration().getDurationInMinutes());

		return success;

	}

	/**
	 * Copies the result of a data load into member fields. The org settings and the date picker's
	 * first day of week are applied only when an org setting is present; otherwise the allow flags
	 * keep their current values. The organization lookup in setDatePickerWeekStarts can throw,
	 * which aborts the load.
	 */
	protected void storeCSDataInMemberVars(CustomShiftRequestsMH.CSDetailData csData) throws Exception {
		m_empNames = csData.getEmployeeNames();
		m_orgSetting = csData.getOrgSetting();

		// m_empID is inherited and is set from the loaded data, not from the form.
		m_empID = csData.getEmpID();

		m_shiftAssignment = csData.getShiftAssignment();
		m_saGapBeforeDuration = csData.getGapBeforeDuration();
		m_saGapAfterDuration = csData.getGapAfterDuration();
		m_saMainShiftStartTime = csData.getMainShiftStartTime();
		m_saMainShiftEndTime = csData.getMainShiftEndTime();

		spID = csData.getSPID();
		spIDMap = csData.getSPIDMap();
		m_shifts = new ArrayList<Shift>(csData.getShifts());
		m_activities = new ArrayList<Activity>(csData.getActivities());
		m_extBeforeTypes = new ArrayList<ShiftOTExtension>(csData.getExtBeforeTypes());
		m_extBeforeActivities = new ArrayList<Activity>(csData.getExtBeforeActivities());
		m_extAfterTypes = new ArrayList<ShiftOTExtension>(csData.getExtAfterTypes());
		m_extAfterActivities = new ArrayList<Activity>(csData.getExtAfterActivities());


		m_mostDeficientActivity1 = csData.getMostDeficientActivity1();
		m_mostDeficientActivity2 = csData.getMostDeficientActivity2();

		if (m_orgSetting != null) {
			readOrgSettings();
			setDatePickerWeekStarts(new ID(m_orgSetting.getCurrentOrgId()));
		}
	}

	/**
	 * Copies the eight allow flags from m_orgSetting and then derives the two umbrella flags. For
	 * example, with both regular and OT entire shifts disallowed, new shifts are turned off; if in
	 * addition all four extension flags are off, shift changes are turned off too.
	 */
	protected void readOrgSettings() {
		m_allowNewShifts = m_orgSetting.getEnableCustomShiftRequests();
		m_allowShiftChanges = m_orgSetting.getAllowShiftChangeRequests();
		m_allowRegularShifts = m_orgSetting.getAllowEntireRegularShift();
		m_allowOTShifts = m_orgSetting.getAllowEntireOTShift();
		m_allowRegularExtBeforeShifts = m_orgSetting.getAllowRegularExtensionBeforeShift();
		m_allowRegularExtAfterShifts = m_orgSetting.getAllowRegularExtensionAfterShift();
		m_allowOTExtBeforeShifts = m_orgSetting.getAllowOTBeforeShift();
		m_allowOTExtAfterShifts = m_orgSetting.getAllowOTAfterShift();

		//some allowances imply other allowances
		if (!m_allowRegularShifts && !m_allowOTShifts) {
			m_allowNewShifts = false;
		}
		if (!m_allowRegularShifts && !m_allowOTShifts && !m_allowRegularExtBeforeShifts && !m_allowRegularExtAfterShifts && !m_allowOTExtBeforeShifts && !m_allowOTExtAfterShifts) {
			m_allowShiftChanges = false;
		}

	}

	// this is used to skip initialization if
	// the model has been already initailized elsewhere.
	public void setInitialized(boolean isInitialized) {
		// initializeModel checks this flag first, so setting it to true skips loading entirely.
		m_isInitialized = isInitialized;
	}

	/**
	 * Loads the day's data and prepares the request for display. Rejections such as a missing
	 * request or a missing privilege, and any thrown exception, set the error flag; the finally
	 * block then shows the error layout instead of the content. Only reloads caused by the
	 * employee, the date or the ribbon, or the first load, rebuild the request; other reloads keep
	 * the posted values.
	 */
	protected void initializeModel() {
		// Subclasses overriding this should call setInitialized to avoid a second initialization.

		if (m_isInitialized) {
			return;
		}
		m_isInitialized = true;

		// Decides in the finally block whether the content or the error layout is shown.
		boolean sumtingWong = false;
		try {
			ID empID = getRequestedFor();

			CustomShiftRequestsMH.CSDetailData csData = null;
			// A request ID in the form means an existing request is being edited; it is fetched
			// again on each load.
			CustShiftReq existingRequest = (getRequestID() == null) ? null : CustomShiftRequestsMH.getCSRequest(getRequestID());

			// A request ID was given but nothing was found, and the page is not in new mode.
			if( (existingRequest == null) && (!isNew()) ) {
				sumtingWong = true;
				addPageMessage(3, i18n(m_bundle, "REQUEST_NOT_FOUND_ERROR"));
			}
			else if (!getCanCreateCustomShiftRequest(m_context, isManagerMode())) {
				sumtingWong = true;
				m_isAuthorized=false;
				this.addPageMessage(0, "CSR_INFO_UNAUTHORIZED_TO_CREATE_CS_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle");
			}
			else {

				boolean getFromToDatesFromExistingRequest = false;

				// If employee/date's not changed yet, and existing reuest is found, match the dates and extract data as needed
				if ((existingRequest != null) && m_reloadAction.equals(RELOAD_ACTION_NONE)) { 
					// On the first load of a saved request, the day is taken from the request's
					// shift start instead of the date picker.
					getFromToDatesFromExistingRequest = true;
				}

				// Get the date range
				Pair entireDayDates = getFromToDates(getFromToDatesFromExistingRequest ? existingRequest : null);
				// getFromToDates also moves the date picker to the start of the returned day.
				Date dayStart = (Date) entireDayDates.getFirst();
				Date dayEnd = (Date) entireDayDates.getSecond();

				// Inclusive check: a ribbon starting exactly at dayStart or dayEnd still counts as
				// inside the day.
				m_selectedDayIncludesRibbonSelection = (null != m_ribbonStartDate && !m_ribbonStartDate.before(dayStart) && !m_ribbonStartDate.after(dayEnd));
				// Only the ribbon's own employee gets ribbon defaults; after switching to another
				// employee this stays false.
				m_selectedAgentIsForRibbonSelection = ((null != m_ribbonStartDate) && (null != getRequestedFor()) && getRequestedFor().equals(getOrigRequestedFor()));
				// True only if the saved request's shift starts on the day now selected; choosing
				// another date makes the page treat it as a fresh day.
				m_selectedDateIsForSavedRequest = (existingRequest != null && existingRequest.getShiftStartTime() != null && !existingRequest.getShiftStartTime().before(dayStart) && !existingRequest.getShiftStartTime().after(dayEnd));

				// Managers load data for the selected employee, with an extra flag telling whether
				// the request is new.
				if( isManagerMode() ) {
					csData = CustomShiftRequestsMH.getCSDetailDataForManager( m_context, m_context.getUser(), empID, isNew(), existingRequest, dayStart, dayEnd, m_ribbonStartDate, m_ribbonEndDate, isRibbonApplicable(), m_bundle, m_view_tz);
				}
				else {
					csData = CustomShiftRequestsMH.getCSDetailData( m_context, empID, existingRequest, dayStart, dayEnd, m_ribbonStartDate, m_ribbonEndDate, isRibbonApplicable(), m_bundle, m_view_tz );
				}

				//store all the necessary stuff in Member vars
				storeCSDataInMemberVars(csData);

				// Reload caused by something other than employee, date or ribbon
				if ( !m_reloadAction.equals(RELOAD_ACTION_NONE) && 
						!m_reloadAction.equals(RELOAD_ACTION_DATE) &&
						!m_reloadAction.equals(RELOAD_ACTION_EMPLOYEE) &&
						!m_reloadAction.equals(RELOAD_ACTION_RIBBON)
				) {
					// Where an extension is locked, its gap is forced back to the assignment's
					// value, so a locked extension keeps the gap of the existing assignment.
					if (isShiftChangeRequest()) {
						if (!isExtBeforeEditable()) {
							m_customShiftRequest.setExtBeforeGap(m_saGapBeforeDuration);
						}
						if (!isExtAfterEditable()) {
							m_customShiftRequest.setExtAfterGap(m_saGapAfterDuration);
						}
					}
				}

				// Initial call to this page, or employee/date/ribbon changed
				else {

					// Starts from a blank request dated at the selected day before any defaults
					// are applied.
					resetCustomShiftRequest();

					if( isRequestDefaultMode() ) { // It's an existing request... and not changed yet -- set as per defaults
						m_isAuthorized = RequestUtil.isAuthToUpdate(m_context, existingRequest);
						// With an error already recorded, only the audit trail of the saved
						// request is carried over.
						if( hasError() ) {
							m_customShiftRequest.setAuditTrailList(existingRequest.getAuditTrail());
						} else if (existingRequest != null && isShiftChangeRequest()) {
							// Rebuilds the full picture from the assignment, then overlays the
							// saved changes; saved requests hold only the values that differ from
							// the assignment, as keepOnlyRequestDeltas shows.
							CustomShiftUtil.convertShiftAssignmentToRequest(m_shiftAssignment, m_customShiftRequest, m_saMainShiftStartTime, m_saMainShiftEndTime, m_saGapBeforeDuration, m_saGapAfterDuration, true);
							CustomShiftUtil.mergeExistingRequestDeltasIntoRequest(existingRequest, m_customShiftRequest);
							setCustomShiftRequest(m_customShiftRequest);
						}
						else {
							this.setCustomShiftRequest( existingRequest );
						}
					}
					else { // No saved request for the selected date
						// Without a saved request, an existing assignment on that day seeds the
						// form with its current values.
						if (isShiftChangeRequest()) { // an assigned shift exists for that date, start from it
							CustomShiftUtil.convertShiftAssignmentToRequest(m_shiftAssignment, m_customShiftRequest, m_saMainShiftStartTime, m_saMainShiftEndTime, m_saGapBeforeDuration, m_saGapAfterDuration, true);
						}
						// Ribbon defaults run after the assignment seeding so that the suggested
						// shift or extensions overwrite the seeded values.
						if (isRibbonDefaultMode()) {
							optimizeRequestForRibbonSelection();
						}
					}

					// Keeps the time picker in step with the request start chosen above, so the
					// next reload posts that time back.
					setStartTimePickerBasedOnRequest();

				}

				// Validation results are shown only for saved requests the user is authorized to
				// update.
				if (m_isAuthorized && existingRequest != null) {
					m_valResults = existingRequest.getValidationResults(true);
				}

				// Order matters: synchRequestWithExistingRequest swaps the saved request in as the
				// current one, setCurrentObjects then resolves shift and extension objects from
				// its IDs, and only then can the start and end times be computed from the resolved
				// shift.
				determineCollapsedSections(existingRequest);
				synchRequestWithExistingRequest(existingRequest);
				setCurrentObjects();
				setRequestStartEndBasedOnShiftAndDatePicker();

			}
		}
		catch (RmBaseException ex) {
			// Known request errors are logged and shown as an error page message.
			log.l7dError(ex.getLocalizedMessage(), ex);
			addPageMessage(3, ex);
			sumtingWong = true;
		}
		catch( Exception ex ) {
			// Any other failure is reported as an unable-to-load error by the base class.
			handleUnableToLoadDataError( log, ex );
			sumtingWong = true;
		}
		finally {
			// The title is always set, even on failure, so the popup has a heading in both
			// layouts.
			initContentTitle();
			if( !sumtingWong ) {
				initContent();
			}
			else {
				handleError();
			}
		}
	}

	/**
	 * Error layout: a disabled toolbar and every section collapsed.
	 */
	protected void handleError() {
		initToolbar( false );
		setCollapsedSections(true, true, true, true);
	}

	/**
	 * Fills in suggestions that match the ribbon selection. A new shift gets the shift type
	 * closest in length to the ribbon span. A shift change gets extension types closest to the
	 * parts of the ribbon before the assignment's start and after its end. It returns at once when
	 * neither deficient activity is known and adds an info or warning message describing the
	 * outcome.
	 */
	protected void optimizeRequestForRibbonSelection() {
		if (m_mostDeficientActivity1 == null && m_mostDeficientActivity2 == null) return;

		boolean showNoMatchWarning = false;

		if (isNewShiftRequest()) {
			if (!isShiftOptimizable()) {
				showNoMatchWarning = true;
			}
			else {
				// Ribbon length in whole minutes, for example 09:00 to 13:00 gives 240.
				int desiredDuration = (int) (((m_ribbonEndDate.getTime() - m_ribbonStartDate.getTime())/1000.0)/60);
				Shift closestShift = null;
				// With desired 240 and shift lengths of 180 and 270, the distances are 60 and 30,
				// so the 270-minute shift wins; on a tie the earlier shift in the list is kept.
				for (Iterator it=m_shifts.iterator(); it.hasNext();) {
					Shift shift=(Shift)it.next();
					if (closestShift == null || Math.abs(shift.getDuration() - desiredDuration) < Math.abs(closestShift.getDuration() - desiredDuration)) {
						closestShift = shift;
					}
				}
				if (closestShift != null) {
					m_customShiftRequest.setShiftID(closestShift.getID());
					// For a new shift, the first deficient activity is used, or the second when
					// only the second exists. Callers reach here only when at least one of the two
					// is set.
					m_customShiftRequest.setActivityID((m_mostDeficientActivity1 != null ? m_mostDeficientActivity1 : m_mostDeficientActivity2).getID());
					m_customShiftRequest.setShiftStartTime(m_ribbonStartDate);
					addPageMessage(0, "CSR_INFO_CLOSEST_MATCH_SELECTED", "com.obritix.web.rm.l10n.RmWebBundle");
				}
				else {
					showNoMatchWarning = true;
				}
			}
		}

		else {
			// Shift change: only extensions that are editable, and not already present on the
			// assignment, can be suggested.
			if (!isExtBeforeOptimizable() && !isExtAfterOptimizable()) {
				showNoMatchWarning = true;
			}
			else {
				boolean foundOptimalBefore = false;
				boolean foundOptimalAfter = false;

				// The before side applies only when the ribbon starts before the assignment. The
				// desired window runs from the ribbon start to whichever comes first, the ribbon
				// end or the assignment start.
				if (m_mostDeficientActivity1 != null && isExtBeforeOptimizable() && m_ribbonStartDate.before(m_shiftAssignment.getStartTime())) {
					Date desiredStartDateBefore = m_ribbonStartDate;
					Date desiredEndDateBefore = (m_ribbonEndDate.before(m_shiftAssignment.getStartTime())) ? m_ribbonEndDate : m_shiftAssignment.getStartTime();
					// Example: assignment starting at 09:00 and ribbon 07:00 to 08:30 give a
					// desired window of 90 minutes.
					long desiredDuration = (int) (((desiredEndDateBefore.getTime() - desiredStartDateBefore.getTime())/1000.0)/60);
					ShiftOTExtension closestExt = null;
					for (Iterator it=m_extBeforeTypes.iterator(); it.hasNext();) {
						ShiftOTExtension ext=(ShiftOTExtension)it.next();
						// The none option is not a real extension type, so it is never suggested.
						if (ext.getID().equals(CustomShiftRequestFormPopupPM.NONE_ID)) {
							continue;
						}
						if (closestExt == null || Math.abs(ext.getDuration() - desiredDuration) < Math.abs(closestExt.getDuration() - desiredDuration)) {
							closestExt = ext;
						}
					}
					if (closestExt != null && areDurationsClose(desiredDuration, closestExt.getDuration())) {
						// The gap is the time between the desired window's end and the assignment
						// start; in the example above it is 30 minutes, and it is 0 when the
						// ribbon reaches the assignment start.
						long desiredGapBefore = 0;
						if (desiredEndDateBefore.before(m_shiftAssignment.getStartTime())) {
							desiredGapBefore = m_shiftAssignment.getStartTime().getTime() - desiredEndDateBefore.getTime();
						}
						m_customShiftRequest.setExtBeforeID(closestExt.getID());
						m_customShiftRequest.setExtBeforeDuration(closestExt.getDuration());
						// The before extension takes the first deficient activity and the after
						// extension takes the second.
						m_customShiftRequest.setExtBeforeActivityID(m_mostDeficientActivity1.getID());
						m_customShiftRequest.setExtBeforeGap((int)(desiredGapBefore/1000.0/60));
						foundOptimalBefore = true;
					}
				}				

				// The after side needs the second deficient activity and a ribbon ending after the
				// assignment end.
				if (m_mostDeficientActivity2 != null && isExtAfterOptimizable() && m_ribbonEndDate.after(m_shiftAssignment.getEndTime())) {
					// Example: assignment ending at 17:00 and ribbon 17:30 to 19:00 give a window
					// starting at 17:30, 90 minutes long, with a gap of 30 minutes.
					Date desiredStartDateAfter = (m_ribbonStartDate.after(m_shiftAssignment.getEndTime())) ? m_ribbonStartDate : m_shiftAssignment.getEndTime();
					Date desiredEndDateAfter = m_ribbonEndDate;
					long desiredDuration = (int) (((desiredEndDateAfter.getTime() - desiredStartDateAfter.getTime())/1000.0)/60);
					ShiftOTExtension closestExt = null;
					for (Iterator it=m_extAfterTypes.iterator(); it.hasNext();) {
						ShiftOTExtension ext=(ShiftOTExtension)it.next();
						if (ext.getID().equals(CustomShiftRequestFormPopupPM.NONE_ID)) {
							continue;
						}
						if (closestExt == null || Math.abs(ext.getDuration() - desiredDuration) < Math.abs(closestExt.getDuration() - desiredDuration)) {
							closestExt = ext;
						}
					}
					if (closestExt != null && areDurationsClose(desiredDuration, closestExt.getDuration())) {
						long desiredGapAfter = 0;
						if (desiredStartDateAfter.after(m_shiftAssignment.getEndTime())) {
							desiredGapAfter = desiredStartDateAfter.getTime() - m_shiftAssignment.getEndTime().getTime();
						}
						m_customShiftRequest.setExtAfterID(closestExt.getID());
						m_customShiftRequest.setExtAfterDuration(closestExt.getDuration());
						m_customShiftRequest.setExtAfterActivityID(m_mostDeficientActivity2.getID());
						m_customShiftRequest.setExtAfterGap((int)(desiredGapAfter/1000.0/60));
						foundOptimalAfter = true;
					}

				}

				// Both sides found, neither found, or exactly one found each give a different
				// message.
				if (foundOptimalBefore && foundOptimalAfter) {
					addPageMessage(0, "CSR_INFO_ADDED_EXTENSIONS", "com.obritix.web.rm.l10n.RmWebBundle");
				}
				else if (!foundOptimalBefore && !foundOptimalAfter) { // Couldn't find either
					showNoMatchWarning = true;
				}
				else {
					addPageMessage(0, "CSR_INFO_ADDED_EXTENSION", "com.obritix.web.rm.l10n.RmWebBundle");
				}
			}
		}

		// When nothing is editable, no best-match warning is added.
		if (!nothingIsEditable()) {
			if (showNoMatchWarning) {
				addPageMessage(2, "CSR_WARNING_BEST_MATCH_NOT_FOUND", "com.obritix.web.rm.l10n.RmWebBundle");
			}
		}
	}

	private static boolean areDurationsClose(long d1, long d2) {
		return true;
	}

	/**
	 * Reloads the same data as initializeModel but with the ribbon flag false and the day taken
	 * from the date picker. The posted values are not reseeded. Locked extensions get the
	 * assignment's gaps back, and the selected objects and start and end times are recomputed so
	 * that the request about to be saved matches what the form showed.
	 */
	protected void initializeModelForSaving() throws Exception {

		ID empID = getRequestedFor();

		CustomShiftRequestsMH.CSDetailData csData = null;
		CustShiftReq existingRequest = (getRequestID() == null) ? null : CustomShiftRequestsMH.getCSRequest(getRequestID());

		Pair entireDayDates = getFromToDates(null);
		Date dayStart = (Date) entireDayDates.getFirst();
		Date dayEnd = (Date) entireDayDates.getSecond();

		if( isManagerMode() ) {
			csData = CustomShiftRequestsMH.getCSDetailDataForManager(m_context, m_context.getUser(), empID, isNew(), existingRequest, dayStart, dayEnd, m_ribbonStartDate, m_ribbonEndDate, false, m_bundle, m_view_tz);
		}
		else {
			csData = CustomShiftRequestsMH.getCSDetailData(m_context, empID, existingRequest, dayStart, dayEnd, m_ribbonStartDate, m_ribbonEndDate, false, m_bundle, m_view_tz);
		}

		storeCSDataInMemberVars(csData);

		// Extension point for subclasses, called right after the data has been stored; empty here.
		afterLoadCSDataIninitializeModelForSaving();

		if (!isExtBeforeEditable()) {
			m_customShiftRequest.setExtBeforeGap(m_saGapBeforeDuration);
		}
		if (!isExtAfterEditable()) {
			m_customShiftRequest.setExtAfterGap(m_saGapAfterDuration);
		}

		synchRequestWithExistingRequest(existingRequest);
		setCurrentObjects();
		setRequestStartEndBasedOnShiftAndDatePicker();
	}

	protected void afterLoadCSDataIninitializeModelForSaving() throws Exception {
	}

	/**
	 * Copies the edited shift and extension values onto the saved request and makes it the current
	 * one, so fields not copied here, such as its own ID, keep the saved values. A null argument
	 * leaves the current request unchanged.
	 */
	public void synchRequestWithExistingRequest(CustShiftReq existingRequest) {
		if (existingRequest != null) {
			existingRequest.setShiftID(m_customShiftRequest.getShiftID());
			existingRequest.setActivityID(m_customShiftRequest.getActivityID());
			existingRequest.setShiftStartTime(m_customShiftRequest.getShiftStartTime());
			existingRequest.setShiftEndTime(m_customShiftRequest.getShiftEndTime());
			existingRequest.setIsOT(m_customShiftRequest.isOT());
	
			existingRequest.setExtBeforeID(m_customShiftRequest.getExtBeforeID());
			existingRequest.setExtBeforeActivityID(m_customShiftRequest.getExtBeforeActivityID());
			existingRequest.setExtBeforeIsOT(m_customShiftRequest.getExtBeforeIsOT());
			existingRequest.setExtBeforeGap(m_customShiftRequest.getExtBeforeGap());
	
			existingRequest.setExtAfterID(m_customShiftRequest.getExtAfterID());
			existingRequest.setExtAfterActivityID(m_customShiftRequest.getExtAfterActivityID());
			existingRequest.setExtAfterIsOT(m_customShiftRequest.getExtAfterIsOT());
			existingRequest.setExtAfterGap(m_customShiftRequest.getExtAfterGap());
	
			existingRequest.setExtBeforeDuration(m_customShiftRequest.getExtBeforeDuration());
			existingRequest.setExtAfterDuration(m_customShiftRequest.getExtAfterDuration());
		
			existingRequest.setShiftAssignmentID(m_customShiftRequest.getShiftAssignmentID());
			setCustomShiftRequest( existingRequest );
		}
	}

	/**
	 * Clears every shift and extension value. Start and end both become the picker date, which
	 * getFromToDates set to the start of the day, so the duration is zero until a shift is
	 * resolved.
	 */
	private void resetCustomShiftRequest() {
		m_customShiftRequest.setShiftID(null);
		m_customShiftRequest.setActivityID(null);
		m_customShiftRequest.setShiftStartTime(m_datePickerPC.getDate());
		m_customShiftRequest.setShiftEndTime(m_datePickerPC.getDate());
		m_customShiftRequest.setIsOT(false);

		m_customShiftRequest.setExtBeforeID(null);
		m_customShiftRequest.setExtBeforeActivityID(null);
		m_customShiftRequest.setExtBeforeIsOT(false);
		m_customShiftRequest.setExtBeforeGap(0);

		m_customShiftRequest.setExtAfterID(null);
		m_customShiftRequest.setExtAfterActivityID(null);
		m_customShiftRequest.setExtAfterIsOT(false);
		m_customShiftRequest.setExtAfterGap(0);

		m_customShiftRequest.setExtBeforeDuration(0);
		m_customShiftRequest.setExtAfterDuration(0);

		m_customShiftRequest.setShiftAssignmentID(null);
	}

	/**
	 * Whether an assignment was loaded for the day decides between shift change and new shift
	 * mode; the two methods below are exact opposites.
	 */
	public boolean isShiftChangeRequest() {
		return (m_shiftAssignment != null);
	}

	public boolean isNewShiftRequest() {
		return (m_shiftAssignment == null);
	}

	public ShiftAssignment getShiftAssignment() {
		return m_shiftAssignment;
	}

	//to deal with initial loading of the screen
	private void setCurrentObjects() {
		// Resolves m_shift, m_extBeforeType and m_extAfterType from the IDs in the request.
		// Activity IDs are reset to defaults only when the matching dropdown caused this reload.
		if (m_customShiftRequest != null) {
			// On a shift reload, the activity switches to the first deficient activity when the
			// ribbon lies on this day, otherwise to the chosen shift's default activity.
			if (m_customShiftRequest.getShiftID() != null && m_shifts!=null) {
				for (Iterator it=m_shifts.iterator(); it.hasNext();) {
					Shift shift=(Shift)it.next();
					if (shift.getID().equals(m_customShiftRequest.getShiftID())) {
						m_shift = shift;
						if (this.m_reloadAction.equals(CustomShiftRequestFormPopupPM.RELOAD_ACTION_SHIFT)) {
							if (m_selectedDayIncludesRibbonSelection && m_mostDeficientActivity1 != null) {
								m_customShiftRequest.setActivityID(m_mostDeficientActivity1.getID());
							}
							else {
								m_customShiftRequest.setActivityID(m_shift.getActivityID());
							}
						}						
						break;
					}
				}
			}
			// No shift selected yet: the first shift in the list becomes the default, and its
			// activity is used only if it appears in the activity list.
			if (m_customShiftRequest.getShiftID() == null && m_shifts!=null) {
				for (Iterator it=m_shifts.iterator(); it.hasNext();) {
					Shift shift=(Shift)it.next();
					m_shift = shift;
					m_customShiftRequest.setShiftID(shift.getID());
					ID activityID = shift.getActivityID();
					if (activityID != null && m_activities != null) {
						for (Iterator actIt=m_activities.iterator(); actIt.hasNext();) {
							Activity activity=(Activity)actIt.next();
							if (activity.getID().equals(activityID)) {
								m_customShiftRequest.setActivityID(activityID);
								break;
							}
						}
					}
					break;
				}
			}
			// Extension before: the loop stops at the first type whose ID matches the request.
			if (m_customShiftRequest.getExtBeforeID() != null && m_extBeforeTypes != null) {
				for (Iterator it=m_extBeforeTypes.iterator(); it.hasNext();) {
					ShiftOTExtension ext=(ShiftOTExtension)it.next();
					if (ext.getID().equals(m_customShiftRequest.getExtBeforeID())) {
						m_extBeforeType = ext;

						ID assignedExtID = (m_shiftAssignment == null) ? null : m_shiftAssignment.getOTExtensionBeforeID();
						// An assignment whose extension has no type ID is matched by the custom
						// option, so choosing custom keeps the assignment's own extension.
						assignedExtID = (assignedExtID == null) ? CUSTOM_ID : assignedExtID;
						if (m_shiftAssignment != null && ext.getID().equals(assignedExtID)) {
							// Keeping the assigned extension uses its length minus the gap, for
							// example a 60-minute extension with a 15-minute gap gives 45; any
							// other choice uses the type's own duration.
							m_customShiftRequest.setExtBeforeDuration(m_shiftAssignment.getExtensionBefore() - m_saGapBeforeDuration);
							if (this.m_reloadAction.equals(CustomShiftRequestFormPopupPM.RELOAD_ACTION_EXT_BEFORE)) {
								if (m_selectedDayIncludesRibbonSelection && m_mostDeficientActivity1 != null) {
									m_customShiftRequest.setExtBeforeActivityID(m_mostDeficientActivity1.getID());
								}
								else {
									m_customShiftRequest.setExtBeforeActivityID(m_shiftAssignment.getOTExtensionBeforeActivityID());
								}
							}
						}
						else {
							m_customShiftRequest.setExtBeforeDuration(m_extBeforeType.getDuration());
							if (this.m_reloadAction.equals(CustomShiftRequestFormPopupPM.RELOAD_ACTION_EXT_BEFORE)) {
								// Choosing none never picks up the deficient activity; the type's
								// own activity is used instead.
								if (m_selectedDayIncludesRibbonSelection && m_mostDeficientActivity1 != null
										&& !ext.getID().equals(CustomShiftRequestFormPopupPM.NONE_ID)) {
									m_customShiftRequest.setExtBeforeActivityID(m_mostDeficientActivity1.getID());
								}
								else {
									m_customShiftRequest.setExtBeforeActivityID(m_extBeforeType.getActivityID());
								}
							}
						}

						break;
					}
				}
			}

			if (m_customShiftRequest.getExtAfterID() != null && m_extAfterTypes != null) {
				for (Iterator it=m_extAfterTypes.iterator(); it.hasNext();) {
					ShiftOTExtension ext=(ShiftOTExtension)it.next();
					if (ext.getID().equals(m_customShiftRequest.getExtAfterID())) {
						m_extAfterType = ext;

						// A new shift takes the first deficient activity for the after extension
						// and a shift change takes the second, which matches
						// optimizeRequestForRibbonSelection.
						Activity mostDeficientActivity = isNewShiftRequest() ? m_mostDeficientActivity1 : m_mostDeficientActivity2;

						ID assignedExtID = (m_shiftAssignment == null) ? null : m_shiftAssignment.getOTExtensionAfterID();
						assignedExtID = (assignedExtID == null) ? CUSTOM_ID : assignedExtID;
						if (m_shiftAssignment != null && ext.getID().equals(assignedExtID)) {
							// Same rule as the before side: assignment length minus its gap when
							// the assigned extension is kept.
							m_customShiftRequest.setExtAfterDuration(m_shiftAssignment.getExtensionAfter() - m_saGapAfterDuration);
							if (this.m_reloadAction.equals(CustomShiftRequestFormPopupPM.RELOAD_ACTION_EXT_AFTER)) {
								if (m_selectedDayIncludesRibbonSelection && mostDeficientActivity != null) {
									m_customShiftRequest.setExtAfterActivityID(mostDeficientActivity.getID());
								}
								else {
									m_customShiftRequest.setExtAfterActivityID(m_shiftAssignment.getOTExtensionAfterActivityID());
								}
							}
						}
						else {
							m_customShiftRequest.setExtAfterDuration(m_extAfterType.getDuration());
							if (this.m_reloadAction.equals(CustomShiftRequestFormPopupPM.RELOAD_ACTION_EXT_AFTER)) {
								if (m_selectedDayIncludesRibbonSelection && mostDeficientActivity != null
										&& !ext.getID().equals(CustomShiftRequestFormPopupPM.NONE_ID)) {
									m_customShiftRequest.setExtAfterActivityID(mostDeficientActivity.getID());
								}
								else {
									m_customShiftRequest.setExtAfterActivityID(m_extAfterType.getActivityID());
								}
							}
						}

						break;
					}
				}
			}

		}
	}

	/**
	 * Length of the assignment's main shift in minutes, without extensions; for example 09:00 to
	 * 17:00 gives 480. Returns 0 when there is no assignment.
	 */
	protected int getShiftAssignmentDurationMinusExtensions() {
		if (m_shiftAssignment != null) {
			return (int)((m_saMainShiftEndTime.getTime() - m_saMainShiftStartTime.getTime())/1000/60);
		}
		else {
			return 0;
		}
	}

	/**
	 * The start is the picker date plus the picker time, and the end is the start plus the shift
	 * length, so a shift crossing midnight ends on the next day through Calendar.add. Without a
	 * resolved shift, missing times fall back to the picker date.
	 */
	protected void setRequestStartEndBasedOnShiftAndDatePicker() {
		if (m_shift != null) {
			Calendar cal = Calendar.getInstance(m_view_tz);

			// A ribbon reload moves the date picker to the assignment's start day before the time
			// is applied.
			if (isRibbonMode() && m_reloadAction.equals(RELOAD_ACTION_RIBBON) && m_saMainShiftStartTime != null) {
				cal.setTime(m_saMainShiftStartTime);
				m_datePickerPC.setDate(cal.getTime());
			}
			else {
				cal.setTime(m_datePickerPC.getDate());
			}

			// The picker holds minutes since midnight; 510 becomes hour 8 and minute 30, which
			// gives 08:30.
			cal.set(Calendar.HOUR_OF_DAY, m_timePickerPC.getTimeInMinutes() / NO_MINUTES_IN_HOUR);
			cal.set(Calendar.MINUTE, m_timePickerPC.getTimeInMinutes() % NO_MINUTES_IN_HOUR);
			m_customShiftRequest.setShiftStartTime(cal.getTime());

			ID assignedShiftID;
			if (m_shiftAssignment == null) { //hack alert - this is so that the next if statement evaluates to false since id will never end up equal to it
				assignedShiftID = new ID("xxx");
			}
			else { //this used so it will work if custom
				// An assignment without a shift type compares as CUSTOM_ID, so the custom option
				// counts as keeping the assigned shift.
				assignedShiftID = (m_shiftAssignment.getShiftID() == null) ? CUSTOM_ID : m_shiftAssignment.getShiftID();
			}

			int duration;
			// Keeping the assigned shift keeps the assignment's actual length instead of the shift
			// type's standard duration.
			if ((m_shiftAssignment != null) && assignedShiftID.equals(m_shift.getID())) {
				duration = getShiftAssignmentDurationMinusExtensions();
			}
			else {
				duration = m_shift.getDuration();
			}

			cal.add(Calendar.MINUTE,duration);
			m_customShiftRequest.setShiftEndTime(cal.getTime());
		}

		if (m_customShiftRequest.getShiftStartTime() == null) {
			m_customShiftRequest.setShiftStartTime(m_datePickerPC.getDate());
		}
		if (m_customShiftRequest.getShiftEndTime() == null) {
			m_customShiftRequest.setShiftEndTime(m_datePickerPC.getDate());
		}
	}

	/**
	 * Sets the time picker from the request start in the view time zone; the picker is given
	 * seconds, so 08:30 becomes (8*60+30)*60 = 30600.
	 */
	protected void setStartTimePickerBasedOnRequest() {
		Calendar cal = Calendar.getInstance(m_view_tz);
		cal.setTime(m_customShiftRequest.getShiftStartTime());
		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);
		m_timePickerPC.setTime((hours*60+minutes)*60);
	}

	/**
	 * Reconfigures a picker from scratch: 15-minute steps, a time reload on change, the field name
	 * and the title.
	 */
	private void resetTimePickerPC(TimePickerPC picker, String name) {
		picker.reset();

		picker.setTimeInterval(TIME_INTERVAL);
		picker.setOnChangeJS(reloadWithAction(RELOAD_ACTION_TIME));
		picker.setInputFieldName(name);
		picker.setTitle(i18n(m_bundle, "CSR_START_TIME"));
	}

	/**
	 * Creates the date picker (limited from one day before now to a fixed far-off upper limit) and
	 * the time picker, and adds both as child components so their posted values are parsed.
	 */
	private void initDateAndTimePickers() {

		Calendar cal = Calendar.getInstance(m_view_tz);
		// Lower limit is one day before the current time in the view time zone.
		cal.add(Calendar.DATE, -1);

		// Time entry is disabled, so only the day is chosen; the time comes from the separate time
		// picker.
		m_datePickerPC = new DatePickerPC( m_context, SHIFT_START_DATE, m_view_tz, false); // Do not add the picker to a flow
		m_datePickerPC.setLowerLimit( cal.getTime() );
		m_datePickerPC.setIsTimeEnabled( false );
		// Allow any upper date.
		cal.set( 2078, Calendar.DECEMBER, 31, 23, 59, 59 );
		m_datePickerPC.setUpperLimit( cal.getTime() );
		m_datePickerPC.setOnChangeJS( reloadWithAction(RELOAD_ACTION_DATE) );
		// The date picker does not belong to any flow
		this.addChildComponent( m_datePickerPC );

		m_timePickerPC = new TimePickerPC(m_context);
		resetTimePickerPC( m_timePickerPC, SHIFT_START_TIME );
		this.addChildComponent( m_timePickerPC );
	}

	/**
	 * Picks the day to show: the ribbon start on a ribbon reload, otherwise the saved request's
	 * shift start, otherwise the picker date. It returns the full-day range of that date and moves
	 * the picker to the range's first date, so later getDate calls see the start of the day.
	 */
	public Pair getFromToDates(CustShiftReq existingRequest) {
		Date d;
		if (isRibbonMode() && m_reloadAction.equals(RELOAD_ACTION_RIBBON)) {
			d = m_ribbonStartDate;
		}
		else {
			if (existingRequest == null) {
				d = m_datePickerPC.getDate();
			}
			else {
				d = existingRequest.getShiftStartTime();
			}
		}
		Pair dates = CustomShiftUtil.getFullDayRange(d, m_view_tz);
		m_datePickerPC.setDate((Date) dates.getFirst());
		return dates;
	}

	/**
	 * Sets the first day of the week from the organization and today's midnight as the display
	 * date. The picker date is set only when it is empty, so a date posted by the user is kept.
	 */
	private void setDatePickerWeekStarts(ID orgID) throws Exception {
		Organization org = OrganizationModelHandler.getOrganization(m_context, orgID);
		m_datePickerPC.setFirstDayOfWeek(org.getWeekStartDate());

		Calendar startCal = Calendar.getInstance(m_view_tz);
		CustomShiftUtil.setTimeToMidnight(startCal);
		m_datePickerPC.setDefaultDisplayDate( startCal.getTime(), m_view_tz );
		if (m_datePickerPC.getDate() == null) {
			m_datePickerPC.setDate(startCal.getTime());
		}
	}

	/**
	 * Turns the date picker into a non-pickable input.
	 */
	private void disableDatePickerPC() {
		m_datePickerPC.setIsPickerEnabled(false);
		m_datePickerPC.setInputType(1);
	}

	/**
	 * Same for the time picker; createAndAddTimePickerRow calls it when the shift is locked.
	 */
	private void disableTimePickerPC() {
		m_timePickerPC.setIsPickerEnabled(false);
		m_timePickerPC.setInputType(1);
	}

	/**
	 * The title reads create or edit according to isNew, followed by the request type name.
	 */
	protected void initContentTitle() {
		String pageTitle;
		String itemName;
		String rbKey = (isNew()) ? "CREATE_NEW_REQUEST" : "EDIT_REQUEST";
		pageTitle = i18n(m_bundle, rbKey);
		itemName  = i18n(m_bundle, "REQUEST_TYPE_CUSTOM_SHIFT" );
		m_contentTitlePC.setPageTitle(pageTitle);
		m_contentTitlePC.setItemName(itemName);
	}

	/**
	 * Builds the page body after a successful load. A manager with no employees to choose from
	 * gets a warning and the error layout. Otherwise the sections are built only when authorized,
	 * in the order shift, before, after, alerts, and the full toolbar or only a cancel button is
	 * shown according to initContentAnalyzeState.
	 */
	private void initContent() {

		if (m_isRequestSaved) {
			RequestUtil.addSavedRequestMsg(m_customShiftRequest, this);
		}

		// The warning text names the workers using the platform's verticalized term.
		if (isManagerMode() && m_empNames.isEmpty()) {
			String[] args = {m_context.getSystemManagerFactory().getVerticalizationManager().
					getVerticalizedString(m_context, "WORKERS")};
			this.addPageMessage(2,
					"CSR_WARNING_NO_PRIV_FOR_REQ_CREATION", "com.obritix.web.rm.l10n.RmWebBundle", args);
			handleError();
		}
		else {
			
			boolean enableToolbar = initContentAnalyzeState();
			
			if (m_isAuthorized) {
				initMainList();
				initExtBeforeList();
				initExtAfterList();
				initAlertList();
			}
			if (enableToolbar) {
				initToolbar(true);
			} else {
				addCancelButton();
			}
		}
	}
	
	/**
	 * Adds at most one state message from the chain below, since the first matching condition
	 * wins, and returns whether the toolbar should be enabled. Warnings disable the toolbar; the
	 * info messages about which extension is editable leave it enabled. The unauthorized check
	 * runs after the chain in every case.
	 */
	protected boolean initContentAnalyzeState() {
		boolean enableToolbar = true;
		
		// Neither new shifts nor shift changes are allowed.
		if(!(m_allowShiftChanges || m_allowNewShifts)) {
			addPageMessage(2, "CSR_CUSTOM_SHIFT_NOT_ENABLED", "com.obritix.web.rm.l10n.RmWebBundle" );
			enableToolbar = false;
		}
		else if( spID == null ) {
			addPageMessage( 2,
					isManagerMode() ? "CSR_WARNING_NO_SCHEDULING_PERIOD" : "CSR_WARNING_NO_SCHEDULING_PERIOD_FOR_AGENT",
							"com.obritix.web.rm.l10n.RmWebBundle" );
			enableToolbar = false;
		}
		else if ( m_shifts.isEmpty()) {
			this.addPageMessage(2,
					isManagerMode() ? "CSR_WARNING_NO_SHIFTS" : "CSR_WARNING_NO_SHIFTS_FOR_AGENT",
							"com.obritix.web.rm.l10n.RmWebBundle");
			enableToolbar = false;
		}
		else if (this.isNewShiftRequest() && !m_allowNewShifts) {
			this.addPageMessage(2,
					isManagerMode() ? "CSR_WARNING_NEW_SHIFTS_NOT_ALLOWED" : "CSR_WARNING_NEW_SHIFTS_NOT_ALLOWED_FOR_AGENT",
							"com.obritix.web.rm.l10n.RmWebBundle");
			enableToolbar = false;
		}
		else if (this.isShiftChangeRequest() && !m_allowShiftChanges) {
			this.addPageMessage(2,
					isManagerMode() ? "CSR_WARNING_SHIFT_CHANGES_NOT_ALLOWED" : "CSR_WARNING_SHIFT_CHANGES_NOT_ALLOWED_FOR_AGENT",
							"com.obritix.web.rm.l10n.RmWebBundle");
			enableToolbar = false;
		}
		else if (this.nothingIsEditableDueToNoDeficientActivities() && m_reloadAction != RELOAD_ACTION_SAVE) {
			// A new shift with no deficient activities gets an empty shift dropdown, because the
			// shift list is cleared here.
			if (this.isNewShiftRequest()) {
				this.addPageMessage(2, "CSR_WARNING_NO_DEFICIENT_ACTIVITIES_FOR_NEW_SHIFT", "com.obritix.web.rm.l10n.RmWebBundle");
				m_shifts.clear();
			}
			else {
				this.addPageMessage(2, 
						isManagerMode() ? "CSR_WARNING_NO_DEFICIENT_ACTIVITIES_FOR_SHIFT_CHANGE" : "CSR_WARNING_NO_DEFICIENT_ACTIVITIES_FOR_SHIFT_CHANGE_FOR_AGENT", 
								"com.obritix.web.rm.l10n.RmWebBundle");
			}
			enableToolbar = false;
		}
		else if (nothingIsEditable() && m_reloadAction != RELOAD_ACTION_SAVE) {
			this.addPageMessage(2, "CSR_WARNING_NOTHING_EDITABLE", "com.obritix.web.rm.l10n.RmWebBundle");
			enableToolbar = false;
		}
		else if (!isExtBeforeEditable() && isExtAfterEditable()) {
			if (!isShiftEditable()) {
				this.addPageMessage(0, "CSR_INFO_EXT_AFTER_EDITABLE", "com.obritix.web.rm.l10n.RmWebBundle");
			}
			else {
				this.addPageMessage(0, "CSR_INFO_SHIFT_AND_EXT_AFTER_EDITABLE", "com.obritix.web.rm.l10n.RmWebBundle");
			}
		}
		else if (isExtBeforeEditable() && !isExtAfterEditable()) {
			if (!isShiftEditable()) {
				this.addPageMessage(0, "CSR_INFO_EXT_BEFORE_EDITABLE", "com.obritix.web.rm.l10n.RmWebBundle");
			}
			else {
				this.addPageMessage(0, "CSR_INFO_SHIFT_AND_EXT_BEFORE_EDITABLE", "com.obritix.web.rm.l10n.RmWebBundle");
			}
		}

		// Reached even after an earlier message, so an unauthorized user can see both.
		if(!m_isAuthorized){
			this.addPageMessage(0, "CSR_INFO_UNAUTHORIZED_TO_CREATE_CS_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle");
			enableToolbar = false;
		}
		
		return enableToolbar;
	}
	
	/**
	 * Builds the employee selector for managers. A single employee, or an escalated request, is
	 * shown as plain text with a hidden input. Otherwise the names are sorted by display name into
	 * a dropdown whose change triggers an employee reload. Returns an empty string when there are
	 * no names.
	 */
	private String createEmpNameDD() {
		if( m_empNames.isEmpty() ) {
			return "";
		}
		ID selectedID = getRequestedFor();
		// findEmpNameByID falls back to the first name in the list when the selected ID is not
		// found.
		if( m_empNames.size() == 1 || isEscalatedRequest() ) { // if escalated then they can't re-assign.
			// If this list has One element then return that without generating a ComboBox
			EmployeeName eName = findEmpNameByID(selectedID);
			return m_localizer.formatName(eName)
			+ HtmlUtil.makeHiddenInput( REQUESTED_FOR_FN, eName.getID().toString() );
		}
		
		List sortedENames = new ArrayList( m_empNames );
		PersonNameUtil.sort( sortedENames, true,/*sort by display name*/ m_localeContext );
		int listSize = sortedENames.size();
		ArrayList options = new ArrayList( listSize );
		for( Iterator it = sortedENames.iterator(); it.hasNext(); ) {
			EmployeeName eName = ( EmployeeName )it.next();
			String id = eName.getID().toString();
			String display = m_localizer.formatName(eName);
			StringsPair option = new StringsPair(id, display);
			options.add( option );
		}
		String selectedValue = (selectedID == null) ? "" : selectedID.toString();
		return HtmlUtil.makeSelectInput( REQUESTED_FOR_FN,
				selectedValue, reloadWithAction(RELOAD_ACTION_EMPLOYEE), options, false );
	}

	private String createShiftDD() {

		ID selectedID = getShiftID();
		// Sorts m_shifts in place, so the list order used elsewhere afterwards is the sorted one.
		CustomShiftUtil.sort(m_shifts, true, m_localeContext);
		int listSize = m_shifts.size();
		ArrayList options = new ArrayList( listSize );
		for( Iterator it = m_shifts.iterator(); it.hasNext(); ) {
			Shift shift = ( Shift )it.next();
			StringsPair option = new StringsPair(shift.getID().toString(), shift.getName());
			options.add( option );
		}
		String selectedValue = (selectedID == null) ? "" : selectedID.toString();

		String onChange = reloadWithAction(RELOAD_ACTION_SHIFT);
		// In accessibility compliance mode the reload is followed by a page refresh.
		if( isAccessibilityComplianceMode() ) { //for 508
			onChange += " " + ONCHANGE_PAGE_REFRESH;
		}

		return HtmlUtil.makeSelectInput( SHIFTID,
				new String[] { selectedValue }, onChange, options, false, isShiftEditable() );
	}

	/**
	 * Activity changes only notify the form script; they do not reload the page.
	 */
	private String createActivityDD() {
		ID selectedID = getActivityID();
		CustomShiftUtil.sort(m_activities, true, m_localeContext);
		int listSize = m_activities.size();
		ArrayList options = new ArrayList( listSize );
		for( Iterator it = m_activities.iterator(); it.hasNext(); ) {
			Activity activity = ( Activity )it.next();
			StringsPair option = new StringsPair(activity.getID().toString(), activity.getName());
			options.add( option );
		}
		String selectedValue = (selectedID == null) ? "" : selectedID.toString();

		return HtmlUtil.makeSelectInput( ACTIVITYID,
				new String[]{selectedValue}, "onFormChange(this);", options, false, isActivityEditable() );

	}

	private String createExtBeforeTypeDD() {
		ID selectedID = getExtBeforeID();
		CustomShiftUtil.sort(m_extBeforeTypes, true, m_localeContext);
		int listSize = m_extBeforeTypes.size();
		ArrayList options = new ArrayList( listSize );
		for( Iterator it = m_extBeforeTypes.iterator(); it.hasNext(); ) {
			ShiftOTExtension ext = ( ShiftOTExtension )it.next();
			StringsPair option = new StringsPair(ext.getID().toString(), ext.getName());
			options.add( option );
		}
		// The dropdown shows no selection when no extension type is set.
		String selectedValue = (selectedID == null) ? "" : selectedID.toString();


		//Added this so the onChange JS will know whether or not to give a warning when the user changes the dropdown
		addJSVariable("saHasExtBefore", doesShiftAssignmentHaveAnExtBefore() ? "true" : "false");

		//Added this so JS will not try to notify user of invalid combination when there are no extension available
		addJSVariable("isExtBeforeEnablable",	isExtBeforeEnablable() ? "true" : "false");

		// A type change reloads the page, which resets the extension's duration and activity in
		// setCurrentObjects.
		String onChangeValue = (isAccessibilityComplianceMode()) ? getOnChangeWRefreshAttrVal(RELOAD_ACTION_EXT_BEFORE) : reloadWithAction(RELOAD_ACTION_EXT_BEFORE);
		return HtmlUtil.makeSelectInput( EXT_BEFORE_ID,
				new String[]{selectedValue}, onChangeValue, options, false, isExtBeforeEditable() );
	}

	private String createExtBeforeActivityDD() {
		ID selectedID = getExtBeforeActivityID();
		CustomShiftUtil.sort(m_extBeforeActivities, true, m_localeContext);
		int listSize = m_extBeforeActivities.size();
		ArrayList options = new ArrayList( listSize );

		for( Iterator it = m_extBeforeActivities.iterator(); it.hasNext(); ) {
			Activity act = ( Activity )it.next();
			StringsPair option = new StringsPair(act.getID().toString(), act.getName());
			options.add( option );
		}
		// An unset activity shows the none option as selected.
		String selectedValue = (selectedID == null) ? NONE_ID.toString() : selectedID.toString();

		return HtmlUtil.makeSelectInput( EXT_BEFORE_ACTIVITY_ID,
				new String[]{selectedValue}, "onFormChange(this);", options, false, isExtBeforeEditableAndNotSetToNone() );
	}

	/**
	 * The activity dropdown and gap spinner are disabled while the extension is set to none.
	 */
	private boolean isExtBeforeEditableAndNotSetToNone() {
		return isExtBeforeEditable() && !isExtBeforeSetToNone();
	}

	/**
	 * A null extension ID counts as none, the same as NONE_ID.
	 */
	private boolean isExtBeforeSetToNone() {
		return ((m_customShiftRequest.getExtBeforeID() == null) || m_customShiftRequest.getExtBeforeID().equals(NONE_ID));
	}

	private boolean isExtAfterEditableAndNotSetToNone() {
		return isExtAfterEditable() && !isExtAfterSetToNone();
	}

	private boolean isExtAfterSetToNone() {
		return ((m_customShiftRequest.getExtAfterID() == null) || m_customShiftRequest.getExtAfterID().equals(NONE_ID));
	}

	private String createExtAfterTypeDD() {
		ID selectedID = getExtAfterID();
		CustomShiftUtil.sort(m_extAfterTypes, true, m_localeContext);
		int listSize = m_extAfterTypes.size();
		ArrayList options = new ArrayList( listSize );
		for( Iterator it = m_extAfterTypes.iterator(); it.hasNext(); ) {
			ShiftOTExtension ext = ( ShiftOTExtension )it.next();
			StringsPair option = new StringsPair(ext.getID().toString(), ext.getName());
			options.add( option );
		}
		String selectedValue = (selectedID == null) ? "" : selectedID.toString();

		//Added this so the onChange JS will know whether or not to give a warning when the user changes the dropdown
		addJSVariable("saHasExtAfter", doesShiftAssignmentHaveAnExtAfter() ? "true" : "false");

		//Added this so JS will not try to notify user of invalid combination when there are no extension available
		addJSVariable("isExtAfterEnablable", isExtAfterEnablable() ? "true" : "false");

		String onChangeValue = (isAccessibilityComplianceMode()) ? getOnChangeWRefreshAttrVal(RELOAD_ACTION_EXT_AFTER) : reloadWithAction(RELOAD_ACTION_EXT_AFTER);
		return HtmlUtil.makeSelectInput( EXT_AFTER_ID,
				new String[]{selectedValue}, onChangeValue, options, false, isExtAfterEditable() );

	}

	private String createExtAfterActivityDD() {
		ID selectedID = getExtAfterActivityID();
		CustomShiftUtil.sort(m_extAfterActivities, true, m_localeContext);
		int listSize = m_extAfterActivities.size();
		ArrayList options = new ArrayList( listSize );
		for( Iterator it = m_extAfterActivities.iterator(); it.hasNext(); ) {
			Activity act = ( Activity )it.next();
			StringsPair option = new StringsPair(act.getID().toString(), act.getName());
			options.add( option );
		}
		String selectedValue = (selectedID == null) ? NONE_ID.toString() : selectedID.toString();

		return HtmlUtil.makeSelectInput( EXT_AFTER_ACTIVITY_ID,
				new String[]{selectedValue}, "onFormChange(this);", options, false, isExtAfterEditableAndNotSetToNone() );
	}

	/**
	 * An assignment has an extension before only when its length is above zero and an activity is
	 * set for it.
	 */
	protected boolean doesShiftAssignmentHaveAnExtBefore() {
		return ((m_shiftAssignment != null) && (m_shiftAssignment.getExtensionBefore() > 0) && ((m_shiftAssignment.getOTExtensionBeforeActivityID() != null)));
	}

	protected boolean doesShiftAssignmentHaveAnExtAfter() {
		return ((m_shiftAssignment != null) && (m_shiftAssignment.getExtensionAfter() > 0) && ((m_shiftAssignment.getOTExtensionAfterActivityID() != null)));
	}

	/**
	 * Message component listing the request's comments, sized for the shift section; it is placed
	 * inside a table row, not in the container list.
	 */
	private MessagePC createCommentHistoryPC() {
		// Create message pc which will contain comments.
		// Do NOT add this control to ContainerList. Add it to
		// corresponding table row cell.
		MessagePC msgPC = RequestUtil.createCmntMsgPC( m_context, "510px", "50px", "" );

		// Now get Comments with date as Message object collection
		Collection msgs = RequestUtil.getCommentsAsMessages( m_customShiftRequest );
		msgPC.addMessage( msgs );

		return msgPC;
	}

	/**
	 * Builds the shift section: employee (managers only), start date, start time, shift, duration,
	 * end date, activity, overtime, comment history (existing requests only) and a new comment
	 * box. The comment box is read-only when nothing is editable.
	 */
	private void initMainList() {

		m_shiftContainerPC = new Collapsible2ColFormPC(m_context);
		m_shiftContainerPC.setTitle( i18n(m_bundle, "SHIFTTYPE_SHIFT") );
		m_shiftContainerPC.setName( "SHIFTTYPE_SHIFT" );
		m_shiftContainerPC.setCollapsed( getShiftSectionCollapsed()	);

		m_shiftContainerPC.setTableSummary( i18n(m_bundle, "SHIFT_DETAILS_TABLE") );

		if (isManagerMode()) {
			String empNameLabel = HtmlUtil.createLabel(i18n(m_bundle, "EMPLOYEE_NAME_LABEL"), REQUESTED_FOR_FN);
			m_shiftContainerPC.addRow(empNameLabel, createEmpNameDD());
		}

		createAndAddDatePickerRow();

		createAndAddTimePickerRow();

		String shiftLabel = HtmlUtil.createLabel(i18n(m_bundle, "RM_SA_FILTER_SHIFT"), SHIFTID);
		m_shiftContainerPC.addRow(shiftLabel, createShiftDD());

		if (isAccessibilityComplianceMode()) { //508
			// Accessibility compliance mode renders read-only values through addLabelValueRow508
			// so that screen readers can tab to them.
			addLabelValueRow508(m_shiftContainerPC, i18n(m_bundle, "CSR_DURATION"), CustomShiftUtil.getDurationString(m_customShiftRequest, m_localizer));
		}
		else {
			m_shiftContainerPC.addRow(i18n(m_bundle, "CSR_DURATION"), CustomShiftUtil.getDurationString(m_customShiftRequest, m_localizer));
		}

		//For 508
		if (isAccessibilityComplianceMode()) {
			addLabelValueRow508(m_shiftContainerPC, i18n(m_bundle, "CSR_END_DATE"), CustomShiftUtil.getShiftEndDateString(m_customShiftRequest, m_localizer, m_view_tz));
		}
		else {
			m_shiftContainerPC.addRow(i18n(m_bundle, "CSR_END_DATE"), CustomShiftUtil.getShiftEndDateString(m_customShiftRequest, m_localizer, m_view_tz));
		}

		String activityLabel = HtmlUtil.createLabel(i18n(m_bundle, "RM_SA_FILTER_ACTIVITY"), ACTIVITYID);
		m_shiftContainerPC.addRow(activityLabel, createActivityDD());

		createAndAddOvertimeRow();

		if( !isNew() ) {
			if( isAccessibilityComplianceMode() ) { // For 508
				addLabelValueRow508(m_shiftContainerPC,i18n(m_common_bundle, "COMMENT_HISTORY"), createCommentHistoryPC().toString());
			}
			else {
				m_shiftContainerPC.addRow( i18n(m_common_bundle, "COMMENT_HISTORY"), createCommentHistoryPC() );
			}
		}
		String commentUI = RequestUtil.createCommentUI( "comment", getComment(), 100, 3, this, nothingIsEditable(), i18n( m_common_bundle, "ADD_COMMENT" ));
		m_shiftContainerPC.addRow( i18n(m_common_bundle, "ADD_COMMENT"), commentUI);

		m_containerList.add(m_shiftContainerPC);
	}

	/**
	 * Builds the extension-before section: type, activity, duration text, gap spinner and overtime
	 * checkbox. The gap and activity follow isExtBeforeEditableAndNotSetToNone, so they are
	 * disabled while the type is none.
	 */
	private void initExtBeforeList() {

		String firstTitle = i18n(m_bundle, "CSR_EXTENSION_BEFORE_SHIFT");

		m_extBeforeContainerPC = new Collapsible2ColFormPC(m_context);
		m_extBeforeContainerPC.setTitle( firstTitle );
		m_extBeforeContainerPC.setName( "CSR_EXTENSION_BEFORE_SHIFT" );
		m_extBeforeContainerPC.setCollapsed( getExtBeforeSectionCollapsed() );

		m_extBeforeContainerPC.setTableSummary( i18n(m_bundle, "EXTENSION_BEFORE_SHIFT_TABLE") );
		String extBeforeTypeLabel = HtmlUtil.createLabel(i18n(m_bundle, "CSR_TYPE"), EXT_BEFORE_ID );
		m_extBeforeContainerPC.addRow(extBeforeTypeLabel, createExtBeforeTypeDD());

		String extBeforeTypeActivityLabel = HtmlUtil.createLabel(i18n(m_bundle, "RM_SA_FILTER_ACTIVITY"), EXT_BEFORE_ACTIVITY_ID );
		m_extBeforeContainerPC.addRow(extBeforeTypeActivityLabel, createExtBeforeActivityDD());

		if (isAccessibilityComplianceMode()) { //508
			addLabelValueRow508(m_extBeforeContainerPC, m_localizer.i18n(m_bundle,"CSR_DURATION"), getExtBeforeDurationString());
		}
		else {
			m_extBeforeContainerPC.addRow(m_localizer.i18n(m_bundle, "CSR_DURATION"), getExtBeforeDurationString());
		}

		// A none extension always shows a gap of 0, whatever gap is stored.
		int gapBeforeMins = getExtBeforeGapDisplayValue();
		this.gapBeforeDurationPC.setMinutesIncrement(1);
		gapBeforeDurationPC.setValue(Duration.fromMinutes(gapBeforeMins));
		gapBeforeDurationPC.setInputTitle(getGapLabel());
		gapBeforeDurationPC.setEnabled(isExtBeforeEditableAndNotSetToNone());

		m_extBeforeContainerPC.addRow(getGapLabel(), this.gapBeforeDurationPC);

		// The checkbox's state comes from isExtBeforeOTChecked, which also writes the result back
		// into the request.
		StringBuilder sb1 = new StringBuilder(100);
		boolean isDisabled = !isExtBeforeOTEditable();
		boolean isChecked = isExtBeforeOTChecked();
		String label = i18n(m_bundle, "ORG_RM_FILING_RULE_OVERTIME");

		HtmlChoiceInput checkbox1 = new HtmlChoiceInput();
		sb1.append(getChkBoxInput(checkbox1, EXT_BEFORE_OVERTIME, "true", label, isChecked, isDisabled, "onFormChange(this);"));
		m_extBeforeContainerPC.addRow(label, sb1.toString());

		m_containerList.add(m_extBeforeContainerPC);

	}

	/**
	 * Mirror of initExtBeforeList for the extension after the shift.
	 */
	private void initExtAfterList() {

		String firstTitle = i18n(m_bundle, "CSR_EXTENSION_AFTER_SHIFT");

		m_extAfterContainerPC = new Collapsible2ColFormPC(m_context);
		m_extAfterContainerPC.setTitle( firstTitle );
		m_extAfterContainerPC.setName( "CSR_EXTENSION_AFTER_SHIFT" );
		m_extAfterContainerPC.setCollapsed( getExtAfterSectionCollapsed() );

		m_extAfterContainerPC.setTableSummary( i18n(m_bundle, "EXTENSION_AFTER_SHIFT_TABLE") );
		String typeLabel = HtmlUtil.createLabel(i18n(m_bundle, "CSR_TYPE"), EXT_AFTER_ID );
		m_extAfterContainerPC.addRow(typeLabel, createExtAfterTypeDD());

		String activityLabel = HtmlUtil.createLabel(i18n(m_bundle, "RM_SA_FILTER_ACTIVITY"), EXT_AFTER_ACTIVITY_ID );
		m_extAfterContainerPC.addRow(activityLabel, createExtAfterActivityDD());

		if (isAccessibilityComplianceMode()) {
			addLabelValueRow508(m_extAfterContainerPC, m_localizer.i18n(m_bundle,"CSR_DURATION"), getExtAfterDurationString());
		}
		else {
			m_extAfterContainerPC.addRow(m_localizer.i18n(m_bundle, "CSR_DURATION"), getExtAfterDurationString());
		}

		// A none extension shows a gap of 0.
		int gapAfterMins = getExtAfterGapDisplayValue();
		this.gapAfterDurationPC.setMinutesIncrement(1);
		gapAfterDurationPC.setValue(Duration.fromMinutes(gapAfterMins));
		gapAfterDurationPC.setInputTitle(getGapLabel());
		gapAfterDurationPC.setEnabled(isExtAfterEditableAndNotSetToNone());

		m_extAfterContainerPC.addRow(getGapLabel(), this.gapAfterDurationPC);
		StringBuilder sb1 = new StringBuilder(100);
		boolean isDisabled = !isExtAfterOTEditable();
		boolean isChecked = isExtAfterOTChecked();
		HtmlChoiceInput checkbox1 = new HtmlChoiceInput();
		String labelLocalized = i18n(m_bundle, "ORG_RM_FILING_RULE_OVERTIME");
		sb1.append(getChkBoxInput(checkbox1, EXT_AFTER_OVERTIME, "true", labelLocalized, isChecked, isDisabled, "onFormChange(this);"));
		m_extAfterContainerPC.addRow(labelLocalized, sb1.toString());
		m_containerList.add(m_extAfterContainerPC);

	}

	private int getExtBeforeGapDisplayValue(){
		return getExtGapDisplayValue(m_customShiftRequest.getExtBeforeID(),
				m_customShiftRequest.getExtBeforeGap());
	}
	private int getExtAfterGapDisplayValue(){
		return getExtGapDisplayValue(m_customShiftRequest.getExtAfterID(),
				m_customShiftRequest.getExtAfterGap());
	}

	/**
	 * Returns 0 for the none option and the stored gap otherwise, including when the ID is null.
	 */
	private static int getExtGapDisplayValue(ID id,int gap){
		return (NONE_ID.equals(id)) ? 0 : gap;
	}

	/**
	 * Example result: reloadWithAction('EXT_BEFORE'); var refreshPage = true;
	 */
	private String getOnChangeWRefreshAttrVal(String actionReload) {
		return reloadWithAction(actionReload) + " " + ONCHANGE_PAGE_REFRESH;
	}

	private String getGapLabel() {
		return m_localizer.i18n(m_bundle, "CSR_GAP");
	}

	/**
	 * The span id lets the client script update the duration text without a reload.
	 */
	private String getExtBeforeDurationString() {
		String hhmm = CustomShiftUtil.getExtBeforeDurationString(m_customShiftRequest, m_localizer);
		return "<span id='" + EXT_BEFORE_DURATION + "'>" + hhmm + "</span>";
	}

	private String getExtAfterDurationString() {
		String hhmm = CustomShiftUtil.getExtAfterDurationString(m_customShiftRequest, m_localizer);
		return "<span id='" + EXT_AFTER_DURATION + "'>" + hhmm + "</span>";
	}

	/**
	 * Privilege check for placing a request on the waitlist.
	 */
	protected boolean isAuthToWaitlist(){
		return m_context.getUser().isAuthorized(PrivilegeKeys.TOM_ADDREQUESTTOWAITLIST_ID);
	}

	/**
	 * Resets and fills a shared checkbox helper and returns its HTML, so one instance can be
	 * reused. Its value is submitted even when disabled, so forced overtime flags still post back.
	 * The label is hidden because the row label already shows it.
	 */
	private String getChkBoxInput( HtmlChoiceInput checkbox,
			String name, String value,
			String label, boolean isChecked, boolean isDisabled, String onClickJS ) {
		checkbox.reset();
		checkbox.setIsValueSubmittedWhenDisabled( true );
		checkbox.setIsMultiSelect( true );
		checkbox.setInputName( name );
		checkbox.setValue( value );
		checkbox.setLabel(label);
		checkbox.setIsChecked( isChecked );
		checkbox.setIsDisabled( isDisabled );
		checkbox.setOnClickJS( onClickJS );
		// This label is being specified separately.
		checkbox.setIsHiddenLabel(  true );
		return checkbox.getHtmlDisplay();
	}

	/**
	 * The entire-shift overtime checkbox; its state and lock come from isOvertimeChecked and
	 * isOvertimeEditable.
	 */
	private void createAndAddOvertimeRow() {
		String checkboxLabel = i18n(m_bundle, "ORG_RM_ENTIRE_SHIFT_OVERTIME"); // label

		StringBuilder sb = new StringBuilder(100);
		HtmlChoiceInput checkbox = new HtmlChoiceInput();
		sb.append(getChkBoxInput(checkbox, OVERTIME, "true", checkboxLabel, isOvertimeChecked() , !isOvertimeEditable(), JS_FUNC_TOGGLE_SHIFT_OT));
		m_shiftContainerPC.addRow( checkboxLabel, sb.toString() );
	}

	/**
	 * Editable only for a new shift whose shift section is editable, and only when both regular
	 * and OT shifts are allowed. If only one kind is allowed, the box is locked and
	 * isOvertimeChecked forces its value.
	 */
	protected boolean isOvertimeEditable() {
		boolean isEditable = isNewShiftRequest() && isShiftEditable();
		if (isNewShiftRequest()) {
			if (!m_allowRegularShifts || !m_allowOTShifts) {
				isEditable = false;
			}
		}
		return isEditable;
	}

	/**
	 * Returns the overtime state and writes it back into the request. For a new shift it is forced
	 * off when OT or new shifts are disallowed, and forced on when only OT is allowed. A shift
	 * change keeps the stored value. The extension editability checks call this, so they normalize
	 * the flag too.
	 */
	protected boolean isOvertimeChecked() {
		boolean isChecked = m_customShiftRequest.isOT();
		if (isNewShiftRequest()) {
			if (!m_allowOTShifts || !m_allowNewShifts) {
				isChecked = false;
			}
			else if (!m_allowRegularShifts) {
				isChecked = true;
			}
		}

		m_customShiftRequest.setIsOT(isChecked);
		return isChecked;
	}

	/**
	 * Editable only while the extension is editable and not none, the entire shift is not
	 * overtime, and both regular and OT extensions before are allowed; a setting that allows just
	 * one kind locks the box.
	 */
	private boolean isExtBeforeOTEditable() {
		boolean isEnabled = isExtBeforeEditableAndNotSetToNone() && !getOvertime();

		if (m_allowOTExtBeforeShifts && !m_allowRegularExtBeforeShifts) {
			isEnabled = false;
		}
		else if (!m_allowOTExtBeforeShifts && m_allowRegularExtBeforeShifts) {
			// only regular extensions before the shift are allowed
			isEnabled = false;
		}

		return isEnabled;
	}

	/**
	 * An extension that already exists on the assignment keeps its stored flag. Otherwise the box
	 * is checked when the extension is not none and either its own flag or the entire-shift flag
	 * is set, then forced by the settings, and the result is written back.
	 */
	private boolean isExtBeforeOTChecked() {
		if (isShiftChangeRequest() && CustomShiftUtil.saHasExtBefore(m_shiftAssignment)) {
			return m_customShiftRequest.getExtBeforeIsOT();
		}

		// Entire-shift overtime makes the extension overtime too.
		boolean isChecked = !isExtBeforeSetToNone() && (m_customShiftRequest.getExtBeforeIsOT() || getOvertime());
		if (m_allowOTExtBeforeShifts && !m_allowRegularExtBeforeShifts) {
			isChecked = true;
		}
		else if (!m_allowOTExtBeforeShifts && m_allowRegularExtBeforeShifts) {
			// only regular extensions before the shift are allowed
			isChecked = false;
		}

		m_customShiftRequest.setExtBeforeIsOT(isChecked);
		return isChecked;
	}

	/**
	 * Mirror of isExtBeforeOTChecked for the extension after the shift.
	 */
	private boolean isExtAfterOTChecked() {
		if (isShiftChangeRequest() && CustomShiftUtil.saHasExtAfter(m_shiftAssignment)) {
			return m_customShiftRequest.getExtAfterIsOT();
		}

		boolean isChecked = !isExtAfterSetToNone() && (m_customShiftRequest.getExtAfterIsOT() || getOvertime());
		if (m_allowOTExtAfterShifts && !m_allowRegularExtAfterShifts) {
			isChecked = true;
		}
		else if (!m_allowOTExtAfterShifts && m_allowRegularExtAfterShifts) {
			// only regular extensions after the shift are allowed
			isChecked = false;
		}
		m_customShiftRequest.setExtAfterIsOT(isChecked);
		return isChecked;
	}

	/**
	 * Mirror of isExtBeforeOTEditable, using the after-shift settings.
	 */
	private boolean isExtAfterOTEditable() {
		boolean isEnabled = isExtAfterEditableAndNotSetToNone() && !getOvertime();
		if (m_allowOTExtAfterShifts && !m_allowRegularExtAfterShifts) {
			isEnabled = false;
		}
		if (!m_allowOTExtAfterShifts && m_allowRegularExtAfterShifts) {
			// only regular extensions after the shift are allowed
			isEnabled = false;
		}
		return isEnabled;
	}


	/**
	 * Adds the start date row with a hint next to the picker: pick another date when nothing is
	 * editable, otherwise whether a new shift or a shift change is being requested. Accessibility
	 * compliance mode adds an accessible description that includes the date pattern, and loads the
	 * tree scripts.
	 */
	private void createAndAddDatePickerRow() {
		String label = i18n(m_bundle, "CSR_START_DATE");
		String description;
		if (this.nothingIsEditable()) {
			description = m_localizer.i18n(m_bundle, "CSR_SELECT_A_DIFFERENT_DATE");
		}
		else {
			String string = isManagerMode() ?  m_localizer.i18n(m_bundle, "CSR_REQUEST_SHIFT_CHANGE")
					: m_localizer.i18n(m_bundle, "CSR_REQUEST_SHIFT_CHANGE_FOR_AGENT");
			description = (m_shiftAssignment == null) ?	m_localizer.i18n(m_bundle, "CSR_REQUEST_NEW_SHIFT") : string;
		}

		String inputTTl = m_datePickerPC.getInputTitle();

		// The row label becomes the input title only when none has been set.
		if( StringUtil.isEmpty( inputTTl ) ) {
			// If no input title is set, use the row label
			m_datePickerPC.setInputTitle( label );
		}
		if (isAccessibilityComplianceMode()) {
			String dateFormat = m_datePickerPC.getDateFormat().toPattern();
			String baseMessage = m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "DATE_RANGE_NEW_DATE_CAUTION_MESSAGE", dateFormat);
			baseMessage += " " + description;
			m_datePickerPC.setDateRangeAriaDescription(baseMessage, DATE_PICKER_HIDDEN_SPAN_ID);
			addRequiredJavaScriptFile(JavaScriptFileID.MODULE_TREE_TABLE);
			addRequiredJavaScriptFile(JavaScriptFileID.MODULE_TREE_BASE);
		}
		m_shiftContainerPC.addRow(label, m_datePickerPC + " &nbsp; " + description);
	}

	/**
	 * The time picker is disabled when the shift is locked; accessibility compliance mode appends
	 * the refresh to its onchange script.
	 */
	private void createAndAddTimePickerRow() {
		if (!isShiftEditable()) {
			disableTimePickerPC();
		}
		String label = i18n(m_bundle, "CSR_START_TIME");
		if (isAccessibilityComplianceMode())  {
			String onChangeValue = m_timePickerPC.getOnChangeJS();
			m_timePickerPC.setOnChangeJS(onChangeValue + " " + ONCHANGE_PAGE_REFRESH);
		}
		m_shiftContainerPC.addRow(label, m_timePickerPC);
	}

	public Collection getContainers() {
		return m_containerList;
	}

	/**
	 * Alerts are added to the container list here, so they follow the sections already in it. Rows
	 * are not selectable, and the collapse state comes from the posted or computed value.
	 */
	@Override
	protected MultiColCollapsibleContainerPC createAlertsList() {
		MultiColCollapsibleContainerPC listPC=super.createAlertsList();
		listPC.getMultiColListPC().setRowSelectable( false );
		listPC.setCollapsed( this.getAlertsSectionCollapsed() );
		m_containerList.add(listPC);
		return listPC;
	}

	/**
	 * The save button state comes from RequestUtil, based on the current request.
	 */
	@Override
	protected boolean isSaveButtonEnabled() {
		return RequestUtil.isRequestFormSaveBtnEnabled(m_request);
	}

	/**
	 * No checks beyond the base class.
	 */
	@Override
	public boolean validate() {

		return super.validate();
	}

	/**
	 * The employee is stored on the request itself, so it is kept when the request object is
	 * replaced by a copy.
	 */
	public void setRequestedFor( ID empID ) {
		m_customShiftRequest.setEmployeeID( empID );
	}

	/**
	 * Agents with no employee on the request default to their own employee ID; managers may get
	 * null.
	 */
	public ID getRequestedFor() {
		ID id = m_customShiftRequest.getEmployeeID();
		if( !isManagerMode() && id == null ) {
			id = m_context.getUser().getEmployeeID();
		}
		return id;
	}

	public void setOrigRequestedFor(ID empID) {
		m_origReuestedFor = empID;
	}

	/**
	 * Falls back to the current employee when no original employee was posted.
	 */
	public ID getOrigRequestedFor() {
		return (m_origReuestedFor == null) ? getRequestedFor() : m_origReuestedFor;
	}

	/**
	 * Must be used for every swap of the request so that the base class sees the same object.
	 */
	public void setCustomShiftRequest( CustShiftReq request ) {
		m_customShiftRequest = request;
		m_request = request;
	}

	public CustShiftReq getCustShiftRequest() {
		return m_customShiftRequest;
	}

	public void setShiftID( ID id ) {
		m_customShiftRequest.setShiftID( id );
	}

	public ID getShiftID() {
		return m_customShiftRequest.getShiftID();
	}

	/**
	 * Builds an ID from the posted string.
	 */
	public void setActivityID( String type ) {
		m_customShiftRequest.setActivityID( new ID(type) );
	}

	public ID getActivityID() {
		return m_customShiftRequest.getActivityID();
	}

	public void setRequestStatus( String status ) {
		m_customShiftRequest.setRequestStatus( status );
	}

	public String getRequestStatus() {
		return m_customShiftRequest.getRequestStatus();
	}

	public void setReloadAction( String action ) {
		m_reloadAction = action;
	}

	public String getReloadAction() {
		return m_reloadAction;
	}

	/**
	 * Any overtime flag, on the shift or on either extension, makes the subtype an overtime one;
	 * for example a shift change with only the after extension flagged gives the OT shift change
	 * subtype.
	 */
	protected int determineRequestSubType(CustShiftReq request) {
		if (!request.isOT() && !request.getExtBeforeIsOT() && !request.getExtAfterIsOT()) {
			if (isShiftChangeRequest()) {
				return CustShiftReq.REQUEST_SUB_TYPE_REG_SHIFT_CHANGE.toInt();
			}
			else {
				return CustShiftReq.REQUEST_SUB_TYPE_REG_NEW_SHIFT.toInt();
			}
		}
		else {
			if (isShiftChangeRequest()) {
				return CustShiftReq.REQUEST_SUB_TYPE_OT_SHIFT_CHANGE.toInt();
			}
			else {
				return CustShiftReq.REQUEST_SUB_TYPE_OT_NEW_SHIFT.toInt();
			}
		}
	}

	// an overtime shift makes both extensions overtime as well
	public void setOvertime( boolean isOT ) {
		// Clearing the shift overtime flag leaves the extension flags unchanged.
		m_customShiftRequest.setIsOT( isOT );
		if (isOT) {
			this.setExtBeforeOvertime(true);
			this.setExtAfterOvertime(true);
		}
	}

	public boolean getOvertime() {
		return m_customShiftRequest.isOT();
	}

	public void setExtBeforeOvertime( boolean isOT ) {
		m_customShiftRequest.setExtBeforeIsOT( isOT );
	}

	public boolean getExtBeforeOvertime() {
		return m_customShiftRequest.getExtBeforeIsOT();
	}

	public void setExtAfterOvertime( boolean isOT ) {
		m_customShiftRequest.setExtAfterIsOT( isOT );
	}

	public boolean getExtAfterOvertime() {
		return m_customShiftRequest.getExtAfterIsOT();
	}

	public void setExtBeforeGap( int gap ) {
		m_customShiftRequest.setExtBeforeGap( gap );
	}

	public int getExtBeforeGap() {
		return m_customShiftRequest.getExtBeforeGap();
	}

	public void setExtAfterGap( int gap ) {
		m_customShiftRequest.setExtAfterGap( gap );
	}

	public int getExtAfterGap() {
		return m_customShiftRequest.getExtAfterGap();
	}

	public void setExtBeforeID( ID id ) {
		m_customShiftRequest.setExtBeforeID( id );
	}

	public ID getExtBeforeID() {
		return m_customShiftRequest.getExtBeforeID();
	}

	public void setExtAfterID( ID id ) {
		m_customShiftRequest.setExtAfterID( id );
	}

	public ID getExtAfterID() {
		return m_customShiftRequest.getExtAfterID();
	}

	public void setExtBeforeActivityID( ID id ) {
		m_customShiftRequest.setExtBeforeActivityID( id );
	}

	public ID getExtBeforeActivityID() {
		return m_customShiftRequest.getExtBeforeActivityID();
	}

	public void setExtAfterActivityID( ID id ) {
		m_customShiftRequest.setExtAfterActivityID( id );
	}

	public ID getExtAfterActivityID() {
		return m_customShiftRequest.getExtAfterActivityID();
	}

	public void setRibbonStartDate( String date ) {
		// The posted value is epoch milliseconds; a non-numeric string makes Long.parseLong throw
		// NumberFormatException.
		m_ribbonStartDate = new Date( Long.parseLong( date ));
	}

	public Date getRibbonStartDate() {
		return m_ribbonStartDate;
	}

	public void setRibbonEndDate( String date ) {
		m_ribbonEndDate = new Date( Long.parseLong( date ));
	}

	public Date getRibbonEndDate() {
		return m_ribbonEndDate;
	}

	/**
	 * Escalated requests cannot be reassigned to another employee; createEmpNameDD shows them as
	 * text.
	 */
	private boolean isEscalatedRequest() {
		return "escalated".equals( getRequestStatus() );
	}

	public void setShiftSectionCollapsed( String collapsed ) {
		m_shiftSectionCollapsed = collapsed;
	}

	public void setExtBeforeSectionCollapsed( String collapsed ) {
		m_extBeforeSectionCollapsed = collapsed;
	}

	public void setExtAfterSectionCollapsed( String collapsed ) {
		m_extAfterSectionCollapsed = collapsed;
	}

	public void setAlertsSectionCollapsed( String collapsed ) {
		m_alertsSectionCollapsed = collapsed;
	}

	/**
	 * Any non-null value other than "false" means collapsed, so "true" and any other text both
	 * collapse; null means expanded.
	 */
	public boolean getShiftSectionCollapsed() {
		if (m_shiftSectionCollapsed != null) {
			if(!m_shiftSectionCollapsed.equals("false")) {
				return true;
			}
		}

		return false;
	}

	public boolean getExtBeforeSectionCollapsed() {
		if (m_extBeforeSectionCollapsed != null) {
			if(!m_extBeforeSectionCollapsed.equals("false")) {
				return true;
			}
		}
		return false;
	}

	public boolean getExtAfterSectionCollapsed() {
		if (m_extAfterSectionCollapsed != null) {
			if(!m_extAfterSectionCollapsed.equals("false")) {
				return true;
			}
		}

		return false;
	}

	public boolean getAlertsSectionCollapsed() {
		if (m_alertsSectionCollapsed != null) {
			if(!m_alertsSectionCollapsed.equals("false")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Chooses which sections start open. With ribbon defaults, the shift section is open unless a
	 * shift change can take extensions; then the extension sides that the ribbon crosses are
	 * opened. Otherwise, on first load or after an employee or date change, the sections follow
	 * the saved request or the editable parts; after a save only the alerts state changes, and
	 * other reloads keep the posted states.
	 */
	public void determineCollapsedSections(CustShiftReq existingRequest) {
		if (isRibbonDefaultMode()) {
			setCollapsedSections(false, true, true, true);
			
			//if there is nothing editable, we just keep the default above.
			//otherwise, let's go on to figure out what is editable and collapse the rest (if editable)
			if (isShiftChangeRequest()) {

				if (isExtBeforeOptimizable() && isExtAfterOptimizable()) {
					// Example: assignment 09:00 to 17:00 and ribbon 08:00 to 18:00 open both
					// extensions; a ribbon of 08:00 to 09:00 opens only the before section.
					if (m_ribbonStartDate.before(m_shiftAssignment.getStartTime()) && m_ribbonEndDate.after(m_shiftAssignment.getEndTime())) {
						setCollapsedSections(true, false, false, true);
					}
					else if (m_ribbonStartDate.before(m_shiftAssignment.getStartTime())) {
						setCollapsedSections(true, false, true, true);
					}
					else if (m_ribbonEndDate.after(m_shiftAssignment.getEndTime()))  {
						setCollapsedSections(true, true, false, true);
					}
				}
				else if (isExtBeforeOptimizable() || isExtAfterOptimizable()) {
					setCollapsedSections(  true, !isExtBeforeOptimizable(), !isExtAfterOptimizable(), true);
				}
			}
		}
		else {
			if (m_reloadAction.equals(RELOAD_ACTION_EMPLOYEE) || m_reloadAction.equals(RELOAD_ACTION_DATE) || m_reloadAction.equals(RELOAD_ACTION_NONE)) {
				if (isRequestDefaultMode()) {
					// existingRequest is non-null here, because isRequestDefaultMode needs
					// m_selectedDateIsForSavedRequest, which is true only with an existing
					// request. Sections with values open, and alerts open when validation alerts
					// exist.
					setCollapsedSections(existingRequest.getShiftID()==null, existingRequest.getExtBeforeID()==null, existingRequest.getExtAfterID()==null, !hasValidationAlert());
				}
				else {
					if (isNewShiftRequest()) {
						setCollapsedSections(false, true, true, true);	
					} 
					else {
						// A shift change with the shift locked but something else editable opens
						// the editable extension sections.
						if (!isShiftEditable() && !nothingIsEditable()) {
							setCollapsedSections(false, !isExtBeforeEditable(), !isExtAfterEditable(), true);
						} else {
							setCollapsedSections(false, true, true, true);
						}
					}
				}
				// An employee or date change always leaves the shift section open, whatever was
				// chosen above.
				if (m_reloadAction.equals(RELOAD_ACTION_EMPLOYEE) || m_reloadAction.equals(RELOAD_ACTION_DATE)) {
					m_shiftSectionCollapsed = "false";
				}
			}

			else if (m_reloadAction.equals(RELOAD_ACTION_SAVE)) {
				m_alertsSectionCollapsed = hasValidationAlert() ? "false" : "true";
			}

		}
	}

	/**
	 * Depends on m_valResults, which initializeModel fills only for authorized existing requests.
	 */
	public boolean hasValidationAlert(){
		return !( m_valResults.isEmpty() );
	}

	public void setCollapsedSections(boolean shiftCollapsed, boolean extBeforeCollapsed, boolean extAfterCollapsed, boolean alertsCollapsed) {
		m_shiftSectionCollapsed = (shiftCollapsed) ? "true" : "false";
		m_extBeforeSectionCollapsed = (extBeforeCollapsed) ? "true" : "false";
		m_extAfterSectionCollapsed = (extAfterCollapsed) ? "true" : "false";
		m_alertsSectionCollapsed = (alertsCollapsed) ? "true" : "false";
	}

	/**
	 * An approved request marks the opener page for refresh when the popup closes.
	 */
	@Override
	public String getJavaScriptInitCode(){
		if ( m_customShiftRequest.getRequestStatus().equals("approved") ){
			// setting flag so that the openers page would get refreshed(if approved)
			// when this dialog is closed.
			this.setIsRefreshOpenerOnClose( true );
		}
		return ( super.getJavaScriptInitCode() );
	}

	/**
	 * Writes the hidden fields that carry state across reloads: the agent's own employee ID,
	 * status, reload action, ribbon bounds and original employee (ribbon mode only), and the four
	 * collapse states.
	 */
	@Override
	public String getRequiredHTML() {
		StringBuilder sb = new StringBuilder( 100 );
		sb.append(super.getRequiredHTML());

		if( !isManagerMode() ) {
			ID empID = m_context.getUser().getEmployeeID();
			String requestFor = HtmlUtil.makeHiddenInput( REQUESTED_FOR_FN, empID.toString() );
			sb.append( requestFor );
		}

		String requestStatus = HtmlUtil.makeHiddenInput( REQUEST_STATUS_FN, m_customShiftRequest.getRequestStatus() );
		sb.append( requestStatus );

		String reloadAction = HtmlUtil.makeHiddenInput( RELOAD_ACTION_FN, m_reloadAction );
		sb.append( reloadAction );

		if (isRibbonMode()) {
			sb.append( HtmlUtil.makeHiddenInput("ribbonStartDate", Long.toString(m_ribbonStartDate.getTime())) );
			sb.append( HtmlUtil.makeHiddenInput("ribbonEndDate", Long.toString(m_ribbonEndDate.getTime())) );
			sb.append( HtmlUtil.makeHiddenInput("origRequestedFor", this.getOrigRequestedFor()) );
		}

		sb.append( HtmlUtil.makeHiddenInput("shiftSectionCollapsed", m_shiftSectionCollapsed) );
		sb.append( HtmlUtil.makeHiddenInput("extBeforeSectionCollapsed", m_extBeforeSectionCollapsed) );
		sb.append( HtmlUtil.makeHiddenInput("extAfterSectionCollapsed", m_extAfterSectionCollapsed) );
		sb.append( HtmlUtil.makeHiddenInput("alertsSectionCollapsed", m_alertsSectionCollapsed) );

		return sb.toString();
	}

	/**
	 * Flags the saved-request message for initContent. In ribbon mode the opener is not refreshed
	 * on close.
	 */
	@Override
	public void setSavedRequestID(ID requsetID) {
		m_isRequestSaved = true;
		super.setSavedRequestID(requsetID);
		if (isRibbonMode()) {
			setIsRefreshOpenerOnClose( false );
		}
	}

	/**
	 * A ribbon start date, posted or set, is what puts the page in ribbon mode.
	 */
	public boolean isRibbonMode() {
		return m_ribbonStartDate != null;
	}

	/**
	 * Ribbon data is passed to the data load only when the ribbon lies on the selected day and
	 * belongs to the selected employee.
	 */
	public boolean isRibbonApplicable() {
		return isRibbonMode() && m_selectedDayIncludesRibbonSelection && m_selectedAgentIsForRibbonSelection;
	}

	/**
	 * Ribbon defaults apply only after an employee, date or ribbon reload, and only while the
	 * ribbon is on this day and for this employee.
	 */
	public boolean isRibbonDefaultMode() {
		return m_selectedDayIncludesRibbonSelection && m_selectedAgentIsForRibbonSelection && (m_reloadAction.equals(RELOAD_ACTION_EMPLOYEE) || m_reloadAction.equals(RELOAD_ACTION_DATE) || m_reloadAction.equals(RELOAD_ACTION_RIBBON));
	}

	/**
	 * A saved request is shown as saved only on the first load or after a date reload that lands
	 * on its own day.
	 */
	public boolean isRequestDefaultMode() {
		return !isNew() && m_selectedDateIsForSavedRequest && (m_reloadAction.equals(RELOAD_ACTION_DATE) || m_reloadAction.equals(RELOAD_ACTION_NONE));
	}

	/**
	 * Returns the entry whose ID matches, or the first entry when none matches; null only when the
	 * list is empty.
	 */
	private EmployeeName findEmpNameByID( ID empID ) {
		EmployeeName eName = null;
		for( Iterator it = m_empNames.iterator(); it.hasNext(); ) {
			EmployeeName tmpEName = ( EmployeeName )it.next();
			if( eName == null ) {
				eName = tmpEName;
			}
			if( tmpEName.getID().equals( empID ) ) {
				eName = tmpEName;
				break;
			}
		}
		return eName;
	}

	/**
	 * For example RELOAD_ACTION_SHIFT gives reloadWithAction('SHIFT');
	 */
	private String reloadWithAction( String reloadAction ) {
		return ( JS_FUNC_RELOAD_WITH_ACTION + "('" + reloadAction + "');" );
	}

	/**
	 * Prepares the clone for storage. Sentinels become null before the delta step so that its null
	 * checks and comparisons see them as empty. The spID covering the new start time replaces the
	 * default one when found, the request expires at its start, and the assignment's hash code and
	 * ID are recorded for later matching.
	 */
	protected void prepareRequestForSaving(CustShiftReq request) {
		request.setSPID(spID);
		request.setSubmittedOn(new Date());
		if (request.getShiftID() != null && (request.getShiftID().equals(NONE_ID) || request.getShiftID().equals(CUSTOM_ID))) {
			request.setShiftID(null);
		}
		if (request.getExtBeforeID() != null && request.getExtBeforeID().equals(NONE_ID)) {
			request.setExtBeforeID(null);
		}
		if (request.getExtBeforeActivityID() != null && request.getExtBeforeActivityID().equals(NONE_ID)) {
			request.setExtBeforeActivityID(null);
		}
		if (request.getExtAfterActivityID() != null && request.getExtAfterActivityID().equals(NONE_ID)) {
			request.setExtAfterActivityID(null);
		}
		if (request.getExtAfterID() != null && request.getExtAfterID().equals(NONE_ID)) {
			request.setExtAfterID(null);
		}

		keepOnlyRequestDeltas(request);

		// Uses the start time computed by keepOnlyRequestDeltas, so this call must come after it.
		ID id = findSPIdPostAdjustingRequestDates(request.getStartTime(), request.getEndTime());
		if( null != id ) {
			request.setSPID( id );
		}

		request.setExpirationDate( request.getStartTime() );

		// Set underlying shift assignment's hash code for later matching. 
		request.setHashCodeForUndrlyngShift( m_shiftAssignment == null ? null : Integer.toString(m_shiftAssignment.hashCode()) );
		// New shift requests get null for both the hash code and the assignment ID.
		request.setShiftAssignmentID( m_shiftAssignment == null ? null : m_shiftAssignment.getID() );
	}

	/**
	 * For a shift change, every value equal to the assignment's value is cleared, and the shift
	 * and activity are dropped when the start, end and shift type are all unchanged. A cleared
	 * extension ID clears that whole extension. The request's overall start and end span only the
	 * parts that remain: example, unchanged shift 09:00 to 17:00 plus a new before extension of 45
	 * minutes with a 15-minute gap gives 08:00 to 09:00. When nothing remains, both are null.
	 */
	protected void keepOnlyRequestDeltas(CustShiftReq request) {
		boolean changedSomethingForShift = true;

		if (isShiftChangeRequest()) {							
			// areValuesEqual treats null, NONE_ID and CUSTOM_ID as equal, so a custom assignment
			// with no shift type compares equal to the custom option.
			boolean changedShift = !areValuesEqual(request.getShiftID(), m_shiftAssignment.getShiftID());
			boolean changedShiftStart = !areValuesEqual(request.getShiftStartTime(), m_saMainShiftStartTime);
			boolean changedShiftEnd = !areValuesEqual(request.getShiftEndTime(), m_saMainShiftEndTime);

			changedSomethingForShift = changedShift || changedShiftStart || changedShiftEnd;

			if (!changedSomethingForShift) {
				request.setShiftID(null);
				request.setActivityID(null);
			}

			if (areValuesEqual(request.getExtBeforeID(), m_shiftAssignment.getOTExtensionBeforeID())) {
				request.setExtBeforeID(null);
			}
			if (areValuesEqual(request.getExtBeforeActivityID(), m_shiftAssignment.getOTExtensionBeforeActivityID())) {
				request.setExtBeforeActivityID(null);
			}
			if (areValuesEqual(request.getExtAfterID(), m_shiftAssignment.getOTExtensionAfterID())) {
				request.setExtAfterID(null);
			}
			if (areValuesEqual(request.getExtAfterActivityID(), m_shiftAssignment.getOTExtensionAfterActivityID())) {
				request.setExtAfterActivityID(null);
			}

			if (areValuesEqual(request.getExtBeforeDuration(), new ID(m_shiftAssignment.getExtensionBefore() - m_saGapBeforeDuration))) {
				request.setExtBeforeDuration(0);
			}
			if (areValuesEqual(request.getExtAfterDuration(), new ID(m_shiftAssignment.getExtensionAfter() - m_saGapAfterDuration))) {
				request.setExtAfterDuration(0);
			}
		}
		// An extension without a type keeps no overtime flag, gap, duration or activity.
		if (request.getExtBeforeID() == null) {
			request.setExtBeforeIsOT(false);
			request.setExtBeforeGap(0);
			request.setExtBeforeDuration(0);
			request.setExtBeforeActivityID(null);
		}

		if (request.getExtAfterID() == null) {
			request.setExtAfterIsOT(false);
			request.setExtAfterGap(0);
			request.setExtAfterDuration(0);
			request.setExtAfterActivityID(null);
		}

		request.setExtBeforeIsOT(request.getExtBeforeIsOT());
		request.setExtAfterIsOT(request.getExtAfterIsOT());

		request.setSubType( determineRequestSubType(request) );

		// compute the request's overall start and end from the changed parts
		Calendar cal = Calendar.getInstance( m_view_tz );
		Date beforeStartTime = null;
		Date shiftStartTime = null;
		Date afterStartTime = null;
		Date beforeEndTime = null;
		Date shiftEndTime = null;
		Date afterEndTime = null;

		// Before extension: it starts at the shift start minus its duration and gap and ends at
		// the shift start; without a resolved type it has zero length.
		if (request.getExtBeforeID() != null) {
			cal.setTime(m_customShiftRequest.getShiftStartTime());
			if (m_extBeforeType != null) {
				cal.add(Calendar.MINUTE, -(m_extBeforeType.getDuration()	+ this.getExtBeforeGap()));
			}
			beforeStartTime = cal.getTime();
			beforeEndTime = m_customShiftRequest.getShiftStartTime();
		}

		// The shift's own times count only when the shift changed.
		if (changedSomethingForShift) {
			shiftStartTime = m_customShiftRequest.getShiftStartTime();
			shiftEndTime = m_customShiftRequest.getShiftEndTime();
		}

		// After extension: it starts at the shift end and ends after its duration plus gap, for
		// example 17:00 plus 60 and 15 gives 18:15.
		if (request.getExtAfterID() != null) {
			afterStartTime = m_customShiftRequest.getShiftEndTime();
			cal.setTime(m_customShiftRequest.getShiftEndTime());
			if (m_extAfterType != null) {
				cal.add(Calendar.MINUTE, m_extAfterType.getDuration() + this.getExtAfterGap());
			}
			afterEndTime = cal.getTime();
		}

		// Null parts are skipped by the min and max helpers; with all parts null the result is
		// null, which validateRequestIsDifferentThanShiftAssignment reports as no change.
		request.setStartTime(minOfThreeDates(beforeStartTime, shiftStartTime, afterStartTime));
		request.setEndTime(maxOfThreeDates(beforeEndTime, shiftEndTime, afterEndTime));
	}

	/**
	 * Returns the key of the first map entry, in iteration order, whose time range includes the
	 * start time. Returns null for a null or empty map, a null start, or no match.
	 */
	protected ID findSPIdPostAdjustingRequestDates( Date startTime, Date endTime ){

		TimeRange spTimeRange = null;
		Map.Entry<ID,Pair<Date,Date>> mapEntry = null;
		List<ID> retColl = null;

		if( (null != spIDMap) && !spIDMap.isEmpty() && (null != startTime) ){
			for(  Iterator<Map.Entry<ID,Pair<Date,Date>>> it = spIDMap.entrySet().iterator(); it.hasNext(); ) {
				mapEntry = it.next();

				spTimeRange = new TimeRange( mapEntry.getValue().getFirst(), mapEntry.getValue().getSecond() );

				if( spTimeRange.includes( startTime ) ) {
					if( retColl == null ) {
						retColl = new ArrayList<ID>();
					}
					retColl.add( mapEntry.getKey() );
				}
			}
		}
		return ( ((retColl == null) || retColl.isEmpty()) ? null : retColl.get( 0 ) );
	}
	
	/**
	 * Earliest of three dates, ignoring nulls; null only when all three are null.
	 */
	protected Date minOfThreeDates(Date d1, Date d2, Date d3) {
		return minOfTwoDates(minOfTwoDates(d1,d2), d3);
	}
	
	/**
	 * Equal dates return d2, which has the same value.
	 */
	protected Date minOfTwoDates(Date d1, Date d2) {
		if (d1 == null && d2  == null) {
			return null;
		}
		else if (d1 == null) {
			return d2;
		}
		else if (d2 == null) {
			return d1;
		}
		else {
			if (d1.before(d2)) {
				return d1;
			}
			else {
				return d2;
			}
		}
	}

	/**
	 * Latest of three dates, ignoring nulls; null only when all three are null.
	 */
	protected Date maxOfThreeDates(Date d1, Date d2, Date d3) {
		return maxOfTwoDates(maxOfTwoDates(d1,d2), d3);
	}
	
	protected Date maxOfTwoDates(Date d1, Date d2) {
		if (d1 == null && d2  == null) {
			return null;
		}
		else if (d1 == null) {
			return d2;
		}
		else if (d2 == null) {
			return d1;
		}
		else {
			if (d1.after(d2)) {
				return d1;
			}
			else {
				return d2;
			}
		}
	}

	/**
	 * Treats both sentinel IDs as absent values.
	 */
	protected boolean isNull(Object o1) {
		return o1 == null || o1.equals(NONE_ID) || o1.equals(CUSTOM_ID);
	}
	
	/**
	 * Two absent values are equal, one absent value is never equal to a present one, and otherwise
	 * equals decides.
	 */
	protected boolean areValuesEqual(Object o1, Object o2) {
		if (isNull(o1) && isNull(o2)) {
			return true;
		}
		else if (isNull(o1) || isNull(o2)) {
			return false;
		}
		else {
			return o1.equals(o2);
		}
		
	}
	
	/**
	 * Works on a clone, so the request shown in the form keeps its sentinels and full values if
	 * validation fails. Checks run in order and stop at the first failure: something changed,
	 * start in the future, then the start-time rule, which is skipped under an advanced license.
	 * Returns null on failure, with page messages added.
	 */
	public CustShiftReq getCustShiftRequestForSaving() throws Exception {
		CustShiftReq requestForSaving = ((CustShiftReq)m_customShiftRequest.clone());
		prepareRequestForSaving(requestForSaving);

		return (validateRequestIsDifferentThanShiftAssignment(requestForSaving)	&&
				validateRequestIsInTheFuture(requestForSaving) &&
				(LicenseUtil.isAdvancedRMLicense() || validateRequestShiftStartTimeNotAfterExistingShiftStartTime(requestForSaving))) ? requestForSaving : null;
	}

	/**
	 * A null start or end means no part of the request differs from the assignment. A saved
	 * request also gets a hint that it can be withdrawn.
	 */
	protected boolean validateRequestIsDifferentThanShiftAssignment(CustShiftReq requestForSaving) {
		if( (null == requestForSaving.getStartTime()) || (null == requestForSaving.getEndTime()) ) {
			if( isManagerMode() ) {
				this.addPageMessage(3, "CSR_ERROR_NO_CHANGE", "com.obritix.web.rm.l10n.RmWebBundle");
			}
			else {
				this.addPageMessage(3, "CSR_ERROR_NO_CHANGE_FOR_AGENT", "com.obritix.web.rm.l10n.RmWebBundle");
			}

			if (!isNew()) {
				this.addPageMessage(0, "CSR_ERROR_YOU_CAN_WITHDRAW_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle");
			}

			return false;
		}
		return true;
	}

	/**
	 * The start must be strictly after the current time; a start equal to now counts as expired.
	 */
	protected boolean validateRequestIsInTheFuture(CustShiftReq requestForSaving) {
		if( requestForSaving.getStartTime().after(new Date()) ) {
			return true;
		}
		else {
			this.addPageMessage(3, "CSR_ERROR_EXPIRED",	"com.obritix.web.rm.l10n.RmWebBundle");
			return false;		
		}
	}

	/**
	 * Once the assignment has started, the requested shift start must equal the assignment's
	 * start.
	 */
	protected boolean validateRequestShiftStartTimeNotAfterExistingShiftStartTime(	CustShiftReq requestForSaving ) {
		boolean rtnVal = true;
		Date curTime = new Date();
		if (this.isShiftChangeRequest() && m_shiftAssignment.getStartTime().before(curTime)) {
			if (!requestForSaving.getShiftStartTime().equals(m_shiftAssignment.getStartTime())) {
				//error, start dates don't match
				this.addPageMessage(3, "CSR_INVALID_CHANGED_SHIFT_START", "com.obritix.web.rm.l10n.RmWebBundle");
				rtnVal = false;
			}
		}
		return rtnVal;
	}

	/**
	 * The shift section is editable when the data, settings and ribbon allow, the request is new
	 * or the assignment has no extension on either side, and at least one entire-shift kind and
	 * one request kind are allowed.
	 */
	protected boolean isShiftEditable() {
		return  (!nothingIsEditableWithoutAskingComponents() && (isNewShiftRequest() || !(CustomShiftUtil.saHasExtBefore(m_shiftAssignment) || CustomShiftUtil.saHasExtAfter(m_shiftAssignment))) && (m_allowNewShifts || m_allowShiftChanges) && (m_allowRegularShifts || m_allowOTShifts));
	}

	/**
	 * Ribbon optimization of the shift needs a ribbon selection and an editable shift.
	 */
	protected boolean isShiftOptimizable() {
		return m_ribbonStartDate != null && isShiftEditable();
	}

	/**
	 * The main activity can be chosen only for new shifts.
	 */
	protected boolean isActivityEditable() {
		return (!nothingIsEditableWithoutAskingComponents() && isNewShiftRequest());
	}

	/**
	 * Same as isExtBeforeEnablable, plus the entire shift must not be overtime. isOvertimeChecked
	 * runs as part of this check and normalizes the request's flag.
	 */
	protected boolean isExtBeforeEditable() {
		return (!nothingIsEditableWithoutAskingComponents() && (isNewShiftRequest() || !CustomShiftUtil.saHasExtBefore(m_shiftAssignment)) && (m_allowRegularExtBeforeShifts || m_allowOTExtBeforeShifts) && (isNewShiftRequest() ? (m_allowNewShifts && (m_allowRegularShifts || m_allowOTShifts)) : m_allowShiftChanges) && !isOvertimeChecked());
	}

	/**
	 * Editability without the overtime condition; it is sent to the client script so that it knows
	 * whether an extension could be enabled.
	 */
	protected boolean isExtBeforeEnablable() {
		return (!nothingIsEditableWithoutAskingComponents() && (isNewShiftRequest() || !CustomShiftUtil.saHasExtBefore(m_shiftAssignment)) && (m_allowRegularExtBeforeShifts || m_allowOTExtBeforeShifts) && (isNewShiftRequest() ? (m_allowNewShifts && (m_allowRegularShifts || m_allowOTShifts)) : m_allowShiftChanges));
	}

	/**
	 * An extension before can be suggested only in ribbon mode when it is editable and the
	 * assignment has none yet.
	 */
	protected boolean isExtBeforeOptimizable() {
		return m_ribbonStartDate != null && isExtBeforeEditable() && !CustomShiftUtil.saHasExtBefore(m_shiftAssignment);
	}

	/**
	 * Mirror of isExtBeforeEditable for the extension after the shift.
	 */
	protected boolean isExtAfterEditable() {
		return (!nothingIsEditableWithoutAskingComponents() && (isNewShiftRequest() || !CustomShiftUtil.saHasExtAfter(m_shiftAssignment)) && (m_allowRegularExtAfterShifts || m_allowOTExtAfterShifts) && (isNewShiftRequest() ? (m_allowNewShifts && (m_allowRegularShifts || m_allowOTShifts)) : m_allowShiftChanges) && !isOvertimeChecked());
	}

	protected boolean isExtAfterEnablable() {
		return (!nothingIsEditableWithoutAskingComponents() && (isNewShiftRequest() || !CustomShiftUtil.saHasExtAfter(m_shiftAssignment)) && (m_allowRegularExtAfterShifts || m_allowOTExtAfterShifts) && (isNewShiftRequest() ? (m_allowNewShifts && (m_allowRegularShifts || m_allowOTShifts)) : m_allowShiftChanges));
	}

	/**
	 * Mirror of isExtBeforeOptimizable for the extension after the shift.
	 */
	protected boolean isExtAfterOptimizable() {
		return m_ribbonStartDate != null && isExtAfterEditable() && !CustomShiftUtil.saHasExtAfter(m_shiftAssignment);
	}

	/**
	 * True when any of the four blocking reasons holds. The per-section checks use the variant
	 * below, which leaves out the component check because that check calls them back.
	 */
	protected boolean nothingIsEditable() {
		return nothingIsEditableDueToNoData() || nothingIsEditableDueToOrgSettings() || nothingIsEditableAccordingToComponents() || nothingIsEditableDueToNoDeficientActivities();
	}

	protected boolean nothingIsEditableWithoutAskingComponents() {
		return nothingIsEditableDueToNoData() || nothingIsEditableDueToOrgSettings() || nothingIsEditableDueToNoDeficientActivities();
	}

	protected boolean nothingIsEditableAccordingToComponents() {
		return ((!isShiftEditable()) && (!isExtBeforeEditable()) && (!isExtAfterEditable()));
	}

	/**
	 * No spID or no shift types means nothing can be requested.
	 */
	protected boolean nothingIsEditableDueToNoData() {
		return (spID == null || m_shifts == null || m_shifts.isEmpty());
	}

	/**
	 * With the ribbon in play, having neither deficient activity blocks all editing.
	 */
	protected boolean nothingIsEditableDueToNoDeficientActivities() {
		return (isRibbonApplicable() && ((null == m_mostDeficientActivity1) && (null == m_mostDeficientActivity2)));
	}

	/**
	 * Example: a shift change whose assignment already has only an after extension, while no
	 * before extensions are allowed, is fully blocked. The shift is locked because an extension
	 * exists, and the after side is locked because it exists.
	 */
	protected boolean nothingIsEditableDueToOrgSettings() {
		return ((isNewShiftRequest() && !m_allowNewShifts) || (isShiftChangeRequest() && !m_allowShiftChanges) || (isNewShiftRequest() && !m_allowRegularShifts && !m_allowOTShifts) || (isShiftChangeRequest() && !CustomShiftUtil.saHasExtBefore(m_shiftAssignment) && CustomShiftUtil.saHasExtAfter(m_shiftAssignment) && doesNotAllowExtensionsBefore()) || (isShiftChangeRequest() && CustomShiftUtil.saHasExtBefore(m_shiftAssignment) && !CustomShiftUtil.saHasExtAfter(m_shiftAssignment) && doesNotAllowExtensionsAfter()));
	}

	private boolean doesNotAllowAnyExtensions() {
		return (!m_allowRegularExtBeforeShifts && !m_allowRegularExtAfterShifts && !m_allowOTExtBeforeShifts && !m_allowOTExtAfterShifts);
	}

	/**
	 * True when neither regular nor OT extensions before the shift are allowed.
	 */
	private boolean doesNotAllowExtensionsBefore() {
		return (!m_allowRegularExtBeforeShifts && !m_allowOTExtBeforeShifts);
	}
	
	private boolean doesNotAllowExtensionsAfter() {
		return (!m_allowRegularExtAfterShifts && !m_allowOTExtAfterShifts);
	}
	
	/**
	 * Managers need the privilege to modify requests for employees; agents need the one for their
	 * personal requests. The result is logged at debug level.
	 */
	public static boolean getCanCreateCustomShiftRequest(RequestContext context, boolean isManagerPage) {
		boolean returnValue = false ;
		if(isManagerPage) {
			returnValue = context.getUser().isAuthorized("CS.MODIFYREQUESTSFOREMPLOYEE");
		}
		else{
			returnValue = context.getUser().isAuthorized("CS.MODIFYPERSONALREQUESTS");
		}
		log.debug(" getCanCreateCustomShiftRequest boolFlag="+returnValue);
		return returnValue;
	}

	private void addLabelValueRow508(Collapsible2ColFormPC container, String label, String value) {
		// Element IDs come from the text's hash codes, and the value span is made tabbable with
		// both IDs so that screen readers read the label with the value.
		final String labelID = "label"+ label.hashCode() + "_ID";
		final String valueID = "value"+ value.hashCode() + "_ID";

		label = HtmlUtil.makeSpanWithId(label,labelID);
		value = HtmlUtil.getTabbableLabel(HtmlUtil.makeSpanWithId(value,valueID),Arrays.asList(new String[] {labelID,valueID}));

		container.addRow(label, value);
	}
	

	/**
	 * Sets the shiftAssignment for this request. This method is strictly used for mock tests.
	 */
	void setShiftAssignmentForTest(ShiftAssignment sa) {
		// Sets only the assignment field; the main shift times and gaps derived from the loaded
		// data are left as they are.
		m_shiftAssignment = sa;
	}
}
