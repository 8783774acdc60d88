package com.obritix.web.fs.schedule.group;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.util.BPMessageFormat;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.web.fs.keys.FsJavaScriptFileID;
import com.obritix.web.fs.schedule.ScheduleViewMH;
import com.obritix.web.fs.schedule.ScheduleViewPM;
import com.obritix.web.fs.schedule.summary.DailyScheduleSummary;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * Graph (timeline) form of the group schedule: a left list of names and a right list of hour-based
 * rows, kept row-for-row in step.
 */
public class GroupGraphSchedulePM extends GroupSchedulePM
{
	public static final String FORM_ACTION = "schedulegraph";
	int m_scrollX = 0;

	public GroupGraphSchedulePM(RequestContext context) 
	{
		super(context, FORM_ACTION, "VIEW_TYPE_GROUP_GRAPH", true);
		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
		addRequiredJavaScriptFile(FsJavaScriptFileID.GRAPH_SCHEDULE_VIEW);
	}

	public static PageModel getInstance(RequestContext context) throws Exception
	{
		return getInstance(context, GroupGraphSchedulePM.class);
	}	

	public void initForDisplay()
	{
		super.initForDisplay();
		initNetStaffingDisambiguationMenu();
		initNetStaffingPopupWindowArgs();
	}

	public String getHtmlDisplay()
	{
		if (ScheduleViewMH.isAccessibilityMode(m_context)) {
			String sTemplate = "<table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">" +
				"<tr><td class=\"schedPrefText\">{0}</td></tr><tr><td class=\"schedPrefText\">{1}</td></tr>" +
				"</table>";
	        Object[] params = new Object[2];
			params[0] = i18n(m_bundle, "SV_GRAPH_ACCESSIBILITY_DESC");
	        params[1] = super.getHtmlDisplay();
			return BPMessageFormat.format(sTemplate, params);
		}
		else {
			return super.getHtmlDisplay();
		}
	}

