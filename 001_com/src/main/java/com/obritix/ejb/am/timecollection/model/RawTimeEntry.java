/*
 * Holds one clock punch for an employee (its identifiers, punch time code, source code, status and
 * message id) and exposes it through EmployeeEvent so it can be sorted and grouped with other
 * employee events. Each punch keeps its time in two forms. m_punchDate is rounded to the nearest
 * second by the constructors. m_punchTimestamp keeps the exact milliseconds and backs a lazily
 * built sort time. The constructors chain, each adding one or two fields to the previous one, and
 * instances are serialized through readExternal and writeExternal, which must keep the same field
 * order.
 */
package com.obritix.ejb.am.timecollection.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.EmployeeEvent;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * <b>RawTimeEntry</b> represents the unprocessed time entry data read from time clocks.
 */
public class RawTimeEntry implements Externalizable, Comparable, EmployeeEvent
{
   /**
    * Externalizable still writes a class descriptor, so a stream written with a different value
    * here cannot be read back.
    */
   static final long serialVersionUID = -3456334001178475086L;

   /**
    * Stays null for constructors without an id parameter until setId is called; getID returns this
    * same value.
    */
   private ID m_id = null;
   private ID m_employeeID = null;
   private ID m_activityID = null;
   private ID m_timeRecordID = null;
   /**
    * Stays null unless a constructor receives a non-null dataSourceId or setDataSourceId is
    * called.
    */
   private ID m_dataSourceID = null;
   private String m_remark;
   /**
    * isStartShift and isEndShift test this against the constants below.
    */
   private int m_punchTimeCode;
   /**
    * The constructors round this to the whole second, but setPunchDate stores a date as given;
    * compareTo and getStartTime read it.
    */
   private Date m_punchDate;
   /**
    * Exact milliseconds of the punch; the longer constructors may overwrite the value taken from
    * punchDate, and getSortTime is derived from it.
    */
   private long m_punchTimestamp = 0;
   /**
    * Defaults to zero and is set only by setPunchStatus or readExternal.
    */
   private int m_punchStatus = 0;
   private int m_timeSourceCode = 0;

   // Message id of the punch data
   private String m_msgID = "";

   // Cache time
   // used to cache punchTimeStamp in Date format
   private volatile Date m_sortTime = null;

   /**
    * Punch time constants.
    */
   public static final int START_ACTIVITY = 0;
   /**
    * Only this code makes isStartShift true.
    */
   public static final int START_SHIFT = 1;
   public static final int END_SHIFT = 2;
   public static final int MANUAL_END_SHIFT = 12;
   public static final int AUTOCLOSE_END_SHIFT = 22;
   /**
    * Externalizable needs this public no-argument constructor to create the object before
    * readExternal fills it; until the punch date is set, compareTo would throw a
    * NullPointerException.
    */
   public RawTimeEntry()
   {
   }

   /**
    * Constructor. Assigns employeeID with the employeeId specified.
    *
    * @param employeeId
    */
   public RawTimeEntry(ID employeeId, ID activityId, ID timeRecordId, String remark, int punchTimeCode, Date punchDate)
   {
      m_employeeID = employeeId; 
      m_activityID = activityId;
      m_timeRecordID = timeRecordId;
      m_remark = remark;
      m_punchTimeCode = punchTimeCode;
      // The exact time is read before rounding, so timestamp and punch date can differ by up to
      // half a second: a punch at 10:00:00.700 keeps .700 here, while the punch date becomes
      // 10:00:01.000. punchDate must not be null.
      m_punchTimestamp = punchDate.getTime();
      // the punch date is rounded to the nearest second
      m_punchDate = roundSeconds(punchDate);
   }

   /**
    * Constructor. Assigns ID with the id specified.
    *
    * @param id
    * @param employeeId
    * @param activityId
    * @param timeRecordId
    * @param remark
    * @param punchTimeCode
    * @param punchDate
    */
   public RawTimeEntry(ID id, ID employeeId, ID activityId, ID timeRecordId, String remark, int punchTimeCode, Date punchDate)
   {
      this(employeeId, activityId, timeRecordId, remark, punchTimeCode, punchDate);
      // The id is assigned after chaining because the six-argument constructor leaves it null.
      m_id = id; 
   }

