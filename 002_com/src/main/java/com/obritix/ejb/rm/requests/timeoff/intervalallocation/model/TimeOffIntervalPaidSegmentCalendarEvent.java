/*
 * Records one calendar-event assignment's share of a paid time-off interval for an employee:
 * calendar event ID, employee ID, start and end, kept in ValueObjectBase slots named by the
 * TimeOffIntervalPaidSegmentCalendarEventFieldInfo constants. Constructors take either two dates
 * or a TimeRange, and both pass through init, which sets every field except the record ID.
 * getDuration reports minutes, and compareTo sorts by employee, then calendar event, then start,
 * then end.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class TimeOffIntervalPaidSegmentCalendarEvent extends ValueObjectBase implements Comparable<TimeOffIntervalPaidSegmentCalendarEvent>{
	private static final long serialVersionUID = 2295787584153557181L;
	  private static FieldInfo fieldInfo = new TimeOffIntervalPaidSegmentCalendarEventFieldInfo();

	  public TimeOffIntervalPaidSegmentCalendarEvent()
	  {
	  }

	  public TimeOffIntervalPaidSegmentCalendarEvent(ID calendarEventID,ID empID,Date start, Date end)
	  {
	    init(calendarEventID, empID, start, end);
	  }

	  public TimeOffIntervalPaidSegmentCalendarEvent(ID calendarEventID,ID empID,TimeRange timeRange)
	  {
	    // The TimeRange must be non-null, since its dates are read before init runs.
	    init(calendarEventID, empID, timeRange.getStartDate(), timeRange.getEndDate());
	  }

	  private void init(ID calendarEventID, ID empID, Date start, Date end)
	  {
		  setCalendarEventID(calendarEventID);
		  setEmployeeID(empID);
	    setStartTime(start);
	    setEndTime(end);

	  }

	  @Override
	protected FieldInfo getFieldInfo()
	  {
	    return fieldInfo;
	  }

	  @Override
	public ID getID()
	  {
	    return getFieldValueID(TimeOffIntervalPaidSegmentCalendarEventFieldInfo.TIMEOFFINTPAIDSEGCALEVENT_I_ID);
	  }

	  @Override
	public void setID(ID id)
	  {
	    setFieldValue(TimeOffIntervalPaidSegmentCalendarEventFieldInfo.TIMEOFFINTPAIDSEGCALEVENT_I_ID, id);
	  }


	  public ID getCalendarEventID()
	  {
	    return getFieldValueID(TimeOffIntervalPaidSegmentCalendarEventFieldInfo.TIMEOFFINTPAIDSEGCALEVENT_I_CALENDAREVENTASSIGNMENTID);
	  }

	  public void setCalendarEventID(ID eventID)
	  {
	    setFieldValue(TimeOffIntervalPaidSegmentCalendarEventFieldInfo.TIMEOFFINTPAIDSEGCALEVENT_I_CALENDAREVENTASSIGNMENTID,
	      eventID);
	  }
	  public ID getEmployeeID()
	  {
	    return getFieldValueID(TimeOffIntervalPaidSegmentCalendarEventFieldInfo.TIMEOFFINTPAIDSEGCALEVENT_I_EMPLOYEEID);
	  }

	  public void setEmployeeID(ID empId)
	  {
	    setFieldValue(TimeOffIntervalPaidSegmentCalendarEventFieldInfo.TIMEOFFINTPAIDSEGCALEVENT_I_EMPLOYEEID,
	      empId);
	  }

	  public void setStartTime(Date startDate)
	  {
	    setFieldValue(TimeOffIntervalPaidSegmentCalendarEventFieldInfo.TIMEOFFINTPAIDSEGCALEVENT_D_STARTTIME, startDate);
	  }

	  public Date getStartTime()
	  {
	    return getFieldValueDate(TimeOffIntervalPaidSegmentCalendarEventFieldInfo.TIMEOFFINTPAIDSEGCALEVENT_D_STARTTIME);
	  }

	  public void setEndTime(Date endDate)
	  {
	    setFieldValue(TimeOffIntervalPaidSegmentCalendarEventFieldInfo.TIMEOFFINTPAIDSEGCALEVENT_D_ENDTIME, endDate);
	  }

	  public Date getEndTime()
	  {
	    return getFieldValueDate(TimeOffIntervalPaidSegmentCalendarEventFieldInfo.TIMEOFFINTPAIDSEGCALEVENT_D_ENDTIME);
	  }

	  public int getDuration()
	  {
	    // Uses the same whole-minute truncation as the segment class: 08:00 to 08:45:30 is
	    // 2,730,000 ms, which divides to 45.
	    return (int)((getEndTime().getTime() - getStartTime().getTime()) / (60 * 1000));
	  }

	  /**
	   * IDs are compared with relational operators rather than subtracted, so large values cannot
	   * overflow the result. Each ID and time must be non-null, since toInt and getTime are called
	   * without guards. Two events for employee 7 and calendar event 3 fall through to the times,
	   * where a 09:00 start sorts before a 10:00 one.
	   */
	  @Override
	public int compareTo(TimeOffIntervalPaidSegmentCalendarEvent obj) {
		  // Start with empID
		  if ( getEmployeeID().toInt() != obj.getEmployeeID().toInt() )
			  return getEmployeeID().toInt() < obj.getEmployeeID().toInt() ? -1 : 1;

		  // then calendar event
		  if ( getCalendarEventID().toInt() != obj.getCalendarEventID().toInt() )
			  return getCalendarEventID().toInt() < obj.getCalendarEventID().toInt() ? -1 : 1;

		  long diff = getStartTime().getTime() - obj.getStartTime().getTime();
	    if (diff < 0) return -1;
	    if (diff > 0) return 1;

		  // Equal start times fall back to the end time, and 0 is returned only when all four keys
		  // match.
		  diff = getEndTime().getTime() - obj.getEndTime().getTime();
	    if (diff < 0) return -1;
	    if (diff > 0) return 1;

	    return 0;
	  }

	}
