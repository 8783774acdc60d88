/*
 * Holds one paid piece of a time-off interval as a field-indexed value object: a choice ID plus
 * start and end times in ValueObjectBase slots 1 to 3, with slot 0 as the record ID. Both
 * constructors go through init, getDuration derives whole minutes, and compareTo orders segments
 * by choice, then start, then end.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class TimeOffIntervalPaidSegment extends ValueObjectBase implements Comparable<TimeOffIntervalPaidSegment> {
	private static final long serialVersionUID = 1980471623692331994L;
	  /**
	   * One static field description is shared by every instance and returned by getFieldInfo.
	   */
	  private static FieldInfo fieldInfo = new TimeOffIntervalPaidSegmentFieldInfo();

	  public TimeOffIntervalPaidSegment()
	  {
	  }

	  public TimeOffIntervalPaidSegment(ID choiceID,
	    Date start,
	    Date end)
	  {
	    init(choiceID, start, end);
	  }

	  public TimeOffIntervalPaidSegment(ID choiceID, TimeRange timeRange)
	  {
	    init(choiceID, timeRange.getStartDate(), timeRange.getEndDate());
	  }

	  private void init(ID choiceID,Date start,Date end)
	  {
		setTOChoiceID(choiceID);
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
	    return getFieldValueID(0);
	  }

	  @Override
	public void setID(ID id)
	  {
	    setFieldValue(0, id);
	  }


	  public ID getTOChoiceID()
	  {
		return getFieldValueID(1);
	  }

	  public void setTOChoiceID(ID toChoiceID)
	  {
		setFieldValue(1, toChoiceID);
	  }

	  public void setStartTime(Date startDate)
	  {
	    setFieldValue(2, startDate);
	  }

	  public Date getStartTime()
	  {
	    return getFieldValueDate(2);
	  }

	  public void setEndTime(Date endDate)
	  {
	    setFieldValue(3, endDate);
	  }

	  public Date getEndTime()
	  {
	    return getFieldValueDate(3);
	  }

	  public int getDuration()
	  {
	    // Truncates to whole minutes: 09:00 to 10:30 is 5,400,000 ms, giving 90. Both times must
	    // be non-null or getTime throws NullPointerException, and an end before the start gives a
	    // negative value.
	    return (int)((getEndTime().getTime() - getStartTime().getTime()) / (60 * 1000));
	  }

	  @Override
	public int compareTo(TimeOffIntervalPaidSegment obj) {
	    // Start with choice ID
		  if ( getTOChoiceID().toInt() != obj.getTOChoiceID().toInt() )
			  return getTOChoiceID().toInt() < obj.getTOChoiceID().toInt() ? -1 : 1;

		  // Choice IDs are equal here, so start time breaks the tie; the long difference is
		  // reduced to its sign, so no narrowing cast is needed.
		  long diff = getStartTime().getTime() - obj.getStartTime().getTime();
	    if (diff < 0) return -1;
	    if (diff > 0) return 1;

		  diff = getEndTime().getTime() - obj.getEndTime().getTime();
	    if (diff < 0) return -1;
	    if (diff > 0) return 1;

	    return 0;
	  }

	}
