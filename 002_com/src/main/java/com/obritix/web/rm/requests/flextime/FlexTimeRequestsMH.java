package com.obritix.web.rm.requests.flextime;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.flextime.ejb.FlexTimeRequestManager;
import com.obritix.ejb.rm.requests.timeoff.model.FlexReqMakeupGap;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestUtil;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestsMH;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Model handler of the flex-time request pages: proxies to the flex-time request manager and the
 * shift look-ups the flex-time (time off plus makeup) forms need.
 */
public class FlexTimeRequestsMH extends TimeOffRequestsMH
{
	/**
	 * Event type mask of the published calendar events (meeting, time off and unavailability)
	 * that cover parts of a shift.
	 */
	private static final int CALENDAR_EVENT_TYPES = Event.EVENT_TYPE_ALL_CALENDAR_EVENTS;

	/**
	 * The same detail level as the time-off request list and details.
	 */
	private static final long FT_DETAIL_LEVEL = 205586434L;

	/**
	 * flexType handed to the time-off type look-ups for flex-time requests.
	 */
	private static final int FLEX_TYPE = 1;

	// -----------------------------------------------------------------------
	// Helpers:
	// -----------------------------------------------------------------------

	/**
	 * A new manager is fetched from the factory on every call; nothing is cached in this class.
	 */
	protected static FlexTimeRequestManager getFTRequestManager() throws BbmCreateException
	{
		return m_managerFactory.getFlexTimeRequestManager();
	}

	// -----------------------------------------------------------------------
	// Proxy Methods - Manager:
	// -----------------------------------------------------------------------

	public void approveFTRequest(ID requestID, ID toChoiceID, String requestVersion, String comment)
			throws RemoteException, MultiUserException, RmHardValidationException, BbmCreateException, RmException
	{
		getFTRequestManager().approveRequestByID(requestID, toChoiceID, requestVersion, comment);
	}

	public void approveFTRequest(ID requestID, Collection<ID> toChoiceIDs, String requestVersion, String comment)
			throws RemoteException, MultiUserException, RmHardValidationException, BbmCreateException, RmException
	{
		getFTRequestManager().approveRequestByIDWithChoiceIDs(requestID, toChoiceIDs, requestVersion, comment);
	}

	public void denyFTRequest(ID requestID, String requestVersion, String comment) throws MultiUserException,
			BbmCreateException, RmHardValidationException, RemoteException, RmException
	{
		getFTRequestManager().denyRequestByID(requestID, requestVersion, comment);
	}

	public ID createFTRequest(TORequest request, String comment) throws Exception
	{
		return getFTRequestManager().createRequest(request, comment);
	}

	public void updateFTRequest(TORequest request, String comment) throws BbmUpdateException, MultiUserException,
			BbmCreateException, RmHardValidationException, RemoteException
	{
		getFTRequestManager().updateRequest(request, comment);
	}

	public TORequest getFTRequest(ID requestID)
			throws BbmFinderException, BbmCreateException, RemoteException, RmHardValidationException
	{
		return (TORequest) getFTRequestManager().getRequestByID(requestID, true, true, FT_DETAIL_LEVEL);
	}