	protected void populateList(
		HashMap theData) 
		throws Exception {
		// A null or empty data map leaves both lists unset and emits no JavaScript data.
		if (theData == null || theData.isEmpty()) {
			return;
		}
		boolean isPublished = messageIfNotPublished(theData);
		Collection<Collection<TimeRange>> publishedPeriods = (Collection) theData.get("PUB_PERIODS_KEY");
		
		readNetStaffingSettingsForUserAndOrg();
		
		Collection<Collection<SimpleEvent>> schedule = (Collection) theData.get("SCHEDULE_ITEMS_KEY");
		HashMap<ID, Activity> activities = (HashMap) theData.get("ACTIVITIES_KEY"); 
		Map<ID, Collection<ID>> activityMedias = (Map<ID, Collection<ID>>) theData.get("ACTIVITY_MEDIAS_KEY");
        Map<ID, Collection<ID>> activityQueues = (Map<ID, Collection<ID>>) theData.get("ACTIVITY_QUEUES_KEY");		
		HOOAssignment hoos = (HOOAssignment) theData.get("HOOS_KEY");
		HashMap<ID, EmployeeName> employeeNames = (HashMap) theData.get("EMPLOYEE_NAMES_KEY");
		Collection<ID> employeeIDs = (Collection<ID>) theData.get("EMPLOYEE_IDS_KEY");
		Map<ID, String> campaignNamesBySpId = (Map) theData.get("CAMPAIGN_NAMES_BY_SP_ID_KEY");		
		Collection<Collection<DailyScheduleSummary>> daySummaries = (Collection<Collection<DailyScheduleSummary>>) theData.get("DAY_SUMMARIES_KEY");

		boolean bShowUnavailable = showUnavailable(theData);
		boolean bShowTimeoff = showTimeoff(theData);
		boolean bEnabledAbsentReasonToOnlySupervisor = isEnabledAbsentReasonToOnlySupervisor();
		
		// JS data generation is opened here and always closed in the finally block, even when row
		// building throws.
		startGenerateJSData();
		try
		{
			int[] shownHours = calculateShownHours(schedule, hoos, bShowUnavailable, m_dayRange);
			showNetStaffingWarningIfNotAgentPage();
			
			setListHeaders(shownHours);

			// will need this to identify the row for this user
			ID userEID = m_context.getUser().getEmployeeID();

			ArrayList<DefaultMultiColumnNodeData> leftListModel = 
				new ArrayList<DefaultMultiColumnNodeData>();
			ArrayList<DefaultMultiColumnNodeData> rightListModel = 
				new ArrayList<DefaultMultiColumnNodeData>();
			
			// Without employees, schedules or published periods, empty list models are still
			// installed so the page renders headers only.
			if (employeeIDs != null && schedule != null && publishedPeriods != null) 
			{
				int rowIndex = 0;
				// get the timestamp to be used if/when we need to draw net staffing rows
				Date now = getNowSnappedTo15MinuteInterval();
				// keep track of the first row of the list because we want a space at the beginning of the second
				// row to show that a net staffing row will follow
				boolean firstRow = true;

				TimeZone tz = m_context.getViewingTimeZone();
        		ScheduleViewPM.dstTransitionMode mode = getDstTransitionMode(tz);
        		int dstTransitionHour = findDSTTransition(shownHours, mode, tz);

        		// Employee IDs, schedules and day summaries are parallel collections; the nth
        		// element of each belongs to the same employee, so their order must match.
        		Iterator iEID = employeeIDs.iterator();
        		Iterator iSchedule = schedule.iterator();
				// This iterator is not kept; published periods are not walked per row here.
				publishedPeriods.iterator();
				Iterator idaySums = daySummaries.iterator();

				while (iEID.hasNext()) 
				{
					ID eID = (ID) iEID.next();
					boolean isMyRow = eID.equals(userEID);
					boolean isSupervisor = isSupervisor(eID);
					Collection<SimpleEvent> personalSchedule = (Collection<SimpleEvent>) iSchedule.next();
					Collection<DailyScheduleSummary> empDaySummaries = (Collection<DailyScheduleSummary>) idaySums.next();
					EmployeeName employeeName = employeeNames.get(eID);
					// if in the wfm page with the net staffing ribbon enabled, add a blank line to the left hand list
					// to mimic the net staffing name instruction line inserted by net staffing on the right
					if (m_isNetStaffingRibbonEnabled && m_isFullPageMode && isMyRow && !firstRow) {
						DefaultMultiColumnNodeData leftRowData = makeLeftRowStringForGraph("");
						leftListModel.add(leftRowData);
						DefaultMultiColumnNodeData rightRowData = makeRightSpacerRowForGraph(m_sbJS, shownHours, rowIndex++);
						rightListModel.add(rightRowData);
					}
					DefaultMultiColumnNodeData leftRowData = makeLeftRow(
						employeeName, isMyRow
						);
					leftListModel.add(leftRowData);
					boolean isShowAbsentReason = true;
					// When absent reasons are restricted to supervisors, they are hidden on rows
					// that are neither the viewer's own nor a supervisor's.
					if(bEnabledAbsentReasonToOnlySupervisor && !isMyRow && !isSupervisor){
						isShowAbsentReason = false;
					}
					DefaultMultiColumnNodeData rightRowData = makeRightRowForGraph(
						m_context, m_sbJS, m_dayRange, shownHours, personalSchedule, activities,
						bShowUnavailable, bShowTimeoff, rowIndex++, isMyRow, empDaySummaries,
						campaignNamesBySpId,
						mode,
						dstTransitionHour,
						isShowAbsentReason);
					rightListModel.add(rightRowData);
					// add the net staffing graph row if this is the user's row, and if we have our feature flag enabled and
					// have enough screen real estate
					if (m_isNetStaffingRibbonEnabled && m_isFullPageMode && isMyRow)
					{
						leftRowData = makeLeftRowStringForGraph(i18n(m_bundle, "NET_STAFFING"));
						leftListModel.add(leftRowData);
						NetStaffingCube nsCube = null;
						Date startDate = m_dayRange.getStartDate();
						Date endDate = m_dayRange.getEndDate();
						// Net staffing is fetched only for a range that ends after now; the start
						// is clipped to now, e.g. range 08:00-17:00 viewed at 10:15 fetches
						// 10:15-17:00.
						if (m_dayRange.getEndDate().after(now)) {
							if (isMyRow) { // make sure we only ever get data for logged in employee
								startDate = now.after(startDate) ? now : startDate;
								nsCube = getTimeSeriesManager(m_context).getNetStaffing(eID, startDate, endDate);
								// if we got data, load the org and open period info for this employee
								if (nsCube != null) {
									loadOrgsAndOpenPeriodsForNetStaffingEmp(
											m_context,
											eID, startDate, endDate);
								}
							}
						}
						rightRowData = makeRightNetStaffingRowForGraph(
							m_context, m_sbJS, m_dayRange, startDate, endDate, shownHours, personalSchedule,
							nsCube,	rowIndex++, true, empDaySummaries, isPublished,
							mode, dstTransitionHour, activities, activityMedias, activityQueues);
						rightListModel.add(rightRowData);
						// add a blank line to the left hand list
						// to mimic the net staffing name instruction line inserted by net staffing on the right
						leftRowData = makeLeftRowStringForGraph("");
						leftListModel.add(leftRowData);
						// add a spacer row in the right list to follow the net staffing row
						rightRowData = makeRightSpacerRowForGraph(m_sbJS, shownHours, rowIndex++);
						rightListModel.add(rightRowData);
					}
					firstRow = false;
				}
			}
			setDualListModels(leftListModel, rightListModel);
		    // In group view the per-employee collections are flattened into one event collection
		    // before finding the earliest event hour.
		    Collection scheduleEvents = m_bGroupView ? makeSingleEventsCollectionForGroup(schedule) : schedule;
		    int[] eventHoursRange = getMinMaxEventHours(scheduleEvents, bShowUnavailable, m_dayRange, true);
		    int minHour = eventHoursRange[0];
			m_scrollX = 0;
			// Scrolls the graph so the earliest event is in view; each shown hour is 61 pixels
			// wide, e.g. first event at 9 with hours from 6 gives scrollX 183.
			if (shownHours != null && minHour > shownHours[0])
			{
		        m_scrollX = (minHour - shownHours[0]) * 61;
			}
		}
		catch (Exception ex)
		{
			throw ex;
		}
		finally
		{
			finishGenerateJSData();
		}
	}
	
