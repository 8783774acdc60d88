/*
 * Builds and processes the settings page for one time-off bid: a general section (name, status,
 * organization, bid and request periods, allowed activities) and a validation section (minimum and
 * maximum per choice, maximum to be approved). The constructor creates the child components and a
 * default bid dated now. loadData then loads the organizations and, when an ID is selected, the
 * stored bid and its activities; otherwise it switches to add mode. initForm renders both sections
 * from the shared timeOffBid, and extractParameters and the setters copy submitted values back
 * into it. While hasError() is true, the getters render submitted values instead of stored ones.
 */
package com.obritix.web.rm.timeoffbid;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidActivity;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagecomponent.container.Collapsible2ColFormPC;
import com.fenlevo.web.uif.pagecomponent.container.ListContainerPC;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.SettingPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.validator.IsNonNegativeIntegerFieldValidator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Page state lives in timeOffBid. The rendering helpers share one formInputPC, so each row takes
 * its HTML before the next row resets that component.
 */
public class TimeOffBidSettingsPM extends SettingPM {
	private static final long serialVersionUID = 1L;
	private static final String FWRAPPER = "fWrapper";
	private static final String WIDTH = "99%";
	// Form Field names
	private static final String TIMEOFFBID_ID_FN = "bidId";
	private static final String TIMEOFFBID_NAME_FN = "bidName";
	private static final String TIMEOFFBID_STATUS_FN = "bidStatus";
	private static final String TIMEOFFBID_ORGANIZATION_FN = "bidOrganization";
	private static final String TIMEOFFBID_DATERANGE_FN = "bidDateRange";
	private static final String TIMEOFFBID_REQUESTDATERANGE_FN = "bidRequestDateRange";
	protected static final String TIMEOFFBID_ACTIVITIES_FN = "bidActivities";
	private static final String TIMEOFFBID_MIN_VALUE_FN = "minValue";
	private static final String TIMEOFFBID_MIN_UNIT_FN = "minUnit";
	private static final String TIMEOFFBID_MAX_VALUE_FN = "maxValue";
	private static final String TIMEOFFBID_MAX_UNIT_FN = "maxUnit";
	private static final String TIMEOFFBID_MAX_VALUE_FORAPROVAL_FN = "maxValueForApproval";
	private static final String TIMEOFFBID_MAX_UNIT_FORAPROVAL_FN = "maxUnitForApproval";
	protected static final String TIMEOFFBID_VARY_BY_EMPLOYEE_FN = "isVariedByEmployee";

	/**
	 * Name of the JavaScript variable holding the close-bid confirmation text. The constructor
	 * registers it, and addOpenOrCloseBidBtn passes the same name to the confirm button.
	 */
	private static final String TIMEOFFBID_CLOSE_BID = "TIMEOFFBID_CLOSE_BID";

	private static String FORM_ACTION = "rm_tb_settings";

	private FormTwoColumnPC formTwoColumnPC;
	private Collapsible2ColFormPC generalSettingContainerPC;
	private ListContainerPC validateSettingContainerPC;
	private FormInputPC formInputPC;
	/**
	 * Shared by every checkbox; makeChoiceInput resets it before each use.
	 */
	private HtmlChoiceInput htmlChoiceInputPC;
	private ActivityDropdownSelectionPC activitySelectorPC;

	private ResourceBundle rmBundle = null;
	private ResourceBundle bbmBundle = null;

	private TimeOffBid timeOffBid;
	/**
	 * These three hold the last submitted values. getMinValue, getMaxValue and
	 * getMaxValueForApproval show them instead of the bid's stored values while the page has
	 * errors.
	 */
	private int minPeriodValue;
	private int maxPeriodValue;
	private int maxPeriodForApprovalValue;
	private Collection<TimeOffBidActivity> timeOffBidActivities;
	private Collection<Organization> orgs;

	/**
	 * Set while the organization dropdown is rendered, then read by getActivityRow and
	 * getBidOrganization. It is null when no organization matched.
	 */
	private ID selectedOrgId;
	private User viewingUser;
	private TimeZone viewingTimezone;

	/* datepickerpc */
	private DateRangePickerPC timeOffBidDateRangePC;
	private DateRangePickerPC timeOffBidRequestDateRangePC;
	/**
	 * True when the loaded bid still has pending requests; closing such a bid then asks for
	 * confirmation first.
	 */
	private boolean hasPendingRequest = false;
	/**
	 * loadData clears this for users without an employee ID. initForm, initToolbar,
	 * isAuthorizedToConfigure and isDeleteActionEnabled all test it.
	 */
	private boolean isPageEnabled = true;