   /**
    * Constructor. 
    *
    * @param id
    * @param employeeId
    * @param activityId
    * @param timeRecordId
    * @param dataSourceId
    * @param remark
    * @param punchTimeCode
    * @param punchDate
    */
   public RawTimeEntry(ID id, ID employeeId, ID activityId, ID timeRecordId, ID dataSourceId,
      String remark, int punchTimeCode, Date punchDate)
   {
      this(id, employeeId, activityId, timeRecordId, remark, punchTimeCode, punchDate);
      // A null argument leaves the field at its default null.
      if (null != dataSourceId)
      {
         m_dataSourceID = dataSourceId;
      }
   }

   /**
    * Constructor. 
    *
    * @param id
    * @param employeeId
    * @param activityId
    * @param timeRecordId
    * @param dataSourceId
    * @param remark
    * @param punchTimeCode
    * @param punchDate
    * @param punchTimestamp
    */
   public RawTimeEntry(ID id, ID employeeId, ID activityId, ID timeRecordId, ID dataSourceId,
      String remark, int punchTimeCode, Date punchDate, long punchTimestamp)
   {
      this(id, employeeId, activityId, timeRecordId, dataSourceId, remark, punchTimeCode, punchDate);
      // Replaces the timestamp derived from punchDate, so the two values need not agree
      // afterwards; the sort time is built from this one.
      m_punchTimestamp = punchTimestamp;
   }

   /**
    * Constructor. 
    *
    * @param id
    * @param employeeId
    * @param activityId
    * @param timeRecordId
    * @param dataSourceId
    * @param source
    * @param remark
    * @param punchTimeCode
    * @param punchDate
    * @param punchTimestamp
    */
   public RawTimeEntry(ID id, ID employeeId, ID activityId, ID timeRecordId, ID dataSourceId, int source,
      String remark, int punchTimeCode, Date punchDate, long punchTimestamp)
   {
      this(id, employeeId, activityId, timeRecordId, dataSourceId, remark, punchTimeCode, punchDate, punchTimestamp);
      m_timeSourceCode = source;
   }

   /**
    * Copies field values through the getters, so the ID and Date objects are shared with the
    * source rather than cloned; the sort-time cache starts empty and is rebuilt from the copied
    * timestamp.
    */
   public RawTimeEntry(RawTimeEntry rawTimeEntry) 
   {
      m_id = rawTimeEntry.getId();
      m_employeeID = rawTimeEntry.getEmployeeId();
      m_activityID = rawTimeEntry.getActivityId();
      m_timeRecordID = rawTimeEntry.getTimeRecordId();
      m_dataSourceID = rawTimeEntry.getDataSourceId();
      m_remark = rawTimeEntry.getRemark();
      m_punchTimeCode = rawTimeEntry.getPunchTimeCode();
      m_punchDate = rawTimeEntry.getPunchDate();
      m_punchTimestamp = rawTimeEntry.getPunchTimestamp();
      m_timeSourceCode = rawTimeEntry.getTimeSourceCode();
   }

   /**
    * Orders by the rounded punch date, not the exact sort time used by RawTimeEntrySort, so
    * punches at 10:00:00.200 and 10:00:00.400 both round to 10:00:00 and compare equal. The
    * argument must be a RawTimeEntry.
    */
   public int compareTo(Object o)
   {
      RawTimeEntry n = (RawTimeEntry)o;
      return m_punchDate.compareTo(n.m_punchDate);
   }

   public ID getId() {
      return m_id;
   }

   public void setId(ID id) {
      m_id = id;
   }

   public ID getEmployeeID()
   {
      return m_employeeID;
   }
   
   public void setEmployeeID(ID employeeID) {
      m_employeeID = employeeID;
   }

   /**
    * Reads the same field as getEmployeeID, so a value set through either spelling is seen by
    * both.
    */
   public ID getEmployeeId()
   {
      return m_employeeID;
   }

   public void setEmployeeId(ID employeeId) {
      m_employeeID = employeeId;
   }

   public ID getActivityId() {
      return m_activityID;
   }

   public void setActivityId(ID activityId) {
      m_activityID = activityId;
   }

   public ID getTimeRecordID()
   {
      return m_timeRecordID;
   }
   
   
   
