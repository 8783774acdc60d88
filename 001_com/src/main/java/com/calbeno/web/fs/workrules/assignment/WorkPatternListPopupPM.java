/*
 * Backs a popup that lists work patterns (shift patterns) so they can be added as rows to the
 * assignment table in the window that opened it. The setters take the request arguments: view
 * dates as epoch-millisecond strings, the scheduling period, the info flag and a comma-separated
 * list of selected IDs. loadData then fills the pattern list in one of two ways: by ID in info
 * mode, or as the patterns available to the employees whose IDs are cached in the session. It also
 * collects the organization, campaign, activity and employee type IDs those patterns reference and
 * loads them into lookup maps for initList. initToolbar reads the same session cache and the
 * employees loaded by loadData, and builds JavaScript that posts the choice back to the opener.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.organization.setup.employeetype.EmployeeTypeModelHandler;
import com.calbeno.web.fs.widgets.FindToolbarPageComponent;
import com.calbeno.web.fs.workrules.WorkPatternMasterDetailListPC;
import com.calbeno.web.fs.workrules.WorkRulesModelHandler;
import com.calbeno.web.fs.workrules.WorkRulesSelectionPopupPM;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.CacheUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The 'Find Work Pattern' popup (picks the Work Patterns to be
 * assigned to Employees)
 */
public class WorkPatternListPopupPM extends WorkRulesSelectionPopupPM {

	private static final long serialVersionUID = 1L;

	public static final String FORM_ACTION = "workpattern_list_popup";

	public static final String POPUP_ID = "POPUP_WORKPATTERN";
	/**
	 * Comma-separated names of the popup's arguments; most of them are also declared below as
	 * separate constants.
	 */
	public static final String POPUP_ARGS = "schedulingPeriodID,viewStartDate,viewEndDate,isInfoPopup,"
			+ "optimizationTargetTimeZoneID" + "," + "timeZoneEffectiveDate" + ","
			+ "selectedIDs";

	public static final String POPUP_ARG_SELECTED_IDS = "selectedIDs";
	public static final String POPUP_ARG_WORK_PATTERN_ID = "workPatternID";
	public static final String POPUP_ARG_IS_INFO_POPUP = "isInfoPopup";
	public static final String POPUP_ARG_TIME_ZONE = "optimizationTargetTimeZoneID";
	public static final String POPUP_ARG_TIME_ZONE_DATE = "timeZoneEffectiveDate";
	public static final String WORKPATTERN_LISTPOPUP_SORTCOLUMN = "WORKPATTERN_LISTPOPUP_SORTCOLUMN";
	public static final String WORKPATTERN_LISTPOPUP_SORTORDER = "WORKPATTERN_LISTPOPUP_SORTORDER";

	/**
	 * Rows for the page being shown; loadData replaces this list and initList hands it to the list
	 * component.
	 */
	private ArrayList<ShiftPattern> workPatterns = new ArrayList<ShiftPattern>();
	/**
	 * Parsed from the selectedIDs argument; in info mode these are the patterns shown, otherwise
	 * they are passed into the availability query.
	 */
	private HashSet<ID> assignedWorkPatternIDs = new HashSet<ID>();

	/**
	 * Lookup maps keyed by ID, rebuilt by loadData from the IDs the loaded patterns refer to and
	 * passed to the list for display.
	 */
	private Map<ID, Organization> orgMap = new HashMap<ID, Organization>();
	private Map<ID, Campaign> campaignMap = new HashMap<ID, Campaign>();
	private Map<ID, Activity> activityMap = new HashMap<ID, Activity>();
	private Map<ID, EmployeeType> empTypeMap = new HashMap<ID, EmployeeType>();

	/**
	 * Set from epoch-millisecond strings and used both in the availability query and in the add
	 * button's query string.
	 */
	private Date viewStartDate;
	private Date viewEndDate;

	/**
	 * When set, loadData loads the period and the add button sends it along with start and end
	 * dates; initList gets schedulingPeriodID == null as a flag.
	 */
	private ID schedulingPeriodID;

	private SchedulingPeriod selectedSchedulingPeriod;

	/**
	 * Loaded by loadData outside info mode only, so it stays null in info mode.
	 */
	private Collection<Employee> selectedEmployees;

	private boolean isInfoPopup = false;

	/**
	 * Constructor
	 * 
	 * @param requestContext
	 *            request context
	 */
	public WorkPatternListPopupPM(RequestContext requestContext) {
		super(requestContext);
	}

	public static WorkPatternListPopupPM getInstance(RequestContext rc) {

		return getInstance(rc,
				WorkPatternListPopupPM.class);
	}

