package com.obritix.web.fs.schedule.personal;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.util.BPMessageFormat;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.web.fs.keys.FsJavaScriptFileID;
import com.obritix.web.fs.schedule.ScheduleViewMH;
import com.obritix.web.fs.schedule.ScheduleViewPM;
import com.obritix.web.fs.schedule.ScheduleViewUtil;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Graph view of one employee's schedule: a date column on the left and an hour grid on the right,
 * with net staffing rows under each day when the ribbon is on.
 */
public class PersonalGraphSchedulePM extends PersonalSchedulePM
{
	public static final String FORM_ACTION = "myschedulegraph";

	public PersonalGraphSchedulePM(RequestContext context)
	{
		this(context, FORM_ACTION, "VIEW_TYPE_MY_GRAPH", true);
	}

	public PersonalGraphSchedulePM(RequestContext context, String formAction, String viewType, boolean isDualListUsed)
	{
		// Only the bare "schedulemultidaygraph" action gets the "people" prefix; every other
		// action is passed through unchanged.
		super(context, formAction.equals("schedulemultidaygraph") ? "people" + formAction : formAction,
				viewType, isDualListUsed);
		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
		addRequiredJavaScriptFile(FsJavaScriptFileID.GRAPH_SCHEDULE_VIEW);
	}

	public static PageModel getInstance(RequestContext context) throws Exception
	{
		return getInstance(context, PersonalGraphSchedulePM.class);
	}

	@Override
	public void initForDisplay()
	{
		super.initForDisplay();
		initNetStaffingDisambiguationMenu();
		initNetStaffingPopupWindowArgs();
	}

	@Override
	protected void populateList(HashMap theData) throws Exception
	{
		// Full page mode needs the signed-in user's employee ID, while the embedded mode needs a
		// selection. Without one there is nothing to draw, so the method returns early.
		final boolean hasSelectedAgents = m_isFullPageMode && m_myEmpID != null ||
										 !m_isFullPageMode && getSelectedIDs() != null;
		if(theData == null || theData.isEmpty() || !m_isPageEnabled || !hasSelectedAgents)
		{
			return;
		}
		boolean isPublished = messageIfNotPublished(theData);
		readNetStaffingSettingsForUserAndOrg();

		Collection schedule = (Collection) theData.get("SCHEDULE_ITEMS_KEY");
		HashMap<ID, Activity> activities = (HashMap) theData.get("ACTIVITIES_KEY");
		Map<ID, Collection<ID>> activityMedias = (Map) theData.get("ACTIVITY_MEDIAS_KEY");
		Map<ID, Collection<ID>> activityQueues = (Map) theData.get("ACTIVITY_QUEUES_KEY");
		HOOAssignment hoos = (HOOAssignment) theData.get("HOOS_KEY");
		Map<ID, String> campaignNamesBySpID = (Map) theData.get("CAMPAIGN_NAMES_BY_SP_ID_KEY");
		Collection daySummaries = (Collection) theData.get("DAY_SUMMARIES_KEY");
		// Only the first element of the day summaries is used, so it must hold the summaries for
		// this employee. An empty collection throws here.
		Collection empDaySummaries = (Collection) daySummaries.iterator().next();
		boolean bShowUnavailable = showUnavailable(theData);
		boolean bShowTimeoff = showTimeoff(theData);

		startGenerateJSData();
		try
		{
			// Shown hours drive the headers, every row and the scroll offset, so they are computed
			// once before any row is built.
			int[] shownHours = calculateShownHours(schedule, hoos, bShowUnavailable, m_timeRange);

			//set up dual list's headers

			TimeZone tz = m_context.getViewingTimeZone();

			setListHeaders(shownHours);
			CalendarRange aDay = DateTimeUtil.makeDayRange(m_timeRange.getStartDate(), tz);
			ArrayList leftListModel = new ArrayList();
			ArrayList rightListModel = new ArrayList();

			int rowIndex = 0;
			boolean dstAdjustment = false;
			int dayCount = 0;
			final Date now = getNowSnappedTo15MinuteInterval();

			ScheduleViewPM.dstTransitionMode mode = getDstTransitionMode(tz);
			// A return of -1 means no DST transition falls in the shown hours, and the mode drops
			// to NEUTRAL so rows skip any shift.
			int dstTransitionHour = findDSTTransition(shownHours, mode, tz);
			if(dstTransitionHour == -1)
			{
				mode = ScheduleViewPM.dstTransitionMode.NEUTRAL;
			}

			NetStaffingCube nsCube = null;
			if(m_isNetStaffingRibbonEnabled)
			{
				//start will be time range start unless time range starts in the past, then it will be now
				Date nsStart = m_timeRange.getStartDate().before(now) ? now : m_timeRange.getStartDate();
				//nsEnd will be nsStart plus the number of days shown by this ribbon (now 7)
				Calendar nsCal = Calendar.getInstance(tz);
				nsCal.setTime(nsStart);
				nsCal.add(Calendar.DAY_OF_MONTH, 7);
				Date nsEnd = nsCal.getTime();

				//time range end date might be less, or an entire week could be past - in which case there is no end
				//use the time range end if it is less; unlikely nsEnd would be less than start but in case
				nsEnd = m_timeRange.getEndDate().before(nsEnd) ? m_timeRange.getEndDate() : nsEnd;
				if(m_timeRange.getEndDate().after(nsEnd))
				{
					addPageMessage(0, "NET_STAFFING_SEVEN_DAY_LIMIT", "com.obritix.web.fs.l10n.FsWebBundle");
				}

				nsCube = getTimeSeriesManager(m_context).getNetStaffing(getEmployeeID(), nsStart, nsEnd);
				if(nsCube != null)
				{
					//load just enough org and open period info for this view
					loadOrgsAndOpenPeriodsForNetStaffingEmp(m_context, getEmployeeID(), nsStart, nsEnd);
				}
			}

			//absent reasons may be restricted to the employee and supervisors
			boolean isShowAbsentReason = true;

			if (ScheduleViewMH.enabledAbsentReasonToOnlySupervisor() && !isMyID(getEmployeeID())&& !isSupervisor(getEmployeeID())){
				isShowAbsentReason = false;
			}
			// Walks one calendar day at a time from the range start through the range end. Each
			// pass must advance aDay, or the loop never ends.
			while(!aDay.isAfter(m_timeRange))
			{
				DefaultMultiColumnNodeData leftRowData = makeLeftRowForGraph(aDay);
				leftListModel.add(leftRowData);
				// rowIndex is shared by graph, net staffing and spacer rows, so each row built
				// takes the next index in order.
				DefaultMultiColumnNodeData rightRowData = makeRightRowForGraph(m_context, m_sbJS, aDay, shownHours,
						schedule, activities, bShowUnavailable, bShowTimeoff, rowIndex++, isMyID(getEmployeeID()), empDaySummaries,
						campaignNamesBySpID, mode, dstTransitionHour, isShowAbsentReason);
				rightListModel.add(rightRowData);
				//add net staffing rows - just if today or in future show data (left and righted)
				if(m_isNetStaffingRibbonEnabled)
				{
					//Left row
					leftRowData = makeLeftRowStringForGraph(i18n(m_bundle, "NET_STAFFING"));
					leftListModel.add(leftRowData);

					//Right row
					//don't show a cube if no new days on this range (after "now" or in past)
					if(aDay.getEndDate().after(now) && dayCount < 7)
					{
						//if the day started before "now", the date range start will be now
						Date start = aDay.getStartDate();
						// For today, the data starts at now rather than at midnight.
						start = now.after(start) ? now : start;
						rightRowData = makeRightNetStaffingRowForGraph(m_context, m_sbJS, aDay, start, aDay.getEndDate(), shownHours,
								schedule, nsCube, rowIndex++, true, empDaySummaries, isPublished, mode, dstTransitionHour, activities,
								activityMedias, activityQueues);
						dayCount++;
					}
					else
					{
						rightRowData = makeRightSpacerRowForGraph(m_sbJS, shownHours, rowIndex++);
					}
					rightListModel.add(rightRowData);

					//Left spacer row
					leftRowData = makeLeftRowStringForGraph("");
					leftListModel.add(leftRowData);

					//Right spacer row
					rightRowData = makeRightSpacerRowForGraph(m_sbJS, shownHours, rowIndex++);
					rightListModel.add(rightRowData);
				}

				//adjust day for next iteration if needed (for DST change)
				dstAdjustment = ScheduleViewUtil.nextDay(aDay, dstAdjustment);
			}
			setDualListModels(leftListModel, rightListModel);

			//calculate minimum hour with any event displayed in graph - then scroll the graph so min can be seen
			//preemptively convert the event Collection if we are grouping
			Collection scheduleEvents = m_bGroupView ? makeSingleEventsCollectionForGroup(schedule) : schedule;
			int[] eventHoursRange = getMinMaxEventHours(scheduleEvents, bShowUnavailable, m_timeRange, true);
			int minHour = eventHoursRange[0];
			m_scrollX = 0;
			if(shownHours != null && minHour > shownHours[0])
			{
				// Each hour column is taken as 61 px wide. For example, a first event at hour 9
				// with hours shown from 6 gives a scroll of (9-6)*61 = 183 px.
				m_scrollX = (minHour - shownHours[0]) * 61;
			}
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			// The JS buffer is closed even when row building throws, and the exception is still
			// rethrown.
			finishGenerateJSData();
		}
	}

