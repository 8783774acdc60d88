package com.obritix.web.rm.requests.custshift;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.util.PersonNameUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.rm.base.RmBaseException;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReqGap;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.obritix.web.rm.requests.RequestFormPopupPM;
import com.obritix.web.rm.requests.RequestUtil;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.keys.ImageFileID;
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

public class CustomShiftRequestFormPopupPM extends RequestFormPopupPM implements ContainersInRowsPM {

	private static final int TIME_INTERVAL = 15;
	private static final String DATE_PICKER_HIDDEN_SPAN_ID = "startdatepickerid";
	private static final String ONCHANGE_PAGE_REFRESH = "var refreshPage = true;";

	private static final String REQUESTED_FOR_FN = "requestedFor"; // form
	// input
	// name
	// constants
	private static final String REQUEST_STATUS_FN = "requestStatus";
	private static final String RELOAD_ACTION_FN = "reloadAction";
	private static final String REQUEST_SUB_TYPE = "requestSubType";
	private static final String SHIFT_START_DATE = "shiftStartDate";
	private static final String SHIFT_START_TIME = "shiftStartTime";
	private static final String SHIFTID = "shiftID";
	private static final String ACTIVITYID = "activityID";
	private static final String OVERTIME = "overtime";
	private static final String EXT_BEFORE_ID = "extBeforeID";
	private static final String EXT_BEFORE_ACTIVITY_ID = "extBeforeActivityID";
	private static final String EXT_BEFORE_DURATION = "extBeforeDuration";
	private static final String EXT_BEFORE_GAP = "extBeforeGap";
	private static final String EXT_BEFORE_OVERTIME = "extBeforeOvertime";
	private static final String EXT_AFTER_ID = "extAfterID";
	private static final String EXT_AFTER_ACTIVITY_ID = "extAfterActivityID";
	private static final String EXT_AFTER_DURATION = "extAfterDuration";
	private static final String EXT_AFTER_GAP = "extAfterGap";
	private static final String EXT_AFTER_OVERTIME = "extAfterOvertime";
	private static final String DURING_GAP_GAP_ID = "duringGapGapID";
	private static final String DURING_GAP_TYPE_ID = "duringGapTypeID";
	private static final String DURING_GAP_ACTIVITY_ID = "duringGapActivityID";
	private static final String DURING_GAP_DURATION = "duringGapDuration";
	private static final String DURING_GAP_GAP = "duringGapGap";
	private static final int MAX_GAP_IN_MINUTES = 720;	// 720 = 12 hours

	// the constants denote why the form should be reloaded
	public static final String RELOAD_ACTION_DATE = "DATE"; // if the date has
	// changed
	public static final String RELOAD_ACTION_TIME = "TIME"; // if time is
	// changed
	public static final String RELOAD_ACTION_EMPLOYEE = "EMPLOYEE"; // if
	// employee
	// is
	// changed
	public static final String RELOAD_ACTION_SHIFT = "SHIFT"; // if shift type
	// is changed
	public static final String RELOAD_ACTION_EXT_BEFORE = "EXT_BEFORE"; // if
	// extension
	// before
	// type
	// is
	// changed
	public static final String RELOAD_ACTION_EXT_AFTER = "EXT_AFTER"; // if
	// extension
	// after
	// type
	// is
	// changed
	public static final String RELOAD_ACTION_DURING_GAP = "DURING_GAP"; // if
	// the
	// during
	// gap
	// gap
	// is
	// changed
	public static final String RELOAD_ACTION_SAVE = "SAVE"; // only before the
	// request is
	// saved
	public static final String RELOAD_ACTION_RIBBON = "RIBBON"; // used when
	// the
	// request
	// was kicked
	// off the
	// ribbon
	public static final String RELOAD_ACTION_NONE = ""; // when called for no
	// reason

	// JS functions
	private static final String JS_FUNC_RELOAD_WITH_ACTION = "reloadWithAction";
	private static final String JS_FUNC_TOGGLE_SHIFT_OT = "toggleShiftOTCheckbox(this); onFormChange(this);";

	// NULL IDs
	public static final ID CUSTOM_ID = new ID(-1); // represents Custom Shift
	// and Custom ID
	public static final ID NONE_ID = new ID(-2); // represents None ID

	private static final int NO_MINUTES_IN_HOUR = 60;

	// details
	protected CustShiftReq m_customShiftRequest;

	// the employees that can be selected for the request
	private Collection m_empNames = Collections.emptyList();

	// the action that caused the form to be reloaded
	private String m_reloadAction = RELOAD_ACTION_NONE;

	// scheduling period data
	protected ID m_spID;
	private Map<ID, Pair<Date, Date>> spIDMap;

	// organization setting details
	protected OrganizationSetting m_orgSetting;
	protected boolean m_allowNewShifts = true;
	protected boolean m_allowShiftChanges = true;
	protected boolean m_allowRegularShifts = true;
	protected boolean m_allowOTShifts = true;
	protected boolean m_allowRegularExtBeforeShifts = true;
	protected boolean m_allowRegularExtAfterShifts = true;
	private boolean m_allowRegularDuringGapShifts = true;
	protected boolean m_allowOTExtBeforeShifts = true;
	protected boolean m_allowOTExtAfterShifts = true;
	private boolean m_allowOTGapEdit = false;
	private boolean denyOTDurationEdit = false;

	// details
	protected ShiftAssignment m_shiftAssignment = null; // shift assignment data
	// if request is
	// for a shift
	// change
	protected Date m_saMainShiftStartTime; // includes start time of the
	// shift without the ext before
	protected Date m_saMainShiftEndTime; // includes end time of shift without
	// the ext after
	protected int m_saGapBeforeDuration = 0; // the gap before the main shift
	protected int m_saGapAfterDuration = 0; // the gap after the main shift
	private int m_saDurationBeforeDuration = 0; // the ext before duration
	private int m_saDurationAfterDuration = 0; // the ext after duration
	protected List<Shift> m_shifts = Collections.emptyList();
	protected List<Activity> m_activities = Collections.emptyList();
	protected List<ShiftOTExtension> m_extBeforeTypes = Collections.emptyList();
	protected List<Activity> m_extBeforeActivities = Collections.emptyList();
	protected List<ShiftOTExtension> m_extAfterTypes = Collections.emptyList();
	protected List<Activity> m_extAfterActivities = Collections.emptyList();
	protected List<ShiftOTExtension> duringGapTypes = Collections.emptyList();
	protected List<Activity> duringGapActivities = Collections.emptyList();
	protected List<TimeRange> duringGaps = Collections.emptyList();

	// the current state of the form
	protected Shift m_shift = null;
	private ShiftOTExtension m_extBeforeType = null;
	private ShiftOTExtension m_extAfterType = null;
	private ShiftOTExtension duringGapType = null;

	DurationSpinnerPC gapBeforeDurationPC;

	DurationSpinnerPC gapAfterDurationPC;

	DurationSpinnerPC gapDuringGapPC;

	DurationSpinnerPC durationBeforeDurationPC;

	DurationSpinnerPC durationAfterDurationPC;

	DurationSpinnerPC durationDuringGapPC;

	// keep track of which sections were collapsed by the user
	private String m_shiftSectionCollapsed = null;
	private String m_extBeforeSectionCollapsed = null;
	private String m_extAfterSectionCollapsed = null;
	private String m_extDuringGapSectionCollapsed = null;
	private String m_alertsSectionCollapsed = null;

	// UI elements only - form display
	private final ContainerList m_containerList;
	private Collapsible2ColFormPC m_shiftContainerPC;
	private Collapsible2ColFormPC m_extBeforeContainerPC;
	private Collapsible2ColFormPC m_extAfterContainerPC;
	private Collapsible2ColFormPC m_duringGapContainerPC;
	protected DatePickerPC m_datePickerPC;
	protected TimePickerPC m_timePickerPC;

	private boolean m_isAuthorized = true;
	private boolean m_isRequestSaved = false;

	// Ribbon support
	// these are from the request to view
	private Date m_ribbonStartDate;
	private Date m_ribbonEndDate;
	// the selected day includes the start of the ribbon selection
	private boolean m_selectedDayIncludesRibbonSelection = false;
	// the selected employee is the one the ribbon selection was made for
	private boolean m_selectedAgentIsForRibbonSelection = false;

	// the employee the form was originally opened for
	private ID m_origReuestedFor = null;

	// the selected day contains the shift start of the saved request
	private boolean m_selectedDateIsForSavedRequest = false;

	// these represent the most deficient activities during the ribbon selection
	protected Activity m_mostDeficientActivity1 = null;
	protected Activity m_mostDeficientActivity2 = null;

	boolean beforeDurationMatchShiftDuration = false;
	boolean afterDurationMatchShiftDuration = false;
	boolean highlightBeforeDuration = false;
	boolean highlightAfterDuration = false;
	String strDesiredDuration = "";
	String strShiftDuration = "";

	private GapAndDurationCalculator gapDurationCalculator;

	// these values are sent back with the form so that they are kept
	// between reloads of the form
	private final String SAVED_AFTER_DURATION = "SAVED_AFTER_DURATION";
	private final String SAVED_BEFORE_DURATION = "SAVED_BEFORE_DURATION";
	private final String SAVED_DURING_GAP_DURATION = "SAVED_DURING_GAP_DURATION";
	private final String SAVED_OT_BEFORE_AFTER_STATE = "SAVED_OT_BEFORE_AFTER_STATE";

	private int m_savedBeforeDuration = 0;
	private int m_savedAfterDuration = 0;
	private int m_savedDuringGapDuration = 0;
	private int m_savedBeforeAfterState = 0;

	public CustomShiftRequestFormPopupPM(RequestContext context) {
		super(context, "custshift_request_form");

		m_containerList = new ContainerList(this, 3);
		setCustomShiftRequest(new CustShiftReq(3L));

		initDateAndTimePickers();
		gapBeforeDurationPC = new DurationSpinnerPC(m_context, EXT_BEFORE_GAP);
		addChildComponent(gapBeforeDurationPC);

		gapAfterDurationPC = new DurationSpinnerPC(m_context, EXT_AFTER_GAP);
		addChildComponent(gapAfterDurationPC);

		gapDuringGapPC = new DurationSpinnerPC(m_context, DURING_GAP_GAP);
		addChildComponent(gapDuringGapPC);

		durationBeforeDurationPC = new DurationSpinnerPC(m_context, EXT_BEFORE_DURATION);
		addChildComponent(durationBeforeDurationPC);

		durationAfterDurationPC = new DurationSpinnerPC(m_context, EXT_AFTER_DURATION);
		addChildComponent(durationAfterDurationPC);

		durationDuringGapPC = new DurationSpinnerPC(m_context, DURING_GAP_DURATION);
		addChildComponent(durationDuringGapPC);

		// add the static JS function.
		addRequiredJavaScriptFile(RmJavaScriptFileID.CUSTOM_SHIFT_REQUEST_DIALOG_JS);
		addJSVariableAsString("INVALID_COMBINATION_FOR_EXT_BEFORE",
				i18n(m_bundle, "INVALID_COMBINATION_FOR_EXT_BEFORE"));
		addJSVariableAsString("INVALID_COMBINATION_FOR_EXT_AFTER",
				i18n(m_bundle, "INVALID_COMBINATION_FOR_EXT_AFTER"));
		addJSVariableAsString("INVALID_COMBINATION_FOR_DURING_GAP",
				i18n(m_bundle, "INVALID_COMBINATION_FOR_DURING_GAP"));

		// Gives the script the localized text for a zero duration.
		addJSVariableAsString("ZERO_DURATION_VALUE", CustomShiftUtil.getDurationString(m_localizer, 0));

		String none = "<" + context.getLocalizer().i18n(m_bundle, "CSR_NONE") + ">";
		addJSVariableAsString("NONE_VALUE", none);

	}


	/*** Overriding methods ***/

	/**
	 * Returns a temporary PM associated with the request. Used to
	 * obtain underlying PM for processing actions in the RequestPopupWindowMH.
	 *
	 * @param context
	 * @return instance of pagemodel
	 * @throws Exception
	 */
	public static PageModel getInstance(RequestContext context) throws Exception {
		return getInstance(context, CustomShiftRequestFormPopupPM.class);
	}


	/**
	 * Function used to extract params from request scope. Overridden to also
	 * read the gap and duration values of the form
	 *
	 * @param request
	 */
	@Override
	public boolean extractParameters(HttpServletRequest request) {

		boolean success = super.extractParameters(request);

		// A denied request that is submitted again goes back to pending.
		if (m_customShiftRequest.getRequestStatus().equals("denied")) {
			m_customShiftRequest.setRequestStatus("pending");
		}

		// The edit state must be restored before the durations are read, because the branch below
		// depends on denyOTDurationEdit.
		String value = (String) request.getParameter(SAVED_OT_BEFORE_AFTER_STATE);
		setGapDurationEditState(value);

		// When durations may be edited, the spinners hold the submitted values. Otherwise only the
		// gaps come from spinners, and the durations are taken from the SAVED_* hidden fields,
		// since no duration spinner was rendered in that mode.
		if (!denyOTDurationEdit) {
			setExtBeforeGap(gapBeforeDurationPC.getDuration().getDurationInMinutes());
			setExtAfterGap(gapAfterDurationPC.getDuration().getDurationInMinutes());
			setDuringGapGap(gapDuringGapPC.getDuration().getDurationInMinutes());

			setExtBeforeDuration(durationBeforeDurationPC.getDuration().getDurationInMinutes());
			setExtAfterDuration(durationAfterDurationPC.getDuration().getDurationInMinutes());
			setDuringGapDuration(durationDuringGapPC.getDuration().getDurationInMinutes());
		}else{
			setExtBeforeGap(gapBeforeDurationPC.getDuration().getDurationInMinutes());
			setExtAfterGap(gapAfterDurationPC.getDuration().getDurationInMinutes());
			setDuringGapGap(gapDuringGapPC.getDuration().getDurationInMinutes());

			value = (String) request.getParameter(SAVED_BEFORE_DURATION);
			setSavedBeforeDuration(value);
			value = (String) request.getParameter(SAVED_AFTER_DURATION);
			setSavedAfterDuration(value);
			value = (String) request.getParameter(SAVED_DURING_GAP_DURATION);
			setSavedDuringGapDuration(value);
		}

		// Must run after the values above are set, so that the saved durations override whatever
		// the request carried for the sections the reload did not concern.
		updateDurationGap();

		return success;
	}

	/**
	 * An unparsable or missing value counts as 0 minutes.
	 */
	private void setSavedBeforeDuration(String value) {
		try {
			m_savedBeforeDuration = Integer.valueOf(value);
		} catch (NumberFormatException e) {
			m_savedBeforeDuration = 0;
		}
	}

	private void setSavedAfterDuration(String value) {
		try {
			m_savedAfterDuration = Integer.valueOf(value);
		} catch (NumberFormatException e) {
			m_savedAfterDuration = 0;
		}

	}

	private void setSavedDuringGapDuration(String value) {
		try {
			m_savedDuringGapDuration = Integer.valueOf(value);
		} catch (NumberFormatException e) {
			m_savedDuringGapDuration = 0;
		}

	}

	/**
	 * Packs the two edit flags into one integer so they survive a reload in the
	 * SAVED_OT_BEFORE_AFTER_STATE hidden input. For example, durations locked with gap editing
	 * allowed gives 1 | 2 = 3. setGapDurationEditState is the reverse.
	 */
	private void setSavedState() {
		m_savedBeforeAfterState = 0;
		if (denyOTDurationEdit) {
			m_savedBeforeAfterState = m_savedBeforeAfterState | 1;
		}
		if (m_allowOTGapEdit) {
			m_savedBeforeAfterState = m_savedBeforeAfterState | 2;
		}

	}

	/**
	 * Decodes the two-bit state written by setSavedState. Bit 1 sets denyOTDurationEdit and bit 2
	 * sets m_allowOTGapEdit, so 3 sets both. A missing or unparsable value, 0, or anything above 3
	 * clears both flags. A value of 1 or 2 sets its own flag and leaves the other one as it
	 * already was.
	 */
	private void setGapDurationEditState(String value) {
		int state = 0;
		try {
			state = Integer.valueOf(value);
		} catch (NumberFormatException e) {
			state = 0;
		}

		if (state == 0) {
			denyOTDurationEdit = false;
			m_allowOTGapEdit = false;
		}else if (state == 1) {
			denyOTDurationEdit = true;
		}else if (state == 2) {
			m_allowOTGapEdit = true;
		} else if (state == 3) {
			denyOTDurationEdit = true;
			m_allowOTGapEdit = true;
		}else {
			denyOTDurationEdit = false;
			m_allowOTGapEdit = false;
		}
	}

	/**
	 * Restores the durations of the sections the reload did not touch, but only when duration
	 * editing is switched off. In that mode no duration spinners are rendered, so those values
	 * come back through the SAVED_* hidden fields. For example, a reload caused by the "after"
	 * type keeps the "before" and during-gap durations the user already had, and lets
	 * setCurrentObjects recompute only the "after" one.
	 */
	private void updateDurationGap() {

		if (m_reloadAction.equals(RELOAD_ACTION_EXT_AFTER) && denyOTDurationEdit) {
			m_customShiftRequest.setExtBeforeDuration(m_savedBeforeDuration);
			setDuringGapDuration(m_savedDuringGapDuration);
		}

		if (m_reloadAction.equals(RELOAD_ACTION_EXT_BEFORE) && denyOTDurationEdit) {
			m_customShiftRequest.setExtAfterDuration(m_savedAfterDuration);
			setDuringGapDuration(m_savedDuringGapDuration);
		}
		if (m_reloadAction.equals(RELOAD_ACTION_DURING_GAP) && denyOTDurationEdit) {
			m_customShiftRequest.setExtBeforeDuration(m_savedBeforeDuration);
			m_customShiftRequest.setExtAfterDuration(m_savedAfterDuration);
		}
	}

	/**
	 * On save with durations locked, all three saved durations win over the values on the request.
	 * For example, a saved "before" duration of 60 is written back even if the request was
	 * reloaded with another value.
	 */
	private void updateDurationGapDuringSave() {
		if (denyOTDurationEdit && m_reloadAction.equals(RELOAD_ACTION_SAVE)) {
			m_customShiftRequest.setExtBeforeDuration(m_savedBeforeDuration);
			m_customShiftRequest.setExtAfterDuration(m_savedAfterDuration);
			setDuringGapDuration(m_savedDuringGapDuration);
		}
	}