	@Override
	protected void initToolbar() {

		// An info popup gets no find box, add button or cancel button, only what the superclass
		// adds.
		if (!isInfoPopup) {

			FindToolbarPageComponent findToolBar = new FindToolbarPageComponent(
					m_context,
					getToolbar(),
					"itemToFind",
					"FIND_ACTION",
					getLocalizer()
							.i18n(
									"com.obritix.web.fs.l10n.FsWebBundle",
									"FS_FIND_WORKPATTERNS"));

			getToolbar().addToolbarComponent(findToolBar);
			getToolbar().addDivider();

			ToolbarTextButton addButton = m_toolbar
					.createCloseWindowButton(
							"addWorkPatterns",
							m_localizer
									.i18n(
											"com.obritix.web.fs.l10n.FsWebBundle",
											"FS_ADD_SELECTED_WORK_PATTERN"),
							true);

			// The script disables the add button, then calls RowInsertionUtil.addNewDynamicRow on
			// the opener's workPatternTable with the inline-edit URL and a query string that
			// starts with the type and the session-cached employee IDs.
			StringBuffer addButtonJS = new StringBuffer();
			addButtonJS
					.append(m_toolbar.getName())
					.append(".disableButton('addWorkPatterns'); ")
					.append(
							"RowInsertionUtil.addNewDynamicRow('workPattern', eval('window.opener.workPatternTable'), ")
					.append(
							"'"
									+ EmployeeAssignmentInlineEditComponentRH.URL
									+ "', ")
					.append(
							"'"
									+ EmployeeAssignmentInlineEditComponentRH.PARAM_TYPE
									+ "="
									+ EmployeeAssignmentInlineEditComponentRH.WORK_PATTERN_TYPE
									+ "&")
					.append(
							EmployeeAssignmentInlineEditComponentRH.PARAM_EMPLOYEE_IDS
									+ "="
									+ CacheUtil
											.getCachedValue(
													m_context,
													"session",
													"com.calbeno.web.fs.workrules.assignment.employeeIDs")
									+ "&");

			// With a scheduling period, the start and end parameters are the view dates and the
			// period ID is added.
			if (schedulingPeriodID != null) {

				addButtonJS.append(
						EmployeeAssignmentInlineEditComponentRH.PARAM_START_DATE
								+ "=" + viewStartDate.getTime() + "&").append(
						EmployeeAssignmentInlineEditComponentRH.PARAM_END_DATE
								+ "=" + viewEndDate.getTime()).append(
						"&"
								+ EmployeeAssignmentInlineEditComponentRH.PARAM_SP_ID
								+ "=" + schedulingPeriodID.toString());

			} else
			// construct start date
			if (selectedEmployees.size() != 1) {

				// With more than one employee, a single start date is sent only if every employee
				// has the same start time; for example, two employees starting at the same instant
				// send its milliseconds, while differing start times send "*".
				Date startDate = selectedEmployees.iterator().next()
						.getStartTime();

				boolean areStartDatesCommon = true;

				for (Employee employee : selectedEmployees) {

					if (!employee.getStartTime().equals(startDate)) {

						areStartDatesCommon = false;

						break;

					}

				}

				if (areStartDatesCommon) {

					addButtonJS
							.append(EmployeeAssignmentInlineEditComponentRH.PARAM_START_DATE
									+ "=" + startDate.getTime());

				} else {

					addButtonJS
							.append(EmployeeAssignmentInlineEditComponentRH.PARAM_START_DATE
									+ "=" + "*");

				}

			} else {

				// With exactly one employee, that employee's start time in milliseconds is sent.
				addButtonJS
						.append(EmployeeAssignmentInlineEditComponentRH.PARAM_START_DATE
								+ "="
								+ selectedEmployees.iterator().next()
										.getStartTime().getTime());

			}

			// The view dates are appended in every case, so with a scheduling period the same
			// values appear under both the start/end and the view parameter names.
			addButtonJS.append("&"
					+ EmployeeAssignmentInlineEditComponentRH.PARAM_VIEW_START_DATE
					+ "=" + viewStartDate.getTime());

			addButtonJS.append("&"
					+ EmployeeAssignmentInlineEditComponentRH.PARAM_VIEW_END_DATE
					+ "=" + viewEndDate.getTime());

			// Closes the quoted query string and the addNewDynamicRow call.
			addButtonJS.append("');");

			addButton.setCustomJS(addButtonJS.toString());
			m_toolbar.addToolbarElement(addButton);

			m_toolbar.addCloseWindowTextButton("cancel", m_localizer.i18n(
					"com.obritix.web.core.l10n.CoreWebBundle",
					"TOOLBAR_CANCEL"), true);

		}

		// The superclass toolbar setup runs after the buttons above have been added.
		super.initToolbar();

	}

	@Override
	protected void initUtilityPane() {

		getUtilityPane().setIsHelpEnabled(false);

	}

