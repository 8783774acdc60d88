/*
 * Builds the popup page for creating or editing one time-off interval on an organization's
 * month-based allocation calendar. The organization ID arrives as the "selectedID" request
 * parameter, and extractParameters turns it into organizationID. The mode, the month and the
 * optional start and end times are held as strings. initializeModel runs once: it loads the
 * organization, limits the date picker to that month, and fills the date, time-range and hours
 * rows of the two-column form. getHtmlDisplay then renders that form, hidden mode and start-time
 * inputs, and a hidden span with the organization's day-boundary offset for the client script.
 * getTimes turns the submitted picker values back into a start/end date pair.
 */
package com.obritix.web.rm.setup.allocations.interval;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.fenlevo.web.uif.jsp.HtmlInput;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.TimePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.TimeRangePickerPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class AvailableTimeOffIntervalCalendarEditIntervalPopupPM extends PopupWindowPM {

	private static final Category LOG = Log.initCategory(AvailableTimeOffIntervalCalendarEditIntervalPopupPM.class.getName());
	private static final long serialVersionUID = 1L;

	/**
	 * getFormAction returns this value.
	 */
	public static final String	FORM_ACTION	       = "rm_toic_edit_interval_popup";
	public static final String	POPUP_COMMAND	   = "POPUP_TOIC_EDIT_INTERVAL";

	/**
	 * These field names, and the picker input names, are passed to the client script as JS
	 * variables, so both sides stay in sync if one changes.
	 */
	private static final String	ALLOCATED_HOURS_FN	= "intervalAllocationHours";
	private static final String	DATE_FN	            = "intervalAllocationDate";
	private static final String	EDIT_INFO_FN	    = "editInfo";


	/**
	 * The Set and Delete toolbar buttons call these client-side functions.
	 */
	private static final String CUSTOM_ON_SET_JS    = "availableTimeOffIntervalCalendarEditIntervalPopup.setInterval()";
	private static final String CUSTOM_ON_DELETE_JS = "availableTimeOffIntervalCalendarEditIntervalPopup.removeInterval()";

	private final transient ResourceBundle coreWebBundle;
	private final transient ResourceBundle fsWebBundle;
	private final transient ResourceBundle rmBundle;

	// //////////////////////////////////////////////////////////////////////////
	// SHARED Variables

	private String intervalAllocationEndTime;
	private String intervalAllocationHours;
	private String intervalAllocationIntervalCount;
	/**
	 * Only the value "EDIT_ACTION" selects edit mode; null or any other value means create mode.
	 */
	private String intervalAllocationMode;
	/**
	 * The month and the start and end times are parsed with the GMT date-time format from
	 * AvailableTimeOffIntervalCalendarPC, so they must be written in that format.
	 */
	private String intervalAllocationMonth;
	private String intervalAllocationStartTime;
	/**
	 * setSelectedID also sets organizationID from this value.
	 */
	private String selectedID;

	// //////////////////////////////////////////////////////////////////////////
	// LOCAL Variables

	private ID organizationID;
	/**
	 * Loaded in initializeModel and stays null when no organization ID was given, in which case
	 * appendEditInfo writes nothing.
	 */
	private Organization org;
	private Date startOfMonth;

	// //////////////////////////////////////////////////////////////////////////
	// UI Variables

	private final FormTwoColumnPC formTwoColumnPC;
	private final DatePickerPC datePC;
	private FormInputPC allocatedHoursPC;
	private final TimeRangePickerPC timeRangePickerPC;

	// //////////////////////////////////////////////////////////////////////////

	public AvailableTimeOffIntervalCalendarEditIntervalPopupPM(RequestContext context) {
		super(context);
		this.addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
		this.addRequiredJavaScriptFile(RmJavaScriptFileID.AVAILABLETIMEOFFINTERVALCALENDAREDITINTERVAL);

        coreWebBundle = m_localizer.getBundle("com.obritix.web.core.l10n.CoreWebBundle");
        fsWebBundle  = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
        rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");

		// ////////////////////////////////////////////////////////////////////
		// UI components

		formTwoColumnPC = new FormTwoColumnPC(context);
		this.addChildComponent(formTwoColumnPC);
		formTwoColumnPC.setShowTitle(false);

        // Created in GMT; initializeModel switches the picker to the organization's time zone once
        // the organization is known.
        datePC = new DatePickerPC(context, DATE_FN, TimeZoneUtil.GMT_TIMEZONE, false);
		this.addChildComponent(datePC);

		timeRangePickerPC = new TimeRangePickerPC(context, "timeRangePickerPC");
		this.addChildComponent(timeRangePickerPC);
		timeRangePickerPC.setTimeInterval(15); //15 minutes

		// ////////////////////////////////////////////////////////////////////

		addJSVariableAsString("EDIT_INFO_FN", EDIT_INFO_FN);

		addJSVariableAsString("INTERVAL_ALLOCATION_HOURS_FN", ALLOCATED_HOURS_FN);
		addJSVariableAsString("INTERVAL_ALLOCATION_DATE_FN", DATE_FN);

		addJSVariableAsString("INTERVAL_ALLOCATION_START_FN", timeRangePickerPC.getStartTimePickerPC().getInputFieldName());
		addJSVariableAsString("INTERVAL_ALLOCATION_END_FN", timeRangePickerPC.getEndTimePickerPC().getInputFieldName());

		// This sets intervalAllocationHours to a localized zero; create mode later overwrites it
		// with a plain "0".
		createAllocatedHoursPC();

		setIsContentItemNameRequired(false);
	}

	public static PageModel getInstance(RequestContext context) {
		return PageModel.getInstance(context, AvailableTimeOffIntervalCalendarEditIntervalPopupPM.class);
	}

	public String getIntervalAllocationEndTime() {
		return intervalAllocationEndTime;
	}

	public void setIntervalAllocationEndTime(String intervalAllocationEndTime) {
		this.intervalAllocationEndTime = intervalAllocationEndTime;
	}

	public String getIntervalAllocationHours() {
		return intervalAllocationHours;
	}

	public void setIntervalAllocationHours(String intervalAllocationHours) {
		this.intervalAllocationHours = intervalAllocationHours;
	}

	public String getIntervalAllocationIntervalCount() {
		return intervalAllocationIntervalCount;
	}

	public void setIntervalAllocationIntervalCount(String intervalAllocationIntervalCount) {
		this.intervalAllocationIntervalCount = intervalAllocationIntervalCount;
	}

	public String getIntervalAllocationMode() {
		return intervalAllocationMode;
	}

	public void setIntervalAllocationMode(String intervalAllocationMode) {
		this.intervalAllocationMode = intervalAllocationMode;
	}

	public String getIntervalAllocationMonth() {
		return intervalAllocationMonth;
	}

	public void setIntervalAllocationMonth(String intervalAllocationMonth) {
		this.intervalAllocationMonth = intervalAllocationMonth;
	}

	public String getIntervalAllocationStartTime() {
		return intervalAllocationStartTime;
	}

	public void setIntervalAllocationStartTime(String intervalAllocationStartTime) {
		this.intervalAllocationStartTime = intervalAllocationStartTime;
	}

	public String getSelectedID() {
		return selectedID;
	}

	/**
	 * A blank ID leaves organizationID unchanged. A non-numeric ID makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public void setSelectedID(String selectedID) {
		this.selectedID = selectedID;

		if (!StringUtil.isEmptyOrWhiteSpace(selectedID)) {
			organizationID = ID.fromInt(Integer.parseInt(selectedID));
		}
	}

	@Override
	public boolean extractParameters(HttpServletRequest request) {
		boolean success = super.extractParameters(request);

		// The superclass does not set selectedID here, so it is read straight from the request
		// after the superclass has run.
		setSelectedID(request.getParameter("selectedID"));
		return success;
	}

	public Date getDate() {
		return datePC.getDate();
	}

	/**
	 * The extracted picker values are divided by 60 and passed on as minutes; for example, 34200
	 * becomes 570, which is 09:30.
	 */
	public Pair<Date, Date> getTimes(TimeZone timeZone, int orgDayBoundaryOffset, String startTimeInputFN, String endTimeInputFN) {
		int startTimeInMinutes = timeRangePickerPC.getStartTimePickerPC().extractTime(startTimeInputFN) / 60;
		int endTimeInMinutes = timeRangePickerPC.getEndTimePickerPC().extractTime(endTimeInputFN) / 60;
		final Date date = datePC.getDate();

		return DateUtil.getTimes(timeZone, orgDayBoundaryOffset, date, startTimeInMinutes, endTimeInMinutes);
	}

	@Override
	public String getHtmlDisplay() {
		// The superclass markup comes first and the form follows it.
		StringBuilder sb = new StringBuilder(super.getHtmlDisplay());

		sb.append(formTwoColumnPC.getHtmlDisplay());

		// The end time and hours are not written here; only mode and start time are kept as hidden
		// inputs.
		sb.append(new HtmlInput("intervalAllocationMode", intervalAllocationMode, "hidden"));
		sb.append(new HtmlInput("intervalAllocationStartTime", intervalAllocationStartTime, "hidden"));

		appendEditInfo(sb);

		return sb.toString();
	}

	/**
	 * The m_isInitialized guard makes repeat calls do nothing. The title and toolbar are built
	 * before the organization check, so a popup without an organization still shows a title, a
	 * disabled Set button and Cancel.
	 */
	protected void initializeModel() {
		if (m_isInitialized) {
			return;
		}
		m_isInitialized = true;

		try {
			writeInitializeModelDebugInfo();

			initContentTitle();
			initToolbar();

			// Without an organization there is nothing to edit
			if (organizationID == null) {
				return;
			}

			org = OrganizationModelHandler.getOrganization(m_context, organizationID);

			SimpleDateFormat dateTimeFormatGmt = AvailableTimeOffIntervalCalendarPC.getDateTimeFormatGmt();

			// A null or malformed month makes parse throw. The catch below reports it through
			// handleUnableToLoadDataError, and the rest of the form is not built.
			startOfMonth = dateTimeFormatGmt.parse(intervalAllocationMonth);
			datePC.setTimeZone(org.getTimeZone());
			datePC.setLowerLimit(startOfMonth);
			// Restores any date already submitted in the picker's own input field. In create mode
			// this is later replaced by the start time.
			datePC.setDate(datePC.extractDate(datePC.getDateInputFieldName()));

			// Set upper limit of date PC to end of month
			final Calendar cal = Calendar.getInstance(org.getTimeZone());
			cal.setTime(startOfMonth);

			// Both times default to the start of the month, so when no times are given both
			// pickers show that time of day.
			Date startTime = cal.getTime();
			Date endTime = cal.getTime();


			// Adding one month and taking away one millisecond gives the last instant of the
			// month. A month starting at 00:00 on day 1 ends at 23:59:59.999 on its last day.
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.MILLISECOND, -1);

			// The upper limit must be read from cal here, because setTime below reuses and
			// overwrites the same Calendar.
			datePC.setUpperLimit(cal.getTime());

			if (!StringUtil.isEmptyOrWhiteSpace(intervalAllocationStartTime)) {
				startTime = dateTimeFormatGmt.parse(intervalAllocationStartTime);
			}

			if (!StringUtil.isEmptyOrWhiteSpace(intervalAllocationEndTime)) {
				endTime = dateTimeFormatGmt.parse(intervalAllocationEndTime);
			}

			// Edit mode locks the date so only the times and hours can change. Create mode resets
			// the hours and places the date at the start time.
			if (isInEditMode()) {
				datePC.setInputType(1);
				datePC.setIsPickerEnabled(false);
				datePC.setIsPickerHidden(false);
				datePC.setEnabled(false);
			} else {
				intervalAllocationHours = "0";

				datePC.setDate(startTime);
			}

			// Only the hour and minute are carried over and the seconds are set to zero.
			setTime(timeRangePickerPC.getStartTimePickerPC(), cal, startTime);
			setTime(timeRangePickerPC.getEndTimePickerPC(), cal, endTime);

			formTwoColumnPC.addRow(i18n(coreWebBundle, "DATE"), datePC);
			formTwoColumnPC.addRow(i18n(fsWebBundle, "INTERVAL"), timeRangePickerPC);

			allocatedHoursPC.setInputValue(intervalAllocationHours);
			formTwoColumnPC.addRow(i18n(coreWebBundle, "HOURS"), allocatedHoursPC);
		} catch (Exception e) {
			handleUnableToLoadDataError(LOG, e);
		}
	}

	protected void initUtilityPane() {
		getUtilityPane().setIsHelpEnabled(false);
	}

	@Override
	public String getRequiredHTML() {
		StringBuilder sb = new StringBuilder(super.getRequiredHTML());
		return sb.toString();
	}

	public String getFormAction() {
		return FORM_ACTION;
	}

	public void setTimeZone(TimeZone timeZone) {
		datePC.setTimeZone(timeZone);
	}

	// //////////////////////////////////////////////////////////////////////////

	private void appendEditInfo(StringBuilder sb) {
		if (org == null) {
			return;
		}
		// The day-boundary offset is multiplied by 60 before it is written; for example, 120 gives
		// 7200.
		final int offsetInSeconds = org.getDayBoundaryOffset() * 60;

		// The span is hidden and found by the name in EDIT_INFO_FN, which the client script
		// receives as a JS variable.
		sb.append(
			"<span name=\"").append(EDIT_INFO_FN).append("\" style=\"display:none;\"");
		sb.append(" data-org_offset=\"").append(offsetInSeconds).append("\">");
		sb.append("</span>");
	}


	private void createAllocatedHoursPC() {
		allocatedHoursPC = AvailableTimeOffIntervalCalendarPC.getAllocatedHoursFormInputPC(m_context);
		allocatedHoursPC.setInputFN(ALLOCATED_HOURS_FN);

		addChildComponent(allocatedHoursPC);

		NumberFormat numberFormat = AvailableTimeOffIntervalCalendarPC.getNumberFormat(m_localizer);

		intervalAllocationHours = numberFormat.format(0L);

	}

	private void initContentTitle() {
		if (isInEditMode()) {
			m_contentTitlePC.setPageTitle(i18n(rmBundle, "TIMEOFF_POOL_EDIT_INTERVAL"));
		} else {
			m_contentTitlePC.setPageTitle(i18n(rmBundle, "TIMEOFF_POOL_CREATE_INTERVAL"));
		}
	}

	@Override
	protected void initToolbar() {
		// Set is enabled only when an organization is known.
		boolean allowSet = organizationID != null;

		m_toolbar.addJSTextButton(
			"POPUP_JSFUNCTION",
			i18n(m_common_bundle, "TOOLBAR_SET"),
			allowSet,
			CUSTOM_ON_SET_JS);

		// Delete is offered only in edit mode, with an organization and a non-blank interval
		// count.
		boolean allowDelete = allowSet && !StringUtil.isEmptyOrWhiteSpace(intervalAllocationIntervalCount);

		if (isInEditMode() && allowDelete) {
			m_toolbar.addJSTextButton(
				"POPUP_JSFUNCTION",
				i18n(m_common_bundle, "TOOLBAR_DELETE"),
				true,
				CUSTOM_ON_DELETE_JS);
		}

		m_toolbar.addCloseWindowTextButton(
			"DONE_ACTION",
			i18n(m_common_bundle, "TOOLBAR_CANCEL"),
			true);
	}

	private boolean isInEditMode() {
		return "EDIT_ACTION".equals(intervalAllocationMode);
	}

	/**
	 * The hour and minute are read in cal's time zone, which is the organization's when called
	 * from initializeModel.
	 */
	private void setTime(TimePickerPC timePickerPC, Calendar cal, Date time) {
		cal.setTime(time);
		final int hours = cal.get(Calendar.HOUR_OF_DAY);
		final int minutes = cal.get(Calendar.MINUTE);

		timePickerPC.setTime(hours, minutes, 0);
	}

	private void writeInitializeModelDebugInfo() {
		// Building the dump is skipped unless debug logging is on.
		if (!LOG.isDebugEnabled()) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("initializeModel state:");
		sb.append("\n  intervalAllocationEndTime = ").append(intervalAllocationEndTime);
		sb.append("\n  intervalAllocationHours = ").append(intervalAllocationHours);
		sb.append("\n  intervalAllocationIntervalCount = ").append(intervalAllocationIntervalCount);
		sb.append("\n  intervalAllocationMode = ").append(intervalAllocationMode);
		sb.append("\n  intervalAllocationMonth = ").append(intervalAllocationMonth);
		sb.append("\n  intervalAllocationStartTime = ").append(intervalAllocationStartTime);
		sb.append("\n  selectedID(orgID) = ").append(selectedID);

		LOG.debug(sb.toString());
	}

}
