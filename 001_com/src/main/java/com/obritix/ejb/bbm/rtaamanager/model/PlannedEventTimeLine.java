/*
 * Value object for one planned event on an employee's timeline, kept by field index in
 * ValueObjectBase under the PlannedEventTimeLineFieldInfo schema. Typed getters and setters wrap
 * setFieldValue and the getFieldValue helpers for each index. The shift assignment, organization
 * day and SP day IDs are written only by the full constructor and have no named accessors here.
 * compareTo orders events by start time alone, while isBasicallyEqual compares the descriptive
 * fields and ignores timing and identity, so the two answer different questions.
 */
package com.obritix.ejb.bbm.rtaamanager.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class PlannedEventTimeLine extends ValueObjectBase implements Comparable
{
	private static final long serialVersionUID = 1L;
	/**
	 * One schema instance is shared by every event and returned by getFieldInfo.
	 */
	private static FieldInfo m_fieldInfo = new PlannedEventTimeLineFieldInfo();

	public PlannedEventTimeLine()
	{ }

	/**
	 * Routes each field that has a named setter through that setter, so anything added to a setter
	 * also applies here; the last three IDs go straight to setFieldValue by index.
	 */
	public PlannedEventTimeLine(ID id, ID idWorkResource, ID idActivity,
								Date startTime, Date endTime, Date shiftStartTime,
								boolean IsPaid, boolean IsWork, boolean IsBreak,
								boolean IsCalendar, boolean IsUnav, boolean IsAbsence,
								boolean IsUnpublished,boolean IsOverTime,
								int eventType, ID idShiftAssignment, ID orgDayID,
								ID spDayID)
	{
		setID( id );
		setWorkResourceID( idWorkResource );
		setActivityID( idActivity );
		setStartTime( startTime );
		setEndTime( endTime );
		setShiftStartTime( shiftStartTime );

		setIsPaid( IsPaid );
		setIsWork( IsWork );
		setIsBreak( IsBreak );
		setIsCalendar( IsCalendar );
		setIsUnavailability( IsUnav );
		setIsAbsence( IsAbsence );
		setIsUnpublished ( IsUnpublished );
		setIsOverTime( IsOverTime );
		setEventType( eventType );
		setFieldValue( PlannedEventTimeLineFieldInfo.PETIMELINE_SHIFTASSIGNMENTID, idShiftAssignment );
		setFieldValue( PlannedEventTimeLineFieldInfo.PETIMELINE_ORGANIZATIONDAYID, orgDayID );
		setFieldValue( PlannedEventTimeLineFieldInfo.PETIMELINE_SPDAYID, spDayID );

	}

  protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	/**
	 * Each getter reads the slot named by the same constant its matching setter writes; compareTo
	 * relies on getStartTime.
	 */
	public Date getStartTime()
	{ return getFieldValueDate(PlannedEventTimeLineFieldInfo.PETIMELINE_STARTTIME); }

	public Date getEndTime()
	{ return getFieldValueDate(PlannedEventTimeLineFieldInfo.PETIMELINE_ENDTIME); }

	public Date getShiftStartTime()
	{ return getFieldValueDate(PlannedEventTimeLineFieldInfo.PETIMELINE_SHIFTSTARTTIME); }

	public ID getActivityID()
	{ return getFieldValueID(PlannedEventTimeLineFieldInfo.PETIMELINE_ACTIVITYID); }

	public ID getWorkResourceID()
	{ return getFieldValueID(PlannedEventTimeLineFieldInfo.PETIMELINE_WORKRESOURCEID); }

	public boolean isPaid()
	{ return getFieldValueBoolean(PlannedEventTimeLineFieldInfo.PETIMELINE_ISPAID); }

	public boolean isWork()
	{ return getFieldValueBoolean(PlannedEventTimeLineFieldInfo.PETIMELINE_ISWORK); }

	public boolean isCalendar()
	{ return getFieldValueBoolean(PlannedEventTimeLineFieldInfo.PETIMELINE_ISCALENDAR); }

	public boolean isUnavailability()
	{ return getFieldValueBoolean(PlannedEventTimeLineFieldInfo.PETIMELINE_ISUNAVAILABILITY); }

	public boolean isAbsence()
	{ return getFieldValueBoolean(PlannedEventTimeLineFieldInfo.PETIMELINE_ISABSENCE); }

	public boolean isBreak()
	{ return getFieldValueBoolean(PlannedEventTimeLineFieldInfo.PETIMELINE_ISBREAK); }

	public boolean isUnpublished()
		{ return getFieldValueBoolean(PlannedEventTimeLineFieldInfo.PETIMELINE_ISUNPUBLISHED); }

	public boolean isOverTime()
		{ return getFieldValueBoolean(PlannedEventTimeLineFieldInfo.PETIMELINE_ISOVERTIME); }

	/**
	 * Read as an int from the EVENTTYPE slot; isBasicallyEqual compares it with ==.
	 */
	public int getEventType()
	{ return getFieldValueInt( PlannedEventTimeLineFieldInfo.PETIMELINE_EVENTTYPE ); }

    // =============================================================================
    // set methods
	// =============================================================================

    public void setStartTime(Date val)
    {
    	// Each setter writes only its own slot and compares it with no other field, so nothing
    	// here checks, for example, that the end time follows the start time.
    	setFieldValue(PlannedEventTimeLineFieldInfo.PETIMELINE_STARTTIME, val);
  	}

    public void setEndTime(Date val)
    {
    	setFieldValue(PlannedEventTimeLineFieldInfo.PETIMELINE_ENDTIME, val);
  	}

    public void setShiftStartTime(Date val)
    {
    	setFieldValue(PlannedEventTimeLineFieldInfo.PETIMELINE_SHIFTSTARTTIME, val);
  	}

    public void setActivityID(ID val)
    {
    	setFieldValue(PlannedEventTimeLineFieldInfo.PETIMELINE_ACTIVITYID, val);
  	}

    public void setWorkResourceID(ID val)
    {
    	setFieldValue(PlannedEventTimeLineFieldInfo.PETIMELINE_WORKRESOURCEID, val);
  	}

    /**
     * Primitive flags and the event type are written here and read back with getFieldValueBoolean
     * or getFieldValueInt, so a slot's getter must match the type its setter writes.
     */
    public void setIsPaid(boolean val)
    {
    	setFieldValue(PlannedEventTimeLineFieldInfo.PETIMELINE_ISPAID, val);
  	}

    public void setIsWork(boolean val)
    {
    	setFieldValue(PlannedEventTimeLineFieldInfo.PETIMELINE_ISWORK, val);
  	}

    public void setIsCalendar(boolean val)
    {
    	setFieldValue(PlannedEventTimeLineFieldInfo.PETIMELINE_ISCALENDAR, val);
  	}

    public void setIsUnavailability(boolean val)
    {
    	setFieldValue(PlannedEventTimeLineFieldInfo.PETIMELINE_ISUNAVAILABILITY, val);
  	}

    public void setIsAbsence(boolean val)
    {
    	setFieldValue(PlannedEventTimeLineFieldInfo.PETIMELINE_ISABSENCE, val);
  	}

    public void setIsBreak(boolean val)
    {
    	setFieldValue(PlannedEventTimeLineFieldInfo.PETIMELINE_ISBREAK, val);
  	}

    public void setIsUnpublished(boolean val)
    {
    	setFieldValue(PlannedEventTimeLineFieldInfo.PETIMELINE_ISUNPUBLISHED, val);
  	}

    public void setIsOverTime(boolean val)
    {
    	setFieldValue(PlannedEventTimeLineFieldInfo.PETIMELINE_ISOVERTIME, val);
  	}

	 public void setEventType(int val)
    {
    	setFieldValue(PlannedEventTimeLineFieldInfo.PETIMELINE_EVENTTYPE, val);
  	}


    /**
     * This compareTo is to sort list of planned event time line items by start time.
     */
    public int compareTo(Object o) {
      // Throws ClassCastException if o is not a PlannedEventTimeLine, and NullPointerException if
      // either start time is unset.
      PlannedEventTimeLine item2 = (PlannedEventTimeLine)o;
      // Compares millisecond values: for starts of 10:00 and 10:15 on the same day the difference
      // is -900000, giving -1, and equal starts give 0 whatever the end time or activity.
      long lDateDiff = getStartTime().getTime() - item2.getStartTime().getTime();
      if (lDateDiff < 0)
        return (-1);
      else if (lDateDiff > 0)
        return (1);
      else
        return (0);
    }

    /**
     * This method compares the ShiftStart, Activity ID, Paid, Work, Calendar,
     * Unavailability, Absence, Break, Unpublished, OverTime and EventType values
     * of the two planned event time lines.
     * If they are all same, the two planned event time lines are considered
     * basically equivalent.
     * @param event PlannedEventTimeLine
     * @return boolean
     */
    public boolean isBasicallyEqual(PlannedEventTimeLine event) {
      // Shift start is compared null-safely, with two nulls counted as equal, but this event's
      // activity ID must be non-null or equals throws. Start, end, work resource, ID and the three
      // day and assignment IDs are not compared, so events at different times can still be
      // basically equal.
      if (((this.getShiftStartTime() == null && event.getShiftStartTime() == null) ||
          (this.getShiftStartTime() != null && event.getShiftStartTime() != null && this.getShiftStartTime().equals(event.getShiftStartTime()))) &&
          this.getActivityID().equals(event.getActivityID()) &&
          this.isPaid() == event.isPaid() &&
          this.isWork() == event.isWork() &&
          this.isCalendar() == event.isCalendar() &&
          this.isUnavailability() == event.isUnavailability() &&
          this.isAbsence() == event.isAbsence() &&
          this.isBreak() == event.isBreak() &&
          this.isUnpublished() == event.isUnpublished() &&
          this.isOverTime() == event.isOverTime() &&
          this.getEventType() == event.getEventType())
        return true;
      return false;
    }
}