	/**
	 * Initialization method that stores all the parameters from the
	 * loadCSDetailData into the member variables
	 *
	 * @param csData
	 */
	protected void storeCSDataInMemberVars(CustomShiftRequestsMH.CSDetailData csData) throws Exception{

		m_empNames = csData.getEmployeeNames();	// Employees that we can manage
		m_orgSetting = csData.getOrgSetting();
		m_empID = csData.getEmpID();	// Employee ID that is being run for in this request

		m_shiftAssignment = csData.getShiftAssignment();
		m_saGapBeforeDuration = csData.getGapBeforeDuration();
		m_saGapAfterDuration = csData.getGapAfterDuration();
		m_saDurationBeforeDuration = csData.getDurationBeforeDuration();
		m_saDurationAfterDuration = csData.getDurationAfterDuration();
		m_saMainShiftStartTime = csData.getMainShiftStartTime();
		m_saMainShiftEndTime = csData.getMainShiftEndTime();
		m_spID = csData.getSPID();
		spIDMap = csData.getSPIDMap();

		// The lists are copied, so later sorting and clearing never touch the lists in csData.
		m_shifts = csData.getShifts() != null ? new ArrayList<Shift>(csData.getShifts()) : Collections.<Shift>emptyList();
		m_activities = csData.getActivities() != null ? new ArrayList<Activity>(csData.getActivities()) : Collections.<Activity>emptyList();
		m_extBeforeTypes = csData.getExtBeforeTypes() != null ? new ArrayList<ShiftOTExtension>(csData.getExtBeforeTypes()) : Collections.<ShiftOTExtension>emptyList();
		m_extBeforeActivities = csData.getExtBeforeActivities() != null ? new ArrayList<Activity>(csData.getExtBeforeActivities()) : Collections.<Activity>emptyList();
		m_extAfterTypes = csData.getExtAfterTypes() != null ? new ArrayList<ShiftOTExtension>(csData.getExtAfterTypes()) : Collections.<ShiftOTExtension>emptyList();
		m_extAfterActivities = csData.getExtAfterActivities() != null ? new ArrayList<Activity>(csData.getExtAfterActivities()) : Collections.<Activity>emptyList();
		duringGapTypes = csData.getDuringGapTypes() != null ? new ArrayList<ShiftOTExtension>(csData.getDuringGapTypes()) : Collections.<ShiftOTExtension>emptyList();
		duringGapActivities = csData.getDuringGapActivities() != null ? new ArrayList<Activity>(csData.getDuringGapActivities()) : Collections.<Activity>emptyList();

		if (m_shiftAssignment != null) {
			m_customShiftRequest.getValidationCache();
			// Only the assignment's gaps are loaded here. The gaps of an approved request are
			// added next.
			duringGaps = ValidationCache.getAllGaps(m_shiftAssignment, Collections.emptyList());
		}

		if (csData.getCSRequest() != null) {
			if ("approved".equals(csData.getCSRequest().getRequestStatus())) {
				// include the gaps of the approved request
				Collection<CustShiftReqGap> gaps = csData.getCSRequest().getChildObjects(0);
				// Copied first, because the list from getAllGaps may not be modifiable. Duplicate
				// ranges are skipped.
				duringGaps = new ArrayList<TimeRange>(duringGaps);	// make it modifiable
				for (CustShiftReqGap gap:gaps) {
					TimeRange gapTime = new TimeRange(gap.getExtGapStartTime(), gap.getExtGapEndTime());
					if (!duringGaps.contains(gapTime)) {
						duringGaps.add(gapTime);
					}
				}
			}
		}

		m_mostDeficientActivity1 = csData.getMostDeficientActivity1();
		m_mostDeficientActivity2 = csData.getMostDeficientActivity2();


		if (m_orgSetting != null) {
			readOrgSettings();
			// The week start needs the organization, so it is set only when settings exist.
			setDatePickerWeekStarts(new ID(m_orgSetting.getCurrentOrgId()));
		}

	}

	/**
	 * Reads the custom shift settings of the organization.
	 */
	protected void readOrgSettings() {
		m_allowNewShifts = m_orgSetting.getEnableCustomShiftRequests();
		m_allowShiftChanges = m_orgSetting.getAllowShiftChangeRequests();
		m_allowRegularShifts = m_orgSetting.getAllowEntireRegularShift();
		m_allowOTShifts = m_orgSetting.getAllowEntireOTShift();
		m_allowRegularExtBeforeShifts = m_orgSetting.getAllowRegularExtensionBeforeShift();
		m_allowRegularExtAfterShifts = m_orgSetting.getAllowRegularExtensionAfterShift();
		m_allowRegularDuringGapShifts = m_orgSetting.getAllowRegularExtensionDuringGap();
		m_allowOTExtBeforeShifts = m_orgSetting.getAllowOTBeforeShift();
		m_allowOTExtAfterShifts = m_orgSetting.getAllowOTAfterShift();
		m_allowOTGapEdit = m_orgSetting.getAllowEditOvertimeGap();
		// When this flag is true, the duration spinners are replaced by read-only text.
		denyOTDurationEdit = !m_orgSetting.getAllowEditOvertimeDuration();
		
		// With neither regular nor overtime shifts allowed there is no way to enter a shift time,
		// so new shifts are turned off.
		if (!m_allowRegularShifts && !m_allowOTShifts) {
			// because there is no way of entering the shift time
			m_allowNewShifts = false;
		}

		// if the request is a shift change we don't want to set this flag by the new shift flags
		// because someone might have enabled just the edit of extensions
		if (!m_allowRegularShifts && !m_allowOTShifts &&
				!m_allowRegularExtBeforeShifts && !m_allowRegularExtAfterShifts &&
				!m_allowOTExtBeforeShifts && !m_allowOTExtAfterShifts && !m_allowRegularDuringGapShifts) {
			m_allowShiftChanges = false;
		}

		// keep the edit state of the gap and duration for the next reload
		setSavedState();

	}
	
	public void setInitialized(boolean setoughToInitialized) {
		this.m_isInitialized = setoughToInitialized;
	}
	
	/**
	 * This function is called when the content area has to be initialized.
	 * Every PageModel must override it to initialize the content area. It
	 * should be one of the last things to do in the initialization process.
	 */
	protected void initializeModel() {

		// Guards against running the load twice for the same request cycle. setInitialized can
		// reset it.
		if (m_isInitialized) {
			return;
		}
		m_isInitialized = true;

		boolean sumtingWong = false;
		try {
			CustomShiftRequestsMH.CSDetailData csData = null;

			// the employee the request is for
			ID empID = getRequestedFor();

			// get the request for the editing page. this will be used for editing the existing request
			CustShiftReq existingRequest = (getRequestID() == null) ? null : CustomShiftRequestsMH.getCSRequest(getRequestID());

			if (existingRequest == null && !isNew()) {
				sumtingWong = true;
				addPageMessage(3, i18n(m_bundle, "REQUEST_NOT_FOUND_ERROR"));

			} else if (!getCanCreateCustomShiftRequest(m_context, isManagerMode())) {
				// check if the user has the authorization to even create a shift request

				// Using this flag to decide if we should offer edit capability or not
				// within initContentAnalyzeState
				sumtingWong = true;
				m_isAuthorized = false;
				addPageMessage(0, "CSR_INFO_UNAUTHORIZED_TO_CREATE_CS_REQUEST",
						"com.obritix.web.rm.l10n.RmWebBundle");

			} else {

				// when the request exists, we want to show the Date selected by it.
				boolean getFromToDatesFromExistingRequest = false;
				// The existing request's own day is used only on first load. Any reload keeps the
				// day chosen in the form.
				if (existingRequest != null && m_reloadAction.equals(RELOAD_ACTION_NONE)) {
					getFromToDatesFromExistingRequest = true;
				}

				// get the start/end dates of the entire viewing day range
				Pair entireDayDates = getFromToDates(getFromToDatesFromExistingRequest ? existingRequest : null);

				// figure out the RIBBON settings
				Date dayStart = (Date) entireDayDates.getFirst();
				Date dayEnd = (Date) entireDayDates.getSecond();
				// Both ends are inclusive: a ribbon start exactly at dayStart or dayEnd counts as
				// inside the day.
				m_selectedDayIncludesRibbonSelection = m_ribbonStartDate != null && !m_ribbonStartDate.before(dayStart)
						&& !m_ribbonStartDate.after(dayEnd);
				m_selectedAgentIsForRibbonSelection = m_ribbonStartDate != null && getRequestedFor() != null
						&& getRequestedFor().equals(getOrigRequestedFor());
				m_selectedDateIsForSavedRequest = existingRequest != null && existingRequest.getShiftStartTime() != null
						&& !existingRequest.getShiftStartTime().before(dayStart) && !existingRequest.getShiftStartTime().after(dayEnd);

				// get details based on the request ID
				// but if it is null, then no request exists, so just init CS
				// DETAILS
				if (isManagerMode()) {
					csData = CustomShiftRequestsMH.getCSDetailDataForManager(m_context, m_context.getUser(), empID,
							isNew(), existingRequest, dayStart, dayEnd, m_ribbonStartDate, m_ribbonEndDate,
							isRibbonApplicable(), m_bundle, m_view_tz);
				} else {
					csData = CustomShiftRequestsMH.getCSDetailData(m_context, empID, existingRequest, dayStart, dayEnd,
							m_ribbonStartDate, m_ribbonEndDate, isRibbonApplicable(), m_bundle, m_view_tz);
				}

				storeCSDataInMemberVars(csData);

				// if we are editing an existing request, then simply set the member var.
				// if we have a reloadAction, this means each action should do it's own handling
				if ((m_reloadAction.equals(RELOAD_ACTION_NONE)) || m_reloadAction.equals(RELOAD_ACTION_DATE) ||
						m_reloadAction.equals(RELOAD_ACTION_EMPLOYEE) || m_reloadAction.equals(RELOAD_ACTION_RIBBON)) {
					// clear out the request so things can be set from the
					// datastore
					resetCustomShiftRequest();

					if (isRequestDefaultMode()) {
						// default mode
						// existing request exists, so load it in

						// when someone has edit privileges, but the editing the request of someone else
						// do not allow the user to edit
						m_isAuthorized = RequestUtil.isAuthToUpdate(m_context, existingRequest);
						// After an error only the audit trail is carried over, so the form does
						// not show stale request data.
						if (hasError()) {
							// keep the audit trail of the existing request
							m_customShiftRequest.setAuditTrailList(existingRequest.getAuditTrail());
						} else if (existingRequest != null && isShiftChangeRequest()) {
							// When durations are locked and the gap is not editable, the
							// conversion runs without the assignment's extension durations.
							if (denyOTDurationEdit && !m_allowOTGapEdit) {
								CustomShiftUtil.convertShiftAssignmentToRequest(m_shiftAssignment, m_customShiftRequest,
										m_saMainShiftStartTime, m_saMainShiftEndTime, m_saGapBeforeDuration,
										m_saGapAfterDuration, true);
							} else {
								CustomShiftUtil.convertShiftAssignmentToRequest(m_shiftAssignment, m_customShiftRequest,
										m_saMainShiftStartTime, m_saMainShiftEndTime, m_saGapBeforeDuration,
										m_saGapAfterDuration, m_saDurationBeforeDuration, m_saDurationAfterDuration,
										true);
							}
							// The saved request's changes are laid over the assignment values, so
							// the form shows the assignment with the request applied.
							CustomShiftUtil.mergeExistingRequestDeltasIntoRequest(existingRequest, m_customShiftRequest);
							setCustomShiftRequest(m_customShiftRequest);

						} else {
							setCustomShiftRequest(existingRequest);
						}

					} else {

						if (isShiftChangeRequest()) {
							if (m_shiftAssignment != null) {
								CustomShiftUtil.convertShiftAssignmentToRequest(m_shiftAssignment, m_customShiftRequest,
										m_saMainShiftStartTime, m_saMainShiftEndTime, m_saGapBeforeDuration,
										m_saGapAfterDuration, true);
							}
						}

						if (isRibbonDefaultMode()) {
							optimizeRequestForRibbonSelection();
						}
					}

					// The time picker follows the request's start only after a reset, so user
					// changes on other reloads are kept.
					setStartTimePickerBasedOnRequest();

				} else if (isShiftChangeRequest()) {
					// keep the values of the form, but the parts that can't be edited come from the shift assignment
					if (existingRequest != null) {
						CustomShiftUtil.mergeOnlyGapSectionIntoRequest(existingRequest, m_customShiftRequest);
					}
					// Parts that cannot be edited are forced back to the assignment values,
					// whatever was submitted.
					if (!isExtBeforeEditable()) {
						m_customShiftRequest.setExtBeforeGap(m_saGapBeforeDuration);
						m_customShiftRequest.setExtBeforeDuration(m_saDurationBeforeDuration);
					}
					if (!isExtAfterEditable()) {
						m_customShiftRequest.setExtAfterGap(m_saGapAfterDuration);
						m_customShiftRequest.setExtAfterDuration(m_saDurationAfterDuration);
					}
					if (!isExtDuringGapEditable()) {
						setDuringGapDuration(m_savedDuringGapDuration);
					}
				}

				if (m_isAuthorized) {
					if (existingRequest != null) {
						m_valResults = existingRequest.getValidationResults(true);
					}
				}
				determineCollapsedSections(existingRequest);

				// The order matters: synch swaps in the existing request, setCurrentObjects then
				// resolves the dropdowns on it, and the start and end are computed last from the
				// resolved shift.
				synchRequestWithExistingRequest(existingRequest);
				setCurrentObjects();
				setRequestStartEndBasedOnShiftAndDatePicker();
			}


		} catch (RmBaseException e) {
			log.l7dError(e.getLocalizedMessage(), e);
			addPageMessage(3, e);
			sumtingWong = true;
		} catch (Exception e) {
			handleUnableToLoadDataError(log, e);
			sumtingWong = true;
		} finally {
			// The title is set on every path, including failures.
			initContentTitle();
			if (!sumtingWong) {
				initContent();
			} else {
				handleError();

			}

		}

	}

	/**
	 * Request error handling
	 */
	protected void handleError() {
		initToolbar(false);
		setCollapsedSections(true, true, true, true, true);
	}

	/**
	 * The function attempts to find the most appropriate shift, activity, and shift extension (before and after)
	 * based on the most deficient activity detected at the ribbon's selected date range.
	 */
	protected void optimizeRequestForRibbonSelection() {

		if (m_mostDeficientActivity1 == null && m_mostDeficientActivity2 == null) {
			// the activities couldn't be found. nothing to optimize.
			return;
		}

		boolean showNoMatchWarning = false;

		if (isNewShiftRequest()) {
			if (!isShiftOptimizable()) {
				// we're do not want to try to manipulate (i.e., optimize) an existing/ready request
				showNoMatchWarning = true;

			} else {
				// the desired duration is the selected interval by the user on the RIBBON
				int desiredDuration = (int) ((double)(m_ribbonEndDate.getTime() - m_ribbonStartDate.getTime()) / 1000.0 / 60.0);

				Shift closestShift = null;

				for (Iterator it = m_shifts.iterator(); it.hasNext();) {
					Shift shift = (Shift) it.next();
					// Only a strictly smaller distance replaces the current choice, so on a tie
					// the first shift in list order wins.
					if (closestShift == null || Math.abs((shift.getDuration() - desiredDuration)) < Math.abs((closestShift
							.getDuration() - desiredDuration))) {
						closestShift = shift;
					}
				}

				// closestShift is null only when m_shifts is empty.
				if (closestShift != null) {	// SANITY check
					m_customShiftRequest.setShiftID(closestShift.getID());
					m_customShiftRequest.setActivityID((m_mostDeficientActivity1 != null ? m_mostDeficientActivity1 : m_mostDeficientActivity2).getID());

					m_customShiftRequest.setShiftStartTime(m_ribbonStartDate);

					addPageMessage(0, "CSR_INFO_CLOSEST_MATCH_SELECTED", "com.obritix.web.rm.l10n.RmWebBundle");
				} else {
					// the shift couldn't be found. there are no allowed shifts
					showNoMatchWarning = true;
				}
			}

		} else {	// this is a shift change on a shift assignment
			if (!isExtBeforeOptimizable() && !isExtAfterOptimizable()) {
				// we do not want to try to manipulate (i.e., optimize) an existing/ready request
				showNoMatchWarning = true;

			} else {
				// find the deficient activity that falls into the ext before interval
				boolean foundOptimalBefore = false;
				boolean foundOptimalAfter = false;

				long desiredDuration = 0;

				// closest ext before and after
				ShiftOTExtension closestExt = null;

				// process the before period if there is an used interval (outside of the shift assignment)
				if (m_mostDeficientActivity1 != null && isExtBeforeOptimizable() &&
						m_ribbonStartDate.before(m_shiftAssignment.getStartTime()))	 {
					Date desiredStartDateBefore = m_ribbonStartDate;
					Date desiredEndDateBefore = m_ribbonEndDate.before(m_shiftAssignment.getStartTime()) ?
							m_ribbonEndDate : m_shiftAssignment.getStartTime();

					// the desired duration is the selected interval by the user on the RIBBON
					desiredDuration = (int) ((desiredEndDateBefore.getTime() - desiredStartDateBefore.getTime()) / 1000.0 / 60.0);

					for (Iterator it = m_extBeforeTypes.iterator(); it.hasNext();) {
						ShiftOTExtension ext = (ShiftOTExtension) it.next();
						// find the closest match
						if (!ext.getID().equals(NONE_ID) && (closestExt == null ||
								Math.abs((ext.getDuration() - desiredDuration)) <
								Math.abs((closestExt.getDuration() - desiredDuration)))) {
							closestExt = ext;
						}
						if(!beforeDurationMatchShiftDuration && ext.getDuration() == desiredDuration){
							beforeDurationMatchShiftDuration = true;
						}
					}

					// verify if we're within certain boundaries or acceptable thresholds
					if (closestExt != null && areDurationsClose(desiredDuration, closestExt.getDuration())) {
						long desiredGapBefore = 0;
						// A gap exists only when the ribbon selection ends before the shift
						// starts. For example, ribbon end 07:30 and shift start 08:00 gives 30
						// minutes (1,800,000 ms).
						if (desiredEndDateBefore.before(m_shiftAssignment.getStartTime())) {
							desiredGapBefore = m_shiftAssignment.getStartTime().getTime() - desiredEndDateBefore.getTime();
						}

						// set the attributes only if the duration fits
						m_customShiftRequest.setExtBeforeID(closestExt.getID());
						m_customShiftRequest.setExtBeforeDuration(closestExt.getDuration());
						m_customShiftRequest.setExtBeforeActivityID(m_mostDeficientActivity1.getID());
						m_customShiftRequest.setExtBeforeGap((int) (desiredGapBefore / 1000.0 / 60.0));
						m_extBeforeType = closestExt;
						foundOptimalBefore = true;
					}
				}

				// process the after period if there is an used interval (outside of the shift assignment)
				if (m_mostDeficientActivity2 != null && isExtAfterOptimizable() &&
						m_ribbonEndDate.after(m_shiftAssignment.getEndTime())) {

					// Clips the selection to the part after the assignment's end. For example, a
					// ribbon of 15:00 to 19:00 with the shift ending at 16:00 becomes 16:00 to
					// 19:00, which is 180 minutes.
					Date desiredStartDateAfter = m_ribbonStartDate.after(m_shiftAssignment.getEndTime()) ?
							m_ribbonStartDate : m_shiftAssignment.getEndTime();
					Date desiredEndDateAfter = m_ribbonEndDate;

					// the desired duration is the selected interval by the user on the RIBBON
					desiredDuration = (int) ((desiredEndDateAfter.getTime() - desiredStartDateAfter.getTime()) / 1000.0 / 60.0);

					ShiftOTExtension closestAfter = null;
					for (Iterator it = m_extAfterTypes.iterator(); it.hasNext();) {
						ShiftOTExtension ext = (ShiftOTExtension) it.next();
						// find the closest match
						if (!ext.getID().equals(NONE_ID) &&
								(closestAfter == null || Math.abs((ext.getDuration() - desiredDuration)) < Math
										.abs((closestAfter.getDuration() - desiredDuration)))) {
							closestAfter = ext;
						}
						if(!afterDurationMatchShiftDuration && ext.getDuration() == desiredDuration){
							afterDurationMatchShiftDuration = true;
						}
					}

					// verify if we're within certain boundaries or acceptable thresholds
					if (closestAfter != null && areDurationsClose(desiredDuration, closestAfter.getDuration())) {
						closestExt = closestAfter;
						long desiredGapAfter = 0;
						// A gap exists only when the ribbon selection starts after the shift ends.
						// For example, shift end 16:00 and ribbon start 16:45 gives 45 minutes.
						if (desiredStartDateAfter.after(m_shiftAssignment.getEndTime())) {
							desiredGapAfter = desiredStartDateAfter.getTime() - m_shiftAssignment.getEndTime().getTime();
						}

						// set the attributes only if the duration fits
						m_customShiftRequest.setExtAfterID(closestExt.getID());
						m_customShiftRequest.setExtAfterDuration(closestExt.getDuration());
						m_customShiftRequest.setExtAfterActivityID(m_mostDeficientActivity2.getID());
						m_customShiftRequest.setExtAfterGap((int) (desiredGapAfter / 1000.0 / 60.0));
						m_extAfterType = closestExt;
						foundOptimalAfter = true;
					}

				}
				// The messages are ranked: an exact "before" match, then an exact "after" match,
				// then no match at all. The mismatch warning is shown only when durations cannot
				// be edited.
				if(beforeDurationMatchShiftDuration){
					addPageMessage(0, "CSR_INFO_ADDED_EXTENSIONS", "com.obritix.web.rm.l10n.RmWebBundle");
				}else if(afterDurationMatchShiftDuration){
					addPageMessage(0, "CSR_INFO_ADDED_EXTENSION", "com.obritix.web.rm.l10n.RmWebBundle");
				}else if (!foundOptimalBefore && !foundOptimalAfter) {
					// either before or after optimization OK. but if both are bad, then we have trouble
					showNoMatchWarning = true;
				}else if(denyOTDurationEdit){
					// desiredDuration and closestExt hold the values of the last side processed,
					// so when both sides matched, the "after" side is the one reported.
					strDesiredDuration = CustomShiftUtil.getDurationString(m_context.getLocalizer(), (int)desiredDuration);
					strShiftDuration = CustomShiftUtil.getDurationString(m_context.getLocalizer(), closestExt.getDuration());
					addPageMessage(2, "CSR_WARNING_ADDED_EXTENSION_DETAIL", "com.obritix.web.rm.l10n.RmWebBundle", new String[]{strDesiredDuration,strShiftDuration});
					// highlight the durations that were set
					highlightBeforeDuration = foundOptimalBefore;
					highlightAfterDuration = foundOptimalAfter;
				}
			}
		}

		// The warning is suppressed when nothing can be edited anyway.
		if (!nothingIsEditable() && showNoMatchWarning) {
			addPageMessage(2, "CSR_WARNING_BEST_MATCH_NOT_FOUND", "com.obritix.web.rm.l10n.RmWebBundle");
		}
	}

