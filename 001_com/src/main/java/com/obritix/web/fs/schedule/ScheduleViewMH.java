package com.obritix.web.fs.schedule;

import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.CampaignOrg;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.empworkrule.model.EmpPoolingRule;
import com.obritix.ejb.bbm.schedule.model.PublishingPeriod;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.profile.model.UserProfile;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.fs.schedule.summary.DailyScheduleSummary;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.keys.UserPreferenceKeys;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Model handler of the schedule views: reads the published schedule of one or more employees
 * and the user settings the views follow.
 */
public class ScheduleViewMH {

	/** Event types read for a schedule view: shift, shift event, calendar, time-off and on-call events. */
	private static final int SCHEDULE_EVENT_TYPE_MASK = 1984;

	/**
	 * Exact event type that selectShifts treats as a ShiftAssignment, and the only type read when
	 * sorting by shift.
	 */
	private static final int SHIFT_EVENT_TYPE = 128;

	/** Event type of on-call events, which are never merged with their neighbours. */
	private static final int ON_CALL_EVENT_TYPE = 576;

	private static final String ABSENT_REASON_TO_ONLY_SUPERVISOR_KEY = "obritix/Schedule/absentReasonToOnlySupervisor";
	private static final String SHOW_MY_SCHEDULE_NOTE_KEY = "obritix/rm/settings/showmyschedulenote";
	private static final String SHOW_ORG_SCHEDULE_NOTE_KEY = "obritix/rm/settings/showorgschedulenote";

	/**
	 * Defaults used when the user's colour property is missing or empty.
	 */
	private static final String DEFAULT_NS_SURPLUS_COLOR = "63C584";
	private static final String DEFAULT_NS_SHORTAGE_COLOR = "FD3B3B";
	private static final String DEFAULT_NS_NEUTRAL_COLOR = "999999";
	private static final String DEFAULT_NS_CELL_SELECTION_COLOR = "FFFF00";

	private ScheduleViewMH() {
	}

	/* === employee and organization === */

	/**
	 * @return the employee's organization, or null when there is no employee or it can't be read
	 */
	public static Organization getOrganizationForEmp(RequestContext context, ID empID) {
		if (empID == null) {
			return null;
		}
		// Any failure reading the organization yields null, like a missing employee. Callers then
		// fall back to the locale's week start.
		try {
			return OrganizationModelHandler.getEmployeeOrg(context, empID);
		}
		catch (Exception ex) {
			return null;
		}
	}

	/**
	 * @return the first day of the week (a Calendar day) of the organization, or of the user's
	 *         locale when there is none
	 */
	public static int getWeekStartDayForEmp(RequestContext context, ID empID, Organization org) {
		if (org == null && empID != null) {
			org = getOrganizationForEmp(context, empID);
		}
		if (org != null) {
			return org.getWeekStartDate();
		}
		// Week start by the user's language locale in the viewing time zone when no organization
		// is known.
		return Calendar.getInstance(context.getViewingTimeZone(), context.getLocalizer().getLocaleContext().getLanguageLocale()).getFirstDayOfWeek();
	}

	public static String getEmployeeDisplayName(RequestContext context, ID empID, Localizer localizer) throws RemoteException, BbmException {
		EmployeeName name = OrganizationModelHandler.getWorkResourceManager(context).getEmployeeNameByID(empID);
		// An unknown employee gives an empty name, not null.
		return (name == null) ? "" : localizer.formatFullName(name);
	}

