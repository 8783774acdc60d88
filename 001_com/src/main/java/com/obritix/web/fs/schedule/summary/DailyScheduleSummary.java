package com.obritix.web.fs.schedule.summary;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.web.fs.schedule.ScheduleViewPM;
import com.obritix.web.fs.shift.ShiftUtil;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * class DailyScheduleSummary describes an object that holds summary information about a specific individual's daily
 * schedule.
 */
public class DailyScheduleSummary
{
	/**
	 * the localizer
	 */
	private Localizer m_localizer;

	/**
	 * the timezone
	 */
	private TimeZone m_tz;

	/**
	 * the calendar date of this summary
	 */
	CalendarRange m_day;

	/**
	 * the start date of shift for this summary
	 */
	private Date m_shiftStartDate;

	/**
	 * the end date of the shift for this summary
	 */
	private Date m_shiftEndDate;

	/**
	 * true if this date has a shift scheduled on it, false otherwise
	 */
	private boolean m_hasShift;

	/**
	 * true if the schedule is published, false otherwise
	 */
	private boolean m_isPublished;

	/**
	 * true if this date is a scheduled day off, false otherwise
	 */
	private boolean m_isDayOff;
	
	/**
	 * true if the day is closed, false otherwise
	 */
	private boolean m_isClosed;

	/**
	 * the ID of the agent's shift scheduling period 
	 */
	private ID m_shiftSchedulingPeriodID;
	
	/**
	 * the IDs of the scheduling periods that are relevant for the agent
	 */
	private Collection<ID> m_agentSchedulingPeriodIDs;
	
	/**
	 * the ID of the agent's organization
	 */
	private ID m_orgID;

	/**
	 * the collection of shift events for the particular day
	 */
	private Collection<ShiftEventAssignment> m_shiftEventAssignments;
	
	/**
	 * the shift assignment for this day, may be null
	 */
	private ShiftAssignment m_shiftAssignment;
	
	/**
	 * calendar events scheduled for agent for this day
	 */
	private Collection<CalendarEvent> m_calendarEvents;
	
	/**
	 * activity map for the activities for the individual calendar events 
	 */
	private Map<ID, Activity> m_activityMap;
	
	/**
	 * second shift
	 */
	private DailyScheduleSummary m_secondShift;

	/**
	 * constructor
	 * 
	 * @param context
	 * @param theDay
	 * @param shiftStartDate
	 * @param shiftEndDate
	 * @param hasShift
	 * @param isPublished
	 * @param isDayOff
	 */
	public DailyScheduleSummary(RequestContext context, CalendarRange theDay, Date shiftStartDate, Date shiftEndDate, boolean hasShift, boolean isPublished, boolean isDayOff)
	{
		// The localizer and viewing time zone are captured once here, so later formatting uses the
		// request's settings even if the summary outlives that request.
		m_localizer = context.getLocalizer();
		m_tz = context.getViewingTimeZone();

		m_day = theDay;
		m_shiftStartDate = shiftStartDate;
		m_shiftEndDate = shiftEndDate;
		m_hasShift = hasShift;
		m_isPublished = isPublished;
		m_isDayOff = isDayOff;
		m_isClosed = false;
		m_secondShift = null;
	}
	
	/**
	 * constructor
	 * 
	 * @param context
	 * @param theDay
	 * @param shiftStartDate
	 * @param shiftEndDate
	 * @param hasShift
	 * @param isPublished
	 * @param isDayOff
	 * @param shiftSchedulingPeriodID 
	 * @param agentSchedulingPeriodIDs 
	 * @param orgID 
	 */
	public DailyScheduleSummary(RequestContext context, CalendarRange theDay, Date shiftStartDate, Date shiftEndDate, boolean hasShift, boolean isPublished, boolean isDayOff, ID shiftSchedulingPeriodID, Collection<ID> agentSchedulingPeriodIDs, ID orgID)
	{
		m_localizer = context.getLocalizer();
		m_tz = context.getViewingTimeZone();

		m_day = theDay;
		m_shiftStartDate = shiftStartDate;
		m_shiftEndDate = shiftEndDate;
		m_hasShift = hasShift;
		m_isPublished = isPublished;
		m_isDayOff = isDayOff;
		m_isClosed = false;
		
		m_shiftSchedulingPeriodID = shiftSchedulingPeriodID;
		m_agentSchedulingPeriodIDs = agentSchedulingPeriodIDs; 
		m_orgID = orgID;
		
		m_secondShift = null;
	}