   public void setTimeRecordID(ID timeRecordID) {
      m_timeRecordID = timeRecordID;
   }

   /**
    * Same field as getTimeRecordID.
    */
   public ID getTimeRecordId()
   {
      return m_timeRecordID;
   }

   public void setTimeRecordId(ID timeRecordId) {
      m_timeRecordID = timeRecordId;
   }

   public ID getDataSourceId() {
      return m_dataSourceID;
   }

   public void setDataSourceId(ID dataSourceId) {
      m_dataSourceID = dataSourceId;
   }

   public String getRemark() {
      return m_remark;
   }

   public void setRemark(String remark) {
      m_remark = remark;
   }

   public int getPunchTimeCode() {
      return m_punchTimeCode;
   }

   public void setPunchTimeCode(int punchTimeCode) {
      m_punchTimeCode = punchTimeCode;
   }

   public Date getPunchDate() {
      return m_punchDate;
   }

   /**
    * Stores the date as passed, without roundSeconds, and leaves the timestamp and the cached sort
    * time unchanged.
    */
   public void setPunchDate(Date punchDate) {
      m_punchDate = punchDate;
   }

   public long getPunchTimestamp() {
      return m_punchTimestamp;
   }

   /**
    * Refreshes the cache so getSortTime follows the new timestamp; without this it would keep
    * returning the Date built earlier.
    */
   public void setPunchTimestamp(long punchTimestamp) {
      m_punchTimestamp = punchTimestamp;
      // update sort time
      m_sortTime = new Date(punchTimestamp);
   }

   /**
    * Built on the first call from m_punchTimestamp and cached after that; only setPunchTimestamp
    * replaces it.
    */
   public Date getSortTime()
   {
      if (null == m_sortTime)
      {
         m_sortTime = new Date(m_punchTimestamp);
      }

      return m_sortTime;
   }

   public int getPunchStatus() {
      return m_punchStatus;
   }

   public void setPunchStatus(int punchStatus) {
      m_punchStatus = punchStatus;
   }


   public boolean isStartShift()
   {
      return (m_punchTimeCode == START_SHIFT);
   }

   /**
    * Only END_SHIFT and MANUAL_END_SHIFT count, so AUTOCLOSE_END_SHIFT returns false here.
    */
   public boolean isEndShift()
   {
      return (m_punchTimeCode == END_SHIFT
         || m_punchTimeCode == MANUAL_END_SHIFT);
   }
   
   public int getTimeSourceCode() 
   {
      return m_timeSourceCode;
   }

   public void setTimeSourceCode(int source) 
   {
      m_timeSourceCode = source;
   }

   public String toString()
   {
      StringBuffer buffer = new StringBuffer(512);
      buffer.append("\n\nRawTimeEntry.m_id: ").append(m_id);
      buffer.append("\nRawTimeEntry.m_employeeId: ").append(m_employeeID);
      buffer.append("\nRawTimeEntry.m_activityId: ").append(m_activityID);
      buffer.append("\nRawTimeEntry.m_timeRecordId: ").append(m_timeRecordID);
      buffer.append("\nRawTimeEntry.m_dataSourceId: ").append(m_dataSourceID);
      buffer.append("\nRawTimeEntry.m_remark: ").append(m_remark);
      buffer.append("\nRawTimeEntry.m_punchTimeCode: ").append(m_punchTimeCode);
      buffer.append("\nRawTimeEntry.m_punchDate: ").append(m_punchDate);
      buffer.append("\nRawTimeEntry.m_punchTimestamp: ").append(m_punchTimestamp);
      buffer.append("\nRawTimeEntry.m_punchStatus: ").append(m_punchStatus);
      buffer.append("\nRawTimeEntry.m_timeSourceCode: ").append(m_timeSourceCode);
      buffer.append("\nRawTimeEntry.m_msgID: ").append(m_msgID);
      return buffer.toString();
   }