	/**
	 * Checks if two durations are close enough to each other. Currently any
	 * two durations are accepted.
	 *
	 * @param d1
	 * @param d2
	 * @return always true
	 */
	private static boolean areDurationsClose(long d1, long d2) {
		// Any two durations are accepted, so every closest match found above is used.
		return true;
	}


	/**
	 * Initialization method that will update the member variables for
	 * saving. Reloads the custom shift data to reset all the member
	 * vars.
	 */
	protected void initializeModelForSaving() throws Exception {

		// get details based on the request ID
		// but if it is null, then no request exists, so just init CS DETAILS
		CustomShiftRequestsMH.CSDetailData csData = null;

		ID empID = getRequestedFor();

		// get the request for the editing page. this will be used for editing the existing request
		CustShiftReq existingRequest = (getRequestID() == null) ? null : CustomShiftRequestsMH.getCSRequest(getRequestID());

		// get the start/end dates of the entire viewing day range
		Pair entireDayDates = getFromToDates(null);

		// get the from & end dates from the entire day dates
		Date dayStart = (Date) entireDayDates.getFirst();
		Date dayEnd = (Date) entireDayDates.getSecond();

		// get details based on the request ID
		// but if it is null, then no request exists, so just init CS DETAILS
		if (isManagerMode()) {
			csData = CustomShiftRequestsMH.getCSDetailDataForManager(m_context, m_context.getUser(), empID,
					isNew(), existingRequest, dayStart, dayEnd, m_ribbonStartDate, m_ribbonEndDate, false, m_bundle, m_view_tz);
		} else {
			csData = CustomShiftRequestsMH.getCSDetailData(m_context, empID, existingRequest, dayStart, dayEnd,
					m_ribbonStartDate, m_ribbonEndDate, false, m_bundle, m_view_tz);
		}

		storeCSDataInMemberVars(csData);
		afterLoadCSDataIninitializeModelForSaving();
		if (!isExtBeforeEditable()) {
			m_customShiftRequest.setExtBeforeGap(m_saGapBeforeDuration);
			m_customShiftRequest.setExtBeforeDuration(m_saDurationBeforeDuration);
		}
		if (!isExtAfterEditable()) {
			m_customShiftRequest.setExtAfterGap(m_saGapAfterDuration);
			m_customShiftRequest.setExtAfterDuration(m_saDurationAfterDuration);
		}
		if (!isExtDuringGapEditable()) {
			setDuringGapDuration(m_savedDuringGapDuration);
		}

		// we need to update the values in case they changed, but it's actually linked to a shift assignment
		// so that when we perform the PREPARE in getCustShiftRequestsForSaving, we are still set

		synchRequestWithExistingRequest(existingRequest);
		setCurrentObjects();
		setRequestStartEndBasedOnShiftAndDatePicker();
		updateDurationGapDuringSave();
	}

	protected void afterLoadCSDataIninitializeModelForSaving() throws Exception {

	}


	/**
	 * Copies the values of the current request, including its during gap,
	 * into the existing request and makes the existing request the current one.
	 *
	 * @param existingRequest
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

			Collection<CustShiftReqGap> existingGaps = existingRequest.getChildObjects(0);
			// At most one gap is kept. An existing gap is updated in place, a new one is created,
			// and a cleared selection deletes all gaps.
			if (getCustShiftReqGap() != null && getCustShiftReqGap().getExtGapStartTime() != null) {
				CustShiftReqGap customGap = getCustShiftReqGap();
				if (!existingGaps.isEmpty()) {
					CustShiftReqGap existingGap = existingGaps.iterator().next();

					existingGap.setExtGapStartTime(customGap.getExtGapStartTime());
					existingGap.setExtGapEndTime(customGap.getExtGapEndTime());
					existingGap.setExtGapDuration(customGap.getExtGapDuration());
					existingGap.setExtGapGap(customGap.getExtGapGap());
					existingGap.setExtGapActivityID(customGap.getExtGapActivityID());
					existingGap.setShiftOtGapID(customGap.getShiftOTGapID());

					existingRequest.updateChildObject(0, existingGap);
				} else {
					existingRequest.createChildObject(0, customGap);
				}
			} else if (!existingGaps.isEmpty()) {
				existingRequest.deleteAllChildren(0);
			}
			// From here on the form edits the existing request object itself.
			setCustomShiftRequest(existingRequest);
		}
	}


	/**
	 * Consistently resets the details
	 *
	 */
	private void resetCustomShiftRequest() {
		m_customShiftRequest.setShiftID(null);
		m_customShiftRequest.setActivityID(null);
		// Start and end both begin at the picker's date, so the shift has zero length until a
		// shift is chosen.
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
		m_customShiftRequest.deleteAllChildren(0);
	}

	/**
	 * This returns true if there is a SA
	 *
	 */
	public boolean isShiftChangeRequest() {
		return m_shiftAssignment != null;
	}

	/**
	 * Invert function of isShiftChangeRequest
	 */
	public boolean isNewShiftRequest() {
		return m_shiftAssignment == null;
	}

	/**
	 * Getter for the shift assignment object
	 */
	public ShiftAssignment getShiftAssignment(){
		return m_shiftAssignment;
	}