	/**
	 * @return whether the second employee is the supervisor of the first
	 */
	public static boolean isSupervisor(RequestContext context, ID empID, ID supervisorEmpID) {
		if (empID == null || supervisorEmpID == null) {
			return false;
		}
		try {
			Employee employee = OrganizationModelHandler.getWorkResourceManager(context).getEmployeeByID(empID);
			// False also when the employee has no supervisor or can't be read.
			return employee != null && supervisorEmpID.equals(employee.getSupervisorID());
		}
		catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Puts the organization of the user's own employee under USER_ORG_ID_KEY.
	 */
	public static void putUserOrgID(RequestContext context, Map theData) throws RemoteException, BbmException {
		ID empID = context.getUser().getEmployeeID();
		// A user without an employee stores null under USER_ORG_ID_KEY.
		ID orgID = (empID == null) ? null : OrganizationModelHandler.getEmployeeOrgID(context, empID);
		theData.put("USER_ORG_ID_KEY", orgID);
	}

	/**
	 * @return the organizations named in the group view list of the RM settings of the given
	 * organization, or null when that list is empty
	 */
	public static Collection<ID> getGroupViewOrgIDs(ID orgID) throws RemoteException, BbmException {
		if (orgID == null) {
			return null;
		}
		String orgList = RmManagerFactory.getInstance().getOrganizationConfigManager().getConfiguration(orgID).getGroupViewOrgList();
		// Null, not an empty collection, when the list is empty.
		if (StringUtil.isEmpty(orgList)) {
			return null;
		}
		return StringUtil.parseIDStringToCollection(orgList, StringUtil.DEFAULT_DELIMITER);
	}

	/**
	 * @return the organization of the day's summary, or null when none of them is for that day
	 */
	public static ID getOrgID(Collection<DailyScheduleSummary> daySummaries, CalendarRange aDay) {
		if (daySummaries == null || aDay == null) {
			return null;
		}
		for (DailyScheduleSummary summary : daySummaries) {
			CalendarRange day = summary.getDayRange();
			// Days that only touch do not count. The first summary that overlaps the day wins.
			if (day != null && day.getOverlapDuration(aDay) > 0) {
				return summary.getOrgID();
			}
		}
		return null;
	}

	/**
	 * @return the employees whose organization lets the user use the privilege
	 */
	public static Collection<ID> getEmpIDsForSchedViewing(RequestContext context, ID privilegeID, Collection<ID> empIDs)
		throws RemoteException, BbmException {
		ArrayList<ID> result = new ArrayList<ID>();
		if (empIDs == null || empIDs.isEmpty()) {
			return result;
		}
		User user = context.getUser();
		// Organizations are taken as of now, not as of the viewed range.
		Map<ID, ID> empOrgs = OrganizationModelHandler.getEmployeeOrgMap(context, empIDs, new java.util.Date());
		for (ID empID : empIDs) {
			ID orgID = empOrgs.get(empID);
			// An employee without an organization at the present moment is left out. The check is
			// made against the scope of that organization.
			if (orgID != null && user.isAuthorized(privilegeID, OrganizationScopeManagerProxy.getScopeID(orgID))) {
				result.add(empID);
			}
		}
		return result;
	}

	/**
	 * @return the scheduling periods of the day that the employee is pooled to: those of the
	 *         campaigns of the secondary organizations named by its pooling rules
	 */
	public static Collection<ID> findAgentSecondarySPIDs(RequestContext context, CalendarRange aDay, ID empID)
		throws BbmFinderException {
		HashSet<ID> spIDs = new HashSet<ID>();
		if (empID == null || aDay == null) {
			return spIDs;
		}
		try {
			Collection<EmpPoolingRule> rules = WfmManagerFactory.getEmpWorkRuleManager().getPoolingRuleAssignments(
					empID, aDay.getStartDate(), aDay.getEndDate());
			HashSet<ID> orgIDs = new HashSet<ID>();
			if (rules != null) {
				for (EmpPoolingRule rule : rules) {
					// The secondary organizations of all rules are joined, so an organization
					// named by two rules is asked for once.
					orgIDs.addAll(rule.getSecondaryOgs());
				}
			}
			if (orgIDs.isEmpty()) {
				return spIDs;
			}
			CampaignManager campaignManager = WfmManagerFactory.getCampaignManager();
			Collection<ID> campaignIDs = campaignManager.getAllCampaignIDsLinkedToOrgs(orgIDs);
			if (campaignIDs == null || campaignIDs.isEmpty()) {
				return spIDs;
			}
			Collection<SchedulingPeriod> periods = campaignManager.getSchedulingPeriodsByCampaignIDs(
					campaignIDs, aDay.getStartDate(), aDay.getEndDate());
			if (periods != null) {
				for (SchedulingPeriod period : periods) {
					spIDs.add(period.getID());
				}
			}
		}
		catch (BbmFinderException ex) {
			throw ex;
		}
		catch (Exception ex) {
			throw new BbmFinderException(ex);
		}
		return spIDs;
	}

	/* === requests === */

	public static boolean getCanCreateCustomShiftRequest(RequestContext context, boolean isManagerPage) {
		return context.getUser().isAuthorized(isManagerPage ? PrivilegeKeys.CS_MODIFYREQUESTSFOREMPLOYEE_ID
				: PrivilegeKeys.CS_MODIFYPERSONALREQUESTS_ID);
	}

	public static boolean getCanCreateTimeOffRequest(RequestContext context, boolean isManagerPage) {
		return context.getUser().isAuthorized(isManagerPage ? PrivilegeKeys.TOM_MODIFYREQUESTSFOREMPLOYEE_ID
				: PrivilegeKeys.TOM_MODIFYPERSONALREQUESTS_ID);
	}

	/* === user settings === */

	/**
	 * @return true when the absent reason of an employee's time off is shown only to the
	 * employee and his supervisor; false also when the setting can't be read
	 */
	public static boolean enabledAbsentReasonToOnlySupervisor() {
		try {
			// Only the exact string "true" enables it.
			return "true".equals(BbmManagerFactory.getDBConfigManager().getValue(ABSENT_REASON_TO_ONLY_SUPERVISOR_KEY));
		}
		catch (Exception ex) {
			return false;
		}
	}

	/**
	 * @return whether employees of the organization see the notes of the events of their own schedule
	 */
	public static boolean getShowMyScheduleNote(RequestContext context, ID orgID) {
		return getOrgSettingFlag(orgID, SHOW_MY_SCHEDULE_NOTE_KEY);
	}

	/**
	 * @return whether the notes of the events of the organization's other employees are shown
	 */
	public static boolean getShowOrgScheduleNote(RequestContext context, ID orgID) {
		return getOrgSettingFlag(orgID, SHOW_ORG_SCHEDULE_NOTE_KEY);
	}

	/**
	 * @return whether the RM setting of the organization is "true"; false when there is no
	 * organization or its settings can't be read
	 */
	private static boolean getOrgSettingFlag(ID orgID, String key) {
		if (orgID == null) {
			return false;
		}
		try {
			// Only the exact string "true" enables it.
			return "true".equals(RmManagerFactory.getInstance().getOrganizationConfigManager().getConfiguration(orgID).getValue(key));
		}
		catch (Exception ex) {
			return false;
		}
	}


	public static boolean isAccessibilityMode(RequestContext context) {
		UserProfile userProfile = (UserProfile) context.getAttribute(2, "UserProfile");
		if (userProfile == null) {
			return false;
		}
		// A missing property counts as "false".
		return "true".equals(userProfile.loadProperty(UserPreferenceKeys.USER_ACCESSIBILITY_COMPLIANCE_MODE, "false"));
	}

	public static boolean getShowNetStaffing(RequestContext context) {
		// A missing property reads as false.
		return Boolean.valueOf(context.getUserProperty(UserPreferenceKeys.USER_SHOW_NETSTAFFING)).booleanValue();
	}

	/**
	 * The half height ribbon is the default.
	 */
	public static boolean getNetStaffingHalfHeight(RequestContext context) {
		String value = context.getUserProperty(UserPreferenceKeys.USER_SHOW_NETSTAFFING_HALF_HEIGHT);
		// A missing property gives the half height ribbon, while any value other than "true" turns
		// it off.
		return (value == null) || Boolean.valueOf(value).booleanValue();
	}

	public static String getNetStaffingShortageColor(RequestContext context) {
		return getPreference(context, UserPreferenceKeys.USER_NS_SHORTAGE_COLOR, DEFAULT_NS_SHORTAGE_COLOR);
	}

	public static String getNetStaffingSurplusColor(RequestContext context) {
		return getPreference(context, UserPreferenceKeys.USER_NS_SURPLUS_COLOR, DEFAULT_NS_SURPLUS_COLOR);
	}

	public static String getNetStaffingNeutralColor(RequestContext context) {
		return getPreference(context, UserPreferenceKeys.USER_NS_NEUTRAL_COLOR, DEFAULT_NS_NEUTRAL_COLOR);
	}

	public static String getNetStaffingCellSelectionColor(RequestContext context) {
		return getPreference(context, UserPreferenceKeys.USER_NS_CELL_SELECTION_COLOR, DEFAULT_NS_CELL_SELECTION_COLOR);
	}

	private static String getPreference(RequestContext context, String key, String defaultValue) {
		String value = context.getUserProperty(key);
		// An empty property is treated like a missing one and gets the default.
		return (value == null || value.length() == 0) ? defaultValue : value;
	}

	/* === the week === */

	/**
	 * @return midnight of the first day of this week, by the week start of the organization
	 *         under USER_ORG_ID_KEY
	 */
	public static Calendar getThisWeekStart(RequestContext context, Map theData) throws RemoteException, BbmException {
		ID orgID = (ID) theData.get("USER_ORG_ID_KEY");
		Organization org = (orgID == null) ? null : OrganizationModelHandler.getOrganization(context, orgID);
		int firstDayOfWeek = getWeekStartDayForEmp(context, null, org);

		Calendar cal = Calendar.getInstance(context.getViewingTimeZone());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Steps back at most six days to the organization's first day of the week. The result is
		// midnight in the viewing time zone.
		while (cal.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
			cal.add(Calendar.DATE, -1);
		}
		return cal;
	}

	/**
	 * @return the last moment of the week starting at startCal
	 */
	public static Calendar getThisWeekEnd(RequestContext context, Calendar startCal) {
		Calendar cal = (Calendar) startCal.clone();
		// Adding a calendar day, not 24 hours, keeps the end at local midnight across a daylight
		// saving change. A week starting Monday 00:00 ends Sunday 23:59:59.999.
		cal.add(Calendar.DATE, 7);
		cal.add(Calendar.MILLISECOND, -1);
		return cal;
	}

	/* === schedule data === */

	/**
	 * @return the schedule items under SCHEDULE_ITEMS_KEY, of one employee or of a group
	 */
	public static Collection getAllScheduleItemsFromMap(Map theData) {
		Collection items = (Collection) theData.get("SCHEDULE_ITEMS_KEY");
		if (items == null) {
			return Collections.EMPTY_LIST;
		}
		ArrayList all = new ArrayList();
		for (Iterator it = items.iterator(); it.hasNext();) {
			Object item = it.next();
			// Personal data holds events directly, while group data holds one collection per
			// employee. Only one level is flattened, and null entries are dropped.
			if (item instanceof Collection) {
				all.addAll((Collection) item);
			}
			else if (item != null) {
				all.add(item);
			}
		}
		return all;
	}

	/**
	 * Reads the published schedule of one employee for a personal view: the timeline of its
	 * events with overtime marked (SCHEDULE_ITEMS_KEY), its shifts, published periods, day
	 * summaries, the activities and their media and queues, campaign names and legend.
	 */
	public static HashMap getPersonalData(RequestContext context, String viewType, TimeRange timeRange, ID employeeID, ID myEmpID)
		throws Exception {
		HashMap theData = new HashMap();
		theData.put("VIEW_TYPE_KEY", viewType);
		theData.put("LEGEND_ITEMS_KEY", new ArrayList());
		theData.put("SHOW_UNAVAILABLE_KEY", Boolean.valueOf(context.getUserProperty(UserPreferenceKeys.USER_SHOW_UNAVAILABLE)));
		theData.put("SHOW_TIMEOFF_KEY", Boolean.valueOf(context.getUserProperty(UserPreferenceKeys.USER_SHOW_TIMEOFF)));
		// Without an employee only the view settings and an empty legend are returned.
		if (employeeID == null) {
			return theData;
		}

		ID orgID = OrganizationModelHandler.getEmployeeOrgID(context, employeeID);
		theData.put("USER_ORG_ID_KEY", orgID);

		Collection<? extends Event> events = WfmManagerFactory.getScheduleAccessManager().getPublishedEventsForWorkResourceByType(
				SCHEDULE_EVENT_TYPE_MASK, employeeID, timeRange.getStartDate(), timeRange.getEndDate());
		Collection<ShiftAssignment> shifts = selectShifts(events);
		// The order matters: the timeline is merged first, and overtime is marked after that.
		// Parts split at overtime bounds are never joined again.
		Collection<SimpleEvent> schedule = markOvertimeEvents(mergeSameEvents(EventUtils.convertEventsToTimelineForSingleEmployee(events)), shifts);
		theData.put("SCHEDULE_ITEMS_KEY", schedule);
		theData.put("SCHEDULE_SHIFTS_KEY", shifts);

		List<Collection<PublishingPeriod>> pubPeriodsByEmp = WfmManagerFactory.getScheduleAccessManager().getPublishedPeriods(
				Collections.singletonList(employeeID), timeRange.getStartDate(), timeRange.getEndDate());
		// Only one employee is asked for, so only the first list of the result is used. A missing
		// list is read as no published periods.
		Collection<PublishingPeriod> pubPeriods = (pubPeriodsByEmp == null || pubPeriodsByEmp.isEmpty() || pubPeriodsByEmp.get(0) == null)
				? new ArrayList<PublishingPeriod>() : pubPeriodsByEmp.get(0);
		ArrayList<TimeRange> pubRanges = new ArrayList<TimeRange>();
		for (PublishingPeriod period : pubPeriods) {
			pubRanges.add(new TimeRange(period.getStartTime(), period.getEndTime()));
		}
		theData.put("PUB_PERIODS_KEY", pubRanges);

		HashMap<ID, Activity> activities = ActivityModelHandler.getAllActivitiesMap(context);
		theData.put("ACTIVITIES_KEY", activities);

		HashMap<ID, Collection<ID>> activityMedias = new HashMap<ID, Collection<ID>>();
		HashMap<ID, Collection<ID>> activityQueues = new HashMap<ID, Collection<ID>>();
		HashSet<ID> spIDs = new HashSet<ID>();
		ArrayList legend = (ArrayList) theData.get("LEGEND_ITEMS_KEY");
		for (SimpleEvent event : schedule) {
			ID activityID = event.getActivityID();
			// Scheduling periods are collected before the skip below, so every event's period
			// counts, not only the first event of each activity.
			if (event.getSPID() != null) {
				spIDs.add(event.getSPID());
			}
			// Media, queues and the legend entry are read once per activity, however many events
			// it has.
			if (activityID == null || activityMedias.containsKey(activityID)) {
				continue;
			}
			activityMedias.put(activityID, ActivityModelHandler.getActivityMedia(context, activityID));
			activityQueues.put(activityID, ActivityModelHandler.getActivityQueues(context, activityID));
			Activity activity = activities.get(activityID);
			if (activity != null) {
				legend.add(new StringsPair(activity.getColor(), activity.getName()));
			}
		}
		theData.put("ACTIVITY_MEDIAS_KEY", activityMedias);
		theData.put("ACTIVITY_QUEUES_KEY", activityQueues);
		// The campaign names are not read when no event has a scheduling period.
		theData.put("CAMPAIGN_NAMES_BY_SP_ID_KEY", spIDs.isEmpty() ? new HashMap<ID, String>()
				: CampaignModelHandler.getCampaignNamesLinkedToSPs(context, spIDs));

		theData.put("DAY_SUMMARIES_KEY", ScheduleViewUtil.makeDaySummaries(context, timeRange, events, pubRanges, null,
				pubPeriods, orgID, employeeID, activities));
		return theData;
	}

	/**
	 * Reads the published schedule of the employees, in their order, for a group view; see the
	 * paging form of this method for what the data holds.
	 */
	public static HashMap getGroupData(RequestContext context, String viewType, TimeRange timeRange, TimeRange dayRange,
		ID orgID, ID campaignID, Collection<ID> empIDs, boolean isFullPage) throws Exception {
		// Page size -1 reads every employee, and null sortBy keeps the given order.
		return getGroupData(context, viewType, timeRange, dayRange, orgID, campaignID, empIDs, -1, null, isFullPage, null);
	}

	/**
	 * Reads the published schedule of a group for a group view. The group is the given employees,
	 * else the employees of the campaign's organizations or of the organization (the user's own
	 * when neither is given); they are sorted by sortBy (last or first name, or start, end or
	 * length of their shift on sortDayRange, or dayRange when that is null) into
	 * EMPLOYEE_ALLIDS_KEY, and the first pageSize of them (all when not positive) are read:
	 * per employee, in the order of EMPLOYEE_IDS_KEY, the timeline of its events with overtime
	 * marked (SCHEDULE_ITEMS_KEY), its shifts, published periods and day summaries; for all of
	 * them their names, the activities with their media and queues, campaign names and legend.
	 * The multi-day view reads timeRange, the others the day of dayRange.
	 * @return the data, or null when there is no group: the user has no organization
	 */
	public static HashMap getGroupData(RequestContext context, String viewType, TimeRange timeRange, TimeRange dayRange,
		ID orgID, ID campaignID, Collection<ID> empIDs, int pageSize, String sortBy, boolean isFullPage, TimeRange sortDayRange)
		throws Exception {
		HashMap theData = new HashMap();
		putUserOrgID(context, theData);
		// Only when no employees, organization or campaign are given does the group fall back to
		// the user's own organization. A user without one gets null.
		if (empIDs == null && orgID == null && campaignID == null) {
			orgID = (ID) theData.get("USER_ORG_ID_KEY");
			if (orgID == null) {
				return null;
			}
		}
		// The multi-day view always reads timeRange. The other views read dayRange when it is
		// given.
		TimeRange range = "VIEW_TYPE_GROUP_MULTI".equals(viewType) || dayRange == null ? timeRange : dayRange;
		theData.put("VIEW_TYPE_KEY", viewType);
		theData.put("GROUPVIEW_LIMIT_KEY", "");
		theData.put("LEGEND_ITEMS_KEY", new ArrayList());
		theData.put("SHOW_UNAVAILABLE_KEY", Boolean.valueOf(context.getUserProperty(UserPreferenceKeys.USER_SHOW_UNAVAILABLE)));
		theData.put("SHOW_TIMEOFF_KEY", Boolean.valueOf(context.getUserProperty(UserPreferenceKeys.USER_SHOW_TIMEOFF)));
		// The organization wins over the campaign for the heading when both are given.
		if (orgID != null) {
			theData.put("ORGS_KEY", new IDStringPair(orgID, OrganizationModelHandler.getOrganizationName(context, orgID)));
		}
		else if (campaignID != null) {
			theData.put("CAMPAIGN_KEY", new IDStringPair(campaignID, CampaignModelHandler.getCampaign(context, campaignID).getName()));
		}

		ArrayList<ID> allIDs = new ArrayList<ID>();
		if (empIDs != null) {
			allIDs.addAll(empIDs);
		}
		else if (orgID != null) {
			allIDs.addAll(OrganizationModelHandler.getWorkResourceManager(context).getEmployeeIds(orgID, range.getStartDate(), 0L));
		}
		else {
			HashSet<ID> orgIDs = new HashSet<ID>();
			for (CampaignOrg campaignOrg : CampaignModelHandler.getCampaignOrgAssignments(context, campaignID, range.getStartDate(), range.getEndDate())) {
				orgIDs.add(campaignOrg.getOrganizationID());
			}
			if (!orgIDs.isEmpty()) {
				allIDs.addAll(OrganizationModelHandler.getWorkResourceManager(context).getEmployeeIds(orgIDs, range.getStartDate(), range.getEndDate(), 0L));
			}
		}
		// Names are read for the whole group, not only the page, because the sort and the other
		// pages need them.
		HashMap<ID, EmployeeName> names = allIDs.isEmpty() ? new HashMap<ID, EmployeeName>()
				: EmployeeModelHandler.getEmployeeNamesByIDs(context, allIDs);
		if (sortBy != null) {
			sortGroup(allIDs, names, sortBy, (sortDayRange == null) ? dayRange : sortDayRange);
		}
		theData.put("EMPLOYEE_ALLIDS_KEY", allIDs);

		// A pageSize of zero or less, or a group no bigger than the page, reads everyone. With 45
		// employees and pageSize 20 only the first 20 are read. The subList is a view, so it is
		// copied before it is stored.
		List<ID> pageIDs = (pageSize > 0 && allIDs.size() > pageSize) ? allIDs.subList(0, pageSize) : allIDs;
		theData.put("EMPLOYEE_IDS_KEY", new ArrayList<ID>(pageIDs));
		theData.put("EMPLOYEE_NAMES_KEY", names);

		ArrayList items = new ArrayList();
		ArrayList shifts = new ArrayList();
		ArrayList pubPeriods = new ArrayList();
		ArrayList daySummaries = new ArrayList();
		HashMap activityMedias = new HashMap();
		HashMap activityQueues = new HashMap();
		HashMap campaignNames = new HashMap();
		ArrayList legend = (ArrayList) theData.get("LEGEND_ITEMS_KEY");
		for (ID empID : pageIDs) {
			// Each employee is read on its own, so the cost grows with the page size.
			HashMap empData = getPersonalData(context, viewType, range, empID, context.getUser().getEmployeeID());
			items.add(empData.get("SCHEDULE_ITEMS_KEY"));
			shifts.add(empData.get("SCHEDULE_SHIFTS_KEY"));
			pubPeriods.add(empData.get("PUB_PERIODS_KEY"));
			daySummaries.add(empData.get("DAY_SUMMARIES_KEY"));
			// Every employee's data holds the same activity map, so the last one stored stands for
			// all.
			theData.put("ACTIVITIES_KEY", empData.get("ACTIVITIES_KEY"));
			activityMedias.putAll((Map) empData.get("ACTIVITY_MEDIAS_KEY"));
			activityQueues.putAll((Map) empData.get("ACTIVITY_QUEUES_KEY"));
			campaignNames.putAll((Map) empData.get("CAMPAIGN_NAMES_BY_SP_ID_KEY"));
			// The legend keeps the order in which activities are first met, and an item equal to
			// one already there is skipped.
			for (Object item : (Collection) empData.get("LEGEND_ITEMS_KEY")) {
				if (!legend.contains(item)) {
					legend.add(item);
				}
			}
		}
		// In group data each entry is one employee's collection, in the order of EMPLOYEE_IDS_KEY.
		// getAllScheduleItemsFromMap flattens them one level.
		theData.put("SCHEDULE_ITEMS_KEY", items);
		theData.put("SCHEDULE_SHIFTS_KEY", shifts);
		theData.put("PUB_PERIODS_KEY", pubPeriods);
		theData.put("DAY_SUMMARIES_KEY", daySummaries);
		theData.put("ACTIVITY_MEDIAS_KEY", activityMedias);
		theData.put("ACTIVITY_QUEUES_KEY", activityQueues);
		theData.put("CAMPAIGN_NAMES_BY_SP_ID_KEY", campaignNames);
		return theData;
	}

	/**
	 * Sorts the employees by last name (then first name), first name (then last name), or the
	 * start, end or length of their first shift that overlaps the day; employees without a shift
	 * that day come last, by last name.
	 */
	private static void sortGroup(List<ID> empIDs, final Map<ID, EmployeeName> names, final String sortBy, TimeRange day)
		throws Exception {
		// Any sortBy other than start, end, length or fname sorts by last name, then first name.
		final boolean byShift = "start".equals(sortBy) || "end".equals(sortBy) || "length".equals(sortBy);
		final HashMap<ID, ShiftAssignment> dayShifts = new HashMap<ID, ShiftAssignment>();
		if (byShift && day != null) {
			// One read per employee. Of several shifts that overlap the day, the earliest starting
			// one is kept.
			for (ID empID : empIDs) {
				Collection<? extends Event> events = WfmManagerFactory.getScheduleAccessManager().getPublishedEventsForWorkResourceByType(
						SHIFT_EVENT_TYPE, empID, day.getStartDate(), day.getEndDate());
				for (ShiftAssignment shift : selectShifts(events)) {
					ShiftAssignment first = dayShifts.get(empID);
					if (first == null || shift.getStartTime().before(first.getStartTime())) {
						dayShifts.put(empID, shift);
					}
				}
			}
		}
		final boolean byFirstName = "fname".equals(sortBy);
		Collections.sort(empIDs, new Comparator<ID>() {
			public int compare(ID id1, ID id2) {
				if (byShift) {
					ShiftAssignment s1 = dayShifts.get(id1);
					ShiftAssignment s2 = dayShifts.get(id2);
					// Employees with a shift that day come before those without one.
					if (s1 != null && s2 == null) {
						return -1;
					}
					if (s1 == null && s2 != null) {
						return 1;
					}
					if (s1 != null) {
						// Length is end minus start in milliseconds. Equal values fall through to
						// the name comparison.
						long v1 = "start".equals(sortBy) ? s1.getStartTime().getTime() : "end".equals(sortBy) ? s1.getEndTime().getTime()
								: s1.getEndTime().getTime() - s1.getStartTime().getTime();
						long v2 = "start".equals(sortBy) ? s2.getStartTime().getTime() : "end".equals(sortBy) ? s2.getEndTime().getTime()
								: s2.getEndTime().getTime() - s2.getStartTime().getTime();
						if (v1 != v2) {
							return (v1 < v2) ? -1 : 1;
						}
					}
				}
				EmployeeName n1 = names.get(id1);
				EmployeeName n2 = names.get(id2);
				String[] k1 = nameKeys(n1, byFirstName);
				String[] k2 = nameKeys(n2, byFirstName);
				// Names compare without regard to case. A missing name or part compares as an
				// empty string, so it sorts first among employees without a shift.
				int result = k1[0].compareToIgnoreCase(k2[0]);
				return (result != 0) ? result : k1[1].compareToIgnoreCase(k2[1]);
			}
		});
	}

	private static String[] nameKeys(EmployeeName name, boolean byFirstName) {
		String first = (name == null || name.getFirstName() == null) ? "" : name.getFirstName();
		String last = (name == null || name.getLastName() == null) ? "" : name.getLastName();
		return byFirstName ? new String[] { first, last } : new String[] { last, first };
	}

	/**
	 * @return for each employee of a group schedule, its shifts
	 */
	public static Collection<Collection<ShiftAssignment>> selectGroupShifts(Collection<? extends Collection<? extends Event>> groupSchedule) {
		ArrayList<Collection<ShiftAssignment>> groupShifts = new ArrayList<Collection<ShiftAssignment>>();
		if (groupSchedule != null) {
			for (Collection<? extends Event> empSchedule : groupSchedule) {
				groupShifts.add(selectShifts(empSchedule));
			}
		}
		return groupShifts;
	}

	/**
	 * @return for each employee of a group schedule, the timeline of its events, where events of
	 *         the same activity that follow each other are one
	 */
	public static Collection<Collection<SimpleEvent>> flattenGroupSchedule(Collection<? extends Collection<? extends Event>> groupSchedule) {
		ArrayList<Collection<SimpleEvent>> flattened = new ArrayList<Collection<SimpleEvent>>();
		if (groupSchedule != null) {
			for (Collection<? extends Event> empSchedule : groupSchedule) {
				// A null schedule for an employee is read as an empty one, so the positions of the
				// employees are kept.
				flattened.add(mergeSameEvents(EventUtils.convertEventsToTimelineForSingleEmployee(
						empSchedule == null ? new ArrayList<Event>() : empSchedule)));
			}
		}
		return flattened;
	}

	/**
	 * Marks as overtime the parts of each employee's events that lie in the overtime extensions of
	 * its shifts; the two collections are walked side by side.
	 */
	public static Collection<Collection<SimpleEvent>> markGroupOvertimeEvents(Collection<Collection<SimpleEvent>> flattenedSchedule,
			Collection<Collection<ShiftAssignment>> groupShifts) {
		ArrayList<Collection<SimpleEvent>> marked = new ArrayList<Collection<SimpleEvent>>();
		// When there are fewer shift collections than schedules, the extra schedules get null
		// shifts and are left unmarked. flattenedSchedule itself must not be null.
		Iterator<Collection<ShiftAssignment>> itShifts = (groupShifts == null) ? null : groupShifts.iterator();
		for (Collection<SimpleEvent> empSchedule : flattenedSchedule) {
			Collection<ShiftAssignment> empShifts = (itShifts != null && itShifts.hasNext()) ? itShifts.next() : null;
			marked.add(markOvertimeEvents(empSchedule, empShifts));
		}
		return marked;
	}

	/**
	 * Null events, and a null collection, are skipped.
	 */
	private static Collection<ShiftAssignment> selectShifts(Collection<? extends Event> events) {
		ArrayList<ShiftAssignment> shifts = new ArrayList<ShiftAssignment>();
		if (events != null) {
			for (Event event : events) {
				// Only events of exactly this type are taken as shifts and cast to
				// ShiftAssignment.
				if (event != null && event.getEventType() == SHIFT_EVENT_TYPE) {
					shifts.add((ShiftAssignment) event);
				}
			}
		}
		return shifts;
	}

	/**
	 * The timeline splits events where others overlap them; joins the pieces again where the same
	 * activity (and note) goes on without a break. On-call events stay apart.
	 */
	private static Collection<SimpleEvent> mergeSameEvents(Collection<SimpleEvent> events) {
		ArrayList<SimpleEvent> merged = new ArrayList<SimpleEvent>();
		SimpleEvent current = null;
		for (SimpleEvent next : events) {
			// Null entries are dropped from the timeline.
			if (next == null) {
				continue;
			}
			// The join changes current in place, so events from the timeline are modified. An
			// event without an activity never joins. A break of even one millisecond between the
			// two keeps them apart. An on-call current event never takes in the next one.
			if (current != null && current.getActivityID() != null && current.getActivityID().equals(next.getActivityID())
					&& current.getEndTime().equals(next.getStartTime())
					&& equal(current.getDescription(), next.getDescription())
					&& current.getEventType() != ON_CALL_EVENT_TYPE) {
				current.setEndTime(next.getEndTime());
				continue;
			}
			if (current != null) {
				merged.add(current);
			}
			current = next;
		}
		if (current != null) {
			merged.add(current);
		}
		return merged;
	}

	private static boolean equal(Object o1, Object o2) {
		return (o1 == null) ? o2 == null : o1.equals(o2);
	}

	/**
	 * Overtime periods are the extensions before and after each shift. An event is split where it
	 * crosses a period's bounds, and the parts inside are marked; gaps between a shift and its
	 * extensions are overtime as a whole.
	 */
	private static Collection<SimpleEvent> markOvertimeEvents(Collection<SimpleEvent> events, Collection<ShiftAssignment> shifts) {
		List<TimeRange> overtimePeriods = findOvertimePeriods(shifts);
		if (overtimePeriods.isEmpty()) {
			// Without overtime periods the same collection is returned unchanged, not a copy.
			return events;
		}
		ArrayList<SimpleEvent> marked = new ArrayList<SimpleEvent>();
		for (SimpleEvent event : events) {
			// Gap events between a shift and its extensions are overtime as a whole and are not
			// split.
			if (Activity.ACTIVITY_SHIFT_OVERTIME_GAP.equals(event.getActivityID())) {
				event.setIsOvertime(true);
				marked.add(event);
				continue;
			}
			SimpleEvent rest = event;
			// The periods are sorted by start, so the remainder moves forward through them.
			// Whatever lies before a period is plain time; the part inside is overtime; the rest
			// goes on to the next period.
			for (TimeRange ot : overtimePeriods) {
				if (rest == null) {
					break;
				}
				// Ranges that only touch do not overlap: a period ending exactly at the event's
				// start, or starting exactly at its end, leaves the event whole.
				if (!ot.getStartDate().before(rest.getEndTime()) || !ot.getEndDate().after(rest.getStartTime())) {
					continue; // no overlap
				}
				if (rest.getStartTime().before(ot.getStartDate())) {
					marked.add(splitPart(rest, rest.getStartTime(), ot.getStartDate(), false));
				}
				java.util.Date otEnd = ot.getEndDate().before(rest.getEndTime()) ? ot.getEndDate() : rest.getEndTime();
				java.util.Date otStart = ot.getStartDate().after(rest.getStartTime()) ? ot.getStartDate() : rest.getStartTime();
				marked.add(splitPart(rest, otStart, otEnd, true));
				if (otEnd.before(rest.getEndTime())) {
					rest = splitPart(rest, otEnd, rest.getEndTime(), false);
				}
				else {
					rest = null;
				}
			}
			if (rest != null) {
				marked.add(rest);
			}
		}
		return marked;
	}

	private static SimpleEvent splitPart(SimpleEvent event, java.util.Date start, java.util.Date end, boolean isOvertime) {
		// Each part is a copy of the event, so it keeps its activity, note and type; only its
		// times and overtime flag differ.
		SimpleEvent part = new SimpleEvent(event);
		part.setStartTime(start);
		part.setEndTime(end);
		part.setIsOvertime(isOvertime);
		return part;
	}

	private static List<TimeRange> findOvertimePeriods(Collection<ShiftAssignment> shifts) {
		ArrayList<TimeRange> periods = new ArrayList<TimeRange>();
		// Shifts without a start or end are skipped. Periods of different shifts are not joined,
		// only sorted by start.
		if (shifts == null) {
			return periods;
		}
		for (ShiftAssignment sa : shifts) {
			if (sa == null || sa.getStartTime() == null || sa.getEndTime() == null) {
				continue;
			}
			if (sa.getExtensionBefore() > 0) {
				// Extensions are in minutes and lie inside the shift. A shift from 08:00 to 17:00
				// with extensionBefore 30 and extensionAfter 60 gives overtime 08:00–08:30 and
				// 16:00–17:00.
				periods.add(new TimeRange(sa.getStartTime(), new java.util.Date(sa.getStartTime().getTime() + sa.getExtensionBefore() * 60000L)));
			}
			if (sa.getExtensionAfter() > 0) {
				periods.add(new TimeRange(new java.util.Date(sa.getEndTime().getTime() - sa.getExtensionAfter() * 60000L), sa.getEndTime()));
			}
		}
		Collections.sort(periods, new Comparator<TimeRange>() {
			public int compare(TimeRange r1, TimeRange r2) {
				return r1.getStartDate().compareTo(r2.getStartDate());
			}
		});
		return periods;
	}
}