	/**
	 * constructor
	 * 
	 * @param context
	 * @param theDay
	 * @param shiftStartDate
	 * @param shiftEndDate
	 * @param hasShift
	 * @param isPublished
	 * @param isDayOff
	 * @param schedulingPeriodID
	 * @param agentSchedulingPeriodIDs
	 * @param orgID
	 * @param shiftEventAssignments 
	 * @param shiftAssignment 
	 * @param calendarEvents 
	 * @param activityMap 
	 */
	public DailyScheduleSummary(RequestContext context, CalendarRange theDay, Date shiftStartDate, Date shiftEndDate, boolean hasShift, boolean isPublished, boolean isDayOff, ID schedulingPeriodID, Collection<ID> agentSchedulingPeriodIDs, ID orgID, Collection<ShiftEventAssignment> shiftEventAssignments, ShiftAssignment shiftAssignment, Collection<CalendarEvent> calendarEvents, Map<ID, Activity> activityMap)
	{
		// Delegates first so the core fields, including isClosed set to false, are in place before
		// the per-day shift, event and activity data is attached.
		this(context, theDay, shiftStartDate, shiftEndDate, hasShift, isPublished, isDayOff, schedulingPeriodID, agentSchedulingPeriodIDs, orgID);
		
		m_shiftEventAssignments = shiftEventAssignments;
		m_shiftAssignment = shiftAssignment;
		m_calendarEvents = calendarEvents; 
		m_activityMap = activityMap;
	}

	/**
	 * constructor
	 * 
	 * @param context
	 * @param theDay
	 * @param shiftStartDate
	 * @param shiftEndDate
	 * @param hasShift
	 * @param isPublished
	 * @param isDayOff
	 * @param isClosed
	 * @param schedulingPeriodID
	 * @param agentSchedulingPeriodIDs
	 * @param orgID
	 */
	public DailyScheduleSummary(RequestContext context, CalendarRange theDay, Date shiftStartDate, Date shiftEndDate, boolean hasShift, boolean isPublished, boolean isDayOff, boolean isClosed, ID schedulingPeriodID, Collection<ID> agentSchedulingPeriodIDs, ID orgID)
	{
		this(context, theDay, shiftStartDate, shiftEndDate, hasShift, isPublished, isDayOff, schedulingPeriodID, agentSchedulingPeriodIDs, orgID);
		// Overrides the false set by the delegated constructor, so it must run after this(...)
		// rather than before.
		setIsClosed(isClosed);
	}
	