	@Override
	protected void initContentTitle() {

		m_contentTitlePC.setPageTitle(getLocalizer().i18n(
				"com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN"));

	}

	@Override
	protected void loadData() throws Exception {

		// The period is loaded first because the availability query below takes it as an argument.
		if (schedulingPeriodID != null) {

			selectedSchedulingPeriod = CampaignModelHandler
					.getSchedulingPeriodByID(m_context, schedulingPeriodID);

		}

		// The same session key is read by initToolbar; the value is parsed into employee IDs
		// below.
		String employeeIDStr = CacheUtil
				.getCachedValue(
						m_context,
						"session",
						"com.calbeno.web.fs.workrules.assignment.employeeIDs");

		// if info popup, we need to retrieve work pattern by id
		if (isInfoPopup) {

			// retrieve work pattern by id
			workPatterns = new ArrayList<ShiftPattern>(WorkRulesModelHandler
					.getShiftPatterns(m_context, assignedWorkPatternIDs));

		} else {

			// Outside info mode, a missing employee list aborts loading with a localized error.
			if (employeeIDStr == null) {

				throw new Exception(
						getLocalizer()
								.i18n(
										"com.obritix.web.fs.l10n.FsWebBundle",
										"FS_ASSIGNMENT_RULE_POPUP_NO_EMPLOYEES_ERROR"));

			}

			// get employees
			Collection<ID> employeeIDs = StringUtil
					.parseIDStringToCollection(employeeIDStr);

			// When the employees do not all share one employee type, or none are found,
			// workPatterns is left as it was, which for a new instance is empty.
			selectedEmployees = EmployeeModelHandler.getEmployeesByIDs(
					getRequestContext(), employeeIDs);

			// if employees of same type, load data
			if (areEmployeesOfSameType(selectedEmployees)) {

				// If the user pressed navigation we just need to load the
				// work patterns of the current page
				if (isPaginationNavPressed()) {

					// On page navigation, only the current page's IDs are fetched; this relies on
					// the pagination IDs stored by an earlier full query.
					workPatterns = new ArrayList<ShiftPattern>(
							WorkRulesModelHandler.getShiftPatterns(m_context,
									getPageIDs()));

				} else {

					// otherwise we need to load the entire dataset to be able
					// to set the pagination IDs
					PaginationPair<ShiftPattern> shiftPatternData = WorkRulesModelHandler
							.getAvailableShiftPatternsForEmployees(
									m_context,
									employeeIDs,
									viewStartDate,
									viewEndDate,
									selectedEmployees.iterator().next()
											.getEmployeeType(),
									selectedSchedulingPeriod, m_list
											.getHeader().isAscending(),
									getPageIDSize(), getPagePaginationIndex(),
									m_list.getSortComparators(),
									assignedWorkPatternIDs,
									getTextToFind(itemToFind));

					workPatterns = new ArrayList<ShiftPattern>(shiftPatternData
							.getValues());

					initPaginationIDs(shiftPatternData.getIDs());

				}

			}

		}

		// sort in page ID order
		Collections.sort(workPatterns, new ValueObjectIDListComparator(
				new ArrayList<ID>(getPageIDs())));

		// Sets keep each referenced ID only once, so the batch lookups below fetch each record
		// once even when many patterns share it.
		Collection<ID> orgIDs = new HashSet<ID>();
		Collection<ID> campaignIDs = new HashSet<ID>();
		Collection<ID> activityIDs = new HashSet<ID>();
		Collection<ID> empTypeIDs = new HashSet<ID>();

		// collect org, campaign, activity and employee type IDs
		for (ShiftPattern sp : workPatterns) {

			// At pattern level only organization, campaign and employee type are referenced;
			// activities come from the shifts, events and extensions below.
			if (sp.getOrganizationID() != null) {

				orgIDs.add(sp.getOrganizationID());

			}
			if (sp.getCampaignID() != null) {

				campaignIDs.add(sp.getCampaignID());

			}
			if (sp.getEmployeeTypeID() != null) {

				empTypeIDs.add(sp.getEmployeeTypeID());

			}
			// Shifts are the keys of the pattern's shift-attribute map, and each shift's events
			// add their own references.
			for (Shift shift : sp.getShiftPatternShiftAttributes().keySet()) {

				if (shift.getOrganizationID() != null) {

					orgIDs.add(shift.getOrganizationID());

				}
				if (shift.getCampaignID() != null) {

					campaignIDs.add(shift.getCampaignID());

				}
				if (shift.getActivityID() != null) {

					activityIDs.add(shift.getActivityID());

				}

				for (ShiftEvent se : shift.getShiftEvents()) {

					if (se.getOrganizationID() != null) {

						orgIDs.add(se.getOrganizationID());

					}
					if (se.getCampaignID() != null) {

						campaignIDs.add(se.getCampaignID());

					}
					if (se.getActivityID() != null) {

						activityIDs.add(se.getActivityID());

					}

				}

			}

			// VTO events and overtime extensions are the keys of their start-time maps and
			// contribute organization, campaign and activity IDs.
			for (VTOEvent vtoe : sp.getVTOEventStartTimes().keySet()) {

				if (vtoe.getOrganizationID() != null) {

					orgIDs.add(vtoe.getOrganizationID());

				}
				if (vtoe.getCampaignID() != null) {

					campaignIDs.add(vtoe.getCampaignID());

				}
				if (vtoe.getActivityID() != null) {

					activityIDs.add(vtoe.getActivityID());

				}

			}

			for (ShiftOTExtension sote : sp.getOTExtensionStartTimes()
					.keySet()) {

				if (sote.getOrganizationID() != null) {

					orgIDs.add(sote.getOrganizationID());

				}
				if (sote.getCampaignID() != null) {

					campaignIDs.add(sote.getCampaignID());

				}
				if (sote.getActivityID() != null) {

					activityIDs.add(sote.getActivityID());

				}

			}

		}

		// retrieve associations
		orgMap = WorkRulesModelHandler.getOrgs(m_context, orgIDs);
		campaignMap = WorkRulesModelHandler.getCampaigns(m_context, campaignIDs);
		activityMap = WorkRulesModelHandler.getActivities(m_context,
				activityIDs);
		// Employee types are resolved through the employee type handler, not through the work
		// rules handler used for the other three maps.
		empTypeMap = EmployeeTypeModelHandler.getEmployeeTypesByIDs(m_context,
				empTypeIDs);

	}