	/**
	 * Net staffing is per agent, so with several agents shown a page warning is added instead of
	 * the ribbon.
	 */
	protected void showNetStaffingWarningIfNotAgentPage() {
		
		// in multi-agent mode, add a warning about net staffing case
		if (m_isNetStaffingRibbonEnabled && !m_isFullPageMode) {
			addPageMessage(0,
					"NET_STAFFING_MULTIPLE_AGENTS_WARNING", "com.obritix.web.fs.l10n.FsWebBundle");
		}
		
	}

	private void setListHeaders(int[] shownHours) {
		makeLeftDualLIstHeader(
			i18n(m_common_bundle, "NAME"));
		makeRightDualListHeader(
			shownHours);
	}

	/**
	 * Appends the scrollIt helper after the row data already in m_sbJS; getJavaScriptInitCode
	 * calls it with m_scrollX, so populateList must run first.
	 */
	public String getCustomJavaScript()
	{
		m_sbJS.append("\n\n");
		m_sbJS.append("function scrollIt(posX){\n");
		m_sbJS.append("DOM"+"2.getElementById(\"dualList_rPane\").scrollLeft = posX;\n");
		m_sbJS.append("}\n\n");
		return super.getCustomJavaScript() + m_sbJS.toString();
	}

	public String getJavaScriptInitCode()
	{
		StringBuffer jsInitCode = new StringBuffer(512);
		jsInitCode.append(super.getJavaScriptInitCode() + "scrollIt(" +
			m_scrollX + ");\n\n");
		return jsInitCode.toString();
	}

	protected void initRightListProperties()
	{
		super.initRightListProperties();
		initRightListPropertiesForGraph();
	}
}
