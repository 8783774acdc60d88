/*
 * Builds and checks a web form that creates or edits one or more work-rule shifts, owned by an
 * organization or a campaign depending on isByOrg. loadData loads the shifts named by the page
 * action IDs and fills the shared maps and value sets; initForm then builds the input components
 * from that state, marking a field multi-edit when the loaded shifts disagree on it. getShifts
 * writes the form values back onto the loaded shifts, or onto one new Shift; validate calls
 * getShifts and reports every rule that fails. The inner ShiftMaxSpacingPC pairs a spinner with an
 * unlimited checkbox, where 0 minutes means unlimited. loadData must run before initForm, and
 * initForm before getShifts or validate, because each reads what the previous step filled.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.common.util.BPMessageFormat;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.CampaignOrg;
import com.obritix.ejb.bbm.time.TimeContextFactory;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftStart;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.core.pagecomponent.CheckBoxPC;
import com.obritix.web.fs.shift.ShiftUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.widgets.ActivitySelectorDDPC;
import com.calbeno.web.fs.widgets.StartTimesPickerPC;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.DurationSpinnerPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Shared state flows one way: loadData fills the maps and sets, initForm reads them into
 * components, and getShifts and validate read the components back.
 */
public class ShiftFormPM extends WorkRulesFormPM {
	private final static long serialVersionUID = 1L;
	/**
	 * Returns the page model for this request through PageModel.getInstance, typed to this class.
	 */
	public static ShiftFormPM getInstance(RequestContext context) {
		return PageModel.getInstance(context, ShiftFormPM.class);
	}

	/**
	 * Key of the shift event selection popup; the add button built in initForm opens it.
	 */
	private final static String POPUP_SHIFT_EVENT = "POPUP_SHIFT_EVENT";
	/**
	 * Argument names match the ownerID and isByOrg attributes set on the add button and the
	 * selectedIDs value its onClick script supplies.
	 */
	private final static String POPUP_SHIFT_EVENT_ARGS = "ownerID,isByOrg,selectedIDs";

	private final static String FN_NAME = "shift_name";
	private final static String FN_DESCRIPTION = "shift_description";
	private final static String JSVARNAME_ACTIVITY_ID = "activityID";

	/**
	 * These names serve as component names and as client-side variable names, so they must stay
	 * valid JavaScript identifiers. The duration spinner's handler calls a method on
	 * JSVARNAME_START_TIMES by that name.
	 */
	private final static String JSVARNAME_SHIFT_DURATION = "shiftDurationInMins";

	private final static String JSVARNAME_START_TIMES = "startTimesMinsSinceMidnight";

	private final static String JSVARNAME_MIN_SPACING = "minSpacingInMins";
	private final static String JSVARNAME_MAX_SPACING = "maxSpacingInMins";

	FormInputPC nameInputPC;
	FormInputPC descInputPC;
	ActivitySelectorDDPC activitySelectorPC;
	DurationSpinnerPC durationPC;
	StartTimesPickerPC startTimePickerPC;
	DurationSpinnerPC minSpacingPC;
	ShiftMaxSpacingPC maxSpacingPC;
	ShiftEventListPC shiftEventListPC;

	/**
	 * Shifts being edited, in the order the manager returned them; empty when a new shift is being
	 * created.
	 */
	private List<Shift> shifts = new ArrayList<Shift>();

	/**
	 * Set in initForm and read again in validate, so validate depends on initForm having run in
	 * the same page model.
	 */
	boolean canShiftAssignmentsCrossDayBoundary = false;

	/**
	 * Zone used to show shift events: the selected owner's zone, else the viewer's zone.
	 */
	protected TimeZone optimizationTargetTimeZone;

	/**
	 * Keyed by shift ID; its size picks the title text, and initStartTimes compares start times
	 * across its values.
	 */
	protected Map<ID, Shift> shiftMap = new HashMap<ID, Shift>();
	protected Collection<String> shiftNames = new HashSet<String>();
	protected Map<ID, Organization> organizationMap = new HashMap<ID, Organization>();
	protected Map<ID, Campaign> campaignMap = new HashMap<ID, Campaign>();
	protected Map<ID, Activity> activityMap = new HashMap<ID, Activity>();
	/**
	 * Shift activities and shift event activities are kept apart because only shiftActivityIDs
	 * seeds the activity selector; both sets are merged to load activityMap.
	 */
	protected HashSet<ID> shiftActivityIDs = new HashSet<ID>();
	protected HashSet<ID> shiftEventActivityIDs = new HashSet<ID>();
	/**
	 * Sets of distinct values across the loaded shifts; a size above one means the shifts disagree
	 * and the matching field shows as multi-edit.
	 */
	protected Collection<Integer> durations = new HashSet<Integer>();
	protected Collection<Integer> minSpacings = new HashSet<Integer>();
	protected Collection<Integer> maxSpacings = new HashSet<Integer>();
	/**
	 * Minutes added to each ShiftStart possible start time in validate before it is compared with
	 * the picker's window.
	 */
	protected int dayBoundaryOffset;