	/**
	 * Initialize and return the list.
	 * 
	 * @return the initialized list.
	 */
	@Override
	protected WorkPatternMasterDetailListPC initList() {

		// Besides the rows and lookup maps, the list receives the time zone values and a flag that
		// is true when no scheduling period was given.
		return new WorkPatternMasterDetailListPC(m_context, workPatterns,
				optimizationTargetTimeZone, timeZoneEffectiveDate,
				schedulingPeriodID == null, orgMap, campaignMap, activityMap,
				empTypeMap, 1);

	}

	/**
	 * Return the HTML for the list.
	 */
	@Override
	public String getHtmlDisplay() {

		// Before the list has been built this returns an empty string.
		if (m_list != null) {

			return m_list.getHtmlDisplay();

		}

		return "";

	}

	/**
	 * sets the selected work pattern IDs
	 * 
	 * @param selectedIDs
	 *            selected work pattern IDs
	 */
	public void setSelectedIDs(String selectedIDs) {

		// A string longer than 1900 characters is cut at its last comma, dropping the final entry;
		// for example, a 1950-character string ending in ",x9" loses ",x9".
		if (selectedIDs != null && selectedIDs.length() > 1900) {

			selectedIDs = selectedIDs.substring(0,
					selectedIDs.lastIndexOf(","));

		}

		this.assignedWorkPatternIDs = new HashSet<ID>(StringUtil
				.parseIDStringToCollection(selectedIDs));

	}

	/**
	 * sets the view start date
	 * 
	 * @param startDate
	 *            start date
	 */
	public void setViewStartDate(String startDate) {

		// Expects epoch milliseconds; a non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		this.viewStartDate = new Date(Long.parseLong(startDate));

	}

	/**
	 * sets the view end date
	 * 
	 * @param endDate
	 *            end date
	 */
	public void setViewEndDate(String endDate) {

		this.viewEndDate = new Date(Long.parseLong(endDate));

	}

	/**
	 * sets the scheduling period ID
	 * 
	 * @param schedulingPeriodID
	 *            scheduling period ID
	 */
	public void setSchedulingPeriodID(ID schedulingPeriodID) {

		this.schedulingPeriodID = schedulingPeriodID;

	}

	/**
	 * sets the isInfoPopup flag
	 * 
	 * @param isInfoPopup
	 *            flag
	 */
	public void setIsInfoPopup(boolean isInfoPopup) {

		this.isInfoPopup = isInfoPopup;

	}

	/**
	 * checks if the collection of employees are of the same type
	 * 
	 * @param employees
	 *            list of employees
	 * @return whether employees are of the same type
	 */
	private boolean areEmployeesOfSameType(Collection<Employee> employees) {

		// An empty or null collection counts as not the same type, so loadData then loads no
		// patterns.
		if (employees == null || employees.size() == 0) {

			return false;

		}

		// Every employee's type ID is compared with the first employee's, and the first mismatch
		// returns false.
		ID employeeType = employees.iterator().next().getEmployeeType();

		for (Employee employee : employees) {

			if (!employee.getEmployeeType().equals(employeeType)) {

				return false;

			}

		}

		return true;

	}

}