   /**
    * Read externalizable implementation.
    *
    * @param in
    * @throws java.io.IOException
    * @throws java.lang.ClassNotFoundException
    *
    */
   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
   {
      // Fields are read in exactly the order writeExternal writes them; moving or adding a field
      // in only one method makes every later field read from the wrong position. The sort-time
      // cache is not serialized and is rebuilt on the next getSortTime call.
      m_id = (ID)in.readObject();
      m_employeeID = (ID)in.readObject();
      m_activityID = (ID)in.readObject();
      m_timeRecordID = (ID)in.readObject();
      m_dataSourceID = (ID)in.readObject();
      m_remark = (String)in.readObject();
      m_punchTimeCode = in.readInt();
      m_punchDate = (Date) in.readObject();
      m_punchTimestamp = in.readLong();
      m_punchStatus = in.readInt();
      m_timeSourceCode = in.readInt();
      m_msgID = (String)in.readObject();
   }

   /**
     * Write externalizable implementation.
    *
    * @param out
    * @throws java.io.IOException
    */
   public void writeExternal(ObjectOutput out) throws IOException
   {
      // Nullable ids and strings are written as objects, numeric codes as primitives.
      out.writeObject(m_id);
      out.writeObject(m_employeeID);
      out.writeObject(m_activityID);
      out.writeObject(m_timeRecordID);
      out.writeObject(m_dataSourceID);
      out.writeObject(m_remark);
      out.writeInt(m_punchTimeCode);
      out.writeObject(m_punchDate);
      out.writeLong(m_punchTimestamp);
      out.writeInt(m_punchStatus);
      out.writeInt(m_timeSourceCode);
      out.writeObject(m_msgID);
   }

   /**
    * Always returns a new one-element list holding the employee ID, even if that ID is null.
    */
   public Collection getWorkResourceIDs() {
      ArrayList ids = new ArrayList(1);
      ids.add(m_employeeID);
      return ids;
   }

   /**
    * Method needed to implement the EmployeeEvent interface.
    *
    * This method is needed to determine whether an Activity or RawTimeEntry
    * is locked or not.  RawTimeEntry isn't an Activity and can't be locked.
    */
   public boolean isLocked(){
      return false;
   }
   
   /**
    * Method needed to implement EmployeeEvent, but RawTimeEntry can't handle children.
    */
   public Collection getChildren(){
      // Callers must check for null instead of iterating.
      return null;
   }

   public ID getActivityID()
   {
      return this.getActivityId();
   }

   public ID getID()
   {
      return this.getId();
   }

   /**
    * The time record ID is reported as the parent ID.
    */
   public ID getParentID()
   {
      return this.getTimeRecordId();
   }

   /**
    * Description and remark share m_remark, so setDescription also changes getRemark.
    */
   public String getDescription() {
      return m_remark;
   }

   public void setDescription(String strDescription) {
      m_remark = strDescription;
   }

    public int getDuration(){
      //Not relevant in RawTimeEntry world.
      return 0;
   }

   public int getEventType() {
      return 0;
   }
   /**
    * Returns the rounded punch date, not the exact timestamp.
    */
   public Date getStartTime()
   {
      return this.getPunchDate();
   }
   
   public Date getEndTime()
   {
      //Not relevant in RawTimeEntry world.
      return null;
   }

   public boolean getPaid()
   {
      //Not relevant in RawTimeEntry world.
      return false;
   }
   
   public Date getLastModifiedTime()
   {
      //Not relevant in RawTimeEntry world.
      return null;
   }

   public int getOverlayPrecedence()
   {
      //Not relevant in RawTimeEntry world.
      return 0;
   }

   /**
    * Adds 500 ms and then drops the remainder below 1000 ms, so half a second or more rounds up:
    * 12,345,499 becomes 12,345,999 and then 12,345,000, while 12,345,500 becomes 12,346,000.
    * Returns a new Date and leaves the argument unchanged; the argument must not be null.
    */
   public static Date roundSeconds(Date dateToRound) {
      long punchTimeInMillis = dateToRound.getTime();
      //rounds to the nearest second
      punchTimeInMillis += 500l;
      long punchTimeInMinutes = punchTimeInMillis - (punchTimeInMillis % 1000l);
      Date punchTime = new Date(punchTimeInMinutes);

      return punchTime;
   }

   public String getMsgID()
   {
      return m_msgID;
   }

   /**
    * The field starts as an empty string and is serialized as an object.
    */
   public void setMsgID(String msgid)
   {
      m_msgID = msgid;
   }
}
