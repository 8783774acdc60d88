/*
 * Builds the popup page model for flex-time requests on top of the time-off request form. The
 * constructor creates the model handler and the shift/makeup component and publishes localized
 * error texts to client script. extractParameters lets the parent parse the form and then forces
 * the debit type and the flex-time field values. initializeModelTimeOffData loads detail data
 * through the manager or the employee path and copies the request's validation results. For a new
 * request with no time range, it then pre-fills one time-off choice and, where allowed, an
 * after-shift makeup. Rendering hooks replace the choice list, add the makeup table and alert
 * list, and build a toolbar with save, close and reset.
 */
package com.obritix.web.rm.requests.flextime;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestFormPopupPM;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestUtil;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestsMH;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.DynamicMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class FlexTimeRequestFormPopupPM extends TimeOffRequestFormPopupPM {
	private static final long serialVersionUID = 1L;
	/**
	 * Length in minutes of the time-off block proposed for a new request that has no range yet.
	 */
	private static final int DEFAULT_FLEX_DURATION_IN_MINUTES = 15;

	public static PageModel getInstance(RequestContext context) throws Exception {
		// Passes this class so the parent factory builds a flex-time instance rather than a plain
		// time-off form.
		return TimeOffRequestFormPopupPM.getInstance(context, FlexTimeRequestFormPopupPM.class);
	}

	private static final String SHIFT_REQUEST_PC = "shiftRequestPC";
	private static final Category LOG = Log.initCategory(FlexTimeRequestFormPopupPM.class.getName());

	private FlexTimeRequestsMH modelHandler;
	private DynamicMultiColListPC timeOffChoiceListPC;
	private FlexTimeShiftRequestPC shiftRequestPC;

	@SuppressWarnings("unchecked")
	public FlexTimeRequestFormPopupPM(RequestContext context) {
		super(context);
		m_formAction = "flextime_request_form";
		modelHandler = new FlexTimeRequestsMH();
		// Built with the request as it is at construction. It is registered as a child here, and
		// initMakeupTable later moves it into the page containers.
		shiftRequestPC = new FlexTimeShiftRequestPC(m_context, SHIFT_REQUEST_PC, getTimeOffRequest(), false);
		addChildComponent(shiftRequestPC);

		// Each call exposes the m_bundle text under the same key to client script, so validation
		// on the browser side can show localized errors.
		addJSVariable("FLEX_TIMEOFF_HOURS_NOT_EQUALS_MAKEUP_HOURS_ERROR_MESSAGE", m_bundle, "FLEX_TIMEOFF_HOURS_NOT_EQUALS_MAKEUP_HOURS_ERROR_MESSAGE");
		addJSVariable("FLEX_TIMEOFF_ZERO_LENGTH_ERROR_MESSAGE", m_bundle, "FLEX_TIMEOFF_ZERO_LENGTH_ERROR_MESSAGE");
		addJSVariable("FLEX_EMPTY_TIMEOFF_TYPE_ERROR_MESSAGE", m_bundle, "FLEX_EMPTY_TIMEOFF_TYPE_ERROR_MESSAGE");
		addJSVariable("FLEX_EMPTY_TIMEOFF_DATE_ERROR_MESSAGE", m_bundle, "FLEX_EMPTY_TIMEOFF_DATE_ERROR_MESSAGE");
		addJSVariable("FLEX_NO_MAKEUP_DATE_ERROR_MESSAGE", m_bundle, "FLEX_NO_MAKEUP_DATE_ERROR_MESSAGE");
		addJSVariable("FLEX_DUPLICATE_MAKEUP_DATE_ERROR_MESSAGE", m_bundle, "FLEX_DUPLICATE_MAKEUP_DATE_ERROR_MESSAGE");
		addJSVariable("FLEX_INVALID_MAKEUP_BEFORE_ACTIVITY_ERROR_MESSAGE", m_bundle, "FLEX_INVALID_MAKEUP_BEFORE_ACTIVITY_ERROR_MESSAGE");
		addJSVariable("FLEX_INVALID_MAKEUP_BEFORE_DURATION_ERROR_MESSAGE", m_bundle, "FLEX_INVALID_MAKEUP_BEFORE_DURATION_ERROR_MESSAGE");
		addJSVariable("FLEX_INVALID_MAKEUP_AFTER_ACTIVITY_ERROR_MESSAGE", m_bundle, "FLEX_INVALID_MAKEUP_AFTER_ACTIVITY_ERROR_MESSAGE");
		addJSVariable("FLEX_INVALID_MAKEUP_AFTER_DURATION_ERROR_MESSAGE", m_bundle, "FLEX_INVALID_MAKEUP_AFTER_DURATION_ERROR_MESSAGE");
		addJSVariable("FLEX_NO_MAKEUP_DURATION_ERROR_MESSAGE", m_bundle, "FLEX_NO_MAKEUP_DURATION_ERROR_MESSAGE");
	}

	@Override
	protected DateRangePickerPC initDateRangePickerPC() {
		DateRangePickerPC picker = super.initDateRangePickerPC();
		// Client script can listen for this document event to react when the time-off range
		// changes.
		picker.setOnChangeJS("jQuery(document).trigger('timeOffPickerUpdatedEvent')");
		return picker;
	}

	@Override
	public boolean extractParameters(HttpServletRequest request) {
		// The parent parses first so the assignments below overwrite whatever it read from the
		// request.
		boolean result = super.extractParameters(request);
		setDebitType("debit");
		getTimeOffRequest().setFieldValue(4, 1);
		getTimeOffRequest().getAggregatedRequest().setFieldValue(2, "flex-time");
		return result;
	}

	@Override
	protected java.util.Date roundTOStartDateParameter(java.util.Date startDate, int timeInterval) {
		// Returns the date unchanged, so flex-time ranges are not rounded to the time interval as
		// the parent may do.
		return startDate;
	}

	@Override
	protected java.util.Date roundTOEndDateParameter(java.util.Date endDate, int timeInterval) {
		return endDate;
	}

	@Override
	protected TimeOffRequestsMH.TODetailData initializeModelTimeOffData(final ID empID, final TORequest aRequest) throws Exception {
		TimeOffRequestsMH.TODetailData toData;
		// Managers load data through a variant that also takes the current user and the
		// new-request flag; employees use the shorter call.
		if (isManagerMode()) {
			toData = modelHandler.getFlexTimeDetailDataForManager(m_context, m_context.getUser(), empID, isNew(), aRequest, getIsFromNetStaffingRibbon());
		} else {
			toData = modelHandler.getFlexTimeDetailData(m_context, empID, aRequest, getIsFromNetStaffingRibbon());
		}
		// Copies the request's stored validation results into m_valResults before defaults are
		// applied.
		mergeValidationResult(aRequest);
		// Proposes defaults on today's shift, asking for a block of
		// DEFAULT_FLEX_DURATION_IN_MINUTES.
		setDefaultTimeOffAndMakeup(toData.getEmpID(), toData.getTOTypes(), toData.getOrgSetting(), new Date(), DEFAULT_FLEX_DURATION_IN_MINUTES);
		return toData;
	}

	private void setDefaultTimeOffAndMakeup(ID empID, Collection<Activity> toTypes, OrganizationSetting organizationSetting, Date shiftDate, int durationMins) throws Exception {
		// Defaults apply only to a new request whose first choice lacks a start or end, when at
		// least one time-off type exists and the employee is known.
		if (isNew() && isTimeOffRangeEmpty(getTimeOffRequest()) && !toTypes.isEmpty() && empID != null) {
			ShiftAssignmentDetailData db = modelHandler.getShiftAssignmentDetail(m_context, m_context.getUser().getEmployeeID(), empID, shiftDate);
			// Without a shift assignment on that date nothing is pre-filled.
			if (db.getShiftAssignment() != null) {
				TimeRange timeOffDuration = setDefaultTimeOff(empID, toTypes, durationMins, db);
				if (timeOffDuration != null) {
					// The makeup length equals the time-off length in whole minutes; a 15-minute
					// block yields a 15-minute makeup after the shift.
					setDefaultMakeup(empID, shiftDate, organizationSetting, (int) timeOffDuration.getDurationMin(), db);
				}
			}
		}
	}

	/**
	 * Asks the handler for the first free block of durationMins between the shift's start and end.
	 * If found, replaces the choice list with a single rank-1 choice covering it and selects the
	 * first type in the collection's iteration order. Returns the block, or null when none was
	 * found and nothing was changed.
	 */
	private TimeRange setDefaultTimeOff(ID empID, Collection<Activity> toTypes, int durationMins, ShiftAssignmentDetailData db) throws Exception {
		ShiftAssignment sa = db.getShiftAssignment();
		TimeRange duration = modelHandler.getDurationFromFirstAvailableBlock(empID, sa.getStartTime(), sa.getEndTime(), durationMins);
		if (duration != null) {
			List<TOChoice> choiceList = new ArrayList<TOChoice>();
			TOChoice choice = new TOChoice();
			choice.setRank(1);
			choice.setUserRank(1);
			choice.setStartDate(duration.getStartDate());
			choice.setEndDate(duration.getEndDate());

			choiceList.add(choice);
			getTimeOffRequest().setRequestChoiceList(choiceList);
			getTimeOffRequest().setTimeOffType(toTypes.iterator().next().getID());

			// The employee ID is set only when no requested-for employee is already present.
			if (getRequestedFor() == null) {
				getTimeOffRequest().setEmployeeID(empID);
			}
		}
		return duration;
	}

	/**
	 * Adds a makeup only when the organization allows makeup after the shift and the shift's
	 * after-extension is editable. The list holds this single makeup object, so the setters below
	 * still change the stored entry.
	 */
	private void setDefaultMakeup(ID empID, Date shiftDate, OrganizationSetting organizationSetting, int durationMins, ShiftAssignmentDetailData db) throws Exception {
		if (organizationSetting.getAllowMakeupAfterShift() && modelHandler.isAfterExtensionEditable(db.getShiftAssignment())) {
			FlexRequestMakeup flexMakeup = new FlexRequestMakeup();
			getTimeOffRequest().setFlexRequestMakeupList(new ArrayList<FlexRequestMakeup>(Arrays.asList(flexMakeup)));

			flexMakeup.setShiftAssignmentID(db.getShiftAssignmentInfo().getShiftAssignmentId());
			flexMakeup.setSPID(modelHandler.getSPID(getRequestContext(), empID, shiftDate));

			Pair<Date, Date> mainShiftStartEnd = modelHandler.getMainShiftStartEnd(getRequestContext(), db.getShiftAssignment());
			flexMakeup.setShiftStartTime(mainShiftStartEnd.getFirst());
			flexMakeup.setShiftEndTime(mainShiftStartEnd.getSecond());

			flexMakeup.setExtAfterActivityID(db.getShiftAssignment().getActivityID());
			// The makeup follows the shift activity with no gap and lasts durationMins.
			// setMakeupStartAndEnd runs last so it derives the times from these fields.
			flexMakeup.setExtAfterGap(0);
			flexMakeup.setExtAfterDuration(durationMins);
			modelHandler.setMakeupStartAndEnd(flexMakeup, getRequestContext());
		}
	}

	/**
	 * Only the first choice is inspected. The range counts as empty when there are no choices or
	 * that choice lacks a start or end date.
	 */
	private boolean isTimeOffRangeEmpty(TORequest toRequest) {
		List<TOChoice> toChoices = toRequest.getRequestChoiceList();
		final boolean empty;
		if (toChoices.isEmpty()) {
			empty = true;
		} else {
			TOChoice toChoice = toChoices.get(0);
			empty = toChoice.getStartDate() == null || toChoice.getEndDate() == null;
		}
		return empty;
	}

	@Override
	protected void initPageMessages() {
		// Should not inject any page message
	}

	@Override
	protected void initContentTitle() {
		super.initContentTitle();
		getContentTitle().setItemName(i18n(m_bundle, "REQUEST_TYPE_FLEX_TIME"));
	}

	@Override
	protected void addPageMessageNoActivities() {
		// Replaces the parent's message for when no activities exist with the flex-time warning
		// key.
		addPageMessage(2, "WARNING_NO_FT_ACTIVITIES", "com.obritix.web.rm.l10n.RmWebBundle");
	}

	@Override
	protected void initMainListTimeOffHours() {
		// No hours field is shown; the debit-type dropdown is still rendered but kept hidden.
		addGenericHTML("<span style='display:none'>"+createDebitTypeDD()+"</span>");
	}

	@Override
	protected boolean initMainListRowAddToWaitlist() {
		// Flex-time rows offer no waitlist option.
		return false;
	}

	@Override
	public void initChoiceList() {
		// Editing of the three-column choice list is disabled when isTOChoiceEditDisabled says so.
		timeOffChoiceListPC = new DynamicMultiColListPC(m_context);
		timeOffChoiceListPC.setEnabled(!isTOChoiceEditDisabled());
		getContainers().add(timeOffChoiceListPC);

		timeOffChoiceListPC.setTableAttribute("summary", i18n(m_bundle,"FT_REQUEST_POPUP_CHOICES_TABLE_SUMMARY"));

		TableHeaderPC headerPC = timeOffChoiceListPC.getHeader();
		headerPC.addColumnHeaderData("", i18n(m_bundle,"FLEXTIME_CHOICES"));
		headerPC.addColumnHeaderData("", i18n(m_common_bundle,"LENGTH"));
		headerPC.addColumnHeaderData("", i18n(m_bundle,"TIMEOFF_HOURS_ACCOUNTED_LABEL"));

		DefaultMultiColumnNodeData tmplNodeData = getTemplateData();
		timeOffChoiceListPC.setTemplateNodeData(tmplNodeData);
		// The list holds the existing choices, and an empty spacer row is appended after them.
		List<DefaultMultiColumnNodeData> listModel = getChoiceDateList();

		// Add last row of the table which is always empty row
		listModel.add(getDefaultLastRow());
		timeOffChoiceListPC.setListModel(listModel);
	}

	@Override
	protected String[] getTimeOffChoiceLenAndAlerts(TOChoice choice, Localizer localizer, TimeZone timeZone, ResourceBundle bundle, boolean isApproved, boolean printAccountedHours) {
		// Always asks the utility for accounted hours by passing true, whatever
		// printAccountedHours is.
		String[] result = TimeOffRequestUtil.getTimeOffChoiceLenAndAlerts(choice, localizer, timeZone, bundle, isApproved, true);

		// if both start time and end time are filled in and the length is not set yet, then recalc
		if (choice != null && getRequestedFor() != null && getTimeOffType() != null && choice.getStartDate() != null && choice.getEndDate() != null && !choice.isLengthSet()) {
			try {
				String[] data = modelHandler.calculateTOLengthAndAccountedHours(getRequestContext(), getRequestedFor(), getTimeOffType(), choice.getStartDate(), choice.getEndDate(), getTimeOffRequest().isApproved());
				result[0] = data[0];
				result[1] = data[1];
			} catch (Exception e) {
				LOG.error("Exception when calculating accounted hours", e);
			}
		}
		// Now only utilize the length and accounted hours from the result
		return new String[] { result[0], result[1] };
	}

	/**
	 * The spacer row has one cell holding a blank span and a hidden label, two empty cells, and
	 * cannot be selected.
	 */
	private static DefaultMultiColumnNodeData getDefaultLastRow() {
		DefaultMultiColumnNodeData lastRow = new DefaultMultiColumnNodeData("");
		lastRow.add("<span>&nbsp;</span><label name=\"SelectInfo\" class=\"hidden-label\"></label>", "height:8px");
		lastRow.add(null);
		lastRow.add(null);
		lastRow.setSelectable(false);
		return lastRow;
	}

	@Override
	protected void initForDisplayChoiceList() {
		// do nothing, no need for it
	}

	/**
	 * Adds the makeup table and the alert list to the page.
	 */
	@Override
	protected void initAdditionalContent() {
		initMakeupTable();
		initAlert();
	}

	protected void initAlert() {
		// The parent builds m_alertListPC; this adds it to the containers after the makeup table.
		super.initAlertList();
		getContainers().add(m_alertListPC);
	}

	protected void initMakeupTable() {
		try {
			// The component is loaded with the current request, requested-for employee and
			// organization settings before its content is built. It is then taken out of the child
			// list and placed in the containers. Any failure is logged and shown as a page error
			// instead of breaking the page.
			shiftRequestPC.initializeModel(getTimeOffRequest(), getRequestedFor(), m_orgSetting);
			shiftRequestPC.initializeContent();
			removeChildComponent(shiftRequestPC);
			getContainers().add(shiftRequestPC);
		} catch (Exception e) {
			LOG.error("Exception when initialize FlexTimeShiftRequestPC component", e);
			addPageMessage(3, "FLEX_SHIFT_INVALID_INPUT_ERROR", "com.obritix.web.rm.l10n.RmWebBundle");
		}
	}

	private void mergeValidationResult(TORequest toRequest) {
		if (toRequest != null) {
			// m_valResults is replaced with a copy only when results exist; otherwise the earlier
			// value stays.
			Collection valResult = toRequest.getValidationResults(true);
			if (valResult != null && !valResult.isEmpty()) {
				List<ValidationResult> newList = new ArrayList<ValidationResult>();
				newList.addAll(valResult);
				m_valResults = newList;
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initToolbar() {
		// Adds save (enabled per isSaveButtonEnabled), then Done or Cancel, then a reset button
		// that submits RESTORE_DEFAULTS_ACTION, which the request handler maps to revert.
		ToolbarUtil.addValidateSaveBtn(m_toolbar, isSaveButtonEnabled());
		if (m_isShowDoneInsteadOfCancelBtn) {
			ToolbarUtil.addCloseWindowDoneBtn(m_toolbar, true);
		} else {
			ToolbarUtil.addCloseWindowCancelBtn(m_toolbar, true);
		}
		String lbl = m_toolbar.i18nCore("TOOLBAR_RESET");
		m_toolbar.addSubmitTextButton("RESTORE_DEFAULTS_ACTION", lbl, true);
	}
}