	/**
	 * Registers the shift event popup and the script files that the form's client code relies on.
	 */
	public ShiftFormPM(RequestContext context) {
		super(context);

		setName("WorkRulesShiftFormPM");

		addPopupArgs(POPUP_SHIFT_EVENT, "shift_event_selection_popup", "", POPUP_SHIFT_EVENT_ARGS, "1000,600,ctr,ctr", true, 1);

		addRequiredJavaScriptFile(WorkRulesJSFileID.WORK_RULES_UTIL);
		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
	}

	protected void loadData() throws Exception
	{
		super.loadData();
		// The manager is picked by what-if mode, so shifts load from the matching data set.
		WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(m_context.isInWhatIfMode());

		// With IDs, the named shifts are loaded; with none, the form is for a new shift and its
		// duration defaults to 480 minutes, so getMaxDuration starts the spinner at 8 hours.
		if (getPerformActionOnIDSize() > 0)
		{
			shifts = new ArrayList<Shift>(wrm.getShiftsByIDs(Arrays.asList(getPerformActionOnIDs())));
		}
		else
		{
			durations.add(480);
		} 
		

		// Sets, so an organization or campaign shared by many shifts and events is fetched once.
		Collection<ID> orgIDs = new HashSet<ID>();
		Collection<ID> campaignIDs = new HashSet<ID>();
		for (Shift shift : shifts)
		{
			shiftMap.put(shift.getID(), shift);

			if (shift.getActivityID() != null)
				shiftActivityIDs.add(shift.getActivityID());

			if (shift.getOrganizationID() != null)
				orgIDs.add(shift.getOrganizationID());
			// Campaign IDs are collected only in campaign mode; in organization mode campaignMap
			// is never loaded.
			if ((!isByOrg) && (shift.getCampaignID() != null))
			{
				campaignIDs.add(shift.getCampaignID());
			}
			
			durations.add(shift.getDuration());
			minSpacings.add(shift.getMinSpacing());
			maxSpacings.add(shift.getMaxSpacing());

			for (ShiftEvent se : shift.getShiftEvents())
			{
				if (se.getOrganizationID() != null)
					orgIDs.add(se.getOrganizationID());
				
				if ((!isByOrg) && (se.getCampaignID() != null))
					campaignIDs.add(se.getCampaignID());

				if (se.getActivityID() != null)
					shiftEventActivityIDs.add(se.getActivityID());
			}
		}
		
		// The selected owner is added so it appears in the maps even when no shift was loaded.
		if (isByOrg)
		{
			if (selectedOrg != null)
				orgIDs.add(selectedOrg.getID());
		}
		else
		{
			if (selectedCampaign != null)
				campaignIDs.add(selectedCampaign.getID());
		}

		// organizationMap and campaignMap feed TimeContextFactory, so every owner of a shift or
		// event must be in them before start times are converted.
		organizationMap = WorkRulesModelHandler.getOrgs(m_context, orgIDs);
		if (!isByOrg)
			campaignMap = WorkRulesModelHandler.getCampaigns(m_context, campaignIDs);
		
		Collection<ID> activityIDs = new HashSet<ID>(shiftActivityIDs);
		activityIDs.addAll(shiftEventActivityIDs);
		activityMap = WorkRulesModelHandler.getActivities(m_context, activityIDs);

		if (isByOrg)
		{
			if (selectedOrg != null)
				optimizationTargetTimeZone = selectedOrg.getTimeZone();
		}
		else
		{
			if (selectedCampaign != null)
				optimizationTargetTimeZone = selectedCampaign.getTimeZone();
		}

		// Falls back to the viewer's zone when the owner has no zone or none is selected.
		if (optimizationTargetTimeZone == null)
			optimizationTargetTimeZone = m_context.getViewingTimeZone();

		// The organization's offset wins whenever one is selected, otherwise the campaign's is
		// used.
		if (selectedOrg != null)
			dayBoundaryOffset = selectedOrg.getDayBoundaryOffset();
		else
			dayBoundaryOffset = selectedCampaign.getDayBoundaryOffset();
	}