	/**
	 * @return the day of the week
	 */
	public int getDayOfWeek()
	{
		Calendar dayStartCal = m_day.getStartCalendar();
		// Uses the calendar carried by m_day, so the weekday follows that calendar's own time
		// zone, not m_tz; the value is a Calendar.DAY_OF_WEEK constant where SUNDAY is 1 and
		// SATURDAY is 7.
		return dayStartCal.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * @return the week day name for this summary
	 */
	public String getDayOfWeekName()
	{
        // Formats the shift start, not the start of m_day, so a shift starting after midnight in
        // the viewing time zone shows that later weekday name.
        return m_localizer.formatDate(m_shiftStartDate, m_tz, "DATE_NOYEAR_DAYINWEEKFULL_FORMAT"); 
	}

	/**
	 * get the day (date) of this summary
	 * 
	 * @return the day
	 */
	public CalendarRange getDayRange()
	{
		return m_day;
	}

	/**
	 * get true if we hasShift on this date, false otherwise
	 * 
	 * @return true if we hasShift
	 */
	public boolean hasShift()
	{
		return m_hasShift;
	}

	/**
	 * get true if this summary is for a published date, false otherwise
	 * 
	 * @return true if this summary is for a published date
	 */
	public boolean isPublished()
	{
		return m_isPublished;
	}

	/**
	 * get true if this summary is for a day off, false otherwise
	 * 
	 * @return true if this summary is for a day off
	 */
	public boolean isDayOff()
	{
		return m_isDayOff;
	}
	
	/**
	 * get true if this summary is for a closed day, false otherwise
	 * 
	 * @return true if this summary is for a closed day
	 */
	public boolean isClosed()
	{
		return m_isClosed;
	}

	/**
	 * set true if this summary is for a closed day, false otherwise
	 * 
	 * @param bVal
	 */
	public void setIsClosed(boolean bVal)
	{
		m_isClosed = bVal;
	}

	/**
	 * get the shift start date
	 * 
	 * @return the shift start date
	 */
	public Date getShiftStartDate()
	{
		return m_shiftStartDate;
	}

	/**
	 * @return the shiftSchedulingPeriodID
	 */
	public ID getShiftSchedulingPeriodID()
	{
		return m_shiftSchedulingPeriodID;
	}

	/**
	 * @return the agentSchedulingPeriodIDs
	 */
	public Collection<ID> getAgentSchedulingPeriodIDs()
	{
		return m_agentSchedulingPeriodIDs;
	}

	/**
	 * @return the orgID
	 */
	public ID getOrgID()
	{
		return m_orgID;
	}

	/**
	 * get the shift end date
	 * 
	 * @return the shift end date
	 */
	public Date getShiftEndDate()
	{
		return m_shiftEndDate;
	}
	
	/**
	 * set the second shift
	 * @param secondShift
	 */
	public void setSecondShift(DailyScheduleSummary secondShift)
	{
		m_secondShift = secondShift;
	}
	
	/**
	 * get the second shift of this particular day summary
	 * @return the second shift, or null
	 */
	public DailyScheduleSummary getSecondShift()
	{
		return m_secondShift;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer(256);
		sb.append("************************\n");
		sb.append("calendar day: " + m_day);
		sb.append( "\n" ).append( "Shift Start: " + m_shiftStartDate );
		sb.append( "\n" ).append( "Shift End: " + m_shiftEndDate );
		sb.append( "\n" ).append( "hasShift: " + m_hasShift );
		sb.append( "\n" ).append( "isPublished: " + m_isPublished );
		sb.append( "\n" ).append( "isDayOff: " + m_isDayOff );
		sb.append( "\n" ).append( "isClosed: " + m_isClosed );
		sb.append( "\n" ).append( "Shift Scheduling Period ID: " + m_shiftSchedulingPeriodID );
		sb.append( "\n" ).append( "Agent Scheduling Period IDs: " + m_agentSchedulingPeriodIDs );
		sb.append( "\n" ).append( "Organization ID: " + m_orgID );
		
		// Nests the second shift's full toString, including its own separator lines; a summary
		// that is set as its own second shift would recurse without end.
		if (m_secondShift != null) sb.append( "\n" ).append( "SECOND SHIFT: " + m_secondShift);
		sb.append("\n").append("************************\n");
		return sb.toString();
	}

	public Collection<ShiftEventAssignment> getShiftEventAssignments() 
	{
		return m_shiftEventAssignments;
	}
	
	public ShiftAssignment getShiftAssignment()
	{
		return m_shiftAssignment;
	}

	public boolean containsPoolingActivities() 
	{
		// Without a shift period or any agent periods there is nothing to match, so the answer is
		// false even if shift events exist.
		if (m_shiftSchedulingPeriodID == null || m_agentSchedulingPeriodIDs == null  || m_agentSchedulingPeriodIDs.isEmpty())
			return false; 
		
		// A match on the shift's own scheduling period is enough; the events are only checked when
		// it does not match.
		if (m_agentSchedulingPeriodIDs.contains(m_shiftSchedulingPeriodID))
			return true;
		
		if (m_shiftEventAssignments == null  || m_shiftEventAssignments.isEmpty())
			return false; 
		
		for (ShiftEventAssignment assignment: m_shiftEventAssignments)
		{
			// Any single event whose scheduling period is one of the agent's periods makes the
			// whole day count as pooling.
			if (m_agentSchedulingPeriodIDs.contains(assignment.getSPID()))
				return true;
		}
			
		return false; 
	}

	public boolean containsCalendarEvents() 
	{
		if (m_calendarEvents == null  || m_calendarEvents.isEmpty())
			return false; 
		
		return true; 
	}
	
	public boolean containsOvertime()
	{
		// Overtime means a positive extension before or after the shift; an extension of zero or
		// less never counts.
		if (m_shiftAssignment != null)
		{
			if (m_shiftAssignment.getExtensionAfter() > 0 || m_shiftAssignment.getExtensionBefore() > 0)
				return true; 
		}
		return false; 
	}

	public String getCalendarEventsDescription(Localizer localizer) 
	{
		StringBuffer sb  = new StringBuffer(); 
		// Fails with a NullPointerException when the events were never supplied, so check
		// containsCalendarEvents first.
		for (CalendarEvent event: m_calendarEvents)
		{
			if (sb.length()>0) sb.append(", "); 
			// Each event's activity must be present in m_activityMap; a missing entry fails on
			// getName(). Entries are joined as "A, B, C".
			sb.append(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "SV_ACTIVITY_NAME_AND_TIME_RANGE", ShiftUtil.makeShiftDatesString(m_day, event.getStartTime(), event.getEndTime(), localizer, m_tz), m_activityMap.get(event.getActivityID()).getName()));
		}
		return sb.toString(); 
	}

	public String getOvertimeDescription(Localizer localizer)
	{
		// Returns an empty string rather than null when there is no overtime, so callers can
		// append the result directly.
		if (m_shiftAssignment == null || containsOvertime() == false)
			return ""; 
		
		return ScheduleViewPM.makeShiftOvertimeString(m_day, this, m_shiftAssignment, m_tz, localizer, false, true);
	}

	public Activity getOvertimeActivityForTimeRange(TimeRange range) 
	{
		if (range == null || containsOvertime() == false)
			return null; 
		
		// Ranges are matched by exact equality with the shift's start and end times. A range that
		// shares the start but not the end is taken to be the extension before, and one that
		// shares only the end is taken to be the extension after.
		if (range.getStartDate().equals(m_shiftAssignment.getStartTime()))
		{
			if (range.getEndDate().equals(m_shiftAssignment.getEndTime()))
			{
				// A range equal to the whole shift maps to the shift's own activity.
				return m_activityMap.get(m_shiftAssignment.getActivityID()); 
			}
			else
			{
				return m_activityMap.get(m_shiftAssignment.getOTExtensionBeforeActivityID());
			}
		}
		else if (range.getEndDate().equals(m_shiftAssignment.getEndTime()))
		{
			return m_activityMap.get(m_shiftAssignment.getOTExtensionAfterActivityID());
		}
		// A range that touches neither the shift start nor the shift end has no overtime activity.
		return null; 
	}
	
}