	/**
	 * Sets the dropdown variables
	 *
	 * This function changes some details if we are loading a previously shift
	 * change shift request
	 */
	private void setCurrentObjects() {
		if (m_customShiftRequest != null) {
			// set the shift to the current selected shift
			if (m_customShiftRequest.getShiftID() != null && m_shifts != null) {
				for (Iterator it = m_shifts.iterator(); it.hasNext();) {
					Shift shift = (Shift) it.next();
					if (shift.getID().equals(m_customShiftRequest.getShiftID())) {
						m_shift = shift;

						// Only the reload caused by a shift change picks a new activity. The most
						// deficient activity wins when the day holds the ribbon selection.
						if (m_reloadAction.equals(RELOAD_ACTION_SHIFT)) {
							// if this action caused the reload, then adjust the
							// activity if the mdai is found
							if (m_selectedDayIncludesRibbonSelection && m_mostDeficientActivity1 != null) {
								m_customShiftRequest.setActivityID(m_mostDeficientActivity1.getID());
							} else {
								m_customShiftRequest.setActivityID(m_shift.getActivityID());
							}
						}
						break;
					}
				}
			}


			// if we have no shift id, then simply set the first one as "default"
			if (m_customShiftRequest.getShiftID() == null && m_shifts != null) {
				for (Iterator it = m_shifts.iterator(); it.hasNext();) {
					m_shift = (Shift) it.next();
					m_customShiftRequest.setShiftID(m_shift.getID());

					ID activityID = m_shift.getActivityID();
					if (activityID != null && m_activities != null) {
						for (Iterator actIt = m_activities.iterator(); actIt.hasNext();) {
							Activity activity = (Activity) actIt.next();
							if (activity.getID().equals(activityID)) {
								// found it.. mark as selected
								m_customShiftRequest.setActivityID(activityID);
								break;
							}
						}
					}
					break;
				}
			}


			// set the extension type to the current selected extension type
			if (m_customShiftRequest.getExtBeforeID() != null && m_extBeforeTypes != null) {
				for (Iterator it = m_extBeforeTypes.iterator(); it.hasNext();) {
					ShiftOTExtension ext = (ShiftOTExtension) it.next();
					if (ext.getID().equals(m_customShiftRequest.getExtBeforeID())) {
						m_extBeforeType = ext;
						// An assignment without an extension ID is matched against CUSTOM_ID, so
						// picking the custom entry counts as keeping the assignment's extension.
						ID assignedExtID = m_shiftAssignment == null ? null : m_shiftAssignment.getOTExtensionBeforeID();
						// if the ID is NULL, then we were using CUSTOM
						assignedExtID = assignedExtID == null ? CUSTOM_ID : assignedExtID;
						if (m_shiftAssignment != null && ext.getID().equals(assignedExtID)) {
							// this a case where we are modifying the before info of a SA
							// it could also not be with a SA, but that's OK
							// the before extension has the same ID
							if (useOTExtensionBeforeDuration()) {
								// The assignment's extension length includes its gap, so the gap
								// is subtracted to get the working duration. For example, an
								// extension of 90 with a 30-minute gap gives 60.
								m_customShiftRequest.setExtBeforeDuration(m_shiftAssignment.getExtensionBefore()- m_saGapBeforeDuration);
							}
							if (m_reloadAction.equals(RELOAD_ACTION_EXT_BEFORE)) {
								if (m_selectedDayIncludesRibbonSelection && m_mostDeficientActivity1 != null) {
									m_customShiftRequest.setExtBeforeActivityID(m_mostDeficientActivity1.getID());
								} else {
									m_customShiftRequest.setExtBeforeActivityID(m_shiftAssignment.getOTExtensionBeforeActivityID());
								}
								// Changing the extension type resets the gap to that type's
								// minimum.
								m_customShiftRequest.setExtBeforeGap(m_extBeforeType.getMinGap());
							}

						} else {
							if (useOTExtensionBeforeDuration()) {
								m_customShiftRequest.setExtBeforeDuration(m_extBeforeType.getDuration());
							}
							if (m_reloadAction.equals(RELOAD_ACTION_EXT_BEFORE)) {
								if (m_selectedDayIncludesRibbonSelection && m_mostDeficientActivity1 != null
										&& !ext.getID().equals(NONE_ID)) {
									// only if there was no NONE extension that was re-selected
									m_customShiftRequest.setExtBeforeActivityID(m_mostDeficientActivity1.getID());
								} else {
									m_customShiftRequest.setExtBeforeActivityID(m_extBeforeType.getActivityID());
								}
								m_customShiftRequest.setExtBeforeGap(m_extBeforeType.getMinGap());
							}

						}
						break;
					}
				}
			}

			// set the extension type to the current selected extension type
			if (m_customShiftRequest.getExtAfterID() != null && m_extAfterTypes != null) {
				for (Iterator it = m_extAfterTypes.iterator(); it.hasNext();) {
					ShiftOTExtension ext = (ShiftOTExtension) it.next();
					if (ext.getID().equals(m_customShiftRequest.getExtAfterID())) {
						m_extAfterType = ext;
						// A new shift uses the first deficient activity, because it has no
						// "before" side of its own.
						Activity mostDeficientActivity = isNewShiftRequest() ? m_mostDeficientActivity1
								: m_mostDeficientActivity2;

						ID assignedExtID = m_shiftAssignment == null ? null : m_shiftAssignment.getOTExtensionAfterID();
						// if the ID is NULL, then we were using CUSTOM
						assignedExtID = assignedExtID == null ? CUSTOM_ID : assignedExtID;
						if (m_shiftAssignment != null && ext.getID().equals(assignedExtID)) {
							// this a case where we are modifying the after info of a SA
							// it could also not be with a SA, but that's OK
							// the after extension has the same ID
							if (useOTExtensionAfterDuration()) {
								// Same as the "before" case: an extension of 75 with a 15-minute
								// gap yields a duration of 60.
								m_customShiftRequest.setExtAfterDuration(m_shiftAssignment.getExtensionAfter()
										- m_saGapAfterDuration);
							}
							if (m_reloadAction.equals(RELOAD_ACTION_EXT_AFTER)) {
								if (m_selectedDayIncludesRibbonSelection && mostDeficientActivity != null) {
									m_customShiftRequest.setExtAfterActivityID(mostDeficientActivity.getID());
								} else {
									m_customShiftRequest.setExtAfterActivityID(m_shiftAssignment.getOTExtensionAfterActivityID());
								}
								m_customShiftRequest.setExtAfterGap(m_extAfterType.getMinGap());
							}

						} else {
							if (useOTExtensionAfterDuration()) {
								m_customShiftRequest.setExtAfterDuration(m_extAfterType.getDuration());
							}
							if (m_reloadAction.equals(RELOAD_ACTION_EXT_AFTER)) {
								if (m_selectedDayIncludesRibbonSelection && mostDeficientActivity != null
										&& !ext.getID().equals(NONE_ID)) {
									// only if there was no NONE extension that was re-selected
									m_customShiftRequest.setExtAfterActivityID(mostDeficientActivity.getID());
								} else {
									m_customShiftRequest.setExtAfterActivityID(m_extAfterType.getActivityID());
								}
								m_customShiftRequest.setExtAfterGap(m_extAfterType.getMinGap());
							}

						}
						break;
					}
				}
			}

			// set the gap type to the current selected type
			if (getDuringGapGapID() != null && duringGapTypes != null) {
				for (Iterator it = duringGapTypes.iterator(); it.hasNext();) {
					ShiftOTExtension ext = (ShiftOTExtension) it.next();
					if (ext.getID().equals(getDuringGapTypeID())) {
						duringGapType = ext;
						Activity mostDeficientActivity = isNewShiftRequest() ? m_mostDeficientActivity1
								: m_mostDeficientActivity2;

						// For an assignment this is always the extension's own ID, so the first
						// branch below is taken whenever a shift assignment exists.
						ID assignedExtID = m_shiftAssignment == null ? null : ext.getID();
						// if the ID is NULL, then we were using CUSTOM
						assignedExtID = assignedExtID == null ? CUSTOM_ID : assignedExtID;
						if (m_shiftAssignment != null && ext.getID().equals(assignedExtID)) {
							// this a case where we are modifying the during gap info of a SA
							// it could also not be with a SA, but that's OK
							if (useOTExtensionDuringGapDuration()) {
								setDuringGapDuration(duringGapType.getDuration());
							}
							if (m_reloadAction.equals(RELOAD_ACTION_DURING_GAP)) {
								if (m_selectedDayIncludesRibbonSelection && mostDeficientActivity != null) {
									setDuringGapActivityID(mostDeficientActivity.getID());
								} else {
									setDuringGapActivityID(ext.getActivityID());
								}
								setDuringGapGap(duringGapType.getMinGap());
							}
						} else {
							if (useOTExtensionDuringGapDuration()) {
								setDuringGapDuration(duringGapType.getDuration());
							}
							if (m_reloadAction.equals(RELOAD_ACTION_DURING_GAP)) {
								if (m_selectedDayIncludesRibbonSelection && mostDeficientActivity != null
										&& !ext.getID().equals(NONE_ID)) {
									// only if there was no NONE extension that was re-selected
									setDuringGapActivityID(mostDeficientActivity.getID());
								} else {
									setDuringGapActivityID(ext.getActivityID());
								}
								setDuringGapGap(duringGapType.getMinGap());
							}
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Gets the shift assignment duration without the ext before or ext after
	 */
	protected int getShiftAssignmentDurationMinusExtensions() {
		if (m_shiftAssignment != null) {
			// For example, 08:00 to 16:00 gives 28,800,000 ms, which is 480 minutes.
			return (int) ((m_saMainShiftEndTime.getTime() - m_saMainShiftStartTime.getTime()) / 1000 / 60);
		} else {
			return 0;
		}
	}

	/**
	 * Sets the start date for the pickers and the form
	 * NOTE:
	 * 		<li> It will have a different point of view when in ribbon mode </li>
	 */
	protected void setRequestStartEndBasedOnShiftAndDatePicker(){
	
		if(m_shift != null){

			Calendar cal = Calendar.getInstance(m_view_tz);
			// On a ribbon reload of a shift change, only the date picker moves to the assignment's
			// day, and the request times are left alone.
			if (isRibbonMode() && m_reloadAction.equals(RELOAD_ACTION_RIBBON) && m_saMainShiftStartTime != null) {
				cal.setTime(m_saMainShiftStartTime);
				m_datePickerPC.setDate(cal.getTime());

			}else{
				cal.setTime(m_datePickerPC.getDate());
				// The picker holds minutes since midnight. For example, 510 gives 08:30.
				cal.set( Calendar.HOUR_OF_DAY, m_timePickerPC.getTimeInMinutes() / NO_MINUTES_IN_HOUR);
				cal.set( Calendar.MINUTE, m_timePickerPC.getTimeInMinutes() % NO_MINUTES_IN_HOUR);

				m_customShiftRequest.setShiftStartTime(cal.getTime());

				// take into account the duration of the shift AND the shift assignment
				// because perhaps we are modifying an existing shift

				ID assignedShiftID = m_shiftAssignment == null ? new ID("xxx") :
					(m_shiftAssignment.getShiftID() == null ? CUSTOM_ID : m_shiftAssignment.getShiftID());
				int duration = 0;
				// Keeping the assignment's own shift uses its length without extensions. For
				// example, 08:00 to 16:00 gives 480, so the end stays correct when only the
				// extensions change.
				if (m_shiftAssignment != null && assignedShiftID.equals(m_shift.getID())) {
					// we must take into account the gap before and gap after
					// because perhaps we are just changing an extension into another extension
					duration = getShiftAssignmentDurationMinusExtensions();
				} else {
					duration = m_shift.getDuration();
				}

				// For example, a start of 08:30 plus 480 minutes gives an end of 16:30. Calendar
				// rolls into the next day if needed.
				cal.add(Calendar.MINUTE, duration);
				m_customShiftRequest.setShiftEndTime(cal.getTime());
			}

			// Set the start time to default if no start time is present
			if (m_customShiftRequest.getShiftStartTime() == null) {
				m_customShiftRequest.setShiftStartTime(m_datePickerPC.getDate());
			}

			if (m_customShiftRequest.getShiftEndTime() == null) {
				m_customShiftRequest.setShiftEndTime(m_datePickerPC.getDate());
			}
		}

	}


	/**
	 * Sets the PickerTime values based on the startDate in the member var
	 */
	protected void setStartTimePickerBasedOnRequest(){
		Calendar cal = Calendar.getInstance(m_view_tz);
		cal.setTime(m_customShiftRequest.getShiftStartTime());
		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);

		// The time picker takes seconds since midnight. For example, 08:30 gives (8 * 60 + 30) *
		// 60 = 30600.
		m_timePickerPC.setTime(((hours * NO_MINUTES_IN_HOUR) + minutes) * NO_MINUTES_IN_HOUR);

	}

	private void resetTimePickerPC( TimePickerPC picker, String name){
		picker.reset();
		picker.setTimeInterval(TIME_INTERVAL);
		picker.setOnChangeJS( reloadWithAction(RELOAD_ACTION_TIME));
		picker.setInputFieldName(name);
		picker.setTitle( i18n(m_bundle,"CSR_START_TIME"));

	}


	/**
	 * Initialize the Date Picker PC
	 */
	private void initDateAndTimePickers() {

		Calendar cal = Calendar.getInstance(m_view_tz);
		// minus one day to make sure the date in parameter is the date in the
		// user's time zone.
		cal.add(Calendar.DATE, -1);

		m_datePickerPC = new DatePickerPC(m_context, SHIFT_START_DATE, m_view_tz, false);
		// With the advanced license, past dates stay selectable.
		if (!LicenseUtil.isAdvancedRMLicense()) {
			m_datePickerPC.setLowerLimit(cal.getTime());
		}

		m_datePickerPC.setIsTimeEnabled(false);

		// The upper limit is far enough ahead that it never blocks a date.
		cal.set(Calendar.YEAR, 2078); // make sure the user can always select a
		cal.set(Calendar.MONTH, Calendar.DECEMBER);
		cal.set(Calendar.DATE, 31);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		// date bigger than the system time.
		m_datePickerPC.setUpperLimit(cal.getTime());

		m_datePickerPC.setOnChangeJS(reloadWithAction(RELOAD_ACTION_DATE));

		addChildComponent(m_datePickerPC);

		m_timePickerPC = new TimePickerPC(m_context);
		resetTimePickerPC(m_timePickerPC, SHIFT_START_TIME);
 
		addChildComponent(m_timePickerPC);

	}

	/**
	 * Gets the earliest and latest Dates for the range of the viewing day
	 */
	public Pair getFromToDates(CustShiftReq existingRequest) {
		Date date;
		// A ribbon reload uses the ribbon start day, a new request uses the picker, and an
		// existing one uses its shift start.
		if (isRibbonMode() && m_reloadAction.equals(RELOAD_ACTION_RIBBON)) {
			date = m_ribbonStartDate;
		} else if(existingRequest == null){
			date = m_datePickerPC.getDate();
		}else{
			date = existingRequest.getShiftStartTime();
		}

		Pair dates = CustomShiftUtil.getFullDayRange(date, m_view_tz);

		// Side effect: the date picker is moved to the start of the computed day.
		m_datePickerPC.setDate( (Date)dates.getFirst() );

		return dates;
	}

	/**
	 * Set the first day of the week of date picker with the week start date defined
	 * in work rules settings.
	 */
	private void setDatePickerWeekStarts(ID orgID) throws Exception {
		Organization org = OrganizationModelHandler.getOrganization(m_context, orgID);
		m_datePickerPC.setFirstDayOfWeek(org.getWeekStartDate());

		Calendar startCal = Calendar.getInstance(m_view_tz);
		CustomShiftUtil.setTimeToMidnight(startCal);
		m_datePickerPC.setDefaultDisplayDate(startCal.getTime(), m_view_tz);
		// The picker gets today's midnight only when it has no date yet.
		if (m_datePickerPC.getDate() == null) {
			m_datePickerPC.setDate(startCal.getTime());
		}
	}

	private void disableDatePickerPC() {
		m_datePickerPC.setIsPickerEnabled(false);
		m_datePickerPC.setInputType(1);

	}

	private void disableTimePickerPC() {
		m_timePickerPC.setIsPickerEnabled(false);
		m_timePickerPC.setInputType(1);
	}

	/**
	 * Initialize the title of the content area with the name of the page and
	 * the item name
	 */
	protected void initContentTitle() {
		String rbKey = isNew() ? "CREATE_NEW_REQUEST" : "EDIT_REQUEST";
		String pageTitle = i18n(m_bundle, rbKey);
		String itemName = i18n(m_bundle, "REQUEST_TYPE_CUSTOM_SHIFT");
		m_contentTitlePC.setPageTitle(pageTitle);
		m_contentTitlePC.setItemName(itemName);
	}

	/**
	 * Initializes the content area: the sections of the form and the toolbar.
	 */
	private void initContent() {
		if(m_isRequestSaved){
			RequestUtil.addSavedRequestMsg(m_customShiftRequest, this);
		}
		// in manager mode without any employees to choose from,
		// just explain that there are no workers
		if (isManagerMode() && m_empNames.isEmpty()) {
			String[] args = new String[1];
			args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(
					m_context, "WORKERS");
			addPageMessage(2, "CSR_WARNING_NO_PRIV_FOR_REQ_CREATION",
					"com.obritix.web.rm.l10n.RmWebBundle", args);
			handleError();
		} else {
			boolean enableToolbar = initContentAnalyzeState();

			// Unauthorized users get no sections, only messages.
			if (m_isAuthorized) {
				initMainList();
				initExtBeforeList();
				initExtAfterList();

				initDuringGapList();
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
	 * Analyze the state of the request and select proper messages to be shown
	 *
	 * @return
	 */
	protected boolean initContentAnalyzeState() {
		boolean enableToolbar = true;

		if (!m_allowShiftChanges && !m_allowNewShifts) {
			addPageMessage(2, "CSR_CUSTOM_SHIFT_NOT_ENABLED",
					"com.obritix.web.rm.l10n.RmWebBundle");
			enableToolbar = false;
		} else if (m_spID == null) {
			addPageMessage(2, isManagerMode() ? "CSR_WARNING_NO_SCHEDULING_PERIOD"
					: "CSR_WARNING_NO_SCHEDULING_PERIOD_FOR_AGENT", "com.obritix.web.rm.l10n.RmWebBundle");
			enableToolbar = false;
		} else if (m_shifts.isEmpty()) {
			addPageMessage(2, isManagerMode() ? "CSR_WARNING_NO_SHIFTS"
					: "CSR_WARNING_NO_SHIFTS_FOR_AGENT", "com.obritix.web.rm.l10n.RmWebBundle");
			enableToolbar = false;
		} else if (isNewShiftRequest() && !m_allowNewShifts) {
			addPageMessage(2, isManagerMode() ? "CSR_WARNING_NEW_SHIFTS_NOT_ALLOWED"
					: "CSR_WARNING_NEW_SHIFTS_NOT_ALLOWED_FOR_AGENT", "com.obritix.web.rm.l10n.RmWebBundle");
			enableToolbar = false;

		} else if (isShiftChangeRequest() && !m_allowShiftChanges) {
			addPageMessage(2, isManagerMode() ? "CSR_WARNING_SHIFT_CHANGES_NOT_ALLOWED"
					: "CSR_WARNING_SHIFT_CHANGES_NOT_ALLOWED_FOR_AGENT", "com.obritix.web.rm.l10n.RmWebBundle");
			enableToolbar = false;
		} else if (nothingIsEditableDueToNoDeficientActivities() && !m_reloadAction.equals(RELOAD_ACTION_SAVE)) {
			if (isNewShiftRequest()) {
				addPageMessage(2, "CSR_WARNING_NO_DEFICIENT_ACTIVITIES_FOR_NEW_SHIFT",
						"com.obritix.web.rm.l10n.RmWebBundle");
				m_shifts.clear();	// clear all values since there are no MDAIs
			} else {
				addPageMessage(2, isManagerMode() ? "CSR_WARNING_NO_DEFICIENT_ACTIVITIES_FOR_SHIFT_CHANGE"
						: "CSR_WARNING_NO_DEFICIENT_ACTIVITIES_FOR_SHIFT_CHANGE_FOR_AGENT", "com.obritix.web.rm.l10n.RmWebBundle");
			}
			enableToolbar = false;
		} else if (nothingIsEditable() && !m_reloadAction.equals(RELOAD_ACTION_SAVE)) {
			// there are no shifts or exts where any of the shifts or exts requesting/changing can be added/modified
			addPageMessage(2, "CSR_WARNING_NOTHING_EDITABLE", "com.obritix.web.rm.l10n.RmWebBundle");
			enableToolbar = false;


		} else if (!isExtBeforeEditable() && isExtAfterEditable()) {
			if (!isShiftEditable()) {
				addPageMessage(0, "CSR_INFO_EXT_AFTER_EDITABLE",
						"com.obritix.web.rm.l10n.RmWebBundle");
			}
			else {
				addPageMessage(0, "CSR_INFO_SHIFT_AND_EXT_AFTER_EDITABLE",
						"com.obritix.web.rm.l10n.RmWebBundle");
			}
			if(isExtDuringGapEditable()){
				addPageMessage(0, "CSR_INTO_GAP", "com.obritix.web.rm.l10n.RmWebBundle");
			}
		} else if (isExtBeforeEditable() && !isExtAfterEditable()) {
			if (!isShiftEditable()) {
				addPageMessage(0, "CSR_INFO_EXT_BEFORE_EDITABLE",
						"com.obritix.web.rm.l10n.RmWebBundle");
			} else {
				addPageMessage(0, "CSR_INFO_SHIFT_AND_EXT_BEFORE_EDITABLE",
						"com.obritix.web.rm.l10n.RmWebBundle");
			}
			if(isExtDuringGapEditable()){
				addPageMessage(0, "CSR_INTO_GAP", "com.obritix.web.rm.l10n.RmWebBundle");
			}
		} else if	(!isExtBeforeEditable() && !isExtAfterEditable() && isExtDuringGapEditable()){
			addPageMessage(0, "CSR_INTO_GAP", "com.obritix.web.rm.l10n.RmWebBundle");
		}

		// This is checked apart from the chain above, so the unauthorized message can appear
		// together with another one.
		if (!m_isAuthorized) {
			addPageMessage(0, "CSR_INFO_UNAUTHORIZED_TO_CREATE_CS_REQUEST",
					"com.obritix.web.rm.l10n.RmWebBundle");
			enableToolbar = false;
		}

		return enableToolbar;
	}

	/**
	 * Creates input for employee name drop-down
	 *
	 * @return HTML string for the employee drop-down
	 */
	private String createEmpNameDD() {
		if (m_empNames.isEmpty()) {
			return "";
		}

		ID selectedID = getRequestedFor();
		// With a single employee, or for an escalated request, the employee is shown read-only.
		if (m_empNames.size() != 1 && !isEscalatedRequest()) {

			// there are several employees, so show them sorted in a drop-down
			List sortedENames = new ArrayList(m_empNames);
			PersonNameUtil.sort(sortedENames, true, m_localeContext);

			int listSize = sortedENames.size();
			ArrayList options = new ArrayList(listSize);
			for (Iterator it = sortedENames.iterator(); it.hasNext();) {
				EmployeeName eName = (EmployeeName) it.next();
				String id = eName.getID().toString();
				String display = m_localizer.formatName(eName);
				StringsPair option = new StringsPair(id, display);
				options.add(option);
			}

			String selectedValue = (selectedID == null) ? "" : selectedID.toString();
			return HtmlUtil.makeSelectInput(REQUESTED_FOR_FN, selectedValue, reloadWithAction(RELOAD_ACTION_EMPLOYEE),
					options, false);

		} else {
			// only one candidate or an escalated request, so show the name as readonly

			// find the name used in the drop-down to lookup and display
			EmployeeName eName = findEmpNameByID(selectedID);
			// When the ID does not match, the first employee is shown. An empty list never reaches
			// this line.
			return m_localizer.formatName(eName) + HtmlUtil.makeHiddenInput(REQUESTED_FOR_FN, eName.getID().toString());
		}
	}

	/**
	 * Creates input for shift drop-down
	 *
	 * @return HTML string for the shift drop down
	 */
	private String createShiftDD() {
		ID selectedID = getShiftID();

		CustomShiftUtil.sort(m_shifts, true, m_localeContext);

		int listSize = m_shifts.size();
		ArrayList options = new ArrayList(listSize);
		for (Iterator it = m_shifts.iterator(); it.hasNext();) {
			Shift shift = (Shift) it.next();
			StringsPair option = new StringsPair(shift.getID().toString(), shift.getName());
			options.add(option);
		}

		String selectedValue = (selectedID == null) ? "" : selectedID.toString();
		String onChange = reloadWithAction(RELOAD_ACTION_SHIFT);
		// Accessibility mode also marks the change as a page refresh.
		if (isAccessibilityComplianceMode()) {
			onChange += " " + ONCHANGE_PAGE_REFRESH;
		}
		return HtmlUtil.makeSelectInput(SHIFTID, new String[] { selectedValue }, onChange, options, false, isShiftEditable());
	}

	/**
	 * Creates input for the activity drop-down
	 *
	 * @return HTML string for the drop-down
	 */
	private String createActivityDD() {
		ID selectedID = getActivityID();

		// sort the activities
		CustomShiftUtil.sort(m_activities, true, m_localeContext);

		int listSize = m_activities.size();
		ArrayList options = new ArrayList(listSize);
		for (Iterator it = m_activities.iterator(); it.hasNext();) {
			Activity activity = (Activity) it.next();
			StringsPair option = new StringsPair(activity.getID().toString(), activity.getName());
			options.add(option);
		}

		String selectedValue = (selectedID == null) ? "" : selectedID.toString();
		return HtmlUtil.makeSelectInput(ACTIVITYID, new String[] { selectedValue }, "onFormChange(this);", options, false,
				isActivityEditable());
	}

	/**
	 * Creates the HTML for the "before" shift extension type
	 *
	 * @return HTML string for the drop-down of the "before" shift extension
	 *         type
	 */
	private String createExtBeforeTypeDD() {
		ID selectedID = getExtBeforeID();

		// sort the extension types
		CustomShiftUtil.sort(m_extBeforeTypes, true, m_localeContext);

		int listSize = m_extBeforeTypes.size();
		ArrayList options = new ArrayList(listSize);
		for (Iterator it = m_extBeforeTypes.iterator(); it.hasNext();) {
			ShiftOTExtension ext = (ShiftOTExtension) it.next();
			StringsPair option = new StringsPair(ext.getID().toString(), ext.getName());
			options.add(option);
		}

		String selectedValue = (selectedID == null) ? "" : selectedID.toString();
		// The script uses these to decide whether the section may be switched on.
		addJSVariableAsString("saHasExtBefore", doesShiftAssignmentHaveAnExtBefore() ? "true" : "false");
		addJSVariableAsString("isExtBeforeEnablable", isExtBeforeEnablable() ? "true" : "false");

		String onChangeValue = (isAccessibilityComplianceMode()) ?
				getOnChangeWRefreshAttrVal(RELOAD_ACTION_EXT_BEFORE) : reloadWithAction(RELOAD_ACTION_EXT_BEFORE);
		return HtmlUtil.makeSelectInput(EXT_BEFORE_ID, new String[] { selectedValue }, onChangeValue, options, false, isExtBeforeEditable());
	}

	/**
	 * Creates the HTML code for the "before" shift extension activity drop-down
	 *
	 * @return HTML string for the "before" shift extension activity drop-down
	 */
	private String createExtBeforeActivityDD() {
		ID selectedID = getExtBeforeActivityID();

		// sort the activities
		CustomShiftUtil.sort(m_extBeforeActivities, true, m_localeContext);

		int listSize = m_extBeforeActivities.size();
		ArrayList options = new ArrayList(listSize);

		for (Iterator it = m_extBeforeActivities.iterator(); it.hasNext();) {
			Activity act = (Activity) it.next();
			StringsPair option = new StringsPair(act.getID().toString(), act.getName());
			options.add(option);
		}

		// A missing activity selects the NONE option rather than an empty value.
		String selectedValue = (selectedID == null) ? NONE_ID.toString() : selectedID.toString();
		return HtmlUtil.makeSelectInput(EXT_BEFORE_ACTIVITY_ID, new String[] { selectedValue },
				"onFormChange(this);", options, false, isExtBeforeEditableAndNotSetToNone());
	}

	private boolean isExtBeforeEditableAndNotSetToNone() {
		return isExtBeforeEditable() && !isExtBeforeSetToNone();
	}

	private boolean isExtBeforeSetToNone() {
		return m_customShiftRequest.getExtBeforeID() == null || m_customShiftRequest.getExtBeforeID().equals(NONE_ID);
	}

	private boolean isExtAfterEditableAndNotSetToNone() {
		return isExtAfterEditable() && !isExtAfterSetToNone();
	}

	private boolean isExtAfterSetToNone() {
		return m_customShiftRequest.getExtAfterID() == null || m_customShiftRequest.getExtAfterID().equals(NONE_ID);
	}

	private boolean isDuringGapGapSetToNone() {
		String v = getDuringGapGapID();
		return v == null || v.equals(NONE_ID.toString());
	}

	private boolean isDuringGapTypeSetToNone() {
		ID v = getDuringGapTypeID();
		return v == null || v.equals(NONE_ID.toString());
	}

	private boolean isDuringGapEditableAndNotSetToNone() {
		return isExtDuringGapEditable() && !isDuringGapGapSetToNone();
	}

	private boolean isDuringGapTypeEditableAndNotSetToNone() {
		return isExtDuringGapEditable() && !isDuringGapTypeSetToNone();
	}

	/**
	 * Creates the HTML code for the "after" shift extension type drop-down
	 *
	 * @return HTML string for the "after" shift extension type drop-down
	 */
	private String createExtAfterTypeDD() {
		ID selectedID = getExtAfterID();

		// sort the extension types
		CustomShiftUtil.sort(m_extAfterTypes, true, m_localeContext);

		int listSize = m_extAfterTypes.size();
		ArrayList options = new ArrayList(listSize);
		for (Iterator it = m_extAfterTypes.iterator(); it.hasNext();) {
			ShiftOTExtension ext = (ShiftOTExtension) it.next();
			StringsPair option = new StringsPair(ext.getID().toString(), ext.getName());
			options.add(option);
		}

		String selectedValue = (selectedID == null) ? "" : selectedID.toString();
		addJSVariableAsString("saHasExtAfter", doesShiftAssignmentHaveAnExtAfter() ? "true" : "false");
		addJSVariableAsString("isExtAfterEnablable", isExtAfterEnablable() ? "true" : "false");
		String onChangeValue = isAccessibilityComplianceMode() ? getOnChangeWRefreshAttrVal(RELOAD_ACTION_EXT_AFTER)
				: reloadWithAction(RELOAD_ACTION_EXT_AFTER);
		return HtmlUtil.makeSelectInput(EXT_AFTER_ID, new String[] { selectedValue }, onChangeValue, options, false, isExtAfterEditable());
	}

	/**
	 * Creates the HTML code for the gap drop-down
	 *
	 * @return HTML string for the gap drop-down
	 */
	private String createDuringGapGapDD() {
		String selectedID = getDuringGapGapID();

		List<StringsPair> options = new ArrayList<StringsPair>();
		try {
			for (TimeRange gap:duringGaps) {
				String start = m_context.getLocalizer().formatDate(
						new LocalDate(gap.getStartDate(), m_context.getViewingTimeZone()), "TIME_FORMAT");
				String end = m_context.getLocalizer().formatDate(
						new LocalDate(gap.getEndDate(), m_context.getViewingTimeZone()), "TIME_FORMAT");
				// The option value encodes the gap as "<start millis>_<end millis>".
				// setDuringGapGapID parses it back, and getDuringGapGapID builds the same string,
				// so the selection can be matched.
				String optionGapID = gap.getStartDate().getTime() + "_" + gap.getEndDate().getTime();
				options.add(new StringsPair(optionGapID, m_context.getLocalizer().i18n(m_context.getLocalizer().getBundle("com.obritix.web.rm.l10n.RmWebBundle"), "CSR_IN_GAP", new String[]{start, end})));
			}
			addJSVariableAsString("saHasDuringGap", doesShiftAssignmentHaveGaps() ? "true" : "false");
			addJSVariableAsString("isExtDuringGapEnablable", isExtDuringGapEnablable() ? "true" : "false");

			String none = "<" + m_context.getLocalizer().i18n(m_bundle, "CSR_NONE") + ">";
			StringsPair ext = new StringsPair(NONE_ID.toString(), none);
			// NONE is inserted at index 0 so it is always the first option.
			options.add(0,ext);
		} catch (Exception e) {
			log.error("Exception when loading gap(s) in CustShiftRequestFormPopup component", e);
		}

		String selectedValue = (selectedID == null) ? "" : selectedID;
		// Disabled unless at least one real gap exists besides the NONE option.
		return HtmlUtil
				.makeSelectInput(DURING_GAP_GAP_ID, String.valueOf(0), new String[] { selectedValue },
						reloadWithAction(RELOAD_ACTION_DURING_GAP), options, null, false, false,
						isExtDuringGapEditable() && options.size() > 1);
	}

	/**
	 * Creates the HTML code for the gap type drop-down
	 *
	 * @return HTML string for the gap type drop-down
	 */
	private String createDuringGapTypeDD() {
		ID selectedID = getDuringGapTypeID();

		// sort the gap types
		CustomShiftUtil.sort(duringGapTypes, true, m_localeContext);

		ArrayList<StringsPair> options = new ArrayList<StringsPair> (duringGapTypes.size());
		boolean isSelectedInOptions = false;
		for (ShiftOTExtension ext:duringGapTypes) {
			// The CUSTOM entry is never offered for gaps.
			if (ext.getID().compareTo(CUSTOM_ID)==0) {
				continue;	// skip CUSTOM
			}

			if (selectedID != null && selectedID.compareTo(ext.getID())==0) {
				isSelectedInOptions = true;
			}

			StringsPair option = new StringsPair(ext.getID().toString(), ext.getName());
			options.add(option);
		}
		// A stored type that is not among the options is cleared, so no unlisted type can stay
		// selected.
		if(!isSelectedInOptions){
			setDuringGapTypeID(null);
		}

		String selectedValue = (selectedID == null || !isSelectedInOptions) ? "" : selectedID.toString();
		return HtmlUtil.makeSelectInput(DURING_GAP_TYPE_ID, new String[] { selectedValue },
				reloadWithAction(RELOAD_ACTION_DURING_GAP), options, false, isDuringGapEditableAndNotSetToNone());
	}

	/**
	 * Creates the HTML code for the during gap type activity drop-down
	 *
	 * @return HTML string for the during gap type activity drop-down
	 */
	private String createDuringGapActivityDD() {
		ID selectedID = getDuringGapActivityID();

		// sort the activities
		CustomShiftUtil.sort(duringGapActivities, true, m_localeContext);

		int listSize = duringGapActivities.size();
		ArrayList options = new ArrayList(listSize);

		for (Activity act:duringGapActivities) {
			StringsPair option = new StringsPair(act.getID().toString(), act.getName());
			options.add(option);
		}

		String selectedValue = (selectedID == null) ? NONE_ID.toString() : selectedID.toString();
		return HtmlUtil.makeSelectInput(DURING_GAP_ACTIVITY_ID, new String[] { selectedValue },
				"onFormChange(this);", options, false, isDuringGapTypeEditableAndNotSetToNone());
	}

	/**
	 * Creates the HTML code for the "after" shift extension activity drop-down
	 *
	 * @return HTML string for the "after" shift extension activity drop-down
	 */
	private String createExtAfterActivityDD() {
		ID selectedID = getExtAfterActivityID();

		// sort the activities
		CustomShiftUtil.sort(m_extAfterActivities, true, m_localeContext);

		int listSize = m_extAfterActivities.size();
		ArrayList options = new ArrayList(listSize);

		for (Iterator it = m_extAfterActivities.iterator(); it.hasNext();) {
			Activity act = (Activity) it.next();
			StringsPair option = new StringsPair(act.getID().toString(), act.getName());
			options.add(option);
		}

		String selectedValue = (selectedID == null) ? NONE_ID.toString() : selectedID.toString();
		return HtmlUtil.makeSelectInput(EXT_AFTER_ACTIVITY_ID, new String[] { selectedValue },
				"onFormChange(this);", options, false, isExtAfterEditableAndNotSetToNone());
	}

	protected boolean doesShiftAssignmentHaveAnExtBefore() {
		// it must have both the duration and the actual activity ID
		return m_shiftAssignment != null && m_shiftAssignment.getExtensionBefore() > 0
				&& m_shiftAssignment.getOTExtensionBeforeActivityID() != null;
	}

	protected boolean doesShiftAssignmentHaveAnExtAfter() {
		// it must have both the duration and the actual activity ID
		return m_shiftAssignment != null && m_shiftAssignment.getExtensionAfter() > 0
				&& m_shiftAssignment.getOTExtensionAfterActivityID() != null;
	}

	protected boolean doesShiftAssignmentHaveGaps() {
		return m_shiftAssignment != null && duringGaps.size() > 0;
	}

	private MessagePC createCommentHistoryPC() {
		MessagePC msgPC = RequestUtil.createCmntMsgPC(m_context, "510px", "50px", "");
		Collection msgs = RequestUtil.getCommentsAsMessages(m_customShiftRequest);
		msgPC.addMessage(msgs);
		return msgPC;
	}

	/**
	 * Initialize the main List that has the details listed in a series of rows
	 */
	private void initMainList() {
		m_shiftContainerPC = new Collapsible2ColFormPC(m_context);
		m_shiftContainerPC.setTitle(i18n(m_bundle, "SHIFTTYPE_SHIFT"));
		m_shiftContainerPC.setName("SHIFTTYPE_SHIFT");
		m_shiftContainerPC.setCollapsed(getShiftSectionCollapsed());
		m_shiftContainerPC.setTableSummary(i18n(m_bundle, "SHIFT_DETAILS_TABLE"));

		// EMPLOYEE
		// in manager mode, allow employees to be selected
		if (isManagerMode()) {
			String empNameLabel = HtmlUtil.createLabel(i18n(m_bundle, "EMPLOYEE_NAME_LABEL"), REQUESTED_FOR_FN);
			m_shiftContainerPC.addRow(empNameLabel, createEmpNameDD());
		}
		// START TIME
		createAndAddDatePickerRow();
		createAndAddTimePickerRow();

		// SHIFT TYPE
		String shiftLabel = HtmlUtil.createLabel(i18n(m_bundle, "RM_SA_FILTER_SHIFT"), SHIFTID);
		m_shiftContainerPC.addRow(shiftLabel, createShiftDD());

		if (isAccessibilityComplianceMode()) {
			addLabelValueRow508(m_shiftContainerPC, i18n(m_bundle, "CSR_DURATION"),
					CustomShiftUtil.getDurationString(m_customShiftRequest, m_localizer));
		} else {
			m_shiftContainerPC.addRow(i18n(m_bundle, "CSR_DURATION"), CustomShiftUtil.getDurationString(
					m_customShiftRequest, m_localizer));
		}

		if (isAccessibilityComplianceMode()) {
			addLabelValueRow508(m_shiftContainerPC, i18n(m_bundle, "CSR_END_DATE"),
					CustomShiftUtil.getShiftEndDateString(m_customShiftRequest, m_localizer, m_view_tz));
		} else {
			m_shiftContainerPC.addRow(i18n(m_bundle, "CSR_END_DATE"), CustomShiftUtil.getShiftEndDateString(
					m_customShiftRequest, m_localizer, m_view_tz));
		}

		// ACTIVITY
		String activityLabel = HtmlUtil.createLabel(i18n(m_bundle, "RM_SA_FILTER_ACTIVITY"), ACTIVITYID);
		m_shiftContainerPC.addRow(activityLabel, createActivityDD());

		// OVERTIME CHECKBOX
		createAndAddOvertimeRow();

		// COMMENTS

		// comment history
		// though comments are attached to the request, you can't add new ones until the request exists
		// hence we don't show it for new requests
		if (!isNew()) {
			if (isAccessibilityComplianceMode()) {
				addLabelValueRow508(m_shiftContainerPC, i18n(m_common_bundle, "COMMENT_HISTORY"),
						createCommentHistoryPC().toString());
			} else {
				m_shiftContainerPC.addRow(i18n(m_common_bundle, "COMMENT_HISTORY"), createCommentHistoryPC());
			}
		}
		// add comment... or just show them
		String commentUI = RequestUtil.createCommentUI("comment", getComment(), 100, 3, this, nothingIsEditable(), i18n(m_common_bundle, "ADD_COMMENT"));
		m_shiftContainerPC.addRow(i18n(m_common_bundle, "ADD_COMMENT"), commentUI);

		m_containerList.add(m_shiftContainerPC);
	}


	/**
	 * Initialize the list with the details for the "before" shift extension
	 */
	private void initExtBeforeList() {
		String firstTitle = i18n(m_bundle, "CSR_EXTENSION_BEFORE_SHIFT");
		m_extBeforeContainerPC = new Collapsible2ColFormPC(m_context);
		m_extBeforeContainerPC.setTitle(firstTitle);
		m_extBeforeContainerPC.setName("CSR_EXTENSION_BEFORE_SHIFT");
		m_extBeforeContainerPC.setCollapsed(getExtBeforeSectionCollapsed());
		m_extBeforeContainerPC.setTableSummary(i18n(m_bundle, "EXTENSION_BEFORE_SHIFT_TABLE"));

		// SHIFT EXTENSION TYPE
		String typeLabel = HtmlUtil.createLabel(i18n(m_bundle, "CSR_TYPE"), EXT_BEFORE_ID);
		m_extBeforeContainerPC.addRow(typeLabel, createExtBeforeTypeDD());

		// ACTIVITY
		String activityLabel = HtmlUtil.createLabel(i18n(m_bundle, "RM_SA_FILTER_ACTIVITY"), EXT_BEFORE_ACTIVITY_ID);
		m_extBeforeContainerPC.addRow(activityLabel, createExtBeforeActivityDD());
		
		// no duration when no extension is selected
		int durationBeforeMins = isExtBeforeSetToNone() ? 0 : getOteBeforeDurationInMinutes();
		// Remembered so that the next reload can restore it through the hidden input.
		m_savedBeforeDuration = durationBeforeMins;

		if (!denyOTDurationEdit) {
			durationBeforeDurationPC.setMinutesIncrement(1);
			durationBeforeDurationPC.setValue(Duration.fromMinutes(durationBeforeMins));
			durationBeforeDurationPC.setEnabled(isExtBeforeEditableAndNotSetToNone());
			// A type with a real duration needs at least 1 minute. Without a type, 0 is allowed.
			if (m_extBeforeType != null && m_extBeforeType.getDuration() > 0) {
				// there is a value in the drop-down
				durationBeforeDurationPC.setMinTime(0, 1, 0);
			} else {
				// there is no value in the drop-down
				durationBeforeDurationPC.setMinTime(0, 0, 0);
			}
			m_extBeforeContainerPC.addRow(m_localizer.i18n(m_bundle, "CSR_DURATION"), durationBeforeDurationPC);
		} else if (isAccessibilityComplianceMode()) {
			addLabelValueRow508(m_extBeforeContainerPC, m_localizer.i18n(m_bundle, "CSR_DURATION"),
					getExtBeforeDurationString());
		} else {
			m_extBeforeContainerPC.addRow(m_localizer.i18n(m_bundle, "CSR_DURATION"), getExtBeforeDurationString());
		}

		int gapBeforeMins = getExtBeforeGapDisplayValue();
		gapBeforeDurationPC.setMinutesIncrement(1);
		gapBeforeDurationPC.setValue(Duration.fromMinutes(gapBeforeMins));
		gapBeforeDurationPC.setInputTitle(getGapLabel());
		gapBeforeDurationPC.setEnabled(isExtBeforeEditableAndNotSetToNone());
		// when the gap may be edited, limit it to the range of the extension type
		if (m_allowOTGapEdit && m_extBeforeType != null) {
			int minGap = getMinimumGapMinutes(m_extBeforeType);
			int maxGap = getMaximumGapMinutes(m_extBeforeType);

			gapBeforeDurationPC.setMinTime(0, minGap, 0);
			gapBeforeDurationPC.setMaxTime(0, maxGap, 0);
		} else if(!m_allowOTGapEdit){
			gapBeforeDurationPC.setMinTime(0, 0, 0);
			gapBeforeDurationPC.setMaxTime(0, MAX_GAP_IN_MINUTES, 0);
		}
		m_extBeforeContainerPC.addRow(getGapLabel(), gapBeforeDurationPC);

		// OVERTIME CHECKBOX
		StringBuffer sb1 = new StringBuffer(100);
		boolean isDisabled = !isExtBeforeOTEditable();
		boolean isChecked = isExtBeforeOTChecked();
		String label = i18n(m_bundle, "ORG_RM_FILING_RULE_OVERTIME");
		HtmlChoiceInput checkbox1 = new HtmlChoiceInput();
		sb1.append(getChkBoxInput(checkbox1, EXT_BEFORE_OVERTIME, String.valueOf(true), label, isChecked, isDisabled, "onFormChange(this);"));
		m_extBeforeContainerPC.addRow(label, sb1.toString());

		m_containerList.add(m_extBeforeContainerPC);
	}

	/**
	 * Initializes the "after" shift extension list table
	 */
	private void initExtAfterList() {
		String firstTitle = i18n(m_bundle, "CSR_EXTENSION_AFTER_SHIFT");
		m_extAfterContainerPC = new Collapsible2ColFormPC(m_context);
		m_extAfterContainerPC.setTitle(firstTitle);
		m_extAfterContainerPC.setName("CSR_EXTENSION_AFTER_SHIFT");
		m_extAfterContainerPC.setCollapsed(getExtAfterSectionCollapsed());
		m_extAfterContainerPC.setTableSummary(i18n(m_bundle, "EXTENSION_AFTER_SHIFT_TABLE"));

		// SHIFT EXTENSION TYPE
		String typeLabel = HtmlUtil.createLabel(i18n(m_bundle, "CSR_TYPE"), EXT_AFTER_ID);
		m_extAfterContainerPC.addRow(typeLabel, createExtAfterTypeDD());

		// ACTIVITY
		String activityLabel = HtmlUtil.createLabel(i18n(m_bundle, "RM_SA_FILTER_ACTIVITY"), EXT_AFTER_ACTIVITY_ID);
		m_extAfterContainerPC.addRow(activityLabel, createExtAfterActivityDD());

		int durationAfterMins = isExtAfterSetToNone() ? 0 : getOteAfterDurationInMinutes();
		m_savedAfterDuration = durationAfterMins;
		if (!denyOTDurationEdit) {
			durationAfterDurationPC.setMinutesIncrement(1);
			durationAfterDurationPC.setValue(Duration.fromMinutes(durationAfterMins));
			durationAfterDurationPC.setEnabled(isExtAfterEditableAndNotSetToNone());
			if (m_extAfterType != null && m_extAfterType.getDuration() > 0) {
				// there is a value in the drop-down
				durationAfterDurationPC.setMinTime(0, 1, 0);
			} else {
				// there is no value in the drop-down
				durationAfterDurationPC.setMinTime(0, 0, 0);
			}
			m_extAfterContainerPC.addRow(m_localizer.i18n(m_bundle, "CSR_DURATION"), durationAfterDurationPC);
		} else if (isAccessibilityComplianceMode()) {
			addLabelValueRow508(m_extAfterContainerPC, m_localizer.i18n(m_bundle, "CSR_DURATION"),
					getExtAfterDurationString());
		} else {
			m_extAfterContainerPC.addRow(m_localizer.i18n(m_bundle, "CSR_DURATION"), getExtAfterDurationString());
		}

		int gapAfterMins = getExtAfterGapDisplayValue();
		gapAfterDurationPC.setMinutesIncrement(1);
		gapAfterDurationPC.setValue(Duration.fromMinutes(gapAfterMins));
		gapAfterDurationPC.setInputTitle(getGapLabel());
		gapAfterDurationPC.setEnabled(isExtAfterEditableAndNotSetToNone());

		if (m_allowOTGapEdit && m_extAfterType != null) {
			int minGap = getMinimumGapMinutes(m_extAfterType);
			int maxGap = getMaximumGapMinutes(m_extAfterType);

			gapAfterDurationPC.setMinTime(0, minGap, 0);
			gapAfterDurationPC.setMaxTime(0, maxGap, 0);
		} else if(!m_allowOTGapEdit){
			gapAfterDurationPC.setMinTime(0, 0, 0);
			gapAfterDurationPC.setMaxTime(0, MAX_GAP_IN_MINUTES, 0);
		}
		m_extAfterContainerPC.addRow(getGapLabel(), gapAfterDurationPC);

		// OVERTIME CHECKBOX
		StringBuffer sb1 = new StringBuffer(100);
		boolean isDisabled = !isExtAfterOTEditable();
		boolean isChecked = isExtAfterOTChecked();
		HtmlChoiceInput checkbox1 = new HtmlChoiceInput();
		String labelLocalized = i18n(m_bundle, "ORG_RM_FILING_RULE_OVERTIME");
		sb1.append(getChkBoxInput(checkbox1, EXT_AFTER_OVERTIME, String.valueOf(true), labelLocalized, isChecked, isDisabled, "onFormChange(this);"));
		m_extAfterContainerPC.addRow(labelLocalized, sb1.toString());

		m_containerList.add(m_extAfterContainerPC);
	}

	private String getGapLabel() {
		return m_localizer.i18n(m_bundle, "CSR_GAP");
	}

	private int getExtBeforeGapDisplayValue() {
		return getExtGapDisplayValue(m_customShiftRequest.getExtBeforeID(), m_customShiftRequest.getExtBeforeGap());
	}

	private int getExtAfterGapDisplayValue() {
		return getExtGapDisplayValue(m_customShiftRequest.getExtAfterID(), m_customShiftRequest.getExtAfterGap());
	}

	private static int getExtGapDisplayValue(ID id, int gap) {
		// An extension set to NONE always shows a gap of 0.
		if (NONE_ID.equals(id)) {
			return 0;
		}
		return gap;
	}

	private void initDuringGapList() {
		// Without the advanced license there is no during-gap section, and the script is told that
		// no gap exists.
		if (!LicenseUtil.isAdvancedRMLicense()) {
			addJSVariableAsString("saHasDuringGap", "false");
			addJSVariableAsString("isExtDuringGapEnablable", "false");
			return;
		}

		String firstTitle = i18n(m_bundle, "CSR_EXTENSION_DURING_GAP");
		m_duringGapContainerPC = new Collapsible2ColFormPC(m_context);
		m_duringGapContainerPC.setTitle(firstTitle);
		m_duringGapContainerPC.setName("CSR_EXTENSION_DURING_GAP");
		m_duringGapContainerPC.setCollapsed(getExtDuringGapSectionCollapsed());
		m_duringGapContainerPC.setTableSummary(i18n(m_bundle, "EXTENSION_DURING_GAP_TABLE"));

		// DURING GAP
		String gapLabel = HtmlUtil.createLabel(i18n(m_bundle, "CSR_GAP"), DURING_GAP_GAP_ID);
		m_duringGapContainerPC.addRow(gapLabel, createDuringGapGapDD());

		// DURING GAP TYPE
		String typeLabel = HtmlUtil.createLabel(i18n(m_bundle, "CSR_TYPE"), DURING_GAP_TYPE_ID);
		m_duringGapContainerPC.addRow(typeLabel, createDuringGapTypeDD());

		// ACTIVITY
		String activityLabel = HtmlUtil.createLabel(i18n(m_bundle, "RM_SA_FILTER_ACTIVITY"), DURING_GAP_ACTIVITY_ID);
		m_duringGapContainerPC.addRow(activityLabel, createDuringGapActivityDD());

		// A gap that is not chosen shows a duration of 0 and is remembered as 0.
		int durationGapMins = !isDuringGapTypeEditableAndNotSetToNone() ? 0 : getOteDuringGapDurationInMinutes();
		m_savedDuringGapDuration = durationGapMins;

		if (!denyOTDurationEdit) {
			durationDuringGapPC.setMinutesIncrement(1);
			durationDuringGapPC.setValue(Duration.fromMinutes(durationGapMins));
			durationDuringGapPC.setEnabled(isDuringGapTypeEditableAndNotSetToNone());
			if (duringGapType != null && duringGapType.getDuration() > 0) {
				// there is a value in the drop-down
				durationDuringGapPC.setMinTime(0, 1, 0);
			} else {
				// there is no value in the drop-down
				durationDuringGapPC.setMinTime(0, 0, 0);
			}
			m_duringGapContainerPC.addRow(HtmlUtil.createLabel(m_localizer.i18n(m_bundle, "CSR_DURATION"),
					DURING_GAP_DURATION), durationDuringGapPC);
		} else {
			m_duringGapContainerPC.addRow(HtmlUtil.createLabel(m_localizer.i18n(m_bundle, "CSR_DURATION"),
					DURING_GAP_DURATION), getDuringGapDurationString());

		}
		int duringGapMins = !isDuringGapTypeEditableAndNotSetToNone() ? 0 : getDuringGapGap();
		gapDuringGapPC.setMinutesIncrement(1);
		gapDuringGapPC.setValue(Duration.fromMinutes(duringGapMins));
		gapDuringGapPC.setEnabled(isDuringGapTypeEditableAndNotSetToNone());
		// when the gap may be edited, limit it to the range of the gap type
		if (m_allowOTGapEdit && duringGapType != null) {
			int minGap = getMinimumGapMinutes(duringGapType);
			int maxGap = getMaximumGapMinutes(duringGapType);

			gapDuringGapPC.setMinTime(0, minGap, 0);
			gapDuringGapPC.setMaxTime(0, maxGap, 0);
		} else if(!m_allowOTGapEdit){
			gapDuringGapPC.setMinTime(0, 0, 0);
			gapDuringGapPC.setMaxTime(0, MAX_GAP_IN_MINUTES, 0);
		}
		m_duringGapContainerPC.addRow(HtmlUtil.createLabel(m_localizer.i18n(m_bundle, "CSR_EXTENSION_GAP"),
				DURING_GAP_GAP), gapDuringGapPC);

		m_containerList.add(m_duringGapContainerPC);
	}

	protected int getMinimumGapMinutes(ShiftOTExtension ote) {
		if (ote == null) {
			return 0;
		} else {
			// Capped at MAX_GAP_IN_MINUTES. For example, a type minimum of 900 becomes 720.
			int minGap = ote.getMinGap();
			// limit the minimum gap to the maximum duration we can handle
			return minGap > MAX_GAP_IN_MINUTES ? MAX_GAP_IN_MINUTES : minGap;
		}
	}

	protected int getMaximumGapMinutes(ShiftOTExtension ote) {
		if (ote == null) {
			// Without a type, the maximum is the cap of 720.
			return MAX_GAP_IN_MINUTES;
		} else {
			int maxGap = ote.getMaxGap();
			// limit the maximum gap to the maximum duration we can handle
			return maxGap > MAX_GAP_IN_MINUTES ? MAX_GAP_IN_MINUTES : maxGap;
		}
	}

	int getGapBeforeInMinutes() {
		ensureGapDurationCalculator();
		return gapDurationCalculator.getGapBeforeInMinutes(m_customShiftRequest.getExtBeforeGap());
	}

	int getGapAfterInMinutes() {
		ensureGapDurationCalculator();
		return gapDurationCalculator.getGapAfterInMinutes(m_customShiftRequest.getExtAfterGap());
	}

	int getOteAfterDurationInMinutes() {
		ensureGapDurationCalculator();
		return gapDurationCalculator.getDurationAfterInMinutes(m_customShiftRequest.getExtAfterDuration());
	}

	int getOteBeforeDurationInMinutes() {
		ensureGapDurationCalculator();
		return gapDurationCalculator.getDurationBeforeInMinutes(m_customShiftRequest.getExtBeforeDuration());
	}

	int getOteDuringGapDurationInMinutes() {
		ensureGapDurationCalculator();
		return getDuringGapDuration();
	}

	/**
	 * Created once and then reused. The edit flags and gap ranges are taken from the state at
	 * first use.
	 */
	private void ensureGapDurationCalculator() {
		if (gapDurationCalculator == null) {
			gapDurationCalculator = GapAndDurationCalculator.fromShiftRequest(m_customShiftRequest, m_ribbonStartDate, m_ribbonEndDate);
			// Defaults are forced on every load except the first one from the ribbon.
			boolean forceDefaults = !isInitialLoadFromRibbon();

			boolean beforeEditable = isExtBeforeEditableAndNotSetToNone();
			boolean afterEditable = isExtAfterEditableAndNotSetToNone();
			boolean allowDurationEdit = !denyOTDurationEdit;

			gapDurationCalculator.setDefaultHandling(forceDefaults);
			gapDurationCalculator.setAllowDurationEdit(beforeEditable && allowDurationEdit, afterEditable && allowDurationEdit);
			gapDurationCalculator.setLimitGapEnable(beforeEditable && m_allowOTGapEdit, afterEditable && m_allowOTGapEdit);

			gapDurationCalculator.setMinMaxGapBefore(getMinimumGapMinutes(m_extBeforeType), getMaximumGapMinutes(m_extBeforeType));
			gapDurationCalculator.setMinMaxGapAfter(getMinimumGapMinutes(m_extAfterType), getMaximumGapMinutes(m_extAfterType));


		}


	}

	private boolean isInitialLoadFromRibbon() {
		return m_reloadAction.equals(RELOAD_ACTION_RIBBON);
	}


	private String getOnChangeWRefreshAttrVal(String actionReload) {
		return reloadWithAction(actionReload) + " " + ONCHANGE_PAGE_REFRESH;
	}

	/**
	 * Creates the HTML for the duration of the "before" overtime entry
	 *
	 * @return
	 */
	private String getExtBeforeDurationString() {
		String hhmm = CustomShiftUtil.getExtBeforeDurationString(m_customShiftRequest, m_localizer);
		String durationDisplay = "<span id='extBeforeDuration'>" + hhmm + "</span>";
		if(highlightBeforeDuration){
			String imgSrc = ImageFileID.ALERT_YELLOW;
			String imgAlt = m_localizer.i18n(m_bundle, "CSR_WARNING_ADDED_EXTENSION_DETAIL", new String[]{strDesiredDuration, strShiftDuration});
			durationDisplay = "<span id='extBeforeDuration' style=\"color:orange\">" + hhmm +
					"</span><span class=\"itemAlert\">" + HtmlUtil.imageTag(imgSrc,imgAlt) + "</span>";
			// The highlight is shown only once, on the first render after the match.
			highlightBeforeDuration = false;
		}
		return durationDisplay;
	}

	/**
	 * Creates the HTML for the duration of the "after" overtime entry
	 *
	 * @return
	 */
	private String getExtAfterDurationString() {
		String hhmm = CustomShiftUtil.getExtAfterDurationString(m_customShiftRequest, m_localizer);
		String durationDisplay = "<span id='extAfterDuration'>" + hhmm + "</span>";
		if(highlightAfterDuration){
			String imgSrc = ImageFileID.ALERT_YELLOW;
			String imgAlt = m_localizer.i18n(m_bundle, "CSR_WARNING_ADDED_EXTENSION_DETAIL", new String[]{strDesiredDuration, strShiftDuration});
			durationDisplay = "<span id='extAfterDuration' style=\"color:orange\">" + hhmm +
					"</span><span class=\"itemAlert\">" + HtmlUtil.imageTag(imgSrc,imgAlt) + "</span>";
			highlightAfterDuration = false;
		}
		return durationDisplay;
	}

	/**
	 * Creates the HTML for the duration of the "gap during" overtime entry
	 *
	 * @return
	 */
	private String getDuringGapDurationString() {
		String hhmm = "";
		hhmm = m_localizer.formatDurationInMins(getDuringGapDuration());
		return "<span id='duringGapDuration'>" + hhmm + "</span>";
	}

	/**
	 * Returns if a user will be able to waitlist
	 *
	 * @return
	 */
	protected boolean isAuthToWaitlist() {
		return m_context.getUser().isAuthorized(PrivilegeKeys.TOM_ADDREQUESTTOWAITLIST_ID);
	}

	private String getChkBoxInput(HtmlChoiceInput checkbox, String name, String value, String label,
			boolean isChecked, boolean isDisabled, String onClickJS) {
		checkbox.reset();
		// The value is still submitted when the box is disabled, so forced overtime states reach
		// the server.
		checkbox.setIsValueSubmittedWhenDisabled(true);
		checkbox.setIsMultiSelect(true);
		checkbox.setInputName(name);
		checkbox.setValue(value);
		checkbox.setLabel(label);
		checkbox.setIsChecked(isChecked);
		checkbox.setIsDisabled(isDisabled);
		checkbox.setOnClickJS(onClickJS);
		checkbox.setIsHiddenLabel(true);

		return checkbox.getHtmlDisplay();
	}

	/**
	 * Creates only one row.. for the overtime row
	 */
	private void createAndAddOvertimeRow() {
		String checkboxLabel = i18n(m_bundle, "ORG_RM_ENTIRE_SHIFT_OVERTIME");
		StringBuffer sb = new StringBuffer(100);
		HtmlChoiceInput checkbox = new HtmlChoiceInput();
		sb.append(getChkBoxInput(checkbox, OVERTIME, String.valueOf(true), checkboxLabel, isOvertimeChecked(), !isOvertimeEditable(), "toggleShiftOTCheckbox(this); onFormChange(this);"));

		m_shiftContainerPC.addRow(checkboxLabel, sb.toString());
	}


	protected boolean isOvertimeEditable() {
		boolean isEditable = isNewShiftRequest() && isShiftEditable();

		// when we have a mix of settings, then we must honor the advanced
		// regular/ot settings
		if (isNewShiftRequest() && (!m_allowRegularShifts || !m_allowOTShifts)) {
			isEditable = false;
		}
		return isEditable;
	}

	/**
	 * Returns the state of the overtime checkbox
	 *
	 * @return
	 */
	protected boolean isOvertimeChecked(){
		boolean isChecked = m_customShiftRequest.isOT();

		if (isNewShiftRequest()) {
			// Without overtime or new shifts, the box is unchecked. When only overtime is allowed,
			// it is checked. The result is written back into the request.
			if (m_allowOTShifts && m_allowNewShifts) {
				// nothing has been set, so go ahead and use whatever the dialog had
				// and only limit when it's an advanced restriction
				if (!m_allowRegularShifts) {
					// prohibited to add regular shifts,
					isChecked = true;
				}
			} else {
				// OT is not enabled
				isChecked = false;
			}
		}

		//set the member var in the object
		m_customShiftRequest.setIsOT(isChecked);
		return isChecked;
	}

	/**
	 * Returns true, if the ext before is set to editable and it was chosen
	 * from the dropdown
	 *
	 * @return
	 */
	private boolean isExtBeforeOTEditable(){
		boolean isEnabled = isExtBeforeEditableAndNotSetToNone() && !getOvertime();

		// we need to take into account if it's a pure OT change or not
		if(m_allowOTExtBeforeShifts && !m_allowRegularExtBeforeShifts){
			isEnabled = false;
		}else if(!m_allowOTExtBeforeShifts && m_allowRegularExtBeforeShifts){
			isEnabled = false;
		}

		return isEnabled;
	}

	/**
	 * Returns the state of the "before" ext checkbox
	 *
	 * @return
	 */
	private boolean isExtBeforeOTChecked(){
		// An extension the assignment already has keeps its stored overtime flag.
		if (isShiftChangeRequest() && CustomShiftUtil.saHasExtBefore(m_shiftAssignment)) {
			return m_customShiftRequest.getExtBeforeIsOT();
		} else {
			// Whole-shift overtime makes the extension overtime as well, unless the settings allow
			// only one kind.
			boolean isChecked = !isExtBeforeSetToNone() && (m_customShiftRequest.getExtBeforeIsOT() || getOvertime());

			// we need to take into account if it's a pure OT change or not
			if (m_allowOTExtBeforeShifts && !m_allowRegularExtBeforeShifts) {
				// only overtime extensions before are allowed
				isChecked = true;
			} else if (!m_allowOTExtBeforeShifts && m_allowRegularExtBeforeShifts) {
				// only regular extensions before are allowed
				isChecked = false;
			}

			m_customShiftRequest.setExtBeforeIsOT(isChecked);
			return isChecked;
		}
	}

	/**
	 * Returns the state of the "after" ext checkbox
	 *
	 * @return
	 */
	private boolean isExtAfterOTChecked() {
		if (isShiftChangeRequest() && CustomShiftUtil.saHasExtAfter(m_shiftAssignment)) {
			return m_customShiftRequest.getExtAfterIsOT();
		} else {
			boolean isChecked = !isExtAfterSetToNone() && (m_customShiftRequest.getExtAfterIsOT() || getOvertime());
			// we need to take into account if it's a pure OT change or not
			if (m_allowOTExtAfterShifts && !m_allowRegularExtAfterShifts) {
				// only overtime extensions after are allowed
				isChecked = true;
			} else if (!m_allowOTExtAfterShifts && m_allowRegularExtAfterShifts) {
				// only regular extensions after are allowed
				isChecked = false;
			}
			m_customShiftRequest.setExtAfterIsOT(isChecked);
			return isChecked;
		}
	}

	/**
	 * Returns true, if the ext after is set to editable and it was chosen
	 * from the dropdown
	 *
	 * @return
	 */
	private boolean isExtAfterOTEditable(){
		boolean isEnabled = isExtAfterEditableAndNotSetToNone() && !getOvertime();

		// we need to take into account if it's a pure OT change or not
		if(m_allowOTExtAfterShifts && !m_allowRegularExtAfterShifts){
			isEnabled = false;
		}

		if(!m_allowOTExtAfterShifts && m_allowRegularExtAfterShifts){
			isEnabled = false;
		}

		return isEnabled;
	}

	/**
	 * Creates the row for the start date
	 *
	 */
	private void createAndAddDatePickerRow() {
		String label = i18n(m_bundle, "CSR_START_DATE");
		String description ;

		if (nothingIsEditable()) {
			description = m_localizer.i18n(m_bundle, "CSR_SELECT_A_DIFFERENT_DATE");
		} else {
			description = (m_shiftAssignment == null) ? m_localizer.i18n(m_bundle, "CSR_REQUEST_NEW_SHIFT") :
							(isManagerMode() ? m_localizer.i18n(m_bundle,"CSR_REQUEST_SHIFT_CHANGE") :
							m_localizer.i18n(m_bundle, "CSR_REQUEST_SHIFT_CHANGE_FOR_AGENT"));
		}

		String inputTitle = m_datePickerPC.getInputTitle();
		if (StringUtil.isEmpty(inputTitle)) {
			m_datePickerPC.setInputTitle(label);
		}

		if (isAccessibilityComplianceMode()) {
			String dateFormat = m_datePickerPC.getDateFormat().toPattern();
			String fullDescription = m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "DATE_RANGE_NEW_DATE_CAUTION_MESSAGE",
					dateFormat) + " " + description;
			m_datePickerPC.setDateRangeAriaDescription(fullDescription, DATE_PICKER_HIDDEN_SPAN_ID);

			addRequiredJavaScriptFile(JavaScriptFileID.MODULE_TREE_TABLE);
			addRequiredJavaScriptFile(JavaScriptFileID.MODULE_TREE_BASE);
		}

		// An existing request cannot move to another date.
		if (getRequestID() != null) {
			// editing a request, so the shift start date can't be changed
			disableDatePickerPC();

		}

		m_shiftContainerPC.addRow(label, m_datePickerPC + " &nbsp; " + description);
	}

	/**
	 * Creates the row for the shift start time
	 *
	 */
	private void createAndAddTimePickerRow(){

		if( !isShiftEditable() ){
			disableTimePickerPC();
		}

		String label = i18n(m_bundle, "CSR_START_TIME");
		if (isAccessibilityComplianceMode()) {
			String onChangeValue = m_timePickerPC.getOnChangeJS();
			m_timePickerPC.setOnChangeJS(onChangeValue + " " + ONCHANGE_PAGE_REFRESH);
		}
		m_shiftContainerPC.addRow(label, m_timePickerPC);
	}

	/**
	 * Get all contained containers that will be displayed in response for
	 * rendering by the ContainerTag.
	 *
	 * @return collection
	 */
	public Collection getContainers() {
		return m_containerList;
	}

	@Override
	protected MultiColCollapsibleContainerPC createAlertsList() {
		MultiColCollapsibleContainerPC listPC = super.createAlertsList();
		// rows are not selectable
		listPC.getMultiColListPC().setRowSelectable(false);
		listPC.setCollapsed(getAlertsSectionCollapsed());

		// add it!
		m_containerList.add(listPC);
		return listPC;
	}

	@Override
	protected boolean isSaveButtonEnabled() {
		return RequestUtil.isRequestFormSaveBtnEnabled(m_request);
	}

	@Override
	public boolean validate() {
		boolean success = super.validate();
		if (getCustShiftReqGap() != null && getCustShiftReqGap().getExtGapStartTime() != null) {
			CustShiftReqGap g = getCustShiftReqGap();
			// Length of the selected gap in whole minutes. For example, 12:00 to 13:00 gives 60.
			int gapDuration = (int)((g.getExtGapEndTime().getTime() -
					g.getExtGapStartTime().getTime()) / 1000L / 60L);
			// The extension plus its gap must fit inside the chosen gap. For example, a gap of 60
			// minutes cannot hold a 45-minute extension with a 20-minute gap (65 > 60).
			if (g.getExtGapDuration() + g.getExtGapGap() > gapDuration) {
				addPageMessage(3,
						"CSR_EXT_GREATER_THAN_GAP", "com.obritix.web.rm.l10n.RmWebBundle");
				success = false;
			}
			if (g.getExtGapActivityID() == null) {
				addPageMessage(3,
						"CSR_EXT_GAP_MUST_DEF_ACTIVITY", "com.obritix.web.rm.l10n.RmWebBundle");
				success = false;
			}
			if (g.getShiftOTGapID() == null) {
				addPageMessage(3,
						"CSR_EXT_GAP_MUST_DEF_OT", "com.obritix.web.rm.l10n.RmWebBundle");
				success = false;
			}
			// A gap extension of zero length is rejected.
			if (g.getExtGapDuration() == 0) {
				addPageMessage(3,
						"CSR_EXT_GAP_MUST_DEF_DURATION", "com.obritix.web.rm.l10n.RmWebBundle");
				success = false;
			}


		}
		return success;
	}

	/*** Getters and setters ****/

	public void setRequestedFor(ID empID) {
		m_customShiftRequest.setEmployeeID(empID);
	}

	public ID getRequestedFor() {
		// Outside manager mode, a missing employee falls back to the logged-in user.
		ID id = m_customShiftRequest.getEmployeeID();
		// if no value is found and this is not a manager then grab the user's id
		if (!isManagerMode() && id == null) {
			id = m_context.getUser().getEmployeeID();
		}
		return id;
	}

	public void setOrigRequestedFor(ID empID) {
		m_origReuestedFor = empID;
	}

	public ID getOrigRequestedFor() {
		// Falls back to the current employee when the original was never set.
		return m_origReuestedFor == null ? getRequestedFor() : m_origReuestedFor;
	}

	public void setCustomShiftRequest(CustShiftReq request) {
		m_customShiftRequest = request;
		// The base class keeps its own reference, so both must always point to the same request.
		m_request = request;	// reset local base class attribute
	}

	public CustShiftReq getCustShiftRequest() {
		return m_customShiftRequest;
	}

	public void setShiftID(ID id) {
		m_customShiftRequest.setShiftID(id);
	}

	public ID getShiftID() {
		return m_customShiftRequest.getShiftID();
	}

	public void setActivityID(String type) {
		m_customShiftRequest.setActivityID(new ID(type));
	}

	public ID getActivityID() {
		return m_customShiftRequest.getActivityID();
	}

	public void setRequestStatus(String status) {
		m_customShiftRequest.setRequestStatus(status);
	}

	public String getRequestStatus() {
		return m_customShiftRequest.getRequestStatus();
	}

	public void setReloadAction(String action) {
		m_reloadAction = action;
	}

	public String getReloadAction() {
		return m_reloadAction;
	}

	protected int determineRequestSubType(CustShiftReq request) {
		// set up the subtype based on the allowed shift types and
		// the users selection
		if (!request.isOT() && !request.getExtBeforeIsOT() && !request.getExtAfterIsOT()) {
			// regular
			if (isShiftChangeRequest()) {
				return CustShiftReq.REQUEST_SUB_TYPE_REG_SHIFT_CHANGE.toInt();
			} else {
				return CustShiftReq.REQUEST_SUB_TYPE_REG_NEW_SHIFT.toInt();
			}
		} else {
			// overtime
			if (isShiftChangeRequest()) {
				return CustShiftReq.REQUEST_SUB_TYPE_OT_SHIFT_CHANGE.toInt();
			} else {
				return CustShiftReq.REQUEST_SUB_TYPE_OT_NEW_SHIFT.toInt();
			}
		}
	}

	public void setOvertime(boolean isOT) {
		m_customShiftRequest.setIsOT(isOT);
		// overriding the OT means the OT extension must be set as well
		if (isOT) {
			setExtBeforeOvertime(isOT);
			setExtAfterOvertime(isOT);
		}
	}

	public boolean getOvertime() {
		return m_customShiftRequest.isOT();
	}

	public void setExtBeforeOvertime(boolean isOT) {
		m_customShiftRequest.setExtBeforeIsOT(isOT);
	}

	public boolean getExtBeforeOvertime() {
		return m_customShiftRequest.getExtBeforeIsOT();
	}

	public void setExtAfterOvertime(boolean isOT) {
		m_customShiftRequest.setExtAfterIsOT(isOT);
	}

	public boolean getExtAfterOvertime() {
		return m_customShiftRequest.getExtAfterIsOT();
	}

	public void setExtBeforeGap(int gap) {
		m_customShiftRequest.setExtBeforeGap(gap);
	}

	public int getExtBeforeGap() {
		return m_customShiftRequest.getExtBeforeGap();
	}

	public void setExtAfterGap(int gap) {
		m_customShiftRequest.setExtAfterGap(gap);
	}

	public int getExtAfterGap() {
		return m_customShiftRequest.getExtAfterGap();
	}

	public void setExtBeforeDuration(int duration) {
		m_customShiftRequest.setExtBeforeDuration(duration);
	}

	public int getExtBeforeDuration() {
		return m_customShiftRequest.getExtBeforeDuration();
	}

	public void setExtAfterDuration(int duration) {
		m_customShiftRequest.setExtAfterDuration(duration);
	}

	public int getExtAfterDuration() {
		return m_customShiftRequest.getExtAfterDuration();
	}

	public void setExtBeforeID(ID id) {
		m_customShiftRequest.setExtBeforeID(id);
	}

	public ID getExtBeforeID() {
		return m_customShiftRequest.getExtBeforeID();
	}

	public void setExtAfterID(ID id) {
		m_customShiftRequest.setExtAfterID(id);
	}

	public ID getExtAfterID() {
		return m_customShiftRequest.getExtAfterID();
	}

	public void setExtBeforeActivityID(ID id) {
		m_customShiftRequest.setExtBeforeActivityID(id);
	}

	public ID getExtBeforeActivityID() {
		return m_customShiftRequest.getExtBeforeActivityID();
	}

	public void setExtAfterActivityID(ID id) {
		m_customShiftRequest.setExtAfterActivityID(id);
	}

	public ID getExtAfterActivityID() {
		return m_customShiftRequest.getExtAfterActivityID();
	}

	public CustShiftReqGap getCustShiftReqGap() {
		Collection<CustShiftReqGap> c = m_customShiftRequest.getChildObjects(0);
		if (c != null && !c.isEmpty()) {
			// Only the first gap child is used.
			return (CustShiftReqGap)c.iterator().next();
		} else {
			return null;
		}
	}

	public CustShiftReqGap getOrCreateCustShiftReqGap() {
		CustShiftReqGap g = getCustShiftReqGap();
		if (g == null) {
			g = new CustShiftReqGap();
			g.setExtGapDuration(0);
			g.setExtGapGap(0);
			m_customShiftRequest.createChildObject(0, g);
		}
		return g;
	}

	public String getDuringGapGapID() {
		CustShiftReqGap g = getCustShiftReqGap();
		if (g != null && g.getExtGapStartTime() != null) {
			return g.getExtGapStartTime().getTime() + "_" +g.getExtGapEndTime().getTime();
		} else {
			return null;
		}
	}

	public void setDuringGapGapID(String gapID) throws Exception {
		// An empty ID, a null ID or NONE only clears the gap's times. The gap child object itself
		// is kept.
		if (gapID == null || gapID.isEmpty() || gapID.compareTo(NONE_ID.toString()) == 0){
			if(getCustShiftReqGap()!=null){
				CustShiftReqGap g = getCustShiftReqGap();
				g.setExtGapStartTime(null);
				g.setExtGapEndTime(null);
			}
		} else {
			// the gap ID is "<start millis>_<end millis>"
			CustShiftReqGap g = getOrCreateCustShiftReqGap();
			// The gap ID has the form "<start millis>_<end millis>", as built in
			// createDuringGapGapDD. For example, "1000_5000" yields a start of 1000 ms and an end
			// of 5000 ms. A value without "_" makes substring fail.
			g.setExtGapStartTime(new Date(Long.valueOf(gapID.substring(0, gapID.indexOf("_")))));
			g.setExtGapEndTime(new Date(Long.valueOf(gapID.substring(gapID.indexOf("_")+1, gapID.length()))));
		}
	}

	public ID getDuringGapTypeID() {
		CustShiftReqGap g = getCustShiftReqGap();
		// The value is hidden unless a gap is chosen and the gap section is editable.
		if (g != null && g.getExtGapStartTime() != null && isDuringGapEditableAndNotSetToNone()) {
			return g.getShiftOTGapID();
		} else {
			return null;
		}
	}

	public void setDuringGapTypeID(ID otId) {
		if (otId == null || otId.compareTo(NONE_ID) == 0) {
			CustShiftReqGap g = getCustShiftReqGap();
			if (g != null) {
				g.setShiftOtGapID(null);
			}
		} else {
			CustShiftReqGap g = getOrCreateCustShiftReqGap();
			g.setShiftOtGapID(otId);
		}
	}

	public ID getDuringGapActivityID() {
		CustShiftReqGap g = getCustShiftReqGap();
		if (g != null && g.getExtGapStartTime() != null && isDuringGapTypeEditableAndNotSetToNone()) {
			return g.getExtGapActivityID();
		} else {
			return null;
		}
	}

	public void setDuringGapActivityID(ID activityId) {
		// A null or NONE activity leaves the current gap activity as it is.
		if (activityId != null && activityId.compareTo(NONE_ID) != 0) {
			CustShiftReqGap g = getOrCreateCustShiftReqGap();
			g.setExtGapActivityID(activityId);
		}
	}

	public int getDuringGapDuration() {
		CustShiftReqGap g = getCustShiftReqGap();
		if (g != null && g.getExtGapStartTime() != null && isDuringGapTypeEditableAndNotSetToNone()) {
			return g.getExtGapDuration();
		} else {
			return 0;
		}
	}

	public void setDuringGapDuration(int val) {
		// A value of 0 changes nothing and creates no gap object, so zero cannot clear a stored
		// duration through this setter.
		if (val != 0) {
			CustShiftReqGap g = getOrCreateCustShiftReqGap();
			g.setExtGapDuration(val);
		}
	}

	public int getDuringGapGap() {
		CustShiftReqGap g = getCustShiftReqGap();
		if (g != null && g.getExtGapStartTime() != null && isDuringGapTypeEditableAndNotSetToNone()) {
			return g.getExtGapGap();
		} else {
			return 0;
		}
	}

	public void setDuringGapGap(int val) {
		// As with the duration, 0 is ignored rather than stored.
		if (val != 0) {
			CustShiftReqGap g = getOrCreateCustShiftReqGap();
			g.setExtGapGap(val);
		}
	}

	public void setRibbonStartDate(String date) {
		m_ribbonStartDate = new Date(Long.parseLong(date));
	}

	public Date getRibbonStartDate() {
		return m_ribbonStartDate;
	}

	public void setRibbonEndDate(String date) {
		m_ribbonEndDate = new Date(Long.parseLong(date));
	}

	public Date getRibbonEndDate() {
		return m_ribbonEndDate;
	}


	private boolean isEscalatedRequest(){
		return "escalated".equals(getRequestStatus());
	}

	public void setShiftSectionCollapsed(String collapsed) {
		m_shiftSectionCollapsed = collapsed;
	}

	public void setExtBeforeSectionCollapsed(String collapsed) {
		m_extBeforeSectionCollapsed = collapsed;
	}

	public void setExtAfterSectionCollapsed(String collapsed) {
		m_extAfterSectionCollapsed = collapsed;
	}

	public void setExtDuringSectionCollapsed(String collapsed) {
		m_extDuringGapSectionCollapsed = collapsed;
	}

	public void setAlertsSectionCollapsed(String collapsed) {
		m_alertsSectionCollapsed = collapsed;
	}

	public boolean getShiftSectionCollapsed() {
		// Any value other than "false", including an empty one, counts as collapsed.
		if (m_shiftSectionCollapsed != null && !m_shiftSectionCollapsed.equals("false")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean getExtBeforeSectionCollapsed() {
		if (m_extBeforeSectionCollapsed != null && !m_extBeforeSectionCollapsed.equals("false")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean getExtAfterSectionCollapsed() {
		if (m_extAfterSectionCollapsed != null && !m_extAfterSectionCollapsed.equals("false")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean getExtDuringGapSectionCollapsed() {
		if (m_extDuringGapSectionCollapsed != null && !m_extDuringGapSectionCollapsed.equals("false")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean getAlertsSectionCollapsed() {
		if (m_alertsSectionCollapsed != null && !m_alertsSectionCollapsed.equals("false")) {
			return true;
		} else {
			return false;
		}
	}

	public void determineCollapsedSections(CustShiftReq existingRequest) {
		if (isRibbonDefaultMode()) {
			// only manage ext before/after if it's an MDAI

			// by default the gap if always collapsed.. it's just too
			// complicated to expand according to the ribbon selection
			setCollapsedSections(false, true, true, true, true);

			if (isShiftChangeRequest()) {
				if (isExtBeforeOptimizable() && isExtAfterOptimizable()) {
					// The sections for the parts the ribbon selection overlaps are expanded: both
					// sides, only "before", or only "after".
					if (m_ribbonStartDate.before(m_shiftAssignment.getStartTime())
							&& m_ribbonEndDate.after(m_shiftAssignment.getEndTime())) {
						// option 3: it includes both ext before and after
						setCollapsedSections(true, false, false, true, true);
					} else if (m_ribbonStartDate.before(m_shiftAssignment.getStartTime())) {
						// option 1: it is "before"
						setCollapsedSections(true, false, true, true, true);
					} else if (m_ribbonEndDate.after(m_shiftAssignment.getEndTime())) {
						// option 2: it is "after"
						setCollapsedSections(true, true, false, true, true);
					}
				} else if (isExtBeforeOptimizable() || isExtAfterOptimizable()) {
					// expand the one that can be optimized
					setCollapsedSections(true, !isExtBeforeOptimizable(), !isExtAfterOptimizable(), true, true);
				}
			}
		} else if (m_reloadAction.equals(RELOAD_ACTION_EMPLOYEE) || m_reloadAction.equals(RELOAD_ACTION_DATE)
				|| m_reloadAction.equals(RELOAD_ACTION_NONE)) {

			if (isRequestDefaultMode()) {
				// An existing request expands each section it uses, and the alerts section only
				// when there are validation results.
				setCollapsedSections(existingRequest.getShiftID() == null,
						existingRequest.getExtBeforeID() == null, existingRequest.getExtAfterID() == null,
						existingRequest.getChildObjects(0) == null || existingRequest.getChildObjects(0).size() == 0,
						!hasValidationAlert());
			} else if (isNewShiftRequest()) {
				// expand shift section
				setCollapsedSections(false, true, true, true, true);
			} else if (isShiftEditable() || nothingIsEditable()) {
				// expand shift section
				setCollapsedSections(false, true, true, true, true);
			} else {
				setCollapsedSections(false, !isExtBeforeEditable(), !isExtAfterEditable(), !isExtDuringGapEnablable(), true);
			}

			// this action must trigger the shift section to expand even if it was collapsed before
			if (m_reloadAction.equals(RELOAD_ACTION_EMPLOYEE) || m_reloadAction.equals(RELOAD_ACTION_DATE)) {
				// Changing the employee or the date always expands the shift section.
				m_shiftSectionCollapsed = "false";
			}

		} else if (m_reloadAction.equals(RELOAD_ACTION_SAVE)) {
			// don't update collapsed sections.. they are good as they are
			// update collapsed state according to the alert
			m_alertsSectionCollapsed = hasValidationAlert() ? "false" : "true";
		}
	}

	/**
	 * Since the m_valResults member might only exist after initialization.
	 * @return
	 */
	public boolean hasValidationAlert(){
		return !m_valResults.isEmpty();
	}

	public void setCollapsedSections(boolean shiftCollapsed, boolean extBeforeCollapsed, boolean extAfterCollapsed, boolean gapCollapesd, boolean alertsCollapsed) {
		m_shiftSectionCollapsed = shiftCollapsed ? "true" : "false";
		m_extBeforeSectionCollapsed = extBeforeCollapsed ? "true" : "false";
		m_extAfterSectionCollapsed = extAfterCollapsed ? "true" : "false";
		m_alertsSectionCollapsed = alertsCollapsed ? "true" : "false";
		m_extDuringGapSectionCollapsed = gapCollapesd ? "true" : "false";
	}

	@Override
	public String getJavaScriptInitCode() {
		// An approved request refreshes the window that opened it when this one closes.
		if(m_customShiftRequest.getRequestStatus().equals("approved")){
			// refresh opener window if request is approved
			setIsRefreshOpenerOnClose(true);
		}
		return super.getJavaScriptInitCode();
	}

	/**
	 * This invokes the inherited method and adds it's own content
	 */
	@Override
	public String getRequiredHTML(){
		StringBuffer sb = new StringBuffer(100);
		sb.append(super.getRequiredHTML());

		if (!isManagerMode()) {
			ID empID = m_context.getUser().getEmployeeID();
			String requestFor = HtmlUtil.makeHiddenInput(REQUESTED_FOR_FN, empID.toString());
			sb.append(requestFor);
		}

		String requestStatus = HtmlUtil.makeHiddenInput(REQUEST_STATUS_FN, m_customShiftRequest.getRequestStatus());
		sb.append(requestStatus);

		String reloadAction = HtmlUtil.makeHiddenInput(RELOAD_ACTION_FN, m_reloadAction);
		sb.append(reloadAction);

		// values that are part of the form, but don't have an input item that we can use
		if (isRibbonMode()) {
			// Carries the ribbon selection through reloads. Ribbon mode is defined by a non-null
			// ribbon start, so an end of null would fail here.
			sb.append(HtmlUtil.makeHiddenInput("ribbonStartDate", "" + m_ribbonStartDate.getTime()));
			sb.append(HtmlUtil.makeHiddenInput("ribbonEndDate", "" + m_ribbonEndDate.getTime()));
			sb.append(HtmlUtil.makeHiddenInput("origRequestedFor", getOrigRequestedFor()));
		}

		// collapsed state
		sb.append(HtmlUtil.makeHiddenInput("shiftSectionCollapsed", m_shiftSectionCollapsed));
		sb.append(HtmlUtil.makeHiddenInput("extBeforeSectionCollapsed", m_extBeforeSectionCollapsed));
		sb.append(HtmlUtil.makeHiddenInput("extAfterSectionCollapsed", m_extAfterSectionCollapsed));
		sb.append(HtmlUtil.makeHiddenInput("extDuringGapSectionCollapsed", m_extDuringGapSectionCollapsed));
		sb.append(HtmlUtil.makeHiddenInput("alertsSectionCollapsed", m_alertsSectionCollapsed));
		sb.append(HtmlUtil.makeHiddenInput(SAVED_BEFORE_DURATION, m_savedBeforeDuration));
		sb.append(HtmlUtil.makeHiddenInput(SAVED_AFTER_DURATION, m_savedAfterDuration));
		sb.append(HtmlUtil.makeHiddenInput(SAVED_DURING_GAP_DURATION, m_savedDuringGapDuration));
		sb.append(HtmlUtil.makeHiddenInput(SAVED_OT_BEFORE_AFTER_STATE, m_savedBeforeAfterState));
		return sb.toString();
	}


	@Override
	public void setSavedRequestID(ID requsetID) {
		m_isRequestSaved = true;
		super.setSavedRequestID(requsetID);
		// In ribbon mode the opener is not refreshed after a save.
		if (isRibbonMode()) {
			setIsRefreshOpenerOnClose(false);
		}
	}

	public boolean isRibbonMode(){
		return m_ribbonStartDate != null;
	}

	/**
	 * The ribbon is only used when the selected day includes the ribbon's
	 * date range and the employee is the one the ribbon selection was made for
	 *
	 * @return
	 */
	public boolean isRibbonApplicable(){
		return isRibbonMode() && m_selectedDayIncludesRibbonSelection && m_selectedAgentIsForRibbonSelection;
	}

	/**
	 * If the UI was loaded from the ribbon and it contains part of the
	 * selection, and the agent is one of the agents selected/applied to the
	 * ribbon.
	 *
	 * The conditions below must yield these results:
	 * 
	 * 1. EMPLOYEE and DATE must be DEFAULT. RIBBON must also be default, but in that
	 * that particular context, the page is not reloaded at all.
	 */
	public boolean isRibbonDefaultMode(){
		// A reload caused by a shift, time, extension, gap or save change is not a ribbon default,
		// so user edits are not overwritten.
		return m_selectedDayIncludesRibbonSelection && m_selectedAgentIsForRibbonSelection &&
		  (m_reloadAction.equals(RELOAD_ACTION_EMPLOYEE) || m_reloadAction.equals(RELOAD_ACTION_DATE) || m_reloadAction.equals(RELOAD_ACTION_RIBBON));
	}

	/**
	 * A request is in default mode for the DATE only when:
	 * 1. It is not NEW
	 * 2. It is on the same date as the saved request
	 * 3. The form is loaded for the first time or after a date change
	 *
	 */
	public boolean isRequestDefaultMode(){
		return !isNew() && m_selectedDateIsForSavedRequest && (m_reloadAction.equals(RELOAD_ACTION_DATE) || m_reloadAction.equals(RELOAD_ACTION_NONE));
	}

	/**
	 * Finds the name of the employee with the given ID, or the first name
	 * if none matches
	 *
	 * @param empID
	 * @return
	 */
	private EmployeeName findEmpNameByID(ID empID) {
		EmployeeName eName = null;

		for (Iterator it = m_empNames.iterator(); it.hasNext();) {
			EmployeeName tmpEName = (EmployeeName) it.next();

			// set this as default.. which will be the FIRST
			if (eName == null) {
				eName = tmpEName;
			}

			// ..only if the IDs match
			if (tmpEName.getID().equals(empID)) {
				eName = tmpEName;
				break;
			}
		}

		return eName;
	}

	/**
	 * Creates a string "callback" of a reload action
	 *
	 * @param reloadAction
	 * @return
	 */
	private String reloadWithAction(String reloadAction) {
		// For example, DATE gives "reloadWithAction('DATE');".
		return JS_FUNC_RELOAD_WITH_ACTION + "(\'" + reloadAction + "\');";
	}

	/**
	 * Prepares the request right before saving it
	 * @param request
	 */
	protected void prepareRequestForSaving(CustShiftReq request) {

		request.setSPID(m_spID);

		request.setSubmittedOn( new Date());

		// For new shifts or extensions, verify to see if there is a
		// None value selected. If so, clear out the value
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
		// A gap without a start time means no gap was chosen. Note that the 0 values passed below
		// are ignored by their setters.
		if (getCustShiftReqGap() != null && getCustShiftReqGap().getExtGapStartTime() == null) {
			setDuringGapActivityID(null);
			setDuringGapGap(0);
			setDuringGapTypeID(null);
			setDuringGapDuration(0);
		}

		// wipe out anything that isn't a "change" or "delta" from the shift assignment
		// and compute the start and end time of the request
		keepOnlyRequestDeltas(request);

		// Must run after keepOnlyRequestDeltas, because the scheduling period is chosen by the
		// adjusted start time. Without a match, the form's m_spID is kept.
		ID spID = findSPIdPostAdjustingRequestDates(request.getStartTime(), request.getEndTime());
		if(spID != null){
			request.setSPID(spID);
		}else{
			request.setSPID(m_spID);
		}

		// the request expires at its start time
		request.setExpirationDate(request.getStartTime());

		// The assignment's hash code is stored as a string, or null for a new shift.
		request.setHashCodeForUndrlyngShift(m_shiftAssignment == null ? null : m_shiftAssignment.hashCode() + "");
		request.setShiftAssignmentID(m_shiftAssignment == null ? null : m_shiftAssignment.getID());
	}

	/**
	 * Keeps the STA request in synch with the SA request
	 *
	 * @param request
	 */
	protected void keepOnlyRequestDeltas(CustShiftReq request){

		boolean changedSomethingForShift = true;

		// Only the values that differ from the shift assignment are kept. areValuesEqual treats
		// null, NONE and CUSTOM as the same.
		if(isShiftChangeRequest()){
			boolean changedShift = !areValuesEqual(request.getShiftID(), m_shiftAssignment.getShiftID());
			boolean changedShiftStart = !areValuesEqual( request.getShiftStartTime(), m_saMainShiftStartTime);
			boolean changedShiftEnd = !areValuesEqual( request.getShiftEndTime(), m_saMainShiftEndTime);
			// nothing changed so, just escape and leave the request as is
			changedSomethingForShift = changedShift || changedShiftStart || changedShiftEnd;
			// An unchanged shift loses its shift and activity IDs.
			if(!changedSomethingForShift){
				request.setShiftID( null );
				request.setActivityID( null);
			}

			// check and set ext before by item
			if (areValuesEqual(request.getExtBeforeID(), m_shiftAssignment.getOTExtensionBeforeID())) {
				request.setExtBeforeID( null);
			}

			if (areValuesEqual(request.getExtBeforeActivityID(), m_shiftAssignment.getOTExtensionBeforeActivityID())) {
				request.setExtBeforeActivityID( null);
			}

			// check and set ext after by item
			if (areValuesEqual(request.getExtAfterID(),m_shiftAssignment.getOTExtensionAfterID())) {
				request.setExtAfterID( null);
			}

			if (areValuesEqual(request.getExtAfterActivityID(), m_shiftAssignment.getOTExtensionAfterActivityID())) {
				request.setExtAfterActivityID( null);
			}

			// don't add the ext before portion back in
			if (areValuesEqual(request.getExtBeforeDuration(), new ID(m_shiftAssignment.getExtensionBefore() - m_saGapBeforeDuration))) {
				request.setExtBeforeDuration( 0);	// back to the initial value
			}

			// don't add the ext after portion back in
			if (areValuesEqual(request.getExtAfterDuration(), new ID(m_shiftAssignment.getExtensionAfter() - m_saGapAfterDuration))) {
				request.setExtAfterDuration( 0);	// back to the initial value
			}
		}


		// enforce selecting of the overtime only if the identifiers are done
		if( request.getExtBeforeID() == null ){
			request.setExtBeforeIsOT( false );
			request.setExtBeforeGap( 0 );
			request.setExtBeforeDuration( 0 );
			request.setExtBeforeActivityID( null);
		}

		if( request.getExtAfterID() == null ){
			request.setExtAfterIsOT( false );
			request.setExtAfterGap( 0 );
			request.setExtAfterDuration( 0 );
			request.setExtAfterActivityID( null );
		}

		request.setExtBeforeIsOT( request.getExtBeforeIsOT());
		request.setExtAfterIsOT( request.getExtAfterIsOT() );
		// The subtype is set after the OT flags are final, because it is derived from them.
		request.setSubType(determineRequestSubType(request));

		// ADJUST THE START/END TIMES of the SA request based on the
		// before and after adjusted times and durations

		// NOTE
		//	when the gap is set up, then we might need to change the start
		//	time or the end time


		Calendar cal = Calendar.getInstance(m_view_tz);
		Date beforeStartTime = null;
		Date shiftStartTime = null;
		Date afterStartTime = null;
		Date gapStartTime = null;
		Date beforeEndTime = null;
		Date shiftEndTime = null;
		Date afterEndTime = null;
		Date gapEndTime = null;

		if( request.getExtBeforeID() != null ){
			cal.setTime( m_customShiftRequest.getShiftStartTime() );
			if(m_extBeforeType!=null){
				// When durations are locked, the extension type's own duration is used instead of
				// the form value. For example, a shift start of 08:00 with a duration of 60 and a
				// gap of 15 gives a "before" start of 06:45.
				int buffer =  !denyOTDurationEdit	? getExtBeforeDuration() + getExtBeforeGap() : m_extBeforeType.getDuration() +  getExtBeforeGap();
				cal.add( Calendar.MINUTE, -buffer);
			}
			beforeStartTime = cal.getTime();
			beforeEndTime = m_customShiftRequest.getShiftStartTime();
		}

		// An unchanged shift of a shift change contributes no start or end, so the request only
		// covers the changed parts.
		if( changedSomethingForShift ){
			shiftStartTime = m_customShiftRequest.getShiftStartTime();
			shiftEndTime = m_customShiftRequest.getShiftEndTime();
		}

		if( request.getExtAfterID() != null ){
			afterStartTime = m_customShiftRequest.getShiftEndTime();
			cal.setTime( m_customShiftRequest.getShiftEndTime() );
			if(m_extAfterType!=null){
				// For example, a shift end of 16:00 with a duration of 60 and a gap of 15 gives an
				// "after" end of 17:15.
				int buffer = !denyOTDurationEdit	? getExtAfterDuration() + getExtAfterGap() : m_extAfterType.getDuration() +  getExtAfterGap();
				cal.add( Calendar.MINUTE,  buffer );
			}
			afterEndTime = cal.getTime() ;
		}

		// keep a local variable around, just for making things clear
		if(getCustShiftReqGap() != null && getCustShiftReqGap().getExtGapStartTime() != null){
			gapStartTime = getCustShiftReqGap().getExtGapStartTime();
			gapEndTime = getCustShiftReqGap().getExtGapEndTime();
		}

		// Null parts are skipped by minOfTwoDates and maxOfTwoDates. When every part is null,
		// start and end stay null, which validateRequestIsDifferentThanShiftAssignment reports as
		// "no change".
		request.setStartTime( minOfThreeDates( beforeStartTime, shiftStartTime, minOfTwoDates(afterStartTime, gapStartTime) ) );
		request.setEndTime( maxOfThreeDates( beforeEndTime, shiftEndTime, maxOfTwoDates(afterEndTime, gapEndTime) ) );
	}

	/**
	 * Finds the scheduling period ID that includes the start time
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	protected ID findSPIdPostAdjustingRequestDates(Date startTime,	Date endTime) {

		TimeRange spTimeRange = null ;
		List<ID> retColl = null ;

		if( spIDMap != null && !spIDMap.isEmpty() && startTime != null ){

			ID loopSpId = null ;
			retColl = new ArrayList<ID>() ;

			Iterator it = spIDMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<ID,Pair<Date,Date>> mapEntry = (Map.Entry<ID,Pair<Date,Date>>)it.next();
				spTimeRange = new TimeRange(mapEntry.getValue().getFirst(), mapEntry.getValue().getSecond()) ;
				if( spTimeRange.includes(startTime) ){
					retColl.add( mapEntry.getKey() );
				}
			}
		}
		// When several periods contain the start, the first one in map iteration order is taken.
		return ( retColl != null && !retColl.isEmpty() ? retColl.get(0) : null);
	}

	protected Date minOfThreeDates( Date d1, Date d2, Date d3 ){
		return minOfTwoDates( minOfTwoDates(d1, d2), d3 );
	}

	protected Date minOfTwoDates( Date d1, Date d2 ){
		if( d1 == null && d2 == null ){
			return null;
		}else if( d1 == null ){
			return d2;
		}else if( d2 == null ){
			return d1;
		}else{
			if( d1.before( d2 )  ){
				return d1;
			}else{
				return d2;
			}
		}
	}

	protected Date maxOfThreeDates( Date d1, Date d2, Date d3 ){
		return maxOfTwoDates( maxOfTwoDates(d1, d2), d3 );
	}

	protected Date maxOfTwoDates( Date d1, Date d2 ){
		if( d1 == null && d2 == null ){
			return null;
		}else if( d1 == null ){
			return d2;
		}else if( d2 == null ){
			return d1;
		}else{
			if( d1.after( d2 )  ){
				return d1;
			}else{
				return d2;
			}
		}
	}

	protected boolean isNull(Object o1) {
		return o1 == null || o1.equals(NONE_ID) || o1.equals(CUSTOM_ID);
	}

	/**
	 * null, NONE and CUSTOM count as "no value", so any two of them are equal. A value is never
	 * equal to "no value".
	 */
	protected boolean areValuesEqual(Object o1, Object o2) {
		if (isNull(o1) && isNull(o2)) {
			return true;
		} else if (!isNull(o1) && !isNull(o2)) {
			return o1.equals(o2);
		} else {
			return false;
		}
	}

	 /**
	  * Public method that is called by manager component to validate and save the request
	  */
	public CustShiftReq getCustShiftRequestForSaving() throws Exception {

		// make a "save" copy of the current request
		CustShiftReq requestForSaving = (CustShiftReq)m_customShiftRequest.clone();

		// prepare the request for saving
		prepareRequestForSaving(requestForSaving);

		// Any failed check returns null to the caller. The start-time check applies only without
		// the advanced license.
		if ( !validateRequestIsDifferentThanShiftAssignment( requestForSaving ) ||
			 !validateRequestIsInTheFuture( requestForSaving ) ||
			 ( !LicenseUtil.isAdvancedRMLicense() &&
			   !validateRequestShiftStartTimeNotAfterExistingShiftStartTime(requestForSaving) ) ) {
			// setting new value to requestForSaving shows the request is NOT valid
			requestForSaving = null;

		}

		// return the request for saving.. only if the request has passed validation
		return requestForSaving;
	}

	/**
	 * Validate if the request that is being saved is somehow different from
	 * the shift assignment
	 *
	 * Return false if it's not and return true if it is.
	 *
	 * @param requestForSaving
	 * @return
	 */
	protected boolean validateRequestIsDifferentThanShiftAssignment( CustShiftReq requestForSaving ){
		if( requestForSaving.getStartTime() != null && requestForSaving.getEndTime() != null ){
			return true;
		}else{
			if( isManagerMode()){
				addPageMessage(3, "CSR_ERROR_NO_CHANGE",
						"com.obritix.web.rm.l10n.RmWebBundle" );
			} else {
				addPageMessage(3, "CSR_ERROR_NO_CHANGE_FOR_AGENT",
						"com.obritix.web.rm.l10n.RmWebBundle" );
			}

			if( !isNew() ){
				addPageMessage(0, "CSR_ERROR_YOU_CAN_WITHDRAW_REQUEST",
						"com.obritix.web.rm.l10n.RmWebBundle" );
			}
			return false;
		}

	}

	/**
	 * Check if the selected start time of the request to be saved has passed.
	 *
	 * Return true if the time HAS NOT ...passed (is in the future)
	 * Return false if the time HAS passed (is not in the future)
	 *
	 * @param requestForSaving
	 * @return
	 */
	protected boolean validateRequestIsInTheFuture(CustShiftReq requestForSaving){
		// Strictly after now. A start equal to the current time counts as expired.
		if (requestForSaving.getStartTime().after(new Date())) {
			return true;
		} else {
			addPageMessage(3, "CSR_ERROR_EXPIRED",
					"com.obritix.web.rm.l10n.RmWebBundle");
			return false;
		}
	}

	/**
	 * Check that the shift start time isn't changed for a shift assignment
	 * that has already started.
	 *
	 * Return false if the shift assignment has started and the start time changed
	 * Return true otherwise
	 *
	 * @param requestForSaving
	 * @return
	 */
	protected boolean validateRequestShiftStartTimeNotAfterExistingShiftStartTime(CustShiftReq requestForSaving) {
		boolean rtnVal = true;
		Date curTime = new Date();
		// Only an assignment that has already started is checked, and only for a changed shift
		// start.
		if ((isShiftChangeRequest())
				&& (m_shiftAssignment.getStartTime().before(curTime))
				&& !(requestForSaving.getShiftStartTime().equals(m_shiftAssignment.getStartTime()))) {
			addPageMessage(3, "CSR_INVALID_CHANGED_SHIFT_START", "com.obritix.web.rm.l10n.RmWebBundle");
			rtnVal = false;
		}
		return rtnVal;
	}

	/**
	 * Returns true when either the request is a new shift or there are no
	 * other elements such as ext before and after that would go on.
	 *
	 * Otherwise, we can't have the shift edited.
	 *
	 * @return
	 */
	protected boolean isShiftEditable(){
		// A shift change whose assignment already has an extension before or after cannot have its
		// shift edited.
		return !nothingIsEditableWithoutAskingComponents() &&
			(isNewShiftRequest() || (!CustomShiftUtil.saHasExtBefore(m_shiftAssignment) && !CustomShiftUtil.saHasExtAfter(m_shiftAssignment))) &&
			(m_allowNewShifts || m_allowShiftChanges) && (m_allowRegularShifts || m_allowOTShifts);
	}

	protected boolean isShiftOptimizable(){
		return (m_ribbonStartDate != null && isShiftEditable());
	}

	protected boolean isActivityEditable(){
		return !nothingIsEditableWithoutAskingComponents() && isNewShiftRequest();
	}

	protected boolean isExtBeforeEditable() {
		// Also requires the whole-shift overtime box to be unchecked. isOvertimeChecked writes the
		// resulting flag into the request as a side effect.
		return !nothingIsEditableWithoutAskingComponents()
		 			&& (isNewShiftRequest()	|| !CustomShiftUtil.saHasExtBefore(m_shiftAssignment))
					&& (m_allowRegularExtBeforeShifts || m_allowOTExtBeforeShifts) && (isNewShiftRequest() ? (m_allowNewShifts && (m_allowRegularShifts || m_allowOTShifts)) : m_allowShiftChanges) && !isOvertimeChecked();
	}

	/**
	 * Same as isExtBeforeEditable without the overtime condition. This tells the script whether
	 * the section could be enabled once overtime is unchecked.
	 */
	protected boolean isExtBeforeEnablable() {
		return !nothingIsEditableWithoutAskingComponents()
		 			&& (isNewShiftRequest()	|| !CustomShiftUtil.saHasExtBefore(m_shiftAssignment))
					&& (m_allowRegularExtBeforeShifts || m_allowOTExtBeforeShifts) && (isNewShiftRequest() ? (m_allowNewShifts && (m_allowRegularShifts || m_allowOTShifts)) : m_allowShiftChanges);
	}

	protected boolean isExtBeforeOptimizable() {
		// if we aren't editing a SA or if the SA doesn't have any ext before
		return m_ribbonStartDate != null && isExtBeforeEditable() && !CustomShiftUtil.saHasExtBefore(m_shiftAssignment);
	}

	protected boolean isExtAfterEditable(){
		return !nothingIsEditableWithoutAskingComponents() &&
			(isNewShiftRequest() || !CustomShiftUtil.saHasExtAfter(m_shiftAssignment) ) && (m_allowRegularExtAfterShifts || m_allowOTExtAfterShifts) &&
			(isNewShiftRequest() ? (m_allowNewShifts && (m_allowRegularShifts || m_allowOTShifts)) : m_allowShiftChanges) && !isOvertimeChecked();
	}

	protected boolean isExtAfterEnablable(){
		return !nothingIsEditableWithoutAskingComponents() && (isNewShiftRequest() || !CustomShiftUtil.saHasExtAfter(m_shiftAssignment) ) && (m_allowRegularExtAfterShifts || m_allowOTExtAfterShifts) && (isNewShiftRequest() ? (m_allowNewShifts && (m_allowRegularShifts || m_allowOTShifts)) : m_allowShiftChanges);
	}

	protected boolean isExtDuringGapEditable() {
		return !nothingIsEditableWithoutAskingComponents()
					&& (isNewShiftRequest()	|| !duringGaps.isEmpty()) && (m_allowRegularDuringGapShifts)
					&& (isNewShiftRequest() ? (m_allowNewShifts && (m_allowRegularShifts || m_allowOTShifts)) : m_allowShiftChanges);
	}

	/**
	 * Unlike isExtDuringGapEditable, a new shift here also needs regular shifts to be allowed.
	 */
	protected boolean isExtDuringGapEnablable() {
		return !nothingIsEditableWithoutAskingComponents()
					&& (isNewShiftRequest()	|| !duringGaps.isEmpty()) && (m_allowRegularDuringGapShifts)
					&& (isNewShiftRequest() ? (m_allowNewShifts && m_allowRegularShifts) : m_allowShiftChanges);
	}

	protected boolean isExtAfterOptimizable(){
		return m_ribbonStartDate != null && isExtAfterEditable() && !CustomShiftUtil.saHasExtAfter(m_shiftAssignment);
	}

	/**
	 * Returns true if nothing of the request can be edited, also asking
	 * the single components.
	 *
	 */
	protected boolean nothingIsEditable(){
		// The component checks themselves use nothingIsEditableWithoutAskingComponents, so this
		// full version must not be called from them or the calls would loop.
		return nothingIsEditableDueToNoData() || nothingIsEditableDueToOrgSettings() || nothingIsEditableAccordingToComponents() || nothingIsEditableDueToNoDeficientActivities();
	}

	/**
	 * Same as nothingIsEditable, but without asking the single components.
	 *
	 */
	protected boolean nothingIsEditableWithoutAskingComponents(){
		return nothingIsEditableDueToNoData() || nothingIsEditableDueToOrgSettings() ||  nothingIsEditableDueToNoDeficientActivities();
	}

	protected boolean nothingIsEditableAccordingToComponents(){
		return !isShiftEditable() && !isExtBeforeEditable() && !isExtAfterEditable() && !isExtDuringGapEditable();
	}

	protected boolean nothingIsEditableDueToNoData(){
		return m_spID == null || m_shifts == null || m_shifts.isEmpty();
	}

	protected boolean nothingIsEditableDueToNoDeficientActivities() {
		return isRibbonApplicable() && m_mostDeficientActivity1 == null && m_mostDeficientActivity2 == null;
	}

	/**
	 * A shift change that has an extension on only one side is blocked when the other side's
	 * extensions are not allowed at all.
	 */
	protected boolean nothingIsEditableDueToOrgSettings(){
		// the org settings forbid the kind of request, or the only extension
		// that could still be added isn't allowed
		return (isNewShiftRequest() && !m_allowNewShifts) ||
				(isShiftChangeRequest() && !m_allowShiftChanges) ||
				(isNewShiftRequest() && (!m_allowRegularShifts && !m_allowOTShifts)) ||
				(isShiftChangeRequest() && !CustomShiftUtil.saHasExtBefore(m_shiftAssignment) && CustomShiftUtil.saHasExtAfter(m_shiftAssignment) && doesNotAllowExtensionsBefore()) ||
		        (isShiftChangeRequest() && CustomShiftUtil.saHasExtBefore(m_shiftAssignment) && !CustomShiftUtil.saHasExtAfter(m_shiftAssignment) && doesNotAllowExtensionsAfter());
	}

	private boolean doesNotAllowExtensionsBefore(){
		return (!m_allowRegularExtBeforeShifts && !m_allowOTExtBeforeShifts);
	}

	private boolean doesNotAllowExtensionsAfter(){
		return (!m_allowRegularExtAfterShifts && !m_allowOTExtAfterShifts);
	}

	/**
	 * Use this to determine whether you should use the underlying "DURATION"
	 * of the extension or not... or restarting the duration
	 *
	 * It is in very specific scenario.
	 *
	 * @return
	 */
	private boolean useOTExtensionBeforeDuration(){
		// The extension type's duration is taken when that type was just changed, or when
		// durations are locked and the time changed. In every other case the current duration is
		// kept.
		if(m_reloadAction.equals(RELOAD_ACTION_EXT_BEFORE)){
			return true;
		} else if (denyOTDurationEdit && m_reloadAction.equals(RELOAD_ACTION_TIME)) {
			return true;
		} else if (denyOTDurationEdit && m_reloadAction.equals(RELOAD_ACTION_NONE)) {
			return false;
		}
		return false;
	}

	/**
	 * Use this to determine whether you should use the underlying "DURATION"
	 * of the extension or not... or restarting the duration
	 *
	 * It is in very specific scenario.
	 *
	 * @return
	 */
	private boolean useOTExtensionAfterDuration() {
		if (m_reloadAction.equals(RELOAD_ACTION_EXT_AFTER)) {
			return true;
		} else if (denyOTDurationEdit && m_reloadAction.equals(RELOAD_ACTION_TIME)) {
			return true;
		} else if (denyOTDurationEdit && m_reloadAction.equals(RELOAD_ACTION_NONE)) {
			return false;
		}
		return false;
	}

	/**
	 * Use this to determine whether you should use the underlying "DURATION"
	 * of the extension or not... or restarting the duration
	 *
	 * It is in very specific scenario.
	 *
	 * @return
	 */
	private boolean useOTExtensionDuringGapDuration() {
		if (m_reloadAction.equals(RELOAD_ACTION_DURING_GAP)) {
			return true;
		} else if (denyOTDurationEdit && m_reloadAction.equals(RELOAD_ACTION_TIME)) {
			return true;
		} else if (denyOTDurationEdit && m_reloadAction.equals(RELOAD_ACTION_NONE)) {
			return false;
		}
		return false;
	}
	/**
	 * Checks whether the user may create custom shift requests, for employees
	 * on the manager page or for himself otherwise
	 */
	public static boolean getCanCreateCustomShiftRequest(RequestContext context, boolean isManagerPage) {
		boolean returnValue = false;
		if(isManagerPage){
			returnValue = context.getUser().isAuthorized("CS.MODIFYREQUESTSFOREMPLOYEE");
		}else {
			    returnValue = context.getUser().isAuthorized("CS.MODIFYPERSONALREQUESTS");
		}
		// Logs only the outcome of the privilege check.
		log.debug(" getCanCreateCustomShiftRequest boolFlag=" + returnValue);
		return returnValue;
	}

	private void addLabelValueRow508(Collapsible2ColFormPC container, String label, String value) {
		// The element IDs are derived from the texts' hash codes, so equal texts on one page share
		// an ID.
		String labelID = "label" + label.hashCode() + "_ID";
		String valueID = "value" + value.hashCode() + "_ID";

		String labelWithID = HtmlUtil.makeSpanWithId(label, labelID);

		String valueWithLabel = HtmlUtil.getTabbableLabel(HtmlUtil.makeSpanWithId(value, valueID), Arrays.asList(
				new String[] { labelID, valueID }));

		container.addRow(labelWithID, valueWithLabel);
	}
}
