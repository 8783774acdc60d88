package com.obritix.ejb.bbm.rtaamanager.model;

import static com.obritix.ejb.bbm.rtaamanager.model.ActualEventFieldInfo.ACTUALEVENT_ACTIVITYID;
import static com.obritix.ejb.bbm.rtaamanager.model.ActualEventFieldInfo.ACTUALEVENT_ADHERENCEEXCEPTIONID;
import static com.obritix.ejb.bbm.rtaamanager.model.ActualEventFieldInfo.ACTUALEVENT_EMPLOYEEID;
import static com.obritix.ejb.bbm.rtaamanager.model.ActualEventFieldInfo.ACTUALEVENT_ENDTIME;
import static com.obritix.ejb.bbm.rtaamanager.model.ActualEventFieldInfo.ACTUALEVENT_ISPAID;
import static com.obritix.ejb.bbm.rtaamanager.model.ActualEventFieldInfo.ACTUALEVENT_ORGANIZATIONDAYID;
import static com.obritix.ejb.bbm.rtaamanager.model.ActualEventFieldInfo.ACTUALEVENT_SPDAYID;
import static com.obritix.ejb.bbm.rtaamanager.model.ActualEventFieldInfo.ACTUALEVENT_STARTTIME;
import static com.obritix.ejb.bbm.rtaamanager.model.ActualEventFieldInfo.ACTUALEVENT_TIMERECORDENDTIME;
import static com.obritix.ejb.bbm.rtaamanager.model.ActualEventFieldInfo.ACTUALEVENT_TIMERECORDSTARTTIME;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

/**
 * This class represents a single event used to hold information about an activity from an activity
 * timeline.  This class provides information about the begin and end time of the activity timeline event, the
 * activity and information about timerecords that correspond to the timeline event.  It is also used to contain
 * information about the employee and the day of the year.
 *
 */

public class ActualEvent extends ValueObjectBase implements Comparable {
	private static final long serialVersionUID = 1L;

//------------------------------------------------------------------------
	// Holds information for this class
	private static FieldInfo m_fieldInfo = new ActualEventFieldInfo();

//------------------------------------------------------------------------

	private UniqueKey uniqueKey;

//------------------------------------------------------------------------
	/**
		* Defined abstract method from ValueObjectBase
		*/
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
//------------------------------------------------------------------------

	/**
		* Default constructor, creates an empty object.
		*/
	public ActualEvent() {
	}
//------------------------------------------------------------------------

	/**
		* Constructs an actual event with all details.
		*/
	public ActualEvent(ID employeeID, ID activityID,
			Date startTime, Date endTime, boolean isPaid,
			Date timeRecordStart, Date timeRecordEnd, ID exception,
			ID orgDay, ID spDay) {
		setFieldValue(ACTUALEVENT_EMPLOYEEID, employeeID);
		setFieldValue(ACTUALEVENT_ACTIVITYID, activityID);
		setFieldValue(ACTUALEVENT_STARTTIME, startTime);
		setFieldValue(ACTUALEVENT_ENDTIME, endTime);
		setFieldValue(ACTUALEVENT_ISPAID, isPaid);
		setFieldValue(ACTUALEVENT_TIMERECORDSTARTTIME, timeRecordStart);
		setFieldValue(ACTUALEVENT_TIMERECORDENDTIME, timeRecordEnd);
		setFieldValue(ACTUALEVENT_ADHERENCEEXCEPTIONID, exception);
		setFieldValue(ACTUALEVENT_ORGANIZATIONDAYID, orgDay);
		setFieldValue(ACTUALEVENT_SPDAYID, spDay);
		// The key is built after the fields are set, so it holds the new employee, start and end
		// values.
		uniqueKey = new UniqueKey(getEmployeeID(), getStartTime(), getEndTime());
	}
//------------------------------------------------------------------------

	/**
		* Returns the EmployeeID field value; if the field value is null, then this will
		* return null.
		*/
	public ID getEmployeeID() {
		return getFieldValueID(ACTUALEVENT_EMPLOYEEID);
	}
//------------------------------------------------------------------------

	/**
		* Returns the StartTime field value; if the field value is null, then this will
		* return null.
		*/
	public Date getStartTime() {
		return getFieldValueDate(ACTUALEVENT_STARTTIME);
	}
//------------------------------------------------------------------------

	/**
		* Returns the EndTime field value; if the field value is null,
		* then this will return null.
		*/
	public Date getEndTime() {
		return getFieldValueDate(ACTUALEVENT_ENDTIME);
	}
//------------------------------------------------------------------------

	/**
		* Returns the ActivityID field value; if the field value is null,
		* then this will return null.
		*/
	public ID getActivityID() {
		return getFieldValueID(ACTUALEVENT_ACTIVITYID);
	}
//------------------------------------------------------------------------

	/**
		* Returns the TimeRecordStartTime field value; if the field value
		* is null, then this will return null.
		*/
	public Date getTimeRecordStartTime() {
		return getFieldValueDate(ACTUALEVENT_TIMERECORDSTARTTIME);
	}
//------------------------------------------------------------------------

	/**
		* Returns the TimeRecordEndTime field value; if the field value
		* is null, then this will return null.
		*/
	public Date getTimeRecordEndTime() {
		return getFieldValueDate(ACTUALEVENT_TIMERECORDENDTIME);
	}
//------------------------------------------------------------------------