	@Override
	protected void initRightListProperties()
	{
		super.initRightListProperties();
		initRightListPropertiesForGraph();
	}

	private void setListHeaders(int[] shownHours)
	{
		//set up dual list's headers - date
		makeLeftDualLIstHeader(i18n(m_common_bundle, "DATE"));
		makeRightDualListHeader(shownHours);
	}

	@Override
	public String getCustomJavaScript()
	{
		// m_sbJS already holds the row scripts written during populateList. scrollIt is appended
		// after them.
		m_sbJS.append("\n\n");
		m_sbJS.append("function scrollIt(posX){\n");
		m_sbJS.append("DOM2.getElementById(\"dualList_rPane\").scrollLeft = posX;\n");
		m_sbJS.append("}\n\n");
		return super.getCustomJavaScript() + m_sbJS.toString() ;
	}

	@Override
	public String getJavaScriptInitCode()
	{
		StringBuffer jsInitCode = new StringBuffer(512);
		// The scroll call runs after the parent's init code, using the offset worked out in
		// populateList.
		jsInitCode.append(super.getJavaScriptInitCode() + "scrollIt("+ m_scrollX +");\n\n");
		return jsInitCode.toString();
	}

	@Override
	public String getHtmlDisplay()
	{
		// In accessibility mode the graph is wrapped in a table that puts a text description above
		// it.
		if(ScheduleViewMH.isAccessibilityMode(m_context))
		{
			String sTemplate =	"<table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">"
								 + "<tr><td class=\"schedPrefText\">{0}</td></tr>"
								 + "<tr><td class=\"schedPrefText\">{1}</td></tr>"
								 + "</table>";
			Object[] params = new Object[2];
			params[0] = i18n(m_bundle, "SV_GRAPH_ACCESSIBILITY_DESC");
			params[1] = super.getHtmlDisplay();
			return BPMessageFormat.format(sTemplate, params);
		}
		return super.getHtmlDisplay();
	}
}