	/**
	 * Same keys as {@link TimeOffRequestsMH#getMyTimeOffRequestData}, with the employee's flex-time
	 * requests and flex-time types.
	 */
	public Map<String, Object> getMyFlexRequestData(RequestContext context, ID empID, boolean incExpired)
			throws Exception
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("DATA_MY_TO_REQUESTS", getFTRequestManager().getRequestsByEmployee(empID, incExpired, true, FT_DETAIL_LEVEL));
		Map<ID, String> toTypeMap = new HashMap<ID, String>();
		// This fetches a second manager, separate from the one used for the requests above.
		Collection<Activity> types = getFTRequestManager().getTimeOffTypes(getEmpOrgID(context, empID), FLEX_TYPE);
		for (Activity activity : types)
		{
			// Types sharing an ID keep the last name seen.
			toTypeMap.put(activity.getID(), activity.getName());
		}
		map.put("DATA_MY_TO_TYPES", toTypeMap);
		map.put("DATA_MY_TO_ORG_SETTING", getOrgSettingForEmployee(context, empID));
		return map;
	}

	public TODetailData getFlexTimeDetailData(RequestContext context, ID empID, TORequest request,
			boolean isFromNetStaffingRibbon) throws Exception
	{
		return getTimeOffOrFlexDetailData(context, empID, request, isFromNetStaffingRibbon, FLEX_TYPE);
	}

	public TODetailData getFlexTimeDetailDataForManager(RequestContext context, User user, ID empID,
			boolean isNewRequest, TORequest request, boolean isFromNetStaffingRibbon) throws Exception
	{
		return getTimeOffOrFlexDetailDataForManager(context, user, empID, isNewRequest, request, isFromNetStaffingRibbon,
				FLEX_TYPE);
	}

	/**
	 * Lets the manager validate a one-choice flex request from startDate to endDate and returns
	 * the texts of the choice row: 0 length, 1 hours accounted, 2 alerts, 3 accounted minutes.
	 */
	public String[] calculateTOLengthAndAccountedHours(RequestContext context, ID empID, ID timeOffTypeID,
			Date startDate, Date endDate, boolean isApproved) throws Exception
	{
		TORequest request = new TORequest(FT_DETAIL_LEVEL);
		request.setEmployeeID(empID);
		request.setTimeOffType(timeOffTypeID);
		TOChoice choice = new TOChoice();
		// The single choice is ranked first both by rank and by the user's rank.
		choice.setRank(1);
		choice.setUserRank(1);
		choice.setStartDate(startDate);
		choice.setEndDate(endDate);
		request.setRequestChoiceList(new ArrayList<TOChoice>(Arrays.asList(choice)));

		TORequest validated = (TORequest) getFTRequestManager()._validateRequest(request, false, true);
		// If validation returns no choices, the unvalidated choice is used, so the row texts are
		// still produced.
		TOChoice validatedChoice = validated.getRequestChoiceList().isEmpty() ? choice
				: validated.getRequestChoiceList().iterator().next();

		Localizer localizer = context.getLocalizer();
		String[] texts = TimeOffRequestUtil.getTimeOffChoiceLenAndAlertsWithPrintAccountedHours(validatedChoice,
				localizer, getEmpOrgTimeZone(context, empID),
				localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle"), isApproved, false, true);
		// Slot 3 is overwritten below. arraycopy throws IndexOutOfBoundsException if texts has
		// more than 4 entries, and slots it does not fill stay null.
		String[] result = new String[4];
		System.arraycopy(texts, 0, result, 0, texts.length);
		// The length is in hours and is truncated to whole minutes: 7.5 gives "450", and 0.01
		// gives "0".
		result[3] = String.valueOf((long) (validatedChoice.getLength() * 60));
		return result;
	}

	// -----------------------------------------------------------------------
	// Shift look-ups:
	// -----------------------------------------------------------------------

	public TimeZone getEmployeeOrgTimeZone(RequestContext context, ID employeeID) throws Exception
	{
		return getEmpOrgTimeZone(context, employeeID);
	}

	/**
	 * @return the first day of the week of the employee's organization
	 */
	public short getWeekStartDateForEmpOrg(RequestContext context, ID empID) throws Exception
	{
		Organization org = getEmpOrg(context, empID);
		return org.getWeekStartDate();
	}

	/**
	 * The published shift of empID on the day of shiftDate (in the employee's organization time
	 * zone). On a day without shift the data holds no shift assignment and no shift information.
	 * 
	 * @param userEmpID
	 *            the employee of the user asking
	 */
	public ShiftAssignmentDetailData getShiftAssignmentDetail(RequestContext context, ID userEmpID, ID empID,
			Date shiftDate) throws Exception
	{
		ShiftAssignmentDetailData data = new ShiftAssignmentDetailData();
		TimeZone tz = getEmpOrgTimeZone(context, empID);
		Event event = findShiftAssignmentEvent(empID, shiftDate, tz);
		// instanceof is also false for null, so a day with no event or a non-shift event returns
		// the empty data.
		if (!(event instanceof ShiftAssignment))
		{
			return data;
		}
		ShiftAssignment sa = (ShiftAssignment) event;
		data.setShiftAssignment(sa);

		ShiftAssignmentDetailData.ShiftAssignmentInfo info = new ShiftAssignmentDetailData.ShiftAssignmentInfo();
		info.setShiftAssignmentId(sa.getID());
		info.setShiftStartTime(formatShiftStartTime(context, sa.getStartTime()));
		info.setShiftDurationMinutes(sa.getDuration());
		// The shift and activity names are optional. A missing ID or a failed look-up leaves the
		// name unset.
		if (sa.getShiftID() != null)
		{
			// The context's what-if mode selects the work rule manager the shift is read from.
			Shift shift = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode()).getShift(sa.getShiftID());
			if (shift != null)
			{
				info.setShiftName(shift.getName());
			}
		}
		if (sa.getActivityID() != null)
		{
			Activity activity = ActivityModelHandler.getActivityByID(context, sa.getActivityID());
			if (activity != null)
			{
				info.setShiftActivityName(activity.getName());
			}
		}
		data.setShiftAssignmentInfo(info);
		data.setBeforeExtension(getBeforeExtension(context, sa));
		data.setAfterExtension(getAfterExtension(context, sa));
		return data;
	}

	/**
	 * @return the shift's current before extension: its activity, its length without the gap,
	 *         and the gap between it and the main shift
	 */
	public ShiftAssignmentDetailData.ShiftExtension getBeforeExtension(RequestContext context, ShiftAssignment sa)
	{
		// The extension length includes its overtime-gap minutes. With extensionBefore 60 and a
		// 15-minute gap, the length is 45 and the gap 15. max keeps the length at 0 when the gaps
		// exceed the extension.
		int gap = getExtensionGap(sa, true);
		return new ShiftAssignmentDetailData.ShiftExtension(sa.getOTExtensionBeforeActivityID(),
				Math.max(0, sa.getExtensionBefore() - gap), gap);
	}

	/**
	 * @return the shift's current after extension: its activity, its length without the gap, and
	 *         the gap between the main shift and it
	 */
	public ShiftAssignmentDetailData.ShiftExtension getAfterExtension(RequestContext context, ShiftAssignment sa)
	{
		int gap = getExtensionGap(sa, false);
		return new ShiftAssignmentDetailData.ShiftExtension(sa.getOTExtensionAfterActivityID(),
				Math.max(0, sa.getExtensionAfter() - gap), gap);
	}

	/**
	 * Minutes of overtime-gap blocks of the shift lying before (or after) its main shift.
	 */
	private static int getExtensionGap(ShiftAssignment sa, boolean before)
	{
		TimeRange main = sa.getMainShiftTimeRange();
		long gapMins = 0;
		for (ShiftEventAssignment event : sa.getChildren())
		{
			// Only overtime-gap children count; all other child events are skipped.
			if (!Activity.ACTIVITY_SHIFT_OVERTIME_GAP.equals(event.getActivityID()))
			{
				continue;
			}
			// Before means the block ends at or before the main start, and after means it starts
			// at or after the main end. A block overlapping the main shift counts on neither side.
			if (before ? !event.getEndTime().after(main.getStartDate()) : !event.getStartTime().before(main.getEndDate()))
			{
				// Minutes are truncated per block: 10:00:00 to 10:15:30 counts 15.
				gapMins += (event.getEndTime().getTime() - event.getStartTime().getTime()) / 60000L;
			}
		}
		return (int) gapMins;
	}

	/**
	 * A makeup can be put before the shift only when the shift has no before extension yet.
	 */
	public boolean isBeforeExtensionEditable(ShiftAssignment sa)
	{
		// Both the extension ID and its length must be unset. A length without an ID still blocks
		// editing.
		return sa != null && sa.getOTExtensionBeforeID() == null && sa.getExtensionBefore() == 0;
	}

	/**
	 * A makeup can be put after the shift only when the shift has no after extension yet.
	 */
	public boolean isAfterExtensionEditable(ShiftAssignment sa)
	{
		return sa != null && sa.getOTExtensionAfterID() == null && sa.getExtensionAfter() == 0;
	}

	/**
	 * A makeup before the shift needs the organization to allow makeup before shifts (no
	 * setting allows it) and a shift without before extension.
	 */
	public boolean isBeforeExtensionEditable(OrganizationSetting orgSettings, ShiftAssignment sa)
	{
		return (orgSettings == null || orgSettings.getAllowMakeupBeforeShift()) && isBeforeExtensionEditable(sa);
	}

	/**
	 * A makeup after the shift needs the organization to allow makeup after shifts (no setting
	 * allows it) and a shift without after extension.
	 */
	public boolean isAfterExtensionEditable(OrganizationSetting orgSettings, ShiftAssignment sa)
	{
		return (orgSettings == null || orgSettings.getAllowMakeupAfterShift()) && isAfterExtensionEditable(sa);
	}

	public Pair<Date, Date> getMainShiftStartEnd(RequestContext context, ShiftAssignment sa)
	{
		TimeRange main = sa.getMainShiftTimeRange();
		return new Pair<Date, Date>(main.getStartDate(), main.getEndDate());
	}

	/**
	 * @return the gap blocks of the shift not covered by published calendar events
	 */
	public List<TimeRange> getAllGaps(ShiftAssignment sa) throws Exception
	{
		// Events are fetched for the whole shift span, extensions included.
		Collection<Event> calendarEvents = WfmManagerFactory.getScheduleAccessManager().getPublishedEventsForWorkResourceByType(
				CALENDAR_EVENT_TYPES, sa.getWorkResourceID(), sa.getStartTime(), sa.getEndTime());
		return ValidationCache.getAllGaps(sa, calendarEvents);
	}

	/**
	 * @return the first durationMins long part of startTime..endTime that no published calendar
	 *         event of the employee covers, or null when no free block is long enough
	 */
	public TimeRange getDurationFromFirstAvailableBlock(ID empID, Date startTime, Date endTime, int durationMins)
			throws Exception
	{
		Collection<Event> calendarEvents = WfmManagerFactory.getScheduleAccessManager().getPublishedEventsForWorkResourceByType(
				CALENDAR_EVENT_TYPES, empID, startTime, endTime);
		// The free blocks are the requested span minus every published calendar event.
		Collection<TimeRange> freeBlocks = ValidationUtil.subtract(
				Arrays.asList(new TimeRange[] { new TimeRange(startTime, endTime) }), ValidationUtil.toTimeRanges(calendarEvents));
		TimeRange first = null;
		for (TimeRange block : freeBlocks)
		{
			// The earliest-starting block wins, whatever order subtract returns them in. A block
			// exactly durationMins long qualifies.
			if (block.getDurationMin() >= durationMins
					&& (first == null || block.getStartDate().before(first.getStartDate())))
			{
				first = block;
			}
		}
		if (first == null)
		{
			return null;
		}
		// Only the first durationMins of that block is returned: a 09:00 to 11:00 block with 30
		// gives 09:00 to 09:30. The multiplication by 60000L is done in long.
		return new TimeRange(first.getStartDate(), new Date(first.getStartDate().getTime() + durationMins * 60000L));
	}

	/**
	 * @return the scheduling period of the employee's campaign assignment on the day of date, or
	 *         null when there is none
	 */
	public ID getSPID(RequestContext context, ID empID, Date date) throws Exception
	{
		TimeZone tz = getEmpOrgTimeZone(context, empID);
		// The day bounds are taken in the employee's organization time zone, not the viewer's.
		Collection<CampaignWorkResource> assignments = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode())
				.getWorkResourceCampaignAssignments(empID, DateTimeUtil.getDayStart(date, tz), DateTimeUtil.getDayEnd(date, tz));
		if (assignments != null)
		{
			// The first assignment with an SPID in iteration order is returned. Null entries and
			// null SPIDs are skipped.
			for (CampaignWorkResource assignment : assignments)
			{
				if (assignment != null && assignment.getSPID() != null)
				{
					return assignment.getSPID();
				}
			}
		}
		return null;
	}

	/**
	 * Sets the makeup's start and end to the span of its before extension, its after extension
	 * and its gap blocks; a makeup without any of them is left as it is.
	 */
	public void setMakeupStartAndEnd(FlexRequestMakeup makeup, RequestContext context)
	{
		List<TimeRange> ranges = new ArrayList<TimeRange>();
		if (makeup.getExtBeforeTimeRange() != null)
		{
			ranges.add(makeup.getExtBeforeTimeRange());
		}
		if (makeup.getExtAfterTimeRange() != null)
		{
			ranges.add(makeup.getExtAfterTimeRange());
		}
		for (FlexReqMakeupGap gap : makeup.getFlexReqMakeupGaps())
		{
			ranges.add(new TimeRange(gap.getExtGapStartTime(), gap.getExtGapEndTime()));
		}
		Date start = null;
		Date end = null;
		for (TimeRange range : ranges)
		{
			if (start == null || range.getStartDate().before(start))
			{
				start = range.getStartDate();
			}
			if (end == null || range.getEndDate().after(end))
			{
				end = range.getEndDate();
			}
		}
		// start is null only when there are no ranges, and end is null then too, so both are
		// always set together.
		if (start != null)
		{
			makeup.setStartTime(start);
			makeup.setEndTime(end);
		}
	}

	/**
	 * @return minutes from the makeup's shift start to its shift end
	 */
	public int getShiftDuration(FlexRequestMakeup makeup)
	{
		return getShiftDuration(makeup.getShiftStartTime(), makeup.getShiftEndTime());
	}

	/**
	 * @return minutes from shiftStart to shiftEnd
	 */
	public int getShiftDuration(Date shiftStart, Date shiftEnd)
	{
		// Truncates to whole minutes: 08:00 to 16:30 gives 510. An end before the start gives a
		// negative value.
		return (int) ((shiftEnd.getTime() - shiftStart.getTime()) / 60000L);
	}

	// -----------------------------------------------------------------------
	// Formatting:
	// -----------------------------------------------------------------------

	/**
	 * @return the time of day of date in the user's viewing time zone
	 */
	public String formatShiftStartTime(RequestContext context, Date date)
	{
		// This uses the viewer's time zone, while getShiftAssignmentDetail finds the shift's day
		// in the organization's zone. Near midnight the two can show different days.
		return context.getLocalizer().formatDate(date, context.getViewingTimeZone(), "TIME_FORMAT");
	}

	public String formatMakeupLength(RequestContext context, int minutes)
	{
		return context.getLocalizer().formatDurationInMins(minutes);
	}
}
