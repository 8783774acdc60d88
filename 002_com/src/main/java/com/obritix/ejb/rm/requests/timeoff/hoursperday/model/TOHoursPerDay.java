/*
 * Holds one employee's time-off hours-per-day record, keeping each property in a numbered slot of
 * the ValueObjectBase field table described by TOHoursPerDayFieldInfo. Status is kept as a
 * position in statusMap and turned back into its name on read. Equality and hashing rest on the
 * event-choice key alone, and ordering sorts by start time first, then by hash code, then by that
 * key. deepCopy makes a new object that carries every slot of the field table.
 */
package com.obritix.ejb.rm.requests.timeoff.hoursperday.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.util.DAOUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class TOHoursPerDay extends ValueObjectBase implements Comparable<TOHoursPerDay>{

	private static final long serialVersionUID = -8805567692053713293L;
	private static FieldInfo m_fieldInfo = new TOHoursPerDayFieldInfo();

	/**
	 * A status is stored as its position in this array, so "approved" is kept as 1; the static
	 * block below fills statusHashMap with the reverse mapping, name to position.
	 */
	private static String[] statusMap = { "pending", "approved",  "denied", "escalated", "negotiation", "tentative", "withdrawn", "invalid", "waitlist"};
	private static Map<String, Integer> statusHashMap = new HashMap<String, Integer>();

	public final static Boolean ISDIRTY_VAL_BOOLEAN_CLEAN = new Boolean(false);
	public final static Boolean ISDIRTY_VAL_BOOLEAN_DIRTY = new Boolean(true);

	public boolean isRefreshOrignalMinutes() {
		return refreshOrignalMinutes;
	}

	public void setRefreshOrignalMinutes(boolean refreshOrignalMinutes) {
		this.refreshOrignalMinutes = refreshOrignalMinutes;
	}

	/**
	 * A plain field outside the slot table, so the field-table accessors and getFieldValue do not
	 * reach it.
	 */
	public boolean refreshOrignalMinutes = false;

	static {
		for(int i = 0;i< statusMap.length;i++) {
			statusHashMap.put(statusMap[i], new Integer(i));
		}
	}

	/**
	 * Compares TOHoursPerDay object
	 *
	 * return 0 -> if equals
	 * return -1 -> if this starts before param-object
	 * return 1 -> if this starts after param-object
	 * otherwise the hash codes decide the order
	 *
	 */
	public int compareTo(TOHoursPerDay obj) {
		// Equal keys return 0 before start times are checked, so two records with the same event
		// and choice compare equal even when their times differ.
		TOHoursPerDay item = (TOHoursPerDay) obj;
		if(equals(item)) {
		  return 0;
		}
		Date date1 = getStartTime();
		Date date2 = item.getStartTime();
		// A null start time sorts before a set one. When both are null or equal, ordering falls
		// through to the hash codes, then the keys.
		if (date1 != null && date2 != null && ! date1.equals(date2)){
		  // Example: a start of 09:00 against a start of 10:00 returns -1.
		  return (date1.before(date2)) ? -1 : 1;
		}
		if ((date1 == null) != (date2 == null)) {
		  return (date1 == null) ? -1 : 1;
		}
		// fall back on the hash codes
		int hash1 = hashCode();
		int hash2 = item.hashCode();
		// Because hashCode is built only from the key, equal hashes with different keys are
		// possible only through a hash collision, which the key string comparison below then
		// settles.
		if (hash1 != hash2) {
		  return (hash1 > hash2) ? 1 : -1;
		}
		return getKey().compareTo(item.getKey());

	}

	/**
	 * Overriding hashCode implementation to return the hash code based on the unique key
	 */
	public int hashCode() {
      int result = 17;
      // Example: a key "12-NA" gives 31 * 17 + "12-NA".hashCode().
      result = 31 * result + getKey().hashCode();
      return result;
    }

	/**
	 * Override Equals to identify the object equality based on the unique key
	 */
	public boolean equals( Object obj ) {
      // A null argument passes the cast and returns false; only the event and choice IDs matter,
      // not the employee.
      TOHoursPerDay item = (TOHoursPerDay) obj;
      if ( item == null ) return false;

      return getKey().equals( item.getKey() );
    }

  /**
   * Returns a String representation of this object's unique key.
   */
  public String getKey()
  {

    // A missing ID becomes "NA", so event 12 with no choice gives "12-NA".
    ID event = getTOEventID();
    ID choice = getTOChoiceID();
    return ( event == null ? "NA" : event.toString() ) + "-"
        + ( choice == null ? "NA" : choice.toString() );

  }

	/*
	 * @see com.obritix.ejb.bbm.vo.ValueObjectBase#getFieldInfo()
	 */
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	/**
	 * Each accessor reads or writes a fixed slot index, and these indices must match the order of
	 * the field table; note that slot 2 is the event and slot 3 is the activity.
	 */
	public ID getID() {
		return getFieldValueID(0);
	}

	public void setID (ID hoursperdayID) {
		setFieldValue(0,hoursperdayID);
	}

	public ID getEmployeeID() {
		return getFieldValueID(1);
	}

	public void setEmployeeID (ID empId) {
		setFieldValue(1, empId);
	}

	public ID getActivityID() {
		return getFieldValueID(3);
	}

	public void setActivityID (ID activityID) {
		setFieldValue(3,activityID);
	}

	public ID getTOEventID() {
		return getFieldValueID(2);
	}

	public void setTOEventID (ID toEventID) {
		setFieldValue(2,toEventID);
	}

	public ID getTOChoiceID() {
		return getFieldValueID(4);
	}

	public void setTOChoiceID (ID toChoiceID) {
		setFieldValue(4,toChoiceID);
	}

	public int getTimeOffChoiceRank() {
		return getFieldValueInt(5);
	}

	public void setTimeOffChoiceRank(int rank) {
		setFieldValue(5,rank);
	}

	public int getTotalMinutes() {
		return getFieldValueInt(7);
	}

	public void setTotalMinutes (int mins) {
		setFieldValue(7,mins);
	}

	public int getOriginalMinutes() {
		return getFieldValueInt(14);
	}

	public void setOriginalMinutes (int mins) {
		setFieldValue(14,mins);
	}

	public String getOriginalHoursPerDay() {
		return getFormattedFieldValue(16);
	}

	public void setOriginalHoursPerDay (String hours) {
		setFieldValue(16,hours);
	}

	public void setStartTime (Date startDate) {
		setFieldValue(8, startDate);
	}

	public Date getStartTime() {
		return getFieldValueDate(8);
	}

	public void setEndTime (Date endDate) {
		setFieldValue(9,endDate);
	}

	public Date getEndTime() {
		return getFieldValueDate(9);
	}


	public void setIsDirty (boolean isDirty) {
		setFieldValue(10,isDirty);
	}

	public boolean getIsDirty () {
		return getFieldValueBoolean(10);
	}

	public void setDirtyTime (Date dirtyDate) {
		setFieldValue(11, dirtyDate);
	}

	public Date getDirtyTime() {
		return getFieldValueDate(11);
	}

	public void setStatus (String status) {
		// The name must be one of the statusMap entries, because convertStatusToIntVal looks it up
		// in statusHashMap.
		setFieldValue(12, convertStatusToIntVal(status));
	}

	public String getStatus () {
		return convertStatusToString(getFieldValueInt(12));
	}

	public void setHoursPerDay (String hoursPerDay) {
		setFieldValue(13, hoursPerDay);
	}

	public String getHoursPerDay () {
		return getFormattedFieldValue (13);
	}

    public int getTimeOffRule() {
        return getFieldValueInt(6);
    }

    public void setTimeOffRule(int timeOffRule) {
        setFieldValue(6, timeOffRule);
    }


	public static int convertStatusToIntVal (String reqStatus) {
		return ((Integer)statusHashMap.get(reqStatus)).intValue();
	}
	public static String convertStatusToString (int reqStatus) {
		return statusMap[reqStatus];
	}


	/**
	 * Returns the leading value of the hours-per-day string (before the first colon),
	 * or -1 if no hours per day are set
	 */
	public int getPeriodFlag () {
		// Example: an hours-per-day string of "2:480" yields 2.
		String hrsPerDay = getHoursPerDay();
		int retVal = -1;
		if (hrsPerDay != null){
			StringTokenizer st = new StringTokenizer(getHoursPerDay(), ":");
			retVal = new Integer(st.nextElement().toString()).intValue();
		}
		return retVal;
	}

	public boolean areOriginalMinutesAvailable(){
		// Tests the raw slot for null, since getOriginalMinutes returns an int and cannot show
		// that no value was ever set.
		Object obj = getFieldValue(14);
		return obj != null;
	}

	public boolean areOriginalHoursAvailable(){
		Object obj = getFieldValue(16);
		return obj != null;
	}


   public void setExpiryDate (Date date)
   {
     setFieldValue(15, date);
   }

   public Date getExpiryDate ()
   {
     return getFieldValueDate(15);
   }

   /**
    *
    * @return String unique key
    */
   public String getUniqueKey(){
	   // Unlike getKey, this key includes the employee and uses 0 for a missing ID, so employee 5
	   // with event 7 and no choice gives "5_7_0".
	   return ((getEmployeeID()!=null)?getEmployeeID().toInt():0)+"_"+((getTOEventID()!=null)?getTOEventID().toInt():0)+"_"+((getTOChoiceID()!=null)?getTOChoiceID().toInt():0);
   }

   public void setTotalMinutesFromDefault(int mins){
	   setFieldValue(17,mins);
   }

   public int getTotalMinutesFromDefaulted(){
	   return getFieldValueInt(17);
   }

   public void setTotalMinutesFromScheduled(int mins){
	   setFieldValue(18,mins);
   }

   public int getTotalMinutesFromScheduled(){
	   return getFieldValueInt(18);
   }

   public TOHoursPerDay deepCopy() {
	   TOHoursPerDay copy = new TOHoursPerDay();
       // Copies as many slots as the field table counts from this object into the new one.
       DAOUtil.copyValues(this, copy, getFieldInfo().getFieldCount());
       return copy;
   }
}