	/**
		* Returns whether the activity is a paid activity.
		*/
	public boolean isPaid() {
		return getFieldValueBoolean(ACTUALEVENT_ISPAID);
	}
//------------------------------------------------------------------------

	/**
		* Sets the activity time line start time field.
		*/
	public void setStartTime(Date val) {
		setFieldValue(ACTUALEVENT_STARTTIME, val);
	}
//------------------------------------------------------------------------

	/**
		* Sets the activity time line end time field
		*/
	public void setEndTime(Date val) {
		setFieldValue(ACTUALEVENT_ENDTIME, val);
	}
//------------------------------------------------------------------------
	/**
		* Checks to see if two actual activity timeline events are basically
		* equal.  Two events are basically equal if the events are recorded
		* from the same timerecord(s) and are the same activity and if both are
		* paid or both unpaid.
		*/
	public boolean isBasicallyEqual(ActualEvent event) {
		boolean isEqual = true;
		if (!((getTimeRecordStartTime() == null && event.getTimeRecordStartTime() == null)
			|| (getTimeRecordStartTime() != null && event.getTimeRecordStartTime() != null
				&& getTimeRecordStartTime().equals(event.getTimeRecordStartTime())
					&& getTimeRecordEndTime() != null && event.getTimeRecordEndTime() != null
					&& getTimeRecordEndTime().equals(event.getTimeRecordEndTime())))) {
				isEqual = false;
		}
		// Throws a NullPointerException if this event has no activity ID.
		if (isEqual && (!getActivityID().equals(event.getActivityID()))) {
			isEqual = false;
		}

		if (isEqual && (!(isPaid() == event.isPaid()))) {
			isEqual = false;
		}

		return isEqual;
	}
//------------------------------------------------------------------------
	/**
		*  compareTo implementation adds an assumption that this class represents events on
		* single employee (only employee time and activity data).
		*/
	public int compareTo(Object o) {
		ActualEvent item2 = (ActualEvent)o;

		// The difference is a long and only its sign is used, so it is never truncated to an int.
		long lDateDiff = getStartTime().getTime() - item2.getStartTime().getTime();
		if (lDateDiff < 0) {
			return -1;
		} else if (lDateDiff > 0) {
			return 1;
		} else {
			// We are going to make the assumption that this classes objects
			// represent employee data so only two fields of importance
			return 0;
		}
	}
//------------------------------------------------------------------------
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ActualEvent)) {
			return false;
		}
		ActualEvent evt = (ActualEvent)obj;
		// Null employee, start or end values are never equal, so an event with any of these null
		// is not even equal to itself.
		return evt.getEmployeeID() != null && evt.getEmployeeID().equals(getEmployeeID()) &&
			evt.getStartTime() != null && evt.getStartTime().equals(getStartTime()) &&
			evt.getEndTime() != null && evt.getEndTime().equals(getEndTime()) ;
	}
//------------------------------------------------------------------------
	public int hashCode() {
		// Combine the hash codes of the employee, start and end time.

		ID empId = getEmployeeID();
		Date dtStart = getStartTime();
		Date dtEnd = getEndTime();
		long hash = ((empId==null) ? 0 : empId.hashCode()) +
					((dtEnd ==null) ? 0 : dtEnd.hashCode()) +
					((dtStart==null) ? 0 : dtStart.hashCode());
		// The long is cast to int before the % is applied, so the result can be negative. For
		// example, Integer.MIN_VALUE % Integer.MAX_VALUE gives -1.
		return  (int)hash % Integer.MAX_VALUE;
	}
//------------------------------------------------------------------------
	public String toString() {
		// Each field is printed on its own line, using the field names from the shared array in
		// index order.
		String CRLF = "\n";
		StringBuffer sb = new StringBuffer(1024);
		sb.append(ActualEvent.class.getSimpleName()).append("@");
		sb.append(Integer.toHexString(hashCode())).append('[');
		FieldInfoEntry[] fieldEntries = m_fieldInfo.getFieldInfo();

		for (int j = 0; j < fieldEntries.length; j++) {
			sb.append(fieldEntries[j].getFieldName()).append(" = ").append(getFieldValue(j)).append(CRLF);
		}
		sb.append(']');
		return sb.toString();
	}
	//------------------------------------------------------------------------

	public UniqueKey getUniqueKey()
	{
		if (uniqueKey == null)
		{
			UniqueKey uKey = new UniqueKey(getEmployeeID(),getStartTime(), getEndTime());
			uniqueKey = uKey;
		}
		return uniqueKey;

	}
	//------------------------------------------------------------------------

	public class UniqueKey
	{
		private ID employeeID;
		private Date startTime;
		private Date endTime;

		public UniqueKey(ID employeeID, Date startTime, Date endTime)
		{
			this.employeeID = employeeID;
			this.startTime = startTime;
			this.endTime = endTime;
		}

		public ID getEmployeeID() {
			return employeeID;
		}
		//------------------------------------------------------------------------

		public Date getStartTime() {
			return startTime;
		}
		//------------------------------------------------------------------------

		public Date getEndTime() {
			return endTime;
		}
		//------------------------------------------------------------------------


	}
}