	protected void initContentTitle()
	{
		super.initContentTitle();

		m_contentTitlePC.setPageTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "WORKRULES_SHIFTS_TITLE"));
		// Several shifts show a count, for example N_SHIFTS with 3; one shift shows its own name;
		// a new shift sets no item name.
		if (shiftMap.size() > 1) {
			m_contentTitlePC.setItemName(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "N_SHIFTS", Integer.valueOf(shiftMap.size())));
		}
		else if (shiftMap.size() == 1) {
			m_contentTitlePC.setItemName(shiftMap.values().iterator().next().getName());
		}
	}

	protected void initForm() {
		try {
			FormTwoColumnPC formPC = new FormTwoColumnPC(m_context, true);

			formPC.setIsBorderEnabled(true);

			this.setForm(formPC);

			// Template whose values seed the single-value fields; with several shifts it is
			// whichever the HashMap yields first, and a blank Shift is used for a new one.
			Shift shift = new Shift();
			if (shiftMap.values().size() > 0) {
				shift = shiftMap.values().iterator().next();
			}

			// Organization IDs that filter the activity list: the selected organization, or every
			// organization assigned to the campaign during the selected scheduling period.
			Collection<ID> orgs = new ArrayList<ID>();
			if (isByOrg)
			{
				String orgName = "";
				if (selectedOrg != null)
				{
					orgName = selectedOrg.getName();
					orgs.add(selectedOrg.getID());
				}
				formPC.addRow(i("FS_ORGANIZATION"), orgName);
			}
			else
			{
				String campaignName = "";
				if (selectedCampaign != null)
				{
					campaignName = selectedCampaign.getName();
					CampaignModelHandler cmh = new CampaignModelHandler();
					Collection<CampaignOrg> orgAssigned =
							CampaignModelHandler.getCampaignOrgAssignments(m_context, selectedCampaign.getID(), selectedSchedulingPeriod.getStartTime(), selectedSchedulingPeriod.getEndTime());
					for (CampaignOrg co : orgAssigned)
					{
						orgs.add(co.getOrganizationID());
					}
				}
				formPC.addRow(i("FS_CAMPAIGN"), campaignName);
			}

			if (isEditingNameAndDesc())
			{
				nameInputPC = new FormInputPC(m_context);
				nameInputPC.reset(FN_NAME, shift.getName(), 0, true);
				nameInputPC.setAllowAllChars(false);
				nameInputPC.setAutoExtractParamEnabled(true);
				nameInputPC.setIsRequired(true);
				nameInputPC.setMaxLength(50);
				nameInputPC.setInputFieldDesc("NAME", "com.fenlevo.web.uif.l10n.UIFWebBundle");
				addChildComponent(nameInputPC);
				formPC.addRow(i("FS_NAME"), nameInputPC);

				descInputPC = new FormInputPC(m_context);
				descInputPC.reset(FN_DESCRIPTION, shift.getDescription(), 0, false);
				descInputPC.setAllowAllChars(false);
				descInputPC.setAutoExtractParamEnabled(true);
				descInputPC.setMaxLength(250);
				descInputPC.setInputFieldDesc("DESCRIPTION", "com.fenlevo.web.uif.l10n.UIFWebBundle");
				addChildComponent(descInputPC);
				formPC.addRow(i("FS_DESCRIPTION"), descInputPC);
			}

			// activity
			Collection<Activity> activities = ActivityModelHandler.getActivitiesByActivitySelectionType(getRequestContext(),ActivityModelHandler.ActivitySelectionProperty.UsedInShift, orgs);
			// Preselects one of the shift activities; when the shifts use more than one activity,
			// multi-edit mode is turned on below.
			if (shiftActivityIDs.size() > 0)
				activitySelectorPC = new ActivitySelectorDDPC(m_context, JSVARNAME_ACTIVITY_ID, activities, shiftActivityIDs.iterator().next().toString());
			else
				activitySelectorPC = new ActivitySelectorDDPC(m_context, JSVARNAME_ACTIVITY_ID, activities);
			if (shiftActivityIDs.size() > 1)
				activitySelectorPC.setMultiEdit(true);
			addChildComponent(activitySelectorPC);
			formPC.addRow(i("FS_ACTIVITY"), activitySelectorPC);

			int dayOffset = 0;
			// Day offset handed to the start time picker, in minutes.
			if (isByOrg && (selectedOrg != null)) {
				dayOffset = selectedOrg.getDayBoundaryOffset();
			}
			else if (!isByOrg && (selectedCampaign != null)) {
				// Campaign mode keeps only the minute within the day of the week start; for
				// example, 2940 % 1440 gives 60, i.e. 01:00.
				dayOffset = selectedCampaign.getWeekStart() % 1440;
			}

			// Crossing the day boundary is allowed whenever a campaign is selected, or when the
			// selected organization permits it.
			canShiftAssignmentsCrossDayBoundary = (selectedCampaign != null || (selectedOrg != null && selectedOrg.canCrossDayBoundary()));
			startTimePickerPC = new StartTimesPickerPC(m_context, JSVARNAME_START_TIMES,
																						Duration.fromMinutes(getTimeZoneOffset()),
																						Duration.fromMinutes(dayOffset),
																						canShiftAssignmentsCrossDayBoundary);
			// Existing start times are only loaded on EDIT_ACTION; other actions take them from
			// the posted request later in this method.
			if (null != this.getPageAction() && "EDIT_ACTION".equals(this.getPageAction())) {
				initStartTimes();
			}

			if (isByOrg) {
				// Only the first hours-of-operation assignment is used to mark invalid start
				// times, measured against the longest selected duration. Organization mode asks
				// with the current date as both bounds.
				Collection<OrganizationHOO> orgHOO = OrganizationModelHandler.getOrganizationHOOAssignments(getRequestContext(), selectedOrg.getID(), new Date(), new Date());
				if (orgHOO.size() > 0) {
					startTimePickerPC.setInvalidStartTimes((HOOAssignment) orgHOO.iterator().next(), getMaxDuration(durations));
				}
			}
			else {
				// Campaign mode reads the assignment over the selected scheduling period instead.
				Collection<CampaignHOO> campaignHOO = CampaignModelHandler.getCampaignHOOAssignments(getRequestContext(), selectedCampaign.getID(),
																														selectedSchedulingPeriod.getStartTime(), selectedSchedulingPeriod.getEndTime());
				if (campaignHOO.size() > 0) {
					startTimePickerPC.setInvalidStartTimes((HOOAssignment) campaignHOO.iterator().next(), getMaxDuration(durations));
				}
			}

			durationPC = new DurationSpinnerPC(m_context, JSVARNAME_SHIFT_DURATION);

			// If the start times picker has 24hrs (from 00:00 thru 24:00) no need to update length based on duration editor

			boolean is24Hr = (startTimePickerPC.getLatestEndTime() - startTimePickerPC.getEarliestStartTime()) == 1440;
			// A window of exactly 1440 minutes, e.g. earliest 0 and latest 1440, is a full day.
			// With crossing allowed, shift length then does not limit start times, so no change
			// handler is needed.
			if (!(canShiftAssignmentsCrossDayBoundary && is24Hr))
			{
				// Client-side handler that passes the spinner's value to the picker's
				// updateShiftLength each time the duration changes.
				durationPC.setOnChangeJS(JSVARNAME_START_TIMES + ".updateShiftLength(new Date(0,0,0,0,0," + durationPC.getName() + ".getTime()));");
			}
			
			// Accepts 15 minutes up to 23 hours in 1-minute steps. It starts at the longest
			// selected duration, so shifts of 480 and 600 minutes show 600 with the multi-edit
			// marker.
			durationPC.setMinutesIncrement(1);
			durationPC.setMaxTime(23, 0, 0);
			durationPC.setMinTime(0, 15, 0);
			durationPC.setValue(Duration.fromMinutes(getMaxDuration(durations)));

			if (durations.size() > 1)
				durationPC.setMultiEdit(true);
			addChildComponent(durationPC);
			formPC.addRow(i("FS_DURATION"), durationPC);

			addChildComponent(startTimePickerPC);
			formPC.addRow(i("FS_START_TIMES"), startTimePickerPC);

			// Minimum spacing moves in 15-minute steps up to 8 hours and starts from the template
			// shift.
			minSpacingPC = new DurationSpinnerPC(m_context, JSVARNAME_MIN_SPACING);
			minSpacingPC.setMinutesIncrement(15);
			minSpacingPC.setMaxTime(8, 0, 0);
			if (shift != null) {
				minSpacingPC.setValue(Duration.fromMinutes(shift.getMinSpacing()));
			}
			if (minSpacings.size() > 1)
				minSpacingPC.setMultiEdit(true);
			addChildComponent(minSpacingPC);
			formPC.addRow(i("FS_MIN_SPACING"), minSpacingPC);

			// Maximum spacing has the same limits; a template value of 0 checks the unlimited box
			// instead.
			maxSpacingPC = new ShiftMaxSpacingPC(m_context, JSVARNAME_MAX_SPACING);
			maxSpacingPC.getDurationSpinnerPC().setMinutesIncrement(15);
			maxSpacingPC.getDurationSpinnerPC().setMaxTime(8, 0, 0);
			if (shift != null)
				maxSpacingPC.setDuration(Duration.fromMinutes(shift.getMaxSpacing()));
			maxSpacingPC.setMultiEdit(maxSpacings.size() > 1);
			addChildComponent(maxSpacingPC);
			formPC.addRow(i("FS_MAX_SPACING"), maxSpacingPC);

			// shift events
			ToolbarPC shiftEventToolbar = new ToolbarPC(m_context);
			// The table's row-ID field name is built from this toolbar's table name, so
			// "shiftEventTable" here and in setName below must stay in step.
			shiftEventToolbar.setName("shiftEventToolbar");
			ToolbarTextButton addButton = shiftEventToolbar.createPopupWindowButton(POPUP_SHIFT_EVENT,
																																							m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_ADD"),
																																							true);
			// The popup's owner is the organization ID in organization mode and the scheduling
			// period ID in campaign mode.
			if (isByOrg)
				addButton.setAttribute("ownerID", selectedOrg.getID().toString());
			else
				addButton.setAttribute("ownerID", selectedSchedulingPeriod.getID().toString());
			addButton.setAttribute("isByOrg", String.valueOf(isByOrg));
			addButton.setAttribute("onClick", WorkRulesUtil.getAddButtonIdFilterJavaScript("shiftEventTable_rowIDs",
																													"selectedIDs",
																													shiftEventToolbar.getName(),
																													POPUP_SHIFT_EVENT));
			shiftEventToolbar.addToolbarElement(addButton);
			// Removal is handled by the REMOVE_ROW_BUTTON_ACTION row action; the removed IDs
			// return through getRemovedRowIDs in getShifts.
			ToolbarTextButton removeButton = new ToolbarTextButton(shiftEventToolbar,
																														"removeShiftEvent",
																														m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_REMOVE"),
																														"REMOVE_ROW_BUTTON_ACTION",
																														3,
																														false);
			shiftEventToolbar.addToolbarElement(removeButton);

			// Lists every event found on any selected shift. The override marks each row deletable
			// and flags rows that not all selected shifts share.
			shiftEventListPC = new ShiftEventListPC(m_context,
																							"shiftEventTable",
																							shift == null ? new ArrayList<ShiftEvent>() : getShiftEventsFromSelectedShifts(),
																				optimizationTargetTimeZone,
																				(selectedSchedulingPeriod == null ? new Date() : selectedSchedulingPeriod.getStartTime()),
																				this.organizationMap,
																				this.campaignMap,
																				this.activityMap,
																				false)
			{
				protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, ShiftEvent shiftEvent)
				{
					super.setRowAttributes(mcnd, shiftEvent);
					mcnd.setNodeAttribute("isDeleteable", String.valueOf(true));

					if (!shiftEvent.isMultiEditCommon())
						mcnd.setNodeAttribute("multiEditNotCommon", "true");
				}
			};
			shiftEventListPC.setIsUserSortable(false);
			CollapsibleContainerPC shiftEventContainer = new CollapsibleContainerPC(m_context);
			shiftEventContainer.setName("shiftEventContainer");
			shiftEventContainer.setTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "WORKRULES_SHIFT_EVENTS_TITLE"));
			shiftEventContainer.setIsBorderEnabled(true);
			shiftEventListPC.getWrapper().setAttribute("style", "width:100%");
			shiftEventListPC.setIsInnerTable(true);
			shiftEventListPC.setIsBorderEnabled(false);
			shiftEventListPC.setIsCancelSelectEventPropagation(false);
			shiftEventListPC.setToolbar(shiftEventToolbar);
			shiftEventListPC.setName("shiftEventTable");

			shiftEventListPC.setIsAutoSortEnabled(false);

			shiftEventContainer.addComponent(shiftEventListPC);
			addChildComponent(shiftEventContainer);
			addForm(shiftEventContainer);

			// On postback actions the request is read into the components only now, after all
			// exist. The picker's shift length is then synced to the posted duration.
			if ((null != this.getPageAction()) && !"EDIT_ACTION".equals(this.getPageAction())) {
				extractParameters(m_context.getRequest());
				startTimePickerPC.setShiftLength(durationPC.getDuration().getDurationInMinutes());
			}
		}
		catch (Exception ex)
		{
			// A failure while building the form is reported to the page, not thrown, so the form
			// may be left half built.
			this.handleUnableToLoadDataError(log, ex);
		}
	}

	/**
	 * Copies the list, not the shifts: the loaded Shift objects are changed in place, and validate
	 * calls this too. In single edit every field is written; in multi-edit a field is written only
	 * if its component reports an edit, so untouched fields keep each shift's own value.
	 */
	public Collection<Shift> getShifts() throws BbmFinderException {
		Collection<Shift> ret = new ArrayList<Shift>(shifts);

		if (ret.isEmpty()) {
			ret.add(new Shift());
		}

		for (Shift shift : ret) {
			// Takes the first selection as the shift's activity.
			if ((!isMultiEdit()) || activitySelectorPC.isEdited())
				shift.setActivityID(activitySelectorPC.getSelections().get(0).getID());

			if (isEditingNameAndDesc())
			{
				// Name is trimmed and owner is set only when a single shift is edited; a null
				// input stays null.
				shift.setName(nameInputPC.getInputValue() != null ? nameInputPC.getInputValue().trim() : null);
				shift.setDescription(descInputPC.getInputValue());

				if (isByOrg)
				{
					shift.setOrganizationID(selectedOrg.getID());
				}
				else if (!isByOrg)
				{
					shift.setCampaignID(selectedCampaign.getID());
				}
			}

			if ((!isMultiEdit()) || durationPC.isEdited())
				shift.setDuration(durationPC.getDuration().getDurationInMinutes());

			// Start times change by deltas from the picker, removals first, so in multi-edit each
			// shift keeps the times the user did not touch. A time in both lists ends up present.
			this.removeStartTimesFromShift(shift, startTimePickerPC.getRemovedStartTimes());

			this.addStartTimesToShift(shift, startTimePickerPC.getAddedStartTimes());

			if ((!isMultiEdit()) || minSpacingPC.isEdited())
				shift.setMinSpacing(minSpacingPC.getDuration().getDurationInMinutes());

			if ((!isMultiEdit()) || maxSpacingPC.isEdited())
				shift.setMaxSpacing(maxSpacingPC.getDuration().getDurationInMinutes());

			// Removed and added event rows arrive as ID strings; the added events are loaded by ID
			// and attached to every edited shift.
			if (shiftEventListPC.getRemovedRowIDs().length() > 0)
			{
				removeShiftEventsFromShift(shift, StringUtil.parseIDStringToCollection(shiftEventListPC.getRemovedRowIDs()));
			}

			if (shiftEventListPC.getAddedRowIDs().length() > 0)
			{
				Collection<ShiftEvent> addedShiftEvents = new ArrayList<ShiftEvent>();
				addedShiftEvents = WorkRulesModelHandler.getShiftEvents(m_context, StringUtil.parseIDStringToCollection(shiftEventListPC.getAddedRowIDs()));
				addShiftEventsToShift(shift, addedShiftEvents);
			}
		}

		return ret;
	}

	/**
	 * Splits the selected shifts' start times into common ones and ones only some shifts have.
	 * Example: shift A starts at 08:00 and 09:00 and B at 08:00, giving common {08:00} and
	 * multi-select {09:00}.
	 */
	private void initStartTimes() {
		HashSet<TimeOfDay> startTimes = new HashSet<TimeOfDay>();
		HashSet<TimeOfDay> multiSelectStartTimes = new HashSet<TimeOfDay>();

		// add start times to list
		for (Shift loopShift : shiftMap.values()) {
			// Start times of day come from each shift's own time context, so shifts of different
			// owners are compared on the same clock.
			startTimes.addAll(ShiftUtil.getStartTimesOfDay(TimeContextFactory.getTimeContext(loopShift, organizationMap, campaignMap),
																										 loopShift.getShiftStarts()));
		}

		// find out which times are common to all shifts - those that only some have are marked as multiselect
		for (TimeOfDay startTime : startTimes) {
			// Stops at the first shift missing the time, since one miss is enough to make it
			// multi-select.
			for (Shift loopShift : shiftMap.values()) {
				if (!ShiftUtil.getStartTimesOfDay(TimeContextFactory.getTimeContext(loopShift, organizationMap, campaignMap),
																					loopShift.getShiftStarts()).contains(startTime)) {
					multiSelectStartTimes.add(startTime);
					break;
				}
			}
		}

		// remove the multiselect times from the main start times list
		startTimes.removeAll(multiSelectStartTimes);

		// set the common and the multiselect start times on the picker
		startTimePickerPC.setStartTimes(startTimes);
		// The picker shows the two groups apart; getRemovedStartTimes and getAddedStartTimes later
		// report changes against them.
		startTimePickerPC.setMultiSelectedStartTimes(multiSelectStartTimes);
	}

	/**
	 * Merges events of all selected shifts by ID, setting the common flag on the event objects
	 * themselves. An event is common only if every shift contains it; e.g. events X and Y on shift
	 * A and X on shift B leave X common and Y not.
	 */
	private Collection<ShiftEvent> getShiftEventsFromSelectedShifts() {
		if (shifts.size() == 0) {
			return new ArrayList<ShiftEvent>();
		}

		HashMap<ID, ShiftEvent> shiftEventMap = new HashMap<ID, ShiftEvent>();

		// start with the first shift's events marked as common, then check each edited shift
		Shift tempShift = shifts.get(0);
		// Iterates over a copy of the first shift's events so its collection is only read here.
		for (ShiftEvent se : new ArrayList<ShiftEvent>(tempShift.getShiftEvents()))
		{
			se.setMultiEditCommon(true);
			shiftEventMap.put(se.getID(), se);
		}

		for (Shift shift : shifts)
		{
			// check for mismatches on shift events marked as common
			for (ShiftEvent se : shiftEventMap.values())
			{
				// Equality here uses the event's own equals while the map is keyed by ID, so both
				// must agree for the flag to be right.
				if (se.isMultiEditCommon() && !shift.getShiftEvents().contains(se))
				{
					se.setMultiEditCommon(false);
				}
			}

			// Events first seen on a later shift are missing from the first, so they start as not
			// common.
			for (ShiftEvent se : new ArrayList<ShiftEvent>(shift.getShiftEvents())) {
				if (!shiftEventMap.containsKey(se.getID()))
				{
					se.setMultiEditCommon(false);
					shiftEventMap.put(se.getID(), se);
				}
			}
		}

		return new ArrayList<ShiftEvent>(shiftEventMap.values());
	}

	/**
	 * A ShiftStart's possible start time plus the shift's day boundary gives the time of day the
	 * picker uses. Matches are dropped from a copy, which then replaces the shift's starts.
	 */
	private void removeStartTimesFromShift(Shift shift, Collection<TimeOfDay> startTimesToRemove) {
		TimeContext timeContext = TimeContextFactory.getTimeContext(shift, organizationMap, campaignMap);

		Collection<ShiftStart> shiftStartsToSet = new HashSet<ShiftStart>(shift.getShiftStarts());

		for (Iterator<ShiftStart> i = shiftStartsToSet.iterator(); i.hasNext();) {
			if (startTimesToRemove.contains(new TimeOfDay(i.next().getPossibleStartTime() + timeContext.getDayBoundary())))
				i.remove();
		}

		shift.setShiftStarts(shiftStartsToSet);
	}

	/**
	 * Converts existing starts to times of day, unions in the added ones, then rebuilds the
	 * ShiftStart set for this shift ID; a time already present is not duplicated.
	 */
	private void addStartTimesToShift(Shift shift, Collection<TimeOfDay> startTimesToAdd) {
		TimeContext timeContext = TimeContextFactory.getTimeContext(shift, organizationMap, campaignMap);

		HashSet<TimeOfDay> starts = new HashSet<TimeOfDay>(ShiftUtil.getStartTimesOfDay(timeContext, shift.getShiftStarts()));
		starts.addAll(startTimesToAdd);
		shift.setShiftStarts(ShiftUtil.getShiftStarts(timeContext, shift.getID(), starts));
	}

	/**
	 * Matches are gathered first and removed in one call, so the shift's event collection is not
	 * changed while it is being iterated.
	 */
	private void removeShiftEventsFromShift(Shift shift, Collection<ID> shiftEventIDsToRemove)
	{
		ArrayList<ShiftEvent> shiftEventsToRemove = new ArrayList<ShiftEvent>();

		for (ShiftEvent se : shift.getShiftEvents())
		{
			for (ID idToRemove : shiftEventIDsToRemove)
			{
				if (se.getID().equals(idToRemove))
				{
					shiftEventsToRemove.add(se);
					break;
				}
			}
		}
		
		shift.removeShiftEvents(shiftEventsToRemove);
	}

	/**
	 * Events the shift already contains are skipped, so adding the same event twice leaves one
	 * copy.
	 */
	private void addShiftEventsToShift(Shift shift, Collection<ShiftEvent> shiftEvents)
	{
		ArrayList<ShiftEvent> shiftEventsToAdd = new ArrayList<ShiftEvent>();
		
		for (ShiftEvent se : shiftEvents)
		{
			if (!shift.getShiftEvents().contains(se))
			{
				shiftEventsToAdd.add(se);
			}
		}
		
		shift.addShiftEvents(shiftEventsToAdd);
	}

	/**
	 * Looks up a key in the FsWebBundle resource bundle.
	 */
	private String i(String key) {
		return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", key);
	}

	/**
	 * Returns the largest value, or 0 for an empty collection or one with no positive values.
	 */
	private int getMaxDuration(Collection<Integer> durations)
	{
		int maxDuration = 0;
		for (int dur : durations)
		{
			if (dur > maxDuration)
				maxDuration = dur;
		}

		return maxDuration;
	}

	/**
	 * Name and description belong to one shift, so they are editable only outside multi-edit.
	 */
	private boolean isEditingNameAndDesc()
	{
		return !isMultiEdit();
	}

	/**
	 * Collects every failure as a page message, not stopping at the first, and returns false if
	 * any check or the base validation fails. It returns false at once when the names or shifts
	 * cannot be loaded.
	 */
	public boolean validate()
	{
		boolean retVal = super.validate();

		Collection<Shift> editedShifts = null;
		HashMap<ID, String> allShiftNames = null;

		try
		{
			if (isByOrg)
			{
				// Existing shift names keyed by shift ID, for the selected organization or
				// scheduling period.
				allShiftNames = WorkRulesModelHandler.getShiftNamesByOrg(m_context, selectedOrg.getID());
			}
			else
			{
				allShiftNames = WorkRulesModelHandler.getShiftNamesBySchedulingPeriod(m_context, selectedSchedulingPeriod);
			}

			editedShifts = getShifts();
		}
		catch (BbmFinderException e)
		{
			this.handleUnableToLoadDataError(log, e);
			return false;
		}

		Map<String, TimeZone> shiftTimeZones = ShiftUtil.getTimeZoneForShifts(editedShifts, organizationMap, campaignMap);
		Map<String, TimeZone> shiftEventTimeZones = ShiftUtil.getTimeZoneForShiftEventsInShifts(editedShifts, organizationMap, campaignMap);

		for (Shift shift : editedShifts)
		{
			if (this.isEditingNameAndDesc())
			{
				// check for dups
				String name = shift.getName();
				// The shift's own ID is skipped so keeping its current name passes; one message is
				// added for each other shift with the same name.
				for (ID existingShiftID : allShiftNames.keySet())
				{
					if (!existingShiftID.equals(shift.getID()) && name.equals(allShiftNames.get(existingShiftID)))
					{
						this.addPageMessage(3, i("FS_NAME_MUST_BE_UNIQUE"));
						retVal = false;
					}
				}
			}

			// A maximum of 0 means unlimited, so it is never compared: min 60 with max 30 fails,
			// min 60 with max 0 passes.
			if ((shift.getMaxSpacing() != 0) && (shift.getMinSpacing() > shift.getMaxSpacing()))
			{
				this.addPageMessage(3, i("MAX_SPACING_MUST_BE_GREATER_THAN_MIN_SPACING"));
				retVal = false;
			}

			// No shift event may use the shift's own activity.
			ID activityID = shift.getActivityID();
			for (ShiftEvent se : shift.getShiftEvents())
			{
				if (activityID.equals(se.getActivityID()))
				{
					this.addPageMessage(3, i("FS_SHIFT_EVENT_ACTIVITY_MUST_BE_DIFFERENT_FROM_SHIFT"));
					retVal = false;
				}
			}

			boolean validStartTimeFound = false;
			int earliestStart = startTimePickerPC.getEarliestStartTime();
			int latestEnd = startTimePickerPC.getLatestEndTime();
			boolean is24Hr = (latestEnd - earliestStart) == 1440;
			// Needs one start that fits the picker window: with offset 0, earliest 480 and latest
			// 1020, a start of 540 lasting 480 ends at 1020 and passes. A shift with no starts
			// always fails, even on a full day.
			for (ShiftStart ss : shift.getShiftStarts())
			{
				// If can cross boundary and hrs = 24 ==> it's ok
				if (canShiftAssignmentsCrossDayBoundary && is24Hr)
				{
					// With crossing allowed over a full-day window, any single start is accepted.
					validStartTimeFound = true;
					break;
				}

				if (((ss.getPossibleStartTime() + dayBoundaryOffset) >= earliestStart) &&
						(((ss.getPossibleStartTime() + dayBoundaryOffset + shift.getDuration()) <= latestEnd)))
				{
					validStartTimeFound = true;
					break;
				}
			}

			if (!validStartTimeFound)
			{
				this.addPageMessage(3, i("FS_MUST_HAVE_START_TIME"));
				retVal = false;
			}

			// Work-type events are checked with true and break-type events with false; any message
			// returned fails the validation.
			ArrayList<Message> validationResults = ShiftUtil.validateShiftEventAssignments(m_localizer,
																																										 dayBoundaryOffset,
																																										 shift,
																																										 shift.getWorkTypeShiftEvents(),
																																										 true,
																																										 shiftTimeZones,
																																										 shiftEventTimeZones);
			for(Message m : validationResults){
				addPageMessage(m);
			}
			if(validationResults.size() > 0) retVal = false;

			validationResults = ShiftUtil.validateShiftEventAssignments(m_localizer,
																																	dayBoundaryOffset,
																																	shift,
																																	shift.getBreakTypeShiftEvents(),
																																	false,
																																	shiftTimeZones,
																																	shiftEventTimeZones);
			for(Message m : validationResults){
				addPageMessage(m);
			}
			if(validationResults.size() > 0) retVal = false;
		}

		return retVal;
	}


	/**
	 * Inner class for the max spacing picker.  Displays a DurationSpinnerPC and
	 * a CheckBoxPC.  If the CheckBoxPC is checked, then the DurationSpinnerPC
	 * will be disabled, and the duration returned by getDuration() will be 0 (unlimited).
	 */
	class ShiftMaxSpacingPC extends CompositePC
	{
		/**
		 * The spinner and checkbox are children named after this composite, so several instances
		 * on one page do not clash.
		 */
		DurationSpinnerPC durationPC;
		CheckBoxPC unlimitedCheckBoxPC;

		/**
		 * isMultiEdit only adds the asterisk; isEdited comes back from the hidden field rendered
		 * by getHtmlDisplay.
		 */
		private boolean isMultiEdit = false;
		private boolean isEdited = false;

		/**
		 * @param context
		 * @param name
		 */
		ShiftMaxSpacingPC(RequestContext context, String name)
		{
			// The checkbox's scripts disable the spinner when it is checked and enable it when
			// cleared.
			super(context);

			setName(name);
			addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);

			setRenderJavaScriptIfDisabled(true);

			durationPC = new DurationSpinnerPC(context, getDurationName());
			addChildComponent(durationPC);

			unlimitedCheckBoxPC =
					new CheckBoxPC(m_context, getUnlimitedName(), false, getDurationName() + ".setEnabled(false);", getDurationName() + ".setEnabled(true);");
			addChildComponent(unlimitedCheckBoxPC);
		}

		public void setMultiEdit(boolean isMultiEdit)
		{
			this.isMultiEdit = isMultiEdit;
		}

		/**
		 * Defines an OnChange handler that sets the hidden __edited input to true and hooks it to
		 * both the checkbox and the spinner, so any user change posts edited=true.
		 */
		public String getJavaScriptInitCode()
		{
			String handlerName = getName() + ".OnChange";

			return super.getJavaScriptInitCode() + "\n" +
						 handlerName + " = function() { jQuery('input[name=" + getEditedName() + "]').val('true'); };\n" +
						 getUnlimitedName() + ".change(function() {" + handlerName + "();});\n" +
						 getDurationName() + ".change(function() {" + handlerName + "();});";
		}

		/**
		 * Renders the optional asterisk, the checkbox, the localized unlimited label, the spinner
		 * and the hidden edited field carrying the current isEdited.
		 */
		public String getHtmlDisplay()
		{
			return
					BPMessageFormat.format(
						 "{0}{1}{2}&nbsp;&nbsp;{3}<input type='hidden' name=\"{4}\" value=\"{5}\">",
						 new Object[]{isMultiEdit ? "<span class='multiEditIndicator' style='padding-right: 2px;'>*</span>" : "",
						 						  unlimitedCheckBoxPC.getHtmlDisplay(),
							                      ShiftFormPM.this.i("FS_UNLIMITED"), durationPC.getHtmlDisplay(),
						                          getEditedName(),
						                          isEdited});
		}

		private String getDurationName() { return getName() + "__duration"; }

		private String getUnlimitedName() { return getName() + "__unlimited"; }

		private String getEditedName() { return getName() + "__edited"; }

		/**
		 * A missing edited parameter leaves the previous flag; the children read their own values
		 * in super.extractParameters.
		 */
		public boolean extractParameters(HttpServletRequest request)
		{
			if (!isAutoExtractParamEnabled())
			{
				return true;
			}

			String editedStr = request.getParameter(getEditedName());
			if (editedStr != null)
			{
				isEdited = new Boolean(editedStr);
			}

			return super.extractParameters(request);
		}

		public boolean isEdited()
		{
			return isEdited;
		}

		/**
		 * A checked box returns 0 whatever the spinner holds.
		 */
		public Duration getDuration()
		{
			if (unlimitedCheckBoxPC.isChecked())
				return Duration.fromMinutes(0);
			else
				return durationPC.getDuration();
		}

		public void setDuration(Duration duration)
		{
			// If duration is = 0 it will be interpreted as UNLIMITED
			if (duration.getDurationInMinutes() == 0)
			{
				// Zero checks the box and disables the spinner; the spinner still receives the
				// value in both branches.
				unlimitedCheckBoxPC.setIsChecked(true);
				durationPC.setEnabled(false);
			}
			else
			{
				unlimitedCheckBoxPC.setIsChecked(false);
			}

			durationPC.setValue(duration);
		}

		public DurationSpinnerPC getDurationSpinnerPC()
		{
			return durationPC;
		}

		public CheckBoxPC getCheckBoxPC()
		{
			return unlimitedCheckBoxPC;
		}

	}


}