	public TimeOffBidSettingsPM(RequestContext context) {
		super(context);
		rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		viewingUser = context.getUser();
		viewingTimezone = context.getViewingTimeZone();

		formTwoColumnPC = new FormTwoColumnPC(context);
		addChildComponent(formTwoColumnPC);

		generalSettingContainerPC = new Collapsible2ColFormPC(m_context);
		addChildComponent(generalSettingContainerPC);

		validateSettingContainerPC = new ListContainerPC(m_context);
		addChildComponent(validateSettingContainerPC);

		formInputPC = new FormInputPC(context);
		addChildComponent(formInputPC);

		htmlChoiceInputPC = new HtmlChoiceInput();

		/* populate Timeoff Bid Date Range Picker */
		timeOffBidDateRangePC = new DateRangePickerPC(context, TIMEOFFBID_DATERANGE_FN, viewingTimezone);
		// Both pickers of each range also take a time of day, not only a date.
		timeOffBidDateRangePC.getEndDatePickerPC().setIsTimeEnabled(true);
		timeOffBidDateRangePC.getStartDatePickerPC().setIsTimeEnabled(true);
		addChildComponent(timeOffBidDateRangePC);

		/* populate Timeoff Bid Request Date Range Picker */
		timeOffBidRequestDateRangePC = new DateRangePickerPC(context, TIMEOFFBID_REQUESTDATERANGE_FN, viewingTimezone);
		timeOffBidRequestDateRangePC.getEndDatePickerPC().setIsTimeEnabled(true);
		timeOffBidRequestDateRangePC.getStartDatePickerPC().setIsTimeEnabled(true);
		addChildComponent(timeOffBidRequestDateRangePC);

		/* populate Activity Box */
		activitySelectorPC = new ActivityDropdownSelectionPC(m_context, TIMEOFFBID_ACTIVITIES_FN);
		activitySelectorPC.setMultiSelect(true);
		// isPageEnabled still holds its initial true here, so at this point enabling depends only
		// on the edit privilege.
		activitySelectorPC.setEnabled(isAuthorizedToConfigure());
		addChildComponent(activitySelectorPC);

		// Gives timeOffBid a default so rendering still has a bid when loadData returns early or
		// fails.
		initTimeOffBid();

		// js variables
		addJSVariable("DELETE_CONFIRMATION", rmBundle, "RM_TIMEOFF_BID_DELETE_CONFIRM");
		// Exposes the close confirmation text to the page script under TIMEOFFBID_CLOSE_BID, the
		// name the confirm-submit button refers to.
		addJSVariable(TIMEOFFBID_CLOSE_BID, rmBundle, "RM_TIMEOFF_BID_CLOSE_CONFIRM");

		// javascript files
		addRequiredJavaScriptFile(RmJavaScriptFileID.TIME_OFF_BID_SETTING_JS);
	}
	
	public static PageModel getInstance(RequestContext context) throws Exception {
		return getInstance(context, TimeOffBidSettingsPM.class);
	}	

	public String getFormAction() {
		return FORM_ACTION;
	}

	/**
	 * Runs before the form is built. On failure, the error message gets the exception's localized
	 * text attached, and timeOffBid stays the default set by initTimeOffBid.
	 */
	protected void loadData() throws Exception {
		try {
			// This feature cannot be used by a non-employee user
			if (m_context.getUser().getEmployeeID() == null) {
				// Returns before orgs and the bid are loaded; with isPageEnabled false, initForm
				// and initToolbar render nothing.
				addPageMessage(0, "SCREEN_DISABLED_FOR_NON_EMP", "com.fenlevo.web.uif.l10n.UIFWebBundle");
				isPageEnabled = false;
				return;
			}

			// always get all Organization in scope whether in add or edit mode
			orgs = OrganizationModelHandler.getAllOrgsInUserScope(m_context, m_context.getUser());

			// Edit mode loads three things: the bid, its activities (used to preselect the
			// activity selector) and whether requests are pending (which decides whether the close
			// button confirms).
			if (hasSelectedID()) {
				ID timeOffBidId = getSelectedIDObject();
				timeOffBid = TimeOffBidModelHandler.getTimeOffBidByID(timeOffBidId);
				timeOffBidActivities = timeOffBid.getTimeOffBidActivities();
				hasPendingRequest = TimeOffBidModelHandler.checkHaveTimeOffBidRequestPending(timeOffBidId);
			} else {
				// Add mode starts with no activities, so the selector opens with nothing selected.
				setIsAddMode(true);
				setSelectedID(null);
				timeOffBidActivities = new ArrayList<TimeOffBidActivity>();
			}
		} catch (Exception e) {
			Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, e);
			msg.setAssociatedMessage(e.getLocalizedMessage());
		}
	}

	/**
	 * All four times are the same instant, now, in the viewer's zone. Status 0 and the creator's
	 * user name complete the default.
	 */
	private void initTimeOffBid() {
		timeOffBid = new TimeOffBid();
		Calendar aCal = Calendar.getInstance(viewingTimezone, m_locale);

		// set bid start and end date
		timeOffBid.setBidStartTime(aCal.getTime());
		timeOffBid.setBidEndTime(aCal.getTime());

		// set request start and end date
		timeOffBid.setRequestStartTime(aCal.getTime());
		timeOffBid.setRequestEndTime(aCal.getTime());
		timeOffBid.setStatus(0);

		timeOffBid.setCreatedBy(m_context.getUser().getUserName());
	}

	@Override
	protected void initContentTitle() {
		// Set up title
		String pageTitle = i18n("RM_SA_SETTINGS");
		m_contentTitlePC.setPageTitle(pageTitle);

		// Set up item name
		String itemName = hasSelectedID() ? timeOffBid.getName() : i18n("RM_TIMEOFF_BIDDING_NEW_BID");
		m_contentTitlePC.setItemNameText(itemName);
	}

	protected void initForm() {
		// Render Form only when the page is enabled for the user
		if (!isPageEnabled)
			return;

		boolean isAddMode = isAddMode();
		// The add-mode flag decides how the organization dropdown preselects its value.
		setGeneralSettingsForm(isAddMode);
		setValidateSettingsForm();
		addForm(generalSettingContainerPC);
		addForm(validateSettingContainerPC);
	}

	/*
	 * Hide addTitleForm title bar
	 */
	public String getFormTitle() {
		return "";
	}

	protected boolean isCancelBtnShown() {
		// The cancel button is hidden when the page runs in workpane mode.
		return !m_isWorkpaneMode;
	}

	protected boolean isAuthorizedToConfigure() {

		// Every input's enabled or read-only state comes from this check: the page must be enabled
		// and the user must hold the time-off bidding edit privilege.
		return isPageEnabled && viewingUser.isAuthorized(PrivilegeKeys.FS_EDITTIMEOFFBIDDING_ID);
	}

	public TimeOffBid getTimeOffBid() {
		if (hasSelectedID()) {
			// Stamps the selected ID on the bid before returning it, so an edited bid keeps its
			// identity on submit.
			timeOffBid.setID(getSelectedIDObject());
		}
		return timeOffBid;
	}

	public void initToolbar() {
		if (isPageEnabled) {
			// The Open/Close button appears only for a saved bid; a new bid has no ID.
			if (timeOffBid.getID() != null) {
				boolean isEditable = isAuthorizedToConfigure();
				boolean isBidOpen = timeOffBid.isStatusOpen();
				addOpenOrCloseBidBtn(m_toolbar, isEditable, isBidOpen);
			}
			/* add standard button */
			String createDisplay = i18n(m_common_bundle, "TOOLBAR_CREATE");
			useDefaultSettingToolbar(createDisplay);
		}
	}

	/* Add Open or Close Bid Buttons */
	private void addOpenOrCloseBidBtn(ToolbarPC toolbar, boolean isEditable, boolean isBidOpen) {
		// An open bid gets a Close button, which confirms first only when requests are pending. A
		// closed bid gets an Open button.
		if (isBidOpen) {
			String lbl = i18n("RM_TIMEOFF_BID_CLOSE_BTN");
			if (hasPendingRequest)
				toolbar.addConfirmSubmitTextButton("CLOSE_TIMEOFF_BID", lbl, isEditable, TIMEOFFBID_CLOSE_BID);
			else
				toolbar.addSubmitTextButton("CLOSE_TIMEOFF_BID", lbl, isEditable);
		} else {
			String lbl = i18n("RM_TIMEOFF_BID_OPEN_BTN");
			toolbar.addSubmitTextButton("OPEN_TIMEOFF_BID", lbl, isEditable);
		}
		toolbar.addDivider();
	}

	@Override
	public boolean extractParameters(HttpServletRequest request) {
		// Runs the base extraction first, then copies the picker dates, the selected activities
		// and the checkbox into timeOffBid. The base result is returned unchanged.
		boolean success = super.extractParameters(request);

		//extract current date range selected from both date picker 
		setTimeOffBidDateRange();
		setTimeOffBidRequestDateRange();

		// extract current activities selected
		setTimeOffBidActivityIds(activitySelectorPC.getSelectedIDs());

		// check if checkbox isVariesbyEmp checked
		String isVariesByEmp = m_context.getParameter(TIMEOFFBID_VARY_BY_EMPLOYEE_FN);
		// The checkbox posts its value only when ticked, so any non-empty parameter counts as
		// true.
		timeOffBid.setIsApprovalMaxValueVariesByEmp(!StringUtil.isEmpty(isVariesByEmp));

		// When ticked, resetApprovalFields clears the two approval fields, so the approval unit
		// later falls back to its default.
		if (!StringUtil.isEmpty(isVariesByEmp))
			resetApprovalFields();

		return success;
	}

	@Override
	public boolean validate() {
		return super.validate();
	}

	protected boolean isDeleteActionEnabled() {
		// Delete is offered only for closed bids, and only to a user who may edit them.
		return isPageEnabled && viewingUser.isAuthorized(PrivilegeKeys.FS_EDITTIMEOFFBIDDING_ID)
				&& timeOffBid.isStatusClosed();
	}

	/* Create widget for general settings form */
	private void setGeneralSettingsForm(boolean isAddMode) {
		generalSettingContainerPC.setWidth(WIDTH);
		generalSettingContainerPC.setTitle(i18n("RM_TIMEOFF_BID_GENERAL_SETTINGS"));
		generalSettingContainerPC.addRow(i18n(bbmBundle, "NAME"), getNameRow());
		generalSettingContainerPC.addRow(i18n(m_common_bundle, "STATUS"), getStatusRow());
		// Row order matters: this call sets selectedOrgId, which getActivityRow below uses to load
		// the time-off types.
		generalSettingContainerPC.addRow(i18n(bbmBundle, "organization"), createOrganizationDropdownList(isAddMode));
		generalSettingContainerPC.addRow(i18n("RM_TIMEOFF_BID_PERIOD"), getDateRangeUI());
		generalSettingContainerPC.addRow(i18n("RM_TIMEOFF_BID_REQUEST_PERIOD"), getRequestDateRangeUI());
		generalSettingContainerPC.addRow(i18n("RM_TIMEOFF_BID_ACTIVITIES_ALLOWED"), getActivityRow());
	}

	private void setValidateSettingsForm() {
		validateSettingContainerPC.setWidth(WIDTH);
		validateSettingContainerPC.setWrapperCSSClass(FWRAPPER);
		validateSettingContainerPC.setLastRowType(0);
		validateSettingContainerPC.setTitle(i18n("RM_TIMEOFF_BID_VALIDATION_SETTINGS"));
		// All three rows reuse formInputPC, and each resets it before use.
		validateSettingContainerPC.addRowData(getMiminumPerChoiceRow());
		validateSettingContainerPC.addRowData(getMaximumPerChoiceRow());
		validateSettingContainerPC.addRowData(getMaximumForApprovalRow());
	}

	private String getNameRow() {
		String rbKey = "BID_NAME";
		formInputPC.reset(TIMEOFFBID_NAME_FN, timeOffBid.getName(), 0, true);
		formInputPC.setIsReadOnly(!isAuthorizedToConfigure());
		formInputPC.setInputFieldDesc(rbKey, "com.obritix.web.rm.l10n.RmWebBundle");
		formInputPC.setMaxLength(50);
		// After initForDisplay, a hidden bidId input is added to the page. It holds the bid's ID,
		// or an empty string for a new bid.
		formInputPC.initForDisplay();
		// hidden field carrying the id of the bid
		m_context.addGenericHTML(HtmlUtil.makeHiddenInput(TIMEOFFBID_ID_FN,
				timeOffBid != null && timeOffBid.getId() != null ? timeOffBid.getId() : ""));
		return formInputPC.getHtmlDisplay();
	}

	private String getStatusRow() {
		String status = i18n(m_common_bundle, "STATUS_OPEN");
		// A new bid always shows Open, whatever status it holds.
		if (timeOffBid.isStatusClosed() && !isAddMode())
			status = i18n(m_common_bundle, "STATUS_CLOSED");
		// The hidden input posts the numeric status back with the form.
		status += HtmlUtil.makeHiddenInput(TIMEOFFBID_STATUS_FN, timeOffBid.getStatus());
		return status;
	}

	private String createOrganizationDropdownList(boolean isAddMode) {
		Collection<StringsPair> options = new ArrayList<StringsPair>();
		// One pass both fills options and picks the organization to preselect.
		selectedOrgId = getSelectedOrgIdForDropdown(options, orgs, isAddMode);
		// Changing the organization also asks the page script to refresh the activity dropdown.
		String onChangeJS = "onFormChange(this);;updateActiviyDropdown(this);";
		// When no organization matches, the selected value is empty.
		String selectedValue = selectedOrgId == null ? "" : selectedOrgId.toString();
		return HtmlUtil.makeSelectInput(TIMEOFFBID_ORGANIZATION_FN, "", new String[] { selectedValue }, onChangeJS,
				options, null, false, false, isAuthorizedToConfigure());
	}

	private String getActivityRow() {
		ActivityFilter activityFilter = new ActivityFilter();
		activityFilter.setDeleted(false);
		// Stays empty if loading the time-off types fails. The error is reported and the selector
		// renders with no options.
		Collection<Activity> activities = Collections.emptyList();

		try {
			activities = TimeOffBidModelHandler.getTimeOffTypes(selectedOrgId);
		} catch (Exception e) {
			handleUnableToLoadDataError(log, e);
		}

		// initialize selectedIds if there are activities already set to this
		// timeoff bid
		Collection<String> timeOffActivityIds = getSelectedActivityIds(timeOffBidActivities);
		// With stored activities, the selector is built with the extra true flag and those IDs
		// preselected; otherwise it is built from the activities alone. Both branches set enabling
		// and multi-select the same way.
		if (!timeOffActivityIds.isEmpty()) {
			activitySelectorPC = new ActivityDropdownSelectionPC(m_context, TIMEOFFBID_ACTIVITIES_FN, activities, true);
			activitySelectorPC.setSelectedIDs(timeOffActivityIds);
			activitySelectorPC.setEnabled(isAuthorizedToConfigure());
			activitySelectorPC.setMultiSelect(true);
		}
		//else bids does not have associated activities
		else {
			activitySelectorPC = new ActivityDropdownSelectionPC(m_context, TIMEOFFBID_ACTIVITIES_FN, activities);
			activitySelectorPC.setEnabled(isAuthorizedToConfigure());
			activitySelectorPC.setMultiSelect(true);
		}

		return activitySelectorPC.getHtmlDisplay();
	}

	private String getDateRangeUI() {
		timeOffBidDateRangePC.getStartDatePickerPC().setDate(getBidStartDate());
		timeOffBidDateRangePC.getEndDatePickerPC().setDate(getBidEndDate());
		timeOffBidDateRangePC.setIsControlEnabled(isAuthorizedToConfigure());
		return timeOffBidDateRangePC.getHtmlDisplay();
	}

	/**
	 * For a new bid on a clean render, returns the start of today in the viewer's zone. Otherwise
	 * (editing, or redisplaying after an error) it converts the bid's start time, which
	 * extractParameters may have replaced with the submitted value.
	 */
	public LocalDate getBidStartDate() {
		Calendar aCal = Calendar.getInstance(viewingTimezone, m_locale);

		LocalDate lDate;
		if (timeOffBid.getId() == null && !hasError()) {
			// Zero days after now keeps today's date in the viewer's zone before the calendar is
			// moved to the start of the day.
			java.util.Date date = DateTimeUtil.getDateForDaysAfter(aCal.getTime(), 0, viewingTimezone);
			aCal.setTime(date);
			DateTimeUtil.adjustToDayStart(aCal);
			lDate = new com.obritix.common.datatypes.LocalDate(aCal);
		} else {
			aCal.setTime(timeOffBid.getBidStartTime());
			lDate = new com.obritix.common.datatypes.LocalDate(aCal);
		}
		return lDate;
	}

	/**
	 * Same rule as getBidStartDate, but a new bid defaults to the end of today, so the default bid
	 * period covers one whole day.
	 */
	public LocalDate getBidEndDate() {
		Calendar aCal = Calendar.getInstance(viewingTimezone, m_locale);

		LocalDate lDate;
		if (timeOffBid.getId() == null && !hasError()) {
			java.util.Date date = DateTimeUtil.getDateForDaysAfter(aCal.getTime(), 0, viewingTimezone);
			aCal.setTime(date);
			DateTimeUtil.adjustToDayEnd(aCal);
			lDate = new com.obritix.common.datatypes.LocalDate(aCal);
		} else {
			aCal.setTime(timeOffBid.getBidEndTime());
			lDate = new com.obritix.common.datatypes.LocalDate(aCal);
		}
		return lDate;
	}

	/**
	 * A new bid's request period starts at the start of tomorrow: getDateForDaysAfter with 1 moves
	 * one day past now before the adjustment to day start.
	 */
	public LocalDate getRequestStartDate() {
		Calendar aCal = Calendar.getInstance(viewingTimezone, m_locale);

		LocalDate lDate;
		if (timeOffBid.getId() == null && !hasError()) {
			java.util.Date date = DateTimeUtil.getDateForDaysAfter(aCal.getTime(), 1, viewingTimezone);
			aCal.setTime(date);
			DateTimeUtil.adjustToDayStart(aCal);
			lDate = new com.obritix.common.datatypes.LocalDate(aCal);
		} else {
			aCal.setTime(timeOffBid.getRequestStartTime());
			lDate = new com.obritix.common.datatypes.LocalDate(aCal);
		}
		return lDate;
	}

	/**
	 * Pairs with getRequestStartDate: a new bid's request period defaults to all of tomorrow, from
	 * day start to day end.
	 */
	public LocalDate getRequestEndDate() {
		Calendar aCal = Calendar.getInstance(viewingTimezone, m_locale);

		LocalDate lDate;
		if (timeOffBid.getId() == null && !hasError()) {
			java.util.Date date = DateTimeUtil.getDateForDaysAfter(aCal.getTime(), 1, viewingTimezone);
			aCal.setTime(date);
			DateTimeUtil.adjustToDayEnd(aCal);
			lDate = new com.obritix.common.datatypes.LocalDate(aCal);
		} else {
			aCal.setTime(timeOffBid.getRequestEndTime());
			lDate = new com.obritix.common.datatypes.LocalDate(aCal);
		}
		return lDate;
	}

	private String getRequestDateRangeUI() {
		timeOffBidRequestDateRangePC.getStartDatePickerPC().setDate(getRequestStartDate());
		timeOffBidRequestDateRangePC.getEndDatePickerPC().setDate(getRequestEndDate());
		timeOffBidRequestDateRangePC.setIsControlEnabled(isAuthorizedToConfigure());
		return timeOffBidRequestDateRangePC.getHtmlDisplay();
	}

	/**
	 * Builds "minimum of [input] [unit] per choice". This row's unit dropdown calls the script
	 * function named for the maximum dropdown, and getMaximumPerChoiceRow's dropdown calls the one
	 * named for the minimum.
	 */
	private String getMiminumPerChoiceRow() {
		// <Input> per <Period>
		String rbKey = "RM_TIMEOFF_BID_MINIMUM_OF";
		// After a failed validation, getMinValue returns the submitted value rather than the
		// stored one.
		String inputValue = Integer.toString(getMinValue());
		
		formInputPC.reset(TIMEOFFBID_MIN_VALUE_FN, inputValue, 2, true); 
		formInputPC.setIsReadOnly(!isAuthorizedToConfigure());
		
		formInputPC.setInputFieldDesc(i18n(rbKey) + "&nbsp;" + i18n("RM_TIMEOFF_BID_PER_CHOICE"));
		// The field takes three characters at most and is 20 wide.
		formInputPC.setMaxLength(3);
		formInputPC.setWidth(20);
		formInputPC.initForDisplay();
		String jsString = "onFormChange(this);updateMaxUnitDropdownPerChoice(this)";
		// The unit defaults to "1", the weeks option, when the bid has no stored minimum unit.
		String unitDropdown = createPeriodDropdownList(TIMEOFFBID_MIN_UNIT_FN, getSelectedMinUnitValue(), jsString, isAuthorizedToConfigure());
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(i18n(rbKey)).append("&nbsp;").append("&nbsp;");
		strBuilder.append("&nbsp;").append(formInputPC.getHtmlDisplay());
		strBuilder.append("&nbsp;").append(unitDropdown);
		strBuilder.append("&nbsp;").append(i18n("RM_TIMEOFF_BID_PER_CHOICE"));
		formInputPC.addValidator(new IsNonNegativeIntegerFieldValidator(formInputPC, TIMEOFFBID_MIN_VALUE_FN, "RM_TIMEOFF_BID_MINIMUM_OF", "com.obritix.web.rm.l10n.RmWebBundle"));
		return strBuilder.toString();
	}

	private String getMaximumPerChoiceRow() {
		// <Input> per <Period>
		String rbKey = "RM_TIMEOFF_BID_MAXIMUM_OF";
		String inputValue = Integer.toString(getMaxValue());
		
		formInputPC.reset(TIMEOFFBID_MAX_VALUE_FN, inputValue, 2, true); 
		formInputPC.setIsReadOnly(!isAuthorizedToConfigure());
		
		formInputPC.setInputFieldDesc(i18n(rbKey) + "&nbsp;" + i18n("RM_TIMEOFF_BID_PER_CHOICE"));
		formInputPC.setMaxLength(3);
		formInputPC.setWidth(20);
		formInputPC.initForDisplay();
		formInputPC.addValidator(new IsNonNegativeIntegerFieldValidator(formInputPC, TIMEOFFBID_MAX_VALUE_FN, "RM_TIMEOFF_BID_MAXIMUM_OF", "com.obritix.web.rm.l10n.RmWebBundle"));
		
		String jsString = "onFormChange(this);updateMinUnitDropdownPerChoice(this)";
		String unitDropdown = createPeriodDropdownList(TIMEOFFBID_MAX_UNIT_FN, getSelectedMaxUnitValue(), jsString, isAuthorizedToConfigure());
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(i18n(rbKey)).append("&nbsp;");
		strBuilder.append("&nbsp;").append(formInputPC.getHtmlDisplay());
		strBuilder.append("&nbsp;").append(unitDropdown);
		strBuilder.append("&nbsp;").append(i18n("RM_TIMEOFF_BID_PER_CHOICE"));
		return strBuilder.toString();
	}

	private String getMaximumForApprovalRow() {
		// Maximum of <Input> to be approved <Period> [~] Varies by Employee
		String rbKey = "RM_TIMEOFF_BID_MAXIMUM_OF";

		// When the checkbox is ticked, the input is empty and disabled and so is the unit
		// dropdown; only the checkbox itself stays editable.
		boolean isVariesByEmployees = timeOffBid.getIsApprovalMaxValueVariesByEmp();
		String inputValue = "";
		if (!isVariesByEmployees) {
			inputValue = Integer.toString(getMaxValueForApproval());
		}
		formInputPC.reset(TIMEOFFBID_MAX_VALUE_FORAPROVAL_FN, inputValue, 2, !isVariesByEmployees);
		formInputPC.setIsReadOnly(!isAuthorizedToConfigure());
		
		formInputPC.setInputFieldDesc(i18n(rbKey) + "&nbsp;" + i18n("RM_TIMEOFF_BID_TO_BE_APPROVED"));
		formInputPC.setMaxLength(3);
		formInputPC.setWidth(20);
		formInputPC.setEnabled(!isVariesByEmployees);
		formInputPC.setRenderJavaScriptIfDisabled(false);
		formInputPC.initForDisplay();
		formInputPC.addValidator(new IsNonNegativeIntegerFieldValidator(formInputPC, TIMEOFFBID_MAX_VALUE_FORAPROVAL_FN, "RM_TIMEOFF_BID_MAXIMUM_OF", "com.obritix.web.rm.l10n.RmWebBundle"));
		// Uses the three-argument overload, so this dropdown's change script only calls
		// onFormChange.
		String unitDropdown = createPeriodDropdownList(TIMEOFFBID_MAX_UNIT_FORAPROVAL_FN, getSelectedMaxUnitValueForApproval(), (!isVariesByEmployees && isAuthorizedToConfigure()));
		// Posts "true" when ticked, and extractParameters treats any non-empty value as checked.
		String checkbox = makeChoiceInput(TIMEOFFBID_VARY_BY_EMPLOYEE_FN, "true", isVariesByEmployees,
				!isAuthorizedToConfigure(), "onFormChange(this);updateMaximumForApprovalUI(this)");
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(i18n(rbKey)).append("&nbsp;");
		strBuilder.append("&nbsp;").append(formInputPC.getHtmlDisplay());
		strBuilder.append("&nbsp;").append(unitDropdown);
		strBuilder.append("&nbsp;").append(i18n("RM_TIMEOFF_BID_TO_BE_APPROVED"));
		strBuilder.append("&nbsp;").append(checkbox).append(i18n("RM_TIMEOFF_BID_VARIES_BY_EMPLOYEE"));
		return strBuilder.toString();
	}

	private String createPeriodDropdownList(String fieldName, String selected, boolean isEnabled) {
		// The default change script only marks the form as changed.
		return createPeriodDropdownList(fieldName, selected, "onFormChange(this);", isEnabled);
	}

	private String createPeriodDropdownList(String fieldName, String selected, String jsString, boolean isEnabled) {
		// Lists weeks ("1") first, then days ("0").
		Collection options = new ArrayList(2);
		// weeks = 1, days = 0
		options.add(new StringsPair(Integer.toString(1), i18n(m_common_bundle, "PERIOD_WEEKS")));
		options.add(new StringsPair(Integer.toString(0), i18n(m_common_bundle, "PERIOD_DAYS")));
		String[] selectedValue = { selected };
		return HtmlUtil.makeSelectInput(fieldName, selectedValue, jsString, options, false, isEnabled);
	}

	private String makeChoiceInput(String name, String value, boolean checked, boolean disabled, String onClickJS) {
		// Resets the shared instance so no setting from the previous checkbox carries over.
		htmlChoiceInputPC.reset();
		htmlChoiceInputPC.setInputName(name);
		htmlChoiceInputPC.setValue(value);
		htmlChoiceInputPC.setIsChecked(checked);
		htmlChoiceInputPC.setIsDisabled(disabled);
		htmlChoiceInputPC.setOnClickJS(onClickJS);
		return htmlChoiceInputPC.getHtmlDisplay();
	}

	/**
	 * Meaningful only after the organization dropdown has been rendered. Before that, or when no
	 * organization matched, it returns null.
	 */
	public ID getBidOrganization() {
		return selectedOrgId;
	}

	public void setBidName(String name) {
		timeOffBid.setName(name);
	}

	public void setBidStatus(int status) {
		timeOffBid.setStatus(status);
	}

	public void setBidOrganization(String orgId) {
		// Turns the posted dropdown value into an ID.
		timeOffBid.setOrganizationId(new ID(orgId));
	}

	public void setMinValue(int value) {
		// Stores the value both in the bid and in minPeriodValue, the copy getMinValue shows while
		// the page has errors.
		minPeriodValue = value;
		timeOffBid.setMinValuePerChoice(value);
	}

	public int getMinValue() {
		return hasError() ? minPeriodValue : timeOffBid.getMinValuePerChoice();
	}

	public void setMinUnit(int minUnit) {
		timeOffBid.setMinUnitPerChoice(minUnit);
	}

	public void setMaxValue(int value) {
		// Kept in maxPeriodValue as well, for getMaxValue to show while the page has errors.
		maxPeriodValue = value;
		timeOffBid.setMaxValuePerChoice(value);
	}

	public int getMaxValue() {
		return hasError() ? maxPeriodValue : timeOffBid.getMaxValuePerChoice();
	}

	public void setMaxUnit(int unit) {
		timeOffBid.setMaxUnitPerChoice(unit);
	}

	public void setMaxValueForApproval(int val) {
		// Kept in maxPeriodForApprovalValue as well, for getMaxValueForApproval to show while the
		// page has errors.
		maxPeriodForApprovalValue = val;
		timeOffBid.setMaxValueForApproval(val);
	}

	public int getMaxValueForApproval() {
		return hasError() ? maxPeriodForApprovalValue : timeOffBid.getMaxValueForApproval();
	}

	public void setMaxUnitForApproval(int val) {
		timeOffBid.setMaxUnitForApproval(val);
	}

	public void setIsVariedByEmployee(boolean val) {
		timeOffBid.setIsApprovalMaxValueVariesByEmp(val);
	}

	public void setTimeOffBidActivityIds(Collection<String> selectedIds) {
		timeOffBid.setSelectedActivityIds(selectedIds);
	}

	public void setTimeOffBidDateRange() {
		// Reads whatever the pickers hold after extraction; extractParameters calls this.
		Date startDate = timeOffBidDateRangePC.getStartDatePickerPC().getDate();
		Date endDate = timeOffBidDateRangePC.getEndDatePickerPC().getDate();
		timeOffBid.setBidStartTime(startDate);
		timeOffBid.setBidEndTime(endDate);
	}

	public void setTimeOffBidRequestDateRange() {
		Date startDate = timeOffBidRequestDateRangePC.getStartDatePickerPC().getDate();
		Date endDate = timeOffBidRequestDateRangePC.getEndDatePickerPC().getDate();
		timeOffBid.setRequestStartTime(startDate);
		timeOffBid.setRequestEndTime(endDate);
	}

	public void resetApprovalFields() {
		// Clears the bid's fields 12 and 11. Field 11 is the one
		// getSelectedMaxUnitValueForApproval checks, so the approval unit then shows its default
		// "1".
		timeOffBid.setFieldNull(12);
		timeOffBid.setFieldNull(11);
	}

	private String i18n(String key) {
		// Shorthand that looks keys up in the RM bundle.
		return i18n(rmBundle, key);
	}

	/**
	 * Adds every organization to options as an (ID, name) pair and returns the first one selected.
	 * In add mode that is the first organization; when editing, it is the first whose ID equals
	 * the bid's organization. For example, organizations A, B and C with a bid in B give three
	 * options with B selected; a bid whose organization is not among them gives null.
	 */
	private ID getSelectedOrgIdForDropdown(Collection<StringsPair> options,
			Collection<Organization> orgs, boolean isAddMode) {
		ID selectedId = null;
		boolean isGetSelectedOrgId = false;

		// Null or empty orgs leave options empty and select nothing.
		if (orgs == null || orgs.isEmpty()) {
			selectedId = null;
		} else {
			Iterator<Organization> it = orgs.iterator();
			while (it.hasNext()) {
				Organization org = it.next();
				ID orgId = org.getID();
				options.add(new StringsPair(orgId.toString(), org.getName()));

				// Once an organization is chosen, later ones are still listed but cannot replace
				// the choice.
				if (!isGetSelectedOrgId) {
					if (isAddMode || orgId.equals(this.timeOffBid.getOrganizationId())) {
						isGetSelectedOrgId = true;
						selectedId = orgId;
					}
				}
			}
		}

		return selectedId;
	}

	private Collection<String> getSelectedActivityIds(Collection<TimeOffBidActivity> bidActivities) {
		// Converts each activity's ID to a string. Null or empty input gives an empty list, which
		// getActivityRow treats as no stored activities.
		Collection<String> list = new ArrayList<String>();
		if (bidActivities != null && !bidActivities.isEmpty()) {
			Iterator<TimeOffBidActivity> it = bidActivities.iterator();
			while (it.hasNext()) {
				TimeOffBidActivity bidActivity = it.next();
				list.add(bidActivity.getActivityId().toString());
			}
		}
		return list;
	}

	private String getSelectedMinUnitValue() {
		// When field 7 has no value, returns "1", the weeks option.
		if (timeOffBid.getFieldValue(7) == null) {
			return Integer.toString(1);
		} else {
			return Integer.toString(timeOffBid.getMinUnitPerChoice());
		}

	}

	private String getSelectedMaxUnitValue() {
		// When field 9 has no value, returns "1", the weeks option.
		if (timeOffBid.getFieldValue(9) == null) {
			return Integer.toString(1);
		} else {
			return Integer.toString(timeOffBid.getMaxUnitPerChoice());
		}
	}

	private String getSelectedMaxUnitValueForApproval() {
		// When field 11 has no value, as after resetApprovalFields, returns "1", the weeks option.
		if (timeOffBid.getFieldValue(11) == null) {
			return Integer.toString(1);
		} else {
			return Integer.toString(timeOffBid.getMaxUnitForApproval());
		}
	}
}
